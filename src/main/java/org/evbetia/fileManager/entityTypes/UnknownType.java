/*
 * Catch-all file type. checkFile accepts every file, getPriority returns the largest int value,
 * and its viewer is always one shared empty panel.
 */
package org.evbetia.fileManager.entityTypes;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.evbetia.fileManager.contentViewers.SupportedViewerStyles;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Tools;

class UnknownType extends AbstractType {
    private Icon myIcon = Tools.getTools().loadIcon("/resources/icon_unknown.gif");

    public UnknownType() {
    }

    public String getName() {
        return "unknown";
    }

    public int getPriority() {
        return Integer.MAX_VALUE; // if nothing else
    }

    public String getDescription() {
        return "unknown";
    }

    public boolean checkFile(FileInfo info) {
        return true;
    }

    public Icon getIcon() {
        return myIcon;
    }

    /**
     * Singleton to use as content pane whenever a particular panel cannot be loaded
     */
    private final static JPanel EMPTY_PANEL = new JPanel();

    /**
     * Every entity and style receive the same EMPTY_PANEL instance.
     */
    public JPanel getViewer(IEntity entity, SupportedViewerStyles style) {
        return (EMPTY_PANEL);
    }
}
