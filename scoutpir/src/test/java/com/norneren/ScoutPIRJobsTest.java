package com.norneren;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.scoutpir.PIRStandIn;

import static com.norneren.PtyPair.edt;
import static com.norneren.PtyPair.find;
import static com.norneren.PtyPair.waitFor;
import static org.junit.Assert.*;

/** ScoutPIR's jobs, through its frame and buttons, over a socat pty to the PIR stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoutPIRJobsTest {
   static PtyPair link;
   static PIRStandIn pir;
   static ScoutPIR frame;
   static PIRTab tab;
   static JRadioButton connected;

   @BeforeClass
   public static void start() throws Exception {
      link = new PtyPair("jobs", true);
      pir = link.standIn;
      // The property is set before the frame is built, so the frame's connection finds this pty.
      System.setProperty("serialio.ports", link.prog);
      frame = edt(() -> {
         ScoutPIR f = new ScoutPIR();
         f.setVisible(true);
         return f;
      });
      tab = find(frame, PIRTab.class, null);
      // The first JRadioButton in the frame is the connection indicator, and press reads its text
      // as the status line.
      connected = find(frame, JRadioButton.class, null);
      // This blocks for up to 10 s, until the frame has connected by itself and filled the tab
      // from the controller.
      waitFor(() -> connected.isSelected() && tab.configSet);
   }

   @AfterClass
   public static void stop() throws Exception {
      edt(() -> { frame.dispose(); return null; });
      link.close();
   }

   /** Presses a frame button and returns the status text it leaves. */
   static String press(String text) throws Exception {
      JButton b = find(frame, JButton.class, text);
      // The click and the status read share one event-thread task, so the text is read just after
      // the handler returns.
      return edt(() -> { b.doClick(); return connected.getText(); });
   }

   static void menu(String text) throws Exception {
      JMenu m = frame.getJMenuBar().getMenu(0);
      for (int i = 0; i < m.getItemCount(); i++) {
         JMenuItem item = m.getItem(i);
         // Every item with matching text is clicked, not just the first.
         if (item.getText().equals(text)) edt(() -> { item.doClick(); return null; });
      }
   }

   static JFrame window(String labelPrefix) {
      for (Frame f : Frame.getFrames()) {
         // Only the first JLabel of each visible JFrame is tested against the prefix.
         JLabel l = f instanceof JFrame && f.isVisible() ? find((JFrame) f, JLabel.class, null) : null;
         if (l != null && l.getText() != null && l.getText().startsWith(labelPrefix)) return (JFrame) f;
      }
      return null;
   }

   @Test
   public void t1_connectsByItselfAndReadsTheSettingsIntoTheTab() throws Exception {
      assertEquals(50, (int) edt(() -> tab.sensitivity.getValue()));
      assertEquals(5, tab.wirelessChannel.getValue());
      assertEquals(7, tab.twOnHour[0].getValue());
      assertEquals(30, tab.twOnMinute[0].getValue());
      assertEquals("PM", tab.twOnAmpm[0].getSelectedItem());
      assertTrue(tab.ledOnTrigger.isSelected());
      assertTrue(tab.finalOff.isSelected());
      assertEquals(0.5, (Double) tab.preTrigger.getValue(), 1e-6);
      assertEquals(300, tab.shotTimeout.getValue());
      assertEquals("0105", tab.softwareID.getText());
      assertEquals("7.40 V", tab.batVoltage.getText());
   }

   @Test
   public void t2_readConfigShowsWhatTheControllerHolds() throws Exception {
      press("Shutter");
      assertNotEquals(Integer.toString(pir.pics()), tab.elapsedPics.getText());
      assertEquals("read OK", press("Read Config"));
      assertEquals(Integer.toString(pir.pics()), tab.elapsedPics.getText());
   }

   @Test
   public void t3_saveConfigWritesEverySettingThenSaves() throws Exception {
      edt(() -> {
         tab.wirelessChannel.setValue(9);
         tab.twOffMinute[1].setValue(45);
         tab.numPulses.setValue(4);
         tab.shotMax.setValue(33);
         tab.sensitivity.setValue(70);
         tab.ledOnTrigger.setSelected(false);
         return null;
      });
      assertEquals("Save OK", press("Save Config"));
      // Each assert reads one byte of the record that the save stored under that command code, for
      // example byte 19 of 0x1D for window 1's off minute.
      assertEquals(9, pir.saved(0x11)[0]);
      assertEquals(45, pir.saved(0x1D)[19]);
      assertEquals(4, pir.saved(0x1A)[1]);
      assertEquals(33, pir.saved(0x1F)[1]);
      assertEquals(70, pir.saved(0x23)[0]);
      assertEquals(0, pir.saved(0x24)[0]);
   }

   @Test
   public void t4_editsInTheTabAreWrittenByThemselves() throws Exception {
      boolean led = !tab.ledOnTrigger.isSelected();
      edt(() -> { tab.ledOnTrigger.doClick(); return null; });
      assertEquals(led ? 1 : 0, pir.held(0x24)[0]);
      edt(() -> { tab.sensitivity.setValue(20); return null; });
      // The sensitivity change is not there at once; it arrives later, within waitFor's 10 s.
      assertNotEquals(20, pir.held(0x23)[0]);
      waitFor(() -> pir.held(0x23)[0] == 20);
   }

   @Test
   public void t5_shutterAndOutputsOff() throws Exception {
      int pics = pir.pics();
      press("Shutter");
      // Shutter leaves the outputs at 3 and takes exactly one picture; Outputs Off clears them
      // without taking another.
      assertEquals(3, pir.outputs());
      assertEquals(pics + 1, pir.pics());
      press("Outputs Off");
      assertEquals(0, pir.outputs());
      assertEquals(pics + 1, pir.pics());
   }

   @Test
   public void t6_statsWindowShowsTheStatsAndClearsThem() throws Exception {
      press("Shutter");
      menu("Stats");
      JFrame stats = window("# pics");
      JLabel shots = find(stats, JLabel.class, null);
      assertEquals("# pics: " + pir.shots(), shots.getText());
      assertTrue(pir.shots() > 0);
      assertNotNull(find(stats, JLabel.class, "Vin Max: 7.40"));
      assertNotNull(find(stats, JLabel.class, "Temp Min: 21.50"));
      edt(() -> {
         shots.dispatchEvent(new MouseEvent(shots, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
         stats.dispose();
         return null;
      });
      assertEquals(0, pir.shots());
   }

   @Test
   public void t7_clearPictures() throws Exception {
      press("Shutter");
      press("Read Config");
      // Shutter followed by Read Config makes the tab's count nonzero, so the reset to 0 below can
      // be seen.
      assertNotEquals("0", tab.elapsedPics.getText());
      edt(() -> { tab.clearPicsButton.doClick(); return null; });
      assertEquals("0", tab.elapsedPics.getText());
      assertEquals(0, pir.pics());
   }

   @Test
   public void t8_loadDefaultsThenReRead() throws Exception {
      edt(() -> { tab.wirelessID.setValue(9); return null; });
      assertEquals(9, pir.held(0x11)[1]);
      edt(() -> { tab.loadDefaultsButton.doClick(); return null; });
      // Load Defaults rewrites the 0x11 record, undoing both this ID of 9 and t3's channel of 9,
      // and the tab rereads it, which also undoes t4's sensitivity of 20.
      assertArrayEquals(new byte[] {5, 1, 2}, pir.held(0x11));
      assertEquals(1, tab.wirelessID.getValue());
      assertEquals(50, tab.sensitivity.getValue());
   }

   @Test
   public void t9_logWindowShowsTheLog() throws Exception {
      menu("Log");
      JFrame log = null;
      for (Frame f : Frame.getFrames()) {
         if ("Log Window".equals(f.getTitle())) log = (JFrame) f;
      }
      assertTrue(log.isVisible());
      String text = find(log, JTextArea.class, null).getText();
      // The log keeps the lines written since the frame opened, so the startup messages are still
      // there.
      assertTrue(text.contains("ScoutPIR version: 1.0.0"));
      assertTrue(text.contains("CommWatch: Established communication"));
   }
}
