/*
 * Builds and runs the main Swing window for one PIR controller: the constructor lays out the
 * buttons and a tab, routes logging to a hidden text window, creates the Config, Comm and PIRTab
 * objects and starts two background threads. CommWatch pings the link every second, reopens it
 * when it is lost, reads the controller config on each new connection and publishes the link state
 * in the volatile talking flag that the button handlers check. Edits in the tab reach GuiCallback,
 * which either writes a PIR item at once or wakes ExecuteLoop through WaitNotify; ExecuteLoop
 * waits for the edits to pause and then calls scoutWriteConfig. A shutdown hook stops both threads
 * and closes the link.
 */
package com.norneren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScoutPIR extends JFrame {

   private final String           VERSION_STRING = "1.0.0";
   /**
    * Static handle assigned by LoggerInit during construction and null until then, so code that
    * runs earlier, such as main, logs through Logger.getLogger directly.
    */
   public static Logger           logger = null;
   private WindowHandler          lwHandler = null;
   private static String          osName = "";
   /* scoutConfig */
   public Config                  scoutConfig;
   /* SCOUT communications thread */
   public Comm                    scoutComm;
   /* PIR tabs */
   private PIRTab[]               pirTabs;
   private GuiCallback            guiCallback;
   /* thread to watch the status of the communications */
   private Thread                 cwThread;
   private Thread                 measureThread;
   private Thread                 executeThread;
   /**
    * Written only by the CommWatch thread and read by the event thread and by GuiCallback;
    * volatile makes each new value visible to those threads without locking.
    */
   private volatile boolean       talking;
   private File                   lastDir;
   /**
    * Shared between GuiCallback, which signals it, and the ExecuteLoop thread, which blocks on it;
    * it is created in the constructor before executeThread starts.
    */
   private WaitNotify             monitor;
   /**
    * Set by the shutdown hook before it interrupts executeThread, so ExecuteLoop breaks out once
    * doWait returns instead of writing again.
    */
   private boolean                shutdown;
   /**
    * Stays false until the end of the constructor, so GuiCallback ignores change events that the
    * tab fires while it is still being built.
    */
   private boolean                startupComplete;
   /**
    * True only while scoutReadConfig pushes controller values into the tab, so the change events
    * that this fires are not written back to the controller.
    */
   private boolean                updateDisplayActive;
   private final float            SCREEN_BAT_MIN = (6.3F);
   private final float            SCREEN_BAT_MAX = (8.0925F);
   private int flashTabsVisible;
   private int rxTabsVisible;
   private int pirTabsVisible;
   private Color buttonDefaultColor;
   Thread         shutterColorResetThread;
   private int                configReadSuccess;

   /* WAKE_DURATION is the number of 100ms increments for the wake length */
   /* 125 x 100 = 12.5 seconds of wakeup time */
   private final int WAKE_DURATION = 125;



   private boolean                debugFileOpened;
   /**
    * When non-null it is flushed and closed by the shutdown hook.
    */
   PrintWriter                    debugStream=null;

   private JLabel pirTabLabel;
   private ImageIcon pirIcon;
   private ImageIcon connectedIcon;
   private ImageIcon disconnectedIcon;

   private final int CONNECTED_ICON_SIZE = 20;
   final JFrame wirelessScanFrame = new JFrame();
   final JPanel wirelessScanPanel = new JPanel();
   final JLabel wirelessScanStats = new JLabel();
   private final int WIRELESS_SCAN_WIDTH = 600;
   private final int WIRELESS_SCAN_HEIGHT = 400;
   public static final boolean debug = false;

  
   /**
    * The order of steps matters: components must exist before the shutter color and scroll speed
    * are read or set, LoggerInit must run before the first logger call, and scoutComm and
    * guiCallback must exist before the PIR tabs and threads that use them are created.
    */
   public ScoutPIR() {
      super( "Scout PIR" );
      /* set the default language to English */
      Locale locale = new Locale("en", "US");
      // An en-US default makes String.format, as in the stats window, print a dot as the decimal
      // separator whatever the host locale is.
      Locale.setDefault(locale);
      /* set the slider thumb size */
      UIDefaults defaults = UIManager.getDefaults();
      // These defaults apply to sliders created after this point, which includes those built
      // inside the PIR tabs below.
      defaults.put("Slider.thumbHeight", 25);
      defaults.put("Slider.thumbWidth", 25);
      /* init components */
      initComponents();
      buttonDefaultColor = shutterButton.getBackground();
      updateDisplayActive = false;
      guiCallback = new GuiCallback();
      /* set the speed of the scrolling */
      jScrollPane1.getVerticalScrollBar().setUnitIncrement(20);

      /* set up the logging thread */
      LoggerInit();
      /* add some log entries so we know what version is running */
      logger.log(Level.INFO,"ScoutPIR version: "+VERSION_STRING);
      osName = System.getProperty("os.name");
      logger.log(Level.INFO,("Java path:  " + System.getProperty("java.home") + 
         "   Vendor: " + System.getProperty("java.vendor") + 
         "   Version: " + System.getProperty("java.version") + 
         "   URL: " + System.getProperty("java.vendor.url")));
      logger.log(Level.INFO,("OS name: " + osName + 
         "   OS arch: " + System.getProperty("os.arch") + 
         "   OS version: " + System.getProperty("os.version") + 
         "   # Processors: " + Runtime.getRuntime().availableProcessors() + 
         "   Memory Avail: " + Runtime.getRuntime().maxMemory() + 
         "   JVM Free Mem: " + Runtime.getRuntime().freeMemory() + 
         "   JVM Mem use: " + Runtime.getRuntime().totalMemory()));
      logger.log(Level.INFO,"Launched from: " + System.getProperty("user.dir"));
      
      /* Keep tooltips visible for 10 seconds */
      ToolTipManager.sharedInstance().setDismissDelay(10000);

      /* set the shutdown flag false */
      shutdown = false;
      /* set up the configuration data */
      scoutConfig = new Config();
      /* activate the serial comm port */
      scoutComm = new Comm(guiCallback);
      /* create the flash read thread - we'll instantiate it later */
      measureThread = null;
      /* Set up icons; on Mac the window icon files are looked up next to the jar */
      String basepath = "";
      // The code source location is the jar, or the class directory when not run from a jar, so
      // its parent is the folder that holds it.
      CodeSource codeSource = ScoutPIR.class.getProtectionDomain().getCodeSource();
      try {
         File jarFile = new File(codeSource.getLocation().toURI().getPath());
         basepath = jarFile.getParentFile().getPath();
      } catch (URISyntaxException ex) {
         Logger.getLogger(ScoutPIR.class.getName()).log(Level.SEVERE, null, ex);
      }
      // On Mac, the File paths below are prefixed with the jar's directory. Elsewhere the prefix is
      // empty, so they resolve against the working directory. The getResource paths always resolve
      // against this class's package.
      if ((osName.contains("Mac")) || (osName.contains("MAC"))) {
         // For example, a jar at /opt/app/ScoutPIR.jar gives the prefix "/opt/app/" and the window
         // icon path "/opt/app/icons/icons.png".
         basepath = basepath + File.separator;
      } else {
         basepath = "";
      }
      logger.log(Level.INFO, "Base directory: " + basepath);

      File imgs = new File(basepath + "icons/icons.png");
      File imgm = new File(basepath + "icons/iconm.png");
      File imgl = new File(basepath + "icons/iconl.png");

      // These are class-path resources under this class's package; the lines below call getImage
      // on each result, so a missing resource, for which createImageIcon returns null, stops
      // construction.
      pirIcon = createImageIcon("icons/pir.png");
      connectedIcon = createImageIcon("icons/connected.png");
      disconnectedIcon = createImageIcon("icons/disconnected.png");

      FontMetrics fm = getFontMetrics(tabs.getFont());

      Image image = pirIcon.getImage();
      // The tab icon is scaled to the tab font's line height, for example 16 by 16 pixels for a 16
      // pixel font, so it sits level with the "PIR" text.
      Image newimg = image.getScaledInstance(fm.getHeight(), fm.getHeight(), Image.SCALE_SMOOTH);
      pirIcon = new ImageIcon(newimg);

      image = connectedIcon.getImage();
      newimg = image.getScaledInstance(CONNECTED_ICON_SIZE, CONNECTED_ICON_SIZE, Image.SCALE_SMOOTH);
      connectedIcon = new ImageIcon(newimg);

      image = disconnectedIcon.getImage();
      newimg = image.getScaledInstance(CONNECTED_ICON_SIZE, CONNECTED_ICON_SIZE, Image.SCALE_SMOOTH);
      disconnectedIcon = new ImageIcon(newimg);

      commActive.setIcon(disconnectedIcon);
      commActive.setSelected(false);

      pirTabLabel = new JLabel("PIR");
      pirTabLabel.setIcon(pirIcon);
      pirTabLabel.setIconTextGap(5);
      pirTabLabel.setHorizontalTextPosition(JLabel.RIGHT);

      // The three images are handed to the window system, which picks the size that best fits each
      // place the window icon appears; if any read fails, no window icon is set at all.
      ArrayList<Image> icons = new ArrayList<Image>();
      try {
         icons.add(ImageIO.read(imgs));
         icons.add(ImageIO.read(imgm));
         icons.add(ImageIO.read(imgl));
         setIconImages(icons);
         wirelessScanFrame.setIconImages(icons);
      } catch (IOException e) {
         logger.log(Level.INFO,"Failed to read icons");
      }

      /* initialize PIR tabs and controllers */
      pirTabs = new PIRTab[scoutConfig.NUM_PIR];
      for (int i=0; i<scoutConfig.NUM_PIR; i++) {
         pirTabs[i] = new PIRTab(guiCallback, scoutComm, i);
      }

      /* place the PIRtabs */
      tabs.insertTab("PIR", null, pirTabs[0], null, 0);
      // The custom label replaces the plain title of tab 0 so the tab shows the scaled icon left
      // of the text.
      tabs.setTabComponentAt(0, pirTabLabel);
      tabs.setSelectedIndex(0);

      /* set the form height to 80% of the screen height */
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      java.awt.Rectangle bounds = getBounds();
      // Only the height is changed, for example 1080 pixels of screen height gives a window 864
      // pixels high, while the width from pack is kept.
      bounds.height = (int)(screenSize.height * 0.8);
      setBounds(bounds);

      this.setLocationRelativeTo(null); //center this screen

      /* start the communications thread */
      cwThread = new Thread(new CommWatch());
      cwThread.start();
      /* start the parameter change handler */
      monitor = new WaitNotify();
      executeThread = new Thread(new ExecuteLoop());
      executeThread.start();
      
      // Set last so that GuiCallback starts acting on change events only once every tab and thread
      // exists.
      startupComplete = true;
      /* This ensures that shutdown happens */
      /* cleanly when app exits             */
      Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
      {
         // The shutdown flag is set before the interrupts so that ExecuteLoop, woken by its
         // interrupt, exits rather than writing; each join waits at most one second so exit is
         // never held up for long, and the link is closed only after the threads have had that
         // chance to stop.
         public void run()
         {
             /* kill thread that watches comm */
             shutdown = true; // stop message dispatcher
             cwThread.interrupt();
             executeThread.interrupt();
             if (measureThread != null) measureThread.interrupt();
             try {
                cwThread.join(1000);
             } catch (InterruptedException ex) {
             }
             try {
                executeThread.join(1000);
             } catch (InterruptedException ex) {
             }
             /* close Comm connection */
             scoutComm.close();
             if( debugStream != null ){
                debugStream.flush();
                debugStream.close();
                debugStream=null;
             }

         }
      }));
   }

   /** Returns an ImageIcon, or null if the path was invalid. */
   protected static ImageIcon createImageIcon(String path) {
        // A relative path is resolved against this class's package, so "icons/pir.png" is looked
        // up as com/norneren/icons/pir.png on the class path.
        URL imgURL = ScoutPIR.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
   }


   /**
    * This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents() {

      commActive = new JRadioButton();
      readConfigButton = new JButton();
      writeConfigButton = new JButton();
      jScrollPane1 = new JScrollPane();
      tabs = new JTabbedPane();
      shutterButton = new JButton();
      outputsOffButton = new JButton();
      jMenuBar1 = new JMenuBar();
      jMenu1 = new JMenu();
      logWindow = new JCheckBoxMenuItem();
      statsWindow = new JMenuItem();

      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

      commActive.setText("Connected:");
      commActive.setHorizontalTextPosition(SwingConstants.LEADING);

      readConfigButton.setText("Read Config");
      readConfigButton.setMaximumSize(new Dimension(101, 30));
      readConfigButton.setPreferredSize(new Dimension(110, 30));
      readConfigButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            readConfigButtonActionPerformed(evt);
         }
      });

      writeConfigButton.setText("Save Config");
      writeConfigButton.setMaximumSize(new Dimension(101, 30));
      writeConfigButton.setPreferredSize(new Dimension(110, 30));
      writeConfigButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            writeConfigButtonActionPerformed(evt);
         }
      });

      tabs.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent evt) {
            tabsStateChanged(evt);
         }
      });
      jScrollPane1.setViewportView(tabs);

      shutterButton.setText("Shutter");
      shutterButton.setMaximumSize(new Dimension(75, 30));
      shutterButton.setPreferredSize(new Dimension(75, 30));
      shutterButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            shutterButtonActionPerformed(evt);
         }
      });

      outputsOffButton.setText("Outputs Off");
      outputsOffButton.setMaximumSize(new Dimension(75, 30));
      outputsOffButton.setPreferredSize(new Dimension(75, 30));
      outputsOffButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            outputsOffButtonActionPerformed(evt);
         }
      });

      jMenu1.setText("File");

      logWindow.setText("Log");
      logWindow.setMargin(new Insets(5, 0, 5, 0));
      logWindow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            logWindowActionPerformed(evt);
         }
      });
      jMenu1.add(logWindow);

      statsWindow.setText("Stats");
      statsWindow.setMargin(new Insets(5, 0, 5, 0));
      statsWindow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            statsWindowActionPerformed(evt);
         }
      });
      jMenu1.add(statsWindow);

      jMenuBar1.add(jMenu1);

      setJMenuBar(jMenuBar1);

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The top row places the four buttons from the left and pushes the connection indicator to
      // the right with a gap that is at least 122 pixels and grows with the window; the scroll
      // pane takes the full width of the second row.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(readConfigButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(writeConfigButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(shutterButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(outputsOffButton, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 122, Short.MAX_VALUE)
            .addComponent(commActive)
            .addGap(31, 31, 31))
         .addGroup(layout.createSequentialGroup()
            .addComponent(jScrollPane1)
            .addContainerGap())
      );
      // The buttons share one baseline row below a 6 pixel top gap, and the scroll pane below them
      // starts at 537 pixels tall and takes all extra height.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGap(6, 6, 6)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(readConfigButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
               .addComponent(writeConfigButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
               .addComponent(shutterButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
               .addComponent(commActive)
               .addComponent(outputsOffButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE))
      );

      pack();
   }// </editor-fold>//GEN-END:initComponents


   private void logWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_logWindowActionPerformed
      // The menu check box and the log window stay in step: LogWindow clears the check mark when
      // the user closes the window directly.
      if (logWindow.isSelected()) {
         lwHandler.setVisible(true);
      } else {
         lwHandler.setVisible(false);
      }
   }//GEN-LAST:event_logWindowActionPerformed

   private void readConfigButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_readConfigButtonActionPerformed
      logger.log(Level.INFO,"readConfigButtonActionPerformed");
      // This runs on the event thread, so the window does not respond while the controller read is
      // in progress.
      boolean success = scoutReadConfig();
      if (success) {
         commActive.setText("read OK");
      } else {
         commActive.setText("Read failed");
      }
      // A one-shot timer puts the status text back to "Connected:" about a second later, without
      // holding up the event thread.
      Timer statusReset = new Timer(1000, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            commActive.setText("Connected:");
         }
      });
      statusReset.setRepeats(false);
      statusReset.start();
   }//GEN-LAST:event_readConfigButtonActionPerformed

   private void writeConfigButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_writeConfigButtonActionPerformed
      CommResult r;
      logger.log(Level.INFO,"writeConfigButtonActionPerformed");
      // The tab values are sent first; only if that write succeeds while connected is the
      // controller asked to save them, and otherwise success keeps the result of the write alone.
      boolean success = scoutWriteConfig();
      if (talking && success) {
         r = scoutComm.pirSaveConfig(0);
         success = r.success;
      } else {
         logger.log(Level.INFO,"writeConfigButtonActionPerformed:  Not connected.");
      }
      if (success) {
         commActive.setText("Save OK");
      } else {
         commActive.setText("Save failed");
      }
      Timer statusReset = new Timer(1000, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            commActive.setText("Connected:");
         }
      });
      statusReset.setRepeats(false);
      statusReset.start();
   }//GEN-LAST:event_writeConfigButtonActionPerformed

   private void tabsStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabsStateChanged
   }//GEN-LAST:event_tabsStateChanged

   private void shutterButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_shutterButtonActionPerformed
      if (talking) {
         // Acts on controller index 0 only, like the other handlers in this class; the Outputs Off
         // handler below makes the same call with 0 instead of 3.
         CommResult r = scoutComm.pirActivateShutter(0,3);
         if (r.success) {
            logger.log(Level.INFO,"Shutter button pressed, comm successful");
         } else {
            logger.log(Level.INFO,"Shutter button pressed, comm NOT successful");
         }
      } else {
         logger.log(Level.INFO,"Shutter button pressed when not connected");
      }
   }//GEN-LAST:event_shutterButtonActionPerformed

   private void outputsOffButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_outputsOffButtonActionPerformed
      if (talking) {
         CommResult r = scoutComm.pirActivateShutter(0,0x00);
         if (r.success) {
            logger.log(Level.INFO,"Outputs Off button pressed, comm successful");
         } else {
            logger.log(Level.INFO,"outputs Off button pressed, comm NOT successful");
         }
      } else {
         logger.log(Level.INFO,"Outputs Off button pressed when not connected");
      }
   }//GEN-LAST:event_outputsOffButtonActionPerformed

   private void statsWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_statsWindowActionPerformed
      JFrame statsFrame = new JFrame();
      JPanel stats = new JPanel();
      JLabel numShots = new JLabel();
      JLabel tempSum = new JLabel();
      JLabel tempMin = new JLabel();
      JLabel tempMax = new JLabel();
      JLabel vinMax = new JLabel();
      // Clicking the shot count clears the statistics on the controller, but the labels keep the
      // values read when the window opened.
      numShots.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (talking) {
               scoutComm.pirClearStats(0, scoutConfig);
            }
         }
      });
      // Nothing is shown when disconnected or when the stats read fails; on success the values
      // come from scoutConfig.pir[0], which pirReadStats has just filled.
      if (talking) {
         if (scoutComm.pirReadStats(0, scoutConfig)) {
            numShots.setText(String.format("# pics: %d",scoutConfig.pir[0].statsNumShots));
            vinMax.setText(String.format("Vin Max: %.2f",scoutConfig.pir[0].statsVinMax));
            tempMin.setText(String.format("Temp Min: %.2f",scoutConfig.pir[0].statsTempMin));
            tempMax.setText(String.format("Temp Max: %.2f",scoutConfig.pir[0].statsTempMax));
            stats.setLayout(new BoxLayout(stats, BoxLayout.PAGE_AXIS));
            stats.setBorder(BorderFactory.createEmptyBorder(40,40,40,40));
            Dimension minSize = new Dimension(5, 10);
            Dimension prefSize = new Dimension(5, 10);
            // Each filler is a fixed 10 pixel vertical gap that may stretch horizontally, so the
            // labels stay evenly spaced down the page.
            Dimension maxSize = new Dimension(32767, 10);
            stats.add(numShots);
            stats.add(new Box.Filler(minSize, prefSize, maxSize));
            stats.add(vinMax);
            stats.add(new Box.Filler(minSize, prefSize, maxSize));
            stats.add(tempMin);
            stats.add(new Box.Filler(minSize, prefSize, maxSize));
            stats.add(tempMax);
            stats.add(new Box.Filler(minSize, prefSize, maxSize));
            statsFrame.add(stats);
            statsFrame.pack();
            statsFrame.setLocationRelativeTo(null);
            statsFrame.setVisible(true);
         }
      }
   }//GEN-LAST:event_statsWindowActionPerformed

   public static void main(String args[]) {
      try {
         // Nimbus is used only if it is installed; otherwise the default look and feel stays and
         // any failure to set it is just logged.
         for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
               UIManager.setLookAndFeel(info.getClassName());
               break;
            }
        }
      } catch (ClassNotFoundException ex) {
         java.util.logging.Logger.getLogger(ScoutPIR.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      } catch (InstantiationException ex) {
         java.util.logging.Logger.getLogger(ScoutPIR.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
         java.util.logging.Logger.getLogger(ScoutPIR.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      } catch (UnsupportedLookAndFeelException ex) {
         java.util.logging.Logger.getLogger(ScoutPIR.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
      }
      /* Create and display the form */
      java.awt.EventQueue.invokeLater(new Runnable() {
         public void run() {
            new ScoutPIR().setVisible(true);
         }
      });
   }

   /* This nested runnable class writes the current config to the controller */
   private class ExecuteWrite implements Runnable {
      public void run() {
         scoutWriteConfig();
      }
   }

   /* this thread waits for change notifications from the guiCallback */
   /* and writes the config to the controller after each one.          */
   private class ExecuteLoop implements Runnable {
      /**
       * Each pass blocks in doWait until a change is signalled and edits have paused, so a burst
       * of slider moves produces one write rather than one per event.
       */
      public void run() {
         for (;;) {
            monitor.doWait();
            // doWait also returns when the thread is interrupted, and the shutdown flag is what
            // tells that case apart from a real change.
            if (shutdown) break;
            /* set all the GUI items into the config data structure and write them */
            scoutWriteConfig();
         }
      }
   }
   

   /* initialize the logging window.   This is separated into it's own */
   /* function so that it is easy to turn off logging if needed.        */
   private void LoggerInit() {
      /* create the logger */
      lwHandler = new WindowHandler();
      /* set up the logger */
      logger = Logger.getLogger("Scout");
      /* set up the logwindow */
      lwHandler.setFormatter(new SimpleFormatter());
      /* add the loghandler to the logger */
      logger.addHandler(lwHandler);
      /* and add this level to the logger */
      logger.setLevel(Level.ALL);
   }

   class WindowHandler extends Handler {
      private LogWindow    window = null;
      private Formatter    formatter = null;
      private Level        level = null;
      private WindowHandler handler = null;

      /**
       * The window is created hidden; the Log menu item shows and hides it through setVisible.
       */
      private WindowHandler() {
         LogManager manager = LogManager.getLogManager();
         String className = this.getClass().getName();
         String level = manager.getProperty(className+".level");
         setLevel(level != null ? Level.parse(level) : Level.INFO);
         if( window==null ){
            window = new LogWindow( "Log Window" );
         }
      }

      public synchronized WindowHandler getInstance(){
         if( handler==null ){
            handler = new WindowHandler();
         }
         return handler;
      }

      /**
       * Records below the handler level are dropped; the rest are formatted by the SimpleFormatter
       * set in LoggerInit and appended to the text area.
       */
      public void publish(LogRecord record) {
         String message = null;
         if (!isLoggable(record)) {
            return;
         }
         message = getFormatter().format(record);
         window.showInfo(message);
      }
      /**
       * Closing the handler only clears the Log menu check mark; the window itself is left as it
       * is.
       */
      public void close() {
         /* uncheck the menu item for the log window */
         logWindow.setSelected(false);
      }
      public void flush() {
      }
      /** call the window's setVisible function. */
      public void setVisible(boolean vis) {
         window.setVisible(vis);
      }

   }
   class LogWindow extends JFrame implements WindowListener {
      private JTextArea  textArea = new JTextArea ();

      public LogWindow(String name) {
         super(name);
         setSize(300, 300);
         add(new JScrollPane(textArea));
         setVisible(false);
         addWindowListener(this);
         textArea.setEditable(false);
      }

      /**
       * Text is only ever appended, so the log grows for the life of the program.
       */
      public void showInfo(String data){
         textArea.append(data);
         validate();
      }

      public void windowOpened(WindowEvent e) {}
      /**
       * The frame's default close action only hides it, so the log is kept and can be shown again
       * from the menu; clearing the check box keeps the menu in step.
       */
      public void windowClosing(WindowEvent e) {
         /* uncheck the menu item for the log window */
         logWindow.setSelected(false);
      }
      public void windowClosed(WindowEvent e) {
         /* uncheck the menu item for the log window */
         logWindow.setSelected(false);
      }
      public void windowIconified(WindowEvent e) {}
      public void windowDeiconified(WindowEvent e) {}
      public void windowActivated(WindowEvent e) {}
      public void windowDeactivated(WindowEvent e) {}
   }

   /* thread to watch the state of the Communications socket
    * and reestablish it if it fails.
    */
   private class CommWatch implements Runnable {

   /**
    * Runs about once a second until interrupted; an interrupt during the sleep ends the loop and
    * the thread.
    */
   public void run() {
      boolean            localTalking;

      try {
         for (;;) {
            localTalking = scoutComm.ping();
            // A failed ping is treated as a lost link: the old connection is closed before
            // openAuto tries to open a new one.
            if (!localTalking) {
                scoutComm.close();
                localTalking = scoutComm.openAuto();
            }
            // Comparing with the old talking value catches only the transition from disconnected
            // to connected, so the config is read once per new connection and not on every ping.
            if (localTalking && !talking) {
               /* newly talking, so read the config from the controller */
               logger.log(Level.INFO,"CommWatch: Established communication");
               configReadSuccess = 0;
               scoutReadConfig();
               // Masking with 0xffff keeps the low 16 bits, which print as four hex digits; for
               // example 0x1A2B prints as "1A2B".
               logger.log(Level.INFO, String.format("Controller version: %04X", (scoutConfig.pir[0].softwareID & 0xffff)));
            }
            // talking is updated only after the initial read, so the button handlers do not see
            // the link as up until the tab holds the controller's values.
            talking = localTalking;
            // The indicator is updated on the event thread because Swing components must not be
            // changed from this thread; it reads talking when it runs, which may already be a
            // later value.
            SwingUtilities.invokeLater( new Runnable() {
               public void run() {
                  if (talking) {
                     commActive.setIcon(connectedIcon);
                  } else {
                     commActive.setIcon(disconnectedIcon);
                  }
                  commActive.setSelected(talking);
               }
            });
            Thread.sleep(1000);
         }
      } catch (InterruptedException ex) {
         logger.log(Level.INFO,"CommWatch: Exiting" + ex.getMessage());
         return;
      }
   } 
   }

   private class UpdateIcon extends ImageIcon {
       
   }
  
   /* handles change and read events coming from the GUI tabs */
   public class GuiCallback implements GuiEvent {
     /**
      * Each event is ignored before startup finishes and while scoutReadConfig is filling the tab,
      * so only user edits lead to writes.
      */
     public void event(final GuiEventType event, String source, final int data) {
         if (event == GuiEventType.GUI_EVENT_CHANGE) {
            if (startupComplete) {
               if (!updateDisplayActive) {
                  // General changes are not written here; they wake ExecuteLoop, which writes the
                  // whole tab once edits stop.
                  monitor.doNotify();
               }
            }
         } else if (event == GuiEventType.GUI_EVENT_PIR_CHANGE) {
            if (startupComplete) {
               if (!updateDisplayActive) {
                  logger.log(Level.INFO,"User changed PIR config item");
                  // A PIR item is written immediately for the tab given by data, which must be a
                  // valid pirTabs index; a failed write clears configSet, and later PIR edits for
                  // that tab are then skipped until it is set again.
                  if (pirTabs[data].configSet) {
                     pirTabs[data].GetConfig(scoutConfig);
                     if (!scoutComm.writePirConfig(data, scoutConfig)) {
                        pirTabs[data].configSet = false;
                     }
                  }
               }
            }
         } else if (event == GuiEventType.GUI_EVENT_READ_CONFIG) {
            // Reads happen on the caller's thread.
            scoutReadConfig();
         }
      }
   }

   private class shutterColorReset implements Runnable {
       public void run() {
          try {
                   Thread.sleep(1000);
          } catch (InterruptedException ex) {
             return;
          }
          shutterButton.setBackground(buttonDefaultColor);
          shutterColorResetThread = null;
       }
   }
   public class MonitorObject{
   }

   /**
    * A single-slot signal: any number of doNotify calls before doWait runs leave one pending
    * signal, which doWait consumes.
    */
   public class WaitNotify{
      MonitorObject myMonitorObject = new MonitorObject();
      boolean wasSignalled = false;
      int     timeout;

      public void doWait(){
         synchronized(myMonitorObject){
            // The loop guards against spurious wakeups and also lets a signal sent before doWait
            // started pass straight through.
            while(!wasSignalled){
               try{
                  myMonitorObject.wait();
               }catch(InterruptedException ex){
                  logger.log(Level.INFO,"doWait exiting");
                  return;
               }

            }
         }
         /* loop to delay writing config data in case we are receiving more data */
         while( timeout>0 ){
            try{
               Thread.sleep(10);
            }catch(InterruptedException ex){
               logger.log(Level.INFO,"doWait2 exiting");
               return;
            }
            timeout-=10;
         }
         // clear signal and continue running.
         wasSignalled = false;
      }

      public void doNotify(){
         // timeout is set before the signal so that the waiting thread sees the full delay once it
         // wakes.
         timeout=1000;
         synchronized(myMonitorObject){
            wasSignalled = true;
            myMonitorObject.notify();
         }
      }
   }
  
   /**
    * Called both from the event thread by the Save button and from the ExecuteLoop thread; in both
    * cases the tab values are first copied into the shared scoutConfig and then sent as PIR 0.
    */
   private boolean scoutWriteConfig() {
      boolean success;

      /* first copy the value from the pireTab fields to the scoutConfig memory array */
      pirTabs[0].GetConfig(scoutConfig);
      /* we now have all the config items in the array.  Write 'em to the scout */
      success = scoutComm.writePirConfig(0, scoutConfig);
      if (!success) {
         logger.log(Level.INFO,"scoutWriteConfig: Failed to write config");
      } else {
         logger.log(Level.INFO,"scoutWriteConfig: Successful");
      }
      return success;
   }


   /**
    * scoutConfig is filled by the read first and then copied into the tab; on failure the tab
    * keeps its current values and configSet is cleared.
    */
   private boolean scoutReadConfig() {
      boolean success = false;
      /* read the config from the scout and copy it into the pirTab fields */
      if (scoutComm.readPirConfig(0, scoutConfig)) {
         // The flag wraps SetConfig so that change events the tab fires while its controls are
         // being set are ignored by GuiCallback rather than written back.
         updateDisplayActive = true;
         pirTabs[0].SetConfig(scoutConfig);
         updateDisplayActive = false;
         logger.log(Level.INFO,"scoutReadConfig: Successful");
         success = true;
      } else {
         logger.log(Level.INFO,"scoutReadConfig: Failed to read config");
         pirTabs[0].configSet = false;
      }
      return success;
   }


   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JRadioButton commActive;
   private JMenu jMenu1;
   private JMenuBar jMenuBar1;
   private JScrollPane jScrollPane1;
   private JCheckBoxMenuItem logWindow;
   private JButton outputsOffButton;
   private JButton readConfigButton;
   private JButton shutterButton;
   private JMenuItem statsWindow;
   private JTabbedPane tabs;
   private JButton writeConfigButton;
   // End of variables declaration//GEN-END:variables

}
