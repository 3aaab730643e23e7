package org.evbetia.keyboard;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.evbetia.keyboard.button.KeyboardButton;
import org.jdom.Element;

/**
 * class representing a button of the on screen keyboard
 * 
 * 
 */
public class KeyboardKey {

    /**
     * KeyboardKey Element
     */
    public static final String Element_Key = "Key";

    /**
     * KeyboardKey Attribute
     */
    public static final String Attr_Normal = "normal";

    /**
     * KeyboardKey Attribute
     */
    public static final String Attr_Shift = "shift";

    /**
     * KeyboardKey Attribute
     */
    public static final String Attr_Alt = "alt";
    
    /**
     * KeyboardKey Attribute
     */
    public static final String Attr_AltGr = "altgr";

    // this is where we hold the key caption
    private String normalKey;

    private String shiftKey;

    private String altKey;

    /**
     * Caption for the alt+shift modifier; it is read from and written to the altgr attribute.
     */
    private String altshiftKey;
    
    /**
     * the actual swing button
     */
    private KeyboardButton keyboardButton;

    private Font keyFont = null;

    /**
     * Create a new Keyboard key. For non special keys normal and shift are
     * needed.
     * 
     * @param f
     */
    protected KeyboardKey(Font f) {
        this.keyFont = f;
    }

    /**
     * 
     * @param f
     * @param keyEl
     */
    public KeyboardKey(Font f, Element keyEl) {
        this(f);
        // get the attributes
        String normal = keyEl.getAttributeValue(Attr_Normal);
        String shift = keyEl.getAttributeValue(Attr_Shift);
        String alt = keyEl.getAttributeValue(Attr_Alt);
        String altshift = keyEl.getAttributeValue(Attr_AltGr);
        // Set the caption
        this.shiftKey = normal.equalsIgnoreCase(shift) ? shift.toUpperCase() : shift;
        // With the shift line above: when normal and shift differ only in case, normal becomes
        // lower case and shift upper case, e.g. "A"/"a" becomes "a"/"A". A missing normal
        // attribute throws NullPointerException; a missing shift attribute leaves shiftKey null.
        this.normalKey = normal.equalsIgnoreCase(shift) ? normal.toLowerCase() : normal;
        this.altKey = alt;
        this.altshiftKey = altshift;
    }

    /**
     * The caption is null when the key's XML lacked the attribute for this modifier.
     */
    private String getContent(KeyboardModifier modifier) {
        switch (modifier) {
            case alt:
                return altKey;
            case altshift:
                return altshiftKey;
            case normal:
                return normalKey;
            case shift:
                return shiftKey;
            default:
                return normalKey;
        }
    }

    /**
     * getter for the key button
     * 
     * @return the button
     */
    public JButton getComponent() {
        // Each call builds a new button and replaces the stored one, so setKeyboardModifier
        // reaches only the latest button and throws NullPointerException before the first call.
        keyboardButton = new KeyboardButton(keyFont, normalKey, shiftKey, altKey, altshiftKey);
        return keyboardButton;
    }

    /**
     * get the width of the key, in standard keys normally 1
     * 
     * @return the width
     */
    public int getKeyWidth() {
        return 1;
    }

    /**
     * insert a string at the position of the caret
     * 
     * @param textField
     * @param keyboard
     * @param s
     *                the string to insert
     */
    protected void insertString(JTextField textField, VKeyboard keyboard, String s) {
        try {
            int pos = textField.getCaretPosition();
            textField.getDocument().insertString(pos, s, null);
            // Alt, shift and alt gr last for one inserted string. Afterwards the modifier falls
            // back to shift while caps lock is on, otherwise to normal. On BadLocationException
            // this reset is skipped.
            keyboard.setModifier(keyboard.isCapsLock() ? KeyboardModifier.shift : KeyboardModifier.normal);
        }
        catch (BadLocationException e) {
            Logger logger = Logger.getLogger("org.evbetia.fileManager");
            logger.log(Level.SEVERE, "Uncaught exception: "
                    + e.getMessage(), e);
        }
    }

    /**
     * do the action when the key is pressed
     * 
     * @param textField
     * @param keyboard
     */
    public void doAction(JTextField textField, VKeyboard keyboard) {
        insertString(textField, keyboard, getContent(keyboard.getModifier()));

    }

    /**
     * returns this key as Element, needed to write it to file
     * 
     * @return this key as XML Element
     */
    public Element getAsElement() {
        // this is a normal key
        Element key = new Element(Element_Key);
        // Null captions are omitted, so a missing attribute stays missing on reload. Normal and
        // shift are written in the case the constructor gave them.
        if (normalKey != null) {
            key.setAttribute(Attr_Normal, normalKey);
        }
        if (shiftKey != null) {
            key.setAttribute(Attr_Shift, shiftKey);
        }
        if (altKey != null) {
            key.setAttribute(Attr_Alt, altKey);
        }
        if (altshiftKey != null) {
        	key.setAttribute(Attr_AltGr, altshiftKey);
        }
        return key;
    }

    /**
     * informs a key about the current modifier by passing it on to the
     * button
     * 
     * @param capsLock
     * @param m
     */
    public void setKeyboardModifier(boolean capsLock, KeyboardModifier m) {
        // A plain key does not pass capsLock on; the button receives only the modifier.
        keyboardButton.setKeyboardModifier(m);
    }
    
    /**
     * set the font to use for this button
     * 
     * @param f
     */
    protected void setKeyFont( Font f ) {
    	keyFont = f;
    }
    
    /**
     * get the current font for this button
     * 
     * @return f the font used
     */
    protected Font getKeyFont() {
    	return keyFont;
    }
}
