/*
 * Builds the Swing panel for ballistics settings. Its controls are sensor type, number of flashes,
 * distance between sensors, distance after the sensor, a read-only multiplier field and a flash
 * delay with units. Beside them sits a row of twelve outputs that shows where the flashes go, with
 * a help text area below. The constructor creates every control, lays them out with nested
 * GroupLayouts, calls populateOutputs to fill the flash row and help text, and only then attaches
 * listeners with enableChangeHandler. After that, edits send GUI_EVENT_BL_CHANGE to the GuiEvent
 * handler, and presses on output labels toggle them and send GUI_EVENT_BL_ENABLE.
 * disableChangeHandler stops those change events until enableChangeHandler adds the listeners
 * back.
 */
package com.norneren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Main Ballistics tab.
 */
@SuppressWarnings("serial")
public class Ballistics extends JPanel {
    /**
     * Distance between the two beam sensors; the constructor commits 12.00 as its starting value,
     * and populateOutputs warns when it is below zero.
     */
    public JFormattedTextField blDistanceSensors;
    /**
     * Distance after the last sensor; starts at 12.00, and populateOutputs warns when it is below
     * blDistanceSensors or below zero.
     */
    public JFormattedTextField blDistancePic;
    /**
     * Starts with the text "1.00" and is disabled, so the user cannot edit it; no listener is
     * attached to it.
     */
    public JFormattedTextField blMultiplier;
    /**
     * Index 0 is X-Beam and index 1 is QX-Beam; populateOutputs picks the sensor help paragraph by
     * testing for index 0.
     */
    public JComboBox blSensorType;
	/**
	 * Holds "1" to "6", so the selected index is the flash count minus one; index 2 means three
	 * flashes, F1 to F3.
	 */
	public JComboBox blNumFlashes;
	/**
	 * Flash delay in the unit chosen in blFlashDelayUnits; starts at 0.00, and populateOutputs
	 * warns when it is below zero.
	 */
	public JFormattedTextField blFlashDelay;
	public JComboBox blFlashDelayUnits;
	/**
	 * Receives every event this panel sends: GUI_EVENT_BL_CHANGE for settings edits and
	 * GUI_EVENT_BL_ENABLE for output toggles.
	 */
	private GuiEvent eventHandler;
	private JPanel blSettingsLabelPanel;
	private JLabel labelNumFlashes;
	private JLabel labelDistanceSensors;
	private JLabel labelDistancePic;
	private JLabel labelMultiplier;
	private JPanel blSettingsPanel;
	private JLabel labelOutputHeader;
	private JLabel labelOutputLegend;
	private JLabel labelFlashDelay;	
	private JLabel labelSensorType;	
    private JLabel blWarningLabel;
    private JPanel blOutputPanel;
    private JPanel blSettingsBigPanel;
    private JTextArea blText;
    private JLabel labelOut[];			// Display of output screw connections on Ballistics tab
    /**
     * Text and enabled state together hold each output's state: "F1" to "F6" marks a flash, empty
     * text an unused output, and enabled means switched on; isActive reads both.
     */
    private JLabel labelOutFilled[];	// Display of "filled" circles by blNumFlashes on Ballistics tab
    private final int LABEL_HEADER_SIZE = 14;		// Font size and height of the output labels
    
	 /**
	 * This method initializes this (main Ballistics form)
	 */
	public Ballistics(GuiEvent handler, boolean tooltips) {
		// Stored before the labels get their mouse listeners, because mouseClickOnLabel sends its
		// events through it.
		eventHandler = handler;
		
		// Twelve entries, one per output; index i is shown as the number i + 1 in the top row and
		// is output i + 1 in GUI_EVENT_BL_ENABLE.
		labelOut = new JLabel[12];
		labelOutFilled = new JLabel[12];
	    // Minimum, preferred and maximum are all set to this 20-wide size, so no label can widen;
	    // with the 20-pixel gaps in the layout, columns sit 40 pixels apart in both rows.
	    Dimension labelSize = new Dimension (20, LABEL_HEADER_SIZE);		// Used by labelOut and labelOutFilled labels
		for (int i = 0; i < 12; i++) {
		    labelOut[i] = new JLabel();
		    labelOut[i].setText(Integer.toString(i + 1));
		    // Style 1 is Font.BOLD; LABEL_HEADER_SIZE gives the point size, matching the fixed row
		    // height used in the layout below.
		    labelOut[i].setFont(new java.awt.Font("Tahoma", 1, LABEL_HEADER_SIZE));
	        labelOut[i].setHorizontalAlignment(SwingConstants.CENTER);
	        labelOut[i].setHorizontalTextPosition(SwingConstants.CENTER);

	        labelOut[i].setMaximumSize(labelSize);
            labelOut[i].setMinimumSize(labelSize);
        	labelOut[i].setPreferredSize(labelSize);

		    // Filled labels start with no text, so until populateOutputs runs every output counts
		    // as unused for isActive.
		    labelOutFilled[i] = new JLabel();
		    labelOutFilled[i].setFont(new java.awt.Font("Tahoma", 1, LABEL_HEADER_SIZE));
	        labelOutFilled[i].setHorizontalAlignment(SwingConstants.CENTER);
	        labelOutFilled[i].setHorizontalTextPosition(SwingConstants.CENTER);

	        labelOutFilled[i].setMaximumSize(labelSize);
            labelOutFilled[i].setMinimumSize(labelSize);
        	labelOutFilled[i].setPreferredSize(labelSize);
        	
        	// Enable/disable an output by clicking on its label in Ballistics Tab
        	labelOutFilled[i].addMouseListener(new MouseListener() {    			
    			@Override	public void mouseClicked(MouseEvent e) {
    				
    			}

    			@Override	public void mouseEntered(MouseEvent e) {
    			}

    			@Override	public void mouseExited(MouseEvent e) {    				
    			}

    			// The toggle runs on mousePressed, not mouseClicked, so it fires even when the
    			// mouse moves between press and release.
    			@Override	public void mousePressed(MouseEvent e) {
    				mouseClickOnLabel(e);	// Handle all mouse-click events
    			}

    			@Override	public void mouseReleased(MouseEvent e) {
    			}   			
    		});	
		}
		
		// Preferred size of the whole tab, 1251 by 200 pixels; the containing layout decides the
		// final size.
		this.setPreferredSize(new java.awt.Dimension(1251, 200));
		
		blSettingsLabelPanel = new JPanel();
		
		// The etched border frames the label column and the control column together; both are
		// placed inside it further down.
		blSettingsBigPanel = new JPanel();
		blSettingsBigPanel.setBorder(BorderFactory.createEtchedBorder());
		blWarningLabel = new JLabel();
		blWarningLabel.setText("Note:  Changes on this tab will overwrite settings in the advanced tab.");
		blWarningLabel.setFont(new java.awt.Font("Tahoma", 1, LABEL_HEADER_SIZE));
		blWarningLabel.setHorizontalAlignment(SwingConstants.LEFT);

		labelNumFlashes = new JLabel();
		labelNumFlashes.setHorizontalAlignment(SwingConstants.RIGHT);
		labelNumFlashes.setText("# flashes:");

		labelDistanceSensors = new JLabel();
		labelDistanceSensors.setHorizontalAlignment(SwingConstants.RIGHT);
		labelDistanceSensors.setText("Distance between sensors:");

		labelDistancePic = new JLabel();
		labelDistancePic.setHorizontalAlignment(SwingConstants.RIGHT);
		labelDistancePic.setText("Distance after sensor:");

		labelMultiplier = new JLabel();
		labelMultiplier.setHorizontalAlignment(SwingConstants.RIGHT);
		labelMultiplier.setText("Calculated multiplier:");

		labelFlashDelay = new JLabel();
		labelFlashDelay.setHorizontalAlignment(SwingConstants.RIGHT);
		labelFlashDelay.setText("Flash delay:");
		
		labelSensorType = new JLabel();
		labelSensorType.setHorizontalAlignment(SwingConstants.RIGHT);
		labelSensorType.setText("Sensor type:");
		
		blSettingsPanel = new JPanel();

		blNumFlashes = new JComboBox<String>();
		blNumFlashes.setModel(new DefaultComboBoxModel<String>(new String[] { "1", "2", "3", "4", "5", "6" }));
				
		blFlashDelay = new JFormattedTextField();
		// Pattern "#0.00" shows at least one integer digit and exactly two decimals, so 0.5 shows
		// as 0.50 and 12 as 12.00.
		blFlashDelay.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		// Starting values are committed, not only shown, because populateOutputs reads the
		// values on construction.
		blFlashDelay.setValue(0.00f);
		
		// Same two-decimal formatter as blFlashDelay; setValue commits the number, so getValue
		// returns it right away.
		blDistanceSensors = new JFormattedTextField();
		blDistanceSensors.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		blDistanceSensors.setValue(12.00f);
				
		blDistancePic = new JFormattedTextField();
		blDistancePic.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		blDistancePic.setValue(12.00f);
		
		blMultiplier = new JFormattedTextField();
		blMultiplier.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
		// setText only changes the shown text and commits no value; with the field disabled, this
		// text is all it shows.
		blMultiplier.setText("1.00");
		blMultiplier.setEnabled(false);
		
		blFlashDelayUnits = new JComboBox<String>();
		blFlashDelayUnits.setModel(new DefaultComboBoxModel<String>(new String[] { "us", "ms", "s", "min", "hour" }));
		// The starting unit is whatever index StopTimeUnits.TIME_US.toInt() returns, so "us" is
		// selected only while that index is 0 in this list's order.
		blFlashDelayUnits.setSelectedIndex(StopTimeUnits.TIME_US.toInt());
		
		blSensorType = new JComboBox<String>();
		blSensorType.setModel(new DefaultComboBoxModel<String>(new String[] { "X-Beam", "QX-Beam" }));
		// Index 0, X-Beam, is the default, so the first help text built by populateOutputs is the
		// X-beam paragraph.
		blSensorType.setSelectedIndex(0);
		
		blOutputPanel = new JPanel();
		labelOutputHeader = new JLabel();
		labelOutputHeader.setText("This is how you should connect the equipment to the outputs:");
		
		labelOutputLegend = new JLabel();
		// mouseClickOnLabel follows this legend: presses on F1 and on empty outputs toggle them,
		// and presses on F2 and above are ignored.
		labelOutputLegend.setText("F = Flash.  Click to disable/enable.  All flashes are grouped with \"F1\".");
		
		// Tooltips are attached only when the flag is true; otherwise the labels have none.
		if (tooltips == true) {
			labelSensorType.setToolTipText("This is the sensor type for ballistics.  The X-beam (cross-beam) sensor should be plugged into Sensor 1.  QX-Beam is for using two seperate infrared sensors.");
			labelNumFlashes.setToolTipText("Selects the number of desired flashes.");
			labelDistanceSensors.setToolTipText("This is the distance between the two beam sensors (sensor A to sensor B, NOT the distance between sensor A receiver and sensor A transmitter).  Units do not matter as long as it is consistent.");
			labelDistancePic.setToolTipText("This is the distance after the last sensor before the flash(es) will fire.  It must be at least the distance between the sensors.  Units do not matter as long as it is consistent.");
			labelMultiplier.setToolTipText("This is automatically calculated -- it is the distance multiplier before the flashes fire.");
			labelFlashDelay.setToolTipText("Usually this would be set to zero, but if you want to increase the time when the ballistics mode would normally fire the flashes, you may do it here.");
		}
		
		// Read-only help area under both panels, 60 columns by 10 rows, wrapping at word
		// boundaries; populateOutputs replaces its whole text on each call.
		blText = new JTextArea();
		blText.setEditable(false);
		blText.setColumns(60);
		blText.setLineWrap(true);
		blText.setRows(10);
		blText.setWrapStyleWord(true);
		blText.setText("");
		blText.setBackground(new Color(240, 240, 240));
			        
		// Output panel, top to bottom: header, numbers 1 to 12, flash labels, legend and warning
		// note. The number row starts 5 pixels in and the flash row 8 pixels in, and the 20-pixel
		// gaps keep each flash label under its number.
		GroupLayout blOutputPanelLayout = new GroupLayout(blOutputPanel);
		blOutputPanel.setLayout(blOutputPanelLayout);
		blOutputPanelLayout
				.setHorizontalGroup(blOutputPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								blOutputPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												blOutputPanelLayout
														.createParallelGroup(Alignment.LEADING)
														
														// Row labeled "This is how you should connect the equipment to the outputs:"
														.addGroup(
																blOutputPanelLayout
																		.createSequentialGroup()
																		.addGap(8, 8, 8)
																		.addComponent(labelOutputHeader))
														// Row with numbers, labeled "1-12"
														.addGroup(blOutputPanelLayout
						                                        .createSequentialGroup()
						                                        .addGap(5, 5, 5)																			 
						                                        .addComponent(labelOut[0]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[1]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[2]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[3]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[4]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[5]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[6]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[7]).addGap(20, 20, 20)
						                                        .addComponent(labelOut[8]).addGap(20, 20, 20)
																.addComponent(labelOut[9]).addGap(20, 20, 20)																			 
																.addComponent(labelOut[10]).addGap(20, 20, 20)
																.addComponent(labelOut[11]))
																				
														// Row with circles saying flash number, indicating the
														// number of flashes selected from the dropdown
										                 .addGroup(
										                    blOutputPanelLayout
										                        .createSequentialGroup()
										                        .addGap(8, 8, 8)
										                        .addComponent(labelOutFilled[0]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[1]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[2]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[3]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[4]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[5]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[6]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[7]).addGap(20, 20, 20)
										                        .addComponent(labelOutFilled[8]).addGap(20, 20, 20)
																.addComponent(labelOutFilled[9]).addGap(20, 20, 20)																			 
																.addComponent(labelOutFilled[10]).addGap(20, 20, 20)
																.addComponent(labelOutFilled[11]))
										         // Row with the legend
														.addGroup(
																blOutputPanelLayout
																		.createSequentialGroup()
																		.addGap(8, 8, 8)
																		.addComponent(labelOutputLegend))        												
                                                    .addGroup(
                                                            blOutputPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addGap(8, 8, 8)
                                                                    .addComponent(blWarningLabel,GroupLayout.DEFAULT_SIZE,20, Short.MAX_VALUE)))));
		// With PREFERRED_SIZE as minimum and maximum, each label is held at a height of exactly
		// LABEL_HEADER_SIZE.
		blOutputPanelLayout.setVerticalGroup(blOutputPanelLayout.createParallelGroup(Alignment.LEADING)
			.addGroup(blOutputPanelLayout.createSequentialGroup()													
				.addComponent(labelOutputHeader, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)

		        // Leave a space between the components
		        .addGap(15, 15, 15)
		        
		        // Add labels for the numbers that represent the terminal screw ins.
		        .addGroup(blOutputPanelLayout.createParallelGroup()
		                .addComponent(labelOut[0], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[1], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOut[2], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[3], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOut[4], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[5], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOut[6], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[7], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOut[8], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[9], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOut[10], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOut[11], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE))
				
		        // Leave a space between the components
		        .addGap(15, 15, 15)
		        
		        // Draw the display for indicating the flashes
			    .addGroup(blOutputPanelLayout.createParallelGroup()
		                .addComponent(labelOutFilled[0], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[1], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOutFilled[2], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[3], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOutFilled[4], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[5], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOutFilled[6], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[7], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOutFilled[8], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[9], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addComponent(labelOutFilled[10], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(labelOutFilled[11], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE))				
											        
		        // Leave a space between the components
		        .addGap(15, 15, 15)
		        
							.addComponent(labelOutputLegend, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(blWarningLabel,GroupLayout.DEFAULT_SIZE,20, Short.MAX_VALUE)));
		
		// Control column: every control is in one parallel group, so all share a left edge, and
		// the number fields are held at 60 pixels wide. Flash delay and its unit box form one
		// sequential row.
		GroupLayout blSettingsPanelLayout = new GroupLayout(blSettingsPanel);
		blSettingsPanel.setLayout(blSettingsPanelLayout);
		blSettingsPanelLayout
				.setHorizontalGroup(blSettingsPanelLayout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						blSettingsPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										blSettingsPanelLayout.createParallelGroup(
														Alignment.LEADING)
														.addComponent(blSensorType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
														.addComponent(								
																blNumFlashes,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(blDistanceSensors,
																GroupLayout.PREFERRED_SIZE, 60,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(blDistancePic,
																GroupLayout.PREFERRED_SIZE, 60,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(blMultiplier,
																GroupLayout.PREFERRED_SIZE, 60,
																GroupLayout.PREFERRED_SIZE)
														.addGroup(
																blSettingsPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				blFlashDelay,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				blFlashDelayUnits,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
									.addGap(22, 22, 22))
								.addContainerGap()));
		// Controls are stacked with fixed 10-pixel gaps; the flash delay field and its unit box
		// align on their text baseline.
		blSettingsPanelLayout
				.setVerticalGroup(blSettingsPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						     .addGroup(
								blSettingsPanelLayout
										.createSequentialGroup()
										.addGap(4, 4, 4)
										.addComponent(
												blSensorType,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										 .addGap(10, 10, 10)
										.addComponent(
												blNumFlashes,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(10, 10, 10)
										.addComponent(
												blDistanceSensors,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(10, 10, 10)
										.addComponent(
												blDistancePic,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(10, 10, 10)
										.addComponent(
												blMultiplier,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(10, 10, 10)
										.addGroup(
												blSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																blFlashDelay,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																blFlashDelayUnits,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(12, 12, 12)));
		

		// Label column: each label is right-aligned (TRAILING), and a stretchable container gap on
		// the left pushes them all against the right edge, next to the controls.
		GroupLayout blSettingsLabelPanelLayout = new GroupLayout(
				blSettingsLabelPanel);
		blSettingsLabelPanel.setLayout(blSettingsLabelPanelLayout);
		blSettingsLabelPanelLayout
				.setHorizontalGroup(blSettingsLabelPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								blSettingsLabelPanelLayout
										.createSequentialGroup()
										.addGroup(
												blSettingsLabelPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																javax.swing.GroupLayout.Alignment.TRAILING,
																blSettingsLabelPanelLayout
																		.createSequentialGroup()
																		.addContainerGap(
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		
																				.addGroup(
																						blSettingsLabelPanelLayout
																								.createParallelGroup(
																										Alignment.LEADING)
																								.addComponent(
																										labelSensorType,
																										javax.swing.GroupLayout.Alignment.TRAILING)
																								.addComponent(
																										labelNumFlashes,
																										javax.swing.GroupLayout.Alignment.TRAILING)
																								.addComponent(
																										labelDistanceSensors,
																										javax.swing.GroupLayout.Alignment.TRAILING)
																								.addComponent(
																										labelDistancePic,
																										javax.swing.GroupLayout.Alignment.TRAILING)
																								.addComponent(
																										labelMultiplier,
																										javax.swing.GroupLayout.Alignment.TRAILING)
																								.addComponent(
																										labelFlashDelay,
																										javax.swing.GroupLayout.Alignment.TRAILING))
																				))
										.addGap(0, 0, Short.MAX_VALUE)));
		// The labels live in a different panel from the controls, so they line up only through
		// these fixed values: 14-pixel labels with gaps of 9, 22 and 24. Changing a control's
		// height or a gap in blSettingsPanel needs a matching change here.
		blSettingsLabelPanelLayout
				.setVerticalGroup(blSettingsLabelPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								blSettingsLabelPanelLayout
										.createSequentialGroup()
										.addGap(9, 9, 9)
										
					                    .addComponent(
					                            labelSensorType,
					                            GroupLayout.PREFERRED_SIZE, 14,
					                            GroupLayout.PREFERRED_SIZE)
					                    .addGap(22, 22, 22)
										.addComponent(
												labelNumFlashes,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										 .addGap(22, 22, 22)
										.addComponent(
												labelDistanceSensors,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addGap(24, 24, 24)
										.addComponent(
												labelDistancePic,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addGap(24, 24, 24)
										.addComponent(
												labelMultiplier,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addGap(24, 24, 24)
										.addComponent(
												labelFlashDelay,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addGap(5, 5, 5)));

		// Whole tab: the settings frame and the output panel sit side by side, 15 pixels apart,
		// with blText below them 4 pixels from the left; the trailing container gap can grow, so
		// extra width goes to the right.
		GroupLayout blTabLayout = new GroupLayout(this);
		this.setLayout(blTabLayout);
		blTabLayout
				.setHorizontalGroup(
					blTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
							blTabLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										blTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
											.addGroup(
												blTabLayout.createSequentialGroup()
													.addComponent(
														blSettingsBigPanel,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
														.addGap(15, 15, 15)
														.addComponent(
														blOutputPanel,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
														)
										)
								.addContainerGap(339, Short.MAX_VALUE)
						)
						.addGroup(blTabLayout
						.createSequentialGroup()
													.addGap(4, 4, 4)
													.addComponent(blText,
															GroupLayout.PREFERRED_SIZE,
															GroupLayout.DEFAULT_SIZE,
															GroupLayout.PREFERRED_SIZE))
                                    );

		// Vertical order is 15 pixels of top space, the two panels, 5 pixels, then blText. The
		// panels share a non-resizable parallel group and each may grow to Short.MAX_VALUE, so
		// both are stretched to the taller one's height.
		blTabLayout
				.setVerticalGroup(
					blTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				
						.addGroup(blTabLayout
								.createSequentialGroup()
								.addGap(5, 5, 5)
								// Leave a space
								.addGap(10, 10, 10)
								
								.addGroup(blTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,false)
			                            .addComponent(blSettingsBigPanel, GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			                            .addComponent(blOutputPanel,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								
								
								// Leave a space
								.addGap(5, 5, 5)
								.addComponent(blText,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
                                                        );

		// Settings frame: the label column is on the left and the control column on the right.
		// Both sit in one parallel vertical group and start at the same top edge, which the label
		// gaps depend on.
		GroupLayout blSettingsBigPanelLayout = new GroupLayout(
            blSettingsBigPanel);
        blSettingsBigPanel.setLayout(blSettingsBigPanelLayout);
        blSettingsBigPanelLayout
                .setHorizontalGroup(blSettingsBigPanelLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                blSettingsBigPanelLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(
                                                blSettingsLabelPanel,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(blSettingsPanel,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)));
                        
                blSettingsBigPanelLayout
                .setVerticalGroup(blSettingsBigPanelLayout
                        .createParallelGroup()
                        .addComponent(blSettingsLabelPanel)
                        .addComponent(blSettingsPanel));
		
		
		
		// populateOutputs reads the combo boxes, the distance fields, the flash delay and blText,
		// so it must run only after all of them have been created and given their starting values.
		populateOutputs();
		
		// Listeners are attached last, so the initial setValue, setText and setSelectedIndex calls above
		// send no events.
		enableChangeHandler();
		
	}
	
	/**
	 * Shared by the three number fields. The event names only "Ballistics", not the field that
	 * changed, and populateOutputs is not called, so the warnings in blText stay as they were
	 * until it runs again.
	 */
	private void propChange(PropertyChangeEvent evt) {
		// The listeners hear only the committed value, so only a new value sends
		// GUI_EVENT_BL_CHANGE.
		eventHandler.event(GuiEventType.GUI_EVENT_BL_CHANGE, "Ballistics", false);
	}
	/**
	 * Used by the flash delay unit box and the sensor type box. It only notifies the handler, so
	 * the sensor paragraph in blText changes only when populateOutputs runs through
	 * numFlashesChanged or updateDisplay.
	 */
	private void boxChanged(ActionEvent evt) {
		eventHandler.event(GuiEventType.GUI_EVENT_BL_CHANGE, "Ballistics", false);
	}
	/**
	 * Flash labels are rewritten before the handler hears of the change, so code reacting to
	 * GUI_EVENT_BL_CHANGE already sees the new outputs through isActive and getNumFlashes.
	 */
	private void numFlashesChanged(ActionEvent evt) {
		populateOutputs();
		eventHandler.event(GuiEventType.GUI_EVENT_BL_CHANGE, "Ballistics", false);
	}
	
	/**
	 * Rebuilds the flash row and help text from the current control values, for example after
	 * other code has set them; it sends no event itself.
	 */
	public void updateDisplay() {
		populateOutputs();
	}
	
	/**
	 * Outputs 0 up to the selected index get F1, F2 and so on, red and enabled, and all later
	 * outputs get empty text. For index 2 (three flashes), outputs 0, 1 and 2 show F1, F2 and F3,
	 * and outputs 3 to 11 are blank.
	 */
	private void populateOutputs() {
		// i and k stay 0 throughout, so each index i + j + k equals j.
		int i = 0;
		int j = 0;
		int k = 0;
		// The second bound keeps the index below 12; with only six choices, index 5 at most, the
		// flash count always ends the loop first.
		for (j = 0; ((j <= blNumFlashes.getSelectedIndex()) && (i + j + k < 12)); j++) {
			labelOutFilled[i+j+k].setText("F" + Integer.toString(j+1));
			labelOutFilled[i+j+k].setForeground(Color.red);
			// Because this sets enabled, a flash output switched off by mouseClickOnLabel is
			// switched back on whenever this method runs. Blank outputs keep whatever enabled
			// state they had.
			labelOutFilled[i+j+k].setEnabled(true);
		}
		
		// j carries on from where the first loop stopped, so only outputs past the last flash are
		// cleared; with six flashes this blanks outputs 6 to 11.
		for (; (j + i + k < 12); j++) {	
			// Only the text is cleared and colour and enabled state stay; isActive treats empty
			// text as unused whatever the enabled state.
			labelOutFilled[i+j+k].setText("");
		}
	
		// The text is built fresh on every call, and each paragraph ends with a blank line
		// (\r\n\r\n).
		String text = "The units (inches/cm) for \"Distance\" do not matter, as long as they are consistent.\r\n\r\n";
		// Index 0 is X-Beam; any other index gets the QX-beam paragraph.
		if (blSensorType.getSelectedIndex() == 0) {
			text += "For X-beam use, insert the X-Beam sensor into the Sensor 1 jack.  The projectile should go through \"Sensor A\" first.\r\n\r\n";
		} else {
			text += "For QX-beam use, insert the first beam sensor into the Sensor 1 jack.  The second sensor should be plugged into Sensor 2.  The projectile should go through the sensor plugged into the sensor 1 first.\r\n\r\n";
		}
		text += "If using infrared sensors (recommended), you should increase the transmitter power just until the receiver detects it and you don't receive false triggers.  This will maximize receiver sensitivity.\r\n\r\n";
		
		
		// Each field is read by its committed value, so text still being edited (empty, or not a
		// number) is not parsed here. These checks only add warning text to blText; this method
		// never changes the field values.
		if (((Number) blDistancePic.getValue()).floatValue() < ((Number) blDistanceSensors.getValue()).floatValue()) text += "The \"Distance after sensor\" field must be equal to or lager than \"Distance between sensors\".  It will be set to \"Distance between sensors\".\r\n\r\n";
		// Each check adds its own warning independently. A distance after sensor of -1 against a
		// sensor spacing of 12 adds both this warning and the one above.
		if (((Number) blDistancePic.getValue()).floatValue() < 0) text += "\"Distance after sensor\" is less than zero.  Seriously?  Negative distance?  That'll cause trouble. I'll fix that.\r\n\r\n";
		if (((Number) blDistanceSensors.getValue()).floatValue() < 0) text += "\"Distance between sensors\" is less than zero.  Seriously?  Negative distance?  That'll cause trouble.  I'll fix that.\r\n\r\n";
		// getValue is cast to Number, so these checks need each field to hold a committed number,
		// as the constructor sets up.
		if (((Number) blFlashDelay.getValue()).floatValue() < 0) text += "\"Flash Delay\" is less than zero.  Seriously?  Negative time?  That could come in handy...  If possible.  I'll fix that.\r\n\r\n";
		
		// setText replaces the whole area, so no warning from an earlier call remains.
		blText.setText(text);
	}
	
	// Return the number of flashes selected
	public int getNumFlashes() {
		// Index 0 to 5 maps to 1 to 6 flashes.
		return blNumFlashes.getSelectedIndex() + 1;
	}
	
	/***********************************************************************/
	/** Registers the change listeners, removing existing ones first      **/
	/***********************************************************************/
	public void enableChangeHandler() {

		// Removing first means a second call does not register each listener twice, which would
		// send every event two times.
		disableChangeHandler();
		
        // The flash count box rebuilds the outputs before notifying; the unit and sensor type
        // boxes only notify.
        blNumFlashes.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				numFlashesChanged(evt);
			}
		});
        // Registered under the "value" property name, so disableChangeHandler can find and remove
        // exactly these by that name.
        blFlashDelay.addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {						
				propChange(evt);
			}
		});
        blFlashDelayUnits.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
        blDistanceSensors.addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {						
				propChange(evt);
			}
		});
        blDistancePic.addPropertyChangeListener("value", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {						
				propChange(evt);
			}
		});
        blSensorType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boxChanged(evt);
			}
		});
        
    }
    
    public void disableChangeHandler()
    {
    	 // This removes every action listener on these components, not only the ones added by
    	 // enableChangeHandler, but only the "value" property listeners, so the look and feel's
    	 // own property listeners on the text fields stay. While the listeners are removed, edits
    	 // to these fields send no GUI_EVENT_BL_CHANGE.
    	 for (java.awt.event.ActionListener listener : blNumFlashes.getActionListeners()) {
    		 blNumFlashes.removeActionListener(listener);
    	 }
    	 for (java.awt.event.ActionListener listener : blFlashDelayUnits.getActionListeners()) {
    		 blFlashDelayUnits.removeActionListener(listener);
    	 }
    	 for (java.beans.PropertyChangeListener listener : blFlashDelay.getPropertyChangeListeners("value")) {
    		 blFlashDelay.removePropertyChangeListener("value", listener);
    	 }
    	 for (java.beans.PropertyChangeListener listener : blDistanceSensors.getPropertyChangeListeners("value")) {
    		 blDistanceSensors.removePropertyChangeListener("value", listener);
    	 }
    	 for (java.beans.PropertyChangeListener listener : blDistancePic.getPropertyChangeListeners("value")) {
    		 blDistancePic.removePropertyChangeListener("value", listener);
    	 }
    	 for (java.awt.event.ActionListener listener : blSensorType.getActionListeners()) {
    		 blSensorType.removeActionListener(listener);
    	 }
    	 
    }
    
    /************************************************************************************************/
    /** This event is fired when the user clicks on an output label on the Ballistics tab          **/
    /************************************************************************************************/
	private void mouseClickOnLabel(MouseEvent e) {
		// Finds the pressed label by comparing the event source with all twelve; the matching
		// index i is sent as output i + 1.
		for (int i = 0; i < 12; i++) {
			if (e.getSource() == labelOutFilled[i]) {				
				// If the label is currently enabled...
				if (labelOutFilled[i].isEnabled()) {
					// Only empty outputs and F1 can be toggled; the other flashes are grouped with F1.
					if (!(labelOutFilled[i].getText().contains("F") && !(labelOutFilled[i].getText().contains("F1")))) {	
						// A toggle is allowed when the text has no "F" (an empty output) or
						// contains "F1"; for F2 to F6 the test fails and the press does nothing.
						// The label is disabled, and the handler is told output i + 1 is now false
						// (off).
						labelOutFilled[i].setEnabled(false);
						eventHandler.event(GuiEventType.GUI_EVENT_BL_ENABLE, Integer.toString(i+1), false);
					}
				} 
				// If the label is currently disabled...
				else {					
					// Only empty outputs and F1 can be toggled; the other flashes are grouped with F1.
					if (!(labelOutFilled[i].getText().contains("F") && !(labelOutFilled[i].getText().contains("F1")))) {
						// Same test as above; the label is enabled again, and the handler gets
						// true for output i + 1.
						labelOutFilled[i].setEnabled(true);					
						eventHandler.event(GuiEventType.GUI_EVENT_BL_ENABLE, Integer.toString(i+1), true);
					}
				}
			}
		}
	}
	
	// Return whether output (0-11) is in use and enabled
	public boolean isActive(int output) {
		// output must be 0 to 11 to index the array; 12 or more returns false before the array is
		// touched.
		boolean active = false;
		// An output with empty text is unused and counts as inactive even if its label is enabled.
		if ((output < 12) && !labelOutFilled[output].getText().isEmpty()) {
			// For a flash label, active is its enabled state, which mouseClickOnLabel toggles and
			// populateOutputs sets back to true.
			active = labelOutFilled[output].isEnabled();
			
		}
		return active;
	}

}
