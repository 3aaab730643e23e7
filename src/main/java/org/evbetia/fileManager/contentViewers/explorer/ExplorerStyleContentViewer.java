package org.evbetia.fileManager.contentViewers.explorer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.evbetia.fileManager.Main;
import org.evbetia.fileManager.contentModel.IContentModel;
import org.evbetia.fileManager.contentViewers.IContentViewer;
import org.evbetia.fileManager.contentViewers.SupportedViewerStyles;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;

/**
 * This class represents explorer-style implementation of
 * generic IContentsViewer interface. <br><br>
 *
 * @pattern Facade, Gof
 *
 */
public class ExplorerStyleContentViewer implements IContentViewer {
    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
	// Main panel of the Viewer
    private JPanel myPanelContainer;
	/**
	 * Split pane with the tree on the left and the info pane on the right; it is wrapped in
	 * myPanelContainer.
	 */
	private JSplitPane myMainPanel;
	// Model used in the viewer tree
	private IContentModel myContentModel;
	// ContentsViewer tree that displays the structure of FM's file system tree
	private JTree myTree;
	// Model for the tree
	private ExplorerStyleTreeModel myTreeModel;
	// Pane that represents tree view
	private JScrollPane myTreePane;
	// Pane that shows informations about the entity or FS interface
	private JScrollPane myInfoPane;
	// protects info pane from updating
	private boolean protectInfoPane = false;
    // initial info pane
    private static JScrollPane myEmptyPane = new JScrollPane();
    // Menu Manager
    private MenuManager myMenu = null;
    
    //--------------------------------------------------------------------------
    // Construction 
    //--------------------------------------------------------------------------
    /**
     * Constructor.<br><br>
     * @param content IContentModel instance
     */
    public ExplorerStyleContentViewer(IContentModel content) {
        myContentModel = content;
        // Building the tree model registers a listener on the content model, so each viewer
        // instance adds one more listener there.
        myTreeModel = new ExplorerStyleTreeModel(myContentModel);
        // create tree for the JScrollPane
        myTree = new JTree(myTreeModel);
        // set tree cell renderer
        myTree.setCellRenderer(new ExplorerStyleTreeCellRenderer());
        // add listener for tree select event
        myTree.addTreeSelectionListener(new MyTreeSelectionListener());
        // The tree-view panel always uses InfoFont and current background color.
        myTree.setFont(Settings.getInfoFont());
        myTree.setBackground(Settings.getBackgroundColor());
        // Left-side JScrollPannel holds the tree
        myTreePane = new JScrollPane(myTree);
        myTreePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        myTreePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // setup initial info pane
        myInfoPane = myEmptyPane;
        // Main Panel is a JSplitPane, which is resizable.
        myMainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, myTreePane, myInfoPane);
        // Keeps the divider at the Settings percentage whenever the split pane changes size.
        myMainPanel.addComponentListener(new MyComponentListener());
        // Make the divider adjust resize equally.
        myMainPanel.setResizeWeight(0.5);
        // Default divider to use is 8 pixels.
        myMainPanel.setDividerSize(8);
        // Set the panel to have one touch expand
        myMainPanel.setOneTouchExpandable(true);
        // A 1x1 grid makes the split pane fill the whole container.
        myPanelContainer = new JPanel(new GridLayout(1,1));
        // myPanelContainer is used to keep the same panel when showing 
        // compressed directory's contents.
        myPanelContainer.add(myMainPanel);
        
        // locate the mouse pointer at the center of the Main Panel
        Tools.getTools().relocateMouseCursor();
        // create MenuManager for this instance of explorer
        myMenu = new MenuManager(this);
    }
    //--------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------
    /**
     * Utilizes the state of the ContentsViewer 
     * which was stored via Settings' storage methods.<br>
     * Must be executed before any GUI actions occurs.<br>
     * @see #getState() getState()
     */
    public void setState() {
        // restore current directory & current entity
		IEntity currentEntity = myContentModel.getEntity(Settings.getCurrentEntityString());
		// Both strings go through getEntity. A stored "null" gives a null entity, and an unknown
		// path gives the root or the deepest directory reached.
		IEntity currentDirectory = myContentModel.getEntity(Settings.getCurrentDirectoryString());
		
		// force through the Tree expansion
		TreePath dirPath = getPathToTheEntity(currentDirectory);
		// The directory is expanded before anything is selected, so an entity path below it can be
		// shown.
		myTree.expandPath(dirPath);
		// A null entity means only the directory is selected and scrolled to.
		if (currentEntity == null) {
		    // select and show current directory
	        myTree.setSelectionPath(dirPath);
	        myTree.scrollPathToVisible(dirPath);
		} else {
		    // select and show current entity
		    TreePath entityPath = getPathToTheEntity(currentEntity);
		    myTree.setSelectionPath(entityPath);
		    myTree.scrollPathToVisible(entityPath);
		}
    }
    /**
     * Stores the state of the ContentsViewer via Settings' storage methods. 
     * Must be executed after any event causes setting's changing.<br>
     * @see #setState() setState()
     */
    public void getState() {
        // get current directory & current entity
        TreePath treePath = myTree.getSelectionPath();
        IEntity currentDirectory = null;
        IEntity currentEntity = null;
        // With no selection both values stay null and are stored as null.
        if (treePath != null) {
            IEntity selectedEntity = (IEntity) treePath.getLastPathComponent();
            // The root is always stored as the directory, never as the entity.
            if (selectedEntity.isTreeRoot()) {
                currentDirectory = selectedEntity;
                currentEntity = null;
            } else {
                if (selectedEntity.hasChildren()) {
                    // An expanded directory counts as the current directory. A collapsed one is
                    // stored as an entity inside its parent, the same as a file.
                    if (myTree.isExpanded(treePath)) {
                        // Dir entity expanded in the tree
                        currentDirectory = selectedEntity;
                        currentEntity = null;
                    } else {
                        // Dir entity collapsed in the tree
                        currentDirectory = selectedEntity.getParent();
                        currentEntity = selectedEntity;
                    }
                } else {
                    // File entity
                    currentDirectory = selectedEntity.getParent();
                    currentEntity = selectedEntity;
                }
            }
        }
        Settings.setCurrentEntity(currentEntity);
        Settings.setCurrentDirectory(currentDirectory);
    }
    
    /**
     * Gets the "chain" of the path of the specified entity.<br><br>
     * The achieved path consists of the entities which form path by 
     * "parent-to-child" principle - it's necessary for JTree.
     * @param entity specifies the entity which path must be achieved
     * @return array of entities which represents full path to <code>entity</code><br>
     * Returns <code>null</code> if the specified in the param IEntity is <code>null</code>.<br>
     */
    public TreePath getPathToTheEntity(IEntity entity) {
        if (entity == null) {
            return null;
        }
        ArrayList<IEntity> pathList = new ArrayList<IEntity>();
        IEntity[] pathArray;
        pathList.add(entity);
        int count = 1;
        // Walks up until getParent returns null, so the TreePath starts at the topmost ancestor.
        // For a file f in dir d under root r, [f, d, r] is collected and stored as [r, d, f].
        while (entity.getParent() != null) {
            entity = entity.getParent();
            pathList.add(entity);
            count++;
        }
        // count always equals pathList.size(); the array is filled back to front to reverse the
        // order.
        pathArray = new IEntity[count];
        int index = count - 1;
        for (IEntity e : pathList) {
            pathArray[index] = e;
            index--;
        }
        return new TreePath(pathArray);
    }
    
    /**
     * Tries to select the <code>entity</code> in the tree viewer.<br><br>
     * @param entity specifies the next entity that will be selected in the viewer if 
     * possible
     */
    public void selectCurrentEntityInTheTree(IEntity entity) {
        TreePath treePath = getPathToTheEntity(entity);
        // fireTreeExpanded only notifies expansion listeners. setSelectionPath and
        // scrollPathToVisible are what make the path's ancestors visible.
        myTree.fireTreeExpanded(treePath);
        myTree.setSelectionPath(treePath);
        myTree.scrollPathToVisible(treePath);
    }
    
    /**
     * Repaints/updates <strong>only selected</strong> node of the tree.<br><br> 
     * @see #refreshDirectory(org.evbetia.fileManager.entities.IEntity)
     */
    public void refreshNow() {
        // With no selection, refreshContent selects the root.
        TreePath treePath = myTree.getSelectionPath();
        refreshContent(treePath);
    }
    
    /**
     * Replaces current infoPane with the specified JScrollPane.<br><br>
     * @param newPane specifies new InfoPane
     */
    public void replaceInfoPane(JScrollPane newPane) {
        // Divider position is a percentage of the split pane's width. Width 800 and divider 30
        // give 240 pixels.
        int dividerLocation = (myMainPanel.getWidth() * Settings.getDivider())/100;
        // The new pane takes the old pane's size, so it starts at the same dimensions before
        // layout runs.
        Dimension dim = myInfoPane.getSize();
        myMainPanel.remove(myInfoPane);
        myInfoPane = newPane;
        myInfoPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        myInfoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        myInfoPane.setSize(dim);
        myMainPanel.setRightComponent(myInfoPane);
        myMainPanel.revalidate();
        myMainPanel.setDividerLocation(dividerLocation);
    }
    
    /**
     * Replaces current infoPane with the specified JScrollPane, which shows 
     * infoPane pixels width maximally.<br><br>
     * @param newPane specifies new InfoPane
     */
    public void setFullSizeInfoPane(JScrollPane newPane) {
        replaceInfoPane(newPane);
        // Location 0 moves the divider to the left edge, giving the info pane the full width.
        myMainPanel.setDividerLocation(0);
    }
    
    /**
     * Sets <strong>focus</strong> to the tree viewer.<br><br> 
     */
    public void reclaimFocus() {
        myTree.requestFocusInWindow();
    }
    
    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------
    /**
     * Decides what to do when trying to view an entity.<br>
     * This method is called from MyTreeSelectionListener class.<br><br>
     * @param treePath specifies the path in the tree associated with the current entity.
     */
    private void refreshContent(TreePath treePath) {
        IEntity entity;
        if (treePath == null) {
            // root must be selected by force
            entity = myContentModel.getRoot();
            // Selecting fires MyTreeSelectionListener synchronously, so refreshContent runs once
            // for the root path before this call continues.
            this.selectCurrentEntityInTheTree(entity);
        } else {
            entity = (IEntity) treePath.getLastPathComponent();
        }
        // the currently selected entity may have been deleted
        if (!myContentModel.entityExists(entity)) {
            // refresh parent's children, and select the current dir; selecting it refreshes the
            // content for the replacement
            refreshDirectory(entity);
            return;
        }

        Dimension winDim = Settings.getWindowFrameSize();
        Point winLoc = Settings.getWindowFrameLocation();
        // Every refresh resets the first window's size and position to the values stored in
        // Settings.
        Main.getWindows()[0].setSize(winDim);
        Main.getWindows()[0].setLocation(winLoc);
        // re-locate the mouse pointer at the center of the Main Panel
        Tools.getTools().relocateMouseCursor();
        
        // tree uses InfoFont despite selected ContentsViewer font
        myTree.setFont(Settings.getInfoFont());
        // Resets the tree's horizontal scroll position to the left edge.
        myTreePane.getHorizontalScrollBar().setValue(0);
        // Don't refresh the info pane if told to protect it
        if(!protectInfoPane) {
            // Info width is the window's share right of the divider minus 44 pixels. Width 1000
            // and divider 30 give 1000*70/100 - 44 = 656.
            int infoWidth = (winDim.width * (100 - Settings.getDivider())/100 - 44);
            // Height leaves room for the InfoLabel. A window 700 high with a 12-point InfoFont
            // (12*7 = 84) gives 616.
            int infoHeight = winDim.height - InfoLabel.getMaxHeight();
            myInfoPane.setSize(infoWidth, infoHeight);
            // A fresh panel is made per refresh, so a worker that finishes late only fills a panel
            // no longer shown.
            final JPanel panel = new JPanel(new BorderLayout());
            panel.setBackground(Settings.getBackgroundColor());
            // Replace Info Pane with empty scroller that will hold the panel.
            replaceInfoPane(new JScrollPane(panel));
            
            // start background worker
            if (myWorker != null) {
                // cancel the old worker if it is in action
                myWorker.cancel(false);
            }
            // cancel(false) does not interrupt. A superseded worker stops at its next isCancelled
            // check, and its components are not added.
            myWorker = new SwingWorker<JComponent[], Void>() {
                @Override
                public synchronized JComponent[] doInBackground() {
                    JComponent info = null;
                    JComponent viewer = null;
                    if (!isCancelled()) {
                        info = new InfoLabel(entity, infoWidth);
                    }
                    if (!isCancelled()) {
                        // The viewer component comes from the entity's type and gets the same
                        // width and height as the info area.
                        viewer = entity.getType().getViewer().getViewerComponent(entity, infoWidth, infoHeight);
                    }
                    return new JComponent[] { info, viewer };
                }

                // The components go into the shown panel on the event dispatch thread; a failure
                // to build them is shown there too.
                @Override
                protected void done() {
                    if (!isCancelled()) {
                        try {
                            JComponent[] components = get();
                            panel.add(components[0], BorderLayout.PAGE_START);
                            panel.add(components[1]);
                        } catch (InterruptedException | ExecutionException e) {
                            JTextArea er = new JTextArea();
                            Settings.setInfoTextAreaDefaults(er);
                            er.setText("Cannot display file: " + e.getMessage());
                            panel.add(er);
                        }
                        panel.revalidate();
                    }
                }
            };
            myWorker.execute();
        }
    }
    
	// local listener for tree node selection events
    private class MyTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent event) {
            // A null lead path, as when the selection is cleared, makes refreshContent select the
            // root.
            TreePath treePath = event.getNewLeadSelectionPath();
			// Protection is cleared on every selection change, so setInfoPaneProtection(true)
			// holds only until the next selection.
			setInfoPaneProtection(false);
            refreshContent(treePath);
        }
    }
    
    // resize listener for main panel
    private class MyComponentListener extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent e) {
            // Width 800, divider size 8 and divider 25 percent give a divider at 200 and an empty
            // pane 592 wide.
            int width = e.getComponent().getWidth() - myMainPanel.getDividerSize();
            int dl = (myMainPanel.getWidth() * Settings.getDivider())/100;
            myMainPanel.setDividerLocation(dl);
            // myEmptyPane is static, so this resize applies to the one pane shared by every viewer
            // instance.
            myEmptyPane.setSize(width - dl, myMainPanel.getHeight());
        }
    }
    /**
     * Worker that is used when computing heavy for
     * the AWT's EDT thread actions.<br> 
     */
    private SwingWorker myWorker = null;
    
    //--------------------------------------------------------------------------
    // Getters/Setters
    //--------------------------------------------------------------------------
	public JPanel getMainPanel() { return myPanelContainer; }
	public JScrollPane getInfoPane() { return myInfoPane; }
	public JTree getTree() { return myTree; }
	public IContentModel getContentModel() { return myContentModel; }
	/**
	 * While true, refreshContent leaves the current info pane in place.
	 */
	public void setInfoPaneProtection(boolean newValue) { protectInfoPane = newValue; }
	
	/** 
     * Tells the tree viewer to update specified <code>TreePath</code>.<br> 
     * @param tp the path to some entity in the model
     */
	public void reportStructureChange(TreePath tp) {
	    // Fired for the given path only; nodes outside it are not reloaded.
	    myTreeModel.fireStructureChanged(tp);
	}
    /**
	 * Repaints/updates specified node of the tree.<br>
	 * It's possible that the tree viewer doesn't change some nodes 
	 * in the tree during working - because of the exist of temporary/internal 
	 * nodes in the tree.<br>
	 * Therefore it may be necessary for the tree to update the local part of its display.<br> 
	 * Special case is updating the data after entity was renamed. <br><br>
	 * @param entity specifies non-leaf entity in the tree view whose content(s) must be refreshed
	 * @see #refreshNow
	 */
	public void refreshDirectory(IEntity entity) {
	    // The entity is replaced by itself or its nearest existing ancestor first, so the
	    // structure change and selection refer to a node still in the model.
	    entity = myContentModel.getEntityInsteadOfUnexisting(entity);
	    myTreeModel.fireStructureChanged(getPathToTheEntity(entity));
		// select the existing replacement of the entity
	    selectCurrentEntityInTheTree(entity);
	}
	
	/**
	 * Gets Style of the ContentsViewer.<br>
	 * @return ContentsViewer style
	 */
	public SupportedViewerStyles getStyle() {
		return SupportedViewerStyles.EXPLORER_STYLE;
	}
}
