/*
 * Builds the settings panel for one water-drop valve: a drop count of one to three, a start delay,
 * and alternating open and wait times, each a two-decimal number with its own time unit, plus a
 * purge toggle. The constructor creates and lays out the components, fills in defaults, and only
 * then attaches listeners through enableChangeHandler, so the defaults raise no events. A
 * committed text value or any combo box selection reaches the shared GuiEvent handler as a change
 * event tagged with the heading text. A combo change first reruns updateDisplay, which enables
 * only the rows the drop count needs. disableChangeHandler and enableChangeHandler mute and
 * restore these change events, while the purge toggle reports on its own path with the raw valve
 * name.
 */
package com.norneren;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Other code reads and writes the public fields directly, while the labels and the label panel
 * stay private because only the layout, the tooltips and setColor touch them.
 */
public class WaterDropValve extends JPanel {
	/**
	 * Items "1", "2" and "3" sit at indexes 0, 1 and 2, and updateDisplay keys on the index, not
	 * on the item text.
	 */
	public JComboBox wdValveNumDrops;
	public JFormattedTextField wdValveOpenTime;
	public JComboBox wdValveOpenTimeUnits;
	/**
	 * Sits in the row labelled "Time until next drop:", the wait between the first and second
	 * drops, and is enabled only when two or three drops are chosen.
	 */
	public JFormattedTextField wdValveCloseTime;
	public JComboBox wdValveCloseTimeUnits;
	/**
	 * Open time of the second drop, enabled for two or three drops.
	 */
	public JFormattedTextField wdValveOpenTime2;
	public JComboBox wdValveOpenTime2Units;
	/**
	 * Sits in the second "Time until next drop:" row, the wait between the second and third drops,
	 * and is enabled only for three drops.
	 */
	public JFormattedTextField wdValveCloseTime2;
	public JComboBox wdValveCloseTime2Units;
	/**
	 * Open time of the third drop, enabled only for three drops.
	 */
	public JFormattedTextField wdValveOpenTime3;
	public JComboBox wdValveOpenTime3Units;
	/**
	 * Start delay before the first drop; updateDisplay never changes its enabled state, so it
	 * stays disabled for valve 1.
	 */
	public JFormattedTextField wdValveDelay;
	public JComboBox wdValveDelayUnits;
	public JToggleButton wdValvePurge;

	/**
	 * Receives every change and purge event from this panel and is called without a null check.
	 */
	private GuiEvent eventHandler;
	/**
	 * Its text, "Valve " followed by the name, is the tag carried by change events.
	 */
	private JLabel valveLabel;
	/**
	 * Raw valve name, used as the tag on purge events and as the key for the valve 1 delay rule.
	 */
	private String name;
	/**
	 * Holds only the row labels, in a separate container from the fields they describe.
	 */
	private JPanel wdValveTextPanel;
	private JLabel labelValveNumDrops;
	private JLabel labelValveOpenTime;
	private JLabel labelValveTimeBetweenDrops;
	private JLabel labelValveOpenTime2;
	private JLabel labelValveTimeBetweenDrops2;
	private JLabel labelValveOpenTime3;
	private JLabel labelValveDelay;

	/**
	 * valveName must not be null, because it is compared with "1" below. tooltips decides whether
	 * the labels get help text, and listeners are attached only in the last step, so nothing set
	 * here reaches the handler.
	 */
	public WaterDropValve(String valveName, GuiEvent handler, boolean tooltips) {
		eventHandler = handler;
		name = valveName;

		setBorder(BorderFactory.createEtchedBorder());

		valveLabel = new JLabel();
		// Style 1 is Font.BOLD, so the heading is bold 14 point.
		valveLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		valveLabel.setText("Valve " + name);

		wdValveTextPanel = new JPanel();
		wdValveNumDrops = new JComboBox<String>();
		wdValveNumDrops.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "1", "2", "3" }));
		labelValveNumDrops = new JLabel();
		labelValveNumDrops.setText("Number of drops:");
		labelValveOpenTime = new JLabel();
		labelValveOpenTime.setText("Valve opens for:");
		labelValveOpenTime2 = new JLabel();
		labelValveOpenTime2.setText("Valve opens for:");
		labelValveOpenTime3 = new JLabel();
		labelValveOpenTime3.setText("Valve opens for:");
		labelValveTimeBetweenDrops = new JLabel();
		labelValveTimeBetweenDrops.setText("Time until next drop:");
		labelValveTimeBetweenDrops2 = new JLabel();
		labelValveTimeBetweenDrops2.setText("Time until next drop:");
		labelValveDelay = new JLabel();
		labelValveDelay.setText("Time before drop starts:");
		wdValveOpenTime = new JFormattedTextField();
		wdValveOpenTimeUnits = new JComboBox<String>();
		wdValveCloseTime = new JFormattedTextField();
		wdValveCloseTimeUnits = new JComboBox<String>();
		wdValveOpenTime2 = new JFormattedTextField();
		wdValveOpenTime2Units = new JComboBox<String>();
		wdValveCloseTime2 = new JFormattedTextField();
		wdValveCloseTime2Units = new JComboBox<String>();
		wdValveOpenTime3 = new JFormattedTextField();
		wdValveOpenTime3Units = new JComboBox<String>();
		wdValveDelay = new JFormattedTextField();
		wdValveDelayUnits = new JComboBox<String>();
		wdValvePurge = new JToggleButton();

		// Only the exact string "1" matches; a name such as "01" keeps the delay enabled.
		if (name.equals("1")) {
			// Valve 1 has no start delay
			wdValveDelay.setEnabled(false);
			wdValveDelayUnits.setEnabled(false);
		}

		wdValvePurge.setText("Purge");
		wdValvePurge.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				purgeActionPerformed(evt);
			}
		});

		// The label panel stacks the labels with fixed vertical gaps, 5 above the first, 15 after
		// it and 16 after each later one, so that they line up with the field rows in the outer
		// layout. Labels and fields live in different containers, so only these gaps keep them
		// aligned, and a change to a row height or font on either side can shift them apart.
		javax.swing.GroupLayout wdValveTextPanelLayout = new javax.swing.GroupLayout(wdValveTextPanel);
		wdValveTextPanel.setLayout(wdValveTextPanelLayout);
		// The stretchable gap after the labels takes up any extra width, so the labels keep their
		// preferred size and shared edge.
		wdValveTextPanelLayout.setHorizontalGroup(wdValveTextPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(wdValveTextPanelLayout
						.createSequentialGroup()
						.addGroup(
								wdValveTextPanelLayout
										.createParallelGroup(Alignment.TRAILING)
										.addComponent(labelValveNumDrops)
										.addGroup(
												wdValveTextPanelLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(labelValveDelay)
														.addComponent(labelValveOpenTime, Alignment.TRAILING)
														.addComponent(labelValveTimeBetweenDrops, Alignment.TRAILING)
														.addComponent(labelValveOpenTime2, Alignment.TRAILING)
														.addComponent(labelValveTimeBetweenDrops2, Alignment.TRAILING)
														.addComponent(labelValveOpenTime3, Alignment.TRAILING))).addGap(
								0, 0, Short.MAX_VALUE)));
		// The label order here must match the row order of the outer vertical group: drop count,
		// delay, open, wait, second open, second wait, third open.
		wdValveTextPanelLayout.setVerticalGroup(wdValveTextPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				wdValveTextPanelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(labelValveNumDrops)
						.addGap(15, 15, 15)
						.addComponent(labelValveDelay)
						.addGap(16, 16, 16)
						.addComponent(labelValveOpenTime)
						.addGap(16, 16, 16)
						.addComponent(labelValveTimeBetweenDrops)
						.addGap(16, 16, 16)
						.addComponent(labelValveOpenTime2)
						.addGap(16, 16, 16)
						.addComponent(labelValveTimeBetweenDrops2)
						.addGap(16, 16, 16)
						.addComponent(labelValveOpenTime3)));

		// The pattern "#0.00" shows at least one integer digit and exactly two decimals, so 16
		// displays as 16.00 and 0.5 as 0.50, and the NumberFormatter parses typed text back
		// through the same pattern.
		wdValveOpenTime.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(
				new java.text.DecimalFormat("#0.00"))));
		// The selected index of each units box refers to this order (us, ms, s, min, hour), and
		// the defaults below use StopTimeUnits.TIME_MS.toInt() as a position in it.
		wdValveOpenTimeUnits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		wdValveCloseTime.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(
				new java.text.DecimalFormat("#0.00"))));
		wdValveCloseTimeUnits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		wdValveOpenTime2.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(
				new java.text.DecimalFormat("#0.00"))));
		wdValveOpenTime2Units.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		wdValveCloseTime2.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(
				new java.text.DecimalFormat("#0.00"))));
		wdValveCloseTime2Units.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		wdValveOpenTime3.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(
				new java.text.DecimalFormat("#0.00"))));
		wdValveOpenTime3Units.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		wdValveDelay.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat(
				"#0.00"))));
		wdValveDelayUnits.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));

		// Defaults are a 50 ms delay, a 16 ms first opening, 100 ms waits and 12 ms later
		// openings. setText changes only the displayed text, and the "value" property the
		// listeners watch changes when that text is committed. All of this runs before
		// enableChangeHandler, so none of it raises an event.
		wdValveDelay.setText("50.00");
		// setSelectedIndex throws IllegalArgumentException if toInt() returns a number below -1 or
		// above 4, because the units list has five entries.
		wdValveDelayUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
		wdValveOpenTime.setText("16.00");
		wdValveOpenTimeUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
		wdValveCloseTime.setText("100.00");
		wdValveCloseTimeUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
		wdValveOpenTime2.setText("12.00");
		wdValveOpenTime2Units.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
		wdValveCloseTime2.setText("100.00");
		wdValveCloseTime2Units.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
		wdValveOpenTime3.setText("12.00");
		wdValveOpenTime3Units.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());

		// The outer layout puts the heading and label panel in a left column, and in the right
		// column it places each field with its unit box beside it, the fields fixed at 60 pixels
		// wide.
		javax.swing.GroupLayout wdValvePanelLayout = new javax.swing.GroupLayout(this);
		setLayout(wdValvePanelLayout);
		wdValvePanelLayout.setHorizontalGroup(wdValvePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				wdValvePanelLayout
						.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.LEADING).addComponent(wdValveTextPanel,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(valveLabel)).addGap(5, 5, 5)
						.addGroup(
								wdValvePanelLayout
										.createParallelGroup(Alignment.LEADING)
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveCloseTime, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveCloseTimeUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveOpenTime, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveOpenTimeUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveCloseTime2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveCloseTime2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveOpenTime2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveOpenTime2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveOpenTime3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveOpenTime3Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveNumDrops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addGap(16, 16, 16)
														.addComponent(wdValvePurge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGroup(
												wdValvePanelLayout
														.createSequentialGroup()
														.addComponent(wdValveDelay, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
														.addComponent(wdValveDelayUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))).addContainerGap(5, Short.MAX_VALUE)));
		// Two vertical branches run side by side. The right column starts 22 pixels down to leave
		// room for the heading and steps row by row with 4-pixel gaps, each row baseline-aligned:
		// drop count with purge, delay, open, wait, second open, second wait, third open. The left
		// branch is the heading followed by the label panel.
		wdValvePanelLayout.setVerticalGroup(wdValvePanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
				wdValvePanelLayout
						.createSequentialGroup()
						.addGap(22, 22, 22)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveNumDrops, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValvePurge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveDelayUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveOpenTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveOpenTimeUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveCloseTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveCloseTimeUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveOpenTime2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveOpenTime2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveCloseTime2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveCloseTime2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addGap(4, 4, 4)
						.addGroup(
								wdValvePanelLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(wdValveOpenTime3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(wdValveOpenTime3Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)).addGap(10, 10, 10))
				.addGroup(
						wdValvePanelLayout.createSequentialGroup().addGap(3, 3, 3).addComponent(valveLabel).addGap(3, 3, 3)
								.addComponent(wdValveTextPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Tooltips go on the heading and labels only, not on the input fields.
		if (tooltips) {
			valveLabel.setToolTipText("This is the control panel for the specified water valve.");
			labelValveNumDrops.setToolTipText("Choose the number of water drops desired here.");
			labelValveOpenTime.setToolTipText("This is the duration the valve should be opened.  Typically in the 10-20ms range.");
			labelValveTimeBetweenDrops
					.setToolTipText("The valve will wait this long between the first and second drop.  It will only be available if the number of drops is greater than one.");
			labelValveOpenTime2.setToolTipText("This is second water drop valve open time.  It will only be available if the number of drops is greater than one.");
			labelValveTimeBetweenDrops2
					.setToolTipText("The valve will wait this long between the second and third drops.  It will only be available if the number of drops is greater than two.");
			labelValveOpenTime3.setToolTipText("This is the third water drop valve open time.  It will only be available if the number of drops is greater than two.");
			labelValveDelay
					.setToolTipText("The valve will wait this long before the water drops are released.  Handy for shifting drops in time. ");
		}
		
		// Runs last, after every default is set, so construction raises no change events.
		enableChangeHandler();
	}

	/**
	 * Enables rows from the drop count index. Index 0 (one drop) disables the first wait, second
	 * open, second wait and third open rows. Index 1 (two drops) enables the first wait and second
	 * open rows only, and index 2 enables all four. Any other index, such as -1 with nothing
	 * selected, leaves the states as they were. The first open time and the delay are never
	 * touched. The constructor does not call this, so every row starts enabled until a combo
	 * change or a caller runs it.
	 */
	public void updateDisplay() {
		if (wdValveNumDrops.getSelectedIndex() == 0) {
			wdValveCloseTime.setEnabled(false);
			wdValveCloseTimeUnits.setEnabled(false);
			wdValveOpenTime2.setEnabled(false);
			wdValveOpenTime2Units.setEnabled(false);
			wdValveCloseTime2.setEnabled(false);
			wdValveCloseTime2Units.setEnabled(false);
			wdValveOpenTime3.setEnabled(false);
			wdValveOpenTime3Units.setEnabled(false);
		} else if (wdValveNumDrops.getSelectedIndex() == 1) {
			wdValveCloseTime.setEnabled(true);
			wdValveCloseTimeUnits.setEnabled(true);
			wdValveOpenTime2.setEnabled(true);
			wdValveOpenTime2Units.setEnabled(true);
			wdValveCloseTime2.setEnabled(false);
			wdValveCloseTime2Units.setEnabled(false);
			wdValveOpenTime3.setEnabled(false);
			wdValveOpenTime3Units.setEnabled(false);
		} else if (wdValveNumDrops.getSelectedIndex() == 2) {
			wdValveCloseTime.setEnabled(true);
			wdValveCloseTimeUnits.setEnabled(true);
			wdValveOpenTime2.setEnabled(true);
			wdValveOpenTime2Units.setEnabled(true);
			wdValveCloseTime2.setEnabled(true);
			wdValveCloseTime2Units.setEnabled(true);
			wdValveOpenTime3.setEnabled(true);
			wdValveOpenTime3Units.setEnabled(true);
		}
	}

	/**
	 * Runs when a text field commits a new value. The event object is unused, and the tag is the
	 * heading text, for example "Valve 2" when the name is "2".
	 */
	private void propChange(java.beans.PropertyChangeEvent evt) {
		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, valveLabel.getText(), false);
	}

	/**
	 * Runs for every combo box, units boxes included. A unit change therefore also reruns
	 * updateDisplay, which reapplies the same states because it reads only the drop count.
	 */
	private void boxChanged(java.awt.event.ActionEvent evt) {
		updateDisplay();
		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, valveLabel.getText(), false);
	}
	
	/**
	 * Calling disableChangeHandler first means that calling this twice still leaves one listener
	 * per component, so each change is reported once rather than twice. Between a disable and the
	 * next enable, programmatic changes to these components raise no change events.
	 */
	public void enableChangeHandler()
	{
		disableChangeHandler();
		wdValveNumDrops.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		// The property change listeners hear only the committed value, so the setEnabled calls in
		// updateDisplay produce no change events.
		wdValveOpenTime.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveOpenTimeUnits.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		wdValveCloseTime.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveCloseTimeUnits.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		wdValveOpenTime2.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveOpenTime2Units.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		wdValveCloseTime2.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveCloseTime2Units.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		wdValveOpenTime3.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveOpenTime3Units.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
		wdValveDelay.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				propChange(evt);
			}
		});
		wdValveDelayUnits.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
	}
	
	/**
	 * Removes every action listener these components hold, not only the ones enableChangeHandler
	 * adds, and the "value" property listeners, so the look and feel's own property listeners on
	 * the text fields stay. The purge button is left alone, so purge events still go out while
	 * change events are off.
	 */
	public void disableChangeHandler()
	{
		// getActionListeners and getPropertyChangeListeners return arrays, so removing listeners
		// inside each loop does not disturb the iteration.
		for(ActionListener al : wdValveNumDrops.getActionListeners())
			wdValveNumDrops.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveOpenTime.getPropertyChangeListeners("value"))
			wdValveOpenTime.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveOpenTimeUnits.getActionListeners())
			wdValveOpenTimeUnits.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveCloseTime.getPropertyChangeListeners("value"))
			wdValveCloseTime.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveCloseTimeUnits.getActionListeners())
			wdValveCloseTimeUnits.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveOpenTime2.getPropertyChangeListeners("value"))
			wdValveOpenTime2.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveOpenTime2Units.getActionListeners())
			wdValveOpenTime2Units.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveCloseTime2.getPropertyChangeListeners("value"))
			wdValveCloseTime2.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveCloseTime2Units.getActionListeners())
			wdValveCloseTime2Units.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveOpenTime3.getPropertyChangeListeners("value"))
			wdValveOpenTime3.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveOpenTime3Units.getActionListeners())
			wdValveOpenTime3Units.removeActionListener(al);
		for(PropertyChangeListener pcl : wdValveDelay.getPropertyChangeListeners("value"))
			wdValveDelay.removePropertyChangeListener("value", pcl);
		for(ActionListener al : wdValveDelayUnits.getActionListeners())
			wdValveDelayUnits.removeActionListener(al);
	}

	/**
	 * Fires on each click of the toggle. isSelected already holds the new state, so true is sent
	 * when the button latches in and false when it is released. The tag is the raw name, for
	 * example "2", not the heading text.
	 */
	private void purgeActionPerformed(java.awt.event.ActionEvent evt) {
		eventHandler.event(GuiEventType.GUI_EVENT_PURGE, name, wdValvePurge.isSelected());
	}
	
	/**
	 * The label panel is coloured too, because as a separate panel it would otherwise keep its own
	 * background inside this one.
	 */
	public void setColor(Color color)
	{
		setBackground(color);
		wdValveTextPanel.setBackground(color);
	}

	/**
	 * Fills the whole area with the background colour before the normal painting, so the colour
	 * from setColor is drawn whether or not the panel is opaque.
	 */
	@Override protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }	
}
