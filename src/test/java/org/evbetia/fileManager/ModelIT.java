/*
 * Exercises ContentModel directly, without the window: path lookup, copying a folder tree and
 * creating folders. makeTheModel builds the model over a new ContentManager and counts its
 * data-changed events in changes. LISTENER collects the messages the model reports. Both changes
 * and messages are static and shared by the tests.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.evbetia.fileManager.contentManagers.ContentManager;
import org.evbetia.fileManager.contentManagers.IProcessInfoListener;
import org.evbetia.fileManager.contentModel.ContentModel;
import org.evbetia.fileManager.contentModel.IContentModelListener;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Tools;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model's calls without a menu item: copy a tree and create a folder (job 25), and the path
 * lookup that every action rests on.
 */
public class ModelIT {
    private static ContentModel model;
    private static File source;
    /**
     * Messages pile up across tests, so an index into the list depends on the calls made before
     * it.
     */
    private static final List<String> messages = new ArrayList<String>();
    private static int changes = 0;

    private static final IProcessInfoListener LISTENER = new IProcessInfoListener() {
        public void progressChanged(int progress) {
        }

        public void processingNewFile(String fileName) {
        }

        public void showMessage(String message) {
            messages.add(message);
        }
    };

    @BeforeClass
    public static void makeTheModel() throws Exception {
        Tools.getTools().setMainJarName(new File("target/Armchair.jar").getAbsolutePath());
        source = file("Model Test/Source/a.txt", "a").getParentFile();
        file("Model Test/Source/Inner/b.txt", "bb");
        model = new ContentModel(new ContentManager());
        model.addModelListener(new IContentModelListener() {
            public void contentModelDataChanged() {
                changes++;
            }

            public void entityWasRenamed(IEntity entity, IEntity renamedEntity) {
            }
        });
    }

    /**
     * Lists the short names of a folder's children in the order the model returns them. The path
     * must resolve to a folder, or the cast fails.
     */
    private static List<String> names(String path) {
        List<String> names = new ArrayList<String>();
        for (IEntity e : model.getChildren((IDirEntity) model.getEntity(path))) {
            names.add(e.getShortName());
        }
        return names;
    }

    @Test
    public void findsEntitiesByAbsolutePath() {
        IEntity a = model.getEntity(source + "/a.txt");
        assertEquals(source + "/a.txt", a.getFullName());
        assertEquals("/", model.getEntity("/").getFullName());
        // A path below a file resolves to that file's folder, and a missing path or the empty
        // string resolves to the tree root. The text "null" resolves to null.
        assertEquals(source.getPath(), model.getEntity(source + "/a.txt/deeper").getFullName());
        assertTrue(model.getEntity(source + "/missing").isTreeRoot());
        assertTrue(model.getEntity("").isTreeRoot());
        assertNull(model.getEntity("null"));
        // Names of built-in nodes are looked up as well.
        assertEquals("Quick Picks", model.getEntity("Quick Picks").getShortName());
    }

    @Test
    public void copiesATreeAndCreatesFolders() throws Exception {
        File target = new File(source.getParentFile(), "Copy");
        int before = changes;
        model.copy(model.getEntity(source.getPath()), source.getPath(), target.getPath(), LISTENER);
        assertEquals("a", java.nio.file.Files.readString(new File(target, "a.txt").toPath()));
        assertEquals("bb", java.nio.file.Files.readString(new File(target, "Inner/b.txt").toPath()));
        assertEquals(List.of("Copy", "Source"), names(source.getParent()));
        // One whole-tree copy fires exactly one data-changed event.
        assertEquals(before + 1, changes);

        assertTrue(model.createDirectory((IDirEntity) model.getEntity(target.getPath()), "New", LISTENER));
        assertTrue(new File(target, "New").isDirectory());
        assertEquals(List.of("Inner", "New", "a.txt"), names(target.getPath()));
        // Creating the same folder again returns false and reports one message.
        assertFalse(model.createDirectory((IDirEntity) model.getEntity(target.getPath()), "New", LISTENER));
        assertEquals(List.of("Directory \"" + target + "/New\" wasn't created!"), messages);

        // A copy whose path comes out as the source's own leaves the source as it was.
        model.copy(model.getEntity(source + "/a.txt"), "no such part", "x", LISTENER);
        assertEquals("a", java.nio.file.Files.readString(new File(source, "a.txt").toPath()));
        // Index 1, because the failed create above added the first message.
        assertEquals("Can't copy \"" + source + "/a.txt\"\nIOException: The copy would be the file itself.",
                messages.get(1));
    }
}
