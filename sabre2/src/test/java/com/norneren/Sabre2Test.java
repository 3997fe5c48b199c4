/*
 * Drives Sabre2's window against a StandIn device on this machine. start() launches the device,
 * then builds and shows the window on the event thread, and waits until commActive is selected.
 * Each test presses buttons through onEdt and compares the window's state with what the device
 * recorded (settings, saved, outputs, numPics, shots). The waitFor, f32 and find helpers are
 * shared with NoDeviceTest.
 */
package com.norneren;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.sabre2.StandIn;

/** The jobs of Sabre2's window, against the device stand-in on this machine. */
public class Sabre2Test {
   static StandIn device;
   static Sabre2 sabre;

   @BeforeClass
   public static void start() throws Exception {
      // Set before the window is built, so anything read during construction sees this value.
      System.setProperty("sabre2.network", "127.0.0");
      device = new StandIn("test device");
      device.start();
      sabre = onEdt(() -> new Sabre2());
      onEdt(() -> { sabre.setVisible(true); return null; });
      // found by its broadcast, connected, config read
      waitFor(() -> sabre.commActive.isSelected());
   }

   @AfterClass
   public static void stop() {
      device.close();
      sabre.sabreComm.close();
   }

   static <T> T onEdt(Callable<T> c) throws Exception {
      FutureTask<T> f = new FutureTask<>(c);
      // invokeAndWait blocks until the task has run on the event thread, and get returns its value
      // or rethrows its exception wrapped in an ExecutionException. Calling this from the event
      // thread itself makes invokeAndWait throw an Error.
      SwingUtilities.invokeAndWait(f);
      return f.get();
   }

   static void waitFor(BooleanSupplier c) throws InterruptedException {
      // Polls up to 200 times at 100 ms, about 20 s in all. The final assert checks again, so a
      // condition that turns true on the last sleep still passes.
      for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(100);
      assertTrue(c.getAsBoolean());
   }

   static float f32(byte[] b, int off) {
      // Reads 4 bytes at off, least significant first. For example, 00 00 80 3F gives 1.0f.
      return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getFloat(off);
   }

   /** The first component of the type in the visible frame with the title. */
   static <T> T find(String title, Class<T> type) {
      // getFrames also returns hidden frames, so only visible ones whose title matches exactly are
      // searched. The result is null if none has the type.
      for (Frame f : Frame.getFrames()) {
         if (f.isVisible() && f.getTitle().equals(title)) return find(f, type);
      }
      return null;
   }

   /**
    * Depth-first in child order, with each component tested before its descendants.
    */
   static <T> T find(Container c, Class<T> type) {
      for (Component k : c.getComponents()) {
         if (type.isInstance(k)) return type.cast(k);
         T t = k instanceof Container ? find((Container) k, type) : null;
         if (t != null) return t;
      }
      return null;
   }

   @Test
   public void connectsByDiscoveryAndReadsTheConfig() {
      assertEquals(0x0102, sabre.sabreConfig.softwareID);
      assertEquals("standin8", sabre.sabreConfig.wifiKey);
      assertEquals(6, sabre.sabreConfig.wifiChannel);
      assertEquals(0.1f, sabre.sabreConfig.shutter[0].onTime, 0f);
      assertEquals(75f, sabre.sabreConfig.detectPercent, 0.001f);
      assertTrue(sabre.sabreConfig.wifiVersion.startsWith("stand-in wifi"));
   }

   @Test
   public void readConfigButtonReadsTheDevice() throws Exception {
      // Clearing the field first proves the read overwrote it.
      sabre.sabreConfig.distanceMax = -1f;
      assertEquals("read OK", onEdt(() -> { sabre.readConfigButton.doClick(); return sabre.commActive.getText(); }));
      assertEquals(f32(device.settings.get(0x2B), 8), sabre.sabreConfig.distanceMax, 0f);
   }

   @Test
   public void saveConfigWritesThenSaves() throws Exception {
      // Editing the fields and clicking happen in one event-thread task, so nothing runs between
      // them.
      String status = onEdt(() -> {
         sabre.sabreConfig.triggerDistance = 7.25f;
         sabre.sabreConfig.shutter[0].numPulses = 9;
         sabre.writeConfigButton.doClick();
         return sabre.commActive.getText();
      });
      assertEquals("Save OK", status);
      assertEquals(7.25f, f32(device.saved.get(0x2B), 0), 0f);
      assertEquals(9, device.saved.get(0x1A)[1]);
   }

   @Test
   public void shutterAndOutputsOff() throws Exception {
      // numPics is captured first because the order of tests is not fixed and other tests also
      // shoot.
      int pics = device.numPics;
      onEdt(() -> { sabre.shutterButton.doClick(); return null; });
      assertEquals(3, device.outputs);
      assertEquals(pics + 1, device.numPics);
      onEdt(() -> { sabre.outputsOffButton.doClick(); return null; });
      assertEquals(0, device.outputs);
      assertEquals(pics + 1, device.numPics);
   }

   @Test
   public void statsShowAndClickingTheCountClearsThem() throws Exception {
      // Shooting first makes shots positive before the stats window opens.
      onEdt(() -> { sabre.shutterButton.doClick(); sabre.statsWindow.doClick(); return null; });
      JLabel count = onEdt(() -> find("Stats", JLabel.class));
      assertEquals("# pics: " + device.shots, count.getText());
      assertTrue(device.shots > 0);
      // A single click is dispatched straight to the label, which should clear both counts checked
      // below.
      onEdt(() -> { count.dispatchEvent(new MouseEvent(count, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)); return null; });
      assertEquals(0, device.shots);
      assertEquals(0, sabre.sabreConfig.statsNumShots);
   }

   @Test
   public void measurementsFillTheMeasureTabAndCopyPutsThemOnTheClipboard() throws Exception {
      MeasureTab tab = sabre.measureTab;
      waitFor(() -> tab.measureWindow.getLineCount() > 3);
      String[] lines = tab.measureWindow.getText().split("\n");
      assertTrue(lines[0].startsWith("Distance "));
      // The second whitespace-separated field differs between the first two lines, so the readings
      // are expected to change.
      assertNotEquals(lines[0].split(" +")[1], lines[1].split(" +")[1]);
      assertTrue(tab.batteryPercent.getText().matches("\\d+\\.\\d\\d"));
      assertTrue(tab.dcVoltage.getText().matches("12\\.\\d\\d"));
      String copied = onEdt(() -> { tab.measureCopy.doClick(); return tab.measureWindow.getText(); });
      assertEquals(copied, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
   }

   @Test
   public void detectAndDebugMessagesReachTheLog() throws Exception {
      onEdt(() -> { sabre.logWindow.doClick(); return null; });
      JTextArea log = onEdt(() -> find("Log Window", JTextArea.class));
      // The datagram goes from this test to loopback port 24878, not from the device. The log
      // should show the text after the prefix as "Debug: …".
      byte[] dbg = "SABRE2DBG:hello from the device".getBytes();
      try (DatagramSocket s = new DatagramSocket()) {
         s.send(new DatagramPacket(dbg, dbg.length, InetAddress.getLoopbackAddress(), 24878));
      }
      waitFor(() -> log.getText().contains("Debug: hello from the device"));
      // The detect line carries the name given to the device in start().
      assertTrue(log.getText().contains("Detect: test device"));
   }
}
