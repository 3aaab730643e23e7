/*
 * Opens files of several kinds in the viewer's info pane and checks what it shows. The cases are a
 * 250-line text paged a hundred lines at a time, a spreadsheet as an HTML table, a document's
 * paragraphs, PDF pages turned and magnified, and a wide picture scaled to the pane. It also
 * checks that opening an .exe shows an alert and that Print fails. Viewers are closed through the
 * Close item that heads their menu.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Open full size (job 7), Open on an .exe (job 9) and Print (job 16).
 */
public class ViewersIT {
    private static File folder;

    @BeforeClass
    public static void startWithFiles() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 250; i++) {
            lines.append("Report line ").append(i).append('\n');
        }
        folder = file("Open Test/Report.TXT", lines.toString()).getParentFile();
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet();
        HSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue("Name");
        row.createCell(1).setCellValue(2.5);
        // Row 1 is left out and row 2 holds B1*2. The formulas are evaluated before writing, so
        // the file stores 5.0 as the cached result.
        sheet.createRow(2).createCell(1).setCellFormula("B1*2");
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Book.xls"))) {
            book.write(out);
        }
        for (String name : new String[] { "sample.doc", "sample.pdf" }) {
            // sample.doc and sample.pdf are read from test resources beside this class.
            try (InputStream in = ViewersIT.class.getResourceAsStream(name)) {
                Files.copy(in, new File(folder, name).toPath());
            }
        }
        ImageIO.write(new BufferedImage(3000, 1000, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "Wide.png"));
        file("Open Test/e.exe", "MZ program");
        start();
    }

    /**
     * Opens the file through the tree menu and returns the text of the first text area in the info
     * pane, or an empty string when there is none.
     */
    private static String open(String name) {
        select(new File(folder, name).getPath());
        menu("Open");
        return onEdt(() -> components(viewer().getInfoPane()).stream().filter(c -> c instanceof JTextArea)
                .map(c -> ((JTextArea) c).getText()).findFirst().orElse(""));
    }

    /**
     * Enter must show a menu headed by Close, the sign that a viewer is open.
     */
    private static void close() {
        keys(KeyEvent.VK_ENTER);
        assertEquals("Close", menu().get(0));
        choose("Close");
    }

    /**
     * @return whether this process holds the file of the folder open
     */
    private static boolean held(String name) {
        // Each entry of /proc/self/fd is a link to a file this process has open, so a link to the
        // file means the file is held open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(new File(folder, name).toPath())) {
                    return true;
                }
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }

    /**
     * The first label with an icon is the shown picture or page; the call fails when there is
     * none.
     */
    private static JLabel picture() {
        return onEdt(() -> (JLabel) components(viewer().getInfoPane()).stream()
                .filter(c -> c instanceof JLabel && ((JLabel) c).getIcon() != null).findFirst().get());
    }

    @Test
    public void pagesALongTextAHundredLinesAtATime() {
        String text = open("Report.TXT");
        assertTrue(text.startsWith("Report line 1\n") && text.endsWith("Report line 100\n"));
        JTextArea area = onEdt(() -> (JTextArea) components(viewer().getInfoPane()).stream()
                .filter(c -> c instanceof JTextArea).findFirst().get());
        for (int i = 0; i < 30 && !onEdt(() -> area.getText()).contains("Report line 101\n"); i++) {
            keys(KeyEvent.VK_DOWN);
        }
        assertTrue(area.getText().contains("Report line 101\n"));
        assertFalse(area.getText().startsWith("Report line 1\n"));
        for (int i = 0; i < 30 && !onEdt(() -> area.getText()).startsWith("Report line 1\n"); i++) {
            keys(KeyEvent.VK_UP);
        }
        assertTrue(area.getText().startsWith("Report line 1\n"));
        // The text file stays open while it is viewed and must be released by Close.
        assertTrue(held("Report.TXT"));
        close();
        assertFalse(held("Report.TXT"));
        // After Close, the keys move the tree again, so Down leaves Report.TXT.
        keys(KeyEvent.VK_DOWN);
        assertNotEquals("Report.TXT", selected().getShortName());
    }

    @Test
    public void showsASheetAsATableAndADocumentsParagraphs() {
        open("Book.xls");
        waitFor(() -> info().contains("Name") && info().contains("2.5") && info().contains("5.0"));
        String table = onEdt(() -> components(viewer().getInfoPane()).stream().filter(c -> c instanceof JLabel)
                .map(c -> ((JLabel) c).getText()).filter(t -> t != null && t.contains("<table")).findFirst().get());
        // Row 1 was never created, yet it shows as a row of empty cells, and 5.0 is 2.5 times 2.
        assertTrue(table.contains("<tr><td>Name</td><td>2.5</td></tr><tr><td></td><td></td></tr><tr><td></td><td>5.0</td></tr>"));
        close();
        assertTrue(open("sample.doc").startsWith("Hello document"));
        assertTrue(info().contains("Second paragraph"));
        close();
    }

    @Test
    public void turnsAndMagnifiesPdfPages() {
        open("sample.pdf");
        // Unlike the text file, the PDF is not held open while its pages are shown.
        assertFalse(held("sample.pdf"));
        JLabel first = picture();
        int width = first.getIcon().getIconWidth();
        // A page turn shows as a new label instance, so identity rather than content is compared.
        for (int i = 0; i < 20 && picture() == first; i++) {
            keys(KeyEvent.VK_DOWN);
        }
        JLabel second = picture();
        assertNotSame(first, second);
        for (int i = 0; i < 20 && picture() == second; i++) {
            keys(KeyEvent.VK_UP);
        }
        assertNotSame(second, picture());
        keys(KeyEvent.VK_ENTER);
        assertEquals(java.util.List.of("Close", "Magnify", "Shrink"), menu());
        choose("Magnify");
        // Magnify scales the page by 1.2 to within a pixel: a 600-pixel page becomes 720, and
        // Shrink brings it back to 600.
        assertEquals(width * 1.2, picture().getIcon().getIconWidth(), 1);
        keys(KeyEvent.VK_ENTER);
        choose("Shrink");
        assertEquals(width, picture().getIcon().getIconWidth(), 1);
        close();
    }

    @Test
    public void showsAPictureScaledToThePane() {
        open("Wide.png");
        int paneWidth = viewer().getMainPanel().getWidth();
        // The 3000 by 1000 picture is scaled to the pane width with its 3:1 ratio kept: a
        // 900-pixel pane gives a 300-pixel height.
        assertEquals(paneWidth, picture().getIcon().getIconWidth());
        assertEquals(paneWidth / 3, picture().getIcon().getIconHeight(), 1);
        close();
    }

    @Test
    public void triesToRunAnExeAndToPrint() {
        open("e.exe");
        waitFor(() -> alert() != null);
        // The alert carries the message of the failed attempt to run the file.
        assertTrue(alert().startsWith("Cannot run program \"" + folder + "/e.exe\""));
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        // The print failure is thrown off the test thread, so the default uncaught-exception
        // handler records it for the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        select(new File(folder, "Report.TXT").getPath());
        menu("Print");
        waitFor(() -> thrown.get() != null);
        assertEquals("The PRINT action is not supported on the current platform!", thrown.get().getMessage());
    }
}
