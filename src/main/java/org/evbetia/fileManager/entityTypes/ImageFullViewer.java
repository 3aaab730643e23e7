package org.evbetia.fileManager.entityTypes;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

/** This is a simple viewer of any new full-screen images. */
public class ImageFullViewer {
    
    JScrollPane imageScroller = null;
    
    /** Creates a viewer for the image. */
    public ImageFullViewer(IEntity entity, final int theWidth, final int theHeight) {
        // The panel's default flow layout centres the viewer, and the scroll pane lets a viewer
        // larger than the view be scrolled.
        JPanel panel = new JPanel();
        panel.setBackground(Settings.getBackgroundColor());
        // The entity's type supplies the viewer, which builds a component sized to the given width
        // and height.
        JComponent viewer = entity.getType().getViewer().getViewerComponent(entity, theWidth, theHeight);
        panel.add(viewer);
        imageScroller = new JScrollPane(panel);
    }
    
    /** Returns the scroll pane surrounding the image viewer. */
    public JScrollPane getScrollPane() {
        return imageScroller;
    }
}
