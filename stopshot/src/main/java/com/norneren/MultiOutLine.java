/*
 * Builds one row of the multi-output grid: a bold number label followed by one checkbox per timer.
 * Box i stands for bit i of an int mask that getValue builds and setValue applies. The box whose
 * 1-based position equals the row's number is always checked and disabled, both at construction
 * and after every setValue. Any click on a box sends GUI_EVENT_CHANGE with the row's name to the
 * shared handler.
 */
package com.norneren;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiOutLine extends JPanel {
    /**
     * Box i matches bit i and output i + 1.
     */
    private JCheckBox[] mout;
	/**
	 * Its text is the row name, which setValue parses again to find the row's own box.
	 */
	private JLabel labelNumber;
	private int numTimers;
	private GuiEvent eventHandler;
	
	public MultiOutLine(GuiEvent handler, String name, int numTimersAvail) {

		eventHandler = handler;
		numTimers = numTimersAvail;
		
		mout = new JCheckBox[numTimers];
		for (int i =0; i<numTimers; i++)
		{
			mout[i]=new JCheckBox();
			// Integer.parseInt throws NumberFormatException if name is not a whole number, so the
			// caller must pass digits.
			if ((i+1)==Integer.parseInt(name)) { //Own port is always selected and can't be changed
				mout[i].setSelected(true);
				mout[i].setEnabled(false);
			}
			// Each box gets its own listener, but all of them report the same thing: the row name,
			// not which box changed.
			mout[i].addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent evt) {
	        		boxChanged(evt);
	        	}
	        });
		}
		labelNumber = new JLabel();
		
		// Style 1 is Font.BOLD, so the row number appears in bold 14-point text.
		labelNumber.setFont(new java.awt.Font("Tahoma", 1, 14));
		labelNumber.setText(name);

		javax.swing.GroupLayout mout1Layout = new javax.swing.GroupLayout(this);
        setLayout(mout1Layout);
        // Boxes are placed by explicit index 0 to 11 with 18-pixel gaps, so numTimersAvail must be
        // at least 12; any extra boxes exist but are not laid out.
        mout1Layout.setHorizontalGroup(
            mout1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mout1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(mout[0])
                .addGap(18, 18, 18)
                .addComponent(mout[1])
                .addGap(18, 18, 18)
                .addComponent(mout[2])
                .addGap(18, 18, 18)
                .addComponent(mout[3])
                .addGap(18, 18, 18)
                .addComponent(mout[4])
                .addGap(18, 18, 18)
                .addComponent(mout[5])
                .addGap(18, 18, 18)
                .addComponent(mout[6])
                .addGap(18, 18, 18)
                .addComponent(mout[7])
                .addGap(18, 18, 18)
                .addComponent(mout[8])
                .addGap(18, 18, 18)
                .addComponent(mout[9])
                .addGap(18, 18, 18)
                .addComponent(mout[10])
                .addGap(18, 18, 18)
                .addComponent(mout[11])
                .addContainerGap(86, Short.MAX_VALUE))
        );
        // All boxes share one trailing-aligned group, and the label shares a baseline with box 0
        // so the number lines up with its row.
        mout1Layout.setVerticalGroup(
            mout1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mout1Layout.createSequentialGroup()
                .addGroup(mout1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(mout[8])
                    .addGroup(mout1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(labelNumber)
                        .addComponent(mout[0]))
                    .addComponent(mout[1])
                    .addComponent(mout[2])
                    .addComponent(mout[3])
                    .addComponent(mout[4])
                    .addComponent(mout[5])
                    .addComponent(mout[6])
                    .addComponent(mout[7])
                    .addComponent(mout[9])
                    .addComponent(mout[10])
                    .addComponent(mout[11]))
                .addGap(0, 1, Short.MAX_VALUE))
        );
        
	}

	/**
	 * ORs 1 << i for each checked box; for example, boxes 0 and 2 checked give 1 | 4 = 5. Java
	 * masks int shift counts to 0–31, so only the first 32 boxes get distinct bits.
	 */
	public int getValue() {
		int result = 0;
		for (int i =0; i<numTimers; i++)
		if (mout[i].isSelected())
			result = result | (1 << i);
		
		return result;
	}
	
	/**
	 * bitshift walks 1, 2, 4, … alongside i, so box i takes bit i of value; for example, value 5
	 * on row "2" checks boxes 0 and 2, then the own-box rule adds box 1, and getValue returns 7.
	 */
	public void setValue(int value) {
		int bitshift=1;
		
		for (int i =0; i<numTimers; i++)
		{
			if ((value & bitshift) > 0)
				mout[i].setSelected(true); 
			else
				mout[i].setSelected(false);
			
			// This runs after the bit has set the box, so an incoming mask can never clear or
			// unlock the row's own box.
			if ((i+1)==Integer.parseInt(labelNumber.getText())) { //Own port stays selected and can't be changed
				mout[i].setSelected(true);
				mout[i].setEnabled(false);
			}
			bitshift = bitshift << 1;
		}
	}
	
	/**
	 * Sends the row's name as text, so the handler learns which row changed but has to call
	 * getValue to read the new mask.
	 */
	private void boxChanged(java.awt.event.ActionEvent evt) {
    	eventHandler.event(GuiEventType.GUI_EVENT_CHANGE, labelNumber.getText(), false);
    }

}
