package org.evbetia.fileManager.entityTypes;

import javax.swing.JComponent;

import org.evbetia.fileManager.entities.IEntity;

/**
 * Empty file viewer.
 * 
 */
class EmptyViewer extends JComponent implements IEntityViewer {
	/** Instance of this singleton class. */
	private static EmptyViewer myInstance = null;

	/** Constructor. */
	private EmptyViewer() {
	}

	/** Get instance of this singleton class. */
	public static EmptyViewer getInstance() {
		if (myInstance == null) {
			myInstance = new EmptyViewer();
		}
		return myInstance;
	}

	public JComponent getViewerComponent(final IEntity aFileManagerEntity,
			int aWidth, int aHeight) {
		// Every instance comes from getInstance, so myInstance is set here. All entities share
		// this one blank component.
		return myInstance;
	}
}
