/*
 * Drives a timer device over a serial port with a framed request and reply protocol. CommWriteRead
 * performs each device exchange: it frames command, action and data, sends them, checks the
 * reply's 0xAA acknowledge and command echo, copies the reply data to the caller's array and
 * leaves the response code in rspCode for callers to test. Single settings take one exchange each,
 * while readConfig, writeConfig and writeTimeLapse pack sub-records into dataIn with buildWad,
 * send them as one CC_WAD batch and pass the reply to parseWad, which fills or checks a
 * StopConfig. A port must be opened by open or openAuto first.
 */
package com.norneren;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Only CommWriteRead is synchronized, so only one framed exchange reaches the port at a time; the
 * buffers and counters below are shared by every method of an instance.
 */
public class StopComm {
   /**
    * The logger is looked up under the StopShot class name, so messages from here follow that
    * logger's level and handlers.
    */
   private static final Logger logger = Logger.getLogger(StopShot.class.getName());
   /**
    * Holds the port name of the last open that got through every setup step; it stays empty until
    * then, and close leaves it unchanged.
    */
   protected String devName = "";
   /**
    * The same port object is reused for every open and close, including each candidate that
    * openAuto tries in turn.
    */
   protected SerialPortLocal port = null;
   protected OutputStream spOut = null;
   /**
    * One configuration object is reused: open stores the chosen port name in it before applying it
    * to the port.
    */
   protected SerialConfig scfg = null;
   /**
    * Outgoing frame: start byte, command high and low, action, length, data, then the 'i'
    * terminator, so a frame is always 6 bytes longer than its data.
    */
   private byte[] writeBuffer;
   /**
    * Holds the reply header at offsets 0 to 4, its data from offset 5 and the terminator after the
    * data; it is also scratch space when stale input is drained.
    */
   private byte[] readBuffer;
   /**
    * Holds the payload of a CC_WAD batch while buildWad fills it, and serves as request data for
    * the single getters, for example the pulse number GetOnTime puts at index 0.
    */
   private byte[] dataIn;
   /**
    * Receives reply data for the getters that pass it and for batched replies, which parseWad then
    * walks record by record.
    */
   private byte[] dataOut;
   /**
    * Data byte count of the last reply whose length matched its header; parseWad stops at this
    * count and GetConfigName decodes this many bytes.
    */
   private int lenOut;
   /**
    * Response code from byte 3 of the last reply that passed the ack and echo checks; for CC_WAD
    * it is set to COMM_ACTION_RSP_OK instead, because that byte then carries the high byte of the
    * length.
    */
   private int rspCode;
   /**
    * Status byte returned by the last successful ping, to be tested against the STOP_STATUS_ bit
    * masks below; a failed ping leaves the previous value in place.
    */
   public int stopStatus;
   /**
    * Next free offset in dataIn while a batch is built; each batch method sets it to 0 before its
    * first buildWad, and afterwards it equals the payload length that is sent.
    */
   private int writeIndex;
   
   //status bit positions
   public final int STOP_STATUS_LAG_COMPLETE = 0x1;
   public final int STOP_STATUS_LAG_TIMEOUT = 0x2;
   public final int STOP_STATUS_MEASURE_COMPLETE = 0x4;
   public final int STOP_STATUS_MEASURE_TIMEOUT = 0x8;
   //button flags
   public final int STOP_BUTTON_MANUAL = 0x1;
   
   /**
    * Used as the chunk size when draining stale input and as the expected data length for the
    * variable-length replies (batches, the software string and the config name).
    */
   private final int COMM_BUFFER_SIZE = 4096;
   /**
    * Command codes travel as two bytes, high byte first, right after the start byte; the reply
    * must echo the same two bytes or the exchange fails with COMM_STATUS_BAD_SYNC.
    */
   private final int CC_RESET = 0x1100;
   private final int CC_REFLASH = 0x1101;
   private final int CC_SOFTWARE_STRING = 0x1102;
   private final int CC_SOFTWARE_ID = 0x1103;
   private final int CC_HARDWARE_ID = 0x1104;
   private final int CC_BOOTLOADER_ID = 0x1105;
   private final int CC_SOFTWARE_CHECKSUM = 0x1106;
   private final int CC_SERIAL_NUMBER = 0x1107;
   private final int CC_NVM_ACCESS = 0x1108;
   private final int CC_NAND_ACCESS = 0x1109;
   private final int CC_NOR_ACCESS = 0x110A;
   private final int CC_PING = 0x110B;
   /**
    * Batch command: its request and reply lengths are 16-bit, with the high byte carried in the
    * action byte on the way out and in the response byte on the way back.
    */
   private final int CC_WAD = 0x1200;

   /**
    * Timer-device settings; each can be sent alone through a getter or packed as a sub-record into
    * a CC_WAD batch, with the timer or channel number in the upper nibble of the action byte.
    */
   private final int CC_STOP_CONFIG_NAME = 0x1800;
   private final int CC_STOP_GLOBAL_MODE = 0x1801;
   private final int CC_STOP_MODE = 0x1802;
   private final int CC_STOP_PWR_DISABLE = 0x1803;
   private final int CC_STOP_PWR_OFF_TIME = 0x1804;
   private final int CC_STOP_SEQ_TIMEOUT_TIME = 0x1805;
   private final int CC_STOP_NUM_PULSES = 0x1806;
   private final int CC_STOP_CONFIG_SAVE = 0x1807;
   private final int CC_STOP_CONFIG_LOAD = 0x1808;
   private final int CC_STOP_TIMELAPSE = 0x1809;
   private final int CC_STOP_DELAY_TIME = 0x180A;
   private final int CC_STOP_ON_TIME = 0x180B;
   private final int CC_STOP_OFF_TIME = 0x180C;
   private final int CC_STOP_BLANK_TIME = 0x180D;
   private final int CC_STOP_TIMEOUT_TIME = 0x180E;
   private final int CC_STOP_SYNC = 0x180F;
   private final int CC_STOP_BALL_MULTIPLIER = 0x1810;
   private final int CC_STOP_ON_TIME_SAME = 0x1811;
   private final int CC_STOP_OFF_TIME_SAME = 0x1812;
   private final int CC_STOP_LOAD_DEFAULTS = 0x1813;
   private final int CC_STOP_INCREMENT_TIME = 0x1814;
   private final int CC_STOP_COMMENT = 0x1815;
   private final int CC_STOP_ENABLED = 0x1816;
   private final int CC_STOP_OUTPUTS_ENABLED = 0x1817;
   private final int CC_STOP_GAIN = 0x1818;
   private final int CC_STOP_INPUT = 0x1819;
   private final int CC_STOP_SHUTTER_LAG = 0x181A;
   private final int CC_STOP_MEASURE = 0x181B;
   private final int CC_STOP_BULBRAMP = 0x181C;
   private final int CC_STOP_SET_OUTPUTS = 0x181D;
   private final int CC_STOP_BUTTON_PRESS = 0x181E;
   private final int CC_STOP_MULTI_OUTPUT = 0x181F;
   private final int CC_STOP_TEST = 0x1820;
   private final int CC_STOP_SEQ_LOOP = 0x1821;
   private final int CC_STOP_GROUP = 0x1822;
   
   /**
    * Requests carry READ or WRITE in the low nibble of the action byte; replies and batched
    * records carry one of the response codes in the same nibble, and only COMM_ACTION_RSP_OK
    * counts as success.
    */
   private final int COMM_ACTION_READ = 0x00;
   private final int COMM_ACTION_WRITE = 0x01;
   private final int COMM_ACTION_RSP_OK = 0x02;
   private final int COMM_ACTION_BAD_PARAM = 0x03;
   private final int COMM_ACTION_UNSUPPORTED_ACTION = 0x04;
   private final int COMM_ACTION_UNSUPPORTED_CMD = 0x05;
   private final int COMM_ACTION_FAILED = 0x06;
   private final int COMM_ACTION_NOT_EMPTY = 0x07;
   private final int COMM_ACTION_BUSY = 0x08;
   
   
   //status responses
   private final int COMM_STATUS_FAILED = 0x00;
   private final int COMM_STATUS_SUCCESS = 0x01;
   private final int COMM_STATUS_BUSY = 0x02;
   private final int COMM_STATUS_DATA_MISSING = 0x03;
   private final int COMM_STATUS_BAD_SYNC = 0x04;
   private final int COMM_STATUS_BUFFER_OVERRUN = 0x05;
   private final int COMM_STATUS_NOT_EMPTY = 0x06;
   private final int COMM_STATUS_IO_ERROR = 0x07;
   private final int COMM_STATUS_BAD_PARAM = 0x08;
   private final int COMM_STATUS_NOT_FOUND = 0x09;
   
   /**
    * The largest chunk CommWriteRead writes or reads in one port call.
    */
   private final int COMM_RW_MAX = 1000;

   /**
    * Allocates the port and its configuration but opens nothing; open or openAuto has to run
    * before any exchange.
    */
   public StopComm() {
      this.port = new SerialPortLocal();
      this.scfg = new SerialConfig();

      scfg.setBitRate(11);
      scfg.setDataBits(3);
      scfg.setHardFlow(false);
      scfg.setParity(0);// no parity
      scfg.setHandshake(0);//no flow ctrl
      // The driver's receive and transmit sizes match the 8192-byte buffers allocated below.
      scfg.setRxLen(8192);
      scfg.setTxLen(8192);

      this.devName = new String();
      writeBuffer = new byte[8192];
      readBuffer = new byte[8192];
      dataIn = new byte[8192];
      dataOut = new byte[8192];
      
      devName = "";
   }

   /**
    * Tries listed ports in list order and keeps the first one that answers a ping open; a port
    * that does not answer is closed before the next is tried. Returns false when the list is null
    * or empty, when no name matches, or when no port answers.
    */
   public boolean openAuto() {
      String[] ports;
      boolean opened = false;
      ports = GetPorts();
      if( ports != null ) {
         for( int i = 0; i < ports.length; i++ ) {
            // The match ignores case, so names such as "COM3" or "/dev/cu.usbserial-1" are tried
            // and any other names are skipped without being opened.
            if( ports[i].toLowerCase().contains("serial") ||
            ports[i].toLowerCase().contains("com") ) {
               // The result of open is not used; success is decided by the ping that follows.
               this.open(ports[i]);
               boolean talking = ping();
               if( talking == true ) {
                  opened = true;
                  break;
               }

               // The same port object serves the next candidate, so it is closed before that
               // candidate is opened.
               this.close();
            }
         }
      }

      return opened;
   }

   /**
    * Stores the name in the shared configuration, applies it, opens the port, raises DTR and sets
    * a receive timeout of 100, which CommWriteRead later replaces with its own per-command
    * timeout. Returns false and logs if any step throws.
    */
   public boolean open(String devname) {
      boolean opened = false;
      this.scfg.setPortName(devname);
      try {
         this.port.setConfig(scfg);
         this.port.open();
         this.port.setDTR(true);
         this.port.configure(scfg);
         this.port.setTimeoutRx(100);
         // devName is updated only after every setup step has succeeded, so getPortName reports
         // the last port that opened fully.
         this.devName = devname;
         opened = true;
      } catch (java.io.IOException ioe) {
         logger.log(Level.INFO, "Error opening device: " + devname);
      }

      return opened;
   }

   /**
    * Close errors are logged, not thrown, so callers such as openAuto can go on to the next port.
    */
   public void close() {
      if( this.port != null ) {
         try {
            this.port.close();
         } catch (java.io.IOException  ioe) {
            logger.log(Level.INFO, "Error closing device " + this.devName);
         }
      }
   }

   /**
    * Sends the string's bytes in the platform default charset with no framing, and outside the
    * synchronized CommWriteRead, so nothing checks for or reads a reply.
    */
   public boolean write(String data) {
      boolean success = false;
      try {
         byte[] b = data.getBytes();
         this.port.putData(b, 0 /* offset */, b.length);
         success = true;
      } catch (java.io.IOException ioe) {
         logger.log(Level.INFO, "Error writing string to device");
      }

      return success;
   }

   /**
    * Returns null rather than an empty array when listing throws, so callers have to check for
    * null, as openAuto does.
    */
   public String[] GetPorts() {
      String[] plist = null;
      try {
         plist = SerialPortLocal.getPortList();
      } catch (java.io.IOException e) {
         // No ports are available
      }

      return plist;
   }

   public String getPortName() {
      return this.devName;

   }

   /**
    * Appends one sub-record to dataIn at writeIndex: command high, command low, action, length,
    * then len data bytes. Example: reading pulse 2's on time for timer 3 appends 0x18 0x0B 0x30
    * 0x01 0x02. The length is kept in one byte, so len has to stay within 0 to 255; the method
    * always returns true.
    */
   private boolean buildWad(int cmd, int action, byte[] data, int len) {
      //build WAD packet header     
      dataIn[this.writeIndex] = (byte) ((cmd >> 8) & 0xff);
      this.writeIndex++;
      dataIn[this.writeIndex] = (byte) (cmd & 0xff);
      this.writeIndex++;
      dataIn[this.writeIndex] = (byte) action;
      this.writeIndex++;
      dataIn[this.writeIndex] = (byte) len;
      this.writeIndex++;

      //copy in actual data
      for( int i = 0; i < len; i++ ) {
         dataIn[this.writeIndex] = data[i];
         this.writeIndex++;

      }

      return true;
   }

   /**
    * Batches a read of every setting into one CC_WAD exchange and lets parseWad store the replies
    * into config. The payload is 15 four-byte global records plus 92 bytes for each of the 12
    * timers, 1164 bytes in all. Returns true only when the exchange completes and every parsed
    * record reports COMM_ACTION_RSP_OK.
    */
   public boolean readConfig(StopConfig config) {
      boolean result = false;
      // Only data[0] is used here, to carry the pulse number for the on-time, off-time and
      // same-time reads.
      byte data[] = new byte[200];

      this.writeIndex = 0;
      //global mode
      buildWad(CC_STOP_GLOBAL_MODE, COMM_ACTION_READ, data, 0);
      //power off time
      buildWad(CC_STOP_PWR_OFF_TIME, COMM_ACTION_READ, data, 0);
      //power disable
      buildWad(CC_STOP_PWR_DISABLE, COMM_ACTION_READ + 0x10, data, 0); //channel 1
      buildWad(CC_STOP_PWR_DISABLE, COMM_ACTION_READ + 0x20, data, 0); //channel 2
      //sequence timeout
      buildWad(CC_STOP_SEQ_TIMEOUT_TIME, COMM_ACTION_READ, data, 0);
      buildWad(CC_STOP_BULBRAMP, COMM_ACTION_READ, data, 0);
      //media settings
      buildWad(CC_STOP_OUTPUTS_ENABLED, COMM_ACTION_READ, data, 0);
      // Gain uses the same nibble scheme: parseWad stores nibble 1 into gain1 and nibble 2 into
      // gain2.
      buildWad(CC_STOP_GAIN, COMM_ACTION_READ + 0x10, data, 0); //channel 1
      buildWad(CC_STOP_GAIN, COMM_ACTION_READ + 0x20, data, 0); //channel 2
      //system info request
      buildWad(CC_SOFTWARE_ID, COMM_ACTION_READ, data, 0);
      buildWad(CC_HARDWARE_ID, COMM_ACTION_READ, data, 0);
      buildWad(CC_BOOTLOADER_ID, COMM_ACTION_READ, data, 0);
      buildWad(CC_SERIAL_NUMBER, COMM_ACTION_READ, data, 0);
      buildWad(CC_STOP_BALL_MULTIPLIER, COMM_ACTION_READ, data, 0);
      buildWad(CC_STOP_SEQ_LOOP, COMM_ACTION_READ, data, 0);
      //timer number goes in the upper nibble of the action byte
      for( int i = 0; i < 12; i++ ) {
         // With twelve timers, i << 4 runs from 0x00 to 0xB0, so the index fits the nibble and
         // parseWad can read it back as the array index into config.timer and config.timeLapse.
         buildWad(CC_STOP_TIMELAPSE, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_MODE, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_NUM_PULSES, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_DELAY_TIME, COMM_ACTION_READ + (i << 4), data, 0);
         data[0] = 1; //set buffer contents to pulse number
         // The device echoes the pulse number ahead of the time, which is how parseWad picks
         // tPulse1On, tPulse2On or tPulse3On for each reply record.
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 2; //set buffer contents to pulse number
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 3; //set buffer contents to pulse number
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 1; //set buffer contents to pulse number
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 2; //set buffer contents to pulse number
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 3; //set buffer contents to pulse number
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_READ + (i << 4), data, 1);
         buildWad(CC_STOP_BLANK_TIME, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_TIMEOUT_TIME, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_INCREMENT_TIME, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_SYNC, COMM_ACTION_READ + (i << 4), data, 0);
         data[0] = 2; //set buffer contents to pulse number
         // Only pulses 2 and 3 are asked for the same-time flag, matching the two fields
         // pulse2Same and pulse3Same that parseWad fills.
         buildWad(CC_STOP_ON_TIME_SAME, COMM_ACTION_READ + (i << 4), data, 1);
         data[0] = 3; //set buffer contents to pulse number
         buildWad(CC_STOP_ON_TIME_SAME, COMM_ACTION_READ + (i << 4), data, 1);
         buildWad(CC_STOP_COMMENT, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_ENABLED, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_INPUT, COMM_ACTION_READ + (i << 4), data, 0);
         //run group commands
         buildWad(CC_STOP_GROUP, COMM_ACTION_READ + (i << 4), data, 0);
         buildWad(CC_STOP_MULTI_OUTPUT, COMM_ACTION_READ + (i << 4), data, 0);
      }

      //do wad transfer
      int status = CommWriteRead(CC_WAD,writeIndex >> 8, dataIn,writeIndex, dataOut,COMM_BUFFER_SIZE);

      // DATA_MISSING is accepted because a batch reply is rarely exactly 4096 bytes; for CC_WAD,
      // CommWriteRead sets rspCode to OK before choosing either status, so the per-record results
      // are judged by parseWad.
      if ((status == COMM_STATUS_SUCCESS) || (status == COMM_STATUS_DATA_MISSING)) {
         if (rspCode == COMM_ACTION_RSP_OK) {
            result = parseWad(config, true);
         }
      }

      return result;
   }

   /**
    * Switches the global mode to time-lapse and writes all twelve time-lapse blocks in one batch;
    * parseWad runs in write mode, so config is only checked, not changed. The payload is 5 + 12 ×
    * 37 = 449 bytes, sent as action 0x01 and length byte 193.
    */
   public boolean writeTimeLapse(StopConfig config) {
      int time;
      boolean result = false;
      byte data[] = new byte[200];
      this.writeIndex = 0;

      StopGlobalMode mode = StopGlobalMode.GLOBAL_MODE_TLAPSE;
      // The enum value is cast to one byte, so its int form has to fit in 0 to 255.
      data[0] = (byte) mode.toInt();
      buildWad(CC_STOP_GLOBAL_MODE, COMM_ACTION_WRITE, data, 1);

      //convert Java to C for configuration params
      for( int i = 0; i < 12; i++ ) {
         // Each 33-byte block holds: offset 0 the enabled flag, 1 delay, 5 pulse count, 9 on time,
         // 13 off time, 17 first duration, 21 first interval, 25 second duration, 29 second
         // interval. parseWad reads the same offsets.
         if( config.timeLapse[i].enabled == true ) {
            data[0] = 1;
         } else {
            data[0] = 0;
         }
         // Floats travel as their raw IEEE bits, low byte first. Example: 1.5f has bits 0x3FC00000
         // and is sent as 00 00 C0 3F.
         time = Float.floatToIntBits(config.timeLapse[i].tDelay.toFloat());
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         data[5] = (byte) (config.timeLapse[i].numPulses & 0xff);
         data[6] = (byte) ((config.timeLapse[i].numPulses >> 8) & 0xff);
         data[7] = (byte) ((config.timeLapse[i].numPulses >> 16) & 0xff);
         data[8] = (byte) ((config.timeLapse[i].numPulses >> 24) & 0xff);

         time = Float.floatToIntBits(config.timeLapse[i].tPulseOn.toFloat());
         data[9] = (byte) (time & 0xff);
         data[10] = (byte) ((time >> 8) & 0xff);
         data[11] = (byte) ((time >> 16) & 0xff);
         data[12] = (byte) ((time >> 24) & 0xff);
         time = Float.floatToIntBits(config.timeLapse[i].tPulseOff.toFloat());
         data[13] = (byte) (time & 0xff);
         data[14] = (byte) ((time >> 8) & 0xff);
         data[15] = (byte) ((time >> 16) & 0xff);
         data[16] = (byte) ((time >> 24) & 0xff);

         time = Float.floatToIntBits(config.timeLapse[i].tDuration1.toFloat());
         data[17] = (byte) (time & 0xff);
         data[18] = (byte) ((time >> 8) & 0xff);
         data[19] = (byte) ((time >> 16) & 0xff);
         data[20] = (byte) ((time >> 24) & 0xff);
         time = Float.floatToIntBits(config.timeLapse[i].tInterval1.toFloat());
         data[21] = (byte) (time & 0xff);
         data[22] = (byte) ((time >> 8) & 0xff);
         data[23] = (byte) ((time >> 16) & 0xff);
         data[24] = (byte) ((time >> 24) & 0xff);

         time = Float.floatToIntBits(config.timeLapse[i].tDuration2.toFloat());
         data[25] = (byte) (time & 0xff);
         data[26] = (byte) ((time >> 8) & 0xff);
         data[27] = (byte) ((time >> 16) & 0xff);
         data[28] = (byte) ((time >> 24) & 0xff);
         time = Float.floatToIntBits(config.timeLapse[i].tInterval2.toFloat());
         data[29] = (byte) (time & 0xff);
         data[30] = (byte) ((time >> 8) & 0xff);
         data[31] = (byte) ((time >> 16) & 0xff);
         data[32] = (byte) ((time >> 24) & 0xff);

         // 4 * 8 + 1 is the eight 4-byte fields plus the enabled byte, i.e. 33.
         buildWad(CC_STOP_TIMELAPSE, COMM_ACTION_WRITE + (i << 4), data, 4 * 8 + 1);
      }

      // The high byte of the payload length goes in the action byte, as in readConfig.
      int status = CommWriteRead(CC_WAD,
            writeIndex >> 8, this.dataIn,
            writeIndex,
            this.dataOut,
            COMM_BUFFER_SIZE);
      if ((status == COMM_STATUS_SUCCESS) || (status == COMM_STATUS_DATA_MISSING)) {
         if (rspCode == COMM_ACTION_RSP_OK) {
            result = parseWad(config, false);
         }
      }


      return result;
   }

   /**
    * Writes every global setting and then each timer's settings in one CC_WAD batch, in the order
    * the device receives them; time-lapse blocks are not part of this batch. The result is true
    * when the exchange completes and every reply record reports COMM_ACTION_RSP_OK.
    */
   public boolean writeConfig(StopConfig config) {
      int time;
      boolean result = false;
      byte data[] = new byte[200];
      this.writeIndex = 0;

      //global mode
      data[0] = (byte) config.mode.toInt();
      buildWad(CC_STOP_GLOBAL_MODE, COMM_ACTION_WRITE, data, 1);

      //power down timeout
      time = Float.floatToIntBits(config.pwrTimeout.toFloat());
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      buildWad(CC_STOP_PWR_OFF_TIME, COMM_ACTION_WRITE, data, 4);

      //power disable mode
      data[0] = (byte) config.powerDisable1.toInt();
      // Channel 1 in upper nibble 1 and channel 2 in upper nibble 2, matching the read side.
      buildWad(CC_STOP_PWR_DISABLE, COMM_ACTION_WRITE + 0x10, data, 1);
      data[0] = (byte) config.powerDisable2.toInt();
      buildWad(CC_STOP_PWR_DISABLE, COMM_ACTION_WRITE + 0x20, data, 1);

      //sequence timeout time
      time = Float.floatToIntBits(config.seqTimeout.toFloat());
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      buildWad(CC_STOP_SEQ_TIMEOUT_TIME, COMM_ACTION_WRITE, data, 4);
      
      //bulb-ramp config
      time = Float.floatToIntBits(config.brInterval.toFloat());
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      time = Float.floatToIntBits(config.brOnTime.toFloat());
      data[4] = (byte) (time & 0xff);
      data[5] = (byte) ((time >> 8) & 0xff);
      data[6] = (byte) ((time >> 16) & 0xff);
      data[7] = (byte) ((time >> 24) & 0xff);
      time = Float.floatToIntBits(config.brOffTime.toFloat());
      data[8] = (byte) (time & 0xff);
      data[9] = (byte) ((time >> 8) & 0xff);
      data[10] = (byte) ((time >> 16) & 0xff);
      data[11] = (byte) ((time >> 24) & 0xff);
      time = Float.floatToIntBits(config.brIntervalIncrement.toFloat());
      data[12] = (byte) (time & 0xff);
      data[13] = (byte) ((time >> 8) & 0xff);
      data[14] = (byte) ((time >> 16) & 0xff);
      data[15] = (byte) ((time >> 24) & 0xff);
      time = Float.floatToIntBits(config.brOnTimeIncrement.toFloat());
      data[16] = (byte) (time & 0xff);
      data[17] = (byte) ((time >> 8) & 0xff);
      data[18] = (byte) ((time >> 16) & 0xff);
      data[19] = (byte) ((time >> 24) & 0xff);
      time = Float.floatToIntBits(config.brTotalDuration.toFloat());
      data[20] = (byte) (time & 0xff);
      data[21] = (byte) ((time >> 8) & 0xff);
      data[22] = (byte) ((time >> 16) & 0xff);
      data[23] = (byte) ((time >> 24) & 0xff);
      data[24] = (byte) (config.brNumPulses & 0xff);
      data[25] = (byte) ((config.brNumPulses >> 8) & 0xff);
      data[26] = (byte) ((config.brNumPulses >> 16) & 0xff);
      data[27] = (byte) ((config.brNumPulses >> 24) & 0xff);
      if( config.brBulbRamp == true ) {
         data[28] = 1;
      } else {
         data[28] = 0;
      }

      buildWad(CC_STOP_BULBRAMP, COMM_ACTION_WRITE, data, 29);
      //bulb-ramp end
      
      //gain channel 1
      time = Float.floatToIntBits(config.gain1);
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      buildWad(CC_STOP_GAIN, COMM_ACTION_WRITE + 0x10, data, 4);
      //gain channel 2
      time = Float.floatToIntBits(config.gain2);
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      buildWad(CC_STOP_GAIN, COMM_ACTION_WRITE + 0x20, data, 4);

      //ball multiplier
      time = Float.floatToIntBits(config.multiplier);
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      buildWad(CC_STOP_BALL_MULTIPLIER, COMM_ACTION_WRITE, data, 4);

      //sequential loopback mode and number of loops
      data[0] = (byte) (config.seqLoopCount & 0xff);
      data[1] = (byte) ((config.seqLoopCount >> 8) & 0xff);
      data[2] = (byte) ((config.seqLoopCount >> 16) & 0xff);
      data[3] = (byte) ((config.seqLoopCount >> 24) & 0xff);
      data[4] = (byte) (config.seqLoopback.toInt());

      buildWad(CC_STOP_SEQ_LOOP, COMM_ACTION_WRITE, data, 5);

      //output enable
      if( config.outputsEnabled == true ) {
         data[0] = 1;
      } else {
         data[0] = 0;
      }

      buildWad(CC_STOP_OUTPUTS_ENABLED, COMM_ACTION_WRITE, data, 1);

      //run through configuration and set up packet, timer number in the upper nibble of the action byte
      for( int i = 0; i < 12; i++ ) {
         data[0] = (byte) config.timer[i].mode.toInt();
         buildWad(CC_STOP_MODE, COMM_ACTION_WRITE + (i << 4), data, 1);
         data[0] = (byte) config.timer[i].input.toInt();
         buildWad(CC_STOP_INPUT, COMM_ACTION_WRITE + (i << 4), data, 1);
         //Group command
         data[0] = (byte) config.timer[i].group.toInt();
         buildWad(CC_STOP_GROUP, COMM_ACTION_WRITE + (i << 4), data, 1);

         data[0] = (byte) (config.timer[i].numPulses & 0xff);
         data[1] = (byte) ((config.timer[i].numPulses >> 8) & 0xff);
         data[2] = (byte) ((config.timer[i].numPulses >> 16) & 0xff);
         data[3] = (byte) ((config.timer[i].numPulses >> 24) & 0xff);
         buildWad(CC_STOP_NUM_PULSES, COMM_ACTION_WRITE + (i << 4), data, 4);

         time = Float.floatToIntBits(config.timer[i].tDelay.toFloat());
         data[0] = (byte) (time & 0xff);
         data[1] = (byte) ((time >> 8) & 0xff);
         data[2] = (byte) ((time >> 16) & 0xff);
         data[3] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_DELAY_TIME, COMM_ACTION_WRITE + (i << 4), data, 4);

         time = Float.floatToIntBits(config.timer[i].tPulse1On.toFloat());
         // On and off times carry the pulse number first and the float after it, 5 bytes in all,
         // so three records per direction cover pulses 1 to 3.
         data[0] = 1; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);

         time = Float.floatToIntBits(config.timer[i].tPulse2On.toFloat());
         data[0] = 2; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);

         time = Float.floatToIntBits(config.timer[i].tPulse3On.toFloat());
         data[0] = 3; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_ON_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);
	
         time = Float.floatToIntBits(config.timer[i].tPulse1Off.toFloat());
         data[0] = 1; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);
         time = Float.floatToIntBits(config.timer[i].tPulse2Off.toFloat());
         data[0] = 2; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);
         time = Float.floatToIntBits(config.timer[i].tPulse3Off.toFloat());
         data[0] = 3; //set buffer contents to pulse number
         data[1] = (byte) (time & 0xff);
         data[2] = (byte) ((time >> 8) & 0xff);
         data[3] = (byte) ((time >> 16) & 0xff);
         data[4] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_OFF_TIME, COMM_ACTION_WRITE + (i << 4), data, 5);

         time = Float.floatToIntBits(config.timer[i].tBlank.toFloat());
         data[0] = (byte) (time & 0xff);
         data[1] = (byte) ((time >> 8) & 0xff);
         data[2] = (byte) ((time >> 16) & 0xff);
         data[3] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_BLANK_TIME, COMM_ACTION_WRITE + (i << 4), data, 4);

         time = Float.floatToIntBits(config.timer[i].timeout.toFloat());
         data[0] = (byte) (time & 0xff);
         data[1] = (byte) ((time >> 8) & 0xff);
         data[2] = (byte) ((time >> 16) & 0xff);
         data[3] = (byte) ((time >> 24) & 0xff);
         buildWad(CC_STOP_TIMEOUT_TIME, COMM_ACTION_WRITE + (i << 4), data, 4);

         //sequential increment time
         time = Float.floatToIntBits(config.timer[i].increment.toFloat());
         data[0] = (byte) (time & 0xff);
         data[1] = (byte) ((time >> 8) & 0xff);
         data[2] = (byte) ((time >> 16) & 0xff);
         data[3] = (byte) ((time >> 24) & 0xff);
            
         buildWad(CC_STOP_INCREMENT_TIME, COMM_ACTION_WRITE + (i << 4), data, 4);

         //multi-output mode
         data[0] = (byte) (config.timer[i].multiOutput & 0xff);
         data[1] = (byte) ((config.timer[i].multiOutput >> 8) & 0xff);
         data[2] = (byte) ((config.timer[i].multiOutput >> 16) & 0xff);
         data[3] = (byte) ((config.timer[i].multiOutput >> 24) & 0xff);
         buildWad(CC_STOP_MULTI_OUTPUT, COMM_ACTION_WRITE + (i << 4), data, 4);

         if( config.timer[i].sync == true ) {
            data[0] = 1;
         } else {
            data[0] = 0;
         }

         buildWad(CC_STOP_SYNC, COMM_ACTION_WRITE + (i << 4), data, 1);

         if( config.timer[i].enabled == true ) {
            data[0] = 1;
         } else {
            data[0] = 0;
         }

         buildWad(CC_STOP_ENABLED, COMM_ACTION_WRITE + (i << 4), data, 1);

         // The same-time flag exists only for pulses 2 and 3: pulse number first, then 1 or 0.
         data[0] = 2; //set buffer contents to pulse number
         if( config.timer[i].pulse2Same == true ) {
            data[1] = 1;
         } else {
            data[1] = 0;
         }

         buildWad(CC_STOP_ON_TIME_SAME, COMM_ACTION_WRITE + (i << 4), data, 2);

         data[0] = 3; //set buffer contents to pulse number
         if( config.timer[i].pulse3Same == true ) {
            data[1] = 1;
         } else {
            data[1] = 0;
         }

         buildWad(CC_STOP_ON_TIME_SAME, COMM_ACTION_WRITE + (i << 4), data, 2);

         //null-terminated comment string
         String str;
         // The comment is sent as UTF-8 followed by a 0 byte, so len is b.length + 1; example "Cam
         // A" becomes 6 bytes. The encoded text plus terminator has to fit the 200-byte data array
         // and the one-byte length.
         try {
            str = config.timer[i].comment;
            byte[] b = str.getBytes("UTF-8");
            for( int j = 0; j < b.length; j++ ) {
               data[j] = b[j];

            }

            data[b.length] = 0;
            buildWad(CC_STOP_COMMENT, COMM_ACTION_WRITE + (i << 4), data, b.length + 1);
         } catch (java.io.UnsupportedEncodingException ex) {
            logger.log(Level.INFO, "Error getting UTF-8 encoding for comment:" + config.timer[i].comment);
         }
      }

      // Sent like the other batches, with the high byte of writeIndex as the action.
      int status = CommWriteRead(CC_WAD,writeIndex >> 8, dataIn,writeIndex,	dataOut,COMM_BUFFER_SIZE);
      if ((status == COMM_STATUS_SUCCESS) || (status == COMM_STATUS_DATA_MISSING)) {
         if (rspCode == COMM_ACTION_RSP_OK) {
            result = parseWad(config, false);
         }
      }

      return result;
   }

   /**
    * One framed exchange. Drains stale input, sets timeouts, sends the frame in chunks, reads the
    * 5-byte header and any data plus terminator, checks ack and echo, then copies the data into
    * dOut. It returns COMM_STATUS_SUCCESS when the data length equals dataReadLen,
    * COMM_STATUS_DATA_MISSING when the reply is whole but of another length, COMM_STATUS_BAD_SYNC
    * on a wrong ack or echo, and COMM_STATUS_FAILED on a short header, a short data read, an
    * IOException or a reply with no data.
    */
   private synchronized int CommWriteRead(int cmd, int action, byte[] dIn, int lenIn, byte[] dOut, int dataReadLen) {
      int status = COMM_STATUS_FAILED;
      int bytesRead = 0;
      int bytesWritten = 0;
      int bw;
      int bytesAvailable;
      int bytesToRead;
      int bytesToWrite;
      int response;
      int rw;
      int len;
      int readRemaining;
      int toRead;
      int bytesReadThisRound;
      int i;
      int timeout;

      try {
         //discard anything left in the receive buffer
         bytesAvailable = this.port.rxReadyCount();
         if( bytesAvailable > 0 ) {
        	 do{
	        	 bytesToRead = bytesAvailable;
	            if( bytesAvailable > COMM_BUFFER_SIZE ) {
	               bytesToRead = COMM_BUFFER_SIZE;
	
	            }
	
	            this.port.getData(this.readBuffer, 0 /* offset */, bytesToRead );
	            bytesAvailable -= bytesToRead;
        	 }while(bytesAvailable > 0);
         }

         // The software checksum reply is given ten times the usual timeout of 1000.
         switch (cmd) {
            case CC_SOFTWARE_CHECKSUM:
            {
               timeout = 10000;
               break;
            }
            default:
            {
               timeout = 1000;
            }
         }

         // Both directions get the same timeout, so a stalled write fails just like a stalled
         // read.
         this.port.setTimeoutRx(timeout);
         this.port.setTimeoutTx(timeout);

         //Packet structure
         //0   1      2      3       4    5....n  n+1
         //U   cmdHi  cmdLo  action  len  dataN   i

         //header
         this.writeBuffer[0] = 0x55; //start byte 'U'
         // The casts keep the low 8 bits, e.g. CC_STOP_MODE 0x1802 becomes 0x18 and 0x02; the
         // length byte that follows keeps only lenIn's low 8 bits, which is why batch callers pass
         // the length's high byte as the action.
         this.writeBuffer[1] = (byte) ((cmd >> 8) & 0xff);
         this.writeBuffer[2] = (byte) (cmd & 0xff);
         //action
         this.writeBuffer[3] = (byte) action;
         //len
         this.writeBuffer[4] = (byte) (lenIn & 0xff);

         //data
         if( lenIn != 0 ) {
            for( i = 0; i < lenIn; i++ ) {
               this.writeBuffer[5 + i] = dIn[i];

            }
         }

         //footer
         this.writeBuffer[5 + lenIn] = 'i'; //ETX

         //set bytes to write
         bytesToWrite = 6 + lenIn;
         //figure out how many bytes to read total
         bytesToRead = (6 + dataReadLen);

         //send it
         while( bytesWritten < bytesToWrite ) {
            // The frame goes out in pieces of at most COMM_RW_MAX bytes. Example: the 1164-byte
            // readConfig payload makes a 1170-byte frame, sent as 1000 then 170. The expected
            // total, 6 + dataReadLen, counts header, data and terminator, and is used only to
            // choose between SUCCESS and DATA_MISSING.
            if( (bytesToWrite - bytesWritten) <= COMM_RW_MAX ) {
               bw = bytesToWrite - bytesWritten;
            } else {
               bw = COMM_RW_MAX;
            }

            // bytesWritten doubles as the offset into writeBuffer, so each chunk continues where
            // the last one ended.
            this.port.putData(this.writeBuffer, bytesWritten, bw);
               //set bytes written status
            bytesWritten += bw;

         }

         // The reply header mirrors the request: 0xAA acknowledge, echoed command high and low
         // bytes, response code, length. A count other than 5 means no reply came.
         bytesRead = this.port.getData(readBuffer, 0, 5); //read the header

         // This return happens before byte 3 is read, so rspCode still holds the previous
         // exchange's value; it is a failure, so no caller reads rspCode or dataOut after it.
         if( bytesRead != 5 ) {
            status = COMM_STATUS_FAILED;
            return status;

         }

         //find if there is more data to be read
         if( (readBuffer[4] & 0xff) > 0 || (cmd == CC_WAD && (readBuffer[3] & 0xff) > 0) ) {
            // Data follows when the length byte is nonzero, or for CC_WAD when the high byte is; a
            // 512-byte batch reply has byte 3 = 2 and byte 4 = 0. The header count of 5 is kept in
            // bytesAvailable and added back after the loop.
            bytesAvailable = bytesRead;
            if( cmd == CC_WAD ) {
               // Example: header bytes 0x04 and 0x8C give a batch length of 1164.
               len = (((readBuffer[3] & 0xff) << 8) + (readBuffer[4] & 0xff));
            } else {
               len = (readBuffer[4] & 0xff);

            }

            bytesRead = 0;
            // Data and its terminator are read into readBuffer from offset 5 in chunks. Example:
            // len 1500 needs 1501 bytes, read as 1000 then 501.
            readRemaining = len + 1; //terminator
            while( bytesRead < (len + 1) ) { //include terminator in the read
               if( readRemaining >= COMM_RW_MAX ) {
                  toRead = COMM_RW_MAX;
               } else {
                  toRead = readRemaining;

               }

               readRemaining -= toRead;
               bytesReadThisRound = this.port.getData(this.readBuffer, (5 + bytesRead), toRead);
               if( bytesReadThisRound != toRead ) {
                  // After a short read, bytesRead can no longer equal the advertised length + 6,
                  // so the status later stays COMM_STATUS_FAILED even though rspCode is set.
                  break; //short read

               }
                  //set bytes read status
               bytesRead += bytesReadThisRound;
            }

            // After the 5 header bytes are added back, a complete reply gives bytesRead = len + 6.
            bytesRead += bytesAvailable;

         }

         //check the ack
         if( (readBuffer[0] & 0xff) != 0xAA ) {
            // The reply is read in full before this check, so a rejected reply still leaves no
            // bytes behind for the next exchange.
            logger.log(Level.INFO,	"Response did not ACK properly for command:" + Integer.toString(cmd,16) + ".\r\n");
            status = COMM_STATUS_BAD_SYNC;
            return status;

         }

         //check the echo
         response = (((readBuffer[1] & 0xff) << 8) | (readBuffer[2] & 0xff));
         // The echo must match the full 16-bit command; any other value means the reply belongs to
         // something else.
         if( response != cmd ) {
            logger.log(Level.INFO,	"command:" +
                  Integer.toString(cmd,16) + " did not echo properly.\r\n");
            status = COMM_STATUS_BAD_SYNC;
            return status;

         }

         //check the response code
         this.rspCode = readBuffer[3] & 0xff;

         //check len returned is valid etc.
         if( (readBuffer[4] & 0xff) > COMM_BUFFER_SIZE ) {
            status = COMM_STATUS_BUFFER_OVERRUN;
            if( this.lenOut != 0 ) {
               this.lenOut = 0;

            }
         } else {
            if( cmd == CC_WAD ) {
               // For a batch, byte 3 is the high byte of the length, not a response code, so
               // rspCode is set to OK and the real results sit in each record for parseWad to
               // judge.
               rw = (((readBuffer[3] & 0xff) << 8) + (readBuffer[4] & 0xff));
               rspCode = COMM_ACTION_RSP_OK;
            } else {
               rw = (readBuffer[4] & 0xff);

            }

            // The data is copied only when the byte count matches the header exactly; a reply with
            // no data has bytesRead 5 and is never copied. dOut has to be at least as long as the
            // data the device returns, since rw comes from the reply.
            if( (bytesRead > 5) &&
                  (bytesRead == (rw + 6)) ) {
               this.lenOut = rw;
               if( this.dataOut != null ) {
                  for( i = 0; i < rw; i++ ) {
                     dOut[i] = readBuffer[5 + i];

                  }
               }

               // Only an exact match with dataReadLen counts as SUCCESS; the missing-data log is
               // skipped for the three commands whose replies are expected to vary in length.
               if( bytesRead != bytesToRead ) {
                  if( ((cmd != CC_SOFTWARE_STRING) &&
                        (cmd != CC_STOP_CONFIG_NAME)) &&
                        (cmd != CC_WAD) ) {
                     logger.log(Level.INFO,"Failed to read all data for command:" +
                           Integer.toString(cmd,16) + ".\r\n");
                  }

                  status = COMM_STATUS_DATA_MISSING;

               } else {
                  status = COMM_STATUS_SUCCESS;

               }
            }
         }
      } catch (java.io.IOException ioe) {
         // Ping errors are not logged because openAuto probes ports that may not hold a device at
         // all.
         if( cmd != CC_PING ) {
            logger.log(Level.INFO,"IO Exception for command:" + Integer.toString(cmd,16) + ".\r\n");
         }
      }
      return status;

   }

   /**
    * Sends the single byte 0xAA and needs exactly two bytes back: 0x55 and then a status byte,
    * which is saved in stopStatus. Any other length fails, because only COMM_STATUS_SUCCESS is
    * accepted.
    */
   public boolean ping() {
      boolean result = false;
      byte[] dIn = new byte[10];
      byte[] dOut = new byte[10];

      dIn[0] = (byte) 0xAA;
      int status;
      status = CommWriteRead(CC_PING,COMM_ACTION_READ,dIn,1,dOut,2);
      
      if (status == COMM_STATUS_SUCCESS) {
         if( rspCode == COMM_ACTION_RSP_OK ) {
            if( (dOut[0] & 0xff) == 0x55 ) {
               result = true;
               // The byte is sign-extended into the int, e.g. 0x84 becomes -124, but masking with
               // the low STOP_STATUS_ bits still works: -124 & 0x4 gives 4.
               this.stopStatus = dOut[1];
            } else {
               result = false;

            }
         } else {
            result = false;

         }
      } else {
         result = false;

      }

      return result;

   }
   
   /**
    * Sends the low 16 bits of the value and then of the mask, each low byte first; example
    * timerVal 0x0005 with mask 0x0007 is sent as 05 00 07 00. No reply data is expected.
    */
   public void setOutputs(int timerVal,int timerMask){
      boolean result = false;
      byte[] dIn = new byte[10];
      byte[] dOut = new byte[10];
      
      dIn[0] = (byte) (timerVal & 0xff);
      dIn[1] = (byte) ((timerVal  >> 8)  & 0xff);
      dIn[2] = (byte) (timerMask  & 0xff);
      dIn[3] = (byte) ((timerMask >> 8)  & 0xff);
      
      int status;
      status = CommWriteRead(CC_STOP_SET_OUTPUTS,COMM_ACTION_WRITE,dIn,4,dOut,0);
      
      if (status == COMM_STATUS_SUCCESS) {
         if( rspCode == COMM_ACTION_RSP_OK ) {
        	 result = true;
         } else {
            result = false;
         }
      } else {
         result = false;
      }
   }
   
   /**
    * Sends the button code as a 4-byte little-endian int; STOP_BUTTON_MANUAL goes out as 01 00 00
    * 00.
    */
   public void setButtonPress(int button){
      boolean result = false;
      byte[] dIn = new byte[10];
      byte[] dOut = new byte[10];
      
      dIn[0] = (byte) (button  & 0xff);
      dIn[1] = (byte) ((button >> 8)  & 0xff);
      dIn[2] = (byte) ((button >> 16)  & 0xff);
      dIn[3] = (byte) ((button >> 24)  & 0xff);
      
      int status;
      status = CommWriteRead(CC_STOP_BUTTON_PRESS,COMM_ACTION_WRITE,dIn,4,dOut,0);
      
      if (status == COMM_STATUS_SUCCESS) {
         if( rspCode == COMM_ACTION_RSP_OK ) {
        	 result = true;
         } else {
            result = false;
         }
      } else {
         result = false;
      }
   }
   
   /**
    * Reads the configuration name into the shared dataOut. A first byte of 0xff yields "Un-named";
    * otherwise lenOut bytes are decoded as UTF-8 and cut at the first 0, so "Set1" followed by a 0
    * gives "Set1". Returns "" on failure.
    */
   private String GetConfigName() {
      int status;
      String result = "";

      //do communication
      status = CommWriteRead(CC_STOP_CONFIG_NAME,
            COMM_ACTION_READ,
               this.dataIn,
               0,
               this.dataOut,
               COMM_BUFFER_SIZE);

      //handle response
      switch (status) {
         case COMM_STATUS_SUCCESS:
         case COMM_STATUS_DATA_MISSING:
         {
            //check response
            if( rspCode == COMM_ACTION_RSP_OK ) {
               if( (dataOut[0] & 0xff) == 0xff ) {
                  result = "Un-named";
               } else {
                  // Forcing the last buffer byte to 0 bounds the text even if the reply fills the
                  // whole buffer.
                  dataOut[COMM_BUFFER_SIZE - 1] = 0; //terminate it
                  result = new String(dataOut, 0, lenOut, StandardCharsets.UTF_8).split("\0")[0];
               }
            }
            break;
         }
         default:
         {
            logger.log(Level.INFO,"Failed to read config name string.\r\n");
         }
      }

      return result;
   }

   /**
    * Needs a one-byte reply of exactly that length; any failure returns GLOBAL_MODE_INDEPENDENT,
    * which a caller cannot tell apart from a real independent setting.
    */
   private StopGlobalMode GetGlobalMode() {
      int status;
      StopGlobalMode result = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;

      status = CommWriteRead(CC_STOP_GLOBAL_MODE,
            COMM_ACTION_READ, dataIn, 0, dataOut, 1);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = StopGlobalMode.intToMode(dataOut[0]);
      } else {
         logger.log(Level.INFO, "Failed to read global mode.\r\n");

      }

      return result;
   }

   /**
    * The timer goes in the upper nibble of the action, so timer 2 sends 0x20; a failure returns
    * TIMER_MODE_TRIGGER.
    */
   private StopTimerMode GetTimerMode(int timer) {
      int status;
      StopTimerMode result = StopTimerMode.TIMER_MODE_TRIGGER;

      status = CommWriteRead(CC_STOP_MODE,
            COMM_ACTION_READ + (timer << 4), dataIn, 0,dataOut,	1);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = StopTimerMode.intToMode(dataOut[0]);
      } else {
         logger.log(Level.INFO, "Failed to read timer mode.\r\n");

      }

      return result;
   }

   /**
    * The sensor number selects the channel through the upper nibble, 1 for 0x10 and 2 for 0x20,
    * and TIMER_PWRDIS_NONE is returned on failure.
    */
   private StopPwrDisable GetPwrDisable(int sensor) {
      int status;
      StopPwrDisable result = StopPwrDisable.TIMER_PWRDIS_NONE;

      status = CommWriteRead(CC_STOP_PWR_DISABLE,
            COMM_ACTION_READ + (sensor << 4), dataIn, 0,dataOut,	1);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = StopPwrDisable.intToMode(dataOut[0]);
      } else {
         logger.log(Level.INFO, "Failed to read power disable.\r\n");

      }
      return result;
   }

   /**
    * The sensor number goes in the upper nibble of the action; the batches send this setting with
    * nibble 0. Returns 0 on failure.
    */
   private float GetPwrOffTime(int sensor) {
      int status;
      float result = 0;

      status = CommWriteRead(CC_STOP_PWR_OFF_TIME,
            COMM_ACTION_READ + (sensor << 4),dataIn,	0,dataOut,	4);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         // Each byte is masked with 0xff before shifting so a negative byte cannot spread sign
         // bits into higher positions. Example: bytes 00 00 C0 3F rebuild 0x3FC00000, i.e. 1.5f.
         result = Float.intBitsToFloat(((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
           (dataOut[2] & 0xff) << 16 |
           (dataOut[3] & 0xff) << 24)
           );
      } else {
         logger.log(Level.INFO, "Failed to read power off time.\r\n");

      }
      return result;
   }

   /**
    * Global setting, so no timer nibble is sent; returns 0 on failure.
    */
   private float GetSeqTimeout() {
      int status;
      float result = 0;

      status = CommWriteRead(CC_STOP_SEQ_TIMEOUT_TIME,
            COMM_ACTION_READ,dataIn,	0,dataOut,	4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
           (dataOut[2] & 0xff) << 16 |
           (dataOut[3] & 0xff) << 24)
           );
      } else {
         logger.log(Level.INFO, "Failed to read seq off time.\r\n");

      }
      return result;
   }

   /**
    * Reads a 4-byte little-endian int; a failed read returns 1, not 0.
    */
   private int GetNumPulses(int timer) {
      int status;
      int result = 1;

      status = CommWriteRead(CC_STOP_NUM_PULSES,
            COMM_ACTION_READ + (timer << 4),dataIn,	0,dataOut,	4);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
           (dataOut[2] & 0xff) << 16 |
           (dataOut[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO, "Failed to read num pulses.\r\n");

      }

      return result;
   }

   /**
    * Four data bytes are required; anything else returns 0 and logs.
    */
   private float GetDelayTime(int timer) {
      int status;
      float result = 0;

      status = CommWriteRead(CC_STOP_DELAY_TIME,
            COMM_ACTION_READ + (timer << 4),dataIn,	0,dataOut,	4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
           (dataOut[2] & 0xff) << 16 |
           (dataOut[3] & 0xff) << 24)
           );
      } else {
         logger.log(Level.INFO, "Failed to read delay time.\r\n");

      }
      return result;
   }

   /**
    * The pulse number goes out as the one request byte in dataIn[0]; the reply must be exactly 5
    * bytes, an echoed pulse number followed by the float, hence the float starts at index 1.
    */
   private float GetOnTime(int timer, int pulse) {
      int status;
      float result = 0;

      dataIn[0] = (byte) pulse;
      status = CommWriteRead(CC_STOP_ON_TIME,
            COMM_ACTION_READ + (timer << 4),dataIn,1,dataOut,
            5);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[1] & 0xff) |
               (dataOut[2] & 0xff) << 8 |
           (dataOut[3] & 0xff) << 16 |
           (dataOut[4] & 0xff) << 24)
           );


      } else {
         logger.log(Level.INFO, "Failed to read pulse on time.\r\n");

      }
      return result;
   }

   /**
    * Same layout as GetOnTime, with the off-time command.
    */
   private float GetOffTime(int timer, int pulse) {
      int status;
      float result = 0;

      dataIn[0] = (byte) pulse;
      status = CommWriteRead(CC_STOP_OFF_TIME,
            COMM_ACTION_READ + (timer << 4),dataIn,	1,dataOut,
            5);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[1] & 0xff) |
               (dataOut[2] & 0xff) << 8 |
           (dataOut[3] & 0xff) << 16 |
           (dataOut[4] & 0xff) << 24)
           );

      } else {
         logger.log(Level.INFO, "Failed to read pulse off time.\r\n");

      }
      return result;
   }

   /**
    * Timer-specific float, 4 bytes, 0 on failure.
    */
   private float GetBlankTime(int timer) {
      int status;
      float result = 0;

      status = CommWriteRead(CC_STOP_BLANK_TIME,
            COMM_ACTION_READ + (timer << 4),dataIn,	0,dataOut,4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
           (dataOut[2] & 0xff) << 16 |
           (dataOut[3] & 0xff) << 24)
           );

      } else {
         logger.log(Level.INFO, "Failed to read blanking time.\r\n");

      }
      return result;
   }

   /**
    * Timer-specific float, 4 bytes, 0 on failure.
    */
   private float GetTimeoutTime(int timer) {
      int status;
      float result = 0;

      status = CommWriteRead(CC_STOP_TIMEOUT_TIME,
            COMM_ACTION_READ + (timer << 4),dataIn,	0,dataOut,	4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(((dataOut[0] & 0xff) |
               (dataOut[1] & 0xff) << 8 |
               				(dataOut[2] & 0xff) << 16 |
               				(dataOut[3] & 0xff) << 24)
               				);

      } else {
         logger.log(Level.INFO, "Failed to read timeout time.\r\n");

      }
      return result;
   }
   
   /**
    * Starts a shutter-lag measurement with the given timeout, sent as float bits low byte first;
    * the result is fetched later with ReadShutterLag.
    */
   public void WriteShutterLag(float timeout){
      int status;
      byte [] data = new byte[4];
      byte [] dataO = new byte[4];
      
      int time = Float.floatToIntBits(timeout);
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      
      // A reply without data never counts as COMM_STATUS_SUCCESS, so the response code tells a
      // started measurement; it is cleared first, so a start that gets no reply is logged too.
      rspCode = COMM_ACTION_FAILED;
      status = CommWriteRead(CC_STOP_SHUTTER_LAG,
            COMM_ACTION_WRITE, data, 4, dataO, 0);
      if ((status != COMM_STATUS_SUCCESS) && (rspCode != COMM_ACTION_RSP_OK)) {
         logger.log(Level.INFO, "Failed to start shutter lag measurement.\r\n");
      }
   }
   
   /**
    * Starts a duration measurement the same way; the result is fetched later with ReadMeasure.
    */
   public void WriteMeasure(float timeout){
      int status;
      byte [] data = new byte[4];
      byte [] dataO = new byte[4];
      
      int time = Float.floatToIntBits(timeout);
      data[0] = (byte) (time & 0xff);
      data[1] = (byte) ((time >> 8) & 0xff);
      data[2] = (byte) ((time >> 16) & 0xff);
      data[3] = (byte) ((time >> 24) & 0xff);
      
      // A reply without data never counts as COMM_STATUS_SUCCESS, so the response code tells a
      // started measurement; it is cleared first, so a start that gets no reply is logged too.
      rspCode = COMM_ACTION_FAILED;
      status = CommWriteRead(CC_STOP_MEASURE,
            COMM_ACTION_WRITE, data, 4, dataO, 0);
      if ((status != COMM_STATUS_SUCCESS) && (rspCode != COMM_ACTION_RSP_OK)) {
         logger.log(Level.INFO, "Failed to start duration measurement.\r\n");
      }
   }
   
   /**
    * Needs exactly four data bytes; a failure returns 0, which matches a measured lag of 0.
    */
   public float ReadShutterLag(){
      float result = 0;
      int status;
      byte [] data = new byte[4];
      byte [] dataO = new byte[4];
      
      status = CommWriteRead(CC_STOP_SHUTTER_LAG,
            COMM_ACTION_READ, data, 0, dataO, 4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(
               (dataO[0] & 0xff) |
               (dataO[1] & 0xff) << 8 |
               (dataO[2] & 0xff) << 16 |
               (dataO[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO, "Failed to read shutter lag time.\r\n");

      }
      return result;
   }
   
   /**
    * Needs exactly four data bytes; a failure returns 0, which matches a measured duration of 0.
    */
   public float ReadMeasure(){
      float result = 0;
      int status;
      byte[] data = new byte[4];
      byte[] dataO = new byte[4];
      
      status = CommWriteRead(CC_STOP_MEASURE,
            COMM_ACTION_READ, data, 0, dataO, 4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(
               (dataO[0] & 0xff) |
               (dataO[1] & 0xff) << 8 |
               (dataO[2] & 0xff) << 16 |
               (dataO[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO, "Failed to read duration measurement.\r\n");

      }
      return result;
   }

   /**
    * The byte is signed, so 1 to 127 give true, while 0 and bytes from 0x80 to 0xFF give false.
    */
   private boolean GetSync(int timer) {
      int status;
      boolean result = false;

      status = CommWriteRead(CC_STOP_SYNC,
            COMM_ACTION_READ + (timer << 4),dataIn,	0,dataOut,	1);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         byte res = dataOut[0];
         if( res > 0 ) {
            result = true;

         } else {
            result = false;

         }
      } else {
         logger.log(Level.INFO, "Failed to sync.\r\n");

      }
      return result;
   }

   /**
    * Uses its own 4-byte array as output, so the shared dataOut is left untouched; a failed read
    * returns 1.0f.
    */
   private float GetBallMultiplier(int timer) {
      int status;
      float result = 1.0f;

      byte[] data = new byte[4];

      status = CommWriteRead(CC_STOP_BALL_MULTIPLIER,COMM_ACTION_READ + (timer << 4),dataIn,	0,data,	4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = Float.intBitsToFloat(
               ((data[0] & 0xff) |
               (data[1] & 0xff) << 8 |
               			(data[2] & 0xff) << 16 |
               			(data[3] & 0xff) << 24)
               			);

      } else {
         logger.log(Level.INFO, "Failed to read ballistics multiplier.\r\n");

      }
      return result;
   }

   /**
    * The reply echoes the pulse number and then the flag, so two bytes are expected and the flag
    * is read from index 1.
    */
   private boolean GetOnTimeSame(int timer, int pulse) {
      boolean result = false;
      int status;

      dataIn[0] = (byte) pulse;
      status = CommWriteRead(CC_STOP_ON_TIME_SAME,
             COMM_ACTION_READ + (timer << 4),dataIn,	1,dataOut,	2);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         byte res = dataOut[1];
         if( res > 0 ) {
            result = true;

         } else {
            result = false;

         }
      } else {
         logger.log(Level.INFO, "Failed to read on same boolean.\r\n");

      }
      return result;
   }

   /**
    * Unlike the on-time variant, a single flag byte is expected and read from index 0.
    */
   private boolean GetOffTimeSame(int timer, int pulse) {
      boolean result = false;
      int status;

      dataIn[0] = (byte) pulse;
      status = CommWriteRead(CC_STOP_OFF_TIME_SAME,
            COMM_ACTION_READ + (timer << 4),dataIn,	1,dataOut,	1);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         byte res = dataOut[0];
         if( res > 0 ) {
            result = true;
         } else {
            result = false;

         }
      } else {
         logger.log(Level.INFO, "Failed to read off same boolean.\r\n");

      }
      return result;
   }

   /**
    * Uses its own 4096-byte arrays, so the shared buffers keep their contents. A first byte of
    * 0xff yields "not set"; otherwise text up to the first 0 is decoded as UTF-8. DATA_MISSING is
    * accepted because the string's length varies.
    */
   public String GetSoftwareString() {
      int status;
      int i;
      String result = "";
      byte [] str;
      byte[] dIn = new byte[COMM_BUFFER_SIZE];
      byte[] dOut = new byte[COMM_BUFFER_SIZE];
      
      status = CommWriteRead(CC_SOFTWARE_STRING,COMM_ACTION_READ,dIn,	0,dOut,COMM_BUFFER_SIZE);

      if ((status == COMM_STATUS_SUCCESS) || (status == COMM_STATUS_DATA_MISSING)) {
         if( rspCode == COMM_ACTION_RSP_OK ) {
            if( (dOut[0] & 0xff) == 0xff ) {
               result = "not set";
            } else {
               // With the last byte forced to 0, the scan always stops by index 4095 at the
               // latest.
               dOut[COMM_BUFFER_SIZE - 1] = 0; //terminate it
               for( i = 0; i < COMM_BUFFER_SIZE; i++ ) {
        		   if( dOut[i] == 0 ) {
                       break;
                    }
        	   }
        	   // Example: a reply beginning "v1.2" and then a 0 stops the scan at i = 4, so four
        	   // bytes are decoded.
        	   str = Arrays.copyOfRange(dOut, 0, i);
               try{
                  result = new String(str, "UTF-8");
               }catch(java.io.UnsupportedEncodingException ex){
                  logger.log(Level.INFO, "Error decoding UTF-8 array to software string"); 
               }
            }
         }
      } else {
         logger.log(Level.INFO,"Failed to read software string.\r\n");

      }
      return result;
   }

   /**
    * Needs exactly four data bytes; a failure returns 0.
    */
   public int GetSoftwareID() {
      int status;
      int result = 0;

      byte[] data = new byte[COMM_BUFFER_SIZE];
      byte[] dOut = new byte[COMM_BUFFER_SIZE];

      status = CommWriteRead(CC_SOFTWARE_ID,
          COMM_ACTION_READ, data, 0, dOut, 4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dOut[0] & 0xff) |
             (dOut[1] & 0xff) << 8 |
             (dOut[2] & 0xff) << 16 |
             (dOut[3] & 0xff) << 24);

      } else {
         logger.log(Level.INFO,"Failed to read software ID.\r\n");

      }
      return result;
   }

   /**
    * Needs exactly four data bytes; a failure returns 1.
    */
   private int GetHardwareID() {
      int status;
      int result = 1;

      status = CommWriteRead(CC_HARDWARE_ID,
                                  COMM_ACTION_READ,
                                  dataIn,
                                  0,
                                  dataOut,
                                  4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dataOut[0] & 0xff) |
                       (dataOut[1] & 0xff) << 8 |
             (dataOut[2] & 0xff) << 16 |
             (dataOut[3] & 0xff) << 24);

      } else {
         logger.log(Level.INFO,"Failed to read hardware ID.\r\n");

      }
      return result;
   }

   /**
    * Needs exactly four data bytes; a failure returns 1.
    */
   private int GetBootloaderID() {
      int status;
      int result = 1;

      status = CommWriteRead(CC_BOOTLOADER_ID,
                             COMM_ACTION_READ,
                             dataIn,
                             0,
                             dataOut,
                             4);

      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dataOut[0] & 0xff) |
                       (dataOut[1] & 0xff) << 8 |
             (dataOut[2] & 0xff) << 16 |
             (dataOut[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO,"Failed to read bootloader ID.\r\n");

      }
      return result;
   }

   /**
    * This command gets the longer timeout in CommWriteRead; a failure returns 1.
    */
   private int GetSoftwareChecksum() {
      int status;
      int result = 1;

      status = CommWriteRead(CC_SOFTWARE_CHECKSUM,
                             COMM_ACTION_READ,
                             dataIn,
                             0,
                             dataOut,
                             4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dataOut[0] & 0xff) |
                       (dataOut[1] & 0xff) << 8 |
             (dataOut[2] & 0xff) << 16 |
             (dataOut[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO,"Failed to read software checksum.\r\n");

      }
      return result;
   }

   /**
    * Needs exactly four data bytes; a failure returns 1.
    */
   private int GetSerialNumber() {
      int status;
      int result = 1;

      status = CommWriteRead(CC_SERIAL_NUMBER,
                                   COMM_ACTION_READ,
                                   dataIn,
                                   0,
                                   dataOut,
                                   4);
      if ((status == COMM_STATUS_SUCCESS) && (rspCode == COMM_ACTION_RSP_OK)) {
         result = ((dataOut[0] & 0xff) |
             (dataOut[1] & 0xff) << 8 |
                 (dataOut[2] & 0xff) << 16 |
             (dataOut[3] & 0xff) << 24);
      } else {
         logger.log(Level.INFO,"Failed to read serial number.\r\n");

      }
      return result;
   }

   /**
    * Walks the batched reply in dataOut, one record at a time: 4 header bytes (command high,
    * command low, response and timer nibbles, length) followed by that many data bytes. With read
    * true each OK record is stored into config; with false, failed writes are logged and config is
    * not changed. Parsing stops after the first record that does not report COMM_ACTION_RSP_OK.
    */
   private boolean parseWad(StopConfig config, boolean read) {
      int p = 0;
      int cmd = 0;
      int response = COMM_ACTION_RSP_OK;
      int len = 0;
      int timer = 0;

      // p + len is the start of the next record. Example: a 5-byte global-mode record then an
      // 8-byte power-off record (lenOut 13): p goes 0, 4, 5, 9, and the check 9 + 4 < 13 ends the
      // loop. An empty reply (lenOut 0) parses nothing and returns true.
      while( ((p + len) < this.lenOut) &&
            (response == COMM_ACTION_RSP_OK) ) {
         p += len;
         // The command bytes are combined without masking, which only works while both bytes are
         // below 0x80, as they are for every CC_ code defined here.
         cmd = ((dataOut[p] << 8) + dataOut[p + 1]);
         response = (dataOut[(p + 2)] & 0x00F); //lower nibble is the response
         timer = ((dataOut[(p + 2)] >> 4) & 0x0F); //upper nibble is the timer
         // Example: a third byte of 0x32 gives response 2 (COMM_ACTION_RSP_OK) and timer 3; once p
         // moves past the header it points at the first data byte.
         len = (dataOut[p + 3] & 0xff);
         p += 4;
            //parse data	
         switch (cmd) {
            case CC_SOFTWARE_STRING:
            {
               if( read == true ) {
                  //check response
                  if( response == COMM_ACTION_RSP_OK ) {
                     // A first byte of 0xff marks an unset string, as in GetSoftwareString.
                     if( (dataOut[p] & 0xff) == 0xff ) {
                        config.softwareVersion = "not set";
                     } else {
                        // len counts the 0 terminator, as for a comment
                        dataOut[p + (len - 1)] = 0; //tack on null char
                        // The copy takes len - 1 bytes and so leaves out the terminator; example
                        // len 5 holding "v1.0" and a 0 yields "v1.0".
                        byte[] str = Arrays.copyOfRange(dataOut, p, p + (len - 1));
                        config.softwareVersion = new String(str, StandardCharsets.UTF_8);
                     }
                  }
               } else {
               }
               break;
            }
            case CC_SOFTWARE_ID:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.softwareID = ((dataOut[p] & 0xff) |
                                              ((dataOut[p + 1] & 0xff) << 8) |
                                              ((dataOut[p + 2] & 0xff) << 16) |
                                              ((dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO, "Failed to read software ID.\r\n");

                  }
               } else {
               }
               break;
            }
            case CC_HARDWARE_ID:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.hardwareID = ((dataOut[p] & 0xff) |
                                              ((dataOut[p + 1] & 0xff) << 8) |
                                              ((dataOut[p + 2] & 0xff) << 16) |
                                              ((dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO, "Failed to read hardware ID.\r\n");

                  }
               } else {
               }
               break;
            }
            case CC_BOOTLOADER_ID:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.bootloaderID = ((dataOut[p] & 0xff) |
                                               ((dataOut[p + 1] & 0xff) << 8) |
                                               ((dataOut[p + 2] & 0xff) << 16) |
                                               ((dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO, "Failed to read bootloader ID.\r\n");

                  }
               } else {
               }
               break;
            }
            case CC_SOFTWARE_CHECKSUM:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.softwareChecksum = ((dataOut[p] & 0xff) |
                                                    ((dataOut[p + 1] & 0xff) << 8) |
                                                    ((dataOut[p + 2] & 0xff) <<
                                                    16) |
                                                    ((dataOut[p + 3] & 0xff) <<
                                                    24));
                  } else {
                     logger.log(Level.INFO, "Failed to read software checksum.\r\n");

                  }
               } else {
               }
               break;
            }
            case CC_SERIAL_NUMBER:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.serialNumber = ((dataOut[p] & 0xff) |
                                                ((dataOut[p + 1] & 0xff) << 8) |
                                                ((dataOut[p + 2] & 0xff) << 16) |
                                                ((dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO,"Failed to read serial number.\r\n");

                  }
               } else {
               }
               break;
            }
            // Each setting repeats this shape: in read mode an OK record is decoded into config
            // and a failed one logged; in write mode only a failed record is logged.
            case CC_STOP_GLOBAL_MODE:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.mode = StopGlobalMode.intToMode(dataOut[p]);
                  } else {
                     logger.log(Level.INFO,"Failed to read global mode.\r\n");

                  }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write global mode.\r\n");

                  }
               }
               break;
            }
            case CC_STOP_MODE:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // The array index is the upper nibble of the reply's third byte, 0 to 11 for
                     // the records that readConfig and writeConfig build.
                     config.timer[timer].mode = StopTimerMode.intToMode(dataOut[p]);
                  } else {
                     logger.log(Level.INFO,"Failed to read timer mode.\r\n");

                  }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write timer mode.\r\n");

                  }
               }
               break;
            }
            case CC_STOP_PWR_DISABLE:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // Nibbles 1 and 2 are the two channels sent with 0x10 and 0x20; any other
                     // nibble is logged and ignored.
                     if( timer == 1 ) {
                        config.powerDisable1 = StopPwrDisable.intToMode(dataOut[p]);
                     } else if( timer == 2 ) {
                        config.powerDisable2 = StopPwrDisable.intToMode(dataOut[p]);
                     } else {
                        logger.log(Level.INFO,"Unknown power disable channel returned.\r\n");
                     }
                  } else {
                     logger.log(Level.INFO, "Failed to read power disable.\r\n");

                  }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write power disable.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_PWR_OFF_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // Time fields are objects updated in place through setTime rather than
                     // replaced.
                     config.pwrTimeout.setTime(Float.intBitsToFloat(
                         (dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO,"Failed to read power off time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write power off time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_SEQ_TIMEOUT_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.seqTimeout.setTime(Float.intBitsToFloat(
                         (dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO,"Failed to read seq off time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write seq off time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_NUM_PULSES:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].numPulses = ((dataOut[p] & 0xff) |
                                                          (((dataOut[p + 1] & 0xff) <<
                                                          8)) |
                                                          ((dataOut[p + 2] & 0xff) <<
                                                          16) |
                                                          ((dataOut[p + 3] & 0xff) <<
                                                          24));
                  } else {
                     logger.log(Level.INFO,"Failed to read num pulses.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write num pulses.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_TIMELAPSE:
            {
               // The block decodes the same 33-byte layout that writeTimeLapse builds, with the
               // enabled flag at offset 0 and the eight 4-byte fields after it.
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     //converting to java
                     if( dataOut[p] > 0 ) {
                        config.timeLapse[timer].enabled = true;
                     } else {
                        config.timeLapse[timer].enabled = false;
                     }
                     config.timeLapse[timer].tDelay.setTime(Float.
                         intBitsToFloat(((dataOut[p + 1] & 0xff) |
                                            ((dataOut[p + 2] & 0xff) << 8) |
                                            ((dataOut[p + 3] & 0xff) << 16) |
                                            ((dataOut[p + 4] & 0xff) << 24))));
                     config.timeLapse[timer].numPulses = ((dataOut[p + 5] & 0xff) |
                                                              (((dataOut[p + 6] & 0xff) <<
                                                              8)) |
                                                              ((dataOut[p + 7] & 0xff) <<
                                                              16) |
                                                              ((dataOut[p + 8] & 0xff) <<
                                                              24));
                     config.timeLapse[timer].tPulseOn.setTime(Float.
                         intBitsToFloat(((dataOut[p + 9] & 0xff) |
                                            ((dataOut[p + 10] & 0xff) << 8) |
                                            ((dataOut[p + 11] & 0xff) << 16) |
                                            ((dataOut[p + 12] & 0xff) << 24))));
                     config.timeLapse[timer].tPulseOff.setTime(Float.
                         intBitsToFloat(((dataOut[p + 13] & 0xff) |
                                            ((dataOut[p + 14] & 0xff) << 8) |
                                            ((dataOut[p + 15] & 0xff) << 16) |
                                            ((dataOut[p + 16] & 0xff) << 24))));
                     config.timeLapse[timer].tDuration1.setTime(Float.
                         intBitsToFloat(((dataOut[p + 17] & 0xff) |
                                            ((dataOut[p + 18] & 0xff) << 8) |
                                            ((dataOut[p + 19] & 0xff) << 16) |
                                            ((dataOut[p + 20] & 0xff) << 24))));
                     config.timeLapse[timer].tInterval1.setTime(Float.
                         intBitsToFloat(((dataOut[p + 21] & 0xff) |
                                            ((dataOut[p + 22] & 0xff) << 8) |
                                            ((dataOut[p + 23] & 0xff) << 16) |
                                            ((dataOut[p + 24] & 0xff) << 24))));
                     config.timeLapse[timer].tDuration2.setTime(Float.
                         intBitsToFloat(((dataOut[p + 25] & 0xff) |
                                            ((dataOut[p + 26] & 0xff) << 8) |
                                            ((dataOut[p + 27] & 0xff) << 16) |
                                            ((dataOut[p + 28] & 0xff) << 24))));
                     config.timeLapse[timer].tInterval2.setTime(Float.
                         intBitsToFloat(((dataOut[p + 29] & 0xff) |
                                            ((dataOut[p + 30] & 0xff) << 8) |
                                            ((dataOut[p + 31] & 0xff) << 16) |
                                            ((dataOut[p + 32] & 0xff) << 24))));
                  } else {
                     logger.log(Level.INFO,"Failed to read timelapse settings.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write timelapse settings.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_DELAY_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].tDelay.setTime(Float.
                         intBitsToFloat(((dataOut[p] & 0xff) |
                                            ((dataOut[p + 1] & 0xff) << 8) |
                                            ((dataOut[p + 2] & 0xff) << 16) |
                                            ((dataOut[p + 3] & 0xff) << 24))));
                  } else {
                     logger.log(Level.INFO, "Failed to read delay time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write delay time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_ON_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // The echoed pulse number at p chooses the field; a value other than 1, 2 or
                     // 3 is decoded and then dropped.
                     float result = Float.intBitsToFloat(
                         ((dataOut[p + 1] & 0xff) |
                             (dataOut[p + 2] & 0xff) << 8 |
                             (dataOut[p + 3] & 0xff) << 16 |
                             (dataOut[p + 4] & 0xff) << 24));

                     if( dataOut[p] == 1 ) {
                        config.timer[timer].tPulse1On.setTime(result);
                     } else if( dataOut[p] == 2 ) {
                        config.timer[timer].tPulse2On.setTime(result);
                     } else if( dataOut[p] == 3 ) {
                        config.timer[timer].tPulse3On.setTime(result);

                     }
                  } else {
                     logger.log(Level.INFO,"Failed to read pulse on time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write pulse on time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_OFF_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     float result = Float.intBitsToFloat(
                         ((dataOut[p + 1] & 0xff) |
                             (dataOut[p + 2] & 0xff) << 8 |
                             (dataOut[p + 3] & 0xff) << 16 |
                             (dataOut[p + 4] & 0xff) << 24));

                     if( dataOut[p] == 1 ) {
                        config.timer[timer].tPulse1Off.setTime(result);
                     } else if( dataOut[p] == 2 ) {
                        config.timer[timer].tPulse2Off.setTime(result);
                     } else if( dataOut[p] == 3 ) {
                        config.timer[timer].tPulse3Off.setTime(result);

                     }
                  } else {
                     logger.log(Level.INFO,"Failed to read pulse off time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write pulse off time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_BLANK_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].tBlank.setTime(Float.intBitsToFloat(
                         (dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO,"Failed to read blanking time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write blanking time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_TIMEOUT_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].timeout.setTime(Float.intBitsToFloat(
                         (dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO,"Failed to read timeout time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write timeout time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_SYNC:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     byte res = dataOut[p];
                     if( res > 0 ) {
                        config.timer[timer].sync = true;
                     } else {
                        config.timer[timer].sync = false;

                     }
                  } else {
                     logger.log(Level.INFO,"Failed to read sync.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write sync.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_BALL_MULTIPLIER:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.multiplier = Float.intBitsToFloat(
                         ((dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                  } else {
                     logger.log(Level.INFO, "Failed to read ballistics multiplier.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write ballistics multiplier.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_ON_TIME_SAME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // Only pulses 2 and 3 carry a same-time flag; any other echoed number is
                     // ignored.
                     byte whichOne = dataOut[p];
                     boolean res;
                     if( dataOut[p + 1] > 0 ) {
                        res = true;
                     } else {
                        res = false;

                     }
                     if( whichOne == 2 ) {
                        config.timer[timer].pulse2Same = res;
                     } else if( whichOne == 3 ) {
                        config.timer[timer].pulse3Same = res;

                     }
                  } else {
                     logger.log(Level.INFO, "Failed to read on same boolean.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write on same boolean.\r\n");

                     }
               }
               break;
            }
            // Load-defaults records carry nothing to store and are accepted without action.
            case CC_STOP_LOAD_DEFAULTS:
            {
               break;
            }
            case CC_STOP_INCREMENT_TIME:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].increment.setTime(Float.
                         intBitsToFloat(((dataOut[p] & 0xff) |
                                            ((dataOut[p + 1] & 0xff) << 8) |
                                            ((dataOut[p + 2] & 0xff) << 16) |
                                            ((dataOut[p + 3] & 0xff) << 24))));
                  } else {
                     logger.log(Level.INFO, "Failed to read increment time.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write increment time.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_COMMENT:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // A first byte of 0xff marks an unset comment, reported as "not set".
                     if( (dataOut[p] & 0xff) == 0xff ) {
                        config.timer[timer].comment = "not set";
                     } else {
                        // The length counts the terminator, so "Cam A" arrives with len 6 and five
                        // bytes are decoded.
                        dataOut[p + (len - 1)] = 0; //terminate it
                        byte[] str = Arrays.copyOfRange( dataOut, p,p+(len-1) );
                        try {
                           config.timer[timer].comment = new String(str,"UTF-8");
                        } catch (java.io.UnsupportedEncodingException ex) {
                           logger.log(Level.INFO, "Error decoding UTF-8 array to comment");
                        }
                     }
                  }
               }
               break;
            }
            case CC_STOP_ENABLED:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     byte res = dataOut[p];
                     if( res > 0 ) {
                        config.timer[timer].enabled = true;
                     } else {
                        config.timer[timer].enabled = false;

                     }
                  } else {
                     logger.log(Level.INFO, "Failed to read enabled.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write enabled.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_OUTPUTS_ENABLED:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     byte res = dataOut[p];
                     if( res > 0 ) {
                        config.outputsEnabled = true;
                     } else {
                        config.outputsEnabled = false;

                     }
                  } else {
                     logger.log(Level.INFO,"Failed to read outputs enabled.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write outputs enabled.\r\n");

                     }
               }
               break;
            }
            // Nibble 1 sets gain1 and nibble 2 sets gain2; any other nibble is decoded and
            // dropped.
            case CC_STOP_GAIN:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     float gain = Float.intBitsToFloat(
                         ((dataOut[p] & 0xff) |
                             (dataOut[p + 1] & 0xff) << 8 |
                             (dataOut[p + 2] & 0xff) << 16 |
                             (dataOut[p + 3] & 0xff) << 24));
                     if( timer == 1 ) {
                        config.gain1 = gain;

                     } else if( timer == 2 ) {
                        config.gain2 = gain;

                     }
                  } else {
                     logger.log(Level.INFO, "Failed to read gain.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write gain.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_INPUT:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].input = StopTimerInput.intToInput(
                         dataOut[p]);
                  } else {
                     logger.log(Level.INFO, "Failed to read timer input.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO, "Failed to write timer input.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_BULBRAMP:
            {
               // The bulb-ramp record is decoded from the same 29-byte layout that writeConfig
               // sends: six floats, the pulse count at offset 24 and the flag at offset 28.
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     //converting to java
                     config.brInterval.setTime(Float.
                                                  intBitsToFloat(((dataOut[p] &
                         0xff) |
                                                                      ((dataOut[
                         p + 1] & 0xff) << 8) |
                                                                      ((dataOut[
                        p + 2] & 0xff) <<
                                                                      16) |
                                                                      ((dataOut[
                        p + 3] & 0xff) <<
                                                                      24))));
                     config.brOnTime.setTime(Float.
                                                intBitsToFloat(((dataOut[p + 4] &
                         0xff) |
                                                                    ((dataOut[p +
                        5] & 0xff) << 8) |
                                                                    ((dataOut[p +
                        6] & 0xff) << 16) |
                                                                    ((dataOut[p +
                        7] & 0xff) << 24))));
                     config.brOffTime.setTime(Float.
                                                 intBitsToFloat(((dataOut[p + 8] &
                         0xff) |
                                                                     ((dataOut[
                         p + 9] & 0xff) << 8) |
                                                                     ((dataOut[
                        p +
                        10] & 0xff) <<
                                                                     16) |
                                                                     ((dataOut[
                        p +
                        11] & 0xff) <<
                                                                     24))));
                     config.brIntervalIncrement.setTime(Float
                         .
                         intBitsToFloat(((dataOut[p + 12] & 0xff) |
                                            ((dataOut[p + 13] & 0xff) << 8) |
                                            ((dataOut[p + 14] & 0xff) << 16) |
                                            ((dataOut[p + 15] & 0xff) << 24))));
                     config.brOnTimeIncrement.setTime(Float
                         .
                         intBitsToFloat(((dataOut[p + 16] & 0xff) |
                                            ((dataOut[p + 17] & 0xff) << 8) |
                                            ((dataOut[p + 18] & 0xff) << 16) |
                                            ((dataOut[p + 19] & 0xff) << 24))));
                     config.brTotalDuration.setTime(Float
                         .
                         intBitsToFloat(((dataOut[p + 20] & 0xff) |
                                            ((dataOut[p + 21] & 0xff) << 8) |
                                            ((dataOut[p + 22] & 0xff) << 16) |
                                            ((dataOut[p + 23] & 0xff) << 24))));
                     config.brNumPulses = (dataOut[p + 24] & 0xff) |
                                              (dataOut[p + 25] & 0xff) << 8 |
                                              (dataOut[p + 26] & 0xff) << 16 |
                                              (dataOut[p + 27] & 0xff) << 24;
                     if( dataOut[p + 28] > 0 ) {
                        config.brBulbRamp = true;
                     } else {
                        config.brBulbRamp = false;
                     }
                  } else {
                     logger.log(Level.INFO,"Failed to read bulb-ramp settings.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write timelapse settings.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_MULTI_OUTPUT:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.timer[timer].multiOutput = ((dataOut[p] & 0xff) |
                                                            (((dataOut[p + 1] &
                                                            0xff) << 8)) |
                                                            ((dataOut[p + 2] & 0xff) <<
                                                            16) |
                                                            ((dataOut[p + 3] & 0xff) <<
                                                            24));
                  } else {
                     logger.log(Level.INFO,"Failed to read multi-output.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write multi-output.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_SEQ_LOOP:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     config.seqLoopCount = ((dataOut[p] & 0xff) |
                                                (((dataOut[p + 1] & 0xff) << 8)) |
                                                ((dataOut[p + 2] & 0xff) <<
                                                16) |
                                                ((dataOut[p + 3] & 0xff) <<
                                                24));
                     // The loopback mode is the fifth byte, after the 4-byte loop count.
                     config.seqLoopback = StopSeqLoop.intToMode(dataOut[p + 4]);
                  } else {
                     logger.log(Level.INFO,"Failed to read sequential loopback.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write sequential loopback.\r\n");

                     }
               }
               break;
            }
            case CC_STOP_GROUP:
            {
               if( read == true ) {
                  if( response == COMM_ACTION_RSP_OK ) {
                     // The group comes back as one byte mapped through StopTimerGroup.
                     config.timer[timer].group = StopTimerGroup.intToGroup(
                         dataOut[p]);
                  } else {
                     logger.log(Level.INFO,"Failed to read timer group.\r\n");

                     }
               } else {
                  if( response != COMM_ACTION_RSP_OK ) {
                     logger.log(Level.INFO,"Failed to write timer group.\r\n");

                     }
               }
               break;
            }
            // Unknown commands are logged but, since len was already read, the loop still steps
            // over their data.
            default:
            {
               if( read == true ) {
                  logger.log(Level.INFO,"Could not parse read - unknown command:" +
                      Integer.toString(cmd,16) + ".\r\n");
               } else {
                  logger.log(Level.INFO,"Could not parse write - unknown command:" +
                      Integer.toString(cmd,16) + ".\r\n");
               }
            }
         }
      }
      boolean rc = false;
      // The result follows the last record parsed: the loop ends at the first failing record,
      // whose command is logged here, and records after it are not parsed.
      if( response == COMM_ACTION_RSP_OK ) {
         rc = true;
      } else {
         rc = false;
         logger.log(Level.INFO, "The following command returned an error:" + Integer.toString(cmd,16) + ".\r\n");

      }

      return rc;

   }
}
