package org.evbetia.fileManager.entityTypes;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.evbetia.fileManager.contentViewers.explorer.MenuManager;
import org.evbetia.fileManager.utils.RobotHelper;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;
import org.evbetia.keyboard.VKeyboard;

/** 
 * This is the Web viewer, which uses the JWebBrowser component from DJNativeSwing with JavaScript enabled.
 * <p>
 * The webBrowser object is a child of webPanel, which also holds the lines that draw the cursor.
 */ 
public class HtmlViewer {
    
    private JWebBrowser webBrowser = null;
    private JScrollPane webScroller = null;
    private JPanel webPanel = null;
    
    private MenuManager myCaller = null;
    private int myWidth = 0;
    private int myHeight = 0;
    
    private Rectangle myFocus = null;
    private Vector myHistory = null;
    private int myLineWidth = 1;
    private RobotHelper myRobot = null;
    private JWebBrowser webPopupBrowser = null;
    
    /** 
     * Creates a viewer for Web page documents.
     * @param theUrl the URL that should be loaded
     */
    public HtmlViewer(String theUrl, MenuManager viewer, int theWidth, int theHeight) throws Exception {
        myCaller = viewer;
        myRobot = new RobotHelper();
        myWidth = theWidth - 10;
        myHeight = theHeight;
        webBrowser = new JWebBrowser();
        webBrowser.setJavascriptEnabled(true);
        webBrowser.setBarsVisible(false);
        webBrowser.setStatusBarVisible(true);
        navigateToLocation(theUrl);
        
        // We create a panel and put the browser on it; the cursor lines are drawn on the same panel.
        webPanel = new JPanel(null);
        // The panel has no layout manager, so the browser and every cursor line keep exactly the
        // bounds set on them.
        webPanel.add(webBrowser);
        webScroller = new JScrollPane();
        webScroller.setViewportView(webPanel);
        // Without a layout manager nothing else sizes the browser. newCursor later takes these
        // bounds as the first focus.
        webBrowser.setSize(myWidth, myHeight);
        
        // We add listeners here so that the viewer controls our actions.
        webBrowser.addWebBrowserListener( new WebListener() );
        // Keys go to the native peer, not the Swing wrapper, so the key listener is attached
        // there.
        webBrowser.getNativeComponent().addKeyListener( new WebKeyListener() );
        webBrowser.addMouseListener( new WebMouseListener() );
    }
    
    /** The inner class for listening to navigation events of the browser. */
    public class WebListener extends WebBrowserAdapter {
        /** This listener makes sure that we disallow new popups. */
        @Override
        public void locationChanged(WebBrowserNavigationEvent e) {
            // Order on each new page: apply zoom, block popups, start the delayed disable, then
            // reclaim focus after one second.
            applyPageMagnification();
            blockPopupWindows();
            setBrowserEnabled(false);
            grabFocus();
        }
        @Override
        public void windowWillOpen(WebBrowserWindowWillOpenEvent e) {
            // Consuming the event stops the new window from opening.
            e.consume();
        }
    }
    
    /** Sends the first navigation of a popup browser to the main browser, hides the popup and disposes it. */
    private class WebPopupListener extends WebBrowserAdapter {
        private boolean calledBefore = false;
        @Override
        public void locationChanging(WebBrowserNavigationEvent e) {
            // Only the popup's first navigation is forwarded to the main browser; later ones are
            // ignored.
            if (!calledBefore) {
                calledBefore = true;
            	String where = e.getNewResourceLocation();
                webBrowser.navigate(where);
                webPopupBrowser.setEnabled(false);
                webPopupBrowser.getWebBrowserWindow().setVisible(false);
                webPopupBrowser.getNativeComponent().setVisible(false);
            }
        }
        @Override
        public void locationChanged(WebBrowserNavigationEvent e) {
            webPopupBrowser.getWebBrowserWindow().dispose();
        }
    }

    /** The class that revises what happens when we hit a key. */
    public class WebKeyListener implements KeyListener {
        public void keyPressed(KeyEvent e) {
            // Keys handled by the remote are not also handled here.
            if (Settings.getRemote().handlesKey(e)) {
                return;
            }
            // only the Enter key hands control back to the viewer
            if (e.getKeyCode() != KeyEvent.VK_ENTER) {
                return;
            }
            setBrowserEnabled(false);
            grabFocus();
        }
        public void keyTyped(KeyEvent e) {
        }
        public void keyReleased(KeyEvent e) {
        }
    }
    
    /** The class we want to control the actions of the mouse.  Currently, we allow:
     *   (1) the enabling of the entire web browser when the mouse enters the page
     */
    public class WebMouseListener implements MouseListener {
        public WebMouseListener() {}
        public void mouseEntered(MouseEvent ae) {
            setBrowserEnabled(true);
        }
        public void mouseExited(MouseEvent ae) {
        }
        public void mouseClicked(MouseEvent ae) {
        }
        public void mousePressed(MouseEvent ae) {
        }
        public void mouseReleased(MouseEvent ae) {
        }
    }
    
    /** Returns the scroll pane surrounding the web viewer. */
    public JScrollPane getScrollPane() {
        return webScroller;
    }
    
    /** Do the action of disabling any pop-up windows. */
    private void blockPopupWindows() {
        // Page scripts that call window.open afterwards fail instead of opening a window.
        webBrowser.executeJavascript("window.open=null;");
        
        // links that target other windows are made to open in the current one
        webBrowser.executeJavascript("for (aCount = 0; aCount < document.links.length; aCount++) document.links[aCount].target = '_self';");
    }
    
    /** Do the action of grabbing the focus back from the Web Browser. */
    private void grabFocus() {
        // The wait runs on its own thread so the event thread is not blocked. The focus change
        // itself is queued on the event thread.
        Thread getFocus = new Thread() {
            public void run() {
                try {
                    try {
                        //First, we give a little time, in case a menu still lurks about.  
                        sleep(1000);
                    } catch (Exception e) {}     // from sleep
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                myCaller.reclaimFocus();
                                try {
                                    myRobot.mouseMove(0, 0);
                                } catch (Exception e1) {}
                            }
                        }
                    );
                } catch (Exception e) {
                    Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
                    myLogger.log(Level.SEVERE,"Focus Exception! " + e.getMessage(), e);
                }
            }
        };
        getFocus.start();   
    }
    
    /** Do the action of disabling or re-enabling the browser panel (by setting its enability to the requested value). */
    private void setBrowserEnabled(final boolean enable) {
	    // Enabling takes effect at once. Disabling happens 3 seconds later on the event thread, so
	    // an enable made within those 3 seconds is overridden by a pending disable.
	    if (enable) {
	        webBrowser.getNativeComponent().setEnabled(enable);
	    } else {
		    Thread disableBrowser = new Thread() {
	            public void run() {
    		        try {
    		            sleep(3000);
    		        } catch (Exception e) {}
    		        SwingUtilities.invokeLater(
    		            new Runnable() {
    		                public void run() {
    		        	        webBrowser.getNativeComponent().setEnabled(enable);
    		                }
    		            }
    		        );
	            }
		    };
		    disableBrowser.start();
	    }
    }
    
    /** Do the action of scrolling the current page by the specified amounts. */
    public void scrollBy(int xdiff, int ydiff) {
		// Screen distances are divided by the zoom to get page distances. At magnification 2.0,
		// ydiff 100 scrolls 50. The cast truncates, so a diff smaller than the zoom scrolls 0.
		int x = (int) (xdiff / Settings.getMagnification());
		int y = (int) (ydiff / Settings.getMagnification());
		webBrowser.executeJavascript("window.scrollBy(" + x + "," + y + ");");
    }
    
    /** Do the action of increasing the magnification of the page by about 1.1. */
    public void pageMagnify() {
        // Each step multiplies the zoom by 1.1; three steps from 1.0 give about 1.331. pageShrink
        // divides by the same factor.
        Settings.setMagnification(Settings.getMagnification() * 1.1);
        applyPageMagnification();
    }
    
    /** Do the action of decreasing the magnification of the page by about 1/1.1 = .9090909. */
    public void pageShrink() {
        Settings.setMagnification(Settings.getMagnification() / 1.1);
        applyPageMagnification();
    }
    
    /** Do the action of navigating to the requested URL at the current browser. */
    public void navigateToLocation(String newLocation) {
        // Make sure the browser is enabled before navigating.
        setBrowserEnabled(true);
        webBrowser.navigate(newLocation);
    }
    
    public void navigateBack() {
        setBrowserEnabled(true);
        webBrowser.navigateBack();
    }
    
    public void navigateForward() {
        setBrowserEnabled(true);
        webBrowser.navigateForward();
    }
    
    public void pageReload() {
        setBrowserEnabled(true);
        // This re-navigates to document.URL; if no URL comes back it navigates to "". The zoom is
        // also applied again when locationChanged fires.
        navigateToLocation(getCurrentURL());
        applyPageMagnification();
    }
    
    /** Return the current URL loaded in the viewer, or "" if none is returned. */
    public String getCurrentURL() {
        Object currentURL = webBrowser.executeJavascriptWithResult(
            "return document.URL;"
        );
        // A null script result becomes "", so callers never get null.
        return (currentURL != null ? currentURL.toString() : "");
    }
    
    public String getCurrentTitle() {
        Object currentTitle = webBrowser.executeJavascriptWithResult(
            "return document.title;"
        );
        return (currentTitle != null ? currentTitle.toString() : "");
    }
    
    /** Apply the current magnification to the page itself, using JavaScript in the browser. */
    private void applyPageMagnification() {
        double magFactor = Settings.getMagnification();

        // we first check to see if we have an HTML page (as opposed to an HTML fragment)
        Object docType = webBrowser.executeJavascriptWithResult(
            "var dt = document.body.parentNode.parentNode.firstChild.nodeValue;" +
            "return dt;"
        );
        if (docType != null && docType.toString().equalsIgnoreCase("DOCTYPE HTML")) {
            webBrowser.executeJavascript(
                "var children = document.body.getElementsByTagName('DIV');" +
                "for( var i = 0; i < children.length; i++ ) {" +
                "try {" +
                "if (children[i].parentNode == document.body || children[i].parentNode.parentNode == document.body) " +
                "children[i].style.zoom = " + magFactor + ";" +
                "} catch(anError) {" +
                "}" +
                "}"
            );
        } else if (docType != null && docType.toString().toLowerCase().contains("http://")) {
              // zoom each direct child of the body
              webBrowser.executeJavascript(
                  "var children = document.body.childNodes;" +
                  "for( var i = 0; i < children.length; i++ ) {" +
                  "try {" +
                  "children[i].style.zoom = " + magFactor + ";" +
                  "} catch(anError) {" +
                  "}" +
                  "}"
              );
       
        } else {
            // This isn't an HTML page, but more likely an HTML fragment, so we can just zoom the entire 
            // body.
            webBrowser.executeJavascript("document.body.style.zoom = " + magFactor + ";");
        }

    }
    
    /** Initialize the cursor position for this web page. */
    public void newCursor() {
        // we create the bars for the cursor on the same level as the browser by placing them into the same JPanel.
        myFocus = new Rectangle(webBrowser.getBounds());
        // The focus starts as the whole browser area. The history starts with room for 10
        // rectangles and grows by 10.
        myLineWidth = Settings.getLineThickness();
        myHistory = new Vector(10,10);
        drawFocus();
    }
    
    /** Draw the blocks for the cursor. */
    private void drawFocus() {
        removeFocus();
        // We create a horizontal line moving across the current focus
        drawLine('H', Color.red, 0, myFocus.y + myFocus.height / 2 - myLineWidth / 2);
        // We create a vertical line moving across the current focus
        drawLine('V', Color.red, myFocus.x + myFocus.width / 2 - myLineWidth / 2, 0);
        
        // The four black lines frame the focus rectangle, with the bottom and right lines kept
        // inside its edge.
        drawLine('h', Color.black, myFocus.x, myFocus.y);
        drawLine('h', Color.black, myFocus.x, myFocus.y + myFocus.height - myLineWidth);
        drawLine('v', Color.black, myFocus.x, myFocus.y);
        drawLine('v', Color.black, myFocus.x + myFocus.width - myLineWidth, myFocus.y);
    }
    
    /** Draw one of the lines used to represent the cursor.  The theStyle character is H for the horizontal red line, 
     * V for the vertical red line, h for the current focus horizontal and v for the current focus vertical. 
     */
    private void drawLine(char theStyle, Color theColor, int theX, int theY) {
        JLabel theLine = new JLabel();
        theLine.setBackground(theColor);
        theLine.setOpaque(true);
        theLine.setLocation(theX, theY);
        // Any other style character leaves the label at size 0, so nothing shows.
        switch (theStyle) {
            case 'H' : {
                theLine.setSize(webBrowser.getWidth(), myLineWidth);
                break;
            }
            case 'V' : {
                theLine.setSize(myLineWidth, webBrowser.getHeight());
                break;
            }
            case 'h' : {
                theLine.setSize(myFocus.width, myLineWidth);
                break;
            }
            case 'v' : {
                theLine.setSize(myLineWidth, myFocus.height);
                break;
            }
        }
        webPanel.add(theLine);
        // Z-order 0 puts the line in front of the browser in the same panel.
        webPanel.setComponentZOrder(theLine, 0);
        theLine.repaint();
    }
    
    /** Remove the components so the lines for the cursor are not part of the current display anymore. */
    private void removeFocus() {
        Component[] wc = webPanel.getComponents();
        for (int i = 0; i < wc.length; i++) {
            // Everything except the browser is a cursor line, so all of them are removed.
            if (wc[i] != webBrowser) {
                webPanel.remove(wc[i]);
            }
        }
        webPanel.repaint();
    }
    
    /** Logically move the cursor. */
    public void moveCursor(int theKeyCode) {
        // A copy is pushed before any change so undo can restore it. Even an unhandled key code
        // pushes a copy and redraws. newCursor must run first, or myHistory is null.
        myHistory.add(myFocus.clone());
        switch (theKeyCode) {
            case KeyEvent.VK_UP : 
            case KeyEvent.VK_PAGE_UP : {
                // Up keeps the top half and down the bottom half, never below 1 pixel. Height 600
                // with down gives height 300 and y + 300. Left and right do the same with the
                // width.
                myFocus.height = Math.max(1, myFocus.height / 2);
                break;
            }
            case KeyEvent.VK_DOWN :
            case KeyEvent.VK_PAGE_DOWN : {
                myFocus.height = Math.max(1, myFocus.height / 2);
                myFocus.y = myFocus.y + myFocus.height;
                break;
            }
            case KeyEvent.VK_LEFT : {
                myFocus.width = Math.max(1, myFocus.width / 2);
                break;
            }
            case KeyEvent.VK_RIGHT : {
                myFocus.width = Math.max(1, myFocus.width / 2);
                myFocus.x = myFocus.x + myFocus.width;
                break;
            }
        }
        drawFocus();
    }
    
    /** Do the action of emulating a left button click using a Robot Mouse click. */
    public void leftClick() {
        // leftClick does nothing before newCursor has created a focus.
        if (myFocus == null) {
            return;
        }
        try {
            setBrowserEnabled(true);
            removeFocus();
            // Panel coordinates become screen coordinates by adding the scroll pane's screen
            // position. This throws if the pane is not showing, which the catch below logs.
            final Point frameLoc = webScroller.getLocationOnScreen();
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                       myRobot.mouseMove(frameLoc.x + myFocus.x + ( myFocus.width / 2),  frameLoc.y + myFocus.y + (myFocus.height / 2) );
                       myRobot.mousePress(InputEvent.BUTTON1_MASK);
                       myRobot.mouseRelease(InputEvent.BUTTON1_MASK);
                 
                       // We always grab the focus back: no key reaches the page here, and Enter
                       // Text fills a field without the page's focus.
                       grabFocus();
                    }
                }
            );
        } catch (Exception e) {
            Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
            myLogger.log(Level.WARNING,"Robot Exception 3! " + e.getMessage(), e);
        }
    }
    
    /** Do the action of entering currently-selected text. */
    public synchronized void enterText() {
        String infoMessage=""; 
        try {
//          First, we hide the Graphics rectangle so that we leave the text field alone
            removeFocus();
            String initialValue = "";
            // Second, we use the current focus to determine what is selected for text entry
            final int atX = myFocus.x + myFocus.width / 2;
            final int atY = myFocus.y + myFocus.height / 2;
            Object tagType = webBrowser.executeJavascriptWithResult("var tag = document.elementFromPoint(" + atX +","+atY+");" +
                "return tag.type;"
            );
            if (tagType == null) {  
                Tools.getTools().timedAlertMessage("No text field was found at the pointer location.");
                return;
            } else {
                infoMessage += "tagType=" + tagType.toString() +". ";
                // something to enter text in was found and we need to know what text it contained
                if (tagType != null && (tagType.toString().contains("text") || tagType.toString().contains("password"))) {
                    // we grab the text to put in the keyboard as the initial value
                    Object tagValue = webBrowser.executeJavascriptWithResult("var tag = document.elementFromPoint(" + atX +","+atY+");" +
                        "var tagvalue = tag.value;" + 
                        "tag.value = '';" + 
                        "return tagvalue;"
                    );
                    if (tagValue != null) {
                        initialValue = tagValue.toString();
                    }
                    // Password values are masked in the message that may be logged.
                    infoMessage += "tagValue=" + (tagType.toString().contains("password") ? "***" : initialValue) +". ";
                } else {
                    Tools.getTools().timedAlertMessage("Armchair can't enter text into this type of field: " + infoMessage);
                    return;
                }
            }
            
            // We now have the tagType and the tagValue in hand, so we can ready the keyboard
            VKeyboard keyboard = Tools.getTools().getKeyboard(initialValue);
            infoMessage += "keyboard=" + keyboard.toString() +". ";
            final String theText = keyboard.getTextField();
            
            if (!keyboard.entryCompleted()) {
                // the entry was not completed, so we put the original value back
                if (!initialValue.isEmpty()) {
                  setFieldValue(atX, atY, initialValue);
                }
                // On an unfinished entry the cursor lines are left removed, as cancel does.
                HtmlViewer.this.cancel();
                return;
            } 

            // The typed text goes into the field by script, as the old value does on Cancel: DJ
            // Native Swing forwards no typed key to the page on Java 9 and later.
            setFieldValue(atX, atY, theText);
            grabFocus();
            setBrowserEnabled(false);
            
        } catch (Exception e) {
            Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
            myLogger.log(Level.WARNING,"Robot Exception 5! " + infoMessage + e.getMessage(), e);
        }
    }
    
    /** Puts the value into the field at the page point, by script. */
    private void setFieldValue(int atX, int atY, String value) {
        // Backslashes must be escaped before quotes and line breaks, or the backslashes added for
        // them would be doubled. it's becomes it\'s inside the single-quoted script string, and a
        // line break of a text area becomes \n, as the string may not span lines.
        value = value.replace("\\","\\\\");
        value = value.replace("'","\\'");
        value = value.replace("\r","\\r").replace("\n","\\n");
        webBrowser.executeJavascript( 
            "var tag = document.elementFromPoint(" + atX +","+atY+");" +
            "tag.value = '" + value + "';"
        );
    }
    
    /** Do the action of reversing the last move. */
    public void undo() {
        // An empty history leaves the focus unchanged. Undo needs newCursor to have run first, or
        // myHistory is null.
        if (!myHistory.isEmpty()) {
            myFocus = (Rectangle) myHistory.lastElement();
            myHistory.removeElementAt(myHistory.size()-1);
            drawFocus();
        }
    }
    
    /** Do the action of canceling the current movement. */
    public void cancel() {
        // Only the lines are removed. myFocus is kept, so leftClick still acts on the last focus.
        removeFocus();
    }
}
