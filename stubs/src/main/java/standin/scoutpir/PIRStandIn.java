// Stands in for the PIR trigger controller that ScoutPIR talks to (the device itself is not rebuilt).
// It opens the device end of a serial link by its path (through jSerialComm), reads ScoutPIR's frames
// 55 cmd action len payload checksum, and answers AA cmd rsp len payload checksum. It holds the
// controller's settings (LED, time window, wireless, shutter, shot limit, sensitivity: a write stores
// the payload, a read answers it), a saved copy and the defaults, and counts pictures and shots.
// Start: java -cp stubs/target/stubs.jar standin.scoutpir.PIRStandIn <device end path>
package standin.scoutpir;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class PIRStandIn implements Runnable
{
    static final int READ = 0, WRITE = 1;
    static final int RSP_OK = 2, RSP_BAD_PARAM = 3, RSP_UNSUPPORTED_ACTION = 4, RSP_UNSUPPORTED_CMD = 5,
            RSP_BAD_CKSUM = 10;
    static final int LED = 0x24, TIME_WINDOW = 0x1D, WIRELESS = 0x11, SHUTTER_CONFIG = 0x1A, SHOT_LIMIT = 0x1F,
            SENSITIVITY = 0x23;
    static final int SOFTWARE_ID = 0x83, PING = 0x8B, STATS = 0x91, SAVE = 0x92, LOAD_DEFAULTS = 0x93,
            NUM_PICS = 0x96, VOLTAGE = 0x97, SHUTTER = 0xA2;
    static final int DEVICE_PIR = 0x04;

    private final SerialPort port;
    private volatile boolean running = true;

    private final Map<Integer, byte[]> defaults = new HashMap<Integer, byte[]>();
    private final Map<Integer, byte[]> held = new HashMap<Integer, byte[]>();
    private final Map<Integer, byte[]> saved = new HashMap<Integer, byte[]>();
    private int softwareID = 0x0105;
    private float voltage = 7.4f;
    private float temperature = 21.5f;
    private int outputs;
    private int pics;
    private int shots;
    private float tempMin, tempMax, vinMax;

    public PIRStandIn(String path) throws IOException
    {
        defaults.put(LED, new byte[] {1});
        // time of day (u32), then per window: enabled, on hour, minute, 0, am/pm, off hour, minute, 0, am/pm
        defaults.put(TIME_WINDOW, new byte[] {0, 0, 0, 0, 1, 7, 30, 0, 1, 6, 0, 0, 0, 0, 12, 0, 0, 0, 12, 0, 0, 0});
        defaults.put(WIRELESS, new byte[] {5, 1, 2});
        defaults.put(SHUTTER_CONFIG, le(23).put((byte) 0x01).putShort((short) 1).putFloat(0.5f).putFloat(0.2f)
                .putFloat(1.0f).putFloat(10f).putFloat(60f).array());
        defaults.put(SHOT_LIMIT, le(7).put((byte) 0).putShort((short) 20).putShort((short) 60).putShort((short) 300).array());
        defaults.put(SENSITIVITY, new byte[] {50});
        copy(defaults, held);
        copy(defaults, saved);
        clearStats();

        port = SerialPort.getCommPort(path);
        if (!port.openPort()) throw new IOException("Cannot open " + path);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 200, 0);
    }

    public static void main(String[] args) throws IOException
    {
        System.out.println("PIR controller stand-in on " + args[0]);
        new PIRStandIn(args[0]).run();
    }

    /** Answers frames until close() is called or the link fails. */
    public void run()
    {
        try {
            while (running) {
                int b = next();
                if (b != 0x55) continue;
                int cmd = next(), action = next(), len = next();
                byte[] payload = new byte[len];
                int sum = 0x55 + cmd + action + len;
                for (int i = 0; i < len; i++) {
                    payload[i] = (byte) next();
                    sum += payload[i] & 0xff;
                }
                int ck = next();
                if ((sum & 0xff) != ck) {
                    reply(cmd, RSP_BAD_CKSUM, new byte[0]);
                } else {
                    answer(cmd, action, payload);
                }
            }
        } catch (IOException e) {
            if (running) System.err.println("PIR stand-in: " + e.getMessage());
        }
    }

    public void close()
    {
        running = false;
        port.closePort();
    }

    private synchronized void answer(int cmd, int action, byte[] payload) throws IOException
    {
        byte[] none = new byte[0];
        if (held.containsKey(cmd)) {
            if (action == READ) {
                reply(cmd, RSP_OK, held.get(cmd).clone());
            } else if (payload.length == held.get(cmd).length) {
                held.put(cmd, payload);
                reply(cmd, RSP_OK, none);
            } else {
                reply(cmd, RSP_BAD_PARAM, none);
            }
            return;
        }
        switch (cmd) {
            case PING:
                reply(cmd, RSP_OK, new byte[] {0x55, DEVICE_PIR});
                break;
            case SOFTWARE_ID:
                reply(cmd, RSP_OK, le(4).putInt(softwareID).array());
                break;
            case VOLTAGE:
                reply(cmd, RSP_OK, le(4).putFloat(voltage).array());
                break;
            case NUM_PICS:
                if (action == WRITE) pics = 0;
                reply(cmd, RSP_OK, action == READ ? le(4).putInt(pics).array() : none);
                break;
            case SHUTTER:
                if (action != WRITE || payload.length != 1) {
                    reply(cmd, RSP_BAD_PARAM, none);
                    break;
                }
                outputs = payload[0] & 0xff;
                if (outputs != 0) {
                    pics++;
                    shots++;
                }
                reply(cmd, RSP_OK, none);
                break;
            case STATS:
                if (action == WRITE) {
                    clearStats();
                    reply(cmd, RSP_OK, none);
                } else if (payload.length == 1 && payload[0] == 0) {
                    reply(cmd, RSP_OK, le(5).put(payload[0]).putInt(shots).array());
                } else if (payload.length == 1 && payload[0] >= 2 && payload[0] <= 4) {
                    float v = payload[0] == 2 ? tempMin : payload[0] == 3 ? tempMax : vinMax;
                    reply(cmd, RSP_OK, le(5).put(payload[0]).putFloat(v).array());
                } else {
                    reply(cmd, RSP_BAD_PARAM, none);
                }
                break;
            case SAVE:
                copy(held, saved);
                reply(cmd, RSP_OK, none);
                break;
            case LOAD_DEFAULTS:
                copy(defaults, held);
                reply(cmd, RSP_OK, none);
                break;
            default:
                reply(cmd, RSP_UNSUPPORTED_CMD, none);
        }
    }

    /** The payload of a setting as held now (for a test's checks). */
    public synchronized byte[] held(int cmd) { return held.get(cmd).clone(); }
    /** The payload of a setting as last saved. */
    public synchronized byte[] saved(int cmd) { return saved.get(cmd).clone(); }
    public synchronized int outputs() { return outputs; }
    public synchronized int pics() { return pics; }
    public synchronized int shots() { return shots; }

    private void clearStats()
    {
        shots = 0;
        tempMin = temperature;
        tempMax = temperature;
        vinMax = voltage;
    }

    private void reply(int cmd, int rsp, byte[] payload) throws IOException
    {
        int n = payload.length;
        byte[] out = new byte[n > 0 ? 5 + n : 4];
        out[0] = (byte) 0xAA;
        out[1] = (byte) cmd;
        out[2] = (byte) rsp;
        out[3] = (byte) n;
        System.arraycopy(payload, 0, out, 4, n);
        if (n > 0) {
            int sum = 0;
            for (int i = 0; i < 4 + n; i++) sum += out[i] & 0xff;
            out[4 + n] = (byte) sum;
        }
        if (port.writeBytes(out, out.length) != out.length) throw new IOException("write failed");
    }

    /** The next byte from the link; waits while the link is quiet. */
    private int next() throws IOException
    {
        byte[] b = new byte[1];
        while (running) {
            int n = port.readBytes(b, 1);
            if (n == 1) return b[0] & 0xff;
            if (n < 0) throw new IOException("read failed");
        }
        throw new IOException("closed");
    }

    private static ByteBuffer le(int n)
    {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void copy(Map<Integer, byte[]> from, Map<Integer, byte[]> to)
    {
        for (Map.Entry<Integer, byte[]> e : from.entrySet()) to.put(e.getKey(), e.getValue().clone());
    }
}
