/*
 * Starts the program with -log and checks the HTML log in the home folder: its head, the green
 * INFO row written at start, and that no rows are added while logging is stopped from Settings.
 * After logging is started again, a text file named .lnk that fails to open adds a red SEVERE row.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.evbetia.fileManager.utils.Tools;
import org.junit.Test;

/**
 * Logging to ~/ArmchairLog.html as an HTML table (job 21).
 */
public class LoggingIT {

    private static String log() throws Exception {
        return Files.readString(new File(home(), "ArmchairLog.html").toPath());
    }

    @Test
    public void logsAnHtmlTableWhileLoggingIsOn() throws Exception {
        File missing = file("Links/off.lnk", "no link");
        File logged = file("Links/on.lnk", "no link");
        start("-log");
        String log = log();
        assertTrue(log.startsWith("<html>\n<head>\n<title>Log</title>"));
        assertTrue(log.contains("<h1 align=center>" + Tools.getArmchairVersion() + " Log</h1>"));
        assertTrue(log.matches("(?s).*<tr bgcolor=\"#C4FFC5\"><td>\\d\\d:\\d\\d:\\d\\d\\.\\d{3}</td><td>INFO</td>"
                + "<td>org.evbetia.fileManager.Main</td><td><init></td><td>File manager started.</td></tr>.*"));

        select("Settings");
        menu("Stop Logging");
        int length = log().length();
        select(missing.getPath());
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> alert() != null);
        // With logging stopped, the link alert leaves the file's length unchanged.
        assertEquals(length, log().length());

        select("Settings");
        menu("Start Logging");
        select(logged.getPath());
        keys(KeyEvent.VK_RIGHT);
        waitFor(() -> {
            try {
                // A failed read only makes the wait try again.
                return log().contains("<td>SEVERE</td>");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(log().contains("<tr bgcolor=\"#FF3D17\">"));
        assertTrue(log().contains("Link error: on.lnk is not a shell link."));
    }
}
