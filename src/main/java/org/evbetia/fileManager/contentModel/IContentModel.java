package org.evbetia.fileManager.contentModel;

import java.util.List;

import org.evbetia.fileManager.contentManagers.IProcessInfoListener;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;

/**
 * IContentModel serves as structure storage for the file manager's
 * file system tree.<br><br>
 * Responsibilities:<br>
 * <ul>
 * <li>provides list of children for specified directory</li>
 * <li>makes "virtual" representation for the file system</li>
 * <li>gets fully informed entity for the specified "full qualified" (starting from the root of FS)
 * path string.</li>
 * <li>manages model's listeners</li>
 * <li>informs listeners about model data changes</li>
 * <li>explores directories of the FS via provided ContentManager</li>
 * </ul>
 * @pattern Model, Gof Proxy
 *
 */
public interface IContentModel {
    //--------------------------------------------------------------------------
    // Abstract methods declaration
    //--------------------------------------------------------------------------
    /**
     * Gets root of the "virtual" FS tree.<br>
     * Root cannot be changed.<br>
     * @return root of the tree (this method never returns <code>null</code>)
     */
    IDirEntity getRoot();
    
    /**
     * Gets list of the children of the directory.<br>
     * Note: method is the "primary source" of fully informed Entities needed for all other method
     * @param parent specifies parent (directory) which children must be found
     * @return list of the children of specified directory (empty if 
     * directory doesn't contain children)
     */
    List<IEntity> getChildren(IDirEntity parent);
    
    /**
     * Gets entity specified by the "full qualified" (starting from the root of FS) path string.<br>
     * Path separator is the system-dependent default name-separator character.<br>
     * Path pattern: "segment1<pathSeparator>...<pathSeparator>segmentN".<br> 
     * Note: returns Root entity if path == ""!
     * @param path specifies path of the entity, which must be returned
     * @return entity specified by path (<code>null</code> if path is "null")
     */
    IEntity getEntity(String path);
    
    /**
     * Adds a listener for the model events.<br>
     * Any number of registered listeners are possible. <b>Listeners must be unique!</b><br>
     * @param listener added listener
     */
    void addModelListener(IContentModelListener listener);
    
    /**
     * Removes a listener for the model events.<br>
     * @param listener removed listener
     */
    void removeModelListener(IContentModelListener listener);
    
    /**
     * Explores the specified in the param directory.<br><br>
     * @param aPath specifies full path of the directory
     */
    void exploreDir(String aPath);
    
    /**
     * Explores the specified directory.<br><br>
     * @param theEntity specifies directory
     */
    void exploreDir(IDirEntity theEntity);
    
    /**
     * Renames/moves specified entity to specified full path.<br><br>
     * @param entity specifies IEntity that must be renamed/moved
     * @param newName specifies new name for the entity
     * @param listener specifies listener of the process of RenMove operation 
     * @return true if action wasn't cancelled
     */
    boolean renMove(IEntity entity, String newName, IProcessInfoListener listener);
    
    /**
     * Copies specified entity to the new entity, which parent entity's absolute path
     * is specified in the param.<br><br>
     * @param entity specifies IEntity that must be copied
     * @param substring specifies substring of absolute path of the entity that should
     * be replaced with the string param.
     * @param replacement specifies string that will replace original substring
     * @param listener specifies listener of the process of copy operation 
     */
    void copy(IEntity entity, String substring, String replacement, IProcessInfoListener listener);
    
    /**
     * Deletes specified entity.<br><br>
     * @param entity specifies IEntity that must be deleted
     * @param listener specifies listener of the process of delete operation 
     */
    void delete(IEntity entity, IProcessInfoListener listener);
    
    /**
     * Creates the directory named by specified in the parameters path, 
     * including any necessary but nonexistent parent directories.<br><br>
     * @return <code>true</code> if and only if the directory was
     * created along with all necessary parent directories
     * @param parentDirectory specifies the parent of the created directory
     * @param name specifies the name of the created directory
     * @param processInfoListener specifies listener for process information
     */
    boolean createDirectory(IDirEntity parentDirectory, String name, IProcessInfoListener processInfoListener);
    
    /**
     * Checks the existence of the entity.<br><br>
     * @param entity specifies the entity which existence must be cheked
     * @return <code>true</code> if and only if the entity represents a
     * real existing file system object
     */
    boolean entityExists(IEntity entity);
    
    /**
     * Searches for existing entity that can me used instead of<br>
     * specified <code>unexistingEntity</code>.<br><br>
     * @param unexistingEntity specifies the <strong>unexisting</strong> 
     * entity which existing-analog must be found
     * @return existing entity that can be used instead of <code>
     * unexistingEntity</code>
     * @see #entityExists(IEntity) entityExists method
     */
    IEntity getEntityInsteadOfUnexisting(IEntity unexistingEntity);
}
