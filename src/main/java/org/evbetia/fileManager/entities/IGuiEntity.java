/*
 * Marker type for GUI entities; it adds no members to IEntity.
 */
package org.evbetia.fileManager.entities;

public interface IGuiEntity extends IEntity{

}
