package org.evbetia.keyboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.evbetia.keyboard.button.KeyboardButton;
import org.jdom.Element;

/**
 * a keboard key which is not a normal key
 * 
 * 
 */
public class SpecialKey extends KeyboardKey {

    /**
     * KeyboardKey Attribute
     */
    public static final String Attr_Special = "special";

    /**
     * to fill enum in xml file, check only importent keys which change the text
     * modifier keys like shift and alt can be manipulated
     * <p>
     * not all keys may exist (like delete)
     * 
     * 
     */
    public static enum SpecialKeys {

        // caps lock toggle
        a,

        // back space
        b,

        // alt key
        c,

        d,

        // cancel
        e,

        // ENTER
        f,

        // altGr
        g,

        // shiftLeft
        h,

        i,

        // shiftRight
        j,

        k,

        l,

        // shiftDown
        m,

        n,

        o,

        p,

        q,

        r,

        // blank
        s,

        t,

        u,

        v,

        w,

        // Cursor Left
        x,

        // Cursor Right
        y,

        // clear the textfield
        z;
        
        /**
         * Maps the special attribute to a key. valueOf is case sensitive and needs the exact
         * constant name, so renaming a constant breaks existing layout files. An unknown name is
         * logged and null is returned. Widths are in key units; a plain key is 1.
         */
        public static KeyboardKey getKeyboardKey(Font f, String text) {
            try {
                SpecialKey key;
                SpecialKeys specialKey = SpecialKeys.valueOf(text);
                switch (specialKey) {
                    case a:
                        // Caps
                        key = new SpecialKey(f, specialKey, "Caps", 2);
                        break;
                    case b:
                        // <===
                        key = new SpecialKey(f, specialKey, "<===", 2);
                        break;
                    case c:
                        // ALT
                        key = new SpecialKey(f, specialKey, "Alt", 2);
                        break;
                    case e:
                        // ESC
                        key = new SpecialKey(f, specialKey, "Cancel", 2);
                        break;
                    case f:
                        // ENTER
                        key = new SpecialKey(f, specialKey, "Enter", 2);
                        break;
                    case g:
                        // ALT GR
                        key = new SpecialKey(f, specialKey, "Alt Gr", 1);
                        break;
                    case h:
                    case j:
                        // Shift Left or Shift Right
                        key = new SpecialKey(f, specialKey, "Shift", 2);
                        break;
                    case m:
                        // ShiftDown
                        key = new SpecialKey(f, specialKey, "Shift", 1);
                        break;
                    case s:
                        // Blank
                        key = new SpecialKey(f, specialKey, "", 8);
                        break;
                    case x:
                        // Cursor <=
                        key = new SpecialKey(f, specialKey, "<=", 1);
                        break;
                    case y:
                        // Cursor =>
                        key = new SpecialKey(f, specialKey, "=>", 1);
                        break;
                    case z:
                        // Clear
                        key = new SpecialKey(f, specialKey, "Clear", 2);
                        break;
                    default:
                        // Constants without a case get an empty caption and width 1, and doAction
                        // does nothing for them.
                        key = new SpecialKey(f, specialKey, "", 1);
                        break;
                }
                return key;
            }
            catch (Exception e) {
                Logger logger = Logger.getLogger("org.evbetia.fileManager");
                logger.log(Level.SEVERE, "Uncaught exception: "
                        + e.getMessage(), e);
            }
            return null;
        }
    }

    // this is where we hold the key caption
    private String textToShow;

    // number of horizontal units for this key
    private int keyWidth;

    private SpecialKeys key;
    private JButton button;
    // copy of the background color of the button
    private Color backGroundColor;
    // a modified background color to highlight the key
    private Color highLight;

    /**
     * creates a special key
     * 
     * @param f
     * @param key
     * @param textToShow
     * @param keyWidth
     */
    public SpecialKey(Font f, SpecialKeys key, String textToShow, int keyWidth) {
        super(f);
        this.key = key;
        this.textToShow = textToShow;
        this.keyWidth = keyWidth;

    }

    /**
     * getter for the key button
     * 
     * @return the button
     */
    public JButton getComponent() {
        // The blank key uses a KeyboardButton with space captions so it looks like a character
        // key. The other keys are plain buttons with zero margins, so the caption can use the full
        // key width.
        if (key.equals(SpecialKeys.s)) {
            button = new KeyboardButton(getKeyFont(), " ", " ", " ", " ");
        }
        else {
            // these are special keys used just for text editing
            button = new JButton(textToShow);
            button.setFont(getKeyFont());
            button.setMargin(new Insets(0, 0, 0, 0));
        }
        // cache the background colors
        backGroundColor = button.getBackground();
        // The unhighlighted background is kept so setArmed can restore it; brighter() gives the
        // highlight colour.
        highLight = backGroundColor.brighter();
        return button;
    }

    /**
     * get the width of the key, in standard keys normally 1
     * 
     * @return the width
     */
    public int getKeyWidth() {
        return keyWidth;
    }

    /**
     * do the action when the key is pressed
     * 
     * @param textField
     * @param keyboard
     */
    public void doAction(JTextField textField, VKeyboard keyboard) {

        int pos = textField.getCaretPosition();
        switch (key) {
            // Caps only flips the caps lock flag here and does not set a modifier.
            case a:
                // Caps
                keyboard.setCapsLock(!keyboard.isCapsLock());
                break;
            case b:
                // <===
                try {
                    // At the start of the text there is nothing to delete; otherwise the character
                    // before the caret is removed.
                    if (pos > 0) {
                        textField.getDocument().remove(pos - 1, 1);
                    }
                }
                catch (BadLocationException e1) {
                    Logger logger = Logger.getLogger("org.evbetia.fileManager");
                    logger.log(Level.SEVERE, "Uncaught exception: "
                            + e1.getMessage(), e1);
                }
                break;
            // Alt, Alt Gr and the shift keys only select a modifier, which lasts until the next
            // inserted string (see KeyboardKey.insertString).
            case c:
                // ALT
                keyboard.setModifier(KeyboardModifier.alt);
                break;
            case e:
                // ESC
                keyboard.cancelKey();
                break;
            case f:
                // ENTER
                keyboard.enterKey();
                break;
            case g:
                // ALT GR
                keyboard.setModifier(KeyboardModifier.altshift);
                break;
            case h:
            case j:
            case m:
                // SHIFTLEFT or SHIFTRIGHT or SHIFTDOWN
                keyboard.setModifier(KeyboardModifier.shift);
                break;
            // The blank key inserts through insertString, so it also resets the modifier.
            case s:
                // Blank
                insertString(textField, keyboard, " ");
                break;
            // Caret moves stay between 0 and the text length and leave the modifier unchanged.
            case x:
                // Cursor <=
                if (pos > 0) {
                    textField.setCaretPosition(pos - 1);
                }
                break;
            case y:
                // Cursor =>
                if (pos < textField.getText().length()) {
                    textField.setCaretPosition(pos + 1);
                }
                break;
            // Clear empties the field without touching the modifier or caps lock.
            case z:
                // Clear
                textField.setText("");
                break;
            default:
                break;
        }// end switch
    }

    /**
     * returns this key as Element, needed to write it to file
     * 
     * @return this key as XML Element
     */
    public Element getAsElement() {
        // this is a special key
        Element keyEl = new Element(Element_Key);
        // The constant name is written, which is the same string valueOf reads back in
        // getKeyboardKey.
        keyEl.setAttribute(Attr_Special, key.toString());
        return keyEl;
    }

    /**
     * informs a key about the current modifier. set the alt, shift, alt gr, or
     * switch all these off. they are shown bold and using the highlight color
     * when on.
     * 
     * @param m
     * @param capsLock
     */
    public void setKeyboardModifier(boolean capsLock, KeyboardModifier m) {
        Font cFont = button.getFont();
        Font plainFont = cFont.deriveFont(Font.PLAIN);
        Font boldFont = cFont.deriveFont(Font.BOLD);
        // Caps follows capsLock alone. Alt, Alt Gr and Shift turn bold and highlighted only for
        // their own modifier, and Shift not while caps lock is on. In all other cases a non-plain
        // font is reset to plain with the cached background.
        switch (key) {
            case a:
                if (capsLock) {
                    setArmed(boldFont, highLight);
                }
                else {
                    setArmed(plainFont, backGroundColor);
                }
                break;
            case c:
                if (!cFont.isBold() && m.equals(KeyboardModifier.alt)) {
                    setArmed(boldFont, highLight);
                }
                else if (!cFont.isPlain()) {
                    setArmed(plainFont, backGroundColor);
                }
                break;
            case g:
                if (!cFont.isBold() && m.equals(KeyboardModifier.altshift)) {
                    setArmed(boldFont, highLight);
                }
                else if (!cFont.isPlain()) {
                    setArmed(plainFont, backGroundColor);
                }
                break;
            case h:
            case j:
            case m:
                if ((!cFont.isBold() && m.equals(KeyboardModifier.shift)) && !capsLock) {
                    setArmed(boldFont, highLight);
                }
                else if (!cFont.isPlain()) {
                    setArmed(plainFont, backGroundColor);
                }
                break;
            default:
                break;
        }
    }

    private void setArmed(Font font, Color color) {
        button.setFont(font);
        button.setBackground(color);
    }

}
