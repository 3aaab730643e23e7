/*
 * Common contract for every entity in the file tree: file, parent, type, names, size and time,
 * plus kind flags.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

public interface IEntity {

    public File getFile();
    public IEntity getParent();

    public IEntityType getType();
    public String getShortName();
    public String getFullName();
    public long getLastModified();
    public long getSize();

    /**
     * Kind flags may overlap; an archive entity reports both archive and file.
     */
    public boolean isArchiveEntity();
    public boolean isCompressedEntity();

    public boolean isFileEntity();
    public boolean isDirEntity();
    public boolean isDiskEntity();
    public boolean isGuiEntity();
    public boolean isLnkEntity();

    public boolean isTreeRoot();

    public boolean hasChildren();

}
