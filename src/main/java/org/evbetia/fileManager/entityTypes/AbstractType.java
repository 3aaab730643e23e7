/*
 * Base for entity types: stores a settable icon and defaults to not archive, not executable, with
 * the shared empty viewer. Subclasses supply the priority, file matching, name and description.
 */
package org.evbetia.fileManager.entityTypes;

import javax.swing.Icon;

/**
 * Abstract class for file types.
 * 
 */
abstract class AbstractType implements IEntityType {
	/** Corresponding icon (for viewers). */
	private Icon myIcon = null;

	public boolean isArchive() {
		return false;
	}

	public boolean isExecutable() {
		return false;
	}

	public void setIcon(Icon aIcon) {
		myIcon = aIcon;
	}

	public Icon getIcon() {
		return myIcon;
	}

	/**
	 * The container sorts its scanned types by this value in ascending order, so a lower number is
	 * tried earlier by getFileType.
	 */
	public abstract int getPriority();

	public abstract boolean checkFile(final FileInfo aFileInfo);

	public abstract String getName();

	public abstract String getDescription();

	public IEntityViewer getViewer() {
		return EmptyViewer.getInstance();
	}
}
