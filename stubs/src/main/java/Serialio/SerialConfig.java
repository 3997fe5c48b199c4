// Replacement for the Serialio serial library (not served by any registry): the port settings
// that Comm and StopComm fill in, read by SerialPortLocal, which hands the I/O on to jSerialComm.
package Serialio;

public class SerialConfig
{
    /** Bit rates in bits per second, indexed by the code given to setBitRate. */
    static final int[] BIT_RATES = {110, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600,
                                    115200, 230400, 460800, 921600};

    private int bitRate = 6;
    private int dataBits = 3;
    private boolean hardFlow;
    private int parity;
    private int handshake;
    private int txLen = 4096;
    private int rxLen = 4096;
    private String portName = "";

    /** code: index into BIT_RATES. */
    public void setBitRate(int code) { bitRate = code; }
    /** code: 0..3 for 5..8 data bits. */
    public void setDataBits(int code) { dataBits = code; }
    public void setHardFlow(boolean on) { hardFlow = on; }
    /** code: 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public void setParity(int code) { parity = code; }
    /** code: 0 none, anything else RTS/CTS. */
    public void setHandshake(int code) { handshake = code; }
    public void setTxLen(int len) { txLen = len; }
    public void setRxLen(int len) { rxLen = len; }
    public void setPortName(String name) { portName = name; }

    int baud() { return BIT_RATES[Math.max(0, Math.min(bitRate, BIT_RATES.length - 1))]; }
    int dataBitCount() { return 5 + Math.max(0, Math.min(dataBits, 3)); }
    int parity() { return parity; }
    boolean flowControl() { return hardFlow || handshake != 0; }
    int txLen() { return txLen; }
    int rxLen() { return rxLen; }
    String portName() { return portName; }
}
