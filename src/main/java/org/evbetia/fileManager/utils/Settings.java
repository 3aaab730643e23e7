package org.evbetia.fileManager.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Port;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.evbetia.fileManager.entities.FileComparator;
import org.evbetia.fileManager.entities.IEntity;

/**
 * A global resource.
 * 
 * The application state variables are held here.
 * 
 * NOTE: **USE IMPORT STATIC**
 * 
 */
public class Settings {
    /**
     * Defaults until setFontSize runs; there the info font is 4 smaller and the line thickness is
     * derived from the size.
     */
    private static Font myFont = new Font("Verdana", Font.PLAIN, 16);
    private static Font myInfoFont = new Font("Verdana", Font.PLAIN, 12);
    private static int myLineThickness = 1;
    private static Color myBackgroundColor = Color.blue;
    private static Color myTextColor = Color.white;
    private static String myTextColorName = "white";
    private static Color myMenuBackgroundColor = Color.white;
    private static Color myMenuTextColor = Color.blue;

    /**
     * Percent; setDivider keeps it within 10-90.
     */
    private static int myDivider = 30;
    /**
     * Percent of screen width and height; setWindowSize keeps it within 20-100.
     */
    private static int myWindowSize = 60;
    private static double myMagnification = 1.0;
    /**
     * Starts as a label, not a path; setCurrentEntity replaces it with a path or null.
     */
    private static String myCurrentEntityString = "Armchair";
    private static IEntity myCurrentEntity = null;
    /**
     * Empty until setCurrentDirectory runs; after that never null, since null maps to USER_DIR.
     */
    private static String myCurrentDirectoryString = "";
    private static IEntity myCurrentDirectory = null;

    /**
     * The TreeSet keeps entries sorted and treats two strings as duplicates whenever
     * FileComparator returns 0, regardless of equals.
     */
    private static Set<String> myQuickPicks = new TreeSet<String>(new FileComparator());

    /**
     * Read once, when the class loads.
     */
    private static final String USER_DIR = System.getProperty("user.dir");

    // special flag to control hotkeys stickiness
    private static boolean myHotkeyUsage = false;
    // special object reference to manage remote key controls
    private static RCGeneric myRemote = new RCMediaCenter();

    // handle volume control here.
    private static Port myLine = null;
    /**
     * Both stay null until setVolume first opens the speaker port.
     */
    private static FloatControl myControl = null;
    private static boolean myLineMuted = false;
    /**
     * Last volume set, as a percent from 0 to 100.
     */
    private static int myVolume = 0;

    //
    // slideshow settings
    //
    private static String mySlideshowTag = "Caption";
    private static int mySlideshowCaptionSize = 20;
    private static String mySlideshowCaptionLocation = "none";
    private static int mySlideViewTime = 4; // seconds

    // do not instantiate
    private Settings() {
    }// private constructor

    // static accessors

    /**
     * Holdbutton splitting adjust.
     * 
     * @param none
     * 
     * @return present setting value for divider
     */
    public static int getDivider() {
        return myDivider;
    }// getDivider

    /**
     * Holdbutton splitting adjust.
     * 
     * Save the new setting value.
     * 
     * @param int newDivider
     *            the new threshold setting value
     * 
     * @return none
     */
    public static void setDivider(int newDivider) {
        // Out-of-range values are ignored, not clamped, so the old value stays.
        if (newDivider < 10 || newDivider > 90)
            return; // out of bounds disallow
        myDivider = newDivider;
    }// setDivider

    /**
     * Application window size in percent of user's screen width and height.
     * 
     * @param none
     * 
     * @return present setting value for window size
     */
    public static int getWindowSize() {
        return myWindowSize;
    }// getWindowSize

    /**
     * Application window size in percent of user's screen width and height.
     * 
     * @param int newSize
     *            the new value in (20-100)% for window size
     * 
     * @return none
     */
    public static void setWindowSize(int newSize) {
        // Values outside 20-100 leave the current size in place.
        if (newSize < 20 || newSize > 100)
            return; // out of bounds disallow
        myWindowSize = newSize;
    }// setWindowSize

    /**
     * magnification adjust.
     * 
     * @param double
     * 
     * @return none
     */
    public static void setMagnification(double newMag) {
        // Stored without a range check.
        myMagnification = newMag;
    }// setMagnification

    /**
     * Magnification factor.
     * 
     * @param none
     * 
     * @return present setting value for magnification
     */
    public static double getMagnification() {
        return myMagnification;
    }// getMagnification

    /**
     * Fixed constraint.
     * 
     * @param none
     * 
     * @return minimum allowed frame height
     */
    public static int getMinFrameHeight() {
        return 150;
    }// getMinFrameHeight

    /**
     * Fixed constraint.
     * 
     * @param none
     * 
     * @return minimum allowed frame width
     */
    public static int getMinFrameWidth() {
        return 240;
    }// getMinFrameWidth

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the current font
     */
    public static Font getFont() {
        return myFont;
    }// getFont

    /**
     * Set font size.
     * 
     * The corresponding InfoFont size is computed.
     * 
     */
    public static void setFontSize(int theSize) {
        // Sizes outside 10-64 are ignored; the lower bound keeps the info font, 4 smaller, at 6 or
        // more.
        if (theSize < 10 || theSize > 64)
            return; // avoid some extremes
        myFont = new Font("Verdana", Font.PLAIN, theSize);

        myInfoFont = new Font("Verdana", Font.PLAIN, (theSize - 4));

        // Thickness grows by one for every 4 above 16: size 32 gives 4, and any size up to 19
        // gives 1.
        myLineThickness = Math.max(1, (theSize - 16) / 4);
    }// setFontSize

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return current font size (in pixels)
     */
    public static int getFontSize() {
        return getFont().getSize();
    }// getFontSize

    /**
     * Accumulative resources.
     * 
     * @param none
     * 
     * @return the font for info text
     */
    public static Font getInfoFont() {
        return myInfoFont;
    }// getInfoFont

    /**
     * Accumulative resources.
     * 
     * @param none
     * 
     * @return current equivalent font size (in points)
     */
    public static int getSystemFontSize() {
        int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        // Rounded to the nearest point: 16 at 96 dpi gives 12, 16 at 120 dpi gives 1152 / 120 =
        // 9.6, so 10.
        int theEquivSize = Math.round(getFontSize() * 72f / screenRes);

        return theEquivSize;
    }// getSystemFontSize

    /**
     * Accumulative resources.
     * 
     * @param none
     * 
     * @return a useful constant used in drawing graphics
     */
    public static int getLineThickness() {
        return myLineThickness;
    }// getLineThickness

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the background color
     */
    public static Color getBackgroundColor() {
        return myBackgroundColor;
    }// getBackgroundColor

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the text color
     */
    public static Color getTextColor() {
        return myTextColor;
    }// getTextColor

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the name of the text color
     */
    public static String getTextColorName() {
        return myTextColorName;
    }// getTextColorName

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return menu background color
     */
    public static Color getMenuBackgroundColor() {
        return myMenuBackgroundColor;
    }// getMenuBackgroundColor

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return menu text color
     */
    public static Color getMenuTextColor() {
        return myMenuTextColor;
    }// getMenuTextColor

    /**
     * Accumulative resource.
     * 
     * @param JTextArea
     * 
     * @return none; the target JTextArea is formated
     */
    public static void setInfoTextAreaDefaults(JTextArea ta) {
        ta.setFont(getInfoFont());
        ta.setForeground(getTextColor());
        ta.setBackground(getBackgroundColor());
        ta.setEditable(false);
        ta.setLineWrap(true);
        ta.setFocusable(false);
        ta.setWrapStyleWord(true);
    }// setInfoTextAreaDefaults

    /**
     * Accumulative resource.
     * 
     * @param JLabel
     * 
     * @return none; the target JLabel is formated
     */
    public static void setInfoHtmlAreaDefaults(JLabel ha) {
        ha.setVerticalAlignment(SwingConstants.TOP);
        ha.setHorizontalAlignment(SwingConstants.LEFT);
        ha.setFont(getInfoFont());
        ha.setForeground(getTextColor());
        ha.setBackground(getBackgroundColor());
        // A JLabel paints its background only when opaque, so this is needed for the background
        // color to show.
        ha.setOpaque(true);
    }// setInfoHtmlAreaDefaults

    /**
     * Accumulative resource.
     * 
     * @param String loc
     *            the quickpick to add
     */
    public static void addQuickPick(String loc) {
        myQuickPicks.add(loc);
    }// addQuickPick

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the quickpick set
     */
    public static Set<String> getQuickPicks() {
        // Returns the live set, not a copy; changes made by callers change the quick picks.
        return myQuickPicks;
    }// getQuickPicks

    /**
     * Accumulative resource.
     * 
     * @param String loc
     *            the specific quickpick to delete
     */
    public static void deleteQuickPick(String loc) {
        myQuickPicks.remove(loc);
    }// deleteQuickPick

    /**
     * Accumulative resource.
     * 
     * @param String oldOne, String newOne
     * 
     */
    public static void replaceQuickPick(String oldOne, String newOne) {
        // Nothing is added when oldOne is absent, so a replace never grows the set.
        if (!myQuickPicks.remove(oldOne))
            return; // didn't find it
        // An empty newOne makes this a plain delete.
        if (newOne.equals(""))
            return; // remove occurred; don't replace
        myQuickPicks.add(newOne);
    }// replaceQuickPick

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the active entity
     */
    public static IEntity getCurrentEntity() {
        return myCurrentEntity;
    }// getCurrentEntity

    /**
     * See {@code getCurrentEntity}.
     * 
     * @param IEntity
     */
    public static void setCurrentEntity(IEntity anEntity) {
        myCurrentEntity = anEntity;
        String currentEntity;
        // A null entity leaves the entity string null, unlike the directory string.
        currentEntity = myCurrentEntity != null ? myCurrentEntity.getFile().getAbsolutePath() : null;
        setCurrentEntityString(currentEntity);
    }// setCurrentEntity

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the active directory
     */
    public static IEntity getCurrentDirectory() {
        return myCurrentDirectory;
    }// getCurrentDirectory

    /**
     * See {@code getCurrentDirectory}.
     * 
     * @param IEntity
     */
    public static void setCurrentDirectory(IEntity anEntity) {
        myCurrentDirectory = anEntity;
        String currentDirectory;
        currentDirectory = myCurrentDirectory != null ? myCurrentDirectory
                .getFile().getAbsolutePath() : null;
        setCurrentDirectoryString(currentDirectory);
    }// setCurrentDirectory

    /**
     * private.
     * 
     */
    static void setCurrentEntityString(String entityString) {
        myCurrentEntityString = entityString;
    }// setCurrentEntityString

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the active entity
     */
    // sometimes not an entity, but just a string remains
    public static String getCurrentEntityString() {
        return myCurrentEntityString;
    }// getCurrentEntityString

    /**
     * private.
     * 
     */
    static void setCurrentDirectoryString(String dirString) {
        // Null falls back to the directory the program started in, so the string is never null
        // after a set.
        myCurrentDirectoryString = (dirString == null) ? USER_DIR : dirString;
    }// setCurrentDirectoryString

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the active directory
     */
    public static String getCurrentDirectoryString() {
        return myCurrentDirectoryString;
    }// getCurrentDirectoryString

    /**
     * Accumulative resource.
     * 
     * @param none
     * 
     * @return the active (remote control) instance
     */
    public static RCGeneric getRemote() {
        return myRemote;
    }// getRemote

    /**
     * Dependent resource.
     * 
     * @param RCGeneric
     *            the new (remote control) instance
     */
    public static void setRemote(RCGeneric theRemote) {
        myRemote = theRemote;
    }// setRemote

    /**
     * Windows smaller than screen for application mode.
     * 
     * @param none
     * 
     * @return the Dimension sets the windows portion
     */
    public static Dimension getWindowFrameSize() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer percent of the screen: 1920x1080 at 60 gives 1152x648.
        int w = (dim.width * getWindowSize()) / 100;
        int h = (dim.height * getWindowSize()) / 100;

        return (new Dimension(w, h));
    }// getWindowFrameSize

    /**
     * Windows smaller than screen for application mode.
     * 
     * Top-left corner of the centered window.
     * 
     * @param none
     * 
     * @return the Point locating the window's corner
     */
    public static Point getWindowFrameLocation() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The margin percent is halved in integer math before scaling: size 60 gives 20%, so 384
        // on a 1920-wide screen; size 55 gives 45 / 2 = 22, leaving the window slightly left of
        // and above center.
        int x = (dim.width * ((100 - getWindowSize()) / 2)) / 100;
        int y = (dim.height * ((100 - getWindowSize()) / 2)) / 100;

        return (new Point(x, y));
    }// getWindowFrameLocation

    /**
     * Hotkey mode is sticky.
     * 
     * @param none
     * 
     * @return the boolean value for hotkey sticky
     */
    public static boolean getHotkeyUsage() {
        return myHotkeyUsage;
    }// getHotkeyUsage

    /**
     * Hotkey setting value.
     * 
     * @param boolean
     * 
     * @return none
     */
    public static void setHotkeyUsage(boolean choice) {
        myHotkeyUsage = choice;
    }// setHotkeyUsage

    // grapple with volume when remote is active

    /**
     * Volume control.
     * 
     * Opens the speaker port on first use; does nothing while muted.
     * 
     * @param int level
     *            volume in percent, clamped to 0-100
     * 
     * @return none
     */
    private static void setVolume(int level) {
        // While muted, every change is dropped, so the volume keys do nothing until unmute.
        if (myLineMuted) // oops! mute in effect
            return;

        try {
            // The port is opened once and kept; if no speaker port exists, the method returns and
            // the next call tries again.
            if (myLine == null) { // 1st time in
                if (AudioSystem.isLineSupported(Port.Info.SPEAKER)) {
                    myLine = (Port) AudioSystem.getLine(Port.Info.SPEAKER);
                    myLine.open();
                    // The starting percent comes from the control's own range: min -80, max 6 and
                    // value -37 give 50.
                    myControl = (FloatControl) myLine.getControl(FloatControl.Type.VOLUME);
                    // read the current volume in percent
                    myVolume = (int) (100.0f * ((myControl.getValue() - myControl.getMinimum()) / (myControl.getMaximum() - myControl.getMinimum())));
                } else {
                    Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
                    myLogger.log(Level.SEVERE, "Speaker Port Exception! ");

                    return;
                }// if
            }// if
        } catch (Exception e) {
            Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
            myLogger.log(Level.SEVERE, "Audio Exception! " + e.getMessage(), e);
            // the next call tries to open the port again
            myLine = null;
        }// catch

        try {
            // Requests are clamped to 0-100, so repeated volumeUp stops at 100: 95 + 10 gives 100.
            if (level > 100) {
                myVolume = 100;
            } else if (level < 0) {
                myVolume = 0;
            } else {
                myVolume = level;
            }//if
            // The percent maps linearly back onto the control range: 50 with min -80 and max 6
            // gives -37.
            myControl.setValue(myControl.getMinimum() + (myVolume / 100.0f)
                    * (myControl.getMaximum() - myControl.getMinimum()));
        } catch (Exception e) {
            Logger myLogger = Logger.getLogger("org.evbetia.fileManager");
            myLogger.log(Level.SEVERE, "Set Volume Exception! " + e.getMessage(), e);
        }// catch
    }// setVolume

    /**
     * Volume control.
     * 
     * @param none
     * 
     * @return none
     */

    public static void volumeUp() {
        // Steps of 10 percent; setVolume clamps the result.
        setVolume(myVolume + 10);
    }// volumeUp

    /**
     * Volume control.
     * 
     * @param none
     * 
     * @return none
     */
    public static void volumeDown() {
        setVolume(myVolume - 10);
    }// volumeDown

    /**
     * Volume control.
     * 
     * @param none
     * 
     * @return none
     */
    public static void volumeToggleMute() {
        // setVolume drops every change while muted, so the flag is cleared before unmuting and
        // set after muting; muting keeps the volume to go back to in myVolume.
        if (myLineMuted) {
            myLineMuted = false;
            setVolume(myVolume);
        } else { // muting
            int volume = myVolume;
            setVolume(0);
            myVolume = volume;
            myLineMuted = true;
        }//if
    }// volumeToggleMute
    
    
    
   
    /**
     * Persistent value.
     * 
     * @param none
     * 
     * @return the active value
     */
    public static String getSlideshowTag() {
        return mySlideshowTag;
    }// getSlideshowTag

    /**
     * Menu setting value.
     * 
     * @param String
     * 
     * @return none
     */
    public static void setSlideshowTag(String val) {
        mySlideshowTag = val;
    }// setSlideshowTag

    
    
    
    
    /**
     * Persistent value.
     * 
     * @param none
     * 
     * @return the active value
     */
    public static int getSlideshowCaptionSize() {
        return mySlideshowCaptionSize;
    }// getSlideshowCaptionSize

    /**
     * Persistent value.
     * 
     * @param int
     * 
     * @return none
     */
    public static void setSlideshowCaptionSize(int val) {
        // clamp to 10-90
        int newVal = Math.max(10, val);
        // Out-of-range sizes are clamped, unlike in setDivider: 5 becomes 10 and 120 becomes 90.
        newVal = Math.min(90, newVal);
        mySlideshowCaptionSize = newVal;
    }// setSlideshowCaptionSize

    
    
    
    
    /**
     * Persistent value.
     * 
     * @param none
     * 
     * @return the active value
     */
    public static String getSlideshowCaptionLocation() {
        return mySlideshowCaptionLocation;
    }// getSlideshowCaptionLocation

    /**
     * Persistent value.
     * 
     * @param String
     * 
     * @return none
     */
    public static void setSlideshowCaptionLocation(String val) {
        mySlideshowCaptionLocation = val;
    }// setSlideshowCaptionLocation
    
    
    
    
    
    
    
    

    /**
     * Text button. When read, the base time in seconds.
     * 
     * @param none
     * 
     * @return the active time delay
     */
    public static int getSlideViewTime() {
        return mySlideViewTime;
    }// getSlideViewTime

    /**
     * Set the slide view time, at least one second.
     * 
     * @param int val
     *          time to wait while showing a slide
     *           
     * @return none
     */
    public static void setSlideViewTime(int val) {
        // Zero or a negative value becomes 1 second.
        int newVal = Math.max(1, val);
        mySlideViewTime = newVal;
    }// setSlideViewTime
    
    
    
    
    
    
    
    
    

    /**
     * A helper.
     * 
     * Find our ExifToolWrapper description in QuickPicks.
     * 
     * @param none
     * 
     * @return ExifToolWrapper where appropriate
     */
    public static ExifToolWrapper getExifToolWrapper() {
        final Set<String> fave = Settings.getQuickPicks();
        final Iterator<String> it = fave.iterator();

        // Entries are visited in FileComparator order; the first whose name ends in exiftool.exe,
        // in any letter case, is used.
        while (it.hasNext()) {
            String theItem = it.next();
            if (theItem.toLowerCase().endsWith("exiftool.exe")) {
                try {
                    return (new ExifToolWrapper(new File(theItem)));
                } catch (Exception e) {
                    // A failing constructor returns null at once; later matching entries are not
                    // tried.
                    return null;
                }// catch
            }// if
        }// while

        return null;
    }// getExifToolWrapper

}// Settings
