package com.norneren;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class StopShot extends JFrame {

    private static boolean isMacOS() {
        // This is an exact, case-sensitive match on the whole name, not a prefix test.
        return osName.equals("Mac OS");
    }

    private final String VERSION_STRING = "1.0.2";

    private CustomFileChooser fileSaveChooser;
    private WebParser webParse;

    private static Logger logger = null;
    private static StreamHandler sHandler = null;
    private static OutputStream oStream = null;
    private File lastDir; //to remember the last directory opened

    private GuiCallback guiCallback;
    private WdGuiCallback wdGuiCallback;
    private WaitNotify monitor;

    private static String osName = ""; //detect what operating system we are on

    private JCheckBox tooltips;
    private AdvOut advOutTab;
    private TimeLapse timeLapseTab;
    private Ballistics ballisticsTab;
    private MultiOut multiOutTab;
    private WaterDrops waterDropTab;
    private StartupScreen startupScreenTab;
    private WindowHandler lwHandler = null;
    private boolean autoPortChange = false;
    private boolean startupComplete = false;
    private boolean updateDisplayActive = false;
    private boolean talking;
    private boolean shutdown = false;
    private Runnable cwRunnable;
    private Thread cwThread;
    private Thread executeThread;
    private StopConfig stopConfig;
    private StopConfig quickSaveConfig;
    private StopComm comm;
    private StopTime mTime;
    private JCheckBox autoConnect;
    private JCheckBox autoWrite;
    private JFormattedTextField ballMultiplier;
    private JCheckBox brBulbRamp;
    private JButton brEvaluate;
    private JFormattedTextField brInterval;
    private JFormattedTextField brIntervalIncrement;
    private JComboBox brIntervalIncrementUnits;
    private JComboBox brIntervalUnits;
    private JFormattedTextField brNumPulses;
    private JFormattedTextField brOffTime;
    private JComboBox brOffTimeUnits;
    private JFormattedTextField brOnTime;
    private JFormattedTextField brOnTimeIncrement;
    private JComboBox brOnTimeIncrementUnits;
    private JComboBox brOnTimeUnits;
    private JFormattedTextField brStops;
    private JCheckBox brStopsCheckbox;
    private JFormattedTextField brTotalDuration;
    private JComboBox brTotalDurationUnits;
    private JPanel bulbRampTab;
    private JRadioButton commActive;
    private JTextArea configComment;
    private JLabel connectedLabel;
    private JButton executeButton;
    private JFileChooser fileOpenChooser;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private JSlider gain1;
    private JSlider gain2;
    private JComboBox globalMode;
    private JPanel globalTab;
    private JButton goButton;
    private JPanel graph;
    private JLabel jLabel106;
    private JLabel jLabel107;
    private JLabel jLabel109;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel9;
    private JLabel jLabel96;
    private JMenuBar jMenuBar1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JTextArea jTextArea1;
    private JLabel labelAutoConnect;
    private JLabel labelAutoWrite;
    private JLabel labelBRFeedback;
    private JLabel labelBRInterval;
    private JLabel labelBRIntervalIncrement;
    private JLabel labelBROffTime;
    private JLabel labelBROnIncrement;
    private JLabel labelBROnTime;
    private JLabel labelBRPulses;
    private JLabel labelBRStops;
    private JLabel labelBRTotalDuration;
    private JLabel labelBRUseStops;
    private JLabel labelBallisticsMultiplier;
    private JLabel labelConfigComment;
    private JLabel labelGlobalMode;
    private JLabel labelMeasureShutterLag;
    private JLabel labelMeasureTime;
    private JLabel labelMeasureTimeout;
    private JLabel labelPort;
    private JLabel labelPowerDisable1;
    private JLabel labelPowerDisable2;
    private JLabel labelPowerOffTime;
    private JLabel labelSensorGain1;
    private JLabel labelSensorGain2;
    private JLabel labelSeqLoopCount;
    private JLabel labelSeqLoopback;
    private JLabel labelSeqTimeout;
    private JLabel labelSoftwareVersion;
    private JLabel labelStartupScreen;
    private JLabel labelTooltips;
    private JLabel labelUpdateAvailable;
    private JCheckBoxMenuItem logWindow;
    private JButton mMeasure;
    private JFormattedTextField mResult;
    private JComboBox mResultUnits;
    private JButton mShutterLag;
    private JFormattedTextField mTimeout;
    private JRadioButton mTimeoutIcon;
    private JComboBox mTimeoutUnits;
    private JPanel measureTab;
    private JMenuItem menuExit;
    private JMenu menuFile;
    private JMenu menuHelp;
    private JMenuItem menuHelpAbout;
    private JMenuItem menuHelpWebsite;
    private JMenuItem menuLoadDefaults;
    private JMenuItem menuOpen;
    private JMenuItem menuSave;
    private JCheckBox outputsEnabled;
    private JButton plotButton;
    private JPanel plotTab;
    private JComboBox powerDisable1;
    private JComboBox powerDisable2;
    private JFormattedTextField pwrTimeout;
    private JComboBox pwrTimeoutUnits;
    private JButton quickRestoreButton;
    private JButton quickSaveButton;
    private JButton readButton;
    private JFormattedTextField seqLoopCount;
    private JComboBox seqLoopback;
    private JFormattedTextField seqTimeout;
    private JComboBox seqTimeoutUnits;
    private JComboBox serialPorts;
    private JTextArea softwareVersion;
    private JCheckBox startupScreen;

    class WindowHandler extends Handler {

        private LogWindow window = null;
        private Formatter formatter = null;
        private Level level = null;
        private WindowHandler handler = null;

        private WindowHandler() {
            LogManager manager = LogManager.getLogManager();
            String className = getClass().getName();

            // The level comes from the LogManager property "<class name>.level"; INFO is used when
            // it is absent. Level.parse throws IllegalArgumentException on an unrecognised value.
            String level = manager.getProperty(className + ".level");
            setLevel(level != null ? Level.parse(level) : Level.INFO);

            if (window == null) {
                window = new LogWindow("Log Window");
            }
        }

        /**
         * Creates one handler on first use and keeps it in this object's field. It is synchronized
         * so concurrent callers get the same one.
         */
        public synchronized WindowHandler getInstance() {
            if (handler == null) {
                handler = new WindowHandler();
            }
            return handler;
        }

        @Override
        public void publish(LogRecord record) {
            String message = null;

            // Records below the handler's level, or rejected by its filter, are dropped before any
            // formatting.
            if (!isLoggable(record)) {
                return;
            }

            // pretty print the record
            message = getFormatter().format(record);
            window.showInfo(message);
        }

        @Override
        public void close() {
            // Only the menu check box is cleared; the log window itself is left as it is.
            logWindow.setSelected(false);
        }

        @Override
        public void flush() {
        }

        public void setVisible(boolean vis) {
            window.setVisible(vis);
        }

    }

    public class WaitNotify {

        MonitorObject myMonitorObject = new MonitorObject();
        boolean wasSignalled = false;
        int timeout;

        public void doWait() {

            synchronized (myMonitorObject) {
                while (!wasSignalled) {
                    try {
                        myMonitorObject.wait();
                    } catch (InterruptedException ex) {
                        logger.log(Level.INFO, "doWait exiting");
                        // An interrupt returns without clearing wasSignalled, so if the flag was
                        // already set, the next doWait skips the monitor wait.
                        return;
                    }
                }
            }
            // Once signalled, the waiter still sleeps in 10 ms steps until timeout runs out, so
            // doWait returns about one second (1000 / 10 = 100 sleeps) after doNotify, not right
            // away.
            while (timeout > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    logger.log(Level.INFO, "doWait2 exiting");
                    return;
                }
                timeout -= 10;
            }
            // The flag is cleared only after a complete wait, which readies the object for the
            // next doNotify.
            wasSignalled = false;
        }

        public void doNotify() {

            // timeout is set before the flag is raised, so a waiter woken by this call always sees
            // the full 1000 ms delay.
            timeout = 1000;
            synchronized (myMonitorObject) {
                wasSignalled = true;
                // notify wakes only one waiting thread; other threads in doWait keep waiting.
                myMonitorObject.notify();
            }
        }
    }

    private void openPageActionPerformed(String url) {
        try {
            // URI.create throws IllegalArgumentException for a malformed url, and only IOException
            // is caught here.
            Desktop.getDesktop().browse(URI.create(url));
        } catch (IOException ex) {
            // The error is logged under the StartupScreen class name, not StopShot's.
            Logger.getLogger(StartupScreen.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void ReadConfig() {
        // App settings live under the user's home in .Norneren/StopShot. WriteConfig builds the
        // same path, so the two must stay in step.
        String configPath = System.getProperty("user.home") + File.separator + ".Norneren" + File.separator + "StopShot" + File.separator;
        String configFile = configPath + "StopShotApp.txt";
        String lastSettings = configPath + "StopShotSettings.txt";
        logger.log(Level.INFO, "config home dir: " + configPath);
        Properties config = new Properties();
        try {
            config.load(new FileInputStream(configFile));
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "Could not find config file for read: " + configFile);
        } catch (IOException ex) {
            logger.log(Level.INFO, "I/O exception opening config file: " + configFile);
        }
        // Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
        // turns the option off. A missing file gives the defaults shown: options on, lastDir set
        // to the home directory.
        autoConnect.setSelected(Boolean.parseBoolean(config.getProperty("autoConnect", "true")));
        autoWrite.setSelected(Boolean.parseBoolean(config.getProperty("autoWrite", "true")));
        lastDir = new File(config.getProperty("lastDir", System.getProperty("user.home")));
        tooltips.setSelected(Boolean.parseBoolean(config.getProperty("tooltips", "true")));
        startupScreen.setSelected(Boolean.parseBoolean(config.getProperty("startupScreen", "true")));
        // Last device settings are loaded only if the file exists; otherwise stopConfig keeps its
        // current values.
        if (Files.exists(Paths.get(lastSettings))) {
            stopConfig.read(lastSettings);
        }
    }

    private void WriteConfig() {
        Properties config = new Properties();
        String configPath = System.getProperty("user.home") + File.separator + ".Norneren" + File.separator + "StopShot" + File.separator;
        String configFile = configPath + "StopShotApp.txt";
        FileOutputStream out = null;
        /*create directory if it doesn't exist*/
        if (Files.notExists(Paths.get(configPath))) {
            try {
                Files.createDirectories(Paths.get(configPath));
            } catch (IOException ex) {
                logger.log(Level.INFO, "Could not create app data directory: " + configPath);
            }
        }
        try {
            out = new FileOutputStream(configFile);
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "Could not find config file for write: " + configFile);
        }
        if (out != null) {
            // These keys must match the names ReadConfig looks up, or saved values fall back to
            // their defaults.
            config.setProperty("autoConnect", Boolean.toString(autoConnect.isSelected()));
            config.setProperty("autoWrite", Boolean.toString(autoWrite.isSelected()));
            config.setProperty("tooltips", Boolean.toString(tooltips.isSelected()));
            config.setProperty("startupScreen", Boolean.toString(startupScreen.isSelected()));
            // lastDir must be non-null here; ReadConfig always sets it.
            config.setProperty("lastDir", lastDir.getAbsolutePath());
            try {
                config.store(out, "StopShot App last settings");
            } catch (FileNotFoundException ex) {
                logger.log(Level.INFO, "Could not find config file for write: " + configFile);
            } catch (IOException ex) {
                logger.log(Level.INFO, "I/O exception for config file for write: " + configFile);
            }
            try {
                out.close();
            } catch (FileNotFoundException ex) {
                logger.log(Level.INFO, "Could not find config file for write/close: " + configFile);
            } catch (IOException ex) {
                logger.log(Level.INFO, "I/O exception for config file for write/close: " + configFile);
            }
        }
        // Device settings are written even if the app settings file could not be opened, and they
        // are tagged with VERSION_STRING.
        stopConfig.write(configPath + "StopShotSettings.txt", VERSION_STRING);
    }

    private class UpdateIcon implements Icon {

        private int width = 15, height = 15;
        private Color color = Color.RED;
        private final BasicStroke stroke = new BasicStroke(4f);

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Paints on a copy of the Graphics so the colour change does not leak to the caller;
            // the copy is disposed after use.
            Graphics2D g2d = (Graphics2D) g.create();

            g2d.setColor(color);
            // A 1-pixel inset on each side leaves a 13x13 circle inside the 15x15 icon.
            g2d.fillOval(x + 1, y + 1, width - 2, height - 2);
            g2d.dispose();
        }

        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }

    /**
     * Unselects every purge checkbox on the AdvOut and Water Drops tabs. The work is posted to the
     * Swing thread.
     */
    private void commLostCleanup() {
        SwingUtilities.invokeLater(new Runnable() { //since this is called from a background thread, invoke later so display stuff is handled properly

            // this is where the display update happens on the UI thread
            @Override
            public void run() {
                int i;

                //Clean up AdvOut tab.
                for (i = 0; i < 12; i++) {
                    advOutTab.aout[i].tPurge.setSelected(false);
                }
                //Clean up Water Drops tab
                for (i = 0; i < (12 / 2); i++) {
                    waterDropTab.wv[i].wdValvePurge.setSelected(false);
                }
            }
        });
    }

    /**
     * Background watcher that keeps the controller link open and forwards measurement results and
     * link status to the UI thread.
     */
    private class CommWatch implements Runnable {

        @Override
        public void run() {

            try {
                while (true) {
                    //See if "talking" to controller.

                    if (serialPorts.getItemCount() == 0) {
                        String[] portList = comm.GetPorts();
                        if ((portList != null) && (portList.length > 0)) {
                            DefaultComboBoxModel comboList = new DefaultComboBoxModel(portList);
                            serialPorts.setModel(comboList);
                        }
                    }
                    talking = comm.ping();
                    if (!talking) {

                        // The port is closed before reconnecting, so openAuto or open starts from
                        // a closed link each time.
                        comm.close();

                        //Try to connect to controller automatically.  If that is off, just open the current port in the combo box.
                        if (autoConnect.isSelected()) {
                            // After an automatic connect, the software ID and controller config
                            // are read before StopUpdateDisplay, so the display shows the
                            // controller's values.
                            if (comm.openAuto()) {
                                softwareVersion.setText(comm.GetSoftwareString());
                                stopConfig.softwareID = comm.GetSoftwareID();
                                logger.log(Level.INFO, "opened controller on " + comm.getPortName() + " with software version:\n" + softwareVersion.getText());
                                comm.readConfig(stopConfig);
                                StopUpdateDisplay();
                            }
                        } else {
                            //open the current port in the combo box
                            comm.open(serialPorts.getSelectedItem().toString());
                        }
                    } else {
                        //check to see if port selected in combo box matches the port
                        //the software actually talked on.
                        if (!(serialPorts.getSelectedItem().toString().equals(comm.devName))) {
                            //If not, change the display to match.
                            autoPortChange = true;
                            serialPorts.setSelectedItem(comm.devName);
                        } else {
                            // check the status bits reported by the controller
                            if ((comm.stopStatus & 1) > 0) {
                                float mT = comm.ReadShutterLag();
                                mTime.setTime(mT);

                                SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                                    @Override
                                    public void run() {
                                        UpdateIcon updateIcon = new UpdateIcon();

                                        updateIcon.setColor(Color.GREEN);
                                        mTimeoutIcon.setIcon(updateIcon);
                                        mTimeoutIcon.setSelected(true);
                                        mResult.setValue(mTime.time);
                                        mResultUnits.setSelectedIndex(mTime.toInt());
                                    }
                                });
                            } else if ((comm.stopStatus & 2) > 0) {
                                SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                                    @Override
                                    public void run() {
                                        UpdateIcon updateIcon = new UpdateIcon();

                                        updateIcon.setColor(Color.RED);
                                        mResult.setText("");
                                        mTimeoutIcon.setIcon(updateIcon);
                                        mTimeoutIcon.setSelected(false);
                                    }
                                });
                            } else if ((comm.stopStatus & 4) > 0) {
                                float mT = comm.ReadMeasure();
                                mTime.setTime(mT);

                                SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                                    @Override
                                    public void run() {
                                        UpdateIcon updateIcon = new UpdateIcon();

                                        updateIcon.setColor(Color.GREEN);
                                        mTimeoutIcon.setIcon(updateIcon);
                                        mTimeoutIcon.setSelected(true);
                                        mResult.setValue(mTime.time);
                                        mResultUnits.setSelectedIndex(mTime.toInt());
                                    }
                                });
                            } else if ((comm.stopStatus & 8) > 0) {
                                SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                                    @Override
                                    public void run() {
                                        UpdateIcon updateIcon = new UpdateIcon();

                                        updateIcon.setColor(Color.RED);
                                        mResult.setText("");
                                        mTimeoutIcon.setIcon(updateIcon);
                                        mTimeoutIcon.setSelected(false);
                                    }
                                });
                            }
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                        // this is where the display update happens on the UI thread
                        @Override
                        public void run() {
                            UpdateIcon updateIcon = new UpdateIcon();

                            if (talking) {
                                updateIcon.setColor(Color.GREEN);
                            } else {
                                updateIcon.setColor(Color.RED);
                                // Runs on every pass where ping failed, so the purge boxes are
                                // cleared again each second while the link stays down.
                                commLostCleanup();
                            }
                            commActive.setIcon(updateIcon);
                            commActive.setSelected(talking);
                        }
                    });
                    // Polls once a second. The loop ends only when the thread is interrupted while
                    // sleeping; an interrupt during ping or other comm calls does not stop it.
                    Thread.sleep(1000); // 1 second
                }
            } catch (InterruptedException x) {
                // thread interrupted, stop watching
            }
        }
    }
}
