/*
 * Turns the timers of a StopConfig into JFreeChart step series and shows the chart in a panel the
 * caller supplies, not in this JPanel itself. The constructor calls createDataset and then
 * createChart, and replaces the panel's contents with the result. createDataset walks the enabled
 * timers and adds rise and fall points for the delay and each pulse. Each point is copied into
 * every output named in the timer's multiOutput bitmask. It then lifts each shown series into its
 * own horizontal lane. createChart styles the step chart and spreads the legend entries according
 * to how many series are shown.
 */
package com.norneren;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Objects;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.util.DefaultShadowGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Draws a step chart of the timer outputs of a {@link StopConfig} into a panel.
 */
public class StopChartPanel extends JPanel {
    
    /**
     * Baseline of the bottom lane.
     */
    private static final double DC_OFFSET = 0.1;

    private double[][] beav1;
    
    /**
     * Builds the chart and places it in the given panel.
     * 
     * @param panel the panel that receives the chart.
     * @param chartTitle the chart title.
     * @param config the configuration to chart.
     */
    public StopChartPanel(JPanel panel, String chartTitle, StopConfig config) {

	// The dataset must exist before createChart, because the legend padding there depends on its
	// series count.
	XYDataset dataset = createDataset(config);                
        JFreeChart chart = createChart(dataset, chartTitle, config);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setRangeZoomable(false);
        chartPanel.setPreferredSize(new Dimension(500, 520));
        panel.setLayout(new BorderLayout());                    
        // Clears the panel first, so building a new chart for the same panel replaces the earlier
        // one instead of stacking charts.
        panel.removeAll();
        panel.add(chartPanel, BorderLayout.CENTER);
        panel.validate();

    } // constructor

    /**
     * Toffset is the spacing between lanes and onOffset is the pulse height. Because 0.5 < 0.6, a
     * high level in one lane stays 0.1 below the baseline of the lane above it.
     */
    private static double Toffset  = 0.6;
    private static double onOffset = 0.5;
    
    
    private XYDataset createDataset(StopConfig config) {

        XYSeriesCollection result = new XYSeriesCollection();
        // Arrays are indexed by output number and sized NUM_TIMERS, so config.timer must hold at
        // least NUM_TIMERS entries.
        XYSeries[] t = new XYSeries[config.NUM_TIMERS];
        float elapsedMax = 0;
        float[] endTime = new float[config.NUM_TIMERS];
        float[] startTime = new float[config.NUM_TIMERS];
        
        boolean[] enabled = new boolean[config.NUM_TIMERS];
        
        int maxMultiOut      = 0;
        int numTimersActive  = 0;
       
        // Work out number of multioutputs
        for (int i = 0; i < config.NUM_TIMERS; i++)
        {
            t[i]= new XYSeries("Output " + Integer.toString(i+1));
            // Copied so that outputs driven only through another timer's multiOutput can be marked
            // visible later without changing the config.
            enabled[i] = config.timer[i].enabled;
            
            if (config.timer[i].enabled)
            {
                // Counts the set bits among the low NUM_TIMERS bits of the mask, where bit j
                // stands for output j. With four timers, a mask of 0b0101 counts 2.
                int bitshift = 0x1;
                int multiOut = 0;
                numTimersActive++;
                for (int j = 0; j < config.NUM_TIMERS; j++)
                {
                    if ((config.timer[i].multiOutput & bitshift) > 0) {
                        multiOut++;
                    }
                    bitshift <<= 1;
                }
                if (multiOut > maxMultiOut) {
                    maxMultiOut = multiOut;
                }
            }
        }
        
        if (maxMultiOut > numTimersActive) {
            numTimersActive = maxMultiOut;
        }
        
        // Only these three modes add timing points. In any other mode, each shown series gets just
        // the start point and the closing point, both at time 0.
        if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
            (config.mode == StopGlobalMode.GLOBAL_MODE_SEQUENTIAL)  ||
            (config.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL))
        {
            float elapsedTime  = 0.0f;
            float elapsedTimeA = 0.0f;
            float elapsedTimeB = 0.0f;
            
            for (int i = 0; i < config.NUM_TIMERS; i++)
            {    
                if (config.timer[i].enabled)
                {
                    
                    // Independent timers each start at 0. Sequential timers carry elapsedTime on
                    // from the previous enabled timer. Dual mode resumes the running time of the
                    // timer's own group, A or B.
                    if (config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) {
                        elapsedTime = 0;
                    }
                    else if (config.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL) {
                        if (config.timer[i].group == StopTimerGroup.TIMER_GROUP_A) {
                            elapsedTime = elapsedTimeA;
                        }
                        else {
                            elapsedTime = elapsedTimeB;
                        }
                    }
                    // Remembered so that a following synced timer can rewind to this start time.
                    startTime[i] = elapsedTime;
                    // Every series starts low at time 0, so all lines begin at the left edge.
                    t[i].add  (0.0, 0.0);
                    
                    int bitshift = 0x1;
                    // Each point added to t[i] is copied to every other output whose bit is set.
                    // The i != j test avoids adding the point to t[i] twice.
                    for (int j = 0; j < config.NUM_TIMERS; j++)
                    {
                        if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                            t[j].add(0.0, 0.0);
                        }
                        bitshift <<= 1;
                    }
                     
                    // The output stays low through the delay. The two points at the same time, one
                    // low and one high, form the vertical rising edge of the step.
                    elapsedTime += config.timer[i].tDelay.toFloat();                
                    t[i].add  (elapsedTime, 0.0);
                    
                    bitshift = 0x1;
                    for (int j = 0; j < config.NUM_TIMERS; j++)
                    {
                        if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                            t[j].add(elapsedTime, 0.0);
                        }
                        bitshift <<= 1;
                    }
 
                    t[i].add  (elapsedTime, onOffset);
                    
                    bitshift = 0x1;
                    for (int j = 0; j < config.NUM_TIMERS; j++)
                    {
                        if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                            t[j].add(elapsedTime, onOffset);
                            // Marks mirrored outputs visible even when their own timer is
                            // disabled, so they get a lane.
                            enabled[j] = true;
                        }
                        bitshift <<= 1;
                    }
                    
                    // First pulse: high for tPulse1On, then a falling edge.
                    elapsedTime += config.timer[i].tPulse1On.toFloat();                
                    t[i].add  (elapsedTime, 0.0);
                    
                    bitshift = 0x1;
                    for (int j = 0; j < config.NUM_TIMERS; j++)
                    {
                        if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                            t[j].add(elapsedTime, 0.0);
                        }
                        bitshift <<= 1;
                    }
                    
                    // The off time is added after the pulse, except for a delay-mode timer with
                    // one pulse in a sequential mode. There the next timer starts right when the
                    // pulse ends. Example: delay 1.0, on 0.2, off 0.3 hands 1.2 to the next timer
                    // in sequential mode; independent mode reaches 1.5.
                    if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
                        (config.timer[i].mode != StopTimerMode.TIMER_MODE_DELAY) ||
                        (config.timer[i].numPulses != 1))
                    {
                        elapsedTime += config.timer[i].tPulse1Off.toFloat();                
                    }
                    if (config.timer[i].numPulses >= 2)
                    {
                        // pulse2Same reuses the first pulse's on and off times; otherwise the
                        // tPulse2 times are used.
                        if (config.timer[i].pulse2Same)
                        {
                            t[i].add  (elapsedTime, onOffset);

                            bitshift = 0x1;
                            for (int j = 0; j < config.NUM_TIMERS; j++)
                            {
                                if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                                    t[j].add(elapsedTime, onOffset);
                                }
                                bitshift <<= 1;
                            }
 
                            elapsedTime += config.timer[i].tPulse1On.toFloat();
                            t[i].add  (elapsedTime, 0.0);
                            
                            bitshift = 0x1;
                            for (int j = 0; j < config.NUM_TIMERS; j++)
                            {
                                if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                                    t[j].add(elapsedTime, 0.0);
                                }
                                bitshift <<= 1;
                            }

                            // As for pulse 1, the trailing off time is dropped when this is the
                            // last pulse of a delay-mode timer in a sequential mode.
                            if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
                                (config.timer[i].mode != StopTimerMode.TIMER_MODE_DELAY) ||
                                (config.timer[i].numPulses != 2))
                            {
                                elapsedTime += config.timer[i].tPulse1Off.toFloat();                                        
                            }
                        }
                        else
                        {
                            t[i].add  (elapsedTime, onOffset);

                            bitshift = 0x1;
                            for (int j = 0; j < config.NUM_TIMERS; j++)
                            {
                                if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                                    t[j].add(elapsedTime, onOffset);
                                }
                                bitshift <<= 1;
                            }
                            
                            elapsedTime += config.timer[i].tPulse2On.toFloat();
                            t[i].add  (elapsedTime, 0.0);
                            
                            bitshift = 0x1;
                            for (int j = 0; j < config.NUM_TIMERS; j++)
                            {
                                if (((config.timer[i].multiOutput & bitshift) > 0) && (i != j)) {
                                    t[j].add(elapsedTime, 0.0);
                                }
                                bitshift <<= 1;
                            }
                            
                            if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
                                (config.timer[i].mode != StopTimerMode.TIMER_MODE_DELAY) ||
                                (config.timer[i].numPulses != 2))
                            {
                                 elapsedTime += config.timer[i].tPulse2Off.toFloat();
                            }
                         }                                
                    }
                    if (config.timer[i].numPulses >= 3)
                    {
                        // Pulses three onward repeat numPulses - 2 times; with 5 pulses the loop
                        // runs 3 times.
                        int numPulsesRemaining = config.timer[i].numPulses - 2;
                        for (int j = 0; j < numPulsesRemaining; j++)
                        {
                            // pulse3Same reuses the first pulse's times for every remaining pulse;
                            // otherwise the tPulse3 times are used.
                            if (config.timer[i].pulse3Same)
                            {
                                t[i].add  (elapsedTime, onOffset);
                                
                                bitshift = 0x1;
                                for (int k = 0; k < config.NUM_TIMERS; k++)
                                {
                                    if (((config.timer[i].multiOutput & bitshift) > 0) && (i != k)) {
                                        t[k].add(elapsedTime, onOffset);
                                    }
                                    bitshift <<= 1;
                                }
                                
                                elapsedTime += config.timer[i].tPulse1On.toFloat();
                                t[i].add  (elapsedTime, 0.0);
                                
                                bitshift = 0x1;
                                for (int k = 0; k < config.NUM_TIMERS; k++)
                                {
                                    if (((config.timer[i].multiOutput & bitshift) > 0) && (i != k)) {
                                        t[k].add(elapsedTime, 0.0);
                                    }
                                    bitshift <<= 1;
                                }
                                
                                // Off time is added after every remaining pulse except the last
                                // one of a delay-mode timer in a sequential mode.
                                if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
                                    (config.timer[i].mode != StopTimerMode.TIMER_MODE_DELAY) ||
                                    (j != (numPulsesRemaining - 1)))
                                {
                                    elapsedTime += config.timer[i].tPulse1Off.toFloat();                                        
                                }
                            }
                            else
                            {
                                t[i].add  (elapsedTime, onOffset);
                                
                                bitshift = 0x1;
                                for (int k = 0; k < config.NUM_TIMERS; k++)
                                {
                                     if (((config.timer[i].multiOutput & bitshift) > 0) && (i != k)) {
                                         t[k].add(elapsedTime, onOffset);
                                    }
                                    bitshift <<= 1;
                                }
                                
                                elapsedTime += config.timer[i].tPulse3On.toFloat();
                                t[i].add  (elapsedTime, 0.0);
                                
                                bitshift = 0x1;
                                for (int k = 0; k < config.NUM_TIMERS; k++)
                                {
                                    if (((config.timer[i].multiOutput & bitshift) > 0) && (i != k)) {
                                        t[k].add(elapsedTime, 0.0);
                                    }
                                    bitshift <<= 1;
                                }
                                
                                if ((config.mode == StopGlobalMode.GLOBAL_MODE_INDEPENDENT) ||
                                        (config.timer[i].mode != StopTimerMode.TIMER_MODE_DELAY) ||
                                        (j != (numPulsesRemaining - 1)))
                                {
                                    elapsedTime += config.timer[i].tPulse3Off.toFloat();                                        
                                }
                            }                                
                        }
                    }
                    // Work out max elapsed time span
                    if (elapsedTime > elapsedMax) {
                        // The latest end time over all timers; every series is extended to it so
                        // the lines share one right edge.
                        elapsedMax = elapsedTime;
                    }
                    endTime[i] = elapsedTime;
                    
                    // Update starting time offset for sequential mode
                    if ((config.mode == StopGlobalMode.GLOBAL_MODE_SEQUENTIAL) ||
                        (config.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL))
                    {
                        // If the next timer is in delay mode and synced, time rewinds to this
                        // timer's start so that the next timer runs alongside it. The index guard
                        // keeps the last timer from reading past the array.
                        if ((i < config.NUM_TIMERS- 1) &&
                            (config.timer[i+1].mode == StopTimerMode.TIMER_MODE_DELAY) &&
                            (config.timer[i+1].sync == true))
                        {
                            elapsedTime = startTime[i];
                        }
                    }
                    // Stores the running time, including any sync rewind, back into this timer's
                    // group.
                    if (config.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL) {
                        if (config.timer[i].group == StopTimerGroup.TIMER_GROUP_A) {
                            elapsedTimeA = elapsedTime;
                        }
                        else {
                            elapsedTimeB = elapsedTime;
                        }
                    }
                }
            }
        }
               
        // The top lane sits at DC_OFFSET + (n-1)*Toffset, and each enabled series in index order
        // takes the next lane down. With 3 lanes the baselines are 1.3, 0.7 and 0.1. The lanes
        // are counted again here, since outputs driven only through multiOutput are shown too.
        numTimersActive = 0;
        for (int i = 0; i < config.NUM_TIMERS; i++) if (enabled[i]) numTimersActive++;
        double dcOffset = (DC_OFFSET + ((numTimersActive - 1) * Toffset));
        for (int i = 0; i < config.NUM_TIMERS; i++)
        {
            // Each series gets a closing low point at elapsedMax. It is added before the lane
            // offset, so it is lifted into the lane like every other point.
            t[i].add  (elapsedMax, 0.0);
            if (enabled[i])
            {
                // Apply Y offset for this timer.
                int itemCount = t[i].getItemCount();
                for (int j = 0; j < itemCount; j++)
                {
                    // Lifts every point by the lane baseline. With three lanes, a high point (0.5)
                    // in the top lane ends at 1.8.
                    t[i].updateByIndex(j, (t[i].getY(j).doubleValue() + dcOffset));
                }
		// Only shown series enter the dataset, so dataset series indices no longer match output
		// numbers when an output is hidden.
		result.addSeries(t[i]);
                dcOffset -= Toffset;
             }
        }       
        return result;
    }

    /**
     * Creates a chart.
     * 
     * @param dataset  the data for the chart.
     * 
     * @return a chart.
     */
    private JFreeChart createChart(final XYDataset dataset, String title, StopConfig config) {
        
        // create the chart...
        final JFreeChart chart = ChartFactory.createXYStepChart(
            title, 
            "Time (s)",                 // x-axis label
            "Output",                   // y-axis label
            dataset,                    // data
            PlotOrientation.VERTICAL, 
            true,                       // create legend?
            true,                       // generate tooltips?
            false                       // generate URLs?
        );
        // These plain number axes replace the axes built by the factory once they are set on the
        // plot.
        NumberAxis xAxis = new NumberAxis("Time (s)");
        NumberAxis yAxis = new NumberAxis("Output");
        final XYPlot plot = chart.getXYPlot();
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);
        plot.setRangeCrosshairVisible(false);       
        
        
        // Gray shadow, 3 px in size at 0.7 opacity, offset 4 px at an angle of -π/4.
        plot.setShadowGenerator(new DefaultShadowGenerator(
            3,         /* Layers  */
            Color.gray,/* color   */
            0.70f,
            4,        /* offset */
            -Math.PI/4
            /* angle  */));
        
        plot.setDomainAxis(xAxis);
        plot.setRangeAxis(yAxis);
        
        
        plot.setDomainCrosshairLockedOnData(true);
        plot.setDomainMinorGridlinesVisible(false);
        // The range axis is hidden because the y values are lane offsets, not meaningful levels.
        ValueAxis valueAxis = plot.getRangeAxis();
        valueAxis.setVisible(false);
        // With a legend requested, the factory adds it as subtitle 0.
        LegendTitle legend = (LegendTitle) chart.getSubtitle(0);
        legend.setPosition(RectangleEdge.LEFT);
        // Padding grows as fewer series are shown: with 4 timers and 2 series it is 29 above and
        // below each entry. With no series the default stays, which also avoids dividing by zero.
        double labelPadding = 14.5;
        int numElements = dataset.getSeriesCount();
        if (numElements > 0) {
            labelPadding = ((double) config.NUM_TIMERS / numElements) * 14.5;
        }
        RectangleInsets labelInset = new RectangleInsets(labelPadding, 0, labelPadding, 0);
        legend.setItemLabelPadding(labelInset);
        legend.setMargin(0, 0, 10, 0);
        legend.setBorder(0, 0, 0, 0);
        // Strokes are set for indices 0 to NUM_TIMERS - 1, which covers every series index the
        // dataset can hold.
        for (int j = 0; j < config.NUM_TIMERS; j++)
        {
            plot.getRenderer().setSeriesStroke(
                     j, 
                     new BasicStroke(
                         2.0f
                     )
            );
        }
        
        plot.setBackgroundPaint(Color.WHITE);
        // Draws the lines at 80% opacity over the white background.
        plot.setForegroundAlpha(0.8f);

        return chart;
    }
}
