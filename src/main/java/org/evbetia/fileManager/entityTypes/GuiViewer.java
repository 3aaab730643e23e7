/*
 * A singleton viewer for UI entities that returns a new text area on each call. Only an entity
 * whose file name is exactly "Quick Picks" gets any content: the current quick picks from
 * Settings.
 */
package org.evbetia.fileManager.entityTypes;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

/**
 * Gui viewer.
 * 
 */
class GuiViewer extends JComponent implements IEntityViewer {
	/** Instance of this singleton class. */
	private static GuiViewer myInstance = null;

	/** Constructor. */
	private GuiViewer() {
	}

	/** Get instance of this singleton class. */
	public static GuiViewer getInstance() {
		if (myInstance == null) {
			myInstance = new GuiViewer();
		}
		return myInstance;
	}

	public JComponent getViewerComponent(final IEntity aFileManagerEntity,
			int aWidth, int aHeight) {
		String fileName = aFileManagerEntity.getFile().getName();
		JTextArea ta = new JTextArea();
		Settings.setInfoTextAreaDefaults(ta);
		if (fileName.equals("Quick Picks")) {
			Set<String> fave = Settings.getQuickPicks();
			// An empty set leaves the area blank with no heading. Entries appear in the iteration
			// order of the set that Settings returns, each on its own dash-prefixed line.
			if (fave.size() > 0) {
				ta.append("\nCurrent quick picks are:\n");
				Iterator<String> it = fave.iterator();
				while (it.hasNext()) {
					ta.append("- " + it.next() + "\n");
				}
			}
		}
		return ta;
	}

}
