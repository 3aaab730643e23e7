package org.evbetia.fileManager.entityTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Logger;

/**
 * The Container of all available file types, singleton.
 * 
 */
public class EntityTypeContainer {
	/** Instance of this singleton class. */
	private static EntityTypeContainer myInstance = null;

	/** Array of available file types. */
	private ArrayList<AbstractType> myFileTypes;

	/** File type for directories. */
	private AbstractType myDirType;

	/** File type for disk. */
	private AbstractType myDiskType;

	/** File type for compressed file. */
	private AbstractType myCompressedFileType;

	/** File type for shortcuts. */
	private AbstractType myLnkType;

	/** File type for Gui. */
	private AbstractType myGuiType;

	/** Application logger. */
	private Logger myLogger;
	
	/** Get instance of this singleton class. */
	public static EntityTypeContainer getInstance() {
		if (myInstance == null) {
			myInstance = new EntityTypeContainer();
		}
		return myInstance;
	}

	/** Constructor. */
	private EntityTypeContainer() {
		myLogger  = Logger.getLogger("org.evbetia.fileManager");
		myFileTypes = new ArrayList<AbstractType>();
		// Predefined types
		myFileTypes.add(new TextType());
		myFileTypes.add(new UnknownType());

		// Special types
		myDirType = new DirectoryType();
		myDiskType = new DiskType();
		myLnkType = new LnkType();
		myGuiType = new GuiType();
		myCompressedFileType = new CompressedType();

		// Getting additional types information.
		EntityTypeInfoLoader fileTypeLoader = EntityTypeInfoLoader
				.getInstance();
		// Types from the XML are added after the built-in ones, and the sort below orders all of
		// them together.
		fileTypeLoader
				.loadInfo("data/DefaultFileFormats.xml");

		myFileTypes.addAll(fileTypeLoader.getFileTypes());

		// Sort types by priority.
		Collections.sort(myFileTypes, new EntityTypeComparator());

		// Logged after sorting, so the list shows the order in which getFileType tries the types.
		myLogger.fine("Loaded file types:\n" + toString());
	}

	/** Comparator for file types. */
	@SuppressWarnings("hiding")
	private class EntityTypeComparator<T> implements Comparator<T> {
		public int compare(final T arg1, final T arg2) {
			Integer id1 = ((AbstractType) (arg1)).getPriority();
			Integer id2 = ((AbstractType) (arg2)).getPriority();
			// Integer comparison, not subtraction: priorities reach Integer.MAX_VALUE, and
			// subtracting a negative value would overflow. Collections.sort is stable, so equal
			// priorities keep insertion order.
			return id1.compareTo(id2);
		}
	}

	/** Get file type by file. */
	public IEntityType getFileType(final File aFile) {
		FileInfo fileInfo = new FileInfo(aFile);
		// The first match in priority order wins, and null is returned when no type accepts the
		// file. The special types are not in this list.
		for (AbstractType fileType : myFileTypes) {
			if (fileType.checkFile(fileInfo)) {
				return fileType;
			}
		}
		return null;
	}

	/** Get directory file type. */
	public IEntityType getDirectoryType() {
		return myDirType;
	}

	/** Get disk type. */
	public IEntityType getDiskType() {
		return myDiskType;
	}

	/** Get file type for compressed file. */
	public IEntityType getCompressedFileType() {
		return myCompressedFileType;
	}

	public IEntityType getGuiType() {
		return myGuiType;
	}

	public IEntityType getLnkType() {
		return myLnkType;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (AbstractType ft : myFileTypes) {
			buffer.append(ft.getDescription());
			buffer.append(" (Priority: ").append(ft.getPriority()).append(
					")\n");
		}
		return buffer.toString();
	}
}
