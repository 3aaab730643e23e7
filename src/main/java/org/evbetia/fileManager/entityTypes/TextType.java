/*
 * Plain-text file type. A file matches when its name, lower-cased, ends in .txt, .ini or .bat. It
 * shows files through the shared TextViewer.
 */
package org.evbetia.fileManager.entityTypes;

import javax.swing.Icon;

import org.evbetia.fileManager.utils.Tools;

class TextType extends AbstractType {
    private Icon myIcon = Tools.getTools().loadIcon("/resources/icon_txt.gif");

    public TextType() {
    }

    public int getPriority() {
        return 10;
    }

    public String getName() {
        return "text";
    }

    public String getDescription() {
        return "text";
    }

    public boolean checkFile(FileInfo info) {
        // Because the name is lower-cased, README.TXT matches as well.
        final String name = info.getFile().getName().toLowerCase();
        return (name.endsWith(".txt") || name.endsWith(".ini") || name.endsWith(".bat"));
    }

    public Icon getIcon() {
        return myIcon;
    }

    @Override
    public IEntityViewer getViewer() {
        return TextViewer.getInstance();
    }
}
