package com.norneren;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URI;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class StopShot extends javax.swing.JFrame {
  
    private class UpdateIcon implements Icon {

        private int width = 15;
        private int height = 15;
        private Color color = Color.RED;
        private BasicStroke stroke = new BasicStroke(4.0f);

        public void paintIcon(Component c, Graphics g, int x, int y) {

            // Drawing on a copy keeps the colour change off the caller's Graphics. The copy is
            // disposed afterwards.
            Graphics2D g2d = (Graphics2D) g.create();

            g2d.setColor(color);
            // Draw a filled circle
            g2d.fillOval(x + 1, y + 1, width - 2, height - 2);

            g2d.dispose();
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public int getIconWidth() {
            return width;
        }

        public int getIconHeight() {
            return height;
        }
    }

    private void loadConfig(String filename) {

        // Change handlers are off while the file is read and pushed to the display. Otherwise each
        // widget update could trigger its own write. The single notify below sends the loaded
        // config once.
        waterDropTab.disableChangeHandler();
        ballisticsTab.disableChangeHandler();

        stopConfig.read(filename);

        StopUpdateDisplay();
        ballisticsTab.updateDisplay();
        waterDropTab.updateDisplay();

        waterDropTab.enableChangeHandler();
        ballisticsTab.enableChangeHandler();

        if (autoWrite.isSelected()) {
            monitor.doNotify();
        }
    }

    private void menuOpenActionPerformed(java.awt.event.ActionEvent evt) {

        fileOpenChooser.setCurrentDirectory(lastDir);
        int returnVal = fileOpenChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileOpenChooser.getSelectedFile();
            // The folder is remembered so the next open or save dialog starts there.
            lastDir = file.getParentFile();
            loadConfig(file.getAbsolutePath());
        }
    }

    private void menuSaveActionPerformed(ActionEvent evt) {
        fileSaveChooser.setCurrentDirectory(lastDir);
        int returnVal = fileSaveChooser.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            // The screen is copied into stopConfig first, so the file holds what is shown rather
            // than the last applied values.
            StopUpdateConfig();

            File file = fileSaveChooser.getSelectedFile();
            lastDir = file.getParentFile();
            String fn = file.getAbsolutePath();
            // A missing extension is added: "shot" is saved as "shot.txt".
            if (!fn.endsWith(".txt")) {
                fn += ".txt";
            }

            if (!stopConfig.write(fn, "This is... A comment!")) {

                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                JFrame frame = new JFrame();
                JTextArea text = new JTextArea();
                frame.setSize(300, 200);
                text.setText("Could not write file:\n" + fn + "\nLocation may be write protected.");
                text.setEditable(false);
                text.setLineWrap(true);
                text.setWrapStyleWord(true);
                frame.add(text);
                // This centres the 300x200 error window. On a 1920x1080 screen it lands at (810,
                // 440).
                frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);
                text.setLocation(frame.getSize().width / 2, frame.getSize().height / 2);
                frame.setVisible(true);
            }

            StopUpdateDisplay();
        }
    }

    /**
     * Tab-specific values are copied with that tab's handler off, so the copy does not start an
     * auto-write. StopUpdateConfig must follow, because the writer thread only sees what is in
     * stopConfig.
     */
    private void executeButtonActionPerformed(ActionEvent evt) {

        // For Water Drops and Ballistics tabs, custom code must be applied before the
        // standard processing occurs.
        if ("Water Drops".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            waterDropTab.disableChangeHandler();
            WdUpdateConfig();
            waterDropTab.enableChangeHandler();

        } else if ("Ballistics".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            ballisticsTab.disableChangeHandler();
            BlUpdateConfig();
            ballisticsTab.enableChangeHandler();
        }

        // Call the standard processing to save the current screen settings,
        // then write them on a separate thread.
        StopUpdateConfig();

        // Writing runs off the event thread, so the window keeps responding during device I/O.
        Thread exthread = new Thread(new ExecuteWrite());
        exthread.start();
    }

    public class MonitorObject {
    };

    private void writeSettings() {
        boolean success;

        // This runs on a worker thread, so every label change is queued to the event thread with
        // invokeLater.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                connectedLabel.setText("Writing Settings.");
            }
        });

        // Only the Time Lapse and Bulb Ramp tabs set stopConfig.mode. Time Lapse also evaluates
        // its settings and uses its own write call. Every other tab writes the config with the
        // mode it already holds.
        if ("Time Lapse".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            stopConfig.mode = StopGlobalMode.GLOBAL_MODE_TLAPSE;

            TimeLapseEvaluate();

            success = comm.writeTimeLapse(stopConfig);

        } else if ("Bulb Ramp".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            stopConfig.mode = StopGlobalMode.GLOBAL_MODE_BULBRAMP;

            success = comm.writeConfig(stopConfig);

        } else if ("Water Drops".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            success = comm.writeConfig(stopConfig);

        } else {
            success = comm.writeConfig(stopConfig);
        }

        if (success) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    connectedLabel.setText("Write complete.");
                }
            });
        } else {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    connectedLabel.setText("Write failed.");
                }
            });
        }

        // Wait for 1 second, then update text.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                connectedLabel.setText("Connected:");
            }
        });
    }
    /**
     * ExecuteWrite performs the setting writes in a Runnable object.
     */
    private class ExecuteWrite implements Runnable {

        @Override
        public void run() {
            writeSettings();
        }
    }

    private class ExecuteLoop implements Runnable {

        public void run() {

            // The thread sleeps in doWait until notified. shutdown is tested after each wake-up,
            // so setting it and then notifying ends the loop. Each pass reads the screen into
            // stopConfig before writing.
            while (true) {
                monitor.doWait();
                if (shutdown) {
                    return;
                }
                StopUpdateConfig();
                writeSettings();
            }

        }
    }

    private void readButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The device settings overwrite stopConfig before the display is refreshed from it.
        comm.readConfig(stopConfig);
        StopUpdateDisplay();
    }

    class LogWindow extends JFrame implements WindowListener {

        private JTextArea textArea = new JTextArea();

        /**
         * The window starts hidden. It is shown only through the Log Window menu item.
         */
        public LogWindow(String name) {
            super(name);
            this.setSize(300, 300);
            this.add(new JScrollPane(textArea));

            this.setVisible(false);
            this.addWindowListener(this);

            textArea.setEditable(false);
        }

        public void showInfo(String data) {

            textArea.append(data);
            validate();
        }

        public void windowOpened(WindowEvent e) {
        }

        /**
         * Closing the window unchecks the menu item so the menu matches the window state.
         */
        public void windowClosing(WindowEvent e) {
            logWindow.setSelected(false);
        }

        public void windowClosed(WindowEvent e) {
            logWindow.setSelected(false);
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

    /*
     * This defines a custom log handler so we can display log events on
     * another screen.
     */
    class WindowHandler extends Handler {

        private LogWindow window = null;
        private Formatter formatter = null;
        private Level level = null;
        private WindowHandler handler = null;

        private WindowHandler() {
            super();
            // Initialize logging properties
            LogManager manager = LogManager.getLogManager();
            String className = this.getClass().getName();
            String value = null;

            // The level comes from the LogManager property "<class name>.level" and defaults to
            // INFO. Level.parse throws IllegalArgumentException on an unknown name.
            value = manager.getProperty(className + ".level");
            setLevel(value != null ? Level.parse(value) : Level.INFO);

            if (window == null) {
                window = new LogWindow("Log Window");
            }

        }

        public synchronized WindowHandler getInstance() {
            if (handler == null) {
                handler = new WindowHandler();
            }
            return handler;
        }

        /*
         * Override Handler's publish method to show the formatted
         * LogRecord in the log window.
         */
        public void publish(LogRecord record) {
            String message = null;
            // see if we should log
            if (!isLoggable(record)) {
                return;
            }

            // write
            message = getFormatter().format(record);
            window.showInfo(message);
        }

        public void close() {
            // Closing the handler also unchecks the menu item.
            logWindow.setSelected(false);
        }

        public void flush() {
        }

        public void setVisible(boolean vis) {
            window.setVisible(vis);
        }
    }

    private void logWindowActionPerformed(java.awt.event.ActionEvent evt) {

        // The menu item's checked state decides whether the log window is shown.
        if (logWindow.isSelected()) {
            lwHandler.setVisible(true);
        } else {
            lwHandler.setVisible(false);
        }
    }

    private void plotButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // The chart is built from stopConfig, so the screen is copied into it first.
        StopUpdateConfig();
        new StopChartPanel(graph, "", stopConfig);
    }

    private void serialPortsActionPerformed(java.awt.event.ActionEvent evt) {

        // autoPortChange is a one-shot flag. When it is set, the next selection event is consumed
        // and cleared without touching the port. Any other selection is a manual choice, so
        // auto-connect is turned off and the port is reopened.
        if (startupComplete == true) {
            if (autoPortChange == false) {
                autoConnect.setSelected(false);
                comm.close();
                comm.open(serialPorts.getSelectedItem().toString());
            } else {
                autoPortChange = false;
            }
        }
    }

    private void mShutterLagActionPerformed(java.awt.event.ActionEvent evt) {
        // Float.parseFloat throws NumberFormatException on non-numeric text. Index 0 is
        // microseconds and index 1 is milliseconds; any other index leaves the number unscaled.
        // Example: 250 in milliseconds becomes 0.25.
        float timeout = Float.parseFloat(mTimeout.getText());
        mResult.setText("");
        if (mTimeoutUnits.getSelectedIndex() == 0) {
            // microseconds
            timeout *= 0.000001f;
        } else if (mTimeoutUnits.getSelectedIndex() == 1) {
            // milliseconds
            timeout *= 0.001f;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // A grey dot marks the shutter lag request as pending. It is set on the event
                // thread.
                UpdateIcon icon = new UpdateIcon();
                icon.setColor(Color.GRAY);
                mTimeoutIcon.setIcon(icon);
                mTimeoutIcon.setSelected(true);
            }
        });

        comm.WriteShutterLag(timeout);
    }

    private void mMeasureActionPerformed(java.awt.event.ActionEvent evt) {
        // Same unit scaling as shutter lag: 500 microseconds becomes 0.0005.
        float timeout = Float.parseFloat(mTimeout.getText());
        mResult.setText("");
        if (mTimeoutUnits.getSelectedIndex() == 0) {
            // microseconds
            timeout *= 0.000001f;
        } else if (mTimeoutUnits.getSelectedIndex() == 1) {
            // milliseconds
            timeout *= 0.001f;
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                UpdateIcon icon = new UpdateIcon();
                icon.setColor(Color.GRAY);
                mTimeoutIcon.setIcon(icon);
                mTimeoutIcon.setSelected(true);
            }
        });

        comm.WriteMeasure(timeout);
    }

    private void menuExitActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    private void brEvaluateActionPerformed(java.awt.event.ActionEvent evt) {

        StopUpdateConfig();
        UpdateBulbRamp();
    }

    private void brStopsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {

        // Stops and on-time increment are alternative inputs. Only one set is editable at a time.
        if (brStopsCheckbox.isSelected()) {
            brStops.setEnabled(true);
            brOnTimeIncrement.setEnabled(false);
            brOnTimeIncrementUnits.setEnabled(false);
        } else {
            brStops.setEnabled(false);
            brOnTimeIncrement.setEnabled(true);
            brOnTimeIncrementUnits.setEnabled(true);
        }
    }

    private void goButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        comm.setButtonPress(1);
    }

    private void propChange(java.beans.PropertyChangeEvent evt) {

        // Auto-write is suppressed until startup finishes and while updateDisplayActive is set, so
        // filling widgets from stopConfig does not echo a write back. It also needs the autoWrite
        // box checked.
        if ((startupComplete) && (updateDisplayActive == false) && autoWrite.isSelected()) {

            monitor.doNotify();
        }
    }

    private void boxChanged(java.awt.event.ActionEvent evt) {
        if ((startupComplete) && (updateDisplayActive == false) && autoWrite.isSelected()) {

            monitor.doNotify();
        }
        // This compares the combo index with the enum's int, so the combo entries must stay in the
        // same order as StopGlobalMode. The advanced output group is enabled only in sequential
        // dual mode.
        if (globalMode.getSelectedIndex() == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL.toInt()) {
            advOutTab.setGroupEnable(true);
        } else {
            advOutTab.setGroupEnable(false);
        }
    }

    /**
     * A drag fires many change events; acting only once getValueIsAdjusting is false sends one
     * write per drag. The other auto-write gates match propChange.
     */
    private void sliderStateChange(javax.swing.event.ChangeEvent evt) {

        JSlider source = (JSlider) evt.getSource();
        if ((!source.getValueIsAdjusting())
                && (startupComplete)
                && (updateDisplayActive == false)
                && autoWrite.isSelected()) {

            monitor.doNotify();
        }
    }

    private void quickSaveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        StopUpdateConfig();
        // Cloning keeps the snapshot independent of later edits to stopConfig.
        quickSaveConfig = (StopConfig) stopConfig.clone();
        quickRestoreButton.setEnabled(true);
    }

    private void quickRestoreButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The snapshot is cloned again, so later edits leave it intact and it can be restored more
        // than once. The restore button is enabled only after a quick save, when quickSaveConfig
        // is set.
        stopConfig = (StopConfig) quickSaveConfig.clone();
        StopUpdateDisplay();
        if (autoWrite.isSelected()) {
            monitor.doNotify();
        }
    }


    private void menuHelpAboutActionPerformed(java.awt.event.ActionEvent evt) {

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        JLabel text = new JLabel();
        JLabel copyright = new JLabel();

        frame.setSize(200, 200);
        text.setText("StopShot version 1.0.2");
        text.setHorizontalAlignment(SwingConstants.CENTER);
        copyright.setText("Copyright 2013 Example Labs, Inc.");
        copyright.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout aboutLayout = new GroupLayout(frame.getContentPane());
        frame.setLayout(aboutLayout);
        aboutLayout.setHorizontalGroup(
                aboutLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(aboutLayout.createSequentialGroup().addGap(30, 30, 30).addComponent(text, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(aboutLayout.createSequentialGroup().addGap(10, 10, 10).addComponent(copyright, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));

        aboutLayout.setVerticalGroup(
                aboutLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(aboutLayout.createSequentialGroup().addGap(60, 60, 60).addComponent(text, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addGap(60, 60, 60).addComponent(copyright, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));

        frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);
        frame.setVisible(true);
    }

    private void menuLoadDefaultsActionPerformed(java.awt.event.ActionEvent evt) {
        // A relative path, resolved against the working directory.
        loadConfig("config/default.txt");
    }

    private void menuHelpWebsiteActionPerformed(java.awt.event.ActionEvent evt) {

        String url = "http://www.vendor.example";
        try {
            java.awt.Desktop.getDesktop().browse(URI.create(url));
        } catch (java.io.IOException e) {
            Logger.getLogger(StartupScreen.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    private AdvOut advOutTab;
    private Ballistics ballisticsTab;
    private WaterDrops waterDropTab;
    private File lastDir;
    private WaitNotify monitor;
    private WindowHandler lwHandler = null;
    private boolean autoPortChange = false;
    private boolean startupComplete = false;
    private boolean updateDisplayActive = false;
    private boolean shutdown = false;
    private StopConfig stopConfig;
    private StopConfig quickSaveConfig;
    private StopComm comm;
    private CustomFileChooser fileSaveChooser;
    private JCheckBox autoConnect;
    private JCheckBox autoWrite;
    private JFormattedTextField brOnTimeIncrement;
    private JComboBox brOnTimeIncrementUnits;
    private JFormattedTextField brStops;
    private JCheckBox brStopsCheckbox;
    private JLabel connectedLabel;
    private JFileChooser fileOpenChooser;
    private JComboBox globalMode;
    private JPanel graph;
    private JCheckBoxMenuItem logWindow;
    private JFormattedTextField mResult;
    private JFormattedTextField mTimeout;
    private JRadioButton mTimeoutIcon;
    private JComboBox mTimeoutUnits;
    private JButton quickRestoreButton;
    private JComboBox serialPorts;
    private JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables
}
