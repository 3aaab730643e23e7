package org.evbetia.fileManager.contentViewers.explorer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.evbetia.fileManager.contentModel.IContentModel;
import org.evbetia.fileManager.contentModel.IContentModelListener;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;

/**
 * This class implements TreeModel to adapt ContentModel to the JTree instance.
 * Class supports strategy of lazy loading for the JTree.
 *
 */
class ExplorerStyleTreeModel implements TreeModel {
    //--------------------------------------------------------------------------
    // Fields 
    //--------------------------------------------------------------------------
	// ContentModel that supports data for TreeModel
	private IContentModel myContentModel;
	// TreeModel Listeners support
	private ArrayList<TreeModelListener> myListeners;
	// current parent-child lists
	private IDirEntity myCurrentParent;
	/**
	 * Children of the last parent asked about. JTree asks count, child and index for the same
	 * parent many times in a row, so getChildren runs only when the parent changes or a
	 * structure change is reported.
	 */
	private List<IEntity> myCurrentChildren;
	
    //--------------------------------------------------------------------------
    // Construction 
    //--------------------------------------------------------------------------
	/**
	 * Creates an instance of ExplorerStyleTreeModel class.<br>
	 * @param content specifies model that supports the data for the created instance
	 */
	public ExplorerStyleTreeModel(IContentModel content) {
		myContentModel = content;
		// listen to the content model
		myContentModel.addModelListener(new MyContentModelListener());
		myListeners = new ArrayList<TreeModelListener>();
		// init "lazy loading" mechanism
		myCurrentParent = null;
		// With myCurrentParent null, the first call for any parent always loads its children.
		myCurrentChildren = new ArrayList<IEntity>(0);
	}
	
	//--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------
	private void setCurrentParent(Object parent) {
        IDirEntity parentEntity;
        try {
            // A parent that is not an IDirEntity is logged, and the previous parent's children
            // stay cached for the following lookup.
            parentEntity = (IDirEntity) parent;
        } catch (Exception e) {
            // debug
            Logger logger = Logger.getLogger("org.evbetia.fileManager");
            logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
            return;
        }
		// Parents are compared with equals, so an equal but distinct entity reuses the cached
		// list.
		if (!parentEntity.equals(myCurrentParent)) {
			// initiate the lazy loading procedure
			myCurrentParent = parentEntity;
			myCurrentChildren = myContentModel.getChildren(parentEntity);
		}
	}
	
	/**
	 * Implementation of medium-level TreeModel interface.<br>
	 */
	public Object getRoot() {
		return myContentModel.getRoot();
	}
	
	public int getChildCount(Object parent) {
        setCurrentParent(parent);
		return myCurrentChildren.size();
	}
	
	public Object getChild(Object parent, int index) {
        setCurrentParent(parent);
		return myCurrentChildren.get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
        setCurrentParent(parent);
        int index = 0;
        for (IEntity e : myCurrentChildren) {
            if (e.equals(child)) {
                return index;
            }
            index++;
        }
        // -1 is the TreeModel answer for a child that is not under parent.
        return -1;
	}

	public boolean isLeaf(Object node) {
		// Leaf status comes from hasChildren, so rendering a node does not explore it.
		return !((IEntity) node).hasChildren();
	}

	public void valueForPathChanged(TreePath path, Object value) {
	    // currently not realised
	}

	/**
	 * Implementation of low-level TreeModel events interface.<br>
	 */
	public void addTreeModelListener(TreeModelListener tml) {
		myListeners.add(tml);
	}
	
	public void removeTreeModelListener(TreeModelListener tml) {
		myListeners.remove(tml);
	}
	
    //--------------------------------------------------------------------------
    // Helpful Methods
    //--------------------------------------------------------------------------
	/**
	 * Event-firing method: notifies the tree viewer that specified tree path 
	 * has become changed.<br>
	 * @param path the path to some entity in the model
	 */
	public void fireStructureChanged(TreePath path) {
		// The cached children may be outdated, so the next lookup loads them again.
		myCurrentParent = null;
		for (TreeModelListener tml: myListeners) {
			tml.treeStructureChanged(new TreeModelEvent(this, path));
		}
	}
	
    //--------------------------------------------------------------------------
    // Helpful Classes
    //--------------------------------------------------------------------------
	/**
	 * Local helpful class:<br>
	 * provides communication with the model (ContentModel) of the class.<br>
	 *
	 */
	private class MyContentModelListener implements IContentModelListener {
		/**
		 * Model posts a message that it has changed, so we must 
		 * notify the tree viewer that corresponding structure has changed.<br>
		 */
		public void contentModelDataChanged() {
			// The model does not tell which folder changed, so the whole tree is reported.
			fireStructureChanged(new TreePath(getRoot()));
		}
		
		/** 
		 * Model posts a message that an entity was renamed - not used and has empty realization.<br> 
         */
		public void entityWasRenamed(IEntity entity, IEntity renamedEntity) {
		    // do nothing now
        }
	}
}
