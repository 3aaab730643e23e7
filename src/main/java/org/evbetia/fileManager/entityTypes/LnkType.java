/*
 * Describes the shortcut entity type, giving it the name and description "shortcut", an icon
 * loaded from resources, and the largest int as its priority.
 */
package org.evbetia.fileManager.entityTypes;

import org.evbetia.fileManager.utils.Tools;

/**
 * This class defines the format for lnk types.
 */
class LnkType extends AbstractType {
    public LnkType() {
        setIcon(Tools.getTools().loadIcon("/resources/icon_lnk.gif"));
    }
    
    public String getName() {
        return "shortcut";
    }
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
    public String getDescription() {
        return "shortcut";
    }
    /**
     * Returns false for every file, so this check never matches any file.
     */
    public boolean checkFile(FileInfo theFile) {
        return false;
    }
}
