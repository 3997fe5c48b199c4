/*
 * Builds a Swing panel that edits every setting of one output line: mode, on flag, input, group,
 * delay, pulse count, on and off times for pulse 1, pulse 2 and pulses 3+, increment, blank,
 * timeout, sync and a comment, with each numeric field paired with a unit combo box. The widgets
 * are public, so the owning code reads and writes the settings straight from them rather than
 * through accessors. Every user edit, whether a combo or checkbox action, a formatted-field
 * property change, or Enter or focus loss in the comment field, is sent to the shared GuiEvent
 * handler as GUI_EVENT_CHANGE with the line's name from labelNumber, so the receiver learns which
 * line changed but not which field. The mode combo and the two pulse checkboxes first run
 * updateFields, which enables or disables fields by mode and checkbox state, and only then report
 * the change. The Activate toggle sends GUI_EVENT_PURGE with its selected state.
 */
package com.norneren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/*
 * This class keeps track of one line of output data: mode, input, group, delay, pulse timing,
 * increment, blank, timeout, sync and a comment.
 */

public class AdvOutLine extends javax.swing.JPanel {

    /**
     * Its text is the line identifier sent with every event, so changing it changes how the
     * handler tells this line apart from others.
     */
    private JLabel labelNumber;
    private JLabel labelMode;
    private JLabel labelOn;
    private JLabel labelInput;
    private JLabel labelGroup;
    private JLabel labelDelay;
    private JLabel labelNumPulses;
    private JLabel labelTpulseOn;
    private JLabel labelTpulseOff;
    private JLabel labelIncrement;
    private JLabel labelBlank;
    private JLabel labelTimeout;
    private JLabel labelSync;
    private JLabel labelComment;
    /**
     * Public so the owner can load and read values directly; each numeric field has a unit combo
     * whose items run us, ms, s, min, hr, so index 0 is microseconds and index 4 is hours.
     */
    public JFormattedTextField tIncrement;
    public JComboBox tIncrementUnits;
    public JComboBox tPulse1OffUnits;
    public JComboBox tPulse1OnUnits;
    public JComboBox tPulse2OffUnits;
    public JComboBox tPulse2OnUnits;
    public JComboBox tPulse3OffUnits;
    public JComboBox tPulse3OnUnits;
    public JTextField tComment;
    public JFormattedTextField tDelay;
    public JComboBox tDelayUnits;
    public JCheckBox tEnabled;
    /**
     * Items are Sensor 1/Mic, Sensor 2, Sensor 1 or 2 and QX-Beam at indexes 0 to 3, and a reader
     * working by index depends on that order.
     */
    public JComboBox tInput;
    public JComboBox tGroup;
    public JComboBox tMode;
    public JFormattedTextField tNumPulses;
    /**
     * Selected enables the pulse-2 timing fields in updateFields and unselected disables them;
     * tPulse3Same does the same for the pulse-3+ fields.
     */
    public JCheckBox tPulse2Same;
    public JCheckBox tPulse3Same;
    /**
     * A toggle rather than a push button, so it stays pressed between clicks and its state rides
     * along with each purge event.
     */
    public JToggleButton tPurge;
    public JCheckBox tSync;
    public JFormattedTextField tBlank;
    public JComboBox tBlankUnits;
    public JFormattedTextField tPulse1Off;
    public JFormattedTextField tPulse1On;
    public JFormattedTextField tPulse2Off;
    public JFormattedTextField tPulse2On;
    public JFormattedTextField tPulse3Off;
    public JFormattedTextField tPulse3On;
    public JFormattedTextField tTimeout;
    public JComboBox tTimeoutUnits;
    /**
     * Set once in the constructor and used by every event method; a null handler would throw
     * NullPointerException on the first user edit, not at construction.
     */
    private GuiEvent eventHandler;

    /**
     * Pixel widths used in the horizontal layout, where every value field of INPUT_SIZE sits
     * directly against its unit combo of UNIT_SIZE with a zero gap, so each pair spans 115 pixels.
     */
    private final int UNIT_SIZE = 55;
    private final int INPUT_SIZE = 60;

    /**
     * Main constructor for the line
     * @param name string representing the name of this line
     * @param handler handler that receives change and purge events
     * @param background unused
     * @param tooltips whether tooltips are shown
     */
    public AdvOutLine(String name, GuiEvent handler, String background, boolean tooltips) {

        // Stored before any listener is attached, and no listener can fire before then, so every
        // event method can rely on it.
        eventHandler = handler;

        // Draws an etched border around the whole line panel.
        AdvOutLine.this.setBorder(BorderFactory.createEtchedBorder());

        labelNumber = new JLabel();
        // Style 1 is Font.BOLD, at 14 points.
        labelNumber.setFont(new Font("Tahoma", 1, 14));
        labelNumber.setText(name);
        labelNumber.setHorizontalAlignment(SwingConstants.LEFT);
        labelNumber.setHorizontalTextPosition(SwingConstants.LEFT);
        // Minimum, maximum and preferred sizes are all set to this 18 by 14 box, so the label
        // never grows, and the layout gives it the same 18-pixel width; a name wider than that is
        // clipped.
        Dimension labelSize = new Dimension(18, 14);
        labelNumber.setMaximumSize(labelSize);
        labelNumber.setMinimumSize(labelSize);
        labelNumber.setPreferredSize(labelSize);

        labelMode = new JLabel();
        labelMode.setText("Mode");

        labelOn = new JLabel();
        labelOn.setText("On");

        labelInput = new JLabel();
        labelInput.setText("Input");

        labelGroup = new JLabel();
        labelGroup.setText("Group");

        labelDelay = new JLabel();
        labelDelay.setText("Delay");

        labelNumPulses = new JLabel();
        labelNumPulses.setText("# Pulses");

        labelTpulseOn = new JLabel();
        labelTpulseOn.setText("Tpulse On");

        labelTpulseOff = new JLabel();
        labelTpulseOff.setText("Tpulse Off");

        labelIncrement = new JLabel();
        labelIncrement.setText("Increment");

        labelBlank = new JLabel();
        labelBlank.setText("Blank");

        labelTimeout = new JLabel();
        labelTimeout.setText("Timeout");

        labelSync = new JLabel();
        labelSync.setText("Sync");

        labelComment = new JLabel();
        labelComment.setText("Comment");

        // All widgets are created before any is configured, so listener bodies and the tooltip and
        // layout code below can refer to every field.
        tMode = new JComboBox();
        tEnabled = new JCheckBox();
        tInput = new JComboBox();
        tGroup = new JComboBox();
        tDelayUnits = new JComboBox();
        tPulse2OnUnits = new JComboBox();
        tPulse3OnUnits = new JComboBox();
        tPulse1OffUnits = new JComboBox();
        tPulse2OffUnits = new JComboBox();
        tPulse3OffUnits = new JComboBox();
        tIncrementUnits = new JComboBox();
        tBlankUnits = new JComboBox();
        tTimeoutUnits = new JComboBox();
        tSync = new JCheckBox();
        tComment = new JTextField();
        tPulse1OnUnits = new JComboBox();
        tDelay = new JFormattedTextField();
        tNumPulses = new JFormattedTextField();
        tPulse1On = new JFormattedTextField();
        tPulse2On = new JFormattedTextField();
        tPulse3On = new JFormattedTextField();
        tPulse1Off = new JFormattedTextField();
        tPulse2Off = new JFormattedTextField();
        tPulse3Off = new JFormattedTextField();
        tIncrement = new JFormattedTextField();
        tBlank = new JFormattedTextField();
        tTimeout = new JFormattedTextField();
        tPulse2Same = new JCheckBox();
        tPulse3Same = new JCheckBox();
        tPurge = new JToggleButton();

        // updateFields compares the selected index with StopTimerMode values, so this item order
        // must match those toInt values, e.g. index 2 is Manual only if TIMER_MODE_MANUAL.toInt()
        // is 2.
        tMode.setModel(new DefaultComboBoxModel(new String[] { "Trigger", "Delay", "Manual", "XBeam A->B", "XBeam B->A", "XBeam A|B", "XBeam A&B", "XBeam A", "XBeam B", "Ballistics" }));
        // Each component gets a name, but the event methods here send only labelNumber's text,
        // never the source component's name.
        tMode.setName("mode");
        // Mode changes go through updateItems so field enablement is recomputed before the change
        // is reported; the model is set above before this listener exists, so loading the items
        // fires nothing.
        tMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateItems(evt);
            }
        });

        // Extra top inset nudges the checkbox down to line up with the combo boxes in the same
        // baseline row.
        tEnabled.setMargin(new Insets(4, 2, 2, 2));
        tEnabled.setName("enabled");
        tEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tInput.setModel(new DefaultComboBoxModel(new String[] { "Sensor 1/Mic", "Sensor 2", "Sensor 1 or 2", "QX-Beam" }));
        tInput.setName("input");
        tInput.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // Whether this combo can be used is controlled from outside through groupEnabled, not by
        // updateFields.
        tGroup.setModel(new DefaultComboBoxModel(new String[] { "Group A", "Group B" }));
        tGroup.setName("group");
        tGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // Every unit combo gets the same five items in the same order, so one index-to-unit
        // mapping serves all of them.
        tDelayUnits.setModel(new DefaultComboBoxModel(new String[] { "us", "ms", "s", "min", "hr" }));
        tDelayUnits.setName("delayUnits");
        tDelayUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tPulse2OnUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tPulse2OnUnits.setName("Pulse2OnUnits");
        tPulse2OnUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tPulse3OnUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tPulse3OnUnits.setName("Pulse3OnUnits");
        tPulse3OnUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tPulse1OffUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tPulse1OffUnits.setName("Pulse1OffUnits");
        tPulse1OffUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tPulse2OffUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tPulse2OffUnits.setName("Pulse2OffUnits");
        tPulse2OffUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tPulse3OffUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tPulse3OffUnits.setName("Pulse3OffUnits");
        tPulse3OffUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tIncrementUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tIncrementUnits.setName("IncrementUnits");
        tIncrementUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tBlankUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tBlankUnits.setName("BlankUnits");
        tBlankUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tTimeoutUnits.setModel(new DefaultComboBoxModel(new String[] {"us", "ms", "s", "min", "hr" }));
        tTimeoutUnits.setName("timeoutUnits");
        tTimeoutUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        tSync.setMargin(new Insets(4, 2, 2, 2));
        tSync.setName("sync");
        tSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // The comment reports a change on Enter and again on focus loss, so text typed without
        // pressing Enter is still reported when the user leaves the field, and Enter followed by
        // leaving sends two events.
        tComment.setName("comment");
        tComment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });
        tComment.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                focusLostEvent(evt);
            }
        });

        tPulse1OnUnits.setModel(new DefaultComboBoxModel(new String[] { "us", "ms", "s", "min", "hr" }));
        tPulse1OnUnits.setName("Pulse1OnUnits");
        tPulse1OnUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boxChanged(evt);
            }
        });

        // The delay field is the only one given a light green background.
        tDelay.setBackground(new Color(204, 255, 204));
        // Values show with at least one integer digit and exactly two decimals, e.g. 1.5 displays
        // as 1.50 and .5 as 0.50; DecimalFormat parsing may produce a Long or a Double, so readers
        // should treat the value as a Number.
        tDelay.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tDelay.setName("delay");
        // Registered without a property name, so any bound property change on the field, not only
        // a committed value, reaches propChange and is reported as a change.
        tDelay.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // Whole-number format; DecimalFormat rounds half-even on display, so a value of 2.5 shows
        // as 2.
        tNumPulses.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        // Set before the listener is attached, so this default produces no change event during
        // construction.
        tNumPulses.setText("1");
        tNumPulses.setName("numPulses");
        tNumPulses.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse1On.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse1On.setName("Pulse1On");
        tPulse1On.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse2On.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse2On.setName("Pulse2On");
        tPulse2On.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse3On.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse3On.setName("Pulse3On");
        tPulse3On.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse1Off.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse1Off.setName("Pulse1Off");
        tPulse1Off.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse2Off.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse2Off.setName("Pulse2Off");
        tPulse2Off.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tPulse3Off.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tPulse3Off.setName("Pulse3Off");
        tPulse3Off.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tIncrement.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tIncrement.setName("Increment");
        tIncrement.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tBlank.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tBlank.setName("Blank");
        tBlank.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        tTimeout.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        tTimeout.setName("timeout");
        tTimeout.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                propChange(evt);
            }
        });

        // The box text is the pulse number it governs, "2" here and "3+" for tPulse3Same, since no
        // separate label names them.
        tPulse2Same.setText("2");
        tPulse2Same.setName("pulse2Same");
        // Routed through updateItems so the pulse-2 fields are enabled or disabled before the
        // change is reported.
        tPulse2Same.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateItems(e);
            }
        });

        tPulse3Same.setText("3+");
        tPulse3Same.setName("pulse3Same");
        tPulse3Same.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateItems(e);
            }
        });

        tPurge.setText("Activate");
        // Sends a purge event rather than a change event, so the handler can act on it immediately
        // instead of treating it as a setting edit.
        tPurge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                purgeActionPerformed(e);
            }
        });

        // Tooltips go on the header labels and on the three controls that have no header, not on
        // the input fields themselves.
        if (tooltips) {
            labelNumber.setToolTipText("This output corresponds to the output on the StopShot");
            labelMode.setToolTipText("These are all the available operating modes for this trigger.  Certain options will be grayed out if not supported by the desired mode.");
            labelOn.setToolTipText("If checked, this output is enabled.  If not, it will be skipped/ignored.");
            labelInput.setToolTipText("These determines what the input source is for this trigger.");
            labelGroup.setToolTipText("When using dual sequential mode, this determines which group this output is in.");
            labelDelay.setToolTipText("This is the duration from when an input is detected to when this output will activate.");
            labelNumPulses.setToolTipText("The number of times the output will turn on and off.");
            labelTpulseOn.setToolTipText("The on-time for this output.");
            labelTpulseOff.setToolTipText("The off time for this output (or the time between on-time).");
            labelIncrement.setToolTipText("If supported by the current mode, the \"delay\" will be increased by this amount each time it is triggered.");
            labelBlank.setToolTipText("How long an input is ignored after triggering (re-arm time).  Does not apply in Global Config: Sequential mode.");
            labelTimeout.setToolTipText("For XBS A->B, B->A, and ballistics modes, this is the duration it will wait for the second input.  If set to zero, it will wait forever.");
            labelComment.setToolTipText("You can put a comment here to remember what this output is used for.");
            labelSync.setToolTipText("If supported by the current mode, this trigger will start as soon as the previous trigger output becomes active.");
            tPulse2Same.setToolTipText("If unchecked, pulse 2 timing will be the same as pulse 1.");
            tPulse3Same.setToolTipText("If unchecked, pulse 3+ timing will be the same as pulse 1.");
            tPurge.setToolTipText("Click this to force the output on.  Handy for testing or purging water valves.");
        }

        // Every row is a sequential group of fixed gaps and fixed widths inside one parallel
        // group, so columns line up only through matching pixel sums; e.g. tPulse2Same's 442 gap
        // puts it under tNumPulses, which starts at 5+18+6+110+12+20+12+113+15+60+0+55+15 = 441 in
        // the value row, and tPurge at 29 plus 100 plus 54 puts tGroup at 183, the same start as
        // tInput, so changing one width or gap means adjusting the others.
        GroupLayout t1panelLayout = new GroupLayout(AdvOutLine.this);
        setLayout(t1panelLayout);
        t1panelLayout.setHorizontalGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)

                .addGroup(t1panelLayout.createParallelGroup()

                        .addGroup(t1panelLayout.createSequentialGroup()
                                .addGap(60, 60, 60)
                                .addComponent(labelMode, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(54, 54, 54)
                                .addComponent(labelOn, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40)
                                .addComponent(labelInput, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(70, 70, 70)
                                .addComponent(labelDelay, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(82, 82, 82)
                                .addComponent(labelNumPulses, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(13, 13, 13)
                                .addComponent(labelTpulseOn, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(70, 70, 70)
                                .addComponent(labelTpulseOff, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(70, 70, 70)
                                .addComponent(labelIncrement, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(70, 70, 70)
                                .addComponent(labelBlank, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(labelTimeout, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(70, 70, 70)
                                .addComponent(labelSync, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                        )

                        .addGroup(t1panelLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(labelNumber, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                .addGap(6, 6, 6)
                                .addComponent(tMode, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(tEnabled, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12)
                                .addComponent(tInput, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tDelay, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tDelayUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tNumPulses, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tPulse1On, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse1OnUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tPulse1Off, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse1OffUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tIncrement, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tIncrementUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tBlank, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tBlankUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tTimeout, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tTimeoutUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tSync)
                        )

                        .addGroup(t1panelLayout.createSequentialGroup()
                                .addGap(442, 442, 442)
                                .addComponent(tPulse2Same, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addComponent(tPulse2On, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse2OnUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tPulse2Off, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse2OffUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGroup(t1panelLayout.createSequentialGroup()
                                .addGap(210, 210, 210)
                                .addComponent(labelGroup, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(535, 535, 535)
                                .addComponent(labelComment)
                        )

                        .addGroup(t1panelLayout.createSequentialGroup()
                                .addGap(29, 29, 29)
                                .addComponent(tPurge, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addGap(54, 54, 54)
                                .addComponent(tGroup, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                .addGap(146, 146, 146)
                                .addComponent(tPulse3Same, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addComponent(tPulse3On, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse3OnUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tPulse3Off, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(tPulse3OffUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15, 15, 15)
                                .addComponent(tComment)
                        )
                )

        );
        // Group and Comment labels sit in their own sequence at a fixed 71-pixel offset,
        // independent of the heights of the rows above, while the other four rows stack with 2-
        // and 5-pixel gaps and align on baselines within each row.
        t1panelLayout.setVerticalGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)

                .addGroup(t1panelLayout.createSequentialGroup()
                        .addGap(71, 71, 71)
                        .addGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(labelGroup)
                                .addComponent(labelComment)
                        )
                )
                .addGroup(t1panelLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(labelMode)
                                .addComponent(labelOn)
                                .addComponent(labelInput)
                                .addComponent(labelDelay)
                                .addComponent(labelNumPulses)
                                .addComponent(labelTpulseOn)
                                .addComponent(labelTpulseOff)
                                .addComponent(labelIncrement)
                                .addComponent(labelBlank)
                                .addComponent(labelTimeout)
                                .addComponent(labelSync)
                        )
                        .addGap(2, 2, 2)

                        .addGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(labelNumber)
                                .addComponent(tMode)
                                .addComponent(tEnabled)
                                .addComponent(tInput)
                                .addComponent(tDelay)
                                .addComponent(tDelayUnits)
                                .addComponent(tNumPulses)
                                .addComponent(tPulse1On)
                                .addComponent(tPulse1OnUnits)
                                .addComponent(tPulse1Off)
                                .addComponent(tPulse1OffUnits)
                                .addComponent(tIncrement)
                                .addComponent(tIncrementUnits)
                                .addComponent(tBlank)
                                .addComponent(tBlankUnits)
                                .addComponent(tTimeout)
                                .addComponent(tTimeoutUnits)
                                .addComponent(tSync)
                        )
                        .addGap(5, 5, 5)

                        .addGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(tPulse2Same)
                                .addComponent(tPulse2On)
                                .addComponent(tPulse2OnUnits)
                                .addComponent(tPulse2Off)
                                .addComponent(tPulse2OffUnits)
                        )
                        .addGap(5, 5, 5)

                        .addGroup(t1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(tPurge)
                                .addComponent(tGroup)
                                .addComponent(tPulse3Same)
                                .addComponent(tPulse3On)
                                .addComponent(tPulse3OnUnits)
                                .addComponent(tPulse3Off)
                                .addComponent(tPulse3OffUnits)
                                .addComponent(tComment)
                        )
                        .addGap(5, 5, 5)
                )
        );
    }

    /**
     * Only toggles tGroup, which updateFields never touches, so the two never override each other;
     * no change event is sent.
     */
    public void groupEnabled(boolean enabled) {
        tGroup.setEnabled(enabled);
    }

    /**
     * propChange, boxChanged and focusLostEvent send the identical event, so the handler cannot
     * tell which field or how it changed and must reread the public fields; the third argument is
     * always false for changes.
     */
    private void propChange(java.beans.PropertyChangeEvent evt) {
        eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, labelNumber.getText(), false);
    }

    private void boxChanged(java.awt.event.ActionEvent evt) {
        eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, labelNumber.getText(), false);
    }

    private void focusLostEvent(java.awt.event.FocusEvent evt) {
        eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, labelNumber.getText(), false);
    }

    /**
     * Reports only once a drag ends, since getValueIsAdjusting stays true while the knob is held,
     * avoiding an event for every intermediate slider value.
     */
    private void sliderStateChange(ChangeEvent evt) {
        JSlider source = (JSlider)evt.getSource();
        if (!source.getValueIsAdjusting()) {
            eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, labelNumber.getText(), false);
        }
    }

    /**
     * Order matters: fields are re-enabled or disabled first, so the handler reacting to the
     * change sees enablement that already matches the new mode or checkbox state.
     */
    private void updateItems(java.awt.event.ActionEvent evt) {

        updateFields();

        boxChanged(evt);
    }

    /**
     * Call this function to update the enable/disable status for this output line
     * depending on the selected mode (including sync).
     * Also handles disabling 2/3+ items if they're not checked
     */
    public void updateFields() {

        // Disable items for pulses 2/3+ unless checked to override them
        if (tPulse2Same.isSelected()) {
            // Selecting the checkbox turns all four pulse-2 controls on together, value and unit
            // fields alike.
            tPulse2OnUnits.setEnabled(true);
            tPulse2OffUnits.setEnabled(true);
            tPulse2On.setEnabled(true);
            tPulse2Off.setEnabled(true);
        } else {
            tPulse2OnUnits.setEnabled(false);
            tPulse2OffUnits.setEnabled(false);
            tPulse2On.setEnabled(false);
            tPulse2Off.setEnabled(false);
        }
        // Same rule for the pulse-3+ controls, independent of pulse 2, so pulse 3+ can be enabled
        // while pulse 2 is not.
        if (tPulse3Same.isSelected()) {
            tPulse3OnUnits.setEnabled(true);
            tPulse3OffUnits.setEnabled(true);
            tPulse3On.setEnabled(true);
            tPulse3Off.setEnabled(true);
        } else {
            tPulse3OnUnits.setEnabled(false);
            tPulse3OffUnits.setEnabled(false);
            tPulse3On.setEnabled(false);
            tPulse3Off.setEnabled(false);
        }

        // Sync is cleared first and only the Delay branch turns it back on, so every other mode,
        // including an unmatched index, leaves it disabled.
        tSync.setEnabled(false);

        // Each mode branch sets the same nine controls (increment, blank, timeout, delay with
        // their units, and input); an index matching no branch, such as -1 when nothing is
        // selected, leaves those nine as they were. tNumPulses, pulse 1 timing, tEnabled, tMode,
        // tComment and tGroup are never changed here.
        if (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_TRIGGER.toInt()) {
            tIncrementUnits.setEnabled(true);
            tIncrement.setEnabled(true);
            tBlankUnits.setEnabled(true);
            tBlank.setEnabled(true);
            tTimeoutUnits.setEnabled(false);
            tTimeout.setEnabled(false);
            tDelay.setEnabled(true);
            tDelayUnits.setEnabled(true);
            tInput.setEnabled(true);
        } else if (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_DELAY.toInt()) {
            tIncrementUnits.setEnabled(true);
            tIncrement.setEnabled(true);
            tBlankUnits.setEnabled(false);
            tBlank.setEnabled(false);
            tTimeoutUnits.setEnabled(false);
            tTimeout.setEnabled(false);
            tDelay.setEnabled(true);
            tDelayUnits.setEnabled(true);
            tInput.setEnabled(false);
            tSync.setEnabled(true);
        }  else if (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_MANUAL.toInt()) {
            tIncrementUnits.setEnabled(false);
            tIncrement.setEnabled(false);
            tBlankUnits.setEnabled(false);
            tBlank.setEnabled(false);
            tTimeoutUnits.setEnabled(false);
            tTimeout.setEnabled(false);
            tDelay.setEnabled(true);
            tDelayUnits.setEnabled(true);
            tInput.setEnabled(false);
        } else if ((tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_AB.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BA.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_EITHER.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BOTH.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_A.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_B.toInt()) ||
                (tMode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS.toInt())) {
            // The cross-beam modes and Ballistics are the only ones that enable timeout; Trigger
            // differs from them only in keeping timeout disabled.
            tIncrementUnits.setEnabled(true);
            tIncrement.setEnabled(true);
            tBlankUnits.setEnabled(true);
            tBlank.setEnabled(true);
            tTimeoutUnits.setEnabled(true);
            tTimeout.setEnabled(true);
            tDelay.setEnabled(true);
            tDelayUnits.setEnabled(true);
            tInput.setEnabled(true);
        }
    }

    /**
     * Passes the toggle's state after the click, so the first click sends true and the next sends
     * false, e.g. event(GUI_EVENT_PURGE, name, true) when pressed in.
     */
    private void purgeActionPerformed(java.awt.event.ActionEvent evt) {
        eventHandler.event(GuiEventType.GUI_EVENT_PURGE, labelNumber.getText(), tPurge.isSelected());
    }

}
