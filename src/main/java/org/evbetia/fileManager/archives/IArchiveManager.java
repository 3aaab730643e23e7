/*
 * Contract for filling an archive entity with its contents.
 */
package org.evbetia.fileManager.archives;

import org.evbetia.fileManager.entities.IDirEntity;

public interface IArchiveManager
{
  public void exploreArchive(IDirEntity archive);
}
