package org.evbetia.fileManager.entityTypes;

import javax.swing.JComponent;

import org.evbetia.fileManager.entities.IEntity;

/**
 * Implementations of this interface provide a method to make a JComponent that can view an entity.   
 * The result can be any kind of viewer that can fit in the JComponent slot.
 */
public interface IEntityViewer {
  /**
   * Width and height are the space available; ImageViewer scales the image to fit inside both.
   */
  public JComponent getViewerComponent(IEntity entity, int theWidth, int theHeight);
}
