/*
 * Holds the device settings, status readings and counters as public fields that other code reads
 * and writes directly. The constructor fills every slot of the fixed-size shutter and time-window
 * arrays and allocates a 30-entry scan result array, so a new instance has no null array entries.
 * clone copies all fields, gives the copy its own arrays, then puts each Shutter and TimeWindow
 * through its own clone. String fields stay shared references, and Strings are immutable.
 */
package com.norneren;

import java.util.logging.Logger;

public class Config implements Cloneable { 

    public final int NUM_SABRE = 1;

    /**
     * Sizes the shutter array and bounds the shutter loops in the constructor and clone. It is a
     * final field with a constant initializer, so it already holds 1 when the shutter field
     * initializer below runs.
     */
    public final int NUM_SHUTTERS = 1;

    public int  powerMode;
    public int  currentPowerMode;
    // sabre I/O config
    public int lidarMode;
    public int ioMode;
    public int driveMode;
    // SABRE1 data
    public float triggerDistance;
    public float distanceMin;
    public float distanceMax;
    public float xbsTimeout;
    public float bulbRefresh;
    public float bulbOff;
    public float filterTime;
    public float detectPercent;

    public boolean remoteWakeEnabled;
    public int remoteWakeSource;
    public int remoteWakeSourceID;
    public float remoteWakeTime;
    // software/hardware version info
    public int softwareID;
    public int bootloaderID;
    public int hardwareID;
    public int softwareChecksum;
    // wifi configuration SABRE1 data in SABRE2
    public String wifiKey;
    public int wifiChannel;
    public int wifiSecurity;
    public float wifiTimeout;
    public String wifiVersion;
    // wireless configuration SABRE1 data in SABRE2
    public int wirelessID;
    public int wirelessChannel;
    public int wirelessSpeed;
    public boolean wirelessAutoID;

    // time server
    public long rtcStartTime;
    public long rtcEndTime;

    // shot limiting
    public boolean shotLimitEnabled;
    public int shotTime;
    public int shotTimeout;
    public int shotMax;
    public int elapsedPics; //SABRE1 only
    /**
     * Length of timeWindow. The constructor and clone both loop this many times, so the array must
     * be created with exactly this length.
     */
    private final int NUM_TIME_WINDOWS = 2;
    public TimeWindow timeWindow[];

    // shutter setup once per shutter
    public Shutter shutter[] = new Shutter[NUM_SHUTTERS];
    public float batVoltage;
    public float batPercent;
    public float dcVoltage;

    // SABRE1 sensor data
    public int sensitivity;
    public boolean hpAlwaysOn;
    public float hpTimeout;
    public int ledBrightness;
    public boolean ledOnTrigger;
    public boolean ledDebug;
    public float shutdownVoltage;
    public boolean rainEnabled;
    public float rainTimeMax;
    public float rainTimeDisabled;
    public float rainTimeInc;
    public int rainThreshold;
    public int rainSigInf;
    public int rainSigLimit;
    public int rainSensitivityAdjust;
    public float rainTimeout;
    // SABRE2 sensor data
    public int pirMode;
    public int pirSensitivity;
    public float pirWakeTime;
    // SABRE1 sensor data
    public int statsNumShots;
    public int statsNumShotsSinceBoot;
    public float statsVinMax;
    public float statsTempMin;
    public float statsTempMax;

    // SABRE2 data added
    public int statsPirWakeup;
    public int statsPirWakeupSinceBoot;
    public int statsPirPic;
    public int statsPirPicSinceBoot;
    /**
     * The constructor sets this to 30 entries. clone copies the int values, so changes to the
     * copy's array do not reach this one.
     */
    public int [] wirelessScanResults;
    public int packetsLost;
    public int packetsSent;

    public Config() {
        for (int i = 0; i < NUM_SHUTTERS; i++) {
            shutter[i] = new Shutter();
        }
        timeWindow = new TimeWindow[NUM_TIME_WINDOWS];
        for (int i = 0; i < NUM_TIME_WINDOWS; i++) {
            timeWindow[i] = new TimeWindow();
        }
        wirelessScanResults = new int[30];
    }

    // Deep copy of the configuration
    @Override
    public Object clone() {
        try {
            // super.clone() copies every field as it stands, including array references, so the
            // arrays are copied before their entries are replaced.
            Config cloned = (Config) super.clone();
            cloned.shutter = shutter.clone();
            cloned.timeWindow = timeWindow.clone();
            cloned.wirelessScanResults = wirelessScanResults.clone();
            // Clone mutable fields
            for (int j = 0; j < NUM_SHUTTERS; j++) {
                // Only the copy's array slot is replaced, so the original array keeps its own
                // Shutter. How deep that copy goes depends on Shutter's clone.
                cloned.shutter[j] = (Shutter) cloned.shutter[j].clone();
            }
            for (int j = 0; j < NUM_TIME_WINDOWS; j++) {
                cloned.timeWindow[j] = (TimeWindow) cloned.timeWindow[j].clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            // If any clone call in the try throws CloneNotSupportedException, callers get null
            // rather than an exception, so they must check the result.
            return null;
        }
    }

    public final int NUM_WIRELESS_CHANNELS = 15;

    private static final Logger logger = Logger
            .getLogger(Sabre2.class.getName());
}
