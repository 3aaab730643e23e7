package org.evbetia.fileManager.entityTypes;

import java.io.FileInputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.evbetia.fileManager.utils.Settings;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class DocViewer {

	private POIFSFileSystem fs = null;
	private HWPFDocument doc = null;
	private WordExtractor we = null;
	/** TextArea where word file data (paragraphs array) is shown. */
	private JTextArea myTextArea = null;

	/** A scroll pane for the text area. */
	private JScrollPane myScrollPane = null;

	public DocViewer() {
		myTextArea = new JTextArea();
		Settings.setInfoTextAreaDefaults(myTextArea);

		myScrollPane = new JScrollPane(myTextArea);

	}

	/**
	 * Appends every paragraph to the shared text area, so a second call adds to the earlier text
	 * instead of replacing it.
	 */
	public void openDocFile(String filename) throws Exception {
		// Get Document object corresponding to the Word document
		try {
			fs = new POIFSFileSystem(new FileInputStream(filename));
			doc = new HWPFDocument(fs);
			we = new WordExtractor(doc);
			String[] paragraphs = we.getParagraphText();
			for (int i = 0; i < paragraphs.length; i++) {
				myTextArea.append(paragraphs[i] + "\n");
			}
			// Moves the view back to the top after appending.
			myTextArea.setCaretPosition(0);
		} catch (Exception e) {
			// Only the message is carried over; the original exception type and stack trace are
			// not.
			throw new Exception(e.getMessage());
		} finally {
			fs = null;
			doc = null;
			we = null;
		}
	}

	/** Returns scroll pane. */
	public JScrollPane getDocScrollPane() {
		return myScrollPane;
	}
}
