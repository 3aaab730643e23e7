/*
 * Base for every entity kind: it keeps the mapped File, parent and type, captures the name, size
 * and time once at construction, and derives equality from the full name. Subclasses change
 * behavior only by overriding the kind flags and accessors.
 */
package org.evbetia.fileManager.entities;

import java.io.File;

import org.evbetia.fileManager.entityTypes.IEntityType;

abstract class Entity implements IEntity {

    // physical file mapped to this entity
    private File myFile;
    private IEntity myParent;
    private IEntityType myType;
    private boolean myIsTreeRoot;
    private String myFileName;
    private long myFileSize;
    private long myLastModified;
    /**
     * The constructor calls the overridable isFileEntity and isDiskEntity; the subclass overrides
     * return constants, so they work before subclass fields are set.
     */
    public Entity(final File f, final IEntity parent, final IEntityType type) {

        myFile = f;
        myParent = parent;
        myType = type;
        myIsTreeRoot = false;

        myFileName = f.getName();
        // Only file kinds get a size, so a plain directory stores 0; these values are not
        // refreshed if the file later changes.
        myFileSize = isFileEntity() ? f.length() : 0;
        myLastModified = isDiskEntity() ? 0 : f.lastModified();
    }

    public File getFile() {

        return myFile;
    }

    public IEntity getParent() {

        return myParent;
    }

    public IEntityType getType() {

        return myType;
    }

    public void markAsTreeRoot() {

        myIsTreeRoot = true;
    }

    public String getShortName() {

        return myFileName;
    }

    public String getFullName() {

        // A tree root returns a fixed label instead of its path, so any two tree roots share a
        // full name.
        if(myIsTreeRoot) {
            return "Armchair";
        } else {
            return myFile.getAbsolutePath();
        }

    }

    public long getLastModified() {

        return myLastModified;
    }

    public long getSize() {

        return myFileSize;
    }

    @Override
    public String toString() {

        if(myIsTreeRoot) {
            return "Armchair";
        } else {
            return getShortName();
        }
    }

    public boolean isArchiveEntity() {

        return false;
    }
    public boolean isCompressedEntity() {

        return false;
    }
    public boolean isFileEntity() {

        return false;
    }
    public boolean isDirEntity() {

        return false;
    }
    public boolean isDiskEntity() {

        return false;
    }
    public boolean isGuiEntity() {
        return false;
    }
    public boolean isLnkEntity() {
        return false;
    }

    public boolean hasChildren() {
        return false;
    }

    public boolean isTreeRoot() {

        return myIsTreeRoot;
    }
    @Override
    public boolean equals(final Object other) {

        // Compares full names across any IEntity, so entities of different kinds with the same
        // path are equal.
        if(!(other instanceof IEntity))
            return false;

        final IEntity otherEntity = (IEntity)other;

        return otherEntity.getFullName().equals(getFullName());
    }

    /**
     * Rests on the full name, as equals does.
     */
    @Override
    public int hashCode() {
        return getFullName().hashCode();
    }
}
