/*
 * Marker type for file-like entities, including archives and compressed files.
 */
package org.evbetia.fileManager.entities;

public interface IFileEntity extends IEntity {

}
