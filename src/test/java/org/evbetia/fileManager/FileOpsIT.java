/*
 * Builds a Docs Test tree and a Desktop folder under the test home and starts the program once for
 * all tests. Rename, Move and Delete are driven through the menu and the on-screen keyboard, and
 * each step is checked both on disk and in the tree's selection. The Desktop cases reach items
 * through the root's Desktop child, so they also check that this node is updated. The delete test
 * listens to the tree model to check where each structure change is reported from.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.keyboard.VKeyboard;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rename (job 11), Move (job 12) and Delete (job 13) under a path with capitals, and under the
 * Desktop node, which is apart from the same folder reached through "/".
 */
public class FileOpsIT {
    /**
     * The Docs Test folder, parent of Sub, Gone and Target.
     */
    private static File docs;
    private static File home;

    @BeforeClass
    public static void startWithFolder() throws Exception {
        home = home();
        docs = file("Docs Test/Sub/a.txt", "a").getParentFile().getParentFile();
        file("Docs Test/Sub/other.txt", "o");
        file("Docs Test/Gone/one.txt", "1");
        file("Docs Test/Gone/Inner/two.txt", "2");
        new File(docs, "Target").mkdirs();
        file("Desktop/d.txt", "d");
        file("Desktop/m.txt", "m");
        file("Desktop/junk/j.txt", "j");
        start();
    }

    /**
     * The Desktop child of the tree root; get throws when the root has none.
     */
    private static IEntity desktop() {
        return children(viewer().getContentModel().getRoot()).stream()
                .filter(e -> e.getShortName().equals("Desktop")).findFirst().get();
    }

    /**
     * Selects the item in the Desktop node, as arrows from the root do.
     */
    private static void selectOnDesktop(String name) {
        IEntity item = children(desktop()).stream().filter(e -> e.getShortName().equals(name)).findFirst().get();
        run(() -> viewer().selectCurrentEntityInTheTree(item));
    }

    /**
     * Checks that the keyboard opens holding the current name before typing, then waits until it
     * is gone so the next step starts after it closed.
     */
    private static void rename(String path, String... keys) {
        select(path);
        menu("Rename");
        VKeyboard keyboard = keyboard();
        assertEquals(new File(path).getName(), keyboard.getTextField());
        press(keyboard, keys);
        waitFor(() -> !keyboard.isShowing());
    }

    @Test
    public void renamesAFileAndAFolder() {
        // Clear empties the field and the keys spell the new name, so a.txt becomes b.txt and the
        // selection must follow it.
        rename(docs + "/Sub/a.txt", "Clear", "B", ".", "T", "X", "T", "Enter");
        assertFalse(new File(docs, "Sub/a.txt").exists());
        assertTrue(new File(docs, "Sub/b.txt").exists());
        waitFor(() -> selected().getFullName().equals(docs + "/Sub/b.txt"));
        // Appending 2 to Sub gives Sub2, and b.txt moves along with its folder.
        rename(docs + "/Sub", "2", "Enter");
        assertTrue(new File(docs, "Sub2/b.txt").exists());
        waitFor(() -> selected().getFullName().equals(docs + "/Sub2"));
        // Five deletions followed by Cancel must leave the name as it was.
        rename(docs + "/Sub2/b.txt", "<===", "<===", "<===", "<===", "<===", "Cancel");
        assertTrue(new File(docs, "Sub2/b.txt").exists());
        // A slash can't be part of a file name, so the rename must fail with this alert and leave
        // b.txt in place.
        rename(docs + "/Sub2/b.txt", "Clear", "X", "/", "Y", "Enter");
        waitFor(() -> alert() != null);
        assertEquals("Rename failed. Possible causes: file exists, illegal name, file in use. ", alert());
        assertTrue(new File(docs, "Sub2/b.txt").exists());
        // Dropping the last character turns Sub2 back into Sub, the path the move test uses.
        rename(docs + "/Sub2", "<===", "Enter");
        selectOnDesktop("d.txt");
        menu("Rename");
        // The wait below expects d8.txt, so the 8 must land after the d.
        press(keyboard(), "<=", "<=", "<=", "<=", "8", "Enter");
        waitFor(() -> new File(home, "Desktop/d8.txt").exists());
        // The identity check with desktop() shows the renamed file stays in the Desktop node, not
        // in the same folder reached through the root.
        waitFor(() -> selected().getShortName().equals("d8.txt") && selected().getParent() == desktop());
        assertTrue(names(desktop()).contains("d8.txt"));
        assertFalse(names(desktop()).contains("d.txt"));
    }

    @Test
    public void movesAFileToAQuickPickFolder() {
        // Quick picks are added straight to Settings; the file pick other.txt must not be offered
        // as a move target.
        Settings.addQuickPick(docs + "/Target");
        Settings.addQuickPick(docs + "/Sub/other.txt");
        select(docs + "/Sub/other.txt");
        menu("Move");
        // Only the folder pick is offered, ahead of the two fixed entries.
        assertEquals(java.util.List.of("Target", "Select Root", "Cancel"), menu());
        choose("Target");
        waitFor(() -> new File(docs, "Target/other.txt").exists());
        assertFalse(new File(docs, "Sub/other.txt").exists());
        // After a move, the selection falls back to the folder that held the file.
        waitFor(() -> selected().getFullName().equals(docs + "/Sub"));
        assertEquals(java.util.List.of("other.txt"), names(select(docs + "/Target")));
        selectOnDesktop("m.txt");
        menu("Move");
        choose("Target");
        waitFor(() -> new File(docs, "Target/m.txt").exists());
        waitFor(() -> selected() == desktop());
        assertFalse(names(desktop()).contains("m.txt"));
    }

    @Test
    public void deletesAFolderOnlyAfterEnter() {
        // Collects the path of every structure change the tree model reports from here on.
        List<TreePath> reported = new ArrayList<TreePath>();
        run(() -> tree().getModel().addTreeModelListener(new TreeModelListener() {
            public void treeStructureChanged(TreeModelEvent e) {
                reported.add(e.getTreePath());
            }

            public void treeNodesChanged(TreeModelEvent e) {
            }

            public void treeNodesInserted(TreeModelEvent e) {
            }

            public void treeNodesRemoved(TreeModelEvent e) {
            }
        }));
        IEntity gone = select(docs + "/Gone");
        menu("Delete");
        VKeyboard keyboard = keyboard();
        assertEquals("Delete 'Gone'? Type Enter or Cancel", keyboard.getTextField());
        // Cancel must leave the whole folder on disk, down to Inner/two.txt.
        press(keyboard, "Cancel");
        assertTrue(new File(docs, "Gone/Inner/two.txt").exists());
        menu("Delete");
        // The tree last asked for the children of the folder that holds Gone.
        run(() -> tree().getModel().getChildCount(gone.getParent()));
        press(keyboard(), "Enter");
        waitFor(() -> !new File(docs, "Gone").exists());
        // With Gone removed, the selection must move to the folder that held it.
        waitFor(() -> selected().getFullName().equals(docs.getPath()));
        assertFalse(names(selected()).contains("Gone"));
        // Every change the tree is told of names a path from its root.
        assertFalse(reported.isEmpty());
        for (TreePath path : reported) {
            assertSame(tree().getModel().getRoot(), path.getPathComponent(0));
        }
        // The same delete through the Desktop node must remove the folder and select the node
        // itself.
        selectOnDesktop("junk");
        menu("Delete");
        press(keyboard(), "Enter");
        waitFor(() -> !new File(home, "Desktop/junk").exists());
        waitFor(() -> selected() == desktop());
        assertFalse(names(desktop()).contains("junk"));
    }
}
