/*
 * Builds the Swing panel for one PIR unit and moves its settings between the controls and
 * config.pir[id]. GetConfig copies the controls into the config object, and SetConfig copies the
 * object back onto the controls on the event thread. Every control listener goes through fire,
 * which stays silent while filling is set, so values loaded into the controls do not come back as
 * edits. The two buttons call Comm directly and then either update the pictures field or ask the
 * handler to reload the tab. The layout is a vertical stack of titled sections, each a one-column
 * grid of left-aligned rows.
 */
package com.norneren;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The "PIR" tab: one control per setting of config.pir[id] that Comm.writePirConfig sends, and
 * read-only fields for the software ID, the pictures taken and the battery voltage. A user's edit
 * is reported to the handler: the sensitivity slider fires GUI_EVENT_CHANGE (written after a quiet
 * second), every other control GUI_EVENT_PIR_CHANGE with the tab id (written at once). Values set
 * by SetConfig fire nothing.
 */
public class PIRTab extends JPanel {

   /**
    * Order matters: GetConfig stores the selected index, so AM is 0 and PM is 1.
    */
   private final String[] AMPM = {"AM", "PM"};
   /**
    * The selected index is stored as phpUnits, so seconds is 0 and minutes is 1.
    */
   private final String[] UNITS = {"seconds", "minutes"};

   private GuiEvent handler;
   private Comm comm;
   /**
    * Index into config.pir, and also the data argument of every event this tab sends.
    */
   private int id;
   /* true while SetConfig fills the controls, so that no event is fired */
   private boolean filling;
   /* true once the tab shows values read from the controller */
   boolean configSet;

   /**
    * These fields are for display only: GetConfig never reads them, so their text never goes back
    * into the config.
    */
   JTextField softwareID = readOnly();
   JTextField elapsedPics = readOnly();
   JTextField batVoltage = readOnly();
   JButton clearPicsButton = new JButton("Clear");
   JButton loadDefaultsButton = new JButton("Load Defaults");
   JCheckBox ledOnTrigger = new JCheckBox("LED on trigger");
   /**
    * The range is 0..100 and the start value is 50; the slider model clamps out-of-range values
    * passed to setValue.
    */
   JSlider sensitivity = new JSlider(0, 100, 50);

   JCheckBox[] twEnabled = new JCheckBox[2];
   JSpinner[] twOnHour = new JSpinner[2];
   JSpinner[] twOnMinute = new JSpinner[2];
   /**
    * newCombos reads AMPM, and instance fields are initialised in textual order, so AMPM must stay
    * declared above these two arrays.
    */
   JComboBox<String>[] twOnAmpm = newCombos();
   JSpinner[] twOffHour = new JSpinner[2];
   JSpinner[] twOffMinute = new JSpinner[2];
   JComboBox<String>[] twOffAmpm = newCombos();

   JSpinner wirelessChannel = intSpinner(0, 127);
   JSpinner wirelessID = intSpinner(0, 127);
   JSpinner wirelessSpeed = intSpinner(0, 127);

   JSpinner numPulses = intSpinner(0, 65535);
   JSpinner preTrigger = floatSpinner();
   JSpinner onTime = floatSpinner();
   JSpinner offTime = floatSpinner();
   JCheckBox finalOff = new JCheckBox("Final off");
   JCheckBox extendOnTime = new JCheckBox("Extend on time");
   JCheckBox extendOffTime = new JCheckBox("Extend off time");
   JCheckBox phpEnabled = new JCheckBox("PHP enabled");
   JComboBox<String> phpUnits = new JComboBox<String>(UNITS);
   JSpinner phpDuration = floatSpinner();
   JSpinner phpInterval = floatSpinner();

   JCheckBox shotLimitEnabled = new JCheckBox("Shot limit on");
   JSpinner shotMax = intSpinner(0, 65535);
   JSpinner shotTime = intSpinner(0, 65535);
   JSpinner shotTimeout = intSpinner(0, 65535);

   /**
    * Each section call adds its panel to this tab, so the order of the calls below sets the
    * top-to-bottom order on screen.
    */
   public PIRTab(GuiEvent handler, Comm comm, int id) {
      this.handler = handler;
      this.comm = comm;
      this.id = id;
      configSet = false;
      setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

      JPanel status = section("Controller");
      status.add(row("Software ID", softwareID));
      status.add(row("Pictures taken", elapsedPics, clearPicsButton));
      status.add(row("Battery voltage", batVoltage));
      status.add(row("", loadDefaultsButton));

      JPanel trigger = section("Trigger");
      trigger.add(row("", ledOnTrigger));
      trigger.add(row("Sensitivity", sensitivity));
      // A tick spacing of 25 gives labelled ticks at 0, 25, 50, 75 and 100.
      sensitivity.setMajorTickSpacing(25);
      sensitivity.setPaintTicks(true);
      sensitivity.setPaintLabels(true);

      JPanel windows = section("Time windows");
      // Each window uses a 12-hour clock: hours 1..12, minutes 0..59, plus the AM/PM combo created
      // at field initialisation.
      for (int i=0; i<2; i++) {
         twEnabled[i] = new JCheckBox("Enabled");
         twOnHour[i] = intSpinner(1, 12);
         twOnMinute[i] = intSpinner(0, 59);
         twOffHour[i] = intSpinner(1, 12);
         twOffMinute[i] = intSpinner(0, 59);
         windows.add(row("Window " + (i+1), twEnabled[i], new JLabel("On"), twOnHour[i], twOnMinute[i], twOnAmpm[i],
               new JLabel("Off"), twOffHour[i], twOffMinute[i], twOffAmpm[i]));
      }

      JPanel wireless = section("Wireless");
      wireless.add(row("Channel", wirelessChannel, new JLabel("ID"), wirelessID, new JLabel("Speed"), wirelessSpeed));

      JPanel shutter = section("Shutter");
      shutter.add(row("Pulses", numPulses, new JLabel("Pre-trigger"), preTrigger));
      shutter.add(row("On time", onTime, new JLabel("Off time"), offTime));
      shutter.add(row("", finalOff, extendOnTime, extendOffTime));
      shutter.add(row("", phpEnabled, new JLabel("Units"), phpUnits));
      shutter.add(row("PHP duration", phpDuration, new JLabel("PHP interval"), phpInterval));

      JPanel shots = section("Shot limit");
      shots.add(row("", shotLimitEnabled));
      shots.add(row("Max shots", shotMax, new JLabel("Time"), shotTime, new JLabel("Timeout"), shotTimeout));

      /* the slider moves continuously: its changes are written after a quiet second */
      sensitivity.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent evt) {
            fire(GuiEventType.GUI_EVENT_CHANGE);
         }
      });
      /* every other control is written at once */
      ActionListener act = new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            fire(GuiEventType.GUI_EVENT_PIR_CHANGE);
         }
      };
      ChangeListener chg = new ChangeListener() {
         public void stateChanged(ChangeEvent evt) {
            fire(GuiEventType.GUI_EVENT_PIR_CHANGE);
         }
      };
      // A new checkbox must be added to this list, or its edits are never reported; the same holds
      // for the combo and spinner lists below.
      JCheckBox[] boxes = {ledOnTrigger, twEnabled[0], twEnabled[1], finalOff, extendOnTime, extendOffTime,
            phpEnabled, shotLimitEnabled};
      for (JCheckBox b : boxes) {
         b.addActionListener(act);
      }
      // Combos fire actions on setSelectedIndex, and spinners and the slider fire changes on
      // setValue, so fill would trigger these listeners without the filling flag.
      JComboBox[] combos = {twOnAmpm[0], twOnAmpm[1], twOffAmpm[0], twOffAmpm[1], phpUnits};
      for (JComboBox c : combos) {
         c.addActionListener(act);
      }
      JSpinner[] spinners = {twOnHour[0], twOnHour[1], twOnMinute[0], twOnMinute[1], twOffHour[0], twOffHour[1],
            twOffMinute[0], twOffMinute[1], wirelessChannel, wirelessID, wirelessSpeed, numPulses, preTrigger,
            onTime, offTime, phpDuration, phpInterval, shotMax, shotTime, shotTimeout};
      for (JSpinner s : spinners) {
         s.addChangeListener(chg);
      }

      // This runs on the event thread and blocks it for the whole exchange. On success the field
      // is set to 0 without reading the count back; on failure only a log line is written.
      clearPicsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            CommResult r = PIRTab.this.comm.pirClearNumPics(PIRTab.this.id);
            if (r.success) {
               elapsedPics.setText("0");
            } else {
               ScoutPIR.logger.log(Level.INFO, "Clear pictures failed");
            }
         }
      });
      // After a failed load the tab keeps its current values and only a log line is written.
      loadDefaultsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            CommResult r = PIRTab.this.comm.pirLoadDefaults(PIRTab.this.id);
            if (r.success) {
               /* have the main window read the defaults back into this tab */
               PIRTab.this.handler.event(GuiEventType.GUI_EVENT_READ_CONFIG, "PIRTab", PIRTab.this.id);
            } else {
               ScoutPIR.logger.log(Level.INFO, "Load defaults failed");
            }
         }
      });
   }

   /* tab -> config.pir[id] */
   public void GetConfig(Config config) {
      // Requires config.pir[id], both of its timeWindow entries and shutter[0] to be non-null;
      // only shutter[0] is written.
      PIRConfig p = config.pir[id];
      p.ledOnTrigger = ledOnTrigger.isSelected();
      p.sensitivity = sensitivity.getValue();
      for (int i=0; i<2; i++) {
         TimeWindow tw = p.timeWindow[i];
         tw.enabled = twEnabled[i].isSelected();
         // intOf truncates through Number.intValue.
         tw.onHour = intOf(twOnHour[i]);
         tw.onMinute = intOf(twOnMinute[i]);
         tw.onAmpm = twOnAmpm[i].getSelectedIndex();
         tw.offHour = intOf(twOffHour[i]);
         tw.offMinute = intOf(twOffMinute[i]);
         tw.offAmpm = twOffAmpm[i].getSelectedIndex();
      }
      p.wirelessChannel = intOf(wirelessChannel);
      p.wirelessID = intOf(wirelessID);
      p.wirelessSpeed = intOf(wirelessSpeed);
      Shutter s = p.shutter[0];
      s.numPulses = intOf(numPulses);
      // floatOf narrows the spinner's double to float, so 0.1 is stored as the nearest float.
      s.preTrigger = floatOf(preTrigger);
      s.onTime = floatOf(onTime);
      s.offTime = floatOf(offTime);
      s.finalOff = finalOff.isSelected();
      s.extendOnTime = extendOnTime.isSelected();
      s.extendOffTime = extendOffTime.isSelected();
      s.phpEnabled = phpEnabled.isSelected();
      s.phpUnits = phpUnits.getSelectedIndex();
      s.phpDuration = floatOf(phpDuration);
      s.phpInterval = floatOf(phpInterval);
      p.shotLimitEnabled = shotLimitEnabled.isSelected();
      p.shotMax = intOf(shotMax);
      p.shotTime = intOf(shotTime);
      p.shotTimeout = intOf(shotTimeout);
   }

   /* config.pir[id] -> tab; runs on the event thread */
   public void SetConfig(final Config config) {
      // filling is cleared in finally, so an exception in fill cannot leave events muted.
      // configSet is reached only when fill returns normally.
      Runnable fill = new Runnable() {
         public void run() {
            filling = true;
            try {
               fill(config.pir[id]);
            } finally {
               filling = false;
            }
            configSet = true;
         }
      };
      // invokeAndWait throws if it is called from the event thread, so the fill runs directly in
      // that case.
      if (SwingUtilities.isEventDispatchThread()) {
         fill.run();
      } else {
         try {
            // Blocks the caller until the fill has finished on the event thread.
            SwingUtilities.invokeAndWait(fill);
         } catch (InterruptedException ex) {
            // The interrupt flag is restored for the caller; the queued fill may still run later.
            Thread.currentThread().interrupt();
         } catch (InvocationTargetException ex) {
            // The cause is the exception thrown inside fill; configSet keeps its previous value.
            ScoutPIR.logger.log(Level.INFO, "SetConfig failed: " + ex.getCause());
         }
      }
   }

   private void fill(PIRConfig p) {
      // Shows the low 16 bits as four upper-case hex digits, so 4660 gives "1234" and -1 gives
      // "FFFF".
      softwareID.setText(String.format("%04X", p.softwareID & 0xffff));
      elapsedPics.setText(Integer.toString(p.elapsedPics));
      // Rounds to two decimals in the default locale, so 3.456 gives "3.46 V".
      batVoltage.setText(String.format("%.2f V", p.batVoltage));
      ledOnTrigger.setSelected(p.ledOnTrigger);
      sensitivity.setValue(p.sensitivity);
      for (int i=0; i<2; i++) {
         TimeWindow tw = p.timeWindow[i];
         twEnabled[i].setSelected(tw.enabled);
         twOnHour[i].setValue(tw.onHour);
         twOnMinute[i].setValue(tw.onMinute);
         // Any value other than 1 shows AM, and the next GetConfig then writes it back as 0.
         twOnAmpm[i].setSelectedIndex(tw.onAmpm == 1 ? 1 : 0);
         twOffHour[i].setValue(tw.offHour);
         twOffMinute[i].setValue(tw.offMinute);
         twOffAmpm[i].setSelectedIndex(tw.offAmpm == 1 ? 1 : 0);
      }
      wirelessChannel.setValue(p.wirelessChannel);
      wirelessID.setValue(p.wirelessID);
      wirelessSpeed.setValue(p.wirelessSpeed);
      Shutter s = p.shutter[0];
      numPulses.setValue(s.numPulses);
      // Passes a double so the spinner keeps holding Double values, like its initial 0.0.
      preTrigger.setValue((double) s.preTrigger);
      onTime.setValue((double) s.onTime);
      offTime.setValue((double) s.offTime);
      finalOff.setSelected(s.finalOff);
      extendOnTime.setSelected(s.extendOnTime);
      extendOffTime.setSelected(s.extendOffTime);
      phpEnabled.setSelected(s.phpEnabled);
      // Any positive phpUnits shows minutes, and zero or a negative value shows seconds.
      phpUnits.setSelectedIndex(s.phpUnits > 0 ? 1 : 0);
      phpDuration.setValue((double) s.phpDuration);
      phpInterval.setValue((double) s.phpInterval);
      shotLimitEnabled.setSelected(p.shotLimitEnabled);
      shotMax.setValue(p.shotMax);
      shotTime.setValue(p.shotTime);
      shotTimeout.setValue(p.shotTimeout);
   }

   /**
    * Every event carries the source "PIRTab" and this tab's id. filling is set only on the event
    * thread, where these listeners also run.
    */
   private void fire(GuiEventType type) {
      if (!filling) {
         handler.event(type, "PIRTab", id);
      }
   }

   /**
    * Adds the panel to this tab as a side effect. GridLayout(0, 1) allows any number of rows in
    * one column, all of equal height.
    */
   private JPanel section(String title) {
      JPanel p = new JPanel(new GridLayout(0, 1));
      p.setBorder(BorderFactory.createTitledBorder(title));
      add(p);
      return p;
   }

   /**
    * The label is fixed at 110 pixels wide so that the controls line up across rows; an empty
    * label keeps that indent.
    */
   private static JPanel row(String label, JComponent... comps) {
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JLabel l = new JLabel(label);
      l.setPreferredSize(new java.awt.Dimension(110, l.getPreferredSize().height));
      p.add(l);
      for (JComponent c : comps) {
         p.add(c);
      }
      return p;
   }

   /**
    * Eight columns wide and not editable, so the user cannot type into it.
    */
   private static JTextField readOnly() {
      JTextField f = new JTextField(8);
      f.setEditable(false);
      return f;
   }

   /**
    * Java cannot create an array of a generic type, so a raw array is created and the unchecked
    * assignment is suppressed.
    */
   @SuppressWarnings("unchecked")
   private JComboBox<String>[] newCombos() {
      JComboBox<String>[] c = new JComboBox[2];
      for (int i=0; i<2; i++) {
         c[i] = new JComboBox<String>(AMPM);
      }
      return c;
   }

   /**
    * The spinner starts at its minimum, so a tab shows 0 or 1 until SetConfig fills it.
    */
   private static JSpinner intSpinner(int min, int max) {
      return new JSpinner(new SpinnerNumberModel(min, min, max, 1));
   }

   /**
    * The range is 0 to 100000 with a step of 0.1; the step only affects the arrow buttons, not
    * typed values.
    */
   private static JSpinner floatSpinner() {
      return new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 0.1));
   }

   /**
    * Works for both Integer and Double values and truncates, so 2.9 gives 2.
    */
   private static int intOf(JSpinner s) {
      return ((Number) s.getValue()).intValue();
   }

   private static float floatOf(JSpinner s) {
      return ((Number) s.getValue()).floatValue();
   }
}
