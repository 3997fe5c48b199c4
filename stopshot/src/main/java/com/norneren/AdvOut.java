/*
 * Builds a scrollable panel of AdvOutLine rows, one per timer, stacked top to bottom in a single
 * left-aligned column. The constructor creates every row, labels row i as i+1, and hands each row
 * the same event handler, background string and tooltip flag. It then nests the rows' panel inside
 * a scroll pane that scrolls only vertically. The public methods updateFields and setGroupEnable
 * have no logic of their own; they forward the call to each of the numTimers rows in array order.
 */
package com.norneren;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * Container panel for the per-timer rows; the row array is public, so other code can reach an
 * individual row directly as aout[index].
 */
public class AdvOut extends JPanel {
    /**
     * Row i of this array is labelled i+1, so a 0-based timer index is also the array index.
     */
    public AdvOutLine[] aout;
    private JPanel panel;
    private JScrollPane scroll;
    /**
     * Bounds every loop over aout; it equals aout.length once the constructor has run.
     */
    private int numTimers;
    /**
     * Kept only so it can be passed to each row; this class calls no method on it itself.
     */
    private GuiEvent eventHandler;

    /**
     * The layout below names aout[0] through aout[11] one by one, so totalTimers must be at least
     * 12 or the constructor throws ArrayIndexOutOfBoundsException; rows past index 11 are created
     * but never added to the layout.
     */
    public AdvOut(GuiEvent handler, int totalTimers, String background, boolean tooltips)
    {
        numTimers = totalTimers;
        eventHandler = handler;

        /* initialize classes */
        aout = new AdvOutLine[numTimers];

        // Row names are 1-based: i = 0 gives "1", i = 11 gives "12".
        for (int i = 0; i < numTimers; i++) {
            aout[i] = new AdvOutLine(Integer.toString(i + 1), eventHandler, background, tooltips);
        }

        panel = new JPanel();
        scroll = new JScrollPane();

        // Preferred size of the whole tab; the outer layout below still sizes the scroll pane to a
        // preferred 1218 wide by 641 tall.
        setPreferredSize(new java.awt.Dimension(1200, 200));

        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // Inner layout for the rows panel; it must be installed on panel before the groups are
        // set, because GroupLayout only accepts components of the container it was built for.
        GroupLayout jPanelOutputsLayout = new GroupLayout(panel);
        panel.setLayout(jPanelOutputsLayout);
        // All twelve rows share one left-aligned parallel group, so they line up on the same left
        // edge, each held at its own preferred width.
        jPanelOutputsLayout.setHorizontalGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelOutputsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(aout[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[2], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[3], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[4], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[5], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[6], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[7], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[8], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[9], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[10], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(aout[11], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5)));
        // Rows follow one another with 0-pixel gaps, so they touch vertically; the closing gap is
        // at least 10 pixels and can grow to fill any spare height.
        jPanelOutputsLayout.setVerticalGroup(jPanelOutputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelOutputsLayout.createSequentialGroup()
                        .addComponent(aout[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[2], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[3], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[4], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[5], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[6], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[7], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[8], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[9], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[10], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(aout[11], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(10, Short.MAX_VALUE)));

        // Horizontal scrolling is switched off, so rows wider than the viewport are clipped rather
        // than scrolled.
        scroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setViewportView(panel);
        // The unit increment is in pixels, so each scroll step moves the view 16 pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(16); // Making scroll wheel not so pathetic.

        // The outer layout holds only the scroll pane: fixed at a preferred width of 1218, with
        // flexible space on its right.
        GroupLayout outputTabLayout = new GroupLayout(this);
        setLayout(outputTabLayout);
        outputTabLayout.setHorizontalGroup(
                outputTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(outputTabLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scroll, GroupLayout.PREFERRED_SIZE, 1218, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the scroll pane starts at 641 pixels preferred but may stretch up to
        // Short.MAX_VALUE to fill the tab.
        outputTabLayout.setVerticalGroup(
                outputTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(outputTabLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
                                .addContainerGap())
        );

    }

    /**
     * Asks each row to refresh its own fields, in index order; nothing is collected or returned
     * here.
     */
    public void updateFields()
    {
        for (int i = 0; i < numTimers; i++) {
            aout[i].updateFields();
        }

    }

    /**
     * Passes the same flag to every row's groupEnabled, so all rows are switched together.
     */
    public void setGroupEnable(boolean enable)
    {
    	for (int i = 0; i < numTimers; i++) aout[i].groupEnabled(enable);
    }    
}
