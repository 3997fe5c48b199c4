package com.norneren;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class StopShot extends JFrame
{
    private class UpdateIcon implements Icon
    {
        private int width = 15;
        private int height = 15;
        private Color color = Color.RED;
        private BasicStroke stroke = new BasicStroke(4.0f);

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) 
        {
            // The graphics context is copied, so the colour change does not leak into the caller's
            // context. The copy is disposed of here.
            Graphics2D g2d = (Graphics2D) g.create();

            g2d.setColor(color);
            // The oval is inset by one pixel on each side, so a 15x15 icon draws a 13x13 dot.
            g2d.fillOval(x+1, y+1, width-2, height-2);
            g2d.dispose();
        }

        public void setColor(Color color)
        {
            this.color = color;
        }

        @Override
        public int getIconWidth() 
        {
            return width;
        }

        @Override
        public int getIconHeight() 
        {
            return height;
        }
    };
    
    private AdvOut advOutTab;
    private TimeLapse timeLapseTab;
    private Ballistics ballisticsTab;
    private MultiOut multiOutTab;
    private WaterDrops waterDropTab;
    private StartupScreen startupScreenTab;
    private GuiCallback guiCallback;
    private WdGuiCallback wdGuiCallback;
    private WaitNotify monitor;
    private static String osName = "";
    private boolean startupComplete = false;
    private boolean shutdown = false;
    private Thread cwThread;
    private Thread executeThread;
    private StopConfig stopConfig;
    private StopConfig quickSaveConfig;
    private StopComm comm;
    private StopTime mTime;
    private static Logger logger = null;
    private CustomFileChooser fileSaveChooser;
    private WebParser webParse;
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
    private JRadioButton mTimeoutIcon;
    private JButton quickRestoreButton;
    private JButton quickSaveButton;
    private JComboBox serialPorts;
    private JCheckBox startupScreen;
    private JTabbedPane tabs;
    private JCheckBox tooltips;
    
    private class ExecuteLoop implements Runnable
    {
        @Override
        public void run()
        {
            while(true)
            {
                // One pass per debounced signal: the config is rebuilt from the GUI and then sent,
                // in that order, so the write uses the latest values.
                monitor.doWait();
                // Interruption at shutdown also returns from doWait, so the flag is checked before
                // any write is attempted.
                if (shutdown == true) 
                    return;

                StopUpdateConfig();
                writeSettings();                
            }
        }
    }

    public class WaitNotify
    {
        MonitorObject myMonitorObject = new MonitorObject();
        boolean wasSignalled = false;
        int timeout;

        public void doWait()
        {
            synchronized(myMonitorObject) 
            {
                while (wasSignalled == false)
                {
                    try 
                    {
                        myMonitorObject.wait();
                    } 
                    catch (InterruptedException ex) 
                    {
                        logger.log(Level.INFO, "doWait exiting");
                        return;
                    }
                }
            }

            // This second phase runs after the signal arrives. It sleeps in 10 ms steps until
            // timeout reaches zero, so 1000 gives roughly 100 sleeps, about one second. A doNotify
            // during this phase raises timeout back to 1000 and prolongs the wait.
            while (timeout > 0)
            {
                try 
                {
                    Thread.sleep(10);
                } 
                catch (InterruptedException ex) 
                {
                    logger.log(Level.INFO, "doWait2 exiting");
                    return;
                }
                timeout = timeout - 10;
            }

            // The flag is cleared only after the delay, so notifications that arrive during the
            // countdown merge into this single pass instead of queuing further passes.
            wasSignalled = false;
        }

        /**
         * Each call restarts the one-second countdown that doWait drains, so a burst of changes is
         * written once, about 1000 ms after the last one. The countdown is set before taking the
         * lock, so a waiter woken by this call never sees the previous, partly spent value.
         */
        public void doNotify()
        {
            timeout = 1000;
            synchronized(myMonitorObject)
            {
                wasSignalled = true;
                myMonitorObject.notify();
            }
        }
    }
    
	public StopShot()
    {
        super("StopShot");

        // The default locale is set before initComponents, so every component and formatter
        // created afterwards uses en-US conventions.
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        
        initComponents();
        
        guiCallback = new GuiCallback();
        wdGuiCallback = new WdGuiCallback();
        shutdown = false;
                        
        // The logger is null until LoggerInit runs, so no logging may happen before this call.
        LoggerInit();
        logger.log(Level.INFO, "StopShot Studio version: 1.0.2");
        osName = System.getProperty("os.name");
        logger.log(Level.INFO, "Java path:  " + System.getProperty("java.home") + 
                                "   Vendor: " + System.getProperty("java.vendor") +
                                "   Version: " + System.getProperty("java.version") +
                                "   URL: " + System.getProperty("java.vendor.url"));

        logger.log(Level.INFO, "OS name: " + osName +
                   "   OS arch: " + System.getProperty("os.arch") +
                   "   OS version: " + System.getProperty("os.version") +
                   "   # Processors: " + Runtime.getRuntime().availableProcessors() +
                   "   Memory Avail: " + Runtime.getRuntime().maxMemory() +
                   "   JVM Free Mem: " + Runtime.getRuntime().freeMemory() +
                   "   JVM Mem use: " + Runtime.getRuntime().totalMemory());

        logger.log(Level.INFO, "Launched from: " + System.getProperty("user.dir"));
        
        // Tooltips stay visible for 10000 ms (10 s), so the longer explanations can be read.
        ToolTipManager.sharedInstance().setDismissDelay(10000);

        String basepath = "";
        
        webParse = new WebParser();
        // This version string must match the one logged above, or the update check compares
        // against the wrong release.
        if (webParse.isNewer("1.0.2") == true)
        {
            labelUpdateAvailable.setText("Update Available!");
            labelUpdateAvailable.addMouseListener(new MouseListener() 
            {
                @Override
                public void mouseClicked(MouseEvent arg0)
                {
                }

                @Override
                public void mouseEntered(MouseEvent arg0)
                {
                }

                @Override
                public void mouseExited(MouseEvent arg0)
                {
                }

                // The link opens on press rather than click, so a press that drifts off the label
                // still opens it.
                @Override
                public void mousePressed(MouseEvent arg0)
                {
                    openPageActionPerformed(webParse.getUpdateURL());
                }

                @Override
                public void mouseReleased(MouseEvent arg0)
                {
                }
            });
            labelUpdateAvailable.setBorder(BorderFactory.createEtchedBorder());
            labelUpdateAvailable.setMinimumSize(new Dimension(120, 30));
            labelUpdateAvailable.setMaximumSize(new Dimension(120, 30));
            labelUpdateAvailable.setPreferredSize(new Dimension(120, 30));

        }
        else
        {
            labelUpdateAvailable.setText("");
        }
        
        CodeSource codeSource = StopShot.class.getProtectionDomain().getCodeSource();
        File jarFile;
        try 
        {
            jarFile = new File(codeSource.getLocation().toURI().getPath());
            basepath = jarFile.getParentFile().getPath();
        } catch (URISyntaxException ex) 
        {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Only on macOS are resources resolved beside the jar, with a separator added so the
        // relative names below append cleanly. Elsewhere they resolve against the working
        // directory logged above.
        if (osName.contains("Mac") || (osName.contains("MAC")))
            basepath = basepath + File.separator;
        else
            basepath = "";
        
        logger.log(Level.INFO, "Base directory: " + basepath);
        
        File imgs = new File(basepath + "icons/icons.png");
        File imgm = new File(basepath + "icons/iconm.png");
        File imgl = new File(basepath + "icons/iconl.png");
        ArrayList<Image> icons = new ArrayList<Image>();
        // All three sizes are read before setIconImages. If any read throws, the frame keeps its
        // default icon.
        try 
        {
            icons.add(ImageIO.read(imgs));
            icons.add(ImageIO.read(imgm));
            icons.add(ImageIO.read(imgl));
            setIconImages(icons);
        } catch (IOException ex) 
        {
            logger.log(Level.INFO, "Failed to read icons");
        }
         
        // Read our config file and instate the GUI.
        stopConfig = new StopConfig();
        quickSaveConfig = new StopConfig();
        
        // Restore stays disabled until there is a quick-save snapshot to restore.
        quickRestoreButton.setEnabled(false);
        
        // Instantiate our tabs
        multiOutTab = new MultiOut(guiCallback, 12);
        // The tooltip checkbox is read once as each tab is built. Changing it takes effect on the
        // next start, as its own tooltip says.
        advOutTab = new AdvOut(guiCallback, 12, basepath + "images/advoutbg.png", tooltips.isSelected());
        waterDropTab = new WaterDrops(wdGuiCallback, tooltips.isSelected());
        ballisticsTab = new Ballistics(guiCallback, tooltips.isSelected());
        timeLapseTab = new TimeLapse(guiCallback, 12, tooltips.isSelected());
        startupScreenTab = new StartupScreen(guiCallback);
        
        // The tabs already exist when the default config is read and applied.
        stopConfig.read(basepath + "config/default.txt");
        ReadConfig();
        
        if (tooltips.isSelected())
        {
            quickSaveButton.setToolTipText("Take a temporary snapshot of your settings so that you can restore them later.");
            quickRestoreButton.setToolTipText("Restores previously quick-saved settings.");
            labelTooltips.setToolTipText("This is a tooltip.  They're handy when you get started but can be annoying once you figure things out.  Uncheck to turn them off when you restart the application.");
            labelPort.setToolTipText("This is the comm port in use by StopShot.");
            labelAutoConnect.setToolTipText("If enabled, this will automatically scan all comm-ports looking for a StopShot.");
            labelAutoWrite.setToolTipText("If enabled, settings will be written one second after a change is detected.  Otherwise you'll have to click \"Write Settings\"");
            labelGlobalMode.setToolTipText("This determines the global mode that StopShot will use.");
            labelPowerDisable1.setToolTipText("When the specified output becomes active the power to that sensor will be turned off.");
            labelPowerDisable2.setToolTipText("When the specified output becomes active the power to that sensor will be turned off.");
            labelSeqTimeout.setToolTipText("If the sequence does not complete in this amount of time the sequence will abort and restart.");
            labelSeqLoopback.setToolTipText("When a sequence completes you can have it return to the specified output.");
            labelSeqLoopCount.setToolTipText("If loopback is turned on, this is the number of times to loop.  If set to zero, it will loop indefinitely.");
            labelPowerOffTime.setToolTipText("If power disable is turned on, this is how long the sensors will remain off.");
            labelBallisticsMultiplier.setToolTipText("When using ballistics mode: The output will fire the distance between the sensors multiplied by this value.");
            labelSensorGain1.setToolTipText("This adjusts how sensitive the sensor input is.  Leave mid-way for most sensors.");
            labelSensorGain2.setToolTipText("This adjusts how sensitive the sensor input is.  Leave mid-way for most sensors.");
            labelStartupScreen.setToolTipText("If enabled, the Welcome tab will be shown every time you start this program.");
            labelSoftwareVersion.setToolTipText("This is the current software version of the StopShot connected to your computer.");
            labelBRPulses.setToolTipText("This is the number of on and off pulses given to the camera.");
            labelBROnTime.setToolTipText("The \"on\" time for the output pulse to the camera.");
            labelBROffTime.setToolTipText("The \"off\" time for the output pulse to the camera.");
            labelBROnIncrement.setToolTipText("The \"on\" time will be incremented by this amount at each interval.");
            labelBRStops.setToolTipText("If \"Use Stops\" is checked, you can specify the increment in exposure in terms of stops instead of time.  This is for the full duration, not each interval.");
            labelBRInterval.setToolTipText("This is the time between each shot.");
            labelBRIntervalIncrement.setToolTipText("This allows you to adjust the interval duration as the bulb ramp progresses.");
            labelBRTotalDuration.setToolTipText("This sets the total duration of the bulb ramp.");
            labelBRFeedback.setToolTipText("If selected, a special cable will let StopShot monitor the duration of the bulb exposure (closed loop exposure control).");
            labelBRUseStops.setToolTipText("Check this box if you want to specify the change in exposure in terms of stops instead of \"On increment\".");
            labelMeasureShutterLag.setToolTipText("Have the camera attached to output 1 and the camera's flash pointed to the sensor.");
            labelMeasureTime.setToolTipText("Measures the time between two sensor events.  \"Timeout\" starts once the first beam is broken.");
            labelMeasureTimeout.setToolTipText("This sets the timeout for the measurement.");
        }
        
        // Set some colours.        
        Color colorGroup1 = new Color(0xCC, 0x00, 0x00);
        Color colorGroup2 = new Color(0x00, 0x55, 0x9E);
        Color colorGroup3 = new Color(0x5D, 0x00, 0x8D);
        
        JLabel labelWelcome = new JLabel("Welcome");
        JLabel labelAdvanced = new JLabel("Advanced");
        JLabel labelWaterDrops = new JLabel("Water Drops");
        JLabel labelBallistics = new JLabel("Ballistics");
        JLabel labelTimelapse = new JLabel("Time Lapse");
        JLabel labelBulbramp = new JLabel("Bulb Ramp");
        JLabel labelMeasure = new JLabel("Measure");
        JLabel labelMultiout = new JLabel("Multi-out");
        JLabel labelPlot = new JLabel("Plot");
        JLabel labelGlobalConfig = new JLabel("Global Config");

        labelWelcome.setForeground(new Color(0x00, 0x00, 0x00));
        labelWelcome.setFont(labelWelcome.getFont().deriveFont(Font.BOLD));
        labelAdvanced.setForeground(colorGroup1);
        labelAdvanced.setFont(labelAdvanced.getFont().deriveFont(Font.BOLD));

        labelWaterDrops.setForeground(colorGroup2);
        labelWaterDrops.setFont(labelWaterDrops.getFont().deriveFont(Font.BOLD));
        labelBallistics.setForeground(colorGroup2);
        labelBallistics.setFont(labelBallistics.getFont().deriveFont(Font.BOLD));
        labelTimelapse.setForeground(colorGroup2);
        labelTimelapse.setFont(labelTimelapse.getFont().deriveFont(Font.BOLD));
        labelBulbramp.setForeground(colorGroup2);
        labelBulbramp.setFont(labelBulbramp.getFont().deriveFont(Font.BOLD));
        labelMeasure.setForeground(colorGroup3);
        labelMeasure.setFont(labelMeasure.getFont().deriveFont(Font.BOLD));
        labelMultiout.setForeground(colorGroup3);
        labelMultiout.setFont(labelMultiout.getFont().deriveFont(Font.BOLD));
        labelPlot.setForeground(colorGroup3);
        labelPlot.setFont(labelPlot.getFont().deriveFont(Font.BOLD));
        labelGlobalConfig.setForeground(colorGroup3);
        labelGlobalConfig.setFont(labelGlobalConfig.getFont().deriveFont(Font.BOLD));
        
        // The Welcome tab is optional. When present it takes index 0 and every later tab moves up
        // one place, so all indices below are offsets from i.
        int i = 0;
        if (startupScreen.isSelected())
        {
            tabs.insertTab(null, null, startupScreenTab, null, i);
            tabs.setTabComponentAt(i,labelWelcome);
            i++;
        }
        tabs.insertTab(null, null, advOutTab, null, i);    
        tabs.setTabComponentAt(i, labelAdvanced);
        tabs.insertTab("Water Drops", null, waterDropTab, null, i + 1);    
        tabs.setTabComponentAt(i + 1, labelWaterDrops);
        tabs.insertTab("Ballistics", null, ballisticsTab, null, i + 2);    
        tabs.setTabComponentAt(i + 2, labelBallistics);
        tabs.insertTab("Time Lapse", null, timeLapseTab, null, i + 3);
        tabs.setTabComponentAt(i+ 3, labelTimelapse);
        tabs.setTabComponentAt(i+ 4, labelBulbramp);
        tabs.setTabComponentAt(i+ 5, labelMeasure);
        tabs.insertTab("Multi-Out", null, multiOutTab, null, i + 6);
        tabs.setTabComponentAt(i+ 6, labelMultiout);
        tabs.setTabComponentAt(i+ 7, labelPlot);
        tabs.setTabComponentAt(i+ 8, labelGlobalConfig);
        // Index 0 is Welcome when it is shown and Advanced otherwise.
        tabs.setSelectedIndex(0);

        fileSaveChooser = new CustomFileChooser("txt");
        fileSaveChooser.setFileFilter(new CustomFileFilter());  
                
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        Rectangle winSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int sHeight = (int)screenSize.getHeight();
        int fHeight = (int)frameSize.getHeight();
        int wHeight = winSize.height;
        
        // Height is clamped to the usable desktop area, which excludes taskbars and docks, so the
        // bottom of the frame stays reachable. Width is kept as laid out.
        if (wHeight < fHeight)
            fHeight = wHeight;
        
        this.setSize((int)frameSize.getWidth(), fHeight);
        // Centering runs after the resize, so the clamped size is the one centered.
        this.setLocationRelativeTo(null);
        
        mTime = new StopTime();
        
        comm = new StopComm();
        
        // Let's initialize the timeout icon.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() 
            {
                UpdateIcon icon = new UpdateIcon();
                icon.setColor(Color.GRAY);
                mTimeoutIcon.setIcon(icon);
                mTimeoutIcon.setSelected(true);
                   
            }
        });
        
        // Initialize our ports.
        String[] ports = comm.GetPorts();
        // A null array and an empty array are treated the same. In both cases the combo box keeps
        // the model it got from initComponents.
        if (ports != null)
        {
            if (ports.length > 0)
            {
                String portlist = "";
                DefaultComboBoxModel model = new DefaultComboBoxModel(ports);
                serialPorts.setModel(model);
                for (int k = 0; k < ports.length; k++)
                {
                    // The logged list ends with a trailing comma.
                    portlist = portlist + ports[k] + ",";
                }
                logger.log(Level.INFO, "Available ports: " + portlist);
            }
            else
            {
                logger.log(Level.INFO, "No ports detected.");
            }
        }
        else
        {
            logger.log(Level.INFO, "No ports detected.");
        }
        
        // The monitor must exist before the execute thread starts, because that thread calls
        // doWait straight away.
        monitor = new WaitNotify();
        
        cwThread = new Thread(new CommWatch());
        cwThread.start();
        
        executeThread = new Thread(new ExecuteLoop());
        executeThread.start();

        StopUpdateDisplay();

        // This is set only after the worker threads are running and the display has been filled
        // from the loaded config.
        startupComplete = true;

       Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the interrupts, so the execute loop sees it as soon as
                // doWait returns and exits instead of writing.
                shutdown = true;
                cwThread.interrupt();
                executeThread.interrupt();
                // Each join waits at most 1000 ms, and interruption is ignored, so a stuck worker
                // cannot stop the port from closing or the config from being saved.
                try
                {
                    cwThread.join(1000);
                }
                catch (InterruptedException ex)
                {
                }
                try
                {
                    executeThread.join(1000);
                }
                catch (InterruptedException ex)
                {
                }
                // The port is closed before the config is written, after both workers have stopped
                // or their join time has run out.
                comm.close();
                WriteConfig();
            }
        }));
    }
}
