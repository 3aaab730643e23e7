/*
 * Marker type for disk units, carrying the directory child-list contract.
 */
package org.evbetia.fileManager.entities;

public interface IDiskEntity extends IDirEntity {

}
