/*
 * A file type built entirely through setters, which the XML loader calls once per fileFormat
 * element. checkFile then matches the file either by key bytes or by extension. The container
 * sorts these types by priority together with the predefined types.
 */
package org.evbetia.fileManager.entityTypes;

import java.util.ArrayList;

import org.evbetia.fileManager.utils.Tools;

/**
 * Class for a file type described in the file formats XML.
 * 
 */
class AutomaticallyGeneratedType extends AbstractType {
	/**
	 * With the default of Integer.MAX_VALUE, a type that never gets a priority sorts last.
	 */
	private int myPriority = Integer.MAX_VALUE;

	private String myName = "";

	private String myDescription = "";

	private IEntityViewer myViewer = EmptyViewer.getInstance();

	private boolean myArchiveFlag = false;

	private boolean myExecutableFlag = false;

	/** If true - recognizing file type by file format, else - by extension. */
	private boolean myDefineByFormat = false;

	/** Minimum file size. */
	private int myMinFileSize;

	/** Key byte set. */
	private ArrayList<int[]> myKeyBytes;

	/** Extension. */
	private String myExtension = "###";

	/** Constructor. */
	public AutomaticallyGeneratedType() {
		myKeyBytes = new ArrayList<int[]>();
		myMinFileSize = 0;
	}

	@Override
	public boolean isArchive() {
		return myArchiveFlag;
	}

	public void setArchiveFlag(final boolean aFlag) {
		myArchiveFlag = aFlag;
	}

	@Override
	public boolean isExecutable() {
		return myExecutableFlag;
	}

	public void setExecutableFlag(final boolean aFlag) {
		myExecutableFlag = aFlag;
	}

	public void setDefineByFormat(final boolean aDefineByFormat) {
		myDefineByFormat = aDefineByFormat;
	}

	public void setExtension(final String aExtension) {
		myExtension = aExtension;
	}

	public void setMinFileSize(final int aMinFileSize) {
		myMinFileSize = aMinFileSize;
	}

	/**
	 * Each entry is a pair of position and expected unsigned value (0 to 255). Duplicate entries
	 * are kept, and every entry must match.
	 */
	public void addKeyByte(final int aIndex, final int aValue) {
		int[] entry = new int[2];
		entry[0] = aIndex;
		entry[1] = aValue;
		myKeyBytes.add(entry);
	}

	public boolean checkFile(final FileInfo aFileInfo) {
		// Format mode rejects the file first on a read error or a short buffer, because
		// getUnsignedByteValue throws for an index outside the buffer, which holds at most 1024
		// bytes.
		if (myDefineByFormat) {
			if (aFileInfo.hasErrors()
					|| aFileInfo.getBufferLength() < myMinFileSize) {
				return false;
			}
			boolean ok = true;
			// The &= keeps checking every entry, with no early exit. With no key bytes, ok stays
			// true, so any readable file of at least minFileSize matches. Example: the keys (0,
			// 0x89) and (1, 0x50) match a buffer that starts with 89 50.
			for (int[] cur : myKeyBytes) {
				ok &= (aFileInfo.getUnsignedByteValue(cur[0]) == cur[1]);
			}
			return ok;
		} else {
			// Only the file name is lowercased, so the stored extension must be lowercase: "txt"
			// matches "NOTE.TXT", but "TXT" would match nothing.
			return aFileInfo.getFile().getName().toLowerCase().endsWith(
					"." + myExtension);
		}
	}

	/**
	 * Resolves the resource path to an Icon through Tools, then stores it with the inherited
	 * setter.
	 */
	public void setIcon(final String aResourceLocation) {
		setIcon(Tools.getTools().loadIcon(aResourceLocation));
	}

	@Override
	public int getPriority() {
		return myPriority;
	}

	public String getName() {
		return myName;
	}

	public String getDescription() {
		return myDescription;
	}

	public IEntityViewer getViewer() {
		return myViewer;
	}

	public void setPriority(final int aPriority) {
		myPriority = aPriority;
	}

	public void setName(final String aName) {
		myName = aName;
	}

	public void setDescription(final String aDescription) {
		myDescription = aDescription;
	}

	public void setViewer(final IEntityViewer aViewer) {
		myViewer = aViewer;
	}
}
