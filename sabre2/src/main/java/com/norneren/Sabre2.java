/*
 * Runs a Swing desktop front end for a device reached through Comm, which fills a shared Config
 * object and returns CommResult and MeasureResult values. The constructor builds the window,
 * routes the class logger into a log window, creates Config, Comm and the MeasureTab in that
 * order, then starts the CommWatch thread. CommWatch pings the device every second and keeps the
 * shared `talking` flag current. It reads the config each time the link comes up and, while
 * connected, posts one measurement per second to the MeasureTab on the event thread. The button
 * and menu handlers check `talking` before sending shutter, save, stats and clear commands.
 */
package com.norneren;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Main window: creates Config, Comm (which starts network) and the MeasureTab, and runs CommWatch,
 * which pings the device once a second, reads its config on connecting and, while connected,
 * shows one measurement a second in the MeasureTab.
 */
public class Sabre2 extends JFrame {

   private final String           VERSION_STRING = "1.0.0";
   /**
    * Null until LoggerInit runs inside the constructor, which is why main's look-and-feel error
    * path fetches the logger by name instead.
    */
   public static Logger           logger = null;
   private WindowHandler          lwHandler = null;
   public Config                  sabreConfig;
   public Comm                    sabreComm;
   MeasureTab                     measureTab;
   private GuiCallback            guiCallback;
   /* thread to watch the status of the communications */
   private Thread                 cwThread;
   /**
    * Written only by CommWatch after each ping and read by the button handlers on the event
    * thread; true while the latest ping succeeded.
    */
   private boolean                talking;

   public Sabre2() {
      super( "Sabre2" );
      /* set the default language to English, so numbers use a '.' separator */
      Locale.setDefault(new Locale("en", "US"));
      // Components are built first so that logWindow exists before the log handler's window
      // listener and close method can uncheck it.
      initComponents();
      guiCallback = new GuiCallback();
      /* set up the logging window; network and Comm read the logger in their constructors */
      LoggerInit();
      logger.log(Level.INFO,"Sabre2 version: "+VERSION_STRING);
      logger.log(Level.INFO,"Java: " + System.getProperty("java.version") + "   OS: " + System.getProperty("os.name"));
      sabreConfig = new Config();
      /* start the network link to the device */
      sabreComm = new Comm(guiCallback);
      measureTab = new MeasureTab(guiCallback, sabreComm, 0);
      tabs.insertTab("Measure", null, measureTab, null, 0);
      tabs.setSelectedIndex(0);

      /* 80% of the screen */
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      // For example, a 1920x1080 screen gives a 1536x864 window, replacing the size that pack
      // chose in initComponents.
      setSize((int)(screenSize.width * 0.8), (int)(screenSize.height * 0.8));
      this.setLocationRelativeTo(null); //center this screen

      // The watcher starts only after measureTab exists, because each successful measurement
      // writes into measureTab's fields.
      cwThread = new Thread(new CommWatch());
      cwThread.start();
      // On exit the interrupt ends CommWatch at its next sleep. The join waits at most one second,
      // so a Comm call in progress cannot hold up shutdown for long, and only then is the link
      // closed.
      Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
         public void run() {
            cwThread.interrupt();
            try {
               cwThread.join(1000);
            } catch (InterruptedException ex) {
            }
            sabreComm.close();
         }
      }));
   }

   private void initComponents() {
      commActive = new JRadioButton();
      readConfigButton = new JButton();
      writeConfigButton = new JButton();
      shutterButton = new JButton();
      outputsOffButton = new JButton();
      tabs = new JTabbedPane();
      jScrollPane1 = new JScrollPane(tabs);
      logWindow = new JCheckBoxMenuItem();
      statsWindow = new JMenuItem();
      JMenuBar jMenuBar1 = new JMenuBar();
      JMenu jMenu1 = new JMenu("File");

      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

      commActive.setText("Connected:");
      commActive.setHorizontalTextPosition(SwingConstants.LEADING);
      readConfigButton.setText("Read Config");
      readConfigButton.addActionListener(this::readConfigButtonActionPerformed);
      writeConfigButton.setText("Save Config");
      writeConfigButton.addActionListener(this::writeConfigButtonActionPerformed);
      shutterButton.setText("Shutter");
      shutterButton.addActionListener(evt -> shutter(3, "Shutter"));
      outputsOffButton.setText("Outputs Off");
      outputsOffButton.addActionListener(evt -> shutter(0, "Outputs Off"));

      logWindow.setText("Log");
      logWindow.setMargin(new Insets(5, 0, 5, 0));
      logWindow.addActionListener(evt -> lwHandler.setVisible(logWindow.isSelected()));
      jMenu1.add(logWindow);
      statsWindow.setText("Stats");
      statsWindow.setMargin(new Insets(5, 0, 5, 0));
      statsWindow.addActionListener(this::statsWindowActionPerformed);
      jMenu1.add(statsWindow);
      jMenuBar1.add(jMenu1);
      setJMenuBar(jMenuBar1);

      JPanel buttons = new JPanel();
      buttons.add(readConfigButton);
      buttons.add(writeConfigButton);
      buttons.add(shutterButton);
      buttons.add(outputsOffButton);
      buttons.add(commActive);
      getContentPane().add(buttons, BorderLayout.NORTH);
      getContentPane().add(jScrollPane1, BorderLayout.CENTER);
      pack();
   }

   /* shows a result in the status text for a second */
   private void showStatus(String text) {
      // Replaces the "Connected:" label with the result and restores it after 1000 ms with a
      // one-shot Swing timer, which fires on the event thread. Each call starts its own timer, so
      // a second status shown within the same second is cleared by the first timer.
      commActive.setText(text);
      Timer t = new Timer(1000, evt -> commActive.setText("Connected:"));
      t.setRepeats(false);
      t.start();
   }

   private void readConfigButtonActionPerformed(ActionEvent evt) {
      logger.log(Level.INFO,"readConfigButtonActionPerformed");
      // The read runs on the event thread, so the window does not respond until Comm returns.
      showStatus(sabreReadConfig() ? "read OK" : "Read failed");
   }

   private void writeConfigButtonActionPerformed(ActionEvent evt) {
      logger.log(Level.INFO,"writeConfigButtonActionPerformed");
      // writeConfig runs whatever the link state is. When the save step is skipped, its result
      // alone decides which status is shown.
      boolean success = sabreComm.writeConfig(sabreConfig);
      // The save command is sent only when connected and the config write succeeded.
      if (talking && success) {
         success = sabreComm.saveSettings().success;
      } else {
         logger.log(Level.INFO,"writeConfigButtonActionPerformed:  Not connected.");
      }
      showStatus(success ? "Save OK" : "Save failed");
   }

   /* Shutter sends 3, Outputs Off sends 0 */
   private void shutter(int value, String name) {
      if (talking) {
         // The result is only logged; no status text is shown for the shutter buttons.
         CommResult r = sabreComm.activateShutter(value);
         logger.log(Level.INFO,name + " button pressed, comm " + (r.success ? "successful" : "NOT successful"));
      } else {
         logger.log(Level.INFO,name + " button pressed when not connected");
      }
   }

   private void statsWindowActionPerformed(ActionEvent evt) {
      // Shown only when connected and the stats read succeeds. Clicking the count clears the
      // stats on the device; the values shown are not refreshed.
      if (talking && sabreComm.readStats(sabreConfig)) {
         JFrame statsFrame = new JFrame("Stats");
         JPanel stats = new JPanel();
         // The labels show the values readStats just stored in sabreConfig at the moment the frame
         // opens.
         JLabel numShots = new JLabel(String.format("# pics: %d",sabreConfig.statsNumShots));
         numShots.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
               if (talking) {
                  sabreComm.clearStats(sabreConfig);
               }
            }
         });
         stats.setLayout(new BoxLayout(stats, BoxLayout.PAGE_AXIS));
         stats.setBorder(BorderFactory.createEmptyBorder(40,40,40,40));
         stats.add(numShots);
         stats.add(new JLabel(String.format("Vin Max: %.2f",sabreConfig.statsVinMax)));
         stats.add(new JLabel(String.format("Temp Min: %.2f",sabreConfig.statsTempMin)));
         stats.add(new JLabel(String.format("Temp Max: %.2f",sabreConfig.statsTempMax)));
         statsFrame.add(stats);
         statsFrame.pack();
         statsFrame.setLocationRelativeTo(null);
         statsFrame.setVisible(true);
      }
   }

   public static void main(String args[]) {
      try {
         // Nimbus is used when it is installed; otherwise the default look and feel stays.
         for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
               UIManager.setLookAndFeel(info.getClassName());
               break;
            }
         }
      } catch (Exception ex) {
         Logger.getLogger(Sabre2.class.getName()).log(Level.SEVERE, null, ex);
      }
      java.awt.EventQueue.invokeLater(new Runnable() {
         public void run() {
            // The frame is constructed on the event thread, so the constructor's component setup
            // and the start of CommWatch happen there.
            new Sabre2().setVisible(true);
         }
      });
   }

   private void LoggerInit() {
      lwHandler = new WindowHandler();
      // The other classes name this logger too, so all their output goes to the log window.
      logger = Logger.getLogger(Sabre2.class.getName());
      lwHandler.setFormatter(new SimpleFormatter());
      logger.addHandler(lwHandler);
      // A Handler's own level defaults to ALL, so every record reaches the window. Because the
      // logger keeps its parent handlers, records also reach the console.
      logger.setLevel(Level.ALL);
   }

   /**
    * Log handler that shows formatted records in the "Log Window" frame.
    */
   class WindowHandler extends Handler {
      private final JFrame    window = new JFrame("Log Window");
      private final JTextArea textArea = new JTextArea();

      private WindowHandler() {
         window.setSize(500, 300);
         window.add(new JScrollPane(textArea));
         textArea.setEditable(false);
         // Closing only hides this frame by JFrame default, so the menu check box is cleared to
         // match; choosing Log again shows the same window with its text kept.
         window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               /* uncheck the menu item for the log window */
               logWindow.setSelected(false);
            }
         });
      }

      public void publish(LogRecord record) {
         if (isLoggable(record)) {
            // Called on whatever thread logs, including CommWatch, and appends the whole formatted
            // record text.
            textArea.append(getFormatter().format(record));
         }
      }
      public void close() {
         logWindow.setSelected(false);
      }
      /**
       * Nothing is buffered, since publish appends each record straight away.
       */
      public void flush() {
      }
      public void setVisible(boolean vis) {
         window.setVisible(vis);
      }
   }

   /* thread to watch the state of the link: pings once a second, reads the config on     */
   /* connecting, and while connected shows one measurement a second in the MeasureTab.    */
   private class CommWatch implements Runnable {
      public void run() {
         try {
            for (;;) {
               // The ping is sent on every pass, including while already connected, so a lost link
               // is noticed within about a second.
               boolean localTalking = sabreComm.ping();
               // The config is read only on the change from not talking to talking.
               if (localTalking && !talking) {
                  logger.log(Level.INFO,"CommWatch: Established communication");
                  sabreReadConfig();
                  // The low 16 bits are printed as four hex digits, so a softwareID of 258 logs
                  // "Device version: 0102".
                  logger.log(Level.INFO, String.format("Device version: %04X", (sabreConfig.softwareID & 0xffff)));
               }
               talking = localTalking;
               // The flag is read when the event thread runs this task, so it shows the latest
               // value rather than the one at posting time.
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     commActive.setSelected(talking);
                  }
               });
               if (talking) {
                  // The measurement is fetched only while talking. It is held in a final local so
                  // the posted task can use it after the loop moves on.
                  final MeasureResult m = sabreComm.distanceMeasure(0);
                  // A failed measurement has distance -1 and is not shown.
                  if (m.distance >= 0) {
                     SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           // One line per measurement, for example "Distance 2.50  DC 12.03 V  Bat
                           // 4.08 V 86%  Signal 285.7  Zero 0  Rain 0/0/0".
                           measureTab.measureWindow.append(String.format(
                              "Distance %.2f  DC %.2f V  Bat %.2f V %.0f%%  Signal %.1f  Zero %d  Rain %d/%d/%d%n",
                              m.distance, m.dcVoltage, m.batVoltage, m.batPercent, m.signalStrength,
                              m.zeroCounter, m.rainCounter, m.rc1, m.rc2));
                           measureTab.batteryPercent.setValue(m.batPercent);
                           measureTab.dcVoltage.setValue(m.dcVoltage);
                        }
                     });
                  }
               }
               // An interrupt, such as the one from the shutdown hook, surfaces here or at the
               // next sleep and leaves the loop through the catch below.
               Thread.sleep(1000);
            }
         } catch (InterruptedException ex) {
            logger.log(Level.INFO,"CommWatch: Exiting");
         }
      }
   }

   /* logs the messages network passes on from the device */
   public class GuiCallback implements GuiEvent {
      /**
       * Any other event type is ignored, and the value argument is not used.
       */
      public void event(GuiEventType type, String msg, int value) {
         if (type == GuiEventType.GUI_EVENT_DETECT) {
            logger.log(Level.INFO,"Detect: " + msg);
         } else if (type == GuiEventType.GUI_EVENT_DEBUG) {
            logger.log(Level.INFO,"Debug: " + msg);
         } else if (type == GuiEventType.GUI_EVENT_BIND_EXCEPTION) {
            logger.log(Level.WARNING,"Network: the TCP port is in use by another program");
         }
      }
   }

   /**
    * Called both from the Read Config button on the event thread and from CommWatch, and in both
    * cases it fills the shared sabreConfig in place.
    */
   private boolean sabreReadConfig() {
      boolean success = sabreComm.readConfig(sabreConfig);
      logger.log(Level.INFO,success ? "sabreReadConfig: Successful" : "sabreReadConfig: Failed to read config");
      return success;
   }

   /**
    * This radio button is both the connection indicator, selected by CommWatch, and the text area
    * that showStatus briefly overwrites.
    */
   JRadioButton commActive;
   JButton readConfigButton;
   JButton writeConfigButton;
   JButton shutterButton;
   JButton outputsOffButton;
   JCheckBoxMenuItem logWindow;
   JMenuItem statsWindow;
   private JTabbedPane tabs;
   private JScrollPane jScrollPane1;
}
