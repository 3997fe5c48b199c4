/*
 * Builds one editable row of time-lapse settings as a Swing panel: an enable checkbox, a pulse
 * count, and seven number fields, each followed by a unit picker, for delay, pulse on, pulse off,
 * two durations and two intervals. Every control is a public field, so outside code reads and
 * writes the values directly. Any edit to any control calls the GuiEvent handler with a change
 * event that carries the row's name from the hidden label and the flag false. The event carries no
 * value, so the receiver must read the fields back itself.
 */
package com.norneren;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class TimeLapseLine extends javax.swing.JPanel {
	/**
	 * Receives every change notification; it is used without a null check, so a null handler makes
	 * the first edit throw NullPointerException.
	 */
	private GuiEvent 					eventHandler;
	/**
	 * Preferred and fixed pixel width of every unit combo box in the horizontal layout.
	 */
	private final int UNIT_SIZE = 55;
	/**
	 * Preferred and fixed pixel width of every number field in the horizontal layout.
	 */
	private final int INPUT_SIZE = 60;

	// hidden label holding the line name reported with each change event
	private JLabel labelNumber;

	/**
	 * tlLineName is stored only as the hidden label's text, so it becomes the name sent with each
	 * change event. Each control gets its formatter or model and its name before its listener is
	 * attached, so the property changes those setup calls raise are not reported to the handler.
	 */
	public TimeLapseLine(String tlLineName, GuiEvent handler) {
		eventHandler = handler;
		
		labelNumber = new JLabel();
		labelNumber.setFont(new java.awt.Font("Tahoma",1,14));
		labelNumber.setText( tlLineName);
		labelNumber.setVisible(false);
		
		tlEnabled = new JCheckBox();
		// A top margin of 4 against 2 on the other sides shifts the box down slightly within the
		// row.
		tlEnabled.setMargin(new Insets(4, 2, 2, 2));
		// Ticking or unticking fires an ActionEvent, which is reported like any other edit.
		tlEnabled.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});

		tlDelay = new JFormattedTextField();
		// Pattern #0.00 shows at least one integer digit and exactly two decimals, so 1.5 displays
		// as 1.50 and 0.125 as 0.12 under DecimalFormat's default half-even rounding.
		tlDelay.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlDelay.setName("tlDelay");
		// propChange ignores the property name, so any property change on the field sends a change
		// event, whether a committed value, a change in edit validity or another property Swing
		// raises; one edit can therefore produce more than one notification.
		tlDelay.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});
				

		tlDelayUnits = new JComboBox<String>();
		// Unit choices in index order 0 to 4; the same five-entry list is repeated for all six
		// unit combos, so any code that maps a selected index to a unit relies on this order
		// staying identical in each.
		tlDelayUnits.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlDelayUnits.setName("tlDelayUnits");
		tlDelayUnits.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlNumPulses = new JFormattedTextField();
		// Pattern #0 displays whole numbers with no decimals, unlike the other fields.
		tlNumPulses.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
		// Only the pulse count starts with text; the other number fields start empty.
		tlNumPulses.setText("1");
		tlNumPulses.setName("tlNumPulses");
		tlNumPulses.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});
		
		tlPulseOn = new JFormattedTextField();
		tlPulseOn.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlPulseOn.setName("tlPulseOn");
		tlPulseOn.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});

		tlPulseOnUnits = new JComboBox<String>();
		tlPulseOnUnits.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlPulseOnUnits.setName("tlPulseOnUnits");
		tlPulseOnUnits.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlPulseOff = new JFormattedTextField();
		tlPulseOff.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlPulseOff.setName("tlPulseOff");
		tlPulseOff.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});

		tlPulseOffUnits = new JComboBox<String>();
		tlPulseOffUnits.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlPulseOffUnits.setName("tlPulseOffUnits");
		tlPulseOffUnits.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlDuration1 = new JFormattedTextField();
		tlDuration1.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlDuration1.setName("tlDuration1");
		tlDuration1.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});

		tlDuration1Units = new JComboBox<String>();
		tlDuration1Units.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlDuration1Units.setName("tlDuration1Units");
		tlDuration1Units.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlDuration2 = new JFormattedTextField();
		tlDuration2.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlDuration2.setName("tlDuration2");
		tlDuration2.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});
		
		tlDuration2Units = new JComboBox<String>();
		tlDuration2Units.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlDuration2Units.setName("tlDuration2Units");
		tlDuration2Units.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlInterval1 = new JFormattedTextField();
		tlInterval1.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlInterval1.setName("tlInterval1");
		tlInterval1.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});

		tlInterval1Units = new JComboBox<String>();
		tlInterval1Units.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlInterval1Units.setName("tlInterval1Units");
		tlInterval1Units.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		

		tlInterval2 = new JFormattedTextField();
		tlInterval2.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		tlInterval2.setName("tlInterval2");
		tlInterval2.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt) { propChange(evt); }			
		});

		tlInterval2Units = new JComboBox<String>();
		tlInterval2Units.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hr" }));
		tlInterval2Units.setName("tlInterval2Units");
		tlInterval2Units.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				boxChanged( evt);
			}
		});		
						
		// Each number field touches its unit box with a zero gap, and groups are 18 px apart. With
		// INPUT_SIZE 60 and UNIT_SIZE 55, the seven value-and-unit pairs take 805 px, the pulse
		// count 60 px and the eight 18 px gaps 144 px. That gives 1009 px plus the checkbox, then
		// a trailing gap of at least 37 px that grows to absorb any extra width.
		GroupLayout tl1panelLayout = new GroupLayout(this);
		this.setLayout(tl1panelLayout);
		// Screen order is delay, count, pulse on, pulse off, duration 1, interval 1, duration 2,
		// interval 2, so durations and intervals alternate here, unlike the field declarations.
		tl1panelLayout.setHorizontalGroup(tl1panelLayout.createParallelGroup()
		    .addGroup(GroupLayout.Alignment.TRAILING, tl1panelLayout.createSequentialGroup()
		        .addGap(0, 0, 0)
		        .addComponent(tlEnabled)
		        .addGap(18, 18, 18)
		        .addComponent(tlDelay, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlDelayUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlNumPulses, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlPulseOn, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlPulseOnUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlPulseOff, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlPulseOffUnits, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlDuration1, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlDuration1Units, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlInterval1, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlInterval1Units, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlDuration2, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlDuration2Units, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(18, 18, 18)
		        .addComponent(tlInterval2, GroupLayout.PREFERRED_SIZE, INPUT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addGap(0, 0, 0)
		        .addComponent(tlInterval2Units, GroupLayout.PREFERRED_SIZE, UNIT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addContainerGap(37, Short.MAX_VALUE)));
		// Everything shares one row. Text fields and combos sit in baseline-aligned groups so
		// their text lines up, the checkbox aligns at the top, and a fixed 5 px gap closes the row
		// below.
		tl1panelLayout.setVerticalGroup(tl1panelLayout.createParallelGroup()
		    .addGroup(GroupLayout.Alignment.TRAILING, tl1panelLayout.createSequentialGroup()
		        .addGap(0, 0, 0)
		        .addGroup(tl1panelLayout.createParallelGroup()
		            .addGroup(tl1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                .addComponent(tlDuration2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlDuration2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlInterval2Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlInterval2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		            .addGroup(tl1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                .addComponent(tlPulseOnUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlPulseOffUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlNumPulses, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlPulseOn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlPulseOff, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlDuration1Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlDuration1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlInterval1Units, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlInterval1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		            .addComponent(tlEnabled)
		            .addGroup(tl1panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                .addComponent(tlDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(tlDelayUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		        .addGap(5, 5, 5)));
	}
	
	/**
	 * The event is not inspected, so every checkbox click or combo selection sends the same change
	 * event naming this row, and the receiver cannot tell which control changed.
	 */
	private void boxChanged( ActionEvent evt)
	{
		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, this.labelNumber.getText(), false);
	}
	
	/**
	 * Sends the same report as boxChanged; the property name and old and new values in evt are
	 * ignored.
	 */
	private void propChange( PropertyChangeEvent evt)
	{
		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, this.labelNumber.getText(), false);
	}

	/**
	 * Public so that owning code can set values directly. setValue on a number field and
	 * setSelectedIndex on a combo reach the listeners and are reported as edits, but setSelected
	 * on this checkbox fires no ActionEvent.
	 */
	public JCheckBox tlEnabled;
	public JFormattedTextField tlDelay;
	public JComboBox tlDelayUnits;
	public JFormattedTextField tlNumPulses;
	public JFormattedTextField tlPulseOn;
	public JFormattedTextField tlPulseOff;
	public JFormattedTextField tlDuration1;
	public JFormattedTextField tlDuration2;
	public JFormattedTextField tlInterval1;
	public JFormattedTextField tlInterval2;

	/**
	 * Each unit combo's selected index follows the us, ms, s, min, hr order set in the
	 * constructor, with index 0 being us.
	 */
	public JComboBox tlPulseOnUnits;
	public JComboBox tlPulseOffUnits;
	public JComboBox tlDuration1Units;
	public JComboBox tlDuration2Units;
	public JComboBox tlInterval1Units;
	public JComboBox tlInterval2Units;
}
