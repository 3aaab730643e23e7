/*
 * Sends Enter events to the tree whose parameter string carries a scan code, and checks which ones
 * open the tree's popup menu. The four listed codes must not; scan code 0x31 and a plain Enter
 * must both show the same three-item menu.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Media Center remote's volume keys (job 24), told apart by their Windows scan codes.
 */
public class RemoteIT {

    @BeforeClass
    public static void startFresh() throws Exception {
        start();
        select("About Armchair");
    }

    /**
     * Enter as the remote sends it: the scan code stands in the event's parameter string.
     */
    private static void enterWithScanCode(int scanCode) {
        // An anonymous KeyEvent subclass appends the scan code to paramString, so the program can
        // see it only by reading that string; otherwise the event is an ordinary Enter press.
        run(() -> tree().dispatchEvent(new KeyEvent(tree(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ENTER, '\n') {
            @Override
            public String paramString() {
                return super.paramString() + ",scancode=" + scanCode;
            }
        }));
    }

    private static boolean popupShowing() {
        return onEdt(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
    }

    @Test
    public void volumeKeysGoToTheRemoteAndOtherKeysToTheMenus() {
        // 0x20 is sent twice, so a repeated code must also leave the menu closed.
        for (int volumeKey : new int[] { 0x30, 0x2e, 0x20, 0x20 }) {
            enterWithScanCode(volumeKey);
            assertFalse(popupShowing());
        }
        enterWithScanCode(0x31);
        assertEquals(List.of("Open", "Select Root", "Cancel"), menu());
        choose("Cancel");
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Open", "Select Root", "Cancel"), menu());
        choose("Cancel");
    }
}
