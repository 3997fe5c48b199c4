package com.norneren;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

import static com.norneren.PtyPair.edt;
import static com.norneren.PtyPair.find;
import static org.junit.Assert.*;

/**
 * A button pressed while no controller is connected leaves the tab alone and says so; the frame also
 * opens when the host reports itself as a Mac.
 */
public class ScoutPIRNotConnectedTest {

   @Test
   public void readAndSaveWithoutAControllerFailAndKeepTheTab() throws Exception {
      System.setProperty("serialio.ports", "/tmp/b001-" + ProcessHandle.current().pid() + "-none-serial");
      ScoutPIR frame = edt(() -> {
         ScoutPIR f = new ScoutPIR();
         f.setVisible(true);
         return f;
      });
      PIRTab tab = find(frame, PIRTab.class, null);
      JRadioButton status = find(frame, JRadioButton.class, null);
      JButton read = find(frame, JButton.class, "Read Config");
      JButton save = find(frame, JButton.class, "Save Config");
      edt(() -> { tab.wirelessChannel.setValue(9); return null; });
      assertEquals("Read failed", edt(() -> { read.doClick(); return status.getText(); }));
      assertEquals(9, tab.wirelessChannel.getValue());
      assertFalse(tab.configSet);
      assertEquals("Save failed", edt(() -> { save.doClick(); return status.getText(); }));
      assertFalse(status.isSelected());
      edt(() -> { frame.dispose(); return null; });
   }

   @Test
   public void opensOnAMacHost() throws Exception {
      System.setProperty("serialio.ports", "/tmp/b001-" + ProcessHandle.current().pid() + "-none-serial");
      // The toolkit, fonts and serial library load under the real name first: only ScoutPIR is to
      // see the Mac one.
      edt(() -> new JLabel("x").getPreferredSize());
      Serialio.SerialPortLocal.getPortList();
      String os = System.getProperty("os.name");
      System.setProperty("os.name", "Mac OS X");
      try {
         ScoutPIR frame = edt(() -> new ScoutPIR());
         assertNotNull(find(frame, JRadioButton.class, null).getIcon());
         edt(() -> { frame.dispose(); return null; });
      } finally {
         System.setProperty("os.name", os);
      }
   }
}
