package org.evbetia.fileManager.entityTypes;

import chrriis.dj.nativeswing.swtimpl.components.win32.JWMediaPlayer;
import chrriis.dj.nativeswing.swtimpl.components.win32.WMPControls;

import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;

/** This is a simple viewer of any media, utilizing the Windows Media Player component
 * of DJNativeSwing.
 */
public class MPMediaViewer {
    
    JWMediaPlayer thePlayer = null;
    WMPControls theControls = null;
    JScrollPane theScroller = null;
    
    /** Creates a viewer for the media file. */
    public MPMediaViewer(final String filename) {
        thePlayer = new JWMediaPlayer();
        thePlayer.setControlBarVisible(true);
        thePlayer.setStretchToFit(true);
        theControls = thePlayer.getWMPControls();
        theScroller = new JScrollPane(thePlayer);
        
        thePlayer.load(filename);
    }
    
    /** Returns the scroll pane surrounding the media viewer. */
    public JScrollPane getScrollPane() {
        return theScroller;
    }
    
    /** Ends the connection to the media player. */
    public void closeVideo() {
        thePlayer.disposeNativePeer();
    }
    
    /** Controls the playback according to the given key code. */
    public void controlVideo(int theKeyCode) {
        switch (theKeyCode) {
            case KeyEvent.VK_UP : 
            case KeyEvent.VK_PAGE_UP : {
                // Positions are in milliseconds. Up and Page Up jump one minute ahead; down keys
                // jump one minute back.
                theControls.setAbsolutePosition(60000 + theControls.getAbsolutePosition());
                break;
            }
            case KeyEvent.VK_DOWN :
            case KeyEvent.VK_PAGE_DOWN : {
                theControls.setAbsolutePosition(-60000 + theControls.getAbsolutePosition());
                break;
            }
            // Left stops playback; right toggles between pause and play.
            case KeyEvent.VK_LEFT : {
                theControls.stop();
                break;
            }
            case KeyEvent.VK_RIGHT : {
                if (thePlayer.getMediaState() == JWMediaPlayer.WMPMediaState.PLAYING) {
                    theControls.pause();
                }
                else {
                    theControls.play();
                }
                break;
            }
        }
    }
    
    /* The files we're able to display. */
    private static String[] extensions = new String[]{
        ".dvr-ms",".mid",".rmi",".midi",".mpeg",".mpg",".m1v",".m2v",".mod",".mp2",".mpa",".mpe",".ifo",".vob",".wav",".snd",".au",".aif",".aifc",".aiff",".wma",".mp3",".asf",".wm",".wma",".wmv",".wmd",".avi",".wmv"
    };
    
    /**
     * If the filename represents a file of one of the formats we handle, we return 
     * true.
     */
    public static boolean isMedia(String filename) {
        for (int i = 0; i < extensions.length; i++) {
            // Matching is a case-sensitive suffix test, so ".MP3" does not match ".mp3".
            if (filename.endsWith(extensions[i]) ) {
                return true;
            }
        }
        return false;
    }
}
