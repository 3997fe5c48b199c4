/*
 * Builds the time-lapse settings panel entirely in its constructor. It creates one TimeLapseLine
 * per output, a header row of column titles, a column of bold row numbers and a read-only checker
 * area, then arranges them with three separate GroupLayouts. The title panel and the number panel
 * each get their own layout, and the outer layout places them around a vertical stack of the first
 * twelve lines. The three layouts share no groups, so titles line up with fields and numbers line
 * up with rows only through hand-chosen pixel gaps and widths. Other code reaches the lines and
 * the checker text only through the public tl array and the tlTextBox field.
 */
package com.norneren;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Time-lapse tab with a header row of column titles, a column of row numbers 1 to 12, one
 * TimeLapseLine per output, and a read-only settings-checker text area below them. The titles and
 * the row numbers sit in separate panels, so they stay lined up with the rows only through the
 * fixed pixel gaps set below.
 */
public class TimeLapse extends javax.swing.JPanel {
    
    /**
     * Handler received by the constructor. Within this class it is only passed on to each
     * TimeLapseLine as that line is created, so it must be set before the loop that builds the
     * lines.
     */
    private GuiEvent eventHandler;
    /**
     * Holds the nine column-title labels under its own GroupLayout. Its left edge sits at x = 0 of
     * this panel, the same as the number panel's.
     */
    private javax.swing.JPanel tlTitlePanel;
    /**
     * Holds label1 through label12 under its own GroupLayout. In the outer vertical layout it
     * starts at the same y as tl[0] and stretches downward, so the row numbers depend on its top
     * staying pinned there.
     */
    private javax.swing.JPanel tlNumberPanel;
    /**
     * Wraps tlTextBox. The outer layout fixes it at 1047 by 137 px, so it does not grow with the
     * window.
     */
    private javax.swing.JScrollPane scrollChecker;
    /**
     * Public so callers can read and update each line directly. Index i holds the line labelled i
     * + 1.
     */
    public TimeLapseLine tl[];
    /**
     * Public so the settings-checker output can be written into it from outside this panel.
     */
    public javax.swing.JTextArea tlTextBox;


    /**
     * Column titles. Their positions come only from the title panel's fixed gaps and widths, never
     * from the fields inside TimeLapseLine.
     */
    private javax.swing.JLabel labelOn;
    private javax.swing.JLabel labelInitialDelay;
    private javax.swing.JLabel labelNumPulses;
    private javax.swing.JLabel labelOnTime;
    private javax.swing.JLabel labelOffTime;
    private javax.swing.JLabel labelDuration;
    private javax.swing.JLabel labelInterval;
    private javax.swing.JLabel labelDuration2;
    private javax.swing.JLabel labelInterval2;
    /**
     * Row numbers 1 to 12. Only twelve exist even when numTimers is larger, matching the twelve
     * lines that are actually laid out.
     */
    private javax.swing.JLabel label1;
    private javax.swing.JLabel label2;
    private javax.swing.JLabel label3;
    private javax.swing.JLabel label4;
    private javax.swing.JLabel label5;
    private javax.swing.JLabel label6;
    private javax.swing.JLabel label7;
    private javax.swing.JLabel label8;
    private javax.swing.JLabel label9;
    private javax.swing.JLabel label10;
    private javax.swing.JLabel label11;
    private javax.swing.JLabel label12;
    /**
     * Caption above the scroll pane. It is also a member of the outer non-resizable column group,
     * so its preferred width counts toward that column's width.
     */
    private javax.swing.JLabel labelSettingsChecker;
    
    /**
     * Preferred width in pixels of most header labels. Changing it shifts every header to its
     * right, because the gaps between headers are fixed.
     */
    private final int LABEL_SIZE = 100;
    
    /**
     * Builds every component and lays them out. numTimers must be at least 12, because the layout
     * below adds tl[0] through tl[11] by index; fewer throws ArrayIndexOutOfBoundsException. Lines
     * past index 11 are created but never added to the panel. When tooltips is false, no header
     * label gets a tooltip.
     */
    public TimeLapse(GuiEvent handler, int numTimers, boolean tooltips)
    {    
        eventHandler = handler;
        // A negative numTimers throws NegativeArraySizeException here. Zero or any value below 12
        // builds fine until the layout reads a missing tl index.
        tl = new TimeLapseLine[numTimers];
      
        // Every entry is filled before the layout code runs, and that code dereferences tl[0]
        // through tl[11].
        for (int i=0; i<numTimers; i++)
        {
            // Line names start at 1, so tl[0] is named "1", matching label1 in the number column.
            tl[i] = new TimeLapseLine(Integer.toString(i + 1) , eventHandler);
        }
        
        tlTitlePanel = new javax.swing.JPanel();
        tlNumberPanel = new javax.swing.JPanel();
        scrollChecker = new javax.swing.JScrollPane();
        // Created before the scroll pane's viewport is set below, since setViewportView needs the
        // finished component.
        tlTextBox = new javax.swing.JTextArea();
            // Read-only. The user only sees checker messages here and cannot type into it.
            tlTextBox.setEditable(false);
            // Twenty columns and five rows set a floor on the text area's preferred size. Longer
            // text makes it larger still, and then the fixed-size scroll pane scrolls.
            tlTextBox.setColumns(20);
            tlTextBox.setRows(5);
            // Because the color is set explicitly, the area keeps this light gray under any look
            // and feel instead of the text area's default background.
            tlTextBox.setBackground(new Color(240, 240, 240));
            // The text area sits inside the scroll pane, so long checker output scrolls instead of
            // growing the panel.
            scrollChecker.setViewportView(tlTextBox);

        {            
            // The bare braces only group statements and declare no locals, so they change neither
            // scope nor behaviour. Every label must be constructed here before the setText and
            // setToolTipText calls below, or those calls would throw NullPointerException.
            labelOn = new javax.swing.JLabel();
            labelInitialDelay = new javax.swing.JLabel();
            labelNumPulses = new javax.swing.JLabel();
            labelOnTime = new javax.swing.JLabel();
            labelOffTime = new javax.swing.JLabel();
            labelDuration = new javax.swing.JLabel();
            labelInterval = new javax.swing.JLabel();
            labelDuration2 = new javax.swing.JLabel();
            labelInterval2 = new javax.swing.JLabel();
        }
        {
            label1 = new javax.swing.JLabel();
            label2 = new javax.swing.JLabel();
            label3 = new javax.swing.JLabel();
            label4 = new javax.swing.JLabel();
            label5 = new javax.swing.JLabel();
            label6 = new javax.swing.JLabel();
            label7 = new javax.swing.JLabel();
            label8 = new javax.swing.JLabel();
            label9 = new javax.swing.JLabel();
            label10 = new javax.swing.JLabel();
            label11 = new javax.swing.JLabel();
            label12 = new javax.swing.JLabel();
        }
        
        // Created outside the brace groups but still before the tooltip block, which sets a
        // tooltip on it when tooltips is true.
        labelSettingsChecker = new javax.swing.JLabel();
      
        {
            // The layout gives these titles fixed widths: labelOn 20 px, labelNumPulses 50 px and
            // the other seven LABEL_SIZE. Text wider than its slot is cut short by the label
            // rather than widening the column.
            labelOn.setText("On");
            labelInitialDelay.setText("Initial Delay");
            labelNumPulses.setText("# Pulses");
            labelOnTime.setText("Pulse On Time");
            labelOffTime.setText("Pulse Off Time");
            labelDuration.setText("Duration");
            labelInterval.setText("Interval");
            labelDuration2.setText("Duration 2");
            labelInterval2.setText("Interval 2");
            
            // Tooltips are set only here. With the flag off, the labels keep no tooltip at all.
            if (tooltips)
            {

                labelOn.setToolTipText("Enables or disables this output");
                labelInitialDelay.setToolTipText("All time-lapse outputs start at the same time.  This delay lets" +
                        " you skew them from each other.");
                labelNumPulses.setToolTipText("Number of on/off cycles.  Be careful this doesn't get too big -- " +
                        "the settings checker will yell at you.");
                labelOnTime.setToolTipText("The time this output is turned on.");
                labelOffTime.setToolTipText("The time this output is turned off.");
                labelDuration.setToolTipText("The total time.  If duration 2 is set to zero, then once _this_ " +
                        "duration expires, it will restart the process.");
                labelInterval.setToolTipText("How often groups of \"# pulses\" happens inside of the duration.");
                labelDuration2.setToolTipText("This duration is optional.  If used, it lets you set up a second " +
                        "set of timing.  Useful for daytime/nighttime applications.");
                labelInterval2.setToolTipText("The interval time for the second duration group.");
                // The checker caption's tooltip is under the same flag as the column titles. The
                // row numbers and the text area never get one.
                labelSettingsChecker.setToolTipText("Settings checker will yell at you if your parameters are... questionable.  " +
                        "It will still let you send the settings to StopShot, but user beware!");
            }
            
            // Style 1 is Font.BOLD, at 14 point. Every row number uses this same font, so the
            // numbers share one height.
            label1.setFont(new java.awt.Font("Tahoma", 1, 14));
            label1.setText("1");

            label2.setFont(new java.awt.Font("Tahoma", 1, 14));
            label2.setText("2");

            label3.setFont(new java.awt.Font("Tahoma", 1, 14));
            label3.setText("3");

            label4.setFont(new java.awt.Font("Tahoma", 1, 14));
            label4.setText("4");

            label5.setFont(new java.awt.Font("Tahoma", 1, 14));
            label5.setText("5");

            label6.setFont(new java.awt.Font("Tahoma", 1, 14));
            label6.setText("6");

            label7.setFont(new java.awt.Font("Tahoma", 1, 14));
            label7.setText("7");

            label8.setFont(new java.awt.Font("Tahoma", 1, 14));
            label8.setText("8");

            label9.setFont(new java.awt.Font("Tahoma", 1, 14));
            label9.setText("9");

            // Two-digit numbers are wider than single digits. The trailing alignment in the number
            // panel keeps all right edges flush, so 10, 11 and 12 sit against the lines just like
            // 1 to 9.
            label10.setFont(new java.awt.Font("Tahoma", 1, 14));
            label10.setText("10");

            label11.setFont(new java.awt.Font("Tahoma", 1, 14));
            label11.setText("11");

            label12.setFont(new java.awt.Font("Tahoma", 1, 14));
            label12.setText("12");

            // The caption uses the default label font, unlike the bold row numbers.
            labelSettingsChecker.setText("Settings Checker:");
        }          
        
        {   // Handle line numbers.
                
                // The row numbers live in their own panel, left of the lines, rather than inside
                // each TimeLapseLine.
                javax.swing.GroupLayout tlNumberPanelLayout = new javax.swing.GroupLayout(tlNumberPanel);
                // The layout was built for tlNumberPanel and must be installed on that same panel,
                // because GroupLayout rejects components laid out in a different container.
                tlNumberPanel.setLayout(tlNumberPanelLayout);
                // The leading gap is 18 px preferred but may shrink to 0 or grow without limit. So
                // the panel's preferred width is 18 px plus the widest number, and the numbers are
                // right-aligned against its right edge.
                tlNumberPanelLayout.setHorizontalGroup(
                    tlNumberPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(tlNumberPanelLayout.createSequentialGroup()
                            .addGap(0, 18, Short.MAX_VALUE)
                            .addGroup(tlNumberPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(label1, GroupLayout.Alignment.TRAILING)
                                .addComponent(label2, GroupLayout.Alignment.TRAILING)
                                .addComponent(label3, GroupLayout.Alignment.TRAILING)
                                .addComponent(label4, GroupLayout.Alignment.TRAILING)
                                .addComponent(label5, GroupLayout.Alignment.TRAILING)
                                .addComponent(label6, GroupLayout.Alignment.TRAILING)
                                .addComponent(label7, GroupLayout.Alignment.TRAILING)
                                .addComponent(label8, GroupLayout.Alignment.TRAILING)
                                .addComponent(label9, GroupLayout.Alignment.TRAILING)
                                .addComponent(label10, GroupLayout.Alignment.TRAILING)
                                .addComponent(label11, GroupLayout.Alignment.TRAILING)
                                .addComponent(label12, GroupLayout.Alignment.TRAILING))));

                // The numbers are spaced by fixed gaps: 5 px above label1, then 21 px between
                // labels. These gaps do not follow the real TimeLapseLine heights or the 5 px gaps
                // between lines. If the row height or spacing changes, these gaps must be retuned
                // by hand or the numbers drift off their rows.
                tlNumberPanelLayout.setVerticalGroup(
                    tlNumberPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(tlNumberPanelLayout.createSequentialGroup()
                                    .addGap(5,5,5)
                                    .addComponent(label1)
                                    .addGap(21, 21, 21)
                                    .addComponent(label2)
                                    .addGap(21, 21, 21)
                                    .addComponent(label3)
                                    .addGap(21, 21, 21)
                                    .addComponent(label4)
                                    .addGap(21, 21, 21)
                                    .addComponent(label5)
                                    .addGap(21, 21, 21)
                                    .addComponent(label6)
                                    .addGap(21, 21, 21)
                                    .addComponent(label7)
                                    .addGap(21, 21, 21)
                                    .addComponent(label8)
                                    .addGap(21, 21, 21)
                                    .addComponent(label9)
                                    .addGap(21, 21, 21)
                                    .addComponent(label10)
                                    .addGap(21, 21, 21)
                                    .addComponent(label11)
                                    .addGap(21, 21, 21)
                                    .addComponent(label12)
                                    .addGap(0,0,Short.MAX_VALUE)));

            }                    
      
        {
                // Column titles sit in their own panel above the lines. Each title's x position
                // comes from the running sum of gaps and widths. For example, labelInitialDelay
                // starts at 45 + 20 + 21 = 86 px. These must track the field positions inside
                // TimeLapseLine by hand.
                javax.swing.GroupLayout tlTitleLayout = new javax.swing.GroupLayout(tlTitlePanel);  
                // Worked positions from the gaps and widths below: labelOn 45, labelInitialDelay
                // 86, labelNumPulses 221, labelOnTime 296, labelOffTime 429, labelDuration 561,
                // labelInterval 695, labelDuration2 828 and labelInterval2 961, ending at 1061,
                // plus a 49 px trailing container gap for a preferred width of 1110 px. These x
                // values are measured from the title panel's left edge, while the lines start
                // after the number panel and a related gap. Any change to the number panel's width
                // therefore shifts the fields but not the titles.
                tlTitlePanel.setLayout(tlTitleLayout);
                tlTitleLayout.setHorizontalGroup(
                        tlTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(tlTitleLayout.createSequentialGroup()
                                .addGap(45, 45, 45)
                                .addComponent(labelOn, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(21, 21, 21)
                                .addComponent(labelInitialDelay, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addComponent(labelNumPulses, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(25, 25, 25)
                                .addComponent(labelOnTime, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(labelOffTime, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(32, 32, 32)
                                .addComponent(labelDuration, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(34, 34, 34)
                                .addComponent(labelInterval, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(labelDuration2, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(labelInterval2, GroupLayout.PREFERRED_SIZE, LABEL_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(49, Short.MAX_VALUE)));
                // The titles share one baseline, with 5 px above and 5 px below, so the title
                // panel's preferred height is the title row's height plus 10 px. That height
                // pushes both tl[0] and the number panel down by the same amount, so the two stay
                // level with each other.
                tlTitleLayout.setVerticalGroup(
                        tlTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, tlTitleLayout.createSequentialGroup()
                                .addGap(5,5,5)
                                .addGroup(tlTitleLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(labelOn)
                                    .addComponent(labelInitialDelay)
                                    .addComponent(labelNumPulses)
                                    .addComponent(labelOnTime)
                                    .addComponent(labelOffTime)
                                    .addComponent(labelDuration)
                                    .addComponent(labelInterval)
                                    .addComponent(labelDuration2)
                                    .addComponent(labelInterval2))
                                    .addGap(5,5,5)));
            }
        // Top-level layout: title panel on top, then number panel beside the column of lines, the
        // checker label and the scroll pane.
        javax.swing.GroupLayout timeLapseTabLayout = new javax.swing.GroupLayout(this);
        // Vertically the title panel comes first, then a related gap, then two columns that start
        // at the same y. One column stacks the lines, then the checker label 18 px below tl[11],
        // then the 137 px scroll pane 10 px below that. The other holds the number panel, which
        // stretches to fill the height and leaves 85 px below it. The number panel's own trailing
        // gap of 0 to unlimited takes up that stretch, so the numbers stay pinned to the top.
        setLayout(timeLapseTabLayout);
        // No leading container gap is added, so the title panel and the number panel both start at
        // x = 0. The inner column group is created non-resizable, so it stays at its preferred
        // width, the largest preferred width among its members, which is at least 1047 px because
        // of scrollChecker. Each line has an unlimited maximum width and is stretched to that
        // column width, so all rows end at the same x. The 136 px trailing container gap can grow,
        // taking up any extra window width.
        timeLapseTabLayout.setHorizontalGroup(
            timeLapseTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(timeLapseTabLayout.createSequentialGroup()
                    .addGroup(timeLapseTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(tlTitlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(timeLapseTabLayout.createSequentialGroup()
                            .addComponent(tlNumberPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(timeLapseTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING,false)
                                    .addComponent(tl[0], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[1], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[2], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[3], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[4], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[5], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[6], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[7], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[8], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[9], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[10], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(tl[11], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(scrollChecker, GroupLayout.PREFERRED_SIZE, 1047, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(labelSettingsChecker))))
                    .addContainerGap(136, Short.MAX_VALUE))
        );
        
        
        // Vertically the lines are stacked with 5 px gaps. The number panel runs in parallel
        // beside them, which is why its own 5 and 21 px gaps have to reproduce the same spacing.
        timeLapseTabLayout.setVerticalGroup(
            timeLapseTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(timeLapseTabLayout.createSequentialGroup()
                    .addComponent(tlTitlePanel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(timeLapseTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(timeLapseTabLayout.createSequentialGroup()
                            .addComponent(tl[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[2], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[3], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[4], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[5], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[6], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[7], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[8], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[9], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[10], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(5,5,5)
                            .addComponent(tl[11], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)               
                            .addGap(18, 18, 18)
                            .addComponent(labelSettingsChecker)
                            .addGap(10, 10, 10)
                            .addComponent(scrollChecker, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                        .addGroup(timeLapseTabLayout.createSequentialGroup()
                            .addComponent(tlNumberPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGap(85, 85, 85))))
        );
    }
}
