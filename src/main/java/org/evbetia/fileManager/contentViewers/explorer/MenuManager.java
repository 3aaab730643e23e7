/*
 * Drives a keyboard-only popup menu for the explorer tree, and routes keys while a file is shown
 * full size. Enter on the tree captures the selected path and entity. It then rebuilds one shared
 * JPopupMenu from the entity kind, the current scroll mode and the Select Root and Cancel items,
 * and shows it over the main panel. Each menu item carries one of the Action fields, which
 * dispatch on the item's text to file operations, Settings changes, quick-pick edits or viewer
 * calls; most end by refreshing the viewer. Open picks a viewer by extension and turns scrolling
 * on, so keys steer that viewer until any tree selection change closes it and drops back to
 * NORMAL.
 */
package org.evbetia.fileManager.contentViewers.explorer;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.evbetia.fileManager.Main;
import org.evbetia.fileManager.contentManagers.IProcessInfoListener;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.entityTypes.DocViewer;
import org.evbetia.fileManager.entityTypes.GuiFullViewer;
import org.evbetia.fileManager.entityTypes.HtmlViewer;
import org.evbetia.fileManager.entityTypes.ImageFullViewer;
import org.evbetia.fileManager.entityTypes.MPMediaViewer;
import org.evbetia.fileManager.entityTypes.PagedFileViewer;
import org.evbetia.fileManager.entityTypes.PdfViewer;
import org.evbetia.fileManager.entityTypes.SlideShow;
import org.evbetia.fileManager.entityTypes.VLCMediaViewer;
import org.evbetia.fileManager.entityTypes.XlsViewer;
import org.evbetia.fileManager.utils.CursorControl;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;
import org.evbetia.fileManager.utils.UrlLnkParser;
import org.evbetia.keyboard.VKeyboard;

/**
 * Menu actions read the entity, path and tree path captured at the last Enter press, not the live
 * selection, so they act on what the menu was built for. Actions run after the popup has been
 * shown and an item chosen.
 */
public class MenuManager
{

        /**
         * Supplies the tree, the main panel, the content model and the info pane; every action and
         * listener here reaches the rest of the program through it.
         */
        private ExplorerStyleContentViewer myViewer;
        /**
         * One popup is reused for every menu. Each build starts with removeAll, so items from an
         * earlier menu never linger in the next one.
         */
        private  JPopupMenu myPopup;
        /**
         * The popup is always placed relative to this panel, which is the viewer's main panel; see
         * showPopupMenu for the offsets.
         */
        private  JComponent myPopupOwner;
        private KeyListener theKeyListener;
        /**
         * Full name of the entity chosen at Enter. Delete, Rename, Print, Open, Slideshow and Add
         * to Quick Picks work on this path, and Move and Rename hand it to replaceQuickPick as the
         * old path.
         */
        private String myCurrentPath;
        /**
         * Selection path at Enter. Actions reselect it after quick-pick changes, and use its
         * parent to refresh, reselect and expand after Move, Delete and Rename.
         */
        private TreePath myTreePath;
        /**
         * Tree node captured at Enter. Its kind chooses the entity menu, and its file, short name
         * and full name feed the actions.
         */
        private IEntity mySelectedEntity;

        /**
         * Each label is also its item's action command, which is the text every Action compares,
         * so a label and the check that handles it change together through these constants.
         */
        private static final String MENU_CANCEL = "Cancel";
        private static final String MENU_ROOT = "Select Root";
        
        /**
         * These four public labels are also compared with GUI entity short names in
         * populateGuiMenu, and Quick Picks is the name looked up to find the node that
         * reportQuickPicksChange refreshes, so they must match the names those entities carry.
         */
        public static final String MENU_ABOUT = "About Armchair";
        public static final String MENU_QUICKPICKS = "Quick Picks";
        public static final String MENU_SETTINGS = "Settings";
        public static final String MENU_EXIT = "Exit";

        private static final String MENU_LARGER_FONT = "Font Larger";
        private static final String MENU_SMALLER_FONT = "Font Smaller";
        
        private static final String MENU_DIVIDER_LEFT = "Divider to Left";
        private static final String MENU_DIVIDER_RIGHT = "Divider to Right";
        private static final String MENU_LARGER_WINDOW = "Window Larger";
        private static final String MENU_SMALLER_WINDOW = "Window Smaller";
        private static final String MENU_REMOVE_QUICKPICK = "Remove Quick Pick";
        private static final String MENU_LOGGING_ON = "Start Logging";
        private static final String MENU_LOGGING_OFF = "Stop Logging";
        private static final String MENU_SCRIPT_ON = "Enable Window Control";
        private static final String MENU_SCRIPT_OFF = "Disable Window Control";
        
        /**
         * Offered in a second menu once Slideshow Settings is chosen; their handlers change
         * Settings but do not call popupMenuCompleted.
         */
        private static final String MENU_SLIDE_SETTINGS = "Slideshow Settings";
        private static final String MENU_SLIDE_NONE = "No Captions";
        private static final String MENU_SLIDE_ABOVE = "Captions Above";
        private static final String MENU_SLIDE_BELOW = "Captions Below";
        private static final String MENU_SLIDE_LEFT = "Captions Left";
        private static final String MENU_SLIDE_RIGHT = "Captions Right";
        private static final String MENU_SLIDE_LONGER = "Longer View Time";
        private static final String MENU_SLIDE_SHORTER = "Shorter View Time";
        private static final String MENU_SLIDE_BIGGER = "More Caption Space";
        private static final String MENU_SLIDE_SMALLER = "Less Caption Space";
        private static final String MENU_SLIDE_METADATA = "Choose Metadata";

        /**
         * Entity items: Open, Close and Print go to fileMenuAction, while Move, Rename, Delete,
         * Add to Quick Picks, Refresh and View Slideshow go to dirMenuAction.
         */
        private static final String MENU_OPEN = "Open";
        private static final String MENU_CLOSE = "Close";
        private static final String MENU_MOVE = "Move";
        private static final String MENU_RENAME = "Rename";
        private static final String MENU_DELETE = "Delete";
        private static final String MENU_ADD_QP = "Add to Quick Picks";
        private static final String MENU_REFRESH = "Refresh";
        private static final String MENU_SLIDESHOW = "View Slideshow";
        private static final String MENU_PRINT = "Print";
        
        /**
         * Context items, added by populateContextMenu from the current scroll mode and handled by
         * contextMenuAction according to that same mode.
         */
        private static final String MENU_MAGNIFY = "Magnify";
        private static final String MENU_SHRINK = "Shrink";
        private static final String MENU_BACK = "Back";
        private static final String MENU_FORWARD = "Forward";
        private static final String MENU_RELOAD = "Reload";
        private static final String MENU_URL = "Enter URL";
        private static final String MENU_POSITION = "Position Pointer";
        private static final String MENU_LCLICK = "Left Click";
        private static final String MENU_RE_LCLICK = "Left Click Again";
        private static final String MENU_TEXT = "Enter Text";
        private static final String MENU_ADD_WEB = "Add to Favorites";
        private static final String MENU_UNDO = "Undo";
        
        /**
         * Decides which viewer the keys drive and which context items Enter offers. CURSOR and
         * HTMLCURSOR are pointer modes entered from MP or VLC and from HTML, and they return to
         * the saved mode.
         */
        private enum ScrollMethod {NORMAL, HTML, PAGED, PDF, MP, VLC, CURSOR, HTMLCURSOR}
        private ScrollMethod currentScrollMethod = ScrollMethod.NORMAL;
        /**
         * Mode to return to when a pointer mode ends by click, text entry or cancel; Undo stays in
         * the pointer mode, so this value is kept until then.
         */
        private ScrollMethod previousScrollMethod = ScrollMethod.NORMAL;
        /**
         * Set by a successful Open and cleared by any selection change, including Close. While it
         * is set, every key reaching the tree is consumed.
         */
        private boolean scrollingInProgress = false; // arrows scroll instead
        
        /**
         * Last viewer of each kind that Open created. The key listener and the selection listener
         * call the one matching currentScrollMethod, so a mode is set only together with its
         * viewer field.
         */
        private HtmlViewer htmlViewer = null;
        private PagedFileViewer pagedFileViewer = null;
        private PdfViewer pdfViewer = null;
        private DocViewer docViewer = null;
        private XlsViewer xlsViewer = null;
        private MPMediaViewer mpViewer = null;
        private VLCMediaViewer vlcViewer = null;
        /**
         * Pointer for MP and VLC views, created when Position Pointer is chosen and driven by keys
         * while the mode is CURSOR.
         */
        private CursorControl myCursor = null;

        /**
         * Constructor
         * @param viewer
        */
        public MenuManager(ExplorerStyleContentViewer viewer)
        {
        	myViewer = viewer;
        	
        	// Highlighted items swap the two colours that addPopupMenuItem gives each item, so the
        	// selection shows inverted. The defaults are put before any JMenuItem exists, because
        	// a component reads them when its UI is installed.
        	UIManager.put("MenuItem.selectionBackground", Settings.getMenuTextColor());
        	UIManager.put("MenuItem.selectionForeground", Settings.getMenuBackgroundColor());
           	myPopup = new JPopupMenu();
        	myPopupOwner = myViewer.getMainPanel();
           	// The listener is attached to the tree, so menus, scrolling and pointer moves only
           	// respond while the tree has keyboard focus.
           	theKeyListener = new MyKeyListener();
           	myViewer.getTree().addKeyListener(theKeyListener);
           	// Any selection change ends the open view and resets the mode; see
           	// MyTreeSelectionListener.
           	myViewer.getTree().addTreeSelectionListener(new MyTreeSelectionListener());
        }

    	private void removeAllPopupItems()
    	{
    		myPopup.removeAll();
    	}
       	private void addPopupMenuItem(String menuString, Action menuListener)
    	{
            // The item text doubles as its action command. Font and colours are read from Settings
            // each time an item is made, so a font change shows in the next menu built.
            JMenuItem menuItem = new JMenuItem(menuString);
            menuItem.addActionListener(menuListener);
            menuItem.setFont(Settings.getFont());
            menuItem.setBackground(Settings.getMenuBackgroundColor());
            menuItem.setForeground(Settings.getMenuTextColor());
            myPopup.add(menuItem);
    	}
       	private void addPopupSeparator()
    	{
    		myPopup.addSeparator();
    	}
       	private void showPopupMenu()
    	{
    		// Opens the popup a third of the way across and a sixth of the way down the panel; for
    		// a 900 by 600 panel it appears at (300, 100) in panel coordinates.
    		myPopup.show(myPopupOwner,	
                    myPopupOwner.getWidth()/3,
                    myPopupOwner.getHeight() / 6);
    	}
       	
       	private void popupMenuCompleted()
       	{
       		// Most finished actions end here, so the viewer redraws after the tree, the settings
       		// or the panes have changed.
       		myViewer.refreshNow();
       	}
       	/**
       	 * Reads the parent node that the tree shows again, as Refresh does: the model changed the
       	 * folder found through the file system root, which under Desktop is another node. The tree
       	 * root's own children are fixed and are never read again.
       	 */
       	private void refreshShownParent()
       	{
       		// Only Move, Rename and Delete call this, and the dir menu withholds them from the
       		// tree root. The captured path therefore has a parent to read.
       		IEntity shownParent = (IEntity)myTreePath.getParentPath().getLastPathComponent();
       		if (!shownParent.isTreeRoot())
       		{
       			myViewer.refreshDirectory(shownParent);
       		}
       	}
       	/**
       	 * Makes the tree read the Quick Picks node again after the picks changed.
       	 */
       	private void reportQuickPicksChange()
       	{
       		// Finds the Quick Picks entity by its label, builds its tree path and reports a
       		// structure change there, so the tree rereads that node's children after a pick is
       		// added, replaced or removed.
       		myViewer.reportStructureChange(myViewer.getPathToTheEntity(myViewer.getContentModel().getEntity(MENU_QUICKPICKS)));
       	}
       	private void populateSpecificMenu()
       	{
             // The kind tests run in this order, so an entity reporting several kinds gets the
             // first matching menu. One matching none gets only the context and generic items, and
             // links get the folder items.
             if (mySelectedEntity.isGuiEntity())
             {
            	 populateGuiMenu();
             }
             else if (mySelectedEntity.isFileEntity())
             {
            	 populateFileMenu();
             }
             else if (mySelectedEntity.isDirEntity() || mySelectedEntity.isLnkEntity())
             {
            	 populateDirMenu();
             }
             else if (mySelectedEntity.isDiskEntity())
             {
            	 populateDiskMenu();
             }
       	}
       	private void populateContextMenu()
       	{
       	    // Items follow the scroll mode, not the selection. When Enter builds the entity menu,
       	    // scrolling is off and the mode is NORMAL, so nothing is added there.
       	    switch (currentScrollMethod)
       	    {
       	    case HTML:
                addPopupSeparator();
                addPopupMenuItem(MENU_POSITION, contextMenuAction);
                addPopupMenuItem(MENU_RE_LCLICK, contextMenuAction);
                addPopupMenuItem(MENU_MAGNIFY, contextMenuAction);
                addPopupMenuItem(MENU_SHRINK, contextMenuAction);
                addPopupMenuItem(MENU_ADD_WEB, contextMenuAction);
                addPopupMenuItem(MENU_RELOAD, contextMenuAction);
                addPopupSeparator();
                addPopupMenuItem(MENU_BACK, contextMenuAction);
                addPopupMenuItem(MENU_FORWARD, contextMenuAction);
                addPopupMenuItem(MENU_URL, contextMenuAction);
                addPopupSeparator();
                // This Cancel goes to genericMenuAction, which only refreshes. The pointer modes
                // bind Cancel to contextMenuAction instead, so that choosing it can end the
                // pointer mode.
                addPopupMenuItem(MENU_CANCEL, genericMenuAction);
                break;
       	    // PDF views offer only zoom items, and media views only the pointer. Those menus have
       	    // no Cancel, so Close or another item is needed to dismiss them by choice.
       	    case PDF:
                addPopupSeparator();
                addPopupMenuItem(MENU_MAGNIFY, contextMenuAction);
                addPopupMenuItem(MENU_SHRINK, contextMenuAction);
       	    	break; 
       	    case MP:
       	    case VLC:
                addPopupSeparator();
                addPopupMenuItem(MENU_POSITION, contextMenuAction);
                break;
       	    case CURSOR:
       	    case HTMLCURSOR:
                // Clears whatever the caller added first, including the Close item, so a pointer
                // mode's menu holds only pointer items and its own Cancel.
                removeAllPopupItems();
                addPopupMenuItem(MENU_LCLICK, contextMenuAction);
                addPopupMenuItem(MenuManager.MENU_TEXT, contextMenuAction);
                addPopupMenuItem(MENU_UNDO, contextMenuAction);
                addPopupSeparator();
                addPopupMenuItem(MENU_CANCEL, contextMenuAction);
       	    // The cursor case falls through into this empty default on purpose; NORMAL and PAGED
       	    // add no items.
       	    default:
       	    }
       	}
       	/**
       	 * Ends the entity menu, the slide-settings menu, the quick-pick removal list and the
       	 * move-target list, giving each a way back to the root or out.
       	 */
       	private void populateGenericMenu()
       	{
           addPopupSeparator();
           addPopupMenuItem(MENU_ROOT, genericMenuAction);
           addPopupMenuItem(MENU_CANCEL, genericMenuAction);
       	}
       	private void populateGuiMenu()
       	{
           // GUI entities are told apart by short name against the public labels; a name matching
           // none of them gets no entity items.
           String guiName = mySelectedEntity.getShortName();
           if (guiName.equals(MenuManager.MENU_ABOUT))
           {
           	addPopupMenuItem(MenuManager.MENU_OPEN, fileMenuAction);
           } 
           else if (guiName.equals(MenuManager.MENU_QUICKPICKS))
           {
           	// With no picks, the Quick Picks node gets neither Open nor Remove, leaving only
           	// Select Root and Cancel.
           	if (!Settings.getQuickPicks().isEmpty())
           	{
               addPopupMenuItem(MenuManager.MENU_OPEN, fileMenuAction);
               addPopupMenuItem(MenuManager.MENU_REMOVE_QUICKPICK, guiMenuAction);
           	}
           } 
           else if (guiName.equals(MenuManager.MENU_SETTINGS))
           {
               addPopupMenuItem(MenuManager.MENU_LARGER_FONT, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_SMALLER_FONT, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_DIVIDER_LEFT, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_DIVIDER_RIGHT, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_LARGER_WINDOW, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_SMALLER_WINDOW, guiMenuAction);
               addPopupMenuItem(MenuManager.MENU_SLIDE_SETTINGS, guiMenuAction);
               // Each toggle offers the opposite of the current state, so only one of the two
               // labels appears, read fresh from Settings and Main at every build.
               if (Settings.getHotkeyUsage())
               {
                   addPopupMenuItem(MenuManager.MENU_SCRIPT_OFF, guiMenuAction);
               }
               else
               {
                   addPopupMenuItem(MenuManager.MENU_SCRIPT_ON, guiMenuAction);
               }
               if (Main.getLogging())
               {
                   addPopupMenuItem(MenuManager.MENU_LOGGING_OFF, guiMenuAction);
               }
               else
               {
                   addPopupMenuItem(MenuManager.MENU_LOGGING_ON, guiMenuAction);
               }
           } 
           else if (guiName.equals(MenuManager.MENU_EXIT))
           {
           	// Exit is the only item for the Exit entity; choosing it calls shutDown without a
           	// refresh.
           	addPopupMenuItem(MenuManager.MENU_EXIT, guiMenuAction);
           } 
       	}
       	private void populateFileMenu()
       	{
            // Open and Print go to fileMenuAction, while Move, Rename, Delete and Add share
            // dirMenuAction with folders; the Action bound to an item, not the entity kind,
            // decides which handler runs.
            addPopupMenuItem(MenuManager.MENU_OPEN, fileMenuAction);
        	addPopupMenuItem(MenuManager.MENU_MOVE, dirMenuAction);
            addPopupMenuItem(MenuManager.MENU_RENAME, dirMenuAction);
            addPopupMenuItem(MenuManager.MENU_DELETE, dirMenuAction);
            addPopupMenuItem(MenuManager.MENU_PRINT, fileMenuAction);
            addPopupMenuItem(MenuManager.MENU_ADD_QP, dirMenuAction);
       	}
       	private void populateDirMenu()
       	{
       		// The tree root offers only Open, which openFileMenuAction shows through
       		// GuiFullViewer, so Move, Rename and Delete never act on the root.
       		if (mySelectedEntity.isTreeRoot())
       		{
                   addPopupMenuItem(MenuManager.MENU_OPEN, fileMenuAction);
            }
            else
            {
            	addPopupMenuItem(MenuManager.MENU_MOVE, dirMenuAction);
                addPopupMenuItem(MenuManager.MENU_RENAME, dirMenuAction);
                addPopupMenuItem(MenuManager.MENU_DELETE, dirMenuAction);
                addPopupMenuItem(MenuManager.MENU_ADD_QP, dirMenuAction);
                addPopupMenuItem(MenuManager.MENU_REFRESH, dirMenuAction);
                addPopupMenuItem(MenuManager.MENU_SLIDESHOW, dirMenuAction);
            }
       	}
       	private void populateDiskMenu()
       	{
            // Disks get no Move, Rename or Delete here; Add, Refresh and Slideshow go to
            // dirMenuAction as for folders.
            addPopupMenuItem(MenuManager.MENU_ADD_QP, dirMenuAction);
            addPopupMenuItem(MenuManager.MENU_REFRESH, dirMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDESHOW, dirMenuAction);
       	}
       	/**
       	 * Replaces the Settings menu with caption and timing items. guiMenuAction shows it again
       	 * at once on the same popup.
       	 */
       	private void populateSlideSettingsMenu()
       	{
            addPopupMenuItem(MenuManager.MENU_SLIDE_NONE, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_ABOVE, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_BELOW, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_LEFT, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_RIGHT, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_LONGER, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_SHORTER, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_BIGGER, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_SMALLER, guiMenuAction);
            addPopupMenuItem(MenuManager.MENU_SLIDE_METADATA, guiMenuAction);
            populateGenericMenu();
       	}

       	/////////////////////////////Actions start here/////////////////////////
    	Action genericMenuAction = new AbstractAction()
    	{
            // Handles Select Root, and Cancel outside the pointer modes; Cancel does nothing but
            // refresh.
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();

            	if(menuSelected.equals(MenuManager.MENU_CANCEL))
            	{
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_ROOT))
            	{
            		// Asks the viewer to select the model's root entity, moving the tree back to
            		// its top node before the refresh.
            		myViewer.selectCurrentEntityInTheTree(myViewer.getContentModel().getRoot());
            		popupMenuCompleted();
            	}
            }
    	};
    	Action guiMenuAction = new AbstractAction()
    	{
            // Settings change in fixed steps: font plus or minus 2, so 14 becomes 16; divider 10,
            // window size 20, slide view time 1 and caption space 10. Any limit on these values is
            // left to the Settings setters.
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();

            	if(menuSelected.equals(MenuManager.MENU_LARGER_FONT))
            	{
            		Settings.setFontSize(Settings.getFontSize() + 2);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SMALLER_FONT))
            	{
            		Settings.setFontSize(Settings.getFontSize() - 2);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_DIVIDER_LEFT))
            	{
            		Settings.setDivider(Settings.getDivider() - 10);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_DIVIDER_RIGHT))
            	{
            		Settings.setDivider(Settings.getDivider() + 10);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_LARGER_WINDOW))
            	{
            		Settings.setWindowSize(Settings.getWindowSize() + 20);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SMALLER_WINDOW))
            	{
            		Settings.setWindowSize(Settings.getWindowSize() - 20);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_LOGGING_ON))
            	{
            		Main.enableLogging();
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_LOGGING_OFF))
            	{
            		Main.disableLogging();
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SCRIPT_ON))
            	{
                    Settings.setHotkeyUsage(true);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SCRIPT_OFF))
            	{
                    Settings.setHotkeyUsage(false);
            		popupMenuCompleted();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_SETTINGS))
            	{
            		// Rebuilds the same popup with the slide items and shows it again. There is no
            		// refresh, as the menu is still in use.
            		MenuManager.this.removeAllPopupItems();
                    populateSlideSettingsMenu();
                    showPopupMenu();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_EXIT))
            	{
                    Main.getInstance().shutDown();
            	}
            	else if (menuSelected.equals(MenuManager.MENU_REMOVE_QUICKPICK))
            	{
            		// Lists every quick pick by its last path part. With separator \, a pick
            		// C:\Photos\Trip shows as Trip, while one ending in the separator, such as
            		// D:\, shows whole. removeQuickPickMenuAction repeats this shortening to map a
            		// label back.
            		MenuManager.this.removeAllPopupItems();
                    Set<String> fave = Settings.getQuickPicks();
                    Iterator<String> it = fave.iterator();
                    while (it.hasNext()) 
                    {
                        String theItem = it.next();
                    	// A pick with no separator at all gives ind of -1 and also keeps its full
                    	// text.
                    	int ind = theItem.lastIndexOf(File.separator);
                    	if (!theItem.endsWith(File.separator) && ind >=0)
                    	{
                            theItem = theItem.substring(ind + 1);
                    	}
                        addPopupMenuItem(theItem, removeQuickPickMenuAction);
                    }
                    populateGenericMenu();
                    showPopupMenu();
            	}

            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_NONE))
            	{
            		// The caption and timing items below only write Settings; the popup closes
            		// without popupMenuCompleted.
            		Settings.setSlideshowCaptionLocation("none");
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_ABOVE))
            	{
            		Settings.setSlideshowCaptionLocation("above");
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_BELOW))
            	{
            		Settings.setSlideshowCaptionLocation("below");
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_LEFT))
            	{
            		Settings.setSlideshowCaptionLocation("left");
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_RIGHT))
            	{
            		Settings.setSlideshowCaptionLocation("right");
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_LONGER))
            	{
            		int time = Settings.getSlideViewTime() + 1;
                    Settings.setSlideViewTime(time);
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_SHORTER))
            	{
            		int time = Settings.getSlideViewTime() - 1;
                    Settings.setSlideViewTime(time);
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_BIGGER))
            	{
            		Settings.setSlideshowCaptionSize(Settings.getSlideshowCaptionSize() + 10);
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_SMALLER))
            	{
            		Settings.setSlideshowCaptionSize(Settings.getSlideshowCaptionSize() - 10);
            	}
            	else if (menuSelected.equals(MenuManager.MENU_SLIDE_METADATA))
            	{
            	        VKeyboard keyboard;
            				try {
            					// The keyboard is opened with the current tag. Only a completed
            					// entry is stored, so cancelling keeps the old tag. A failure is
            					// logged at SEVERE rather than shown to the user.
            					keyboard = Tools.getTools().getKeyboard(Settings.getSlideshowTag());
                                if (keyboard.entryCompleted())
                                {
                                    String newLocation = keyboard.getTextField();
                                    Settings.setSlideshowTag(newLocation);
                                }
            				} catch (Exception es) {
            					Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
            					myLogger.log(Level.SEVERE, "Keyboard Exception! " + es.getMessage(), es);
            				}
            	}
            	
            }
    	};
    	Action removeQuickPickMenuAction = new AbstractAction()
    	{
            // Maps the chosen label back to a pick by shortening each pick the same way and
            // comparing. The first match in the set's iteration order is deleted, so of C:\A\Music
            // and D:\B\Music, both shown as Music, only the first one met goes.
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();
                Set<String> fave = Settings.getQuickPicks();
               
                Iterator<String> it = fave.iterator();
                while (it.hasNext()) 
                {
                	String theQuickPickItem = it.next();
                    String theMenuItem = theQuickPickItem;
                	int ind = theQuickPickItem.lastIndexOf(File.separator);
                	if (!theQuickPickItem.endsWith(File.separator) && ind >=0)
                	{
                        theMenuItem = theQuickPickItem.substring(ind + 1);
                	}
                    if (menuSelected.equals(theMenuItem))
                    {
                    	Settings.deleteQuickPick(theQuickPickItem);
                		reportQuickPicksChange();
                		// Reselects the path captured at Enter, then refreshes. Returning at once
                		// removes one pick per choice and stops iterating after the picks changed.
                		myViewer.getTree().setSelectionPath(myTreePath);
                		popupMenuCompleted();
                    	return;
                    }
                }
            }
    	};
    	Action moveMenuAction = new AbstractAction()
    	{
            // Runs when a target from the Move list is chosen. It finds the pick whose shortened
            // label matches, then moves the captured entity into that folder under its own short
            // name.
            public void actionPerformed(ActionEvent e)
            {
            	try
            	{
                    String menuSelected = e.getActionCommand();
                   
                    Set<String> fave = Settings.getQuickPicks();
                   
                    Iterator<String> it = fave.iterator();
                    while (it.hasNext()) 
                    {
                        String theLongTarget = it.next();
                        String theShortTarget = theLongTarget;
                    	int ind = theLongTarget.lastIndexOf(File.separator);
                    	if (!theLongTarget.endsWith(File.separator) && ind >=0)
                    	{
                    		theShortTarget = theLongTarget.substring(ind + 1);
                    	}
                        if (menuSelected.equals(theShortTarget))
                        {
                        	// The entity to move is looked up in the model by its disk path,
                        	// parent plus separator plus short name. File.getParent has a trailing
                        	// separator only at a root such as C:\, hence the check.
                        	String fileParent = mySelectedEntity.getFile().getParent();
                        	if (!fileParent.endsWith(File.separator))
                        	{
                        		fileParent = fileParent + File.separator;
                        	}
                        	IEntity realSelectedEntity = myViewer.getContentModel().getEntity(fileParent + mySelectedEntity.getShortName());
                        	// Builds the destination: pick D:\Archive and selected a.txt give
                        	// D:\Archive\a.txt, and a pick of D:\ gives D:\a.txt.
                        	if (!theLongTarget.endsWith(File.separator))
                        	{
                        		theLongTarget = theLongTarget + File.separator;
                        	}
            				theLongTarget = theLongTarget + mySelectedEntity.getShortName();
                        	// A false result becomes an exception, so the shared catch shows the
                        	// failure text; its message is a single space, which is appended to
                        	// that text.
                        	if(!myViewer.getContentModel().renMove(realSelectedEntity, theLongTarget, processInfoListener))
                        	{
                        		throw new Exception(" ");
                        	}
        		            // Points any quick pick that named the old path at the new location,
        		            // then has the tree reread the Quick Picks node.
        		            Settings.replaceQuickPick(myCurrentPath, theLongTarget);
        			        reportQuickPicksChange();
        	                // The moved node no longer exists under the old parent, so the parent
        	                // is read again, selected, expanded and scrolled into view.
        	                refreshShownParent();
        	                TreePath tp = myTreePath.getParentPath();
        	                myViewer.getTree().setSelectionPath(tp);
        	            	myViewer.getTree().expandPath(tp);
        	                myViewer.getTree().scrollPathToVisible(tp);
                            return;
                        }
                    }
            	} catch (Exception ex) {
            		// Catches both the false-result exception and any other failure. A message,
            		// when present, is appended directly after the fixed text.
            		String theMessage = "Move failed. Possible causes: file exists, file in use.";
            		if (ex.getMessage()!= null)
            		{
            			theMessage = theMessage + ex.getMessage();
            		}
    				Tools.getTools().timedAlertMessage(theMessage);
            	}
            }
       	};
    	Action dirMenuAction = new AbstractAction()
    	{
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();

                // Adds the captured path as a pick and reselects the captured node. The return
                // skips the shared refresh at the end, as one has just run.
                if(menuSelected.equals(MenuManager.MENU_ADD_QP))
                {
                    Settings.addQuickPick(myCurrentPath);
    	            reportQuickPicksChange();
	                myViewer.getTree().setSelectionPath(myTreePath);
                	popupMenuCompleted();
                	return;
                }
                else if (menuSelected.equals(MenuManager.MENU_REFRESH))
                {
                    // Rereads the captured folder or disk node itself, not its parent, so new or
                    // removed children show under it.
                    myViewer.refreshDirectory(mySelectedEntity);
                	popupMenuCompleted();
                	return;
                }
                else if (menuSelected.equals(MenuManager.MENU_DELETE))
                {
    				try
    				{
                        // The keyboard serves as a confirmation. Completing the entry deletes, and
                        // cancelling leaves the entity alone with no message.
                        VKeyboard keyboard = Tools.getTools().getKeyboard("Delete '" + mySelectedEntity.getShortName() + "'? Type Enter or Cancel");
                        if (keyboard.entryCompleted())
                        {
                        	IEntity realSelectedEntity = myViewer.getContentModel().getEntity(myCurrentPath);
                            myViewer.getContentModel().delete(realSelectedEntity, processInfoListener);
                	        // Success is judged by the path being gone from disk afterwards, not
                	        // by a return value; if the path still exists, the catch shows the
                	        // failure text.
                	        if(new File(myCurrentPath).exists())
                	        {
                	        	throw new Exception(" ");
                	        }
            	            // The deleted path is handed to replaceQuickPick, the Quick Picks node
            	            // is reread, and the parent is reread, selected, expanded and scrolled
            	            // into view.
            	            Settings.replaceQuickPick(myCurrentPath, "");
            		        reportQuickPicksChange();
                            refreshShownParent();
                            TreePath tp = myTreePath.getParentPath();
                            myViewer.getTree().setSelectionPath(tp);
                        	myViewer.getTree().expandPath(tp);
                            myViewer.getTree().scrollPathToVisible(tp);
                        }
                	} catch (Exception ex) {
                		String theMessage = "Delete failed. Possible cause: file in use.";
                		if (ex.getMessage()!= null)
                		{
                			theMessage = theMessage + ex.getMessage();
                		}
        				Tools.getTools().timedAlertMessage(theMessage);
                	}
                }
                else if (menuSelected.equals(MenuManager.MENU_MOVE))
                {
                	// Replaces the menu with the quick picks that exist on disk and are folders or
                	// disks in the model, shortened as in the removal list; files and missing
                	// paths are skipped. The refresh at the end of this action still runs after
                	// the list is shown.
                	removeAllPopupItems();
                    Set<String> fave = Settings.getQuickPicks();                   
                    Iterator<String> it = fave.iterator();
                    while (it.hasNext()) 
                    {
                        String theLongItem = it.next();
                        String theShortItem = theLongItem;
                    	int ind = theLongItem.lastIndexOf(File.separator);
                    	if (!theLongItem.endsWith(File.separator) && ind >=0)
                    	{
                    		theShortItem = theLongItem.substring(ind + 1);
                    	}
                    	// Existence on disk is checked before asking the model for the entity, so
                    	// getEntity is only called for paths that are present.
                    	if (new File(theLongItem).exists())
                    	{
                    	    IEntity ent = myViewer.getContentModel().getEntity(theLongItem);
                    	    if (ent.isDirEntity() || ent.isDiskEntity())
                    	    {
                                addPopupMenuItem(theShortItem, moveMenuAction);
                    	    }
                    	}
                    }
                    populateGenericMenu();
                    showPopupMenu();
                }
                else if (menuSelected.equals(MenuManager.MENU_RENAME))
                {
                    try
                    {
                        // The keyboard starts from the current short name, and the finished text
                        // becomes the new short name in the same folder: C:\Docs\a.txt renamed to
                        // b.txt goes to C:\Docs\b.txt.
                        VKeyboard keyboard = Tools.getTools().getKeyboard(mySelectedEntity.getShortName());
                        if (keyboard.entryCompleted())
                        {
                            String fileParent = mySelectedEntity.getFile().getParent();
                            if (!fileParent.endsWith(File.separator))
                            {
                                fileParent = fileParent + File.separator;
                            }
                            String newShortName = keyboard.getTextField();
                            String newName = fileParent + newShortName;
                            IEntity realSelectedEntity = myViewer.getContentModel().getEntity(myCurrentPath);
                            // A false result from renMove becomes an exception, so the shared
                            // catch shows the rename failure text.
                            if(!myViewer.getContentModel().renMove(realSelectedEntity, newName, processInfoListener))
                            {
                            	throw new Exception(" ");
                            }
            	            Settings.replaceQuickPick(myCurrentPath, newName);
    	                    // Update position in QuickPicks list
            		        reportQuickPicksChange();
            		        // The parent node that the tree shows is read again, and the new name
            		        // is selected among its children, under Desktop as under the disk.
            		        TreePath tp = myTreePath.getParentPath();
            		        refreshShownParent();
                            // After the reread, the parent's children are scanned for the new
                            // short name, and the matching node is selected and scrolled to. With
                            // no match, nothing is selected here.
                            for (IEntity child : myViewer.getContentModel().getChildren((IDirEntity)tp.getLastPathComponent()))
                            {
                                if (child.getShortName().equals(newShortName))
                                {
                                    TreePath tp2 = tp.pathByAddingChild(child);
                                    myViewer.getTree().setSelectionPath(tp2);
                                    myViewer.getTree().scrollPathToVisible(tp2);
                                }
                            }
                        }
                	} catch (Exception ex) {
                		String theMessage = "Rename failed. Possible causes: file exists, illegal name, file in use.";
                		if (ex.getMessage()!= null)
                		{
                			theMessage = theMessage + ex.getMessage();
                		}
        				Tools.getTools().timedAlertMessage(theMessage);
                	}
                }
                else if (menuSelected.equals(MenuManager.MENU_SLIDESHOW))
                {
                    // Reads the model entity for the captured path. When its full name equals the
                    // literal below, ignoring case, the tree node captured at Enter is used
                    // instead.
                    IEntity realSelectedEntity = myViewer.getContentModel().getEntity(myCurrentPath); 
                    if (realSelectedEntity.getFullName().equalsIgnoreCase("Armchair"))
                    {
                    	realSelectedEntity = mySelectedEntity;
                    }
                    // Explores the folder first when needed, so one never opened in the tree still
                    // yields its images.
                    if (!((IDirEntity)realSelectedEntity).isExplored())
                	{
                        myViewer.getContentModel().exploreDir(((IDirEntity)realSelectedEntity));
                	}
                    // Collects the full names of direct child files ending in .jpg, .jpeg, .png or
                    // .gif, ignoring case. Subfolders are not searched, and an empty list opens no
                    // slideshow.
                    ArrayList filesList = new ArrayList();
                	for (IEntity ie: ((IDirEntity)realSelectedEntity).getChildren())
                	{
                		if (ie.isFileEntity())
                		{
                            if (ie.getFullName().toLowerCase().endsWith(".jpg") || ie.getFullName().toLowerCase().endsWith(".jpeg") ||
                     		   ie.getFullName().toLowerCase().endsWith(".png") || ie.getFullName().toLowerCase().endsWith(".gif"))
                			{
                                filesList.add(ie.getFullName());
                			}
                		}
                	}
                    if (filesList.size() > 0)
                    {
                        new SlideShow(filesList);
                    }
                }
                // Every branch that has not returned ends here, including Move after its target
                // list is shown and a failed or cancelled Delete or Rename.
                popupMenuCompleted();
            }
    	};
    	
    	Action contextMenuAction = new AbstractAction()
    	{
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();
                
                // Dispatches on the mode that built the menu. Each handled item breaks out, and
                // every path ends in popupMenuCompleted.
                switch (currentScrollMethod)
                {
                case HTML:
                	if (menuSelected.equals(MENU_MAGNIFY))
                	{
                		htmlViewer.pageMagnify();
                		break;
                	}
                	if (menuSelected.equals(MENU_SHRINK))
                	{
                		htmlViewer.pageShrink();
                		break;
                	}
                    if (menuSelected.equals(MENU_POSITION))
                    {
                    	htmlViewer.newCursor();
                    	// Starts the HTML viewer's own pointer and remembers HTML, so that Left
                    	// Click, Enter Text or Cancel in HTMLCURSOR return to it.
                    	previousScrollMethod = currentScrollMethod;
                    	currentScrollMethod = ScrollMethod.HTMLCURSOR;
                		break;
                    }
                    if (menuSelected.equals(MENU_RE_LCLICK))
                    {
                    	htmlViewer.leftClick();
                		break;
                    }
                	if (menuSelected.equals(MENU_BACK))
                	{
                		htmlViewer.navigateBack();
                		break;
                	}
                	if (menuSelected.equals(MENU_FORWARD))
                	{
                		htmlViewer.navigateForward();
                		break;
                	}
                	if (menuSelected.equals(MENU_RELOAD))
                	{
                		htmlViewer.pageReload();
                		break;
                	}
                	if (menuSelected.equals(MENU_URL))
                	{
                        VKeyboard keyboard;
    					try {
    						keyboard = Tools.getTools().getKeyboard("www.");
                            if (keyboard.entryCompleted())
                            {
                                String newURL = keyboard.getTextField();
                                htmlViewer.navigateToLocation(newURL);
                            }
    					} catch (Exception k) {
    						Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
    						myLogger.log(Level.SEVERE, "Keyboard Exception! " + k.getMessage(), k);
    					}
                		break;
                	}
                	if (menuSelected.equals(MenuManager.MENU_ADD_WEB))
                	{
    					try {
    						// After the shortcut is written, the Favorites folder under the user's
    						// home is explored again so the new entry shows up in the tree. The home
    						// folder goes first, as createUrlLnk may just have made Favorites there.
    						UrlLnkParser.createUrlLnk(htmlViewer.getCurrentTitle(), htmlViewer.getCurrentURL());
    						// Both exploreDir calls run only if createUrlLnk did not throw; any
    						// failure, including a missing title or URL, becomes a timed alert.
    						myViewer.getContentModel().exploreDir(System.getProperty("user.home"));
    						myViewer.getContentModel().exploreDir(System.getProperty("user.home") + File.separator + "Favorites");
    					} catch (Exception u) {
    	            		String theMessage = "Favorite creation error. ";
    	            		if (u.getMessage()!= null)
    	            		{
    	            			theMessage = theMessage + u.getMessage();
    	            		}
    	    				Tools.getTools().timedAlertMessage(theMessage);
    					}
                	}
                	break;
                case PDF:
                	if (menuSelected.equals(MENU_MAGNIFY))
                	{
                		// Each zoom call is left to the PDF viewer; Shrink falls to the shared
                		// break.
                		pdfViewer.magnify();
                		break;
                	}
                	if (menuSelected.equals(MENU_SHRINK))
                	{
                		pdfViewer.shrink();
                	}
                	break;
                case MP:
                case VLC:
                    // Position Pointer saves MP or VLC as the mode to return to; the arrow keys
                    // then drive myCursor instead of the media viewer.
                    if (menuSelected.equals(MENU_POSITION))
                    {
                    	// The key-driven pointer goes over the main panel, as the HTML viewer's
                    	// goes over the page.
                    	myCursor = new CursorControl(myViewer.getMainPanel());
                    	previousScrollMethod = currentScrollMethod;
                    	currentScrollMethod = ScrollMethod.CURSOR;
                    }
                    break;
                case CURSOR:
                	if (menuSelected.equals(MENU_LCLICK))
                	{
                		myCursor.leftClick();
                        // Hides the popup and hands focus back before returning to MP or VLC, so
                        // later keys reach the listener on the tree again.
                        reclaimFocus();
                    	currentScrollMethod = previousScrollMethod;
                		break;
                	}
                	if (menuSelected.equals(MENU_UNDO))
                	{
                		// Undo keeps the pointer mode, so the pointer can be moved again before
                		// clicking.
                		myCursor.undo();
                		break;
                	}
                	if (menuSelected.equals(MENU_CANCEL))
                	{
                		// Cancel ends the pointer and returns to the saved mode without clicking.
                		myCursor.cancel();
                		currentScrollMethod = previousScrollMethod;
                	}
                    break;
                case HTMLCURSOR:
                	if (menuSelected.equals(MENU_LCLICK))
                	{
                		// Clicking or entering text ends HTMLCURSOR and returns to HTML; Undo
                		// stays, and Cancel falls through the empty default to the refresh.
                		htmlViewer.leftClick();
                		currentScrollMethod = previousScrollMethod;
                		break;
                	}
                	if (menuSelected.equals(MENU_TEXT))
                	{
                		htmlViewer.enterText();
                		currentScrollMethod = previousScrollMethod;
                		break;
                	}
                	if (menuSelected.equals(MENU_UNDO))
                	{
                		htmlViewer.undo();
                		break;
                	}
                	if (menuSelected.equals(MENU_CANCEL))
                	{
                		htmlViewer.cancel();
                		currentScrollMethod = previousScrollMethod;
                	}
                default:
                }
                popupMenuCompleted();
            }
    	};
       	Action fileMenuAction = new AbstractAction()
    	{
            public void actionPerformed(ActionEvent e)
            {
                String menuSelected = e.getActionCommand();

            	if(menuSelected.equals(MenuManager.MENU_OPEN))
            	{
            		// Open builds the viewer and then refreshes; the return keeps it from running
            		// popupMenuCompleted a second time.
            		openFileMenuAction();
            		popupMenuCompleted();
            		return;
            	}
            	else if (menuSelected.equals(MenuManager.MENU_CLOSE))
            	{
            		// Close releases the open viewer and leaves scrolling mode, as a selection change
            		// does, so Enter opens the entity menu again and arrows move the tree.
            		new MyTreeSelectionListener().valueChanged(null);
            		// Clears the pane protection that Open turned on, whether the viewer was built
            		// or failed.
            		myViewer.setInfoPaneProtection(false);
            		popupMenuCompleted();
            		return;
            	}
            	else if (menuSelected.equals(MenuManager.MENU_PRINT))
            	{
    				try
    				{
                        Desktop desktop = null;
                        // Before more Desktop API is used, first check whether the API is supported by this particular virtual machine (VM) on this particular host.
                        if (Desktop.isDesktopSupported())
                        {
                              desktop = Desktop.getDesktop();
                              // Prints the captured path through the platform's print action. An
                              // IOException becomes a timed alert, and without Desktop support
                              // nothing happens.
                              desktop.print(new File(myCurrentPath));
                        }
    				} catch (IOException ioe) {
    					Tools.getTools().timedAlertMessage(ioe.getMessage());
    				}
            		popupMenuCompleted();
            		return;
            	}

            	// A label bound here but not matched above only refreshes.
            	popupMenuCompleted();
            	
            }
    	};
    	
    	/**
    	 * Chooses a viewer by extension, in this order: GUI entity or tree root, .htm/.html/.url,
    	 * .doc, .xls, .pdf, .exe, images, media the MP viewer accepts, media the VLC viewer
    	 * accepts, then anything else as paged text. The first match wins, so a file that both
    	 * media checks accept plays in the MP viewer.
    	 */
    	private void openFileMenuAction()
    	{
    		// The lower-cased path is used only for the extension tests; every viewer is handed the
    		// path as it is.
    		String filePath = myCurrentPath.toLowerCase();
    		JScrollPane newInfoPanel = null;
    		
            try
            {
            	if (mySelectedEntity.isGuiEntity() || mySelectedEntity.isTreeRoot())
                {
                	GuiFullViewer guiViewer = new GuiFullViewer(mySelectedEntity, myViewer.getMainPanel().getWidth(), myViewer.getMainPanel().getHeight());
                	newInfoPanel = guiViewer.getScrollPane();
                	currentScrollMethod = ScrollMethod.NORMAL;
                }
                else if (filePath.endsWith(".htm") || filePath.endsWith(".html") || filePath.endsWith(".url"))
                {
                	
                    String fileURL = "";
                	if (filePath.endsWith(".url"))
                	{
                         // A .url file is parsed for its target address; .htm and .html files are
                         // passed to the viewer as their own path.
                         UrlLnkParser ul = new UrlLnkParser(myCurrentPath);
                         fileURL = ul.getURL().toString();
                	}
                	else
                	{
                	    fileURL = myCurrentPath;
                	}
                	// HtmlViewer is given this MenuManager and the main panel's size at the moment
                	// of opening.
                	htmlViewer = new HtmlViewer(fileURL, this, myViewer.getMainPanel().getWidth(), myViewer.getMainPanel().getHeight());
                	newInfoPanel = htmlViewer.getScrollPane();
                	currentScrollMethod = ScrollMethod.HTML;
                }
                else if (filePath.endsWith(".doc"))
                {
                	docViewer = new DocViewer();
                		docViewer.openDocFile(myCurrentPath);
            			newInfoPanel = docViewer.getDocScrollPane();
                		currentScrollMethod = ScrollMethod.NORMAL;
                }
                else if (filePath.endsWith(".xls"))
                {
                	xlsViewer = new XlsViewer();
                		xlsViewer.openXlsFile(myCurrentPath);
            			newInfoPanel = xlsViewer.getXlsScrollPane();
                		currentScrollMethod = ScrollMethod.NORMAL;
                }
                else if (filePath.endsWith(".pdf"))
                {
                	pdfViewer = new PdfViewer(myViewer.getMainPanel().getWidth());
                	pdfViewer.openPDFFile(myCurrentPath);
        			newInfoPanel = pdfViewer.getPdfScrollPane();
        			currentScrollMethod = ScrollMethod.PDF;
                 }
                else if (filePath.endsWith(".exe"))
                {
    				// Programs are launched, and the method returns without changing the pane, the
    				// mode, scrolling or protection.
    				try {
    					// Pass the path as a single argument so spaces in it are kept
    					Runtime.getRuntime().exec(new String[] { myCurrentPath });
    				} catch (Exception ioe) {
    					Tools.getTools().timedAlertMessage(ioe.getMessage());
    				} 
    			    return;
                }
                else if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".gif") || filePath.endsWith(".png"))
                {
                	// Images set no mode. It stays NORMAL, since Open is only offered while
                	// scrolling is off, so the arrow keys move the pane's scroll bars.
                	ImageFullViewer imageViewer = new ImageFullViewer(mySelectedEntity, myViewer.getMainPanel().getWidth(), myViewer.getMainPanel().getHeight());
                	newInfoPanel = imageViewer.getScrollPane();
                 }
                else if (MPMediaViewer.isMedia(filePath))
                {
                	mpViewer = new MPMediaViewer(myCurrentPath);
                	newInfoPanel = mpViewer.getScrollPane();
                	currentScrollMethod = ScrollMethod.MP;
                }
                else if (VLCMediaViewer.isMedia(filePath))
                {
                	vlcViewer = new VLCMediaViewer(myCurrentPath);
                	newInfoPanel = vlcViewer.getScrollPane();
                	currentScrollMethod = ScrollMethod.VLC;
                }
                else
                {
                    // Anything unmatched is handed to the paged viewer, so files with unknown
                    // extensions are shown here as well.
                    pagedFileViewer = new PagedFileViewer(myCurrentPath);
                    newInfoPanel = pagedFileViewer.getScrollPane();
                    currentScrollMethod = ScrollMethod.PAGED;
                }
            }
            catch (Exception e)
            {
                // A viewer that throws is replaced by a text pane with the message. It goes in
                // through replaceInfoPane rather than the full-size call, and scrolling is not
                // turned on, so the keys keep moving the tree.
                JTextArea er = new JTextArea();
                Settings.setInfoTextAreaDefaults(er);
                er.setText("Cannot display file: " + e.getMessage());
                newInfoPanel = new JScrollPane(er);
                myViewer.setInfoPaneProtection(true);
                myViewer.replaceInfoPane(newInfoPanel);
                currentScrollMethod = ScrollMethod.NORMAL;
                return;
            }
            // Scrolling starts only once a viewer has been built; from here on, keys go to the
            // viewer until a selection change or Close.
            scrollingInProgress = true;
            myViewer.setInfoPaneProtection(true);
            myViewer.setFullSizeInfoPane(newInfoPanel);
    	}

       	/**
       	 * Hides the popup and asks the viewer to take focus back; called after a click in CURSOR
       	 * mode.
       	 */
       	public void reclaimFocus()
    	{
       		myPopup.setVisible(false);
           	myViewer.reclaimFocus();
       	}
        ////////////////////////////////Action ends here////////////////////////////////////

        private class MyTreeSelectionListener implements TreeSelectionListener
        {
           	/**
           	 * Every selection change, including the setSelectionPath calls made by the menu
           	 * actions, and Close release the viewer of the current mode and drop back to NORMAL with
           	 * scrolling off. Only PAGED, PDF, MP and VLC get a close call here; HTML, doc, xls and
           	 * image views are just replaced later.
           	 */
           	public void valueChanged(TreeSelectionEvent event)
           	{
           		if (currentScrollMethod == ScrollMethod.PAGED)
           		{
           		   pagedFileViewer.close();
           		}
           		if (currentScrollMethod == ScrollMethod.PDF)
           		{
           		    pdfViewer.closePDFFile();
           		}
           		if (currentScrollMethod == ScrollMethod.MP)
           		{
           		   mpViewer.closeVideo();
           		}
           		if (currentScrollMethod == ScrollMethod.VLC)
           		{
           		   vlcViewer.closeVideo();
           		}
           		// With both flags reset, the next Enter on the tree builds the entity menu again
           		// instead of the Close menu.
           		scrollingInProgress = false;
           		currentScrollMethod = ScrollMethod.NORMAL;
           	}
        }
		
        /**
         * Only keyPressed does any work. Keys that the remote from Settings handles are skipped
         * entirely, and the rest split on scrollingInProgress.
         */
        public class MyKeyListener implements KeyListener 
        {
            public void keyPressed(KeyEvent e) 
            { 
            	if (Settings.getRemote().handlesKey(e))
            	{
            		return;
            	}
            	// With scrolling off, only Enter is handled here; other keys are not consumed, so
            	// the tree moves its selection as usual.
            	if (!scrollingInProgress)
           	    {
    		    	if (e.getKeyChar() == '\n') 
    		    	{
    	                e.consume();
                        // Captures the selection now, and the menu actions read these fields
                        // later. With nothing selected, no menu opens.
                        myTreePath = myViewer.getTree().getSelectionPath();
                        if (myTreePath != null)
                        {
                        	 mySelectedEntity = (IEntity)myTreePath.getLastPathComponent();
                        	 myCurrentPath = mySelectedEntity.getFullName();
                             // On the cleared popup, the entity items come first, then the mode
                             // items, then Select Root and Cancel.
                             removeAllPopupItems();
                             populateSpecificMenu();
                             populateContextMenu();
                             populateGenericMenu();
                             showPopupMenu();
                        }
    		    	}
           	    }
           	    else // scrolling in progress
           		{
                    int theKeyCode = e.getKeyCode();
                    // Enter in an open view offers Close first, then the mode's items; in the
                    // pointer modes, populateContextMenu clears Close away.
                    if (e.getKeyChar() == '\n')
                    {
                        // If keyChar put in queue, don't process right now
                        e.consume();
                        // When finished scrolling document, need recall popup menu
                        removeAllPopupItems();
                        addPopupMenuItem(MenuManager.MENU_CLOSE, fileMenuAction);
                        populateContextMenu();
                        showPopupMenu();
                        return;
                    }
                    // Every other key is consumed, so the tree keeps its selection and the view
                    // stays open while it scrolls.
                    e.consume();
                    JScrollPane thePane = myViewer.getInfoPane();
                    Rectangle vRect = thePane.getViewport().getVisibleRect();
                    switch (currentScrollMethod)
                    {
                    case HTML:
                        switch (theKeyCode)
                        {
                        case KeyEvent.VK_DOWN:
                        case KeyEvent.VK_PAGE_DOWN:
                    		// HTML pages step by one view less 60 pixels of overlap: with a 700
                    		// pixel high view, Down scrolls 640.
                    		htmlViewer.scrollBy(0, vRect.height - 60);
                            break;
                        case KeyEvent.VK_UP:
                        case KeyEvent.VK_PAGE_UP:
                    		htmlViewer.scrollBy(0, -vRect.height + 60);
                            break;
                        case KeyEvent.VK_LEFT:
                    		// Left and Right step sideways by the view width less the same 60
                    		// pixels.
                    		htmlViewer.scrollBy(-vRect.width + 60, 0);
                    		break;
                        case KeyEvent.VK_RIGHT:
                    		htmlViewer.scrollBy(vRect.width - 60, 0);
                    		break;
                        default:
                   		}
                        break;
                    case PDF:
                        {
                    	JScrollBar theBar = thePane.getVerticalScrollBar();
                        int theValue = theBar.getValue();
                        int theMaximum = theBar.getMaximum();
                        int theVisible = theBar.getVisibleAmount();
                    	switch (theKeyCode)
                        {
                        case KeyEvent.VK_DOWN:
                        case KeyEvent.VK_PAGE_DOWN:
                        	// PDF views scroll within the page first: with value 0, a visible
                        	// amount of 500, a maximum of 2000 and a 500 pixel view, Down sets
                        	// 470. Once the page bottom shows, Down moves to the next page and its
                        	// top; when nextPage returns false, nothing changes.
                        	if ((theValue + theVisible) < theMaximum)
                        	{
                           		theBar.setValue(theValue + vRect.height - 30);
                        	}
                        	else if (pdfViewer.nextPage())
                        	{
                        	   	theBar.setValue(0);
                        	}
                            break;
                        case KeyEvent.VK_UP:
                        case KeyEvent.VK_PAGE_UP:
                        	if (theValue > 0)
                        	{
                                theBar.setValue(theValue - vRect.height + 30);
                        	}
                        	else if (pdfViewer.previousPage())
                        	{
                        		// Up at the top moves to the previous page and sets the bar to the
                        		// maximum read before the page change; the bar keeps its value
                        		// within range, so this lands at or near the bottom.
                        		theBar.setValue(theMaximum);
                        	}
                            break;
                        case KeyEvent.VK_LEFT:
                    		theBar = thePane.getHorizontalScrollBar();
                    		theBar.setValue(theBar.getValue() - vRect.width + 30);
                    		break;
                        case KeyEvent.VK_RIGHT:
                    		theBar = thePane.getHorizontalScrollBar();
                    		theBar.setValue(theBar.getValue() + vRect.width - 30);
                    		break;
                        default:
                   		}
                        }
                        break;
                    case NORMAL:
                    	JScrollBar theBar;
                        switch (theKeyCode)
                        {
                        case KeyEvent.VK_DOWN:
                        case KeyEvent.VK_PAGE_DOWN:
                    		theBar = thePane.getVerticalScrollBar();
                    		// Keeps two lines of overlap based on the info font size: a 600 pixel
                    		// view with a 16 point font moves 568.
                    		theBar.setValue(theBar.getValue() + vRect.height - 2 * Settings.getInfoFont().getSize()); // force overlap
                            break;
                        case KeyEvent.VK_UP:
                        case KeyEvent.VK_PAGE_UP:
                    		theBar = thePane.getVerticalScrollBar();
                    		theBar.setValue(theBar.getValue() - vRect.height + 2 * Settings.getInfoFont().getSize());
                            break;
                        case KeyEvent.VK_LEFT:
                    		theBar = thePane.getHorizontalScrollBar();
                    		// Sideways steps keep 30 pixels of overlap, and the bar keeps the
                    		// value in range at either edge.
                    		theBar.setValue(theBar.getValue() - vRect.width + 30);
                    		break;
                        case KeyEvent.VK_RIGHT:
                    		theBar = thePane.getHorizontalScrollBar();
                    		theBar.setValue(theBar.getValue() + vRect.width - 30);
                    		break;
                        default:
                   		}
                    	break;
                    case PAGED:
                        switch (theKeyCode)
                        {
                        case KeyEvent.VK_DOWN:
                        case KeyEvent.VK_PAGE_DOWN:
                        	// Paged text moves vertically only, with 30 pixels of overlap; Left
                        	// and Right do nothing in this mode.
                        	pagedFileViewer.scrollBy(0, vRect.height - 30);
                            break;
                        case KeyEvent.VK_UP:
                        case KeyEvent.VK_PAGE_UP:
                        	pagedFileViewer.scrollBy(0, -vRect.height +30);
                            break;
                        default:
                   		}
                        break;
                    case MP:
                        // Media and pointer modes get the raw key code, and the viewer or cursor
                        // decides what each key does.
                        mpViewer.controlVideo(theKeyCode);
                    	break;
                    case VLC:
                        vlcViewer.controlVideo(theKeyCode);
                    	break;
                    case CURSOR:
                        myCursor.moveCursor(theKeyCode);
                        break;
                    case HTMLCURSOR:
                        htmlViewer.moveCursor(theKeyCode);
                        break;
                    default:
           		    }
           		}
            }
        	//NOT USED COMPULSORY TO IMPLEMENT
        	public void keyTyped(KeyEvent e){ }
        	//NOT USED COMPULSORY TO IMPLEMENT
        	public void keyReleased(KeyEvent e){ }
        }
        
        /**
         * Gives the model a listener whose callbacks are all empty, so Move, Rename and Delete
         * report no progress or messages through it.
         */
        private IProcessInfoListener processInfoListener = new IProcessInfoListener()
    	{
    		public void progressChanged(int progress) 
    		{
    		}
    		public void processingNewFile(String fileName) 
    		{
    		}
    		public void showMessage(String message)
    		{
    		}
    	};
    	

}
