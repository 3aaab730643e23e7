/*
 * Copies each persistent value of Settings into a Properties object under a fixed key and stores
 * it as XML; loading parses the same keys back and hands them to the Settings setters in the same
 * order. Numbers and flags travel as their String.valueOf text, and quick picks become numbered
 * keys. Failures in reading or writing the file are logged, not thrown.
 */
package org.evbetia.fileManager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Saves the persistent settings to an XML properties file and reads them back into Settings.
 */
public class StateLoader {
    private static final String FONT_SIZE = "fontSize";
    private static final String DIVIDER = "divider";
    private static final String WINDOW_SIZE = "windowSize";
    private static final String MAGNIFICATION = "magnification";
    private static final String HOTKEY_USAGE = "hotkeyUsage";
    /**
     * Prefix for the quick pick keys; the index is appended, starting at 0.
     */
    private static final String QUICK_PICK = "quickPick.";
    private static final String SLIDESHOW_TAG = "slideshowTag";
    private static final String CAPTION_SIZE = "slideshowCaptionSize";
    private static final String CAPTION_LOCATION = "slideshowCaptionLocation";
    private static final String VIEW_TIME = "slideViewTime";
    private static final String CURRENT_ENTITY = "currentEntity";
    private static final String CURRENT_DIRECTORY = "currentDirectory";

    /**
     * Created on the first call of getInstance.
     */
    private static StateLoader myInstance = null;

    private StateLoader() {
    }

    public static StateLoader getInstance() {
        if (myInstance == null) {
            myInstance = new StateLoader();
        }
        return myInstance;
    }

    /**
     * Writes the settings; a null entity or directory string is written as "null".
     */
    public void saveState(String fileName) {
        Properties state = new Properties();
        state.setProperty(FONT_SIZE, String.valueOf(Settings.getFontSize()));
        state.setProperty(DIVIDER, String.valueOf(Settings.getDivider()));
        state.setProperty(WINDOW_SIZE, String.valueOf(Settings.getWindowSize()));
        state.setProperty(MAGNIFICATION, String.valueOf(Settings.getMagnification()));
        state.setProperty(HOTKEY_USAGE, String.valueOf(Settings.getHotkeyUsage()));
        // Picks are numbered in list order, so the first becomes quickPick.0; loading relies on
        // the numbers having no gap.
        int i = 0;
        for (String pick : Settings.getQuickPicks()) {
            state.setProperty(QUICK_PICK + i++, pick);
        }
        // Properties refuses null values, so the slideshow tag and caption location must not be
        // null; these calls run before the try, so an exception here reaches the caller.
        state.setProperty(SLIDESHOW_TAG, Settings.getSlideshowTag());
        state.setProperty(CAPTION_SIZE, String.valueOf(Settings.getSlideshowCaptionSize()));
        state.setProperty(CAPTION_LOCATION, Settings.getSlideshowCaptionLocation());
        state.setProperty(VIEW_TIME, String.valueOf(Settings.getSlideViewTime()));
        // String.valueOf turns a null string into the text "null", which loadState later hands to
        // the setter unchanged.
        state.setProperty(CURRENT_ENTITY, String.valueOf(Settings.getCurrentEntityString()));
        state.setProperty(CURRENT_DIRECTORY, String.valueOf(Settings.getCurrentDirectoryString()));
        // Write errors are only logged, so the caller gets no sign of a failed save.
        try (OutputStream out = new FileOutputStream(fileName)) {
            // The comment line of the XML names the program version.
            state.storeToXML(out, Tools.getArmchairVersion() + " settings");
        } catch (Exception e) {
            Tools.log(Level.SEVERE, "Can't save the settings to " + fileName, e);
        }
    }

    /**
     * Reads the settings back; a missing file leaves the defaults.
     */
    public void loadState(String fileName) {
        // A first run has no file; returning here keeps every default.
        if (!new File(fileName).exists()) {
            return;
        }
        Properties state = new Properties();
        try (InputStream in = new FileInputStream(fileName)) {
            state.loadFromXML(in);
            // A missing key gives null, which parseInt rejects; the catch then skips every later
            // setter, while those already called keep their new values.
            Settings.setFontSize(Integer.parseInt(state.getProperty(FONT_SIZE)));
            Settings.setDivider(Integer.parseInt(state.getProperty(DIVIDER)));
            Settings.setWindowSize(Integer.parseInt(state.getProperty(WINDOW_SIZE)));
            Settings.setMagnification(Double.parseDouble(state.getProperty(MAGNIFICATION)));
            // parseBoolean reads a missing or unexpected value as false rather than failing.
            Settings.setHotkeyUsage(Boolean.parseBoolean(state.getProperty(HOTKEY_USAGE)));
            // Reading stops at the first missing index, so quickPick.0 and quickPick.2 without
            // quickPick.1 load only the first; picks are added to those Settings already holds.
            for (int i = 0; state.getProperty(QUICK_PICK + i) != null; i++) {
                Settings.addQuickPick(state.getProperty(QUICK_PICK + i));
            }
            Settings.setSlideshowTag(state.getProperty(SLIDESHOW_TAG));
            Settings.setSlideshowCaptionSize(Integer.parseInt(state.getProperty(CAPTION_SIZE)));
            Settings.setSlideshowCaptionLocation(state.getProperty(CAPTION_LOCATION));
            Settings.setSlideViewTime(Integer.parseInt(state.getProperty(VIEW_TIME)));
            Settings.setCurrentEntityString(state.getProperty(CURRENT_ENTITY));
            Settings.setCurrentDirectoryString(state.getProperty(CURRENT_DIRECTORY));
        } catch (Exception e) {
            Tools.log(Level.SEVERE, "Can't load the settings from " + fileName, e);
        }
    }
}
