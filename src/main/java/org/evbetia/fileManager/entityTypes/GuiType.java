/*
 * A special UI type, named "UI" and described as "menu". It never matches a file, is supplied
 * through the container's getGuiType, and returns GuiViewer where the other types default to the
 * empty viewer.
 */
package org.evbetia.fileManager.entityTypes;

import org.evbetia.fileManager.utils.Tools;

/**
 * Class for GUI type.
 * 
 */
class GuiType extends AbstractType {
	/** Constructor. */
	public GuiType() {
		setIcon(Tools.getTools()
				.loadIcon("/resources/icon_gui.gif"));
	}

	public String getName() {
		return "UI";
	}

	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	public String getDescription() {
		return "menu";
	}

	@Override
	public boolean checkFile(final FileInfo aFileInfo) {
		return false;
	}

	@Override
	public IEntityViewer getViewer() {
		return GuiViewer.getInstance();
	}
}
