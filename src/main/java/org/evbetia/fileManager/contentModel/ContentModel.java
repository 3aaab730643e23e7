package org.evbetia.fileManager.contentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.evbetia.fileManager.FileManagerException;
import org.evbetia.fileManager.contentManagers.IContentManager;
import org.evbetia.fileManager.contentManagers.IProcessInfoListener;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;

/**
 * Concrete implementation of IContentModel interface.<br>
 *
 */
public class ContentModel implements IContentModel {
    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
    // root directory of FS
    private IDirEntity myRoot;
    // ContentManager which is used as data source
    private IContentManager myContentManager;
    // model's listeners
    private ArrayList<IContentModelListener> myListeners;
    //--------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------
    /**
     * Creates ContentModel that works with specified ContentManager.<br>
     * @param contentManager specifies object that will be used as 
     * data source for created ContentModel
     * @throws FileManagerException if specified ContentManager is null
     */
    public ContentModel(IContentManager contentManager) {
        // A null manager is refused here, so every other method can call myContentManager without
        // a null check.
        if (contentManager == null) {
            // myLogger is usable here although it is declared at the end of the class, because
            // instance field initializers run before the constructor body.
            myLogger.severe("Content model can't work with 'null' " +
                    "ContentManager!");
            throw new FileManagerException("Content model can't work with " +
                    "'null' ContentManager!");
        }
        myContentManager = contentManager;
        // The root is read once; getRoot returns this same object for the lifetime of the model.
        myRoot = myContentManager.getRoot();
        myListeners = new ArrayList<IContentModelListener>();
    }
    //--------------------------------------------------------------------------
    // Implementation of IContentModel interface
    //--------------------------------------------------------------------------
    /**
     * Gets root of the file system tree.<br>
     * Root cannot be changed.<br>
     * @return root of the tree
     */
    public IDirEntity getRoot() {
        return myRoot;
    }
    
    /**
     * Checks special case - very slow exploring or .. 
     * @param dir directory that must be checked
     * @return <code>true</code> if current dir must be explored
     */
    private boolean haveToExplore(IDirEntity dir) {
        boolean toExplore = false;
        // Only the GUI directory with exactly this short name is explored again after its first
        // exploration; every other explored directory is served from its cached children.
        if (dir.isGuiEntity() && dir.getShortName().equals("Quick Picks")) {
            toExplore = true;
        }
        return toExplore;
    }
    
    /**
     * Gets list of the children of the directory.<br>
     * @param parent specifies parent (directory) which children must be found
     * @return list of the children of specified directory (empty if 
     * directory doesn't contain children)
     */
    public List<IEntity> getChildren(IDirEntity parent) {
        boolean toExplore;
        // An unexplored directory is always explored before its children are read, so the first
        // call for a directory can be slow.
        if (parent.isExplored()) {
            // check special case - very slow exploring
            toExplore = haveToExplore(parent);
        } else {
            // dir wasn't explored at all
            toExplore = true;
        }
        // data can be outdated, so get the data and return result to the caller
        if (toExplore) {
            myContentManager.exploreDir(parent);
        }
        return parent.getChildren();
    }
    
    /**
     * Gets entity specified by "full qualified" (starting from the root of FS) 
     * path string. Path separator is the system-dependent default name-separator character.<br>
     * Path pattern: "segment1<pathSeparator>...<pathSeparator>segmentN".<br> 
     * Note: returns Root entity if path == "";<br>
     * @param path specifies path of the entity, which must be returned
     * @return entity specified by path (<code>null</code> if path is "null")
     * @see #getEntity(String, String) getEntity
     */
    public IEntity getEntity(String path) {
        return getEntity(path, File.separator);
    }
    
    /**
     * Gets entity specified by "full qualified" (starting from the root of FS) path string.<br>
     * Path pattern: "segment1<pathSeparator>...<pathSeparator>segmentN".<br> 
     * Note: returns Root entity if path == "";<br>
     * @param path specifies path of the entity, which must be returned
     * @param pathSeparator specifies string that separate components 
     * in the path
     * @return entity specified by path (<code>null</code> if path is "null";
     * the root if some component of the path wasn't found; the last reached
     * directory if the search couldn't go deeper)
     */
    public IEntity getEntity(String path, String pathSeparator) {
        // Only the literal text "null" maps to null. A null current entity makes
        // ExplorerStyleContentViewer.setState select the directory instead.
        if (path.equals("null")) {
            return null;
        }
        String curPath = path;
        ArrayList<String> list = new ArrayList<String>();
        int i;
        int j = 0;
        String value;
        // Splits the path into components. With "\", "C:\dir\file" gives ["C:\", "dir", "file"]. A
        // trailing separator adds no component, and "" gives one empty component.
        while (true) {
            i = curPath.indexOf(pathSeparator);
            // A leading separator yields a first component equal to the separator, the file system
            // root's name, and skips one character. With "/", "/usr" gives ["/", "usr"].
            if (i == 0) {
                value = j == 0 ? pathSeparator : "";
                curPath = curPath.substring(1);
            } else {
                if (i <= 0) {
                    list.add(j, curPath);
                    break;
                }
                value = curPath.substring(0, i);
                curPath = curPath.substring(i + 1);
            }
            // Windows specific
            if (j == 0 && value.endsWith(":")) {
                value += pathSeparator;
            }
            list.add(j, value);
            j++;
            if (curPath.length() <= 0) {
                break;
            }
        }
        
        // write debug information about searching process
        if (myLogger.isLoggable(Level.FINE)) {
            myLogger.fine("getting entity: path=\"" + path + "\" separator=\"" + pathSeparator + "\"");
        }
        // result starts at the root. It is reassigned only on a full match, an empty directory or
        // a file met mid-path, so a name not found at any depth returns the root.
        IDirEntity dir = getRoot();
        IDirEntity parent;
        IEntity result = dir;
        boolean found = false;
        IEntity entity;
        
        for (i = 0; i < list.size(); i++) {
            String current = list.get(i);
            if (myLogger.isLoggable(Level.FINER)) {
                myLogger.finer("path component " + i + ": " + current);
            }
            parent = dir;
            // getChildren may explore the directory, so a lookup can touch the file system at
            // every level.
            List<IEntity> children = getChildren(dir);
            if (children.size() == 0) {
                if (myLogger.isLoggable(Level.FINER)) {
                    myLogger.finer("empty list of children!");
                }
                // An empty directory ends the search at that directory, not at the root.
                result = parent;
                break;
            }
            entity = null;
            for (IEntity e : children) {
                // Names are matched case-sensitively with equals against the short name.
                if (e.getShortName().equals(current)) {
                    entity = e;
                    break;
                }
            }
            if (entity == null) {
                if (myLogger.isLoggable(Level.FINER)) {
                    myLogger.finer("entity with equal name wasn't found!");
                }
                break;
            }
            // else: current entity was found
            if (i == list.size() - 1) {
                // search finished
                result = entity;
                found = true;
                break;
            }
            // else: entity was found but search isn't finished
            if (entity.hasChildren()) {
                dir = (IDirEntity) entity;
            } else {
                // debug
                if (myLogger.isLoggable(Level.FINEST)) {
                    myLogger.finest("search process isn't finished but current entity has no " +
                            "children!");
                }
                // A file met before the last component returns the directory that holds it.
                result = parent;
                break;
            }
        }
        if (myLogger.isLoggable(Level.FINE)) {
            if (found) {
                myLogger.fine("method found an entity specified by path string.");
            } else {
                myLogger.fine("entity wasn't found! Returned entity = \"" + result.getFullName() +
                        "\".");
            }
        }
        return result;
    }
    
    /**
     * Adds a listener for the model events.<br>
     * Any number of registered listeners are possible. <b>Listeners must be unique!</b><br>
     * @param listener added listener
     */
    public void addModelListener(IContentModelListener listener) {
        // Duplicates are not rejected. A listener added twice is notified twice, and remove drops
        // only one occurrence.
        myListeners.add(listener);
    }
    
    /**
     * Removes a listener for the model events.<br>
     * @param listener removed listener
     */
    public void removeModelListener(IContentModelListener listener) {
        myListeners.remove(listener);
    }
    
    /**
     * Posts information about contentModel data change event to the listeners.<br>
     */
    private void fireModelDataChanged() {
        // Listeners must not add or remove listeners inside contentModelDataChanged, or the
        // for-each iterator over the ArrayList throws ConcurrentModificationException.
        for (IContentModelListener listener : myListeners) {
            listener.contentModelDataChanged();
        }
    }
    
    /**
     * Explores the specified in the param directory.<br><br>
     * @param aPath specifies full path of the directory
     */
    public void exploreDir(String aPath) {
        IEntity theEntity = getEntity(aPath);
        // aPath must resolve to a directory; any other entity fails the cast.
        myContentManager.exploreDir((IDirEntity) theEntity);
    }
    
    /**
     * Explores the specified directory.<br><br>
     * @param theEntity specifies directory
     */
    public void exploreDir(IDirEntity theEntity) {
        myContentManager.exploreDir(theEntity);
    }
    
    /**
     * Renames/moves specified entity to specified full path.<br><br>
     * @param entity specifies IEntity that must be renamed/moved
     * @param newName specifies new name for the entity
     * @param listener specifies listener of the process of RenMove operation 
     * @return true if action wasn't cancelled
     */
    public boolean renMove(IEntity entity, String newName, IProcessInfoListener listener) {
        boolean result;
        IEntity newParent;
        // The old parent is read before the move, so the directory that lost the entry is
        // re-explored afterwards.
        IDirEntity oldParent = (IDirEntity) entity.getParent();
        result = myContentManager.renMove(entity, newName, listener);
        if (result) {
            // action wasn't cancelled, refresh the contents
            myContentManager.exploreDir(oldParent);
            // newName is a full path, and its parent is resolved through the model. It is compared
            // by reference, so the destination is explored separately only when getEntity returns
            // a different object.
            newParent = getEntity(new File(newName).getParent());
            if (oldParent != newParent) {
                myContentManager.exploreDir((IDirEntity) newParent);
            }
            fireModelDataChanged();
        }
        return result;
    }
    
    /**
     * Copies specified entity to the new entity, which parent entity's absolute path
     * is specified in the param.<br><br>
     * @param entity specifies IEntity that must be copied
     * @param substring specifies substring of absolute path of the entity that should
     * be replaced with the string param.
     * @param replacement specifies string that will replace original substring
     * @param listener specifies listener of the process of copy operation 
     */
    public void copy(IEntity entity, String substring, String replacement, IProcessInfoListener listener) {
        myContentManager.copy(entity, substring, replacement, listener);
        // The copy's path is the source's absolute path with every occurrence of substring
        // replaced. For example, "/a/x.txt" with "/a" replaced by "/b" gives "/b/x.txt", whose
        // parent "/b" is then looked up and re-explored; the copy itself is not yet among the
        // parent's known children.
        String copyPath = entity.getFile().getAbsolutePath().replace(substring, replacement);
        IEntity newParent = getEntity(new File(copyPath).getParent());
        myContentManager.exploreDir((IDirEntity) newParent);
        fireModelDataChanged();
    }
    
    /**
     * Deletes specified entity.<br><br>
     * @param entity specifies IEntity that must be deleted
     * @param listener specifies listener of the process of delete operation 
     */
    public void delete(IEntity entity, IProcessInfoListener listener) {
        myContentManager.delete(entity, listener);
        // The parent is re-explored after the delete so its cached children no longer list the
        // entity.
        myContentManager.exploreDir(((IDirEntity) entity.getParent()));
        fireModelDataChanged();
    }
    
    /**
     * Creates the directory named by specified in the parameters path, 
     * including any necessary but nonexistent parent directories.<br><br>
     * @return <code>true</code> if and only if the directory was
     * created along with all necessary parent directories
     * @param parentDirectory specifies the parent of the created directory
     * @param name specifies the name of the created directory
     * @param processInfoListener specifies listener for process information
     */
    public boolean createDirectory(IDirEntity parentDirectory, String name, IProcessInfoListener processInfoListener) {
        boolean result = myContentManager.createDirectory(parentDirectory, name, processInfoListener);
        // The parent is re-explored and listeners are notified even when creation returned false.
        myContentManager.exploreDir(parentDirectory);
        fireModelDataChanged();
        return result;
    }
    
    /**
     * Checks the existence of the entity.<br><br>
     * @param entity specifies the entity which existence must be cheked
     * @return <code>true</code> if and only if the entity represents a
     * real existing file system object
     */
    public boolean entityExists(IEntity entity) {
        boolean exists;
        // Root, disk and GUI entities always count as existing; their files are never checked.
        if (entity.isTreeRoot() || entity.isDiskEntity() || entity.isGuiEntity()) {
            // special case
            exists = true;
        } else {
            // check entity.getFile()
            exists = entity.getFile().exists();
        }
        return exists;
    }
    
    /**
     * Searches for existing entity that can me used instead of<br>
     * specified <code>unexistingEntity</code>.<br><br>
     * @param unexistingEntity specifies the <strong>unexisting</strong> 
     * entity which existing-analog must be found
     * @return existing entity that can be used instead of <code>
     * unexistingEntity</code>
     * @see #entityExists(IEntity) entityExists method
     */
    public IEntity getEntityInsteadOfUnexisting(IEntity unexistingEntity) {
        IEntity entity = unexistingEntity;
        // Climbs parents until an existing entity is found. A disk entity also stops the climb,
        // and the root counts as existing.
        while (!entityExists(entity) && !entity.isDiskEntity()) {
            entity = entity.getParent();
        }
        // Link entities are cast to IDirEntity too, so both kinds are re-explored before being
        // returned.
        if (entity.isDirEntity() || entity.isLnkEntity()) {
            // special case - it can be compressed FS
            // we must "explore" it
            myContentManager.exploreDir((IDirEntity) entity);
        }
        return entity;
    }
    
    //--------------------------------------------------------------------------
    // Logging
    //--------------------------------------------------------------------------
    /**
     * FileManager's logger.<br>
     */
    private Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
}
