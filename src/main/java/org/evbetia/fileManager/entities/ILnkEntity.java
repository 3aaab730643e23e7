/*
 * Marker type for symbolic links, carrying the directory child-list contract.
 */
package org.evbetia.fileManager.entities;

public interface ILnkEntity extends IDirEntity{

}
