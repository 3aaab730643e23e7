package org.evbetia.keyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * a map for all languages as a TreeMap. This class will load all
 * keyboard layout xml files of the application and show them to available
 * languages.
 * <p>
 * A LanguageMap can be instantiated and when searching for locale dependent
 * KeyboardLayout the closest layout can be found.
 * <p>
 * 
 * 
 */
public class LanguageMap extends TreeMap<String, KeyboardLayout> {

    /**
     * the keyboard layouts available on the machine runtime, not that all of
     * these keyboard layouts and the corresponding fonts must be added to the
     * classpath...
     */
    protected static final String[] CONFIGNAMES = {
            "Armchair English.xml",
            "Armchair English2.xml",
            "Simplified Chinese.xml",
            "Traditional Chinese.xml",
            "Danish.xml",
            "Dutch.xml",
            "English.xml",
            "International English.xml",
            "Finnish.xml",
            "French.xml",
            "German.xml",
            "Italian.xml",
            "Japanese.xml",
            "Korean.xml",
            "Norwegian.xml",
            "Pig Latin.xml",
            "Portuguese.xml",
            "Portuguese (Brazil).xml",
            "Russian.xml",
            "Spanish.xml",
            "Swedish.xml",
            "Turkish.xml",
            "Ukrainian.xml" };
    
    // the only instance of this class
    protected static LanguageMap instance;

    /**
     * get the LanguageMap instance which loads all Keyboard layouts
     * 
     * @return the LanguageMap singelton
     */
    public static LanguageMap getInstance() {
        // Created on the first call and reused afterwards. The null check is not synchronized, so
        // the first call should come from a single thread. The folder argument is read as a file
        // system path relative to the working directory.
        if (instance == null) {
            instance = new LanguageMap("org/evbetia/keyboard/config");
        }
        return instance;
    }

    /**
     * static main to create XML files from LanguageMaps<br>
     * 
     * @param args
     */
    public static void main(String[] args) {
        for (KeyboardLayout layout : LanguageMap.getInstance().values()) {
            try {
                Element root = layout.getAsElement();
                // Each layout is written to its name plus .xml in the working directory as pretty
                // printed UTF-16. A failure for one layout is logged and the loop continues.
                File file = new File(layout.getName() + ".xml");
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // we want a nice format
                    Format format = Format.getPrettyFormat();
                    format.setEncoding("utf-16");
                    format.setTextMode(Format.TextMode.TRIM);
                    XMLOutputter outputter = new XMLOutputter(format);
                    outputter.output(new Document(root), fileOutputStream);
                }
            }
            catch (Exception e) {
                Logger logger = Logger.getLogger("org.evbetia.fileManager");
                logger.log(Level.SEVERE, "Uncaught exception: "
                        + e.getMessage(), e);
            }
        }
    }

    /**
     * singleton pattern. The default constructor is protected, only to be able
     * to extend this class.
     * <p>
     * This constructor loads the default keyboard layouts provided in the
     * classpath and keyboard layouts found as configfolder/*-keyboard.xml
     * using the configFolder String
     * 
     * @param configFolder
     */
    protected LanguageMap(String configFolder) {
    	
        // From Classpath
        String p = "org/evbetia/keyboard/config";

        // load all keyboards in the CONFIGNAMES String array from classpath
        for (String c : CONFIGNAMES) {
            // A resource missing from the classpath gives a null stream, which makes the
            // KeyboardLayout constructor throw. The error is logged and the next name is tried.
            try (InputStream is = ClassLoader.getSystemResourceAsStream( p + "/" + c)) {
                KeyboardLayout layout = new KeyboardLayout(is);
                String locale = layout.getLocaleString();
                // Layouts without a LocaleString are dropped. A later layout with the same locale
                // replaces an earlier one, so folder files override classpath files.
                if (locale != null) {
                    this.put(locale, layout);
                }
            }
            catch (Exception e) {
                Logger logger = Logger.getLogger("org.evbetia.fileManager");
                logger.log(Level.SEVERE, "Uncaught exception: "
                        + e.getMessage(), e);
            }
        }

        // load all "*-keyboard.xml" keyboard layouts from the configFolder
        File config = new File(configFolder);
        
        File[] configs = config.listFiles( new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Matches names containing -keyboard.xml anywhere, not only at the end.
				return name.indexOf("-keyboard.xml") >= 0;
			}
		});
        // listFiles returns null when the folder is missing or not a directory; then only
        // classpath layouts are loaded.
        if (configs != null) {
            for (File c : configs) {
                try (FileInputStream is = new FileInputStream(c)) {
                    KeyboardLayout layout = new KeyboardLayout(is);
                    String locale = layout.getLocaleString();
                    if (locale != null) {
                        this.put(locale, layout);
                    }
                }
                catch (Exception e) {
                    Logger logger = Logger.getLogger("org.evbetia.fileManager");
                    logger.log(Level.SEVERE, "Parsing error: " 
                    		+ c.getAbsolutePath() + ". " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * find the best KeyboardLayout for currently used locale
     * 
     * @return best fit KeyboardLayout for this locale
     */
    public KeyboardLayout getKeyboardLayoutForCurrentLocale() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // With no country set, getCountry returns an empty string, so the first lookup uses a key
        // like "en-".
        return getKeyboardLayoutForLocale(language, country);
    }

    /**
     * find the closed fit KeyBoardLayout for the requested locale, finds the
     * presumably best result.
     * <p>
     * For example a request for en-uk may also find a en layout.
     * squences are language-country, language, language-*, default layout
     * <p>
     * The returned KeyboardLayout is a clone of the found KeyboardLaout,
     * because the cloend result is not in sync.
     * 
     * @param language
     * @param country
     * @return KeyboardLayout which fits best to the requested locale
     */
    public KeyboardLayout getKeyboardLayoutForLocale(String language, String country) {
        // The lookup order is language-country, then language, then the first key starting with
        // language- in sorted key order, then the international entry, then the first entry of the
        // map. Keys are compared case-sensitively: "en" with "GB" tries "en-GB", then "en", then
        // for instance "en-US". An empty map makes the last step throw NoSuchElementException.
        KeyboardLayout defaultLayout = get("international");
        KeyboardLayout current;
        // try language - country
        current = get(language + "-" + country);
        if (current != null) {
            // clone makes the shallow LinkedList copy, so the rows and KeyboardKey objects stay
            // shared with the cached layout.
            return (KeyboardLayout) current.clone();
        }
        // try only language
        current = get(language);
        if (current != null) {
            return (KeyboardLayout) current.clone();
        }
        for (Map.Entry<String, KeyboardLayout> e : this.entrySet()) {
            // try language -
            if (e.getKey().startsWith(language + "-")) {
                return (KeyboardLayout) e.getValue().clone();
            }
        }
        // if a default Layout exists in map, return this
        return  (defaultLayout==null ? (KeyboardLayout) values().iterator().next().clone() : (KeyboardLayout) defaultLayout.clone());
    }
}
