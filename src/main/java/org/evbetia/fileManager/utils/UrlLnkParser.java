package org.evbetia.fileManager.utils;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes Internet Shortcuts (.url): INI text with an [InternetShortcut] section and a
 * URL= line.
 */
public class UrlLnkParser {
    private static final String SECTION = "[InternetShortcut]";
    private static final String URL_KEY = "URL=";

    private URL myURL;

    /**
     * @throws Exception when the file holds no URL line
     */
    public UrlLnkParser(String path) throws Exception {
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.ISO_8859_1)) {
            if (line.trim().regionMatches(true, 0, URL_KEY, 0, URL_KEY.length())) {
                myURL = new URL(line.trim().substring(URL_KEY.length()));
                return;
            }
        }
        throw new Exception(path + " holds no URL.");
    }

    public URL getURL() {
        return myURL;
    }

    /**
     * Writes home/Favorites/title.url for the url, creating Favorites when it is missing.
     * Characters that a file name can't hold are replaced by '_'.
     */
    public static void createUrlLnk(String title, String url) throws Exception {
        File favorites = new File(System.getProperty("user.home"), "Favorites");
        favorites.mkdirs();
        File shortcut = new File(favorites, title.replaceAll("[\\\\/:*?\"<>|]", "_") + ".url");
        Files.write(shortcut.toPath(),
                (SECTION + "\r\n" + URL_KEY + url + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }
}
