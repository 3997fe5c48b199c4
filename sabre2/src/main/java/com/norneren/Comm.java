/*
 * Talks to a device over a network port with a request/reply byte protocol, and converts
 * configuration, status and test values to and from little-endian packets. Each getter or setter
 * builds a small payload and passes it to CommWriteRead. That method frames the payload with a
 * sync byte, command, action, length and checksum, sends it, reads and checks the reply, and
 * returns a CommResult. The caller checks that result's status and rsp before unpacking bytes into
 * a Config or result object. readConfig and writeConfig chain many of these exchanges in a fixed
 * order. Every exchange shares the port, the two packet buffers and lenOut.
 */
package com.norneren;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Most methods here follow one pattern: fill a payload array, call CommWriteRead, then treat the
 * exchange as good only when status is SUCCESS and the response code is OK. A failure is logged,
 * and the returned CommResult keeps success at its default.
 */
public class Comm {
	
    /**
     * The constructor replaces this with Sabre2.logger, so the initializer only matters until
     * construction finishes.
     */
    private Logger logger = Logger.getLogger(Sabre2.class.getName());
	
	/**
	 * Sets the chunk size used to drain stale input and the request size for string and log reads.
	 * Both packet buffers are twice this size.
	 */
	private final int COMM_BUFFER_SIZE = 4096;
    /**
     * The wifi key exchanges carry a sub-item byte, a length byte and up to this many key bytes,
     * so 66 bytes go in each direction.
     */
    private final int WIFI_KEY_LEN = 64;
	// Comm actions
	private final int COMM_ACTION_READ = 0x00;
	/**
	 * READ and WRITE go out as the third byte of every request header.
	 */
	private final int COMM_ACTION_WRITE = 0x01;
	/**
	 * A reply's third byte is compared against this to decide whether the device accepted the
	 * command. Some callers compare only its low four bits.
	 */
	private final int COMM_ACTION_RSP_OK = 0x02;
	private final int COMM_ACTION_BAD_PARAM = 0x03;
	private final int COMM_ACTION_UNSUPPORTED_ACTION = 0x04;
	private final int COMM_ACTION_UNSUPPORTED_CMD = 0x05;
	private final int COMM_ACTION_FAILED = 0x06;
	private final int COMM_ACTION_NOT_EMPTY = 0x07;
	private final int COMM_ACTION_BUSY = 0x08;
	private final int COMM_ACTION_FLASH = 0x09;
	private final int COMM_ACTION_BAD_CKSUM = 0x0A;
	private final int COMM_ACTION_MISSING_DATA = 0x0B;
	private final int COMM_ACTION_TIMEOUT = 0x0C;
	/**
	 * Only the low nibble of the response code is compared in methods that mask rsp with 0xf, so a
	 * reply with this high bit set (0x82 & 0xf == 2) still counts as OK there.
	 */
	private final int COMM_ACTION_FORWARD_MASK = 0x80;

	// Comm status values
	private final int COMM_STATUS_FAILED = 0x00;
	/**
	 * These are the values CommWriteRead stores in CommResult.status: FAILED by default, then
	 * SUCCESS, DATA_MISSING, BAD_SYNC or BUFFER_OVERRUN depending on how the reply turned out.
	 */
	private final int COMM_STATUS_SUCCESS = 0x01;
	private final int COMM_STATUS_BUSY = 0x02;
	private final int COMM_STATUS_DATA_MISSING = 0x03;
	private final int COMM_STATUS_BAD_SYNC = 0x04;
	private final int COMM_STATUS_BUFFER_OVERRUN = 0x05;
	private final int COMM_STATUS_NOT_EMPTY = 0x06;
	private final int COMM_STATUS_IO_ERROR = 0x07;
	private final int COMM_STATUS_BAD_PARAM = 0x08;
	private final int COMM_STATUS_NOT_FOUND = 0x09;

	// Stats indices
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
	private final int COMM_STATS_PIR_WAKEUP = 33;
	private final int COMM_STATS_PIR_PIC = 34;

	private final int COMM_CONFIG_WIRELESS_CHANNEL = 0;
	private final int COMM_CONFIG_WIRELESS_ID = 1;
    
	/**
	 * Command codes go out as the second request byte, and the device must echo the same value in
	 * the second reply byte, or CommWriteRead reports BAD_SYNC.
	 */
	private final int CC_FLASH = 0x10;
	private final int CC_CONFIG_WIRELESS = 0x11;
	private final int CC_CONFIG_POWER = 0x12;
	private final int CC_CONFIG_MIN_BATTERY = 0x13;
	private final int CC_CONFIG_POWER_MODE = 0x14;
	private final int CC_CONFIG_FLASH_MODE = 0x15;
	private final int CC_CONFIG_DIRECTIONAL = 0x16;
	private final int CC_CONFIG_SCREEN_SAVER = 0x17;
	private final int CC_CONFIG_BRIGHTNESS = 0x18;
	private final int CC_CONFIG_LED_DEBUG = 0x19;
	private final int CC_CONFIG_SHUTTER = 0x1A;
	private final int CC_CONFIG_IRWAKEUP = 0x1B;
	private final int CC_CONFIG_FLASH_DELAY = 0x1C;
	private final int CC_CONFIG_RTC = 0x1D;
	private final int CC_CONFIG_LOCKOUT = 0x1E;
	private final int CC_CONFIG_SHOT_LIMIT = 0x1F;
	private final int CC_CONFIG_OPTICAL_SLAVE = 0x20;
	private final int CC_CONFIG_WIRELESS_PROTOCOL = 0x21;
	private final int CC_CONFIG_MULTI_FLASH = 0x22;
	private final int CC_CONFIG_SENSITIVITY = 0x23;
	private final int CC_CONFIG_LED_ALIGN = 0x24;
	private final int CC_CONFIG_IR = 0x25;
	private final int CC_CONFIG_TIMELAPSE = 0x26;
	private final int CC_CONFIG_DEFROST = 0x27;
	private final int CC_CONFIG_CAM_WAKE = 0x28;
	private final int CC_CONFIG_HP_LIMIT = 0x29;
	private final int CC_CONFIG_AUX_TIME = 0x2A;
	private final int CC_CONFIG_DISTANCE = 0x2B;
	private final int CC_CONFIG_MODE = 0x2C;
	private final int CC_CONFIG_TIME = 0x2D; 
	private final int CC_CONFIG_RAIN = 0x2E;
	private final int CC_CONFIG_PIR = 0x2F;
    
	private final int CC_DETECTED = 0x60;

	private final int CC_RESET = 0x80;
	private final int CC_REFLASH = 0x81;
	private final int CC_SOFTWARE_STRING = 0x82;
	private final int CC_SOFTWARE_ID = 0x83;
	private final int CC_HARDWARE_ID = 0x84;
	private final int CC_BOOTLOADER_ID = 0x85;
	private final int CC_SOFTWARE_CHECKSUM = 0x86;
	private final int CC_SERIAL_NUMBER = 0x87;
	private final int CC_NVM_ACCESS = 0x88;
	private final int CC_NAND_ACCESS = 0x89;
	private final int CC_NOR_ACCESS = 0x8A;
	private final int CC_PING = 0x8B;
	private final int CC_LOG = 0x8C;
	private final int CC_WIFI = 0x8D;
	private final int CC_CLOSE = 0x8E;
	private final int CC_POWER_DOWN = 0x8F;
	private final int CC_RTC = 0x90;
	private final int CC_STATS = 0x91;
	private final int CC_CONFIG_SAVE = 0x92;
	private final int CC_CONFIG_LOAD_DEFAULTS = 0x93;
	private final int CC_FORWARD = 0x94;
	private final int CC_FIND_DEVICES = 0x95;
	private final int CC_NUM_PICS = 0x96;
	private final int CC_VOLTAGE = 0x97;
	private final int CC_WIRELESS_SCAN = 0x98;
	private final int CC_WIRELESS_TEST = 0x99;
	private final int CC_AUX = 0x9A;
    
	private final int CC_WAKE = 0xA0;
	private final int CC_GET_DEVICE_INFO = 0xA1;
	private final int CC_SHUTTER = 0xA2;
	private final int CC_CAMTEST = 0xA3;
    
	private final int CC_MEASURE = 0xB0; 
    
	private final int WIFI_SW_VERSION_LENGTH = 20;
	// device types
	private final int CC_DEVICE_RESERVED = 0;
	private final int CC_DEVICE_FLASH = 1;
	private final int CC_DEVICE_RECEIVER = 2;
	private final int CC_DEVICE_CAMERA_CONTROL = 3;
	private final int CC_DEVICE_PIR = 4;
	private final int CC_DEVICE_LED = 5;
	private final int CC_DEVICE_AUX = 6;
	private final int CC_DEVICE_REPEATER = 7;
	private final int CC_DEVICE_SABRE = 8;
    
	/**
	 * These bits are packed into the first byte of the shutter payload by setShutter and unpacked
	 * again by getShutter.
	 */
	private final byte TFINAL_BIT = 0x01;
	private final byte PHPENABLE_BIT = 0x02;
	private final byte MINUTES_BIT = 0x04;
	private final byte EXTEND_ON_BIT = 0x08;
	private final byte EXTEND_OFF_BIT = 0x10;
	private final byte ENABLED_BIT = 0x20;
	private final byte HP_ALWAYS_ON_BIT = 0x40;
	
    private final byte ON_MIN_BIT = 0x01;
    private final byte OFF_MIN_BIT = 0x02;

	/**
	 * This is the largest chunk handed to a single port write or read call. A 2500-byte transfer
	 * would go as 1000, 1000 and 500.
	 */
	private final int COMM_RW_MAX = 1000;

	private final int RTC_SET_CURRENT = 0;
	private final int RTC_SET_START = 1;
	private final int RTC_SET_END = 2;
	private final int RTC_START = 3;
 
    /**
     * Every exchange is sent and received through this one connection. close and isConnected
     * simply delegate to it.
     */
    protected network port;
    
    /**
     * Every exchange reuses these two 8192-byte buffers, so only one exchange may run at a time.
     * CommWriteRead is synchronized for that reason.
     */
    private byte[] writeBuffer;
    private byte[] readBuffer;
    /**
     * Holds the payload length of the last reply that passed the length check. It is reset to zero
     * on the overrun path.
     */
    private int lenOut;

    /**
     * The handler goes straight to the network object. Both buffers are allocated once here and
     * reused for the life of this object.
     */
    public Comm(GuiEvent handler) {
        logger = Sabre2.logger;
        port = new network(handler);
        writeBuffer = new byte[COMM_BUFFER_SIZE*2];
        readBuffer = new byte[COMM_BUFFER_SIZE*2];
    }

    public void close() {
        port.close();
    }

    public boolean isConnected() {
        return(port.isConnected());
    }


	/**
	 * Fills config by querying the device in a fixed order and returns false at the first failed
	 * query. Fields set by earlier queries stay updated in that case. Only the wifi timeout query
	 * may fail without ending the sequence. Being synchronized, it holds the lock for the whole
	 * sequence, so another thread's exchange cannot slip in between the steps. The lock is
	 * reentrant, so the synchronized helpers it calls do not block.
	 */
	public synchronized boolean readConfig(Config config) {
		CommResult r;
        Calendar cal = Calendar.getInstance();
        // Local time of day in seconds since midnight, from 0 to 86399. For 13:05:30, 13*3600 +
        // 5*60 + 30 = 47130. It is taken once at entry and later sent as the device clock.
        long rtc = cal.get(cal.HOUR_OF_DAY)*3600 + cal.get(cal.MINUTE)*60 + cal.get(cal.SECOND);

		if ((r = getSoftwareID()).success) {
			config.softwareID = r.i;
		}else return(false);

		if ((r = getBootloaderID()).success) {
			config.bootloaderID = r.i;
		}else return(false);

		if ((r = getHardwareID()).success) {
			config.hardwareID = r.i;
		}else return(false);

        if ((r = getDistances(config)).success) {
        }else return(false);
        
		if ((r = getWifiVersion(config)).success) {
			}else return(false);

		if ((r = getWifiSecurity()).success) {
			config.wifiSecurity = r.i;
		}else return(false);

		if ((r = getWifiChannel()).success) {
			config.wifiChannel = r.i;
		}else return(false);

		// Unlike its neighbours, this query has no else branch, so a failed timeout read leaves
		// config.wifiTimeout unchanged and the sequence continues.
		if ((r = getWifiTimeout()).success) {
			config.wifiTimeout = r.f;
		}
		
		if ((r = getWifiKey()).success) {
			config.wifiKey = r.s;
		}else return(false);
		
		if ((r = getWirelessSettings(config)).success) {
		}else return(false);
        
		if ((r = getShutter(config)).success) {
		}else return(false);
        
		if ((r = getShotClock(config)).success) {
		}else return(false);
        
        // The windows read here are sent straight back, together with rtc, by the setTimeWindow
        // call that follows. Reading the configuration therefore also sets the device clock.
        if ((r = getTimeWindow(config)).success) {
        }else return(false);

	    // update rtc to correct time
	    if(!(r = setTimeWindow(config, rtc)).success) {
	      return(false);  
	    }
	
		if ((r = getNumPics(config)).success) {
		}else return(false);
		
		if ((r = getVoltage(config)).success) {
		}else return(false);
        
        if ((r = getPowerMode(config)).success) {
        }else return(false);
        
        if ((r = getSensitivity(config)).success) {
        }else return(false);
        
		if ((r = getDistances(config)).success) {
		}else return(false);
		
		if ((r = getModes(config)).success) {
		}else return(false);
		
		if ((r = getTimes(config)).success) {
		}else return(false);
		
		if ((r = getRain(config)).success) {
		}else return(false);
		
		if ((r = getPIR(config)).success) {
		}else return(false);
		
		if ((r = getCameraWake(config)).success) {
		}else return(false);
        
        
		return(true);
	}

	/**
	 * Pushes config to the device in a fixed order and returns false at the first failed write.
	 * Settings already written stay on the device in that case. It does not call saveSettings, so
	 * whether the values survive a restart depends on a separate call to it.
	 */
	public synchronized boolean writeConfig(Config config) {
		CommResult r;
		
        Calendar cal = Calendar.getInstance();
        // Computed the same way as in readConfig, as seconds since local midnight. setTimeWindow
        // sends it as the device clock along with both windows.
        long rtc = cal.get(cal.HOUR_OF_DAY)*3600 + cal.get(cal.MINUTE)*60 + cal.get(cal.SECOND);

		if(!(r = setDistances(config)).success) {
			return(false);	
		}

		if(!(r = setWifiSecurity(config.wifiSecurity)).success) {
			return(false);	
		}

		if(!(r = setWifiChannel(config.wifiChannel)).success) {
			return(false);	
		}
        
		if(!(r = setWifiKey(config.wifiKey)).success) {
			return(false);	
		}

		// a failed wifi timeout write does not abort the configuration
		if(!(r = setWifiTimeout(config.wifiTimeout)).success) {
		}

		if(!(r = setWirelessSettings(config)).success) {
			return(false);	
		}

		if(!(r = setShutter(config)).success) {
			return(false);	
		}
        
		if(!(r = setShotClock(config)).success) {
			return(false);	
		}

	    if(!(r = setTimeWindow(config, rtc)).success) {
	      return(false);  
	    }

		if(!(r = setPowerMode(config)).success) {
			return(false);	
		}
        
        if(!(r = setSensitivity(config)).success) {
            return(false);
        }
        
		if(!(r = setDistances(config)).success) {
			return(false);	
		}
		
		if(!(r = setModes(config)).success) {
			return(false);	
		}
		
		if(!(r = setTimes(config)).success) {
			return(false);	
		}
		
		if(!(r = setRain(config)).success) {
			return(false);	
		}
		
		if(!(r = setPIR(config)).success) {
			return(false);	
		}
		
		if(!(r = setCameraWake(config)).success) {
			return(false);	
		}
		
		return(true);
	}

	/**
	 * Performs one request/reply exchange. It drains stale input, sets the read timeout, frames
	 * and sends the request, then reads a 4-byte header and as many payload bytes as the header
	 * announces plus one checksum byte. lenIn says how many dIn bytes to send. dataReadLen is the
	 * payload size the caller expects, and a shorter reply is reported as DATA_MISSING. Payload
	 * bytes are copied into dOut only when the reply length checks out. Callers must check status
	 * and rsp before trusting dOut.
	 */
	private synchronized CommResult  CommWriteRead(int cmd, int action, byte[] dIn, int lenIn, byte[] dOut, int dataReadLen) {
		CommResult r = new CommResult();

        // FAILED is the default, so every early return and every unmatched case below reports
        // failure unless a later branch overwrites it.
        r.status = COMM_STATUS_FAILED;
        if(!port.isConnected()) {
            return(r);
        }

        // Read any lingering data
        int bytesAvailable = port.rxReadyCount();
        // Leftover bytes are read into readBuffer and discarded in chunks of COMM_BUFFER_SIZE.
        // Otherwise they would be taken as the start of this exchange's reply header.
        if (bytesAvailable > 0) {
            do {
                int bytesToRead = bytesAvailable;
                if(bytesAvailable > COMM_BUFFER_SIZE) {
                    bytesToRead = COMM_BUFFER_SIZE;
                }
                port.read(readBuffer, 0, bytesToRead);
                bytesAvailable-=bytesToRead;
            }while (bytesAvailable>0);
        }
        
        // The software checksum command gets 10000 instead of 3000, in the units port.setTimeout
        // uses, which gives the device longer to answer it. Every other command uses the shorter
        // value.
        int timeout = 3000;
        switch(cmd) {
        case CC_SOFTWARE_CHECKSUM:
            timeout = 10000;
            break;
        default:
            timeout = 3000;
            break;
        }
        
        port.setTimeout(timeout);
	
		//construct command packet
		writeBuffer[0] = (byte)0x55;
		writeBuffer[1] = (byte)(cmd&0xff);
		writeBuffer[2] = (byte)action;
    	// Only the low 8 bits of lenIn fit in the length field, so a payload of 256 bytes would be
    	// announced as 0.
    	writeBuffer[3] = (byte)(lenIn&0xff);
    	
        // The checksum is the sum of all header and payload bytes, truncated to 8 bits. For ping
        // the header 0x55, 0x8B, 0x00, 0x01 sums to 225. Adding the payload byte 0xAA gives 0x8B
        // in the low byte.
        int checksum =  (writeBuffer[0]&0xff) +	
                        (writeBuffer[1]&0xff) + 
                        (writeBuffer[2]&0xff) +
                        (writeBuffer[3]&0xff); 
        
        if(lenIn!=0) {
            for(int i=0; i<lenIn; i++) {
                writeBuffer[4+i]=dIn[i];
                // dIn[i] is added as a signed byte. That differs from the unsigned value by
                // exactly 256 when the byte is negative, so the low 8 bits kept below come out the
                // same. For example, 0xAA adds -86 instead of 170, and both give 0x8B in the ping
                // example.
                checksum+=dIn[i];
            }
        }
		
        // The checksum byte follows the payload directly, so a request is 5+lenIn bytes long.
        writeBuffer[4+lenIn] = (byte)(checksum&0xff);

        int i=0;    
		int dataWritten = 0, bytesRead=0, bytesToRead = 0, bytesToWrite=0;

    	dataWritten = 0;
        bytesToWrite = 5+lenIn;
        // The expected reply size is 4 header bytes, the data the caller asked for, and 1 checksum
        // byte. It is only used to tell SUCCESS from DATA_MISSING.
        bytesToRead = 5+dataReadLen;
        int bw=0;

        i=0;
        dataWritten = 0;
        // Sends the framed request in pieces of at most COMM_RW_MAX bytes. The largest request in
        // this class is setWifiKey's 66-byte payload, 71 bytes framed, so each request goes out in
        // one pass.
        while(dataWritten < bytesToWrite) {
        	if(bytesToWrite-dataWritten <= COMM_RW_MAX) {
        		bw = bytesToWrite-dataWritten; 
        	} else {
        		bw = COMM_RW_MAX;
        	}
            port.write(Arrays.copyOfRange(writeBuffer, dataWritten, bw), bw);
        	dataWritten+=bw;
        }
        
        // read the response header
        bytesRead = port.read(readBuffer, 0, 4);
        // Without a full header the reply cannot be parsed, so the exchange ends with DATA_MISSING
        // and reads nothing more.
        if(bytesRead != 4) {
            logger.log(Level.INFO, String.format("Failed to read header (%d bytes) for cmd: %2x", bytesRead,cmd));
            r.status = COMM_STATUS_DATA_MISSING;
            return(r);
        }
                        
        // read the rest of the data
        int remainingLen = readBuffer[3]&0xff;
        if(remainingLen > 0) {
            int bytesPrevRead = bytesRead;
        	int readRemaining = remainingLen+1;
            int toRead = 0;

            // bytesRead counts only the payload and checksum bytes inside this loop. The header's
            // four bytes are added back after it.
            for(bytesRead=0; bytesRead<remainingLen+1; ) {
                if(readRemaining >= COMM_RW_MAX) {
                    toRead = COMM_RW_MAX;
                } else {
                    toRead = readRemaining;
                }
                readRemaining-=toRead;

                int bytesReadThisRound = port.read(readBuffer, 4+bytesRead, toRead);
                // On a short read the loop stops early. The total then falls short of length+5, so
                // the length check below fails and status stays FAILED.
                if(bytesReadThisRound != toRead) {
                    logger.log(Level.INFO, "Error reading, tried to read "+Integer.toString(toRead)+", actually read "+Integer.toString(bytesReadThisRound));
                    break;
                } 
                bytesRead+=bytesReadThisRound;
            }
            // After this, bytesRead is the total received, header included. A full 4-byte payload
            // gives 4+5 = 9.
            bytesRead+=bytesPrevRead;
        }
        
        // Sync and echo checks run only after the whole reply has been read, so a rejected reply
        // has already been taken off the port and cannot be read by the next exchange.
        if((readBuffer[0]&0xff) != 0xaa) {	// Ack
        	logger.log(Level.INFO, "Response did not ACK properly for command:"+Integer.toString(cmd, 16)+".\r\n");
        	r.status = COMM_STATUS_BAD_SYNC;
        	return(r);
        }

        // The echoed command must match the one sent. This also rejects a late reply to an earlier
        // command that arrived after the drain step.
        if((readBuffer[1]&0xff) != cmd) {	// echo back command
        	logger.log(Level.INFO, "command:"+Integer.toString(cmd, 16)+" did not echo properly.\r\n");
        	r.status = COMM_STATUS_BAD_SYNC;
        	return(r);
        }
        
    	// rsp is recorded before the length checks, so callers see the device's response code even
    	// when status ends up something other than SUCCESS.
    	r.rsp = readBuffer[2]&0xff;

        if((readBuffer[3]&0xff) > COMM_BUFFER_SIZE) {
            logger.log(Level.INFO, "Buffer overrun");
        	r.status = COMM_STATUS_BUFFER_OVERRUN;
        	if(lenOut!=0) {
        		lenOut=0;
        	}
        	
        	return(r);
        }
        
		// A reply counts as whole when its total equals length plus five. With length 4 that means
		// 9 bytes. A zero-length reply skips the payload loop and reads no checksum byte, so it
		// totals 4, fails this test, and is accepted by the header-only branch.
		int bytesInPacket = readBuffer[3]&0xff;
		
		// the byte count must match the packet length before the response is used
		if(bytesRead >= 4 &&  bytesRead == bytesInPacket+5) {	// good packet
			lenOut = bytesInPacket;
			if(dOut != null) {
				// Copying at most dOut.length bytes lets callers pass small arrays. A reply longer
				// than dOut is truncated rather than overflowing it.
				int bytesToCopy = Math.min(bytesInPacket, dOut.length);
				for(i=0; i<bytesToCopy; i++){
					dOut[i]=readBuffer[4+i];
				}
			}
			
	        // A reply shorter than dataReadLen still has its bytes copied but is marked
	        // DATA_MISSING. String and log reads ask for 4096 bytes and normally get less, so
	        // their shortfall is not logged.
	        if(bytesRead < bytesToRead) {
	        	if((cmd != CC_SOFTWARE_STRING) && (cmd != CC_LOG)) {
	        		logger.log(Level.INFO, "Failed to read all data for command:"+Integer.toString(cmd)+".\r\n");
	        	}
	        	r.status = COMM_STATUS_DATA_MISSING;
	        } else {
	        	r.status = COMM_STATUS_SUCCESS;
	        }
		
		} else if(bytesRead == 4 && bytesInPacket == 0) {
			// header only response
			r.status = COMM_STATUS_SUCCESS;
		}

		// A reply whose byte count matches neither case, such as a truncated payload, leaves
		// status at FAILED.
		return(r);
	}

	// Sends 0xAA to the device and expects 0x55 back
	public synchronized boolean ping() {
		byte dIn[]=new byte[10];
		byte dOut[]=new byte[10];
		boolean result = false;

		dIn[0] = (byte)(0xAA);
		// The device is asked for 2 payload bytes, but only the first is checked. rsp is compared
		// in full, so a response code with any high bit set counts as a failed ping.
		CommResult r = CommWriteRead(CC_PING, COMM_ACTION_READ, dIn, 1, dOut, 2);
		if((r.status == COMM_STATUS_SUCCESS) && (r.rsp == COMM_ACTION_RSP_OK)) {
            if((dOut[0]&0xff) == 0x55) {
                result = true;
            } else {
                result = false;
            }
		} else {
			result=false;	
		}

		return(result);
	}

	// Requests a string describing the software on the device
	public String GetSoftwareString() {
		String result = "";
		byte dIn[]=new byte[COMM_BUFFER_SIZE];
		byte dOut[]=new byte[COMM_BUFFER_SIZE];

		// The request carries no payload and asks for a full buffer, so a normal reply is shorter
		// than requested. That is why DATA_MISSING is accepted below along with SUCCESS.
		CommResult r = CommWriteRead(CC_SOFTWARE_STRING, COMM_ACTION_READ, dIn, 0, dOut, COMM_BUFFER_SIZE);
		if(r.status==COMM_STATUS_SUCCESS || r.status==COMM_STATUS_DATA_MISSING) {
			if(r.rsp == COMM_ACTION_RSP_OK) {
				// A first byte of 255 is reported as the text "not set" instead of being decoded.
				if((dOut[0]&0xff) == 255) {
					result="not set";
				} else {
					dOut[COMM_BUFFER_SIZE-1]=0;		// force zero at end of string	
					int i=0;
					// The text ends at the first zero byte, forced to exist by the line above. An
					// empty first byte yields "".
					for(i=0; (i<COMM_BUFFER_SIZE) && (dOut[i]!=0); i++){}
					byte str[] = Arrays.copyOfRange(dOut, 0, i);
					try {
						result = new String(str, "UTF-8");
					}catch(UnsupportedEncodingException ex) {
                        logger.log(Level.INFO, "Error decoding UTF-8 array to software string");
					}
				}
			}
		}else {
			logger.log(Level.INFO, "Failed to read software string.\r\n");
		}

		return(result);
	}

	// Used to access the nvm log
	private String getLog(int index) {
		String result = "";
		byte dIn[]=new byte[COMM_BUFFER_SIZE];
		byte dOut[]=new byte[COMM_BUFFER_SIZE];

        // The entry index goes out as four little-endian bytes. Index 258 is sent as 0x02, 0x01,
        // 0x00, 0x00.
        dIn[0]=(byte)(index&0xff);
        dIn[1]=(byte)((index>>8)&0xff);
        dIn[2]=(byte)((index>>16)&0xff);
        dIn[3]=(byte)((index>>24)&0xff);
        
		// Uses the same decoding as GetSoftwareString, including acceptance of DATA_MISSING and
		// the "not set" case. An empty string means the exchange failed, the response was not OK,
		// or the entry's first byte was zero.
		CommResult r = CommWriteRead(CC_LOG, COMM_ACTION_READ, dIn, 4, dOut, COMM_BUFFER_SIZE);
		if(r.status==COMM_STATUS_SUCCESS || r.status==COMM_STATUS_DATA_MISSING) {
			if(r.rsp == COMM_ACTION_RSP_OK) {
				if((dOut[0]&0xff) == 255) {
					result="not set";
				} else {
					dOut[COMM_BUFFER_SIZE-1]=0;		// force zero at end of string	
					int i=0;
					for(i=0; (i<COMM_BUFFER_SIZE) && (dOut[i]!=0); i++){}
					byte str[] = Arrays.copyOfRange(dOut, 0, i);
					try {
						result = new String(str, "UTF-8");
					}catch(UnsupportedEncodingException ex) {
                        logger.log(Level.INFO, "Error decoding UTF-8 array to log string");
					}
				}
			}
		}else {
			logger.log(Level.INFO, "Failed to read log entry.\r\n");
		}

		return(result);
	}

    /**
     * Reads entries from index 0 upward and joins them with CRLF after each one. It stops at the
     * first empty string getLog returns, which covers an entry whose first byte is zero as well as
     * a failed exchange. If entries 0 and 1 have text and entry 2 is empty, the result is two
     * lines. A "not set" entry is not empty, so reading continues past it.
     */
    public String GetLog() {
        String logEntry="";
        String singleLogEntry;
        int index=0;
        do{
            singleLogEntry = getLog(index);
            if(!singleLogEntry.isEmpty()) {
                logEntry+=singleLogEntry;
                logEntry+= "\r\n";
            }
            index++;
        }while(singleLogEntry.isEmpty()==false);
        return(logEntry);
    }
    
    // Requests information about the software
	public CommResult getSoftwareID() {
		byte dIn[]=new byte[COMM_BUFFER_SIZE];
		byte dOut[]=new byte[COMM_BUFFER_SIZE];
		// A software ID is four bytes, little-endian. Bytes 0x03, 0x02, 0x01, 0x00 give
		// 0x00010203, which is 66051.
		CommResult r =  CommWriteRead(CC_SOFTWARE_ID, COMM_ACTION_READ, dIn, 0, dOut, 4);
		if(r.status==COMM_STATUS_SUCCESS && r.rsp==COMM_ACTION_RSP_OK) {
			r.i = (dOut[0]&0xff) | (dOut[1]&0xff)<<8 | (dOut[2]&0xff)<<16 | (dOut[3]&0xff)<<24;
            r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to read software ID.\r\n");
		}
		return(r);
	}

	// Requests information about the hardware
	private CommResult getHardwareID() {
		byte dataIn[] = new byte[5];
		byte dataOut[] = new byte[5];

		// Unlike the wifi and config getters, the ID getters compare rsp in full rather than its
		// low nibble.
		CommResult r =  CommWriteRead(CC_HARDWARE_ID, COMM_ACTION_READ, dataIn, 0, dataOut, 4);
		if(r.status==COMM_STATUS_SUCCESS && r.rsp==COMM_ACTION_RSP_OK) {
			r.i = (dataOut[0]&0xff) | (dataOut[1]&0xff)<<8 | (dataOut[2]&0xff)<<16 | (dataOut[3]&0xff)<<24;
			r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to read hardware ID.\r\n");	
		}

		return(r);
	}

	// Requests information about the bootloader
	private CommResult getBootloaderID() {
		byte dataIn[] = new byte[5];
		byte dataOut[] = new byte[5];

		CommResult r =  CommWriteRead(CC_BOOTLOADER_ID, COMM_ACTION_READ, dataIn, 0, dataOut, 4);
		if((r.status==COMM_STATUS_SUCCESS) && (r.rsp==COMM_ACTION_RSP_OK)) {
			r.i = (dataOut[0]&0xff) | (dataOut[1]&0xff)<<8 | (dataOut[2]&0xff)<<16 | (dataOut[3]&0xff)<<24;
			r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to read bootloader ID.\r\n");
		}

		return(r);
	}

	// Requests a checksum from the device over the current code within the flash memory
	private CommResult getSoftwareChecksum() {
		byte dataIn[] = new byte[5];
		byte dataOut[] = new byte[5];

		// This is the one command CommWriteRead gives the longer timeout to.
		CommResult r =  CommWriteRead(CC_SOFTWARE_CHECKSUM, COMM_ACTION_READ, dataIn, 0, dataOut, 4);
		if((r.status==COMM_STATUS_SUCCESS) && (r.rsp==COMM_ACTION_RSP_OK)) {
			//lenOut is 4, data is little endian
			r.i = (dataOut[0]&0xff) | (dataOut[1]&0xff)<<8 | (dataOut[2]&0xff)<<16 | (dataOut[3]&0xff)<<24;
			r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to read software checksum.\r\n");
		}

		return(r);
	}

	// Requests the serial number of the device
	private CommResult getSerialNumber() {
		byte dataIn[] = new byte[5];
		byte dataOut[] = new byte[5];

		// The serial number is decoded the same way as the IDs: four little-endian bytes into r.i.
		CommResult r =  CommWriteRead(CC_SERIAL_NUMBER, COMM_ACTION_READ, dataIn, 0, dataOut,4);
		if((r.status==COMM_STATUS_SUCCESS) && (r.rsp==COMM_ACTION_RSP_OK)) {
			//lenOut is 4, data is little endian
			r.i = (dataOut[0]&0xff) | (dataOut[1]&0xff)<<8 | (dataOut[2]&0xff)<<16 | (dataOut[3]&0xff)<<24;
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to read serial number.\r\n");
		}

		return(r);
	}
    
	/**
	 * Uses the software ID command with a single payload byte of 1, where getSoftwareID sends no
	 * payload. The reply text goes into config.wifiVersion. If decoding fails the field is set to
	 * "", but success still becomes true.
	 */
	public CommResult getWifiVersion(Config config) {
        byte []dIn = new byte[2];
        byte []dOut = new byte[WIFI_SW_VERSION_LENGTH+1];
        dIn[0]=1;
        CommResult r = CommWriteRead(CC_SOFTWARE_ID, COMM_ACTION_READ, dIn, 1, dOut,WIFI_SW_VERSION_LENGTH);
        if((r.status==COMM_STATUS_SUCCESS) && (r.rsp==COMM_ACTION_RSP_OK)) {
            try {
                config.wifiVersion = new String(dOut, "UTF-8");
            }catch(Exception e) {
                config.wifiVersion="";
            }
            r.success=true;
        }else {
            logger.log(Level.INFO, "Failed to read Wifi software version.\r\n");
        }
        return(r);
    }
    
    // Method to get the current wifi security mode
	public CommResult getWifiSecurity() {
		byte data[] = new byte[4];
        byte dataO[] = new byte[4];
		// The first payload byte selects the wifi item: 1 is security, 2 channel, 3 key and 4
		// timeout. The setters send the same selector followed by the new value.
		data[0] = (byte)1;
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_READ, data, 1, dataO, 2);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			// The value is in the reply's second byte. It is a signed byte, so raw values 0x80 to
			// 0xFF arrive as -128 to -1.
			r.i = dataO[1];
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to get Wifi security.\r\n");
		}

		return(r);
	}

    // Method to set the wifi security mode
	public CommResult setWifiSecurity(int sec) {
		byte data[] = new byte[4];
        byte dataO[] = new byte[4];
		data[0] = (byte)1;
        data[1] = (byte)sec;
		// Two bytes go out, the selector and the low 8 bits of sec. No reply data is expected.
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_WRITE, data, 2, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to set wifi security.\r\n");
		}

		return(r);
	}

    // Method to get the current wifi channel
	public CommResult getWifiChannel() {
		byte data[] = new byte[4];
        byte dataO[] = new byte[4];
		// Uses the same selector scheme with item 2. The channel comes from the second reply byte,
		// as a signed value.
		data[0] = (byte)2;
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_READ, data, 1, dataO, 2);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.i = dataO[1];
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to get Wifi channel.\r\n");
		}

		return(r);
	}

    // Method to set the current wifi channel
	public CommResult setWifiChannel(int chan) {
		byte data[] = new byte[4];
        byte dataO[] = new byte[4];
		data[0] = (byte)2;
        data[1] = (byte)chan;
		// Sends selector 2 and the channel's low byte. A channel above 255 would be truncated.
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_WRITE, data, 2, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to set wifi channel.\r\n");
		}

		return(r);
	}

	// Method to get the wifi encryption key
	public CommResult getWifiKey() {
		byte data[] = new byte[4];
        byte dataO[] = new byte[WIFI_KEY_LEN+4];
		data[0] = (byte)3;
		// Asks for the selector byte, a length byte and 64 key bytes. dataO has two spare bytes so
		// the terminator writes below stay inside the array.
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_READ, data, 1, dataO, WIFI_KEY_LEN+2);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			dataO[WIFI_KEY_LEN+2]=0;
            // The reported length is capped at 65, so keyLen+2 never passes index 67. A length of
            // 8 copies dataO[2..9] and zeroes dataO[10].
            int keyLen = Math.min(dataO[1]&0xff, dataO.length-3);
            dataO[keyLen+2]=0;
			byte str[] = Arrays.copyOfRange(dataO, 2, keyLen+2);
			try {
				r.s = new String(str, "UTF-8");
			}catch(UnsupportedEncodingException ex) {
                    logger.log(Level.INFO, "Error decoding UTF-8 array to wifi key string");
			}
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to get Wifi key.\r\n");
		}

		return(r);
	}

	// Method to set the encryption key for the wifi
	public CommResult setWifiKey(String key) {
		byte data[] = new byte[WIFI_KEY_LEN+4];
        byte dataO[] = new byte[WIFI_KEY_LEN+4];
		data[0] = (byte)3;
        // Only the low 8 bits of the key length are sent. Each character is cast to a byte, so
        // characters above 0xFF lose their high bits.
        data[1] = (byte)key.length();
        int i=0;
        
        for(; i<key.length(); i++) {
            // A key may be at most 65 characters. Longer keys run past the 68-byte array at the
            // terminator or earlier and throw ArrayIndexOutOfBoundsException.
            data[i+2]=(byte) key.charAt(i);
        }
        data[i+2]=0;
		// 66 bytes are always sent whatever the key length; bytes past the terminator are the
		// array's initial zeros. For "abc" the payload is 3, 0x03, 'a', 'b', 'c', 0, then zeros.
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_WRITE, data, WIFI_KEY_LEN+2, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to set wifi key.\r\n");
		}

		return(r);
	}

	// Applies wireless settings to the device
	public CommResult setWirelessSettings(Config config) {
		byte dIn[] = new byte[10];
        byte dOut[] = new byte[10];

		// The four bytes are channel, ID, speed, and an auto-ID flag (1 or 0). getWirelessSettings
		// reads back the same layout.
		dIn[0]=(byte)config.wirelessChannel;
		dIn[1]=(byte)config.wirelessID;
		dIn[2]=(byte)(config.wirelessSpeed);
		
		if(config.wirelessAutoID == true) {
			dIn[3]=1;
		}else {
			dIn[3]=0;	
		}

		CommResult r = CommWriteRead(CC_CONFIG_WIRELESS, COMM_ACTION_WRITE, dIn, 4, dOut, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==(COMM_ACTION_RSP_OK))) {
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to set wireless settings.\r\n");
		}

		return(r);
	}

	// Gets wireless settings from the device
	public CommResult getWirelessSettings(Config config) {
		byte dIn[] = new byte[10];
        byte dOut[] = new byte[10];
		CommResult r = CommWriteRead(CC_CONFIG_WIRELESS, COMM_ACTION_READ, dIn, 0, dOut, 4);

		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==(COMM_ACTION_RSP_OK))) {
			// The settings arrive as signed bytes, so values 0x80 to 0xFF become negative ints.
			config.wirelessChannel = dOut[0];
			config.wirelessID = dOut[1];
			config.wirelessSpeed = dOut[2];
			
			// Auto ID is true only for a flag byte from 1 to 127. Because the byte is signed, 0x80
			// to 0xFF read as false.
			if(dOut[3] > 0) {
				config.wirelessAutoID = true;
			}else {
				config.wirelessAutoID = false;
			}
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to read wireless settings.\r\n");
		}

		return(r);
	}

	// Updates the rtc and timing window information on the device
	public CommResult setTimeWindow(Config config, long current) {
		byte data[] = new byte[30];
		byte dataO[] = new byte[4];
		
		long val=current;
		
      	// The first four bytes carry the clock value, low byte first. 47130 (13:05:30) becomes
      	// 0x1A, 0xB8, 0x00, 0x00.
      	data[0] = (byte)(val&0xff);
      	data[1] = (byte)((val>>8)&0xff);
      	data[2] = (byte)((val>>16)&0xff);
      	data[3] = (byte)((val>>24)&0xff);
      	
      	// Each window takes nine bytes: enabled flag, on hour, on minute, a zero byte, on am/pm,
      	// off hour, off minute, a zero byte, off am/pm. Window 0 fills bytes 4 to 12 and window 1
      	// bytes 13 to 21, 22 bytes in all.
      	if(config.timeWindow[0].enabled == true){
      		data[4] = 1;
      	}else {
      		data[4] = 0; 				
      	}
      	
		data[5] = config.timeWindow[0].onHour;
		data[6] = config.timeWindow[0].onMinute;
		data[7] = 0;
		data[8] = config.timeWindow[0].onAmpm;
    	
		data[9] = config.timeWindow[0].offHour;
		data[10] = config.timeWindow[0].offMinute;
		data[11] = 0;
		data[12] = config.timeWindow[0].offAmpm;

	  	if(config.timeWindow[1].enabled == true){
	  		data[13] = 1;
	  	}else {
	  		data[13] = 0;  				
	  	}
	  		  	
		data[14] = config.timeWindow[1].onHour;
		data[15] = config.timeWindow[1].onMinute;
		data[16] = 0;
		data[17] = config.timeWindow[1].onAmpm;
    	
		data[18] = config.timeWindow[1].offHour;
		data[19] = config.timeWindow[1].offMinute;
		data[20] = 0;
		data[21] = config.timeWindow[1].offAmpm;     
		
		CommResult r = CommWriteRead(CC_CONFIG_RTC, COMM_ACTION_WRITE, data, 22, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to set time window.\r\n");
			r.success = false;
		}

		return(r);
	}

	/**
	 * Reads the 22-byte layout setTimeWindow writes. The clock in bytes 0 to 3 and the zero bytes
	 * at 7, 11, 16 and 20 are skipped. An enabled byte counts as true only for 1 to 127.
	 */
	public CommResult getTimeWindow(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];
		int readLen = 22;
		CommResult r = CommWriteRead(CC_CONFIG_RTC, COMM_ACTION_READ, data, 0, dataO, readLen);

		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		    
			// Time Window 0
			if(dataO[4] > 0){
				config.timeWindow[0].enabled = true;
			}else {
				config.timeWindow[0].enabled = false;
			}

			config.timeWindow[0].onHour = dataO[5];
			config.timeWindow[0].onMinute = dataO[6];
			config.timeWindow[0].onAmpm = dataO[8];
	    	
			config.timeWindow[0].offHour = dataO[9];
			config.timeWindow[0].offMinute = dataO[10];
			config.timeWindow[0].offAmpm = dataO[12];
			
			// Time Window 1
			if(dataO[13] > 0){
				config.timeWindow[1].enabled = true;
			}else {
				config.timeWindow[1].enabled = false;				
			}
			
			config.timeWindow[1].onHour = dataO[14];
			config.timeWindow[1].onMinute = dataO[15];
			config.timeWindow[1].onAmpm = dataO[17];			
			
			config.timeWindow[1].offHour = dataO[18];
			config.timeWindow[1].offMinute = dataO[19];
			config.timeWindow[1].offAmpm = dataO[21];
	    	
		} else {
			logger.log(Level.INFO, "Failed to read time window settings.\r\n");
			r.success = false;
		}

		return(r);
	}

	// Gets number of pictures elapsed for the device
	public CommResult getNumPics(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

		CommResult r = CommWriteRead(CC_NUM_PICS, COMM_ACTION_READ, data, 0, dataO, 4);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
			// The picture count is four bytes, little-endian, and is stored in both r.i and
			// config.elapsedPics.
			r.i = (dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24;
			config.elapsedPics = r.i;
		} else {
			logger.log(Level.INFO, "Failed to read number of elapsed pictures.\r\n");
			r.success = false;
		}

		return(r);
	}
    
    // Clears the number of pictures for the device
    public CommResult clearNumPics() {
        byte data[] = new byte[10];
        byte dataO[] = new byte[30];
        // Writing a count of zero, as four zero bytes, is what resets the counter on the device.
        data[0]=0;
        data[1]=0;
        data[2]=0;
        data[3]=0;
        CommResult r = CommWriteRead(CC_NUM_PICS, COMM_ACTION_WRITE, data, 4, dataO, 0);
        if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            r.success = true;
        } else {
            logger.log(Level.INFO, "Failed to clear number of elapsed pictures.\r\n");
            r.success = false;
        }
        return r;
    }
    
    // Clears the stats on the device and reads them back
	public synchronized boolean clearStats(Config config) {
		byte data[] = new byte[4];
		byte dataO[] = new byte[16];
		boolean result = false;

        // An empty write resets the statistics. The read-back happens only if that succeeds, and
        // the method's result is the read-back's result.
        CommResult r = CommWriteRead(CC_STATS, COMM_ACTION_WRITE, data, 0, dataO, 0);
        if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            result = readStats(config);
        }
        return result;
    }

	public synchronized boolean readStats(Config config) {
		byte data[] = new byte[4];
		byte dataO[] = new byte[40];
		boolean result = false;
        
		data[0] = (byte)0;
        
		// A selector byte of 0 asks for 36 bytes: nine 4-byte little-endian fields. The shot
		// counts and the four PIR counts are ints. The minimum and maximum temperature and the
		// maximum input voltage are floats.
		CommResult r = CommWriteRead(CC_STATS, COMM_ACTION_READ, data, 1, dataO, 36);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			config.statsNumShots = (dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24;
			config.statsNumShotsSinceBoot = (dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24;
			// Float fields are rebuilt from their IEEE 754 bit pattern. Bytes 0x00, 0x00, 0xC0,
			// 0x3F give 0x3FC00000, which is 1.5.
			config.statsTempMin = Float.intBitsToFloat((dataO[8]&0xff) | (dataO[9]&0xff)<<8 | (dataO[10]&0xff)<<16 | (dataO[11]&0xff)<<24);
			config.statsTempMax = Float.intBitsToFloat((dataO[12]&0xff) | (dataO[13]&0xff)<<8 | (dataO[14]&0xff)<<16 | (dataO[15]&0xff)<<24);
			config.statsVinMax = Float.intBitsToFloat((dataO[16]&0xff) | (dataO[17]&0xff)<<8 | (dataO[18]&0xff)<<16 | (dataO[19]&0xff)<<24);
			config.statsPirWakeup = (dataO[20]&0xff) | (dataO[21]&0xff)<<8 | (dataO[22]&0xff)<<16 | (dataO[23]&0xff)<<24;
			config.statsPirWakeupSinceBoot = (dataO[24]&0xff) | (dataO[25]&0xff)<<8 | (dataO[26]&0xff)<<16 | (dataO[27]&0xff)<<24;
			config.statsPirPic = (dataO[28]&0xff) | (dataO[29]&0xff)<<8 | (dataO[30]&0xff)<<16 | (dataO[31]&0xff)<<24;
			config.statsPirPicSinceBoot = (dataO[32]&0xff) | (dataO[33]&0xff)<<8 | (dataO[34]&0xff)<<16 | (dataO[35]&0xff)<<24;
			
			result = true;
		}else {
			logger.log(Level.INFO, "Failed to read stats.\r\n");
			result=false;
		}

		return(result);
	}
	
	// Queries the device to get the battery and DC voltages
	public CommResult getVoltage(Config config) {
		
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];
		CommResult r = CommWriteRead(CC_VOLTAGE, COMM_ACTION_READ, data, 0, dataO, 12);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
		    
			r.success = true;
			
			// The reply holds three floats: battery voltage, DC voltage and battery percent. The
			// battery voltage is also returned in r.f.
			r.f = Float.intBitsToFloat((dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24);
            config.batVoltage = r.f;
			config.dcVoltage = Float.intBitsToFloat((dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24);
            config.batPercent = Float.intBitsToFloat((dataO[8]&0xff) | (dataO[9]&0xff)<<8 | (dataO[10]&0xff)<<16 | (dataO[11]&0xff)<<24);
	    	
		} else {
			logger.log(Level.INFO, "Failed to read battery voltage.\r\n");
			r.success = false;
		}

		return(r);
	}
    
    // Gets the result of a wireless scan request
	public synchronized CommResult getWirelessScanComplete() {
		
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];
        // Scan selectors on this command are 1 for the done check, 2 for start and 3 for results.
        // Nothing here checks that a scan was started or has finished before results are read.
        data[0] = 1;
		CommResult r = CommWriteRead(CC_WIRELESS_SCAN, COMM_ACTION_READ, data, 1, dataO, 2);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
            // The done indicator is the reply's second byte, taken as a signed value.
            r.i = dataO[1];
		} else {
			logger.log(Level.INFO, "Failed to read wireless scan busy.\r\n");
			r.success = false;
		}

		return(r);
	}
    
    // Initiates a wireless scan on the device
	public synchronized CommResult startWirelessScan() {
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

        // Start is sent as a write with selector 2, and the single reply byte is returned in r.i.
        data[0] = 2;
		CommResult r = CommWriteRead(CC_WIRELESS_SCAN, COMM_ACTION_WRITE, data, 1, dataO, 1);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            r.success = true;
            r.i = dataO[0];
		} else {
			logger.log(Level.INFO, "Failed to start wireless scan.\r\n");
			r.success = false;
		}

		return(r);
	}
    
    // After a wireless scan is complete, collect the results
	public synchronized CommResult getWirelessScanResults(Config config) {
        byte data[] = new byte[10];
        byte dataO[] = new byte[40];
        data[0] = 3;
        // The results reply is one leading byte, returned in r.i, followed by 30 bytes (15 pairs).
        // They are copied in order into config.wirelessScanResults, which must hold at least 30
        // entries.
        CommResult r = CommWriteRead(CC_WIRELESS_SCAN, COMM_ACTION_READ, data, 1, dataO, 1+15*2);
        if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            r.success = true;
            for(int i=0; i<15*2; i++) {
                config.wirelessScanResults[i] = dataO[i+1];
            }
            r.i = dataO[0];
        }else {
            logger.log(Level.INFO, "Failed to get wireless scan results.\r\n");
            r.success = false;
        }
        return(r);
	}

	// Starts a TX PER test on a device
	public synchronized CommResult wirelessStartTxPER(int deviceType, boolean burst, int retry) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

		// The TX start payload is three bytes: a burst flag (1 or 0), the device type's low byte,
		// and the retry count's low byte.
		data[0] = 0;
		if(burst) {
			data[0] = 1;
		}
		data[1] = (byte)deviceType;
		data[2] = (byte)retry;

		CommResult r = CommWriteRead(CC_WIRELESS_TEST, COMM_ACTION_WRITE, data, 3, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to start TX PER.\r\n");
			r.success = false;
		}

		return(r);
	}

	// Starts an RX PER test on a device
	public synchronized CommResult wirelessStartRxPER(int deviceType, boolean burst, int retry) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

		// The RX start payload puts selector 2 first, then device type, burst flag and retry
		// count, four bytes in all. TX start has no such selector and begins with the burst flag.
		data[0] = 2;
		data[2] = (byte)0;
        data[3] = (byte)retry;
		if(burst) {
			data[2] = 1;
		}
		data[1] = (byte)deviceType;

		CommResult r = CommWriteRead(CC_WIRELESS_TEST, COMM_ACTION_WRITE, data, 4, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to start RX PER.\r\n");
			r.success = false;
		}

		return(r);
	}

	// Gets the PER count from the receiving device
	public synchronized CommResult getWirelessRxPERResults(Config config) {

		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

		data[0] = 3;	// RX_PER_COUNT value
		data[1] = 0;

		// Selector 3 returns two little-endian ints: packets lost, also returned in r.i, then
		// packets sent.
		CommResult r = CommWriteRead(CC_WIRELESS_TEST, COMM_ACTION_READ, data, 2, dataO, 8);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
			
			r.i = (dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24;
			config.packetsLost = r.i;
			config.packetsSent = (dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24;
		} else {
			logger.log(Level.INFO, "Failed to get RX PER results.\r\n");
			r.success = false;
		}

		return(r);
	}

	// Gets status from the TX PER packets
	public synchronized CommResult getWirelessTxPERComplete() {

		byte data[] = new byte[10];
		byte dataO[] = new byte[30];

		data[0] = 4;	// TX_PER_COMPLETE
		data[1] = 0;

		// Selector 4 returns one 4-byte little-endian value in r.i.
		CommResult r = CommWriteRead(CC_WIRELESS_TEST, COMM_ACTION_READ, data, 2, dataO, 4);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
			r.i = (dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24;
		} else {
			logger.log(Level.INFO, "Failed to get TX PER complete.\r\n");
			r.success = false;
		}

		return(r);
	}
    
    // Used to save the current settings as the default power on settings
	public CommResult saveSettings() {
		byte data[] = new byte[4];
		byte dataO[] = new byte[4];

		// An empty write under this command asks the device to store its current settings.
		// writeConfig does not call this.
		CommResult r = CommWriteRead(CC_CONFIG_SAVE, COMM_ACTION_WRITE, data, 0, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to store settings.\r\n");
		}

		return(r);
	}

	// Used to write the default settings to a device
	public CommResult loadDefaults() {
		byte data[] = new byte[4];
		byte dataO[] = new byte[4];

		// An empty write under this command asks the device to restore its defaults. Config is not
		// refreshed here, so a readConfig is needed to see the new values.
		CommResult r = CommWriteRead(CC_CONFIG_LOAD_DEFAULTS, COMM_ACTION_WRITE, data, 0, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to load defaults.\r\n");
		}

		return(r);
	}

	// This opens/closes a shutter on a device
	public synchronized CommResult activateShutter(int shutter) {
		byte data[] = new byte[4];
		byte dataO[] = new byte[4];
		    	
		// Only the low 8 bits of the shutter argument are sent, as a one-byte payload.
		data[0] = (byte)shutter;

		CommResult r = CommWriteRead(CC_SHUTTER, COMM_ACTION_WRITE, data, 1, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to activate shutter.\r\n");
		}

		return(r);
	}
    
    // Method to set wifi timeout
	public CommResult setWifiTimeout(float value) {
		byte data[] = new byte[5];
		byte dataO[] = new byte[4];
		data[0] = (byte)4;
        
        // The timeout goes out as selector 4 followed by the float's IEEE 754 bits, low byte
        // first. 30.0f is 0x41F00000, sent as 0x00, 0x00, 0xF0, 0x41.
        int val = Float.floatToIntBits(value);
        data[1] = (byte)(val&0xff);
        data[2] = (byte)((val>>8)&0xff);
        data[3] = (byte)((val>>16)&0xff);
        data[4] = (byte)((val>>24)&0xff);
         
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_WRITE, data, 5, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
		} else {
			logger.log(Level.INFO, "Failed to set wifi timeout.\r\n");
		}

		return(r);
	}

    // Method to get the current wifi timeout
	public CommResult getWifiTimeout() {
		byte data[] = new byte[5];
        byte dataO[] = new byte[5];
		data[0] = (byte)4;
		CommResult r = CommWriteRead(CC_WIFI, COMM_ACTION_READ, data, 1, dataO, 1+4);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            // The float is rebuilt from reply bytes 1 to 4; byte 0 comes before the value and is
            // skipped.
            int val = (dataO[1]&0xff) | ((dataO[2]&0xff) << 8) | ((dataO[3]&0xff) << 16) | ((dataO[4]&0xff) << 24);
			r.f = Float.intBitsToFloat(val);
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to get wifi timeout.\r\n");
		}

		return(r);
	}
    
    /**
     * Sends the search time as one byte and reads back a 4-byte little-endian count. rsp must
     * match exactly. On failure r.i is forced to 0 and nothing is logged, so a zero count is also
     * what a failed exchange returns.
     */
    public CommResult findDevices(byte seconds) {
        byte dIn[]=new byte[10];
    	byte dOut[]=new byte[10];
		dIn[0]=seconds;
        CommResult r = CommWriteRead(CC_FIND_DEVICES, COMM_ACTION_READ, dIn, 1, dOut,4);
        if((r.status == COMM_STATUS_SUCCESS) && (r.rsp ==COMM_ACTION_RSP_OK)) {
            r.i = (dOut[0]&0xff) | (dOut[1]&0xff)<<8 | (dOut[2]&0xff)<<16 | (dOut[3]&0xff)<<24;
            r.success = true;
        }else {
            r.i=0;
        }
        
        return(r);
    }
    
    // Request remote devices to wake up for 'duration'
    public synchronized CommResult wakeDevices(byte duration) {
        byte dIn[]=new byte[10];
		byte dOut[]=new byte[10];
		dIn[0]=duration;
		// The duration byte is the whole payload. As with the ID commands, rsp is compared in
		// full.
		CommResult r = CommWriteRead(CC_WAKE, COMM_ACTION_WRITE, dIn, 1, dOut,0);
		if((r.status == COMM_STATUS_SUCCESS) && (r.rsp==COMM_ACTION_RSP_OK)) {
			r.success = true;
		}else {
			logger.log(Level.INFO, "Failed to wake up devices.\r\n");
		}
		
		return(r);
    }
    
	// Applies shutter timings to the device
	public CommResult setShutter(Config config) {
		byte data[] = new byte[100];
        byte dataO[] = new byte[100];
        // The payload is 27 bytes: a flag byte, a 16-bit pulse count, and six little-endian
        // floats. The floats are pre-trigger, on time, off time, PHP duration, PHP interval and
        // the hold timeout.
        int writeLen = 27;
        byte flags=0;

      	// Each true flag ORs in its bit. finalOff, phpEnabled and hpAlwaysOn together give
      	// 0x01|0x02|0x40 = 0x43.
      	if(config.shutter[0].finalOff == true){
      		flags |= TFINAL_BIT;	
      	} 
      	
        if(config.shutter[0].extendOnTime == true){
        	flags |= EXTEND_ON_BIT;	
      	}
        
		if(config.shutter[0].extendOffTime == true){
			flags |= EXTEND_OFF_BIT;	
		}
		
		if(config.shutter[0].phpEnabled == true){
			flags |= PHPENABLE_BIT;	
		}
		
		// Any positive phpUnits sets the minutes bit. getShutter maps it back to 1, so a unit
		// value of 2 reads back as 1.
		if(config.shutter[0].phpUnits > 0){
			flags |= MINUTES_BIT;	
		}
		
		if(config.hpAlwaysOn == true) {
			flags |= HP_ALWAYS_ON_BIT;
		}
		
		data[0] = flags;     
    	// Only the low 16 bits of numPulses are sent. 70000 would arrive as 4464.
    	data[1] = (byte)(config.shutter[0].numPulses & 0xff);
    	data[2] = (byte)((config.shutter[0].numPulses>>8) & 0xff);		
    	
        // Each float is sent as its raw bit pattern, low byte first, and getShutter rebuilds it
        // with Float.intBitsToFloat.
        int val = Float.floatToIntBits(config.shutter[0].preTrigger);
    	data[3] = (byte)(val&0xff);
    	data[4] = (byte)((val>>8)&0xff);
    	data[5] = (byte)((val>>16)&0xff);
    	data[6] = (byte)((val>>24)&0xff);
    	
    	val = Float.floatToIntBits(config.shutter[0].onTime);
    	data[7] = (byte)(val&0xff);
    	data[8] = (byte)((val>>8)&0xff);
    	data[9] = (byte)((val>>16)&0xff);
    	data[10] = (byte)((val>>24)&0xff);
    	
    	val = Float.floatToIntBits(config.shutter[0].offTime);
    	data[11] = (byte)(val&0xff);
    	data[12] = (byte)((val>>8)&0xff);
    	data[13] = (byte)((val>>16)&0xff);
    	data[14] = (byte)((val>>24)&0xff);
    	
        val = Float.floatToIntBits(config.shutter[0].phpDuration);
        data[15] = (byte)(val&0xff);
    	data[16] = (byte)((val>>8)&0xff);
    	data[17] = (byte)((val>>16)&0xff);
    	data[18] = (byte)((val>>24)&0xff);
    	
        val = Float.floatToIntBits(config.shutter[0].phpInterval);
        data[19] = (byte)(val&0xff);
    	data[20] = (byte)((val>>8)&0xff);
    	data[21] = (byte)((val>>16)&0xff);
    	data[22] = (byte)((val>>24)&0xff);
    	
        val = Float.floatToIntBits(config.hpTimeout);
        data[23] = (byte)(val&0xff);
    	data[24] = (byte)((val>>8)&0xff);
    	data[25] = (byte)((val>>16)&0xff);
    	data[26] = (byte)((val>>24)&0xff);
    	
		CommResult r = CommWriteRead(CC_CONFIG_SHUTTER, COMM_ACTION_WRITE, data, writeLen, dataO, 0);

		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==(COMM_ACTION_RSP_OK))) {
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to write shutter settings.\r\n");
		}

		return(r);
	}

	CommResult getShutter(Config config) {
		byte data[] = new byte[100];
		byte dataO[] = new byte[100];

		int readLen = 27;
		CommResult r = CommWriteRead(CC_CONFIG_SHUTTER, COMM_ACTION_READ, data, 0, dataO, readLen);
		
	
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
				byte flags = dataO[0];
				
				if((flags & TFINAL_BIT)!=0) {
					config.shutter[0].finalOff = true;	
				} else {
					config.shutter[0].finalOff = false;	
				}
				
				if((flags & EXTEND_ON_BIT)!=0) {
					config.shutter[0].extendOnTime = true;	
				} else {
					config.shutter[0].extendOnTime = false;
				}
				
				if((flags & EXTEND_OFF_BIT)!=0) {
					config.shutter[0].extendOffTime = true;	
				} else {
					config.shutter[0].extendOffTime = false;
				}
				
				if((flags & PHPENABLE_BIT)!=0) {
					config.shutter[0].phpEnabled = true;	
				} else {
					config.shutter[0].phpEnabled = false;
				}
				
				// The minutes bit comes back as phpUnits 1 or 0. Any other unit value set earlier
				// is not preserved.
				if((flags & MINUTES_BIT)!=0) {
					config.shutter[0].phpUnits = 1;	
				} else {
					config.shutter[0].phpUnits = 0;
				}
				
				if((flags & HP_ALWAYS_ON_BIT)!=0) {
					config.hpAlwaysOn = true; 
				} else {
					config.hpAlwaysOn = false;
				}
				
				// The pulse count is rebuilt from two unsigned bytes, so it is always between 0
				// and 65535.
				config.shutter[0].numPulses = (dataO[1]&0xff) | (dataO[2]&0xff)<<8;
				config.shutter[0].preTrigger = Float.intBitsToFloat((dataO[3]&0xff) | (dataO[4]&0xff)<<8 | (dataO[5]&0xff)<<16 | (dataO[6]&0xff)<<24);
				config.shutter[0].onTime = Float.intBitsToFloat((dataO[7]&0xff) | (dataO[8]&0xff)<<8 | (dataO[9]&0xff)<<16 | (dataO[10]&0xff)<<24);
				config.shutter[0].offTime = Float.intBitsToFloat((dataO[11]&0xff) | (dataO[12]&0xff)<<8 | (dataO[13]&0xff)<<16 | (dataO[14]&0xff)<<24);
				
				config.shutter[0].phpDuration = Float.intBitsToFloat((dataO[15]&0xff) | (dataO[16]&0xff)<<8 | (dataO[17]&0xff)<<16 | (dataO[18]&0xff)<<24);
				config.shutter[0].phpInterval = Float.intBitsToFloat((dataO[19]&0xff) | (dataO[20]&0xff)<<8 | (dataO[21]&0xff)<<16 | (dataO[22]&0xff)<<24);
				config.hpTimeout = Float.intBitsToFloat((dataO[23]&0xff) | (dataO[24]&0xff)<<8 | (dataO[25]&0xff)<<16 | (dataO[26]&0xff)<<24);
			
			r.success = true;		
		}else {
			logger.log(Level.INFO, "Failed to read shutter settings.\r\n");

		}

		return(r);
	}

	CommResult setShotClock(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[10];
        int writeLen = 7;
        
      	if(config.shotLimitEnabled == true){
            data[0] = (byte)1;
        }else {
            data[0] = 0;
        }
        
		// The payload is an enable byte plus three 16-bit little-endian values. A shotMax of 300
		// (0x012C) goes out as 0x2C, 0x01.
		data[1] = (byte)(config.shotMax & 0xff);
    	data[2] = (byte)((config.shotMax>>8) & 0xff);		

    	data[3] = (byte)(config.shotTime & 0xff);
    	data[4] = (byte)((config.shotTime>>8) & 0xff);		
        
        data[5] = (byte)(config.shotTimeout & 0xff);
    	data[6] = (byte)((config.shotTimeout>>8) & 0xff);		
        
		CommResult r = CommWriteRead(CC_CONFIG_SHOT_LIMIT, COMM_ACTION_WRITE, data, writeLen, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))){
			r.success=true;
		} else {
			logger.log(Level.INFO, "Failed to write shot limit settings.\r\n");
			r.success = false;
		}

		return(r);
	}

	CommResult getShotClock(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[10];
        // The read length matches the written layout: one flag byte and three 2-byte values. Each
        // value is rebuilt from unsigned bytes, from 0 to 65535.
        int readLen = 1+2+2+2;
		CommResult r = CommWriteRead(CC_CONFIG_SHOT_LIMIT, COMM_ACTION_READ, data, 0, dataO, readLen);
		
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			r.success = true;
            
            if(dataO[0]>0) {
                config.shotLimitEnabled = true;
            } else {
                config.shotLimitEnabled = false;
            }
            config.shotMax = (dataO[1]&0xff) | (dataO[2]&0xff)<<8;
            config.shotTime = (dataO[3]&0xff) | (dataO[4]&0xff)<<8;
            config.shotTimeout = (dataO[5]&0xff) | (dataO[6]&0xff)<<8;
		} else {
			logger.log(Level.INFO, "Failed to write shot limit settings.\r\n");
			r.success = false;
		}

		return(r);
	}
	
	public MeasureResult distanceMeasure(int units) {
        MeasureResult result = new MeasureResult();
		byte data[] = new byte[4];
		byte dataO[] = new byte[32];

		data[0] = (byte) units;
		CommResult r = CommWriteRead(CC_MEASURE, COMM_ACTION_READ, data, 1, dataO, 30);
		
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
			// The 30-byte reply holds five floats: distance, DC voltage, battery voltage, battery
			// percent and signal strength. Then come a 4-byte zero counter and three 16-bit
			// counters, all little-endian.
			result.distance = Float.intBitsToFloat((dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24);
			result.dcVoltage = Float.intBitsToFloat((dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24);
			result.batVoltage = Float.intBitsToFloat((dataO[8]&0xff) | (dataO[9]&0xff)<<8 | (dataO[10]&0xff)<<16 | (dataO[11]&0xff)<<24);
			result.batPercent = Float.intBitsToFloat((dataO[12]&0xff) | (dataO[13]&0xff)<<8 | (dataO[14]&0xff)<<16 | (dataO[15]&0xff)<<24);
			result.signalStrength = Float.intBitsToFloat(((dataO[16]&0xff) | (dataO[17]&0xff)<<8 | (dataO[18]&0xff)<<16 | (dataO[19]&0xff)<<24));
			result.zeroCounter = (dataO[20]&0xff) | (dataO[21]&0xff)<<8 | (dataO[22]&0xff)<<16 | (dataO[23]&0xff)<<24;
			result.rainCounter = (dataO[24]&0xff) | (dataO[25]&0xff)<<8;
			result.rc1 = (dataO[26]&0xff) | (dataO[27]&0xff)<<8;
			result.rc2 = (dataO[28]&0xff) | (dataO[29]&0xff)<<8;
		} else {
			logger.log(Level.INFO, "Failed to read distance measurement.\r\n");
			// A failed measurement is reported as a distance of -1 with every other field zeroed.
			// The return type has no success flag, so callers can only detect failure this way.
			result.distance = -1f;
			result.dcVoltage = 0;
			result.batVoltage = 0;
			result.batPercent = 0;
			result.signalStrength = 0;
			result.zeroCounter = 0;
			result.rainCounter = 0;
			result.rc1 = 0;
			result.rc2 = 0;
		}

		return(result);
	}
	
	// Method to get power mode from device
	public CommResult getPowerMode(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[10];

		// The reply is nine bytes: power mode, LED brightness, LED-on-trigger flag, LED debug
		// flag, current power mode, and the shutdown voltage as a float in bytes 5 to 8.
		CommResult r = CommWriteRead(CC_CONFIG_POWER_MODE, COMM_ACTION_READ, data, 0, dataO, 9);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
            
            config.powerMode = dataO[0];
            config.ledBrightness = dataO[1];
            
            if(dataO[2]>0) {
                config.ledOnTrigger = true;
            }else {
                config.ledOnTrigger = false;
            }
            
            if(dataO[3]>0) {
                config.ledDebug = true;
            }else {
                config.ledDebug = false;
            }
            
            // currentPowerMode is only ever read. setPowerMode has no byte for it, so its float
            // starts one byte earlier, at index 4.
            config.currentPowerMode = dataO[4];
            config.shutdownVoltage = Float.intBitsToFloat((dataO[5]&0xff) | (dataO[6]&0xff)<<8 | (dataO[7]&0xff)<<16 | (dataO[8]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get power mode.\r\n");
		}

		return(r);
	}
	
	// Method to set power mode on device
	public CommResult setPowerMode(Config config) {
		byte data[] = new byte[10];
		byte dataO[] = new byte[10];
        
        data[0] = (byte)config.powerMode;
        data[1] = (byte)config.ledBrightness;
        if(config.ledOnTrigger) {
            data[2]=1;
        }else {
            data[2]=0;
        }
        if(config.ledDebug) {
            data[3]=1;
        } else {
            data[3]=0;
        }
        
        // The 8-byte write layout is mode, brightness, two flags, then the shutdown voltage's
        // float bits in bytes 4 to 7.
        int val = Float.floatToIntBits(config.shutdownVoltage);
        data[4] = (byte)(val&0xff);
        data[5] = (byte)((val>>8)&0xff);
        data[6] = (byte)((val>>16)&0xff);
        data[7] = (byte)((val>>24)&0xff);

		CommResult r = CommWriteRead(CC_CONFIG_POWER_MODE, COMM_ACTION_WRITE, data, 8, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set power mode.\r\n");
		}

		// config is refreshed from the device either way; the result succeeds only when both the
		// write and the read-back did.
		boolean written = r.success;
		r = getPowerMode(config);
		r.success &= written;
		return(r);
	}
    
	// Method to get lidar/mechanical distances and ranges
	public CommResult getDistances(Config config) {
		byte data[] = new byte[4];
		byte dataO[] = new byte[12];

		// Three little-endian floats: trigger distance, minimum and maximum. setDistances writes
		// the same 12-byte layout.
		CommResult r = CommWriteRead(CC_CONFIG_DISTANCE, COMM_ACTION_READ, data, 0, dataO, 12);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
            config.triggerDistance = Float.intBitsToFloat((dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24);
            config.distanceMin = Float.intBitsToFloat((dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24);
            config.distanceMax = Float.intBitsToFloat((dataO[8]&0xff) | (dataO[9]&0xff)<<8 | (dataO[10]&0xff)<<16 | (dataO[11]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get distances.\r\n");
		}

		return(r);
	}
	
	// Method to set lidar/mechanical distance and ranges
	public CommResult setDistances(Config config) {
		byte data[] = new byte[14];
		byte dataO[] = new byte[14];
		// Each float's raw bits are sent low byte first. A trigger distance of 1.5f goes out as
		// 0x00, 0x00, 0xC0, 0x3F.
		int val = Float.floatToIntBits(config.triggerDistance);
        data[0] = (byte)(val&0xff);
        data[1] = (byte)((val>>8)&0xff);
        data[2] = (byte)((val>>16)&0xff);
        data[3] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.distanceMin);
        data[4] = (byte)(val&0xff);
        data[5] = (byte)((val>>8)&0xff);
        data[6] = (byte)((val>>16)&0xff);
        data[7] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.distanceMax);
        data[8] = (byte)(val&0xff);
        data[9] = (byte)((val>>8)&0xff);
        data[10] = (byte)((val>>16)&0xff);
        data[11] = (byte)((val>>24)&0xff);

		CommResult r = CommWriteRead(CC_CONFIG_DISTANCE, COMM_ACTION_WRITE, data, 12, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set distances.\r\n");
		}

		return(r);
	}
	
	// Method to get device modes
	public CommResult getModes(Config config) {
		byte data[] = new byte[8];
		byte dataO[] = new byte[8];

		// The 8-byte reply holds three mode bytes and a float in bytes 4 to 7; byte 3 is skipped.
		CommResult r = CommWriteRead(CC_CONFIG_MODE, COMM_ACTION_READ, data, 0, dataO, 8);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			config.lidarMode = dataO[0];
        	config.ioMode = dataO[1];
        	config.driveMode = dataO[2];
        	// The device holds the detection level as a fraction, and config holds it as a
        	// percent. A stored 0.25 becomes 25.
        	config.detectPercent = 100f*Float.intBitsToFloat((dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get modes.\r\n");
		}

		return(r);
	}
	
	// Method to set device modes
	public CommResult setModes(Config config) {
		byte data[] = new byte[8];
		byte dataO[] = new byte[8];
        data[0] = (byte)config.lidarMode;
        data[1] = (byte)config.ioMode;
        data[2] = (byte)config.driveMode;
        
        // This is the reverse of the read: 25 percent goes out as 0.25f. Byte 3 is left at zero to
        // match the read layout.
        int val = Float.floatToIntBits(config.detectPercent/100f);
        data[4] = (byte)(val&0xff);
        data[5] = (byte)((val>>8)&0xff);
        data[6] = (byte)((val>>16)&0xff);
        data[7] = (byte)((val>>24)&0xff);

		CommResult r = CommWriteRead(CC_CONFIG_MODE, COMM_ACTION_WRITE, data, 8, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set modes.\r\n");
		}

		return(r);
	}
	
    // Method to request stored values of remote wake mode
    public synchronized CommResult getCameraWake(Config config) {
        byte data[] = new byte[4];
        byte dataO[] = new byte[16];
        
        // Seven bytes: an enable flag (true for 1 to 127), the wake time as a float in bytes 1 to
        // 4, then source and source ID as signed bytes.
        CommResult r = CommWriteRead(CC_CONFIG_CAM_WAKE, COMM_ACTION_READ, data, 0, dataO, 7);
        if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
          
        	if(dataO[0] > 0){
                config.remoteWakeEnabled = true;
            }else {
                config.remoteWakeEnabled = false;			
            }
            
            config.remoteWakeTime = Float.intBitsToFloat((dataO[1]&0xff) | (dataO[2]&0xff)<<8 | (dataO[3]&0xff)<<16 | (dataO[4]&0xff)<<24);
            config.remoteWakeSource = dataO[5];
    		config.remoteWakeSourceID = dataO[6];
    		r.success = true;
        } else {
			logger.log(Level.INFO, "Failed to get remote wake.\r\n");
		}
        return(r);
    }
    
    // Method to store remote wake mode configuration
    public synchronized CommResult setCameraWake(Config config) {
        byte data[] = new byte[12];
        byte dataO[] = new byte[4];

      	if(config.remoteWakeEnabled == true) {
            data[0] = (byte)1;
        } else {
            data[0] = (byte)0;
        }
      	
        // The float bits are widened to long before splitting. Only the low 32 bits are used, so
        // the bytes match the int-based setters.
        long val = Float.floatToIntBits(config.remoteWakeTime);
      	data[1] = (byte)(val&0xff);
      	data[2] = (byte)((val>>8)&0xff);
      	data[3] = (byte)((val>>16)&0xff);
      	data[4] = (byte)((val>>24)&0xff);
      	data[5] = (byte)config.remoteWakeSource;
      	data[6] = (byte)config.remoteWakeSourceID;
        
        
        CommResult r = CommWriteRead(CC_CONFIG_CAM_WAKE, COMM_ACTION_WRITE, data, 7, dataO, 0);
        if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == (COMM_ACTION_RSP_OK))) {
            r.success = true;
        } else {
			logger.log(Level.INFO, "Failed to write remote wake settings.\r\n");
        }
        return(r);
    }
	
	// Method to get device times
	public CommResult getTimes(Config config) {
		byte data[] = new byte[16];
		byte dataO[] = new byte[16];

		// Four little-endian floats in a fixed order: XBS timeout, bulb refresh, bulb off and
		// filter time. setTimes writes them in the same order.
		CommResult r = CommWriteRead(CC_CONFIG_TIME, COMM_ACTION_READ, data, 0, dataO, 16);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			config.xbsTimeout = Float.intBitsToFloat((dataO[0]&0xff) | (dataO[1]&0xff)<<8 | (dataO[2]&0xff)<<16 | (dataO[3]&0xff)<<24);
			config.bulbRefresh = Float.intBitsToFloat((dataO[4]&0xff) | (dataO[5]&0xff)<<8 | (dataO[6]&0xff)<<16 | (dataO[7]&0xff)<<24);
			config.bulbOff = Float.intBitsToFloat((dataO[8]&0xff) | (dataO[9]&0xff)<<8 | (dataO[10]&0xff)<<16 | (dataO[11]&0xff)<<24);
			config.filterTime = Float.intBitsToFloat((dataO[12]&0xff) | (dataO[13]&0xff)<<8 | (dataO[14]&0xff)<<16 | (dataO[15]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get times.\r\n");
		}

		return(r);
	}
	
	// Method to set device times
	public CommResult setTimes(Config config) {
		byte data[] = new byte[16];
		byte dataO[] = new byte[16];
		// Each of the four floats takes four bytes, low byte first, in the same order getTimes
		// reads them.
		int val = Float.floatToIntBits(config.xbsTimeout);
        data[0] = (byte)(val&0xff);
        data[1] = (byte)((val>>8)&0xff);
        data[2] = (byte)((val>>16)&0xff);
        data[3] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.bulbRefresh);
        data[4] = (byte)(val&0xff);
        data[5] = (byte)((val>>8)&0xff);
        data[6] = (byte)((val>>16)&0xff);
        data[7] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.bulbOff);
        data[8] = (byte)(val&0xff);
        data[9] = (byte)((val>>8)&0xff);
        data[10] = (byte)((val>>16)&0xff);
        data[11] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.filterTime);
        data[12] = (byte)(val&0xff);
        data[13] = (byte)((val>>8)&0xff);
        data[14] = (byte)((val>>16)&0xff);
        data[15] = (byte)((val>>24)&0xff);

		CommResult r = CommWriteRead(CC_CONFIG_TIME, COMM_ACTION_WRITE, data, 16, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set times.\r\n");
		}

		return(r);
	}
	
	// Method to get device rain settings
	public CommResult getRain(Config config) {
		byte data[] = new byte[16];
		byte dataO[] = new byte[35];

		// The 33-byte reply is an enable flag, three floats (max time, disabled time, increment),
		// four ints (threshold, SigInf, SigLimit, sensitivity adjust), then the timeout float.
		CommResult r = CommWriteRead(CC_CONFIG_RAIN, COMM_ACTION_READ, data, 0, dataO, 33);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {

            if(dataO[0]>0) {
                config.rainEnabled = true;
            } else {
                config.rainEnabled = false;
            }

            config.rainTimeMax = Float.intBitsToFloat((dataO[1]&0xff) | (dataO[2]&0xff)<<8 | (dataO[3]&0xff)<<16 | (dataO[4]&0xff)<<24); 
            config.rainTimeDisabled = Float.intBitsToFloat((dataO[5]&0xff) | (dataO[6]&0xff)<<8 | (dataO[7]&0xff)<<16 | (dataO[8]&0xff)<<24);
            config.rainTimeInc = Float.intBitsToFloat((dataO[9]&0xff) | (dataO[10]&0xff)<<8 | (dataO[11]&0xff)<<16 | (dataO[12]&0xff)<<24);
            
            // these are sent as integers
            config.rainThreshold = (dataO[13]&0xff)  | (dataO[14]&0xff)<<8 | (dataO[15]&0xff)<<16 | (dataO[16]&0xff)<<24;
        	config.rainSigInf = (dataO[17]&0xff)  | (dataO[18]&0xff)<<8 | (dataO[19]&0xff)<<16 | (dataO[20]&0xff)<<24;
        	config.rainSigLimit = (dataO[21]&0xff)  | (dataO[22]&0xff)<<8 | (dataO[23]&0xff)<<16 | (dataO[24]&0xff)<<24;
        	config.rainSensitivityAdjust = (dataO[25]&0xff)  | (dataO[26]&0xff)<<8 | (dataO[27]&0xff)<<16 | (dataO[28]&0xff)<<24;
            
        	// The last float sits in bytes 29 to 32, which fills the 33 bytes requested. dataO has
        	// two spare bytes beyond that.
        	config.rainTimeout = Float.intBitsToFloat((dataO[29]&0xff) | (dataO[30]&0xff)<<8 | (dataO[31]&0xff)<<16 | (dataO[32]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get rain settings.\r\n");
		}

		return(r);
	}
	
	// Method to set device rain settings
	public CommResult setRain(Config config) {
		byte data[] = new byte[35];
		byte dataO[] = new byte[35];

        if(config.rainEnabled) {
            data[0] = (byte)1; 
        }else {
            data[0] = (byte)0;
        }
        
        // The float bits are widened to long. The same variable later takes the int fields, which
        // are sent as plain two's-complement ints in the same byte order.
        long val = Float.floatToIntBits(config.rainTimeMax);
        data[1] = (byte)(val&0xff);
        data[2] = (byte)((val>>8)&0xff);
        data[3] = (byte)((val>>16)&0xff);
        data[4] = (byte)((val>>24)&0xff);

        val = Float.floatToIntBits(config.rainTimeDisabled);
        data[5] = (byte)(val&0xff);
        data[6] = (byte)((val>>8)&0xff);
        data[7] = (byte)((val>>16)&0xff);
        data[8] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.rainTimeInc);
        data[9] = (byte)(val&0xff);
        data[10] = (byte)((val>>8)&0xff);
        data[11] = (byte)((val>>16)&0xff);
        data[12] = (byte)((val>>24)&0xff);
        
        // The four integer settings go out unconverted, so getRain reads them back bit for bit. A
        // threshold of -1 goes as 0xFF four times.
        val = config.rainThreshold;
        data[13] = (byte)(val&0xff);
        data[14] = (byte)((val>>8)&0xff);
        data[15] = (byte)((val>>16)&0xff);
        data[16] = (byte)((val>>24)&0xff);
        
        val = config.rainSigInf;
        data[17] = (byte)(val&0xff);
        data[18] = (byte)((val>>8)&0xff);
        data[19] = (byte)((val>>16)&0xff);
        data[20] = (byte)((val>>24)&0xff);
        
        val = config.rainSigLimit;
        data[21] = (byte)(val&0xff);
        data[22] = (byte)((val>>8)&0xff);
        data[23] = (byte)((val>>16)&0xff);
        data[24] = (byte)((val>>24)&0xff);
        
        val = config.rainSensitivityAdjust;
        data[25] = (byte)(val&0xff);
        data[26] = (byte)((val>>8)&0xff);
        data[27] = (byte)((val>>16)&0xff);
        data[28] = (byte)((val>>24)&0xff);
        
        val = Float.floatToIntBits(config.rainTimeout);
        data[29] = (byte)(val&0xff);
        data[30] = (byte)((val>>8)&0xff);
        data[31] = (byte)((val>>16)&0xff);
        data[32] = (byte)((val>>24)&0xff);
        
		CommResult r = CommWriteRead(CC_CONFIG_RAIN, COMM_ACTION_WRITE, data, 33, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set rain.\r\n");
		}

		return(r);
	}
	
	// Method to get pir settings
	public CommResult getPIR(Config config) {
		byte data[] = new byte[16];
		byte dataO[] = new byte[35];

		// Six bytes: mode and sensitivity as signed bytes, then the wake time as a float in bytes
		// 2 to 5.
		CommResult r = CommWriteRead(CC_CONFIG_PIR, COMM_ACTION_READ, data, 0, dataO, 6);

		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {

            config.pirMode = dataO[0]; 
        	config.pirSensitivity = dataO[1];

        	config.pirWakeTime = Float.intBitsToFloat((dataO[2]&0xff) | (dataO[3]&0xff)<<8 | (dataO[4]&0xff)<<16 | (dataO[5]&0xff)<<24);
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get PIR settings.\r\n");
		}

		return(r);
	}
	
	// Method to set device pir settings
	public CommResult setPIR(Config config) {
		byte data[] = new byte[35];
		byte dataO[] = new byte[35];

        data[0] = (byte)config.pirMode;
        data[1] = (byte)config.pirSensitivity;
        
        // The payload mirrors getPIR: mode byte, sensitivity byte, then the wake time's float
        // bits, low byte first.
        long val = Float.floatToIntBits(config.pirWakeTime);
        data[2] = (byte)(val&0xff);
        data[3] = (byte)((val>>8)&0xff);
        data[4] = (byte)((val>>16)&0xff);
        data[5] = (byte)((val>>24)&0xff);
        
		CommResult r = CommWriteRead(CC_CONFIG_PIR, COMM_ACTION_WRITE, data, 6, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) == COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set PIR settings.\r\n");
		}

		return(r);
	}
    
	// Method to get the detection sensitivity
	public CommResult getSensitivity(Config config) {
		byte data[] = new byte[6];
		byte dataO[] = new byte[6];

		// Sensitivity is one signed byte, so raw values above 127 become negative.
		CommResult r = CommWriteRead(CC_CONFIG_SENSITIVITY, COMM_ACTION_READ, data, 0, dataO, 1);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
            config.sensitivity = dataO[0];
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to get sensitivity.\r\n");
		}

		return(r);
	}
    
	// Method to set the detection sensitivity
	public CommResult setSensitivity(Config config) {
		byte data[] = new byte[6];
		byte dataO[] = new byte[6];

		// Only the low 8 bits of config.sensitivity are sent. 300 would arrive as 44.
		data[0] = (byte)config.sensitivity;

		CommResult r = CommWriteRead(CC_CONFIG_SENSITIVITY, COMM_ACTION_WRITE, data, 1, dataO, 0);
		if((r.status == COMM_STATUS_SUCCESS) && ((r.rsp&0xf) ==COMM_ACTION_RSP_OK)) {
			r.success=true;
		}else {
			logger.log(Level.INFO, "Failed to set sensitivity.\r\n");
		}

		return(r);
	}
}
