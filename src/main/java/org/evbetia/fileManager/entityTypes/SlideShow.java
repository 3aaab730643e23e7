/*
 * Builds an undecorated dialog the size of the screen and shows one picture at a time, with a
 * repeating Swing timer moving on every view-time seconds. The constructor shows the first picture
 * at once, so the last picture also stays a full interval before the next tick closes the dialog.
 * When the caption location of Settings is one of the four places, each picture is shrunk to leave
 * a strip for a caption read through exiftool. A key press and the end of the list both lead to
 * close.
 */
package org.evbetia.fileManager.entityTypes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.evbetia.fileManager.Main;
import org.evbetia.fileManager.utils.ExifToolWrapper;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;

/**
 * Shows the pictures one after another over the whole screen, each for the view time of Settings,
 * with the value of the slideshow tag as caption. It closes after the last picture or at a key
 * press.
 */
public class SlideShow {
    /**
     * Where each caption location of Settings puts the caption.
     */
    private static final Map<String, String> CAPTION_PLACES = Map.of("above", BorderLayout.NORTH,
            "below", BorderLayout.SOUTH, "left", BorderLayout.WEST, "right", BorderLayout.EAST);

    /**
     * The paths in show order; myNextPicture is the index the next tick shows, running from 0 up
     * to the list size.
     */
    private List<String> myPictures;
    private int myNextPicture = 0;
    private JDialog myWindow;
    private JComponent myPane;
    private Timer myTimer;
    /**
     * Null when no caption is shown.
     */
    private ExifToolWrapper myExifTool = null;

    public SlideShow(List<String> pictures) {
        myPictures = pictures;
        // An unknown caption location leaves myExifTool null, which turns captions off for the
        // whole show.
        if (CAPTION_PLACES.containsKey(Settings.getSlideshowCaptionLocation())) {
            myExifTool = Settings.getExifToolWrapper();
        }
        myWindow = new JDialog(Main.getInstance());
        myWindow.setUndecorated(true);
        // The bounds are set before the first picture so that showNextPicture can size it from
        // getSize.
        myWindow.setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        myPane = (JComponent) myWindow.getContentPane();
        myPane.setBackground(Settings.getBackgroundColor());
        // The pane must be focusable to receive the key press that ends the show.
        myPane.setFocusable(true);
        myPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                close();
            }
        });
        // The view time is in seconds and the Timer takes milliseconds, so 5 becomes 5000.
        myTimer = new Timer(Settings.getSlideViewTime() * 1000, e -> showNextPicture());
        showNextPicture();
        myWindow.setVisible(true);
        // Focus is asked for after setVisible, since a window that isn't shown can't take it.
        myPane.requestFocusInWindow();
        myTimer.start();
    }

    private void showNextPicture() {
        // Reached on the tick after the last picture, or at once for an empty list.
        if (myNextPicture >= myPictures.size()) {
            close();
            return;
        }
        String picture = myPictures.get(myNextPicture++);
        Dimension screen = myWindow.getSize();
        Dimension space = new Dimension(screen);
        myPane.removeAll();
        if (myExifTool != null) {
            JTextArea caption = new JTextArea(readCaption(picture));
            Settings.setInfoTextAreaDefaults(caption);
            caption.setFont(Settings.getFont());
            String place = CAPTION_PLACES.get(Settings.getSlideshowCaptionLocation());
            int percent = Settings.getSlideshowCaptionSize();
            if (place.equals(BorderLayout.NORTH) || place.equals(BorderLayout.SOUTH)) {
                // E.g. a 1920x1080 screen with a 20 percent caption below: the caption gets
                // 1080*20/100 = 216 rows and the picture keeps 864.
                space.height -= screen.height * percent / 100;
                caption.setPreferredSize(new Dimension(screen.width, screen.height - space.height));
            } else {
                // Left or right takes a share of the width instead: 25 percent of 1920 gives the
                // caption 480 and leaves 1440 for the picture.
                space.width -= screen.width * percent / 100;
                caption.setPreferredSize(new Dimension(screen.width - space.width, screen.height));
            }
            myPane.add(caption, place);
        }
        myPane.add(ImageViewer.getInstance().getViewerComponent(picture, space.width, space.height),
                BorderLayout.CENTER);
        // revalidate lays out the replaced children, and repaint clears what the old picture drew.
        myPane.revalidate();
        myPane.repaint();
    }

    private String readCaption(String picture) {
        try {
            return myExifTool.getTagValue(picture, Settings.getSlideshowTag());
        } catch (Exception e) {
            Tools.log(Level.WARNING, "Can't read the caption of " + picture, e);
            return "";
        }
    }

    private void close() {
        // Stopping the timer first keeps later ticks from rebuilding a disposed window.
        myTimer.stop();
        myWindow.dispose();
    }
}
