package org.evbetia.fileManager.utils;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A Glasspane component to provide key-driven graphical mouse control.
 * 
 * @see JPanel
 * 
 */
public class CursorControl extends JPanel {
    // class data
    private JComponent userPanel = null;
    private Component userGlassPane = null;
    /**
     * The region the user has narrowed to; its center is the click target.
     */
    private Rectangle myFocus = null;
    /**
     * Each entry is a copy of myFocus taken before a move, so undo steps back one move at a time.
     */
    private Vector myHistory = null; // of Java rectangles
    private int myLineWidth = 1;
    // robot for mouse movement and click
    private Robot myRobot;

    /**
     * A constructor.
     * 
     * Construct a glass pane based on the given panel. Panel provides bounds,
     * and its root pane's glass pane gets replaced.
     * 
     * @param JComponent thePanel
     *            the panel to base the cursor-control on
     * 
     * @return a new constructed instance
     */
    public CursorControl(JComponent thePanel) {
	super();

	userPanel = thePanel;
	// Kept so leftClick and cancel can put the original glass pane back.
	userGlassPane = userPanel.getRootPane().getGlassPane();

	// Bounds are read from the old glass pane before it is replaced.
	setBounds(userGlassPane.getBounds());
	userPanel.getRootPane().setGlassPane(this);
	setVisible(true);
	// Not opaque, so only the red frame and crosshair cover the panel beneath.
	setOpaque(false);

	// Starts as the whole pane. The line width below is (font size - 24) / 2, at least 1, then
	// made odd: font 32 gives 4, then 3; font 16 gives 1.
	myFocus = new Rectangle(getBounds());
	// Rectangle rectangles are mutable!!
	myLineWidth = Math.max(1, (Settings.getFontSize() - 24) / 2);
	// ensure (odd) line width so space for crosshair
	if (2 * (myLineWidth / 2) == myLineWidth)
	    myLineWidth--;
	myHistory = new Vector(10, 10); // list of Java rectangles
    }// constructor

    @Override
    public void paint(Graphics g) {
	super.paint(g);

	g.setColor(Color.red);
	// Nested rectangles one pixel apart, drawn inward, make a frame myLineWidth pixels thick.
	for (int i = 0; i < myLineWidth; i++)
	    g.drawRect(myFocus.x + i, myFocus.y + i, myFocus.width - 2 * i,
		    myFocus.height - 2 * i);

	g.setColor(Color.red);
	// With an odd width w this draws w lines from -w/2 to w/2 around the middle; width 3 gives
	// offsets -1, 0 and 1.
	for (int i = -myLineWidth / 2; i <= myLineWidth / 2; i++) {
	    g.drawLine(myFocus.x + i + myFocus.width / 2, myFocus.y + i,
		    myFocus.x + i + myFocus.width / 2, myFocus.y - i
			    + myFocus.height);
	    g.drawLine(myFocus.x + i, myFocus.y + i + myFocus.height / 2,
		    myFocus.x - i + myFocus.width, myFocus.y + i
			    + myFocus.height / 2);
	}// for
    }// paint

    /**
     * Constrain the current focus.
     * 
     * The focus area is reduced based on the user's keyboard selection of
     * quadrant-of-interest. The prior area is saved as a bookmark for undo.
     * 
     * @param int theKeyCode
     * 
     */
    public void moveCursor(int theKeyCode) {
	// A copy is saved on every call, even for keys that change nothing, so undo always reverses
	// exactly one call.
	myHistory.add(myFocus.clone());

	switch (theKeyCode) {
	case KeyEvent.VK_UP:
	case KeyEvent.VK_PAGE_UP:
	    // Halving never goes below 1 pixel, so the focus never becomes empty.
	    myFocus.height = Math.max(1, myFocus.height / 2);
	    break;
	case KeyEvent.VK_DOWN:
	case KeyEvent.VK_PAGE_DOWN:
	    myFocus.height = Math.max(1, myFocus.height / 2);
	    // The lower half starts where the new height ends: y 0 and height 101 give height 50 and y
	    // 50.
	    myFocus.y = myFocus.y + myFocus.height;
	    break;
	case KeyEvent.VK_LEFT:
	    myFocus.width = Math.max(1, myFocus.width / 2);
	    break;
	case KeyEvent.VK_RIGHT:
	    myFocus.width = Math.max(1, myFocus.width / 2);
	    myFocus.x = myFocus.x + myFocus.width;
	    break;
	default:
	    // do nothing
	    break;
	}// switch

	repaint();
    }// moveCursor

    /**
     * Moves mouse to the crosshairs center and clicks.
     * 
     * When done, we clear the glass pane from the drawn screen, but we do not
     * reset it.
     */
    public void leftClick() {
	// getLocationOnScreen needs this pane to be showing, so the location is read before the old
	// glass pane is restored.
	try {
	    // clear graphics on screen for mouse operation
	    Point glassLoc = this.getLocationOnScreen();
	    userPanel.getRootPane().setGlassPane(userGlassPane);

	    myRobot = new Robot();
	    // Crosshair center in screen coordinates: pane at (100, 50) with focus (0, 0, 400, 300)
	    // gives (300, 200).
	    myRobot.mouseMove(glassLoc.x + myFocus.x + myFocus.width / 2,
		    glassLoc.y + myFocus.y + myFocus.height / 2);
	    myRobot.mousePress(InputEvent.BUTTON1_MASK);
	    myRobot.mouseRelease(InputEvent.BUTTON1_MASK);

	    // move mouse out of the way
	    myRobot.mouseMove(0, 0);

	} catch (AWTException e) {
	    Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
	    myLogger.log(Level.WARNING,
		    "Robot Exception 2! " + e.getMessage(), e);
	}// catch

    }// leftClick

    /**
     * Returns focus area to its prior largeness.
     * 
     */
    public void undo() {
	if (!myHistory.isEmpty()) {
	    // The saved copy becomes the live focus; the history no longer holds it, so moveCursor may
	    // change it in place.
	    myFocus = (Rectangle) myHistory.lastElement();
	    myHistory.removeElementAt(myHistory.size() - 1);
	    repaint();
	}// if
    }// undo

    /**
     * Clears the glass pane from the drawn screen, and resets it.
     * 
     */
    public void cancel() {
	// History and focus are left as they are.
	userPanel.getRootPane().setGlassPane(userGlassPane);
    }// cancel

}// CursorControl
