/*
 * A directory entity for a symbolic link; it keeps the child list but reports itself as a link,
 * not a directory.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

class LnkEntity extends DirEntity implements ILnkEntity{

    public LnkEntity (final File f, final IEntity parent, final IEntityType type) {

        super(f, parent, type);
    }

    @Override
    public boolean isDirEntity() {

        return false;
    }

    @Override
    public boolean isLnkEntity() {

        return true;
    }

}
