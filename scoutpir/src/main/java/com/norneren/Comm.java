/*
 * Talks to a PIR device over a serial port with a framed request and response protocol, and maps
 * device settings to and from a shared Config object. open, or openAuto (which probes ports and
 * keeps the first one that answers ping), sets up the shared port. Every command then goes through
 * CommWriteRead, which clears stale input, sends one frame and checks the reply's sync byte,
 * command echo and length. The per-setting getters and setters pack Config fields into
 * little-endian payloads, and readPirConfig and writePirConfig run them in a fixed sequence that
 * stops at the first failure. The port, its config, the two reusable buffers and lenOut are shared
 * by all calls. Each exchange holds the instance lock because CommWriteRead is synchronized.
 */
package com.norneren;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Comm {

	/**
	 * Starts as a logger named after ScoutPIR, then the constructor replaces it with
	 * ScoutPIR.logger, so log output goes through that shared logger.
	 */
	private Logger logger = Logger.getLogger(ScoutPIR.class.getName());


    /**
     * Upper bound for each chunk read while draining stale input, and the size of the reply arrays
     * used by the string and log readers.
     */
    private final int COMM_BUFFER_SIZE = 4096;
    private final int WIFI_KEY_LEN = 64;
    
    /**
     * Request action codes (READ, WRITE) go in byte 2 of a frame. The device's answer code comes
     * back in the same position as CommResult.rsp, and callers compare it with COMM_ACTION_RSP_OK,
     * some after masking it with 0x0F.
     */
    private final int COMM_ACTION_READ = 0;
    private final int COMM_ACTION_WRITE = 1;
    private final int COMM_ACTION_RSP_OK = 2;
    private final int COMM_ACTION_BAD_PARAM = 3;
    private final int COMM_ACTION_UNSUPPORTED_ACTION = 4;
    private final int COMM_ACTION_UNSUPPORTED_CMD = 5;
    private final int COMM_ACTION_FAILED = 6;
    private final int COMM_ACTION_NOT_EMPTY = 7;
    private final int COMM_ACTION_BUSY = 8;
    private final int COMM_ACTION_FLASH = 9;
    private final int COMM_ACTION_BAD_CKSUM = 10;
    private final int COMM_ACTION_MISSING_DATA = 11;
    private final int COMM_ACTION_TIMEOUT = 12;
    private final int COMM_ACTION_FORWARD_MASK = 0x80;
    
    /**
     * Values CommWriteRead stores in CommResult.status. In the shown code it sets only FAILED,
     * SUCCESS, DATA_MISSING, BAD_SYNC and BUFFER_OVERRUN.
     */
    private final int COMM_STATUS_FAILED = 0;
    private final int COMM_STATUS_SUCCESS = 1;
    private final int COMM_STATUS_BUSY = 2;
    private final int COMM_STATUS_DATA_MISSING = 3;
    private final int COMM_STATUS_BAD_SYNC = 4;
    private final int COMM_STATUS_BUFFER_OVERRUN = 5;
    private final int COMM_STATUS_NOT_EMPTY = 6;
    private final int COMM_STATUS_IO_ERROR = 7;
    private final int COMM_STATUS_BAD_PARAM = 8;
    private final int COMM_STATUS_NOT_FOUND = 9;

	/**
	 * Selector byte sent as the one-byte payload of a CC_STATS read. pirReadStats uses NUM_SHOTS,
	 * TEMP_MIN, TEMP_MAX and VIN_MAX.
	 */
	private final int COMM_STATS_NUM_SHOTS = 0;
	private final int COMM_STATS_SYNC_IN = 1;
	private final int COMM_STATS_TEMP_MIN = 2;
	private final int COMM_STATS_TEMP_MAX = 3;
	private final int COMM_STATS_VIN_MAX = 4;
	private final int COMM_STATS_HV_MAX = 5;
	private final int COMM_STATS_BUTTON_FLASHES = 6;
	private final int COMM_STATS_WIRED_FLASHES = 7;
	private final int COMM_STATS_WIRELESS_FLASHES = 8;
	private final int COMM_STATS_OPTICAL_FLASHES = 9;
	private final int COMM_STATS_MULTI_FLASHES = 10;
	private final int COMM_STATS_CHARGE_CYCLES = 11;
	private final int COMM_STATS_IR_WAKEUPS = 12;
	private final int COMM_STATS_IR_REJECTED = 13;
	private final int COMM_STATS_IR_CKSUM_FAIL = 14;
	private final int COMM_STATS_WIRELESS_WAKEUPS = 15;
	private final int COMM_STATS_FLASH_POWER = 16;
	private final int COMM_STATS_TEMP_LENS_MIN = 17;
	private final int COMM_STATS_TEMP_LENS_MAX = 18;
	private final int COMM_STATS_TEMP_OUTSIDE_MIN = 19;
	private final int COMM_STATS_TEMP_OUTSIDE_MAX = 20;
	private final int COMM_STATS_HUMIDITY_OUTSIDE_MIN = 21;
	private final int COMM_STATS_HUMIDITY_OUTSIDE_MAX = 22;
	private final int COMM_STATS_DEWPOINT_OUTSIDE_MIN = 23;
	private final int COMM_STATS_DEWPOINT_OUTSIDE_MAX = 24;
	private final int COMM_STATS_DEFROST_RUNTIME = 25;
	private final int COMM_STATS_TEMP_INSIDE_MIN = 26;
	private final int COMM_STATS_TEMP_INSIDE_MAX = 27;
	private final int COMM_STATS_HUMIDITY_INSIDE_MIN = 28;
	private final int COMM_STATS_HUMIDITY_INSIDE_MAX = 29;
	private final int COMM_STATS_DEWPOINT_INSIDE_MIN = 30;
	private final int COMM_STATS_DEWPOINT_INSIDE_MAX = 31;
	private final int COMM_STATS_NUM_AUX = 32;
	
	private final int COMM_CONFIG_WIRELESS_CHANNEL = 0;
	private final int COMM_CONFIG_WIRELESS_ID = 1;
	
	
	/**
	 * Command codes sent as byte 1 of each request frame. The device must echo the same value in
	 * byte 1 of its reply, or the exchange fails with BAD_SYNC.
	 */
	private final int CC_FLASH 						= 0x10;
	private final int CC_CONFIG_WIRELESS 			= 0x11;
	private final int CC_CONFIG_POWER 				= 0x12;
	private final int CC_CONFIG_MIN_BATTERY 		= 0x13;
	private final int CC_CONFIG_POWER_MODE 			= 0x14;
	private final int CC_CONFIG_FLASH_MODE 			= 0x15;
	private final int CC_CONFIG_DIRECTIONAL	 		= 0x16;
	private final int CC_CONFIG_SCREEN_SAVER 		= 0x17;
	private final int CC_CONFIG_BRIGHTNESS 			= 0x18;
	private final int CC_CONFIG_LED_DEBUG 			= 0x19;
	private final int CC_CONFIG_SHUTTER 			= 0x1A;
	private final int CC_CONFIG_IRWAKEUP 			= 0x1B;
	private final int CC_CONFIG_FLASH_DELAY 		= 0x1C;
	private final int CC_CONFIG_RTC 				= 0x1D;
	private final int CC_CONFIG_LOCKOUT 			= 0x1E;
	private final int CC_CONFIG_SHOT_LIMIT 			= 0x1F;
	private final int CC_CONFIG_OPTICAL_SLAVE 		= 0x20;
	private final int CC_CONFIG_WIRELESS_PROTOCOL 	= 0x21;
	private final int CC_CONFIG_MULTI_FLASH 		= 0x22;
	private final int CC_CONFIG_SENSITIVITY			= 0x23;
	private final int CC_CONFIG_LED_ALIGN = 0x24;
	private final int CC_CONFIG_IR = 0x25;
	private final int CC_CONFIG_TIMELAPSE = 0x26;
	private final int CC_CONFIG_DEFROST = 0x27;
	private final int CC_DETECTED 					= 0x60;
	private final int CC_RESET 						= 0x80;
	private final int CC_REFLASH 					= 0x81;
	private final int CC_SOFTWARE_STRING			= 0x82;
	private final int CC_SOFTWARE_ID 				= 0x83;
	private final int CC_HARDWARE_ID 				= 0x84;
	private final int CC_BOOTLOADER_ID 				= 0x85;
	private final int CC_SOFTWARE_CHECKSUM 			= 0x86;
	private final int CC_SERIAL_NUMBER 				= 0x87;
	private final int CC_NVM_ACCESS 				= 0x88;
	private final int CC_NAND_ACCESS				= 0x89;
	private final int CC_NOR_ACCESS 				= 0x8A;
	private final int CC_PING 						= 0x8B;
	private final int CC_LOG 						= 0x8C;
	private final int CC_WIFI 						= 0x8D;
	private final int CC_CLOSE 						= 0x8E;
	private final int CC_POWER_DOWN 				= 0x8F;
	private final int CC_RTC 						= 0x90;
	private final int CC_STATS 						= 0x91;
	private final int CC_CONFIG_SAVE 				= 0x92;
	private final int CC_CONFIG_LOAD_DEFAULTS 		= 0x93;
	private final int	CC_FORWARD 					= 0x94;
	private final int CC_FIND_DEVICES 				= 0x95;
	private final int CC_NUM_PICS					= 0x96;
	private final int CC_VOLTAGE					= 0x97;
	private final int CC_WIRELESS_SCAN				= 0x98;
	private final int CC_WAKE = 0xA0;
	private final int CC_GET_DEVICE_INFO = 0xA1;
	private final int CC_SHUTTER = 0xA2;
	
	private final int CC_DEVICE_RESERVED 			= 0x00;
	private final int CC_DEVICE_FLASH 				= 0x01;
	private final int CC_DEVICE_RECEIVER 			= 0x02;
	private final int CC_DEVICE_CAMERA_CONTROL 		= 0x03;
	private final int CC_DEVICE_PIR = 0x4;

	    
    /**
     * Largest byte count handed to a single putData or getData call while sending a frame or
     * reading a reply payload.
     */
    private final int COMM_RW_MAX = 1000;

	
	private final int RTC_SET_CURRENT = 0;
	private final int RTC_SET_START = 1;
	private final int RTC_SET_END = 2;
	private final int RTC_START = 3;

	/**
	 * Flag bits packed into byte 0 of the shutter payload by pirSetShutter and decoded again by
	 * pirGetShutter.
	 */
	private final byte TFINAL_BIT = (byte) 0x01;	
	private final byte PHPENABLE_BIT = (byte) 0x02;
	private final byte MINUTES_BIT = (byte) 0x04;
	private final byte EXTEND_ON_BIT = (byte) 0x08;
	private final byte EXTEND_OFF_BIT = (byte) 0x10;		
	private final byte ENABLED_BIT = (byte) 0x20;

	/**
	 * True after open succeeds or after openAuto gets a ping answer; close clears it even when
	 * closing throws.
	 */
	private boolean opened;

	protected String devName = "";
	protected SerialPortLocal port = null;
    protected OutputStream spOut = null;
    protected SerialConfig scfg = null;

	/**
	 * Allocated once in the constructor and reused by every exchange, so a request frame (5 +
	 * lenIn bytes) must fit in 8192 bytes.
	 */
	private byte []writeBuffer;
	private byte []readBuffer;

	
	/**
	 * Payload length of the last well-formed reply; it is reset to 0 on the buffer-overrun branch.
	 */
	private int lenOut;
    
	/**
	 * Builds the port object and its serial settings but does not open any port. Any exception is
	 * only logged, so port or scfg can stay null after construction.
	 */
	public Comm(GuiEvent handler)
	{
		this.logger = ScoutPIR.logger;

		this.writeBuffer = new byte[8192];
		this.readBuffer = new byte[8192];

		try   {
			this.port = new SerialPortLocal();
		    this.scfg = new SerialConfig();
		    // The bit rate and transmit length set here are set again in openAuto before each
		    // probe.
		    this.scfg.setBitRate(9);
		    this.scfg.setDataBits(3);
		    this.scfg.setHardFlow(false);
		    this.scfg.setParity(0);
		    this.scfg.setHandshake(0);
		    this.scfg.setTxLen(8192);
		    // devName stays empty until open succeeds on a device.
		    this.devName = new String();

			}
			catch (Exception e) {
				logger.log(Level.INFO, "Error opening serial port library:" + e.toString() + "\n");
			}
	}

    /**
     * Closes the port only if it was created. opened ends up false whether or not the library
     * close throws.
     */
    public void close() 
    {
    	if (this.port != null) {
			try 
			{
				this.port.close();
				this.opened = false;
			} 
			catch (IOException ioe) {
				logger.log(Level.INFO, "Error closing device " + devName );
			}
		}
    	opened = false;
    }

    public void shutdown() 
    {
    	this.close();
    }
	
	/**
	 * Returns null when the library throws while listing ports, so callers must check for null, as
	 * openAuto does.
	 */
	public String[] GetPorts()	{
	
		String[] plist = null;

		try 
        {
			plist = SerialPortLocal.getPortList();
		}
        catch (IOException ioe) { }

	
		return plist;
	}

	public String getPortName()
	{
		return this.devName;
	}


	/**
	 * Applies the config, opens the port, raises DTR, configures it, then sets a 100 ms receive
	 * timeout. CommWriteRead later replaces that timeout for each exchange. devName changes only
	 * on success, and any IOException gives false.
	 */
	public boolean open(String devname)
	{
		this.opened = false;
	    this.scfg.setPortName(devname);
	    try 
	    {
	 
	        port.setConfig(this.scfg);
	        port.open();
	        port.setDTR(true);
	        port.configure(this.scfg);
	        port.setTimeoutRx(100); // receive timeout
	        this.devName = devname;
			this.opened = true;
	    } 
	    catch (IOException ioe) 
	    {
			logger.log(Level.INFO, "Error opening device: " + devname + "\n");
			opened = false;
	    }
	    return opened;
	}
	
	/* Open the first ScoutPIR device found. Will return true when a
	 * device is found and false when it is not.
	 */
	public boolean openAuto()
	{
		// Stays false when no port name passes the filter, so openAuto then returns false without
		// opening anything.
		boolean talking = false;
		
		String[] ports = GetPorts();
		
		// An already open port is closed first, so the search always starts from a closed port.
		if (this.opened)
		{
			this.close();
			this.opened = false;
		}
		
		if (ports != null)
		{
			for (int i=0; i<ports.length; i++)
			{
				// Only ports whose lower-cased name contains "serial" or "com" are tried. For
				// example "COM3" becomes "com3" and is tried, while other names are skipped.
				if (ports[i].toLowerCase().contains("serial") || ports[i].toLowerCase().contains("com"))
				{
	    			logger.log(Level.INFO,"Trying to open port " + ports[i] + "\r\n");
					this.scfg.setBitRate(9);
					this.scfg.setTxLen(8192);
					this.port.setConfig(scfg);
					
					// The result of open is not checked here; the ping exchange that follows
					// decides whether this port is kept.
					this.open(ports[i]);
					
					talking = this.ping();
    			
					if (talking)
					{
						this.opened = true;
						break;
					}
					else
					{
						// A port whose device does not answer is closed again before the next
						// one is tried, so a failed search leaves no port open.
						this.close();
						try
						{
							// Waits 20 ms between ports. If the sleep is interrupted, the search
							// ends with false and the remaining ports are not tried.
							Thread.sleep(20);
						} catch (InterruptedException ex) {
							logger.log(Level.INFO,"Couldn't sleep"); 
							return false;
						}
					}
				}
			}
		}
		
		// True only when a port answered ping, and that port is left open with devName set.
		return talking;
	}
	
	
	/**
	 * Fills config.pir[id] with one device read after another and returns false at the first
	 * failed read. Fields read before the failure keep their new values and the rest stay as they
	 * were. id is used only as the index into config; it is never sent to the device.
	 */
	public synchronized boolean readPirConfig(int id, Config config)
	{
		CommResult r;

		//read PIR software ID
		if ((r=this.pirGetSoftwareID(id)).success)
		{
			// r.i holds the little-endian 32-bit software ID assembled by pirGetSoftwareID.
			config.pir[id].softwareID = r.i;
		}
		else
			return false;
		
		if (!(r=this.pirGetNumPics(id, config)).success)
			return false;

		if (!(r=this.pirGetLedOnTrigger(id, config)).success)
			return false;
		
		if (!(r=this.pirGetShutter(id, config)).success)
			return false;
		
		if (!(r=this.pirGetShotClock(id, config)).success)
			return false;

		if (!(r=this.pirGetTimeWindow(id, config)).success)
			return false;
		
		if (!(r=this.pirGetWirelessSettings(id, config)).success)
			return false;
	
		if (!(r=this.pirGetVoltage(id, config)).success)
			return false;

		if (!(r=this.pirGetSensitivity(id, config)).success)
			return false;

		return true;
	}

	/**
	 * Sends LED, time window (with the current local time of day), wireless, shutter, shot-limit
	 * and sensitivity settings in that order, and returns false at the first failure. Writes that
	 * already succeeded stay applied on the device. No CC_CONFIG_SAVE is sent here; pirSaveConfig
	 * is a separate call.
	 */
	public synchronized boolean writePirConfig(int id, Config config)
	{
		Calendar cal = Calendar.getInstance();
		// Seconds since local midnight. For example 13:05:30 gives 13*3600 + 5*60 + 30 = 47130,
		// which pirSetTimeWindow sends as the current time.
		long rtc = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
		CommResult r;
		
	    if (!(r=this.pirSetLedOnTrigger(id, config.pir[id].ledOnTrigger)).success)
    		return false;

		if (!(r=this.pirSetTimeWindow(id, config, rtc)).success)
    		return false;

		if (!(r=this.pirSetWirelessSettings(id, config.pir[id].wirelessChannel, config.pir[id].wirelessID, config.pir[id].wirelessSpeed)).success)
    		return false;

		if (!(r=this.pirSetShutter(id, config)).success)
			return false;
		
		if (!(r=this.pirSetShotClock(id, config)).success)
			return false;

		if (!(r=this.pirSetSensitivity(id, config.pir[id].sensitivity)).success)
			return false;
		
	    return true;
	}
	    
	/**
	 * Runs one request and reply exchange. dIn supplies lenIn payload bytes, dOut receives the
	 * reply payload, and dataReadLen is the payload length the caller expects. The method returns
	 * a CommResult carrying the status and the device's answer code; success is true only together
	 * with SUCCESS. A shorter reply is still copied into dOut but is marked DATA_MISSING. Any
	 * exception is swallowed and leaves status FAILED.
	 */
	private synchronized CommResult CommWriteRead(int cmd, int action, byte []dIn, int lenIn, byte []dOut, int dataReadLen)
	{
		int bytesWritten=0;

		CommResult r = new CommResult();
		r.status = COMM_STATUS_FAILED;
				
		try {
			// Bytes waiting before the request are read and thrown away, so an old reply cannot be
			// taken for the answer to this request.
			int bytesAvailable = port.rxReadyCount();
    		
    		int i;
    		
    		// discard any stale input
    		if (bytesAvailable > 0)
    		{
	    		// Each pass reads at most COMM_BUFFER_SIZE bytes. For example, 5000 waiting bytes
	    		// are drained as 4096 and then 904.
	    		do {
	    			int bytesToRead = bytesAvailable;
	    			if (bytesAvailable > COMM_BUFFER_SIZE)
	    				bytesToRead = COMM_BUFFER_SIZE;
	    			
	    			port.getData(this.readBuffer, 0, bytesToRead);

	    			bytesAvailable -= bytesToRead;
	    		} while (bytesAvailable > 0);
    		}
    		
    		//set transfer timeout based on command
    		int timeout;
    		
    		// Only the software checksum command gets 10 seconds; every other command gets 3
    		// seconds. The same value is used for both receive and transmit.
    		switch (cmd)
    		{
	    		case CC_SOFTWARE_CHECKSUM:
	    			timeout = 10 * 1000; //10 seconds
	    			break;
	    			
	    		default:
	    			timeout = 3000; // 3 seconds
	    			break;
    		}
    		
    		port.setTimeoutRx(timeout);
    		port.setTimeoutTx(timeout);
    		
			// Frame layout: sync byte 0x55, command, action, one-byte payload length, payload,
			// then one checksum byte.
			writeBuffer[0] = (byte) 0x55;
			writeBuffer[1] = (byte) (cmd & 0xFF);
			writeBuffer[2] = (byte) action;
			writeBuffer[3] = (byte) (lenIn & 0xFF);
		
			// The header bytes are summed as unsigned values. Payload bytes are added as signed
			// Java bytes, which gives the same low byte. For example, a ping sums 85 + 139 + 0 + 1
			// = 225, adds 0xAA (170) to get 395, and sends the low byte 139 (0x8B).
			int checksum = (writeBuffer[0] & 0xff) + (writeBuffer[1] & 0xff) + (writeBuffer[2] & 0xff) + (writeBuffer[3] & 0xff);
	
			if (lenIn != 0)
			{
				for (i=0; i<lenIn; i++)
				{
					writeBuffer[4+i] = dIn[i];
					checksum += dIn[i];
				}
			}
	
			writeBuffer[4+lenIn] = (byte) (checksum & 0xFF);
			
			// A request is always 5 + lenIn bytes, and the reply the caller expects is 5 +
			// dataReadLen bytes: a 4-byte header, the payload and a trailing byte.
			int bytesToWrite = 5 + lenIn;
			int bytesToRead = 5 + dataReadLen;

			bytesWritten = 0;
			int bw = 0;
			int bytesRead = 0;

			// Writes in chunks of at most COMM_RW_MAX bytes. For example, the 23-byte shutter
			// payload gives a 28-byte frame, which goes out in one call.
			while (bytesWritten < bytesToWrite) 
			{
				if (bytesToWrite - bytesWritten <= COMM_RW_MAX)
					bw = bytesToWrite - bytesWritten;
				else
					bw = COMM_RW_MAX;
				
				port.putData(writeBuffer, bytesWritten, bw);
				bytesWritten += bw;
			}
						
			// The 4-byte reply header comes first. Fewer bytes, for example after the receive
			// timeout, end the exchange with DATA_MISSING.
			bytesRead = port.getData(readBuffer, 0, 4);
			
			if (bytesRead != 4)
			{
				logger.log(Level.INFO, String.format("Failed to read header (%d bytes) for cmd: %2x", bytesRead, cmd)); 
				r.status = COMM_STATUS_DATA_MISSING;
				return r;
			}

			// Header byte 3 is the payload length the device announces. The loop below reads that
			// many bytes plus the trailing byte into readBuffer from offset 4, in chunks of at
			// most COMM_RW_MAX.
			int remainingLen = readBuffer[3] & 0xff;	
			
			if (remainingLen > 0)
			{
				int bytesPrevRead = bytesRead;
				int readRemaining = remainingLen + 1; // payload plus checksum byte

				int toRead = 0;
				bytesRead = 0;
				
				while (bytesRead < (remainingLen + 1))
				{
					if (readRemaining >= COMM_RW_MAX)
						toRead = COMM_RW_MAX;
					else
						toRead = readRemaining;

					readRemaining = readRemaining - toRead;
					
					int bytesReadThisRound = 0;
					
					// 4 = # byte response header
					
					bytesReadThisRound = port.getData(readBuffer, 4 + bytesRead, toRead);

					// A log reply is taken from a single getData call, and whatever count arrives
					// is accepted.
					if (cmd == CC_LOG)
					{
						bytesRead += bytesReadThisRound;
						break;
					}
					else if (bytesReadThisRound != toRead)
					{
						logger.log(Level.INFO, "Error reading, tried to read " + Integer.toString(toRead) + ", actually read " + Integer.toString(bytesReadThisRound));
						break;
					}

					bytesRead += bytesReadThisRound;
				}
				
				// From here bytesRead counts the 4 header bytes as well as the payload and
				// trailing byte.
				bytesRead = bytesRead + bytesPrevRead;
			}

			// Every reply must start with 0xAA; anything else is BAD_SYNC.
			if ((readBuffer[0] & 0xFF) != 0xAA)
			{
				logger.log(Level.INFO, "Response did not ACK properly for command:" + Integer.toString(cmd,16) + ".\r\n");
				r.status = COMM_STATUS_BAD_SYNC;
				return r;
			}
			
			if ((readBuffer[1] & 0xFF) != cmd)
			{
				logger.log(Level.INFO, "command:" + Integer.toString(cmd,16) + " did not echo properly.\r\n");
				r.status = COMM_STATUS_BAD_SYNC;
				return r;
			}
			
			// The device's answer code is stored before the length checks, so callers can see it
			// even when status is not SUCCESS.
			r.rsp = readBuffer[2] & 0xFF;
			
			if ((readBuffer[3] & 0xFF) > COMM_BUFFER_SIZE)
			{
				logger.log(Level.INFO, "Buffer overrun");
				r.status = COMM_STATUS_BUFFER_OVERRUN;
				
				if (this.lenOut != 0)
					this.lenOut = 0; // invalidate previous we now have corrupted data
			}
			else
			{
				// A reply is well formed when the total read equals the announced payload plus 5.
				// For example, a ping expects a 2-byte payload (7 bytes in all). A device
				// announcing 2 bytes gives 4 + 3 = 7 and SUCCESS. One announcing 1 byte gives 6,
				// which still matches 1 + 5, so the payload is copied, but 6 < 7 makes it
				// DATA_MISSING.
				int bytesInPacket = readBuffer[3] & 0xFF;

				if ((bytesRead >= 4) && (bytesRead == (bytesInPacket + 5)))
				{
					this.lenOut = bytesInPacket;
	
					// dOut must hold at least the announced payload. A longer reply makes the copy
					// throw, and the catch turns that into a FAILED result.
					if (dOut != null)
					{
						for (i=0; i< bytesInPacket; i++)
							dOut[i] = readBuffer[4+i];
					}
					
					// A reply shorter than dataReadLen is DATA_MISSING, except for CC_LOG.
					// Software-string replies are not logged here because their caller accepts
					// DATA_MISSING.
					if (bytesRead < bytesToRead && cmd != CC_LOG)
					{
						if (cmd != CC_SOFTWARE_STRING && cmd != CC_LOG)
							logger.log(Level.INFO, "Failed to read all data for command:" + Integer.toString(cmd,8) + ".\r\n");

						r.status = COMM_STATUS_DATA_MISSING;
					}
					else
					{
						r.status = COMM_STATUS_SUCCESS;
						r.success = true;
					}
				}
				else if (bytesRead == 4)
				{
					r.status = COMM_STATUS_SUCCESS;
					r.success = true;
				}
			}
		}
		catch (Exception e){
		}
		
		return r;				
	}

	
	/**
	 * Sends the single byte 0xAA and expects a 2-byte reply. It returns true only when the
	 * exchange succeeds, the answer code is OK and the first reply byte is 0x55. openAuto relies
	 * on this to recognise the device.
	 */
	public synchronized boolean ping()
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];
		CommResult r=null;
		boolean result = false;
		
		dIn[0] = (byte) 0xAA;
		
		r = this.CommWriteRead(CC_PING, COMM_ACTION_READ, dIn, 1, dOut, 2);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			if ((dOut[0] & 0xff) == 0x55)
				result = true;
			else
				result = false;
		}
		else
		{
			result = false;
		}

		return result;
	}
	
	/**
	 * Asks for up to COMM_BUFFER_SIZE payload bytes. The reply length byte cannot exceed 255, so
	 * even a well-formed reply ends up DATA_MISSING, which is why that status is accepted.
	 * Failures, or an answer code other than OK, return an empty string.
	 */
	public String GetSoftwareString()
	{
		String result = "";
		byte []dIn = new byte[COMM_BUFFER_SIZE];
		byte []dOut = new byte[COMM_BUFFER_SIZE];
		CommResult r=null;

		r = this.CommWriteRead(CC_SOFTWARE_STRING, COMM_ACTION_READ, dIn, 0, dOut, COMM_BUFFER_SIZE);

		if (r.status == COMM_STATUS_SUCCESS || r.status == COMM_STATUS_DATA_MISSING)
		{
			if (r.rsp == COMM_ACTION_RSP_OK)
			{
				// A first byte of 0xFF means the string is not set.
				if ((dOut[0] & 0xFF )== 0xFF)
					result = "not set";
				else
				{
					// Forcing a zero into the last slot guarantees the scan stops inside the
					// array. The text is the bytes before the first zero, decoded as UTF-8; for
					// example "V1\0..." gives "V1".
					dOut[COMM_BUFFER_SIZE-1] = 0;
					int i;
					for (i=0; i < COMM_BUFFER_SIZE; i++)
					{
						if (dOut[i] == 0)
						{
							break;
						}
					}
					
					byte []str = Arrays.copyOfRange(dOut, 0, i);
					
					try {
						result = new String(str, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						logger.log(Level.INFO, "Error decoding UTF-8 array to software string");
					}
				}
			}
		}
		else
		{
			logger.log(Level.INFO, "Failed to read software string.\r\n");
		}
		
		return result;
	}
	
	/**
	 * Reads one log entry. The index is sent as 4 little-endian bytes, so 258 goes out as 02 01 00
	 * 00. An empty string comes back on failure, on an answer code other than OK, or when the
	 * entry starts with a zero byte.
	 */
	private String getLog(int index)
	{
		String result = "";
		byte []dIn = new byte[COMM_BUFFER_SIZE];
		byte []dOut = new byte[COMM_BUFFER_SIZE];
		CommResult r=null;

		dIn[0] = (byte) (index & 0xFF);
		dIn[1] = (byte) ((index >> 8) & 0xFF);
		dIn[2] = (byte) ((index >> 16) & 0xFF);
		dIn[3] = (byte) ((index >> 24) & 0xFF);

		r = this.CommWriteRead(CC_LOG, COMM_ACTION_READ, dIn, 4, dOut, COMM_BUFFER_SIZE);

		if (r.status == COMM_STATUS_SUCCESS || r.status == COMM_STATUS_DATA_MISSING)
		{
			if (r.rsp == COMM_ACTION_RSP_OK)
			{
				if ((dOut[0] & 0xFF )== 0xFF)
					result = "not set";
				else
				{
					dOut[COMM_BUFFER_SIZE-1] = 0;
					int i;
					for (i=0; i < COMM_BUFFER_SIZE; i++)
					{
						if (dOut[i] == 0)
							break;
					}

					byte []str = Arrays.copyOfRange(dOut, 0, i);

					try {
						result = new String(str, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						logger.log(Level.INFO, "Error decoding UTF-8 array to log string");
					}
				}
			}
		}
		else
		{
			logger.log(Level.INFO, "Failed to read log entry.\r\n");
		}

		return result;
	}


	/**
	 * Requests entries 0, 1, 2 and so on, appending each one plus CRLF, and stops at the first
	 * empty result from getLog.
	 */
	public String GetLog()
	{
		String logEntry = "";
		String singleLogEntry;
		
		int index = 0;
			
		while (!(singleLogEntry = this.getLog(index)).isEmpty())
		{
				logEntry += singleLogEntry;
				logEntry += "\r\n";
				index++;
		}
			
		return logEntry;
	}

	/**
	 * Reads four bytes and assembles them little-endian. For example, 01 02 00 00 gives 0x0201 =
	 * 513. The value is set only when the status is SUCCESS and the answer code is OK.
	 */
	public CommResult getSoftwareID()
	{
		byte []dIn = new byte[COMM_BUFFER_SIZE];
		byte []dOut = new byte[COMM_BUFFER_SIZE];
		CommResult r=null;

		r = this.CommWriteRead(CC_SOFTWARE_ID, COMM_ACTION_READ, dIn, 0, dOut, 4);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			r.i = (dOut[0] & 0xff) | ((dOut[1] & 0xff) << 8) | ((dOut[2] & 0xff) << 16) | ((dOut[3] & 0xff) << 24);
			r.success = true;
		} else
			logger.log(Level.INFO, "Failed to read software ID.\r\n");

		return r;
	}

	/**
	 * Same pattern as getSoftwareID for the hardware ID. The 5-byte dataOut means a reply payload
	 * longer than 5 bytes throws during the copy and ends as FAILED.
	 */
	private CommResult getHardwareID()
	{
		byte []dataIn = new byte[5];
		byte []dataOut = new byte[5];
		CommResult r=null;

		r = this.CommWriteRead(CC_HARDWARE_ID, COMM_ACTION_READ, dataIn, 0, dataOut, 4);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			r.i = (dataOut[0] & 0xff) | ((dataOut[1] & 0xff) << 8) | ((dataOut[2] & 0xff) << 16) | ((dataOut[3] & 0xff) << 24);
			r.success = true;
		} else
			logger.log(Level.INFO, "Failed to read hardware ID.\r\n");

		return r;
}

	/**
	 * Same four-byte little-endian read for the bootloader ID.
	 */
	private CommResult getBootloaderID()
	{
		byte []dataIn =  new byte[5];
		byte []dataOut = new byte[5];
		CommResult r=null;

		r = this.CommWriteRead(CC_BOOTLOADER_ID, COMM_ACTION_READ, dataIn, 0, dataOut, 4);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			r.i = (dataOut[0] & 0xff) | ((dataOut[1] & 0xff) << 8) | ((dataOut[2] & 0xff) << 16) | ((dataOut[3] & 0xff) << 24);
			r.success = true;
		} else
			logger.log(Level.INFO, "Failed to read bootloader ID.\r\n");

		return r;
	}

	/**
	 * Same four-byte read; CommWriteRead gives this command the 10-second timeout.
	 */
	private CommResult getSoftwareChecksum()
	{
		byte []dataIn = new byte[5];
		byte []dataOut = new byte[5];
		CommResult r=null;

		r = this.CommWriteRead(CC_SOFTWARE_CHECKSUM, COMM_ACTION_READ, dataIn, 0, dataOut, 4);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			r.i = (dataOut[0] & 0xff) | ((dataOut[1] & 0xff) << 8) | ((dataOut[2] & 0xff) << 16) | ((dataOut[3] & 0xff) << 24);
			r.success = true;
		} else
			logger.log(Level.INFO, "Failed to read software checksum.\r\n");

		return r;
	}

	/**
	 * Same four-byte little-endian read for the serial number.
	 */
	private CommResult getSerialNumber()
	{
		byte []dataIn = new byte[5];
		byte []dataOut = new byte[5];
		CommResult r=null;

		r = this.CommWriteRead(CC_SERIAL_NUMBER, COMM_ACTION_READ, dataIn, 0, dataOut, 4);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			r.i = (dataOut[0] & 0xff) | ((dataOut[1] & 0xff) << 8) | ((dataOut[2] & 0xff) << 16) | ((dataOut[3] & 0xff) << 24);
			r.success = true;
		} else
			logger.log(Level.INFO, "Failed to read serial number.\r\n");

		return r;
	}

	/**
	 * Builds a 23-byte payload from shutter[0]. Byte 0 holds the flags, bytes 1-2 hold numPulses
	 * as 16-bit little-endian, and bytes 3-22 hold preTrigger, onTime, offTime, phpDuration and
	 * phpInterval as float bit patterns, least significant byte first. For example, onTime 1.0f
	 * has bits 0x3F800000 and is sent as 00 00 80 3F.
	 */
	public CommResult pirSetShutter(int id, Config config)
	{
		byte []data = new byte[100];
		byte []dataO = new byte[100];
		int writeLen = 23;
		
		byte flags = 0;
		
		if (config.pir[id].shutter[0].finalOff)
			flags |= TFINAL_BIT;
		
		if (config.pir[id].shutter[0].extendOnTime)
			flags |= EXTEND_ON_BIT;
		
		if (config.pir[id].shutter[0].extendOffTime)
			flags |= EXTEND_OFF_BIT;
		
		if (config.pir[id].shutter[0].phpEnabled)
			flags |= PHPENABLE_BIT;

		// Any positive phpUnits sets the minutes bit, so the device only distinguishes 0 from more
		// than 0.
		if (config.pir[id].shutter[0].phpUnits > 0)
			flags |= MINUTES_BIT;
		
		data[0] = flags;
		
		data[1] = (byte) (config.pir[id].shutter[0].numPulses & 0xff);
		data[2] = (byte) ((config.pir[id].shutter[0].numPulses >> 8) & 0xff);
		
		int val = Float.floatToIntBits(config.pir[id].shutter[0].preTrigger);
		data[3] = (byte) (val & 0xff);
		data[4] = (byte) ((val >> 8) & 0xff);
		data[5] = (byte) ((val >> 16) & 0xff);
		data[6] = (byte) ((val >> 24) & 0xff);
		
		val = Float.floatToIntBits(config.pir[id].shutter[0].onTime);
		data[7] = (byte) (val & 0xff);
		data[8] = (byte) ((val >> 8) & 0xff);
		data[9] = (byte) ((val >> 16) & 0xff);
		data[10] = (byte) ((val >> 24) & 0xff);
		
		val = Float.floatToIntBits(config.pir[id].shutter[0].offTime);
		data[11] = (byte) (val & 0xff);
		data[12] = (byte) ((val >> 8) & 0xff);
		data[13] = (byte) ((val >> 16) & 0xff);
		data[14] = (byte) ((val >> 24) & 0xff);
		
		val = Float.floatToIntBits(config.pir[id].shutter[0].phpDuration);
		data[15] = (byte) (val & 0xff);
		data[16] = (byte) ((val >> 8) & 0xff);
		data[17] = (byte) ((val >> 16) & 0xff);
		data[18] = (byte) ((val >> 24) & 0xff);
		
		val = Float.floatToIntBits(config.pir[id].shutter[0].phpInterval);
		data[19] = (byte) (val & 0xff);
		data[20] = (byte) ((val >> 8) & 0xff);
		data[21] = (byte) ((val >> 16) & 0xff);
		data[22] = (byte) ((val >> 24) & 0xff);
		
		
		CommResult result = CommWriteRead(CC_CONFIG_SHUTTER, COMM_ACTION_WRITE, data, writeLen, dataO, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to write PIR shutter settings.\r\n");

		return result;
	}
	
	/**
	 * Reverses pirSetShutter's 23-byte layout into shutter[0]. A short reply gives DATA_MISSING,
	 * so success stays false and the config is left unchanged. phpUnits comes back only as 0 or 1.
	 */
	CommResult pirGetShutter(int id, Config config)
	{
		byte []data = new byte[100];
		byte []dataO = new byte[100];
		int readLen = 23;
		
		CommResult result = CommWriteRead(CC_CONFIG_SHUTTER, COMM_ACTION_READ, data, 0, dataO, readLen);

		if (result.success)
		{
			byte flags = dataO[0];
			
			if ((flags & TFINAL_BIT) != 0)
				config.pir[id].shutter[0].finalOff = true;
			else
				config.pir[id].shutter[0].finalOff = false;
			
			if ((flags & EXTEND_ON_BIT) != 0)
				config.pir[id].shutter[0].extendOnTime = true;
			else
				config.pir[id].shutter[0].extendOnTime = false;
			
			if ((flags & EXTEND_OFF_BIT) != 0)
				config.pir[id].shutter[0].extendOffTime = true;
			else
				config.pir[id].shutter[0].extendOffTime = false;
			
			if ((flags & PHPENABLE_BIT) != 0)
				config.pir[id].shutter[0].phpEnabled = true;
			else
				config.pir[id].shutter[0].phpEnabled = false;
			
			if ((flags & MINUTES_BIT) != 0)
				config.pir[id].shutter[0].phpUnits = 1;
			else
				config.pir[id].shutter[0].phpUnits = 0;
			
			config.pir[id].shutter[0].numPulses = (dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8);
			config.pir[id].shutter[0].preTrigger = Float.intBitsToFloat((dataO[3] & 0xff) | ((dataO[4] & 0xff) << 8) | ((dataO[5] & 0xff) << 16) | ((dataO[6] & 0xff) << 24));
			config.pir[id].shutter[0].onTime = Float.intBitsToFloat((dataO[7] & 0xff) | ((dataO[8] & 0xff) << 8) | ((dataO[9] & 0xff) << 16) | ((dataO[10] & 0xff) << 24));
			config.pir[id].shutter[0].offTime = Float.intBitsToFloat((dataO[11] & 0xff) | ((dataO[12] & 0xff) << 8) | ((dataO[13] & 0xff) << 16) | ((dataO[14] & 0xff) << 24));
			config.pir[id].shutter[0].phpDuration = Float.intBitsToFloat((dataO[15] & 0xff) | ((dataO[16] & 0xff) << 8) | ((dataO[17] & 0xff) << 16) | ((dataO[18] & 0xff) << 24));
			config.pir[id].shutter[0].phpInterval = Float.intBitsToFloat((dataO[19] & 0xff) | ((dataO[20] & 0xff) << 8) | ((dataO[21] & 0xff) << 16) | ((dataO[22] & 0xff) << 24));
		}
		else
			logger.log(Level.INFO, "Failed to read PIR shutter settings.\r\n");
		
		return result;
	}
	
	/**
	 * Sends 7 bytes: the enable flag, then shotMax, shotTime and shotTimeout, each as 16-bit
	 * little-endian. Higher bits are dropped; for example, shotMax 300 goes out as 2C 01.
	 */
	CommResult pirSetShotClock(int id, Config config)
	{
		byte []data = new byte[10];
		byte []dataO = new byte[10];
		int writeLen = 7;
		
		if (config.pir[id].shotLimitEnabled)
			data[0] = 1;
		else
			data[0] = 0;
			
		data[1] = (byte) (config.pir[id].shotMax & 0xff);
		data[2] = (byte) ((config.pir[id].shotMax >> 8) & 0xff);
		data[3] = (byte) (config.pir[id].shotTime & 0xff);
		data[4] = (byte) ((config.pir[id].shotTime >> 8) & 0xff);
		data[5] = (byte) (config.pir[id].shotTimeout & 0xff);
		data[6] = (byte) ((config.pir[id].shotTimeout >> 8) & 0xff);
		
		CommResult result = CommWriteRead(CC_CONFIG_SHOT_LIMIT, COMM_ACTION_WRITE, data, writeLen, dataO, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to write PIR shot limit.\r\n");

		return result;
	}

	
	/**
	 * Reads the same 7-byte layout. The three counts are rebuilt from unsigned byte pairs, so each
	 * lands in 0..65535.
	 */
	CommResult pirGetShotClock(int id, Config config)
	{
		byte []data = new byte[10];
		byte []dataO = new byte[10];
		int readLen = 7;
		
		CommResult result = CommWriteRead(CC_CONFIG_SHOT_LIMIT, COMM_ACTION_READ, data, 0, dataO, readLen);

		if (result.success)
		{
			// dataO[0] is a signed Java byte, so only values 1 to 127 count as enabled.
			if (dataO[0] > 0)
				config.pir[id].shotLimitEnabled = true;
			else
				config.pir[id].shotLimitEnabled = false;
				
			config.pir[id].shotMax = (dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8);
			config.pir[id].shotTime = (dataO[3] & 0xff) | ((dataO[4] & 0xff) << 8);
			config.pir[id].shotTimeout = (dataO[5] & 0xff) | ((dataO[6] & 0xff) << 8);
		}
		else
			logger.log(Level.INFO, "Failed to read PIR shot limit settings.\r\n");

		return result;
	}
	
	
	/**
	 * Sends the shutter value as one byte; id is not sent to the device.
	 */
	public synchronized CommResult pirActivateShutter(int id, int shutter)
	{  
		byte []data = new byte[4];
		byte []dataO = new byte[4];

		data[0] = (byte) shutter;
		
		CommResult result = CommWriteRead(CC_SHUTTER, COMM_ACTION_WRITE, data, 1, dataO, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to activate PIR shutter.\r\n");

		return result;
	}
	
	/**
	 * Write with an empty payload and no reply payload expected, so a header-only reply is enough
	 * for success.
	 */
	public CommResult pirSaveConfig(int id)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_CONFIG_SAVE, COMM_ACTION_WRITE, dIn, 0, dOut, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to save PIR config.\r\n");

		return result;
	}


	/**
	 * Same empty-payload write as pirSaveConfig, but failures are not logged; the caller must
	 * check the result.
	 */
	public CommResult pirLoadDefaults(int id)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_CONFIG_LOAD_DEFAULTS, COMM_ACTION_WRITE, dIn, 0, dOut, 0);

		return result;
	}

	
	/**
	 * Unlike getSoftwareID, this relies only on CommWriteRead's success flag and does not check
	 * the answer code.
	 */
	public CommResult pirGetSoftwareID(int id)	{

		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_SOFTWARE_ID, COMM_ACTION_READ, dIn, 0, dOut, 4);

		if (result.success)
		{
			result.i = (dOut[0] & 0xff) | ((dOut[1] & 0xff) << 8) | ((dOut[2] & 0xff) << 16) | ((dOut[3] & 0xff) << 24);
		}
		else
			logger.log(Level.INFO, "Failed to read PIR software ID.\r\n");

		return result;
	}

	/**
	 * The four reply bytes are a little-endian float bit pattern, stored both in the result and in
	 * batVoltage.
	 */
	public CommResult pirGetVoltage(int id, Config config)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_VOLTAGE, COMM_ACTION_READ, dIn, 0, dOut, 4);

		if (result.success)
		{
			result.f = Float.intBitsToFloat((dOut[0] & 0xff) | ((dOut[1] & 0xff) << 8) | ((dOut[2] & 0xff) << 16) | ((dOut[3] & 0xff) << 24));
			config.pir[id].batVoltage = result.f;
		} else
			logger.log(Level.INFO, "Failed to read PIR battery voltage.\r\n");

		return result;
	}

	/**
	 * Each of the three values is cast to a byte, so only its low 8 bits are sent.
	 */
	public CommResult pirSetWirelessSettings(int id, int wirelessChannel, int wirelessID, int wirelessSpeed)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		dIn[0] = (byte) wirelessChannel;
		dIn[1] = (byte) wirelessID;
		dIn[2] = (byte) wirelessSpeed;
		
		CommResult result = CommWriteRead(CC_CONFIG_WIRELESS, COMM_ACTION_WRITE, dIn, 3, dOut, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to set PIR wireless settings.\r\n");

		return result;
	}
	
	/**
	 * The three reply bytes are stored as signed Java bytes, so device values 128 to 255 come back
	 * as negative ints.
	 */
	public CommResult pirGetWirelessSettings(int id, Config config)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_CONFIG_WIRELESS, COMM_ACTION_READ, dIn, 0, dOut, 3);

		if (result.success)
		{
			config.pir[id].wirelessChannel = dOut[0];
			config.pir[id].wirelessID = dOut[1];
			config.pir[id].wirelessSpeed = dOut[2];
		} else
			logger.log(Level.INFO, "Failed to read PIR wireless settings.\r\n");

		return result;
	}

	
	/**
	 * The 22-byte payload is the 4-byte current time followed by two 9-byte windows at offsets 4
	 * and 13. Each window is laid out as enabled, onHour, onMinute, a zero byte, onAmpm, offHour,
	 * offMinute, a zero byte, offAmpm. Each field is cast to a single byte.
	 */
	public CommResult pirSetTimeWindow(int id, Config config, long current)
	{
		byte []data = new byte[30];
		byte []dataO = new byte[4];

		//set current time
		// Only the low 32 bits of the time value are sent, least significant byte first.
		data[0] = (byte) (current & 0xff);
		data[1] = (byte) ((current >> 8) & 0xff);
		data[2] = (byte) ((current >> 16) & 0xff);
		data[3] = (byte) ((current >> 24) & 0xff);
		
		//set up time window
		
		if (config.pir[id].timeWindow[0].enabled)
			data[4]=1;
		else
			data[4]=0;
		
		data[5] = (byte) config.pir[id].timeWindow[0].onHour;
		data[6] = (byte) config.pir[id].timeWindow[0].onMinute;
		data[7] = (byte) 0;
		data[8] = (byte) config.pir[id].timeWindow[0].onAmpm;
		data[9] = (byte) config.pir[id].timeWindow[0].offHour;
		data[10] = (byte) config.pir[id].timeWindow[0].offMinute;
		data[11] = (byte) 0;
		data[12] = (byte) config.pir[id].timeWindow[0].offAmpm;

		if (config.pir[id].timeWindow[1].enabled)
			data[13]=1;
		else
			data[13]=0;
		
		data[14] = (byte) config.pir[id].timeWindow[1].onHour;
		data[15] = (byte) config.pir[id].timeWindow[1].onMinute;
		data[16] = (byte) 0;
		data[17] = (byte) config.pir[id].timeWindow[1].onAmpm;
		data[18] = (byte) config.pir[id].timeWindow[1].offHour;
		data[19] = (byte) config.pir[id].timeWindow[1].offMinute;
		data[20] = (byte) 0;
		data[21] = (byte) config.pir[id].timeWindow[1].offAmpm;

		CommResult result = CommWriteRead(CC_CONFIG_RTC, COMM_ACTION_WRITE, data, 22, dataO, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to set PIR time window.\r\n");

		return result;
	}
	
	/**
	 * Reads the same 22-byte layout. The device time in bytes 0-3 and the zero slots at 7, 11, 16
	 * and 20 are ignored.
	 */
	public CommResult pirGetTimeWindow(int id, Config config)
	{
		byte []data = new byte[10];
		byte []dataO = new byte[30];

		CommResult result = CommWriteRead(CC_CONFIG_RTC, COMM_ACTION_READ, data, 0, dataO, 22);

		if (result.success)
		{
			//set up time window
			
			if (dataO[4] > 0)
				config.pir[id].timeWindow[0].enabled = true;
			else
				config.pir[id].timeWindow[0].enabled = false;

			
			config.pir[id].timeWindow[0].onHour = dataO[5];
			config.pir[id].timeWindow[0].onMinute = dataO[6];
			config.pir[id].timeWindow[0].onAmpm = dataO[8];
			config.pir[id].timeWindow[0].offHour = dataO[9];
			config.pir[id].timeWindow[0].offMinute = dataO[10];
			config.pir[id].timeWindow[0].offAmpm = dataO[12];

			if (dataO[13] > 0)
				config.pir[id].timeWindow[1].enabled = true;
			else
				config.pir[id].timeWindow[1].enabled = false;

			config.pir[id].timeWindow[1].onHour = dataO[14];
			config.pir[id].timeWindow[1].onMinute = dataO[15];
			config.pir[id].timeWindow[1].onAmpm = dataO[17];
			config.pir[id].timeWindow[1].offHour = dataO[18];
			config.pir[id].timeWindow[1].offMinute = dataO[19];
			config.pir[id].timeWindow[1].offAmpm = dataO[21];

		} else
			logger.log(Level.INFO, "Failed to read PIR time window.\r\n");

		return result;
	}
	
	/**
	 * Sends the flag as a single 0 or 1 byte.
	 */
	public CommResult pirSetLedOnTrigger(int id, boolean enabled)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		if (enabled)
			dIn[0] = (byte) 0x01;
		else
			dIn[0] = (byte) 0x00;
		
		CommResult result = CommWriteRead(CC_CONFIG_LED_ALIGN, COMM_ACTION_WRITE, dIn, 1, dOut, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to set PIR LED on trigger.\r\n");

		return result;
	}
	
	public CommResult pirGetLedOnTrigger(int id, Config config)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_CONFIG_LED_ALIGN, COMM_ACTION_READ, dIn, 0, dOut, 1);

		if (result.success)
		{
			// Only bit 0 of the reply decides the flag; any other bits are ignored.
			if ((dOut[0] & 0x01) > 0)
				config.pir[id].ledOnTrigger = true;
			else
				config.pir[id].ledOnTrigger = false;
		}
		else
			logger.log(Level.INFO, "Failed to get PIR LED on trigger.\r\n");

		return result;
	}

	
	/**
	 * Sends a CC_STATS write with no payload, then re-reads the stats so config reflects the
	 * cleared values. The answer code is masked with 0x0F, so upper bits such as the 0x80 forward
	 * mask do not matter; for example 0x82 counts as OK.
	 */
	public synchronized boolean pirClearStats(int id, Config config)
	{	
		byte []data = new byte[4];
		byte []dataO = new byte[16];
		CommResult r=null;
		
		//clear all stats first

		r = this.CommWriteRead(CC_STATS, COMM_ACTION_WRITE, data, 0, dataO, 0);
		
		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
			return this.pirReadStats(id, config);
		else
			return false;
	}

	/**
	 * Runs four CC_STATS reads, each with a one-byte selector and a 5-byte reply, and returns
	 * false at the first failure. Reply byte 0 is skipped, and bytes 1-4 hold the value
	 * little-endian, as an int for the shot count and as float bits for the other three.
	 */
	public synchronized boolean pirReadStats(int id, Config config)
	{	
		byte []data = new byte[4];
		byte []dataO = new byte[16];
		CommResult r=null;

		// read all stats now
		// 1. num shots
		data[0]=COMM_STATS_NUM_SHOTS;

		r = this.CommWriteRead(CC_STATS, COMM_ACTION_READ, data, 1, dataO, 5); 

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
		{
			config.pir[id].statsNumShots = (dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8) | ((dataO[3] & 0xff) << 16) | ((dataO[4] & 0xff) << 24);
		}
		else
		{
			logger.log(Level.INFO, "Failed to read pir numshots stat.\r\n");
			return false;
		}

		// 2. temp min
		data[0]=COMM_STATS_TEMP_MIN;
		
		r = this.CommWriteRead(CC_STATS, COMM_ACTION_READ, data, 1, dataO, 5); 

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
		{
			config.pir[id].statsTempMin = Float.intBitsToFloat((dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8) | ((dataO[3] & 0xff) << 16) | ((dataO[4] & 0xff) << 24));
		}
		else
		{
			logger.log(Level.INFO, "Failed to read pir tempMin stat.\r\n");
			return false;
		}

		// 3. temp max
		data[0]=COMM_STATS_TEMP_MAX;

		r = this.CommWriteRead(CC_STATS, COMM_ACTION_READ, data, 1, dataO, 5); 

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
		{
			config.pir[id].statsTempMax = Float.intBitsToFloat((dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8) | ((dataO[3] & 0xff) << 16) | ((dataO[4] & 0xff) << 24));
		}
		else
		{
			logger.log(Level.INFO, "Failed to read pir tempMax stat.\r\n");
			return false;
		}


		// 4. battery voltage max
		data[0]=COMM_STATS_VIN_MAX;

		r = this.CommWriteRead(CC_STATS, COMM_ACTION_READ, data, 1, dataO, 5); 

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
		{
			config.pir[id].statsVinMax = Float.intBitsToFloat((dataO[1] & 0xff) | ((dataO[2] & 0xff) << 8) | ((dataO[3] & 0xff) << 16) | ((dataO[4] & 0xff) << 24));
		} else {
			logger.log(Level.INFO, "Failed to read pir vinMax stat.\r\n");
			return false;
		}

		return true;
	}

	
	/**
	 * Reads a 4-byte little-endian count into both r.i and elapsedPics. It sets success itself
	 * from the status and the masked answer code.
	 */
	public CommResult pirGetNumPics(int id, Config config)
	{
		
		byte []data = new byte[10];
		byte []dataO = new byte[30];
		CommResult r=null;
		
		r = this.CommWriteRead(CC_NUM_PICS, COMM_ACTION_READ, data, 0, dataO, 4); 

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
		{
			r.success=true;

			r.i = (dataO[0] & 0xff) | ((dataO[1] & 0xff) << 8) | ((dataO[2] & 0xff) << 16) | ((dataO[3] & 0xff) << 24);
			config.pir[id].elapsedPics = r.i;
		}
		else
		{
			logger.log(Level.INFO, "Failed to read number of elapsed pictures.\r\n");
			r.success=false;
		}
		
		return r;
	}

	/**
	 * Writes a 4-byte zero value to the picture counter; success depends on the status and the
	 * masked answer code.
	 */
	public synchronized CommResult pirClearNumPics(int id)
	{
		byte []data = new byte[10];
		byte []dataO = new byte[30];
		CommResult r=null;
		
		data[0]=(byte) 0;
		data[1]=(byte) 0;
		data[2]=(byte) 0;
		data[3]=(byte) 0;

		r = this.CommWriteRead(CC_NUM_PICS, COMM_ACTION_WRITE, data, 4, dataO, 0);

		if ((r.status == COMM_STATUS_SUCCESS) && ((r.rsp & 0x0F) == COMM_ACTION_RSP_OK))
			r.success=true;
		else
		{
			logger.log(Level.INFO, "Failed to clear number of elapsed pictures.\r\n");
			r.success=false;
		}

		return r;
	}

	public CommResult pirSetSensitivity(int id, int sensitivity)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		// Only the low 8 bits of sensitivity are sent.
		dIn[0] = (byte) sensitivity;
		
		CommResult result = CommWriteRead(CC_CONFIG_SENSITIVITY, COMM_ACTION_WRITE, dIn, 1, dOut, 0);

		if (!result.success)
			logger.log(Level.INFO, "Failed to set PIR sensitivity.\r\n");

		return result;
	}
	
	public CommResult pirGetSensitivity(int id, Config config)
	{
		byte []dIn = new byte[10];
		byte []dOut = new byte[10];

		CommResult result = CommWriteRead(CC_CONFIG_SENSITIVITY, COMM_ACTION_READ, dIn, 0, dOut, 1);

		if (result.success)
		{
			// Stored as a signed byte, so device values above 127 read back negative.
			config.pir[id].sensitivity = dOut[0];
		}
		else
			logger.log(Level.INFO, "Failed to get PIR LED on trigger.\r\n");

		return result;
	}

	/**
	 * Sends a CC_LOG read with no index payload. Because CC_LOG replies are exempt from the
	 * DATA_MISSING check, a well-formed reply can reach SUCCESS. The text runs up to the first
	 * zero byte and is decoded with the platform default charset.
	 */
	public CommResult pirGetDebug()
	{
		byte []dIn = new byte[COMM_BUFFER_SIZE];
		byte []dOut = new byte[COMM_BUFFER_SIZE];
		CommResult r=null;

		r = this.CommWriteRead(CC_LOG, COMM_ACTION_READ, dIn, 0, dOut, COMM_BUFFER_SIZE);

		if ((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK))
		{
			int len;
			for (len=0; len<dOut.length; len++)
				if (dOut[len]==0)
					break;
			
			dOut[len] = 0;

			byte[] str = Arrays.copyOfRange(dOut, 0, len);
			
			r.s = new String(str);
			r.success=true;

		} else
			logger.log(Level.INFO, "Failed to read debug.\r\n");

		return r;
	}


}
