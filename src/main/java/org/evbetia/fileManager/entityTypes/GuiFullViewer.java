package org.evbetia.fileManager.entityTypes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.evbetia.fileManager.contentViewers.explorer.InfoLabel;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

/**
 * Builds the scrollable panel once in the constructor, and getScrollPane always returns that same
 * pane.
 */
public class GuiFullViewer {

	/** A scroll pane for text shown in a window. */
	JScrollPane guiScroller = null;

	/**
	 * Constructor.
	 * 
	 * @param aFileEntity
	 *            file for which viewer is to be created
	 * @param theWidth
	 *            current width of viewer
	 * @param theHeight
	 *            current height of viewer
	 */
	public GuiFullViewer(IEntity aFileEntity, int theWidth, int theHeight) {

		// Entity details go at the top and the type's own viewer fills the centre; the whole panel
		// scrolls.
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.setBackground(Settings.getBackgroundColor());
		InfoLabel infoLabel = new InfoLabel(aFileEntity, theWidth);
		aPanel.add(infoLabel, BorderLayout.NORTH);

		// creating specified viewer component and adding it to the panel.
		JComponent viewer = aFileEntity.getType().getViewer()
				.getViewerComponent(aFileEntity, theWidth, theHeight);
		aPanel.add(viewer, BorderLayout.CENTER);

		guiScroller = new JScrollPane(aPanel);
	}

	/**
	 * Returns scroll pane which contains viewer component.
	 * 
	 * @return scroll pane
	 */
	public JScrollPane getScrollPane() {
		return guiScroller;
	}

}
