/*
 * Runs the file manager inside the test JVM and acts on it as a user would. Every read or change
 * of Swing state goes through onEdt or run, so it happens on the event thread. waitFor polls a
 * condition there until it holds or 30 seconds pass. home is set up before Main starts, so the
 * program's user.home is a fresh temporary folder where file writes the test files. Popup menus,
 * the on-screen keyboard, the info pane and alerts are found by walking the live windows and their
 * component trees.
 */
package org.evbetia.fileManager;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.evbetia.fileManager.contentViewers.explorer.ExplorerStyleContentViewer;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.keyboard.VKeyboard;

/**
 * Drives the program in the test's own JVM as a user does: starts Main, presses keys on the tree,
 * chooses popup items and keys of the on-screen keyboard, and reads what the screen shows.
 */
public class ProgramDriver {
    /**
     * The home folder of the program; made on first use.
     */
    private static File home;

    /**
     * The first call makes a temporary folder and sets user.home to it; later calls return the
     * same folder, so all helpers and the program share one home for the whole JVM.
     */
    public static File home() throws Exception {
        if (home == null) {
            home = Files.createTempDirectory("home").toFile();
            System.setProperty("user.home", home.getPath());
        }
        return home;
    }

    /**
     * Writes the text under the home folder, making missing parent folders first; an existing file
     * is overwritten. Example: file("A/b.txt", "x") creates home/A and then home/A/b.txt.
     */
    public static File file(String path, String text) throws Exception {
        File f = new File(home(), path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Calls home before Main.main so the program starts with the temporary home. It then blocks
     * until the main window shows and the tree has a selected row, since tests can only drive the
     * tree after that.
     */
    public static void start(String... args) throws Exception {
        home();
        Main.main(args);
        waitFor(() -> Main.getInstance().isShowing() && tree().getSelectionPath() != null);
    }

    public static ExplorerStyleContentViewer viewer() {
        try {
            // Reads the private viewer field of the running Main by reflection; any lookup or
            // access failure is rethrown unchecked.
            Field f = Main.class.getDeclaredField("myExplorerStyleViewer");
            f.setAccessible(true);
            return (ExplorerStyleContentViewer) f.get(Main.getInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JTree tree() {
        return viewer().getTree();
    }

    /**
     * Runs work on the event thread and hands back its result. On that thread it calls work
     * directly, since invokeAndWait may not be called from it; from any other thread it blocks
     * until the task has run. An exception from work is wrapped in IllegalStateException inside
     * the task and wrapped again outside.
     */
    public static <T> T onEdt(Callable<T> work) {
        AtomicReference<T> result = new AtomicReference<T>();
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return work.call();
            }
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(work.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The AtomicReference carries the value from the event thread back to the caller.
        return result.get();
    }

    public static void run(Runnable work) {
        onEdt(() -> {
            work.run();
            return null;
        });
    }

    /**
     * Checks the condition on the event thread every 100 ms and fails the test with "timed out"
     * once 30 seconds have passed. Example: a condition that turns true on the fourth check
     * returns after about 300 ms, and one that is true at once returns without sleeping.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!onEdt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Selects the entity of the path as the restored state does.
     */
    public static IEntity select(String path) {
        // The entity is looked up by its path string in the content model and handed to the viewer
        // on the event thread; the selection is read back only after that task is done.
        run(() -> viewer().selectCurrentEntityInTheTree(viewer().getContentModel().getEntity(path)));
        return selected();
    }

    /**
     * The entity has to be a folder; any other entity fails the cast.
     */
    public static List<IEntity> children(IEntity dir) {
        return viewer().getContentModel().getChildren((IDirEntity) dir);
    }

    /**
     * @return the short names of the folder's children, in the tree's order
     */
    public static List<String> names(IEntity dir) {
        return children(dir).stream().map(IEntity::getShortName).collect(Collectors.toList());
    }

    public static IEntity selected() {
        // Needs a selection: with none, the path is null and the call fails with an exception.
        return onEdt(() -> (IEntity) tree().getSelectionPath().getLastPathComponent());
    }

    /**
     * Dispatches a single KEY_PRESSED event straight to the component on the event thread, with no
     * modifiers and no release or typed event. Enter carries the character '\n' and every other
     * key carries CHAR_UNDEFINED.
     */
    public static void key(Component target, int code) {
        run(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, code,
                code == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Presses keys on the tree.
     */
    public static void keys(int... codes) {
        for (int code : codes) {
            key(tree(), code);
        }
    }

    /**
     * A popup counts as open only when it heads the menu selection path and is showing; otherwise
     * the result is null.
     */
    private static JPopupMenu popup() {
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isShowing()
                ? (JPopupMenu) path[0] : null;
    }

    /**
     * @return the items of the popup menu that is showing
     */
    public static List<String> menu() {
        waitFor(() -> popup() != null);
        return onEdt(() -> {
            List<String> items = new ArrayList<String>();
            // Only direct JMenuItem children count, so separators and other components are skipped
            // and the texts keep their menu order.
            for (Component c : popup().getComponents()) {
                if (c instanceof JMenuItem) {
                    items.add(((JMenuItem) c).getText());
                }
            }
            return items;
        });
    }

    /**
     * Chooses the item of the showing popup as Enter does; the action may open a modal dialog, so
     * it is not waited for.
     */
    public static void choose(String item) {
        waitFor(() -> popup() != null);
        // The click is queued with invokeLater rather than run with invokeAndWait, so a modal
        // dialog it opens cannot block the caller. Clearing the selection path first closes the
        // popup. An item that isn't found throws on the event thread, not in the caller.
        SwingUtilities.invokeLater(() -> {
            for (Component c : popup().getComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    ((JMenuItem) c).doClick(0);
                    return;
                }
            }
            throw new IllegalStateException("no item " + item);
        });
        // This empty task runs after the queued click, so returning from it means the click has
        // been dispatched; a modal dialog's own event loop still handles queued tasks.
        run(() -> { });
    }

    /**
     * Enter on the tree, then the item.
     */
    public static void menu(String item) {
        // Enter on the tree opens its popup menu, and the item is then chosen from it.
        keys(KeyEvent.VK_ENTER);
        choose(item);
    }

    /**
     * Returns the first showing window of the type, in Window.getWindows order, or null.
     */
    private static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    public static VKeyboard keyboard() {
        // Waits until a keyboard window shows, then looks it up again to return it.
        waitFor(() -> showing(VKeyboard.class) != null);
        return showing(VKeyboard.class);
    }

    /**
     * Clicks the keys of the on-screen keyboard that bear these captions, as Enter on them does.
     */
    public static void press(VKeyboard keyboard, String... captions) {
        for (String caption : captions) {
            // Each caption is clicked in its own event-thread task; a caption that no button bears
            // makes find throw.
            run(() -> find(keyboard, AbstractButton.class, caption).doClick());
        }
    }

    /**
     * Types the text key by key, with Shift before a capital.
     */
    public static void type(VKeyboard keyboard, String text) {
        for (char c : text.toCharArray()) {
            // Shift is pressed before each capital, and each key is named by the upper-cased
            // character. Example: "Comment" presses Shift, C, O, M, M, E, N, T, while "top42"
            // presses T, O, P, 4, 2 with no Shift.
            if (Character.isUpperCase(c)) {
                press(keyboard, "Shift");
            }
            press(keyboard, String.valueOf(Character.toUpperCase(c)));
        }
    }

    /**
     * @return the component of the type that shows the caption, itself or through a label in it
     */
    public static <T extends Component> T find(Container parent, Class<T> type, String caption) {
        // Searches depth-first through all descendants and returns the first one of the type whose
        // own text is the caption, or that holds a JLabel with that caption anywhere below it.
        // With no match it throws.
        for (Component c : components(parent)) {
            if (type.isInstance(c) && (caption.equals(text(c))
                    || c instanceof Container && components((Container) c).stream()
                            .anyMatch(l -> l instanceof JLabel && caption.equals(text(l))))) {
                return type.cast(c);
            }
        }
        throw new IllegalStateException("no " + caption);
    }

    /**
     * Collects every descendant depth-first, each container before its contents; the parent itself
     * is not included.
     */
    public static List<Component> components(Container parent) {
        List<Component> all = new ArrayList<Component>();
        for (Component c : parent.getComponents()) {
            all.add(c);
            if (c instanceof Container) {
                all.addAll(components((Container) c));
            }
        }
        return all;
    }

    /**
     * Only labels, JButtons and text components yield a text here. Any other component, other
     * button kinds included, gives null, so such components can be found only through labels
     * inside them.
     */
    private static String text(Component c) {
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        if (c instanceof JButton) {
            return ((JButton) c).getText();
        }
        return c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
    }

    /**
     * @return all texts that the info pane shows, HTML tags of labels removed
     */
    public static String info() {
        return onEdt(() -> {
            StringBuilder all = new StringBuilder();
            // Each component of the pane adds one line, which is empty when the component has no
            // showing text. Label texts lose their tags and &nbsp; entities, each replaced by a
            // space, so "<b>Size</b>" becomes " Size ".
            for (Component c : components(viewer().getInfoPane())) {
                if (c instanceof JLabel && text(c) != null && c.isShowing()) {
                    all.append(text(c).replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " "));
                } else if (text(c) != null && c.isShowing()) {
                    all.append(text(c));
                }
                all.append('\n');
            }
            return all.toString();
        });
    }

    /**
     * @return the message of the alert that is showing, or null
     */
    public static String alert() {
        return onEdt(() -> {
            // Returns the message of the first JOptionPane found in a showing dialog;
            // String.valueOf turns a non-string message into its text.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    for (Component c : components(((JDialog) w).getContentPane())) {
                        if (c instanceof JOptionPane) {
                            return String.valueOf(((JOptionPane) c).getMessage());
                        }
                    }
                }
            }
            return null;
        });
    }
}
