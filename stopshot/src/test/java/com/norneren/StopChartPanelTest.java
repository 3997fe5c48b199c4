package com.norneren;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/** The plot's timing modes: where each output's first pulse starts. */
public class StopChartPanelTest
{
    /** Timers 1-3 enabled, each 1 s delay, 2 s on, 3 s off, one pulse; timer 2 in group B. */
    private static StopConfig config(StopGlobalMode mode)
    {
        StopConfig c = new StopConfig();
        c.read("config/default.txt");
        c.mode = mode;
        for (int i = 0; i < 12; i++) {
            c.timer[i].enabled = i < 3;
            c.timer[i].tDelay.setTime(1f);
            c.timer[i].tPulse1On.setTime(2f);
            c.timer[i].tPulse1Off.setTime(3f);
        }
        c.timer[1].group = StopTimerGroup.TIMER_GROUP_B;
        return c;
    }

    /** Time of each shown output's rising edge (its third point). */
    private static double[] starts(StopGlobalMode mode)
    {
        JPanel panel = new JPanel();
        new StopChartPanel(panel, "", config(mode));
        XYDataset data = ((ChartPanel) panel.getComponent(0)).getChart().getXYPlot().getDataset();
        double[] starts = new double[data.getSeriesCount()];
        for (int s = 0; s < starts.length; s++) {
            starts[s] = data.getXValue(s, 2);
        }
        return starts;
    }

    @Test
    public void independentSequentialAndDualSequentialTiming()
    {
        assertEquals(3, starts(StopGlobalMode.GLOBAL_MODE_INDEPENDENT).length);
        org.junit.Assert.assertArrayEquals(new double[] {1, 1, 1}, starts(StopGlobalMode.GLOBAL_MODE_INDEPENDENT), 1e-6);
        org.junit.Assert.assertArrayEquals(new double[] {1, 7, 13}, starts(StopGlobalMode.GLOBAL_MODE_SEQUENTIAL), 1e-6);
        org.junit.Assert.assertArrayEquals(new double[] {1, 1, 7}, starts(StopGlobalMode.GLOBAL_MODE_SEQ_DUAL), 1e-6);
    }
}
