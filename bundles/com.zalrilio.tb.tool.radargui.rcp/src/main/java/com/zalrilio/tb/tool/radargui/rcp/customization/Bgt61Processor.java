/*
 * Turns the user's standard-mode radar settings into device values and display state. The settings
 * are range resolution, maximum range, maximum speed, speed resolution, frame rate, ADC sample
 * settings, antenna masks and display units. Setters store values in fields, and nothing is
 * derived until process runs. process builds lookup lists, clamps inputs, runs the SDK calculation
 * under a class-wide lock, stores the results in a ProcessedBgt61Values object on the device, and
 * then pushes values and limits to the registered GUI components or only fits them to the new
 * limits. The getInitial methods build default configuration objects, some of which read the
 * results of the last process call.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Decimation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DoubleMSBTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.FrameRateUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaxSpeedUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaximumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeResolutionUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RxAntennaCheckboxes;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedResolutionUP;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import protocol.ProtocolDevice;
import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.DeepSleepPowerDownConfiguration;
import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.IdlePowerDownConfiguration;
import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.BGT6X.AdcBGT6XConfiguration;
import protocol.base.BGT6X.AdcSampleTime;
import protocol.base.BGT6X.AdcTracking;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;
import protocol.ifxRadarSDK;
import protocol.logger.ApplicationLogger;

//-----------------------------------------------------------------------------
// description  processes specific application functionality for BGT61 related radar device
//-----------------------------------------------------------------------------
public class Bgt61Processor {
    
    protected static final double SPEED_OF_LIGHT = 299792458;
    
    public static final int BGT_NUMBER_OF_RX_ANTENNAS = 3;
    public static final int ATR24_NUMBER_OF_VIRTUAL_ANTENNAS = 8;
    
    /**
     * These GUI components stay null until their setters are called. process writes to the GUI
     * only when the range and speed radio buttons, range resolution, maximum range, maximum speed,
     * speed resolution and frame rate components are all registered.
     */
    protected RangeRadioButtonComponent rangeRadioButtonsGui = null;
    protected SpeedRadioButtonComponent speedRadioButtonsGui = null;
    protected MaximumRange maximumRangeGui = null;
    protected RangeResolutionUP rangeResolutionGui = null;
    protected SampleRate sampleRateGui = null;
    protected SampleTime sampleTimeGui = null;
    protected Decimation decimationGui = null;
    protected DoubleMSBTime doubleMsbTimeGui = null;
    protected MaxSpeedUP maxSpeedGui = null;
    protected SpeedResolutionUP speedResolutionGui = null;
    protected RxAntennaCheckboxes rxAntennaCheckboxesGui = null;
    protected FrameRateUP frameRateGui = null;
    
    /**
     * The SDK object is shared by every process call on this instance. Its process call is also
     * synchronized on the ifxRadarSDK class, so calls from all instances run one at a time.
     */
    protected ifxRadarSDK sdkProcess = new ifxRadarSDK();
    /**
     * One instance is reused and handed to the device on every process call.
     * getInitialFrameFormat, getInitialFirstShapeLowerFrequency,
     * getInitialFirstShapeUpperFrequency and getInitialFrameDefinition read whatever the last
     * process call stored in it.
     */
    protected ProcessedBgt61Values deviceValues = new ProcessedBgt61Values();
    /**
     * When false, process leaves maximumSpeed alone and skips the maximum-speed and
     * speed-resolution GUI updates.
     */
    protected boolean isMultipleChirp = true;
    /**
     * The order must match getRangeUnitIndex(String) and the keys of getLengthUnitFactor, because
     * rangeUnitIndex selects from this array. For example, index 3 gives "inch".
     */
    protected String[] rangeUnitChoices = { "m", "cm", "mm", "inch", "foot" };
    /**
     * The order must match getSpeedUnitIndex(String) and the keys of getSpeedUnitFactor. For
     * example, index 1 gives "km/h".
     */
    protected String[] speedUnitChoices = { "m/s", "km/h", "mph" };
    /**
     * The list is ascending, so the maxRanges list built from it is ascending too. Each entry
     * yields one candidate maximum range, entry times resolution divided by two.
     */
    protected int[] possibleAdcSamples = { 16, 32, 64, 128, 256, 512, 1024 };
    /**
     * The list is descending, so the speed resolution list built from it (2 times speed divided by
     * entry) comes out ascending.
     */
    protected int[] possibleChirpsPerFrame = { 512, 256, 128, 64, 32, 16, 8, 4 };
    /**
     * Position i corresponds to sampleTime case i in updateAdcLimits, so index 0 is the 50 entry
     * and adds 4 cycles.
     */
    protected int[] sampleTimeValues = { 50, 100, 200, 400 };
    /**
     * Index 0 or 1 becomes doubleMsbTime, and any nonzero value adds 17 instead of 16 cycles in
     * updateAdcLimits.
     */
    protected String[] doubleMsbTimeValues = { "No", "Yes" };
    /**
     * Position i corresponds to tracking case i in updateAdcLimits. For example, index 3 adds 56
     * cycles.
     */
    protected String[] decimationValues = { "No Subconversion", "1 Subconversion", "3 Subconversion", "7 Subconversion" };
    
    /**
     * Kept in the current range unit. setRangeUnitIndex rescales it, and process replaces it with
     * the SDK's actual resolution, rounded to 7 decimals.
     */
    protected double rangeResolution = UserSettingsManager.DEFAULT_RANGE_RESOLUTION;
    protected double currentSamplingBandwidth = UserSettingsManager.DEFAULT_CURRENT_SAMPLING_BANDWIDTH;
    /**
     * Candidate maximum ranges for the current range resolution, rebuilt at the start of every
     * process call. selectedMaxRangeIndex points into this list.
     */
    protected ArrayList<Double> maxRanges = new ArrayList<Double>();
    protected double maxRange = UserSettingsManager.DEFAULT_MAX_RANGE;
    protected int selectedMaxRangeIndex = UserSettingsManager.DEFAULT_MAX_RANGE_INDEX;
    protected double maximumSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;
    /**
     * Candidate speed resolutions for the current maximum speed, rebuilt at the start of every
     * process call. selectedSpeedResolutionIndex points into this list.
     */
    protected ArrayList<Double> speedResolutions = new ArrayList<Double>();
    protected double speedResolution = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
    protected int selectedSpeedResolutionIndex = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_INDEX;
    protected double frameRate = UserSettingsManager.DEFAULT_FRAME_RATE;
    protected int txPower = UserSettingsManager.DEFAULT_TX_POWER;
    protected boolean isAtr24Device = false;
    protected int txMask = UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
    protected int rxMask = UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
    protected int rangeUnitIndex = UserSettingsManager.DEFAULT_RANGE_UNIT_INDEX;
    protected int speedUnitIndex = UserSettingsManager.DEFAULT_SPEED_UNIT_INDEX;
    
    protected int chirpsPerFrame = 64;
    /**
     * Starts at the default maximum speed and, in the GUI branch of process, only ever decreases
     * to the SDK's maximum-speed upper limit.
     */
    protected double defaultMaxSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;
    protected double maxSpeedUpperLimit = UserSettingsManager.MAX_MAX_SPEED;
    protected double speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT;
    protected double speedResolutionUpperLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_UPPER_LIMIT;
    protected double frameRateLowerLimit = 0.1;
    protected double frameRateUpperLimit = UserSettingsManager.MAX_FRAME_REPETITION_RATE;
    protected double defaultFrameRate = UserSettingsManager.DEFAULT_FRAME_RATE;
    /**
     * Replaced on every process call by 1000 divided by frameRate, rounded to three decimals.
     */
    protected double dynamicFrameInterval = 200.0;
    
    protected String bandwidthText = "";
    protected String bandwidthTooltip = "";
    protected int samplesPerChirp = 128;
    protected double rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT;
    protected double maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT;
    protected double maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT;
    protected String samplesPerChirpText = "";
    protected String samplesPerChirpTooltip = "";
    protected String chirpTimeText = "";
    protected String chirpToChirpTimeText = "";
    protected String chirpToChirpTimeTooltip = "";
    protected String chirpsPerFrameText = "";
    protected String chirpsPerFrameTooltip = "";
    protected double peakPower = 0.0;
    protected double dsPower = 0.0;
    protected double idlePower = 0.0;
    protected double averagePower = 0.0;
    
    protected double lastChirpToChirpTime = 1.0;
    protected double proportionalMinimumFrameTime = 38.0;
    
    /**
     * -1.0 marks "not yet set". The first process call copies currentSamplingBandwidth into it,
     * and later changes happen only through updateActualSamplingBandwidthGhz.
     */
    protected double actualSamplingBandwidthGhz = -1.0;
    
    /**
     * Local flag, separate from the one in UserSettingsManager, which process resets to false on
     * every call.
     */
    protected boolean redFifoLabels = false;
    
    /**
     * Prints at most two decimals without trailing zeros. For example, 5.0 prints as "5" and
     * 60.126 prints as "60.13".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("#.##");
    protected DecimalFormat decimalFormat3 = new DecimalFormat("#.###");
    protected NumberFormat numberFormatter = new DecimalFormat("#0.00");
    
    /**
     * The four label fields are overwritten from the SDK outputs on every process call, so values
     * set through their setters last only until the next call.
     */
    protected int numberOfSamplesChirpLabel;
    protected double chirpTimeLabel;
    protected double pulseRepetitionRateLabel;
    protected int numberOfChirpsLabel;
    
    protected int decimationIndex = UserSettingsManager.DEFAULT_DECIMATION_INDEX;
    protected int doubleMSBTimeIndex = UserSettingsManager.DEFAULT_DOUBLE_MSB_TIME_INDEX;
    protected int sampleTimeIndex = UserSettingsManager.DEFAULT_SAMPLE_TIME_INDEX;
    
    /**
     * Stored in thousands. It is divided by 1000 for the SDK input and multiplied by 1000 for
     * samplerateHz, so 1000.0 becomes 1000000.
     */
    protected double sampleRate = 1000.0;
    protected double sampleRateLowerLimit = 500.0;
    /**
     * Recomputed from the ADC settings by updateAdcLimits after each SDK run. The lower limit is
     * always reset to 500.
     */
    protected double sampleRateUpperLimit = 2000.0;
    
    /**
     * A single instance that getNewestAdcParamValues refreshes and returns, so every caller
     * receives this same object.
     */
    protected AdcBGT6XConfiguration adcParamValues = new AdcBGT6XConfiguration();
    
    /**
     * processes radar settings and fills the passed device with updated values
     */
    public void process(Device device) {
        // A device missing any of the five endpoints leaves all state untouched. No lists, limits
        // or GUI are updated.
        if ((device == null) || (device.getBaseEndpoint() == null) || (device.getFmcwEndpoint() == null) || (device.getBgt6xEndpoint() == null) || (device.getBgt61trxxcEndpoint() == null)) {
            return;
        }
        
        // Clears the shared red flag at the start of every recalculation.
        UserSettingsManager.getInstance().setRedFifoLabels(false);
        
        // prepare lookup tables for range resolution and range
        maxRanges = getMaxRangesForRangeResolution(rangeResolution, maxRangeUpperLimit);
        // An index past the end of the new list falls back to the first entry, and an empty list
        // gives 0.0.
        maxRange = getMaxRangeForRangeResolution(selectedMaxRangeIndex);
        // prepare lookup tables for speed resolution and speed
        speedResolutions = getSpeedResolutionsForMaximumSpeed(maximumSpeed, speedResolutionLowerLimit);
        // Same fallback as for the maximum range: an index out of range takes the first entry, and
        // an empty list gives 0.0.
        speedResolution = getSpeedResolutionForMaximumSpeed(selectedSpeedResolutionIndex);
        
        // ensure sample rate is in limits
        if (sampleRate < sampleRateLowerLimit) {
            // These two clamps use the limits from the previous call's updateAdcLimits. The new
            // limits are computed only after the SDK run.
            sampleRate = sampleRateLowerLimit;
        }
        if (sampleRate > sampleRateUpperLimit) {
            sampleRate = sampleRateUpperLimit;
        }
        // Only a lower bound is applied to the transmit power here.
        if (txPower < UserSettingsManager.TX_POWER_LOWER_LIMIT) {
            txPower = UserSettingsManager.TX_POWER_LOWER_LIMIT;
        }
        
        final Bgt60Tr13COutputs outputs = new Bgt60Tr13COutputs();
        // The sample rate goes in divided by 1000, and the transmit mask goes in reduced by one.
        // For example, txMask 3 is passed as 2. The limits are passed in the current units.
        final Bgt60Tr13CInputs inputs = new Bgt60Tr13CInputs(getRangeUnit(), getSpeedUnit(), "s", "mW", rangeResolution,
                maxRange, isMultipleChirp, maximumSpeed, speedResolution, frameRate, (sampleRate / 1000.0), true,
                getAngleMeasurement(device), txPower, txMask - 1, rangeResolutionUpperLimit, maxRangeUpperLimit, maximumSpeedLowerLimit, speedResolutionLowerLimit);
        // Holding the class lock serializes SDK calculations across every processor instance.
        synchronized (ifxRadarSDK.class) {
            sdkProcess.process(inputs, outputs);
        }
        
        // A negative first-shape end time is logged as severe, but processing continues.
        if (outputs.shape1EndTime < 0) {
            ApplicationLogger.getInstance().severe(new StringBuilder().append("Negative outputs.shape1EndTime ").append(outputs.shape1EndTime).toString());
        }
        
        // This runs before the second-shape substitution below, so any log reflects the raw SDK
        // outputs.
        logBrokenLimits(outputs);
        
        if (outputs.has2ndShape) {
            // With a second shape, the value stored as the first-shape end time is the second
            // shape's end time.
            outputs.shape1EndTime = outputs.shape2EndTime;
        }
        
        peakPower = outputs.peakPower;
        dsPower = outputs.dsPower;
        idlePower = outputs.idlePower;
        averagePower = outputs.averagePower;
        speedResolutionUpperLimit = outputs.speedResolutionUpperLimit;
        
        // For example, a frame rate of 3 gives 333.333.
        setDynamicFrameInterval(1000.0 / frameRate);
        
        double timeUnit = getTimeUnit(inputs.timeUnit);
        // The total bandwidth start and stop are scaled by 1e9, and the three times are divided by
        // the factor from getTimeUnit for the input's time unit.
        deviceValues.setValues(outputs.has2ndShape, 
                outputs.numberOfSamplesChirp, 
                outputs.totalBandwidthStart * 1e09, 
                outputs.totalBandwidthStop * 1e09, 
                outputs.numberOfChirps, 
                outputs.shape1EndTime / timeUnit, 
                outputs.shape2EndTime / timeUnit, 
                outputs.frameEndTime / timeUnit, 
                outputs.shape1EndPowerMode, 
                outputs.shape2EndPowerMode, 
                outputs.frameEndPowerMode, 
                outputs.shape1TxPower, 
                outputs.shape2TxPower, 
                outputs.shape1TxMode, 
                outputs.shape2TxMode);
        
        // Hands the reused deviceValues instance to the device, so later process calls change what
        // the device holds.
        device.setProcessedBgt61Values(deviceValues);
        
        // Reinitialize sampling bandwidth (in GHz)
        String bandwidth = new StringBuilder().append(decimalFormat.format(outputs.samplingBandwidth)).append(" [GHz] (").append(decimalFormat.format(outputs.samplingBandwidthStart)).append(" - ").append(decimalFormat.format(outputs.samplingBandwidthStop)).append(") [GHz]").toString();
        currentSamplingBandwidth = outputs.samplingBandwidth;
        // Set only on the first successful run, while it still holds -1.0.
        if (actualSamplingBandwidthGhz == -1.0) {
            updateActualSamplingBandwidthGhz();
        }
        
        // Rounds to 7 decimals. For example, 0.0374999812 times 1e7 is 374999.812, which rounds to
        // 375000 and gives 0.0375.
        rangeResolution = Math.round(outputs.actualRangeResolution * 1e07) / 1e07;
        
        numberOfSamplesChirpLabel = outputs.numberOfSamplesChirp;
        chirpTimeLabel = outputs.chirpTime;
        pulseRepetitionRateLabel = outputs.pulseRepetitionRate;
        numberOfChirpsLabel = outputs.numberOfChirps;
        
        // This runs after the SDK call, so a sample rate clamped here reaches the SDK only on the
        // next process call. It also refreshes the shared adcParamValues from the current index
        // fields.
        updateAdcLimits(getNewestAdcParamValues());
        
        // update gui
        if ((rangeRadioButtonsGui != null) && (speedRadioButtonsGui != null) && (rangeResolutionGui != null)
                && (maximumRangeGui != null) && (maxSpeedGui != null) && (speedResolutionGui != null)
                && (frameRateGui != null)) {
            // This is the GUI branch, reached only when all seven guarded components are set. The
            // sample rate, decimation, double MSB time, sample time and antenna components are
            // used here without their own null checks.
            rangeRadioButtonsGui.setValueInGui(getRangeUnitIndex());
            sampleRateGui.setValueInGui(sampleRate, sampleRateLowerLimit, sampleRateUpperLimit, false, true);
            decimationGui.setValueInGui(decimationValues, decimationIndex, false, true);
            doubleMsbTimeGui.setValueInGui(doubleMsbTimeValues, doubleMSBTimeIndex, false, true);
            sampleTimeGui.setValueInGui(sampleTimeValues, sampleTimeIndex, false, true);
            speedRadioButtonsGui.setValueInGui(getSpeedUnitIndex());
            rangeResolutionGui.setValueInGui(rangeResolution, outputs.rangeResolutionLowerLimit,
                    outputs.rangeResolutionUpperLimit, bandwidth, bandwidth, new StringBuilder().append("[").append(getRangeUnit()).append("]").toString());
            // The chirp time is shown in microseconds. For example, 0.000064 times 1e6 rounds to
            // 64, giving "64 [µs]".
            maximumRangeGui.setValueInGui(maxRanges, selectedMaxRangeIndex, new StringBuilder().append(outputs.numberOfSamplesChirp).toString(),
                    "", new StringBuilder().append(Math.round(outputs.chirpTime * 1e06)).append(" ").append("[\u00b5s]").toString(), new StringBuilder().append("[").append(getRangeUnit()).append("]").toString(), false, true);
            // Lowers the stored default maximum speed when the SDK allows less.
            if (outputs.maximumSpeedUpperLimit < defaultMaxSpeed) {
                defaultMaxSpeed = outputs.maximumSpeedUpperLimit;
            }
            if (isMultipleChirp) {
                // Clamps the speed to the SDK's raw limits before display.
                maximumSpeed = SliderComposition.fitValueToLimits(maximumSpeed, outputs.maximumSpeedLowerLimit,
                        outputs.maximumSpeedUpperLimit);
                // The pulse repetition value is scaled by 1e6 and labelled in µs. For example,
                // 0.0005 shows as "500 [µs]".
                maxSpeedGui.setValueInGui(maximumSpeed, outputs.maximumSpeedLowerLimit,
                        outputs.maximumSpeedUpperLimit,
                        new StringBuilder().append(decimalFormat
                                .format((1000.0 * 1e3) * outputs.pulseRepetitionRate)).append(" ")
                                        .append("[\u00b5s]").toString(),
                        "", new StringBuilder().append("[").append(getSpeedUnit()).append("]").toString(), false, true);
                speedResolutionGui.setValueInGui(speedResolutions, selectedSpeedResolutionIndex, new StringBuilder().append(outputs.numberOfChirps).toString(),
                        new StringBuilder().append("[").append(getSpeedUnit()).append("]").toString());
            }
            // The frame rate is clamped to the SDK limits on every GUI update, whatever
            // isMultipleChirp is.
            frameRate = SliderComposition.fitValueToLimits(frameRate, outputs.frameRateLowerLimit,
                    outputs.frameRateUpperLimit);
            frameRateGui.setValueInGui(frameRate, outputs.frameRateLowerLimit,
                    outputs.frameRateUpperLimit, UserSettingsManager.DEFAULT_FRAME_RATE, false, true);
            rxAntennaCheckboxesGui.setValueInGui(isAtr24Device, txMask, rxMask);
        } else {
            /* GUI not set up yet, so only fit the values to the calculated limits */
            if (isMultipleChirp) {
                // Without the GUI, the SDK limits are first rounded inward to the precision
                // factor: the lower limit up and the upper limit down. This keeps the fitted value
                // inside the range the GUI can display.
                this.maximumSpeed = SliderComposition.fitValueToLimits(this.maximumSpeed,
                        ceilToFormattedValue(outputs.maximumSpeedLowerLimit,
                                UserSettingsManager.MAXIMUM_SPEED_PRECISION_FACTOR),
                        floorToFormattedValue(outputs.maximumSpeedUpperLimit,
                                UserSettingsManager.MAXIMUM_SPEED_PRECISION_FACTOR));
            }
            // The same inward rounding is applied to the frame rate limits before clamping.
            this.frameRate = SliderComposition.fitValueToLimits(this.frameRate,
                    ceilToFormattedValue(outputs.frameRateLowerLimit, UserSettingsManager.FRAME_RATE_PRECISION_FACTOR),
                    floorToFormattedValue(outputs.frameRateUpperLimit, UserSettingsManager.FRAME_RATE_PRECISION_FACTOR));
        }
    }
    
    /**
     * Returns a scale factor to convert time in the time unit to seconds.
     * @param timeUnit a time unit in UI SI notation
     * @return a factor to convert time
     */
    protected double getTimeUnit(String timeUnit) {
        // "s" gives 1.0, "ms" gives 1e3 and "us" gives 1e6, so a time divided by 1e3 goes from
        // seconds to thousands of seconds. Any other string also gives 1.0.
        switch (timeUnit) {
        	case "s":
        		return 1.0;
            case "ms":
                return 1e3;
            case "us":
                return 1e6;
        }
        return 1.0;
    }
    
    /**
     * Returns the maximal {@link Double} value that has a limited amount of digits being its
     * lower or equal value to the input value.
     * 
     * @param value from which the lower max value should get calculated
     * @param precisionFactor of the returned {@link Double} value. 1 = 0, 10 = 1, 100 = 2, ...
     * @return the {@link Double} with the lower cutoff digits
     */
    protected double floorToFormattedValue(double value, int precisionFactor) {
        // The long cast truncates toward zero, which equals flooring for non-negative values. For
        // example, 3.14159 with factor 100 gives 314, which becomes 3.14.
        return (double)((long)(value * precisionFactor)) / precisionFactor;
    }
    
    /**
     * Returns the minimal {@link Double} value that has a limited amount of digits being its
     * greater or equal value to the input value.
     * 
     * @param value from which the greater min value should get calculated
     * @param precisionFactor of the returned {@link Double} value. 1 = 0, 10 = 1, 100 = 2, ...
     * @return the {@link Double} with the greater min digits
     */
    protected double ceilToFormattedValue(double value, int precisionFactor) {
        // Starts from the truncated value and adds one step only when the input had more digits.
        // For example, 2.501 with factor 10 gives 2.5, then 2.6. An input of 2.5 stays 2.5.
        double floor = (double)((long)(value * precisionFactor)) / precisionFactor;
        return value == floor ? floor : floor + 1.0 / precisionFactor;
    }
    
    /**
     * Derives the sample rate upper limit from a cycle count built from the ADC settings, then
     * clamps sampleRate into the new range. Default indices 0, 0, 0 and oversampling 0 give 4 + 0
     * + 16 = 20 cycles, and floor(80e6 / 20 / 1000) = 4000.
     */
    protected void updateAdcLimits(AdcBGT6XConfiguration adcParamValues) {
        // update and validate sample rate limits
        int minNumCycles = 0;
        // A value outside 0 to 3 matches no case in this or the next switch and adds nothing.
        switch (adcParamValues.sampleTime) {
            case /*50 ns*/0:
                minNumCycles += 4;
                break;
            case /*100 ns*/1:
                minNumCycles += 8;
                break;
            case /*200 ns*/2:
                minNumCycles += 16;
                break;
            case /*400 ns*/3:
                minNumCycles += 32;
                break;
        }
        switch (adcParamValues.tracking) {
            case /*no subconversion*/0:
                minNumCycles += 0;
                break;
            case /*1 subconversion*/1:
                minNumCycles += 8;
                break;
            case /*3 subconversions*/2:
                minNumCycles += 24;
                break;
            case /*7 subconversions*/3:
                minNumCycles += 56;
                break;
        }
        // Always adds 16 or 17, so minNumCycles is at least 16 and the division below never
        // divides by zero.
        minNumCycles += ((adcParamValues.doubleMsbTime != 0) ? 17 : 16);
        // Oversampling multiplies the whole sum. For example, 33 cycles at case 1 become 66, and
        // the upper limit drops from 2424 to floor(1212.12) = 1212.
        switch (adcParamValues.oversampling) {
            case /*factor 1*/0:
                break;
            case /*factor 2*/1:
                minNumCycles *= 2;
                break;
            case /*factor 4*/2:
                minNumCycles *= 4;
                break;
            case /*factor 8*/3:
                minNumCycles *= 8;
                break;
        }
        sampleRateLowerLimit = 500.0;
        // Example: sample time 1 (8), tracking 1 (8) and double MSB on (17) give 33 cycles, and
        // floor(80e6 / 33 / 1000) = floor(2424.24) = 2424.
        sampleRateUpperLimit = Math.floor(80e6 / minNumCycles / 1000.0);
        if (sampleRate < sampleRateLowerLimit) {
            sampleRate = sampleRateLowerLimit;
        }
        // The upper clamp runs last, so it wins if the upper limit falls below 500. The largest
        // case, 105 cycles times 8 = 840, gives an upper limit of 95, and sampleRate ends at 95.
        if (sampleRate > sampleRateUpperLimit) {
            sampleRate = sampleRateUpperLimit;
        }
    }
    
    /**
     * Sets the advanced limits, given in SI units, converted to the current units and processes the device.
     */
    public void setAdvancedLimits(Device device, final double rangeResolutionUpperLimit,
            final double maxRangeUpperLimit, final double maximumSpeedLowerLimit,
            final double speedResolutionLowerLimit) {
        // Limits arrive in SI units and are stored in the current units. For example, a range
        // resolution upper limit of 0.1 m with cm selected is stored as 10.
        this.rangeResolutionUpperLimit = rangeResolutionUpperLimit * getRangeUnitFactor();
        this.maxRangeUpperLimit = maxRangeUpperLimit * getRangeUnitFactor();
        this.maximumSpeedLowerLimit = maximumSpeedLowerLimit * getSpeedUnitFactor();
        this.speedResolutionLowerLimit = speedResolutionLowerLimit * getSpeedUnitFactor();
        process(device);
    }
    
    /**
     * Registering GUI components only stores them. They take effect on the next process call, once
     * all seven guarded components are present.
     */
    public void setRangeRadioButtonsGui(RangeRadioButtonComponent input) {
        rangeRadioButtonsGui = input;
    }
    
    public void setSpeedRadioButtonsGui(SpeedRadioButtonComponent input) {
        speedRadioButtonsGui = input;
    }
    
    public void setMaximumRangeGui(MaximumRange input) {
        maximumRangeGui = input;
    }
    
    public void setRangeResolutionGui(RangeResolutionUP input) {
        rangeResolutionGui = input;
    }
    
    public void setMaxSpeedGui(MaxSpeedUP input) {
        maxSpeedGui = input;
    }
    
    public void setSampleRateGui(SampleRate input) {
        sampleRateGui = input;
    }
    
    public void setDecimationGui(Decimation input) {
        decimationGui = input;
    }
    
    public void setSampleTimeGui(SampleTime input) {
        sampleTimeGui = input;
    }
    
    public void setDoubleMsbTimeGui(DoubleMSBTime input) {
        doubleMsbTimeGui = input;
    }
    
    public void setSpeedResolutionGui(SpeedResolutionUP input) {
        speedResolutionGui = input;
    }
    
    public void setRxAntennaCheckboxesGui(RxAntennaCheckboxes input) {
        rxAntennaCheckboxesGui = input;
    }
    
    public void setFrameRateGui(FrameRateUP input) {
        frameRateGui = input;
    }
    
    /**
     * Returns the field's array itself, not a copy, so changes made by the caller alter the
     * choices used by this processor.
     */
    public String[] getRangeUnitChoices() {
        return rangeUnitChoices;
    }
    
    public String[] getSpeedUnitChoices() {
        return speedUnitChoices;
    }
    
    public boolean isMultipleChirp() {
        return isMultipleChirp;
    }
    
    /**
     * Takes effect on the next process call.
     */
    public void setMultipleChirp(boolean isMultipleChirp) {
        this.isMultipleChirp = isMultipleChirp;
    }
    
    public double getRangeResolution() {
        return rangeResolution;
    }
    
    /**
     * Not validated here. The next process call uses it to rebuild maxRanges and then replaces it
     * with the SDK's actual resolution.
     */
    public void setRangeResolution(double rangeResolution) {
        this.rangeResolution = rangeResolution;
    }
    
    public ArrayList<Double> getMaxRanges() {
        return maxRanges;
    }
    
    public double getMaxRange() {
        return maxRange;
    }
    
    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }
    
    /**
     * Finds the closest item in possible choices to the current value and returns it.
     * 
     * @param value current value
     * @param possibleChoices possible choices
     * @return closest item
     */
    private double fitToClosestChoice(double value, ArrayList<Double> possibleChoices) {
        // A null or empty list throws instead of returning a value, so setMaxRangeAndSelectedIndex
        // and setSpeedResolutionAndSelectedIndex throw too when no candidate passes the filter.
        if (possibleChoices == null || possibleChoices.isEmpty()) {
            throw new NumberFormatException(
                    PopupMessages.getMessage("Choices are empty for {0}", "Maximum Range"));
        }
        double closest = possibleChoices.get(0).doubleValue();
        for (Double choice : possibleChoices) {
            // The >= comparison lets later entries win ties. For example, value 3 with choices [2,
            // 4] returns 4.
            if (Math.abs(value - closest) >= Math.abs(value - choice.doubleValue())) {
                closest = choice.doubleValue();
            }
        }
        return closest;
    }

    /**
     * Returns the index of value in possibleChoices. If the value does not exist in possibleChoices, the first
     * index (0) is returned.
     * 
     * @param value to find index for
     * @param possibleChoices list from which the index is calculated
     * @return the index of value in possibleChoices or 0
     */
    private int getChoiceIndex(double value, ArrayList<Double> possibleChoices) {
        // Uses exact double equality. The callers pass a value taken from this same list by
        // fitToClosestChoice, so a match is found. Any other value falls back to index 0.
        for (int i = 0; i < possibleChoices.size(); i++) {
            if (possibleChoices.get(i).doubleValue() == value) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * Sets the fitted maxRange and !!! also calculates and sets maxRangeIndex !!!
     * 
     * @param rangeResolution rangeResolution to calculate possible max ranges
     * @param maxRange maxRange to be fitted to possible choices
     */
    public void setMaxRangeAndSelectedIndex(double rangeResolution, double maxRange) {
        // Builds the list with the stored maxRangeUpperLimit, not with a limit passed in.
        ArrayList<Double> possibleMaxRanges = getMaxRangesForRangeResolution(rangeResolution, maxRangeUpperLimit);
        this.maxRange = fitToClosestChoice(maxRange, possibleMaxRanges);
        this.selectedMaxRangeIndex = getChoiceIndex(this.maxRange, possibleMaxRanges);
    }
    
    public double getMaximumSpeed() {
        return maximumSpeed;
    }
    
    public void setMaximumSpeed(double maximumSpeed) {
        this.maximumSpeed = maximumSpeed;
    }
    
    public double getSpeedResolution() {
        return speedResolution;
    }
    
    public void setSpeedResolution(double speedResolution) {
        this.speedResolution = speedResolution;
    }
    
    /**
     * Sets the fitted speedResolution and !!! also calculates and sets selectedSpeedResolutionIndex !!!
     * 
     * @param maxSpeed max speed to calculate possible speed resolutions
     * @param speedResolution speedResolution to be fitted to possible choices
     */
    public void setSpeedResolutionAndSelectedIndex(double maxSpeed, double speedResolution) {
        // Builds the list with the stored speedResolutionLowerLimit.
        ArrayList<Double> possibleSpeedResolutions = getSpeedResolutionsForMaximumSpeed(maxSpeed, speedResolutionLowerLimit);
        this.speedResolution = fitToClosestChoice(speedResolution, possibleSpeedResolutions);
        this.selectedSpeedResolutionIndex = getChoiceIndex(this.speedResolution, possibleSpeedResolutions);
    }
    
    public double getFrameRate() {
        return frameRate;
    }
    
    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }
    
    public void setTxPower(int txPower) {
        // No range check here. process applies the lower limit on its next run.
        if (this.txPower != txPower) {
            this.txPower = txPower;
        }
    }
    
    public int getTxPower() {
        return txPower;
    }
    
    public int getNumberOfSamplesChirpLabel() {
        return numberOfSamplesChirpLabel;
    }
    
    public void setNumberOfSamplesChirpLabel(int numberOfSamplesChirpLabel) {
        this.numberOfSamplesChirpLabel = numberOfSamplesChirpLabel;
    }
    
    public double getChirpTimeLabel() {
        return chirpTimeLabel;
    }
    
    public void setChirpTimeLabel(double chirpTimeLabel) {
        this.chirpTimeLabel = chirpTimeLabel;
    }
    
    public double getPulseRepetitionRateLabel() {
        return pulseRepetitionRateLabel;
    }
    
    public void setPulseRepetitionRateLabel(double pulseRepetitionRateLabel) {
        this.pulseRepetitionRateLabel = pulseRepetitionRateLabel;
    }
    
    public int getNumberOfChirpsLabel() {
        return numberOfChirpsLabel;
    }
    
    public void setNumberOfChirpsLabel(int numberOfChirpsLabel) {
        this.numberOfChirpsLabel = numberOfChirpsLabel;
    }
    
    /**
     * Not clamped here. The next process call clamps it to the stored limits.
     */
    public void setSampleRate(double input) {
        sampleRate = input;
    }
    
    public double getSampleRate() {
        return sampleRate;
    }
    
    public double getSampleRateUpperLimit() {
        return sampleRateUpperLimit;
    }
    
    public double getSampleRateLowerLimit() {
        return sampleRateLowerLimit;
    }
    
    /**
     * The index becomes adcParamValues.tracking in getNewestAdcParamValues and selects a
     * decimationValues entry for display.
     */
    public void setDecimation(int input) {
        decimationIndex = input;
    }
    
    public int getDecimationIndex() {
        return decimationIndex;
    }
    
    public void setSampleTimeIndex(int input) {
        sampleTimeIndex = input;
    }
    
    public int getSampleTimeIndex() {
        return sampleTimeIndex;
    }
    
    public void setDoubleMSBTime(int input) {
        doubleMSBTimeIndex = input;
    }
    
    public int getDoubleMSBTimeIndex() {
        return doubleMSBTimeIndex;
    }
    
    public int[] getSampleTimeValues() {
        return sampleTimeValues;
    }
    
    public String[] getDecimationValues() {
        return decimationValues;
    }
    
    public String[] getDoubleMsbTimevalues() {
        return doubleMsbTimeValues;
    }
    
    public  double getActualSamplingBandwidthGhz() {
        return actualSamplingBandwidthGhz;
    }
    
    /**
     * The only way, besides the first process call, to move the stored value to the latest
     * sampling bandwidth.
     */
    public void updateActualSamplingBandwidthGhz() {
        actualSamplingBandwidthGhz = currentSamplingBandwidth;
    }
    
    public boolean setRedFifoLabels(boolean red) {
        // Returns true only when the flag actually changed.
        boolean changed = redFifoLabels != red;
        if (redFifoLabels != red) {
            redFifoLabels = red;
        }
        return changed;
    }
    
    public double getDynamicFrameInterval() {
        return dynamicFrameInterval;
    }
    
    public void setDynamicFrameInterval(double interval) {
        // For example, 333.33333 times 1000 is 333333.33, which rounds to 333333 and gives
        // 333.333.
        double roundedOnThreeDigits = Math.round(interval * 1000.0) / 1000.0;
        this.dynamicFrameInterval = roundedOnThreeDigits;
    }
    
    public double getDefaultMaxSpeed() {
        return defaultMaxSpeed;
    }
    
    public int getSelectedMaxRangeIndex() {
        return selectedMaxRangeIndex;
    }
    
    /**
     * An index beyond the list is not rejected here. process falls back to the first entry.
     */
    public void setSelectedMaxRangeIndex(int index) {
        this.selectedMaxRangeIndex = index;
    }
    
    public int getSelectedSpeedResolutionIndex() {
        return selectedSpeedResolutionIndex;
    }
    
    public void setSelectedSpeedResolutionIndex(int index) {
        this.selectedSpeedResolutionIndex = index;
    }
    
    /**
     * Reads from the field maxRanges, so the field must already hold the list built for the
     * current resolution.
     */
    protected double getMaxRangeForRangeResolution(int selectedMaxRangeIndex) {
        try {
            return maxRanges.get(selectedMaxRangeIndex);
        } catch (IndexOutOfBoundsException ioobe) {
            // An empty list yields 0.0 instead of throwing, as on the speed path.
            if (maxRanges.isEmpty()) {
                return 0.0;
            }
            return maxRanges.get(0);
        }
    }
    
    /**
     * Filters maximum ranges for the given range resolution and maxRangeUpperLimit.
     * 
     * @param rangeResolution current range resolution
     * @param upperLimit maxRangeUpperLimit to filter by
     * @return filtered max ranges
     */
    protected ArrayList<Double> getMaxRangesForRangeResolution(double rangeResolution, double upperLimit) {
        // Example: resolution 0.05 with an upper limit of 10 gives candidates 0.4, 0.8, 1.6, 3.2,
        // 6.4, 12.8 and 25.6. Only the first five are kept.
        ArrayList<Double> ret = new ArrayList<Double>();
        double item;
        for (int i = 0; i < possibleAdcSamples.length; i++) {
            item = getRangeForResolution(rangeResolution, possibleAdcSamples[i]);
            if (item != -1 && item <= upperLimit) {
                ret.add(item);
            }
        }
        return ret;
    }
    
    /**
     * Example: 128 samples at resolution 0.05 give 128 × 0.05 / 2 = 3.2.
     */
    protected double getRangeForResolution(double resolution, int numberOfAdcSamples) {
        return ((numberOfAdcSamples * resolution) / 2.0);
    }
    
    /**
     * An index past the end falls back to the first entry, and an empty list gives 0.0.
     */
    protected double getSpeedResolutionForMaximumSpeed(int index) {
        try {
            return speedResolutions.get(index);
        } catch (IndexOutOfBoundsException ioobe) {
            if (speedResolutions.isEmpty()) {
                return 0.0;
            }
            return speedResolutions.get(0);
        }
    }
    
    /**
     * Filters maximum speed resolutions for the given speed and speedResolutionLowerLimit.
     * 
     * @param speed current maximum speed
     * @param lowerLimit speedResolutionLowerLimit to filter by
     * @return filtered max speed resolutions
     */
    protected ArrayList<Double> getSpeedResolutionsForMaximumSpeed(double speed, double lowerLimit) {
        // Example: speed 2.5 with a lower limit of 0.05 keeps 0.078125, 0.15625, 0.3125, 0.625 and
        // 1.25, from 64, 32, 16, 8 and 4 chirps. The 128-chirp value 0.0390625 is dropped.
        ArrayList<Double> ret = new ArrayList<Double>();
        double item;
        for (int i = 0; i < possibleChirpsPerFrame.length; i++) {
            
            item = getSpeedResolutionForSpeed(speed, possibleChirpsPerFrame[i]);
            if (item != -1 && item >= lowerLimit) {
                ret.add(item);
            }
        }
        return ret;
    }
    
    /**
     * Example: speed 2.5 over 64 chirps gives 2.5 / 64 × 2 = 0.078125.
     */
    protected double getSpeedResolutionForSpeed(double speed, int chirpsPerFrame) {
        return ((speed / chirpsPerFrame) * 2.0);
    }
    
    protected String getAngleMeasurement(Device device) {
        // Defaults to one antenna, which gives "None", when the device has no readable first frame
        // format.
        int numberOfActiveRxAntennas = 1;
        if ((device != null) && (device.getBaseEndpoint() != null) && (device.getBaseEndpoint().getDeviceFrameFormats() != null)
                && (device.getBaseEndpoint().getDeviceFrameFormats().length > 0)  && (device.getBaseEndpoint().getDeviceFrameFormats()[0] != null)) {
            // Counts the set bits of the mask. For example, 0b101 gives 2, which gives "Azimuth".
            // A mask of 0 gives 0, which falls to the default "None".
            numberOfActiveRxAntennas = Integer.bitCount(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
        }
        switch (numberOfActiveRxAntennas) {
            case 1:
                return "None";
            case 2:
                return "Azimuth";
            case 3:
            case 4:
                return "Azimuth & Elevation";
            default:
                return "None";
        }
    }
    
    /**
     * Each invalid flag only produces a warning. None of them stops process or changes a value.
     */
    protected void logBrokenLimits(Bgt60Tr13COutputs outputs) {
        if (outputs.rangeResolutionInvalid) {
            ApplicationLogger.getInstance().warning("rangeResolution limit broken");
        }
        if (outputs.maxRangeInvalid) {
            ApplicationLogger.getInstance().warning("maxRange limit broken");
        }
        if (outputs.maximumSpeedInvalid) {
            ApplicationLogger.getInstance().warning("maximumSpeed limit broken");
        }
        if (outputs.speedResolutionInvalid) {
            ApplicationLogger.getInstance().warning("speedResolution limit broken");
        }
        if (outputs.frameRateInvalid) {
            ApplicationLogger.getInstance().warning("frameRate limit broken");
        }
    }
    
    @Override
    public String toString() {
        // getDeclaredFields of the runtime class lists only that class's own fields, statics
        // included. Any field reflection refuses to read is skipped silently.
        String ret = new StringBuilder().append(getClass().getSimpleName()).append(":").toString();
        for (Field f : getClass().getDeclaredFields()) {
            try {
                ret = new StringBuilder().append(ret).append("\n   ").append(f.getName()).append(": ").append(String.valueOf(f.get(this))).toString();
            }
            catch (IllegalArgumentException|IllegalAccessException ex) {};
        }
        return new StringBuilder().append(ret).append("\n").toString();
    }
    
    public int getRangeUnitIndex() {
        return rangeUnitIndex;
    }
    
    /**
     * Returns the index of a range unit.
     * 
     * @param unit range unit in brackets, e.g. [m]
     * @return index in range unit choices
     */
    public static int getRangeUnitIndex(String unit) {
        // Expects the bracketed form, for example "[cm]", and returns its position in
        // rangeUnitChoices. Any unmatched string gives 0. A null string throws
        // NullPointerException, as a switch on a null String does.
        switch (unit) {
            case "[inch]":
                return 3;
            case "[foot]":
                return 4;
            case "[mm]":
                return 2;
            case "[cm]":
                return 1;
            case "[m]":
            default:
                return 0;
        }
    }
    
    /**
     * Returns the index of a speed unit.
     * 
     * @param unit speed unit in brackets, e.g. [m/s]
     * @return index in speed unit choices
     */
    public static int getSpeedUnitIndex(String unit) {
        // Same pattern as for range units. "[km/h]" gives 1, and any unmatched string gives 0.
        switch (unit) {
            case "[mph]":
                return 2;
            case "[km/h]":
                return 1;
            case "[m/s]":
            default:
                return 0;
        }
    }
    
    public void setRangeUnitIndex(int index, Device device) {
        // The factor is the ratio of the new unit's factor to the old one's. Metres to centimetres
        // gives 100, so 0.05 becomes 5, and inches to feet gives about 1/12. maxRange is not
        // scaled here because process rebuilds it from the rescaled resolution.
        double factor = getLengthUnitFactor(rangeUnitChoices[index]) / getRangeUnitFactor();
        rangeResolution *= factor;
        rangeResolutionUpperLimit *= factor;
        maxRangeUpperLimit *= factor;
        rangeUnitIndex = index;
        // Without a BGT61TRXX endpoint, the values are rescaled and the unit changes, but nothing
        // is recalculated.
        if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX)) {
            process(device);
        }
    }
    
    public void setRangeUnit(String unit, Device device) {
        setRangeUnitIndex(getRangeUnitIndex(unit), device);
    }
    
    public void setSpeedUnit(String unit, Device device) {
        setSpeedUnitIndex(getSpeedUnitIndex(unit), device);
    }
    
    public String getRangeUnit() {
        return rangeUnitChoices[rangeUnitIndex];
    }
    
    public boolean isAtr24Device(ProtocolDevice device) {
        // Reports the stored flag only for a device with a BGT61TRXX endpoint, and false
        // otherwise, including for null.
        if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX)) {
            return isAtr24Device;
        }
        return false;
    }
    
    public boolean isAtr24Device() {
        return isAtr24Device;
    }
    
    public void setAtr24Device(boolean isAtr24Device) {
        this.isAtr24Device = isAtr24Device;
        // Also writes the antenna source to the global settings: 4 when set, 2 when cleared.
        if (isAtr24Device) {
            UserSettingsManager.getInstance().setAntennaSource(4);
        } else {
            UserSettingsManager.getInstance().setAntennaSource(2);
        }
    }
    
    public int getTxMask() {
        return txMask;
    }
    
    public void setTxMask(int txMask) {
        this.txMask = txMask;
    }
    
    public void setRxMask(int rxMask) {
        this.rxMask = rxMask;
    }
    
    public int getRxMask() {
        return rxMask;
    }
    
    public void setTxRxMasks(Device device, int txMask, int rxMask) {
        this.txMask = txMask;
        this.rxMask = rxMask;
        // The masks are stored even when the device has no frame format. Then the global settings,
        // the device and process are left untouched.
        if ((device != null) && (device.getBaseEndpoint() != null) && (device.getBaseEndpoint().getDeviceFrameFormats() != null)
                && (device.getBaseEndpoint().getDeviceFrameFormats().length > 0) && (device.getBaseEndpoint().getDeviceFrameFormats()[0] != null)) {
            FrameFormat format = device.getBaseEndpoint().getDeviceFrameFormats()[0];
            // save user settings and adjust antenna mask
            FrameFormat newformat = new FrameFormat();
            newformat.rxMask = rxMask;
            newformat.numChirpsPerFrame = format.numChirpsPerFrame;
            newformat.numSamplesPerChirp = format.numSamplesPerChirp;
            newformat.signalPart = format.signalPart;
            UserSettingsManager.getInstance().setFrameFormat(newformat);
            device.getBaseEndpoint().setAntennaMask(rxMask);
            // The active antenna count is the number of set mask bits. For example, 0b110 gives 2.
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(rxMask));
            process(device);
        }
    }
    
    public double getRangeUnitFactor() {
        return getLengthUnitFactor(getRangeUnit());
    }
    
    public int getSpeedUnitIndex() {
        return speedUnitIndex;
    }
    
    public void setSpeedUnitIndex(int index, Device device) {
        // Metres per second to km/h gives a factor of 3.6, so 2.5 becomes 9. The speed value, the
        // resolution and both lower limits are scaled together.
        double factor = getSpeedUnitFactor(speedUnitChoices[index]) / getSpeedUnitFactor();
        maximumSpeed *= factor;
        speedResolution *= factor;
        maximumSpeedLowerLimit *= factor;
        speedResolutionLowerLimit *= factor;
        speedUnitIndex = index;
        if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX)) {
            process(device);
        }
    }
    
    public String getSpeedUnit() {
        return speedUnitChoices[speedUnitIndex];
    }
    
    public double getSpeedUnitFactor() {
        return getSpeedUnitFactor(getSpeedUnit());
    }
    
    /**
     * Returns the conversion factor from SI meters to the input length unit.
     * 
     * @param unit the input length unit
     * @return length unit factor
     */
    protected double getLengthUnitFactor(String unit) {
        // Multiplies metres into the given unit. Any string not matched, not only "foot", returns
        // the foot factor.
        switch (unit) {
            case "m":
                return 1;
            case "cm":
                return 100;
            case "mm":
                return 1000;
            case "inch":
                return 39.37007874015748;
            case "foot":
            default:
                return 3.2808398950131235;
        }
    }
    
    /**
     * Returns the conversion factor from SI meters/per second to the input speed unit.
     * 
     * @param unit the input speed unit
     * @return speed unit factor
     */
    protected double getSpeedUnitFactor(String unit) {
        // Any unmatched string, like "m/s", returns 1.
        switch (unit) {
            case "km/h":
                return 3.6;
            case "mph":
                return 2.23694;
            case "m/s":
            default:
                return 1;
        }
    }
    
    /**
     * These limits are stored already converted. setAdvancedLimits and the unit setters keep them
     * in the current unit.
     */
    public double getRangeResolutionUpperLimitInCurrentUnit() {
        return rangeResolutionUpperLimit;
    }
    
    public double getMaxRangeUpperLimitInCurrentUnit() {
        return maxRangeUpperLimit;
    }
    
    public double getMaximumSpeedLowerLimitInCurrentUnit() {
        return maximumSpeedLowerLimit;
    }
    
    public double getSpeedResolutionLowerLimitInCurrentUnit() {
        return speedResolutionLowerLimit;
    }
    
    /**
     * The four power values are copied from the SDK outputs on each process call and are 0.0
     * before the first call.
     */
    public double getPeakPower() {
        return peakPower;
    }
    
    public double getDsPower() {
        return dsPower;
    }
    
    public double getIdlePower() {
        return idlePower;
    }
    
    public double getAveragePower() {
        return averagePower;
    }
    
    public void initStandardMode(ProtocolDevice device) {
        // Resets both masks to the defaults before recalculating. The cast throws
        // ClassCastException if the device is not a Device.
        txMask = UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
        rxMask = UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
        process((Device) device);
    }

    public FrameFormat getInitialFrameFormat() {
        FrameFormat frameFormat = new FrameFormat();
        frameFormat.numChirpsPerFrame = 1;
        // The samples per chirp come from the last process call. Before the first call, they come
        // from a freshly built ProcessedBgt61Values.
        frameFormat.numSamplesPerChirp = deviceValues.numberOfSamples;
        // A mask of 4 selects only bit 2, a single receive antenna.
        frameFormat.rxMask = 4;
        frameFormat.signalPart = 0;
        return frameFormat;
    }

    public FmcwConfiguration getInitialFmcwConfiguration() {
        // Returns a new object on each call, with fixed frequency bounds and the default transmit
        // power.
        FmcwConfiguration configuration = new FmcwConfiguration();
        configuration.direction = UserSettingsManager.DEFAULT_SHAPE_RAMP_PART_DIRECTION;
        configuration.lowerFrequency_kHz = 58000000;
        configuration.txPower = UserSettingsManager.DEFAULT_TX_POWER;
        configuration.upperFrequency_kHz = 63000000;
        return configuration;
    }
    
    public int getInitialFirstShapeLowerFrequency() {
        // The cast to int truncates any fractional kHz.
        return (int)deviceValues.lowerFrequency_kHz;
    }
    
    public int getInitialFirstShapeUpperFrequency() {
        return (int)deviceValues.upperFrequency_kHz;
    }

    public AdcBGT6XConfiguration getInitialAdcConfiguration() {
        // The 1000000 sample rate corresponds to the default sampleRate of 1000 times 1000. The
        // remaining ADC fields keep the values they have in a new object.
        AdcBGT6XConfiguration configuration = new AdcBGT6XConfiguration();
        configuration.samplerateHz = 1000000;
        configuration.tracking = AdcTracking.RADAR_ADCTRK_1_SUBCONVERSIONS.getValue();
        configuration.sampleTime = AdcSampleTime.RADAR_ADC_SAMPLETIME_100NS.getValue();
        configuration.doubleMsbTime = 1;
        return configuration;
    }

    public BasebandConfiguration getInitialBasebandConfiguration() {
        // All four channels get identical gains and cutoffs.
        BasebandConfiguration configuration = new BasebandConfiguration();
        configuration.hpCutoff1 = 3;
        configuration.hpCutoff2 = 3;
        configuration.hpCutoff3 = 3;
        configuration.hpCutoff4 = 3;
        configuration.hpGain1 = 0;
        configuration.hpGain2 = 0;
        configuration.hpGain3 = 0;
        configuration.hpGain4 = 0;
        configuration.vgaGain1 = 3;
        configuration.vgaGain2 = 3;
        configuration.vgaGain3 = 3;
        configuration.vgaGain4 = 3;
        configuration.resetTimerPeriod_01ns = 5000;
        return configuration;
    }

    public BasebandTestConfiguration getInitialBasebandTestConfiguration() {
        BasebandTestConfiguration configuration = new BasebandTestConfiguration();
        configuration.frequency_kHz = 400;
        configuration.rxMask = 0;
        return configuration;
    }

    public FrameDefinition getInitialFrameDefinition() {
        // Only the first shape repeats once. Shapes 1 to 3 get zero repetitions. The power modes,
        // delays and chirp count come from deviceValues as set by the last process call.
        FrameDefinition configuration = new FrameDefinition();
        configuration.num_frames = 0;
        configuration.shape_set.following_power_mode = this.deviceValues.frameEndPowerMode;
        configuration.shape_set.num_repetitions = this.deviceValues.chirpsPerFrame;
        configuration.shape_set.post_delay_100ps = this.deviceValues.frameEndDelay_100ps;
        configuration.shapes[0].following_power_mode = this.deviceValues.shape1EndPowerMode;
        configuration.shapes[0].num_repetitions = 1;
        configuration.shapes[0].post_delay_100ps = this.deviceValues.shape1EndDelay_100ps;
        configuration.shapes[1].following_power_mode = this.deviceValues.shape2EndPowerMode;
        configuration.shapes[1].num_repetitions = 0;
        configuration.shapes[1].post_delay_100ps = 3750L;
        configuration.shapes[2].following_power_mode = this.deviceValues.shape2EndPowerMode;
        configuration.shapes[2].num_repetitions = 0;
        configuration.shapes[2].post_delay_100ps = 3750L;
        configuration.shapes[3].following_power_mode = this.deviceValues.shape2EndPowerMode;
        configuration.shapes[3].num_repetitions = 0;
        configuration.shapes[3].post_delay_100ps = 3750L;
        return configuration;
    }
    
    public int getInitialDataSliceSize() {
        // Returns the fixed default, independent of any processed value.
        return UserSettingsManager.DEFAULT_DATA_SLICE_SIZE;
    }
    
    public ChirpTiming getInitialChirpTiming() {
        // Each getInitial method here returns a new object filled with fixed values, so callers
        // may modify it without affecting this processor.
        ChirpTiming configuration = new ChirpTiming();
        configuration.pre_chirp_delay_100ps = 11250;
        configuration.post_chirp_delay_100ps = 10625;
        configuration.pa_delay_100ps = 30000;
        configuration.adc_delay_100ps = 31125;
        return configuration;
    }

    public StartupTiming getInitialStartupTiming() {
        StartupTiming configuration = new StartupTiming();
        configuration.wake_up_time_100ps = 9985380;
        configuration.pll_settle_time_coarse_100ps = 600625;
        configuration.pll_settle_time_fine_100ps = 100375;
        return configuration;
    }

    public IdlePowerDownConfiguration getInitialIdleConfiguration() {
        IdlePowerDownConfiguration configuration = new IdlePowerDownConfiguration();
        configuration.enable_pll = 0;
        configuration.enable_vco = 0;
        configuration.enable_fdiv = 0;
        configuration.enable_baseband = 0;
        configuration.enable_rf = 0;
        configuration.enable_madc = 0;
        configuration.enable_madc_bandgap = 1;
        configuration.enable_sadc = 0;
        configuration.enable_sadc_bandgap = 0;
        return configuration;
    }

    public DeepSleepPowerDownConfiguration getInitialDeepSleepConfiguration() {
        DeepSleepPowerDownConfiguration configuration = new DeepSleepPowerDownConfiguration();
        configuration.enable_pll = 0;
        configuration.enable_vco = 0;
        configuration.enable_fdiv = 0;
        configuration.enable_baseband = 0;
        configuration.enable_rf = 0;
        configuration.enable_madc = 0;
        configuration.enable_madc_bandgap = 0;
        configuration.enable_sadc = 0;
        configuration.enable_sadc_bandgap = 0;
        return configuration;
    }
    
    public double[] getInitialEndDelaysPerChirp() {
        // Eight fixed entries. From index 1 on, 10625 and 250 alternate.
        double[] configuration = new double[8];
        configuration[0] = 2625.0;
        configuration[1] = 10625.0;
        configuration[2] = 250.0;
        configuration[3] = 10625.0;
        configuration[4] = 250.0;
        configuration[5] = 10625.0;
        configuration[6] = 250.0;
        configuration[7] = 10625.0;
        return configuration;
    }
    
    public AdcBGT6XConfiguration getNewestAdcParamValues() {
        // Refreshes and returns the shared instance, not a copy. For example, sampleRate 1000.5
        // gives samplerateHz (int) 1000500. The oversampling field is not touched here.
        adcParamValues.samplerateHz = (int) (sampleRate * 1000.0);
        adcParamValues.doubleMsbTime = doubleMSBTimeIndex;
        adcParamValues.sampleTime = sampleTimeIndex;
        adcParamValues.tracking = decimationIndex;
        return adcParamValues;
    }
    
    public void updateAdcBGT6XConfiguration(AdcBGT6XConfiguration input) {
        // The reverse of getNewestAdcParamValues. For example, samplerateHz 2000000 sets
        // sampleRate to 2000.0. The indices are copied without checking them against the value
        // arrays.
        adcParamValues.loadValues(input);
        sampleRate = adcParamValues.samplerateHz / 1000.0;
        doubleMSBTimeIndex = adcParamValues.doubleMsbTime;
        sampleTimeIndex = adcParamValues.sampleTime;
        decimationIndex = adcParamValues.tracking;
    }
    
    /**
     * Applies an optimal BGT61 configuration to this processor and the device.
     * 
     * @param optimalBgt61Configuration the configuration to apply
     * @param device the device to apply the configuration to
     */
    public void setConfiguration(OptimalBgt61Configuration optimalBgt61Configuration, Device device) {
        // A null configuration is ignored. Otherwise the device and its base, FMCW and BGT6X
        // endpoints must be present, because the later lines use them without null checks.
        if (optimalBgt61Configuration != null) {
            // The units are set first, so any process call they trigger works on the old values.
            // The values stored after them are already in the new units and are not rescaled. They
            // are used only by a later process call.
            setRangeUnit(optimalBgt61Configuration.rangeUnit, device);
            setSpeedUnit(optimalBgt61Configuration.speedUnit, device);
            setRangeResolution(optimalBgt61Configuration.rangeResolution);
            // Throws when no candidate maximum range passes the upper limit, because
            // fitToClosestChoice rejects an empty list.
            setMaxRangeAndSelectedIndex(optimalBgt61Configuration.rangeResolution, optimalBgt61Configuration.maxRange);
            setMaximumSpeed(optimalBgt61Configuration.maximumSpeed);
            setSpeedResolutionAndSelectedIndex(optimalBgt61Configuration.maximumSpeed,
                    optimalBgt61Configuration.speedResolution);
            setFrameRate(optimalBgt61Configuration.frameRate);
            // Assigns the field directly, bypassing setTxRxMasks.
            rxMask = optimalBgt61Configuration.rxMask;
            setTxPower(optimalBgt61Configuration.txPower);
            // This modifies the device's first frame format in place and then stores that same
            // object in the global settings.
            device.getBaseEndpoint().getFrameFormats()[0].rxMask = optimalBgt61Configuration.rxMask;
            UserSettingsManager.getInstance().setFrameFormat(device.getBaseEndpoint().getFrameFormats()[0]);
            device.getBaseEndpoint().setAntennaMask(optimalBgt61Configuration.rxMask);
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(optimalBgt61Configuration.rxMask));
            device.getFmcwEndpoint().getFmcwConfigurations()[0].txPower = optimalBgt61Configuration.txPower;
            BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
            int ifx_if_gain_db = optimalBgt61Configuration.ifGainDb;
            // A gain divisible by 5 sets hpGain to 1 on all channels. For example, 40 gives hpGain
            // 1 and vga (40 - 30) / 5 = 2.
            configuration.hpGain1 = (ifx_if_gain_db % 5 == 0) ? 1 : 0;
            configuration.hpGain2 = configuration.hpGain1;
            configuration.hpGain3 = configuration.hpGain1;
            configuration.hpGain4 = configuration.hpGain1;
            // For other values the base is 18. For example, 33 gives vga (33 - 18) / 5 = 3.
            // Integer division drops remainders, so 34 also gives vga 3.
            configuration.vgaGain1 = (ifx_if_gain_db % 5 == 0) ? (ifx_if_gain_db - 30) / 5: (ifx_if_gain_db - 18) / 5;
            configuration.vgaGain2 = configuration.vgaGain1;
            configuration.vgaGain3 = configuration.vgaGain1;
            configuration.vgaGain4 = configuration.vgaGain1;
            // Rebuilds the gain from the stored fields. 40 is stored as 30 + 10 = 40, while 34 is
            // stored as 18 + 15 = 33.
            UserSettingsManager.getInstance().setIfGain(((configuration.hpGain1 != 0) ? 30 : 18) + (5 * configuration.vgaGain1));
        }
    }
    
    public void adjustTxMask(Device device) {
        // Reads the second shape's repetition count and the first applied transmit mode from the
        // device. The device and both endpoints must be present.
        int shape2Repetition = device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[1].num_repetitions;
        int txMode1 = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal();
        
        int txMask = calculateTxMask(shape2Repetition, txMode1);
        
        setTxMask(txMask);
        // rxAntennaCheckboxesGui must already be registered, or this throws NullPointerException.
        rxAntennaCheckboxesGui.resetValueChanged();
    }

    private static int calculateTxMask(int shape2Repetition, int txMode1) {
        int txMask;
        // Example: 0 repetitions with tx mode 1 gives mask 2. Tx mode 0, or any mode other than 1,
        // gives mask 1.
        if (shape2Repetition == 0) {
            // single shape: the tx mode of the first shape selects the antenna
            if (txMode1 == 0) {
                txMask = (1 << 0);
            } else if (txMode1 == 1) {
                txMask = (1 << 1);
            } else {
                txMask = (1 << 0);
            }
        } else { // second shape repeated: both antennas
            // Any nonzero repetition count gives 3, both bits set.
            txMask = (1 << 0) | (1 << 1);
        }
        return txMask;
    }
}
