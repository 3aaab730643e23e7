/*
 * Creates each entity kind through static methods, keeping the concrete classes package-private
 * and handing callers only the interfaces. The global root is built with no parent and is marked
 * as the tree root.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.zip.ZipEntry;

import org.evbetia.fileManager.entityTypes.EntityTypeContainer;
import org.evbetia.fileManager.entityTypes.IEntityType;

public class EntityFactory {
    public static IDirEntity createGlobalRootDirEntity() {
        // The directory type comes from the shared EntityTypeContainer instance; marking the root
        // makes its full name and toString return a fixed label, so every root built here equals
        // the others.
        final DirEntity globalRoot = new DirEntity(new File(""), null,
                EntityTypeContainer.getInstance().getDirectoryType());
        globalRoot.markAsTreeRoot();
        return globalRoot;
    }
    public static IDiskEntity createDiskEntity(final File f, final IEntity parent,
            final IEntityType type) {
        return new DiskEntity(f, parent, type);
    }
    public static IDirEntity createDirEntity(final File f, final IEntity parent, final IEntityType type) {
        return new DirEntity(f, parent, type);
    }
    public static ILnkEntity createLnkEntity(final File f, final IEntity parent, final IEntityType type) {
        return new LnkEntity(f, parent, type);
    }
    public static IFileEntity createFileEntity(final File f, final IEntity parent,
            final IEntityType type) {
        return new FileEntity(f, parent, type);
    }
    /**
     * Returned as IDirEntity for its child list, though the entity reports isDirEntity as false
     * and isFileEntity as true.
     */
    public static IDirEntity createArchiveEntity(final File f, final IEntity parent,
            final IEntityType type) {
        return new ArchiveEntity(f, parent, type);
    }
    /**
     * The owner file is the archive; the entry's own name sets the short and full names.
     */
    public static IFileEntity createCompressedFileEntity(final File ownerFile, final ZipEntry zipEntry,
            final IEntity parent, final IEntityType type) {
        return new CompressedFileEntity(ownerFile, zipEntry, parent, type);
    }
    public static IDirEntity createCompressedDirEntity(final File ownerFile, final ZipEntry zipEntry,
            final IEntity parent, final IEntityType type) {
        return new CompressedDirEntity(ownerFile, zipEntry, parent, type);
    }
    public static IGuiEntity createGuiEntity(final File f, final IEntity parent, final IEntityType type) {
        return new GuiEntity(f, parent, type);
    }
}
