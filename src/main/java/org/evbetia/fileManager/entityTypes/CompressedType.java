/*
 * A special type for compressed files. checkFile never matches, so the container hands it out
 * through getCompressedFileType instead of finding it by scanning. It keeps the inherited empty
 * viewer.
 */
package org.evbetia.fileManager.entityTypes;

import org.evbetia.fileManager.utils.Tools;

/**
 * Class for compressed file type.
 * 
 */
class CompressedType extends AbstractType {
	/** Constructor. */
	public CompressedType() {
		setIcon(Tools.getTools().loadIcon(
				"/resources/icon_compressed_file.gif"));
	}

	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean checkFile(final FileInfo aFileInfo) {
		return false;
	}

	public String getName() {
		return "compressed file";
	}

	public String getDescription() {
		return "compressed file";
	}

}
