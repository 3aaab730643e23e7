/*
 * A directory-like entity marked as a GUI entity; it keeps its own explored flag and child list
 * and reports itself as not a directory.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.evbetia.fileManager.FileManagerException;
import org.evbetia.fileManager.entityTypes.IEntityType;

class GuiEntity extends DirEntity implements IGuiEntity {

    private boolean myExplored;
    private ArrayList<? extends IEntity> myChildren;

    public GuiEntity(File f, IEntity parent, IEntityType type) {

        super(f, parent, type);
        myExplored = false;
        myChildren = null;
    }


    @Override
    public boolean isGuiEntity() {

        return true;
    }

    @Override
    public boolean isDirEntity() {

        return false;
    }

    public boolean isExplored() {

        return myExplored;
    }

    /**
     * Stores the given list directly and marks the entity explored; getChildren throws
     * FileManagerException until this runs and returns a read-only view afterwards.
     */
    public void setChildren(final ArrayList<? extends IEntity> children) {

        myChildren = children;
        myExplored = true;
    }

    public List<IEntity> getChildren() {

        if(!myExplored) {
            throw new FileManagerException("Can't get children from unexplored directory!");
        }

        return Collections.unmodifiableList(myChildren);
    }

    /**
     * True whether or not any children were set.
     */
    @Override
    public boolean hasChildren() {

        return true;
    }

}
