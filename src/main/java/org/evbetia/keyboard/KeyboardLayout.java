package org.evbetia.keyboard;

import java.awt.Font;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * class to define a keyboard layout, loads and saves keyboard components as XML
 * elements.
 * <p>
 * this keyboard is just a set of lines with each have a set of keys, please
 * notice, that this is list of keylist and is not easy to transfer to a "normal"
 * keyboard which has a set of keylist, which have a set of keys
 * 
 * 
 */
public class KeyboardLayout extends LinkedList<LinkedList<KeyboardKey>> {

    /**
     * XML root element
     */
    public static final String XML_ROOT = "KeyboardConfiguration";

    /**
     * KeyboardLayout Element
     */
    public static final String Element_LanguageInfo = "LanguageInfo";

    /**
     * KeyboardLayout Attribute
     */
    public static final String Attr_Name = "Name";

    /**
     * KeyboardLayout Attribute
     */
    public static final String Attr_NativeName = "NativeName";

    /**
     * KeyboardLayout Attribute
     */

    public static final String Attr_Font = "Font";
    /**
     * KeyboardLayout Attribute
     */
    public static final String Attr_FixedWidthFont = "FixedWidthFont";

    /**
     * KeyboardLayout Attribute
     */
    public static final String Attr_LocaleString = "LocaleString";

    /**
     * KeyboardLayout Element
     */
    public static final String Element_Keyboard = "Keyboard";

    /**
     * KeyboardLayout Element
     */
    public static final String Element_Line = "Line";

    // could be translated or any language of the machine
    // for example English
    private String name;

    // the name in native language, for example English
    private String nativeName;

    // font to show the non-english characters
    private String fontName;
    /**
     * Derived from fontName in loadData. getAsElement writes back only the name, not this font.
     */
    private Font keyFont;

    // the fixed with font should make life easer, is not used yet
    private String fixedWidthFontName;

    // this is where we hold the locale information
    // for example en-us
    private String localeString;

    /**
     * creates a new KeyboardLayout from an {@link InputStream} XML file
     * 
     * @param is
     * @throws Exception
     */
    public KeyboardLayout(InputStream is) throws Exception {
        // Parse errors from SAXBuilder propagate to the caller; LanguageMap catches and logs them
        // per file.
        SAXBuilder builder = new SAXBuilder();
        Document document = builder.build(is);
        loadData(document.getRootElement());
    }

    /**
     * load the data into this KeyboardLayout
     * 
     * @param data
     */
    protected void loadData(Element data) {
        if (data == null) {
            throw new IllegalArgumentException("cannot load data, data ist null");
        }

        // get the LanguageInfo attributes
        Element li = data.getChild(Element_LanguageInfo);
        // A missing LanguageInfo element leaves li null and throws NullPointerException here.
        name = li.getAttributeValue(Attr_Name);
        nativeName = li.getAttributeValue(Attr_NativeName);
        fontName = li.getAttributeValue(Attr_Font);
        // Every key of the layout shares this plain 10 point font built from the Font attribute.
        keyFont = new Font(fontName, Font.PLAIN, 10);
        fixedWidthFontName = li.getAttributeValue(Attr_FixedWidthFont);
        localeString = li.getAttributeValue(Attr_LocaleString);
        // Get The Keyboard Element
        Element elKeyboardMap = li.getChild(Element_Keyboard);
        @SuppressWarnings("unchecked")
        List<Element> elKeyboardMapLines = elKeyboardMap.getChildren(Element_Line);
        for (Element lineEl : elKeyboardMapLines) {
            LinkedList<KeyboardKey> line = new LinkedList<KeyboardKey>();
            // The row is added before it is filled, so a Line without keys still yields an empty
            // row and row order matches file order.
            this.add(line);
            @SuppressWarnings("unchecked")
            List<Element> keyEls = lineEl.getChildren(KeyboardKey.Element_Key);
            for (Element keyEl : keyEls) {
                String special = keyEl.getAttributeValue(SpecialKey.Attr_Special);
                if (special != null && special.length() != 0) {
                    // A non-empty special attribute selects a SpecialKeys constant by its exact
                    // name. For an unknown name getKeyboardKey returns null, and that null is
                    // stored in the row.
                    line.add(SpecialKey.SpecialKeys.getKeyboardKey(keyFont, special));
                }
                else {
                    // this is a normal key
                    line.add(new KeyboardKey(keyFont, keyEl));
                }
            }
        }
    }

    /**
     * returns the nativeName and the name of this KeyboardLayout
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return nativeName + " - " + name;
    }

    /**
     * gets the locale string for this KeyboardLayout
     * 
     * @return localeString
     */
    public String getLocaleString() {
        return localeString;
    }

    /**
     * gets the name of this KeyboardLayout
     * 
     * @return name of this KeyboardLayout
     */
    protected String getName() {
        return name;
    }

    /**
     * returns the KeyboardLayout as xmlElement
     * 
     * @return keyBoardLayout Element
     */
    public Element getAsElement() {
        // Builds the structure loadData reads: the root, then LanguageInfo with its attributes,
        // then Keyboard inside it. One Line follows per row and one Key per key, in list order.
        Element root = new Element(XML_ROOT);
        // The LanguageInfo Element
        Element li = new Element(Element_LanguageInfo);
        root.addContent(li);
        li.setAttribute(Attr_Name, name);
        li.setAttribute(Attr_NativeName, nativeName);
        li.setAttribute(Attr_Font, fontName);
        // A null value can't be an attribute: an attribute the file lacked stays out.
        if (fixedWidthFontName != null) {
            li.setAttribute(Attr_FixedWidthFont, fixedWidthFontName);
        }
        if (localeString != null) {
            li.setAttribute(Attr_LocaleString, localeString);
        }
        // The keyboardel
        Element keyboard = new Element(Element_Keyboard);
        li.addContent(keyboard);
        for (LinkedList<KeyboardKey> list : this) {
            Element line = new Element(Element_Line);
            keyboard.addContent(line);
            for (KeyboardKey kk : list) {
                line.addContent(kk.getAsElement());
            }
        }
        return root;
    }

    /**
     * get the font to use for this button
     * 
     * @return f the font used
     */
    public Font getFont() {
    	return keyFont;
    }
}
