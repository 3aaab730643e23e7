package org.evbetia.fileManager.utils;

import java.awt.event.KeyEvent;

/**
 * A single remote implementation.
 * 
 * Here we handle a Media Center remote's volume buttons.
 * 
 * @see KeyEvent
 * 
 */
public class RCMediaCenter extends RCGeneric {

	// override

	/**
	 * Respond to a remote keypress.
	 * 
	 * Returns true when the key was handled here.
	 * 
	 * @param KeyEvent e
	 * 
	 * @return boolean true | false
	 */
	@Override
	public boolean handlesKey(KeyEvent e) {
		int theKeyCode = e.getKeyCode();
		// Only a default branch, so every key code falls through to the scan-code test.
		switch (theKeyCode) {

		default: // certain keyboard keys are manufacturer specific!
			int theScanCode = getScanCode(e);
			switch (theScanCode) {
			// The labels are hex, and the parsed decimal text is compared as an int, so 48 matches
			// 0x30.
			case 0x30: // vol up
				Settings.volumeUp();
				return true;
			case 0x2e: // vol down
				Settings.volumeDown();
				return true;
			case 0x20: // toggle mute
				Settings.volumeToggleMute();
				return true;
			default:
				return false;
			}// switch

		}// switch

	}// handlesKey

	/**
	 * A local helper.
	 * 
	 * Parses the scancode out of the event's parameter string.
	 * 
	 * @param KeyEvent e
	 * 
	 * @return int scancode
	 */
	private int getScanCode(KeyEvent e) {

		// 9 is the length of "scancode=". Splitting on non-digits leaves the number first:
		// "scancode=48,..." gives 48.
		final int scanStart = e.paramString().lastIndexOf("scancode=");
		final String[] splitParams = e.paramString().substring(scanStart + 9)
				.split("\\D");

		return Integer.parseInt(splitParams[0]);

	}// getScanCode

}// RCMediaCenter
