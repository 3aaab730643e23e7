/*
 * Represents a directory entry inside a zip archive; the File points at the archive, and the
 * ZipEntry supplies the name, path and time.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.zip.ZipEntry;

import org.evbetia.fileManager.entityTypes.IEntityType;

class CompressedDirEntity extends DirEntity implements ICompressedEntity{

    private ZipEntry myZipEntry;
    private String myShortName;

    public CompressedDirEntity (final File ownerFile, final ZipEntry zipEntry, final IEntity parent,
            final IEntityType type) {

        super(ownerFile, parent, type);
        myZipEntry = zipEntry;
        // The short name is the last segment once any trailing slash is cut, e.g. "a/b/" becomes
        // "a/b" and then "b", while "b/" gives "b".
        String fullName = myZipEntry.getName();
        final String sep = "/";
        if(fullName.endsWith(sep))
            fullName = fullName.substring(0, fullName.length() - sep.length());
        final int pos = fullName.lastIndexOf(sep);
        myShortName = (pos == -1) ? fullName : fullName.substring(pos + sep.length());
    }

    public ZipEntry getZipEntry() {

        return myZipEntry;
    }
    public boolean isCompressedEntity() {

        return true;
    }

    @Override
    public String getShortName() {

        return myShortName;
    }

    @Override
    public String getFullName() {

        // Joins the archive's absolute path with the in-archive name, so equals can tell apart
        // same-named entries of different archives.
        return getFile().getAbsolutePath() + File.separator + myZipEntry.getName();
    }
    @Override
    public long getLastModified() {

        return myZipEntry.getTime();
    }

    @Override
    public long getSize() {

        // Directory entries report no size.
        return 0;
    }
}
