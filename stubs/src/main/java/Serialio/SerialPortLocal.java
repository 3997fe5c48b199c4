// Replacement for the Serialio serial library (not served by any registry): a local serial port,
// handing the real I/O on to jSerialComm. getPortList adds the comma-separated paths of the system
// property "serialio.ports" (pty links made by socat, which jSerialComm does not list).
package Serialio;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class SerialPortLocal extends SerialPort
{
    private SerialConfig config = new SerialConfig();
    private com.fazecast.jSerialComm.SerialPort port;
    private int timeoutRx = 0;
    private int timeoutTx = 0;

    public static String[] getPortList() throws IOException
    {
        Set<String> names = new LinkedHashSet<String>();
        for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
            names.add(p.getSystemPortPath());
        }
        String extra = System.getProperty("serialio.ports", "");
        for (String path : extra.split(",")) {
            if (!path.trim().isEmpty()) names.add(path.trim());
        }
        return names.toArray(new String[0]);
    }

    public void setConfig(SerialConfig cfg)
    {
        config = cfg;
    }

    public void open() throws IOException
    {
        close();
        com.fazecast.jSerialComm.SerialPort p;
        try {
            p = com.fazecast.jSerialComm.SerialPort.getCommPort(config.portName());
        } catch (RuntimeException e) {
            throw new IOException("No such port: " + config.portName(), e);
        }
        p.setComPortParameters(config.baud(), config.dataBitCount(),
                com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT, config.parity());
        if (!p.openPort(0, config.txLen(), config.rxLen())) {
            throw new IOException("Cannot open port " + config.portName());
        }
        port = p;
        configure(config);
    }

    public void configure(SerialConfig cfg) throws IOException
    {
        checkOpen();
        config = cfg;
        port.setComPortParameters(cfg.baud(), cfg.dataBitCount(),
                com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT, cfg.parity());
        port.setFlowControl(cfg.flowControl()
                ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED
                  | com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED
                : com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED);
        applyTimeouts();
    }

    public void setDTR(boolean on) throws IOException
    {
        checkOpen();
        // A pseudo-terminal has no modem lines; the call is accepted there all the same.
        if (on) port.setDTR(); else port.clearDTR();
    }

    public void setTimeoutRx(int ms) throws IOException
    {
        checkOpen();
        timeoutRx = ms;
        applyTimeouts();
    }

    public void setTimeoutTx(int ms) throws IOException
    {
        checkOpen();
        timeoutTx = ms;
        applyTimeouts();
    }

    public int rxReadyCount() throws IOException
    {
        checkOpen();
        int n = port.bytesAvailable();
        if (n < 0) throw new IOException("Port " + config.portName() + " failed");
        return n;
    }

    /** Blocks until len bytes have come or the Rx timeout has passed; returns the count read. */
    public int getData(byte[] buf, int off, int len) throws IOException
    {
        checkOpen();
        if (len <= 0) return 0;
        int n = port.readBytes(buf, len, off);
        if (n < 0) throw new IOException("Read failed on " + config.portName());
        return n;
    }

    public void putData(byte[] buf, int off, int len) throws IOException
    {
        checkOpen();
        int done = 0;
        while (done < len) {
            int n = port.writeBytes(buf, len - done, off + done);
            if (n <= 0) throw new IOException("Write failed on " + config.portName());
            done += n;
        }
    }

    public void close() throws IOException
    {
        if (port != null) {
            port.closePort();
            port = null;
        }
    }

    private void applyTimeouts()
    {
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_BLOCKING
                | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, timeoutRx, timeoutTx);
    }

    private void checkOpen() throws IOException
    {
        if (port == null) throw new IOException("Port " + config.portName() + " is not open");
    }
}
