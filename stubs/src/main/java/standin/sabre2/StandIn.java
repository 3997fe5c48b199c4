package standin.sabre2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Sabre2 wireless distance-trigger device, on this machine, so that Sabre2
 * (sabre2/) can be run and tested without one. It listens on UDP 24879 for the program's
 * "FIND2SABRE" broadcast, connects by TCP to the sender on 24880 (a refused connection waits for
 * the next broadcast), sends "SABRE2DET:" and its name to the sender's UDP 24878 a second after
 * connecting, and answers each "55 cmd action n payload ck" request with "AA cmd rsp m data ck".
 * It holds every setting written and answers the matching read from it, keeps saved (92) and
 * default (93) copies, counts pictures and shots (A2; read and cleared by 91 and 96), and computes
 * each measurement (B0) and voltage reading. Only what the program's jobs use is answered; other
 * commands get "unsupported" (05).
 * Run: java -cp stubs/target/stubs.jar standin.sabre2.StandIn [name]
 */
public class StandIn {

   public static final int DISCOVERY_PORT = 24879, TCP_PORT = 24880, EVENT_PORT = 24878;
   private static final int OK = 0x02, BAD_CKSUM = 0x0A, UNSUPPORTED_CMD = 0x05;
   private static final int SOFTWARE_ID = 0x0102, HARDWARE_ID = 0x0002, BOOTLOADER_ID = 0x0100;

   private final String name;
   /** Settings by command (CC_WIFI 8D by 8D00 | selector), as last written. */
   public final Map<Integer, byte[]> settings = Collections.synchronizedMap(new HashMap<>());
   public final Map<Integer, byte[]> saved = Collections.synchronizedMap(new HashMap<>());
   private final Map<Integer, byte[]> defaults = new HashMap<>();
   public volatile int numPics, shots, outputs;
   private int shotsSinceBoot, measurements, zeroCounter;
   private float tempMin = 21f, tempMax = 21f, vinMax;
   private long clockSetAt = System.currentTimeMillis();
   private DatagramSocket udp;
   private volatile Socket link;

   public StandIn(String name) {
      this.name = name;
      defaults.put(0x2B, le(2.0f, 0.3f, 8.0f));                         // trigger, min, max distance
      defaults.put(0x8D01, le((byte) 3));                               // wifi security
      defaults.put(0x8D02, le((byte) 6));                               // wifi channel
      defaults.put(0x8D03, Arrays.copyOf(le((byte) 8, "standin8".getBytes(StandardCharsets.US_ASCII)), 65));
      defaults.put(0x8D04, le(300f));                                   // wifi timeout
      defaults.put(0x11, le((byte) 1, (byte) 7, (byte) 0, (byte) 1));   // wireless ch, id, speed, auto
      defaults.put(0x1A, le((byte) 0x01, (short) 1, 0f, 0.1f, 0.5f, 1f, 10f, 30f)); // shutter
      defaults.put(0x1F, le((byte) 0, (short) 100, (short) 60, (short) 300));       // shot clock
      defaults.put(0x1D, new byte[22]);                                 // clock and two time windows
      defaults.put(0x14, le((byte) 0, (byte) 50, (byte) 1, (byte) 0, 3.3f)); // power mode, leds, shutdown V
      defaults.put(0x23, le((byte) 5));                                 // sensitivity
      defaults.put(0x2C, le((byte) 0, (byte) 0, (byte) 0, (byte) 0, 0.75f)); // modes, detect fraction
      defaults.put(0x2D, le(5f, 1f, 2f, 0.1f));                         // times
      defaults.put(0x2E, le((byte) 0, 60f, 600f, 5f, 100, 2000, 500, 0, 30f)); // rain
      defaults.put(0x2F, le((byte) 1, (byte) 5, 10f));                  // PIR
      defaults.put(0x28, le((byte) 0, 5f, (byte) 0, (byte) 0));         // camera wake
      saved.putAll(defaults);
      settings.putAll(saved);
      vinMax = dcVoltage();
   }

   public static void main(String[] args) throws IOException {
      new StandIn(args.length > 0 ? args[0] : "stand-in").start();
   }

   /** Listens for the discovery broadcast on its own thread. */
   public void start() throws IOException {
      udp = new DatagramSocket(DISCOVERY_PORT);
      new Thread(this::run, "sabre2 stand-in").start();
      System.out.println("stand-in: listening on UDP " + DISCOVERY_PORT);
   }

   /** Stops listening and drops the link. */
   public void close() {
      udp.close();
      try {
         if (link != null) link.close();
      } catch (IOException e) {
      }
   }

   private void run() {
      byte[] buf = new byte[64];
      while (!udp.isClosed()) {
         try {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            if (!new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).equals("FIND2SABRE")) continue;
            try (Socket s = new Socket(p.getAddress(), TCP_PORT)) {
               link = s;
               System.out.println("stand-in: connected to " + p.getAddress().getHostAddress() + ":" + TCP_PORT);
               new Thread(() -> announce(s.getInetAddress())).start();
               serve(s);
            }
         } catch (IOException e) {
            // refused, dropped or closed: wait for the next broadcast
            if (!udp.isClosed()) System.out.println("stand-in: " + e);
         }
      }
   }

   private void serve(Socket s) throws IOException {
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      for (;;) {
         if (in.readUnsignedByte() != 0x55) continue;
         int cmd = in.readUnsignedByte(), action = in.readUnsignedByte(), n = in.readUnsignedByte();
         byte[] body = new byte[n + 1];
         in.readFully(body);
         int ck = 0x55 + cmd + action + n;
         for (int i = 0; i < n; i++) ck += body[i] & 0xff;
         byte[] r = (ck & 0xff) == (body[n] & 0xff) ? answer(cmd, action == 1, Arrays.copyOf(body, n)) : le((byte) BAD_CKSUM);
         byte[] frame = new byte[r.length + 4];
         frame[0] = (byte) 0xAA;
         frame[1] = (byte) cmd;
         frame[2] = r[0];
         frame[3] = (byte) (r.length - 1);
         System.arraycopy(r, 1, frame, 4, r.length - 1);
         for (int i = 0; i < frame.length - 1; i++) frame[frame.length - 1] += frame[i];
         out.write(frame);   // in one piece
      }
   }

   /** Sends the detection message, a second after connecting, when the program listens for it. */
   private void announce(InetAddress to) {
      byte[] det = ("SABRE2DET:" + name).getBytes(StandardCharsets.US_ASCII);
      try (DatagramSocket d = new DatagramSocket()) {
         Thread.sleep(1000);
         d.send(new DatagramPacket(det, det.length, to, EVENT_PORT));
      } catch (IOException | InterruptedException e) {
         System.out.println("stand-in: " + e);
      }
   }

   /** Returns the response code followed by the reply data. */
   private synchronized byte[] answer(int cmd, boolean write, byte[] p) {
      int key = (cmd == 0x8D && p.length > 0) ? 0x8D00 | p[0] : cmd;
      if (settings.containsKey(key)) {
         if (write) {
            settings.put(key, cmd == 0x8D ? Arrays.copyOfRange(p, 1, p.length) : p);
            if (cmd == 0x1D) clockSetAt = System.currentTimeMillis();
            return le((byte) OK);
         }
         byte[] v = settings.get(key);
         if (cmd == 0x8D) return le((byte) OK, p[0], v);
         if (cmd == 0x14) return le((byte) OK, Arrays.copyOf(v, 4), v[0], Arrays.copyOfRange(v, 4, 8)); // current mode
         if (cmd == 0x1D) {  // the clock runs on from the time it was set
            v = v.clone();
            int clock = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
            ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).putInt(0,
                  (int) ((clock + (System.currentTimeMillis() - clockSetAt) / 1000) % 86400));
         }
         return le((byte) OK, v);
      }
      switch (cmd) {
      case 0x8B:  // ping
         return le((byte) OK, (byte) 0x55, p.length > 0 ? p[0] : 0);
      case 0x83:  // software ID, or with selector 1 the wifi version text
         return p.length > 0 && p[0] == 1
               ? le((byte) OK, Arrays.copyOf("stand-in wifi 1.0".getBytes(StandardCharsets.US_ASCII), 20))
               : le((byte) OK, SOFTWARE_ID);
      case 0x84:
         return le((byte) OK, HARDWARE_ID);
      case 0x85:
         return le((byte) OK, BOOTLOADER_ID);
      case 0x92:  // save settings
         saved.putAll(settings);
         return le((byte) OK);
      case 0x93:  // load defaults
         settings.putAll(defaults);
         return le((byte) OK);
      case 0x91:  // stats: read, or clear (the count since boot stays)
         if (write) {
            shots = 0;
            tempMin = tempMax = temperature();
            vinMax = dcVoltage();
            return le((byte) OK);
         }
         return le((byte) OK, shots, shotsSinceBoot, tempMin, tempMax, vinMax, 0, 0, 0, 0);
      case 0x96:  // number of pictures: read, or set (cleared with 0)
         if (write) {
            numPics = ByteBuffer.wrap(Arrays.copyOf(p, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
            return le((byte) OK);
         }
         return le((byte) OK, numPics);
      case 0x97:  // battery V, DC V, battery percent
         return le((byte) OK, batVoltage(), dcVoltage(), batPercent());
      case 0xA2:  // shutter outputs; any set output takes a picture
         outputs = p.length > 0 ? p[0] : 0;
         if (outputs != 0) {
            numPics++;
            shots++;
            shotsSinceBoot++;
         }
         return le((byte) OK);
      case 0xB0:  // measurement: a target moving between 1 and 5 units away
         measurements++;
         float distance = (float) (3 + 2 * Math.sin(measurements * 0.5));
         float min = ByteBuffer.wrap(settings.get(0x2B)).order(ByteOrder.LITTLE_ENDIAN).getFloat(4);
         if (distance < min) zeroCounter++;
         float temp = temperature(), dc = dcVoltage();
         tempMin = Math.min(tempMin, temp);
         tempMax = Math.max(tempMax, temp);
         vinMax = Math.max(vinMax, dc);
         return le((byte) OK, distance, dc, batVoltage(), batPercent(), 1000f / (1 + distance),
               zeroCounter, (short) 0, (short) 0, (short) 0);
      default:
         return le((byte) UNSUPPORTED_CMD);
      }
   }

   private float dcVoltage() {
      return 12f + 0.01f * (measurements % 7);
   }

   private float batVoltage() {
      return 4.1f - 0.002f * (measurements % 50);
   }

   private float batPercent() {
      return (batVoltage() - 3.3f) / (4.2f - 3.3f) * 100f;
   }

   private float temperature() {
      return 21f + (float) Math.sin(measurements * 0.01);
   }

   /** Packs the values little-endian: Byte 1, Short 2, Integer and Float 4 bytes, byte[] as is. */
   static byte[] le(Object... values) {
      ByteBuffer b = ByteBuffer.allocate(300).order(ByteOrder.LITTLE_ENDIAN);
      for (Object v : values) {
         if (v instanceof Byte) b.put((Byte) v);
         else if (v instanceof Short) b.putShort((Short) v);
         else if (v instanceof Integer) b.putInt((Integer) v);
         else if (v instanceof Float) b.putFloat((Float) v);
         else b.put((byte[]) v);
      }
      return Arrays.copyOf(b.array(), b.position());
   }
}
