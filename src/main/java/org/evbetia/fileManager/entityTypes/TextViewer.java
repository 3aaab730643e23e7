/*
 * Builds a preview text area from at most the first ten lines of a file, decoded as ISO-8859-1.
 * getInstance creates the single viewer on its first call and returns it after that.
 */
package org.evbetia.fileManager.entityTypes;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.utils.Settings;

class TextViewer extends JComponent implements IEntityViewer {
    private static TextViewer myInstance = null;

    private TextViewer() {
    }

    public static TextViewer getInstance() {
        if (myInstance == null)
            myInstance = new TextViewer();
        return myInstance;
    }

    public JComponent getViewerComponent(IEntity entity, int aWidth, int aHeight) {
        final String filePath = entity.getFile().getAbsolutePath();

        final JTextArea ta = new JTextArea();
        Settings.setInfoTextAreaDefaults(ta);

        DataInputStream in = null;
        BufferedReader br = null;

        // Only the first 10 lines of the file will be read
        try {
            in = new DataInputStream(new FileInputStream(filePath));

            br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));

            String aLine = "";
            // The i < 10 test comes first, so the loop never reads an eleventh line. The readLine
            // that follows takes that line only to decide whether to add the marker.
            for (int i = 0; i < 10 && (aLine = br.readLine()) != null; i++) {
                ta.append(aLine + "\n");
            }

            // Do we have some more to read?
            if (br.readLine() != null)
                ta.append("\n...more...\n");
            ta.setCaretPosition(0);
        }
        catch (Exception e) {
            // Any read failure replaces the text with the message, and the area is still returned.
            ta.setText("Cannot display file: " + e.getMessage());
        }
        finally {
            if (in != null) {
                try {
                    // Closing the outer stream also closes the file stream that the reader wraps.
                    in.close();
                }
                catch (Exception e) {
                }
            }
        }

        return ta;
    }
}
