/*
 * Represents a file entry inside a zip archive; its name, path, time and size come from its
 * ZipEntry rather than from the archive File it holds.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.zip.ZipEntry;

import org.evbetia.fileManager.entityTypes.IEntityType;

class CompressedFileEntity extends FileEntity implements ICompressedEntity{

    private ZipEntry myZipEntry;
    private String myShortName;

    public CompressedFileEntity (final File archiveFile, final ZipEntry zipEntry, final IEntity archive,
            final IEntityType type) {

        // Because isFileEntity is true, the Entity constructor records the archive's own length
        // here, but getSize below overrides it.
        super(archiveFile, archive, type);

        myZipEntry = zipEntry;
        // The short name is the text after the last slash, e.g. "a/b.txt" gives "b.txt".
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

        return getFile().getAbsolutePath() + File.separator + myZipEntry.getName();
    }
    @Override
    public long getLastModified() {

        // ZipEntry returns -1 here when the time is not recorded; getSize below does the same when
        // the size is unknown.
        return myZipEntry.getTime();
    }

    @Override
    public long getSize() {

        return myZipEntry.getSize();
    }
}
