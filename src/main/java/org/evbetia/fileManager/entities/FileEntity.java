/*
 * A plain file entity; its isFileEntity override makes the Entity constructor record the file's
 * length as its size.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

class FileEntity extends Entity implements IFileEntity{

    public FileEntity (final File f, final IEntity parent, final IEntityType type) {

        super(f, parent, type);
    }

    @Override
    public boolean isFileEntity() {

        return true;
    }

}
