/*
 * Drives the web viewer through the tree's menu on local test pages. It covers scrolling, zoom, a
 * movable pointer that clicks links and fields, text entry through the on-screen keyboard,
 * history, reload and typed addresses. Page state is read by running JavaScript in the embedded
 * browser. Fixed waits are used where the viewer acts after a delay or a click can miss. A second
 * test opens .url shortcuts and saves a favorite.
 */
package org.evbetia.fileManager;

import static org.evbetia.fileManager.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.evbetia.fileManager.utils.Settings;
import org.junit.BeforeClass;
import org.junit.Test;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

/**
 * Web pages in the web viewer (job 8), .url shortcuts and Add to Favorites.
 */
public class WebIT {
    private static final int PAUSE = 4000;
    private static File page;

    @BeforeClass
    public static void startWithPages() throws Exception {
        // The link covers the top half of the window and the text field the bottom half, so a
        // pointer moved up or down lands on one or the other. The 5000-pixel block makes the page
        // scrollable.
        page = file("Web Test/Page.HTML", "<html><head><title>Test Page</title></head><body>"
                + "<a href='second.html' style='position:fixed;left:0;top:0;width:100%;height:50%'>second</a>"
                + "<input type='text' id='field' value='old' style='position:fixed;left:0;top:50%;width:100%;height:50%'>"
                + "<div style='height:5000px'></div></body></html>");
        file("Web Test/area.html", "<html><head><title>Area</title></head><body>"
                + "<textarea style='position:fixed;left:0;top:50%;width:100%;height:50%'>first\nsecond</textarea>"
                + "</body></html>");
        file("Web Test/second.html", "<html><head><title>Second</title></head><body>second page</body></html>");
        file("Web Test/Link.url", "[InternetShortcut]\r\nURL=" + page.toURI() + "\r\n");
        // A shortcut with no URL line, used to check the error message.
        file("Web Test/Empty.url", "[InternetShortcut]\r\n");
        start();
    }

    /**
     * Returns the first JWebBrowser anywhere in the info pane; the call fails when no page is
     * open.
     */
    private static JWebBrowser browser() {
        return onEdt(() -> (JWebBrowser) components(viewer().getInfoPane()).stream()
                .filter(c -> c instanceof JWebBrowser).findFirst().get());
    }

    private static Object script(String code) {
        // The script's return value comes back as a Java object, and is null when the script
        // returns null or an undefined value.
        return onEdt(() -> browser().executeJavascriptWithResult(code));
    }

    /**
     * Waits for the page, and for the viewer's delayed handling of its load (the browser is
     * disabled 3 seconds after it).
     */
    private static void waitForPage(String title) throws Exception {
        // The 5-second sleep outlasts the 3-second delay, so later keys meet the settled viewer.
        waitFor(() -> title.equals(script("return document.readyState == 'complete' ? document.title : null;")));
        Thread.sleep(5000);
    }

    /**
     * Waits for the page that a click on a link opens. The viewer enables the browser and clicks at
     * once, and on a busy machine the browser can drop that click; a user then chooses Left Click
     * Again, which clicks the same point.
     */
    private static void waitForClickedPage(String title) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // After 10 seconds without the title there is one retry through the menu; waitForPage then
        // allows its own 30 seconds.
        while (!title.equals(script("return document.title;"))) {
            if (System.currentTimeMillis() > end) {
                keys(KeyEvent.VK_ENTER);
                click("Left Click Again");
                break;
            }
            Thread.sleep(100);
        }
        waitForPage(title);
    }

    /**
     * Enter opens the menu, Position Pointer starts pointer mode, the arrows move the pointer, and
     * a last Enter ends it, leaving a menu for the caller to choose from.
     */
    private static void pointer(int... arrows) {
        keys(KeyEvent.VK_ENTER);
        choose("Position Pointer");
        keys(arrows);
        keys(KeyEvent.VK_ENTER);
    }

    /**
     * Chooses an item that clicks on the page, at a user's pace: a click right after the pointer
     * lines changed can miss the page.
     */
    private static void click(String item) throws Exception {
        Thread.sleep(PAUSE);
        choose(item);
    }

    @Test
    public void browsesALocalPage() throws Exception {
        select(page.getPath());
        menu("Open");
        waitForPage("Test Page");
        keys(KeyEvent.VK_DOWN);
        // Down must scroll the page away from the top, and Up must bring it back to offset 0.
        waitFor(() -> ((Number) script("return window.pageYOffset;")).intValue() > 0);
        keys(KeyEvent.VK_UP);
        waitFor(() -> ((Number) script("return window.pageYOffset;")).intValue() == 0);
        keys(KeyEvent.VK_ENTER);
        assertEquals(java.util.List.of("Close", "Position Pointer", "Left Click Again", "Magnify", "Shrink",
                "Add to Favorites", "Reload", "Back", "Forward", "Enter URL", "Cancel"), menu());
        // Magnify sets the magnification setting to 1.1 and the body's zoom to match; Shrink
        // returns the zoom to 1.
        choose("Magnify");
        assertEquals(1.1, Settings.getMagnification(), 0.001);
        assertEquals("1.1", script("return document.body.style.zoom;"));
        keys(KeyEvent.VK_ENTER);
        choose("Shrink");
        assertEquals("1", script("return document.body.style.zoom;"));

        // Down followed by Undo, then Up, leaves the pointer over the link in the top half, where
        // Left Click opens the second page.
        pointer(KeyEvent.VK_DOWN);
        choose("Undo");
        keys(KeyEvent.VK_UP, KeyEvent.VK_ENTER);
        click("Left Click");
        waitForClickedPage("Second");
        keys(KeyEvent.VK_ENTER);
        choose("Back");
        waitForPage("Test Page");
        keys(KeyEvent.VK_ENTER);
        choose("Forward");
        waitForPage("Second");
        keys(KeyEvent.VK_ENTER);
        choose("Back");
        waitForPage("Test Page");

        // The marker lives only in the loaded page, so its disappearance proves the page was
        // really reloaded.
        script("window.marker = 1; return null;");
        keys(KeyEvent.VK_ENTER);
        choose("Reload");
        waitFor(() -> script("return window.marker;") == null);
        waitForPage("Test Page");

        pointer(KeyEvent.VK_DOWN);
        click("Enter Text");
        // While the keyboard edits, the field shows empty and the keyboard holds the old value;
        // Cancel must put that value back.
        assertEquals("old", keyboard().getTextField());
        assertEquals("", script("return document.getElementById('field').value;"));
        press(keyboard(), "Cancel");
        waitFor(() -> "old".equals(script("return document.getElementById('field').value;")));
        pointer(KeyEvent.VK_DOWN);
        click("Enter Text");
        press(keyboard(), "Clear");
        type(keyboard(), "top42");
        press(keyboard(), "Enter");
        waitFor(() -> "top42".equals(script("return document.getElementById('field').value;")));
        Thread.sleep(PAUSE);

        // A click that follows no link hands the keys back: a real Enter opens the menu again.
        pointer(KeyEvent.VK_DOWN);
        click("Left Click");
        Thread.sleep(PAUSE);
        // Robot sends an operating-system key event rather than one dispatched to the tree, so it
        // reaches whichever component has focus.
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        assertTrue(menu().contains("Position Pointer"));
        choose("Cancel");

        // After the pointer is moved up and the menu cancelled, Left Click Again is expected to
        // open the second page.
        pointer(KeyEvent.VK_UP);
        choose("Cancel");
        keys(KeyEvent.VK_ENTER);
        click("Left Click Again");
        waitForClickedPage("Second");

        keys(KeyEvent.VK_ENTER);
        choose("Enter URL");
        assertEquals("www.", keyboard().getTextField());
        press(keyboard(), "Clear");
        type(keyboard(), new File(page.getParentFile(), "area.html").getPath());
        press(keyboard(), "Enter");
        waitForPage("Area");
        // Cancel puts a text area's lines back.
        pointer(KeyEvent.VK_DOWN);
        click("Enter Text");
        assertEquals("", script("return document.querySelector('textarea').value;"));
        press(keyboard(), "Cancel");
        waitFor(() -> "first\nsecond".equals(script("return document.querySelector('textarea').value;")));
        keys(KeyEvent.VK_ENTER);
        choose("Close");
    }

    @Test
    public void opensUrlShortcutsAndAddsFavorites() throws Exception {
        int rootChildren = tree().getModel().getChildCount(tree().getModel().getRoot());
        select(new File(page.getParentFile(), "Link.url").getPath());
        menu("Open");
        waitForPage("Test Page");
        keys(KeyEvent.VK_ENTER);
        choose("Add to Favorites");
        File favorite = new File(home(), "Favorites/Test Page.url");
        assertEquals("[InternetShortcut]\r\nURL=" + page.toURI().toString().replace("file:/", "file:///") + "\r\n",
                Files.readString(favorite.toPath()));
        // Adding a favorite leaves the number of the tree's top entries unchanged, and the
        // Favorites folder holds only the new shortcut.
        assertEquals(rootChildren, tree().getModel().getChildCount(tree().getModel().getRoot()));
        assertEquals(java.util.List.of("Test Page.url"),
                names(viewer().getContentModel().getEntity(favorite.getParent())));
        keys(KeyEvent.VK_ENTER);
        choose("Close");
        select(new File(page.getParentFile(), "Empty.url").getPath());
        menu("Open");
        // The empty shortcut ends in a message naming the file instead of a page.
        waitFor(() -> info().contains("Cannot display file: " + new File(page.getParentFile(), "Empty.url") + " holds no URL."));
    }
}
