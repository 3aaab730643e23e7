package org.evbetia.fileManager.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.evbetia.keyboard.LanguageMap;
import org.evbetia.keyboard.VKeyboard;
import org.w3c.dom.Document;

/**
 * A global helper: the data documents of the main jar, icons, alerts, the on-screen keyboard,
 * and the texts for times and sizes.
 */
public class Tools {
    private static final String VERSION = "Armchair 1.0";
    /**
     * Seconds that an alert stays on the screen.
     */
    private static final int ALERT_SECONDS = 4;

    private static Tools myInstance = null;

    /**
     * The jar whose data/ entries are read; Main sets it at start.
     */
    private String myMainJarName = null;

    private Tools() {
    }

    public static Tools getTools() {
        if (myInstance == null) {
            myInstance = new Tools();
        }
        return myInstance;
    }

    public static String getArmchairVersion() {
        return VERSION;
    }

    public void setMainJarName(String jarName) {
        myMainJarName = jarName;
    }

    /**
     * Opens an entry of the main jar; the caller closes the jar.
     */
    private InputStream openDataEntry(JarFile jar, String name) throws Exception {
        return jar.getInputStream(jar.getJarEntry(name));
    }

    /**
     * @return the text of the data entry, or "" when it can't be read
     */
    public String readTextDataDocument(String name) {
        try (JarFile jar = new JarFile(myMainJarName)) {
            return new String(openDataEntry(jar, name).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log(Level.SEVERE, "Can't read " + name + " from " + myMainJarName, e);
            return "";
        }
    }

    /**
     * @return the parsed XML data entry, or null when it can't be read
     */
    public Document loadXMLDocument(String name) {
        try (JarFile jar = new JarFile(myMainJarName)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(openDataEntry(jar, name));
        } catch (Exception e) {
            log(Level.SEVERE, "Can't load " + name + " from " + myMainJarName, e);
            return null;
        }
    }

    /**
     * @return the icon at the class path location, or null when there is none
     */
    public Icon loadIcon(String resourcePath) {
        URL url = Tools.class.getResource(resourcePath);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Shows the message in a dialog that closes itself after a few seconds. The dialog takes no
     * focus, so the keys keep reaching the tree.
     */
    public void timedAlertMessage(String message) {
        final JDialog dialog = new JOptionPane(message, JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[0]).createDialog(VERSION);
        dialog.setModal(false);
        dialog.setFocusableWindowState(false);
        Timer timer = new Timer(ALERT_SECONDS * 1000, e -> dialog.dispose());
        timer.setRepeats(false);
        timer.start();
        dialog.setVisible(true);
    }

    /**
     * Moves the pointer to the centre of the main window, taken from Settings because the window
     * may still be under construction.
     */
    public void relocateMouseCursor() {
        Point location = Settings.getWindowFrameLocation();
        Dimension size = Settings.getWindowFrameSize();
        try {
            new Robot().mouseMove(location.x + size.width / 2, location.y + size.height / 2);
        } catch (Exception e) {
            log(Level.WARNING, "Can't move the mouse pointer", e);
        }
    }

    /**
     * Shows the modal on-screen keyboard holding initialText and returns once Enter or Cancel
     * closed it.
     */
    public VKeyboard getKeyboard(String initialText) throws Exception {
        VKeyboard keyboard = new VKeyboard(
                LanguageMap.getInstance().getKeyboardLayoutForCurrentLocale(),
                Settings.getFontSize(), Settings.getFontSize());
        keyboard.setTextField(initialText);
        keyboard.setVisible(true);
        return keyboard;
    }

    public static String getDateTimeString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String getTimeString(long millis) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(millis));
    }

    /**
     * @return the size in bytes below 1 KB, else in KB, MB or GB with one decimal, e.g. "2.0 KB"
     */
    public static String getFileSizeString(long bytes) {
        if (bytes < 1024) {
            return bytes + " bytes";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f %s", size, units[unit]);
    }

    public static void log(Level level, String message, Throwable thrown) {
        Logger.getLogger("org.evbetia.fileManager").log(level, message, thrown);
    }
}
