/*
 * Holds one complete settings set (twelve timer slots, twelve time-lapse slots, six valves, and
 * the global, bulb-ramping, water-drop and balloon values) and moves it to and from a
 * java.util.Properties text file. The constructor allocates every nested object and sets a few
 * enum defaults, so write() and clone() can run on a fresh instance. read() assigns the
 * configuration fields key by key, supplying a literal default for each absent key, and write()
 * emits exactly the same key names. The fields are public and mutable, so clone() produces a copy
 * whose nested objects are separate. Failures in file access are logged and reported as false
 * rather than thrown.
 */
package com.norneren;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementing Cloneable is what lets super.clone() in clone() copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class StopConfig implements Cloneable {
    /**
     * This sizes the timer and timeLapse arrays and bounds the loops over them in read(), write()
     * and clone().
     */
    public final int NUM_TIMERS = 12;
    /**
     * Slot i of timer and of timeLapse is saved under the 1-based number i + 1. For example, index
     * 0 uses keys such as T1Mode and tlapse1enabled, and index 11 uses T12Mode and
     * tlapse12enabled.
     */
    public StopTimer[] timer = new StopTimer[NUM_TIMERS];
    public StopTimeLapse[] timeLapse = new StopTimeLapse[NUM_TIMERS];

    // Global config
    public StopGlobalMode mode;
    /**
     * Both power-disable settings start as TIMER_PWRDIS_NONE in the constructor and are saved as
     * the keys PowerDisable1 and PowerDisable2.
     */
    public StopPwrDisable powerDisable1;
    public StopPwrDisable powerDisable2;
    /**
     * Saved as the pair SeqTimeout and SeqTimeoutUnits; read() uses 0.0 when the number is absent.
     */
    public StopTime seqTimeout;
    /**
     * Saved as PwrTimeout and PwrTimeoutUnits; read() falls back to 250.0 in "MS" units.
     */
    public StopTime pwrTimeout;
    /**
     * These six identity values are neither read nor written by read() or write(). clone() still
     * copies them through super.clone(), sharing the String.
     */
    public String softwareVersion;  // Not config!
    public int softwareID;          // Not config!
    public int bootloaderID;        // Not config!
    public int hardwareID;          // Not config!
    public int softwareChecksum;    // Not config!
    public int serialNumber;        // Not config!
    /**
     * Saved as outputsEnabled; an absent key reads back as true.
     */
    public boolean outputsEnabled;
    /**
     * Both gains fall back to 0.50 when their keys are absent.
     */
    public float gain1;
    public float gain2;
    /**
     * Saved under the key BallisticsMultiplier, not under the field name.
     */
    public float multiplier;
    /**
     * seqLoopCount falls back to 0; seqLoopback starts as LOOP_NONE and is read from the text
     * "None" when absent.
     */
    public int seqLoopCount;
    public StopSeqLoop seqLoopback;

    // Bulb ramping mode config
    public int brNumPulses;
    /**
     * Each bulb-ramping StopTime is saved as a pair: the number under the field name and the units
     * under the same name plus Units. A file without either key gives brInterval=10.0 and
     * brIntervalUnits=SEC.
     */
    public StopTime brInterval;
    public StopTime brOnTime;
    public StopTime brOffTime;
    public StopTime brIntervalIncrement;
    public StopTime brOnTimeIncrement;
    /**
     * Falls back to 1.0 in "HOUR" units when absent from the file.
     */
    public StopTime brTotalDuration;
    public boolean brBulbRamp;
    public boolean brStopsCheckbox;

    // Water drop config
    public ValveConfig wv[] = new ValveConfig[6];
    /**
     * Falls back to 315.00 in "MS" units when absent.
     */
    public StopTime wdFlashDelay;
    /**
     * read() defaults this to 1, but the valve loops in read(), write() and clone() always cover
     * all six wv entries regardless of this count.
     */
    public int wdNumValves;
    public int wdNumFlashes;
    public boolean wdCameraEnabled;
    public boolean wdBulbEnabled;
    /**
     * This is the only water-drop flag that defaults to true; the camera and bulb flags default to
     * false.
     */
    public boolean wdUseSensor;
    /**
     * Camera lag falls back to 100.00 and exposure to 500.00, both in "MS" units.
     */
    public StopTime wdCameraLag;
    public StopTime wdCameraExposure;

    // Balloon config
    public StopTime blFlashDelay;
    /**
     * Falls back to one flash when the key is absent.
     */
    public int blNumFlashes;
    /**
     * Both distances fall back to 6.00 and are parsed with Float.parseFloat, which expects a dot
     * as the decimal separator whatever the locale.
     */
    public float blDistanceSensors;
    public float blDistancePic;
    /**
     * Stored as a plain integer, with 0 as the fallback.
     */
    public int blSensorType;


    // File metadata, also stored in the properties file
    public String version;
    /**
     * read() falls back to "" when configComment is absent, so the field stays non-null after any
     * successful read().
     */
    public String configComment;

    // Default constructor
    public StopConfig() {
        // Every slot must be filled here. read(), write() and clone() index all NUM_TIMERS entries
        // and dereference each one without a null check.
        for (int i = 0; i < NUM_TIMERS; ++i) {
            timer[i] = new StopTimer();        // Create all the classes (arrays of classes are just pointers!)
            timer[i].comment = "";              // as read() defaults it, so write() works before any read()
            timeLapse[i] = new StopTimeLapse();
        }
        softwareID = 0;
        configComment = "";

        // read() assigns only .time and .units into these objects instead of creating them, so
        // they must already exist before any read().
        seqTimeout = new StopTime();        // Create all the classes
        pwrTimeout = new StopTime();        // Create all the classes
        brInterval = new StopTime();
        brOnTime = new StopTime();
        brOffTime = new StopTime();
        brIntervalIncrement = new StopTime();
        brOnTimeIncrement = new StopTime();
        brTotalDuration = new StopTime();
        wdFlashDelay = new StopTime();
        wdCameraLag = new StopTime();
        wdCameraExposure = new StopTime();

        // Six is hard-coded here and in the valve loops of read(), write() and clone(). It matches
        // the length of wv, not NUM_TIMERS.
        for (int i = 0; i < 6; ++i) {
            wv[i] = new ValveConfig();
        }

        blFlashDelay = new StopTime();

        // These enum defaults apply only until a successful read() replaces them with values
        // parsed from the file, or with read()'s own fallbacks "Independent" and "None".
        mode = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;

        powerDisable1 = StopPwrDisable.TIMER_PWRDIS_NONE;
        powerDisable2 = StopPwrDisable.TIMER_PWRDIS_NONE;

        // Only these two StopTime fields get explicit units here; the others keep whatever
        // StopTime's own constructor sets.
        seqTimeout.units = StopTimeUnits.TIME_MS;
        pwrTimeout.units = StopTimeUnits.TIME_MS;

        seqLoopback = StopSeqLoop.LOOP_NONE;
    }

    /**
     * Returns false, leaving every field as it was, when the file cannot be opened or loaded.
     * Otherwise it assigns each configuration field from its key, using the literal beside it when
     * the key is missing, and returns true. A value that is present but not numeric makes
     * Float.parseFloat or Integer.parseInt throw NumberFormatException out of read(), after the
     * fields before it have already been assigned.
     */
    public boolean read(String filename) {

        Properties config = new Properties();

        // The inner try-with-resources closes the stream before any parsing starts. The outer
        // handlers catch failures from opening, loading and closing alike, with
        // FileNotFoundException caught ahead of its superclass IOException.
        try {
            try (FileInputStream in = new FileInputStream(filename)) {
                config.load(in);
            }
        } catch (FileNotFoundException ex) {
            // Logged only at INFO, so callers learn of the failure solely through the false return
            // value.
            logger.log(Level.INFO, "File not found loading config : " + filename);
            return false;
        } catch (IOException ex) {
            logger.log(Level.INFO, "I/O exception loading config : " + filename);
            return false;
        }


        // Balloon
        blFlashDelay.time = Float.parseFloat(config.getProperty("blFlashDelay", "0.00"));
        // Units are stored as text and turned back by StopTimeUnits.toUnits; "MS" is the fallback
        // for every balloon and water-drop time.
        blFlashDelay.units = StopTimeUnits.toUnits(config.getProperty("blFlashDelayUnits", "MS"));
        blDistanceSensors = Float.parseFloat(config.getProperty("blDistanceSensors", "6.00"));
        blDistancePic = Float.parseFloat(config.getProperty("blDistancePic", "6.00"));
        // blNumFlashes falls back to 1 and blSensorType to 0; both go through Integer.parseInt.
        blNumFlashes = Integer.parseInt(config.getProperty("blNumFlashes", "1"));
        blSensorType = Integer.parseInt(config.getProperty("blSensorType", "0"));

        // Water drop
        wdFlashDelay.time = Float.parseFloat(config.getProperty("wdFlashDelay", "315.00"));
        wdFlashDelay.units = StopTimeUnits.toUnits(config.getProperty("wdFlashDelayUnits", "MS"));
        wdCameraLag.time = Float.parseFloat(config.getProperty("wdCameraLag", "100.00"));
        wdCameraLag.units = StopTimeUnits.toUnits(config.getProperty("wdCameraLagUnits", "MS"));
        wdCameraExposure.time = Float.parseFloat(config.getProperty("wdCameraExposure", "500.00"));
        wdCameraExposure.units = StopTimeUnits.toUnits(config.getProperty("wdCameraExposureUnits", "MS"));
        // Both counts fall back to 1 when their keys are absent.
        wdNumValves = Integer.parseInt(config.getProperty("wdNumValves", "1"));
        wdNumFlashes = Integer.parseInt(config.getProperty("wdNumFlashes", "1"));
        // Boolean.parseBoolean yields true only for "true" in any letter case. An absent key uses
        // the given default, but any other text that is present becomes false.
        wdCameraEnabled = Boolean.parseBoolean(config.getProperty("wdCameraEnabled", "false"));
        wdBulbEnabled = Boolean.parseBoolean(config.getProperty("wdBulbEnabled", "false"));
        wdUseSensor = Boolean.parseBoolean(config.getProperty("wdUseSensor", "true"));

        // Valve
        for (int i = 0; i < 6; ++i) {
            // Valve keys are numbered from 1: index 0 uses wd1numDrops, wd1openTime,
            // wd1openTimeUnits and so on, and index 5 uses the wd6 prefix.
            wv[i].numDrops = Integer.parseInt(config.getProperty("wd" + Integer.toString(i + 1) + "numDrops", "1"));            // NumDrops
            // The valve fallbacks are 16.00 for the first opening, 12.00 for the second and third
            // openings, 100.00 for both closes and 0.00 for the delay, all in "MS" units.
            wv[i].openTime.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "openTime", "16.00"));    // Open1
            wv[i].openTime.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "openTimeUnits", "MS"));    // Open1
            wv[i].closeTime.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "closeTime", "100.00"));    // Close1
            wv[i].closeTime.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "closeTimeUnits", "MS"));    // Close1
            wv[i].openTime2.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "openTime2", "12.00"));    // Open2
            wv[i].openTime2.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "openTime2Units", "MS"));    // Open2
            wv[i].closeTime2.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "closeTime2", "100.00"));    // Close2
            wv[i].closeTime2.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "closeTime2Units", "MS"));    // Close2
            wv[i].openTime3.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "openTime3", "12.00"));    // Open3
            wv[i].openTime3.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "openTime3Units", "MS"));    // Open3
            wv[i].delayTime.time = Float.parseFloat(config.getProperty("wd" + Integer.toString(i + 1) + "delayTime", "0.00"));    // Delay
            wv[i].delayTime.units = StopTimeUnits.toUnits(config.getProperty("wd" + Integer.toString(i + 1) + "delayTimeUnits", "MS"));    // Delay
        }

        // Each pass reads timer i and time-lapse slot i together, using the prefixes T and tlapse
        // with the number i + 1.
        for (int i = 0; i < NUM_TIMERS; i++) {
            String result;
            result = "true";

            // Mode, input and group are stored as text such as "Trigger", "Sensor 1" and "Group A"
            // and mapped back by each enum's toMode. The input field uses the key Sensor.
            timer[i].mode = StopTimerMode.toMode(config.getProperty("T" + Integer.toString(i + 1) + "Mode", "Trigger"));
            timer[i].input = StopTimerInput.toMode(config.getProperty("T" + Integer.toString(i + 1) + "Sensor", "Sensor 1"));
            timer[i].group = StopTimerGroup.toMode(config.getProperty("T" + Integer.toString(i + 1) + "Group", "Group A"));

            // A timer missing from the file comes back with one pulse and enabled set to true.
            timer[i].numPulses = Integer.parseInt(config.getProperty("T" + Integer.toString(i + 1) + "numPulses", "1"));
            timer[i].enabled = Boolean.parseBoolean(config.getProperty("T" + Integer.toString(i + 1) + "enabled", "true"));

            // The key is delay, not tDelay, and its fallback is 50.0 in "US" units, unlike the
            // "MS" fallback of the pulse times.
            timer[i].tDelay.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "delay", "50.0"));
            timer[i].tDelay.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "delayUnits", "US"));

            // Each of the six pulse on/off times falls back to 500.0 in "MS" units.
            timer[i].tPulse1On.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse1On", "500.0"));
            timer[i].tPulse1On.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse1OnUnits", "MS"));

            timer[i].tPulse1Off.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse1Off", "500.0"));
            timer[i].tPulse1Off.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse1OffUnits", "MS"));

            timer[i].tPulse2On.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse2On", "500.0"));
            timer[i].tPulse2On.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse2OnUnits", "MS"));

            timer[i].tPulse2Off.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse2Off", "500.0"));
            timer[i].tPulse2Off.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse2OffUnits", "MS"));

            timer[i].tPulse3On.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse3On", "500.0"));
            timer[i].tPulse3On.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse3OnUnits", "MS"));

            timer[i].tPulse3Off.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tPulse3Off", "500.0"));
            timer[i].tPulse3Off.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tPulse3OffUnits", "MS"));

            // Both flags default to true when absent.
            timer[i].pulse2Same = Boolean.parseBoolean(config.getProperty("T" + Integer.toString(i + 1) + "pulse2Same", "true"));
            timer[i].pulse3Same = Boolean.parseBoolean(config.getProperty("T" + Integer.toString(i + 1) + "pulse3Same", "true"));

            // increment and tBlank both fall back to 0.0 in "US" units.
            timer[i].increment.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "increment", "0.0"));
            timer[i].increment.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "incrementUnits", "US"));

            timer[i].tBlank.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "tBlank", "0.0"));
            timer[i].tBlank.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "tBlankUnits", "US"));

            // Falls back to 250.0 in "MS" units.
            timer[i].timeout.time = Float.parseFloat(config.getProperty("T" + Integer.toString(i + 1) + "timeout", "250.0"));
            timer[i].timeout.units = StopTimeUnits.toUnits(config.getProperty("T" + Integer.toString(i + 1) + "timeoutUnits", "MS"));

            // sync falls back to false.
            timer[i].sync = Boolean.parseBoolean(config.getProperty("T" + Integer.toString(i + 1) + "sync", "false"));

            // The comment is taken verbatim. A missing key gives "", never null, which write()
            // needs when it stores the comment back.
            timer[i].comment = config.getProperty("T" + Integer.toString(i + 1) + "comment", "");

            // Parsed as an int with 0 as the fallback.
            timer[i].multiOutput = Integer.parseInt(config.getProperty("T" + Integer.toString(i + 1) + "multiOutput", "0"));

            // Time lapse
            timeLapse[i].enabled = Boolean.parseBoolean(config.getProperty("tlapse" + Integer.toString(i + 1) + "enabled", "true"));
            // A time-lapse slot missing from the file comes back enabled, with one pulse and a 0.0
            // "MS" delay.
            timeLapse[i].numPulses = Integer.parseInt(config.getProperty("tlapse" + Integer.toString(i + 1) + "numPulses", "1"));

            // Time lapse
            timeLapse[i].tDelay.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDelay", "0.0"));
            timeLapse[i].tDelay.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDelayUnits", "MS"));

            // Both the on and off times fall back to 500.0 in "MS" units.
            timeLapse[i].tPulseOn.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tPulseOn", "500.0"));
            timeLapse[i].tPulseOn.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tPulseOnUnits", "MS"));

            timeLapse[i].tPulseOff.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tPulseOff", "500.0"));
            timeLapse[i].tPulseOff.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tPulseOffUnits", "MS"));

            // The fallback schedule is a first phase of 1.0 "HOUR" at a 10.0 "MIN" interval, and a
            // second phase whose duration and interval are both 0.0.
            timeLapse[i].tDuration1.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDuration1", "1.0"));
            timeLapse[i].tDuration1.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDuration1Units", "HOUR"));

            timeLapse[i].tInterval1.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tInterval1", "10.0"));
            timeLapse[i].tInterval1.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tInterval1Units", "MIN"));

            timeLapse[i].tDuration2.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDuration2", "0.0"));
            timeLapse[i].tDuration2.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tDuration2Units", "HOUR"));

            timeLapse[i].tInterval2.time = Float.parseFloat(config.getProperty("tlapse" + Integer.toString(i + 1) + "tInterval2", "0.0"));
            timeLapse[i].tInterval2.units = StopTimeUnits.toUnits(config.getProperty("tlapse" + Integer.toString(i + 1) + "tInterval2Units", "MIN"));

        }

        // Timer settings
        mode = StopGlobalMode.toMode(config.getProperty("GlobalMode", "Independent"));

        // Both power-disable settings fall back to the text "None" when absent.
        powerDisable1 = StopPwrDisable.toMode(config.getProperty("PowerDisable1", "None"));

        powerDisable2 = StopPwrDisable.toMode(config.getProperty("PowerDisable2", "None"));

        // SeqTimeout falls back to 0.0 in "US" units, while PwrTimeout falls back to 250.0 in "MS"
        // units.
        seqTimeout.time = Float.parseFloat(config.getProperty("SeqTimeout", "0.0"));
        seqTimeout.units = StopTimeUnits.toUnits(config.getProperty("SeqTimeoutUnits", "US"));

        pwrTimeout.time = Float.parseFloat(config.getProperty("PwrTimeout", "250.0"));
        pwrTimeout.units = StopTimeUnits.toUnits(config.getProperty("PwrTimeoutUnits", "MS"));

        // outputsEnabled falls back to true.
        outputsEnabled = Boolean.parseBoolean(config.getProperty("outputsEnabled", "true"));

        // Both gains fall back to 0.50.
        gain1 = Float.parseFloat(config.getProperty("gain1", "0.50"));
        gain2 = Float.parseFloat(config.getProperty("gain2", "0.50"));
        // The multiplier falls back to 1.0 when BallisticsMultiplier is absent.
        multiplier = Float.parseFloat(config.getProperty("BallisticsMultiplier", "1.0"));
        // seqLoopCount falls back to 0 and seqLoopback to the text "None".
        seqLoopCount = Integer.parseInt(config.getProperty("seqLoopCount", "0"));
        seqLoopback = StopSeqLoop.toMode(config.getProperty("seqLoopback", "None"));


        // Bulb ramping
        brInterval.time = Float.parseFloat(config.getProperty("brInterval", "10.0"));
        brInterval.units = StopTimeUnits.toUnits(config.getProperty("brIntervalUnits", "SEC"));

        // The bulb-ramping fallbacks are 500.0 "MS" on and off times, zero increments in "MS"
        // units and a 1.0 "HOUR" total duration.
        brOnTime.time = Float.parseFloat(config.getProperty("brOnTime", "500.0"));
        brOnTime.units = StopTimeUnits.toUnits(config.getProperty("brOnTimeUnits", "MS"));

        brOffTime.time = Float.parseFloat(config.getProperty("brOffTime", "500.0"));
        brOffTime.units = StopTimeUnits.toUnits(config.getProperty("brOffTimeUnits", "MS"));

        brIntervalIncrement.time = Float.parseFloat(config.getProperty("brIntervalIncrement", "0.0"));
        brIntervalIncrement.units = StopTimeUnits.toUnits(config.getProperty("brIntervalIncrementUnits", "MS"));

        brOnTimeIncrement.time = Float.parseFloat(config.getProperty("brOnTimeIncrement", "0.0"));
        brOnTimeIncrement.units = StopTimeUnits.toUnits(config.getProperty("brOnTimeIncrementUnits", "MS"));

        brTotalDuration.time = Float.parseFloat(config.getProperty("brTotalDuration", "1.0"));
        brTotalDuration.units = StopTimeUnits.toUnits(config.getProperty("brTotalDurationUnits", "HOUR"));

        // Both bulb-ramping checkboxes default to false.
        brBulbRamp = Boolean.parseBoolean(config.getProperty("brBulbRamp", "false"));

        brStopsCheckbox = Boolean.parseBoolean(config.getProperty("brStopsCheckbox", "false"));

        // Falls back to a single pulse.
        brNumPulses = Integer.parseInt(config.getProperty("brNumPulses", "1"));

        // Sets the version field from the file. write() does not store this field; it stores the
        // version argument passed to it instead.
        version = config.getProperty("version", "");
        // Falls back to "" when absent.
        configComment = config.getProperty("configComment", "");

        // true means only that the file loaded and every present value parsed; keys absent from
        // the file have taken their defaults without notice.
        return true;
    }

    /**
     * Copies every configuration field into a Properties object under the key names read() uses,
     * then stores it to the file. The version parameter shadows the version field: the argument is
     * stored under "version" and used as the header comment, while the field is left unchanged.
     * Returns false on any logged file failure and true otherwise.
     */
    public boolean write(String filename, String version) {

        Properties config = new Properties();

        FileOutputStream out;

        try {
            // Opening happens before any property is set, so a failure here returns false without
            // building anything. Once opening succeeds, an existing file has already been
            // truncated to empty.
            out = new FileOutputStream(filename);
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "File not found writing config: " + filename);
            return false;
        }

        // Properties rejects a null value with NullPointerException. The version argument,
        // configComment and every timer comment must therefore be non-null when written; the
        // constructor starts both comments as "".
        config.setProperty("version", version);

        // Times are saved as Float.toString of the number plus StopTimeUnits.toString of the
        // units, the same pair read() parses back with Float.parseFloat and StopTimeUnits.toUnits.
        // Float.toString always uses a dot.
        config.setProperty("blFlashDelay", Float.toString(blFlashDelay.time));
        config.setProperty("blFlashDelayUnits", StopTimeUnits.toString(blFlashDelay.units));

        config.setProperty("blNumFlashes", Integer.toString(blNumFlashes));
        config.setProperty("blDistanceSensors", Float.toString(blDistanceSensors));
        config.setProperty("blDistancePic", Float.toString(blDistancePic));
        config.setProperty("blSensorType", Integer.toString(blSensorType));

        config.setProperty("wdNumValves", Integer.toString(wdNumValves));
        config.setProperty("wdNumFlashes", Integer.toString(wdNumFlashes));

        config.setProperty("wdFlashDelay", Float.toString(wdFlashDelay.time));
        config.setProperty("wdFlashDelayUnits", StopTimeUnits.toString(wdFlashDelay.units));
        config.setProperty("wdCameraLag", Float.toString(wdCameraLag.time));
        config.setProperty("wdCameraLagUnits", StopTimeUnits.toString(wdCameraLag.units));
        config.setProperty("wdCameraExposure", Float.toString(wdCameraExposure.time));
        config.setProperty("wdCameraExposureUnits", StopTimeUnits.toString(wdCameraExposure.units));

        // Booleans are stored as "true" or "false", which Boolean.parseBoolean in read() turns
        // back into the same values.
        config.setProperty("wdCameraEnabled", Boolean.toString(wdCameraEnabled));
        config.setProperty("wdBulbEnabled", Boolean.toString(wdBulbEnabled));
        config.setProperty("wdUseSensor", Boolean.toString(wdUseSensor));

        // Valves
        for (int i = 0; i < 6; ++i) {
            // The 1-based wdN prefix matches read(), so valve index i round-trips through keys
            // numbered i + 1.
            config.setProperty("wd" + Integer.toString(i + 1) + "numDrops", Integer.toString(wv[i].numDrops));            // NumDrops
            config.setProperty("wd" + Integer.toString(i + 1) + "openTime", Float.toString(wv[i].openTime.time));        // Open1
            config.setProperty("wd" + Integer.toString(i + 1) + "openTimeUnits", StopTimeUnits.toString(wv[i].openTime.units));        // Open1
            config.setProperty("wd" + Integer.toString(i + 1) + "closeTime", Float.toString(wv[i].closeTime.time));    // Close1
            config.setProperty("wd" + Integer.toString(i + 1) + "closeTimeUnits", StopTimeUnits.toString(wv[i].closeTime.units));    // Close1
            config.setProperty("wd" + Integer.toString(i + 1) + "openTime2", Float.toString(wv[i].openTime2.time));    // Open2
            config.setProperty("wd" + Integer.toString(i + 1) + "openTime2Units", StopTimeUnits.toString(wv[i].openTime2.units));    // Open2
            config.setProperty("wd" + Integer.toString(i + 1) + "closeTime2", Float.toString(wv[i].closeTime2.time));    // Close2
            config.setProperty("wd" + Integer.toString(i + 1) + "closeTime2Units", StopTimeUnits.toString(wv[i].closeTime2.units));    // Close2
            config.setProperty("wd" + Integer.toString(i + 1) + "openTime3", Float.toString(wv[i].openTime3.time));        // Open3
            config.setProperty("wd" + Integer.toString(i + 1) + "openTime3Units", StopTimeUnits.toString(wv[i].openTime3.units));        // Open3
            config.setProperty("wd" + Integer.toString(i + 1) + "delayTime", Float.toString(wv[i].delayTime.time));        // Delay
            config.setProperty("wd" + Integer.toString(i + 1) + "delayTimeUnits", StopTimeUnits.toString(wv[i].delayTime.units));        // Delay
        }

        // All NUM_TIMERS slots are written, disabled ones included, so a later read() finds every
        // timer and time-lapse key and uses none of its defaults.
        for (int i = 0; i < NUM_TIMERS; i++) {

            String result;
            result = "true";

            // Enum values go out through each enum's static toString, the counterpart of the
            // toMode calls in read().
            config.setProperty("T" + Integer.toString(i + 1) + "Mode", StopTimerMode.toString(timer[i].mode));
            config.setProperty("T" + Integer.toString(i + 1) + "Sensor", StopTimerInput.toString(timer[i].input));
            config.setProperty("T" + Integer.toString(i + 1) + "Group", StopTimerGroup.toString(timer[i].group));

            config.setProperty("T" + Integer.toString(i + 1) + "numPulses", Integer.toString(timer[i].numPulses));
            config.setProperty("T" + Integer.toString(i + 1) + "enabled", Boolean.toString(timer[i].enabled));

            // Stored under delay rather than tDelay, matching the key read() expects.
            config.setProperty("T" + Integer.toString(i + 1) + "delay", Float.toString(timer[i].tDelay.time));
            config.setProperty("T" + Integer.toString(i + 1) + "delayUnits", StopTimeUnits.toString(timer[i].tDelay.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse1On", Float.toString(timer[i].tPulse1On.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse1OnUnits", StopTimeUnits.toString(timer[i].tPulse1On.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse1Off", Float.toString(timer[i].tPulse1Off.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse1OffUnits", StopTimeUnits.toString(timer[i].tPulse1Off.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse2On", Float.toString(timer[i].tPulse2On.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse2OnUnits", StopTimeUnits.toString(timer[i].tPulse2On.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse2Off", Float.toString(timer[i].tPulse2Off.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse2OffUnits", StopTimeUnits.toString(timer[i].tPulse2Off.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse3On", Float.toString(timer[i].tPulse3On.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse3OnUnits", StopTimeUnits.toString(timer[i].tPulse3On.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tPulse3Off", Float.toString(timer[i].tPulse3Off.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tPulse3OffUnits", StopTimeUnits.toString(timer[i].tPulse3Off.units));

            config.setProperty("T" + Integer.toString(i + 1) + "pulse2Same", Boolean.toString(timer[i].pulse2Same));
            config.setProperty("T" + Integer.toString(i + 1) + "pulse3Same", Boolean.toString(timer[i].pulse3Same));

            config.setProperty("T" + Integer.toString(i + 1) + "increment", Float.toString(timer[i].increment.time));
            config.setProperty("T" + Integer.toString(i + 1) + "incrementUnits", StopTimeUnits.toString(timer[i].increment.units));

            config.setProperty("T" + Integer.toString(i + 1) + "tBlank", Float.toString(timer[i].tBlank.time));
            config.setProperty("T" + Integer.toString(i + 1) + "tBlankUnits", StopTimeUnits.toString(timer[i].tBlank.units));

            config.setProperty("T" + Integer.toString(i + 1) + "timeout", Float.toString(timer[i].timeout.time));
            config.setProperty("T" + Integer.toString(i + 1) + "timeoutUnits", StopTimeUnits.toString(timer[i].timeout.units));

            // multiOutput is written as a plain int for Integer.parseInt in read().
            config.setProperty("T" + Integer.toString(i + 1) + "multiOutput", Integer.toString(timer[i].multiOutput));

            config.setProperty("T" + Integer.toString(i + 1) + "sync", Boolean.toString(timer[i].sync));

            config.setProperty("T" + Integer.toString(i + 1) + "comment", timer[i].comment);

            // The time-lapse keys use the lowercase prefix tlapse. Properties keys are
            // case-sensitive, so read() must use exactly this spelling.
            config.setProperty("tlapse" + Integer.toString(i + 1) + "enabled", Boolean.toString(timeLapse[i].enabled));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "numPulses", Integer.toString(timeLapse[i].numPulses));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDelay", Float.toString(timeLapse[i].tDelay.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDelayUnits", StopTimeUnits.toString(timeLapse[i].tDelay.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tPulseOn", Float.toString(timeLapse[i].tPulseOn.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tPulseOnUnits", StopTimeUnits.toString(timeLapse[i].tPulseOn.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tPulseOff", Float.toString(timeLapse[i].tPulseOff.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tPulseOffUnits", StopTimeUnits.toString(timeLapse[i].tPulseOff.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDuration1", Float.toString(timeLapse[i].tDuration1.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDuration1Units", StopTimeUnits.toString(timeLapse[i].tDuration1.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tInterval1", Float.toString(timeLapse[i].tInterval1.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tInterval1Units", StopTimeUnits.toString(timeLapse[i].tInterval1.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDuration2", Float.toString(timeLapse[i].tDuration2.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tDuration2Units", StopTimeUnits.toString(timeLapse[i].tDuration2.units));

            config.setProperty("tlapse" + Integer.toString(i + 1) + "tInterval2", Float.toString(timeLapse[i].tInterval2.time));
            config.setProperty("tlapse" + Integer.toString(i + 1) + "tInterval2Units", StopTimeUnits.toString(timeLapse[i].tInterval2.units));

        }

        // Global keys use capitalised names such as GlobalMode and PowerDisable1, which read()
        // looks up with identical spelling.
        config.setProperty("GlobalMode", StopGlobalMode.toString(mode));

        config.setProperty("PowerDisable1", StopPwrDisable.toString(powerDisable1));

        config.setProperty("PowerDisable2", StopPwrDisable.toString(powerDisable2));

        config.setProperty("SeqTimeout", Float.toString(seqTimeout.time));
        config.setProperty("SeqTimeoutUnits", StopTimeUnits.toString(seqTimeout.units));

        config.setProperty("PwrTimeout", Float.toString(pwrTimeout.time));
        config.setProperty("PwrTimeoutUnits", StopTimeUnits.toString(pwrTimeout.units));

        config.setProperty("outputsEnabled", Boolean.toString(outputsEnabled));
        config.setProperty("gain1", Float.toString(gain1));
        config.setProperty("gain2", Float.toString(gain2));
        // The multiplier field goes out under BallisticsMultiplier to match read().
        config.setProperty("BallisticsMultiplier", Float.toString(multiplier));
        config.setProperty("seqLoopCount", Integer.toString(seqLoopCount));
        config.setProperty("seqLoopback", StopSeqLoop.toString(seqLoopback));

        // Bulb-ramping times are written as number and units pairs, for example brInterval and
        // brIntervalUnits.
        config.setProperty("brInterval", Float.toString(brInterval.time));
        config.setProperty("brIntervalUnits", StopTimeUnits.toString(brInterval.units));

        config.setProperty("brOnTime", Float.toString(brOnTime.time));
        config.setProperty("brOnTimeUnits", StopTimeUnits.toString(brOnTime.units));

        config.setProperty("brOffTime", Float.toString(brOffTime.time));
        config.setProperty("brOffTimeUnits", StopTimeUnits.toString(brOffTime.units));

        config.setProperty("brIntervalIncrement", Float.toString(brIntervalIncrement.time));
        config.setProperty("brIntervalIncrementUnits", StopTimeUnits.toString(brIntervalIncrement.units));

        config.setProperty("brOnTimeIncrement", Float.toString(brOnTimeIncrement.time));
        config.setProperty("brOnTimeIncrementUnits", StopTimeUnits.toString(brOnTimeIncrement.units));

        config.setProperty("brTotalDuration", Float.toString(brTotalDuration.time));
        config.setProperty("brTotalDurationUnits", StopTimeUnits.toString(brTotalDuration.units));

        config.setProperty("brBulbRamp", Boolean.toString(brBulbRamp));

        config.setProperty("brStopsCheckbox", Boolean.toString(brStopsCheckbox));

        config.setProperty("brNumPulses", Integer.toString(brNumPulses));

        // This is the last key set. The map now holds every key read() looks up, plus version.
        config.setProperty("configComment", configComment);


        // The existing variable out can be named as the resource because it is never reassigned
        // after the open above.
        try (out) {
            // Properties.store writes the version as a comment line, then a timestamp line, then
            // the keys in hash order rather than the order set above. The stream is closed here
            // also when storing fails; the close below then does nothing.
            config.store(out, version);
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "File not found storing config: " + filename);
            return false;
        } catch (IOException ex) {
            // A failed store leaves a partly written or empty file behind, because the earlier
            // open already truncated it.
            logger.log(Level.INFO, "I/O exception storing config: " + filename);
            return false;
        }

        try {
            out.close();
        } catch (FileNotFoundException ex) {
            logger.log(Level.INFO, "File not found closing config: " + filename);
            return false;
        } catch (IOException ex) {
            logger.log(Level.INFO, "I/O exception closing config: " + filename);
            return false;
        }

        // Reached only after the properties were stored and the stream closed without an
        // exception.
        return true;
    }

    /**
     * Implement clone with the fact we need to 'deep' clone some members.
     *
     * @return Clone of StopConfig
     */
    @Override
    public Object clone() {
        // super.clone() copies every field shallowly, including the array and StopTime references.
        // The steps below replace those mutable objects so the copy and the original stop sharing
        // them, while primitives, enums and Strings are carried over as they are.
        try {
            StopConfig cloned;
            cloned = (StopConfig) super.clone();

            // Clone all the reference items such that the underlying
            // arrays of classes are also copied
            cloned.timer = cloned.timer.clone();
            cloned.timeLapse = cloned.timeLapse.clone();
            cloned.wv = cloned.wv.clone();
            // The arrays were cloned first because, after super.clone(), cloned.timer is the same
            // array object as this.timer. Assigning cloned.timer[i] before that would overwrite
            // the original's elements.
            for (int i = 0; i < NUM_TIMERS; ++i) {
                // How deep each element copy goes depends on StopTimer.clone() and
                // StopTimeLapse.clone().
                cloned.timer[i] = (StopTimer) cloned.timer[i].clone();
                cloned.timeLapse[i] = (StopTimeLapse) cloned.timeLapse[i].clone();
            }
            // The valves get the same replacement; the bound of 6 matches the length of wv.
            for (int i = 0; i < 6; ++i) {
                cloned.wv[i] = (ValveConfig) cloned.wv[i].clone();
            }
            // Every StopTime field is replaced with its own clone, so editing the copy's
            // wdFlashDelay.time, for example, leaves the original unchanged. Any StopTime field
            // added to the class needs a line here as well.
            cloned.wdFlashDelay = (StopTime) cloned.wdFlashDelay.clone();
            cloned.wdCameraLag = (StopTime) cloned.wdCameraLag.clone();
            cloned.wdCameraExposure = (StopTime) cloned.wdCameraExposure.clone();
            cloned.seqTimeout = (StopTime) cloned.seqTimeout.clone();
            cloned.pwrTimeout = (StopTime) cloned.pwrTimeout.clone();
            cloned.brInterval = (StopTime) cloned.brInterval.clone();
            cloned.brOnTime = (StopTime) cloned.brOnTime.clone();
            cloned.brOffTime = (StopTime) cloned.brOffTime.clone();
            cloned.brIntervalIncrement = (StopTime) cloned.brIntervalIncrement.clone();
            cloned.brOnTimeIncrement = (StopTime) cloned.brOnTimeIncrement.clone();
            cloned.brTotalDuration = (StopTime) cloned.brTotalDuration.clone();
            cloned.blFlashDelay = (StopTime) cloned.blFlashDelay.clone();

            return cloned;
        } catch (CloneNotSupportedException e) {
            // Reached only if super.clone() or one of the element clone() calls throws
            // CloneNotSupportedException; the caller then receives null instead of a copy.
            return null;
        }
    }

    /**
     * The logger is static and shared by all instances. It is obtained under StopShot's class
     * name, so messages from read() and write() appear under that logger rather than under
     * StopConfig.
     */
    private static final Logger logger = Logger.getLogger(StopShot.class.getName());
}
