package org.evbetia.fileManager.entityTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import org.evbetia.fileManager.FileManagerException;

/**
 * Class for storing file information for recognizing its type.
 * 
 */
class FileInfo {
	private File myFile;

	/** Size of buffer with file content (1K). */
	private static final int BUFFER_SIZE = 1024;

	/** File contents buffer. */
	private byte[] myBuffer;

	/** Actual buffer length. */
	private int myActualLength;

	/** If true, file reading errors exist. */
	private boolean myErrorFlag = false;

	/**
	 * Constructor.
	 * 
	 * @param aFile
	 *            File for which information is to be collected.
	 */
	public FileInfo(final File aFile) {
		myFile = aFile;
		myBuffer = new byte[BUFFER_SIZE];
		FileInputStream fis = null;

		// At most the first 1024 bytes are read; a 300-byte file gives length 300.
		myActualLength = BUFFER_SIZE;

		// if file is less then buffer size - store length < BUFFER_SIZE
		if (myFile.length() < BUFFER_SIZE) {
			myActualLength = (int) myFile.length();
		}

		// The outer catch covers only close(), and a failed close leaves the error flag unchanged.
		try {
			try {
				fis = new FileInputStream(myFile);
				// A single read, and fewer bytes than requested sets the error flag. A missing
				// file reports length 0, then fails to open and sets the flag.
				int number = fis.read(myBuffer, 0, myActualLength);
				if (number != myActualLength) {
					myErrorFlag = true;
					logWarningMessage("Reading file \"" + aFile.getAbsolutePath()
							+ "\": Wrong number" + " of read bytes: " + number
							+ " instead of " + myActualLength);
				}
			} catch (IOException ioe) {
				logWarningMessage("Reading file \"" + aFile.getAbsolutePath()
						+ "\": IOException: " + ioe.getMessage());
				myErrorFlag = true;
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} catch (IOException e) {
			// ignore
		}
	}

	/**
	 * Log warning message.
	 * 
	 * @param aMessage
	 *            Message.
	 */
	private void logWarningMessage(final String aMessage) {
		Logger logger = Logger.getLogger("org.evbetia.fileManager");
		logger.warning(aMessage);
	}

	/**
	 * Constructor taking an array of bytes.
	 * 
	 * @param aBuffer
	 *            Bytes to be examined.
	 */
	public FileInfo(final byte[] aBuffer) {
		// Uses the given array as is, with no file, so getFile returns null.
		myBuffer = aBuffer;
		myActualLength = aBuffer.length;
		myFile = null;
	}

	/** Returns file which info is collected. */
	public File getFile() {
		return myFile;
	}

	/** Returns actual buffer length. */
	public int getBufferLength() {
		return myActualLength;
	}

	/** Get signed byte from specified index if index is valid. */
	public byte getSignedByteValue(final int aIndex) {
		if (aIndex < 0 || aIndex >= myActualLength) {
			throw new FileManagerException(
					"Getting info for recognizing file type:"
							+ " index out of bounds: "
							+ aIndex);
		}
		return myBuffer[aIndex];
	}

	/** Get unsigned byte from specified index if index is valid. */
	public int getUnsignedByteValue(final int aIndex) {
		if (aIndex < 0 || aIndex >= myActualLength) {
			throw new FileManagerException(
					"Getting info for recognizing file type:"
							+ " index out of bounds: "
							+ aIndex);
		}
		if (myBuffer[aIndex] < 0) {
			// Maps a negative byte b to 256 + b: for b = -1, ~b is 0 and the result is 255; for b
			// = -128 it is 128.
			return 255 - (~myBuffer[aIndex]);
		} else {
			return myBuffer[aIndex];
		}
	}

	/** Return true if file reading errors exist. */
	public boolean hasErrors() {
		return myErrorFlag;
	}
}
