/*
 * A directory entity for a disk unit: the Entity constructor sees isDiskEntity as true and stores
 * no modification time.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

class DiskEntity extends DirEntity implements IDiskEntity{

    public DiskEntity (final File f, final IEntity parent, final IEntityType type) {

        super(f, parent, type);
    }

    @Override
    public String getShortName() {

        // Uses the absolute path, since a filesystem root's getName is empty.
        return getFile().getAbsolutePath();
    }

    @Override
    public boolean isDirEntity() {

        return false;
    }

    @Override
    public boolean isDiskEntity() {

        return true;
    }

}
