/*
 * Runs the main window of a desktop tool that edits the timer settings of a multi-output
 * controller reached over a serial port. The constructor builds the Swing controls, loads factory
 * defaults and then the user's last settings into one shared StopConfig, and places the mode tabs.
 * It then starts two background threads. CommWatch pings the controller about once a second,
 * reconnects when needed and posts measurement results to the screen. ExecuteLoop waits on a
 * WaitNotify debounce gate and, about a second after the last edit, copies the controls into the
 * config and sends it. Controls and config are kept in step by StopUpdateConfig and
 * StopUpdateDisplay; the display side raises updateDisplayActive so change listeners do not
 * schedule a write, and a shutdown hook stops both threads, closes the port and saves preferences
 * and settings under the user's home.
 */
package com.norneren;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/*
 * Main frame of the application; its fields are the controls of the
 * configuration panels. The routines below set up logging to a log window
 * and copy values between the controls and the stop configuration, in both
 * directions, for the timers and global settings.
 */
public class StopShot extends JFrame
{
    /**
     * Paints a filled circle in its current colour and serves as the status lamp on the radio
     * buttons. Callers build a new instance for each status change and give it its own colour,
     * rather than recolouring an icon that is already installed on a button.
     */
    private class UpdateIcon implements Icon
    {
        /**
         * Reported size of the icon in pixels; getIconWidth and getIconHeight return these values,
         * and paintIcon uses them to size the oval.
         */
        private int width = 15;
        private int height = 15;
        /**
         * Starts red; every caller sets its own colour before installing the icon on a button.
         */
        private Color color = Color.RED;
        private BasicStroke stroke = new BasicStroke(4.0f);

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) 
        {
            // Drawing uses a copy of the graphics context that is disposed afterwards, so the
            // colour set here does not carry over into the button's own painting.
            Graphics2D g2d = (Graphics2D) g.create();

            g2d.setColor(color);
            // The oval is moved in by one pixel and shrunk by two, which leaves a one-pixel
            // margin: in the 15×15 box the circle is 13 pixels across, drawn from (x+1, y+1).
            g2d.fillOval(x+1, y+1, width-2, height-2);
            g2d.dispose();
        }

        /**
         * Meant to be called before the icon is handed to a button; a later call changes the
         * colour only at the next repaint.
         */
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
    
    /**
     * Tab panels built in the constructor. StopUpdateConfig and StopUpdateDisplay reach straight
     * into their public controls by field name and array index.
     */
    private AdvOut advOutTab;
    private TimeLapse timeLapseTab;
    private Ballistics ballisticsTab;
    private MultiOut multiOutTab;
    private WaterDrops waterDropTab;
    private StartupScreen startupScreenTab;
    /**
     * Shared by the advanced, multi-out, ballistics, time-lapse and welcome tabs. The water-drop
     * tab has its own callback, because its events also rebuild the whole timer table.
     */
    private GuiCallback guiCallback;
    private WdGuiCallback wdGuiCallback;
    /**
     * Handoff between change listeners on the event thread and ExecuteLoop. It is created near the
     * end of the constructor, and the listeners test startupComplete before calling doNotify,
     * which keeps them from reaching it while it is still null.
     */
    private WaitNotify monitor;
    /**
     * Static, and filled from the os.name system property in the constructor. The base-path tests
     * in the constructor and in the preset loader read it, so it has to be set before either runs.
     */
    private static String osName = "";
    /**
     * Becomes true only on the last step of the constructor. Until then every change listener
     * ignores the events fired while the saved values and the first display fill are put into the
     * controls.
     */
    private boolean startupComplete = false;
    /**
     * Raised by the shutdown hook just before it interrupts the threads; ExecuteLoop checks it
     * each time doWait returns and stops when it is set.
     */
    private boolean shutdown = false;
    private Thread cwThread;
    private Thread executeThread;
    /**
     * The working configuration that every screen copy writes into and reads from, and that comm
     * sends and reads. Quick Restore replaces it with a clone, so code should read the field
     * afresh rather than keep an old reference.
     */
    private StopConfig stopConfig;
    /**
     * Snapshot made by Quick Save. Until one exists, the restore button stays disabled, so the
     * blank object created in the constructor is never restored.
     */
    private StopConfig quickSaveConfig;
    private StopComm comm;
    /**
     * Reused by CommWatch to hold the latest measurement and its unit until a posted event-thread
     * task shows them in the result field and its unit combo.
     */
    private StopTime mTime;
    /**
     * Static, and null until LoggerInit runs in the constructor. WaitNotify.doWait and CommWatch
     * log through it, so it has to be set before either thread starts.
     */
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
    /**
     * Lists port names from comm.GetPorts. CommWatch fills it when it is empty and moves its
     * selection to match the port actually in use, setting autoPortChange first.
     */
    private JComboBox serialPorts;
    private JCheckBox startupScreen;
    /**
     * Tab titles are compared as strings in executeButtonActionPerformed and writeSettings to
     * choose how settings are written, so renaming a tab changes which write path it gets.
     */
    private JTabbedPane tabs;
    private JCheckBox tooltips;
    
    /**
     * Background writer. Each pass blocks in monitor.doWait until a change is notified and the
     * quiet period has run out, then copies the controls into stopConfig and sends them. The
     * interrupt from the shutdown hook makes doWait return early, and the shutdown flag, set
     * before that interrupt, makes the loop return.
     */
    private class ExecuteLoop implements Runnable
    {
        @Override
        public void run()
        {
            while(true)
            {
                // Returns either after the quiet period or on an interrupt; in both cases the
                // shutdown flag is checked before any work is done.
                monitor.doWait();
                if (shutdown == true) 
                    return;

                // The copy is made at the end of the quiet period, so the write sends what the
                // screen shows then, not what it showed at the first change. It runs on this
                // writer thread, not on the event dispatch thread.
                StopUpdateConfig();
                // writeSettings chooses the write command from the selected tab, then holds this
                // thread for about a second while the status label shows the result, so the next
                // wait starts only after that.
                writeSettings();                
            }
        }
    }

    /**
     * Debounce gate between the change listeners and ExecuteLoop. doNotify raises a flag and
     * resets a 1000 ms countdown; doWait blocks on the flag and then drains the countdown in 10 ms
     * sleeps. Several quick notifies therefore collapse into one wake about a second after the
     * last one. ExecuteLoop is the only caller of doWait shown here.
     */
    public class WaitNotify
    {
        /**
         * Lock and wait object for the flag and for every countdown update.
         */
        MonitorObject myMonitorObject = new MonitorObject();
        /**
         * Makes a notify that lands before the waiter blocks still count, and lets a spurious wake
         * from wait() go back to waiting, because doWait loops until this is true.
         */
        boolean wasSignalled = false;
        /**
         * Milliseconds left in the quiet period. It is volatile so the draining loop sees a reset
         * from doNotify without taking the lock on each test.
         */
        volatile int timeout;

        public void doWait()
        {
            // The flag is tested inside the lock and in a loop, so a wake from wait() without a
            // notify just waits again.
            synchronized(myMonitorObject) 
            {
                while (wasSignalled == false)
                {
                    try 
                    {
                        // wait() gives up the lock while blocked, which lets doNotify enter the
                        // same block to set the flag and notify.
                        myMonitorObject.wait();
                    } 
                    catch (InterruptedException ex) 
                    {
                        // An interrupt ends the wait without a signal. The flag is left as it was,
                        // and ExecuteLoop then decides from the shutdown flag whether to stop.
                        logger.log(Level.INFO, "doWait exiting");
                        return;
                    }
                }
            }

            // The drain runs outside the lock so doNotify can reset the countdown meanwhile, which
            // pushes the wake out again. Example: notifies at 0 ms and 600 ms wake the writer at
            // about 1600 ms, since the second one puts 1000 back when about 400 remained.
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
                // Ten milliseconds come off per pass, so a full 1000 ms takes about a hundred
                // sleeps; sleep overshoot makes the real wait somewhat longer than a second.
                synchronized(myMonitorObject) { timeout = timeout - 10; }
            }

            // Clearing the flag re-arms the gate, so the next doWait blocks until a fresh notify
            // arrives.
            wasSignalled = false;
        }

        /**
         * Each call restarts the one-second countdown that doWait drains, so a burst of changes is
         * written once, about 1000 ms after the last one. The countdown is set under the lock that
         * doWait also takes for each decrement, so a restart is neither lost nor unseen, and a
         * waiter woken by this call never sees the previous, partly spent value.
         */
        public void doNotify()
        {
            synchronized(myMonitorObject)
            {
                timeout = 1000;
                wasSignalled = true;
                // notify wakes a single waiting thread; ExecuteLoop is the only waiter here.
                myMonitorObject.notify();
            }
        }
    }
    
	/**
	 * Builds the window in a fixed order: controls, logging, the update check, icons, config
	 * objects, tabs, saved settings, window size, serial ports, then the two threads, a first
	 * display fill and the shutdown hook. startupComplete is set only after all of that, so
	 * listener events fired during setup schedule no write.
	 */
	public StopShot()
    {
        super("StopShot");

        // US conventions are set for the whole JVM before any control is built. The "#0.00" fields
        // then show a dot as the decimal mark, and Float.parseFloat in StopUpdateConfig reads
        // their text back; under a comma locale a field would show "2,50", which parseFloat
        // rejects.
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);
        
        // Has to come first: every control field used below is null until initComponents creates
        // it.
        initComponents();
        
        // Created before the tabs below, which receive them as constructor arguments and call back
        // into them on user changes.
        guiCallback = new GuiCallback();
        wdGuiCallback = new WdGuiCallback();
        shutdown = false;
                        
        // The static logger is null until here, and the next line is its first use.
        LoggerInit();
        logger.log(Level.INFO, "StopShot Studio version: " + VERSION_STRING);
        // From here on the base-path tests read osName.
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
        
        // Tooltips stay up for ten seconds, since several of those set below are long sentences.
        ToolTipManager.sharedInstance().setDismissDelay(10000);

        // Left empty, all paths below are relative to the working directory; only the Mac branch
        // further down puts the jar's folder in front.
        String basepath = "";
        
        // The check runs synchronously inside the constructor, so the window appears only after
        // isNewer has returned.
        webParse = new WebParser();
        // The update page's version is compared with the one logged above.
        if (webParse.isNewer(VERSION_STRING) == true)
        {
            // The label is empty by default. Text, an etched border and a fixed 120×30 size are
            // given only when an update exists, so the top bar looks unchanged otherwise.
            labelUpdateAvailable.setText("Update Available!");
            // Only mousePressed acts; the other methods exist because MouseListener requires them.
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

                @Override
                public void mousePressed(MouseEvent arg0)
                {
                    // Opens the page address supplied by the parser in the system browser.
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
        
        // Finds where the running code was loaded from, for the Mac base path below.
        CodeSource codeSource = StopShot.class.getProtectionDomain().getCodeSource();
        File jarFile;
        try 
        {
            // toURI().getPath() turns escapes such as %20 back into plain characters, so a folder
            // name with spaces resolves to the real folder.
            jarFile = new File(codeSource.getLocation().toURI().getPath());
            // The parent of the jar file is taken as the base folder that holds the icons, images
            // and config folders.
            basepath = jarFile.getParentFile().getPath();
        } catch (URISyntaxException ex) 
        {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The jar folder is used as base only when the OS name contains Mac or MAC. Everywhere
        // else basepath is reset to empty and the files are looked up relative to the working
        // directory, which is logged above as "Launched from".
        if (osName.contains("Mac") || (osName.contains("MAC")))
            basepath = basepath + File.separator;
        else
            basepath = "";
        
        logger.log(Level.INFO, "Base directory: " + basepath);
        
        // Three icon sizes let the window system pick the closest fit for each place it shows the
        // window icon.
        File imgs = new File(basepath + "icons/icons.png");
        File imgm = new File(basepath + "icons/iconm.png");
        File imgl = new File(basepath + "icons/iconl.png");
        ArrayList<Image> icons = new ArrayList<Image>();
        try 
        {
            // ImageIO.read throws IIOException, a kind of IOException, when a file cannot be read,
            // so one missing icon skips the rest and leaves the default window icon.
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
        // Placeholder until Quick Save is used; the restore button is disabled on the next line so
        // this blank copy cannot be restored.
        quickSaveConfig = new StopConfig();
        
        quickRestoreButton.setEnabled(false);
        
        // Instantiate our tabs
        multiOutTab = new MultiOut(guiCallback, stopConfig.NUM_TIMERS);
        // The tabs have to exist before StopUpdateDisplay runs, because it fills their fields. The
        // advanced tab also gets the path of its background image, which is resolved against
        // basepath like the other resources.
        advOutTab = new AdvOut(guiCallback, stopConfig.NUM_TIMERS, basepath + "images/advoutbg.png", tooltips.isSelected());
        waterDropTab = new WaterDrops(wdGuiCallback, tooltips.isSelected());
        ballisticsTab = new Ballistics(guiCallback, tooltips.isSelected());
        timeLapseTab = new TimeLapse(guiCallback, stopConfig.NUM_TIMERS, tooltips.isSelected());
        startupScreenTab = new StartupScreen(guiCallback);
        
        // Factory defaults come first; ReadConfig then overlays the user's last saved settings
        // when that file exists, so the saved file wins.
        stopConfig.read(basepath + "config/default.txt");
        // Also sets the four global checkboxes and lastDir from the saved preferences; the tooltip
        // test below depends on that.
        ReadConfig();
        
        // Tested after ReadConfig, so the saved preference decides whether these labels get their
        // help text.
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
        // Three colours group the tab labels: red for the advanced tab, blue for water drops,
        // ballistics, time lapse and bulb ramp, and purple for measure, multi-out, plot and global
        // config. The welcome label stays black.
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
        
        // Counts the optional Welcome tab, so every following insert lands one place further right
        // when it is shown.
        int i = 0;
        if (startupScreen.isSelected())
        {
            // Inserted with a null title; the label set as tab component provides the visible
            // text.
            tabs.insertTab(null, null, startupScreenTab, null, i);
            tabs.setTabComponentAt(i,labelWelcome);
            i++;
        }
        // The advanced tab also has a null title, so title lookups never match it and it takes the
        // default write path.
        tabs.insertTab(null, null, advOutTab, null, i);    
        tabs.setTabComponentAt(i, labelAdvanced);
        // These tabs get a title as well as a label component, because
        // executeButtonActionPerformed and writeSettings find them with getTitleAt; the label
        // alone would leave the title empty.
        tabs.insertTab("Water Drops", null, waterDropTab, null, i + 1);    
        tabs.setTabComponentAt(i + 1, labelWaterDrops);
        tabs.insertTab("Ballistics", null, ballisticsTab, null, i + 2);    
        tabs.setTabComponentAt(i + 2, labelBallistics);
        tabs.insertTab("Time Lapse", null, timeLapseTab, null, i + 3);
        tabs.setTabComponentAt(i+ 3, labelTimelapse);
        // Positions i+4 and i+5 already hold the Bulb Ramp and Measurement tabs from
        // initComponents, pushed right by the inserts above, so only their labels are set. With
        // the Welcome tab shown, i is 1: Bulb Ramp is at 5 and Measurement at 6.
        tabs.setTabComponentAt(i+ 4, labelBulbramp);
        tabs.setTabComponentAt(i+ 5, labelMeasure);
        // Multi-Out is inserted between Measurement and Plot, which moves Plot and Global
        // Configuration to i+7 and i+8 for the next two labels.
        tabs.insertTab("Multi-Out", null, multiOutTab, null, i + 6);
        tabs.setTabComponentAt(i+ 6, labelMultiout);
        tabs.setTabComponentAt(i+ 7, labelPlot);
        tabs.setTabComponentAt(i+ 8, labelGlobalConfig);
        // Opens on the first tab, which is Welcome when shown and the advanced tab otherwise.
        tabs.setSelectedIndex(0);

        // Save dialog tied to the txt extension; menuSaveActionPerformed also appends ".txt"
        // itself when the typed name lacks it.
        fileSaveChooser = new CustomFileChooser("txt");
        fileSaveChooser.setFileFilter(new CustomFileFilter());  
                
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // The usable desktop area, without taskbars and docks. The packed frame height is cut to
        // fit it.
        Rectangle winSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int sHeight = (int)screenSize.getHeight();
        int fHeight = (int)frameSize.getHeight();
        int wHeight = winSize.height;
        
        // Only the height is clamped and the width keeps its packed value. Example: a packed
        // height of 900 on a 768-pixel work area becomes 768, and the scroll pane around the tabs
        // takes up the difference.
        if (wHeight < fHeight)
            fHeight = wHeight;
        
        this.setSize((int)frameSize.getWidth(), fHeight);
        // Centred after resizing, so the centring uses the final size.
        this.setLocationRelativeTo(null);
        
        mTime = new StopTime();
        
        // The port object is created before the port list is read from it and before CommWatch
        // starts using it.
        comm = new StopComm();
        
        // Let's initialize the timeout icon.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() 
            {
                // Grey means no measurement yet; CommWatch later swaps in a green or red icon
                // depending on the controller's status bits.
                UpdateIcon icon = new UpdateIcon();
                icon.setColor(Color.GRAY);
                mTimeoutIcon.setIcon(icon);
                mTimeoutIcon.setSelected(true);
                   
            }
        });
        
        // Initialize our ports.
        String[] ports = comm.GetPorts();
        // GetPorts may give null or an empty array; both cases only log, and the combo stays empty
        // for CommWatch to fill on a later pass.
        if (ports != null)
        {
            if (ports.length > 0)
            {
                String portlist = "";
                // serialPortsActionPerformed ignores events until startupComplete is set, so
                // filling the list here does not close or reopen a port.
                DefaultComboBoxModel model = new DefaultComboBoxModel(ports);
                serialPorts.setModel(model);
                for (int k = 0; k < ports.length; k++)
                {
                    // Builds a comma-separated list with a trailing comma, for example
                    // "COM1,COM3," for two ports.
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
        
        // Has to exist before ExecuteLoop starts, since that loop calls doWait at once.
        monitor = new WaitNotify();
        
        // The port watcher starts before the first display fill below. When it connects, it reads
        // the controller's config and posts its own display refresh to the event thread.
        cwThread = new Thread(new CommWatch());
        cwThread.start();
        
        executeThread = new Thread(new ExecuteLoop());
        executeThread.start();

        // First fill of every tab from stopConfig; updateDisplayActive is raised inside it, and
        // startupComplete is still false, so no write is scheduled.
        StopUpdateDisplay();

        // From here on, user edits schedule automatic writes when Auto-Write is checked.
        startupComplete = true;

       // Runs at JVM exit, which includes System.exit from the Exit menu and EXIT_ON_CLOSE on the
       // frame. The order matters: the flag and the interrupts stop both threads first, each join
       // waits at most a second, and only then is the port closed and the state saved.
       Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                // Set before the interrupts, so ExecuteLoop sees it as soon as doWait returns.
                shutdown = true;
                cwThread.interrupt();
                executeThread.interrupt();
                try
                {
                    // join(1000) bounds the wait; a thread still busy after a second keeps running
                    // while the hook goes on.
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
                // Closed after the joins, so the watcher is normally no longer using the port.
                comm.close();
                // Saves the checkboxes and lastDir, and writes stopConfig to the settings file
                // that ReadConfig loads on the next start.
                WriteConfig();
            }
        }));
    }


    private static boolean isMacOS() {
        // A case-sensitive prefix test, since the reported name carries a suffix ("Mac OS X").
        return osName.startsWith("Mac OS");
    }

    /**
     * Logged at start, compared by WebParser.isNewer, shown in the About box, and passed to
     * stopConfig.write when WriteConfig saves the session settings.
     */
    private final String VERSION_STRING = "1.0.2";
    private static StreamHandler sHandler = null;
    private static OutputStream oStream = null;
    /**
     * Saved as lastDir by WriteConfig. Both file dialogs open here and set it to the folder of the
     * chosen file.
     */
    private File lastDir; //to remember the last directory opened
    private WindowHandler lwHandler = null;
    /**
     * Set by CommWatch just before it moves the port combo to the port actually in use.
     * serialPortsActionPerformed consumes it once, so that change is not taken as the user picking
     * a port.
     */
    private boolean autoPortChange = false;
    /**
     * True while StopUpdateDisplay writes into the controls; every change listener tests it, so
     * filling the screen schedules no write.
     */
    private boolean updateDisplayActive = false;
    /**
     * Result of the last ping. CommWatch writes it, and the task it posts at the end of each pass
     * reads it to colour the connection lamp.
     */
    private boolean talking;
    private Runnable cwRunnable;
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
    /**
     * Slider positions are mapped to gains in StopUpdateConfig by dividing by 100, and back in
     * StopUpdateDisplay by multiplying by 100.
     */
    private JSlider gain1;
    private JSlider gain2;
    /**
     * The item order must match StopGlobalMode's indexes. StopUpdateDisplay falls back to
     * independent mode when the stored mode's index is beyond this list.
     */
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
    private JLabel labelConfigComment;
    private JCheckBoxMenuItem logWindow;
    private JButton mMeasure;
    private JFormattedTextField mResult;
    private JComboBox mResultUnits;
    private JButton mShutterLag;
    private JFormattedTextField mTimeout;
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
    private JButton readButton;
    private JFormattedTextField seqLoopCount;
    private JComboBox seqLoopback;
    private JFormattedTextField seqTimeout;
    private JComboBox seqTimeoutUnits;
    private JTextArea softwareVersion;

    /**
     * Logging handler that formats each record and appends it to a LogWindow. The window is
     * created hidden and is shown or hidden from the Log Window menu item; closing the handler
     * only unchecks that item.
     */
    class WindowHandler extends Handler {

        private LogWindow window = null;
        private Formatter formatter = null;
        private Level level = null;
        private WindowHandler handler = null;

        /**
         * Reads an optional "<handler class name>.level" property from LogManager and uses INFO
         * when it is absent. Records below that level are dropped here, even though LoggerInit
         * lets the logger pass every level.
         */
        private WindowHandler() {
            LogManager manager = LogManager.getLogManager();
            String className = getClass().getName();

            String level = manager.getProperty(className + ".level");
            setLevel(level != null ? Level.parse(level) : Level.INFO);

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

        @Override
        public void publish(LogRecord record) {
            String message = null;

            // Applies the handler's level and any filter before formatting.
            if (!isLoggable(record)) {
                return;
            }

            // pretty print the record
            message = getFormatter().format(record);
            // Called on whichever thread logged, which includes CommWatch and the writer thread.
            window.showInfo(message);
        }

        @Override
        public void close() {
            // Unchecks the menu item instead of closing the window. LogManager's own cleanup at
            // JVM exit closes handlers that are still attached.
            logWindow.setSelected(false);
        }

        @Override
        public void flush() {
        }

        /**
         * Called from logWindowActionPerformed to follow the menu check box.
         */
        public void setVisible(boolean vis) {
            window.setVisible(vis);
        }

    }

    /**
     * Opens an address in the default browser. An IOException is logged; URI.create throws
     * IllegalArgumentException on a malformed address, which is not caught here.
     */
    private void openPageActionPerformed(String url) {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (IOException ex) {
            Logger.getLogger(StartupScreen.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads app preferences into the four global checkboxes and lastDir, then overlays stopConfig
     * with the last session's settings file when it exists. A missing or unreadable preferences
     * file leaves the Properties empty, so each value takes its default: true for the four
     * checkboxes and the user's home folder for lastDir.
     */
    private void ReadConfig() {
        // App settings live under the user's home in .Norneren/StopShot. WriteConfig builds the
        // same path, so the two must stay in step.
        String configPath = System.getProperty("user.home") + File.separator + ".Norneren" + File.separator + "StopShot" + File.separator;
        // Preferences and last-session settings are two files in the same folder; WriteConfig
        // writes both.
        String configFile = configPath + "StopShotApp.txt";
        String lastSettings = configPath + "StopShotSettings.txt";
        logger.log(Level.INFO, "config home dir: " + configPath);
        Properties config = new Properties();
        // try-with-resources closes the stream on every path. FileNotFoundException is caught
        // before IOException because it is a subclass of it.
        try (FileInputStream in = new FileInputStream(configFile)) {
            config.load(in);
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "Could not find config file for read: " + configFile);
        } catch (IOException ex) {
            logger.log(Level.INFO, "I/O exception opening config file: " + configFile);
        }
        // parseBoolean returns true only for "true" in any letter case, so a damaged value turns
        // the option off rather than failing.
        autoConnect.setSelected(Boolean.parseBoolean(config.getProperty("autoConnect", "true")));
        autoWrite.setSelected(Boolean.parseBoolean(config.getProperty("autoWrite", "true")));
        // The saved folder is used without a check that it still exists; the file dialogs are
        // opened there later.
        lastDir = new File(config.getProperty("lastDir", System.getProperty("user.home")));
        tooltips.setSelected(Boolean.parseBoolean(config.getProperty("tooltips", "true")));
        startupScreen.setSelected(Boolean.parseBoolean(config.getProperty("startupScreen", "true")));
        // stopConfig.read replaces the factory defaults loaded just before in the constructor;
        // without this file those defaults remain.
        if (Files.exists(Paths.get(lastSettings))) {
            stopConfig.read(lastSettings);
        }
    }

    /**
     * Saves the four checkboxes and lastDir as a Properties file, then writes stopConfig to the
     * settings file that ReadConfig reloads. It is called from the shutdown hook after both
     * threads have been stopped.
     */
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
            // FileOutputStream truncates an existing file, so the preferences are rewritten whole
            // on each exit.
            out = new FileOutputStream(configFile);
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "Could not find config file for write: " + configFile);
        }
        // When the file could not be opened the preferences are skipped, but the settings file
        // below is still attempted.
        if (out != null) {
            config.setProperty("autoConnect", Boolean.toString(autoConnect.isSelected()));
            config.setProperty("autoWrite", Boolean.toString(autoWrite.isSelected()));
            config.setProperty("tooltips", Boolean.toString(tooltips.isSelected()));
            config.setProperty("startupScreen", Boolean.toString(startupScreen.isSelected()));
            // Stored as an absolute path, so the next start opens the dialogs in the same folder
            // whatever the working directory is.
            config.setProperty("lastDir", lastDir.getAbsolutePath());
            try {
                // store writes the comment line and a timestamp line first and escapes special
                // characters in values; Properties.load reverses this in ReadConfig.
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
        // Written whether or not the preferences were saved; the version string is passed along
        // with the path.
        stopConfig.write(configPath + "StopShotSettings.txt", VERSION_STRING);
    }

    /**
     * Unchecks every purge box on the advanced and water-drop tabs when the link is lost, so none
     * of them stays checked after the connection drops. The work is queued on the event thread
     * with invokeLater.
     */
    private void commLostCleanup() {
        SwingUtilities.invokeLater(new Runnable() { //since this is called from a background thread, invoke later so display stuff is handled properly

            // this is where the display update happens on the UI thread
            @Override
            public void run() {
                int i;

                //Clean up AdvOut tab.
                for (i = 0; i < stopConfig.NUM_TIMERS; i++) {
                    advOutTab.aout[i].tPurge.setSelected(false);
                }
                //Clean up Water Drops tab
                for (i = 0; i < (stopConfig.NUM_TIMERS / 2); i++) {
                    waterDropTab.wv[i].wdValvePurge.setSelected(false);
                }
            }
        });
    }

    /**
     * Loops until interrupted, once a second: refills an empty port list, pings the controller,
     * reconnects after a failed ping, and while connected reads the status bits to collect
     * measurement results. Each pass ends by posting a task that colours the connection lamp from
     * the ping result.
     */
    private class CommWatch implements Runnable {

        @Override
        public void run() {

            try {
                while (true) {
                    //See if "talking" to controller.

                    if (serialPorts.getItemCount() == 0) {
                        // Retried on every pass while the combo is empty, so a controller plugged
                        // in after start shows up without a restart.
                        String[] portList = comm.GetPorts();
                        if ((portList != null) && (portList.length > 0)) {
                            DefaultComboBoxModel comboList = new DefaultComboBoxModel(portList);
                            serialPorts.setModel(comboList);
                        }
                    }
                    // Kept in a field so the task posted at the end of this pass can read it on
                    // the event thread.
                    talking = comm.ping();
                    if (!talking) {

                        // Closes whatever was open before trying again, so a dead handle is
                        // released before a new open.
                        comm.close();

                        //Try to connect to controller automatically.  If that is off, just open the current port in the combo box.
                        if (autoConnect.isSelected()) {
                            // openAuto scans the ports by itself. On success the version strings
                            // and the controller's own config are read into stopConfig, which
                            // replaces what was on screen.
                            if (comm.openAuto()) {
                                softwareVersion.setText(comm.GetSoftwareString());
                                stopConfig.softwareID = comm.GetSoftwareID();
                                logger.log(Level.INFO, "opened controller on " + comm.getPortName() + " with software version:\n" + softwareVersion.getText());
                                // readConfig overwrites stopConfig on this thread; the screen is
                                // refreshed afterwards on the event thread.
                                comm.readConfig(stopConfig);
                                // The tabs are filled on the event thread, after the constructor's
                                // own StopUpdateDisplay: two threads setting one field's text at
                                // once can leave it holding both values, e.g. "3.005.00".
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        StopUpdateDisplay();
                                    }
                                });
                            }
                        } else if (serialPorts.getSelectedItem() != null) {
                            //open the current port in the combo box (none while no port is found)
                            comm.open(serialPorts.getSelectedItem().toString());
                        }
                    } else {
                        //check to see if port selected in combo box matches the port
                        //the software actually talked on.
                        if (!(serialPorts.getSelectedItem().toString().equals(comm.devName))) {
                            //If not, change the display to match.
                            autoPortChange = true;
                            // autoPortChange is set just before this call because setSelectedItem
                            // fires the combo's action listener during the call, and that listener
                            // reads the flag.
                            serialPorts.setSelectedItem(comm.devName);
                        } else {
                            // check the status bits reported by the controller
                            if ((comm.stopStatus & 1) > 0) {
                                // Status bits are tested in the order 1, 2, 4, 8 as an else-if
                                // chain, so only the first set one is handled in a pass. Value 1
                                // means a shutter-lag result is ready; it is read here, on the
                                // watcher thread, and shown through a posted task.
                                float mT = comm.ReadShutterLag();
                                // mTime holds both the value and its unit, so the posted task can
                                // show the number and select the matching entry in the result unit
                                // combo through toInt.
                                mTime.setTime(mT);

                                SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                                    @Override
                                    public void run() {
                                        UpdateIcon updateIcon = new UpdateIcon();

                                        updateIcon.setColor(Color.GREEN);
                                        mTimeoutIcon.setIcon(updateIcon);
                                        mTimeoutIcon.setSelected(true);
                                        // The green lamp and the value are set in the same task,
                                        // so the lamp always matches what the result field shows.
                                        mResult.setValue(mTime.time);
                                        mResultUnits.setSelectedIndex(mTime.toInt());
                                    }
                                });
                            } else if ((comm.stopStatus & 2) > 0) {
                                // Value 2 clears the result and shows a red, unselected lamp; no
                                // reading is taken from the controller.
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
                                // Value 4 is a time-measure result, read and shown exactly as the
                                // shutter-lag one.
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
                                // Value 8 is handled like value 2: the result is cleared and the
                                // lamp turns red.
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
                    // Posted on every pass, connected or not, so the lamp follows each ping
                    // result.
                    SwingUtilities.invokeLater(new Runnable() { //since this is also called from a background thread, invoke later again

                        // this is where the display update happens on the UI thread
                        @Override
                        public void run() {
                            UpdateIcon updateIcon = new UpdateIcon();

                            // A failed ping also clears the purge boxes through commLostCleanup,
                            // on every pass while the controller stays unreachable.
                            if (talking) {
                                updateIcon.setColor(Color.GREEN);
                            } else {
                                updateIcon.setColor(Color.RED);
                                commLostCleanup();
                            }
                            commActive.setIcon(updateIcon);
                            commActive.setSelected(talking);
                        }
                    });
                    // An interrupt during this sleep throws InterruptedException, which leaves the
                    // loop through the outer catch and ends the thread.
                    Thread.sleep(1000); // 1 second
                }
            } catch (InterruptedException x) {
                // thread interrupted, stop watching
            }
        }
    }
    private JTextArea brEvaluateText;

    /**
     * Attaches the log-window handler to the class logger. The logger passes every level, but the
     * handler keeps its own level from its constructor, INFO by default. Parent handlers stay in
     * use, so the same records also reach the root logger's handlers.
     */
    private void LoggerInit() {
        lwHandler = new WindowHandler();
        logger = Logger.getLogger(StopShot.class.getName());
        lwHandler.setFormatter(new SimpleFormatter());
        logger.addHandler(lwHandler);
        logger.setLevel(Level.ALL);
    }
    
    /**
     * Copies one timer's controls from the time-lapse and advanced tabs, plus its multi-output
     * mask, into stopConfig. Text fields go through Float.parseFloat or Integer.parseInt on their
     * shown text, so an empty or malformed field throws NumberFormatException and leaves this
     * timer only partly copied.
     */
    private void StopUpdateConfigTimer(int timer) {
        stopConfig.timeLapse[timer].enabled = timeLapseTab.tl[timer].tlEnabled.isSelected();
        // For each time value the unit is taken from the combo index through intToUnits and the
        // number from the field's text.
        stopConfig.timeLapse[timer].tDelay.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDelayUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tDelay.time = Float.parseFloat(timeLapseTab.tl[timer].tlDelay.getText());
        stopConfig.timeLapse[timer].numPulses = Integer.parseInt(timeLapseTab.tl[timer].tlNumPulses.getText());
        stopConfig.timeLapse[timer].tPulseOn.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlPulseOnUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tPulseOn.time = Float.parseFloat(timeLapseTab.tl[timer].tlPulseOn.getText());
        stopConfig.timeLapse[timer].tPulseOff.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlPulseOffUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tPulseOff.time = Float.parseFloat(timeLapseTab.tl[timer].tlPulseOff.getText());
        stopConfig.timeLapse[timer].tDuration1.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDuration1Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tDuration1.time = Float.parseFloat(timeLapseTab.tl[timer].tlDuration1.getText());
        stopConfig.timeLapse[timer].tInterval1.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlInterval1Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tInterval1.time = Float.parseFloat(timeLapseTab.tl[timer].tlInterval1.getText());
        stopConfig.timeLapse[timer].tDuration2.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDuration2Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tDuration2.time = Float.parseFloat(timeLapseTab.tl[timer].tlDuration2.getText());
        stopConfig.timeLapse[timer].tInterval2.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlInterval2Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tInterval2.time = Float.parseFloat(timeLapseTab.tl[timer].tlInterval2.getText());
        
        // Combo indexes are turned into values by intToMode, intToInput, intToGroup and
        // intToUnits, and the display side reverses this with toInt. Each combo's item order has
        // to match those mappings for a round trip to give back the same setting.
        stopConfig.timer[timer].mode = StopTimerMode.intToMode(advOutTab.aout[timer].tMode.getSelectedIndex());
        stopConfig.timer[timer].enabled = advOutTab.aout[timer].tEnabled.isSelected();
        stopConfig.timer[timer].input = StopTimerInput.intToInput(advOutTab.aout[timer].tInput.getSelectedIndex());
        stopConfig.timer[timer].group = StopTimerGroup.intToGroup(advOutTab.aout[timer].tGroup.getSelectedIndex());
        stopConfig.timer[timer].tDelay.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tDelayUnits.getSelectedIndex());
        stopConfig.timer[timer].tDelay.time = Float.parseFloat(advOutTab.aout[timer].tDelay.getText());
        stopConfig.timer[timer].tPulse1On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse1OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse1On.time = Float.parseFloat(advOutTab.aout[timer].tPulse1On.getText());
        stopConfig.timer[timer].tPulse2On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse2OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse2On.time = Float.parseFloat(advOutTab.aout[timer].tPulse2On.getText());
        stopConfig.timer[timer].tPulse3On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse3OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse3On.time = Float.parseFloat(advOutTab.aout[timer].tPulse3On.getText());
        stopConfig.timer[timer].tPulse1Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse1OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse1Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse1Off.getText());
        stopConfig.timer[timer].tPulse2Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse2OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse2Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse2Off.getText());
        stopConfig.timer[timer].tPulse3Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse3OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse3Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse3Off.getText());
        stopConfig.timer[timer].increment.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tIncrementUnits.getSelectedIndex());
        stopConfig.timer[timer].increment.time = Float.parseFloat(advOutTab.aout[timer].tIncrement.getText());
        stopConfig.timer[timer].tBlank.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tBlankUnits.getSelectedIndex());
        stopConfig.timer[timer].tBlank.time = Float.parseFloat(advOutTab.aout[timer].tBlank.getText());
        stopConfig.timer[timer].timeout.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tTimeoutUnits.getSelectedIndex());
        stopConfig.timer[timer].timeout.time = Float.parseFloat(advOutTab.aout[timer].tTimeout.getText());
        stopConfig.timer[timer].sync = advOutTab.aout[timer].tSync.isSelected();
        // The check box holds the inverse of pulse2Same: checked means pulse 2 has its own timing.
        // StopUpdateDisplayTimer inverts it back, so both sides must change together.
        stopConfig.timer[timer].pulse2Same = ! advOutTab.aout[timer].tPulse2Same.isSelected();
        stopConfig.timer[timer].pulse3Same = ! advOutTab.aout[timer].tPulse3Same.isSelected();
        // The comment text is copied as is, including an empty string.
        stopConfig.timer[timer].comment = advOutTab.aout[timer].tComment.getText();
        stopConfig.timer[timer].numPulses = Integer.parseInt(advOutTab.aout[timer].tNumPulses.getText());
        // The multi-output mask comes from the multi-out tab, not the advanced tab.
        stopConfig.timer[timer].multiOutput = multiOutTab.getValue(timer);
    }
    
    /**
     * Copies every control into stopConfig. It starts with UpdateBulbRamp, which works from the
     * values stored by the previous copy, then each timer, then the global and bulb-ramp fields.
     * brEvaluateActionPerformed runs the ramp report again afterwards for that reason.
     */
    private void StopUpdateConfig() {
        UpdateBulbRamp();
        // The count of NUM_TIMERS must not exceed the lengths of stopConfig.timer,
        // stopConfig.timeLapse, timeLapseTab.tl and advOutTab.aout. Otherwise an
        // ArrayIndexOutOfBoundsException is thrown partway through.
        for( int i=0; i < stopConfig.NUM_TIMERS; i++ ) {
            // Same NUM_TIMERS bound as the display side, so both directions cover the same timers.
            StopUpdateConfigTimer(i);
        }
        // Combo indexes become enum values through the intToMode helpers; the display side
        // reverses this with toInt.
        stopConfig.mode = StopGlobalMode.intToMode(globalMode.getSelectedIndex());
        stopConfig.powerDisable1 = StopPwrDisable.intToMode(powerDisable1.getSelectedIndex());
        stopConfig.powerDisable2 = StopPwrDisable.intToMode(powerDisable2.getSelectedIndex());
        // Here the number is copied before the unit, the reverse of the timer copy; the order does
        // not matter because the two fields are independent.
        stopConfig.seqTimeout.time = Float.parseFloat(seqTimeout.getText());
        stopConfig.seqTimeout.units = StopTimeUnits.intToUnits(seqTimeoutUnits.getSelectedIndex());
        stopConfig.pwrTimeout.time = Float.parseFloat(pwrTimeout.getText());
        stopConfig.pwrTimeout.units = StopTimeUnits.intToUnits(pwrTimeoutUnits.getSelectedIndex());
        stopConfig.multiplier = Float.parseFloat(ballMultiplier.getText());
        stopConfig.seqLoopback = StopSeqLoop.intToMode(seqLoopback.getSelectedIndex());
        stopConfig.seqLoopCount = Integer.parseInt(seqLoopCount.getText());
        
        stopConfig.brInterval.time = Float.parseFloat(brInterval.getText());
        stopConfig.brInterval.units = StopTimeUnits.intToUnits(brIntervalUnits.getSelectedIndex());
        stopConfig.brOnTime.time = Float.parseFloat(brOnTime.getText());
        stopConfig.brOnTime.units = StopTimeUnits.intToUnits(brOnTimeUnits.getSelectedIndex());
        stopConfig.brOffTime.time = Float.parseFloat(brOffTime.getText());
        stopConfig.brOffTime.units = StopTimeUnits.intToUnits(brOffTimeUnits.getSelectedIndex());
        stopConfig.brIntervalIncrement.time = Float.parseFloat(brIntervalIncrement.getText());
        stopConfig.brIntervalIncrement.units = StopTimeUnits.intToUnits(brIntervalIncrementUnits.getSelectedIndex());
        stopConfig.brOnTimeIncrement.time = Float.parseFloat(brOnTimeIncrement.getText());
        stopConfig.brOnTimeIncrement.units = StopTimeUnits.intToUnits(brOnTimeIncrementUnits.getSelectedIndex());
        stopConfig.brTotalDuration.time = Float.parseFloat(brTotalDuration.getText());
        stopConfig.brTotalDuration.units = StopTimeUnits.intToUnits(brTotalDurationUnits.getSelectedIndex());
        stopConfig.brNumPulses = Integer.parseInt(brNumPulses.getText());
        stopConfig.brBulbRamp = brBulbRamp.isSelected();
        stopConfig.brStopsCheckbox = brStopsCheckbox.isSelected();

        stopConfig.outputsEnabled = outputsEnabled.isSelected();
        
        // Slider position to gain: a slider at 50 stores 0.5. StopUpdateDisplay multiplies by 100
        // to go back.
        stopConfig.gain1 = gain1.getValue() / 100.0f;
        stopConfig.gain2 = gain2.getValue() / 100.0f;
        // Read as plain text, so line breaks are kept.
        stopConfig.configComment = configComment.getText();
    }
    
    /**
     * Mirror of StopUpdateConfigTimer, writing one timer's stored values into its controls. Each
     * setValue and setSelectedIndex fires the controls' listeners; the caller has
     * updateDisplayActive raised, so those events schedule no write.
     */
    private void StopUpdateDisplayTimer(int timer) {
        timeLapseTab.tl[timer].tlEnabled.setSelected(stopConfig.timeLapse[timer].enabled);
        // Counts go in through setValue as integers, and the "#0" style fields show them without
        // decimals.
        timeLapseTab.tl[timer].tlNumPulses.setValue(stopConfig.timeLapse[timer].numPulses);
        timeLapseTab.tl[timer].tlDelayUnits.setSelectedIndex(stopConfig.timeLapse[timer].tDelay.toInt());
        timeLapseTab.tl[timer].tlDelay.setValue(stopConfig.timeLapse[timer].tDelay.time);
        timeLapseTab.tl[timer].tlPulseOnUnits.setSelectedIndex(stopConfig.timeLapse[timer].tPulseOn.toInt());
        timeLapseTab.tl[timer].tlPulseOn.setValue(stopConfig.timeLapse[timer].tPulseOn.time);
        timeLapseTab.tl[timer].tlPulseOffUnits.setSelectedIndex(stopConfig.timeLapse[timer].tPulseOff.toInt());
        timeLapseTab.tl[timer].tlPulseOff.setValue(stopConfig.timeLapse[timer].tPulseOff.time);
        timeLapseTab.tl[timer].tlDuration1Units.setSelectedIndex(stopConfig.timeLapse[timer].tDuration1.toInt());
        timeLapseTab.tl[timer].tlDuration1.setValue(stopConfig.timeLapse[timer].tDuration1.time);
        timeLapseTab.tl[timer].tlDuration2Units.setSelectedIndex(stopConfig.timeLapse[timer].tDuration2.toInt());
        timeLapseTab.tl[timer].tlDuration2.setValue(stopConfig.timeLapse[timer].tDuration2.time);
        timeLapseTab.tl[timer].tlInterval1Units.setSelectedIndex(stopConfig.timeLapse[timer].tInterval1.toInt());
        timeLapseTab.tl[timer].tlInterval1.setValue(stopConfig.timeLapse[timer].tInterval1.time);
        timeLapseTab.tl[timer].tlInterval2Units.setSelectedIndex(stopConfig.timeLapse[timer].tInterval2.toInt());
        timeLapseTab.tl[timer].tlInterval2.setValue(stopConfig.timeLapse[timer].tInterval2.time);
        
        advOutTab.aout[timer].tMode.setSelectedIndex(stopConfig.timer[timer].mode.toInt());
        advOutTab.aout[timer].tEnabled.setSelected(stopConfig.timer[timer].enabled);
        advOutTab.aout[timer].tInput.setSelectedIndex(stopConfig.timer[timer].input.toInt());
        advOutTab.aout[timer].tGroup.setSelectedIndex(stopConfig.timer[timer].group.toInt());
        advOutTab.aout[timer].tDelayUnits.setSelectedIndex(stopConfig.timer[timer].tDelay.toInt());
        advOutTab.aout[timer].tDelay.setValue(stopConfig.timer[timer].tDelay.time);
        advOutTab.aout[timer].tPulse1OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse1On.toInt());
        advOutTab.aout[timer].tPulse1On.setValue(stopConfig.timer[timer].tPulse1On.time);
        advOutTab.aout[timer].tPulse2OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse2On.toInt());
        advOutTab.aout[timer].tPulse2On.setValue(stopConfig.timer[timer].tPulse2On.time);
        advOutTab.aout[timer].tPulse3OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse3On.toInt());
        advOutTab.aout[timer].tPulse3On.setValue(stopConfig.timer[timer].tPulse3On.time);
        advOutTab.aout[timer].tPulse1OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse1Off.toInt());
        advOutTab.aout[timer].tPulse1Off.setValue(stopConfig.timer[timer].tPulse1Off.time);
        advOutTab.aout[timer].tPulse2OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse2Off.toInt());
        advOutTab.aout[timer].tPulse2Off.setValue(stopConfig.timer[timer].tPulse2Off.time);
        advOutTab.aout[timer].tPulse3OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse3Off.toInt());
        advOutTab.aout[timer].tPulse3Off.setValue(stopConfig.timer[timer].tPulse3Off.time);
        advOutTab.aout[timer].tIncrementUnits.setSelectedIndex(stopConfig.timer[timer].increment.toInt());
        advOutTab.aout[timer].tIncrement.setValue(stopConfig.timer[timer].increment.time);
        advOutTab.aout[timer].tBlankUnits.setSelectedIndex(stopConfig.timer[timer].tBlank.toInt());
        advOutTab.aout[timer].tBlank.setValue(stopConfig.timer[timer].tBlank.time);
        advOutTab.aout[timer].tTimeoutUnits.setSelectedIndex(stopConfig.timer[timer].timeout.toInt());
        advOutTab.aout[timer].tTimeout.setValue(stopConfig.timer[timer].timeout.time);
        advOutTab.aout[timer].tSync.setSelected(stopConfig.timer[timer].sync);
        // Inverted again: pulse2Same false in the config shows as a checked box.
        advOutTab.aout[timer].tPulse2Same.setSelected(! stopConfig.timer[timer].pulse2Same);
        advOutTab.aout[timer].tPulse3Same.setSelected(! stopConfig.timer[timer].pulse3Same);
        advOutTab.aout[timer].tComment.setText(stopConfig.timer[timer].comment);
        advOutTab.aout[timer].tNumPulses.setValue(stopConfig.timer[timer].numPulses);
        // The multi-out tab gets the mask for this timer in the same pass.
        multiOutTab.setValue(timer, stopConfig.timer[timer].multiOutput);
    }
	
	/**
	 * Writes all of stopConfig into the controls of every tab, with updateDisplayActive raised
	 * around it so listeners fired by these writes queue no automatic write. CommWatch posts its
	 * call to the event thread; other callers are event handlers and ExecuteLoop through
	 * WdUpdateConfig and BlUpdateConfig.
	 */
	private void StopUpdateDisplay()
	{
		//mark the display update as in progress
		updateDisplayActive = true;
		
		//Ballistics Tab
		ballisticsTab.blFlashDelay.setValue(stopConfig.blFlashDelay.time);
		ballisticsTab.blFlashDelayUnits.setSelectedIndex(stopConfig.blFlashDelay.units.toInt());
		// Counts are stored from 1 while combos index from 0, so 3 flashes selects index 2; a
		// stored 0 becomes -1, which clears the selection.
		ballisticsTab.blNumFlashes.setSelectedIndex(stopConfig.blNumFlashes-1);
		// The sensor type is stored directly as the combo index.
		ballisticsTab.blSensorType.setSelectedIndex(stopConfig.blSensorType);
		ballisticsTab.blDistanceSensors.setValue(stopConfig.blDistanceSensors);
		ballisticsTab.blDistancePic.setValue(stopConfig.blDistancePic);
		ballisticsTab.blMultiplier.setValue(stopConfig.multiplier);
		
		//Water Drop Tab
		waterDropTab.wdFlashDelay.setValue(stopConfig.wdFlashDelay.time);
		waterDropTab.wdFlashDelayUnits.setSelectedIndex(stopConfig.wdFlashDelay.units.toInt());
		waterDropTab.wdCameraLag.setValue(stopConfig.wdCameraLag.time);
		waterDropTab.wdCameraLagUnits.setSelectedIndex(stopConfig.wdCameraLag.units.toInt());
		waterDropTab.wdCameraExposure.setValue(stopConfig.wdCameraExposure.time);
		waterDropTab.wdCameraExposureUnits.setSelectedIndex(stopConfig.wdCameraExposure.units.toInt());
		
		waterDropTab.wdUseSensor.setSelected(stopConfig.wdUseSensor);
		waterDropTab.wdCameraEnabled.setSelected(stopConfig.wdCameraEnabled);
		waterDropTab.wdBulbEnabled.setSelected(stopConfig.wdBulbEnabled);
		waterDropTab.wdNumFlashes.setSelectedIndex(stopConfig.wdNumFlashes-1);
		waterDropTab.wdNumValves.setSelectedIndex(stopConfig.wdNumValves-1);
		
		//half as many valves as the 12 timers
		for(int j = 0; j<stopConfig.NUM_TIMERS/2; j++)
		{
			//valve settings
			waterDropTab.wv[j].wdValveNumDrops.setSelectedIndex(stopConfig.wv[j].numDrops-1);
			// Valve j's unit, then time, for each of its timing values; drop counts use the same
			// 1-based rule as the flash counts above.
			waterDropTab.wv[j].wdValveOpenTimeUnits.setSelectedIndex(stopConfig.wv[j].openTime.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime.setValue(stopConfig.wv[j].openTime.time);
			waterDropTab.wv[j].wdValveCloseTimeUnits.setSelectedIndex(stopConfig.wv[j].closeTime.units.toInt());
			waterDropTab.wv[j].wdValveCloseTime.setValue(stopConfig.wv[j].closeTime.time);
			
			waterDropTab.wv[j].wdValveOpenTime2Units.setSelectedIndex(stopConfig.wv[j].openTime2.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime2.setValue(stopConfig.wv[j].openTime2.time);
			waterDropTab.wv[j].wdValveCloseTime2Units.setSelectedIndex(stopConfig.wv[j].closeTime2.units.toInt());
			waterDropTab.wv[j].wdValveCloseTime2.setValue(stopConfig.wv[j].closeTime2.time);
			waterDropTab.wv[j].wdValveOpenTime3Units.setSelectedIndex(stopConfig.wv[j].openTime3.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime3.setValue(stopConfig.wv[j].openTime3.time);
			waterDropTab.wv[j].wdValveDelayUnits.setSelectedIndex(stopConfig.wv[j].delayTime.units.toInt());
			waterDropTab.wv[j].wdValveDelay.setValue(stopConfig.wv[j].delayTime.time);
		}
		
		// Every timer's controls are filled before updateFields runs, so that call sees the new
		// values.
		for(int j = 0; j<stopConfig.NUM_TIMERS; j++)
		{
			StopUpdateDisplayTimer(j);
		}
		
		advOutTab.updateFields();

		// The advanced tab's group selectors are enabled only in dual-sequential mode; boxChanged
		// applies the same rule when the user picks a mode.
		if(stopConfig.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL)
			advOutTab.setGroupEnable(true);
		else
			advOutTab.setGroupEnable(false);
		
		// A stored mode whose index lies past the end of the mode combo is reset to independent in
		// stopConfig itself. setSelectedIndex would otherwise throw IllegalArgumentException, and
		// the next copy back from the screen then agrees with the stored value.
		if(stopConfig.mode.toInt() >= globalMode.getItemCount()) {
			stopConfig.mode = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;
		}

		// The mode combo's listener, boxChanged, runs here; with updateDisplayActive raised it
		// only updates group enabling.
		globalMode.setSelectedIndex(stopConfig.mode.toInt());
		powerDisable1.setSelectedIndex(stopConfig.powerDisable1.toInt());
		powerDisable2.setSelectedIndex(stopConfig.powerDisable2.toInt());

		seqTimeout.setValue(stopConfig.seqTimeout.time);
		// For these StopTime values toInt on the time itself gives the unit combo index.
		seqTimeoutUnits.setSelectedIndex(stopConfig.seqTimeout.toInt());
		pwrTimeout.setValue(stopConfig.pwrTimeout.time);
		pwrTimeoutUnits.setSelectedIndex(stopConfig.pwrTimeout.toInt());
		brInterval.setValue(stopConfig.brInterval.time);
		brIntervalUnits.setSelectedIndex(stopConfig.brInterval.toInt());
		brOnTime.setValue(stopConfig.brOnTime.time);
		brOnTimeUnits.setSelectedIndex(stopConfig.brOnTime.toInt());
		brOffTime.setValue(stopConfig.brOffTime.time);
		brOffTimeUnits.setSelectedIndex(stopConfig.brOffTime.toInt());
		brIntervalIncrement.setValue(stopConfig.brIntervalIncrement.time);
		brIntervalIncrementUnits.setSelectedIndex(stopConfig.brIntervalIncrement.toInt());
		brOnTimeIncrement.setValue(stopConfig.brOnTimeIncrement.time);
		brOnTimeIncrementUnits.setSelectedIndex(stopConfig.brOnTimeIncrement.toInt());
		brTotalDuration.setValue(stopConfig.brTotalDuration.time);
		brTotalDurationUnits.setSelectedIndex(stopConfig.brTotalDuration.toInt());
		brNumPulses.setValue(stopConfig.brNumPulses);
		brBulbRamp.setSelected(stopConfig.brBulbRamp);
		brStopsCheckbox.setSelected(stopConfig.brStopsCheckbox);
		ballMultiplier.setValue(stopConfig.multiplier);
		seqLoopCount.setValue(stopConfig.seqLoopCount);
		seqLoopback.setSelectedIndex(stopConfig.seqLoopback.toInt());
		outputsEnabled.setSelected(stopConfig.outputsEnabled);
		// The cast truncates: a stored gain of 0.499 shows as 49, and the next copy stores 0.49.
		gain1.setValue((int)(stopConfig.gain1 * 100.0f));
		gain2.setValue((int)(stopConfig.gain2 * 100.0f));
		
		configComment.setText(stopConfig.configComment);
		// Moves the caret to the start, so a long comment is shown from its first line.
		configComment.setCaretPosition(0);

		// Same rule as brStopsCheckboxActionPerformed: with stops on, the stops field is editable
		// and the on-time increment is not, because UpdateBulbRamp then computes that increment.
		if(brStopsCheckbox.isSelected())
		{
			brStops.setEnabled(true);
			brOnTimeIncrement.setEnabled(false);
			brOnTimeIncrementUnits.setEnabled(false);		
		}
		else
		{
			brStops.setEnabled(false);
			brOnTimeIncrement.setEnabled(true);
			brOnTimeIncrementUnits.setEnabled(true);		
		}

		//display update finished
		updateDisplayActive = false;
	}

	/**
	 * Counts the ramp intervals, derives the on-time increment when stops is selected, and writes
	 * the warnings to brEvaluateText.
	 */
	private void UpdateBulbRamp() 
	{
		String output = "";
		// All values are in seconds through toFloat and come from stopConfig, not the fields; only
		// the stops count is read straight from brStops.
		float startInterval = stopConfig.brInterval.toFloat();
		float currentTime = startInterval;
		float increment = stopConfig.brIntervalIncrement.toFloat();
		float brDuration = stopConfig.brTotalDuration.toFloat();
		float brOnTime = stopConfig.brOnTime.toFloat();
		float brOffTime = stopConfig.brOffTime.toFloat();
		int numPulses = stopConfig.brNumPulses;
		// A total duration of zero or less leaves the loop below unrun, so cycle stays 0.
		int cycle = 0;
		float onTimeIncrement = 0.0f;
		// A double sum keeps growing by the 0.1 ms floor below where a float sum (above about
		// 2048 s) would round each addition away.
		double interval = 0.0;
		
		//count the intervals that fit into the total duration
		while(interval < brDuration)
		{		
			// Each interval adds its length, then the next one grows by the increment. Example:
			// interval 10 s, increment 5 s, total 60 s gives sums 10, 25, 45 and 70, so 4
			// intervals.
			interval +=currentTime;
			currentTime +=increment;
			
			// Clamping keeps every step positive when the increment is negative, so the sum keeps
			// growing and the loop ends. Example: interval 2 s with increment -1 s steps 2 s, 1 s,
			// then 0.0001 s each time.
			if(currentTime < 0.0001f)
			{
				currentTime = 0.0001f;
			}
			cycle++;
		}	
		
		if(brStopsCheckbox.isSelected() && cycle > 0)
		{	
			// The total on-time change of brOnTime×2×stops is spread evenly over all intervals.
			// For example, 1 s on, 2 stops and 5 cycles give 0.8 s per interval. Text in brStops
			// that is not a number throws NumberFormatException. With no interval counted there is
			// nothing to spread it over, so the stored increment is kept (else branch).
			onTimeIncrement = ((brOnTime*2.0f*Float.parseFloat(brStops.getText()))/cycle);
			// The computed increment goes into stopConfig through setTime, and the field gets the
			// stored time part; the unit combo is brought in line just below.
			stopConfig.brOnTimeIncrement.setTime(onTimeIncrement);
			brOnTimeIncrement.setValue(stopConfig.brOnTimeIncrement.time);
			
			// The combo is set only when its index differs from the stored unit, so an unchanged
			// unit sends no fresh selection event.
			if(brOnTimeIncrementUnits.getSelectedIndex() != stopConfig.brOnTimeIncrement.toInt())
				brOnTimeIncrementUnits.setSelectedIndex(stopConfig.brOnTimeIncrement.toInt());
		}
		else
		{	
			// Without stops, or with no interval counted, the stored increment is used as it is.
			onTimeIncrement = stopConfig.brOnTimeIncrement.toFloat();
		}
		
		output += "BulbRamp will have "+Integer.toString(cycle)+" intervals.\r\n\r\n";
		
		// On-time after every interval. Example: 1 s on with +0.2 s over 5 intervals gives 2 s;
		// with a negative increment this is the smallest on-time.
		float maxOnTime = brOnTime + onTimeIncrement*((float)cycle);	
		// currentTime now holds the last interval length: start plus increment times count. In the
		// loop example, 10 s with +5 s over 4 intervals, that is 30 s.
		currentTime = startInterval + (increment*((float)cycle));
		
		// Each line appears only when its increment is not zero; the sign of the change decides
		// whether it reports a maximum or a minimum.
		if(onTimeIncrement != 0)
		{
			if(maxOnTime>=brOnTime)
			{
				output += "Your maximum on time will be "+String.format("%.4f", maxOnTime)+" seconds.\r\n\r\n";
			}
			else
			{
				output += "Your minimum on time will be "+String.format("%.4f", maxOnTime)+" seconds.\r\n\r\n";
			}
		}
		
		// Same pattern for the interval: a growing interval reports its maximum, a shrinking one
		// its minimum.
		if(increment != 0)
		{
			if(currentTime>=startInterval)
			{
				output += "Your maximum interval time will be "+String.format("%.4f", currentTime)+" seconds.\r\n\r\n";
			}
			else
			{
				output += "Your minimum interval time will be "+String.format("%.4f", currentTime)+" seconds.\r\n\r\n";
			}
		}
		
		// Length of one burst of pulses. Example: 0.5 s on, 0.5 s off and 3 pulses take 3 s, which
		// fits a 10 s interval.
		float pulseOnOff = (brOnTime+brOffTime)*numPulses;
		
		// Only the first problem found is reported: first against the starting interval, then
		// against the last interval, then with the on-time growth added.
		if(pulseOnOff > startInterval)
		{
			output += "Your on time and off time (multiplied by the number of pulses) exceeds your interval time.  Try increasing the interval time or decreasing the pulse time.\r\n\r\n";
		}
		else
		{
			// Fails only when the interval shrinks. Example: a 10 s start, -1 s increment and 8
			// intervals end at 2 s, so a 3 s burst is reported here.
			if(pulseOnOff > startInterval  + (increment*((float)cycle)))
			{
				output += "Your on time and off time (multiplied by the number of pulses) will exceed your interval time due to the interval increment you selected.  Try adjusting the interval time or the increment.\r\n\r\n";
			}
			else
			{
				//include the on time increment accumulated over all intervals
				pulseOnOff = (brOnTime + brOffTime)*numPulses + onTimeIncrement*((float)cycle);
		
				// The same two tests again, with the on-time growth over all intervals added once
				// to the burst rather than once per pulse.
				if(pulseOnOff > startInterval)
				{
					output += "Because you're adjusting the pulse duration, your total cycle time will exceed the interval time.  Try increasing the interval time or decreasing the on time adjustment.\r\n\r\n";
				}
				else if(pulseOnOff > startInterval + (increment*((float)cycle)))
				{
					output += "Because your adjusting the pulse duration or the interval increment, your total cycle time will exceed the interval time.  Try increasing the interval time or decreasing the on time adjustment\r\n\r\n";
				}
			}
		}
		//check minimum on time requirement
		if((brOnTime + onTimeIncrement*((float)cycle)) < 0.0001f)
		{
			// Shown when the final on-time falls below 0.1 ms. Example: 1 s on with -0.25 s over 5
			// intervals ends at -0.25 s.
			output += "Your negative adjustment to the \"on time\" will cause it to go below the minimum allowable value.  Your camera will require 30-200ms to activate.\r\n\r\n";
		}
		
		// Tests the stored flag, not the checkbox, so the note follows the last copy into
		// stopConfig.
		if(stopConfig.brBulbRamp)
		{
			output += "Bulb ramp requires a special PC sync cable going from your camera (or hot shoe on your camera) to run back into the sensor input of StopShot.  "
					+ "This allows StopShot to determine when the camera opens the shutter.  The timing you have entered for \"Pulse On\" will be the duration of the exposure.\r\n\r\n";	
		}
		
		// Replaces the whole report each time rather than appending to it.
		brEvaluateText.setText(output);
	}
	
	/**
	 * Builds a per-timer list of warnings about the time-lapse values stored in stopConfig and
	 * shows it in that tab's text box. It only reports: no value is changed here.
	 */
	private void TimeLapseEvaluate()
	{
		String text = "";
		
		for(int j = 0; j<stopConfig.NUM_TIMERS; j++)
		{
			//Scenario corrections
			if(stopConfig.timeLapse[j].tDelay.toFloat() < 0.001f && stopConfig.timeLapse[j].tDelay.toFloat() != 0.0)
			{
				// Zero is accepted as "no delay"; anything above zero but below 1 ms is reported.
				// Timers are numbered from 1 in the text.
				text += "Timer "+Integer.toString(j+1)+": Delay is too short.  It will get nudged to 1ms.  Set it to 0.0 to disable\r\n";
			}
			
			// Burst length against interval 1. Example: 0.2 s on plus 0.3 s off, times 4 pulses,
			// is 2 s and is reported when interval 1 is shorter.
			if((stopConfig.timeLapse[j].tPulseOn.toFloat()+stopConfig.timeLapse[j].tPulseOff.toFloat())*stopConfig.timeLapse[j].numPulses > stopConfig.timeLapse[j].tInterval1.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": The pulse on and off time (multiplied by the number of pulses) is longer than interval 1.\r\n";
			}
			
			// Interval 2 is skipped when it is zero; otherwise the same burst test applies to it.
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > 0.0f && (stopConfig.timeLapse[j].tPulseOn.toFloat()+stopConfig.timeLapse[j].tPulseOff.toFloat())*stopConfig.timeLapse[j].numPulses > stopConfig.timeLapse[j].tInterval2.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": The pulse on and off time (multiplied by the number of pulses) is longer than interval 2.\r\n";
			}

			// Each interval should fit inside its own duration.
			if(stopConfig.timeLapse[j].tInterval1.toFloat() > stopConfig.timeLapse[j].tDuration1.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 is longer than duration 1.\r\n";
			}
			
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > stopConfig.timeLapse[j].tDuration2.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 is longer than duration 2.\r\n";
			}
			
			//min time corrections
			if(stopConfig.timeLapse[j].tPulseOn.toFloat() < 0.001f)
			{
				// Lower limit 1 ms for pulse on and off, interval 1 and duration 1; interval 2 and
				// duration 2 are exempt when exactly zero, like the delay.
				text += "Timer "+Integer.toString(j+1)+": Pulse on time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOff.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse off time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval1.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration1.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 1 time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval2.toFloat() < 0.001f && stopConfig.timeLapse[j].tInterval2.toFloat() != 0.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration2.toFloat() < 0.001f && stopConfig.timeLapse[j].tDuration2.toFloat() != 0.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 2 time is too short.  It will get nudged to 1ms.\r\n";
			}
			
			//Max time corrections
			if(stopConfig.timeLapse[j].tDelay.toFloat() > 86400.0f)
			{
				// Upper limit 86400 s, which is 24 hours, checked for every time value.
				text += "Timer "+Integer.toString(j+1)+": Delay time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOn.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse on time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOff.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse off time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval1.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration1.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 1 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration2.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 2 time is too long.  It will get nudged to 24 hours.\r\n";
			}
		}
		
		// The header line is added only when at least one warning was found; otherwise an
		// all-clear line is shown.
		if(!text.isEmpty())
		{
			text = "Okay, we found a problem.  You might want to fix this, but StopShot will give it a try anyways:\r\n"+text;
			timeLapseTab.tlTextBox.setText(text);
		}
		else
		{
			timeLapseTab.tlTextBox.setText("All the settings look good!\r\n");
		}
	}

    /**
    * Creates the form's components, their listeners, the tab layouts and the menus.
    */
    @SuppressWarnings("unchecked")
    
    private void initComponents() {

        fileOpenChooser = new javax.swing.JFileChooser();
        executeButton = new javax.swing.JButton();
        readButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        tabs = new javax.swing.JTabbedPane();
        bulbRampTab = new javax.swing.JPanel();
        brInterval = new javax.swing.JFormattedTextField();
        brIntervalUnits = new javax.swing.JComboBox<>();
        brOnTimeUnits = new javax.swing.JComboBox<>();
        brOnTime = new javax.swing.JFormattedTextField();
        brOffTimeUnits = new javax.swing.JComboBox<>();
        brOffTime = new javax.swing.JFormattedTextField();
        brIntervalIncrementUnits = new javax.swing.JComboBox<>();
        brIntervalIncrement = new javax.swing.JFormattedTextField();
        brOnTimeIncrementUnits = new javax.swing.JComboBox<>();
        brOnTimeIncrement = new javax.swing.JFormattedTextField();
        brTotalDurationUnits = new javax.swing.JComboBox<>();
        brTotalDuration = new javax.swing.JFormattedTextField();
        brBulbRamp = new javax.swing.JCheckBox();
        brNumPulses = new javax.swing.JFormattedTextField();
        labelBRPulses = new javax.swing.JLabel();
        labelBRInterval = new javax.swing.JLabel();
        labelBROnTime = new javax.swing.JLabel();
        labelBROnIncrement = new javax.swing.JLabel();
        labelBROffTime = new javax.swing.JLabel();
        labelBRIntervalIncrement = new javax.swing.JLabel();
        labelBRTotalDuration = new javax.swing.JLabel();
        labelBRFeedback = new javax.swing.JLabel();
        brEvaluate = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        brEvaluateText = new javax.swing.JTextArea();
        jLabel106 = new javax.swing.JLabel();
        jLabel107 = new javax.swing.JLabel();
        brStops = new javax.swing.JFormattedTextField();
        labelBRStops = new javax.swing.JLabel();
        brStopsCheckbox = new javax.swing.JCheckBox();
        jLabel109 = new javax.swing.JLabel();
        labelBRUseStops = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        measureTab = new javax.swing.JPanel();
        mTimeout = new javax.swing.JFormattedTextField();
        mTimeoutUnits = new javax.swing.JComboBox<>();
        labelMeasureTimeout = new javax.swing.JLabel();
        mShutterLag = new javax.swing.JButton();
        labelMeasureShutterLag = new javax.swing.JLabel();
        mResult = new javax.swing.JFormattedTextField();
        mResultUnits = new javax.swing.JComboBox<>();
        jLabel96 = new javax.swing.JLabel();
        mTimeoutIcon = new javax.swing.JRadioButton();
        labelMeasureTime = new javax.swing.JLabel();
        mMeasure = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        plotTab = new javax.swing.JPanel();
        graph = new javax.swing.JPanel();
        plotButton = new javax.swing.JButton();
        globalTab = new javax.swing.JPanel();
        globalMode = new javax.swing.JComboBox<>();
        powerDisable1 = new javax.swing.JComboBox<>();
        seqTimeout = new javax.swing.JFormattedTextField();
        seqTimeoutUnits = new javax.swing.JComboBox<>();
        pwrTimeoutUnits = new javax.swing.JComboBox<>();
        pwrTimeout = new javax.swing.JFormattedTextField();
        labelGlobalMode = new javax.swing.JLabel();
        labelPowerDisable1 = new javax.swing.JLabel();
        labelSeqTimeout = new javax.swing.JLabel();
        labelPowerOffTime = new javax.swing.JLabel();
        serialPorts = new javax.swing.JComboBox<>();
        labelPort = new javax.swing.JLabel();
        labelAutoConnect = new javax.swing.JLabel();
        autoConnect = new javax.swing.JCheckBox();
        gain1 = new javax.swing.JSlider();
        gain2 = new javax.swing.JSlider();
        labelSensorGain1 = new javax.swing.JLabel();
        labelSensorGain2 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        labelBallisticsMultiplier = new javax.swing.JLabel();
        ballMultiplier = new javax.swing.JFormattedTextField();
        labelAutoWrite = new javax.swing.JLabel();
        autoWrite = new javax.swing.JCheckBox();
        labelPowerDisable2 = new javax.swing.JLabel();
        powerDisable2 = new javax.swing.JComboBox<>();
        labelTooltips = new javax.swing.JLabel();
        tooltips = new javax.swing.JCheckBox();
        seqLoopCount = new javax.swing.JFormattedTextField();
        labelSeqLoopCount = new javax.swing.JLabel();
        seqLoopback = new javax.swing.JComboBox<>();
        labelSeqLoopback = new javax.swing.JLabel();
        labelStartupScreen = new javax.swing.JLabel();
        startupScreen = new javax.swing.JCheckBox();
        jScrollPane4 = new javax.swing.JScrollPane();
        softwareVersion = new javax.swing.JTextArea();
        labelSoftwareVersion = new javax.swing.JLabel();
        jScrollPane5 = new javax.swing.JScrollPane();
        configComment = new javax.swing.JTextArea();
        labelConfigComment = new javax.swing.JLabel();
        connectedLabel = new javax.swing.JLabel();
        commActive = new javax.swing.JRadioButton();
        outputsEnabled = new javax.swing.JCheckBox();
        jLabel9 = new javax.swing.JLabel();
        goButton = new javax.swing.JButton();
        quickSaveButton = new javax.swing.JButton();
        quickRestoreButton = new javax.swing.JButton();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 32767));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 32767));
        labelUpdateAvailable = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuOpen = new javax.swing.JMenuItem();
        menuSave = new javax.swing.JMenuItem();
        logWindow = new javax.swing.JCheckBoxMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        menuLoadDefaults = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        menuExit = new javax.swing.JMenuItem();
        menuHelp = new javax.swing.JMenu();
        menuHelpWebsite = new javax.swing.JMenuItem();
        menuHelpAbout = new javax.swing.JMenuItem();

        // The open dialog uses the same filter class as the save dialog created in the
        // constructor.
        fileOpenChooser.setFileFilter(new CustomFileFilter());

        // Closing the window ends the JVM, which runs the shutdown hook that saves preferences and
        // settings.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(400, 400));

        executeButton.setText("Write Settings");
        executeButton.setMaximumSize(new java.awt.Dimension(113, 35));
        executeButton.setMinimumSize(new java.awt.Dimension(113, 35));
        executeButton.setPreferredSize(new java.awt.Dimension(113, 35));
        executeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                executeButtonActionPerformed(evt);
            }
        });

        readButton.setText("Read Settings");
        readButton.setMaximumSize(new java.awt.Dimension(111, 35));
        readButton.setMinimumSize(new java.awt.Dimension(111, 35));
        readButton.setPreferredSize(new java.awt.Dimension(111, 35));
        readButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setPreferredSize(new java.awt.Dimension(1318, 850));

        jPanel1.setPreferredSize(new java.awt.Dimension(1250, 720));

        tabs.setBackground(new java.awt.Color(255, 204, 204));
        tabs.setName(""); // NOI18N
        tabs.setPreferredSize(new java.awt.Dimension(1256, 446));

        bulbRampTab.setPreferredSize(new java.awt.Dimension(1237, 600));

        // Two decimals are shown, and StopUpdateConfig parses the shown text, so precision stops
        // there: 0.125 typed is shown and stored as 0.12, because DecimalFormat rounds half-even.
        brInterval.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        // propChange runs for every property change of the field, not only its value; the
        // one-second quiet period in WaitNotify absorbs the extra notifies.
        brInterval.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // Only the index is stored, so these five entries must stay in the order that
        // StopTimeUnits.intToUnits and toInt translate.
        brIntervalUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brIntervalUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brOnTimeUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brOnTimeUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brOnTime.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brOnTime.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        brOffTimeUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brOffTimeUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brOffTime.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brOffTime.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        brIntervalIncrementUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brIntervalIncrementUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brIntervalIncrement.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brIntervalIncrement.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        brOnTimeIncrementUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brOnTimeIncrementUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brOnTimeIncrement.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brOnTimeIncrement.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        brTotalDurationUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        brTotalDurationUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        brTotalDuration.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brTotalDuration.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // Its value is copied to stopConfig.brBulbRamp, which decides whether UpdateBulbRamp adds
        // the feedback-cable note.
        brBulbRamp.setToolTipText("With the proper feedback cable, this lets StopShot control the exposure duration in bulb mode.  Leave disabled for \"normal\" time-lapse.");
        brBulbRamp.setName("sync"); // NOI18N
        brBulbRamp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // The "#0" pattern shows whole numbers, so Integer.parseInt can read the text back in
        // StopUpdateConfig.
        brNumPulses.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        brNumPulses.setText("1");
        brNumPulses.setName("numPulses"); // NOI18N
        brNumPulses.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelBRPulses.setText("Pulses");

        labelBRInterval.setText("Interval Time");

        labelBROnTime.setText("On Time");

        labelBROnIncrement.setText("On Increment");

        labelBROffTime.setText("Off Time");

        labelBRIntervalIncrement.setText("Interval Increment");

        labelBRTotalDuration.setText("Total Duration");

        labelBRFeedback.setText("Bulb Feedback");

        brEvaluate.setText("Evaluate");
        brEvaluate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brEvaluateActionPerformed(evt);
            }
        });

        brEvaluateText.setEditable(false);
        brEvaluateText.setBackground(new java.awt.Color(240, 240, 240));
        brEvaluateText.setColumns(20);
        brEvaluateText.setLineWrap(true);
        brEvaluateText.setRows(5);
        brEvaluateText.setWrapStyleWord(true);
        jScrollPane3.setViewportView(brEvaluateText);

        jLabel106.setText("Output 1 active for this duration");

        jLabel107.setText("Increments this amount per interval");

        // Starts disabled with 2 stops; the Use Stops checkbox enables it, and UpdateBulbRamp
        // reads its text directly.
        brStops.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brStops.setText("2");
        brStops.setEnabled(false);
        brStops.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelBRStops.setText("Stops +/-");

        brStopsCheckbox.setToolTipText("Check this box to adjust using stops over the duration instead of incrementing time per interval.");
        brStopsCheckbox.setName("sync"); // NOI18N
        // Toggling only swaps which fields are enabled; it does not call boxChanged, so it
        // schedules no write by itself.
        brStopsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brStopsCheckboxActionPerformed(evt);
            }
        });

        jLabel109.setText("Adjust this many stops over the duration");

        labelBRUseStops.setText("Use Stops");

        jLabel16.setText("Settings Checker:");

        // Bulb ramp tab layout: labels in a right-aligned column, each field with its unit combo
        // beside it, and the settings checker text on the right.
        javax.swing.GroupLayout bulbRampTabLayout = new javax.swing.GroupLayout(bulbRampTab);
        bulbRampTab.setLayout(bulbRampTabLayout);
        bulbRampTabLayout.setHorizontalGroup(
            bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bulbRampTabLayout.createSequentialGroup()
                .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBROnIncrement)
                            .addComponent(labelBROnTime)
                            .addComponent(labelBRPulses)
                            .addComponent(labelBRStops)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, bulbRampTabLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelBROffTime, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBRInterval, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBRIntervalIncrement, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBRTotalDuration, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBRFeedback, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelBRUseStops, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addGap(18, 18, 18)
                .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addComponent(brOffTime, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brOffTimeUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addComponent(brOnTime, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brOnTimeUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(32, 32, 32)
                        .addComponent(jLabel106))
                    .addComponent(brNumPulses, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, bulbRampTabLayout.createSequentialGroup()
                            .addComponent(brTotalDuration, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(brTotalDurationUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, bulbRampTabLayout.createSequentialGroup()
                            .addComponent(brIntervalIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(brIntervalIncrementUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(bulbRampTabLayout.createSequentialGroup()
                            .addComponent(brInterval, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(brIntervalUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(brBulbRamp)
                    .addComponent(brStopsCheckbox)
                    .addComponent(brEvaluate)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addComponent(brOnTimeIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brOnTimeIncrementUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(32, 32, 32)
                        .addComponent(jLabel107))
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addComponent(brStops, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(96, 96, 96)
                        .addComponent(jLabel109)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 246, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addGap(65, 65, 65)
                        .addComponent(jLabel16)))
                .addContainerGap(414, Short.MAX_VALUE))
        );
        bulbRampTabLayout.setVerticalGroup(
            bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bulbRampTabLayout.createSequentialGroup()
                .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addGap(37, 37, 37)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brNumPulses, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBRPulses)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, bulbRampTabLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel16)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(bulbRampTabLayout.createSequentialGroup()
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brOnTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBROnTime)
                            .addComponent(brOnTimeUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel106))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brOnTimeIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBROnIncrement)
                            .addComponent(brOnTimeIncrementUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel107))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brStops, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBRStops)
                            .addComponent(jLabel109))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brOffTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBROffTime)
                            .addComponent(brOffTimeUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brInterval, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(brIntervalUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBRInterval))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brIntervalIncrement, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(brIntervalIncrementUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBRIntervalIncrement))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(brTotalDuration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(brTotalDurationUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelBRTotalDuration))
                        .addGap(18, 18, 18)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelBRFeedback)
                            .addComponent(brBulbRamp))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bulbRampTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelBRUseStops)
                            .addComponent(brStopsCheckbox))
                        .addGap(18, 18, 18)
                        .addComponent(brEvaluate)))
                .addContainerGap(323, Short.MAX_VALUE))
        );

        // Added first with a title; the constructor later inserts the other tabs around it and
        // finds it by position to set its label.
        tabs.addTab("Bulb Ramp", bulbRampTab);

        measureTab.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        measureTab.setPreferredSize(new java.awt.Dimension(1237, 600));

        mTimeout.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        mTimeout.setText("1.0");
        mTimeout.setName("Pulse1On"); // NOI18N
        mTimeout.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // Only µs, ms and s are offered here; the measurement handlers turn the first two into
        // seconds and leave seconds as they are.
        mTimeoutUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s" }));
        mTimeoutUnits.setSelectedIndex(2);
        mTimeoutUnits.setName("Pulse1OnUnits"); // NOI18N
        mTimeoutUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        labelMeasureTimeout.setText("Measurement Timeout (60sec max):");

        mShutterLag.setText("Measure");
        mShutterLag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mShutterLagActionPerformed(evt);
            }
        });

        labelMeasureShutterLag.setText("Measure Shutter Lag:");

        // Read-only; only CommWatch's posted tasks write the result into it.
        mResult.setEditable(false);
        mResult.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        mResult.setName("Pulse1On"); // NOI18N

        // Five units, so mTime.toInt can also select minutes or hours for a long result.
        mResultUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hr" }));
        mResultUnits.setName("Pulse1OnUnits"); // NOI18N

        jLabel96.setText("Result:");

        mTimeoutIcon.setToolTipText("Green indicates a valid measurement.  Red indicates a timeout has occurred.");
        mTimeoutIcon.setBorderPainted(true);
        mTimeoutIcon.setMargin(new java.awt.Insets(5, 2, 2, 2));

        labelMeasureTime.setText("Time Measure:");

        mMeasure.setText("Measure");
        mMeasure.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mMeasureActionPerformed(evt);
            }
        });

        jTextArea1.setEditable(false);
        jTextArea1.setBackground(new java.awt.Color(240, 240, 240));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jTextArea1.setRows(5);
        jTextArea1.setText("For the shutter lag measurement, have your\ncamera (with a flash on it) attached\nto Output 1.  Plug an infrared sensor\ninto Sensor 1.  Point the flash toward\nthe infrared sensor.  Then click the\n\"Measure\" button next to \"Measure Shutter\nLag\".\n\nTime measure will measure the amount of\ntime between two sensor events.  This can\nbe used to measure the speed of an\nobject between a cross-beam.  Insert the\ncross-beam sensor cable into Sensor 1.\n\nIf the measurement is successful, the\ncircular indicator next to Result will turn\ngreen.  If not, it will be red.");
        jScrollPane1.setViewportView(jTextArea1);

        javax.swing.GroupLayout measureTabLayout = new javax.swing.GroupLayout(measureTab);
        measureTab.setLayout(measureTabLayout);
        measureTabLayout.setHorizontalGroup(
            measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(measureTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(labelMeasureTime)
                    .addComponent(labelMeasureTimeout)
                    .addComponent(labelMeasureShutterLag)
                    .addComponent(jLabel96))
                .addGap(18, 18, 18)
                .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(measureTabLayout.createSequentialGroup()
                        .addComponent(mResult, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(mResultUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mTimeoutIcon))
                    .addComponent(mShutterLag)
                    .addGroup(measureTabLayout.createSequentialGroup()
                        .addComponent(mTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(mTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(mMeasure))
                .addGap(42, 42, 42)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 290, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(480, Short.MAX_VALUE))
        );
        measureTabLayout.setVerticalGroup(
            measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(measureTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(measureTabLayout.createSequentialGroup()
                        .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(mTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(mTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelMeasureTimeout))
                        .addGap(18, 18, 18)
                        .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(mShutterLag)
                            .addComponent(labelMeasureShutterLag))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(labelMeasureTime)
                            .addComponent(mMeasure))
                        .addGap(29, 29, 29)
                        .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(mResultUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(mResult, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel96))
                            .addComponent(mTimeoutIcon)))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(391, Short.MAX_VALUE))
        );

        tabs.addTab("Measurement", measureTab);

        plotTab.setPreferredSize(new java.awt.Dimension(1237, 600));

        // Empty panel that is handed to StopChartPanel on each Plot press.
        javax.swing.GroupLayout graphLayout = new javax.swing.GroupLayout(graph);
        graph.setLayout(graphLayout);
        graphLayout.setHorizontalGroup(
            graphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        graphLayout.setVerticalGroup(
            graphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 614, Short.MAX_VALUE)
        );

        plotButton.setText("Plot");
        plotButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout plotTabLayout = new javax.swing.GroupLayout(plotTab);
        plotTab.setLayout(plotTabLayout);
        plotTabLayout.setHorizontalGroup(
            plotTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(plotTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(plotTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(plotTabLayout.createSequentialGroup()
                        .addComponent(plotButton)
                        .addGap(0, 1118, Short.MAX_VALUE))
                    .addComponent(graph, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        plotTabLayout.setVerticalGroup(
            plotTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(plotTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(plotButton)
                .addGap(34, 34, 34)
                .addComponent(graph, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        tabs.addTab("Plot", plotTab);

        globalTab.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        globalTab.setPreferredSize(new java.awt.Dimension(1251, 200));

        // Three modes; StopUpdateDisplay resets any stored mode whose index is beyond these
        // entries.
        globalMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Independent", "Sequential", "Dual-Sequential" }));
        globalMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // Fourteen entries: None, the twelve outputs, then All; StopPwrDisable.intToMode turns the
        // index into a value.
        powerDisable1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Output 1", "Output 2", "Output 3", "Output 4", "Output 5", "Output 6", "Output 7", "Output 8", "Output 9", "Output 10", "Output 11", "Output 12", "All" }));
        powerDisable1.setMinimumSize(new java.awt.Dimension(98, 22));
        powerDisable1.setPreferredSize(new java.awt.Dimension(98, 22));
        powerDisable1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        seqTimeout.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        seqTimeout.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        seqTimeoutUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hr" }));
        seqTimeoutUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        pwrTimeoutUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hr" }));
        pwrTimeoutUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        pwrTimeout.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        pwrTimeout.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelGlobalMode.setText("Global Mode:");

        labelPowerDisable1.setText("Sensor 1 Power Disable:");

        labelSeqTimeout.setText("Sequential Timeout:");

        labelPowerOffTime.setText("Power Off Time:");

        // User picks and CommWatch's own selection changes both arrive here; autoPortChange tells
        // them apart.
        serialPorts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialPortsActionPerformed(evt);
            }
        });

        labelPort.setText("Port:");
        labelPort.setToolTipText("This is the comm-port for StopShot.  If auto-connect is checked, this is the current comm port connected.");

        labelAutoConnect.setText("Auto-Connect:");

        // Default only; ReadConfig replaces it with the saved preference.
        autoConnect.setSelected(true);
        autoConnect.setMargin(new java.awt.Insets(5, 2, 2, 2));

        // A JSlider with default settings covers 0 to 100, which the gain mapping relies on.
        gain1.setMajorTickSpacing(5);
        gain1.setPaintTicks(true);
        gain1.setToolTipText("This sets the gain for the sensor.  Sliding it to the right makes the sensor more sensitive.");
        // Sends only a finished drag on to the writer, see sliderStateChange.
        gain1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderStateChange(evt);
            }
        });

        gain2.setMajorTickSpacing(5);
        gain2.setPaintTicks(true);
        gain2.setToolTipText("This sets the gain for the sensor.  Sliding it to the right makes the sensor more sensitive.");
        gain2.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderStateChange(evt);
            }
        });

        labelSensorGain1.setText("Sensor 1 Gain:");
        labelSensorGain1.setPreferredSize(new java.awt.Dimension(85, 36));

        labelSensorGain2.setText("Sensor 2 Gain:");
        labelSensorGain2.setPreferredSize(new java.awt.Dimension(85, 36));

        jLabel12.setFont(new java.awt.Font("Tahoma", 0, 8)); // NOI18N
        jLabel12.setText("min");

        jLabel13.setFont(new java.awt.Font("Tahoma", 0, 8)); // NOI18N
        jLabel13.setText("min");

        jLabel14.setFont(new java.awt.Font("Tahoma", 0, 8)); // NOI18N
        jLabel14.setText("max");

        jLabel15.setFont(new java.awt.Font("Tahoma", 0, 8)); // NOI18N
        jLabel15.setText("max");

        labelBallisticsMultiplier.setText("Ballistics Multiplier:");

        ballMultiplier.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        ballMultiplier.setName("numPulses"); // NOI18N
        ballMultiplier.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelAutoWrite.setText("Auto-Write:");

        autoWrite.setSelected(true);
        autoWrite.setMargin(new java.awt.Insets(5, 2, 2, 2));

        labelPowerDisable2.setText("Sensor 2 Power Disable:");

        powerDisable2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Output 1", "Output 2", "Output 3", "Output 4", "Output 5", "Output 6", "Output 7", "Output 8", "Output 9", "Output 10", "Output 11", "Output 12", "All" }));
        powerDisable2.setMinimumSize(new java.awt.Dimension(98, 22));
        powerDisable2.setPreferredSize(new java.awt.Dimension(98, 22));
        powerDisable2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        labelTooltips.setText("Tooltips:");

        tooltips.setSelected(true);
        tooltips.setMargin(new java.awt.Insets(5, 2, 2, 2));

        seqLoopCount.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        seqLoopCount.setText("1");
        seqLoopCount.setName("numPulses"); // NOI18N
        seqLoopCount.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelSeqLoopCount.setText("Sequential Loop Count:");

        // Thirteen entries: None and outputs 1 to 12, read through StopSeqLoop.intToMode.
        seqLoopback.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "Output 1", "Output 2", "Output 3", "Output 4", "Output 5", "Output 6", "Output 7", "Output 8", "Output 9", "Output 10", "Output 11", "Output 12" }));
        seqLoopback.setMinimumSize(new java.awt.Dimension(98, 22));
        seqLoopback.setPreferredSize(new java.awt.Dimension(98, 22));
        seqLoopback.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        labelSeqLoopback.setText("Sequential loopback:");

        labelStartupScreen.setText("Welcome Tab:");

        startupScreen.setSelected(true);
        startupScreen.setMargin(new java.awt.Insets(5, 2, 2, 2));

        softwareVersion.setBackground(new java.awt.Color(240, 240, 240));
        softwareVersion.setColumns(20);
        softwareVersion.setLineWrap(true);
        softwareVersion.setRows(5);
        // Disabled so it cannot be edited; CommWatch fills it with the controller's software
        // string after it connects.
        softwareVersion.setEnabled(false);
        jScrollPane4.setViewportView(softwareVersion);

        labelSoftwareVersion.setText("Controller Software Version:");

        // No listener is attached, so editing the comment schedules no write; the text goes into
        // stopConfig on the next full copy.
        configComment.setBackground(new java.awt.Color(240, 240, 240));
        configComment.setColumns(20);
        configComment.setLineWrap(true);
        configComment.setRows(5);
        configComment.setWrapStyleWord(true);
        jScrollPane5.setViewportView(configComment);

        labelConfigComment.setText("Configuration Comment:");
        labelConfigComment.setToolTipText("");

        javax.swing.GroupLayout globalTabLayout = new javax.swing.GroupLayout(globalTab);
        globalTab.setLayout(globalTabLayout);
        globalTabLayout.setHorizontalGroup(
            globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(globalTabLayout.createSequentialGroup()
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(globalTabLayout.createSequentialGroup()
                                .addGap(78, 78, 78)
                                .addComponent(labelGlobalMode))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, globalTabLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(labelPowerDisable2, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(labelPowerDisable1, javax.swing.GroupLayout.Alignment.TRAILING))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(powerDisable1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(globalMode, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(powerDisable2, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 102, Short.MAX_VALUE)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelPort)
                            .addComponent(labelAutoConnect)
                            .addComponent(labelAutoWrite)))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, globalTabLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(labelSeqTimeout)
                            .addComponent(labelSeqLoopback)
                            .addComponent(labelSeqLoopCount)
                            .addComponent(labelPowerOffTime)
                            .addComponent(labelBallisticsMultiplier)
                            .addComponent(labelSensorGain1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelSensorGain2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(globalTabLayout.createSequentialGroup()
                                .addComponent(seqLoopback, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelTooltips))
                            .addGroup(globalTabLayout.createSequentialGroup()
                                .addComponent(seqLoopCount, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelStartupScreen))
                            .addGroup(globalTabLayout.createSequentialGroup()
                                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(globalTabLayout.createSequentialGroup()
                                        .addComponent(pwrTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(pwrTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(globalTabLayout.createSequentialGroup()
                                        .addComponent(seqTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seqTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(ballMultiplier, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(globalTabLayout.createSequentialGroup()
                                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(jLabel12)
                                            .addComponent(jLabel13))
                                        .addGap(0, 0, 0)
                                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addGroup(globalTabLayout.createSequentialGroup()
                                                .addComponent(gain2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0)
                                                .addComponent(jLabel15))
                                            .addGroup(globalTabLayout.createSequentialGroup()
                                                .addComponent(gain1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0)
                                                .addComponent(jLabel14)))))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGap(31, 31, 31)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(autoConnect)
                            .addComponent(autoWrite)
                            .addComponent(tooltips)
                            .addComponent(startupScreen)
                            .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(labelConfigComment)
                                .addComponent(serialPorts, javax.swing.GroupLayout.PREFERRED_SIZE, 176, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                            .addComponent(jScrollPane4)))
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGap(62, 62, 62)
                        .addComponent(labelSoftwareVersion)))
                .addContainerGap(293, Short.MAX_VALUE))
        );
        globalTabLayout.setVerticalGroup(
            globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(globalTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(globalMode, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelGlobalMode)
                    .addComponent(serialPorts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelPort))
                .addGap(7, 7, 7)
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(powerDisable1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelPowerDisable1)
                        .addComponent(labelAutoConnect))
                    .addComponent(autoConnect))
                .addGap(7, 7, 7)
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(labelAutoWrite)
                        .addComponent(powerDisable2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelPowerDisable2))
                    .addComponent(autoWrite))
                .addGap(7, 7, 7)
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(seqTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(seqTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelSeqTimeout))
                .addGap(5, 5, 5)
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(seqLoopback, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelSeqLoopback)
                                .addComponent(labelTooltips))
                            .addComponent(tooltips))
                        .addGap(7, 7, 7)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(seqLoopCount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelSeqLoopCount)
                            .addComponent(labelStartupScreen)))
                    .addComponent(startupScreen))
                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(pwrTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelPowerOffTime)
                            .addComponent(pwrTimeoutUnits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(globalTabLayout.createSequentialGroup()
                                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(ballMultiplier, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(labelBallisticsMultiplier))
                                .addGap(30, 30, 30)
                                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(labelSensorGain1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel14, javax.swing.GroupLayout.Alignment.TRAILING))
                                    .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel12)
                                        .addComponent(gain1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(labelSensorGain2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(globalTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel13)
                                        .addComponent(gain2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                            .addComponent(jLabel15))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(globalTabLayout.createSequentialGroup()
                        .addGap(13, 13, 13)
                        .addComponent(labelConfigComment)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(20, 20, 20)
                        .addComponent(labelSoftwareVersion)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 228, Short.MAX_VALUE)))
                )
        );

        // Last of the four tabs added here; the constructor puts Multi-Out in front of it.
        tabs.addTab("Global Configuration", globalTab);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabs, javax.swing.GroupLayout.DEFAULT_SIZE, 1200, Short.MAX_VALUE)
                .addGap(62, 62, 62))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(tabs, javax.swing.GroupLayout.PREFERRED_SIZE, 729, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 48, Short.MAX_VALUE))
        );

        jScrollPane2.setViewportView(jPanel1);

        connectedLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        connectedLabel.setText("Connected:");

        commActive.setBorderPainted(true);
        commActive.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        commActive.setMargin(new java.awt.Insets(9, 2, 2, 2));

        // Copied to stopConfig.outputsEnabled, and a toggle schedules a write through boxChanged.
        outputsEnabled.setSelected(true);
        outputsEnabled.setToolTipText("When checked, outputs operate normally.  If unchecked, the LED's will fire normally but the outputs won't trigger.  This is useful for visually verifying the setup.");
        outputsEnabled.setMargin(new java.awt.Insets(2, 2, 9, 2));
        outputsEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        jLabel9.setText("Outputs Enabled:");

        goButton.setBackground(new java.awt.Color(180, 180, 255));
        goButton.setText("Start");
        goButton.setMaximumSize(new java.awt.Dimension(70, 35));
        goButton.setMinimumSize(new java.awt.Dimension(70, 35));
        goButton.setPreferredSize(new java.awt.Dimension(70, 35));
        goButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goButtonActionPerformed(evt);
            }
        });

        quickSaveButton.setText("Quick Save");
        quickSaveButton.setMaximumSize(new java.awt.Dimension(95, 35));
        quickSaveButton.setMinimumSize(new java.awt.Dimension(95, 35));
        quickSaveButton.setPreferredSize(new java.awt.Dimension(95, 35));
        quickSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickSaveButtonActionPerformed(evt);
            }
        });

        quickRestoreButton.setText("Quick Restore");
        quickRestoreButton.setMaximumSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.setMinimumSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.setPreferredSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickRestoreButtonActionPerformed(evt);
            }
        });

        labelUpdateAvailable.setForeground(new java.awt.Color(255, 0, 0));
        labelUpdateAvailable.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelUpdateAvailable.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        menuFile.setMnemonic('F');
        menuFile.setText("File");

        menuOpen.setMnemonic('O');
        menuOpen.setText("Open Config");
        menuOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuOpenActionPerformed(evt);
            }
        });
        menuFile.add(menuOpen);

        menuSave.setMnemonic('S');
        menuSave.setText("Save Config");
        menuSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSaveActionPerformed(evt);
            }
        });
        menuFile.add(menuSave);

        logWindow.setMnemonic('L');
        logWindow.setText("Log Window");
        logWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logWindowActionPerformed(evt);
            }
        });
        menuFile.add(logWindow);
        menuFile.add(jSeparator1);

        menuLoadDefaults.setText("Load Defaults");
        menuLoadDefaults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLoadDefaultsActionPerformed(evt);
            }
        });
        menuFile.add(menuLoadDefaults);
        menuFile.add(jSeparator2);

        menuExit.setMnemonic('X');
        menuExit.setText("Exit");
        menuExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExitActionPerformed(evt);
            }
        });
        menuFile.add(menuExit);

        jMenuBar1.add(menuFile);
        // Horizontal glue pushes the Help menu to the right end of the menu bar.
        jMenuBar1.add(Box.createHorizontalGlue());

        menuHelp.setText("Help");
        menuHelp.setMargin(new java.awt.Insets(0, 0, 0, 20));

        menuHelpWebsite.setText("Norneren Website");
        menuHelpWebsite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuHelpWebsiteActionPerformed(evt);
            }
        });
        menuHelp.add(menuHelpWebsite);

        menuHelpAbout.setText("About");
        menuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuHelpAboutActionPerformed(evt);
            }
        });
        menuHelp.add(menuHelpAbout);

        jMenuBar1.add(menuHelp);
        jMenuBar1.add(Box.createRigidArea(new java.awt.Dimension(30, 0)));
        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(labelUpdateAvailable)
                .addGap(72, 72, 72)
                .addComponent(goButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 133, Short.MAX_VALUE)
                .addComponent(executeButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(43, 43, 43)
                .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(readButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(quickSaveButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(quickRestoreButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 112, Short.MAX_VALUE)
                .addComponent(jLabel9)
                .addGap(5, 5, 5)
                .addComponent(outputsEnabled)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                .addComponent(connectedLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(commActive)
                .addContainerGap(46, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(outputsEnabled, javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(readButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(executeButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(commActive)
                            .addComponent(connectedLabel)
                            .addComponent(jLabel9)
                            .addComponent(goButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(quickSaveButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(quickRestoreButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelUpdateAvailable))
                        .addComponent(filler2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(filler1, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 779, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Sizes the frame to its preferred size; the constructor then reads that size and clamps
        // the height to the usable screen area.
        pack();
    }

    /**
     * Reads a settings file into stopConfig and redraws every tab. The water-drop and ballistics
     * change handlers are switched off while their displays are refreshed, so the refresh is not
     * handled as user changes.
     */
    private void loadConfig(String filename) {

        waterDropTab.disableChangeHandler();
        ballisticsTab.disableChangeHandler();

        // Overwrites the same stopConfig object that the threads and every handler use.
        stopConfig.read(filename);

        // StopUpdateDisplay fills the shared controls; the two tabs then refresh their own views.
        StopUpdateDisplay();
        ballisticsTab.updateDisplay();
        waterDropTab.updateDisplay();

        waterDropTab.enableChangeHandler();
        ballisticsTab.enableChangeHandler();

        // A loaded file goes to the controller only when Auto-Write is on; otherwise Write
        // Settings has to be pressed.
        if (autoWrite.isSelected()) {
            monitor.doNotify();
        }
    }

    /**
     * The dialog opens in lastDir, and the chosen file's folder becomes the new lastDir, which
     * WriteConfig saves for the next start.
     */
    private void menuOpenActionPerformed(java.awt.event.ActionEvent evt) {

        fileOpenChooser.setCurrentDirectory(lastDir);
        int returnVal = fileOpenChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileOpenChooser.getSelectedFile();
            lastDir = file.getParentFile();
            loadConfig(file.getAbsolutePath());
        }
    }

    /**
     * Copies the controls into stopConfig before writing, so edits not yet sent are saved too.
     * ".txt" is appended when missing; endsWith is case-sensitive, so "shot" becomes "shot.txt"
     * and "shot.TXT" becomes "shot.TXT.txt".
     */
    private void menuSaveActionPerformed(ActionEvent evt) {
        fileSaveChooser.setCurrentDirectory(lastDir);
        int returnVal = fileSaveChooser.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            StopUpdateConfig();

            File file = fileSaveChooser.getSelectedFile();
            lastDir = file.getParentFile();
            String fn = file.getAbsolutePath();
            if (!fn.endsWith(".txt")) {
                fn += ".txt";
            }

            // write returns false when the file could not be written; a fixed comment text is
            // passed here, where WriteConfig passes the version string.
            if (!stopConfig.write(fn, "This is... A comment!")) {

                // A plain frame with a read-only, wrapped text area serves as the error notice,
                // centred on the screen; it does not block the main window.
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                JFrame frame = new JFrame();
                JTextArea text = new JTextArea();
                frame.setSize(300, 200);
                text.setText("Could not write file:\n" + fn + "\nLocation may be write protected.");
                text.setEditable(false);
                text.setLineWrap(true);
                text.setWrapStyleWord(true);
                frame.add(text);
                frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);
                text.setLocation(frame.getSize().width / 2, frame.getSize().height / 2);
                frame.setVisible(true);
            }

            // Redrawn after the copy, so the fields show the values as they were stored, for
            // example with formatted decimals.
            StopUpdateDisplay();
        }
    }

    /**
     * Manual Write Settings. On the water-drop or ballistics tab the timer table is first rebuilt
     * from that tab, then all controls are copied and the write runs on a new thread, so the event
     * thread is not held by the second-long pause in writeSettings.
     */
    private void executeButtonActionPerformed(ActionEvent evt) {

        // For Water Drops and Ballistics tabs, custom code must be applied before the
        // standard processing occurs.
        if ("Water Drops".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            // The tab's change handler is paused while WdUpdateConfig rewrites the display, and
            // resumed right after.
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

        // A new thread per click. It calls writeSettings on the shared comm object, the same
        // method ExecuteLoop calls.
        Thread exthread = new Thread(new ExecuteWrite());
        exthread.start();
    }

    /**
     * Empty class used only as the lock and wait object inside WaitNotify.
     */
    public class MonitorObject {
    };

    /**
     * Sends stopConfig to the controller with a command chosen from the selected tab's title. The
     * status label shows "Writing Settings.", then the result, then "Connected:" again after one
     * second; each label change is posted to the event thread because this runs on a worker
     * thread.
     */
    private void writeSettings() {
        boolean success;

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                connectedLabel.setText("Writing Settings.");
            }
        });

        // Time Lapse forces the time-lapse mode and a dedicated write call, Bulb Ramp forces its
        // own mode, and every other tab sends stopConfig as it is. The forced mode stays in
        // stopConfig, so a later StopUpdateDisplay shows it, or falls back to independent when its
        // index is past the mode combo.
        if ("Time Lapse".equals(tabs.getTitleAt(tabs.getSelectedIndex()))) {

            stopConfig.mode = StopGlobalMode.GLOBAL_MODE_TLAPSE;

            // The evaluation only writes warnings to the tab's text box; the write goes ahead in
            // any case.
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

        // success is whatever the write call returned; the label shows the outcome until the
        // one-second pause below ends.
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
            // Keeps the result on screen for a second; when called from ExecuteLoop it also delays
            // that loop's next wait.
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

    /**
     * Reads the controller's settings into stopConfig and redraws, both on the event thread, so
     * the window does not respond until the read returns.
     */
    private void readButtonActionPerformed(java.awt.event.ActionEvent evt) {
        comm.readConfig(stopConfig);
        StopUpdateDisplay();
    }

    /**
     * Hidden frame that holds the log text. Closing it with the window's close button unchecks the
     * Log Window menu item, so the check follows what is on screen.
     */
    class LogWindow extends JFrame implements WindowListener {

        private JTextArea textArea = new JTextArea();

        public LogWindow(String name) {
            super(name);
            this.setSize(300, 300);
            this.add(new JScrollPane(textArea));

            this.setVisible(false);
            this.addWindowListener(this);

            textArea.setEditable(false);
        }

        public void showInfo(String data) {

            // Each formatted record is appended, and the text is never trimmed, so it grows for
            // the life of the program.
            textArea.append(data);
            validate();
        }

        public void windowOpened(WindowEvent e) {
        }

        /**
         * Keeps the menu check in step when the user closes the window directly.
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

    /**
     * Shows or hides the log window to match the menu check box.
     */
    private void logWindowActionPerformed(java.awt.event.ActionEvent evt) {

        if (logWindow.isSelected()) {
            lwHandler.setVisible(true);
        } else {
            lwHandler.setVisible(false);
        }
    }

    /**
     * Copies the controls first, so the chart uses the values on screen; a new chart object is
     * created on every press.
     */
    private void plotButtonActionPerformed(java.awt.event.ActionEvent evt) {

        StopUpdateConfig();
        new StopChartPanel(graph, "", stopConfig);
    }

    /**
     * Ignored until startup is complete. After that, a user pick turns off auto-connect and
     * reopens the chosen port, while a change made by CommWatch, marked by autoPortChange, only
     * clears that flag.
     */
    private void serialPortsActionPerformed(java.awt.event.ActionEvent evt) {

        if (startupComplete == true) {
            if (autoPortChange == false) {
                autoConnect.setSelected(false);
                comm.close();
                // Unticking Auto-Connect on the line above keeps CommWatch on this port instead of
                // scanning for another one.
                comm.open(serialPorts.getSelectedItem().toString());
            } else {
                autoPortChange = false;
            }
        }
    }

    /**
     * Converts the timeout to seconds from the unit combo: index 0 is µs, 1 is ms, 2 is left as
     * seconds. Example: 500 ms becomes 0.5. The lamp turns grey until CommWatch sees a result or a
     * timeout in the status bits.
     */
    private void mShutterLagActionPerformed(java.awt.event.ActionEvent evt) {
        float timeout = Float.parseFloat(mTimeout.getText());
        mResult.setText("");
        if (mTimeoutUnits.getSelectedIndex() == 0) {
            // microseconds
            timeout *= 0.000001f;
        } else if (mTimeoutUnits.getSelectedIndex() == 1) {
            // milliseconds
            timeout *= 0.001f;
        }

        // Already on the event thread; invokeLater only defers the lamp change until this handler
        // returns.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                UpdateIcon icon = new UpdateIcon();
                icon.setColor(Color.GRAY);
                mTimeoutIcon.setIcon(icon);
                mTimeoutIcon.setSelected(true);
            }
        });

        // Starts the measurement on the controller; the result arrives later through CommWatch, as
        // status value 1 or 2.
        comm.WriteShutterLag(timeout);
    }

    /**
     * Same conversion and lamp reset as the shutter-lag handler, but starts a time measurement,
     * whose result CommWatch reads as status value 4 or 8.
     */
    private void mMeasureActionPerformed(java.awt.event.ActionEvent evt) {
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

    /**
     * System.exit still runs the shutdown hook, so settings are saved on this path too.
     */
    private void menuExitActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    /**
     * StopUpdateConfig already runs UpdateBulbRamp, but before the bulb-ramp fields are copied;
     * the second call reports on the freshly copied values.
     */
    private void brEvaluateActionPerformed(java.awt.event.ActionEvent evt) {

        StopUpdateConfig();
        UpdateBulbRamp();
    }

    /**
     * Stops entry and manual on-time increment are mutually exclusive; StopUpdateDisplay applies
     * the same rule after a load.
     */
    private void brStopsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {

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

    /**
     * Sends a button-press code of 1 to the controller; nothing is copied or written first.
     */
    private void goButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        comm.setButtonPress(1);
    }

    /**
     * Every formatted field's property change lands here. A write is scheduled only after startup,
     * outside display refreshes, and when Auto-Write is checked.
     */
    private void propChange(java.beans.PropertyChangeEvent evt) {

        if ((startupComplete) && (updateDisplayActive == false) && autoWrite.isSelected()) {

            monitor.doNotify();
        }
    }

    /**
     * Schedules a write like propChange, and also enables the advanced tab's group selectors
     * whenever dual-sequential is chosen; the enabling runs even during a display refresh.
     */
    private void boxChanged(java.awt.event.ActionEvent evt) {
        if ((startupComplete) && (updateDisplayActive == false) && autoWrite.isSelected()) {

            monitor.doNotify();
        }
        // Compares the combo index with the dual-sequential mode's index, the same mapping used by
        // StopUpdateDisplay.
        if (globalMode.getSelectedIndex() == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL.toInt()) {
            advOutTab.setGroupEnable(true);
        } else {
            advOutTab.setGroupEnable(false);
        }
    }

    /**
     * Acts only once the user lets go of the thumb, while getValueIsAdjusting is false, so a drag
     * from 20 to 80 schedules one write rather than one per step.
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

    /**
     * Copies the controls first and then keeps a clone, so later edits to stopConfig do not change
     * the snapshot.
     */
    private void quickSaveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        StopUpdateConfig();
        // Replaces any earlier snapshot; only one is kept.
        quickSaveConfig = (StopConfig) stopConfig.clone();
        quickRestoreButton.setEnabled(true);
    }

    /**
     * Restores a clone rather than the snapshot itself, so the same snapshot can be restored again
     * after further edits.
     */
    private void quickRestoreButtonActionPerformed(java.awt.event.ActionEvent evt) {
        stopConfig = (StopConfig) quickSaveConfig.clone();
        StopUpdateDisplay();
        if (autoWrite.isSelected()) {
            monitor.doNotify();
        }
    }


    /**
     * Builds a small centred frame with the version string on each click.
     */
    private void menuHelpAboutActionPerformed(java.awt.event.ActionEvent evt) {

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        JFrame frame = new JFrame();
        JLabel text = new JLabel();
        JLabel copyright = new JLabel();

        frame.setSize(200, 200);
        text.setText("StopShot version " + VERSION_STRING);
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

    /**
     * A relative path, resolved against the working directory; the constructor instead puts the
     * jar folder in front on Mac.
     */
    private void menuLoadDefaultsActionPerformed(java.awt.event.ActionEvent evt) {
        loadConfig("config/default.txt");
    }

    /**
     * Opens the fixed help address in the default browser and logs an IOException.
     */
    private void menuHelpWebsiteActionPerformed(java.awt.event.ActionEvent evt) {

        String url = "http://www.vendor.example";
        try {
            java.awt.Desktop.getDesktop().browse(URI.create(url));
        } catch (java.io.IOException e) {
            Logger.getLogger(StartupScreen.class.getName()).log(Level.SEVERE, null, e);
        }
    }
    // End of variables declaration//GEN-END:variables

    public class GuiCallback implements GuiEvent {

        /**
         * Handles events from the tabs built with this callback: a plain change schedules a write,
         * a purge drives one output directly, a preset loads a file, a welcome-tab toggle sets the
         * startup checkbox, and ballistics events rebuild the timer table.
         */
        @Override
        public void event(GuiEventType event, String source, boolean set) {

            if (event == GuiEventType.GUI_EVENT_CHANGE) {
                if ((startupComplete) && (updateDisplayActive == false)) {
                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            } else if (event == GuiEventType.GUI_EVENT_PURGE) {
                // The source holds a 1-based output number as text, which becomes a 0-based bit
                // clamped at 0. Example: "3" gives bit 2, mask 0x04.
                int timer = Integer.parseInt(source);
                timer--;

                if (timer < 0) {
                    timer = 0;
                }

                if (set == true) {
                    // The same mask goes in the second argument in both cases; the first argument
                    // is the mask to set the output, or 0 to clear it.
                    comm.setOutputs(0x01 << timer, 0x01 << timer);
                } else {
                    comm.setOutputs(0x00, 0x01 << timer);
                }
            } else if (event == GuiEventType.GUI_EVENT_STARTUP_PRESET) {
                // load preset configuration data
                String basepath = "";

                // Same base-path rule as the constructor: the jar folder on Mac, the working
                // directory elsewhere; source is the preset's relative path.
                CodeSource codeSource = StopShot.class.getProtectionDomain().getCodeSource();
                try {
                    File jarFile = new File(codeSource.getLocation().toURI().getPath());
                    basepath = jarFile.getParentFile().getPath();
                } catch (URISyntaxException ex) {
                    Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (osName.contains("Mac") || osName.contains("MAC")) {
                    basepath = basepath + File.separator;
                } else {
                    basepath = "";
                }

                logger.log(Level.INFO, "opening preset " + basepath + source);
                // loadConfig also schedules a write when Auto-Write is on.
                loadConfig(basepath + source);
            } else if (event == GuiEventType.GUI_EVENT_STARTUP_SHOW_NEXT_TIME) {
                // The welcome tab's "show next time" check drives the global checkbox, which
                // WriteConfig saves.
                startupScreen.setSelected(set);
            } else //otherwise we must be a ballistics tab event
            {
                // Every other event is treated as a ballistics one; anything not a ballistics
                // change or enable, or arriving during startup or a refresh, is dropped.
                if (((event == GuiEventType.GUI_EVENT_BL_CHANGE) || (event == GuiEventType.GUI_EVENT_BL_ENABLE)) && (startupComplete) && (updateDisplayActive == false)) {

                    // On enable, the ballistics change handler is paused while BlUpdateConfig
                    // rewrites the display, so the tab does not react to that rewrite.
                    if (event == GuiEventType.GUI_EVENT_BL_ENABLE) {
                        ballisticsTab.disableChangeHandler();
                        // copy UI values to the config
                        BlUpdateConfig();
                        ballisticsTab.enableChangeHandler();
                    } else {
                        BlUpdateConfig();
                    }

                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            }
        }
    }

    public class WdGuiCallback implements GuiEvent {

        /**
         * Water-drop tab events: a change or an enable toggle rebuilds the timer table through
         * WdUpdateConfig with the tab's handler paused, then schedules a write; a purge drives one
         * valve output directly.
         */
        @Override
        public void event(GuiEventType event, String source, boolean set) {
            if ((event == GuiEventType.GUI_EVENT_CHANGE) || (event == GuiEventType.GUI_EVENT_ENABLE)) {
                if ((startupComplete) && (updateDisplayActive == false)) {
                    if (event == GuiEventType.GUI_EVENT_ENABLE) {
                        waterDropTab.disableChangeHandler();
                        // copy UI values to the config
                        WdUpdateConfig();
                        waterDropTab.enableChangeHandler();
                    } else {
                        waterDropTab.disableChangeHandler();
                        // copy UI values to the config
                        WdUpdateConfig();
                        waterDropTab.enableChangeHandler();
                    }

                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            } else if (event == GuiEventType.GUI_EVENT_PURGE) {
                // The valve number arrives as 1-based text.
                int timer = Integer.parseInt(source);

                timer--;
                if (timer < 0) {
                    timer = 0;
                }

                // offset valves if the camera is enabled    
                if (waterDropTab.wdCameraEnabled.isSelected()) {
                    // With the camera on output 0 the valves start one output later, so valve 1
                    // becomes bit 1, mask 0x02, instead of bit 0.
                    timer++;
                }
                if (set == true) {
                    comm.setOutputs(0x01 << timer, 0x01 << timer);
                } else {
                    comm.setOutputs(0x00, 0x01 << timer);
                }
            }
        }
    }

    /**
     * Rebuilds the whole 12-output timer table from the water-drop tab: an optional camera at
     * output 0, then the valves, then one flash timer. The fields are read by their committed
     * values, so text still being edited is not parsed here.
     */
    private void WdUpdateConfig() {
        // k is the first output used by the valves: 0, or 1 when the camera takes output 0.
        int k;
        // Set once an enabled camera or valve has been placed; later valves take the branch that
        // also clears sync.
        boolean manualSet = false;

        // number of flashes
        int numFlashes = waterDropTab.getNumFlashes();
        int numValves = waterDropTab.getNumValves();

        // The counts are stored first, then the per-valve records and the rebuilt timers below.
        stopConfig.wdNumValves = numValves;
        stopConfig.wdNumFlashes = numFlashes;

        stopConfig.wdFlashDelay.units = StopTimeUnits.intToUnits(waterDropTab.wdFlashDelayUnits.getSelectedIndex());
        stopConfig.wdFlashDelay.time = ((Number) waterDropTab.wdFlashDelay.getValue()).floatValue();
        stopConfig.wdCameraLag.units = StopTimeUnits.intToUnits(waterDropTab.wdCameraLagUnits.getSelectedIndex());
        stopConfig.wdCameraLag.time = ((Number) waterDropTab.wdCameraLag.getValue()).floatValue();

        stopConfig.wdCameraExposure.units = StopTimeUnits.intToUnits(waterDropTab.wdCameraExposureUnits.getSelectedIndex());
        stopConfig.wdCameraExposure.time = ((Number) waterDropTab.wdCameraExposure.getValue()).floatValue();

        stopConfig.wdUseSensor = waterDropTab.wdUseSensor.isSelected();
        stopConfig.wdCameraEnabled = waterDropTab.wdCameraEnabled.isSelected();
        stopConfig.wdBulbEnabled = waterDropTab.wdBulbEnabled.isSelected();

        // All NUM_TIMERS / 2 valve records are copied whatever numValves is; only the first
        // numValves are placed on outputs further down.
        for (k = 0; k < (stopConfig.NUM_TIMERS / 2); k++) {
            // Combo index plus one, so the first entry means one drop.
            stopConfig.wv[k].numDrops = waterDropTab.wv[k].wdValveNumDrops.getSelectedIndex() + 1;
            // TimeGroup data
            stopConfig.wv[k].openTime.time = ((Number) waterDropTab.wv[k].wdValveOpenTime.getValue()).floatValue();
            stopConfig.wv[k].openTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTimeUnits.getSelectedIndex());
            stopConfig.wv[k].closeTime.time = ((Number) waterDropTab.wv[k].wdValveCloseTime.getValue()).floatValue();
            stopConfig.wv[k].closeTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveCloseTimeUnits.getSelectedIndex());
            stopConfig.wv[k].openTime2.time = ((Number) waterDropTab.wv[k].wdValveOpenTime2.getValue()).floatValue();
            stopConfig.wv[k].openTime2.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTime2Units.getSelectedIndex());
            stopConfig.wv[k].closeTime2.time = ((Number) waterDropTab.wv[k].wdValveCloseTime2.getValue()).floatValue();
            stopConfig.wv[k].closeTime2.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveCloseTime2Units.getSelectedIndex());
            stopConfig.wv[k].openTime3.time = ((Number) waterDropTab.wv[k].wdValveOpenTime3.getValue()).floatValue();
            stopConfig.wv[k].openTime3.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTime3Units.getSelectedIndex());
            stopConfig.wv[k].delayTime.time = ((Number) waterDropTab.wv[k].wdValveDelay.getValue()).floatValue();
            stopConfig.wv[k].delayTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveDelayUnits.getSelectedIndex());
        }

        // Water drops always use independent global mode.
        stopConfig.mode = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;
        // calculate the sequence timeout
        if (stopConfig.wdCameraEnabled) {
            // The sequence timeout is 3 s plus the camera lag, plus the exposure when bulb is on.
            // Example: lag 0.1 s and exposure 2 s give 5.1 s; with the camera off it is a flat 3
            // s.
            float timeout = 3.0f;
            timeout += stopConfig.wdCameraLag.toFloat();

            if (stopConfig.wdBulbEnabled == true) {
                timeout += stopConfig.wdCameraExposure.toFloat();
            }
            stopConfig.seqTimeout.setTime(timeout);
        } else {
            stopConfig.seqTimeout.units = StopTimeUnits.TIME_SEC;
            stopConfig.seqTimeout.time = 3.0f;
        }

        // Clear all outputs
        for (int i = 0; i < stopConfig.NUM_TIMERS; i++) {
            // Every output is cleared first, so outputs past the ones placed below end up
            // disabled, with no comment and no multi-output bits.
            stopConfig.timer[i].multiOutput = 0;
            stopConfig.timer[i].enabled = false;
            stopConfig.timer[i].sync = false;
            stopConfig.timer[i].comment = "";
        }

        // Reset before the camera branch, which moves it to 1 when the camera is used.
        k = 0;
        if (stopConfig.wdCameraEnabled) {
            StopTime flashBlank = new StopTime();
            flashBlank.units = StopTimeUnits.TIME_MS;
            flashBlank.time = 400;
            if (stopConfig.wdUseSensor) {
                // With the sensor the camera waits for a trigger; without it, it runs in manual
                // mode like the valves.
                stopConfig.timer[0].mode = StopTimerMode.TIMER_MODE_TRIGGER;
            } else {
                // water drop only mode
                stopConfig.timer[0].mode = StopTimerMode.TIMER_MODE_MANUAL;
            }

            // The camera starts early by its lag so the shutter is open when the flash fires.
            // Example: flash delay 0.3 s and lag 0.1 s give a 0.2 s camera delay; a lag longer
            // than the delay gives a negative value.
            stopConfig.timer[0].tDelay.setTime(stopConfig.wdFlashDelay.toFloat() - stopConfig.wdCameraLag.toFloat());
            stopConfig.timer[0].numPulses = 1;
            if (stopConfig.wdBulbEnabled) {
                // Pulse length is lag plus exposure with bulb on, otherwise lag plus half a
                // second.
                stopConfig.timer[0].tPulse1On.setTime(stopConfig.wdCameraLag.toFloat() + stopConfig.wdCameraExposure.toFloat());
            } else {
                stopConfig.timer[0].tPulse1On.setTime(stopConfig.wdCameraLag.toFloat() + 0.5f);
            }

            // The StopTime object is assigned, not copied; a new one is built on each call.
            stopConfig.timer[0].tBlank = flashBlank;

            // Fixed 500 ms values fill the camera's remaining pulse slots.
            stopConfig.timer[0].tPulse1Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse1Off.time = 500;
            stopConfig.timer[0].tPulse2On.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse2On.time = 500;
            stopConfig.timer[0].tPulse2Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse2Off.time = 500;
            stopConfig.timer[0].tPulse3On.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse3On.time = 500;
            stopConfig.timer[0].tPulse3Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse3Off.time = 500;
            stopConfig.timer[0].pulse2Same = true;
            stopConfig.timer[0].pulse3Same = true;
            stopConfig.timer[0].increment.time = 0.0f;
            stopConfig.timer[0].comment = "Camera";

            // The enable state comes from the water-drop tab by output index and is echoed into
            // the advanced tab's checkbox, so both tabs agree.
            stopConfig.timer[0].enabled = waterDropTab.isActive(0);
            advOutTab.aout[0].tEnabled.setSelected(stopConfig.timer[0].enabled);
            if (stopConfig.timer[0].enabled) {
                manualSet = true;
            }
            k = 1;  // advance the counter for the valves
        }

        int i;
        // Valve i goes to output i + k. Example: camera on and 3 valves use outputs 1, 2 and 3,
        // and the flash timer lands on output 4.
        for (i = 0; i < numValves; i++) {
            stopConfig.timer[i + k].enabled = waterDropTab.isActive(i + k);
            advOutTab.aout[i + k].tEnabled.setSelected(stopConfig.timer[i + k].enabled);
            // Both branches set manual mode; the second also clears sync for valves that follow an
            // enabled output.
            if (manualSet == false) {
                stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
                if (stopConfig.timer[i + k].enabled) {
                    manualSet = true;
                }
            } else {
                // override setting and set mode to manual
                stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
                stopConfig.timer[i + k].sync = false;
            }
            // The valve delay comes from the record stored above; its on and off times are read
            // again from the tab fields.
            stopConfig.timer[i + k].tDelay.setTime(stopConfig.wv[i].delayTime.toFloat());
            stopConfig.timer[i + k].numPulses = waterDropTab.wv[i].wdValveNumDrops.getSelectedIndex() + 1;
            stopConfig.timer[i + k].tPulse1On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTimeUnits.getSelectedIndex());
            stopConfig.timer[i + k].tPulse1On.time = ((Number) waterDropTab.wv[i].wdValveOpenTime.getValue()).floatValue();
            stopConfig.timer[i + k].tPulse1Off.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveCloseTimeUnits.getSelectedIndex());
            stopConfig.timer[i + k].tPulse1Off.time = ((Number) waterDropTab.wv[i].wdValveCloseTime.getValue()).floatValue();
            stopConfig.timer[i + k].tPulse2On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTime2Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse2On.time = ((Number) waterDropTab.wv[i].wdValveOpenTime2.getValue()).floatValue();
            stopConfig.timer[i + k].tPulse2Off.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveCloseTime2Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse2Off.time = ((Number) waterDropTab.wv[i].wdValveCloseTime2.getValue()).floatValue();
            stopConfig.timer[i + k].tPulse3On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTime3Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse3On.time = ((Number) waterDropTab.wv[i].wdValveOpenTime3.getValue()).floatValue();
            // Pulse 3 off has no field on the tab and is fixed at 100 ms.
            stopConfig.timer[i + k].tPulse3Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[i + k].tPulse3Off.time = 100.0f;

            // Update the same flags
            if (stopConfig.timer[i + k].numPulses >= 2) {
                stopConfig.timer[i + k].pulse2Same = false;
            } else {
                stopConfig.timer[i + k].pulse2Same = true;
            }
            if (stopConfig.timer[i + k].numPulses >= 3) {
                stopConfig.timer[i + k].pulse3Same = false;
            } else {
                stopConfig.timer[i + k].pulse3Same = true;
            }
            stopConfig.timer[i + k].increment.time = 0.0f;
            // Comments number valves from 1, whatever output they land on.
            stopConfig.timer[i + k].comment = "Water Valve " + Integer.toString(i + 1);
        }

        // the flash output follows the valves
        StopTime flashDelay = new StopTime();
        // After the loop i equals numValves, so i + k is the first output after the valves, and
        // that output becomes the flash timer.
        StopTime flashBlank = new StopTime();
        flashDelay.units = StopTimeUnits.intToUnits(waterDropTab.wdFlashDelayUnits.getSelectedIndex());
        flashDelay.time = ((Number) waterDropTab.wdFlashDelay.getValue()).floatValue();
        // set the blanking equal to 400 ms
        flashBlank.units = StopTimeUnits.TIME_MS;
        flashBlank.time = 400;
        if (stopConfig.wdUseSensor) {
            // The flash waits for the sensor when one is used, otherwise it runs in manual mode.
            stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_TRIGGER;
        } else {
            stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
        }
        stopConfig.timer[i + k].enabled = waterDropTab.isActive(i + k);
        advOutTab.aout[i + k].tEnabled.setSelected(stopConfig.timer[i + k].enabled);
        stopConfig.timer[i + k].numPulses = 1;
        // tDelay and tBlank are replaced with new objects; the delay comes from the same field
        // that was stored in wdFlashDelay above.
        stopConfig.timer[i + k].tDelay = flashDelay;
        stopConfig.timer[i + k].tBlank = flashBlank;

        stopConfig.timer[i + k].tPulse1On.units = StopTimeUnits.TIME_MS;
        stopConfig.timer[i + k].tPulse1On.time = 500;
        stopConfig.timer[i + k].tPulse1Off.units = StopTimeUnits.TIME_MS;
        stopConfig.timer[i + k].tPulse1Off.time = 500;

        // use the multioutput flag for the flash
        int j;

        // The flash timer's mask sets its own bit and the next numFlashes - 1 bits, stopping at
        // NUM_TIMERS. Example: a flash timer on output 4 with 3 flashes sets bits 4, 5 and 6, mask
        // 0x70.
        for (j = 0; j < numFlashes; j++) {
            if ((i + j + k) >= stopConfig.NUM_TIMERS) {
                break;
            }

            stopConfig.timer[i + k].multiOutput |= (0x00000001 << (i + j + k));
        }

        // The text counts outputs from 1. A flash timer at index 4 with 3 flashes reads "adding
        // outputs 6 - 7"; with 2 flashes the two numbers match and the single-output wording is
        // used.
        if (numFlashes == 1) {
            stopConfig.timer[i + k].comment = "Flash " + Integer.toString(1);
        } else {
            if ((i + k + 2) == (i + j + k)) {
                stopConfig.timer[i + k].comment = "Flashes " + Integer.toString(1) + " - " + Integer.toString(numFlashes)
                        + ". Multi-output enabled adding output " + Integer.toString(i + j + k) + ".";
            } else {
                stopConfig.timer[i + k].comment = "Flashes " + Integer.toString(1) + " - " + Integer.toString(numFlashes)
                        + ". Multi-output enabled adding outputs " + Integer.toString(i + k + 2) + " - " + Integer.toString(i + j + k) + ".";
            }

        }

        // Redraws so the advanced and other tabs show the rebuilt table; updateDisplayActive keeps
        // this from scheduling a write.
        StopUpdateDisplay();
    }

    /**
     * Rebuilds the timer table for ballistics: stores the tab's values, derives the distance
     * multiplier, clears every output, then sets output 0 as the cross-beam ballistics timer that
     * also drives the extra flash outputs. It ends by redrawing all tabs.
     */
    @SuppressWarnings("empty-statement")
    private void BlUpdateConfig() {
        int numFlashes = ballisticsTab.getNumFlashes();

        // The tab values go into stopConfig first, so a later load or save keeps the ballistics
        // view.
        this.stopConfig.blNumFlashes = numFlashes;
        this.stopConfig.blFlashDelay.units = StopTimeUnits.intToUnits(ballisticsTab.blFlashDelayUnits.getSelectedIndex());
        this.stopConfig.blFlashDelay.time = ((Number) ballisticsTab.blFlashDelay.getValue()).floatValue();
        this.stopConfig.blDistanceSensors = ((Number) ballisticsTab.blDistanceSensors.getValue()).floatValue();
        this.stopConfig.blDistancePic = ((Number) ballisticsTab.blDistancePic.getValue()).floatValue();
        this.stopConfig.blSensorType = ballisticsTab.blSensorType.getSelectedIndex();

        // Calculate the multiplier from the picture and sensor distances.
        float multN = ((Number) ballisticsTab.blDistancePic.getValue()).floatValue();
        // Both distances are floored at 0.001, which prevents a division by zero below.
        float multD = ((Number) ballisticsTab.blDistanceSensors.getValue()).floatValue();
        if (multD < 0.001f) {
            multD = 0.001f;
        }
        if (multN < 0.001f) {
            multN = 0.001f;
        }

        // The ratio is raised to at least 1. Example: picture distance 30 and sensor distance 10
        // give 3, while 5 over 10 gives 0.5, raised to 1.
        float multiplier = multN / multD;
        if (multiplier < 1) {
            multiplier = 1;
        }
        // The same multiplier is shown in the global tab's field, since StopUpdateDisplay writes
        // it to both places.
        this.stopConfig.multiplier = multiplier;

        // Update the multiplier box.
        ballisticsTab.blMultiplier.setText(Float.toString(multiplier));

        // All ballistics timers need to be disabled, and once we use a timer
        // lets keep track of it.
        int timerUsedCount = 0;
        // Every output is cleared; only output 0 is set up below.
        for (int i = 0; i < this.stopConfig.NUM_TIMERS; i++) {
            this.stopConfig.timer[i].multiOutput = 0;
            this.stopConfig.timer[i].enabled = false;
            this.stopConfig.timer[i].sync = false;
            this.stopConfig.timer[i].comment = "";
        }

        // New objects, so output 0 does not share them with any other timer.
        StopTime flashDelay = new StopTime();
        StopTime flashBlank = new StopTime();

        flashDelay.units = StopTimeUnits.intToUnits(ballisticsTab.blFlashDelayUnits.getSelectedIndex());
        flashDelay.time = ((Number) ballisticsTab.blFlashDelay.getValue()).floatValue();

        // Set a reasonable blanking delay.
        flashBlank.units = StopTimeUnits.TIME_MS;
        flashBlank.time = 400;

        // Set up timer 1.
        this.stopConfig.timer[timerUsedCount].mode = StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS;
        // Sensor type index 1 uses both inputs; every other index uses input 1.
        if (this.stopConfig.blSensorType == 1) {
            this.stopConfig.timer[timerUsedCount].input = StopTimerInput.TIMER_INPUT_BOTH;
        } else {
            this.stopConfig.timer[timerUsedCount].input = StopTimerInput.TIMER_INPUT_1;
        }

        // The enable state comes from the ballistics tab and is echoed into the advanced tab's
        // checkbox.
        this.stopConfig.timer[timerUsedCount].enabled = ballisticsTab.isActive(timerUsedCount);
        advOutTab.aout[timerUsedCount].tEnabled.setSelected(this.stopConfig.timer[timerUsedCount].enabled);

        this.stopConfig.timer[timerUsedCount].numPulses = 1;
        // Flash delay and a 400 ms blanking time are installed as new objects.
        this.stopConfig.timer[timerUsedCount].tDelay = flashDelay;
        this.stopConfig.timer[timerUsedCount].tBlank = flashBlank;

        // Set up pulses
        this.stopConfig.timer[timerUsedCount].tPulse1On.units = StopTimeUnits.TIME_MS;
        this.stopConfig.timer[timerUsedCount].tPulse1On.time = 500;
        this.stopConfig.timer[timerUsedCount].tPulse1Off.units = StopTimeUnits.TIME_MS;
        this.stopConfig.timer[timerUsedCount].tPulse1Off.time = 500;

        // Add multi-outputs based on number of flashes.
        int j = 0;
        // Same mask rule as the water-drop flash, starting from output 0: 3 flashes give bits 0 to
        // 2, mask 0x07.
        for (j = 0; j < numFlashes; j++) {
            if (timerUsedCount + j >= this.stopConfig.NUM_TIMERS) {
                break;
            }
            this.stopConfig.timer[timerUsedCount].multiOutput |= (1 << (timerUsedCount + j));
        }

        // Make the comment
        if (numFlashes == 1) {
            this.stopConfig.timer[timerUsedCount].comment = "Flash 1";
        } else {
            // Outputs in the text count from 1: 3 flashes read "adding outputs 2 - 3", while 2
            // flashes read "adding output 2".
            if (timerUsedCount + 2 == timerUsedCount + j) {
                this.stopConfig.timer[timerUsedCount].comment = "Flashes 1 - " + Integer.toString(numFlashes)
                    + ". Multi-output enabled adding output " + Integer.toString(timerUsedCount + j) + ".";
            } else {
                this.stopConfig.timer[timerUsedCount].comment = "Flashes 1 - " + Integer.toString(numFlashes)
                    + ". Multi-output enabled adding outputs " + Integer.toString(timerUsedCount + 2) + " - "
                    + Integer.toString(timerUsedCount + j) + ".";
            }
        }

        // The redraw runs with updateDisplayActive raised, so it schedules no further write.
        this.StopUpdateDisplay();
    }

    // This method is called whenever something changes on the GUI.
    public void PropertyChangeHandler(PropertyChangeEvent evt) {
        // Wait for a second of lack of activity to write the file.
        if (startupComplete) {
            // Same conditions as propChange; being public, it can also be called from outside this
            // class.
            if (!updateDisplayActive) {
                if (autoWrite.isSelected()) {
                    monitor.doNotify();
                }
            }
        }
    }

    /**
     * Finds a timer's controls on a panel by component name and enables or disables them to match
     * the selected mode and the pulse check boxes. Names are matched with contains, so longer
     * names such as "delayUnits" are tested before shorter ones they contain such as "delay";
     * reordering the branches would file controls under the wrong variable.
     */
    private void updateTimerFields(JPanel panel, int timer) {
        Component[] c; 		// Array of components

        // Only direct children of the panel are searched, not nested panels.
        c = panel.getComponents();
        JComboBox mode = null;
        JComboBox input = null;
        JComboBox delayUnits = null;
        JFormattedTextField delay = null;
        JComboBox incrementUnits = null;
        JFormattedTextField increment = null;
        JComboBox blankUnits = null;
        JFormattedTextField blank = null;
        JComboBox timeoutUnits = null;
        JFormattedTextField timeout = null;
        JCheckBox sync = null;

        JCheckBox pulse2same = null;
        JCheckBox pulse3same = null;
        JComboBox pulse2OnUnits = null;
        JFormattedTextField pulse2On = null;
        JComboBox pulse2OffUnits = null;
        JFormattedTextField pulse2Off = null;
        JComboBox pulse3OnUnits = null;
        JFormattedTextField pulse3On = null;
        JComboBox pulse3OffUnits = null;
        JFormattedTextField pulse3Off = null;

        // Find the timer's fields on the panel by component name.
        for (int i = 0; i < c.length; i++) {
            String name = c[i].getName();
            if (name != null) {
                // A name matching none of these is skipped; a matching name on a component of a
                // different type throws ClassCastException at the cast.
                if (name.contains("mode")) {
                    mode = (JComboBox) c[i];
                } else if (name.contains("enabled")) {
                    JCheckBox box = (JCheckBox) c[i];
                } else if (name.contains("input")) {
                    input = (JComboBox) c[i];
                } else if (name.contains("delayUnits")) {
                    delayUnits = (JComboBox) c[i];
                } else if (name.contains("delay")) {
                    delay = (JFormattedTextField) c[i];
                } else if (name.contains("sync")) {
                    sync = (JCheckBox) c[i];
                } else if (name.contains("Pulse2OnUnits")) {
                    pulse2OnUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse2On")) {
                    pulse2On = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse3OnUnits")) {
                    pulse3OnUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse3On")) {
                    pulse3On = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse2OffUnits")) {
                    pulse2OffUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse2Off")) {
                    pulse2Off = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse3OffUnits")) {
                    pulse3OffUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse3Off")) {
                    pulse3Off = (JFormattedTextField) c[i];
                } else if (name.contains("pulse2Same")) {
                    pulse2same = (JCheckBox) c[i];
                } else if (name.contains("pulse3Same")) {
                    pulse3same = (JCheckBox) c[i];
                } else if (name.contains("IncrementUnits")) {
                    incrementUnits = (JComboBox) c[i];
                } else if (name.contains("Increment")) {
                    increment = (JFormattedTextField) c[i];
                } else if (name.contains("BlankUnits")) {
                    blankUnits = (JComboBox) c[i];
                } else if (name.contains("Blank")) {
                    blank = (JFormattedTextField) c[i];
                } else if (name.contains("timeoutUnits")) {
                    timeoutUnits = (JComboBox) c[i];
                } else if (name.contains("timeout")) {
                    timeout = (JFormattedTextField) c[i];
                }
            }
        }

        // Update Pulse parameters
        if (pulse2same != null && pulse3same != null
            && pulse2OnUnits != null && pulse2On != null && pulse2OffUnits != null && pulse2Off != null
            && pulse3OnUnits != null && pulse3On != null && pulse3OffUnits != null && pulse3Off != null) {
            // Pulse 2 and 3 fields are editable only when their check box is set, which
            // StopUpdateConfigTimer stores as pulse2Same false. Nothing changes unless all ten
            // pulse controls were found.
            if (pulse2same.isSelected()) {
                pulse2OnUnits.setEnabled(true);
                pulse2OffUnits.setEnabled(true);
                pulse2On.setEnabled(true);
                pulse2Off.setEnabled(true);
            } else {
                pulse2OnUnits.setEnabled(false);
                pulse2OffUnits.setEnabled(false);
                pulse2On.setEnabled(false);
                pulse2Off.setEnabled(false);
            }

            if (pulse3same.isSelected()) {
                pulse3OnUnits.setEnabled(true);
                pulse3OffUnits.setEnabled(true);
                pulse3On.setEnabled(true);
                pulse3Off.setEnabled(true);
            } else {
                pulse3OnUnits.setEnabled(false);
                pulse3OffUnits.setEnabled(false);
                pulse3On.setEnabled(false);
                pulse3Off.setEnabled(false);
            }
        }

        // Update timer parameters
        if (incrementUnits != null && increment != null && blankUnits != null
            && blank != null && timeoutUnits != null && timeout != null
            && delay != null && delayUnits != null && mode != null && input != null
            && sync != null) {
            // Sync starts disabled, and only delay mode turns it back on.
            sync.setEnabled(false);

            // Trigger mode: delay, increment, blanking and input are editable; timeout is not.
            if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_TRIGGER.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(true);
                blank.setEnabled(true);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(true);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_DELAY.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(false);
                sync.setEnabled(true);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_DELAY.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_MANUAL.toInt()) {
                incrementUnits.setEnabled(false);
                increment.setEnabled(false);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(false);
                delayUnits.setEnabled(false);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_MANUAL.toInt()) {
                incrementUnits.setEnabled(false);
                increment.setEnabled(false);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(false);
                delayUnits.setEnabled(false);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_AB.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BA.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_EITHER.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BOTH.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_A.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_B.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS.toInt()) {
                // All cross-beam modes, ballistics included, enable every field. A mode not listed
                // keeps whatever enabling it already had, apart from sync.
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(true);
                blank.setEnabled(true);
                timeoutUnits.setEnabled(true);
                timeout.setEnabled(true);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(true);
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays, and any
            // failure is only logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Start the GUI.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is built and shown on the event dispatch thread, so the whole
                // constructor runs there, including the update check and the first display fill.
                new StopShot().setVisible(true);
            }
        });
    }
}
