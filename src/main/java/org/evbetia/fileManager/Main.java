/*
 * Builds and runs the file manager's single window. main turns logging on when the first argument
 * is "-log", then constructs the frame. The constructor records the running jar's path, sets up
 * the package logger, wires a content model to an explorer-style viewer whose panel fills the
 * frame, restores saved state, optionally writes and starts a hotkey script, shows the window and
 * starts the native interface on its own thread. Closing the window or running the Exit action
 * saves state to the home-directory settings file before the process exits.
 */
package org.evbetia.fileManager;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.evbetia.fileManager.contentManagers.ContentManager;
import org.evbetia.fileManager.contentModel.ContentModel;
import org.evbetia.fileManager.contentModel.IContentModel;
import org.evbetia.fileManager.contentViewers.IContentViewer;
import org.evbetia.fileManager.contentViewers.explorer.ExplorerStyleContentViewer;
import org.evbetia.fileManager.utils.HTMLFormatter;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.StateLoader;
import org.evbetia.fileManager.utils.Tools;

public class Main extends JFrame
{
  /**
   * Key under which the exit action is stored in the main panel's action map.
   */
  private enum Actions {EXIT};

  /**
   * Assigned by main only after the constructor returns, so getInstance yields null during
   * construction and if construction throws.
   */
  private static Main myInstance;
  
  private IContentModel myModel;
  private IContentViewer myExplorerStyleViewer;
  private JPanel myMainPanel;
  private ActionMap myActionMap;

  private static String VERSION = Tools.getArmchairVersion();
  private static String BASE_DIR = System.getProperty("user.home");
  /**
   * The HTML log and the saved settings both live in the user's home directory.
   */
  private static String LOG_FILE_NAME = BASE_DIR + File.separator + "ArmchairLog.html";
  private static String STATE_FILE_NAME = BASE_DIR + File.separator + "ArmchairSettings.xml";
  private static String DEFAULT_JAR_NAME = "Armchair.jar";
  private static String HOTKEY_SCRIPT_NAME = "Armchair.ahk";
  private static String HOTKEY_SCRIPT_PATH = BASE_DIR + File.separator + HOTKEY_SCRIPT_NAME;

  /**
   * Logging state is static so main can set the flag from the command line before any frame
   * exists; the constructor then reads it.
   */
  private static FileHandler htmlLogHandler = null;
  private static Logger myLogger = null;
  private static boolean logging = false;
  
  public static Main getInstance()
  {
    return myInstance;
  }

  /**
   * The viewer first copies its state into the shared StateLoader, which then writes the file;
   * loadState runs the reverse order, reading the file before the viewer applies it.
   */
  private void saveState(String fileName)
  {
    myExplorerStyleViewer.getState();
    
    StateLoader sm = StateLoader.getInstance();
    sm.saveState(fileName);
  }
  
  private void loadState(String fileName)
  {
    StateLoader sm = StateLoader.getInstance();
    sm.loadState(fileName);
    myExplorerStyleViewer.setState();
  }

  private final Action myExitAction = setupAction(new AbstractAction()
  {
    public void actionPerformed(ActionEvent e)
    {
      shutDown();
    }
  }, "Exit");

  /**
   * Reached from the Exit action and, through it, from closing the window; state is saved before
   * the process ends with status 0.
   */
  public void shutDown()
  {
    myLogger.info("User closed file manager's window.");
    saveState(STATE_FILE_NAME);
    System.exit(0);
  }
  
  private Action setupAction(Action action, String name)
  {
    action.putValue(Action.NAME, name);
    return action;
  }
  
  private ComponentListener myResizeListener = new ComponentAdapter()
  {
    // Holds the frame at its minimum size: dragging to 300 wide with a minimum of 400 sets the
    // width back to 400, and height is clamped the same way.
    public void componentResized(ComponentEvent e)
    {
      Dimension dim = getSize();
      int width = dim.width < Settings.getMinFrameWidth() ? Settings.getMinFrameWidth() : dim.width;
      int height = dim.height < Settings.getMinFrameHeight() ? Settings.getMinFrameHeight() : dim.height;
      setSize(new Dimension(width, height));
    }
  };
  
  /**
   * True only for an existing file whose name ends in "jar" and that has an entry whose path
   * contains the package path; a jar that cannot be read is logged and counts as false.
   */
  private boolean isMainJarFile(File file)
  {
    if (file.exists())
    {
      if (file.getName().endsWith("jar"))
      {
        try (JarFile jf = new JarFile(file))
        {
          Enumeration<JarEntry> entries = jf.entries();
          while (entries.hasMoreElements())
          {
            JarEntry je = entries.nextElement();
            if (je.getName().indexOf("org/evbetia/fileManager") > -1) { return true; }
          }
        }
        catch (IOException e)
        {
          Logger logger = Logger.getLogger("org.evbetia.fileManager");
          logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
        }
      }
    }
    return false;
  }
  
  /**
   * Stores the chosen path through Tools so other code can find the program's own jar.
   */
  private void defineMyJarName()
  {
    String jarName = DEFAULT_JAR_NAME;

    // The location is a URL path whose escapes are decoded. For example,
    // "/C:/My%20Apps/Armchair.jar" becomes "C:/My Apps/Armchair.jar" after the slash before the
    // drive letter is dropped; "/home/u/Armchair.jar" keeps its leading slash.
    String jarPath = Main.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    jarPath = URI.create(jarPath).getPath();
    if (jarPath.endsWith(".jar"))
    {
      jarName = jarPath;
      if (jarName.matches("/[A-Za-z]:.*")) jarName = jarName.substring(1);
    }
    else
    {
      File currentDir = new File(System.getProperty("user.dir"));
      File[] filesInDirectory = currentDir.listFiles();
      for (File file : filesInDirectory)
      {
        if (isMainJarFile(file)) jarName = file.getAbsolutePath();
      }
    }
    Tools.getTools().setMainJarName(jarName);
  }

  /**
   * Sets the level to ALL and attaches the HTML file handler only once; re-enabling after
   * disableLogging just raises the level again. Needs myLogger, which the constructor assigns.
   */
  public static void enableLogging()
  {
    logging = true;
    myLogger.setLevel(Level.ALL);
    
    try
    {
      if (htmlLogHandler == null)
      {
        htmlLogHandler = new FileHandler(LOG_FILE_NAME);
        htmlLogHandler.setFormatter(new HTMLFormatter(VERSION));
        myLogger.addHandler(htmlLogHandler);
      }
    } 
    catch (IOException e)
    {
      Logger logger = Logger.getLogger("org.evbetia.fileManager");
      logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
    }
  }
  
  public static void disableLogging()
  {
    logging = false;
    myLogger.setLevel(Level.OFF);
  }
  
  public static boolean getLogging()
  {
    return logging;
  }
  
  public Main()
  {
    super(VERSION);

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addComponentListener(myResizeListener);

    defineMyJarName();
    
    // The logger must exist before enableLogging or disableLogging sets its level below.
    myLogger = Logger.getLogger("org.evbetia.fileManager");
    myLogger.setUseParentHandlers(false); // Stop output to console.
    
    if (logging)
    {
      enableLogging();
    }
    else
    {
      disableLogging();
    }
    
    // The viewer is built over the model; its panel becomes the frame's content and its action map
    // receives the exit action.
    myModel = new ContentModel(new ContentManager());
    myExplorerStyleViewer = new ExplorerStyleContentViewer(myModel);
    myMainPanel = myExplorerStyleViewer.getMainPanel();
    getContentPane().add(myMainPanel);

    myActionMap  = myMainPanel.getActionMap();
    myActionMap.put(Actions.EXIT, myExitAction);
    
    // Routes the close button through the exit action, so state is saved and System.exit ends the
    // process.
    addWindowListener(new WindowAdapter() 
    {
      public void windowClosing(WindowEvent e)
      {
        myExitAction.actionPerformed(null);
      }
    });

    // Saved state is applied once the viewer exists and before the frame is shown.
    loadState(STATE_FILE_NAME);

    // When hotkeys are enabled, copies the bundled script from the data documents to the home
    // directory and starts it through the command shell with font size and line thickness as
    // arguments. Any failure only shows a timed alert.
    if (Settings.getHotkeyUsage())
    {
      try
      {
        String filename = "data/" + HOTKEY_SCRIPT_NAME;
        String theContents = Tools.getTools().readTextDataDocument(filename);
        FileWriter out = new FileWriter(HOTKEY_SCRIPT_PATH);
        out.write(theContents);
        out.close();

        int fontSize = Settings.getSystemFontSize();
        int lineWidth = Settings.getLineThickness();
        Runtime.getRuntime().exec("CMD /C \"" + HOTKEY_SCRIPT_PATH + "\" " + fontSize + " " + lineWidth);
      }
      catch (Exception e)
      {
        Tools.getTools().timedAlertMessage(e.getMessage());
      }
    }
    
    setVisible(true);

    // runEventPump keeps running, so it gets its own thread and the constructor can return and log
    // the start.
    final Thread nativeThread = new Thread()
    {
      public void run()
      {
        NativeInterface.open();
        NativeInterface.runEventPump(); 
      }
    };

    nativeThread.start();
    
    myLogger.info("File manager started.");
  }
  
  public static void main(final String[] args)
  {
    // Only an exact "-log" as the first argument turns logging on; it must be set before
    // construction reads it.
    if ((args.length > 0) && (args[0].equals("-log"))) logging = true;

    try
    {
      myInstance = new Main();
    }
    catch (RuntimeException e)
    {
      Logger logger = Logger.getLogger("org.evbetia.fileManager");
      logger.log(Level.SEVERE, "Uncaught exception: " + e.getMessage(), e);
      throw e;
    }
  }
}
