package org.evbetia.fileManager.utils;

import java.awt.event.KeyEvent;

/**
 * A useful super class. Not strictly necessary.
 * 
 * Subclass to handle unique remotes.
 * 
 * @see RCMediaCenter
 * 
 */
public class RCGeneric {

	// the generic remote handles no keys
	public boolean handlesKey(KeyEvent e) {
		// Returning false leaves every key to the caller's normal handling.
		return false;
	}

}// RCGeneric
