package org.evbetia.fileManager.contentViewers.explorer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

/**
 * Draws each entity with its type's icon and its name, in the Settings colours; the selected row
 * is inverted, as the menus are.
 */
class ExplorerStyleTreeCellRenderer extends DefaultTreeCellRenderer {

    public ExplorerStyleTreeCellRenderer() {
        setTextNonSelectionColor(Settings.getTextColor());
        setBackgroundNonSelectionColor(Settings.getBackgroundColor());
        setTextSelectionColor(Settings.getBackgroundColor());
        setBackgroundSelectionColor(Settings.getTextColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        setIcon(((IEntity) value).getType().getIcon());
        return this;
    }
}
