/*
 * Starts the program on a home folder that already holds a saved settings file. It checks that the
 * tree, the selection, the quick picks and the slideshow settings come back from that file. A
 * separate test copies the built jar into a folder whose name contains '#', runs it in its own JVM
 * and home, and reads its log to see that its data was found.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.tree.TreePath;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start (job 1) with a settings file that an earlier exit left (job 20).
 */
public class StartIT {
    private static File picked;

    @BeforeClass
    public static void startWithState() throws Exception {
        // Makes the Desktop folder that the first test expects among the tree's top entries.
        new File(home(), "Desktop").mkdirs();
        picked = file("Docs Test/Sub/Report.TXT", "report\n");
        // The values are stored as properties XML. The two quick picks are keyed by index, and
        // currentEntity with currentDirectory name the file to reselect.
        Properties state = new Properties();
        state.setProperty("fontSize", "20");
        state.setProperty("divider", "40");
        state.setProperty("windowSize", "60");
        state.setProperty("magnification", "1.0");
        state.setProperty("hotkeyUsage", "false");
        state.setProperty("quickPick.0", picked.getParent());
        state.setProperty("quickPick.1", picked.getPath());
        state.setProperty("slideshowTag", "Comment");
        state.setProperty("slideshowCaptionSize", "30");
        state.setProperty("slideshowCaptionLocation", "below");
        state.setProperty("slideViewTime", "2");
        state.setProperty("currentEntity", picked.getPath());
        state.setProperty("currentDirectory", picked.getParent());
        try (OutputStream out = new FileOutputStream(new File(home(), "ArmchairSettings.xml"))) {
            state.storeToXML(out, null);
        }
        start();
    }

    @Test
    public void showsTheTreeTitledWithTheVersion() {
        assertEquals(Tools.getArmchairVersion(), Main.getInstance().getTitle());
        IEntity root = (IEntity) tree().getModel().getRoot();
        List<String> names = new ArrayList<String>();
        // Collects the root's children by their toString, in model order.
        for (int i = 0; i < tree().getModel().getChildCount(root); i++) {
            names.add(tree().getModel().getChild(root, i).toString());
        }
        assertEquals(List.of("About Armchair", "Quick Picks", "Settings", "Exit", "Desktop", "/"), names);
    }

    @Test
    public void restoresSelectionPicksAndSettings() {
        IEntity selected = selected();
        assertEquals(picked.getPath(), selected.getFullName());
        // The selected file's parent row must be expanded, and the path's second element is the /
        // entry, so the file was reached through the file system rather than through the quick
        // picks.
        TreePath folder = tree().getSelectionPath().getParentPath();
        assertTrue(tree().isExpanded(folder));
        assertEquals("/", folder.getPathComponent(1).toString());
        waitFor(() -> info().contains("Report.TXT"));
        assertEquals(20, Settings.getFontSize());
        assertEquals(40, Settings.getDivider());
        assertEquals(List.of(picked.getParent(), picked.getPath()), new ArrayList<String>(Settings.getQuickPicks()));
        select("Quick Picks");
        // Right expands the Quick Picks row, whose two children are the saved folder and file.
        keys(java.awt.event.KeyEvent.VK_RIGHT);
        waitFor(() -> tree().getRowCount() > 0 && tree().isExpanded(tree().getSelectionPath()));
        IEntity picks = selected();
        assertEquals(2, tree().getModel().getChildCount(picks));
        assertEquals("Comment", Settings.getSlideshowTag());
        assertEquals(2, Settings.getSlideViewTime());
        assertEquals("below", Settings.getSlideshowCaptionLocation());
        assertEquals(30, Settings.getSlideshowCaptionSize());
    }

    @Test
    public void readsItsDataFromAJarInAFolderWhoseNameIsEscaped() throws Exception {
        // '#' starts a fragment in a URL, so this folder name only works if the jar's location is
        // escaped.
        File folder = new File(home(), "C# Apps");
        folder.mkdirs();
        Files.copy(Path.of("target/Armchair.jar"), folder.toPath().resolve("Armchair.jar"));
        // The lib link beside the jar gives it the built libraries without copying them.
        Files.createSymbolicLink(folder.toPath().resolve("lib"), Path.of("target/lib").toAbsolutePath());
        File otherHome = Files.createTempDirectory("home").toFile();
        // The child JVM gets its own empty home and the -log option, and its output goes to
        // out.log there.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + otherHome, "-jar", new File(folder, "Armchair.jar").getPath(), "-log")
                .redirectErrorStream(true).redirectOutput(new File(otherHome, "out.log")).start();
        Path log = new File(otherHome, "ArmchairLog.html").toPath();
        try {
            // Reading fails while the log does not exist yet, which counts as not started.
            waitFor(() -> {
                try {
                    return Files.readString(log).contains("File manager started.");
                } catch (IOException e) {
                    return false;
                }
            });
            assertTrue(Files.readString(log).contains("ZIP archive (Priority: 1)"));
            assertFalse(Files.readString(log).contains("Can't"));
        } finally {
            // The child process is stopped whether or not the checks pass.
            p.destroy();
        }
    }
}
