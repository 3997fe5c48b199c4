package com.norneren;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.logging.Logger;

import com.fazecast.jSerialComm.SerialPort;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules ScoutPIR's jobs rest on: Comm's frame checksum, rejecting bad replies (scripted on the
 * device end of one pty pair), the time-window and shutter encodings (through the stand-in on another), and
 * auto-detect over a pty whose device end does not answer.
 */
public class CommRulesTest {
   static PtyPair raw, pir;
   static SerialPort device;
   static Comm comm, pirComm;

   @BeforeClass
   public static void start() throws Exception {
      ScoutPIR.logger = Logger.getLogger("Scout");
      raw = new PtyPair("rules", false);
      pir = new PtyPair("rules-pir", true);
      device = SerialPort.getCommPort(raw.dev);
      assertTrue(device.openPort());
      // Device-end reads block for up to 3000 ms, so a request that never arrives fails the count
      // check in exchange instead of hanging.
      device.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 3000, 0);
      comm = new Comm(null);
      assertTrue(comm.open(raw.prog));
      pirComm = new Comm(null);
      assertTrue(pirComm.open(pir.prog));
   }

   @AfterClass
   public static void stop() {
      comm.close();
      pirComm.close();
      device.closePort();
      raw.close();
      pir.close();
   }

   /** Runs call against the scripted device end: returns the request it sent, answers with reply. */
   static <T> byte[] exchange(Callable<T> call, int requestLen, int[] reply, T[] result) throws Exception {
      FutureTask<T> f = new FutureTask<T>(call);
      // The call runs on its own thread because it sends its request and then waits for the reply
      // that this thread writes below.
      new Thread(f).start();
      byte[] req = new byte[requestLen];
      assertEquals(requestLen, device.readBytes(req, requestLen));
      byte[] out = new byte[reply.length];
      for (int i = 0; i < reply.length; i++) out[i] = (byte) reply[i];
      device.writeBytes(out, out.length);
      result[0] = f.get();
      return req;
   }

   @Test
   public void requestFrameCarriesTheChecksumOfAllEarlierBytes() throws Exception {
      Config c = new Config();
      c.pir[0].shotLimitEnabled = true;
      c.pir[0].shotMax = 0xF0F0;
      c.pir[0].shotTime = 60;
      c.pir[0].shotTimeout = 300;
      CommResult[] r = new CommResult[1];
      byte[] req = exchange(() -> comm.pirSetShotClock(0, c), 12, new int[] {0xAA, 0x1F, 0x02, 0x00}, r);
      // The last byte is the low byte of the sum of all earlier bytes:
      // 0x55+0x1F+0x01+0x07+0x01+0xF0+0xF0+0x3C+0x00+0x2C+0x01 = 0x2C6, which gives 0xC6. Values
      // go low byte first (60 as 3C 00, 300 as 2C 01), and 0x07 counts the seven payload bytes.
      byte[] want = {0x55, 0x1F, 0x01, 0x07, 0x01, (byte) 0xF0, (byte) 0xF0, 0x3C, 0x00, 0x2C, 0x01, (byte) 0xC6};
      assertArrayEquals(want, req);
      assertTrue(r[0].success);
   }

   @Test
   public void replyWithBadSyncOrShortPayloadIsNoSuccess() throws Exception {
      Boolean[] ok = new Boolean[1];
      // Each bad reply still carries a correct checksum, so only the sync byte (0xAB here) or the
      // payload can cause the rejection.
      exchange(() -> comm.ping(), 6, new int[] {0xAB, 0x8B, 0x02, 0x02, 0x55, 0x04, 0x93}, ok);
      assertFalse(ok[0]);
      // This reply has a length of 1 and one payload byte, where the good reply below has two.
      exchange(() -> comm.ping(), 6, new int[] {0xAA, 0x8B, 0x02, 0x01, 0x55, 0x8D}, ok);
      assertFalse(ok[0]);
      CommResult[] r = new CommResult[1];
      exchange(() -> comm.pirGetVoltage(0, new Config()), 5, new int[] {0xAA, 0x97, 0x02, 0x02, 0, 0, 0x45}, r);
      assertFalse(r[0].success);
      // This is the same frame as the first, but with sync 0xAA and checksum 0x92, and it
      // succeeds, so the earlier failures come from the changed fields.
      exchange(() -> comm.ping(), 6, new int[] {0xAA, 0x8B, 0x02, 0x02, 0x55, 0x04, 0x92}, ok);
      assertTrue(ok[0]);
   }

   @Test
   public void autoDetectClosesAPortWhoseDeviceDoesNotAnswer() throws Exception {
      PtyPair mute = new PtyPair("rules-mute", false);
      try {
         // The property points auto-detect at the mute pty, and it is not reset afterwards.
         System.setProperty("serialio.ports", mute.prog);
         Comm c = new Comm(null);
         assertFalse(c.openAuto());
         // An IOException from rxReadyCount shows that openAuto closed the port it had tried.
         assertThrows(IOException.class, () -> c.port.rxReadyCount());
      } finally {
         mute.close();
      }
   }

   @Test
   public void timeWindowAndShutterEncodingsRoundTrip() throws Exception {
      Config c = new Config();
      TimeWindow w = c.pir[0].timeWindow[1];
      w.enabled = true;
      w.onHour = 11;
      w.onMinute = 59;
      w.onAmpm = 1;
      w.offHour = 12;
      w.offMinute = 5;
      w.offAmpm = 0;
      Shutter s = c.pir[0].shutter[0];
      s.finalOff = false;
      s.extendOnTime = true;
      s.extendOffTime = true;
      s.phpEnabled = true;
      s.phpUnits = 1;
      s.numPulses = 40000;
      s.preTrigger = 0.25f;
      s.onTime = 1.5f;
      s.offTime = 3.75f;
      s.phpDuration = 120f;
      s.phpInterval = 7.5f;
      assertTrue(pirComm.pirSetTimeWindow(0, c, 43200).success);
      assertTrue(pirComm.pirSetShutter(0, c).success);
      Config back = new Config();
      // Window 0 is preset to enabled in the target, so the loop below shows that the read
      // overwrites it with c's default window.
      back.pir[0].timeWindow[0].enabled = true;
      assertTrue(pirComm.pirGetTimeWindow(0, back).success);
      assertTrue(pirComm.pirGetShutter(0, back).success);
      for (int i = 0; i < 2; i++) {
         TimeWindow a = c.pir[0].timeWindow[i], b = back.pir[0].timeWindow[i];
         assertArrayEquals(new int[] {a.enabled ? 1 : 0, a.onHour, a.onMinute, a.onAmpm, a.offHour, a.offMinute, a.offAmpm},
               new int[] {b.enabled ? 1 : 0, b.onHour, b.onMinute, b.onAmpm, b.offHour, b.offMinute, b.offAmpm});
      }
      Shutter t = back.pir[0].shutter[0];
      assertArrayEquals(new boolean[] {false, true, true, true}, new boolean[] {t.finalOff, t.extendOnTime, t.extendOffTime, t.phpEnabled});
      assertEquals(1, t.phpUnits);
      assertEquals(40000, t.numPulses);
      // Every float here is exact in binary, which lets the comparison use a delta of 0.
      assertArrayEquals(new float[] {0.25f, 1.5f, 3.75f, 120f, 7.5f},
            new float[] {t.preTrigger, t.onTime, t.offTime, t.phpDuration, t.phpInterval}, 0f);
   }
}
