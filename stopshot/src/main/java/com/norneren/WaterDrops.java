/*
 * Builds the Swing panel that sets up a water-drop shot: six valve panels, drop and flash
 * settings, camera settings, and a row of 12 output slots that shows which device goes on which
 * output. The constructor creates every control, sets its default, lays the panels out with
 * GroupLayout, fills the output row and only then attaches listeners. After that, each user edit
 * goes through a private handler to the shared GuiEvent as a "Water Drop" change. Count and camera
 * edits first rebuild the output row. The text and enabled state of each labelOutFilled slot are
 * the only record of the outputs: clicks toggle them and send GUI_EVENT_ENABLE, and isActive reads
 * them back.
 */
package com.norneren;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Water drop tab: six valve panels, settings and camera controls, and a row of 12 output labels
 * showing which device goes on which output.
 */
public class WaterDrops extends javax.swing.JPanel {
	/** Class to handle the water drop tab */
		
	// Vars
	public WaterDropValve [] wv;
	
	// IO
	public JFormattedTextField wdFlashDelay;
	/**
	 * Its index follows StopTimeUnits.toInt(), the same as the other units combos.
	 */
	public JComboBox wdFlashDelayUnits;
	/**
	 * Shutter lag value, paired with wdCameraLagUnits; updateDisplay enables it only while camera
	 * control is ticked.
	 */
	public JFormattedTextField wdCameraLag;
	public JComboBox wdCameraLagUnits;
	/**
	 * Bulb exposure time, enabled by updateDisplay only when camera control and bulb mode are both
	 * ticked.
	 */
	public JFormattedTextField wdCameraExposure;
	public JComboBox wdCameraExposureUnits;
	/**
	 * Selected index plus one is the valve count. It decides how many valve panels show and how
	 * many V slots populateOutputs writes.
	 */
	public JComboBox wdNumValves;
	/**
	 * Selected index plus one is the flash count, which sets how many F slots populateOutputs
	 * writes, room permitting.
	 */
	public JComboBox wdNumFlashes;
	/**
	 * When ticked, slot 0 becomes "C1" and every valve and flash slot moves one place right. It
	 * also gates the bulb, lag and exposure controls.
	 */
	public JCheckBox wdCameraEnabled;
	/**
	 * Gates only the exposure field and its units, and only while camera control is ticked.
	 */
	public JCheckBox wdBulbEnabled;
	/**
	 * Changes no layout or output here; toggling it only sends the change event through
	 * boxChanged.
	 */
	public JCheckBox wdUseSensor;
        
    /**
     * Sizes wv and bounds every loop over it. The "1" to "6" combo lists and the 1 to 6 check in
     * mouseClickOnLabel must match it.
     */
    private final int numValves = 6;
    /**
     * Set once in the constructor and used by every handler. Nothing checks it for null, so a null
     * handler throws on the first event.
     */
    private GuiEvent eventHandler;
    
    	
	/**
	 * Create the panel.
	 */
	public WaterDrops(GuiEvent handler, boolean tooltips) {
        // Receives every change and enable event raised by this tab.
        eventHandler = handler;
        
        ////////////////////////////////////////////////////////////
        // Init Vars
        ////////////////////////////////////////////////////////////

        // Allocate numValves number of elements
        wv = new WaterDropValve [numValves];
        
    	// Create each valve panel
    	for(int i = 0; i < numValves; i++) {
    		// Valve panels are named "1" to "6".
    		wv[i] = new WaterDropValve(Integer.toString(i+1), eventHandler, tooltips);

    		// Hide all but the first 
    		if(i > 0) {
    			// Only wv[0] starts visible, matching the default selection of one valve (index
    			// 0).
    			wv[i].setVisible(false);
    		}
    	}
 
        // There are 12 output slots. The 12 is repeated in the loops here and in populateOutputs,
        // mouseClickOnLabel and isActive.
        labelOut = new JLabel[12];
        // Parallel to labelOut: the same index is the same output slot, with labelOut holding the
        // fixed number and this array the assigned device.
        labelOutFilled = new JLabel[12];
        
        // Every output label box is 20 x LABEL_HEADER_SIZE (14) pixels.
        Dimension d = new Dimension(20, LABEL_HEADER_SIZE);
        // Builds both label rows together so that slot i of each row has the same size and font.
        for(int i = 0; i < 12; i++) {
	        labelOut[i] = new JLabel();
	        // The number row reads "1" to "12", one more than the array index, which is the
	        // numbering GUI_EVENT_ENABLE uses.
	        labelOut[i].setText(Integer.toString(i+1));
	        // Style 1 is Font.BOLD, at 14 points.
	        labelOut[i].setFont(new java.awt.Font("Tahoma", 1, 14));
	        labelOut[i].setHorizontalAlignment(SwingConstants.CENTER);
	        labelOut[i].setHorizontalTextPosition(SwingConstants.CENTER);
	        // Setting minimum, preferred and maximum to the same Dimension stops GroupLayout from
	        // resizing the box.
	        labelOut[i].setMaximumSize(d);
	        labelOut[i].setMinimumSize(d);
	        labelOut[i].setPreferredSize(d);
	        
	        // Starts with no text; populateOutputs writes "C1", "V…", "F…" or "" into it before
	        // the panel is shown.
	        labelOutFilled[i] = new JLabel();
	        labelOutFilled[i].setFont(new java.awt.Font("Tahoma", 1, 14));
	        labelOutFilled[i].setHorizontalAlignment(SwingConstants.CENTER);
	        labelOutFilled[i].setHorizontalTextPosition(SwingConstants.CENTER);
	        labelOutFilled[i].setMaximumSize(d);
	        labelOutFilled[i].setMinimumSize(d);
	        labelOutFilled[i].setPreferredSize(d);
	        // Handled on press rather than click, because AWT only reports a click when the mouse
	        // does not move between press and release.
	        labelOutFilled[i].addMouseListener(new java.awt.event.MouseListener() {
	                // A MouseListener must implement all five methods, so the unused ones are left
	                // empty.
	                public void mouseClicked(java.awt.event.MouseEvent e) {}
	                public void mouseEntered(java.awt.event.MouseEvent e) {}
	                public void mouseExited(java.awt.event.MouseEvent e) {}
	                // Every filled label shares this single path; mouseClickOnLabel works out
	                // which slot was hit by comparing the event source.
	                public void mousePressed(java.awt.event.MouseEvent e) { mouseClickOnLabel(e); }
	                public void mouseReleased(java.awt.event.MouseEvent e) {}
	            });
        }
        
        // Because this is set explicitly, getPreferredSize returns 1251 x 200 rather than the size
        // the GroupLayout below would compute.
        this.setPreferredSize(new Dimension(1251, 200));

        ////////////////////////////////////////////////////////////
        // Water Drop Settings
        ////////////////////////////////////////////////////////////
    
        wdSettingsLabelPanel = new javax.swing.JPanel();
    	// The two "big" panels each hold a label column and a control column side by side; see
    	// their layouts at the end of the constructor.
    	wdSettingsBigPanel = new javax.swing.JPanel();
    	wdCameraBigPanel = new javax.swing.JPanel();
    	wdCameraLabelPanel = new javax.swing.JPanel();
    	wdOutputPanel = new javax.swing.JPanel();

    	// The etched borders frame the settings group and the camera group. The output panel has
    	// none.
    	wdSettingsBigPanel.setBorder(BorderFactory.createEtchedBorder());
        wdCameraBigPanel.setBorder(BorderFactory.createEtchedBorder());
    	
    	// Control columns; their matching label columns are wdSettingsLabelPanel and
    	// wdCameraLabelPanel.
    	wdSettingsPanel = new javax.swing.JPanel();
    	wdCameraPanel = new javax.swing.JPanel();
    	
        // Goes in the output panel under the legend, and it is the only component there allowed to
        // stretch.
        wdWarningLabel = new javax.swing.JLabel();
        wdWarningLabel.setText("Note:  Changes on this tab will overwrite settings in the advanced tab.");
        wdWarningLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        wdWarningLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

    	// The settings and camera labels sit in their own panels, apart from the controls they
    	// describe, so alignment rests entirely on the vertical gaps in both layouts.
    	labelNumValves = new javax.swing.JLabel();
        labelNumValves.setText("# valves:");
        labelUseSensor = new javax.swing.JLabel();
        labelUseSensor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelUseSensor.setText("Use sensor:");
        labelFlashDelay = new javax.swing.JLabel();
        labelFlashDelay.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelFlashDelay.setText("Flash delay:");
        labelNumFlashes = new javax.swing.JLabel();
        labelNumFlashes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelNumFlashes.setText("# flashes:");
    	
        // The combos get their models below, the field defaults are set after the formatters, and
        // none has a listener yet.
        wdNumValves = new javax.swing.JComboBox();
        wdNumFlashes = new javax.swing.JComboBox();
        wdFlashDelay = new javax.swing.JFormattedTextField();
        wdFlashDelayUnits = new javax.swing.JComboBox();
        wdCameraLag = new JFormattedTextField();
        wdCameraLagUnits = new javax.swing.JComboBox();
        wdCameraExposure = new JFormattedTextField();
        wdCameraExposureUnits = new javax.swing.JComboBox();
        // All three check boxes start unticked, so by default no camera slot appears and the lag
        // and exposure settings are unused.
        wdCameraEnabled = new javax.swing.JCheckBox();
    	wdCameraEnabled.setSelected(false);
    	wdBulbEnabled = new javax.swing.JCheckBox();
    	wdBulbEnabled.setSelected(false);
        wdUseSensor = new javax.swing.JCheckBox();
    	wdUseSensor.setSelected(false);
    	// Right-aligned so the text ends next to the control column.
    	labelCameraEnabled = new javax.swing.JLabel();
    	labelCameraBulbEnabled = new javax.swing.JLabel();
    	labelCameraShutterLag = new javax.swing.JLabel();
    	labelCameraExposure = new javax.swing.JLabel();
	
        labelCameraEnabled.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelCameraEnabled.setText("Camera control:");
        labelCameraBulbEnabled.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelCameraBulbEnabled.setText("Use bulb mode:");

        // The shutter lag label, like the camera labels around it, keeps the same right alignment.
        labelCameraShutterLag.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelCameraShutterLag.setText("Shutter lag:");
        
        labelCameraExposure.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelCameraExposure.setText("Exposure:");
        
        // Index i stands for a count of i + 1. getNumValves, getNumFlashes, updateDisplay and
        // populateOutputs all rely on both lists starting at "1" and rising by one.
        wdNumValves.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "2", "3", "4", "5", "6" }));
    	// DefaultComboBoxModel selects its first item, so both counts start at index 0, meaning
    	// one valve and one flash.
    	wdNumFlashes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "1", "2", "3", "4", "5", "6" }));
        // Two decimal places, for example 315.00.
        wdFlashDelay.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        // Five units, so valid indices run from 0 ("us") to 4 ("hour").
        wdFlashDelayUnits.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "us", "ms", "s", "min", "hour" }));
        // setText fills only the document. The field's value property is set only when the text is
        // committed, for example when focus leaves under the default COMMIT_OR_REVERT behaviour,
        // and that commit is what the "value" listener hears.
        wdFlashDelay.setText("315.00");
        // The units lists are indexed by StopTimeUnits.toInt(), so their order from "us" to "hour"
        // must stay aligned with it. The default delay is 315.00 ms.
        wdFlashDelayUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
        // The lag field uses the same two-decimal formatter, the same units list and the same ms
        // default.
        wdCameraLag.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        wdCameraLagUnits.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "us", "ms", "s", "min", "hour" }));
        // Default shutter lag is 100.00 ms.
        wdCameraLag.setText("100.00");
        wdCameraLagUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
        wdCameraExposure.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));
        wdCameraExposureUnits.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "us", "ms", "s", "min", "hour" }));
        // Default bulb exposure is 500.00 ms.
        wdCameraExposure.setText("500.00");
        wdCameraExposureUnits.setSelectedIndex(StopTimeUnits.TIME_MS.toInt());
        
        // The header explains the slot row and the legend explains the letters; both are fixed
        // text.
        labelOutputHeader = new javax.swing.JLabel();
        labelOutputLegend = new javax.swing.JLabel();
        // Each GroupLayout is bound to one container, which has to be the same container passed to
        // setLayout.
        javax.swing.GroupLayout wdOutputPanelLayout;
        javax.swing.GroupLayout wdCameraPanelLayout;
        javax.swing.GroupLayout wdSettingsPanelLayout;
        javax.swing.GroupLayout wdCameraLabelPanelLayout;
        javax.swing.GroupLayout wdSettingsLabelPanelLayout;
        javax.swing.GroupLayout waterDropTabLayout;
        
        javax.swing.GroupLayout wdCameraBigPanelLayout;
        javax.swing.GroupLayout wdSettingsBigPanelLayout;
        
        labelOutputHeader.setText("This is how you should connect the equipment to the outputs:");
        // The legend's "All flashes are grouped with F1" matches mouseClickOnLabel, which lets
        // only F1 among the flash slots be toggled.
        labelOutputLegend.setText("C = Camera, V = Valve, F = Flash.  Click to disable/enable.  All flashes are grouped with \"F1\".");
        
        // The output panel stacks the header, the number row, the device row, the legend and the
        // warning.
        wdOutputPanelLayout = new javax.swing.GroupLayout(wdOutputPanel);
        wdOutputPanel.setLayout(wdOutputPanelLayout);

        // Both label rows use 20 px boxes with 20 px gaps, a 40 px pitch, so each filled slot sits
        // under its number. The filled row starts 3 px further right (8 against 5).
        wdOutputPanelLayout.setHorizontalGroup(
                wdOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdOutputPanelLayout.createSequentialGroup()
                		.addContainerGap()
                			.addGroup(wdOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(wdOutputPanelLayout.createSequentialGroup()
                					.addGap(8)
                					.addComponent(labelOutputHeader))
                                .addGroup(wdOutputPanelLayout.createSequentialGroup()
                                    .addGap(5)
                                    .addComponent(labelOut[0])
                                    .addGap(20)
                                    .addComponent(labelOut[1])
                                    .addGap(20)
                                    .addComponent(labelOut[2])
                                    .addGap(20)
                                    .addComponent(labelOut[3])
                                    .addGap(20)
                                    .addComponent(labelOut[4])
                                    .addGap(20)
                                    .addComponent(labelOut[5])
                                    .addGap(20)
                                    .addComponent(labelOut[6])
                                    .addGap(20)
                                    .addComponent(labelOut[7])
                                    .addGap(20)
                                    .addComponent(labelOut[8])
                                    .addGap(20)
                                    .addComponent(labelOut[9])
                                    .addGap(20)
                                    .addComponent(labelOut[10])
                                    .addGap(20)
                                    .addComponent(labelOut[11]))
                                .addGroup(wdOutputPanelLayout.createSequentialGroup()
                                    .addGap(8)
                                    .addComponent(labelOutFilled[0])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[1])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[2])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[3])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[4])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[5])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[6])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[7])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[8])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[9])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[10])
                                    .addGap(20)
                                    .addComponent(labelOutFilled[11]))
                                .addGroup(wdOutputPanelLayout.createSequentialGroup()
                					.addGap(8)
                					.addComponent(labelOutputLegend))
                                .addGroup(wdOutputPanelLayout.createSequentialGroup()
                    				.addGap(8)
                					.addComponent(wdWarningLabel, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                					)))
                );
        // From top to bottom: header, 15 px, numbers, 15 px, devices, 15 px, legend, then the
        // warning label, which takes any spare height.
        wdOutputPanelLayout.setVerticalGroup(
                wdOutputPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdOutputPanelLayout.createSequentialGroup()
                		.addComponent(labelOutputHeader, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                		.addGap(15)
                		.addGroup(wdOutputPanelLayout.createParallelGroup()
                			.addComponent(labelOut[0], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[1], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[2], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[3], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[4], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[5], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[6], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[7], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[8], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[9], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[10], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOut[11], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE))
                		.addGap(15)
            			.addGroup(wdOutputPanelLayout.createParallelGroup()
                			.addComponent(labelOutFilled[0], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[1], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[2], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[3], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[4], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[5], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[6], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[7], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[8], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[9], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[10], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                			.addComponent(labelOutFilled[11], GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE))
                		.addGap(15)
                		.addComponent(labelOutputLegend, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                		.addComponent(wdWarningLabel, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
						));
		
        // The camera controls form one left-aligned column: two check boxes, then two value and
        // units pairs with the value field fixed at 60 px.
        wdCameraPanelLayout = new javax.swing.GroupLayout(wdCameraPanel);
        wdCameraPanel.setLayout(wdCameraPanelLayout);
        // The trailing gap of 7 px keeps the units combos off the etched border.
        wdCameraPanelLayout.setHorizontalGroup(
                wdCameraPanelLayout.createParallelGroup(Alignment.LEADING)
		    		.addGroup(wdCameraPanelLayout.createSequentialGroup()
		    				.addContainerGap()
		    				.addGroup(wdCameraPanelLayout.createParallelGroup(Alignment.LEADING)
		    					.addComponent(wdCameraEnabled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    					.addComponent(wdBulbEnabled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    					.addGroup(wdCameraPanelLayout.createSequentialGroup()
		    							.addComponent(wdCameraLag, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
		    							.addComponent(wdCameraLagUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    					.addGroup(wdCameraPanelLayout.createSequentialGroup()
		    							.addComponent(wdCameraExposure, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
		    							.addComponent(wdCameraExposureUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		    				.addGap(7))
                        );
        // These gaps, 7, 18, 14 and 10, are set by hand to sit each control beside its label in
        // wdCameraLabelPanel, which uses 8 and 23 px gaps with 14 px labels; changing one side
        // means adjusting the other.
        wdCameraPanelLayout.setVerticalGroup(
                wdCameraPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdCameraPanelLayout.createSequentialGroup()
                            .addGap(7)
                            .addComponent(wdCameraEnabled)
                            .addGap(18)
                            .addComponent(wdBulbEnabled)
                            .addGap(14)
                            .addGroup(wdCameraPanelLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(wdCameraLag)
                                .addComponent(wdCameraLagUnits))
                            .addGap(10)
                            .addGroup(wdCameraPanelLayout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(wdCameraExposure)
                                    .addComponent(wdCameraExposureUnits))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        );
		
        // The settings controls form one left-aligned column, with the flash delay field fixed at
        // 60 px and its units beside it.
        wdSettingsPanelLayout = new javax.swing.GroupLayout(wdSettingsPanel);
        wdSettingsPanel.setLayout(wdSettingsPanelLayout);
        wdSettingsPanelLayout.setHorizontalGroup(
                wdSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
		    		.addGroup(wdSettingsPanelLayout.createSequentialGroup()
		    				.addContainerGap()
		    				.addGroup(wdSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
		    						.addComponent(wdNumValves, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    						.addGroup(wdSettingsPanelLayout.createSequentialGroup()
		                                .addComponent(wdFlashDelay, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
		    							.addComponent(wdFlashDelayUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    						.addComponent(wdNumFlashes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    						.addComponent(wdUseSensor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    				.addGap(22))
                        );
        // The top-to-bottom order is valves, flashes, delay and sensor. It has to stay the same as
        // the label order in wdSettingsLabelPanel.
        wdSettingsPanelLayout.setVerticalGroup(
        		wdSettingsPanelLayout.createParallelGroup(Alignment.LEADING)
        			.addGroup(wdSettingsPanelLayout.createSequentialGroup()
                            .addGap(4)
                            .addComponent(wdNumValves, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(10)
                            .addComponent(wdNumFlashes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		    				.addGap(10)
                            .addGroup(wdSettingsPanelLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(wdFlashDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(wdFlashDelayUnits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    				.addGap(12)
                            .addComponent(wdUseSensor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            )
                        );
		
        // The flexible leading container gap pushes the right-aligned labels to the panel's right
        // edge, next to the control column.
        wdSettingsLabelPanelLayout = new javax.swing.GroupLayout(wdSettingsLabelPanel);
        wdSettingsLabelPanel.setLayout(wdSettingsLabelPanelLayout);
        wdSettingsLabelPanelLayout.setHorizontalGroup(
            wdSettingsLabelPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdSettingsLabelPanelLayout.createSequentialGroup()
                		.addGroup(wdSettingsLabelPanelLayout.createParallelGroup(Alignment.LEADING)
                			.addGroup(Alignment.TRAILING, wdSettingsLabelPanelLayout.createSequentialGroup()
                				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                			.addGroup(wdSettingsLabelPanelLayout.createParallelGroup(Alignment.LEADING)
	                				.addComponent(labelFlashDelay, Alignment.TRAILING)
		                			.addComponent(labelNumFlashes, Alignment.TRAILING)
		                			.addComponent(labelNumValves, Alignment.TRAILING)
		                			.addComponent(labelUseSensor, Alignment.TRAILING)))
                			)
                		.addGap(0, 0, Short.MAX_VALUE))
                        );
        // The gaps of 8, 23, 23 and 23 px with 14 px labels line each label up with its control in
        // wdSettingsPanel.
        wdSettingsLabelPanelLayout.setVerticalGroup(
        		wdSettingsLabelPanelLayout.createParallelGroup(Alignment.LEADING)
        			.addGroup(wdSettingsLabelPanelLayout.createSequentialGroup()
        				.addGap(8)
        				.addComponent(labelNumValves, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
        				.addGap(23)
        				.addComponent(labelNumFlashes, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
        				.addGap(23)
        				.addComponent(labelFlashDelay, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addGap(23)
        				.addComponent(labelUseSensor, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
        				.addGap(5)
                	)
                        );
		
        // Every camera label aligns on its trailing edge, so the texts end together at the right.
        wdCameraLabelPanelLayout = new javax.swing.GroupLayout(wdCameraLabelPanel);
        wdCameraLabelPanel.setLayout(wdCameraLabelPanelLayout);
        wdCameraLabelPanelLayout.setHorizontalGroup(
                wdCameraLabelPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdCameraLabelPanelLayout.createParallelGroup(Alignment.LEADING)
	                	.addComponent(labelCameraEnabled, Alignment.TRAILING)
	                	.addComponent(labelCameraBulbEnabled, Alignment.TRAILING)
	                	.addComponent(labelCameraShutterLag, Alignment.TRAILING)
	                	.addComponent(labelCameraExposure, Alignment.TRAILING)
	                	.addGap(0, 0, Short.MAX_VALUE))
                        );
        // Uses the same 8 and 23 px rhythm as the settings labels, so the two label columns match
        // row for row.
        wdCameraLabelPanelLayout.setVerticalGroup(
                wdCameraLabelPanelLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(wdCameraLabelPanelLayout.createSequentialGroup()
                		.addGap(8)
                		.addComponent(labelCameraEnabled, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                		.addGap(23)
                		.addComponent(labelCameraBulbEnabled, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                		.addGap(23)
                		.addComponent(labelCameraShutterLag, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE)
                		.addGap(23)
                		.addComponent(labelCameraExposure, GroupLayout.PREFERRED_SIZE, LABEL_HEADER_SIZE, GroupLayout.PREFERRED_SIZE))
                        );
		
        // Valve panels sit in two rows of three: wv[0] to wv[2], then wv[3] to wv[5].
        waterDropTabLayout = new javax.swing.GroupLayout(this);
		// The tab has three rows: valves 1 to 3, valves 4 to 6, and then settings, camera and
		// outputs side by side.
		this.setLayout(waterDropTabLayout);
		// The trailing container gap prefers 339 px and may grow without limit, so extra width
		// collects on the right.
		waterDropTabLayout.setHorizontalGroup(
				waterDropTabLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(waterDropTabLayout.createSequentialGroup()
                			.addContainerGap()
                			.addGroup(waterDropTabLayout.createParallelGroup(Alignment.LEADING)
		                		.addGroup(waterDropTabLayout.createSequentialGroup()
		                				.addComponent(wv[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                				.addGap(5)
		                				.addComponent(wv[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                				.addGap(5)
		                				.addComponent(wv[2], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			                        .addGroup(waterDropTabLayout.createSequentialGroup()
		                				.addComponent(wv[3], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                				.addGap(5)
		                				.addComponent(wv[4], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                				.addGap(5)
		                				.addComponent(wv[5], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			                        .addGroup(waterDropTabLayout.createSequentialGroup()
		                                .addComponent(wdSettingsBigPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                                .addGap(15)
		                                .addComponent(wdCameraBigPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                                .addGap(15)
		                                .addComponent(wdOutputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        		)
		                        )
	                        .addContainerGap(339, Short.MAX_VALUE)));
		// The columns for wv[1]/wv[4] and wv[2]/wv[5] start at a fixed 179 px, while wv[0] follows
		// the settings row. They line up only when that row is 179 - 5 - 10 - 13 = 151 px tall.
		// The non-resizable parallel group gives the three top panels a shared height.
		waterDropTabLayout.setVerticalGroup(
                waterDropTabLayout.createParallelGroup(Alignment.LEADING)
                	.addGroup(waterDropTabLayout.createSequentialGroup()
                				.addGap(5)
                				.addGap(10)
		                        .addGroup(waterDropTabLayout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(wdSettingsBigPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(wdCameraBigPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(wdOutputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(13)
                                .addComponent(wv[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(5)
                                .addComponent(wv[3], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(15)
                        )
		                .addGroup(waterDropTabLayout.createSequentialGroup()
		                        .addGap(179)
		                        .addComponent(wv[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addGap(5)
		                        .addComponent(wv[4], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addGap(15)
		                )
		                .addGroup(waterDropTabLayout.createSequentialGroup()
		                        .addGap(179)
		                        .addComponent(wv[2], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addGap(5)
		                        .addComponent(wv[5], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addGap(15))
                        );
		
        // The label column is placed before the controls, both at preferred width, after the
        // standard left inset.
        wdCameraBigPanelLayout = new javax.swing.GroupLayout(wdCameraBigPanel);
        wdCameraBigPanel.setLayout(wdCameraBigPanelLayout);
        wdCameraBigPanelLayout.setHorizontalGroup(
            wdCameraBigPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(wdCameraBigPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(wdCameraLabelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(wdCameraPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        );
        // Both columns share the panel's full height; the vertical alignment between them comes
        // from their own inner gaps.
        wdCameraBigPanelLayout.setVerticalGroup(
            wdCameraBigPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(wdCameraLabelPanel)
                    .addComponent(wdCameraPanel)
                    );
		
        // The settings group follows the same label-then-controls pattern as the camera group.
        wdSettingsBigPanelLayout = new javax.swing.GroupLayout(wdSettingsBigPanel);
        wdSettingsBigPanel.setLayout(wdSettingsBigPanelLayout);
        wdSettingsBigPanelLayout.setHorizontalGroup(
                wdSettingsBigPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(wdSettingsBigPanelLayout.createSequentialGroup()
                        .addContainerGap()
        	            .addComponent(wdSettingsLabelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        	            .addComponent(wdSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        );
        // As with the camera group, the label and control columns overlap vertically and are
        // aligned by gaps alone.
        wdSettingsBigPanelLayout.setVerticalGroup(
                wdSettingsBigPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(wdSettingsLabelPanel)
                    .addComponent(wdSettingsPanel)
                    );
        
        //////////////////////////////
        // Tooltips
        //////////////////////////////
        
        if(tooltips) {
	        // Tooltips are attached to the labels only, so hovering over a control itself shows no
	        // tip. With tooltips false no tip is set anywhere on this tab.
	        labelNumValves.setToolTipText("Select the number of water valves you want to connect.");
	    	labelNumFlashes.setToolTipText("Select the number of flashes you plan to use.");
	    	labelFlashDelay.setToolTipText("This is the time after the sensor detects a water drop to when the flashes will fire.  If a sensor is not used it will be from when the first valve opens.");
	      	labelUseSensor.setToolTipText("If selected, the sensor should be plugged into the \"sensor 1\" jack.  Typically you would want to use the sensor.");
	
	    	// The camera labels get their tips in the same block, under the same flag.
	    	labelCameraEnabled.setToolTipText("If you would like to have StopShot control your camera, check this box.  You will have to fill in the information below if selected.");
	    	labelCameraBulbEnabled.setToolTipText("If you set your camera for bulb mode, check this box.  You can then enter the required parameters below.");
	    	labelCameraShutterLag.setToolTipText("If StopShot is going to control your camera, you need to specify the shutter lag.  If you don't know, you can measure it on the \"Measure\" tab.  It has to be consistent though.");
	    	labelCameraExposure.setToolTipText("If you selected bulb mode, enter the duration of the exposure.  Some cameras are not very accurate when using bulb mode.");
        }
        
        // With the defaults (camera off, one valve, one flash) this writes V1 in slot 0 and F1 in
        // slot 1 and blanks slots 2 to 11. The constructor never calls updateDisplay, so until it
        // is called the lag and exposure controls keep Swing's default enabled state.
        populateOutputs();
        
        // Listeners are attached only after every default value is set and the outputs are
        // populated, so building the panel fires no GUI_EVENT_CHANGE.
        enableChangeHandler();
    }
	
    // Event Handlers
    private void propChange(java.beans.PropertyChangeEvent evt) {                                 
    	// Every field edit on this tab reports the same "Water Drop" change event.
    	eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, "Water Drop", false);
    }
    
    /**
     * Shared by the three units combos and the sensor check box; none of these affects visibility
     * or outputs, so nothing is refreshed first.
     */
    private void boxChanged(java.awt.event.ActionEvent evt) {
    	eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, "Water Drop", false);
    }

    /**
     * The valve count changes both which panels show and which outputs are assigned, and
     * updateDisplay covers both.
     */
    private void numValvesChanged(java.awt.event.ActionEvent evt) {
    	// The display and slots are refreshed before the event goes out, so anything the handler
    	// reads back through isActive already reflects the new valve count.
    	updateDisplay();
    	eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, "Water Drop", false);
    }
    
    /**
     * The flash count only shifts the output labels, so the valve panels are not refreshed.
     */
    private void numFlashesChanged(java.awt.event.ActionEvent evt) {
    	// A new flash count can change only the F and blank slots, which populateOutputs rewrites.
    	populateOutputs();
  		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, "Water Drop", false);
    }

    /**
     * Also used for bulb mode. updateDisplay repopulates the outputs as well.
     */
    private void cameraEnabledChanged(java.awt.event.ActionEvent evt) {
    	// Runs populateOutputs and then updateDisplay, which ends with populateOutputs again, so
    	// the slots are rebuilt twice per click before the event is sent.
    	populateOutputs();
    	updateDisplay();
  		eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, "Water Drop", false);
    }
    
    /**
     * Shows valve panels 0 up to the selected index; for example index 2 shows wv[0], wv[1] and
     * wv[2]. Every panel refreshes itself, even a hidden one.
     */
    public void updateDisplay() {

    	// Show only the selected number of valve panels
		for(int i = 0; i < numValves; i++) {
			// Runs on each panel before its visibility is set.
			wv[i].updateDisplay();
			
			// The combo index is read again on each pass.
			if(i <= wdNumValves.getSelectedIndex()) {
				wv[i].setVisible(true);
			}
			else {
				wv[i].setVisible(false);
			}
		}
		
    	// Bulb mode and shutter lag only matter with camera control. Exposure needs both camera
    	// control and bulb mode.
    	if(wdCameraEnabled.isSelected()) {
    		// Bulb mode can be chosen only while camera control is on.
    		wdBulbEnabled.setEnabled(true);
    		wdCameraLag.setEnabled(true);
    		wdCameraLagUnits.setEnabled(true);
    		// Unticking camera control disables bulb mode but keeps its tick, so ticking the
    		// camera again brings the exposure fields back if bulb was still set.
    		if(wdBulbEnabled.isSelected()) {
    			wdCameraExposure.setEnabled(true);
    			wdCameraExposureUnits.setEnabled(true);
    		}
    		else {
    			wdCameraExposure.setEnabled(false);
    			wdCameraExposureUnits.setEnabled(false);
    		}
    	}
    	else {
    		// With camera control off, every dependent control is disabled whatever its value, and
    		// the values themselves are kept.
    		wdBulbEnabled.setEnabled(false);
    		wdCameraLag.setEnabled(false);
    		wdCameraLagUnits.setEnabled(false);
    		wdCameraExposure.setEnabled(false);
    		wdCameraExposureUnits.setEnabled(false);
    	}

    	// Re-running populateOutputs re-enables every filled output label, so earlier click
    	// toggles are undone on screen.
    	populateOutputs();
    }

    /**
     * Fills the 12 output slots in this order: the camera if enabled, then the valves, then the
     * flashes, then blanks. Example: camera on, 3 valves and 2 flashes give C1 V1 V2 V3 F1 F2,
     * followed by six blanks.
     */
    private void populateOutputs() {
        // i and j are declared outside the loops because the flash loop and the blank loop carry
        // on from the values the earlier loops leave behind.
        int i = 0, j;
        // k is 0 or 1, the slot offset that the camera adds.
        int k = 0;
        
        // When enabled, the camera always takes slot 0, and k = 1 shifts every later slot one
        // place right.
        if(wdCameraEnabled.isSelected()) {
    		// mouseClickOnLabel treats "C1" like a valve slot for toggling, since it contains no
    		// "F", but changes no panel colour for it.
    		labelOutFilled[k].setText("C1");
    		labelOutFilled[k].setForeground(Color.blue);
    		labelOutFilled[k].setEnabled(true);
    		k = k + 1;
    	}
    	
    	// This loop needs no bound check because camera plus six valves fill at most 7 of the 12
    	// slots.
    	for(i = 0; i <= wdNumValves.getSelectedIndex(); i++) {
    		// With the camera on and index 2, k = 1, so V1, V2 and V3 fill slots 1, 2 and 3. When
    		// the loop ends, i equals the valve count.
    		labelOutFilled[i + k].setText("V" + Integer.toString(i + 1));
    		labelOutFilled[i + k].setForeground(new Color(0, 153, 0));
    		labelOutFilled[i + k].setEnabled(true);
    	}
    	// Only flashes can run past the last slot. Camera, 6 valves and 6 flashes would need 13
    	// slots, so in that case F6 is dropped and the row ends at F5.
    	for(j = 0; (j <= wdNumFlashes.getSelectedIndex()) && ((i + j + k) < 12) ; j++) {
    		// With the camera, 3 valves and 2 flashes, i = 3 and k = 1, so F1 goes to slot 4 and
    		// F2 to slot 5, and j ends at 2.
    		labelOutFilled[i + j + k].setText("F" + Integer.toString(j + 1));
    		labelOutFilled[i + j + k].setForeground(Color.red);
    		labelOutFilled[i + j + k].setEnabled(true);
    	}
    	
    	// Continues from where the flash loop stopped, so i + j + k walks the remaining slots up
    	// to 11. Blank labels keep their old enabled state and colour, and isActive ignores them
    	// because their text is empty.
    	for(; (j + i + k) < 12; j++) {
    		// Camera, 6 valves and 6 flashes leave i + j + k at 12 after the flash loop, so this
    		// loop then runs zero times.
    		labelOutFilled[i + j + k].setText("");
    	}
    	
    	// Every filled label was just set enabled above, so every valve panel goes back to the
    	// normal background. Any output turned off earlier by clicking is shown as active again.
    	for(i = 0; i < numValves; i++) {
    		// Panels hidden by updateDisplay are reset as well, since the loop covers all
    		// numValves of them.
    		wv[i].setColor(new Color(240, 240, 240));
    	}
	}

    /**
     * Combo index 0 means one valve, so this returns 1 to 6.
     */
    public int getNumValves() {
    	return wdNumValves.getSelectedIndex() + 1;
    }

    /**
     * Returns 1 to 6 from the index. When the camera and six valves leave no room, this can be 6
     * while the slot row shows only F1 to F5.
     */
    public int getNumFlashes() {
    	return wdNumFlashes.getSelectedIndex() + 1;
    }
    
    /**
     * Removes all listeners first, so calling this more than once never attaches duplicates that
     * would send each change event several times. Callers can wrap programmatic updates between
     * disableChangeHandler and this method to keep them silent.
     */
    public void enableChangeHandler() {
    	// Must run first; otherwise a second call would leave two copies of each listener and
    	// every change would be reported twice.
    	disableChangeHandler();
    	// Each anonymous listener just forwards to the matching private handler, so the handlers
    	// hold all the behaviour.
    	wdNumValves.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { numValvesChanged(evt); }} );
    	wdNumFlashes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { numFlashesChanged(evt); }} );
    	// The property listeners hear only the committed value, so enabled-state or other property
    	// changes of a field send no GUI_EVENT_CHANGE.
    	wdFlashDelay.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) { propChange(evt); }} );
    	// Units changes are reported straight away through boxChanged.
    	wdFlashDelayUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { boxChanged(evt); }} );
    	wdCameraLag.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) { propChange(evt); }} );
    	wdCameraLagUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { boxChanged(evt); }} );
    	wdCameraExposure.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) { propChange(evt); }} );
    	wdCameraExposureUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { boxChanged(evt); }} );
    	// Camera control and bulb mode both run cameraEnabledChanged, which refreshes the enabled
    	// states and the slots.
    	wdCameraEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { cameraEnabledChanged(evt); }} );
    	// Bulb mode shares the camera handler because it decides whether the exposure fields are
    	// enabled.
    	wdBulbEnabled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { cameraEnabledChanged(evt); }} );
    	wdUseSensor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) { boxChanged(evt); }} );

    	// The valve panels attach their own listeners, so a single call here covers the whole tab.
    	for(int i = 0; i < numValves; i++) {
    		wv[i].enableChangeHandler();
    	}
    }
    
    /**
     * Removes every action listener from each control, including any attached elsewhere, but only
     * the "value" property listeners, so the look and feel's own property listeners on the text
     * fields stay. The valve panels' handlers are removed too.
     */
    public void disableChangeHandler() {
    	// Removes by iterating over a snapshot from getActionListeners, so changing the listener
    	// list inside the loop is allowed. The order differs from enableChangeHandler, which does
    	// not matter.
    	for(java.awt.event.ActionListener al:wdNumValves.getActionListeners()) {wdNumValves.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdNumFlashes.getActionListeners()) {wdNumFlashes.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdFlashDelayUnits.getActionListeners()) {wdFlashDelayUnits.removeActionListener(al);}
    	// Only "value" listeners are read and removed, matching the property name the enable
    	// method registers under.
    	for(java.beans.PropertyChangeListener pcl:wdFlashDelay.getPropertyChangeListeners("value")) { wdFlashDelay.removePropertyChangeListener("value", pcl);}
    	for(java.awt.event.ActionListener al:wdCameraEnabled.getActionListeners()) { wdCameraEnabled.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdUseSensor.getActionListeners()) {wdUseSensor.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdBulbEnabled.getActionListeners()) {wdBulbEnabled.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdCameraLagUnits.getActionListeners()) {wdCameraLagUnits.removeActionListener(al);}
    	for(java.awt.event.ActionListener al:wdCameraExposureUnits.getActionListeners()) {wdCameraExposureUnits.removeActionListener(al);}
    	for(java.beans.PropertyChangeListener pcl:wdCameraLag.getPropertyChangeListeners("value")) { wdCameraLag.removePropertyChangeListener("value", pcl);}
    	for(java.beans.PropertyChangeListener pcl:wdCameraExposure.getPropertyChangeListeners("value")) { wdCameraExposure.removePropertyChangeListener("value", pcl);}

    	// The valve panels are silenced as well, so programmatic updates wrapped by these two
    	// methods raise no event from any part of the tab.
    	for(int i = 0; i < numValves; i++) {
    		wv[i].disableChangeHandler();
    	}
    }


    /**
     * The output number sent with GUI_EVENT_ENABLE is 1-based (slot i sends i + 1), unlike the
     * 0-based index that isActive takes.
     */
    private void mouseClickOnLabel(java.awt.event.MouseEvent e) {
    	// A click on an output label toggles its enabled state.
    	// Of the flashes only "F1" can be toggled, since all flashes are grouped with it.
    	for(int i = 0; i < 12; i++) {
    		// Compares by identity, so only the label that was pressed matches. Clicks on the
    		// number row never get here.
    		if(e.getSource() == labelOutFilled[i]) {
    			// The label's enabled state is the whole toggle memory; a disabled label means the
    			// output is off.
    			if(labelOutFilled[i].isEnabled()) {
    				// Set inactive
    				if(!labelOutFilled[i].getText().contains("F") || labelOutFilled[i].getText().contains("F1")) {
    					// The text is read before any state change so that the valve number can be
    					// taken from it.
    					String text = labelOutFilled[i].getText();
    					labelOutFilled[i].setEnabled(false);
    					
    					// Only V slots have a matching panel to recolour. C1 sends just the event.
    					if(text.contains("V")) {
    	    				// See which valve
    	    				int valve = (text.charAt(1)) - 48;
    	    				// The range check keeps the index within wv; for "V3", '3' minus 48
    	    				// gives 3, so wv[2] is recoloured.
    	    				if((valve >= 1) && (valve <= 6)) {
    	    					// Dark grey marks a valve whose output is turned off.
    	    					// populateOutputs sets it back to 240 grey.
    	    					wv[valve-1].setColor(new Color(100, 100, 100));
    	    				}
    					}
    	    				
    					// Event to set inactive
    					eventHandler.event(GuiEventType.GUI_EVENT_ENABLE, Integer.toString(i + 1), false);
    				}
    			}
    			else {
    				// Set back active
    				if(!labelOutFilled[i].getText().contains("F") || labelOutFilled[i].getText().contains("F1")) {
    					// Takes the same path as the off branch but ends with the label enabled
    					// and true sent.
    					String text = labelOutFilled[i].getText();
    					labelOutFilled[i].setEnabled(false);
    					
    					// Reads the same digit as the off branch, so "V5" restores wv[4].
    					if(text.contains("V")) {
    	    				// See which valve
    	    				int valve = (text.charAt(1)) - 48;
    	    				if((valve >= 1) && (valve <= 6)) {
    	    					// This is the same 240 grey populateOutputs uses, so a panel looks
    	    					// the same after a toggle back as after a rebuild.
    	    					wv[valve-1].setColor(new Color(240, 240, 240));
    	    				}
    	    			}
    	    				
    					// Event to set active
    					labelOutFilled[i].setEnabled(true);
    					// true tells the handler that the output with this 1-based number is
    					// active again.
    					eventHandler.event(GuiEventType.GUI_EVENT_ENABLE, Integer.toString(i + 1), true);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Takes a 0-based slot index. Slots 12 and above and blank slots report false. A negative
     * index is not checked and throws ArrayIndexOutOfBoundsException.
     */
    public boolean isActive(int output) {
    	// Starts false, so any slot outside the checks below reports inactive.
    	boolean active = false;
    	
    	// The index is 0-based: with the defaults, isActive(0) is V1 and isActive(1) is F1, while
    	// the GUI_EVENT_ENABLE for those slots carries "1" and "2".
    	if(output < 12) {
	    	// Blank slots report false whatever their enabled state, since populateOutputs leaves
	    	// that state unchanged for them.
	    	if(!labelOutFilled[output].getText().isEmpty()) {
	    		// The enabled state is true after populateOutputs and changes only through clicks
	    		// in mouseClickOnLabel.
	    		active = labelOutFilled[output].isEnabled();
	    	}
    	}
    	
    	return active;
    }
    
    // Vars
    private JPanel wdSettingsLabelPanel;
    /**
     * The control columns described at construction are held in these panels; only the constructor
     * lays them out.
     */
    private JPanel wdSettingsPanel;
    private JPanel wdCameraPanel;
    private JPanel wdCameraLabelPanel;
    private JPanel wdOutputPanel;
    /**
     * The bordered container that joins wdSettingsLabelPanel and wdSettingsPanel.
     */
    private JPanel wdSettingsBigPanel;
    /**
     * The bordered container that joins wdCameraLabelPanel and wdCameraPanel.
     */
    private JPanel wdCameraBigPanel;
    private JLabel labelNumValves;
    private JLabel labelFlashDelay;
    private JLabel labelNumFlashes;
    private JLabel labelUseSensor;
    private JLabel labelOutputHeader;
    private JLabel labelOutputLegend;
    private JLabel labelCameraEnabled;
    private JLabel labelCameraBulbEnabled;
    private JLabel labelCameraShutterLag;
    private JLabel labelCameraExposure;
    /**
     * The note under the legend, the only component in the output panel that stretches.
     */
    private JLabel wdWarningLabel;
    /**
     * Fixed numbers "1" to "12", set once in the constructor and never changed.
     */
    private JLabel[] labelOut;
    /**
     * Holds the output state: text names the device in each slot and enabled marks it on or off,
     * as read by isActive.
     */
    private JLabel[] labelOutFilled;
    
    /**
     * Height in pixels for every label row and for the output label boxes.
     */
    private final int LABEL_HEADER_SIZE = 14;
}
