/*
 * A directory entity whose children are filled in later: it starts unexplored, setChildren stores
 * a list and marks it explored, and getChildren reads that list.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.evbetia.fileManager.FileManagerException;
import org.evbetia.fileManager.entityTypes.IEntityType;

// also for disk units and symbolic links
class DirEntity extends Entity implements IDirEntity {

    private boolean myExplored = false;
    private ArrayList<? extends IEntity> myChildren = null;

    public DirEntity(final File f, final IEntity parent, final IEntityType type) {

        super(f, parent, type);
    }

    public boolean isExplored() {

        return myExplored;
    }
    /**
     * Keeps the caller's list itself, so later changes to that list show through getChildren; a
     * null list would make getChildren throw NullPointerException.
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

    public boolean isDirEntity() {

        return true;
    }

    /**
     * Reports true however many children were set.
     */
    @Override
    public boolean hasChildren() {

        return true;
    }

}
