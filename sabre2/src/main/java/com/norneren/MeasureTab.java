/*
 * Builds a Swing panel with a scrolling text area, a Copy button and two number fields that show
 * battery percent and DC voltage to two decimals, arranged with GroupLayout. The Copy button puts
 * the text area's current contents on the system clipboard. The constructor only creates and
 * arranges components. The text area and number fields are package-private, and nothing in this
 * class writes to them, so other code in the package fills them.
 */
package com.norneren;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MeasureTab extends javax.swing.JPanel {

    private java.util.logging.Logger  logger = java.util.logging.Logger.getLogger(Sabre2.class.getName());
    private GuiEvent             eventHandler;
    private Comm                 comm;    
    private final int            PANEL_WIDTH = 600;
    private final int            PANEL_HEIGHT = 185;
    private final int            TF_BOX_WIDTH = 50;
    private final int            TF_BOX_HEIGHT = 25;
    private final int            BUTTON_EXPAND_WIDTH = 160;
    private final int            BUTTON_EXPAND_HEIGHT = 30;
    private JPanel 	        placeholder;

    public MeasureTab(GuiEvent handler, Comm cm, int id)
    {
        eventHandler = handler;
        comm = cm;
        
        measureScrollPane = new javax.swing.JScrollPane();
        measureWindow = new javax.swing.JTextArea();
        batteryPercent = new javax.swing.JFormattedTextField();
        dcVoltage = new javax.swing.JFormattedTextField();
        measureCopy = new javax.swing.JButton();
        batteryLabel = new javax.swing.JLabel("Battery Percent:");
        dcLabel = new javax.swing.JLabel("DC Voltage:");

    // The layout below gives the scroll pane a fixed size of 502 by 432 pixels. These rows and
    // columns therefore only shape the text area's preferred size inside it, and text beyond the
    // view scrolls.
    measureWindow.setColumns(40);
    measureWindow.setRows(5);
    measureWindow.setAutoscrolls(false);
    measureScrollPane.setViewportView(measureWindow);

    // The pattern #0.00 shows at least one integer digit and exactly two decimals. Under the
    // default half-even rounding, 7.5 shows as 7.50 and 0.125 as 0.12. NumberFormatter makes
    // getValue return a Number.
    batteryPercent.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));

    dcVoltage.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0.00"))));

    measureCopy.setText("Copy");
    measureCopy.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            measureCopyActionPerformed(evt);
        }
    });

    javax.swing.GroupLayout measureTabLayout = new javax.swing.GroupLayout(this);
    this.setLayout(measureTabLayout);
    // Horizontally, the scroll pane sits at a fixed 502 px, followed by an 18 px gap and then the
    // Copy button. Below that come a column of right-aligned labels and a column of fields that
    // are 50 px wide by default, in a group that does not resize, so spare width never stretches
    // the fields. The 1296 px container gap has no maximum, so it takes all spare width and keeps
    // the content at the left.
    measureTabLayout.setHorizontalGroup(
        measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(measureTabLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(measureTabLayout.createSequentialGroup()
                    .addComponent(measureScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 502, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(measureCopy)))
                .addGroup(measureTabLayout.createSequentialGroup()
                    .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(dcLabel)
                        .addComponent(batteryLabel))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(batteryPercent, javax.swing.GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
                        .addComponent(dcVoltage))))
            .addContainerGap(1296, Short.MAX_VALUE))
    );
    // Vertically, there is a 32 px top gap, and the Copy button sits 18 px below the top of the
    // fixed 432 px scroll pane. Then come the battery row, an 18 px gap and the DC row, each label
    // baseline-aligned with its field. The 690 px bottom gap absorbs spare height.
    measureTabLayout.setVerticalGroup(
        measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(measureTabLayout.createSequentialGroup()
            .addGap(32, 32, 32)
            .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(measureTabLayout.createSequentialGroup()
                    .addGap(18, 18, 18)
                    .addComponent(measureCopy))
                .addComponent(measureScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 432, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(batteryLabel)
                .addComponent(batteryPercent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(18, 18, 18)
            .addGroup(measureTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(dcLabel)
                .addComponent(dcVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(690, Short.MAX_VALUE))
    );
    this.setAutoscrolls(true);
    }

    private void measureCopyActionPerformed(java.awt.event.ActionEvent evt) 
    {
        StringSelection stringSelection = new StringSelection(measureWindow.getText());
        Clipboard clp = Toolkit.getDefaultToolkit().getSystemClipboard();
        // With a null owner, nothing is notified when another program later replaces the clipboard
        // contents.
        clp.setContents(stringSelection, null);
    }

    /**
     * These fields are package-private, so other code in com.norneren reaches them directly.
     */
    JScrollPane      measureScrollPane;
    JTextArea        measureWindow;

    JFormattedTextField       batteryPercent;    
    JFormattedTextField       dcVoltage;

    JButton       measureCopy;


    JLabel        batteryLabel;
    JLabel        dcLabel;
}
