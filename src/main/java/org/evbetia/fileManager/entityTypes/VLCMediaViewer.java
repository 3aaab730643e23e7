package org.evbetia.fileManager.entityTypes;

import chrriis.dj.nativeswing.swtimpl.components.JVLCPlayer;
import chrriis.dj.nativeswing.swtimpl.components.VLCInput;
import chrriis.dj.nativeswing.swtimpl.components.VLCPlaylist;

import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;

/**
 * This class encapsulates the scroll pane, viewer panel and controls for playing
 * audio/video.  Essentially, audio is just video without moving content.
 */
public class VLCMediaViewer {
    JVLCPlayer thePlayer = null;

    VLCPlaylist playControls = null;

    VLCInput positionControls = null;

    JScrollPane theScroller = null;

    /**
     * Builds the player with its control bar visible and loads the given file.
     */
    public VLCMediaViewer(final String filename) {
        // Embedded VLC player loads the filename immediately
        thePlayer = new JVLCPlayer();
        thePlayer.setControlBarVisible(true);
        playControls = thePlayer.getVLCPlaylist();
        positionControls = thePlayer.getVLCInput();
        theScroller = new JScrollPane(thePlayer);
        thePlayer.load(filename);
    }

    /**
     * Get the scroll pane that the player is contained within. This allows the 
     * player to be re-sized to fit the window.
     */
    public JScrollPane getScrollPane() {
        return (theScroller);
    }

    /**
     * Disposes the native peer of the player.
     */
    public void closeVideo() {
        thePlayer.disposeNativePeer();
    }

    /**
     * Performs various control functions over the playing media.  The control
     * keys are ignored if the media is in error state.
     */
    public void controlVideo(int theKeyCode) {
        // We can only control files that are playable.
        if (positionControls.getMediaState() == VLCInput.VLCMediaState.ERROR) {
            return;
        }

        int newPosition = 0;

        // Key codes other than these six do nothing.
        switch (theKeyCode) {
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_PAGE_DOWN: // Back one minute
            newPosition = positionControls.getAbsolutePosition() - 60000; // ms
            // Positions are milliseconds: from 45000, stepping back gives -15000, so playback goes
            // to 0 instead.
            if (newPosition >= 0) {
                positionControls.setAbsolutePosition(newPosition);
            }
            else {
                // Goto the start
                positionControls.setAbsolutePosition(0);
            }
            break;

        case KeyEvent.VK_UP:
        case KeyEvent.VK_PAGE_UP: // Forward one minute
            newPosition = positionControls.getAbsolutePosition() + 60000; // ms
            // A jump reaching the end does not clamp there: 270000 plus 60000 on a 300000 duration
            // rewinds to 0.
            if (newPosition < positionControls.getDuration()) {
                positionControls.setAbsolutePosition(newPosition);
            }
            else {
                // Past the end: goto the start and turn off the play button.
                positionControls.setAbsolutePosition(0);
                // Checked first so the toggle only ever moves from playing to paused.
                if (playControls.isPlaying()) {
                    playControls.togglePause();
                }
            }
            break;

        case KeyEvent.VK_RIGHT: // Switch the pause
            if (playControls.isPlaying()) {
                playControls.togglePause();
            }
            else {
                playControls.play();
            }
            break;

        case KeyEvent.VK_LEFT: // Move back to the start and switch off the play
            positionControls.setAbsolutePosition(0);
            if (playControls.isPlaying()) {
                playControls.togglePause();
            }
            break;
        }

    }

    /**
     * These are the file extensions which are treated as playable media.
     * Matching is case sensitive.
     */
    private static String[] extensions = { ".asf", ".avi", ".divx", ".dv", ".flv",
    // Flash Video
            ".gxf", ".iso", ".m1v", ".m2v", ".m2t", ".m2ts", ".m4v", ".mkv", ".mov", ".mp2",
            ".mp4", ".mpeg", ".mpeg1", ".mpeg2", ".mpeg4", ".mpg", ".mts", // Blu-ray BDAV stream
            ".mxf", ".nuv", ".ogg", ".ogm", ".ogv", ".ogx", ".ps", ".rec", ".rm", ".mvb", ".tod",
            ".ts", ".vob", ".wmv",

            ".a52", ".aac", ".ac3", ".ape", ".dts", ".flac", ".it", ".m4a", ".m4p", ".mka",
            ".mlp", ".mod", ".mp1", ".mp2", ".mp3", ".oga", ".ogg", ".oma", ".s3m", ".spx", ".tta",
            ".wav", ".wma", ".wv", ".xm" };

    /**
    * Static method to determine whether this viewer can support
    * the file type.
    * @param filename The file name
    * @return <code>TRUE</code> if the file type can be supported.
    */
    public static boolean isMedia(String filename) {
        for (int i = 0; i < extensions.length; i++) {
            // Case-sensitive suffix test, so "FILM.AVI" is not media; the first matching extension
            // returns true.
            if (filename.endsWith(extensions[i])) {
                return true;
            }
        }

        return false;
    }
}
