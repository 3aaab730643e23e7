/*
 * Represents an archive file as a directory-like entity: it inherits the child list from DirEntity
 * but reports itself as an archive and a file.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

class ArchiveEntity extends DirEntity implements IFileEntity{

    public ArchiveEntity(final File f, final IEntity parent, final IEntityType type) {

        super(f, parent, type);

    }
    public boolean isArchiveEntity() {

        return true;
    }

    public boolean isFileEntity() {

        return true;
    }

    public boolean isDirEntity() {

        return false;
    }
}
