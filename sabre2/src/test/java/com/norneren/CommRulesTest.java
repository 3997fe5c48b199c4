/*
 * Plays the device end of the link: a plain socket connects to Comm's TCP server on loopback, and
 * most tests run one Comm call on a single-thread executor while the test thread reads the request
 * frame and writes back a made-up reply. Requests start with 0x55 and replies with 0xAA. All tests
 * share one static link, so each must leave it in step for the next. One test instead sends UDP
 * datagrams and watches the strings the callback collects.
 */
package com.norneren;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules Comm and network rest on; the test plays the device over the TCP link itself. */
public class CommRulesTest {
   static Comm comm;
   static Socket device;
   static DataInputStream in;
   static byte[] request;
   /**
    * Each callback is stored as "type msg". The list is thread-safe, since entries can arrive from
    * another thread while a test polls it.
    */
   static final List<String> events = new CopyOnWriteArrayList<>();
   /**
    * One worker thread, so Comm calls run one at a time off the test thread, which meanwhile plays
    * the device.
    */
   static final ExecutorService exec = Executors.newSingleThreadExecutor();

   @BeforeClass
   public static void connect() throws Exception {
      System.setProperty("sabre2.network", "127.0.0");
      // Comm reads Sabre2.logger in its constructor, and it stays null until Sabre2 runs
      // LoggerInit, so it is set here first.
      Sabre2.logger = Logger.getLogger(Sabre2.class.getName());
      comm = new Comm((type, msg, value) -> events.add(type + " " + msg));
      connectDevice();
   }

   /** Connects the test's end of the link to Comm's server and waits until Comm has it. */
   static void connectDevice() throws Exception {
      device = null;
      // Comm's server may not be listening yet. Connecting retries every 100 ms and rethrows after
      // about 100 failures, some ten seconds.
      for (int i = 0; device == null; i++) {
         try {
            device = new Socket("127.0.0.1", 24880);
         } catch (IOException e) {
            if (i > 100) throw e;
            Thread.sleep(100);
         }
      }
      in = new DataInputStream(device.getInputStream());
      // Waits for Comm's side too, so the first exchange does not race the accept.
      Sabre2Test.waitFor(comm::isConnected);
   }

   /** Runs call, keeps its request frame in request, answers it with reply and returns the result. */
   static <T> T exchange(Callable<T> call, byte[] reply) throws Exception {
      java.util.concurrent.Future<T> f = exec.submit(call);
      byte[] h = new byte[4];
      in.readFully(h);
      // Byte 3 is the data length m, read unsigned. The whole frame is 4 header bytes, m data
      // bytes and a checksum. For a ping, m is 1, so 6 bytes.
      request = Arrays.copyOf(h, 5 + (h[3] & 0xff));
      in.readFully(request, 4, request.length - 4);
      // The reply goes out only after the full request is read. The 5-second get stops a hung call
      // from blocking the suite.
      device.getOutputStream().write(reply);
      return f.get(5, TimeUnit.SECONDS);
   }

   /** AA cmd rsp m data ck */
   static byte[] frame(int cmd, int rsp, byte[] data) {
      byte[] f = new byte[data.length + 5];
      f[0] = (byte) 0xAA;
      f[1] = (byte) cmd;
      f[2] = (byte) rsp;
      f[3] = (byte) data.length;
      System.arraycopy(data, 0, f, 4, data.length);
      // The checksum is the sum of all earlier bytes, kept to its low 8 bits by byte overflow. For
      // example, 55+8B+00+01+AA = 0x18B gives 8B.
      for (int i = 0; i < f.length - 1; i++) f[f.length - 1] += f[i];
      return f;
   }

   static byte[] bytes(int... v) {
      byte[] b = new byte[v.length];
      for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
      return b;
   }

   static byte[] payload() {
      // Just the data bytes: header and checksum removed.
      return Arrays.copyOfRange(request, 4, request.length - 1);
   }

   @Test
   public void requestChecksumIsTheLowByteOfTheSum() throws Exception {
      assertTrue(exchange(comm::ping, frame(0x8B, 2, bytes(0x55, 0))));
      assertArrayEquals(bytes(0x55, 0x8B, 0x00, 0x01, 0xAA, 0x8B), request);
      // payload bytes above 0x7F
      assertTrue(exchange(() -> comm.setWifiTimeout(-2.5f).success, frame(0x8D, 2, new byte[0])));
      // -2.5f is 0xC0200000, sent little-endian as 00 00 20 C0. The sum 0x1CC still yields
      // checksum CC.
      assertArrayEquals(bytes(0x55, 0x8D, 0x01, 0x05, 0x04, 0x00, 0x00, 0x20, 0xC0, 0xCC), request);
   }

   @Test
   public void badSyncAndWrongEchoFailAndTheLinkStaysInStep() throws Exception {
      byte[] badSync = frame(0x8B, 2, bytes(0x55, 0));
      badSync[0] = 0x55;
      // A wrong sync byte fails, and so does an echoed command of 0x8C for a 0x8B request. The
      // good ping that follows shows the link stayed in step.
      assertFalse(exchange(comm::ping, badSync));
      assertFalse(exchange(comm::ping, frame(0x8C, 2, bytes(0x55, 0))));
      assertTrue(exchange(comm::ping, frame(0x8B, 2, bytes(0x55, 0))));
   }

   @Test
   public void shortRepliesFail() throws Exception {
      // complete, but shorter than the 4 bytes expected
      assertFalse(exchange(comm::getSoftwareID, frame(0x83, 2, bytes(1, 2))).success);
      // body cut short: 10 of 30 bytes
      byte[] cut = Arrays.copyOf(frame(0xB0, 2, new byte[30]), 14);
      // A distance of -1 marks the failed measurement.
      assertEquals(-1f, exchange(() -> comm.distanceMeasure(0), cut).distance, 0f);
      assertTrue(exchange(comm::ping, frame(0x8B, 2, bytes(0x55, 0))));
   }

   @Test
   public void headerWithNoBodyFails() throws Exception {
      // the header announces 4 bytes, none follow: the body read times out and the link restarts
      assertFalse(exchange(comm::getSoftwareID, bytes(0xAA, 0x83, 2, 4)).success);
      // The timeout drops Comm's connection, so the test closes its socket and connects again.
      device.close();
      connectDevice();
      assertTrue(exchange(comm::ping, frame(0x8B, 2, bytes(0x55, 0))));
   }

   @Test
   public void rawDebugDatagramIsDecoded() throws Exception {
      // The word at offset 4 gives the length, 0x10 = 16, which matches. The following
      // little-endian words decode as 5, 100, 10, 200 and 65535. Sends repeat up to 50 times, 200
      // ms apart, until the decoded string appears.
      byte[] raw = bytes('R', 'A', 'W', 0, 0x10, 0, 5, 0, 100, 0, 10, 0, 200, 0, 0xFF, 0xFF);
      // pktLen 0x40 is longer than the 12 bytes received
      byte[] cut = bytes('R', 'A', 'W', 0, 0x40, 0, 5, 0, 100, 0, 10, 0);
      try (DatagramSocket s = new DatagramSocket()) {
         for (int i = 0; i < 50 && !events.contains("GUI_EVENT_DEBUG 5,100/10,200/65535,"); i++) {
            s.send(new DatagramPacket(raw, raw.length, InetAddress.getLoopbackAddress(), 24878));
            Thread.sleep(200);
         }
         s.send(new DatagramPacket(cut, cut.length, InetAddress.getLoopbackAddress(), 24878));
      }
      // Only the words actually received are decoded, ending after 10.
      Sabre2Test.waitFor(() -> events.contains("GUI_EVENT_DEBUG 5,100/10,"));
   }

   @Test
   public void shutterEncoding() throws Exception {
      Config config = new Config();
      Shutter s = config.shutter[0];
      s.finalOff = true;
      s.extendOffTime = true;
      s.phpUnits = 5;
      // Only the low 16 bits go out: 70000 is 0x11170, sent as 70 11.
      s.numPulses = 70000;
      // 1.0f is 0x3F800000, which appears little-endian as 00 00 80 3F.
      s.preTrigger = 1.0f;
      config.hpAlwaysOn = true;
      assertTrue(exchange(() -> comm.setShutter(config).success, frame(0x1A, 2, new byte[0])));
      byte[] sent = payload();
      assertEquals(27, sent.length);
      assertArrayEquals(bytes(0x55, 0x70, 0x11, 0, 0, 0x80, 0x3F), Arrays.copyOf(sent, 7));
      Config back = new Config();
      assertTrue(exchange(() -> comm.getShutter(back).success, frame(0x1A, 2, sent)));
      // phpUnits 5 reads back as 1.
      assertEquals(1, back.shutter[0].phpUnits);
      assertEquals(70000 & 0xFFFF, back.shutter[0].numPulses);
      assertTrue(back.hpAlwaysOn && back.shutter[0].finalOff && back.shutter[0].extendOffTime);
      assertFalse(back.shutter[0].extendOnTime || back.shutter[0].phpEnabled);
      assertEquals(1.0f, back.shutter[0].preTrigger, 0f);
   }

   @Test
   public void cloneLeavesTheOriginalsShuttersAndTimeWindowsAlone() {
      Config config = new Config();
      Config copy = (Config) config.clone();
      // Changing the copy's shutter and time window leaves the original's untouched.
      copy.shutter[0].onTime = 2f;
      copy.timeWindow[1].enabled = true;
      assertEquals(0f, config.shutter[0].onTime, 0f);
      assertFalse(config.timeWindow[1].enabled);
   }

   @Test
   public void timeWindowEncoding() throws Exception {
      Config config = new Config();
      TimeWindow w = config.timeWindow[0];
      w.enabled = true;
      w.onHour = 7;
      w.onMinute = 30;
      w.onAmpm = 1;
      w.offHour = 11;
      w.offMinute = 15;
      config.timeWindow[1].onHour = 12;
      // the clock goes out as its low 32 bits: 14:30:05
      assertTrue(exchange(() -> comm.setTimeWindow(config, 52205L + (1L << 32)).success, frame(0x1D, 2, new byte[0])));
      byte[] sent = payload();
      assertArrayEquals(bytes(0xED, 0xCB, 0, 0, 1, 7, 30, 0, 1, 11, 15, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0), sent);
      Config back = new Config();
      assertTrue(exchange(() -> comm.getTimeWindow(back).success, frame(0x1D, 2, sent)));
      TimeWindow r = back.timeWindow[0];
      assertTrue(r.enabled && !back.timeWindow[1].enabled);
      assertArrayEquals(bytes(7, 30, 1, 11, 15, 0, 12), bytes(r.onHour, r.onMinute, r.onAmpm, r.offHour, r.offMinute, r.offAmpm, back.timeWindow[1].onHour));
   }

   @Test
   public void wifiKeyEncoding() throws Exception {
      assertTrue(exchange(() -> comm.setWifiKey("abc").success, frame(0x8D, 2, new byte[0])));
      byte[] sent = payload();
      // The payload is 66 bytes, with the key characters zero-padded.
      assertArrayEquals(Arrays.copyOf(bytes(3, 3, 'a', 'b', 'c'), 66), sent);
      assertEquals("abc", exchange(comm::getWifiKey, frame(0x8D, 2, sent)).s);
      // a length byte past the buffer is capped
      sent[1] = (byte) 200;
      assertEquals(65, exchange(comm::getWifiKey, frame(0x8D, 2, sent)).s.length());
      // keys of 63 and 64 characters come back whole
      String key = "0123456789abcdef".repeat(4);
      for (String k : new String[] { key.substring(1), key }) {
         assertTrue(exchange(() -> comm.setWifiKey(k).success, frame(0x8D, 2, new byte[0])));
         assertEquals(k, exchange(comm::getWifiKey, frame(0x8D, 2, payload())).s);
      }
   }
}
