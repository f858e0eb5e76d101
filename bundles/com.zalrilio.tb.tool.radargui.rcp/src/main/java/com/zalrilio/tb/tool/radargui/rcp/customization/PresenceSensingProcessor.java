/*
 * Runs the presence-sensing sub-application. It holds the detection-range, MTI-weight, hysteresis
 * and confirm-count settings with their limits, applies radar settings from a JSON file to the
 * device and the shared Bgt60 processor, and turns each SDK result into a 0/1 presence sample.
 * create() validates the device parameters, snapshots the settings that revert() restores and
 * resets recording state, while process() pushes the working values and their difference from the
 * snapshot to the range widgets. processSdkResult() appends samples to the values and times
 * buffers, which draw() hands to the plot view and clears; only changes of state go to the
 * whole-signal lists and, while recording, to the shared output writer. Every access to those
 * buffers in this class locks on times, and settings also round-trip through XML nodes and a
 * hand-built JSON text whose keys match those the loader reads.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.PresenceSensingView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MaxDetectionRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MinDetectionRange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.base.soli.BasebandConfiguration;
import protocol.ifxRadarSDK;
import protocol.logger.ApplicationLogger;

// ----------------------------------------------------------------------------
public class PresenceSensingProcessor implements SubApplicationProcessor
{    
    // ------------------------------------------------------------------------
    //  Member Variables
    // ------------------------------------------------------------------------
    
    //**************************************************************************
    // GUI-Access Members
    //**************************************************************************
    protected DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * decimalFormat prints at most two fraction digits and bigFormat at most eleven; the # digits
     * drop trailing zeros, so 2.50 formats as 2.5.
     */
    protected DecimalFormat bigFormat = new DecimalFormat("#.###########");
    
    /**
     * Both widgets stay null until their setters run, and process() updates neither until both are
     * set.
     */
    protected MinDetectionRange minDetectionRangeGui = null;
    protected MaxDetectionRange maxDetectionRangeGui = null;

    //**************************************************************************
    // SW-Internal Members
    //**************************************************************************
    
    // GUI-Settings    
    // Range of GUI
    
    protected double MIN_IFX_RANGE_RESOLUTION_M = 0.025;
    /**
     * Range-resolution bounds are used both by the JSON loader and by checkLimitsForCreate(); the
     * default replaces a JSON value only when it falls outside them.
     */
    protected double MAX_IFX_RANGE_RESOLUTION_M = 1.0;
    protected double DEFAULT_IFX_RANGE_RESOLUTION_M = 0.15;

    /**
     * Device max-range bounds are checked only at create(); the JSON loader passes IFX_MAX_RANGE_M
     * to the endpoint as read.
     */
    protected double MIN_IFX_MAXIMUM_RANGE_M = 0.2;
    protected double MAX_IFX_MAXIMUM_RANGE_M = 20.0;

    /**
     * Speed bounds, like the max-range bounds, are enforced only when the sub-application is
     * created.
     */
    protected double MIN_IFX_SPEED_RESOLUTION_M_S = 0.025;
    protected double MAX_IFX_SPEED_RESOLUTION_M_S = 0.833;

    protected double MIN_IFX_MAXIMUM_SPEED_M_S = 0.25;
    protected double MAX_IFX_MAXIMUM_SPEED_M_S = 25.0;

    /**
     * These bounds allow up to 100 Hz, but create() separately rejects any frame rate above 10 Hz.
     */
    protected double MIN_IFX_FRAME_RATE_HZ = 0.016;
    protected double MAX_IFX_FRAME_RATE_HZ = 100.0;

    /**
     * The JSON loader does not pass IFX_RX_ANTENNA_NUMBER through checkLimits. When the antenna
     * differs from the current one, any value other than 3 or 2 selects mask 1.
     */
    protected int MIN_IFX_RX_ANTENNA_NUMBER = 1;
    protected int MAX_IFX_RX_ANTENNA_NUMBER = 3;
    protected int DEFAULT_IFX_RX_ANTENNA_NUMBER = 3;

    /**
     * These limits match the gain split in the loader: 18 is HP off with VGA 0, and 60 is HP on
     * (30) plus six VGA steps of 5.
     */
    protected int MIN_IFX_IF_GAIN_DB = 18;
    protected int MAX_IFX_IF_GAIN_DB = 60;
    protected int DEFAULT_IFX_IF_GAIN_DB = 33;

    // Range of Application
    
    // MTI Weight
    // - range of percentage weight (MTI vs. None-MTI):  0.0 - 1.0    
    protected double DEFAULT_IFX_MTI_WEIGHT = 1.0;
    /**
     * Working value edited by the GUI and the loaders; revert() restores it from
     * currentlyUsedMtiWeight.
     */
    protected double ifx_mti_weight = DEFAULT_IFX_MTI_WEIGHT;
    protected double MIN_IFX_MTI_WEIGHT = 0.0;
    protected double MAX_IFX_MTI_WEIGHT = 1.0;
    
    // Min range, which can be detected
    public static double DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M = 0.2;
    /**
     * The default is public static and not final, so every instance shares it. The loaders fall
     * back to it when a value is out of range or not below the maximum.
     */
    protected double ifx_min_detection_range_m = DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M;
    protected double MIN_IFX_MINIMUM_DETECTION_RANGE_M = 0.2;
    protected double MAX_IFX_MINIMUM_DETECTION_RANGE_M = 20.0;
    
    // Max range, which can be detected
    public static double DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M = 2.0;
    /**
     * Besides serving as the fallback, this default must be matched exactly by the working value
     * for isDeviceConfigurationOptimal() to return true.
     */
    protected double ifx_max_detection_range_m = DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M;
    protected double MIN_IFX_MAXIMUM_DETECTION_RANGE_M = 0.2;
    protected double MAX_IFX_MAXIMUM_DETECTION_RANGE_M = 20.0;

    // Hysteresis level of range

    protected int ifx_range_hysteresis = 10;

    /**
     * Only the JSON loader applies these 0..100 bounds; XML loading and setRangeHysteresis()
     * accept any integer.
     */
    protected int MIN_IFX_RANGE_HYSTERESIS = 0;
    protected int MAX_IFX_RANGE_HYSTERESIS = 100;
    protected int DEFAULT_IFX_RANGE_HYSTERESIS = 10;
    
    // Absence confirm counter

    protected int ifx_absence_confirm_count = 4;

    /**
     * The JSON loader keeps the absence confirm count within 1..10 and replaces anything else by
     * 4.
     */
    protected int MIN_IFX_ABSENCE_CONFIRM_COUNT = 1;
    protected int MAX_IFX_ABSENCE_CONFIRM_COUNT = 10;
    protected int DEFAULT_IFX_ABSENCE_CONFIRM_COUNT = 4;

    // Presence confirm counter

    protected int ifx_presence_confirm_count = 5;

    /**
     * Same 1..10 rule for the presence confirm count, with 5 as the replacement value.
     */
    protected int MIN_IFX_PRESENCE_CONFIRM_COUNT = 1;
    protected int MAX_IFX_PRESENCE_CONFIRM_COUNT = 10;
    protected int DEFAULT_IFX_PRESENCE_CONFIRM_COUNT = 5;

    // -------- For Variable which can be compared with the other values
    //          and value in effect not the value of the just changed variable
    protected double currentlyUsedMinimumDetectionRange = ifx_min_detection_range_m;
    /**
     * Field initializers run in declaration order, so these snapshot fields start equal to the
     * working values declared above. saveCurrentlyUsedValues() refreshes them on each successful
     * create().
     */
    protected double currentlyUsedMaximumDetectionRange = ifx_max_detection_range_m;
    protected int currentlyUsedAbsenceConfirmFlag = ifx_absence_confirm_count;
    protected double currentlyUsedMtiWeight = ifx_mti_weight;
    protected int currentlyUsedPresenceConfirmFlag = ifx_presence_confirm_count;
    protected int currentlyUsedRangeHysteresis = ifx_range_hysteresis;
    /**
     * Only read through getCurrentlyUsedRangeSpectrumMode(); it is not part of the
     * saveCurrentlyUsedValues() snapshot.
     */
    protected double currentlyUsedRangeSpectrumMode = 0;
    
    /**
     * values and times are parallel buffers with one entry per SDK result since the last draw().
     * The times list is the lock for both.
     */
    protected ArrayList<Double> values = new ArrayList<Double>();
    protected ArrayList<Double> times = new ArrayList<Double>();
    
    /**
     * -2.0 matches neither 0 nor 1, so the first SDK result after initForRecordings() always
     * counts as a change.
     */
    protected double lastValueForBuffer = -2.0;
    /**
     * Zero means no timestamp taken yet. firstTimeStamp is the time base of the recording writer,
     * and firstWholeTimeStamp that of the whole-signal lists and lastSignalTime, so the two can
     * start at different frames.
     */
    protected long firstTimeStamp = 0;
    protected long firstWholeTimeStamp = 0;
    
    /**
     * Starts at 2; setAntennaSource() and getAntennaSource() are its only accessors in this class.
     */
    protected int antennaSource = 2;
    
    /**
     * isRecording and outputBufferedWriter are static, so all instances share one recording flag
     * and one writer. setRecording() or prepareRecording() on any instance changes them for all.
     */
    protected static boolean isRecording = false;    
    
    protected FileWriter outputFileWriter = null;
    protected static BufferedWriter outputBufferedWriter = null;
    
    /**
     * Null until prepareRecordingWholeSignal() runs; processSdkResult() skips adding change points
     * while either list is null.
     */
    protected ArrayList<String> wholeSignalTimeList = null;
    protected ArrayList<Integer> wholeSignalDataList = null;
    
    protected BufferedReader outputBufferedReader = null;
    protected byte [] outputBytePair = new byte[2];
    /**
     * Most recent sample as 0 or 1, with its time in milliseconds since firstWholeTimeStamp. Both
     * are updated on every SDK result, not only on changes.
     */
    protected int lastSignalValue = 0;
    protected String lastSignalTime = "0";
    
    /**
     * Holds the non-optimal marker plus ", " or an empty string, and getTitlePrefix() returns it
     * for the plot title.
     */
    protected String plotTitlePrefix = "";
    
    /**
     * Reference configuration that isDeviceConfigurationOptimal() compares against and
     * loadOptimalConfiguration() applies to the device.
     */
    protected OptimalBgt60Configuration optimalBgt60Configuration = new OptimalBgt60Configuration("m", "m/s", 0.15, 9.6, 2.45, 0.0765625, 5, 4, 31, 33);

    
    /**
     * Plot view fed by draw(); while it is null, draw() leaves the buffers untouched.
     */
    protected PresenceSensingView presenceSensingViewGui;
    
    // Access to connected device. Currently used only to determine,
    // if we are in playback mode to do not send data to device.
    protected Device device = null;

    // ------------------------------------------------------------------------
    //  Methods
    // ------------------------------------------------------------------------

    public void process()
    {
        // We set the GUI-values
        if ((minDetectionRangeGui != null) && (maxDetectionRangeGui != null))
        {
            // The last two arguments tell each widget whether the working value differs from the
            // snapshot taken at create(), and whether it may be edited, which is only outside
            // playback.
            minDetectionRangeGui.setValueInGui(ifx_min_detection_range_m, MIN_IFX_MINIMUM_DETECTION_RANGE_M, MAX_IFX_MINIMUM_DETECTION_RANGE_M, DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M, (ifx_min_detection_range_m != getCurrentlyUsedMinimumDetectionRange()), !isPlayback());
            maxDetectionRangeGui.setValueInGui(ifx_max_detection_range_m, MIN_IFX_MAXIMUM_DETECTION_RANGE_M, MAX_IFX_MAXIMUM_DETECTION_RANGE_M, DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M, (ifx_max_detection_range_m != getCurrentlyUsedMaximumDetectionRange()), !isPlayback());
        }

    }
    

    // "Factory" methods and name
    @Override
    public String getName() { return "Presence Sensing"; }
    
    /**
     * Stores the device before calling create(), because isPlayback(), reached through process()
     * inside create(), reads it. Returns false when create() rejects the device parameters.
     */
    @Override
    public boolean open(Device device)
    {
        // We create the sub-application
        this.device = device;
        return create(device);
    }

    /**
     * Settings, buffers and the recording writer are all left as they are.
     */
    @Override
    public void close(Device device)
    {
        // We do not close
    }

    /**
     * Resets only the presence settings held here. Device radar settings are not touched and,
     * unlike revert(), the widgets are not refreshed.
     */
    @Override
    public void loadDefaultConfigurationValues()
    {
        setMinimumRangeCm(DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M);
        setMaximumRangeCm(DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M);
        ifx_mti_weight = DEFAULT_IFX_MTI_WEIGHT;
        ifx_range_hysteresis = DEFAULT_IFX_RANGE_HYSTERESIS;
        ifx_absence_confirm_count = DEFAULT_IFX_ABSENCE_CONFIRM_COUNT;
        ifx_presence_confirm_count = DEFAULT_IFX_PRESENCE_CONFIRM_COUNT;
    }
    
    /**
     * Before any successful create(), the snapshot still holds the field-initializer values. The
     * process() call at the end makes the widgets show the restored values and clears their
     * changed markers.
     */
    @Override
    public void revert()
    {
        // Falls back to the snapshot taken in create().
        setMinimumRangeCm(getCurrentlyUsedMinimumDetectionRange());

        setMaximumRangeCm(getCurrentlyUsedMaximumDetectionRange());

        ifx_mti_weight = getCurrentlyUsedMtiWeight();
        
        ifx_range_hysteresis = getCurrentlyUsedRangeHysteresis();

        ifx_absence_confirm_count = getCurrentlyUsedAbsenceConfirmFlag();

        ifx_presence_confirm_count = getCurrentlyUsedPresenceConfirmFlag();
        
        // We refresh GUI
        process();
    }

    public boolean isPlayback()
    {
        // With no device yet, playback counts as off, so process() marks the range widgets
        // editable.
        if (device == null) return false; // Inner variable is not set yet, so we cannot get the information

        if (device.getStateMachine().isPlayback())
            return true;
        else
            return false;
    }
    
    public void setMinDetectionRangeGui(MinDetectionRange input)
    {
        minDetectionRangeGui = input;
    }
    
    public void setMaxDetectionRangeGui(MaxDetectionRange input)
    {
        maxDetectionRangeGui = input;
    }

    public void setMtiWeight(double value)
    {
        ifx_mti_weight = value;
    }

    /**
     * Stores the value without any limit check; a minimum not below the maximum is caught later,
     * when create() runs checkLimitsForCreate().
     */
    public void setMinimumRangeCm(double value)
    {
        ifx_min_detection_range_m = value;
    }

    public double getMinimumRangeCm()
    {
        return ifx_min_detection_range_m;
    }
    
    /**
     * The order against the minimum is not checked here either; it is enforced at create() and in
     * the JSON loader.
     */
    public void setMaximumRangeCm(double value)
    {
        ifx_max_detection_range_m = value;
    }

    public double getMaximumRangeCm()
    {
        return ifx_max_detection_range_m;
    }

    /**
     * This setter and the two below store values unchecked; among all paths, only the JSON loader
     * applies the MIN/MAX limits.
     */
    public void setRangeHysteresis(int value)
    {
        ifx_range_hysteresis = value;
    }

    public void setAbsenceConfirmFlag(int value)
    {
        ifx_absence_confirm_count = value;
    }
    
    public void setPresenceConfirmFlag(int value)
    {
        ifx_presence_confirm_count = value;
    }
    
    
    
    /**
     * Maps an rx mask to an antenna number by thresholds rather than by lowest set bit: masks 4 to
     * 7 give 3, 2 and 3 give 2, and 1 or less gives 1. The loader writes masks 4, 2 and 1 for
     * antennas 3, 2 and 1, so those round-trip.
     */
    protected int getFirstSelectedAntenna(int rxMask)
    {
        if (rxMask > 3)
            return 3;
        else if (rxMask > 1)
            return 2;
        else
            return 1;
    }
    
    /**
     * Bounds are inclusive. Out-of-range input is logged, reported in a dialog naming the JSON
     * parameter and returned as the default, e.g. IFX_MTI_WEIGHT 1.5 against 0.0..1.0 gives 1.0.
     */
    private double checkLimits(double input, double lowerLimit, double upperLimit, double defaultValue, String parameterName)
    {
        if ((input > upperLimit) || (input < lowerLimit))
        {
            ApplicationLogger.getInstance().warning(parameterName + " out of bounds! Setting to default..");

            Utils.showErrorMessageDialog("Broken Limits","Parameter " + parameterName + " from JSON file has value: " + input + ", which is out of bounds" +
                    " [" + lowerLimit + ", " + upperLimit + "]. \nSetting to default value: " + defaultValue + ".");

            return defaultValue;
        }

        return input;
    }

    /**
     * Integer overload with the same rule: IFX_IF_GAIN_DB 70 against 18..60 is replaced by 33,
     * while 18 and 60 themselves pass unchanged.
     */
    private int checkLimits(int input, int lowerLimit, int upperLimit, int defaultValue, String parameterName)
    {
        if ((input > upperLimit) || (input < lowerLimit))
        {
            ApplicationLogger.getInstance().warning(parameterName + " out of bounds! Setting to default..");

            Utils.showErrorMessageDialog("Broken Limits", "Parameter " + parameterName + " from JSON file has value: " + input + ", which is out of bounds" +
                    " [" + lowerLimit + ", " + upperLimit + "]. \nSetting to default value: " + defaultValue + ".");

            return defaultValue;
        }

        return input;
    }

    public void loadConfigurationString(Device device, String filename)
    {
        try
        {
            // The whole file is read at once and decoded with the platform default charset.
            String content = new String(Files.readAllBytes(Paths.get(filename)));
            JSONObject psConfig = new JSONObject(content);

            // A missing key makes getString throw JSONException, which lands in the second catch
            // block.
            String appName = psConfig.getString("IFX_APPLICATION_NAME");

            // A wrong application name returns before anything is written to the device or to the
            // settings processors.
            if(!appName.equals("Presence"))
            {
                ApplicationLogger.getInstance().error("IFX_APPLICATION_NAME says: " + appName + ", but we expect it to say: " + "Presence");

                Utils.showErrorMessageDialog("Wrong configuration file selected!", "Application JSON configuration field 'IFX_APPLICATION_NAME' does not match Presence Sensing application.");

                return;
            }

            // Of the radar values, only range resolution and IF gain go through checkLimits. Max
            // range, speeds, frame rate, tx power and antenna number are applied as read.
            double rangeResolution = checkLimits(psConfig.getDouble("IFX_RANGE_RESOLUTION_M"), MIN_IFX_RANGE_RESOLUTION_M, MAX_IFX_RANGE_RESOLUTION_M, DEFAULT_IFX_RANGE_RESOLUTION_M, "IFX_RANGE_RESOLUTION_M");
            device.getBgt60trxxcEndpoint().setRangeResolution(rangeResolution);
            // Each radar value is written to the endpoint and then read back for the Bgt60
            // processor, so the processor receives what the endpoint holds rather than the raw
            // JSON value.
            UserSettingsManager.getBgt60Processor().setRangeResolution(device.getBgt60trxxcEndpoint().getRangeResolution());

            device.getBgt60trxxcEndpoint().setMaxRange(psConfig.getDouble("IFX_MAX_RANGE_M"));
            // Range resolution has to be set before max range, because this call takes the
            // resolution read back from the endpoint together with the max range.
            UserSettingsManager.getBgt60Processor().setMaxRangeAndSelectedIndex(device.getBgt60trxxcEndpoint().getRangeResolution(), device.getBgt60trxxcEndpoint().getMaxRange());

            device.getBgt60trxxcEndpoint().setMaxSpeed(psConfig.getDouble("IFX_MAX_SPEED_M_S"));
            UserSettingsManager.getBgt60Processor().setMaximumSpeed(device.getBgt60trxxcEndpoint().getMaxSpeed());

            device.getBgt60trxxcEndpoint().setSpeedResolution(psConfig.getDouble("IFX_SPEED_RESOLUTION_M_S"));
            // Likewise, max speed is set before speed resolution, because the two are applied
            // together here.
            UserSettingsManager.getBgt60Processor().setSpeedResolutionAndSelectedIndex(device.getBgt60trxxcEndpoint().getMaxSpeed(), device.getBgt60trxxcEndpoint().getSpeedResolution());

            device.getBgt60trxxcEndpoint().setFrameRate(psConfig.getDouble("IFX_FRAME_RATE_HZ"));
            UserSettingsManager.getBgt60Processor().setFrameRate(device.getBgt60trxxcEndpoint().getFrameRate());

            // tx power goes into the first FMCW configuration and to the processor straight from
            // JSON.
            device.getFmcwEndpoint().getFmcwConfigurations()[0].txPower = psConfig.getInt("IFX_BGT_TX_POWER");
            UserSettingsManager.getBgt60Processor().setTxPower(psConfig.getInt("IFX_BGT_TX_POWER"));

            // If first rx antenna is not the same as in JSON - change masks
            int antennaNum = psConfig.getInt("IFX_RX_ANTENNA_NUMBER");
            // Compares against the antenna derived from the device frame format but writes into
            // getFrameFormats(). Masks are rewritten only when the antenna differs, so a current
            // mask of 3 (antenna 2) stays 3 when JSON asks for 2.
            if (getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask) != antennaNum)
            {
                if (antennaNum == 3)
                {
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 4;
                }
                else if (antennaNum == 2)
                {
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 2;
                }
                else
                {
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 1;
                }
            }

            // Gain bits go into getBasebandConfiguration(), the same object
            // isDeviceConfigurationOptimal() reads. Saving and the recording header read
            // getDeviceBasebandConfiguration() instead.
            BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();

            // split IF gain into 2 (speciffically in HP = 30 and VGA = 5 respectively)
            int ifx_if_gain_db = checkLimits(psConfig.getInt("IFX_IF_GAIN_DB"), MIN_IFX_IF_GAIN_DB, MAX_IFX_IF_GAIN_DB, DEFAULT_IFX_IF_GAIN_DB, "IFX_IF_GAIN_DB");

            // HP and VGA gain factors are changed together; HP = 30 is encoded as 1
            configuration.hpGain1 = ((ifx_if_gain_db % 5 == 0) && (ifx_if_gain_db >= 30)) ? 1 : 0;
            // All four channels get the same HP and VGA values; every later reader rebuilds the
            // gain from channel 1 only.
            configuration.hpGain2 = configuration.hpGain1;
            configuration.hpGain3 = configuration.hpGain1;
            configuration.hpGain4 = configuration.hpGain1;

            // Total IF gain: 18 <= G IF [dB] <= 60
            // if HP = enable  G HP [dB] = 30, VGA: (ifx_if_gain_db - 30) / 5
            // if HP = disable G HP [dB] = 18, VGA: (ifx_if_gain_db - 18) / 5
            configuration.vgaGain1 = (configuration.hpGain1 != 0) ? ((ifx_if_gain_db-30) / 5) : ((ifx_if_gain_db-18) / 5);
            configuration.vgaGain2 = configuration.vgaGain1;
            configuration.vgaGain3 = configuration.vgaGain1;
            configuration.vgaGain4 = configuration.vgaGain1;

            // The gain passed on is rebuilt from the stored bits, not copied from JSON. 35 gives
            // HP 1 and VGA 1, so 35; 33 gives HP 0 and VGA 3, so 33; 31 gives HP 0 and VGA 13/5 =
            // 2, so 28.
            UserSettingsManager.getInstance().setIfGain(((configuration.hpGain1 != 0) ? 30 : 18) + 5*configuration.vgaGain1);

            // Each application setting is clamped on its own first. The cross-checks below run
            // afterwards and therefore see the already-defaulted values.
            ifx_mti_weight = checkLimits(psConfig.getDouble("IFX_MTI_WEIGHT"), MIN_IFX_MTI_WEIGHT, MAX_IFX_MTI_WEIGHT, DEFAULT_IFX_MTI_WEIGHT, "IFX_MTI_WEIGHT");
            ifx_min_detection_range_m = checkLimits(psConfig.getDouble("IFX_MIN_DETECTION_RANGE_M"), MIN_IFX_MINIMUM_DETECTION_RANGE_M, MAX_IFX_MINIMUM_DETECTION_RANGE_M, DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M, "IFX_MIN_DETECTION_RANGE_M");
            ifx_max_detection_range_m = checkLimits(psConfig.getDouble("IFX_MAX_DETECTION_RANGE_M"), MIN_IFX_MAXIMUM_DETECTION_RANGE_M, MAX_IFX_MAXIMUM_DETECTION_RANGE_M, DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M, "IFX_MAX_DETECTION_RANGE_M");
            ifx_range_hysteresis= checkLimits(psConfig.getInt("IFX_RANGE_HYSTERESIS"), MIN_IFX_RANGE_HYSTERESIS, MAX_IFX_RANGE_HYSTERESIS, DEFAULT_IFX_RANGE_HYSTERESIS, "IFX_RANGE_HYSTERESIS");
            ifx_absence_confirm_count = checkLimits(psConfig.getInt("IFX_ABSENCE_CONFIRM_COUNT"), MIN_IFX_ABSENCE_CONFIRM_COUNT, MAX_IFX_ABSENCE_CONFIRM_COUNT, DEFAULT_IFX_ABSENCE_CONFIRM_COUNT, "IFX_ABSENCE_CONFIRM_COUNT");
            ifx_presence_confirm_count = checkLimits(psConfig.getInt("IFX_PRESENCE_CONFIRM_COUNT"), MIN_IFX_PRESENCE_CONFIRM_COUNT, MAX_IFX_PRESENCE_CONFIRM_COUNT, DEFAULT_IFX_PRESENCE_CONFIRM_COUNT, "IFX_PRESENCE_CONFIRM_COUNT");

            // The order matters: the min/max pair is repaired first, then the minimum is tested
            // against the device max range, then the maximum is capped to it. Example: min 3.0
            // with max 2.0 become 0.2 and 2.0.
            if(ifx_min_detection_range_m >= ifx_max_detection_range_m)
            {
                // Set Detection Range to Default
                ifx_min_detection_range_m = DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M;
                ifx_max_detection_range_m = DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M;

                ApplicationLogger.getInstance().warning("IFX_MIN_DETECTION_RANGE_M bigger than or equal to IFX_MAX_DETECTION_RANGE_M! Setting to defaults.");

                Utils.showErrorMessageDialog("Broken Limits", "Presence Sensing minimum range must be less than the maximum range (Setting to defaults).");
            }

            // Uses the endpoint max range applied above; a minimum at or beyond it falls back to
            // 0.2.
            if(ifx_min_detection_range_m >= device.getBgt60trxxcEndpoint().getMaxRange())
            {
                // Set Min Range to Default
                ifx_min_detection_range_m = DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M;

                ApplicationLogger.getInstance().warning("IFX_MIN_DETECTION_RANGE_M bigger than or equal to IFX_MAX_RANGE_M! Setting to default.");

                Utils.showErrorMessageDialog("Broken Limits", "Min Range of Presence Sensing is greater then or equal to the Maximum Range on device " +
                        "[IFX_MINIMUM_DETECTION_RANGE_M >= IFX_MAXIMUM_RANGE_M]. Setting it to default: " + DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M);
            }

            // The cap takes the device max range exactly: a device max range of 5.0 with
            // IFX_MAX_DETECTION_RANGE_M 7.0 leaves the maximum at 5.0.
            if(ifx_max_detection_range_m > device.getBgt60trxxcEndpoint().getMaxRange())
            {
                // Set Max Range to Device's Maximum Range
                ifx_max_detection_range_m = device.getBgt60trxxcEndpoint().getMaxRange();

                ApplicationLogger.getInstance().warning("IFX_MAX_DETECTION_RANGE_M bigger than IFX_MAX_RANGE_M! Setting to IFX_MAX_RANGE_M.");

                Utils.showErrorMessageDialog("Broken Limits", "Max Range of Presence Sensing is greater than the Maximum Range on device " +
                        "[IFX_MAXIMUM_DETECTION_RANGE_M > IFX_MAXIMUM_RANGE_M]. Setting it to IFX_MAXIMUM_RANGE_M.");
            }

            // We refresh GUI
            process();

            ApplicationLogger.getInstance().info("JSON calls processor");
            // The widgets refresh first. Then the Bgt60 processor recomputes with the new radar
            // values, the frame interval is announced for standard mode, and only then does
            // apply() push the settings.
            UserSettingsManager.getBgt60Processor().process();

            UserSettingsManager.getInstance().notifyFrameIntervalForBgtStandardMode();
            UserSettingsManager.getInstance().apply();
        }
        catch (IOException e)
        {
            // Reading happens before any setting is touched, so an IOException leaves everything
            // unchanged.
            e.printStackTrace();
            ApplicationLogger.getInstance().error("Configuration file could not be read: " + e.getMessage());
            Utils.showErrorMessageDialog("Configuration not loaded", "Configuration file could not be read: " + filename);
        }
        catch (JSONException e)
        {
            // Any JSONException reaches this block, also a missing or mistyped key after
            // IFX_APPLICATION_NAME. Device and processor settings applied before that key stay
            // applied.
            ApplicationLogger.getInstance().error("IFX_APPLICATION_NAME is missing. If this is old JSON configuration file, backward compatibility is not supported.");

            Utils.showErrorMessageDialog("Wrong configuration file selected!", "Application JSON configuration file must contain field 'IFX_APPLICATION_NAME' and the value of this field must match active application. " +
            "If you are trying to load old JSON file, unfortunately backward compatibility is not supported.");
        }
    }

    public void saveConfigurationString(Device device, String filename)
    {
        // Builds the JSON text by hand with the keys the loader reads. Doubles print through
        // Double.toString, so 2.0 is written as 2.0.
        String saveString = "";

        try 
        {
            // Values come from the device-side FMCW, frame-format and baseband configurations
            // rather than from the ones the loader writes into.
            int ifx_bgt_tx_power = device.getFmcwEndpoint().getDeviceFmcwConfigurations()[0].txPower;
            // The rx mask is saved as an antenna number through getFirstSelectedAntenna(), so mask
            // 5 is saved as 3.
            int ifx_rx_antenna_number = getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);

            // split IF gain into 2 (speciffically in HP = 30 and VGA = 5 respectively)
            BasebandConfiguration configuration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
            // Gain is rebuilt as HP (30 or 18) plus 5 dB per VGA step, e.g. HP 1 with VGA 2 gives
            // 40.
            int ifx_if_gain_db = ((configuration.hpGain1 != 0) ? 30 : 18) + 5*configuration.vgaGain1;
            
            saveString = saveString + "{\n";
            saveString = saveString + "\t\"IFX_APPLICATION_NAME\": \"Presence\",\n";
            saveString = saveString + "\n";
            saveString = saveString + "\t\"IFX_RANGE_RESOLUTION_M\": " + device.getBgt60trxxcEndpoint().getRangeResolution() + ",\n";
            saveString = saveString + "\t\"IFX_MAX_RANGE_M\": " + device.getBgt60trxxcEndpoint().getMaxRange() + ",\n";
            saveString = saveString + "\t\"IFX_SPEED_RESOLUTION_M_S\": " + device.getBgt60trxxcEndpoint().getSpeedResolution() + ",\n";
            saveString = saveString + "\t\"IFX_MAX_SPEED_M_S\": " + device.getBgt60trxxcEndpoint().getMaxSpeed() + ",\n";
            saveString = saveString + "\t\"IFX_FRAME_RATE_HZ\": " + device.getBgt60trxxcEndpoint().getFrameRate() + ",\n";
            saveString = saveString + "\t\"IFX_BGT_TX_POWER\": " + ifx_bgt_tx_power + ",\n";
            saveString = saveString + "\t\"IFX_RX_ANTENNA_NUMBER\": " + ifx_rx_antenna_number + ",\n";

            saveString = saveString + "\t\"IFX_IF_GAIN_DB\": " + ifx_if_gain_db + ",\n";
            saveString = saveString + "\n";
            saveString = saveString + "\t\"IFX_MTI_WEIGHT\": " + ifx_mti_weight + ",\n";
            saveString = saveString + "\t\"IFX_MIN_DETECTION_RANGE_M\": " + ifx_min_detection_range_m + ",\n";
            saveString = saveString + "\t\"IFX_MAX_DETECTION_RANGE_M\": " + ifx_max_detection_range_m + ",\n";
            // Hysteresis is the only value written as a quoted string; org.json's getInt converts
            // a numeric string, so the loader still reads it as an integer.
            saveString = saveString + "\t\"IFX_RANGE_HYSTERESIS\": " + "\"" + ifx_range_hysteresis  + "\"" + ",\n";
            saveString = saveString + "\t\"IFX_ABSENCE_CONFIRM_COUNT\": " + ifx_absence_confirm_count + ",\n";
            // The last entry has no trailing comma, so the text stays valid JSON.
            saveString = saveString + "\t\"IFX_PRESENCE_CONFIRM_COUNT\": " + ifx_presence_confirm_count + "\n";
            saveString = saveString + "}";
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        // Try block to check for exceptions
        try
        {
            // getBytes() uses the platform default charset, and Files.write creates the file or
            // truncates an existing one.
            Files.write(Paths.get(filename), saveString.getBytes());
        }
        catch (IOException | JSONException e)
        {
            e.printStackTrace();
            ApplicationLogger.getInstance().error("Configuration file could not be written: " + e.getMessage());
            Utils.showErrorMessageDialog("Configuration not saved", "Configuration file could not be written: " + filename);
        }
    }

    public String getConfigurationString(Device device)
    {
        // Returns this fixed text for any device; saving goes through saveConfigurationString
        // instead.
        return "Not supported";
    }

    // Here we check the device parameters and prepare the buffers
    // of our sub-application.
    public boolean create(Device device)
    {
        // Those are going to be device parameters:
        double rangeResolution = device.getBgt60trxxcEndpoint().getRangeResolution();
        // create() checks the limits, then that chirps are multiple, then the 10 Hz cap, and only
        // then snapshots the settings, resets recording and refreshes the widgets. A failed check
        // returns false before the snapshot, so revert() keeps the previous snapshot.
        double maxRange = device.getBgt60trxxcEndpoint().getMaxRange();
        double maxSpeed = device.getBgt60trxxcEndpoint().getMaxSpeed();
        double speedResolution = device.getBgt60trxxcEndpoint().getSpeedResolution();
        double frameRate = device.getBgt60trxxcEndpoint().getFrameRate();

        // Check it all limits again. The values may come from JSON config
        // file, for example!!!
        if (!checkLimitsForCreate(rangeResolution, maxRange, maxSpeed, speedResolution, frameRate)) return false;

        // Check if dealing with multiple chirps
        if (!UserSettingsManager.getBgt60Processor().isMultipleChirp()) return false;

        // Frame rate check:
        if (frameRate > 10)
        {
            // Stricter than MAX_IFX_FRAME_RATE_HZ: 20 Hz passes checkLimitsForCreate(), which
            // allows up to 100, but is rejected here.
            ApplicationLogger.getInstance().severe("Application cannot run when the frame rate is higher than 10[Hz].");

            Utils.showErrorMessageDialog("Frame Rate too High.", "Application cannot run when the frame rate is higher than 10[Hz].");

            return false;
        }
        
        // We save the currently used values
        // for possible reverting changes by the user
        // before start
        saveCurrentlyUsedValues();
        
        // Gives each successful create() a fresh change history and fresh time bases.
        initForRecordings();
        
        // We set the GUI-values as required
        process();

        return true;
    }
    
    /**
     * Replaces the whole-signal lists with new empty ones rather than clearing them, so lists
     * handed out earlier by the getters stop being updated.
     */
    public void initForRecordings()
    {
        // We initialize the whole signal recording
        prepareRecordingWholeSignal();
        // Initialize all that can have impact on the recording
        // The "last value" is set extra to will be different from
        // value of the first frame
        lastValueForBuffer = -2.0;
        // With zero timestamps, the next written line and the next stored change each get time 0
        // and start a new time base.
        firstTimeStamp = 0;
        firstWholeTimeStamp = 0;
    }
    
    /**
     * Refreshes the snapshot of all values that revert() restores.
     */
    protected void saveCurrentlyUsedValues()
    {
        // Values are copied as they stand, with no limit checks; currentlyUsedRangeSpectrumMode is
        // not included.
        currentlyUsedMinimumDetectionRange = ifx_min_detection_range_m;
        currentlyUsedMaximumDetectionRange = ifx_max_detection_range_m;
        currentlyUsedMtiWeight = ifx_mti_weight;
        currentlyUsedRangeHysteresis = ifx_range_hysteresis;
        currentlyUsedAbsenceConfirmFlag = ifx_absence_confirm_count;
        currentlyUsedPresenceConfirmFlag = ifx_presence_confirm_count;
    }
    
    /**
     * Checks the application range order first and then each device parameter. It stops at the
     * first failure, so only one dialog appears, and all bounds are inclusive.
     */
    protected boolean checkLimitsForCreate(double rangeResolution,
        double maxRange,
        double maxSpeed,
        double speedResolution,
        double frameRate)
    {
    	// ifx_min_detection_range_m limit
        
        if (ifx_min_detection_range_m >= ifx_max_detection_range_m)
        {
            // Nothing is reset to defaults here, unlike in the JSON loader; create() simply fails.
            Utils.showErrorMessageDialog("Presence Sensing minimum range must be less than the maximum range (" + ifx_min_detection_range_m + " >= " + ifx_max_detection_range_m + ").");

            return false;
        }
        
        if (!inLimitsWithDialog(rangeResolution, "Range Resolution", MIN_IFX_RANGE_RESOLUTION_M, MAX_IFX_RANGE_RESOLUTION_M)) return false;
        if (!inLimitsWithDialog(maxRange, "Maximum Range", MIN_IFX_MAXIMUM_RANGE_M, MAX_IFX_MAXIMUM_RANGE_M)) return false;
        if (!inLimitsWithDialog(maxSpeed, "Maximum Speed", MIN_IFX_MAXIMUM_SPEED_M_S, MAX_IFX_MAXIMUM_SPEED_M_S)) return false;
        if (!inLimitsWithDialog(speedResolution, "Speed Resolution", MIN_IFX_SPEED_RESOLUTION_M_S, MAX_IFX_SPEED_RESOLUTION_M_S)) return false;
        if (!inLimitsWithDialog(frameRate, "Frame Rate", MIN_IFX_FRAME_RATE_HZ, MAX_IFX_FRAME_RATE_HZ)) return false;

        return true;
    }
    
    /**
     * Returns false after a dialog naming the parameter and its range, e.g. Maximum Speed 30.0
     * against 0.25..25.0.
     */
    protected boolean inLimitsWithDialog(double value, String name, double min, double max)
    {
        if ((value < min) || (value > max))
        {
        	Utils.showErrorMessageDialog(name + " " + value + " is out of limits acceptable by Presence Sensing [" + min + " - " + max + "].");
        	
        	return false;
        }

        return true;
    }
    
    
    // ---------------------------------------------------------------------
    //  XML Serializing
    // ---------------------------------------------------------------------
    
    public Node toXmlNode(Document doc)
    {
        // The element is named after the class's simple name and gets one text child per
        // application setting. Radar settings and the snapshot values are not included.
        Element element = doc.createElement(PresenceSensingProcessor.class.getSimpleName());
        
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_mti_weight", Double.toString(ifx_mti_weight)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_minimum_detection_range_m", Double.toString(ifx_min_detection_range_m)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_maximum_detection_range_m", Double.toString(ifx_max_detection_range_m)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_range_hysteresis", Integer.toString(ifx_range_hysteresis)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_absence_confirm_count", Integer.toString(ifx_absence_confirm_count)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "ifx_presence_confirm_count", Integer.toString(ifx_presence_confirm_count)));

        return element;
    }

    /**
     * Expects the children written by toXmlNode(). Unknown tags and non-element nodes are skipped,
     * and a missing tag leaves its current value.
     */
    public void loadFromXML(Node node)
    {
        NodeList elements = node.getChildNodes();
        
        for (int i = 0; i < elements.getLength(); i++)
        {
            Node n = elements.item(i);
            
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                // Values are taken as written, with no limit or min < max check. A malformed
                // number throws NumberFormatException out of this method, and tags already read
                // stay applied.
                if (n.getNodeName().equals("ifx_mti_weight"))
                    ifx_mti_weight = Double.valueOf(n.getTextContent());

                if (n.getNodeName().equals("ifx_minimum_detection_range_m"))
                    ifx_min_detection_range_m = Double.valueOf(n.getTextContent());

                if (n.getNodeName().equals("ifx_maximum_detection_range_m"))
                    ifx_max_detection_range_m = Double.valueOf(n.getTextContent());

                if (n.getNodeName().equals("ifx_range_hysteresis"))
                    ifx_range_hysteresis= Integer.valueOf(n.getTextContent());

                if (n.getNodeName().equals("ifx_absence_confirm_count"))
                    ifx_absence_confirm_count = Integer.valueOf(n.getTextContent());

                if (n.getNodeName().equals("ifx_presence_confirm_count"))
                    ifx_presence_confirm_count = Integer.valueOf(n.getTextContent());
            }            
        }
        
        // We refresh GUI
        process();
    }
    
    // ---------------------------------------------------------------------
    //  Recording
    // ---------------------------------------------------------------------
    
    public void recordFrameData()
    {
        // Writes the newest sample as one "< time, state >" line matching the header legend.
        // processSdkResult() calls this right after appending, so the last element of values is
        // the new state.
        try
        {
            if(outputBufferedWriter != null)
            {
                // The first recorded entry gets time stamp 0
                String time = "0";
                // The first line written after initForRecordings() gets 0 and fixes the time base;
                // later lines are milliseconds since then.
                if(firstTimeStamp == 0)
                {
                    firstTimeStamp = System.currentTimeMillis();
                }
                else
                {
                    time = String.valueOf(System.currentTimeMillis() - firstTimeStamp);
                }

                // We lock/synchronize on the buffer now
                synchronized(times)
                {
                    // The buffer can be empty if draw() clears it between processSdkResult()'s
                    // append and this write; then no line is written for this change.
                    if (!values.isEmpty())
                    {
                        // (int)(double) unboxes the Double and truncates it, so 1.0 is written as
                        // 1.
                        outputBufferedWriter.write("< " + time + ", " + (int)(double)values.get(values.size()-1) + " >");
                        outputBufferedWriter.newLine();
                    }
                }
            } // if(outputBufferedWriter != null)
        } 
        catch (IOException e) 
        {
            // Write failures are only logged, and recording stays on.
            ApplicationLogger.getInstance().error(e.getMessage());
        }    
    }
    
    /**
     * Writes to the writer passed in, not to the shared outputBufferedWriter. Radar values come
     * from the device-side configurations, and the detection ranges from this instance's working
     * values.
     */
    public void writeRecordingHeader(Device device, BufferedWriter outBufferedWriter)
    {
        try
        {
            if(outBufferedWriter != null)
            {
                BasebandConfiguration configuration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
                
                // Same HP/VGA reconstruction as in saving: HP 0 with VGA 3 gives 33.
                int ifx_if_gain_db = ((configuration.hpGain1 != 0) ? 30 : 18) + 5*configuration.vgaGain1;
                
                double ifx_range_resolution_m = device.getBgt60trxxcEndpoint().getRangeResolution();
                
                double ifx_max_range_m = device.getBgt60trxxcEndpoint().getMaxRange();
                
                double ifx_speed_resolution_m_s = device.getBgt60trxxcEndpoint().getSpeedResolution();
                
                double ifx_max_speed_m_s = device.getBgt60trxxcEndpoint().getMaxSpeed();
                
                // The IFAT line and the order of the # lines form the header. The legend line and
                // blank line at the end separate it from the data lines recordFrameData() writes.
                outBufferedWriter.write("IFAT");
                outBufferedWriter.newLine();
                outBufferedWriter.write("### Header must not be changed. Following definitions used for parameters.");
                outBufferedWriter.newLine();
                outBufferedWriter.write("# File_Format_Version = 1.0");
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Device_Name = " + device.getDeviceInfo().shortName);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# FW_Version = " + device.getBaseEndpoint().getFirmwareVersionInformation().firmwareInformation);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Range_Resolution_m = " + ifx_range_resolution_m);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Max_Range_m = " + ifx_max_range_m);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Speed_Resolution_mps = " + ifx_speed_resolution_m_s);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Max_Speed_mps = " + ifx_max_speed_m_s);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Frame_Rate_Hz = " + device.getBgt60trxxcEndpoint().getFrameRate());
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Tx_Power_Level = " + device.getFmcwEndpoint().getDeviceFmcwConfigurations()[0].txPower);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Rx_IF_Gain_dB = " + ifx_if_gain_db);
                outBufferedWriter.newLine();
                // The raw rx mask is written here, whereas the JSON save converts it to an antenna
                // number.
                outBufferedWriter.write("# Rx_Antenna_Mask = " + device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Min_Detection_Range_m = " + ifx_min_detection_range_m);
                outBufferedWriter.newLine();
                outBufferedWriter.write("# Max_Detection_Range_m = " + ifx_max_detection_range_m);
                outBufferedWriter.newLine();
                outBufferedWriter.write("## < Time_Stamp_msec, Presence_State >");
                outBufferedWriter.newLine();
                outBufferedWriter.newLine();
                
            }
        }
        catch (IOException e)
        {
            // Header write failures are only logged and do not reach the caller.
            ApplicationLogger.getInstance().error(e.getMessage());
        }
    }
       
    
    // ----------------------------------------------------------------------------
    //  Processing
    // ----------------------------------------------------------------------------
    
    @Override
    public void processSdkResult(SdkResult sdkResult)
    {
        // Results are ignored unless the state machine reports presence sensing as running. The
        // work is serialized on the SDK class lock, and the buffer append also takes the times
        // lock shared with draw() and recordFrameData().
        if(UserSettingsManager.getSubApplicationsStateMachine().isPresenceSensingRunning())
        {
            synchronized(ifxRadarSDK.class)
            {
                // true becomes 1 and false becomes 0.
                double valueForBuffer = (sdkResult.presenceSensingResult) ? 1 : 0;

                // Now we can add to arrayList
                synchronized(times)
                {
                    values.add(valueForBuffer);
                    times.add(Double.valueOf(System.currentTimeMillis()));
                }
                        
                lastSignalValue = (int)valueForBuffer;
                // This is computed before the change block, so on the very first result
                // firstWholeTimeStamp is still 0 and the time reads "0".
                lastSignalTime = (firstWholeTimeStamp == 0) ? "0" : String.valueOf(System.currentTimeMillis() - firstWholeTimeStamp);
                
                // Store/record only if the value differs from the last one
                if(lastValueForBuffer != valueForBuffer)
                {
                    // The first stored entry gets time stamp 0
                    String time = "0";
                    // Only changes are stored: with results 0,0,1,1,0 arriving at t1..t5, entries
                    // are stored at times 0, t3 - t1 and t5 - t1 milliseconds.
                    if(firstWholeTimeStamp == 0)
                    {
                        firstWholeTimeStamp = System.currentTimeMillis();
                    }
                    else
                    {
                        time = String.valueOf(System.currentTimeMillis() - firstWholeTimeStamp);
                    }

                    if(wholeSignalTimeList != null && wholeSignalDataList != null)
                    {
                        wholeSignalTimeList.add(time);
                        wholeSignalDataList.add((int)valueForBuffer);
                    }

                    // Recording also writes only state changes, like the whole-signal lists.
                    if(isRecording)
                    {
                        recordFrameData();
                    }

                    // Updated last, so that both the lists and the recorder see this value as a
                    // change.
                    lastValueForBuffer = valueForBuffer;
                } // if(lastValueForBuffer != valueForBuffer)
            } // synchronized(ifxRadarSDK.class)
        }
    }
    
    public BufferedWriter getOutputBufferedWriter()
    {
        return outputBufferedWriter;
    }
    
    public void setRecording(boolean record)
    {
        // The flag is static, so this turns recording on or off for all instances.
        isRecording = record;
    }
    
    public void prepareRecording(FileWriter outputWriter)
    {
        // Wraps the given writer and replaces the shared static writer; the previous one is not
        // flushed or closed here.
        outputBufferedWriter = new BufferedWriter(outputWriter);
    }
    
    public double getCurrentlyUsedMinimumDetectionRange()
    {
        return currentlyUsedMinimumDetectionRange;
    }

    public double getCurrentlyUsedMaximumDetectionRange()
    {
        return currentlyUsedMaximumDetectionRange;
    }

    public int getCurrentlyUsedAbsenceConfirmFlag()
    {
        return currentlyUsedAbsenceConfirmFlag;
    }

    public double getCurrentlyUsedMtiWeight()
    {
        return currentlyUsedMtiWeight;
    }

    public int getCurrentlyUsedPresenceConfirmFlag()
    {
        return currentlyUsedPresenceConfirmFlag;
    }
    
    public int getCurrentlyUsedRangeHysteresis()
    {
        return currentlyUsedRangeHysteresis;
    }
    
    public double getCurrentlyUsedRangeSpectrumMode()
    {
        return currentlyUsedRangeSpectrumMode;
    }
    

    public void prepareRecordingWholeSignal()
    {
        wholeSignalTimeList = new ArrayList<String>();
        wholeSignalDataList = new ArrayList<Integer>();
    }

    /**
     * The getters return the live lists, which processSdkResult() keeps extending until
     * initForRecordings() replaces them.
     */
    public ArrayList<String> getWholeSignalTimeList()
    {
        return wholeSignalTimeList;
    }

    public String getLastSignalTime()
    {
        return lastSignalTime;
    }

    public String getLastSignalValue()
    {
        // Returned as text, "0" or "1".
        return String.valueOf(lastSignalValue);
    }
    
    public ArrayList<Integer> getWholeSignalDataList()
    {
        return wholeSignalDataList;
    }

    public void setAntennaSource(int antenna)
    {
        // A value equal to the current one leaves the field as it is.
        if(antennaSource != antenna)
            antennaSource = antenna;
    }
    
    public int getAntennaSource()
    {
        return antennaSource;
    }
    
    public void setPresenceSensingViewGui(PresenceSensingView input)
    {
        presenceSensingViewGui = input;
    }
    
    // ----------------------------------------------------------------------------
    //  Dialog for optimal config
    // ----------------------------------------------------------------------------

    @Override
    public boolean isDeviceConfigurationOptimal(Device device)
    {
        // check if all optimal values have been set on device
        BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
        // Gain is rebuilt from the baseband configuration the JSON loader writes into, not the
        // device-side one.
        int ifx_if_gain_db = ((configuration.hpGain1 != 0) ? 30 : 18) + 5*configuration.vgaGain1;

        double rangeFactor = UserSettingsManager.getBgt60Processor().getRangeUnitFactor();
        double speedFactor = UserSettingsManager.getBgt60Processor().getSpeedUnitFactor();

        // Range and speed values from the Bgt60 processor are divided by its unit factors and then
        // compared exactly as doubles, so even a rounding difference counts as non-optimal.
        if(UserSettingsManager.getBgt60Processor().getRangeResolution() / rangeFactor != optimalBgt60Configuration.rangeResolution)
        {
            ApplicationLogger.getInstance().warning("RangeResolution (" + UserSettingsManager.getBgt60Processor().getRangeResolution() + ") is different from optimal (" + optimalBgt60Configuration.rangeResolution + ")");
            return false;
        }

        if(UserSettingsManager.getBgt60Processor().getMaxRange() / rangeFactor != optimalBgt60Configuration.maxRange)
        {
            ApplicationLogger.getInstance().warning("MaxRange (" + UserSettingsManager.getBgt60Processor().getMaxRange() + ") is different from optimal (" + optimalBgt60Configuration.maxRange + ")");
            return false;
        }

        if(UserSettingsManager.getBgt60Processor().getMaximumSpeed() / speedFactor != optimalBgt60Configuration.maximumSpeed)
        {
            ApplicationLogger.getInstance().warning("MaximumSpeed (" + UserSettingsManager.getBgt60Processor().getMaximumSpeed() + ") is different from optimal (" + optimalBgt60Configuration.maximumSpeed + ")");
            return false;
        }

        if(UserSettingsManager.getBgt60Processor().getSpeedResolution() / speedFactor != optimalBgt60Configuration.speedResolution)
        {
            ApplicationLogger.getInstance().warning("SpeedResolution (" + UserSettingsManager.getBgt60Processor().getSpeedResolution() + ") is different from optimal (" + optimalBgt60Configuration.speedResolution + ")");
            return false;
        }

        // Frame rate, rx mask and tx power are compared without unit conversion.
        if(UserSettingsManager.getBgt60Processor().getFrameRate() != optimalBgt60Configuration.frameRate)
        {
            ApplicationLogger.getInstance().warning("FrameRate (" + UserSettingsManager.getBgt60Processor().getFrameRate() + ") is different from optimal (" + optimalBgt60Configuration.frameRate + ")");
            return false;
        }

        if(UserSettingsManager.getBgt60Processor().getRxMask() != optimalBgt60Configuration.rxMask)
        {
            ApplicationLogger.getInstance().warning("RxMask (" + UserSettingsManager.getBgt60Processor().getRxMask() + ") is different from optimal (" + optimalBgt60Configuration.rxMask + ")");
            return false;
        }

        if(UserSettingsManager.getBgt60Processor().getTxPower() != optimalBgt60Configuration.txPower)
        {
            ApplicationLogger.getInstance().warning("TxPower (" + UserSettingsManager.getBgt60Processor().getTxPower() + ") is different from optimal (" + optimalBgt60Configuration.txPower + ")");
            return false;
        }

        if(ifx_if_gain_db != optimalBgt60Configuration.ifGainDb)
        {
            ApplicationLogger.getInstance().warning("IfGainDB (" + ifx_if_gain_db + ") is different from optimal (" + optimalBgt60Configuration.ifGainDb + ")");
            return false;
        }

        // The detection ranges must also equal their defaults exactly. The checks run in order,
        // and the first mismatch is logged and ends the method.
        if(ifx_max_detection_range_m != DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M)
        {
            ApplicationLogger.getInstance().warning("ifx_max_detection_range_m (" + ifx_max_detection_range_m + ") is different from optimal (" + DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M + ")");
            return false;
        }

        if(ifx_min_detection_range_m != DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M)
        {
            ApplicationLogger.getInstance().warning("ifx_min_detection_range_m (" + ifx_min_detection_range_m + ") is different from optimal (" + DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M + ")");
            return false;
        }

        return true;
    }

    @Override
    public void loadOptimalConfiguration(Device device)
    {
        // Sets the detection ranges here and leaves all radar values to the Bgt60 processor; the
        // range widgets are not refreshed by this method.
        ifx_max_detection_range_m = DEFAULT_IFX_MAXIMUM_DETECTION_RANGE_M;
        ifx_min_detection_range_m = DEFAULT_IFX_MINIMUM_DETECTION_RANGE_M;
        UserSettingsManager.getBgt60Processor().setConfiguration(optimalBgt60Configuration, device);
    }

    @Override
    public OptimalBgt60Configuration getOptimalBgt60Configuration()
    {
        return optimalBgt60Configuration;
    }

    @Override
    public void setNonOptimalSettingsUsed()
    {
        plotTitlePrefix = SubApplicationsStateMachine.NON_OPTIMAL_SETTINGS + ", ";
    }

    @Override
    public void resetNonOptimalSettingsUsed()
    {
        plotTitlePrefix = "";
    }
    
    public String getTitlePrefix()
    {
        return plotTitlePrefix;
    }

    
    // ------------------------------------------------------------------------
    //  Drawing
    // ------------------------------------------------------------------------
    
    @Override
    public String getGuiId()
    {
        // Identifier of the plot part that shows this sub-application.
        return "com.zalrilio.tb.tool.radargui.rcp.part.presencesensingview";
    }
    
    @Override
    public void draw()
    {
        // Without a view, samples stay buffered and keep accumulating until a view is set.
        if (presenceSensingViewGui != null)
        {
            // We lock/synchronize on the buffer now
            synchronized(times)
            {
                // Handing over and clearing happen under the times lock, so no sample can be
                // appended between them, and each buffered sample reaches setValuesInGui() in
                // exactly one call.
                presenceSensingViewGui.setValuesInGui(values, times);
                values.clear();
                times.clear();
            }
        }
    }
    
    // ------------------------------------------------------------------------
    
} // class PresenceSensingProcessor
// ----------------------------------------------------------------------------
