/*
 * Turns a zip file's entry names into a tree of compressed directory and file entities under the
 * archive entity. exploreArchive reads and sorts every entry name and wraps them in a PushBackEnum
 * that all recursion levels share. exploreZip takes entries while they lie under its parent,
 * recursing for each subdirectory, and pushes back the first one that does not so the caller's
 * level takes it. Each level sorts its children with an EntityComparator and sets them on its
 * parent.
 */
package org.evbetia.fileManager.archives;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.evbetia.fileManager.entities.EntityComparator;
import org.evbetia.fileManager.entities.EntityFactory;
import org.evbetia.fileManager.entities.ICompressedEntity;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.entityTypes.EntityTypeContainer;
import org.evbetia.fileManager.utils.Tools;

public class ZipArchiveManager implements IArchiveManager
{
  /**
   * Orders each directory's children before they are set on it.
   */
  private EntityComparator<IEntity> myComparator = new EntityComparator<IEntity>();
  private Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
  /**
   * Created lazily by getInstance and shared afterwards.
   */
  private static IArchiveManager myInstance = null;

  private ZipArchiveManager()
  {
  }

  public static IArchiveManager getInstance()
  {
    if (myInstance == null)
    {
      myInstance = new ZipArchiveManager();
    }

    return myInstance;
  }

  public void exploreArchive(IDirEntity archive)
  {
    ArrayList<IEntity> empty = new ArrayList<IEntity>();

    // Clearing first means an archive that fails to open ends with an empty child list instead of
    // its old one.
    archive.setChildren(empty);

    ZipFile zf = null;

    try
    {
      zf = new ZipFile(archive.getFile());

      ArrayList<String> entryNames = new ArrayList<String>();
      Enumeration<? extends ZipEntry> e = zf.entries();
      
      while (e.hasMoreElements())
      {
        entryNames.add(e.nextElement().toString());
      }

      // A directory name sorts before the names it prefixes, so "docs/" comes before "docs/a.txt"
      // and a directory is usually met before its contents.
      Collections.sort(entryNames);
      PushBackEnum<String> zipEntries = new PushBackEnum<String>(Collections.enumeration(entryNames));

      exploreZip(archive.getFile(), zf, zipEntries, archive);
    }
    catch (Exception ze)
    {
      // Any failure while reading is reported by a timed alert naming the archive; the finally
      // block closes the zip either way.
      Tools.getTools().timedAlertMessage("File: " + archive.getShortName() + " could not be opened. " + ze.getMessage() + ".");
    }
    finally
    {
      try
      {
        if (zf != null)
        {
          zf.close();
        }
      }
      catch (IOException e)
      {
        myLogger.log(Level.SEVERE, "Archive close failure.");
      }
    }
  }

  /**
   * Returns when the source is empty or an entry lies outside parent; either way the children
   * gathered so far are sorted and set on parent.
   */
  private void exploreZip(File archiveFile,
                          ZipFile zipFile,
                          PushBackEnum<String> source,
                          IDirEntity parent)
  {
    String zipEntry;
    String longZipEntry;
    String theParent, longParent;
    boolean isDir;
    boolean parentChange;
    String newDirList, newFile, theDirList;
    ArrayList<IEntity> children = new ArrayList<IEntity>();

    while (source.hasMoreEntries())
    {
      zipEntry = source.nextEntry();
      longZipEntry = archiveFile.getPath() + "/" + zipEntry;
      // The parent's path inside the archive, e.g. "docs/sub/"; the archive itself keeps its name.
      theParent = parent.isCompressedEntity() ? ((ICompressedEntity) parent).getZipEntry().getName() : parent.getShortName();
      longParent = parent.getFullName();

      // For the archive itself the inner prefix is empty; otherwise a trailing slash is ensured so
      // prefix tests match whole names.
      if (theParent.equals(archiveFile.getName()))
      {
        theParent = "";
      }
      else
      {
        if (!theParent.endsWith("/"))
        {
          theParent += "/";
        }
      }

      if (!longParent.endsWith("/"))
      {
        longParent += "/";
      }

      // Normalizes backslash separators so all later slash searches and prefix tests work on "/".
      zipEntry = zipEntry.replace('\\', '/');
      longZipEntry = longZipEntry.replace('\\', '/');
      theParent = theParent.replace('\\', '/');
      longParent = longParent.replace('\\', '/');

      isDir = false;
      parentChange = false;
      theDirList = "";
      newDirList = "";
      newFile = "";

      String zipEntryStripped = zipEntry;
      String longZipEntryStripped = longZipEntry;

      // A trailing slash marks a directory; the stripped copies are used to find the last
      // separator.
      if (longZipEntryStripped.endsWith("/"))
      {
        isDir = true;
        zipEntryStripped = zipEntryStripped.substring(0, zipEntryStripped.length() - 1);
        longZipEntryStripped = longZipEntryStripped.substring(0, longZipEntryStripped.length() - 1);
      }

      int lpos = longZipEntryStripped.lastIndexOf("/");
      int pos = zipEntryStripped.lastIndexOf("/");
      if (pos >= 0)
      {
        theDirList = zipEntryStripped.substring(0, pos);
      }

      if (isDir)
      {
        // With longParent "/x/arc.zip/" and entry "docs/", newDirList is "/docs/", taken from the
        // slash that ends longParent.
        if (longZipEntry.startsWith(longParent))
        {
          newDirList = longZipEntry.substring(longParent.length() - 1);
        }
        else
        {
          parentChange = true;
        }
      }
      else
      {
        // For "docs/a.txt" under "/x/arc.zip/", newFile is "a.txt" and newDirList "/docs"; for
        // top-level "a.txt" newDirList is empty, because its start and lpos coincide.
        newFile = longZipEntry.substring(lpos + 1);

        if (longZipEntry.startsWith(longParent))
        {
          newDirList = longZipEntry.substring(longParent.length() - 1, lpos);
        }
        else
        {
          parentChange = true;
        }
      }

      // Entry belongs outside the current directory: hand it back to the caller
      if (parentChange)
      {
        source.pushBackEntry(zipEntry);
        break;
      }

      // An empty newDirList means a file directly in parent; a directory list with a file name
      // means a file deeper down; a directory list alone means a subdirectory.
      if (newDirList.length() > 0)
      {
        if (newFile.length() > 0)
        {
          // File in a subdirectory: queue the missing directory entries before it
          source.pushBackEntry(zipEntry);

          // For theDirList "a/b" the prefixes are "a/" and "a/b/". They are pushed deepest first,
          // so "a/" pops first and each directory level is created before the file; prefixes the
          // parent already covers are skipped.
          String[] prefixComponents = theDirList.split("/");
          String[] prefixes = new String[prefixComponents.length];
          prefixes[0] = prefixComponents[0] + "/";
          for (int i = 1; i < prefixes.length; i++)
          {
            prefixes[i] = prefixes[i - 1] + prefixComponents[i] + "/";
          }

          for (int i = prefixes.length - 1; i >= 0; i--)
          {
            if (!theParent.startsWith(prefixes[i]))
            {
              source.pushBackEntry(prefixes[i]);
            }
          }
        }
        else
        // dir and so is newDirList
        {
          // The recursive call consumes the whole subtree from the shared source before the
          // directory is added here.
          IEntity entity = EntityFactory.createCompressedDirEntity(archiveFile, new ZipEntry(zipEntry), parent, EntityTypeContainer.getInstance().getDirectoryType());
          exploreZip(archiveFile, zipFile, source, (IDirEntity) entity);
          children.add(entity);
        }
      }
      else
      {
        // The archive's own entry carries the time and size; a name mended from backslashes
        // finds none.
        ZipEntry fileEntry = zipFile.getEntry(zipEntry);

        IEntity entity = EntityFactory.createCompressedFileEntity(archiveFile, fileEntry != null ? fileEntry : new ZipEntry(zipEntry), parent, EntityTypeContainer.getInstance().getCompressedFileType());
        children.add(entity);
      }
    }
    Collections.sort(children, myComparator);
    parent.setChildren(children);
  }
}
