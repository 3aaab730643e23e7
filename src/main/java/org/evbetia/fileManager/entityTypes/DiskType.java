/*
 * The disk type. It never matches in checkFile, is returned by getDiskType, reuses the directory
 * icon, and its description differs from its name.
 */
package org.evbetia.fileManager.entityTypes;

import org.evbetia.fileManager.utils.Tools;

/**
 * Class for disk type.
 * 
 */
class DiskType extends AbstractType {
	/** Constructor. */
	public DiskType() {
		setIcon(Tools.getTools().loadIcon("/resources/icon_dir.gif"));
	}

	public String getName() {
		return "disk";
	}

	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	public String getDescription() {
		return "system root directory";
	}

	@Override
	public boolean checkFile(final FileInfo aFileInfo) {
		return false;
	}
}
