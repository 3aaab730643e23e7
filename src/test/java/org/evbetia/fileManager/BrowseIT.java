package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.evbetia.fileManager.entities.IEntity;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Browse folders (job 2), recognise file types (job 3) and browse inside a zip (job 4).
 */
public class BrowseIT {
    private static File folder;

    @BeforeClass
    public static void startWithFolder() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            lines.append("line ").append(i).append('\n');
        }
        folder = file("Kinds/a.txt", lines.toString()).getParentFile();
        file("Kinds/page.htm", "<html><body>page</body></html>");
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "b.jpg"));
        ImageIO.write(new BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "c.png"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "d.zip")))) {
            for (String entry : new String[] { "folder/", "folder/inner.txt", "folder/sub/deep.txt", "top.txt" }) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        // Written without folder entries, as many zip tools do.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "flat.zip")))) {
            for (String entry : new String[] { "docs/b.txt", "docs/sub/a.txt", "docs/sub/deep/c.txt" }) {
                ZipEntry zipEntry = new ZipEntry(entry);
                zipEntry.setTimeLocal(LocalDateTime.of(2001, 2, 3, 4, 5, 6));
                zip.putNextEntry(zipEntry);
                zip.write(entry.getBytes());
                zip.closeEntry();
            }
        }
        file("Kinds/e.exe", "MZ program");
        file("Kinds/f.bin", "\u0001\u0002 data");
        file("Kinds/corrupt.zip", "PK\u0003\u0004 not really a zip");
        start();
    }

    private static String show(String name) {
        IEntity e = select(new File(folder, name).getPath());
        assertEquals(name, e.getShortName());
        Component cell = onEdt(() -> tree().getCellRenderer().getTreeCellRendererComponent(tree(), e, true,
                false, true, 0, true));
        assertNotNull(e.getType().getIcon());
        assertSame(e.getType().getIcon(), ((JLabel) cell).getIcon());
        waitFor(() -> info().contains("Last Modified") && info().contains(name));
        return e.getType().getName();
    }

    @Test
    public void expandsAFolderAndShowsItsInfo() {
        IEntity dir = select(folder.getPath());
        run(() -> tree().collapsePath(tree().getSelectionPath()));
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> tree().isExpanded(tree().getSelectionPath()));
        assertEquals(List.of("a.txt", "b.jpg", "c.png", "corrupt.zip", "d.zip", "e.exe", "f.bin", "flat.zip",
                "page.htm"),
                names(dir));
        keys(KeyEvent.VK_DOWN);
        assertEquals("a.txt", selected().getShortName());
        waitFor(() -> info().contains("a.txt") && info().contains("Type") && info().contains("111 bytes"));
    }

    @Test
    public void recognisesEachKindAndPreviewsIt() {
        assertEquals("text", show("a.txt"));
        waitFor(() -> info().contains("line 10"));
        assertFalse(info().contains("line 11"));
        assertTrue(info().contains("...more..."));
        assertEquals("htm", show("page.htm"));
        waitFor(() -> info().contains("<html><body>page"));
        assertEquals("jpeg", show("b.jpg"));
        waitFor(() -> components(viewer().getInfoPane()).stream().anyMatch(c -> c instanceof JLabel
                && ((JLabel) c).getIcon() instanceof ImageIcon));
        ImageIcon picture = (ImageIcon) onEdt(() -> components(viewer().getInfoPane()).stream()
                .filter(c -> c instanceof JLabel && ((JLabel) c).getIcon() instanceof ImageIcon)
                .map(c -> ((JLabel) c).getIcon()).findFirst().get());
        assertTrue(picture.getIconWidth() < 800 && picture.getIconWidth() * 400 / picture.getIconHeight() >= 799);
        assertEquals("png", show("c.png"));
        assertEquals("exe", show("e.exe"));
        waitFor(() -> info().contains("Execute this application using the Open menu command."));
        assertEquals("unknown", show("f.bin"));
        assertFalse(info().contains("Execute"));
    }

    @Test
    public void browsesInsideAZip() {
        IEntity zip = select(new File(folder, "d.zip").getPath());
        assertEquals("zip", zip.getType().getName());
        assertEquals(List.of("folder", "top.txt"), names(zip));
        IEntity inner = children(zip).get(0);
        assertEquals(List.of("sub", "inner.txt"), names(inner));
        IEntity sub = children(inner).get(0);
        assertEquals(List.of("deep.txt"), names(sub));
        run(() -> viewer().selectCurrentEntityInTheTree(sub));
        waitFor(() -> info().contains("Compressed file"));
        IEntity flat = select(new File(folder, "flat.zip").getPath());
        assertEquals(List.of("docs"), names(flat));
        IEntity docs = children(flat).get(0);
        assertEquals(List.of("sub", "b.txt"), names(docs));
        IEntity docsSub = children(docs).get(0);
        assertEquals(List.of("deep", "a.txt"), names(docsSub));
        IEntity deep = children(docsSub).get(0);
        assertEquals(List.of("c.txt"), names(deep));
        run(() -> viewer().selectCurrentEntityInTheTree(children(deep).get(0)));
        // The entry's own size and time, not the archive's.
        waitFor(() -> info().contains("c.txt") && info().contains("19 bytes") && info().contains("2001-02-03 04:05:06"));
        select(new File(folder, "corrupt.zip").getPath());
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> alert() != null);
        assertTrue(alert().startsWith("File: corrupt.zip could not be opened."));
        waitFor(() -> alert() == null);
    }
}
