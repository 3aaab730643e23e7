package org.evbetia.fileManager.contentModel;

import org.evbetia.fileManager.entities.IEntity;

/**
 * This Interface must be implemented by listener of the ContentModel<br>
 * which is source of data for unknown ContentsViewer(s).<br><br>
 * 
 * @pattern Observer, Gof
 *
 */
public interface IContentModelListener {
    //--------------------------------------------------------------------------
    // Abstract methods declaration
    //--------------------------------------------------------------------------
        
    /**
     * This method must be invoked when there is new data in the model<br>
     * which is impacts on the listeners.<br>
     * System says to all listeners: "Your data is changed, please, update your displayers!"<br>
     */
    void contentModelDataChanged();
    
    /**
     * This method must be invoked when any model's entity is renamed<br>
     * which is impacts on the listeners.<br>
     * @param oldEntity specifies entity before renaming
     * @param newEntity specifies newly renamed entity
     */
    public void entityWasRenamed(IEntity oldEntity, IEntity newEntity);
}
