/*
 * Turns the user's standard-mode BGT60TRxx settings (resolutions, maximum range and speed, frame
 * rate, Tx power, IF gain, antenna masks and, on Aurix boards, SPU FFT options) into device
 * configuration. process() converts the pending values from the display units, passes them to the
 * radar SDK, fits them to the returned limits, caches the derived chirp and frame values in
 * deviceValues and refreshes the widgets once all are registered. apply() validates, pauses
 * acquisition, writes that cache through the device endpoints in a fixed order, reruns process()
 * and restarts acquisition. The getDevice* readers express applied values at display precision for
 * comparison, and the drawSpu* methods turn on-device FFT frames into plot data.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.AntennaSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.part.RangeDopplerFromDeviceView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainFromDeviceView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.EnableSpeed;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.FrameRateUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.IfGain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaxSpeedUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaximumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RecordFftData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedResolution;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Display;

import protocol.Conversions;
import protocol.ProtocolDevice;
import protocol.SdkConfiguration;
import protocol.base.BGT60TRxx.ChirpTiming;
import protocol.base.BGT60TRxx.DeepSleepPowerDownConfiguration;
import protocol.base.BGT60TRxx.FrameDefinition;
import protocol.base.BGT60TRxx.IdlePowerDownConfiguration;
import protocol.base.BGT60TRxx.StartupTiming;
import protocol.base.BGT6X.AdcBGT6XConfiguration;
import protocol.base.BGT6X.AdcSampleTime;
import protocol.base.BGT6X.AdcTracking;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.SPU.SPUConfig;
import protocol.base.enums.SignalPart;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.endpoint.BGT6xEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.endpoint.SpuEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.ifxRadarSDK;
import protocol.logger.ApplicationLogger;

/**
 * BGT60 specific data processor.
 */
public class Bgt60Processor extends Bgt60StandardModeExpertModeProcessor 
{
	protected static final double SPEED_OF_LIGHT = 2.99792458e8;

    /**
     * Compared with the bit count of the Rx mask in apply(); an Aurix configuration with exactly
     * this many Rx antennas enabled is rejected there.
     */
    public static final int BGT_NUMBER_OF_RX_ANTENNAS = 3;

    public static final int ATR24_NUMBER_OF_VIRTUAL_ANTENNAS = 8;

    /**
     * Fetched once from UserSettingsManager when the processor is built; drawSpuFft1dSlice uses it
     * to build the antenna set for the range plot.
     */
    protected GuiProcessor guiProcessor = UserSettingsManager.getGuiProcessor();

    /**
     * The settings widgets below stay null until their setters are called; process() only
     * refreshes the GUI when all nine widgets it checks are set, and getInvalidElements()
     * dereferences eight of them without a null check.
     */
    protected RangeRadioButtonComponent rangeRadioButtonsGui = null;

    protected SpeedRadioButtonComponent speedRadioButtonsGui = null;

    protected RangeResolution rangeResolutionGui = null;

    protected MaximumRange maximumRangeGui = null;

    protected EnableSpeed enableSpeedGui = null;

    protected MaxSpeedUP maxSpeedGui = null;
    
    protected SpeedResolution speedResolutionGui = null;

    protected FrameRateUP   frameRateGui = null; 

    protected IfGain ifGainGui = null; // GUI for HP+VGA gain

    /**
     * Only touched in the Aurix part of the GUI refresh at the end of process().
     */
    protected RecordFftData recordFftDataGui = null;

    /**
     * Views that receive range-Doppler maps from drawSpuFft2dSlice; filled and emptied through the
     * add and remove methods further down.
     */
    protected ArrayList<RangeDopplerFromDeviceView> rangeDopplerFromDeviceViewGuis = new ArrayList<>();
    /**
     * Views fed by drawSpuFft1dSlice with range FFT magnitudes.
     */
    protected ArrayList<FreqDomainFromDeviceView> freqDomainFromDeviceViewGuis = new ArrayList<>();

    /**
     * Cache of the chirp, frame and timing values the SDK derived in the last process() run;
     * apply(), the getInitial* builders and the device object all read it, so process() must have
     * run before them.
     */
    protected ProcessedBgt60Values deviceValues = new ProcessedBgt60Values();
    
    // User settings variables
    protected boolean isMultipleChirp = true;

    /**
     * Index order matters: rangeUnitIndex selects from this array, the same index is used as a
     * RangeUnit ordinal, and getRangeUnitIndex(String) maps the bracketed unit names to these
     * positions.
     */
    protected  String[] rangeUnitChoices = {"m", "cm", "mm", "inch", "foot"}; // Range unit choices

    /**
     * Same ordering rule as the range units: speedUnitIndex, the SpeedUnit ordinal and
     * getSpeedUnitIndex(String) all use these positions.
     */
    protected  String[] speedUnitChoices = {"m/s", "km/h", "mph"}; // Speed unit choices

    /**
     * Sample counts tried, smallest first, when listing the maximum ranges reachable with one
     * range resolution; each gives range = samples x resolution / 2.
     */
    protected int[] possibleAdcSamples = {16, 32, 64, 128, 256, 512, 1024};

    /**
     * Chirp counts tried, largest first, so the speed resolutions built from them rise: resolution
     * = 2 x maximum speed / chirps.
     */
    protected int[] possibleChirpsPerFrame = {512, 256, 128, 64, 32, 16, 8, 4};

    /**
     * Pending value in the selected range unit; it only reaches the device in apply(), divided
     * there by the unit factor.
     */
    protected double rangeResolution = UserSettingsManager.DEFAULT_RANGE_RESOLUTION;

    /**
     * Sampling bandwidth in GHz from the last SDK run; apply() stores it on the endpoint as a
     * bandwidth label in whole Hz.
     */
    protected double currentSamplingBandwidth = UserSettingsManager.DEFAULT_CURRENT_SAMPLING_BANDWIDTH;

    /**
     * Maximum-range choices for the current range resolution, rebuilt by every process() run;
     * selectedMaxRangeIndex points into it.
     */
    protected ArrayList<Double> maxRanges = new ArrayList<>();

    protected double maxRange = UserSettingsManager.DEFAULT_MAX_RANGE;

    /**
     * Clamped by process() to the last entry of maxRanges whenever the list gets shorter.
     */
    protected int selectedMaxRangeIndex = UserSettingsManager.DEFAULT_MAX_RANGE_INDEX;

    protected double maximumSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;

    /**
     * Speed-resolution choices for the current maximum speed; selectedSpeedResolutionIndex points
     * into it and is clamped the same way.
     */
    protected ArrayList<Double> speedResolutions = new ArrayList<>();

    protected double speedResolution = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;

    protected int selectedSpeedResolutionIndex = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_INDEX;

    /**
     * Frames per second; it has no display unit, so no unit factor is ever applied to it, and
     * process() derives the frame interval from it.
     */
    protected double frameRate = UserSettingsManager.DEFAULT_FRAME_RATE;

    /**
     * Position in rangeUnitChoices; it only changes through setRangeUnitIndex, which rescales the
     * range values and limits at the same time.
     */
    protected int rangeUnitIndex = 0;

    protected int speedUnitIndex = 0;

    /**
     * Only ever lowered, to the SDK's maximum speed upper limit, inside process().
     */
    protected double defaultMaxSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;

    // User adjustable limits
    protected double maxSpeedUpperLimit = UserSettingsManager.MAX_MAX_SPEED;

    /**
     * Speed limits here are held in the current speed unit: setAdvancedLimits converts them in and
     * setSpeedUnitIndex rescales them on a unit change.
     */
    protected double speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT;

    /**
     * Stored exactly as handed to setAdvancedLimits, with no unit conversion.
     */
    protected double centerFrequencyAdvancedLimits = UserSettingsManager.CENTER_RF_FREQUENCY_GHZ;
    protected double bandwidthAdvancedLimits = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;

    /**
     * Overwritten on each process() run with the SDK's upper limit; the hardware checks in
     * process() never alter that limit before it is copied.
     */
    protected double speedResolutionUpperLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_UPPER_LIMIT;

    protected double frameRateLowerLimit = 0.1;

    protected double frameRateUpperLimit = UserSettingsManager.MAX_FRAME_REPETITION_RATE;

    protected double defaultFrameRate = UserSettingsManager.DEFAULT_FRAME_RATE;

    /**
     * Frame interval rounded to three decimals; process() sets it to 1000 / frameRate, e.g. 5 Hz
     * gives 200.0.
     */
    protected double dynamicFrameInterval = UserSettingsManager.DEFAULT_BGT_FRAME_INTERVAL;

    // IF gain values in dB
    public int[] ifGainValues = {18, 23, 28, 30, 33, 35, 38, 40, 43, 45, 48, 50, 55, 60};

    /**
     * Pending IF gain in dB. The baseband registers encode it as (hpGain != 0 ? 30 : 18) + 5 x
     * vgaGain, so 33 is hpGain 0 with vgaGain 3.
     */
    protected int ifGain = 33;

    protected String bandwidthText = "";

    protected String bandwidthTooltip = "";
    
    /**
     * Hardware ceilings in the current range unit that process() applies on top of the SDK limits.
     */
    protected double rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT;

    protected double maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT;

    /**
     * Floor in the current speed unit for the SDK's maximum speed lower limit.
     */
    protected double maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT;

    protected double peakPower = 0;

    protected double dsPower = 0;

    protected double idlePower = 0;

    /**
     * Set by process() from the SDK output after it is multiplied by 1000.
     */
    protected double averagePower = 0;

    /**
     * -1 marks that no bandwidth has been taken yet; the first process() run fills it and
     * afterwards only apply() refreshes it, so it follows the bandwidth last written to the device
     * rather than the pending one.
     */
    protected double actualSamplingBandwidthGhz = -1;
    /**
     * Taken from the SDK output in process(); passed on to the SDK configuration and to the
     * speed-per-bin calculation of the range-Doppler plot.
     */
    protected double centerFrequency = -1;

    protected boolean redFifoLabels = false;

    // Chirp and frame parameter labels
    protected int numberOfSamplesChirpLabel;
    /**
     * These four labels hold the SDK-derived chirp values of the last process() run; apply()
     * writes them to the endpoint and the SPU plots use them to scale their axes.
     */
    protected double chirpTimeLabel;
    protected double pulseRepetitionRateLabel;
    protected int numberOfChirpsLabel;
 
    //---------------------------------------------
    // BGT60TRxx specific variables.
    //---------------------------------------------
    protected boolean recordFftData = UserSettingsManager.DEFAULT_RECORD_FFT_DATA;
    /**
     * True while recording runs; process() keeps the record-FFT checkbox disabled while it is set.
     */
    protected boolean recordingOn = false;

    // Helper variables for accumulating 1D FFT 2D FFT chunks
    protected int[] spuFft1dBuffer = null;
    /**
     * Reused plot buffers, reallocated by the draw methods only when the bin count changes.
     */
    protected float[] spuFft1dResult = null;
    /**
     * Counters zeroed by resetSpuFftBufferAccumulators(), which apply() calls on Aurix before the
     * SPU buffer sizes change.
     */
    protected int spuFft1dBufferCounter = 0;
    protected float[] spuFft2dResult = null;
    protected int spuFft2dBufferCounter = 0;
    
    /**
     * Sampling band edges in GHz, stored by process() after the SDK outputs are divided by 1e9.
     */
    protected double upperSamplingFrequency;
    protected double lowerSamplingFrequency;

    /**
     * Antenna set reused across range plot frames; rebuilt only when the range result buffer is
     * reallocated.
     */
    protected AntennaSet spuFft1dAntennaSet = new AntennaSet();

    /**
     * Recomputes every derived setting from the pending values: SDK call, conversion of limits to
     * display units, hardware clamping, fitting of pending values, caching into deviceValues,
     * Aurix FFT choice lists and finally the widget refresh. Many setters and apply() call it
     * again, so it must tolerate repeated runs with unchanged input.
     */
    @Override
    public void process()
    {
        // Returns without any change before initializeGuiElements() has set initialized, and for
        // any device that is not a BGT60TRxx base FMCW device.
        if ( !initialized || device == null || !device.isBase() || !device.isFmcw() || !device.isBgt6x() || !device.isBgt60trxx())
        {
            return;
        }

        // Dividing pending values by these factors converts them from the display units to the SDK
        // units; multiplying the SDK limits converts them back.
        double rangeConversionFactor = getRangeUnitFactor();
        double speedConversionFactor = getSpeedUnitFactor();

        Bgt60TRxxOutputs outputs = new Bgt60TRxxOutputs();

        // Inputs bundle the pending settings in SDK units; e.g. with a range factor of 100 a
        // resolution of 3.75 goes in as 0.0375.
        Bgt60TRxxInputs inputs = new Bgt60TRxxInputs(rangeResolution / rangeConversionFactor, 
        		maxRange / rangeConversionFactor,
        		isMultipleChirp,
        		maximumSpeed / speedConversionFactor,
        		speedResolution / speedConversionFactor,
        		frameRate,
        		sampleRate * 1000, // ADC sampling rate (in kHz) - SDK needs it in Hz
        		true, // useGuiDeviceConfig - hardcoded as true now.
        		getAngleMeasurement(device), // Angle measurement derived from the number of Rx antennas
                        getTxPower(), // Tx power to be used in SDK
        		txMasks[0] - 1);

        // SDK calls are serialized on the SDK class, so other code that locks the same class
        // cannot interleave with this call on the shared instance.
        synchronized(ifxRadarSDK.class) {
        	UserSettingsManager.getRadarSDK().process(inputs, outputs);
        }

        // Negative end times are only logged; processing continues with them.
        if (outputs.shape1EndTime < 0 || outputs.shape2EndTime < 0 || outputs.frameEndTime < 0) {
            ApplicationLogger.getInstance().severe(
            		"Negative output:\n"
            		+ "shape1EndTime: " + outputs.shape1EndTime + ",\n "
            		+ "shape2EndTime: " + outputs.shape2EndTime + ",\n "
            		+ "frameEndTime: " + outputs.frameEndTime);
        }

        // The red FIFO label state kept by UserSettingsManager is cleared on every recomputation.
        UserSettingsManager.getInstance().setRedFifoLabels(false);

        // Convert the values to the user selected unit
        outputs.rangeResolutionLowerLimit *= rangeConversionFactor;
        outputs.rangeResolutionUpperLimit *= rangeConversionFactor;
        outputs.maxRangeLowerLimit *= rangeConversionFactor;
        outputs.maxRangeUpperLimit *= rangeConversionFactor;
        outputs.maximumSpeedLowerLimit *= speedConversionFactor;
        outputs.maximumSpeedUpperLimit *= speedConversionFactor;
        outputs.speedResolutionLowerLimit *= speedConversionFactor;
        outputs.speedResolutionUpperLimit *= speedConversionFactor;

        // Other unit conversions
        outputs.averagePower *= 1000;
        // ADC rate limits go from Hz to MHz and all bandwidth values from Hz to GHz; deviceValues
        // later gets the total band edges multiplied back by 1e9.
        outputs.adcSampleRateLowerLimit /= 1e6;
        outputs.adcSampleRateUpperLimit /= 1e6;
        outputs.samplingBandwidth /= 1e9;
        outputs.totalBandwidth /= 1e9;
        outputs.totalBandwidthStart /= 1e9;
        outputs.totalBandwidthStop /= 1e9;
        outputs.samplingBandwidthStart /= 1e9;
        outputs.samplingBandwidthStop /= 1e9;

        // Compare SDK calculated user settings limits with hardware limits
        if (outputs.rangeResolutionUpperLimit > rangeResolutionUpperLimit) {
            // Both sides are in the current unit here, because setAdvancedLimits and the unit
            // setters keep the fields in that unit.
            outputs.rangeResolutionUpperLimit = rangeResolutionUpperLimit;
        }
        if (outputs.maxRangeUpperLimit > maxRangeUpperLimit) {
            outputs.maxRangeUpperLimit = maxRangeUpperLimit;
        }
        // Lower limits are raised to the floors held by this processor, where upper limits above
        // were lowered to its ceilings.
        if (outputs.maximumSpeedLowerLimit < maximumSpeedLowerLimit) {
            outputs.maximumSpeedLowerLimit = maximumSpeedLowerLimit;
        }
        if (outputs.speedResolutionLowerLimit < speedResolutionLowerLimit) {
            outputs.speedResolutionLowerLimit = speedResolutionLowerLimit;
        }

        // Copy the unmodified SDK upper limit
        speedResolutionUpperLimit = outputs.speedResolutionUpperLimit;

        averagePower = outputs.averagePower;

        // Calculate the possible ranges and speeds according to current range and speed, then select them
        rangeResolution = SliderComposition.fitValueToLimits(
                rangeResolution
                , ceilToFormattedValue(
                                       outputs.rangeResolutionLowerLimit
                                       , UserSettingsManager.RANGE_PRECISION_FACTOR
                                       )
                , floorToFormattedValue(
                                        outputs.rangeResolutionUpperLimit
                                        , UserSettingsManager.RANGE_PRECISION_FACTOR
                                        )
        );

        // Candidates are cut at the hardware ceiling maxRangeUpperLimit, not at the SDK's maximum
        // range limit. If the list shrinks the index drops to its last entry; if it is empty the
        // index becomes -1 and getMaxRangeForRangeResolution returns 0.0.
        maxRanges = getMaxRangesForRangeResolution(rangeResolution, maxRangeUpperLimit);
        if (selectedMaxRangeIndex > maxRanges.size() - 1) {
            selectedMaxRangeIndex = maxRanges.size() - 1;
        }

        maxRange = getMaxRangeForRangeResolution(selectedMaxRangeIndex);

        // As for range resolution above, the lower bound is rounded up and the upper bound down to
        // display precision, so both bounds lie inside the SDK interval; e.g. with a factor of
        // 100, limits 0.123 and 4.567 become 0.13 and 4.56.
        maximumSpeed = SliderComposition.fitValueToLimits(
                maximumSpeed
                ,ceilToFormattedValue(
                                      outputs.maximumSpeedLowerLimit
                                      , UserSettingsManager.SPEED_PRECISION_FACTOR
                                      )
                , floorToFormattedValue(
                                        outputs.maximumSpeedUpperLimit
                                        , UserSettingsManager.SPEED_PRECISION_FACTOR
                                        )
        );

        // Speed resolutions are filtered by the held speedResolutionLowerLimit rather than the
        // SDK's value, and the index is clamped the same way as for ranges.
        speedResolutions = getSpeedResolutionsForMaximumSpeed(maximumSpeed, speedResolutionLowerLimit);
        if (selectedSpeedResolutionIndex > speedResolutions.size() - 1) {
            selectedSpeedResolutionIndex = speedResolutions.size() - 1;
        }

        speedResolution = getSpeedResolutionForMaximumSpeed(selectedSpeedResolutionIndex);

        // The sample rate is fitted to the ADC limits kept in the superclass fields, not to any
        // SDK output.
        sampleRate = SliderComposition.fitValueToLimits(sampleRate
                                                        , ceilToFormattedValue(
                                                                               sampleRateLowerLimit
                                                                               , UserSettingsManager.SAMPLE_RATE_PRECISION_FACTOR
                                                                               )
                                                        , floorToFormattedValue(
                                                                                sampleRateUpperLimit
                                                                                , UserSettingsManager.SAMPLE_RATE_PRECISION_FACTOR
                                                                                )
        );

        // Frame rate bounds come straight from the SDK output, with no hardware override.
        frameRate = SliderComposition.fitValueToLimits(frameRate
                                                       , ceilToFormattedValue(
                                                                              outputs.frameRateLowerLimit
                                                                              , UserSettingsManager.FRAME_RATE_PRECISION_FACTOR
                                                                              )
                                                       , floorToFormattedValue(
                                                                               outputs.frameRateUpperLimit
                                                                               , UserSettingsManager.FRAME_RATE_PRECISION_FACTOR
                                                                               )
        );

        // Keep Tx power at or above its lower limit
        if (getTxPower() < UserSettingsManager.TX_POWER_LOWER_LIMIT) {
        	setTxPower(UserSettingsManager.TX_POWER_LOWER_LIMIT);
        }

        // Stored as the SDK returned it, without the GHz conversion applied to the bandwidths.
        centerFrequency = outputs.centerFrequency;
        //--------------------------------------------------
        // Calculate the dynamic frame interval from the frame rate.
        setDynamicFrameInterval(1000.0 / frameRate); // Calculate the Frame interval
        //--------------------------------------------------
        // Cache the calculated values to be used later for GUI update.
        deviceValues.setValues(
        		outputs.has2ndShape,
        		outputs.numberOfSamplesChirp,
        		outputs.totalBandwidthStart*1e9,
        		outputs.totalBandwidthStop*1e9,
        		outputs.numberOfChirps,
        		outputs.shape1EndTime, 
        		outputs.shape2EndTime, 
        		outputs.frameEndTime,
        		outputs.shape1EndPowerMode, 
        		outputs.shape2EndPowerMode, 
        		outputs.frameEndPowerMode,
        		outputs.shape1TxPower, 
        		outputs.shape2TxPower,
                outputs.shape1TxMode,
        		outputs.shape2TxMode);
        // These band edges stay in GHz, unlike the total band edges cached just above in Hz.
        setUpperSamplingFrequency(outputs.samplingBandwidthStop);
        setLowerSamplingFrequency(outputs.samplingBandwidthStart);
        device.setProcessedBgt60Values(deviceValues);
        //--------------------------------------------------
        String bandwidth = decimalFormat2.format(outputs.samplingBandwidth) +
        		" [GHz] (" + decimalFormat2.format(outputs.samplingBandwidthStart) + " - " + decimalFormat2.format(outputs.samplingBandwidthStop) + ") [GHz]";
        // currentSamplingBandwidth follows every run, while actualSamplingBandwidthGhz takes it
        // only on the first run (while still -1) and after apply().
        currentSamplingBandwidth = outputs.samplingBandwidth;
        if (actualSamplingBandwidthGhz == -1) {
        	updateActualSamplingBandwidthGhz();
        }

        // Cached for apply(), which stores them as endpoint labels, and for the axis scaling of
        // the SPU plots.
        numberOfSamplesChirpLabel = outputs.numberOfSamplesChirp;
        chirpTimeLabel = outputs.chirpTime;
        pulseRepetitionRateLabel = outputs.pulseRepetitionRate;
        numberOfChirpsLabel = outputs.numberOfChirps;

        // Update device ADC hardware limits in Settings view
        updateAdcLimits(getNewestAdcParamValues());

        // On Aurix, rebuilds the FFT length and bin choice lists from the new chirp sizes and
        // keeps the selected indices inside them; any exception is logged and the rest of
        // process() still runs.
        if (device.isAurix()) {
			try {
				// On the first run the selection comes from the device SPU configuration, whose
				// FFT length field is an index into allPossibleFftLengthValues offset by 4
				// (apply() writes indexOf + 4); later runs keep the user's index, clamped to the
				// new list.
				if (currentFft1LengthValues == null) {
					currentFft1LengthValues = getFftLengthValues(outputs.numberOfSamplesChirp);
					fft1LengthIndex = currentFft1LengthValues.indexOf(allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_1_length - 4));
				} else {
					currentFft1LengthValues = getFftLengthValues(outputs.numberOfSamplesChirp);
					fft1LengthIndex = Math.min(fft1LengthIndex, currentFft1LengthValues.size() - 1);
				}
				// indexOf gives -1 when the device length is not among the lengths offered for the
				// current sample count, so the first choice is taken.
				if (fft1LengthIndex == -1) {
					fft1LengthIndex = 0; // either wasn't set, value was invalid (chirps were changed)
				}
				int factor = 2;
				if (device.getBaseEndpoint().getDeviceFrameFormats()[0].signalPart == SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal()) {
					// Complex signal: no halving of the FFT length
					factor = 1;
				}
				currentRangeBinsValues = getBinsValues(
						currentFft1LengthValues.get(fft1LengthIndex).doubleValue() / factor);
				rangeBinsIndex = Math.min(rangeBinsIndex, currentRangeBinsValues.size() - 1);

				// Doppler choices follow the chirp count in the same way, without any halving.
				if (currentFft2LengthValues == null) {
					currentFft2LengthValues = getFftLengthValues(outputs.numberOfChirps);
					fft2LengthIndex = currentFft2LengthValues.indexOf(allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_2_length - 4));
				} else {
					currentFft2LengthValues = getFftLengthValues(outputs.numberOfChirps);
					fft2LengthIndex = Math.min(fft2LengthIndex, currentFft2LengthValues.size() - 1);
				}
				if (fft2LengthIndex == -1) {
					fft2LengthIndex = 0; // either wasn't set, value was invalid (chirps were changed)
				}
				currentDopplerBinsValues = getBinsValues(currentFft2LengthValues.get(fft2LengthIndex).doubleValue());
				dopplerBinsIndex = Math.min(dopplerBinsIndex, currentDopplerBinsValues.size() - 1);
	        } catch (Exception e) {
				ApplicationLogger.getInstance().severe("Bgt60Processor: process: Aurix exception");
				e.printStackTrace();
			}
        }

        // Until every checked widget is registered, only the values the SDK could have moved are
        // refitted, and process() ends without touching the GUI or the Aurix widgets.
        if (rangeRadioButtonsGui == null || speedRadioButtonsGui == null || rangeResolutionGui == null || maximumRangeGui == null || enableSpeedGui == null
            || maxSpeedGui == null || speedResolutionGui == null || frameRateGui == null || sampleRateGui == null)
        {
            // Without GUI, only fit the values modified by SDK to the new limits
            // Only for continuous mode, fit speed values to new limits
            if (isMultipleChirp) {
                maximumSpeed = SliderComposition.fitValueToLimits(
                        maximumSpeed
                        , ceilToFormattedValue(
                                outputs.maximumSpeedLowerLimit
                                , UserSettingsManager.SPEED_PRECISION_FACTOR
                        )
                        , floorToFormattedValue(
                                outputs.maximumSpeedUpperLimit
                                , UserSettingsManager.SPEED_PRECISION_FACTOR
                        )
                );
            }
            frameRate = SliderComposition.fitValueToLimits(
                    frameRate
                    , ceilToFormattedValue(
                            outputs.frameRateLowerLimit
                            , UserSettingsManager.FRAME_RATE_PRECISION_FACTOR
                    )
                    , floorToFormattedValue(
                            outputs.frameRateUpperLimit
                            , UserSettingsManager.FRAME_RATE_PRECISION_FACTOR
                    )
			);
            return;
        }

        // From here each setValueInGui call also gets whether the pending value differs from the
        // applied device value and whether playback is off.
        rangeRadioButtonsGui.setValueInGui(getRangeUnitIndex());
        sampleRateGui.setValueInGui(sampleRate, sampleRateLowerLimit, sampleRateUpperLimit,
        		sampleRate != getDeviceAdcSampleRate(), !isPlayback());
        decimationGui.setValueInGui(decimationValues, decimationIndex,
        		decimationIndex != getDeviceAdcDecimation(), !isPlayback());
        doubleMsbTimeGui.setValueInGui(doubleMsbTimeValues, doubleMSBTimeIndex,
        		doubleMSBTimeIndex != getDeviceAdcDoubleMsbTime(), !isPlayback());
        sampleTimeGui.setValueInGui(sampleTimeValues, sampleTimeIndex,
        		sampleTimeIndex != getDeviceAdcSampleTime(), !isPlayback());
        speedRadioButtonsGui.setValueInGui(getSpeedUnitIndex());
        // The widget gets the SDK limits, already clamped and in the current unit, and the unit
        // name in brackets, e.g. "[cm]".
        rangeResolutionGui.setValueInGui(
        		rangeResolution, 
        		outputs.rangeResolutionLowerLimit,
                outputs.rangeResolutionUpperLimit, 
                bandwidth, bandwidth, 
                "[" + getRangeUnit() + "]",
                rangeResolution != getDeviceRangeResolution(), !isPlayback());
        // The chirp time is shown rounded to whole microseconds, e.g. 0.0000635 s becomes 64 [µs];
        // the sample count is passed as text.
        maximumRangeGui.setValueInGui(
                maxRanges, 
                selectedMaxRangeIndex,
                outputs.numberOfSamplesChirp + "",
                "",
                Math.round((outputs.chirpTime*1e6)) + " " + "[\u00B5s]",
                "[" + getRangeUnit() + "]",
                maxRange != getDeviceMaximumRange(), !isPlayback());

        // defaultMaxSpeed can only go down across runs; nothing here raises it again.
        if (outputs.maximumSpeedUpperLimit < defaultMaxSpeed) {
            defaultMaxSpeed = outputs.maximumSpeedUpperLimit;
        }

        enableSpeedGui.setValueInGui(isMultipleChirp);
        // Speed widgets are editable only when speed measurement is enabled and playback is off;
        // the pulse repetition time is shown in microseconds.
        maxSpeedGui.setValueInGui(
        		maximumSpeed, 
        		outputs.maximumSpeedLowerLimit,
                outputs.maximumSpeedUpperLimit, 
                decimalFormat2.format(outputs.pulseRepetitionRate*1e6) + " " + "[\u00B5s]",
                "",
                "[" + getSpeedUnit() + "]",
                maximumSpeed != getDeviceMaximumSpeed(), !isPlayback() && isMultipleChirp);
        speedResolutionGui.setValueInGui(
        		speedResolutions,
                selectedSpeedResolutionIndex, 
                outputs.numberOfChirps + "", 
                "[" + getSpeedUnit() + "]", 
                speedResolution != getDeviceSpeedResolution(), !isPlayback() && isMultipleChirp);
        frameRateGui.setValueInGui(
        		frameRate, 
        		outputs.frameRateLowerLimit,
                outputs.frameRateUpperLimit, 
                UserSettingsManager.DEFAULT_FRAME_RATE, 
                frameRate != getDeviceFrameRate(), !isPlayback());

        // The pending Tx power is replaced by the SDK's shape-1 Tx power before display, so a
        // value the SDK changed becomes the new pending one.
        setTxPower(outputs.shape1TxPower);
        txPowerGui.setValueInGui(
                outputs.shape1TxPower, -1,
				getTxPower() != getDeviceTxPower(0), !isPlayback());

        // Show the Tx mask applied on the device and the Tx powers of both Tx antennas
        int appliedTxMask = getDeviceTxMask();
        // Two Tx power values are read back from the base endpoint and shown with decimalFormat3
        // beside the applied Tx mask.
        double txPow1 = device.getBaseEndpoint().getTxPower(0, 0);
        double txPow2 = device.getBaseEndpoint().getTxPower(1, 1);
    	antennaConfigurationGui.setValueInGui(isAtr24Device, txMasks[0], rxMasks[0], appliedTxMask, 
    			decimalFormat3.format(txPow1), decimalFormat3.format(txPow2), -1, "",
        		!isPlayback());

        ifGainGui.setValueInGui(ifGainValues, ifGain,
        		ifGain != getDeviceIfGain(), !isPlayback());

        // FFT-1 widgets are enabled for an SPU mode index above 0 and FFT-2 widgets above 1;
        // failures while updating them are logged and ignored.
        if (device.isAurix() && spuModeGui != null) {
            try {
                spuModeGui.setValueInGui(spuModeValues, spuModeIndex,
                		spuModeIndex != getDeviceSpuModeIndex(), !isPlayback());
                fft1HighResolutionGui.setValueInGui(fftHighResolutionValues, fft1HighResolutionIndex,
                		fft1HighResolutionIndex != getDeviceFft1HighResolutionIndex(), !isPlayback() && spuModeIndex > 0);
                fft2HighResolutionGui.setValueInGui(fftHighResolutionValues, fft2HighResolutionIndex,
                		fft2HighResolutionIndex != getDeviceFft2HighResolutionIndex(), !isPlayback() && spuModeIndex > 1);
                fft1WindowGui.setValueInGui(fftWindowValues, fft1WindowIndex,
                		fft1WindowIndex != getDeviceFft1WindowIndex(), !isPlayback() && spuModeIndex > 0);
                fft2WindowGui.setValueInGui(fftWindowValues, fft2WindowIndex,
                        fft2WindowIndex != getDeviceFft2WindowIndex(), !isPlayback() && spuModeIndex > 1);
                fft1LengthGui.setValueInGui(currentFft1LengthValues, fft1LengthIndex,
                        fft1LengthIndex != getDeviceFft1LengthIndex(), !isPlayback() && spuModeIndex > 0);
                rangeBinsGui.setValueInGui(currentRangeBinsValues,  rangeBinsIndex,
                        rangeBinsIndex != getDeviceRangeBinsIndex(), !isPlayback() && spuModeIndex > 0);
                fft2LengthGui.setValueInGui(currentFft2LengthValues, fft2LengthIndex,
                        fft2LengthIndex != getDeviceFft2LengthIndex(), !isPlayback() && spuModeIndex > 1);
                dopplerBinsGui.setValueInGui(currentDopplerBinsValues, dopplerBinsIndex,
                        dopplerBinsIndex != getDeviceDopplerBinsIndex(), !isPlayback() && spuModeIndex > 1);
                fft1GainGui.setValueInGui(fftGainValues, fft1GainIndex,
                        fft1GainIndex != getDeviceFft1GainIndex(), !isPlayback() && spuModeIndex > 0);
                fft2GainGui.setValueInGui(fftGainValues, fft2GainIndex,
                        fft2GainIndex != getDeviceFft2GainIndex(), !isPlayback() && spuModeIndex > 1);
                // The record checkbox stays disabled while recording runs and while the applied
                // SPU mode is 0.
                recordFftDataGui.setValueInGui(recordFftData, !recordingOn && getDeviceSpuModeIndex() != 0);
            } catch (Exception e) {
            	ApplicationLogger.getInstance().severe("Bgt60Processor: process, Update GUI elements: Aurix exception");
            	e.printStackTrace();
            }
        }
    }

    /**
     * Writes the pending settings to the device. Steps: debounce, widget validation, Aurix SPU
     * buffer check, sub-application consent, stop acquisition and sub-application, fill the
     * endpoint configurations, write them, then refresh derived state and restart acquisition.
     * Returns before the consent step leave acquisition untouched.
     */
    @Override
    public void apply()
    {
    	if (isApplyAllowedByDebouncing()) {
            // An empty string means every widget reported valid input; otherwise the collected
            // texts are shown and nothing is written.
            String invalidValues = getInvalidElements();
            if (!invalidValues.isEmpty()) {
                Utils.showErrorMessageDialog("Following parameters are not valid:\n" + invalidValues);
                return;
            }

            if (device.isAurix()) {
            	// Clear FFT buffers since buffer size will be changed
            	resetSpuFftBufferAccumulators();
            	// Check whether the configuration does not exceed SPU buffer limits
				try {
					// Each FFT value counts as 4 bytes at standard resolution and 8 at high
					// resolution, and bin counts come from the selected choices. Exceptions from
					// this check are only printed, and apply() carries on.
					invalidValues = spuBufferLimitsBroken (spuModeIndex,
							deviceValues.chirpsPerFrame, deviceValues.numberOfSamples,
							Integer.bitCount(txMasks[0]), Integer.bitCount(rxMasks[0]),
							(int) currentRangeBinsValues.get(rangeBinsIndex).doubleValue(),
							(int) currentDopplerBinsValues.get(dopplerBinsIndex).doubleValue(),
							fft1HighResolutionIndex == 0 ? 4 : 8, fft2HighResolutionIndex == 0 ? 4 : 8);
					if (!invalidValues.isEmpty()) {
						Utils.showErrorMessageDialog(
								"Current SPU Configuration exceeds the device buffer size of 2MB:\n\n" + invalidValues);
						return;
					} else if (Integer.bitCount(rxMasks[0]) == BGT_NUMBER_OF_RX_ANTENNAS) {
						Utils.showErrorMessageDialog("Only 1, 2 or 4 RX antennas can be turned on for this device.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            // Check if device was acquiring so it would restart acquisition
            boolean acquisitionRunning = device.getStateMachine().isAcquisition();
            // The state machine may ask the user about a non-optimal configuration;
            // USER_REJECTED_CHANGES cancels before anything is stopped, and any other result
            // decides at the end whether the sub-application is cleared or resumed.
            String settingsGoodEnoughReason = UserSettingsManager.getSubApplicationsStateMachine().handleNonOptimalDeviceConfiguration(device);
            if (settingsGoodEnoughReason.equals(SubApplicationsStateMachine.USER_REJECTED_CHANGES)) {
                return;
            }

            // Stop acquisition while the configuration is written
            if (acquisitionRunning) {
                device.getStateMachine().stopAcquisition();
            }

            // The running sub-application is stopped before the write; the end of apply() either
            // resumes or clears it.
            UserSettingsManager.getSubApplicationsStateMachine().stopCurrentSubApplication();

            try {
                // Pending values are in display units; dividing by these factors stores SDK units
                // on the endpoint, the meters that populateSdkConfiguration reads back.
                double rangeConversionFactor = getRangeUnitFactor();
                double speedConversionFactor = getSpeedUnitFactor();
                BaseEndpoint baseEndpoint = device.getBaseEndpoint();
                BGT60TRxxEndpoint bgt60trxxcEndpoint = device.getBgt60trxxcEndpoint();

                // The pending frame definition, samples per chirp and FMCW settings follow the
                // values processed for the settings (the slice size follows with the Rx antennas)
                bgt60trxxcEndpoint.getFrameDefinition().loadValues(getInitialFrameDefinition());
                bgt60trxxcEndpoint.setNumberOfSamples(deviceValues.numberOfSamples);
                // Only FMCW configuration 0 is filled; the frequencies from deviceValues are
                // truncated to whole kHz.
                FmcwConfiguration fmcwConfiguration = device.getFmcwEndpoint().getFmcwConfigurations()[0];
                fmcwConfiguration.lowerFrequency_kHz = (int) deviceValues.lowerFrequency_kHz;
                fmcwConfiguration.upperFrequency_kHz = (int) deviceValues.upperFrequency_kHz;
                fmcwConfiguration.txPower = getTxPower();

                // Fill Rx masks
                baseEndpoint.setAntennaMask(0, rxMasks[0]);
                // ATR24 devices get the same Rx mask on antenna mask index 2 as well.
                if (isAtr24Device(device)) {
                	baseEndpoint.setAntennaMask(2, rxMasks[0]);
                }
                bgt60trxxcEndpoint.setNumberOfActiveRxAntennas(Integer.bitCount(rxMasks[0]));

                    // These setters store the pending values and the SDK labels on the endpoint;
                    // the getDevice* readers and revert() read them back from there.
                    bgt60trxxcEndpoint.setMaxSpeed(getMaximumSpeed() / speedConversionFactor);

                    bgt60trxxcEndpoint.setMaxRange(getMaxRange() / rangeConversionFactor);
                    bgt60trxxcEndpoint.setSelectedMaxRangeIndex(selectedMaxRangeIndex);
                    bgt60trxxcEndpoint.setSpeedResolution(getSpeedResolution() / speedConversionFactor);
                    bgt60trxxcEndpoint.setSelectedSpeedResolutionIndex(selectedSpeedResolutionIndex);
                    bgt60trxxcEndpoint.setRangeResolution(getRangeResolution() / rangeConversionFactor);
                    bgt60trxxcEndpoint.setFrameRate(getFrameRate());
                    // The bandwidth label is stored in whole Hz, e.g. 1.5 GHz becomes 1500000000.
                    bgt60trxxcEndpoint.setBandwidthLabel((long)(currentSamplingBandwidth * 1e9));
                    bgt60trxxcEndpoint.setSamplesPerChirpLabel(numberOfSamplesChirpLabel);
                    bgt60trxxcEndpoint.setChirpTimeLabel(chirpTimeLabel);
                    bgt60trxxcEndpoint.setPulseRepetitionTimeLabel(pulseRepetitionRateLabel);
                    bgt60trxxcEndpoint.setChirpsPerFrameLabel(numberOfChirpsLabel);
                    bgt60trxxcEndpoint.setMultipleChirp(isMultipleChirp());
                    
                    // FFT lengths are sent as their index in allPossibleFftLengthValues plus 4 and
                    // bin counts as (index + 1) x 16, e.g. bins index 3 gives 64.
                    if(device.isAurix()) {
                    	device.getSpuEndpoint().setSubmitSPUConfiguration(
                    			deviceValues.chirpsPerFrame,
                    			deviceValues.numberOfSamples, 
                    			Integer.bitCount(rxMasks[0]),
                                Integer.bitCount(txMasks[0]),
                    			UserSettingsManager.DEFAULT_NUMBER_OF_ADC_BITS,
                    			spuModeIndex,
                    			allPossibleFftLengthValues.indexOf(currentFft1LengthValues.get(fft1LengthIndex)) + 4,
                    			allPossibleFftLengthValues.indexOf(currentFft2LengthValues.get(fft2LengthIndex)) + 4,
                    			(rangeBinsIndex+1)*16,
                    			(dopplerBinsIndex+1)*16,
                    			fft1HighResolutionIndex,
                    			fft2HighResolutionIndex,
                                fft1WindowIndex,
                                fft2WindowIndex,
                    			fft1GainIndex,
                    			fft2GainIndex);
                    }

                // Write order: frame format and FMCW configuration, the ATR24 second set, frame
                // definition, slice size, ADC, chirp and startup timing, Tx mode, baseband, Tx
                // power read-back, and the SPU configuration last. A ProtocolException goes to the
                // device, and apply() still runs its refresh steps.
                try {
                	// Apply last frameformat per every antenna
                	baseEndpoint.writeSpecificFrameFormatToDevice(0);
                    device.getFmcwEndpoint().writeConfigurationToDevice(0);
                    if(isAtr24Device(device)) {
                    	device.getFmcwEndpoint().writeConfigurationToDevice(1);
                    	baseEndpoint.writeSpecificFrameFormatToDevice(2);
                    }
                    // Write frame, ADC, timing, Tx mode and baseband configurations
	                bgt60trxxcEndpoint.writeFrameDefinition();
	                bgt60trxxcEndpoint.writeDataSliceSize();
                    BGT6xEndpoint bgt6xEndpoint = device.getBgt6xEndpoint();
                    // The newest ADC parameters are submitted right before the ADC write so it
                    // sends them.
                    bgt6xEndpoint.setSubmitParamValues(getNewestAdcParamValues());
                    bgt6xEndpoint.writeAdcConfigurationToDevice();
	                bgt60trxxcEndpoint.writeChirpTiming();
	                bgt60trxxcEndpoint.writeStartupTiming();
	                bgt6xEndpoint.writeTxModeToDevice();
	                bgt6xEndpoint.writeAllBasebandConfigurationsToDevice();
                    baseEndpoint.readAllBgtTxPowersFromDevice(0);
                    if (isAtr24Device(device)) {
                    	baseEndpoint.readAllBgtTxPowersFromDevice(1);
                    }

                    // For Aurix, write SPU config in the end
                    if (device.isAurix()) {
                        // Check if the mode has been changed, and adjust the GUI visibility accordingly
                        if (spuModeIndex != getDeviceSpuModeIndex()) {
                            // View visibility is decided by comparing with the applied mode before
                            // the new SPU configuration is written; mode 1 shows the
                            // frequency-domain view and mode 2 the range-Doppler view.
                            device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainViewFromDevice", spuModeIndex == 1);
                            device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.rangedopplerfromdevice", spuModeIndex == 2);
                        }

                    	SpuEndpoint spuEndpoint = device.getSpuEndpoint();
                        spuEndpoint.writeSpuConfiguration();

                        // Reconfigure slice size
                        if (spuModeIndex == 1) {
                        	// Mode 1 slice: bytes per value (2, or 4 at high resolution) times the
                        	// FFT-1 buffer size. Above the limit it falls back to bytes x 2 x bins
                        	// x chirps and halves that until it fits, e.g. 4 x 2 x 64 x 64 = 32768
                        	// halves to 16384, then 8192, as needed.
                        	int bytesPerSample = getDeviceFft1HighResolutionIndex() == 0 ? 2 : 4;
                        	int sliceBytes = bytesPerSample * spuEndpoint.getSpuFft1DBufferSize();
                            if (sliceBytes > MAXIMUM_SPU_SLICE_SIZE_BYTES) {
                            	// Fall back to a smaller slice
                                sliceBytes = bytesPerSample * 2 * spuEndpoint.getSpuFft1DBinsLength() * deviceValues.chirpsPerFrame;
                                // Reduce it even more if needed
                                while(sliceBytes > MAXIMUM_SPU_SLICE_SIZE_BYTES) {
                                	sliceBytes /= 2;
                                }
                            }
                        	spuEndpoint.writeFft1dSliceSize(sliceBytes);
                        } else if (spuModeIndex == 2) {
                        	// Mode 2 uses the FFT-2 buffer size and falls back to range bins times
                        	// Doppler bins, halved the same way.
                        	int bytesPerSample = getDeviceFft2HighResolutionIndex() == 0 ? 2 : 4;
                        	int sliceBytes = bytesPerSample * spuEndpoint.getSpuFft2DBufferSize();
                        	if (sliceBytes > MAXIMUM_SPU_SLICE_SIZE_BYTES) {
                            	// Fall back to a smaller slice
                                sliceBytes = bytesPerSample * 2 * spuEndpoint.getSpuFft1DBinsLength() * spuEndpoint.getSpuFft2DBinsLength();
                                // Reduce it even more if needed
                                while(sliceBytes > MAXIMUM_SPU_SLICE_SIZE_BYTES) {
                                	sliceBytes /= 2;
                                }
                            }
                        	spuEndpoint.writeFft2dSliceSize(sliceBytes);
                        }
                    }

                    UserSettingsManager.getInstance().notifyFrameIntervalForBgtStandardMode();
                }
                catch (ProtocolException protocolException)
                {
                    // The device handles the protocol failure; the refresh steps below still run.
                    device.handleException(protocolException);
                }
            }
            catch (NumberFormatException | OutOfRangeException exception)
            {
                // Invalid numbers, including an empty list of choices from fitToClosestChoice, are
                // shown to the user. This return skips the sub-application handling below; a
                // running acquisition is restarted first.
                Utils.showErrorMessageDialog(exception.getMessage());
                if (acquisitionRunning) {
                    device.getStateMachine().startAcquisition();
                }
                return;
            }
            catch (Exception e)
            {
            	// Other errors are logged and also restart a running acquisition and return.
            	e.printStackTrace();
            	ApplicationLogger.getInstance().warning( e.getMessage() );
                if (acquisitionRunning) {
                    device.getStateMachine().startAcquisition();
                }
                return;
            }

            // Only now does the actual bandwidth take the value that was written.
            updateActualSamplingBandwidthGhz();

            // Update displayed device info
            deviceInfoSection.loadCurrent();

            // Adjust the Tx mask of ATR24 devices
            if (isAtr24Device(device)) {
                adjustTxMaskBasedOnTxModeAndShapesRepetitions(device);
            }

            // If some subapplication was selected, we must adjust its limitations according to new settings.
            if(!settingsGoodEnoughReason.isEmpty() && !settingsGoodEnoughReason.equals(SubApplicationsStateMachine.NON_OPTIMAL_SETTINGS)) {
                // Any reason other than empty and NON_OPTIMAL_SETTINGS clears the sub-application;
                // otherwise the paused one resumes, with true passed only when no reason was
                // given.
                UserSettingsManager.getSubApplicationsStateMachine().setNoSubApplication(settingsGoodEnoughReason);
            } else {
                UserSettingsManager.getSubApplicationsStateMachine().applyPausedSubApplication(device, settingsGoodEnoughReason.isEmpty() ? true : false);
            }

            // process() runs again so the cache and widgets reflect the written values before the
            // SDK configuration is applied.
            process();

            applySdkConfiguration();

            // Start acquisition if it was initially active
            if (acquisitionRunning) {
                device.getStateMachine().startAcquisition();
            }
        }
    }

    /**
     * Sets initialized first so the process() calls triggered by the setters below do their work.
     * A PlayerDevice only loads device info; a live device gets the defaults written with
     * acquisition paused around the write.
     */
    @Override
    public void initializeGuiElements()
    {
        initialized = true;

        if ( device instanceof PlayerDevice)
        {
        	setDeviceInfo();
        }
        else
        {
            // Initialize the GUI elements with the default values
            loadDefaultConfigurationValues();

            // Stop acquisition while the configuration is written (auto-connect may have started it)
            boolean acquisitionRunning = device.getStateMachine().isAcquisition();
            if (acquisitionRunning) {
                device.getStateMachine().stopAcquisition();
            }

            // Set the default configuration values in BGT60
            device.setInitialStandardModeConfigurationToDevice();

            // Unit indexes then follow the user settings; a changed index rescales the default
            // values into the new unit and reruns process().
            setRangeUnitIndex(UserSettingsManager.getInstance().getRangeUnit().ordinal());
            setSpeedUnitIndex(UserSettingsManager.getInstance().getSpeedUnit().ordinal());

            configurePlotsAndToolbarForTestMode(false, false);
            setDeviceInfo();

            // Restart acquisition with frames sized for the written configuration
            if (acquisitionRunning) {
                device.getStateMachine().startAcquisition();
            }
        }

        if (statusBarGui != null)
        {
            statusBarGui.updatePowerConsumptionForBgt();
        }
    }

    /**
     * Fills the SDK configuration mostly from values applied on the device (endpoint getters and
     * registers), not from the pending fields, plus the presence sensing and segmentation
     * parameters in use.
     */
    @Override
    public void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration)
    {
        BGT60TRxxEndpoint bgt60trxxcEndpoint = device.getBgt60trxxcEndpoint();
    	FmcwEndpoint fmcwtrxxcEndpoint = device.getFmcwEndpoint();
        BaseEndpoint baseEndpoint = device.getBaseEndpoint();
        double rangeResolution    = bgt60trxxcEndpoint.getRangeResolution(); // In meters
        double maxRange           = bgt60trxxcEndpoint.getMaxRange(); // In meters
        double speedResolution    = bgt60trxxcEndpoint.getSpeedResolution(); // In meters per second
        double maxSpeed           = bgt60trxxcEndpoint.getMaxSpeed(); // In meters per second
        double frameRate          = bgt60trxxcEndpoint.getFrameRate();
        int ifx_bgt_tx_power      = fmcwtrxxcEndpoint.getDeviceFmcwConfigurations()[0].txPower;
        // Check current register values for IF gain
        BasebandConfiguration configuration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
		// IF gain is rebuilt from the applied baseband registers, e.g. hpGain1 0 and vgaGain1 3
		// give 33 dB.
		int ifx_if_gain_db = (configuration.hpGain1 != 0 ? 30 : 18) + 5 * configuration.vgaGain1;

		// Accumulate field of view of interest values
        final double[] fieldOfViewValues = UserSettingsManager.getSegmentationProcessor().getFieldOfViewValues();
		// Up to three field-of-view values are joined with commas, e.g. {30.0, 60.0} gives "30.0,
		// 60.0"; any other count leaves it empty, so the segment widths become "[]".
		String fieldOfViewString = "";
		if(fieldOfViewValues.length == 1) {
			fieldOfViewString = fieldOfViewValues[0] + "";
		} else if (fieldOfViewValues.length == 2) {
			fieldOfViewString = fieldOfViewValues[0] + ", " + fieldOfViewValues[1];
		} else if (fieldOfViewValues.length == 3) {
			fieldOfViewString = fieldOfViewValues[0] + ", " + fieldOfViewValues[1] + ", " + fieldOfViewValues[2];
		}

        sdkConfiguration.IFX_IS_STD_MODE_60GHZ = 1; // TRUE, 60GHz Mode
        sdkConfiguration.IFX_RANGE_RESOLUTION_M = rangeResolution;
        sdkConfiguration.IFX_MAX_RANGE_M = maxRange;
        sdkConfiguration.IFX_SPEED_RESOLUTION_M_S = speedResolution;
        sdkConfiguration.IFX_MAX_SPEED_M_S = maxSpeed;
        sdkConfiguration.IFX_FRAME_RATE_HZ = frameRate;
        
        sdkConfiguration.IFX_BGT_TX_POWER = ifx_bgt_tx_power;
        sdkConfiguration.IFX_IF_GAIN_DB = ifx_if_gain_db;

        sdkConfiguration.IFX_IS_SPEED_ENABLE = (bgt60trxxcEndpoint.isMultipleChirp()) ? 1 : 0; // TRUE is 1, FALSE is 0

        // Samples per chirp and chirp count come from the applied frame format and frame
        // definition.
        sdkConfiguration.IFX_SAMPLES_PER_CHIRP = baseEndpoint.getDeviceFrameFormats()[0].numSamplesPerChirp;
        sdkConfiguration.IFX_NUMBER_OF_CHIRPS = bgt60trxxcEndpoint.getDeviceFrameDefinition().shape_set.num_repetitions;

        // The ADC rate is multiplied by 1000 as in process(), where the conversion is noted as kHz
        // to Hz.
        sdkConfiguration.IFX_SAMPLING_FREQ_HZ = (float) getDeviceAdcSampleRate()*1000;
        sdkConfiguration.IFX_BANDWIDTH_HZ = (float) (getActualSamplingBandwidthGhz()*1e9);
        // Center frequency, chirp time and pulse repetition time come from the last process() run,
        // not from the device.
        sdkConfiguration.IFX_CENTER_FREQ_HZ = (float) centerFrequency;

        sdkConfiguration.IFX_CHIRP_TIME_SEC = (float) chirpTimeLabel;
        sdkConfiguration.IFX_PRT_SEC = (float) pulseRepetitionRateLabel;
        sdkConfiguration.IFX_IS_FRAME_COMPLEX = baseEndpoint.getDeviceInfo().dataFormat;

        sdkConfiguration.IFX_TX_MASK = getDeviceTxMask();
        sdkConfiguration.IFX_RX_MASK = getDeviceRxMask(0);
        sdkConfiguration.IFX_RX_INTERLEAVED = baseEndpoint.getDeviceInfo().interleavedRX ? 1 : 0;

        populateRangeSpectrumSdkConfiguration(1, sdkConfiguration);
        populateRangeDopplerMapSdkConfiguration(true, sdkConfiguration);

        // Obtain current presence sensing FW parameters that got currently used on device.
        PresenceSensingProcessor presenceConfig = UserSettingsManager.getInstance().getPresenceSensingProcessor();

        sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION = (UserSettingsManager.getSubApplicationsStateMachine().isPresenceSensingRunning()) ? 1 : 0;
        sdkConfiguration.IFX_MTI_WEIGHT = presenceConfig.getCurrentlyUsedMtiWeight();
        sdkConfiguration.IFX_MIN_DETECTION_RANGE_M = presenceConfig.getCurrentlyUsedMinimumDetectionRange(); // In meters
        sdkConfiguration.IFX_MAX_DETECTION_RANGE_M = presenceConfig.getCurrentlyUsedMaximumDetectionRange(); // In meters
        sdkConfiguration.IFX_RANGE_HYSTERESIS = presenceConfig.getCurrentlyUsedRangeHysteresis();
        sdkConfiguration.IFX_ABSENCE_CONFIRM_COUNT = presenceConfig.getCurrentlyUsedAbsenceConfirmFlag();
        sdkConfiguration.IFX_PRESENCE_CONFIRM_COUNT = presenceConfig.getCurrentlyUsedPresenceConfirmFlag();

        // Obtain current segmentation FW parameters that got currently used on device.
        SegmentationProcessor segProcessor = UserSettingsManager.getSegmentationProcessor();

        sdkConfiguration.IFX_ENABLE_SEGMENTATION = (UserSettingsManager.getSubApplicationsStateMachine().isSegmentationRunning()) ? 1 : 0;
        sdkConfiguration.IFX_SEGMENT_MAX_RANGE_M = segProcessor.getMaximumRange(); // In meters
        sdkConfiguration.IFX_MAX_FOV_DEGREES = SegmentationProcessor.MAXIMUM_FIELD_OF_VIEW; // In degrees
        sdkConfiguration.IFX_NUM_SEGMENTS = fieldOfViewValues.length;
        sdkConfiguration.IFX_SEGMENT_WIDTH_DEGREES = "[" + fieldOfViewString + "]";
        sdkConfiguration.IFX_DETECTION_SENSITIVITY = segProcessor.getSensitivity();
        sdkConfiguration.IFX_STATIC_TARGET_CANCELATION = segProcessor.getStaticTargetRemoval();
        sdkConfiguration.IFX_HYSTERESIS = segProcessor.getSegmentHysteresisEnabled();
    }

    /**
     * Resets pending values to defaults, overlays the selected sub-application's optimal
     * configuration, resets the sub-application state and applies everything, then starts
     * acquisition if it is not running, even when apply() returned early.
     */
    @Override
    public void loadDefaults()
    {
    	if (isDefaultAllowedByDebouncing()) {
            loadDefaultConfigurationValues();

            // A null optimal configuration leaves the defaults in place, since setConfiguration
            // then does nothing.
            OptimalBgt60Configuration opt = UserSettingsManager.getSubApplicationsStateMachine().getSelectedSubapplicationOptimalBgt60Configuration();
            setConfiguration(opt, device);

            UserSettingsManager.getSubApplicationsStateMachine().loadDefaults();

            apply();

            // If not running, start acquisition now
            if (!device.getStateMachine().isAcquisition()) {
                device.getStateMachine().startAcquisition();
            }
        }
    }

    /**
     * Copies every applied device value back into the pending fields, then reruns process() to
     * refresh limits and widgets; setMultipleChirp already reruns it midway. SPU values are copied
     * only on Aurix devices.
     */
    @Override
    public void revert()
    {
        setRangeResolution(getDeviceRangeResolution());
        setMaxRange(getDeviceMaximumRange());
        setSelectedMaxRangeIndex(getDeviceMaxRangeIndex());
        setMaximumSpeed(getDeviceMaximumSpeed());
        setSpeedResolution(getDeviceSpeedResolution());
        setSelectedSpeedResolutionIndex(getDeviceSpeedResolutionIndex());
        setFrameRate(getDeviceFrameRate());
        setMultipleChirp(getDeviceMultipleChirp());

        // This processor only uses Tx power index 0.
        setTxPower(getDeviceTxPower(0));

        setTxMask(getDeviceTxMask());
        setRxMask(getDeviceRxMask());
        setIfGain(getDeviceIfGain());

        setSampleRate(getDeviceAdcSampleRate());
        setDecimation(getDeviceAdcDecimation());
        setSampleTimeIndex(getDeviceAdcSampleTime());
        setDoubleMSBTime(getDeviceAdcDoubleMsbTime());
        setDoubleMSBTime(getDeviceAdcDoubleMsbTime());


        if (device.isAurix()) {
            setSpuModeIndex(getDeviceSpuModeIndex());
            setFft1HighResolutionIndex(getDeviceFft1HighResolutionIndex());
            setFft2HighResolutionIndex(getDeviceFft2HighResolutionIndex());
            setFft1WindowIndex(getDeviceFft1WindowIndex());
            setRangeBinsIndex(getDeviceRangeBinsIndex());
            setFft2WindowIndex(getDeviceFft2WindowIndex());
            setDopplerBinsIndex(getDeviceDopplerBinsIndex());
            setFft1LengthIndex(getDeviceFft1LengthIndex());
            setFft2LengthIndex(getDeviceFft2LengthIndex());
            setFft1GainIndex(getDeviceFft1GainIndex());
            setFft2GainIndex(getDeviceFft2GainIndex());
        }

        UserSettingsManager.getSubApplicationsStateMachine().revert();
        process();
    }

    public int getRxMask()
    {
        return rxMasks[0];
    }

    @Override
    public int getTxPower()
    {
        return txPowers[0];
    }

    @Override
    public void setTxPower(int txPower)
    {
        txPowers[0] = txPower;
    }

    /**
     * Upper edge of the sampling band in GHz from the last process() run.
     */
    public double getUpperSamplingFrequency()
    {
    	return upperSamplingFrequency;
    }

    public double getLowerSamplingFrequency()
    {
    	return lowerSamplingFrequency;
    }

    public void setUpperSamplingFrequency(double upperFrequency)
    {
    	upperSamplingFrequency = upperFrequency;
    }

    public void setLowerSamplingFrequency(double lowerFrequency)
    {
    	lowerSamplingFrequency = lowerFrequency;
    }

    /**
     * Concatenates each widget's invalid text; all eight widgets must be set, and an empty result
     * means everything validated.
     */
    protected String getInvalidElements()
    {
        String invalidValues = "";
        invalidValues += rangeResolutionGui.getInvalidText();
        invalidValues += maximumRangeGui.getInvalidText();
        invalidValues += maxSpeedGui.getInvalidText();
        invalidValues += speedResolutionGui.getInvalidText();
        invalidValues += frameRateGui.getInvalidText();
        invalidValues += txPowerGui.getInvalidText();
        invalidValues += sampleRateGui.getInvalidText();
        invalidValues += ifGainGui.getInvalidText();

        return invalidValues;
    }

    /**
     * Puts default pending values in place without writing them to the device;
     * setMultipleChirp(true) reruns process() midway, and setIfGain also fills the pending
     * baseband configuration on the endpoint.
     */
    protected void loadDefaultConfigurationValues()
    {
        setRangeUnitIndex(UserSettingsManager.DEFAULT_BGT_STANDARD_MODE_RANGE_UNIT_INDEX);
        setSpeedUnitIndex(UserSettingsManager.DEFAULT_BGT_STANDARD_MODE_SPEED_UNIT_INDEX);

        setRangeResolution(UserSettingsManager.DEFAULT_RANGE_RESOLUTION);
        setMaxRange(UserSettingsManager.DEFAULT_MAX_RANGE);
        setSelectedMaxRangeIndex(UserSettingsManager.DEFAULT_MAX_RANGE_INDEX);
        setMultipleChirp(true);
        setMaximumSpeed(UserSettingsManager.DEFAULT_MAX_SPEED);
        setSpeedResolution(UserSettingsManager.DEFAULT_SPEED_RESOLUTION);
        setSelectedSpeedResolutionIndex(UserSettingsManager.DEFAULT_SPEED_RESOLUTION_INDEX);
        setFrameRate(UserSettingsManager.DEFAULT_FRAME_RATE);

        setTxPower(UserSettingsManager.DEFAULT_TX_POWER);

        setTxRxMasks(
        		UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,
        		UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);

        // 33 dB is stored as hpGain 0 with vgaGain (33 - 18) / 5 = 3.
        setIfGain(33);

        // 1000 matches the 1,000,000 Hz of getInitialAdcConfiguration, since process() hands the
        // sample rate to the SDK times 1000.
        setSampleRate(1000);
        setDecimation(UserSettingsManager.DEFAULT_DECIMATION_INDEX);
        setSampleTimeIndex(UserSettingsManager.DEFAULT_SAMPLE_TIME_INDEX);
        setDoubleMSBTime(UserSettingsManager.DEFAULT_DOUBLE_MSB_TIME_INDEX);

        if (device.isAurix()) {
            setSpuModeIndex(UserSettingsManager.DEFAULT_SPU_MODE);
            setFft1HighResolutionIndex(UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX);
            setFft2HighResolutionIndex(UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX);
            setFft1WindowIndex(UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX);
            setRangeBinsIndex(UserSettingsManager.DEFAULT_RANGE_BINS_INDEX);
            setFft2WindowIndex(UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX);
            setDopplerBinsIndex(UserSettingsManager.DEFAULT_DOPPLER_BINS_INDEX);
            setFft1LengthIndex(UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX);
            setFft2LengthIndex(UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX);
            setFft1GainIndex(UserSettingsManager.DEFAULT_FFT_GAIN_INDEX);
            setFft2GainIndex(UserSettingsManager.DEFAULT_FFT_GAIN_INDEX);
        }
    }

    /**
     * Truncates toward zero at the given precision, e.g. 4.567 with factor 100 gives 4.56.
     */
    protected double floorToFormattedValue(double value, int precisionFactor)
    {
        return ((long) (value * precisionFactor)) / ((double) (precisionFactor));
    }

    /**
     * Rounds up to the precision unless the value is already exact: 0.123 with factor 100 gives
     * 0.13, while 0.12 stays 0.12.
     */
    protected double ceilToFormattedValue(double value, int precisionFactor)
    {
        double formatted = ((long) (value * precisionFactor)) / ((double) (precisionFactor));
        return value == formatted ? formatted : formatted + 1 / ((double) (precisionFactor));
    }

    /**
     * Limits arrive in SDK units and are stored in the current display unit by multiplying by the
     * unit factors; center frequency and bandwidth are stored unchanged. process() then applies
     * the new limits.
     */
    public void setAdvancedLimits(Device device, 
    		double rangeResolutionUpperLimit, 
    		double maxRangeUpperLimit,
            double maximumSpeedLowerLimit, 
            double speedResolutionLowerLimit,
            double centerFrequencyAdvancedLimits,
            double bandwidthAdvancedLimits)
    {
        this.rangeResolutionUpperLimit = rangeResolutionUpperLimit * getRangeUnitFactor();
        this.maxRangeUpperLimit = maxRangeUpperLimit * getRangeUnitFactor();
        this.maximumSpeedLowerLimit = maximumSpeedLowerLimit * getSpeedUnitFactor();
        this.speedResolutionLowerLimit = speedResolutionLowerLimit * getSpeedUnitFactor();
        this.centerFrequencyAdvancedLimits = centerFrequencyAdvancedLimits;
        this.bandwidthAdvancedLimits = bandwidthAdvancedLimits;
        process();
    }

    /**
     * Widget setters; process() skips its widget refresh until all nine checked widgets are
     * registered.
     */
    public void setRangeRadioButtonsGui(RangeRadioButtonComponent input)
    {
        rangeRadioButtonsGui = input;
    }

    public void setSpeedRadioButtonsGui(SpeedRadioButtonComponent input)
    {
        speedRadioButtonsGui = input;
    }

    public void setMaximumRangeGui(MaximumRange input)
    {
        maximumRangeGui = input;
    }

    public void setRangeResolutionGui(RangeResolution input)
    {
        rangeResolutionGui = input;
    }

    public void setEnableSpeedGui(EnableSpeed input)
    {
        enableSpeedGui = input;
    }

    public void setMaxSpeedGui(MaxSpeedUP input)
    {
        maxSpeedGui = input;
    }

    public void setRecordFftDataGui(RecordFftData input)
    {
        recordFftDataGui = input;
    }

    public void setSpeedResolutionGui(SpeedResolution input)
    {
        speedResolutionGui = input;
    }

    public void setFrameRateGui(FrameRateUP input)
    {
        this.frameRateGui = input;
    }

    /**
     * Each registered view receives every range-Doppler frame; the list does not stop the same
     * view being added twice.
     */
    public void addRangeDopplerFromDeviceViewGui(RangeDopplerFromDeviceView input)
    {
    	rangeDopplerFromDeviceViewGuis.add(input);
    }

    /**
     * Removing a view that is not registered does nothing; otherwise only its first occurrence is
     * removed.
     */
    public void removeRangeDopplerFromDeviceViewGui(RangeDopplerFromDeviceView input)
    {
    	if(rangeDopplerFromDeviceViewGuis.contains(input)) {
    		rangeDopplerFromDeviceViewGuis.remove(input);
    	}
    }

    public void addFreqDomainFromDeviceViewGui(FreqDomainFromDeviceView input)
    {
    	freqDomainFromDeviceViewGuis.add(input);
    }

    public void removeFreqDomainFromDeviceViewGui(FreqDomainFromDeviceView input)
    {
    	if(freqDomainFromDeviceViewGuis.contains(input)) {
    		freqDomainFromDeviceViewGuis.remove(input);
    	}
    }

    public String[] getRangeUnitChoices()
    {
        return rangeUnitChoices;
    }

    public String[] getSpeedUnitChoices()
    {
        return speedUnitChoices;
    }

    public boolean isMultipleChirp()
    {
        return isMultipleChirp;
    }

    /**
     * Unlike the other value setters this one reruns process(), so limits and speed widgets follow
     * the checkbox at once.
     */
    public void setMultipleChirp(boolean isMultipleChirp)
    {
        this.isMultipleChirp = isMultipleChirp;
        process();
    }

    public double getRangeResolution()
    {
        return rangeResolution;
    }

    /**
     * Stores the value as given; the next process() run fits it to the limits.
     */
    public void setRangeResolution(double rangeResolution)
    {
        this.rangeResolution = rangeResolution;
    }

    public ArrayList<Double> getMaxRanges()
    {
        return maxRanges;
    }

    public double getMaxRange()
    {
        return maxRange;
    }

    public void setMaxRange(double maxRange)
    {
        this.maxRange = maxRange;
    }

    /**
     * Returns the choice nearest to value; ties go to the later entry because of >=, e.g. value 3
     * with choices [2, 4] gives 4. A null or empty list throws NumberFormatException.
     */
    private double fitToClosestChoice(double value, ArrayList<Double> possibleChoices)
    {
    	if(possibleChoices==null || possibleChoices.isEmpty()) {
    		throw new NumberFormatException(PopupMessages.getMessage("Choices are empty for {0}",  "Maximum Range"));
    	}

        double closest = possibleChoices.get(0);

        for (Double choice : possibleChoices)
        {
            if ( Math.abs(value - closest) >= Math.abs(value - choice))
            {
                closest = choice;
            }
        }

        return closest;
    }

    /**
     * Linear search for an exact match that returns 0 when none is found; callers pass a value
     * taken from the same list, so a match exists.
     */
    private int getChoiceIndex(double value, ArrayList<Double> possibleChoices)
    {
        for ( int i = 0; i < possibleChoices.size(); i++ )
        {
            if ( possibleChoices.get(i) == value )
            {
                return i;
            }
        }
        
        return 0;
    }

    /**
     * Rebuilds the max range choices for the given resolution, snaps maxRange to the nearest one
     * and records its index; rangeResolution and maxRanges are left as they are.
     */
    public void setMaxRangeAndSelectedIndex(double rangeResolution, double maxRange)
    {
        ArrayList<Double> possibleMaxRanges = getMaxRangesForRangeResolution(rangeResolution, maxRangeUpperLimit);

        this.maxRange = fitToClosestChoice(maxRange, possibleMaxRanges);
        selectedMaxRangeIndex = getChoiceIndex(this.maxRange, possibleMaxRanges);
    }

    public double getMaximumSpeed()
    {
        return maximumSpeed;
    }

    public void setMaximumSpeed(double maximumSpeed)
    {
        this.maximumSpeed = maximumSpeed;
    }

    public double getSpeedResolution()
    {
        return speedResolution;
    }

    public void setSpeedResolution(double speedResolution)
    {
        this.speedResolution = speedResolution;
    }

    /**
     * Same as setMaxRangeAndSelectedIndex for speed resolution, with choices built from maxSpeed
     * and the held lower limit.
     */
    public void setSpeedResolutionAndSelectedIndex(double maxSpeed, double speedResolution)
    {
        ArrayList<Double> possibleSpeedResolutions = getSpeedResolutionsForMaximumSpeed(maxSpeed, speedResolutionLowerLimit);

        this.speedResolution = fitToClosestChoice(speedResolution, possibleSpeedResolutions);
        selectedSpeedResolutionIndex = getChoiceIndex(this.speedResolution, possibleSpeedResolutions);
    }

    public double getFrameRate()
    {
        return frameRate;
    }

    public void setFrameRate(double frameRate)
    {
        this.frameRate = frameRate;
    }

    public void setNumberOfSamplesChirpLabel(int numberOfSamplesChirpLabel) {
		this.numberOfSamplesChirpLabel = numberOfSamplesChirpLabel;
	}

	public void setChirpTimeLabel(double chirpTimeLabel) {
		this.chirpTimeLabel = chirpTimeLabel;
	}

	public void setPulseRepetitionRateLabel(double pulseRepetitionRateLabel) {
		this.pulseRepetitionRateLabel = pulseRepetitionRateLabel;
	}

	public void setNumberOfChirpsLabel(int numberOfChirpsLabel) {
		this.numberOfChirpsLabel = numberOfChirpsLabel;
	}

	public boolean isRecordingFftDataOn()
    {
        return recordFftData;
    }

    public void setRecordFftData(boolean value)
    {
        recordFftData = value;
    }

    /**
     * Stores the flag, then queues process() on the SWT display thread so the checkbox refresh
     * runs there; this method returns before process() has run.
     */
    public void setRecordingOn(boolean value)
    {
        recordingOn = value;
        Display.getDefault().asyncExec ( new Runnable()
        {
            @Override
            public void run()
            {
                process();
            }
        } );
    }

    public double getActualSamplingBandwidthGhz()
    {
        return actualSamplingBandwidthGhz;
    }

    /**
     * Takes the sampling bandwidth of the last process() run as the actual one.
     */
    protected void updateActualSamplingBandwidthGhz()
    {
        actualSamplingBandwidthGhz = currentSamplingBandwidth;
    }

    /**
     * Returns true only when the flag actually changed.
     */
    public boolean setRedFifoLabels(boolean red)
    {
    	boolean changed = redFifoLabels != red;
    	if(redFifoLabels != red)
    	{
        	redFifoLabels = red;
    	}

        return changed;
    }

    public double getDynamicFrameInterval()
    {
        return dynamicFrameInterval;
    }

    /**
     * Rounds to three decimals, e.g. 1000 / 3 = 333.333... becomes 333.333.
     */
    public void setDynamicFrameInterval(double interval)
    {
        double roundedOnThreeDigits = Math.round(interval*1000)/1000.0;
        dynamicFrameInterval = roundedOnThreeDigits;
    }

    public double getDefaultMaxSpeed() {
        return defaultMaxSpeed;
    }

    public void setSelectedMaxRangeIndex(int index) {
        selectedMaxRangeIndex = index;
    }

    public void setSelectedSpeedResolutionIndex(int index) {
        selectedSpeedResolutionIndex = index;
    }

    /**
     * An index out of range falls back to the first entry, and an empty list gives 0.0 as on the
     * speed path.
     */
    protected double getMaxRangeForRangeResolution(int selectedMaxRangeIndex) {
        try {
            return maxRanges.get(selectedMaxRangeIndex);
        } catch (IndexOutOfBoundsException e) {
            if (maxRanges.isEmpty()) {
                return 0.0;
            }
            return maxRanges.get(0);
        }
    }

    /**
     * Builds the max range candidates in ascending order from possibleAdcSamples, dropping any
     * above upperLimit, e.g. resolution 0.0375 yields 0.3, 0.6, 1.2, 2.4, 4.8, 9.6 and 19.2 before
     * the ceiling applies.
     */
    protected ArrayList<Double> getMaxRangesForRangeResolution(double rangeResolution, double upperLimit) {

        ArrayList<Double> ret = new ArrayList<Double>();

        for (int i = 0; i < possibleAdcSamples.length; i++) {
            double item = getRangeForResolution(rangeResolution, possibleAdcSamples[i]);
            if (item != -1 && item <= upperLimit) {
                ret.add(item);
            }
        }

        return ret;
    }

    /**
     * Range for one sample count is samples x resolution / 2, floored to range precision.
     */
    protected double getRangeForResolution(double resolution, int numberOfAdcSamples) {

        return floorToFormattedValue((numberOfAdcSamples * resolution) / 2.0, UserSettingsManager.RANGE_PRECISION_FACTOR);
    }

    /**
     * A bad index falls back to the first entry; an empty list is logged and gives 0.0.
     */
    protected double getSpeedResolutionForMaximumSpeed(int index) {
        try {
            return speedResolutions.get(index);
        } catch (IndexOutOfBoundsException e) {
            if (speedResolutions.isEmpty())
            {
                ApplicationLogger.getInstance().severe("Error: speedResolutions are empty");
                return 0.0;
            }
            else
            {
                return speedResolutions.get(0);
            }
        }
    }

    /**
     * Candidates ascend because possibleChirpsPerFrame descends; any below lowerLimit are dropped.
     */
    protected ArrayList<Double> getSpeedResolutionsForMaximumSpeed(double speed, double lowerLimit) {

        ArrayList<Double> ret = new ArrayList<Double>();

        for (int i = 0; i < possibleChirpsPerFrame.length; i++) {
            double item = getSpeedResolutionForSpeed(speed, possibleChirpsPerFrame[i]);
            if (item != -1 && item >= lowerLimit) {
                ret.add(item);
            }
        }

        return ret;
    }

    /**
     * Speed resolution is 2 x speed / chirps, floored to speed precision, e.g. speed 2.4 with 32
     * chirps gives 0.15.
     */
    protected double getSpeedResolutionForSpeed(double speed, int chirpsPerFrame) {

        return floorToFormattedValue((speed / (double) chirpsPerFrame) * 2.0, UserSettingsManager.SPEED_PRECISION_FACTOR);
    }

    /**
     * Picks the angle label from the number of set bits in the applied Rx mask, e.g. mask 5 has
     * two bits and gives Azimuth; missing frame formats count as one antenna, and zero or more
     * than four bits give None.
     */
    protected String getAngleMeasurement(Device device) {

        int numberOfActiveRxAntennas;

        if (device == null || !device.isBase() || device.getBaseEndpoint().getDeviceFrameFormats() == null || device.getBaseEndpoint().getDeviceFrameFormats().length <= 0 || device.getBaseEndpoint().getDeviceFrameFormats()[0] == null) {
            numberOfActiveRxAntennas = 1;
        } else {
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
     * Only logs which SDK limit flags are set; nothing is changed.
     */
    protected void logBrokenLimits(Bgt60TRxxOutputs outputs) {

        if (outputs.rangeResolutionInvalid) {
            ApplicationLogger.getInstance().severe("rangeResolution limit broken");
        }
        if (outputs.maxRangeInvalid) {
            ApplicationLogger.getInstance().severe("maxRange limit broken");
        }
        if (outputs.maximumSpeedInvalid) {
            ApplicationLogger.getInstance().severe("maximumSpeed limit broken");
        }
        if (outputs.speedResolutionInvalid) {
            ApplicationLogger.getInstance().severe("speedResolution limit broken");
        }
        if (outputs.frameRateInvalid) {
            ApplicationLogger.getInstance().severe("frameRate limit broken");
        }
    }

    /**
     * Lists only the fields declared by the runtime class, so inherited fields are left out;
     * fields whose values cannot be read are skipped.
     */
    @Override
    public String toString() {
    	String ret = this.getClass().getSimpleName() + ":";

        for (Field f : this.getClass().getDeclaredFields()) {
            try {
            	ret += "\n   " + f.getName() + ": " + String.valueOf(f.get(this));
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // Silently ignore the ones who's values are not accessible
            }
        }
        ret += "\n";
        return ret;
    }

    public int getRangeUnitIndex() {
        return rangeUnitIndex;
    }

    /**
     * Maps bracketed unit text to rangeUnitChoices positions; unknown text falls back to 0.
     */
    public static int getRangeUnitIndex(String unit) {
        switch (unit)
        {
            case "[m]":
                return 0;
            case "[cm]":
                return 1;
            case "[mm]":
                return 2;
            case "[inch]":
                return 3;
            case "[foot]":
                return 4;
            default:
                return 0;
        }
    }

    public static int getSpeedUnitIndex(String unit) {
        switch (unit)
        {
            case "[m/s]":
                return 0;
            case "[km/h]":
                return 1;
            case "[mph]":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Acts only for a BGT60TRxx device in standard mode and a different index. Values are rescaled
     * by the ratio of the two unit factors, e.g. factors 1 and 100 turn 0.15 into 15.0; values are
     * floored to display precision while limits are scaled exactly. The global unit setting and
     * process() follow.
     */
    public void setRangeUnitIndex(int newIndex) {
    	if (device != null && device.isBgt60trxx() && UserSettingsManager.isStandardMode() && rangeUnitIndex != newIndex) {
            double factor = Conversions.getLengthUnitFactor(rangeUnitChoices[newIndex]) / Conversions.getLengthUnitFactor(rangeUnitChoices[rangeUnitIndex]);

            // Adjust the current values in the new unit
            rangeResolution = floorToFormattedValue(rangeResolution * factor, UserSettingsManager.RANGE_PRECISION_FACTOR);
            maxRange = floorToFormattedValue(maxRange * factor, UserSettingsManager.RANGE_PRECISION_FACTOR);
            rangeResolutionUpperLimit *= factor;
            maxRangeUpperLimit *= factor;

            rangeUnitIndex = newIndex;
            UserSettingsManager.getInstance().setRangeUnit(RangeUnit.values()[rangeUnitIndex], true);
            process();
        }
    }

    /**
     * unit must be a bracketed name such as "[cm]"; any other text selects index 0.
     */
    public void setRangeUnit(String unit)
    {
        setRangeUnitIndex(getRangeUnitIndex(unit));
    }

    public void setSpeedUnit(String unit)
    {
        setSpeedUnitIndex(getSpeedUnitIndex(unit));
    }

    public String getRangeUnit() {
        return rangeUnitChoices[rangeUnitIndex];
    }

    /**
     * Multiplying a value held in SDK units by this factor gives the current display unit.
     */
    public double getRangeUnitFactor() {
        return Conversions.getLengthUnitFactor(getRangeUnit());
    }

    public int getSpeedUnitIndex() {
        return speedUnitIndex;
    }

    /**
     * Mirror of setRangeUnitIndex for the speed values and the speed lower limits.
     */
    public void setSpeedUnitIndex(int newIndex) {
    	if (device != null && device.isBgt60trxx() && UserSettingsManager.isStandardMode() && speedUnitIndex != newIndex) {
            double factor = Conversions.getSpeedUnitFactor(speedUnitChoices[newIndex]) / Conversions.getSpeedUnitFactor(speedUnitChoices[speedUnitIndex]);

            // Adjust the current values in the new unit
            maximumSpeed = floorToFormattedValue(maximumSpeed * factor, UserSettingsManager.SPEED_PRECISION_FACTOR);
            speedResolution = floorToFormattedValue(speedResolution * factor, UserSettingsManager.SPEED_PRECISION_FACTOR);
            maximumSpeedLowerLimit *= factor;
            speedResolutionLowerLimit *= factor;

            speedUnitIndex = newIndex;
            UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.values()[speedUnitIndex], true);
            process();
        }
    }

    public String getSpeedUnit() {
        return speedUnitChoices[speedUnitIndex];
    }

    public double getSpeedUnitFactor() {
        return Conversions.getSpeedUnitFactor(getSpeedUnit());
    }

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

    public double getCenterFrequencyAdvancedLimits() {
        return centerFrequencyAdvancedLimits;
    }

    public double getBandwidthAdvancedLimits() {
        return bandwidthAdvancedLimits;
    }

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

    /**
     * Resets the Tx and Rx masks to the defaults and recomputes the derived values.
     */
    public void initStandardMode(ProtocolDevice device)
    {
        txMasks[0] = UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
        rxMasks[0] = UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;

        process();
    }

    /**
     * Creates the initial frame format
     */
    public FrameFormat getInitialFrameFormat()
    {
        // Samples per chirp come from deviceValues, so process() must have run first.
        FrameFormat frameFormat = new FrameFormat();
        frameFormat.numChirpsPerFrame = 1;
        frameFormat.numSamplesPerChirp = deviceValues.numberOfSamples;
        frameFormat.rxMask = 4;
        frameFormat.signalPart = 0;
        return frameFormat;
    }

    /**
     * Creates the initial FMCW configuration
     */
    public FmcwConfiguration getInitialFmcwConfiguration()
    {
        // Frequencies come from the last process() run, truncated to whole kHz.
        FmcwConfiguration configuration = new FmcwConfiguration();
        configuration.direction = UserSettingsManager.DEFAULT_SHAPE_RAMP_PART_DIRECTION;
        configuration.lowerFrequency_kHz = (int)deviceValues.lowerFrequency_kHz;
        configuration.txPower = UserSettingsManager.DEFAULT_TX_POWER;
        configuration.upperFrequency_kHz = (int)deviceValues.upperFrequency_kHz;
        return configuration;
    }

    /**
     * Creates the initial ADC configuration
     */
    public AdcBGT6XConfiguration getInitialAdcConfiguration() 
    {
        AdcBGT6XConfiguration configuration = new AdcBGT6XConfiguration();
        // 1,000,000 Hz, consistent with the 1000 kHz default sample rate in
        // loadDefaultConfigurationValues.
        configuration.samplerateHz = 1000000;
        configuration.tracking = AdcTracking.RADAR_ADCTRK_1_SUBCONVERSIONS.getValue();
        configuration.sampleTime = AdcSampleTime.RADAR_ADC_SAMPLETIME_100NS.getValue();
        configuration.doubleMsbTime = 1;
        return configuration;
    }

    /**
     * Creates the initial baseband configuration
     */
    public BasebandConfiguration getInitialBasebandConfiguration() 
    {
        BasebandConfiguration configuration = new BasebandConfiguration();
        configuration.hpCutoff1 = 3;
        configuration.hpCutoff2 = 3;
        configuration.hpCutoff3 = 3;
        configuration.hpCutoff4 = 3;
        // hpGain 0 with vgaGain 3 below decodes to 18 + 5 x 3 = 33 dB, the default ifGain.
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

    /**
     * Creates the initial baseband test configuration
     */
    public BasebandTestConfiguration getInitialBasebandTestConfiguration()
    {
        BasebandTestConfiguration configuration = new BasebandTestConfiguration();
        configuration.frequency_kHz = 400;
        configuration.rxMask = 0;
        return configuration;
    }

    /**
     * Creates the initial frame definition
     */
    public FrameDefinition getInitialFrameDefinition()
    {
        // The shape set repeats chirpsPerFrame times; shape 0 has one repetition and shapes 1 to 3
        // have none.
        FrameDefinition configuration = new FrameDefinition();
        configuration.num_frames = 0;
        configuration.shape_set.following_power_mode = deviceValues.frameEndPowerMode;
        configuration.shape_set.num_repetitions = (short) deviceValues.chirpsPerFrame;
        configuration.shape_set.post_delay_100ps = deviceValues.frameEndDelay_100ps;
        configuration.shapes[0].following_power_mode = deviceValues.shape1EndPowerMode;
        configuration.shapes[0].num_repetitions = 1;
        configuration.shapes[0].post_delay_100ps = deviceValues.shape1EndDelay_100ps;
        
        for (int i = 1; i <= 3; i++) {
        	configuration.shapes[i].following_power_mode = deviceValues.shape2EndPowerMode;
            configuration.shapes[i].num_repetitions = 0;
            configuration.shapes[i].post_delay_100ps = 3750;
		}
        return configuration;
    }

    public SPUConfig getInitialSpuConfiguration() 
    {        
        // Antenna counts are bit counts of the default masks, e.g. a mask of 7 counts as 3.
        SPUConfig configuration = new SPUConfig();
        configuration.chirps_per_frame = deviceValues.chirpsPerFrame;
        configuration.samples_per_chirp = deviceValues.numberOfSamples;
        configuration.num_of_rx_antenna = Integer.bitCount(UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
        configuration.num_of_tx_antenna = Integer.bitCount(UserSettingsManager.DEFAULT_TX_ANTENNA_MASK);
        configuration.num_of_adc_bits = UserSettingsManager.DEFAULT_NUMBER_OF_ADC_BITS;
        configuration.spu_mode = UserSettingsManager.DEFAULT_SPU_MODE;
        configuration.fft_1_length = UserSettingsManager.DEFAULT_DEVICE_FFT_1_LENGTH_INDEX;
        configuration.fft_2_length = UserSettingsManager.DEFAULT_DEVICE_FFT_2_LENGTH_INDEX;
        configuration.fft_1_bins = UserSettingsManager.DEFAULT_DEVICE_RANGE_BINS_INDEX*16;
        configuration.fft_2_bins = UserSettingsManager.DEFAULT_DEVICE_DOPPLER_BINS_INDEX*16;
        configuration.fft_1_resolution = UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX;
        configuration.fft_2_resolution = UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX;
        configuration.fft_1_window = UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX;
        configuration.fft_2_window = UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX;
        configuration.fft_1_gain = UserSettingsManager.DEFAULT_FFT_GAIN_INDEX;
        configuration.fft_2_gain = UserSettingsManager.DEFAULT_FFT_GAIN_INDEX;
        return configuration;
    }

    public int getInitialDataSliceSize() {
    	return UserSettingsManager.DEFAULT_DATA_SLICE_SIZE;
	}

	public ChirpTiming getInitialChirpTiming() 
	{	
    	ChirpTiming configuration = new ChirpTiming();
    	configuration.pre_chirp_delay_100ps = 11250;
    	configuration.post_chirp_delay_100ps = 14625;
    	configuration.pa_delay_100ps = 18750;
    	configuration.adc_delay_100ps = 31125;
    	return configuration;
	}

	public StartupTiming getInitialStartupTiming() 
	{
    	StartupTiming configuration = new StartupTiming();
    	configuration.wake_up_time_100ps = 9985375;
    	configuration.pll_settle_time_coarse_100ps = 450500;
    	configuration.pll_settle_time_fine_100ps = 70375;
    	return configuration;
	}

	public IdlePowerDownConfiguration getInitialIdleConfiguration() 
	{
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

	public DeepSleepPowerDownConfiguration getInitialDeepSleepConfiguration() 
	{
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

	public double[] getInitialEndDelaysPerChirp() 
	{
    	double[] configuration = new double[8];
    	configuration[0] = 250;
    	configuration[1] = 250;
    	configuration[2] = 250;
    	configuration[3] = 250;
    	configuration[4] = 250;
    	configuration[5] = 250;
    	configuration[6] = 250;
    	configuration[7] = 250;
    	return configuration;
	}

    /**
     * Copies a sub-application's optimal settings into the pending values and the pending endpoint
     * configurations; null leaves everything unchanged. Max range and speed resolution snap to the
     * choices built for the given resolution and speed, and IF gain is split into hpGain and
     * vgaGain as in setIfGain.
     */
    public void setConfiguration(OptimalBgt60Configuration optimalBgt60Configuration, Device device) 
    {
        if (optimalBgt60Configuration != null) 
        {
            setRangeUnit(optimalBgt60Configuration.rangeUnit);
            setSpeedUnit(optimalBgt60Configuration.rangeUnit);
            setRangeResolution(optimalBgt60Configuration.rangeResolution);
            setMaxRangeAndSelectedIndex(optimalBgt60Configuration.rangeResolution, optimalBgt60Configuration.maxRange);
            setMaximumSpeed(optimalBgt60Configuration.maximumSpeed);
            // Set speed resolution after max speed, because values depend on max speed value
            setSpeedResolutionAndSelectedIndex(optimalBgt60Configuration.maximumSpeed, optimalBgt60Configuration.speedResolution);
            setFrameRate(optimalBgt60Configuration.frameRate);
            rxMasks[0] = optimalBgt60Configuration.rxMask;
            setTxPower(optimalBgt60Configuration.txPower);

            // The Rx mask goes into frame format 0, all antenna masks and the active antenna
            // count.
            device.getBaseEndpoint().getFrameFormats()[0].rxMask = optimalBgt60Configuration.rxMask;
            device.getBaseEndpoint().setAllAntennaMasks(optimalBgt60Configuration.rxMask);
            device.getBgt60trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(optimalBgt60Configuration.rxMask));
            device.getFmcwEndpoint().getFmcwConfigurations()[0].txPower = optimalBgt60Configuration.txPower;

            BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
            // Setup IF gain register values
            int ifx_if_gain_db = optimalBgt60Configuration.ifGainDb;
    		// e.g. 40 dB: 40 % 5 == 0 gives hpGain 1 and vgaGain (40 - 30) / 5 = 2; 28 dB gives
    		// hpGain 0 and vgaGain 2.
    		configuration.hpGain1 = (ifx_if_gain_db % 5 == 0) ? 1 : 0; 
			configuration.hpGain2 = configuration.hpGain1; 
			configuration.hpGain3 = configuration.hpGain1; 
			configuration.hpGain4 = configuration.hpGain1; 
			configuration.vgaGain1 = (ifx_if_gain_db % 5 == 0) ? (ifx_if_gain_db-30)/5 : (ifx_if_gain_db-18)/5;
			configuration.vgaGain2 = configuration.vgaGain1;
			configuration.vgaGain3 = configuration.vgaGain1;
			configuration.vgaGain4 = configuration.vgaGain1;
            // The gain reported to the user settings is recomputed from the register values just
            // set.
            UserSettingsManager.getInstance().setIfGain((configuration.hpGain1 != 0 ? 30 : 18) + 5 * configuration.vgaGain1);
        }
    }

    /**
     * Applied values are converted to the current unit and floored to display precision, the same
     * rounding the pending values get, so the != checks elsewhere compare like with like.
     */
    public double getDeviceRangeResolution()
    {
    	return floorToFormattedValue(
    			device.getBgt60trxxcEndpoint().getRangeResolution()*getRangeUnitFactor(),
    			UserSettingsManager.RANGE_PRECISION_FACTOR);
    }

    public double getDeviceMaximumSpeed()
    {
    	return floorToFormattedValue(
    			device.getBgt60trxxcEndpoint().getMaxSpeed()*getSpeedUnitFactor(),
    			UserSettingsManager.SPEED_PRECISION_FACTOR);
    }

    public int getDeviceMaxRangeIndex()
    {
        return device.getBgt60trxxcEndpoint().getSelectedMaxRangeIndex();
    }
    
    public double getDeviceMaximumRange()
    {
		return floorToFormattedValue(
    			device.getBgt60trxxcEndpoint().getMaxRange()*getRangeUnitFactor(),
    			UserSettingsManager.RANGE_PRECISION_FACTOR);
    }

    public boolean getDeviceMultipleChirp()
    {
    	return device.getBgt60trxxcEndpoint().isMultipleChirp();
    }

    public double getDeviceSpeedResolution()
    {
    	return floorToFormattedValue(
    			device.getBgt60trxxcEndpoint().getSpeedResolution()*getSpeedUnitFactor(),
    			UserSettingsManager.SPEED_PRECISION_FACTOR);
    }

    public int getDeviceSpeedResolutionIndex()
    {
        return device.getBgt60trxxcEndpoint().getSelectedSpeedResolutionIndex();
    }

    @Override
    protected int getDeviceRxMask()
    {
    	return device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask;
    }

    /**
     * The applied Tx mask is derived from the shape 2 repetition count and the applied Tx mode at
     * index 0.
     */
    @Override
    protected int getDeviceTxMask()
    {
        int shape2Repetition = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition().shapes[1].num_repetitions;
        int txMode1 = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal();
    	return calculateTxMask(shape2Repetition, txMode1);
    }

    /**
     * Decodes the applied registers with the same 30 or 18 dB base plus 5 dB per vgaGain step.
     */
    protected int getDeviceIfGain()
    {
    	BasebandConfiguration basebandConfiguration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
    	return (basebandConfiguration.hpGain1 != 0 ? 30 : 18) + 5 * basebandConfiguration.vgaGain1;
    }

    public double getDeviceFrameRate()
    {
    	return device.getBgt60trxxcEndpoint().getFrameRate();
    }

    public void setIfGainGui(IfGain ifGain)
    {
        ifGainGui = ifGain;
    }

    /**
     * Encodes the gain into the pending baseband configuration, identical on all four channels.
     * Multiples of 5 use the 30 dB base with hpGain 1, other values the 18 dB base, e.g. 35 gives
     * hpGain 1, vgaGain 1 and 23 gives hpGain 0, vgaGain 1.
     */
    public void setIfGain(int intValue) 
    {
    	BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
		configuration.hpGain1 = (intValue % 5 == 0) ? 1 : 0; 
		configuration.hpGain2 = configuration.hpGain1; 
		configuration.hpGain3 = configuration.hpGain1; 
		configuration.hpGain4 = configuration.hpGain1; 
		configuration.vgaGain1 = (intValue % 5 == 0) ? (intValue-30)/5 : (intValue-18)/5;
		configuration.vgaGain2 = configuration.vgaGain1;
		configuration.vgaGain3 = configuration.vgaGain1;
		configuration.vgaGain4 = configuration.vgaGain1;
        ifGain = intValue;
	}
    
    /**
     * Only records the value and leaves the baseband configuration alone.
     */
    public void setIfGainOnPlayback(int intValue)
    {
        ifGain = intValue;
    }
    
    /**
     * Builds one line per setting whose pending value differs from the applied one; empty when
     * none differ. Speed resolution is compared by index and reported from speedResolutions, and
     * ADC settings are reported through their value arrays.
     */
    @Override
    public String getChangedValuesMessage()
    {
        String changedValuesMessage = "";
        if (rangeResolution != getDeviceRangeResolution())
        {
            changedValuesMessage += "Range resolution changed from " + getDeviceRangeResolution()  + " to " + rangeResolution  + "\n";
        }
        if (maxRange != getDeviceMaximumRange())
        {
            changedValuesMessage += "Theoretical maximum range changed from " + getDeviceMaximumRange() + " to " + maxRange + "\n";
        }
        if (isMultipleChirp != device.getBgt60trxxcEndpoint().isMultipleChirp())
        {
            changedValuesMessage += "Enable speed checkbox changed from " + device.getBgt60trxxcEndpoint().isMultipleChirp() + " to " + isMultipleChirp + "\n";
        }
        if (maximumSpeed != getDeviceMaximumSpeed())
        {
            changedValuesMessage += "Maximum speed changed from " + getDeviceMaximumSpeed() + " to " + maximumSpeed + "\n";
        }
        if (selectedSpeedResolutionIndex != getDeviceSpeedResolutionIndex())
        {
            changedValuesMessage += "Speed resolution changed from " + getDeviceSpeedResolution() + " to " + speedResolutions.get(selectedSpeedResolutionIndex) + "\n";
        }
        if (frameRate != getDeviceFrameRate())
        {
            changedValuesMessage += "Frame rate changed from " + getDeviceFrameRate() + " to " + frameRate + "\n";
        }
        if (txMasks[0] != getDeviceTxMask())
        {
            changedValuesMessage += "TxMask changed from " + getDeviceTxMask()+ " to " + txMasks[0] + "\n";
        }
        if (rxMasks[0] != getDeviceRxMask())
        {
            changedValuesMessage += "RxMask changed from " + getDeviceRxMask()+ " to " + rxMasks[0] + "\n";
        }
        if (getTxPower() != getDeviceTxPower(0))
        {
            changedValuesMessage += "TX power changed from " + getDeviceTxPower(0) + " to " + getTxPower() + "\n";
        }
        if (ifGain != getDeviceIfGain())
        {
            changedValuesMessage += "IF gain changed from " + getDeviceIfGain()+ " to " + ifGain + "\n";
        }
        if (sampleRate != getDeviceAdcSampleRate())
        {
            changedValuesMessage += "ADC sample rate changed from " + getDeviceAdcSampleRate()+ " to " + sampleRate + "\n";
        }
        if (decimationIndex != getDeviceAdcDecimation())
        {
            changedValuesMessage += "ADC decimation changed from " + decimationValues[getDeviceAdcDecimation()]
            		+ " to " + decimationValues[decimationIndex] + "\n";
        }
        if (sampleTimeIndex != getDeviceAdcSampleTime())
        {
            changedValuesMessage += "ADC sample time changed from " + sampleTimeValues[getDeviceAdcSampleTime()]
            		+ " to " + sampleTimeValues[sampleTimeIndex] + "\n";
        }
        if (doubleMSBTimeIndex != getDeviceAdcDoubleMsbTime())
        {
            changedValuesMessage += "ADC double MSB time changed from " + doubleMsbTimeValues[getDeviceAdcDoubleMsbTime()]
            		+ " to " + doubleMsbTimeValues[doubleMSBTimeIndex] + "\n";
        }

        return changedValuesMessage;
    }

    /**
     * Converts a mode-1 SPU frame to magnitudes for the frequency-domain views and does nothing if
     * none are registered. The frame holds interleaved real and imaginary ints, so it needs at
     * least 2 x bins x virtual antennas entries.
     */
    public void drawSpuFft1dSlice(int[] spu1dDataFrame) {
		if (freqDomainFromDeviceViewGuis != null && !freqDomainFromDeviceViewGuis.isEmpty()) {
			SpuEndpoint spuEndpoint = device.getSpuEndpoint();
			int numRangeBins = spuEndpoint.getSpuFft1DBinsLength();
			int numVirtualAntennas = spuEndpoint.getSpuNumVirtualAntennas();
			boolean isSignalLengthChanged = false;
			
			// Reallocation also triggers the rebuild of the antenna set and its distance axis
			// below.
			if (spuFft1dResult == null ||
				spuFft1dResult.length != numRangeBins * numVirtualAntennas) {
				spuFft1dResult = new float[numRangeBins * numVirtualAntennas];
				isSignalLengthChanged = true;
			}
			
			ApplicationLogger.getInstance().finest("SPU: Device Range FFT drawing starts.");
			// Fixed-point values are scaled by 2^-15 at standard resolution and by 2^-31 at high
			// resolution.
			double scale = spuEndpoint.getDeviceSpuConfiguration().fft_1_resolution == 0 ? Math.pow(2, -15) : Math.pow(2, -31);

			for (int i = 0; i < spuFft1dResult.length; i++) {
				double re = spu1dDataFrame[2*i] * scale;
				double im = spu1dDataFrame[2*i+1] * scale;

				spuFft1dResult[i] = (float)Math.hypot(re, im);
			}

			// Only antenna 0 is plotted; its magnitudes are the first numRangeBins entries of the
			// result.
			for (int an = 0; an < 1; an++) {
				if (isSignalLengthChanged) {

					int fft_len = (int) Math.pow(2.0,spuEndpoint.getDeviceSpuConfiguration().fft_1_length);
					// Distance axis: evenly spaced bin positions from 0 to numRangeBins, times the
					// distance per bin from the sample count, the FFT length 2^fft_1_length and
					// the sampling bandwidth in Hz.
					double disPerBin = RadarMath.calc_dist_per_bin(numberOfSamplesChirpLabel, fft_len, currentSamplingBandwidth*1e9);
					guiProcessor.createAntennae(spuFft1dAntennaSet, 1, 1, 1, numRangeBins, fft_len, true, device);
					spuFft1dAntennaSet.getAntennae()[an].setXData(RadarMath.mul(RadarMath.linspace(0, numRangeBins, numRangeBins), disPerBin));
					isSignalLengthChanged = false;
				}

				try {
					// A failure here is logged and the frame is dropped without updating the
					// views.
					spuFft1dAntennaSet.getAntennae()[an].getSignals()[an].setYData(spuFft1dResult, an * numRangeBins, numRangeBins);
				} catch (Exception e) {
					ApplicationLogger.getInstance().severe("Bgt60Processor: skip FFT 1D plotting.");
					ApplicationLogger.getInstance().severe(e.getMessage());
					return;
				}
			}

			ResultSet rs = new ResultSet(device, null, spuFft1dAntennaSet.getAntennae());
    		for (FreqDomainFromDeviceView gui : freqDomainFromDeviceViewGuis) {
    			gui.setValueInGui(rs, getDeviceSpuConfiguration().samples_per_chirp, null);
    		}
		}
	}

	/**
	 * Turns a mode-2 SPU frame into a dB range-Doppler map for the registered views. Each range
	 * bin occupies a block of virtual antennas x Doppler bins complex values, and only the first
	 * Doppler bins of each block, the first antenna, are used.
	 */
	public void drawSpuFft2dSlice(int[] spu2dDataFrame) {
		if (rangeDopplerFromDeviceViewGuis != null && !rangeDopplerFromDeviceViewGuis.isEmpty()) {

			SpuEndpoint spuEndpoint = device.getSpuEndpoint();
			int numRangeBins = spuEndpoint.getSpuFft1DBinsLength();
			int numDopplerBins = spuEndpoint.getSpuFft2DBinsLength();

			if (spuFft2dResult == null ||
				spuFft2dResult.length != numRangeBins * numDopplerBins) {
				spuFft2dResult = new float[numRangeBins * numDopplerBins];
			}

			ApplicationLogger.getInstance().finest("SPU: Device RangeDoppler drawing starts.");
			double scale = spuEndpoint.getDeviceSpuConfiguration().fft_2_resolution == 0 ? Math.pow(2, -15) : Math.pow(2, -31);

			// idx counts output cells across all rows, so each row's cells start at j x
			// numDopplerBins.
			int idx = 0;
			// Stride between range bins in the input, counted in complex values.
			int antennaOffset = spuEndpoint.getSpuNumVirtualAntennas()*numDopplerBins;
			
			// For each Range bin
			for (int j = 0; j < numRangeBins; j++) {
				// Move data pointer to begin of the Range bin
				int offset = j * antennaOffset;
				// Positive frequencies go to the upper half of the output row
				int shiftIdx = numDopplerBins / 2;

				// Doppler bins 0,1,2,... belong to transmitted signal positive frequencies (marked with +)
				for (int i = offset + 0; i < offset + numDopplerBins / 2; i++) {

					// Scale values received from SPU
			    double re = spu2dDataFrame[2*i] * scale;
				double im = spu2dDataFrame[2*i+1] * scale;

			    // Prevent -Infinity in subsequent call to Math.log10 method
			    double abs = Math.hypot(re, im);

			    // Magnitudes below 1e-6 are raised to it, so no cell drops below -120 dB.
			    if (abs < 1e-6) {
			    	abs = 1e-6;
			    }
				// Doppler bins 0 to N/2-1 land in the upper half of the row and bins N/2 to N-1 in
				// the lower half; with N = 4, row 0 writes bins 0 and 1 to cells 2 and 3, and bins
				// 2 and 3 to cells 0 and 1.
				spuFft2dResult[shiftIdx + (idx++)] = (float) (20.0 * Math.log10(abs));
				}

				// numDopplerBins-1,numDopplerBins-2,...Doppler bins belong to transmitted signal negative frequencies (marked with -)
				// Negative frequencies go to the lower half of the output row
				shiftIdx = -numDopplerBins / 2;
				for (int i = offset + numDopplerBins / 2; i < offset + numDopplerBins; i++) {

					// Scale values received from SPU
		    double re = spu2dDataFrame[2*i] * scale;
			  double im = spu2dDataFrame[2*i+1] * scale;

				// Prevent -Infinity in subsequent call to Math.log10 method
				double abs = Math.hypot(re, im);
				if (abs < 1e-6) {
					abs = 1e-6;
				}

				// shiftIdx of -N/2, with idx already advanced by N/2, puts these cells at the
				// start of the row.
				spuFft2dResult[shiftIdx + (idx++)] = (float)(20.0 * Math.log10(abs));
				}   // for (int i = offset + numDopplerBins/2; i < offset + numDopplerBins; i++)
			}  // for (int j = 0; j < numRangeBins; j++) {

			// Axis scales: distance per bin from the FFT-1 length and sampling bandwidth, speed
			// per bin from the center frequency, FFT-2 length and pulse repetition time of the
			// last process() run.
			int fft1_len = (int) Math.pow(2.0,spuEndpoint.getDeviceSpuConfiguration().fft_1_length);
			double fft2_len = Math.pow(2.0,spuEndpoint.getDeviceSpuConfiguration().fft_2_length);
	    double distPerBin = RadarMath.calc_dist_per_bin(numberOfSamplesChirpLabel, fft1_len, currentSamplingBandwidth*1e9);
			double speedPerBin = RadarMath.calc_speed_per_bin(centerFrequency, fft2_len, pulseRepetitionRateLabel);
		
			for (RangeDopplerFromDeviceView gui : rangeDopplerFromDeviceViewGuis) {
				gui.setValueInGui(spuFft2dResult, numRangeBins, numDopplerBins, distPerBin, speedPerBin);
			}
		}
	}

	// Reset accumulator helper variables
	public void resetSpuFftBufferAccumulators() {
    	// Only the counters are cleared; the result buffers stay and are resized by the draw
    	// methods when needed.
    	spuFft1dBufferCounter = 0;
    	spuFft2dBufferCounter = 0;
	}

}
