/*
 * Drives the running program into a known state, invokes Main's saveState through reflection as
 * exit would, and reads the written XML back as Properties to check the keys one by one. The
 * second half checks that once a folder has been expanded, the saved entity is the text "null"
 * while the directory is kept.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.Test;

/**
 * Exit saves the state to ~/ArmchairSettings.xml (job 20); StartIT reads such a file back.
 */
public class ExitIT {

    /**
     * What Exit and closing the window do before the process ends.
     */
    private static Properties exitAndRead() throws Exception {
        // getDeclaredMethod finds the method whatever its access, and setAccessible lets the test
        // call it.
        Method save = Main.class.getDeclaredMethod("saveState", String.class);
        save.setAccessible(true);
        File state = new File(home(), "ArmchairSettings.xml");
        // The lambda can't throw checked exceptions, so a reflection failure is wrapped in an
        // unchecked one.
        run(() -> {
            try {
                save.invoke(Main.getInstance(), state.getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(state)) {
            saved.loadFromXML(in);
        }
        return saved;
    }

    @Test
    public void savesSelectionPicksAndSettings() throws Exception {
        File report = file("Saved/Report.TXT", "r");
        File other = file("Saved/Other/b.txt", "b");
        start();
        // Picks are saved in the order they were added, so this folder must become quickPick.0 and
        // the file quickPick.1.
        select(other.getParent());
        menu("Add to Quick Picks");
        select(report.getPath());
        menu("Add to Quick Picks");
        select("Settings");
        menu("Font Larger");
        menu("Divider to Right");
        menu("Slideshow Settings");
        choose("Captions Right");
        select(report.getPath());
        Properties saved = exitAndRead();
        assertEquals(report.getPath(), saved.getProperty("currentEntity"));
        assertEquals(report.getParent(), saved.getProperty("currentDirectory"));
        assertEquals(other.getParent(), saved.getProperty("quickPick.0"));
        assertEquals(report.getPath(), saved.getProperty("quickPick.1"));
        // One Font Larger step must give 18 and Divider to Right must give 40; window size and
        // hotkey usage were not touched by the test.
        assertEquals("18", saved.getProperty("fontSize"));
        assertEquals("40", saved.getProperty("divider"));
        assertEquals("right", saved.getProperty("slideshowCaptionLocation"));
        assertEquals("60", saved.getProperty("windowSize"));
        assertEquals("false", saved.getProperty("hotkeyUsage"));

        // Expanding the folder with the right arrow keeps it selected, and the save must then
        // write currentEntity as "null" while currentDirectory keeps the folder.
        select(report.getParent());
        run(() -> tree().collapsePath(tree().getSelectionPath()));
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> tree().isExpanded(tree().getSelectionPath()));
        saved = exitAndRead();
        assertEquals("null", saved.getProperty("currentEntity"));
        assertEquals(report.getParent(), saved.getProperty("currentDirectory"));
    }
}
