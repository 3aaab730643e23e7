/*
 * Opens media files in the viewer, drives the key-controlled pointer overlay over the VLC player,
 * and shows that the media player viewer for .wma fails without the Win32 OLE classes. The
 * pointer's target area is read from CursorControl's private myFocus field, by reflection on the
 * event thread. Each arrow key halves that area, Undo restores the previous one, and Left Click or
 * Cancel takes the overlay off the glass pane.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.evbetia.fileManager.utils.CursorControl;
import org.junit.BeforeClass;
import org.junit.Test;

import chrriis.dj.nativeswing.swtimpl.components.JVLCPlayer;

/**
 * The media viewers (job 10) and the key-driven pointer over them (CursorControl).
 */
public class MediaIT {
    private static File folder;

    @BeforeClass
    public static void startWithMedia() throws Exception {
        folder = file("Media Test/Clip.mp4", "not really a video").getParentFile();
        file("Media Test/song.wma", "not really a sound");
        start();
    }

    private static Object glass() {
        return onEdt(() -> Main.getInstance().getRootPane().getGlassPane());
    }

    private static Rectangle frame() throws Exception {
        Field focus = CursorControl.class.getDeclaredField("myFocus");
        focus.setAccessible(true);
        // A copy is returned, so later moves of the focus area cannot change a rectangle already
        // read.
        return onEdt(() -> new Rectangle((Rectangle) focus.get(glass())));
    }

    @Test
    public void positionsThePointerOverTheVlcViewer() throws Exception {
        select(new File(folder, "Clip.mp4").getPath());
        menu("Open");
        waitFor(() -> components(viewer().getInfoPane()).stream().anyMatch(c -> c instanceof JVLCPlayer));
        keys(KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT);
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Close", "Position Pointer"), menu());
        choose("Position Pointer");
        assertTrue(glass() instanceof CursorControl);
        Rectangle whole = frame();
        // Up keeps the top half: a whole area of 0,0,800,600 becomes 0,0,800,300, and Right then
        // takes its right half, 400,0,400,300.
        keys(KeyEvent.VK_UP);
        assertEquals(new Rectangle(whole.x, whole.y, whole.width, whole.height / 2), frame());
        keys(KeyEvent.VK_RIGHT);
        assertEquals(new Rectangle(whole.x + whole.width / 2, whole.y, whole.width / 2, whole.height / 2), frame());
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Left Click", "Enter Text", "Undo", "Cancel"), menu());
        choose("Undo");
        assertEquals(new Rectangle(whole.x, whole.y, whole.width, whole.height / 2), frame());
        keys(KeyEvent.VK_ENTER);
        choose("Left Click");
        assertFalse(glass() instanceof CursorControl);
        Thread.sleep(1000); // the robot's click lands before the next key, as it does for a user
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Close", "Position Pointer"), menu());
        choose("Position Pointer");
        assertTrue(glass() instanceof CursorControl);
        keys(KeyEvent.VK_ENTER);
        choose("Cancel");
        assertFalse(glass() instanceof CursorControl);
        keys(KeyEvent.VK_ENTER);
        choose("Close");
        // Down then selects the next file in the folder, song.wma.
        keys(KeyEvent.VK_DOWN);
        assertEquals("song.wma", selected().getShortName());
    }

    @Test
    public void needsWindowsForTheMediaPlayerViewer() {
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        // The viewer fails on another thread, so a default handler catches the error instead of
        // the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        select(new File(folder, "song.wma").getPath());
        menu("Open");
        waitFor(() -> thrown.get() != null);
        assertEquals(NoClassDefFoundError.class, thrown.get().getClass());
        // The error names the missing class in slash form.
        assertEquals("org/eclipse/swt/ole/win32/OleFrame", thrown.get().getMessage());
    }
}
