/*
 * Starts the program without saved settings and checks the popup menus of each node kind, adding
 * and removing quick picks, Refresh after outside changes, every Settings item, and the info pages
 * of the built-in nodes. Menus open with Enter on the selected node and end with the generic
 * Select Root and Cancel items, which menuOf strips off. All tests share one running program and
 * the static Settings. The quick pick and font tests therefore undo their changes before they end.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Popup menus (job 6), quick picks (job 14), Refresh (job 15), Settings (job 18) and the pages of
 * the GUI nodes (job 19), from a first start without settings.
 */
public class MenusIT {
    private static final List<String> GENERIC = List.of("Select Root", "Cancel");
    private static File folder;
    private static File textFile;

    @BeforeClass
    public static void startFresh() throws Exception {
        textFile = file("Menus Test/a.txt", "a");
        folder = textFile.getParentFile();
        file("Menus Test/b.lnk", "not a link");
        start();
        // A first start uses font size 16 and raises no alert.
        assertEquals(16, Settings.getFontSize());
        assertNull(alert());
    }

    /**
     * Returns only the node's own items. Choosing Cancel must leave the same node selected.
     */
    private static List<String> menuOf(String path) {
        select(path);
        keys(KeyEvent.VK_ENTER);
        List<String> items = menu();
        choose("Cancel");
        assertTrue(selected().getFullName().endsWith(path));
        return items.subList(0, items.size() - 2);
    }

    @Test
    public void offersAMenuForEachKindOfNode() {
        assertEquals(List.of("Open"), menuOf("About Armchair"));
        assertEquals(List.of(), menuOf("Quick Picks"));
        assertEquals(List.of("Font Larger", "Font Smaller", "Divider to Left", "Divider to Right", "Window Larger",
                "Window Smaller", "Slideshow Settings", "Enable Window Control", "Start Logging"),
                menuOf("Settings"));
        assertEquals(List.of("Exit"), menuOf("Exit"));
        assertEquals(List.of("Open", "Move", "Rename", "Delete", "Print", "Add to Quick Picks"),
                menuOf(textFile.getPath()));
        List<String> dir = List.of("Move", "Rename", "Delete", "Add to Quick Picks", "Refresh", "View Slideshow");
        assertEquals(dir, menuOf(folder.getPath()));
        assertEquals(dir, menuOf(new File(folder, "b.lnk").getPath()));
        assertEquals(List.of("Add to Quick Picks", "Refresh", "View Slideshow"), menuOf("/"));
        // The root's full menu has five items: its three own items, then the generic pair at
        // indexes 3 and 4.
        keys(KeyEvent.VK_ENTER);
        assertEquals(GENERIC, menu().subList(3, 5));
        choose("Select Root");
        // Select Root selects the tree root, whose menu adds only Open to the generic pair.
        assertTrue(selected().isTreeRoot());
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Open", "Select Root", "Cancel"), menu());
        choose("Cancel");
        assertTrue(selected().isTreeRoot());
    }

    @Test
    public void addsListsAndRemovesQuickPicks() {
        select(folder.getPath());
        menu("Add to Quick Picks");
        select(textFile.getPath());
        menu("Add to Quick Picks");
        // Quick picks keep the order in which they were added.
        assertEquals(List.of(folder.getPath(), textFile.getPath()), new ArrayList<String>(Settings.getQuickPicks()));
        assertEquals(List.of("Menus Test", "a.txt"), names(select("Quick Picks")));
        waitFor(() -> info().contains("Current quick picks are:\n- " + folder.getPath() + "\n- " + textFile.getPath()));
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Open", "Remove Quick Pick", "Select Root", "Cancel"), menu());
        // Remove Quick Pick offers each pick by short name, followed by the generic pair; choosing
        // one removes that pick.
        choose("Remove Quick Pick");
        assertEquals(List.of("Menus Test", "a.txt", "Select Root", "Cancel"), menu());
        choose("a.txt");
        assertEquals(List.of(folder.getPath()), new ArrayList<String>(Settings.getQuickPicks()));
        assertEquals(List.of("Menus Test"), names(select("Quick Picks")));
        // Removing the last pick leaves Quick Picks with no items of its own, as
        // offersAMenuForEachKindOfNode expects.
        Settings.deleteQuickPick(folder.getPath());
    }

    @Test
    public void refreshesAFolderChangedOutside() throws Exception {
        IEntity dir = select(folder.getPath());
        assertEquals(List.of("b.lnk", "a.txt"), names(dir));
        file("Menus Test/new.txt", "new");
        // A file created outside stays unlisted until Refresh reloads the folder.
        assertEquals(List.of("b.lnk", "a.txt"), names(select(folder.getPath())));
        menu("Refresh");
        assertEquals(List.of("b.lnk", "a.txt", "new.txt"), names(select(folder.getPath())));
        // The selected file deleted outside: the folder is selected and shown instead.
        select(new File(folder, "new.txt").getPath());
        new File(folder, "new.txt").delete();
        menu("Cancel");
        waitFor(() -> selected().equals(dir) && info().contains("Menus Test"));
        assertFalse(info().contains("new.txt"));
        assertEquals(List.of("b.lnk", "a.txt"), names(dir));
    }

    @Test
    public void changesEachSetting() {
        select("Settings");
        menu("Font Larger");
        // One Font Larger step takes the size from 16 to 18, and the info font is then 14.
        assertEquals(18, Settings.getFontSize());
        assertEquals(14, Settings.getInfoFont().getSize());
        menu("Font Smaller");
        assertEquals(16, Settings.getFontSize());
        menu("Divider to Left");
        assertEquals(20, Settings.getDivider());
        menu("Divider to Right");
        assertEquals(30, Settings.getDivider());
        menu("Window Larger");
        assertEquals(80, Settings.getWindowSize());
        // The frame's width follows the setting only after a while, so the test waits for it.
        waitFor(() -> Main.getInstance().getWidth() == Settings.getWindowFrameSize().width);
        menu("Window Smaller");
        assertEquals(60, Settings.getWindowSize());
        // Once enabled, the item reads Disable Window Control; logging flips between Start and
        // Stop the same way.
        menu("Enable Window Control");
        assertTrue(Settings.getHotkeyUsage());
        menu("Disable Window Control");
        assertFalse(Settings.getHotkeyUsage());
        menu("Start Logging");
        assertTrue(Main.getLogging());
        menu("Stop Logging");
        assertFalse(Main.getLogging());
        // Four steps from 16 go to 14, 12 and 10, and the fourth stays at 10, so 10 is the floor.
        // Three Font Larger steps then return the size to 16.
        for (int i = 0; i < 4; i++) {
            menu("Font Smaller");
        }
        assertEquals(10, Settings.getFontSize());
        menu("Font Larger");
        menu("Font Larger");
        menu("Font Larger");
        assertEquals(16, Settings.getFontSize());
    }

    @Test
    public void showsAndOpensTheGuiPages() {
        select("About Armchair");
        waitFor(() -> info().contains(Tools.getArmchairVersion()) && info().contains("A file manager for the keyboard"));
        select("Quick Picks");
        waitFor(() -> info().contains("Quick Picks lists the files and folders"));
        select("Settings");
        waitFor(() -> info().contains("Enter on this item offers the settings"));
        select("Exit");
        waitFor(() -> info().contains("closes Armchair"));
        select("About Armchair");
        menu("Open");
        waitFor(() -> info().contains(Tools.getArmchairVersion()));
        keys(KeyEvent.VK_ENTER);
        assertEquals(List.of("Close"), menu());
        choose("Close");
        keys(KeyEvent.VK_ENTER);
        choose("Select Root");
        // Select Root shows the root's page, and Open on the root shows it too.
        waitFor(() -> info().contains("Armchair is a file manager"));
        menu("Open");
        waitFor(() -> info().contains("Armchair is a file manager"));
        keys(KeyEvent.VK_ENTER);
        choose("Close");
        // Down from the root selects its first child, About Armchair.
        keys(KeyEvent.VK_DOWN);
        assertEquals("About Armchair", selected().getShortName());
    }
}
