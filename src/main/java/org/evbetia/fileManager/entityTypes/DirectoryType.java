/*
 * The directory type. It never matches a file in checkFile, is returned by the container's
 * getDirectoryType, loads its own icon and keeps the empty viewer.
 */
package org.evbetia.fileManager.entityTypes;

import org.evbetia.fileManager.utils.Tools;

/**
 * Class for directory type.
 * 
 */
class DirectoryType extends AbstractType {
	/** Constructor. */
	public DirectoryType() {
		setIcon(Tools.getTools().loadIcon("/resources/icon_dir.gif"));
	}

	public String getName() {
		return "directory";
	}

	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	public String getDescription() {
		return "directory";
	}

	@Override
	public boolean checkFile(final FileInfo aFileInfo) {
		return false;
	}
}
