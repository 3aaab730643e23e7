/*
 * A singleton viewer for executable types. Each call builds a new text area, so the returned
 * component is never the viewer itself. The constructor's entity argument goes unused.
 */
package org.evbetia.fileManager.entityTypes;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

/**
 * Executable file viewer.
 * 
 */
class ExecutableFileViewer extends JComponent implements IEntityViewer {
	/** Instance of this singleton class. */
	private static ExecutableFileViewer myInstance = null;

	/** Constructor. */
	private ExecutableFileViewer(final IEntity aFileManagerEntity) {

	}

	/** Get instance of this singleton class. */
	public static ExecutableFileViewer getInstance() {
		if (myInstance == null) {
			myInstance = new ExecutableFileViewer(null);
		}
		return myInstance;
	}

	public JComponent getViewerComponent(final IEntity aFileManagerEntity,
			int aWidth, int aHeight) {
		JTextArea ta = new JTextArea();
		Settings.setInfoTextAreaDefaults(ta);
		// The check is case-sensitive, so "SETUP.EXE" or any other name gets an empty text area
		// with no hint.
		if (aFileManagerEntity.getFullName().endsWith(".exe")) {
			ta
					.setText("Execute this application using the Open menu command.");
		}
		return ta;
	}
}
