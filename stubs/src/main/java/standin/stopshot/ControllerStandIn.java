// Stands in for the high-speed trigger controller that StopShot (stopshot/) talks to over a serial
// link. It opens the device end of a pty pair made by socat, by its path, through jSerialComm, and
// answers StopComm's frames: "55 cmdHi cmdLo action lenLo payload 69" in, "AA cmdHi cmdLo 02 lenLo
// payload 69" out. For the batch command 0x1200 the length's high byte stands in the action and
// response byte, and the payload is a list of sub-entries "cmdHi cmdLo action len data". Every
// written sub-entry is stored under its command, timer (action high nibble) and index (the pulse
// number of pulse-indexed commands); reads answer what is stored, else plain starting values.
package standin.stopshot;

import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ControllerStandIn implements Closeable
{
    private static final int PING = 0x110B, SOFTWARE_STRING = 0x1102, SOFTWARE_ID = 0x1103, WAD = 0x1200;
    private static final int SHUTTER_LAG = 0x181A, MEASURE = 0x181B, SET_OUTPUTS = 0x181D, BUTTON_PRESS = 0x181E;
    private static final int RSP_OK = 0x02, UNSUPPORTED_CMD = 0x05;

    /** Data length of each readable setting; a pulse-indexed one starts with the pulse number. */
    private static final Map<Integer, Integer> LENGTHS = new HashMap<Integer, Integer>();
    static {
        int[][] lengths = {
            {0x1801, 1}, {0x1802, 1}, {0x1803, 1}, {0x1804, 4}, {0x1805, 4}, {0x1806, 4}, {0x1809, 33},
            {0x180A, 4}, {0x180B, 5}, {0x180C, 5}, {0x180D, 4}, {0x180E, 4}, {0x180F, 1}, {0x1810, 4},
            {0x1811, 2}, {0x1812, 2}, {0x1814, 4}, {0x1815, 1}, {0x1816, 1}, {0x1817, 1}, {0x1818, 4},
            {0x1819, 1}, {0x181A, 4}, {0x181B, 4}, {0x181C, 29}, {0x181F, 4}, {0x1821, 5}, {0x1822, 1},
            {0x1104, 4}, {0x1105, 4}, {0x1106, 4}, {0x1107, 4}};
        for (int[] l : lengths) LENGTHS.put(l[0], l[1]);
    }

    private final String path;
    private final Map<Integer, byte[]> settings = new ConcurrentHashMap<Integer, byte[]>();
    private SerialPort port;
    private Thread thread;
    private volatile boolean running;
    private int measuring;
    private long measureStart;

    public volatile String softwareString = "Controller stand-in 1.0";
    public volatile int softwareId = 1;
    /** Output states as set by setOutputs (bit per timer). */
    public volatile int outputs;
    /** Button value of the last setButtonPress, and how many came. */
    public volatile int button, buttonPresses;

    public ControllerStandIn(String path)
    {
        this.path = path;
        settings.put(key(0x1810, 0, 0), le(Float.floatToIntBits(1.0f))); // StopComm's own fallbacks
        for (int t = 0; t < 12; t++) settings.put(key(0x1806, t, 0), le(1));
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length != 1) {
            System.err.println("usage: ControllerStandIn <device-end path>");
            System.exit(2);
        }
        ControllerStandIn standIn = new ControllerStandIn(args[0]);
        standIn.start();
        System.out.println("controller stand-in on " + args[0]);
    }

    public void start() throws IOException
    {
        port = SerialPort.getCommPort(path);
        if (!port.openPort()) throw new IOException("Cannot open " + path);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 200, 1000);
        running = true;
        thread = new Thread(this::serve, "controller stand-in");
        thread.start();
    }

    public void close()
    {
        running = false;
        try {
            if (thread != null) thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (port != null) port.closePort();
    }

    /** The data held for a setting, or null when none is held. */
    public byte[] get(int cmd, int timer, int index)
    {
        return settings.get(key(cmd, timer, index));
    }

    private void serve()
    {
        byte[] b = new byte[1];
        byte[] head = new byte[4];
        while (running) {
            int n = port.readBytes(b, 1);
            if (n < 0) break;
            if (n == 0 || (b[0] & 0xff) != 0x55 || !readFully(head, 4)) continue;
            int cmd = ((head[0] & 0xff) << 8) | (head[1] & 0xff);
            int action = head[2] & 0xff;
            int len = cmd == WAD ? (action << 8) | (head[3] & 0xff) : head[3] & 0xff;
            byte[] data = new byte[len + 1];                  // payload and end byte
            if (!readFully(data, len + 1)) continue;
            byte[] reply = cmd == WAD ? wad(data, len) : single(cmd, action, data);
            port.writeBytes(reply, reply.length);
        }
    }

    private boolean readFully(byte[] buf, int len)
    {
        int off = 0;
        long deadline = System.currentTimeMillis() + 2000;
        while (off < len && running && System.currentTimeMillis() < deadline) {
            int n = port.readBytes(buf, len - off, off);
            if (n < 0) return false;
            off += n;
        }
        return off == len;
    }

    private byte[] single(int cmd, int action, byte[] data)
    {
        byte[] out;
        int rsp = RSP_OK;
        if (cmd == PING) {
            out = new byte[] {0x55, (byte) ping()};
        } else if ((action & 0x0f) == 0) {
            out = read(cmd, action >> 4, data.length > 1 ? data[0] : 0);
            if (out == null) {
                out = new byte[0];
                rsp = UNSUPPORTED_CMD;
            }
        } else {
            write(cmd, action >> 4, data, 0, data.length - 1);
            out = new byte[0];
        }
        return frame(cmd, rsp, out.length, out);
    }

    private byte[] wad(byte[] data, int len)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0; p + 4 <= len; ) {
            int cmd = ((data[p] & 0xff) << 8) | (data[p + 1] & 0xff);
            int action = data[p + 2] & 0xff;
            int n = data[p + 3] & 0xff;
            byte[] reply = new byte[0];
            int rsp = RSP_OK;
            if ((action & 0x0f) == 0) {
                reply = read(cmd, action >> 4, n > 0 ? data[p + 4] : 0);
                if (reply == null) {
                    reply = new byte[0];
                    rsp = UNSUPPORTED_CMD;
                }
            } else {
                write(cmd, action >> 4, data, p + 4, n);
            }
            out.write(data[p]);
            out.write(data[p + 1]);
            out.write((action & 0xf0) | rsp);
            out.write(reply.length);
            out.write(reply, 0, reply.length);
            p += 4 + n;
        }
        byte[] payload = out.toByteArray();
        return frame(WAD, payload.length >> 8, payload.length, payload);
    }

    /** The data of a read, from what is held or else a plain starting value; null if unknown. */
    private byte[] read(int cmd, int timer, byte index)
    {
        if (cmd == SOFTWARE_STRING) {
            byte[] s = softwareString.getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[s.length + 1];
            System.arraycopy(s, 0, out, 0, s.length);
            return out;
        }
        if (cmd == SOFTWARE_ID) return le(softwareId);
        boolean indexed = isIndexed(cmd);
        byte[] held = settings.get(key(cmd, timer, indexed ? index : 0));
        if (held != null) return held;
        Integer len = LENGTHS.get(cmd);
        if (len == null) return null;
        byte[] out = new byte[len];
        if (indexed) out[0] = index;
        return out;
    }

    private synchronized void write(int cmd, int timer, byte[] data, int off, int len)
    {
        byte[] value = new byte[len];
        System.arraycopy(data, off, value, 0, len);
        if (cmd == SHUTTER_LAG || cmd == MEASURE) {
            measuring = cmd;
            measureStart = System.nanoTime();
        } else if (cmd == SET_OUTPUTS) {
            int value16 = (value[0] & 0xff) | (value[1] & 0xff) << 8;
            int mask = (value[2] & 0xff) | (value[3] & 0xff) << 8;
            outputs = (outputs & ~mask) | (value16 & mask);
        } else if (cmd == BUTTON_PRESS) {
            button = (value[0] & 0xff) | (value[1] & 0xff) << 8;
            buttonPresses++;
        } else {
            settings.put(key(cmd, timer, isIndexed(cmd) && len > 0 ? value[0] : 0), value);
        }
    }

    /** Ends a running measurement with the seconds since its start and returns the status bits. */
    private synchronized int ping()
    {
        if (measuring == 0) return 0;
        float seconds = (System.nanoTime() - measureStart) / 1.0e9f;
        settings.put(key(measuring, 0, 0), le(Float.floatToIntBits(seconds)));
        int status = measuring == SHUTTER_LAG ? 0x1 : 0x4;
        measuring = 0;
        return status;
    }

    private static boolean isIndexed(int cmd)
    {
        return cmd == 0x180B || cmd == 0x180C || cmd == 0x1811 || cmd == 0x1812;
    }

    private static int key(int cmd, int timer, int index)
    {
        return cmd << 16 | (timer & 0x0f) << 8 | (index & 0xff);
    }

    private static byte[] le(int v)
    {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static byte[] frame(int cmd, int rsp, int len, byte[] payload)
    {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (cmd >> 8);
        f[2] = (byte) cmd;
        f[3] = (byte) rsp;
        f[4] = (byte) len;
        System.arraycopy(payload, 0, f, 5, payload.length);
        f[f.length - 1] = 0x69;
        return f;
    }
}
