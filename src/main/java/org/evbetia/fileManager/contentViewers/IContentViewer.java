package org.evbetia.fileManager.contentViewers;

import javax.swing.JPanel;

/**
 * Declares ContentsViewer specific actions.<br> 
 * Plays role of IContentsViewer for facade.<br><br>
 * 
 * @pattern Facade, Gof
 *
 */
public interface IContentViewer {
	//--------------------------------------------------------------------------
	// Interface Methods Declaration
    //--------------------------------------------------------------------------
	/**
	 * Gets Style of the ContentsViewer.<br>
	 * @return ContentsViewer style
	 */
	SupportedViewerStyles getStyle();
	
	/**
	 * Gets main panel of the ContentsViewer.<br>
	 * This panel will be added directly to the 
	 * FileManager frame. <br>
	 * All other components, that must be rendered on ContentViewer,<br>
	 * must be added or child-added to the main panel.<br>
	 * @return main panel of the ContentsViewer (can't be null)
	 */
    JPanel getMainPanel();
    
	/**
	 * Stores the state of the ContentsViewer via Settings' storage methods.<br>
	 * @see #setState()
	 */
	void getState();
	
	/**
     * Utilizes the state of the ContentsViewer 
     * which was stored via Settings' storage methods.<br>
     * @see #getState()
     */
	void setState();
	
    /**
     * Repaints/updates whole CV.<br>
     */
    void refreshNow();
}
