/*
 * Checks the slideshow of a folder holding three pictures and one text file, after slideshow
 * settings are changed through the menus and the on-screen keyboard. Each picture's Comment tag is
 * written with exiftool, and a link to the system exiftool is added to the quick picks before the
 * tests run. The tests read the show window's BorderLayout regions to see where the picture and
 * its caption sit and how wide the caption is.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.evbetia.fileManager.utils.Settings;
import org.evbetia.keyboard.VKeyboard;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The slideshow of a folder's pictures with its settings and exiftool captions (job 17).
 */
public class SlideShowIT {
    private static File folder;

    @BeforeClass
    public static void startWithPictures() throws Exception {
        folder = file("Show Test/notes.txt", "not a picture").getParentFile();
        String[][] pictures = { { "a.png", "png", "First" }, { "b.jpg", "jpg", "Second" }, { "c.gif", "gif", "Third" } };
        for (String[] p : pictures) {
            File f = new File(folder, p[0]);
            ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), p[1], f);
            // Each exiftool run must exit with 0, so the setup stops if a tag could not be
            // written.
            assertEquals(0, new ProcessBuilder("exiftool", "-q", "-overwrite_original", "-Comment=" + p[2], f.getPath())
                    .inheritIO().start().waitFor());
        }
        Path tool = new File(home(), "tools/exiftool.exe").toPath();
        tool.getParent().toFile().mkdirs();
        Files.createSymbolicLink(tool, Path.of("/usr/bin/exiftool"));
        start();
        select(tool.toString());
        menu("Add to Quick Picks");
    }

    /**
     * Each setting is reached from the start: Settings is selected, Enter shows its menu,
     * Slideshow Settings opens the submenu, and the item is chosen there.
     */
    private static void slideSetting(String item) {
        select("Settings");
        menu("Slideshow Settings");
        choose(item);
    }

    /**
     * The show is told apart from other dialogs by being undecorated and showing; the result is
     * null when no such dialog shows.
     */
    private static JDialog show() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && ((JDialog) w).isUndecorated() && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /**
     * Gives the component in the named BorderLayout region, or null when the region is empty; a
     * show must be open.
     */
    private static Component at(String place) {
        Container pane = show().getContentPane();
        return ((BorderLayout) pane.getLayout()).getLayoutComponent(pane, place);
    }

    private static JDialog startShow() {
        select(folder.getPath());
        menu("View Slideshow");
        // The show counts as started once its centre holds a label, the picture.
        waitFor(() -> show() != null && at(BorderLayout.CENTER) instanceof JLabel);
        return show();
    }

    @Test
    public void showsEachPictureWithItsCaptionThenCloses() {
        slideSetting("Captions Below");
        // Five steps of Shorter View Time must leave the view time at 1.
        for (int i = 0; i < 5; i++) {
            slideSetting("Shorter View Time");
        }
        assertEquals(1, Settings.getSlideViewTime());
        slideSetting("Choose Metadata");
        VKeyboard keyboard = keyboard();
        // The keyboard opens holding the current tag, Caption, which is cleared and replaced; type
        // adds the Shift before C.
        assertEquals("Caption", keyboard.getTextField());
        press(keyboard, "Clear");
        type(keyboard, "Comment");
        press(keyboard, "Enter");
        waitFor(() -> "Comment".equals(Settings.getSlideshowTag()));

        JDialog window = startShow();
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), window.getSize());
        List<String> seen = new ArrayList<String>();
        // Records each caption that differs from the last one seen, until the show closes on its
        // own after the last picture. The text file adds no caption, so seen ends as the three
        // tags in order.
        waitFor(() -> {
            if (show() == null) {
                return true;
            }
            String caption = ((JTextArea) at(BorderLayout.SOUTH)).getText();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(caption)) {
                seen.add(caption);
            }
            return false;
        });
        assertEquals(List.of("First", "Second", "Third"), seen);
    }

    @Test
    public void placesAndSizesTheCaptionAndEndsAtAKey() {
        slideSetting("Captions Left");
        slideSetting("More Caption Space");
        slideSetting("Longer View Time");
        assertEquals(30, Settings.getSlideshowCaptionSize());
        JDialog window = startShow();
        Component caption = at(BorderLayout.WEST);
        // The caption takes 30 percent of the window width, rounded down: a 1920-pixel window
        // gives 576 pixels, and the picture may use at most 1344.
        assertEquals(window.getWidth() * 30 / 100, caption.getPreferredSize().width);
        assertTrue(((JLabel) at(BorderLayout.CENTER)).getIcon().getIconWidth() <= window.getWidth() * 70 / 100);
        // Space here, and Escape and Enter below, must each close the show.
        key(window.getContentPane(), KeyEvent.VK_SPACE);
        waitFor(() -> show() == null);

        slideSetting("Less Caption Space");
        slideSetting("Captions Right");
        assertEquals(20, Settings.getSlideshowCaptionSize());
        startShow();
        assertEquals(show().getWidth() * 20 / 100, at(BorderLayout.EAST).getPreferredSize().width);
        key(show().getContentPane(), KeyEvent.VK_ESCAPE);
        waitFor(() -> show() == null);

        slideSetting("No Captions");
        startShow();
        // With No Captions, neither the right nor the bottom region holds anything.
        assertNull(at(BorderLayout.EAST));
        assertNull(at(BorderLayout.SOUTH));
        key(show().getContentPane(), KeyEvent.VK_ENTER);
        waitFor(() -> show() == null);
    }
}
