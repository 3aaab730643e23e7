package org.evbetia.fileManager.entityTypes;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.evbetia.fileManager.utils.Settings;

/**
 * PagedFileViewer reads at most BLK lines from the
 * file at a time.  Scrolling down moves the position at
 * which the file is read forward; scrolling up loads the
 * previous set of BLK lines and positions it at the bottom.
 * Thus the user can scroll up and down through the entire
 * file but only ever has BLK lines loaded.  The file and
 * text offsets of each line read are remembered so that
 * blocks can be reloaded.
 */
public class PagedFileViewer
{
	private String myFilePath = "";
	private RandomAccessFile myFile = null;
	private JTextArea myTextArea = null;
	private JScrollPane myScrollPane = null;
	private final static int BLK = 100;		// # line per page
	/**
	 * File line number of the first line in the text area; adding it to a text-area line index
	 * gives the file line number.
	 */
	private int myCurrentFileLineNumber = 0;
	/**
	 * Both lists are indexed by file line number and only grow. textOffset holds each line's
	 * position as if the whole file were one text, so the difference of two entries is a caret
	 * offset within a block.
	 */
	private ArrayList<Integer> textOffset = new ArrayList<Integer>(1);
	private ArrayList<Long> fileOffset = new ArrayList<Long>(1);

	/**
	 * Creates the text area and loads the first block of the file
	 */
	public PagedFileViewer(String aFilePath) throws Exception
	{
		myFilePath = aFilePath;
		myTextArea = new JTextArea();
		Settings.setInfoTextAreaDefaults(myTextArea);
		myScrollPane = new JScrollPane(myTextArea);

		try
		{
			myFile = new RandomAccessFile(myFilePath, "r");
			fillTextArea(0, 0, 0);
			myTextArea.setCaretPosition(0);
		}
		catch (Exception e)
		{
			throw e;
		}

	} // PagedFileViewer

	/**
	 * Fills the text area with up to BLK lines of the file, starting
	 * at the given file position
	 *
	 */
	private void fillTextArea(int startingFileLineNumber, long startingFilePosition,
		int startingTextPosition) throws Exception
	{
		String theLine = "";
		int theTextOffset = 0;
		long theFileOffset = 0;

		myTextArea.setText("");
		myFile.seek(startingFilePosition);

		// Load BLK lines of the file into the text area
		for (int theLineNumber = 0; theLineNumber < BLK; theLineNumber++)
		{
			// Taken before readLine, so it is the byte at which this line starts.
			theFileOffset = myFile.getFilePointer();
			theLine = myFile.readLine();

			// No more lines to read?
			if (theLine == null)
				break;
			// readLine drops the terminator; restoring one newline keeps one text-area line per
			// file line.
			theLine = theLine + "\n";

			// Read before the append: the trailing empty line ends at the current text length,
			// which is where the new line starts. After "ab\n", line 1 ends at 3.
			theTextOffset = myTextArea.getLineEndOffset(theLineNumber);
			myTextArea.append(theLine);

			// Make sure the fileOffset ArrayList size can cater for this line
			if (fileOffset.size() <= startingFileLineNumber + theLineNumber)
			{
				// Save the line starts for later retrieval
				fileOffset.ensureCapacity(startingFileLineNumber + theLineNumber + 1);
				// Lines already recorded keep their first offsets. Blocks load contiguously from a
				// recorded line, so the index here equals size().
				fileOffset.add(startingFileLineNumber + theLineNumber, Long.valueOf(theFileOffset));
				textOffset.ensureCapacity(startingFileLineNumber + theLineNumber + 1);
				textOffset.add(startingFileLineNumber + theLineNumber, Integer.valueOf(startingTextPosition + theTextOffset));
			}

		} // for

		myCurrentFileLineNumber = startingFileLineNumber;

	} // fillTextArea

	/**
	* Returns the scrollPane for this viewer.
	* @return JScrollPane the scroll pane associated with this viewer
	*/
	public JScrollPane getScrollPane()
	{
		return myScrollPane;
	}

	/**
	 * Closes the associated file, but does
	 * nothing to the scroll pane.  That must be finalised by the caller
	 */
	public void close()
	{

		if (myFile != null)
		{
			try
			{
				myFile.close();
			}
			catch (Exception e)
			{
			}
		}

	} // close

	public void scrollBy(int xOffset, int yOffset)
	{
		try
		{

		Rectangle vr = myTextArea.getVisibleRect();

		// Are we scrolling down?
		if (yOffset > 0)
		{
			// What file line was at the top?
			int textAreaOffset = myTextArea.viewToModel(new Point(0, vr.y + yOffset));
			int topLineNumber = myTextArea.getLineOfOffset(textAreaOffset) + myCurrentFileLineNumber;

			// Is the offset of this line known?
			if (topLineNumber < textOffset.size())
			{
				// Get the file offset from the line index
				int startingTextOffset = textOffset.get(topLineNumber).intValue();
				long startingFilePos = fileOffset.get(topLineNumber).longValue();

				// Fetch the next set of text
				fillTextArea(topLineNumber, startingFilePos, startingTextOffset);

				// Set the user to the top of the new content
				myTextArea.setCaretPosition(0);
			}

		}
		else
		{   // Scroll up

			// What is the line number that is now at the bottom?  We will scroll up
			// so that this becomes the last line
			int textAreaOffset = myTextArea.viewToModel(new Point(0, vr.y + yOffset + (int) vr.getHeight()));
			int bottomLineNumber = myTextArea.getLineOfOffset(textAreaOffset) + myCurrentFileLineNumber;

			// Display the previous block of lines if there is a block
			int topLineNumber = Math.max(bottomLineNumber - BLK + 1, 0);

			// Fetch the previous set of text
			int startingTextOffset = textOffset.get(topLineNumber).intValue();
			// A bottom line of 250 gives a top of 151, a block of 100 ending at it; near the start
			// the top clamps to line 0.
			long startingFilePos = fileOffset.get(topLineNumber).longValue();

			// Load the previous block
			fillTextArea(topLineNumber, startingFilePos, startingTextOffset);

			// Find the cursor position of the next document line
			int offsetToBottom = textOffset.get(bottomLineNumber).intValue()
				- textOffset.get(topLineNumber).intValue();
			// A top stored at 5000 and a bottom at 5040 give caret 40; placing the caret there
			// brings the bottom line into view.
			myTextArea.setCaretPosition(offsetToBottom);

			// If we are scrolling to the top of the document, make sure the top line is displayed
			if (topLineNumber == 0)
			{
				Rectangle viewOffsetToBottom = myTextArea.modelToView(offsetToBottom);
				int scrollHere = viewOffsetToBottom.y + viewOffsetToBottom.height
					- vr.height;
				// Puts the bottom line at the viewport's bottom edge; clamped to 0 when the block
				// is shorter than the viewport.
				scrollHere = Math.max(scrollHere, 0);

				// Set the scroll transparently
				JScrollBar theBar = myScrollPane.getVerticalScrollBar();
				theBar.setValue(scrollHere);
			}

		} // if scrolling down

		}
		catch (Exception e)
		{
			final Logger logger = Logger.getLogger("org.evbetia.fileManager");
			logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
		}

	} // scrollBy

} // PagedFileViewer
