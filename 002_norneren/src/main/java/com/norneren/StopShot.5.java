package com.norneren;

import javax.swing.Box;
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

/**
 * Main window of the program: a row of controls across the top (Start, Write Settings, Read
 * Settings, Quick Save, Quick Restore, and the output and connection indicators) above a scrolling
 * set of four tabs, with File and Help menus. The components are fields so that event handlers can
 * read and set them after initComponents has built them; until then every field is null.
 */
public class StopShot extends JFrame {

    /**
     * Fields are declared in alphabetical order, not in screen order; each one is created in
     * initComponents.
     */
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
    private JTabbedPane tabs;
    private JTextArea tlEvaluateText;
    private JCheckBox tooltips;

    /**
    * Creates the form's components, their listeners, the tab layouts and the menus.
    */
    @SuppressWarnings("unchecked")
    
    private void initComponents() {

        // Every component is constructed here before any is configured or laid out, because the
        // listener and GroupLayout code below refers to fields from every tab. GroupLayout rejects
        // a null component with an IllegalArgumentException, so a configuration or layout block
        // moved above the construction of a field it uses stops the window from opening. The combo
        // box fields are declared raw, which makes their setModel calls unchecked; that is what
        // the annotation on this method suppresses.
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
        tlEvaluateText = new javax.swing.JTextArea();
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
        // Box.Filler takes minimum, preferred and maximum sizes: 0 by 0 at rest, able to grow only
        // in height, up to 32767, the same value as the Short.MAX_VALUE used throughout the
        // layouts. The content layout keeps both fillers zero wide and fixes filler1 at 24 pixels
        // high, which keeps the top row at least that tall.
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

        // The filter only changes which files the chooser lists.
        fileOpenChooser.setFileFilter(new CustomFileFilter());

        // Closing the frame calls System.exit and ends the whole application, not just this
        // window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The frame cannot be dragged smaller than 400 by 400 pixels; between that and the
        // content's preferred size, the scroll pane around the tabs takes up the difference.
        setMinimumSize(new java.awt.Dimension(400, 400));

        executeButton.setText("Write Settings");
        // Equal minimum, preferred and maximum sizes pin the button at 113 by 35 pixels so
        // GroupLayout neither stretches nor shrinks it; all the top-row buttons are pinned to the
        // same 35-pixel height.
        executeButton.setMaximumSize(new java.awt.Dimension(113, 35));
        executeButton.setMinimumSize(new java.awt.Dimension(113, 35));
        executeButton.setPreferredSize(new java.awt.Dimension(113, 35));
        // Swing calls action listeners on the event dispatch thread, so the window neither
        // repaints nor answers input until executeButtonActionPerformed returns. The same holds
        // for every handler wired up in this method.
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

        // The scroll pane compares this preferred size with its viewport: once the visible area is
        // smaller than 1250 by 720 pixels, scroll bars appear instead of the tabs being squeezed.
        jPanel1.setPreferredSize(new java.awt.Dimension(1250, 720));

        tabs.setBackground(new java.awt.Color(255, 204, 204));
        tabs.setName(""); // NOI18N
        tabs.setPreferredSize(new java.awt.Dimension(1256, 446));

        bulbRampTab.setPreferredSize(new java.awt.Dimension(1237, 600));

        // The pattern only shapes how the value is shown: at least one integer digit and exactly
        // two decimals, rounded half-even, so 1.5 shows as 1.50 and 0.125 as 0.12. Separators
        // follow the default locale, so the same value reads 1,50 where the comma is the decimal
        // mark. Parsing is not held to two decimals, and the committed value is a Number that can
        // be a Long for a whole number and a Double otherwise, so readers should go through Number
        // rather than cast to one subclass.
        brInterval.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        // The listener is registered without a property name, so propChange receives every bound
        // property change this field fires, not only "value". The same holds for every formatted
        // field below that reports to propChange.
        brInterval.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // The unit lists are positional, running from us upward, so any code that turns a selected
        // index into a multiplier depends on this order. This list and the other bulb ramp lists
        // spell the last unit "hour", while seqTimeoutUnits, pwrTimeoutUnits and mResultUnits
        // spell it "hr", so comparisons on the item text differ between the two groups.
        brIntervalUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hour" }));
        // JComboBox fires an ActionEvent whenever its selection changes, including changes made
        // from code through setSelectedIndex or setSelectedItem, so filling these boxes
        // programmatically also runs boxChanged once per box changed.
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

        brBulbRamp.setToolTipText("With the proper feedback cable, this lets StopShot control the exposure duration in bulb mode.  Leave disabled for \"normal\" time-lapse.");
        brBulbRamp.setName("sync"); // NOI18N
        brBulbRamp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // "#0" shows whole numbers only, rounding half-even, but parsing still accepts a fraction:
        // typing 2.7 can commit 2.7 while the field shows 3, and a committed 2.5 shows as 2.
        brNumPulses.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        // setText only fills the document; the field's value is not committed until an edit is
        // committed, for example when focus leaves, so getValue() can still be null even though
        // "1" is shown.
        brNumPulses.setText("1");
        brNumPulses.setName("numPulses"); // NOI18N
        // setText and setName run before the listener is added, so whatever they fire never
        // reaches propChange. Moving them below this call would let propChange run while the
        // window is still being built.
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

        // Read-only output area that wraps at word boundaries. Its 20 columns and 5 rows only feed
        // its preferred size; the layout fixes the surrounding scroll pane at 246 by 250 pixels,
        // so longer text scrolls instead of growing the tab.
        tlEvaluateText.setEditable(false);
        tlEvaluateText.setBackground(new java.awt.Color(240, 240, 240));
        tlEvaluateText.setColumns(20);
        tlEvaluateText.setLineWrap(true);
        tlEvaluateText.setRows(5);
        tlEvaluateText.setWrapStyleWord(true);
        jScrollPane3.setViewportView(tlEvaluateText);

        jLabel106.setText("Output 1 active for this duration");

        jLabel107.setText("Increments this amount per interval");

        brStops.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        brStops.setText("2");
        // brStops starts disabled while brStopsCheckbox starts unchecked; that checkbox reports to
        // its own handler, not to boxChanged.
        brStops.setEnabled(false);
        brStops.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelBRStops.setText("Stops +/-");

        brStopsCheckbox.setToolTipText("Check this box to adjust using stops over the duration instead of incrementing time per interval.");
        brStopsCheckbox.setName("sync"); // NOI18N
        brStopsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brStopsCheckboxActionPerformed(evt);
            }
        });

        jLabel109.setText("Adjust this many stops over the duration");

        labelBRUseStops.setText("Use Stops");

        jLabel16.setText("Settings Checker:");

        // GroupLayout needs every component it manages placed in both the horizontal and the
        // vertical group; one left out of either makes GroupLayout throw IllegalStateException
        // when the tab is laid out. Labels sit in right-aligned (TRAILING) columns beside fields
        // fixed at 60 pixels wide, and the closing container gap, at least 414 pixels and able to
        // grow to Short.MAX_VALUE, takes any extra width so the fields keep their size.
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
        // Each row puts a field, its label and its unit box on a shared baseline; the closing gap,
        // at least 323 pixels and able to grow, absorbs extra height so the rows stay together at
        // the top.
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

        // Tab indices follow the order of the addTab calls: 0 Bulb Ramp, 1 Measurement, 2 Plot, 3
        // Global Configuration. Code that selects or tests a tab by index relies on this order.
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

        // Only us, ms and s are offered here, so index 2 is s. setSelectedIndex(2) runs before the
        // listener is attached, so the starting selection does not call boxChanged; with the text
        // "1.0" above, the timeout field starts out reading 1.0 s.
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

        // mResult is read-only and, like mResultUnits below it, gets no listener here.
        mResult.setEditable(false);
        mResult.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        mResult.setName("Pulse1On"); // NOI18N

        mResultUnits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "us", "ms", "s", "min", "hr" }));
        mResultUnits.setName("Pulse1OnUnits"); // NOI18N

        jLabel96.setText("Result:");

        // This radio button serves as a status lamp whose meaning the tooltip gives; it belongs to
        // no ButtonGroup and gets no listener here.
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
        // Tahoma is not installed everywhere; when a family is missing, Java substitutes its
        // default logical font, so the text and its line lengths can come out at a different size.
        jTextArea1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jTextArea1.setRows(5);
        // Help text with hard line breaks; the area does not wrap, so the longest line sets the
        // width it wants, and the layout holds its scroll pane at 290 by 291 pixels.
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

        // graph has a GroupLayout holding no components, only a gap that is free in width and
        // prefers 614 pixels of height. A child added to graph later must also be placed in both
        // of its groups, otherwise GroupLayout throws when laying it out.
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
        // The gap after plotButton stretches from 0 upward and takes up the rest of the row,
        // leaving the button at the left while graph fills the full width below it.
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

        // The three modes are also positional, so code working by index depends on this order.
        globalMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Independent", "Sequential", "Dual-Sequential" }));
        globalMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // Index 0 is None, indices 1 to 12 are Output 1 to Output 12, and 13 is All, so for a
        // single output the index equals the output number. The layout fixes these boxes at 150 by
        // 25 pixels.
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

        // serialPorts gets no model here, so it starts with an empty list, nothing selected and
        // getSelectedItem() returning null. Adding the first item to an empty DefaultComboBoxModel
        // selects it and fires an ActionEvent, so serialPortsActionPerformed runs as soon as a
        // port is listed; emptying the list can fire it again with nothing selected.
        serialPorts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialPortsActionPerformed(evt);
            }
        });

        labelPort.setText("Port:");
        labelPort.setToolTipText("This is the comm-port for StopShot.  If auto-connect is checked, this is the current comm port connected.");

        labelAutoConnect.setText("Auto-Connect:");

        // autoConnect, autoWrite, tooltips and startupScreen start checked and get no listener, so
        // their state is seen only where code reads isSelected().
        autoConnect.setSelected(true);
        autoConnect.setMargin(new java.awt.Insets(5, 2, 2, 2));

        // A JSlider built with no arguments runs from 0 to 100 and starts at 50; a major tick
        // every 5 gives 21 tick marks, at 0, 5 and so on up to 100. The slider has no labels of
        // its own; jLabel12 to jLabel15 carry the min and max text beside it.
        gain1.setMajorTickSpacing(5);
        gain1.setPaintTicks(true);
        gain1.setToolTipText("This sets the gain for the sensor.  Sliding it to the right makes the sensor more sensitive.");
        // A ChangeListener is called for every intermediate value while the knob is dragged, with
        // getValueIsAdjusting() true until release, so sliderStateChange can run many times in one
        // drag.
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

        // At 8 points these labels are smaller than the rest of the tab; the same font
        // substitution as for the help text applies if Tahoma is missing.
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

        // Same whole-number pattern and starting text as brNumPulses, so the same display rounding
        // applies.
        seqLoopCount.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        seqLoopCount.setText("1");
        seqLoopCount.setName("numPulses"); // NOI18N
        seqLoopCount.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        labelSeqLoopCount.setText("Sequential Loop Count:");

        // Same numbering as the power-disable lists but without All: 13 entries, index 0 None and
        // 1 to 12 for the outputs.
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

        // Disabled rather than just read-only, so the text is greyed and can be neither focused
        // nor selected. Word wrapping is not turned on, so long text breaks mid-word, unlike
        // configComment below.
        softwareVersion.setBackground(new java.awt.Color(240, 240, 240));
        softwareVersion.setColumns(20);
        softwareVersion.setLineWrap(true);
        softwareVersion.setRows(5);
        softwareVersion.setEnabled(false);
        jScrollPane4.setViewportView(softwareVersion);

        labelSoftwareVersion.setText("Controller Software Version:");

        // Editable and wrapping at word boundaries; its 5 rows set the height its scroll pane
        // takes, while the layout lets that pane prefer 375 pixels of width and stretch beyond it.
        configComment.setBackground(new java.awt.Color(240, 240, 240));
        configComment.setColumns(20);
        configComment.setLineWrap(true);
        configComment.setRows(5);
        configComment.setWrapStyleWord(true);
        jScrollPane5.setViewportView(configComment);

        labelConfigComment.setText("Configuration Comment:");
        labelConfigComment.setToolTipText("");

        // The left part holds right-aligned labels against their fields, with each gain slider
        // placed between its min and max labels by zero-width gaps; the right part holds the port
        // box, the four checkboxes and the comment and version areas. The closing container gap,
        // at least 293 pixels, takes any extra width.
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
        // Each row is a parallel group so that the left-hand setting and the right-hand label or
        // checkbox share a line; most rows are 7 pixels apart, and the final stretchable gaps let
        // spare height collect at the bottom.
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

        tabs.addTab("Global Configuration", globalTab);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The tabbed pane prefers 1200 pixels of width and stretches with the panel, while the
        // 62-pixel gap to its right stays fixed.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabs, javax.swing.GroupLayout.DEFAULT_SIZE, 1200, Short.MAX_VALUE)
                .addGap(62, 62, 62))
        );
        // The tab area is fixed at 729 pixels high whatever the window size; the gap below it,
        // preferring 48 pixels and able to stretch, takes any remaining height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(tabs, javax.swing.GroupLayout.PREFERRED_SIZE, 729, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 48, Short.MAX_VALUE))
        );

        // Putting jPanel1 inside a scroll pane lets the frame shrink toward its 400 by 400 minimum
        // while the tabs keep their size and scroll.
        jScrollPane2.setViewportView(jPanel1);

        // The layout fixes this label at 106 pixels wide; right alignment keeps its text against
        // the commActive indicator next to it.
        connectedLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        connectedLabel.setText("Connected:");

        // Like mTimeoutIcon, a radio button serving as a status indicator; it belongs to no
        // ButtonGroup and gets no listener here.
        commActive.setBorderPainted(true);
        commActive.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        commActive.setMargin(new java.awt.Insets(9, 2, 2, 2));

        // Starts checked, and unlike autoConnect, autoWrite, tooltips and startupScreen it reports
        // every toggle to boxChanged.
        outputsEnabled.setSelected(true);
        outputsEnabled.setToolTipText("When checked, outputs operate normally.  If unchecked, the LED's will fire normally but the outputs won't trigger.  This is useful for visually verifying the setup.");
        outputsEnabled.setMargin(new java.awt.Insets(2, 2, 9, 2));
        outputsEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        jLabel9.setText("Outputs Enabled:");

        // Pinned at 70 by 35 pixels, the same height as the other top-row buttons.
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

        // Pinned at 111 by 35 pixels, the same size as readButton.
        quickRestoreButton.setText("Quick Restore");
        quickRestoreButton.setMaximumSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.setMinimumSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.setPreferredSize(new java.awt.Dimension(111, 35));
        quickRestoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quickRestoreButtonActionPerformed(evt);
            }
        });

        // Starts with no text, so it takes no width in the top row until text is set;
        // JLabel.setText revalidates when the text changes, so the row reflows once it gains text.
        labelUpdateAvailable.setForeground(new java.awt.Color(255, 0, 0));
        labelUpdateAvailable.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelUpdateAvailable.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        // File opens with Alt+F in the usual look and feels; once it is open, O, S, L and X pick
        // their items. Load Defaults and the Help items have no mnemonic.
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

        // A JCheckBoxMenuItem flips its selected state before it fires, so
        // logWindowActionPerformed sees the new state through isSelected().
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
        // The horizontal glue takes all spare width in the menu bar, which pushes Help to the
        // right end; it only does this because it is added after File and before Help.
        jMenuBar1.add(Box.createHorizontalGlue());

        menuHelp.setText("Help");
        // The right margin of 20 pixels widens the Help entry itself, on top of the rigid area
        // added after it.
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
        // A rigid area 30 pixels wide after Help keeps Help that far from the right edge of the
        // menu bar.
        jMenuBar1.add(Box.createRigidArea(new java.awt.Dimension(30, 0)));
        setJMenuBar(jMenuBar1);

        // The content pane holds a row of buttons and indicators across the top and, below it, the
        // scroll pane with the tabs. The scroll pane's preferred width is 0, so the top row alone
        // sets the frame's preferred width when pack() runs. In the top row the gaps that can grow
        // to Short.MAX_VALUE (preferring 133, 112 and 80 pixels, plus the closing container gap of
        // 46) take any extra width, so the groups of buttons spread apart as the window widens
        // while each button keeps its pinned size.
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
        // Five-pixel gaps sit above and below the top row; the scroll pane prefers 779 pixels of
        // height and takes all spare height, and the closing zero gap runs it to the bottom edge
        // of the frame.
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

        // pack() sizes the frame from the preferred sizes the layouts compute, so it has to stay
        // last, after the menu bar and every layout are in place; called earlier it would size the
        // window without them.
        pack();
    }

}
