/*
 * Drives the on-screen keyboard through key navigation, modifier keys and closing, and checks that
 * LanguageMap, run as a separate program, writes layouts back as XML that match the shipped
 * English layout. The first test opens a keyboard on the event thread and steers it with arrow
 * keys, Enter and button presses. It reads the highlighted key from a white button background and
 * a modifier's state from its caption font. The second test builds a working folder holding one
 * extra layout, runs LanguageMap there in a child JVM, and compares the written files with the
 * shipped resource key by key.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.evbetia.fileManager.utils.Tools;
import org.evbetia.keyboard.KeyboardLayout;
import org.evbetia.keyboard.VKeyboard;
import org.junit.Test;

/**
 * The on-screen keyboard (job 22) and writing the layouts back as XML (job 23).
 */
public class KeyboardIT {

    /**
     * Opens the keyboard later on the event thread and returns at once. The returned reference
     * stays empty until getKeyboard returns, and the first test waits for that after pressing
     * Enter.
     */
    private static AtomicReference<VKeyboard> open(String text) {
        AtomicReference<VKeyboard> closed = new AtomicReference<VKeyboard>();
        SwingUtilities.invokeLater(() -> {
            try {
                closed.set(Tools.getTools().getKeyboard(text));
            } catch (Exception e) {
                // A lambda passed to invokeLater cannot throw checked exceptions, so a failure is
                // rethrown unchecked on the event thread.
                throw new IllegalStateException(e);
            }
        });
        return closed;
    }

    private static AbstractButton button(VKeyboard keyboard, String caption) {
        return find(keyboard, AbstractButton.class, caption);
    }

    private static void arrows(VKeyboard keyboard, int... codes) {
        JTextField field = find(keyboard, JTextField.class, keyboard.getTextField());
        for (int code : codes) {
            key(field, code);
        }
    }

    @Test
    public void typesWithArrowsEnterAndSpecialKeys() throws Exception {
        Tools.getTools().setMainJarName(new File("target/Armchair.jar").getAbsolutePath());
        AtomicReference<VKeyboard> closed = open("ab");
        VKeyboard keyboard = keyboard();
        assertEquals("ab", keyboard.getTextField());
        assertEquals(Color.white, button(keyboard, "`").getBackground());
        // The highlight starts on "`". Right moves it to "1" and Enter types that key, so "ab"
        // becomes "ab1".
        arrows(keyboard, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
        assertEquals("ab1", keyboard.getTextField());
        assertEquals(Color.white, button(keyboard, "1").getBackground());
        assertNotEquals(Color.white, button(keyboard, "`").getBackground());
        arrows(keyboard, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT);
        assertEquals(Color.white, button(keyboard, "<===").getBackground());
        arrows(keyboard, KeyEvent.VK_UP);
        assertEquals(Color.white, button(keyboard, "Enter").getBackground());
        arrows(keyboard, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
        assertEquals(Color.white, button(keyboard, "Clear").getBackground());

        press(keyboard, "Caps");
        assertTrue(button(keyboard, "Caps").getFont().isBold());
        press(keyboard, "Q");
        assertEquals("ab1Q", keyboard.getTextField());
        // Caps goes off and Shift on. Shift applies to W only, so E comes out lower case and
        // Shift's font returns to plain.
        press(keyboard, "Caps", "Shift");
        assertFalse(button(keyboard, "Caps").getFont().isBold());
        assertTrue(button(keyboard, "Shift").getFont().isBold());
        press(keyboard, "W", "E");
        assertEquals("ab1QWe", keyboard.getTextField());
        assertEquals(Font.PLAIN, button(keyboard, "Shift").getFont().getStyle());
        // Trace from the caret at the end of "ab1QWe": two "<=" move it before W, "<===" deletes
        // Q, " " inserts a space, "=>" steps past W and "5" goes in before e, giving "ab1 W5e".
        press(keyboard, "<=", "<=", "<===", " ", "=>", "5");
        assertEquals("ab1 W5e", keyboard.getTextField());
        press(keyboard, "Clear", "Z");
        press(keyboard, "Enter");
        waitFor(() -> closed.get() != null);
        assertTrue(closed.get().entryCompleted());
        assertEquals("z", closed.get().getTextField());

        closed.set(null);
        open("kept");
        press(keyboard(), "X", "Cancel");
        waitFor(() -> !keyboard.isShowing() && closed.get() == null);
    }

    @Test
    public void writesEveryLayoutBackAsXml() throws Exception {
        File folder = Files.createTempDirectory("layouts").toFile();
        // A layout of the working folder's config, without the FixedWidthFont attribute.
        File config = new File(folder, "org/evbetia/keyboard/config/Plain-keyboard.xml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "<KeyboardConfiguration><LanguageInfo Name='Plain' NativeName='Native'"
                + " Font='SansSerif' LocaleString='xx'><Keyboard><Line><Key normal='a' shift='A'/></Line>"
                + "</Keyboard></LanguageInfo></KeyboardConfiguration>");
        // A running JVM cannot change its own working directory, so LanguageMap runs in a child
        // process started in the folder. Its output goes to out.log so an unread pipe cannot stall
        // it, and exit code 0 marks success.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                new File("target/Armchair.jar").getAbsolutePath(), "org.evbetia.keyboard.LanguageMap")
                .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "out.log")).start();
        assertEquals(0, p.waitFor());
        KeyboardLayout written;
        try (InputStream in = new FileInputStream(new File(folder, "Armchair English.xml"))) {
            written = new KeyboardLayout(in);
        }
        // Layouts print as "NativeName - Name", as the Plain layout's "Native - Plain" shows.
        assertEquals("English - Armchair English", written.toString());
        assertEquals("en", written.getLocaleString());
        assertTrue(Files.readString(new File(folder, "Armchair English.xml").toPath(),
                java.nio.charset.StandardCharsets.UTF_16).contains("NativeName=\"English\""));
        try (InputStream in = new FileInputStream(new File(folder, "Plain.xml"))) {
            assertEquals("Native - Plain", new KeyboardLayout(in).toString());
        }
        KeyboardLayout shipped;
        try (InputStream in = KeyboardLayout.class.getResourceAsStream("config/Armchair English.xml")) {
            shipped = new KeyboardLayout(in);
        }
        // Rows, key counts and each key's attribute string must all match the shipped layout.
        assertEquals(shipped.size(), written.size());
        for (int row = 0; row < shipped.size(); row++) {
            assertEquals(shipped.get(row).size(), written.get(row).size());
            for (int k = 0; k < shipped.get(row).size(); k++) {
                assertEquals(shipped.get(row).get(k).getAsElement().getAttributes().toString(),
                        written.get(row).get(k).getAsElement().getAttributes().toString());
            }
        }
    }
}
