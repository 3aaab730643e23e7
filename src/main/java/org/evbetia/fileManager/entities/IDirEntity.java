/*
 * An entity holding a child list that is set later and can be read only after setChildren.
 */
package org.evbetia.fileManager.entities;

import java.util.ArrayList;
import java.util.List;

public interface IDirEntity extends IEntity{

    public boolean isExplored();
    public void setChildren(ArrayList<? extends IEntity> children);
    public List<IEntity> getChildren();

}
