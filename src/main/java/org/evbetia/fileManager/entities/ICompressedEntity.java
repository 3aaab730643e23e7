/*
 * An entity stored inside a zip archive, exposing its ZipEntry.
 */
package org.evbetia.fileManager.entities;

import java.util.zip.ZipEntry;

public interface ICompressedEntity extends IEntity{
    public ZipEntry getZipEntry();
}
