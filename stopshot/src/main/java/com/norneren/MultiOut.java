/*
 * Builds a tab showing a 12-by-12 grid of checkboxes: one MultiOutLine row per output, under a
 * title row of column numbers 1 to 12, with explanatory text above and below. Each row stores its
 * checked boxes as a bitmask. getValue and setValue take a 0-based output index, pick the matching
 * row through a switch, and read or write that row's mask. The GuiEvent handler is handed to every
 * row, and each row reports its own checkbox clicks to it; this class does not call the handler
 * itself.
 */
package com.norneren;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Tab panel that owns the twelve rows and the column-header strip; other code reaches the rows
 * only through getValue and setValue.
 */
public class MultiOut extends JPanel {
    /**
     * Fields mout1 to mout12 hold the rows; row k is named "k" and is selected by output index k -
     * 1.
     */
    private MultiOutLine mout1;
    private MultiOutLine mout2;
    private MultiOutLine mout3;
    private MultiOutLine mout4;
    private MultiOutLine mout5;
    private MultiOutLine mout6;
    private MultiOutLine mout7;
    private MultiOutLine mout8;
    private MultiOutLine mout9;
    private MultiOutLine mout10;
    private MultiOutLine mout11;
    private MultiOutLine mout12;
    /**
     * Holds the column number labels that head the checkbox columns.
     */
    private JPanel moutTitle;
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JLabel label4;
    private JLabel label5;
    private JLabel label6;
    private JLabel label7;
    private JLabel label8;
    private JLabel label9;
    private JLabel label10;
    private JLabel label11;
    private JLabel label12;
    private JLabel labelHeader;
    /**
     * Shared with every row so that each row reports its own checkbox changes.
     */
    private GuiEvent eventHandler;
	private JLabel labelFooter;
    
	/**
	 * numTimers sets how many checkboxes each row creates; MultiOutLine lays out boxes 0 to 11 by
	 * index, so numTimers must be at least 12.
	 */
	public MultiOut(GuiEvent handler, int numTimers) {
		
		eventHandler = handler;
		
		/* initialize classes */
        moutTitle = new javax.swing.JPanel();
        // Row names must be numeric strings, because each row parses its name as an int to find
        // its own column and lock that box.
        mout1 = new MultiOutLine(eventHandler, "1", numTimers);
        mout2 = new MultiOutLine(eventHandler, "2", numTimers);
        mout3 = new MultiOutLine(eventHandler, "3", numTimers);
        mout4 = new MultiOutLine(eventHandler, "4", numTimers);
        mout5 = new MultiOutLine(eventHandler, "5", numTimers);
        mout6 = new MultiOutLine(eventHandler, "6", numTimers);
        mout7 = new MultiOutLine(eventHandler, "7", numTimers);
        mout8 = new MultiOutLine(eventHandler, "8", numTimers);
        mout9 = new MultiOutLine(eventHandler, "9", numTimers);
        mout10 = new MultiOutLine(eventHandler, "10", numTimers);
        mout11 = new MultiOutLine(eventHandler, "11", numTimers);
        mout12 = new MultiOutLine(eventHandler, "12", numTimers);
        label1 = new JLabel();
        label2 = new JLabel();
        label3 = new JLabel();
        label4 = new JLabel();
        label5 = new JLabel();
        label6 = new JLabel();
        label7 = new JLabel();
        label8 = new JLabel();
        label9 = new JLabel();
        label10 = new JLabel();
        label11 = new JLabel();
        label12 = new JLabel();
        labelHeader = new JLabel();
        labelFooter = new JLabel();
        
        // Column labels are centred and numbered 1 to 12, the same numbering the row names use.
        label1.setHorizontalAlignment(SwingConstants.CENTER);
        label1.setText("1");

        label2.setHorizontalAlignment(SwingConstants.CENTER);
        label2.setText("2");

        label3.setHorizontalAlignment(SwingConstants.CENTER);
        label3.setText("3");

        label4.setHorizontalAlignment(SwingConstants.CENTER);
        label4.setText("4");

        label5.setHorizontalAlignment(SwingConstants.CENTER);
        label5.setText("5");

        label6.setHorizontalAlignment(SwingConstants.CENTER);
        label6.setText("6");

        label7.setHorizontalAlignment(SwingConstants.CENTER);
        label7.setText("7");

        label8.setHorizontalAlignment(SwingConstants.CENTER);
        label8.setText("8");

        label9.setHorizontalAlignment(SwingConstants.CENTER);
        label9.setText("9");

        label10.setHorizontalAlignment(SwingConstants.CENTER);
        label10.setText("10");

        label11.setHorizontalAlignment(SwingConstants.CENTER);
        label11.setText("11");

        label12.setHorizontalAlignment(SwingConstants.CENTER);
        label12.setText("12");
        
        // Header and footer texts are the only words on the tab that explain the grid.
        labelHeader.setText("This tab lets you activate multiple outputs when a trigger is active.");
    	labelFooter.setText("The horizontal rows are the outputs, where the vertical are the outputs that will be activated.");
        

        // Column labels sit at a fixed pitch: a 52-pixel lead gap, then each label 22 wide
        // followed by a 14-pixel gap, so label k starts at 52 + 36 × (k − 1); for example, label
        // 12 starts at 52 + 396 = 448.
        javax.swing.GroupLayout moutTitleLayout = new javax.swing.GroupLayout(moutTitle);
        moutTitle.setLayout(moutTitleLayout);
        moutTitleLayout.setHorizontalGroup(
            moutTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(moutTitleLayout.createSequentialGroup()
                .addGap(52, 52, 52)
                .addComponent(label1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label2, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label3, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label4, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label5, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label6, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label7, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label8, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label9, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label10, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label11, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(label12, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(111, Short.MAX_VALUE))
        );
        // The labels share one baseline, and the flexible gap above them pushes the row to the
        // bottom of the strip, close to the first checkbox row.
        moutTitleLayout.setVerticalGroup(
            moutTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, moutTitleLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(moutTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(label1)
                .addComponent(label2)
                .addComponent(label3)
                .addComponent(label4)
                .addComponent(label5)
                .addComponent(label6)
                .addComponent(label7)
                .addComponent(label8)
                .addComponent(label9)
                .addComponent(label10)
                .addComponent(label11)
                .addComponent(label12))
                .addContainerGap())
        );
        
        // The tab's own layout; in the horizontal group the components are listed in any order and
        // only share a left edge, while the vertical group below fixes the top-to-bottom order.
        javax.swing.GroupLayout MultiOutTabLayout = new javax.swing.GroupLayout(this);
        setLayout(MultiOutTabLayout);
        // Every component is left-aligned at its preferred width; the right-hand gap is at least
        // 560 pixels and absorbs extra width.
        MultiOutTabLayout.setHorizontalGroup(
        	MultiOutTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(MultiOutTabLayout.createSequentialGroup()
                .addContainerGap()
		        .addGroup(MultiOutTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            		.addComponent(labelHeader)
		            .addComponent(mout1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(moutTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout11, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(mout12, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		        	.addComponent(labelFooter))
            	.addContainerGap(560, Short.MAX_VALUE))
        );
        // Stacking order is header, column labels, rows 1 to 12, then footer; rows use the
        // look-and-feel's RELATED spacing, the footer sits 15 pixels below row 12, and at least
        // 193 pixels stay free at the bottom.
        MultiOutTabLayout.setVerticalGroup(
        	MultiOutTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(MultiOutTabLayout.createSequentialGroup()
                .addContainerGap()
            	.addComponent(labelHeader)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(moutTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mout12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(15, 15, 15)
                .addComponent(labelFooter)
            	.addContainerGap(193, Short.MAX_VALUE))
        );
        
        
	}
	
	/**
	 * Maps a 0-based output index to its row and returns that row's bitmask; for example, output 2
	 * selects mout3, and with only its own box checked it returns 1 << 2 = 4.
	 */
	public int getValue(int output) {
		MultiOutLine line;
		// Stays 0 for an index outside 0 to 11, so an out-of-range output reads as an empty mask
		// instead of throwing.
		int result = 0;
		switch (output)
		{
			case 0:  line=mout1; break;
			case 1:  line=mout2; break;
			case 2:  line=mout3; break;
			case 3:  line=mout4; break;
			case 4:  line=mout5; break;
			case 5:  line=mout6; break;
			case 6:  line=mout7; break;
			case 7:  line=mout8; break;
			case 8:  line=mout9; break;
			case 9:  line=mout10; break;
			case 10: line=mout11; break;
			case 11: line=mout12; break;		
			// Any index outside 0 to 11 leaves line null, and the null check below skips the read.
			default: line=null;
		}
		if (line != null) result = line.getValue();
		return result;
	}
	
	/**
	 * Uses the same 0-based mapping as getValue; an index outside 0 to 11 is ignored, with no
	 * error.
	 */
	public void setValue(int output, int value) {
		MultiOutLine line;
		switch (output)
		{
			case 0:  line=mout1; break;
			case 1:  line=mout2; break;
			case 2:  line=mout3; break;
			case 3:  line=mout4; break;
			case 4:  line=mout5; break;
			case 5:  line=mout6; break;
			case 6:  line=mout7; break;
			case 7:  line=mout8; break;
			case 8:  line=mout9; break;
			case 9:  line=mout10; break;
			case 10: line=mout11; break;
			case 11: line=mout12; break;
			default: line=null;
		}
		// The row still forces its own box on, so reading the mask back may differ from value; for
		// example, setValue(1, 0) and then getValue(1) gives 2.
		if (line != null) line.setValue(value);
	}

}
