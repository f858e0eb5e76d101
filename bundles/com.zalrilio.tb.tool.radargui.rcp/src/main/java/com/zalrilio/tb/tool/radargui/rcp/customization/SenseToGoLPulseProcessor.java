/*
 * Holds the pulse Doppler radar settings as editable fields, checks them against limits derived
 * from the sampling setup, and shows them in the settings components next to the values the device
 * currently reports. process() recomputes the frame rate and speed limits and then updates every
 * component on the SWT UI thread. apply() builds a TJPUPulseParaValues from the fields and writes
 * it to the device, pausing acquisition while it does so. revert() copies the device's values back
 * into the fields and calls process(). drawResults() turns each batch of TJPUPulseResult records
 * into motion, direction, velocity and magnitude series and hands them to the registered views.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.DirectionOfMovement;
import com.zalrilio.tb.tool.radargui.rcp.view.part.MagnitudeView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.MotionView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PulseConfigurationView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.StatusBar;
import com.zalrilio.tb.tool.radargui.rcp.view.part.VelocityView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.DirectionTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FftMagnitudeTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.MovementTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.PulseDopplerDeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.MotionSensitivityComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.SamplesSkipCountComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.DirectionSensitivityComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.DistanceComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.EquidistantMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.FrameRateComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.MaxSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.MinSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.PulseWidthComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplesPerFrameComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplingFrequencyComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import java.util.ArrayList;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Display;

import protocol.SdkConfiguration;
import protocol.base.TJFR.TJBA.TJBAConsumptionInfo;
import protocol.base.TJFR.TJPU.TJPUPulseParaValues;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * The {@link SenseToGoLPulseProcessor} keeps the pulse doppler settings in sync between GUI and device
 * and forwards measurement results to the registered views.
 */
public class SenseToGoLPulseProcessor extends Processor
{    
    /**
     * Carrier frequency in kHz used in both speed-limit formulas in process(); it cancels against
     * the sampling frequency, which is also in kHz, so the limits come out in m/s.
     */
    protected static final double RF_FREQUENCY_KHZ = UserSettingsManager.RF_LOWER_FREQUENCY;

    // GUI elements to listen to and update.
    protected MaxSpeedComponent maxSpeedThresholdGui = null;
    /**
     * The settings components stay null until their setters are called. process() checks only the
     * max-speed and equidistant-mode components for null and dereferences all the others, so every
     * component must be set before those two.
     */
    protected MinSpeedComponent minSpeedThresholdGui = null;
    protected EquidistantMode equidistantModeGui = null;
    protected FrameRateComponent updateRateForTjpuGui = null;
    protected SamplesPerFrameComponent numberOfSamplesGui = null;
    protected PulseWidthComponent pulseWidthGui = null;
    protected DistanceComponent distanceGui = null;
    protected SamplingFrequencyComponent samplingFrequencyGui = null;
    protected DirectionSensitivityComponent sensitivityThresholdGui = null;
    protected SamplesSkipCountComponent skipCountGui = null;
    protected MotionSensitivityComponent motionSensitivityGui = null;
        
    /**
     * Single-value result views. Each receives only the newest element of a batch, while the
     * tracker lists below receive the whole series.
     */
    protected ArrayList<MotionView> motionViewGuis = new ArrayList<MotionView>();
    protected ArrayList<DirectionOfMovement> directionViewGuis = new ArrayList<DirectionOfMovement>();
    protected ArrayList<VelocityView> velocityViewGuis = new ArrayList<VelocityView>();
    protected ArrayList<MagnitudeView> magnitudeViewGuis = new ArrayList<MagnitudeView>();
    
    /**
     * Plot views that receive the full value list and its time stamps for each result batch.
     */
    protected ArrayList<MovementTrackerView> movementTrackerViewGuis = new ArrayList<MovementTrackerView>();
    protected ArrayList<DirectionTrackerView> directionTrackerViewGuis = new ArrayList<DirectionTrackerView>();
    protected ArrayList<FftMagnitudeTrackerView> fftMagnitudeTrackerViewGuis = new ArrayList<FftMagnitudeTrackerView>();
    
    protected PulseDopplerDeviceInfoSection pulseDopplerDeviceInfoSection = null;
    protected StatusBar currentConsumptionViewGui = null;    
    /**
     * Unlike the result-view lists, this list is not cleared by removeRegisteredGuis().
     */
    protected ArrayList<PulseConfigurationView> pulseConfigurationViewGuis = new ArrayList<PulseConfigurationView>();

    /**
     * When true, process() forces skipCount to its lower limit and updateRate to its computed
     * upper limit, and disables both fields in the GUI.
     */
    protected boolean isEquidistantMode = UserSettingsManager.DEFAULT_EQUIDISTANT_MODE;

    protected double updateRate = UserSettingsManager.DEFAULT_UPDATE_RATE; //[Hz]
    /**
     * These defaults can be replaced through setUpdateRateLimits. process() overwrites the upper
     * limit each time from the sample count, skip count and sampling frequency.
     */
    protected double updateRateLowerLimit = 1; //[Hz]
    protected double updateRateUpperLimit = 10; //[Hz]

    protected double maxSpeedThreshold = UserSettingsManager.DEFAULT_MAX_SPEED_THRESHOLD; //[m/s]
    /**
     * The min and max thresholds each have their own range. process() narrows both further using
     * the speed range that can be resolved at the current sampling setup.
     */
    protected double maxSpeedThresholdLowerLimit = 0.1; //[m/s]
    protected double maxSpeedThresholdUpperLimit = 3; //[m/s]

    protected double minSpeedThreshold = UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD; //[m/s]
    protected double minSpeedThresholdLowerLimit = 0.1; //[m/s]
    protected double minSpeedThresholdUpperLimit = 3; //[m/s]
    
    protected double pulseWidth = UserSettingsManager.DEFAULT_PULSE_WIDTH; //[us]
    protected double pulseWidthLowerLimit = 4; //[us]
    protected double pulseWidthUpperLimit = 10; //[us]
    
    protected int distanceIndex = UserSettingsManager.DEFAULT_DISTANCE_INDEX; //index
    
    /**
     * A single instance that getParamValues() refills and returns on every apply(), so callers
     * share the same object.
     */
    protected TJPUPulseParaValues paramValues = new TJPUPulseParaValues();

    /**
     * Returned by reference from getDistanceChoices, so a caller that edits the array changes this
     * processor's copy.
     */
    protected String[] distanceChoices = new String[]{"short", "medium", "long"};
    
    public static String frameRateUnit = "[Hz]";
    public static String samplingFrequencyUnit = "[kHz]";
    public static String pulseWidthUnit = "[µs]";
    
    public static String speedUnit = "[m/s]";
    /**
     * Labels passed to direction views. setDirections passes only the first three entries.
     */
    protected String[] movementDirections = new String[] {"Not Detected", "Approaching", "Departing", "Static"};
    /**
     * Index 0 is the label passed for motion and index 1 the label for no motion.
     */
    protected String[] motionState = new String[] {"Motion", "No Motion"};
    
    /**
     * Allowed samples-per-frame values stored as Double, so lookups must use a double to match
     * through Double.equals. The initializer block of the anonymous subclass fills in the default
     * choices.
     */
    protected ArrayList<Double> numberOfSamplesChoices = new ArrayList<Double>()
         {
            // Required because ArrayList is Serializable and this anonymous subclass is a new
            // class.
            private static final long serialVersionUID = 2354853518664184401L;

            {   
                add(8d);
                add(16d);
                add(32d);
                add(64d);
                add(128d);
                add(256d);
            }
        };

    /**
     * Must stay consistent with selectedNumberOfSamplesIndex. setNumberOfSamples updates both, and
     * revert() sets both from the device.
     */
    protected int numberOfSamples = UserSettingsManager.DEFAULT_NUMBER_OF_SAMPLES; //[samples]
    /**
     * Index into numberOfSamplesChoices that process() and getChangedValuesMessage() read, so it
     * must stay below the list's size.
     */
    protected int selectedNumberOfSamplesIndex = 0;
    
    /**
     * Kept in kHz here. The device reports and expects Hz, hence the factors of 1000 in revert(),
     * getParamValues() and the comparisons.
     */
    protected double samplingFrequency = UserSettingsManager.DEFAULT_SAMPLING_FREQUENCY; //[kHz]
    protected double samplingFrequencyLowerLimit = 1; //[kHz]
    protected double samplingFrequencyUpperLimit = 4; //[kHz]    

    protected double directionSensitivity = UserSettingsManager.DEFAULT_DIRECTION_SENSITIVITY; //[-]
    protected double directionSensitivityLowerLimit = 1; //[-]
    protected double directionSensitivityUpperLimit = 1000; //[-]   

    protected double skipCount = UserSettingsManager.DEFAULT_SKIP_COUNT; //[samples]
    protected double skipCountLowerLimit = 1; //[samples]
    protected double skipCountUpperLimit = 1000; //[samples]
    
    protected double motionSensitivity = UserSettingsManager.DEFAULT_MOTION_SENSITIVITY; //[-]
    protected double motionSensitivityLowerLimit = 1; //[-]
    protected double motionSensitivityUpperLimit = 1000; //[-]

    protected double averageCurrentConsumption = 0.0;
    protected String averageCurrentConsumptionUnit = "[mA]";

    /**
     * Runs on the calling thread to derive limits and clamp the fields, then hands all widget
     * updates to the UI thread through asyncExec. For each component, the fifth argument tells
     * whether the field differs from the device value, and the last one whether the component is
     * editable.
     */
    @Override
    /**
     * Updates all visible GUI elements to represent current sensor values.
     */
    public void process()
    {
        // Does nothing until at least these two components have been registered.
        if ((maxSpeedThresholdGui != null) && (equidistantModeGui != null))
        {                    
            if (isEquidistantMode)
                skipCount = skipCountLowerLimit;

            // Example: 128 samples, skip count 1 and 2 kHz give a frame of 64500 µs, so the upper
            // limit is about 15.5 Hz. Any updateRate above that, or any rate in equidistant mode,
            // is set to this limit.
            updateRateUpperLimit = calculateUpdateRateUpperLimitForTjpu(numberOfSamples, skipCount, samplingFrequency);
            
            if (updateRate > updateRateUpperLimit || isEquidistantMode)
                updateRate = updateRateUpperLimit;

            // Resetting an inverted pair first means the clamping below starts from min < max.
            resetSpeedLimitsIfInverted();
            
            // Lowest resolvable speed: Fs*c/(2*N*fc)
            double speedLowerLimit = samplingFrequency * 3E08/
                                     (numberOfSamples * 2f * RF_FREQUENCY_KHZ);

            // Upper limit is determined by aliasing: Fs*c/(4*fc)
            double speedUpperLimit = samplingFrequency * 3E08/
                                     (4 * RF_FREQUENCY_KHZ);

            // Make sure that user set limit is in tolerances.
            double minSpeedLowerLimitFullPrecision = Math.max(minSpeedThresholdLowerLimit, speedLowerLimit);
            // Subtracting 0.01 from the min range's top and adding 0.01 to the max range's bottom
            // (below) keeps a gap between the two ranges at their edges. The ratio of the aliasing
            // limit to the resolution limit is N/2, so with 64 samples the speed upper limit is 32
            // times the lower limit.
            double minSpeedUpperLimit = Math.min(minSpeedThresholdUpperLimit, speedUpperLimit) - 0.01;
            
            double maxSpeedLowerLimitFullPrecision = Math.max(maxSpeedThresholdLowerLimit, speedLowerLimit) + 0.01;
            double maxSpeedUpperLimit = Math.min(maxSpeedThresholdUpperLimit, speedUpperLimit);
            
            // Rounds to six decimals to remove floating-point noise before the limits reach the
            // sliders. For example, 0.1234567 becomes 0.123457.
            double minSpeedLowerLimit = Math.round(minSpeedLowerLimitFullPrecision * 1000000d) / 1000000d;
            double maxSpeedLowerLimit = Math.round(maxSpeedLowerLimitFullPrecision * 1000000d) / 1000000d;

            // Each threshold goes through SliderComposition.fitValueToLimits with its own narrowed
            // range.
            minSpeedThreshold = SliderComposition.fitValueToLimits(minSpeedThreshold, minSpeedLowerLimit, minSpeedUpperLimit);
            maxSpeedThreshold = SliderComposition.fitValueToLimits(maxSpeedThreshold, maxSpeedLowerLimit, maxSpeedUpperLimit);
            
            // Checked a second time because the two thresholds are fitted to separate ranges and
            // can end up with min >= max. In that case both return to their defaults.
            resetSpeedLimitsIfInverted();

            // Use GUI thread since we are updating GUI elements directly.
            Display.getDefault().asyncExec(new Runnable() { public void run() {
                // Runs later on the UI thread and reads the fields at that moment, not the values
                // computed above, so changes made in between are what gets shown.
                minSpeedThresholdGui.setValueInGui( minSpeedThreshold,
                                                    minSpeedLowerLimit,
                                                    minSpeedUpperLimit,
                                                    speedUnit,
                                                    !areDoublesEqualToDecimal(minSpeedThreshold, getDeviceMinSpeedThreshold(), 3),
                                                    !isPlayback());

                maxSpeedThresholdGui.setValueInGui( maxSpeedThreshold,
                                                    maxSpeedLowerLimit,
                                                    maxSpeedUpperLimit,
                                                    speedUnit,
                                                    !areDoublesEqualToDecimal(maxSpeedThreshold, getDeviceMaxSpeedThreshold(), 3),
                                                    !isPlayback());

                // The equidistant toggle is disabled only during playback.
                equidistantModeGui.setValueInGui(   isEquidistantMode,
                                                    !isPlayback());

                // Compared with the device to three decimals, so tiny differences left over from
                // the 1/frame-time conversion do not flag the value as changed.
                updateRateForTjpuGui.setValueInGui( updateRate,
                                                    updateRateLowerLimit,
                                                    updateRateUpperLimit,
                                                    frameRateUnit,
                                                    !areDoublesEqualToDecimal(updateRate, getDeviceFrameRate(), 3),
                                                    !isEquidistantMode && !isPlayback());

                // The Double from the list is unboxed for the numeric comparison with the device's
                // int sample count.
                numberOfSamplesGui.setValueInGui(   numberOfSamplesChoices,
                                                    selectedNumberOfSamplesIndex,
                                                    "",
                                                    numberOfSamplesChoices.get(selectedNumberOfSamplesIndex) != getDeviceNumberOfSamples(),
                                                    !isPlayback());

                pulseWidthGui.setValueInGui(    pulseWidth,
                        pulseWidthLowerLimit,
                        pulseWidthUpperLimit,
                        pulseWidthUnit,
                        pulseWidth != getDevicePulseWidth(),
                        !isPlayback());

                // The field is in kHz and the device value in Hz, so the field is scaled and
                // rounded before the comparison. For example, 2.0 kHz becomes 2000, which equals a
                // device value of 2000.0.
                samplingFrequencyGui.setValueInGui( samplingFrequency,
                                                    samplingFrequencyLowerLimit,
                                                    samplingFrequencyUpperLimit,
                                                    samplingFrequencyUnit,
                                                    Math.round(samplingFrequency * 1000) != getDeviceSamplingFrequency(),
                                                    !isPlayback());

                sensitivityThresholdGui.setValueInGui(  directionSensitivity,
                                                        directionSensitivityLowerLimit,
                                                        directionSensitivityUpperLimit,
                                                        "",
                                                        directionSensitivity != getDeviceDirectionSensitivityThreshold(),
                                                        !isPlayback());

                // Disabled in equidistant mode, where process() pins skip count to its lower
                // limit.
                skipCountGui.setValueInGui( skipCount,
                                            skipCountLowerLimit,
                                            skipCountUpperLimit,
                                            "",
                                            skipCount != getDeviceSkipCount(),
                                            !isEquidistantMode && !isPlayback());

                motionSensitivityGui.setValueInGui( motionSensitivity,
                                                    motionSensitivityLowerLimit,
                                                    motionSensitivityUpperLimit,
                                                    "",
                                                    motionSensitivity != getDeviceMotionSensitivity(),
                                                    !isPlayback());

                // Shows the last stored consumption, which setAverageCurrentConsumption fills from
                // the device.
                currentConsumptionViewGui.updateCurrentConsumption(averageCurrentConsumption,
                                                                             averageCurrentConsumptionUnit);
            }});        
        }
    }

    /**
     * Compares two doubles after rounding both to the given number of decimals. With 3 decimals,
     * 2.0004 and 2.0001 both scale and round to 2000 and are equal, while 2.0006 rounds to 2001
     * and differs.
     */
    protected boolean areDoublesEqualToDecimal(double first, double second, int decimals)
    {
        double multiplicator = Math.pow(10, decimals);
        double firstMultipled = first * multiplicator;
        double secondMultiplied = second * multiplicator;

        // Math.round rounds half up on the scaled value, so 0.0005 at 3 decimals becomes 1 and
        // then 0.001.
        double rawRoundedFirst = Math.round(firstMultipled);
        double rawRoundedSecond = Math.round(secondMultiplied);

        double firstRoundedToDecimal = rawRoundedFirst / multiplicator;
        double secondRoundedToDecimal = rawRoundedSecond / multiplicator;

        if(firstRoundedToDecimal == secondRoundedToDecimal)
            return true;
        else
            return false;
    }
    
    /**
     * Rounds for display only; for example, 1.23456 at 2 decimals becomes 123.456, then 123, then
     * 1.23.
     */
    protected double roundDoubleToDecimal(double value, int decimals)
    {
        double multiplicator = Math.pow(10, decimals);
        double valueMultipled = value * multiplicator;

        double rawRoundedValue = Math.round(valueMultipled);
        double valueRoundedToDecimal = rawRoundedValue / multiplicator;

        return valueRoundedToDecimal;
    }

    /**
     * Sets the flag that revert() and updateBoardInfo() require before they read device values or
     * touch the info section.
     */
    @Override
    public void initializeGuiElements() 
    {
        initialized = true;        
        updateBoardInfo();
    }

    /**
     * Writes all fields to the device in one parameter block. It pauses any running acquisition
     * and restarts it on each path that gets past the debounce check.
     */
    @Override
    public void apply()
    {
        // Repeated calls that the debouncing check rejects do nothing at all.
        if (isApplyAllowedByDebouncing())
        {
            boolean acquisitionRunning = false;            
            // Parameters are written only while acquisition is stopped. The flag records whether
            // it has to be started again afterwards.
            if(device.getStateMachine().isAcquisition())
            {
                acquisitionRunning = true;        
                device.getStateMachine().stopAcquisition();
            }
            
            try
            {
                try
                {
                    // getParamValues() converts the fields into device units right before
                    // writeParameterValues sends them.
                    device.getTjpuEndpoint().setSubmitParamValues(getParamValues());
                    device.getTjpuEndpoint().writeParameterValues();
                }
                catch (ProtocolException ex)
                {
                    // A ProtocolException goes to the device handler, and the method then carries
                    // on with the steps below. It does not return early.
                    device.handleException(ex);
                }
            }
            catch (NumberFormatException | OutOfRangeException e)
            {
                // NumberFormatException and OutOfRangeException are shown to the user. Acquisition
                // is restored and the remaining steps are skipped.
                Utils.showErrorMessageDialog(e.getMessage());
                if (acquisitionRunning)
                    device.getStateMachine().startAcquisition();
                return;
            }
            catch(Exception ex)
            {
                // Any other failure is printed and logged. Acquisition is restored and the
                // remaining steps are skipped.
                ex.printStackTrace();
                ApplicationLogger.getInstance().warning(ex.getMessage());
                if (acquisitionRunning)
                    device.getStateMachine().startAcquisition();
                return;
            }

            try
            {
                // Refreshes the consumption reading only on devices with the TJBA endpoint, since
                // the new settings change it.
                if(device.isTjba())
                {
                    device.getTjbaEndpoint().requestConsumptionDefinitionFromDevice();
                    device.getTjbaEndpoint().requestConsumptionFromDevice();
                }
            }
            catch (ProtocolException ex)
            {
                device.handleException(ex);
            }

            // Recomputes the frame timing plot from the fields that were just written.
            updatePulseConfigurationPlotValues();
            
            UserSettingsManager.getInstance().notifyFrameIntervalForS2GoLPulse();
            
            // Rebuilds the SDK configuration, which populateSdkConfiguration fills from the
            // device's reported values.
            applySdkConfiguration();
            
            if(acquisitionRunning)
            {
                try
                {
                    // Waits half a second before restarting acquisition. An interrupt only cuts
                    // the wait short.
                    Thread.sleep(500);
                }
                catch (InterruptedException ex)
                {
                }

                device.getStateMachine().startAcquisition();
            }
        }
    }

    /**
     * Describes the pulse Doppler frame to the SDK as one chirp of getDeviceNumberOfSamples()
     * samples, with no bandwidth and one TX and one RX channel. Timing comes from the device's
     * reported values, not from unapplied GUI edits.
     */
    @Override
    public void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration)
    {
        sdkConfiguration.IFX_IS_STD_MODE_60GHZ = 0;
        sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION = 0;
        sdkConfiguration.IFX_ENABLE_SEGMENTATION = 0;

        // The centre frequency is the middle of the device's RF band. For example, a band from 100
        // to 200 kHz gives a width of 100 and a centre of 150 kHz, which is stored as 150000 Hz.
        float bw = device.getTjpuEndpoint().getDeviceInfo().maxRfFrequency_kHz - device.getTjpuEndpoint().getDeviceInfo().minRfFrequency_kHz;
        float cf = device.getTjpuEndpoint().getDeviceInfo().minRfFrequency_kHz + bw / 2.0f;

        sdkConfiguration.IFX_SAMPLES_PER_CHIRP = getDeviceNumberOfSamples();
        sdkConfiguration.IFX_NUMBER_OF_CHIRPS = 1;  // Not for pulse doppler
        sdkConfiguration.IFX_SAMPLING_FREQ_HZ = getDeviceSamplingFrequency();
        sdkConfiguration.IFX_BANDWIDTH_HZ = 0;
        sdkConfiguration.IFX_CENTER_FREQ_HZ = cf * 1000.0f;             // kHz -> Hz
        // The pulse repetition time is one sampling period, because each pulse yields one sample.
        // At 2000 Hz this is 0.0005 s.
        sdkConfiguration.IFX_PRT_SEC = 1.0f / getDeviceSamplingFrequency();
        sdkConfiguration.IFX_IS_FRAME_COMPLEX = device.getTjpuEndpoint().getDeviceInfo().dataFormat;
        sdkConfiguration.IFX_TX_MASK = 1;
        sdkConfiguration.IFX_RX_MASK = 1;
        sdkConfiguration.IFX_RX_INTERLEAVED = device.getTjpuEndpoint().getDeviceInfo().interleavedRX ? 1 : 0;

        // Range-spectrum and range-Doppler settings are filled by inherited helpers with arguments
        // 0 and false for this mode.
        populateRangeSpectrumSdkConfiguration(0, sdkConfiguration);
        populateRangeDopplerMapSdkConfiguration(false, sdkConfiguration);
    }
    
    /**
     * Factory-resets the device, reads its parameters back, loads them into the fields, and writes
     * them again through apply().
     */
    @Override
    public void loadDefaults()
    {
        if (isDefaultAllowedByDebouncing())
        {
            try
            {
                // This requests for device's default configuration
                device.getTjbaEndpoint().requestFactoryResetDevice();
                // After the factory reset the device parameters are read back, the processor's
                // fields are refreshed from them, then apply() writes those fields to the device.
                device.getTjpuEndpoint().requestParamValues(); // Reads device parameters
                revert();
    
                // Apply what we read and notify.
                apply();
                
                // This notification is sent again here even though apply() already sends it.
                UserSettingsManager.getInstance().notifyFrameIntervalForS2GoLPulse();
            }
            catch (ProtocolException ex)
            {
                device.handleException(ex);
            }
        }
    }

    /**
     * Without a device or before initializeGuiElements(), only process() runs, and the GUI redraws
     * from the current fields.
     */
    @Override
    /**
     * Updates internal values to device's current values (used to undo user changes on GUI)
     */
    public void revert()
    {
        if (this.device != null)
        {
            if (initialized)
            {
                isEquidistantMode = getDeviceEquidistantMode();
                updateRate = getDeviceFrameRate();
                pulseWidth = getDevicePulseWidth();
                // Converts from Hz to kHz. For example, 2000 Hz becomes 2.0 kHz.
                samplingFrequency = getDeviceSamplingFrequency() / 1000f; //Hz --> kHz;
                // Both the sample count and its selection index are taken from the device.
                numberOfSamples = getDeviceNumberOfSamples();
                selectedNumberOfSamplesIndex = getNumberOfSamplesIndex(getDeviceNumberOfSamples());
                skipCount = getDeviceSkipCount();
                minSpeedThreshold = getDeviceMinSpeedThreshold();
                maxSpeedThreshold = getDeviceMaxSpeedThreshold();
                motionSensitivity = getDeviceMotionSensitivity();
                directionSensitivity = getDeviceDirectionSensitivityThreshold();
            }
        }        
        // Redraws the components so that the values just reverted show as unchanged compared with
        // the device.
        process();
    }
    
    /**
     * Ensures that max speed threshold is greater than min; otherwise both are reset to defaults.
     */
    protected void resetSpeedLimitsIfInverted()
    {
        // Equal thresholds count as inverted, so min == max also resets both.
        if (minSpeedThreshold >= maxSpeedThreshold)
        {
            minSpeedThreshold = UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD;
            maxSpeedThreshold = UserSettingsManager.DEFAULT_MAX_SPEED_THRESHOLD;
        }
    }
    
    /**
     * Ensures that motion sensitivity threshold does not exceed direction threshold;
     * otherwise both are reset to defaults.
     */
    protected void resetSensitivitiesIfInverted()
    {
        // Equal sensitivities are allowed. Only motion sensitivity strictly above direction
        // sensitivity resets both.
        if (motionSensitivity > directionSensitivity)
        {
            motionSensitivity = UserSettingsManager.DEFAULT_MOTION_SENSITIVITY;
            directionSensitivity = UserSettingsManager.DEFAULT_DIRECTION_SENSITIVITY;
        }
    }

    /**
     * Calculate the upper limit of the allowed frame rate for the device, for the currently selected settings
     * @param numberOfSamples
     * @param skipCount
     * @param samplingFrequency_kHz
     * @return upper limit of frame rate for selected settings [Hz]
     */
    protected double calculateUpdateRateUpperLimitForTjpu(int numberOfSamples, double skipCount, double samplingFrequency_kHz)
    {   
        // Minimum frame interval [usec] according to the number of samples, skip count and sampling frequency

        double minFrameInterval_usec = 1000 * (numberOfSamples + skipCount) / samplingFrequency_kHz;
        
        // Converts the interval from µs to s and inverts it into Hz. A sampling frequency of zero
        // makes the interval infinite and the limit 0.
        return 1 / (minFrameInterval_usec / 1_000_000);
    }

    ////////////////////// SETTER METHODS ////////////////////
    /**
     * Used to keep the gui components synchronized with processor.
     */

    public void setMaxSpeedThresholdGui(MaxSpeedComponent input)
    {
        // Together with setMinSpeedThresholdGui through setMotionSensitivityGui, stores one
        // component reference each. Calling again replaces the previous component.
        maxSpeedThresholdGui = input;
    }

    public void setMinSpeedThresholdGui(MinSpeedComponent input)
    {
        minSpeedThresholdGui = input;
    }

    /**
     * An overload shares this name: the version taking a boolean sets the mode flag, while this
     * one registers the toggle component.
     */
    public void setEquidistantMode(EquidistantMode input)
    {
        equidistantModeGui = input;
    }
    
    public void setUpdateRateGui(FrameRateComponent input)
    {
        updateRateForTjpuGui = input;
    }

    public void setNumberOfSamplesGui(SamplesPerFrameComponent input)
    {
        numberOfSamplesGui = input;
    }

    public void setPulseWidthGui(PulseWidthComponent input)
    {
        pulseWidthGui = input;
    }

    public void setDistanceGui(DistanceComponent input)
    {
        distanceGui = input;
    }
    
    public void setSamplingFrequencyGui(SamplingFrequencyComponent input)
    {
        samplingFrequencyGui = input;
    }

    public void setSensitivityThresholdGui(DirectionSensitivityComponent input)
    {
        sensitivityThresholdGui = input;
    }

    public void setSkipCountGui(SamplesSkipCountComponent input)
    {
        skipCountGui = input;
    }

    public void setMotionSensitivityGui(MotionSensitivityComponent input)
    {
        motionSensitivityGui = input;
    }

    /**
     * Registers the section that updateBoardInfo() fills, once initialized is true.
     */
    public void setPulseDopplerDeviceInfoSectionGui (PulseDopplerDeviceInfoSection input) { pulseDopplerDeviceInfoSection = input; }
    public void setCurrentConsumptionViewGui (StatusBar input) { currentConsumptionViewGui = input; }
    
    /**
     * Has no duplicate check, unlike the result-view add methods, so a view added twice receives
     * each update twice.
     */
    public void addPulseConfigurationViewGui (PulseConfigurationView input)
    {
        pulseConfigurationViewGuis.add(input);
    }
    
    /**
     * List.remove drops only the first match found by equals.
     */
    public void removePulseConfigurationViewGui (PulseConfigurationView input)
    {
        if (pulseConfigurationViewGuis.contains(input))
            pulseConfigurationViewGuis.remove(input);
    }
    
    ////////////////////// GETTER METHODS ////////////////////

    public double getMaxSpeedThreshold()
    {
        return maxSpeedThreshold;
    }

    public void setMaxSpeedThreshold(double threshold)
    {
        maxSpeedThreshold = threshold;
    }

    public double getMinSpeedThreshold()
    {
        return minSpeedThreshold;
    }

    public void setMinSpeedThreshold(double threshold)
    {
        // Values below UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD are raised to that default.
        minSpeedThreshold = Math.max(threshold, UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD);
    }

    public double getUpdateRate()
    {
        return updateRate;
    }

    public void setUpdateRate(double value)
    {
        updateRate = value;    
    }

    public double getSamplingFrequency()
    {
        return samplingFrequency;
    }

    public void setSamplingFrequency(double value)
    {
        samplingFrequency = value;    
    }

    public double getSensitivityThreshold()
    {
        return directionSensitivity;
    }

    public void setSensitivityThreshold(double value)
    {
        directionSensitivity = value;    
    }

    public double getSkipCount()
    {
        return skipCount;
    }

    public void setSkipCount(double value)
    {
        skipCount = value;    
    }

    public double getMotionSensitivity()
    {
        return motionSensitivity;
    }

    public void setMotionSensitivity(double value)
    {
        motionSensitivity = value;
    }
    
    public double getPulseWidth()
    {
        return pulseWidth;
    }

    public void setPulseWidth(double value)
    {
        pulseWidth = value;
    }

    public boolean isEquidistantMode()
    {
        return isEquidistantMode;
    }

    public void setEquidistantMode(boolean isEquidistantMode)
    {
        this.isEquidistantMode = isEquidistantMode;
    }

    public int getDistanceIndex()
    {
        return distanceIndex;
    }

    public void setDistanceIndex(int index)
    {
        distanceIndex = index;
    }

    public int getNumberOfSamples()
    {
        return numberOfSamples;
    }

    public void setNumberOfSamples(int samples)
    {
        numberOfSamples  = samples;  
        // Keeps the selection index in step with the count. A count not in the choices selects
        // index 0.
        selectedNumberOfSamplesIndex = getNumberOfSamplesIndex((double) numberOfSamples);
    }

    /**
     * Replaces the choices but leaves selectedNumberOfSamplesIndex as it is, so the index must
     * still be valid for the new list.
     */
    public void setNumberOfSamplesChoices(int[] choices)
    {
        numberOfSamplesChoices.clear();
        for (int i=0; i < choices.length; i++)
            numberOfSamplesChoices.add((double) choices[i]);
    }
    
    /**
     * Sets the index without changing numberOfSamples, so the two can disagree until one of them
     * is set again.
     */
    public void setSelectedNumberOfSamplesIndex(int index)
    {
        selectedNumberOfSamplesIndex = index;
    }
    
    public void setMaxSpeedThresholdLimits (double lower, double  upper)
    {
        maxSpeedThresholdLowerLimit = lower;
        maxSpeedThresholdUpperLimit = upper;
    }

    public void setMinSpeedThresholdLimits (double lower, double  upper)
    {
        // The lower limit is raised to the default minimum threshold, in line with
        // setMinSpeedThreshold.
        minSpeedThresholdLowerLimit = Math.max(lower, UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD);
        minSpeedThresholdUpperLimit = upper;
    }
    
    public void setUpdateRateLimits (double lower, double  upper)
    {
        updateRateLowerLimit = lower;
        // process() overwrites this upper limit with the computed one on its next run.
        updateRateUpperLimit = upper;
    }

    /** When a signal test result is obtained from the device, this is invoked.
     * For each visualization (e.g. Text gui or movement motion view),
     * an update method is called.
     * @param tjpuResults The list of outputs from the processing chain.
     * @param resultTimes The time stamps belonging to those outputs.
     */
    public void drawResults(ArrayList<TJPUPulseResult> tjpuResults, ArrayList<Double> resultTimes)
    {
        // Discard empty or wrong sized results.
        if (tjpuResults.isEmpty() || (tjpuResults.size() != resultTimes.size()))
        {
            // Every result needs a matching time stamp, so a batch whose two lists differ in
            // length is dropped whole.
            return;
        }
        
        ArrayList<Double> motions = new ArrayList<>();
        ArrayList<Double> directions = new ArrayList<>();
        ArrayList<Double> magnitudes = new ArrayList<>();
        ArrayList<Double> times = new ArrayList<>();

        for (TJPUPulseResult res : tjpuResults)
        {
            // The motion flag from the device is stored as a double so that it can share the plot
            // views' series type.
            motions.add((double) res.motion_detected_bool);

            // If target approaching -> +1
            // If target departing -> -1
            int dir = (res.target_approaching_bool != 0) ? 1 :
                      ( (res.target_departing_bool != 0) ? -1 : 0);

            // Approaching gives 1 and departing gives -1. When both flags are set, approaching
            // wins, and 0 means neither flag is set.
            directions.add((double) dir);
            magnitudes.add((double) res.level_nu);   
        }
        times.addAll(resultTimes);

        // All three series share the same times list, built from resultTimes in the same order as
        // the results.
        setMotions(motions, times);
        setDirections(directions, times);
        // Velocity is shown only for the newest result in the batch.
        setVelocity(tjpuResults.get(tjpuResults.size() - 1).velocity_mps);
        // The magnitude views are told to use logarithmic scaling whenever the GUI processor is
        // not set to linear scale.
        setMagnitudes(magnitudes, times,
                      !UserSettingsManager.getGuiProcessor().isScaleLinear());
    }

    /**
     * When a new motion detection result output is generated,
     * each registered gui visualization element for motion detection result designated
     * gets updated via this function
     * @param values ArrayList containing updated values of motion detection result
     * @param times ArrayList containing time stamps corresponding to each of those values
     */
    protected void setMotions(ArrayList<Double> values, ArrayList<Double> times)
    {
        // Single-value motion views get only the last value, together with the two state labels.
        if (motionViewGuis != null && !motionViewGuis.isEmpty())
        {
            for (MotionView gui : motionViewGuis)
                gui.setValueInGui(values.get(values.size() - 1), motionState[0], motionState[1]); 
            
        }
        // Tracker views get the full batch with its time stamps.
        if (movementTrackerViewGuis != null && !movementTrackerViewGuis.isEmpty())
        {
            for (MovementTrackerView gui : movementTrackerViewGuis)
                gui.setValuesInGui(values,  times);
        }  
    }
    
    /**
     * When a new direction of movement result output is generated,
     * each registered gui visualization element for direction detection result designated
     * gets updated via this function
     * @param values ArrayList containing updated values of direction tracking result
     * @param times ArrayList containing time stamps corresponding to each of those values
     */
    protected void setDirections(ArrayList<Double> values, ArrayList<Double> times)
    {
        if (directionViewGuis != null && !directionViewGuis.isEmpty())
        {
            // Rounds the last direction value back to an int (-1, 0 or 1) before passing it with
            // the first three direction labels.
            for (DirectionOfMovement gui : directionViewGuis)
                gui.setValueInGui((int) Math.round(values.get(values.size() - 1)), movementDirections[0], movementDirections[1], movementDirections[2]); 
            
        }
        if (directionTrackerViewGuis != null && !directionTrackerViewGuis.isEmpty())
        {
            for (DirectionTrackerView gui : directionTrackerViewGuis)
                gui.setValuesInGui(values, times);
        }          
    }
    
    /**
     * When a new velocity result is obtained, each registered gui visualization element
     * for the velocity result designated gets updated via this function
     * @param value updated value for the velocity result
     */
    protected void setVelocity(float value)
    {
        // Velocity has no tracker view, so only the single-value views are updated.
        if (velocityViewGuis != null && !velocityViewGuis.isEmpty())
        {
            for (VelocityView gui : velocityViewGuis)
                gui.setValueInGui(value);
        }
    }
    
    /**
     * When a new range fft magnitude result output is generated,
     * each registered gui visualization element for fft magnitude result designated
     * gets updated via this function
     * @param values ArrayList containing updated values of fft magnitude result
     * @param times ArrayList containing time stamps corresponding to each of those values
     * @param isLoghartihmic flag for scaling purposes
     */
    protected void setMagnitudes(ArrayList<Double> values, ArrayList<Double> times,
                                 boolean isLoghartihmic)
    {
        if (magnitudeViewGuis != null && !magnitudeViewGuis.isEmpty())
        {
            // The single-value magnitude view gets only the newest level, along with the scaling
            // flag.
            for (MagnitudeView gui : magnitudeViewGuis)
                gui.setValueInGui(values.get(values.size() - 1), isLoghartihmic); 
            
        }
        if (fftMagnitudeTrackerViewGuis != null && !fftMagnitudeTrackerViewGuis.isEmpty())
        {
            for (FftMagnitudeTrackerView gui : fftMagnitudeTrackerViewGuis)
                gui.setValuesInGui(values, times, isLoghartihmic);
        }  
    }
    
        
    /**
     * Each add method skips a view that is already in its list according to equals, so one
     * registration means one update per batch.
     */
    public void addMotionViewGui (MotionView input)
    {
        if(!motionViewGuis.contains(input))
            motionViewGuis.add(input);
    }
    
    /**
     * Each remove method checks with contains before removing, so removing a view that is not
     * registered does nothing.
     */
    public void removeMotionViewGui (MotionView input)
    {
        if (motionViewGuis.contains(input))
            motionViewGuis.remove(input);
    }
    
    public void addDirectionViewGui (DirectionOfMovement input)
    {
        if (!directionViewGuis.contains(input))
            directionViewGuis.add(input);
    }
    
    public void removeDirectionViewGui (DirectionOfMovement input)
    {
        if (directionViewGuis.contains(input))
            directionViewGuis.remove(input);
    }
    
    public void addVelocityViewGui (VelocityView input)
    {
        if (!velocityViewGuis.contains(input))
            velocityViewGuis.add(input);
    }
    
    public void removeVelocityViewGui (VelocityView input)
    {
        if (velocityViewGuis.contains(input))
            velocityViewGuis.remove(input);
    }
    
    public void addMagnitudeViewGui (MagnitudeView input)
    {
        if (!magnitudeViewGuis.contains(input))
            magnitudeViewGuis.add(input);
    }
    
    public void removeMagnitudeViewGui (MagnitudeView input)
    {
        if (magnitudeViewGuis.contains(input))
            magnitudeViewGuis.remove(input);
    }
    
    public void addMovementTrackerViewGui (MovementTrackerView input)
    {
        if (!movementTrackerViewGuis.contains(input))
            movementTrackerViewGuis.add(input);
    }
    
    public void removeMovementTrackerViewGui (MovementTrackerView input)
    {
        if (movementTrackerViewGuis.contains(input))
            movementTrackerViewGuis.remove(input);
    }
    
    public void addDirectionTrackerViewGui (DirectionTrackerView input)
    {
        if (!directionTrackerViewGuis.contains(input))
            directionTrackerViewGuis.add(input);
    }
    
    public void removeDirectionTrackerViewGui (DirectionTrackerView input)
    {
        if (directionTrackerViewGuis.contains(input))
            directionTrackerViewGuis.remove(input);
    }
    
    public void addFftMagnitudeTrackerViewGui (FftMagnitudeTrackerView input)
    {
        if (!fftMagnitudeTrackerViewGuis.contains(input))
            fftMagnitudeTrackerViewGuis.add(input);
    }
    
    public void removeFftMagnitudeTrackerViewGui (FftMagnitudeTrackerView input)
    {
        if (fftMagnitudeTrackerViewGuis.contains(input))
            fftMagnitudeTrackerViewGuis.remove(input);
    }
    
    /**
     * Clears the seven result-view lists. The pulse configuration views and the settings
     * components stay registered.
     */
    public void removeRegisteredGuis()
    {
        directionViewGuis.clear();
        directionTrackerViewGuis.clear();
        
        motionViewGuis.clear();
        movementTrackerViewGuis.clear();
        
        fftMagnitudeTrackerViewGuis.clear();
        magnitudeViewGuis.clear();
        
        velocityViewGuis.clear();
    }
    
    public String[] getDistanceChoices()
    {
        return distanceChoices;
    }
    
    /**
     * Stores the given array itself, so later changes to it by the caller show up here.
     */
    public void setDistanceChoices(String[] choices)
    {
        distanceChoices = choices;
    }
    
    /**
     * Like the other limit setters below, this stores the bounds as given without checking their
     * order. process() passes them on to the components.
     */
    public void setSamplingFrequencyLimits(double lower, double upper)
    {
        samplingFrequencyLowerLimit = lower;
        samplingFrequencyUpperLimit = upper;
    }
    
    public void setPulseWidthLimits(double lower, double upper)
    {
        pulseWidthLowerLimit = lower;
        pulseWidthUpperLimit = upper;
    }
    
    public void setSensitivityThresholdLimits(double lower, double upper)
    {
        directionSensitivityLowerLimit = lower;
        directionSensitivityUpperLimit = upper;
    }
    
    public void setSkipCountLimits(double lower, double upper)
    {
        skipCountLowerLimit = lower;
        skipCountUpperLimit = upper;
    }
    
    public void setMotionSensitivityLimits(double lower, double upper)
    {
        motionSensitivityLowerLimit = lower;
        motionSensitivityUpperLimit = upper;
    }
    
    public double getAverageCurrentConsumption()
    {
        return averageCurrentConsumption;
    }

    /**
     * Stores the reading and its unit, then pushes them to the status bar on the UI thread if one
     * is registered.
     */
    public void setAverageCurrentConsumption(TJBAConsumptionInfo p_data)
    {
        averageCurrentConsumption = p_data.value;
        averageCurrentConsumptionUnit = p_data.p_unit;

        if (currentConsumptionViewGui != null) {
            Display.getDefault().asyncExec(new Runnable()
            { public void run() {
                currentConsumptionViewGui.updateCurrentConsumption(averageCurrentConsumption, averageCurrentConsumptionUnit);
            }});
        }
    }

    /**
     * Rebuilds the board information after the inherited perspective reset.
     */
    @Override
    public void resetPerspective(StateMachine stateMachine)
    {
        super.resetPerspective(stateMachine);
        updateBoardInfo();
    }

    /**
     * Skips the update until both the info section is registered and initializeGuiElements() has
     * run.
     */
    public void updateBoardInfo()
    {
        if (pulseDopplerDeviceInfoSection != null && initialized)
        {
            Display.getDefault().asyncExec(new Runnable()
            { public void run()
              {
                // Any board that cannot be identified is shown as an empty string.
                String modulation = "";
                String rfBoard = "";
                String controllerBoard = "";

                // Modulation and RF board come from the TJPU shield info. Only when that is not
                // available does the RF description come from the TJSF device info, and in that
                // case modulation stays empty.
                if (device.isTjpu() && device.getTjpuEndpoint().getShieldInfo() != null)
                {
                    modulation = device.getTjpuEndpoint().getShieldInfo().modulation;
                    rfBoard = device.getTjpuEndpoint().getShieldInfo().description;
                }
                else if (device.isTjsf() && device.getTjsfEndpoint().getDeviceInfo() != null)
                {
                    rfBoard = device.getTjsfEndpoint().getDeviceInfo().getDescription();
                }
                // The controller board is read independently of the RF board, from the TJBA
                // endpoint when it is present.
                if (device.isTjba() && device.getTjbaEndpoint().getBoardInfo() != null)
                {
                    controllerBoard = device.getTjbaEndpoint().getBoardInfo().description;
                }
                pulseDopplerDeviceInfoSection.updateValueInGui(modulation, rfBoard, controllerBoard);
              }});
        }        
    }

    /**
     * Derives frame timing from the fields and passes it to each pulse configuration view. If none
     * is registered, it neither computes nor notifies.
     */
    public void updatePulseConfigurationPlotValues()
    {
        if (pulseConfigurationViewGuis != null && !pulseConfigurationViewGuis.isEmpty())
        {
            // Calculate frame time of S2GoL Pulse in [msec]
            double pulseRepetitionTime_us = 1000 / samplingFrequency;
            // Example: 2 kHz gives a pulse repetition time of 500 µs. With skip count 1 and 128
            // samples, the frame on-time is 0.5 × 129 = 64.5 ms.
            double frameOnTime_ms = (pulseRepetitionTime_us / 1000) * (skipCount + numberOfSamples);
            // Off-time is the frame period minus on-time. At 10 Hz this is 100 − 64.5 = 35.5 ms.
            // The absolute value keeps it non-negative when the on-time is longer than the frame
            // period.
            double frameOffTime_ms = Math.abs(1000 / updateRate - frameOnTime_ms);

            // Update values displayed in PulseConfigurationView
            for (PulseConfigurationView gui : pulseConfigurationViewGuis)
                gui.setValueInGui(frameOnTime_ms, frameOffTime_ms, pulseWidth, pulseRepetitionTime_us, skipCount, numberOfSamples);

            UserSettingsManager.getInstance().notifyFrameIntervalForS2GoLPulse();
        }
    }
    
    /**
     * Lists every setting field on its own indented line, for logging.
     */
    @Override
    public String toString ()
    {
        String ret = this.getClass().getSimpleName() + ":";
        ret += "\n   maxSpeedThreshold: " + maxSpeedThreshold;
        ret += "\n   minSpeedThreshold: " + minSpeedThreshold;
        ret += "\n   updateRate: " + updateRate;
        ret += "\n   distanceIndex: " + distanceIndex;
        ret += "\n   pulseWidth: " + pulseWidth;
        ret += "\n   numberOfSamples: " + numberOfSamples;
        ret += "\n   samplingFrequency: " + samplingFrequency;
        ret += "\n   sensitivityThreshold: " + directionSensitivity;
        ret += "\n   skipCount: " + skipCount;
        ret += "\n   motionSensitivity: " + motionSensitivity;
        ret += "\n   isEquidistantMode: " + isEquidistantMode;        
        ret += "\n   averageCurrentConsumption: " + averageCurrentConsumption;
        ret += "\n   averageCurrentConsumptionUnit: " + averageCurrentConsumptionUnit;
        
        return ret;
    }
    
    /**
     * Looks up a count among the choices with Double.equals. A count that is not found returns 0
     * instead of -1, so with the default list, 100 maps to index 0, which is 8.
     */
    public int getNumberOfSamplesIndex(double numberOfSamples)
    {
        int ret = numberOfSamplesChoices.indexOf(numberOfSamples);
        return (ret == -1) ? 0 : ret;
    }
    
    /**
     * Fills the shared paramValues object from the getters, converting each field to the device's
     * unit and type.
     */
    protected TJPUPulseParaValues getParamValues()
    {
        paramValues.max_speed_mps = (float) getMaxSpeedThreshold();
        paramValues.min_speed_mps = (float) getMinSpeedThreshold();
        // The frame time is the inverse of the rate, so 10 Hz becomes 0.1 s. An updateRate of zero
        // would produce an infinite float.
        paramValues.frame_time_sec = 1.0f / (float) getUpdateRate();
        paramValues.number_of_samples_nu = getNumberOfSamples();
        // The cast to float happens before the multiplication, which converts kHz to Hz. For
        // example, 2.0 becomes 2000.0.
        paramValues.sampling_freq_hz = (float) getSamplingFrequency() * 1000;
        paramValues.doppler_sensitivity_nu = (float) getSensitivityThreshold();
        paramValues.motion_sensitivity_nu = (float) getMotionSensitivity();
        // The int casts drop fractions. A pulse width of 4.7 µs becomes 4, and a skip count of 3.9
        // becomes 3.
        paramValues.pulse_width_usec = (int) getPulseWidth();
        paramValues.number_of_skip_samples_nu = (int) getSkipCount();
        // The device's continuous mode flag carries the equidistant mode setting.
        paramValues.continuous_mode_bool = (isEquidistantMode()) ? 1 : 0;
        // High-gain Doppler is always requested and has no field of its own.
        paramValues.use_high_gain_doppler_bool = 1;
        return paramValues;
    }
    
    /**
     * The getDevice methods read the values the TJPU endpoint currently holds, which the
     * comparisons in process() and getChangedValuesMessage() treat as the device state. They need
     * a non-null device.
     */
    public double getDeviceMinSpeedThreshold()
    {
        return device.getTjpuEndpoint().getMinSpeedThreshold();
    }
    
    public double getDeviceMaxSpeedThreshold()
    {
        return device.getTjpuEndpoint().getMaxSpeedThreshold();
    }
    
    public double getDeviceFrameRate()
    {
        return device.getTjpuEndpoint().getUpdateRate();
    }
    
    public double getDeviceDirectionSensitivityThreshold()
    {
        return device.getTjpuEndpoint().getSensitivityThreshold();
    }
    
    public double getDevicePulseWidth()
    {
        return device.getTjpuEndpoint().getPulseWidth();
    }
    
    public double getDeviceMotionSensitivity()
    {
        return device.getTjpuEndpoint().getMotionSensitivity();
    }
    
    public int getDeviceNumberOfSamples()
    {
        return device.getTjpuEndpoint().getNumberOfSamples();
    }
    
    /**
     * Returned in Hz, unlike the samplingFrequency field, which is kept in kHz.
     */
    public float getDeviceSamplingFrequency()
    {
        return device.getTjpuEndpoint().getSamplingFrequency();
    }
    
    public double getDeviceSkipCount()
    {
        return device.getTjpuEndpoint().getSkipCount();
    }
    
    public boolean getDeviceEquidistantMode()
    {
        return device.getTjpuEndpoint().isEquidistantMode();
    }
    
    /**
     * Builds one line for each field that differs from the device and returns an empty string when
     * nothing differs.
     */
    @Override
    public String getChangedValuesMessage()
    {
        String changedValuesMessage = "";
        
        // Pulse width, skip count, the sensitivities and the mode flag are compared exactly. The
        // rate and the speed thresholds are compared to six decimals.
        if (pulseWidth!= getDevicePulseWidth())
            changedValuesMessage += "Pulse width changed from " + getDevicePulseWidth() + " to " + pulseWidth +"\n";

        // The field is scaled to Hz and rounded before comparison. The old value is shown in kHz
        // rounded to two decimals.
        if (Math.round(samplingFrequency * 1000) != getDeviceSamplingFrequency())
            changedValuesMessage += "Sampling frequency changed from " + roundDoubleToDecimal(getDeviceSamplingFrequency()/1000,2) + " to " + samplingFrequency+"\n";

        // The pending count is read through the selected index, not from numberOfSamples.
        if (numberOfSamplesChoices.get(selectedNumberOfSamplesIndex) != getDeviceNumberOfSamples())
            changedValuesMessage += "Samples per frame changed from " + getDeviceNumberOfSamples() + " to " + numberOfSamplesChoices.get(selectedNumberOfSamplesIndex)+"\n";
        
        if (skipCount != getDeviceSkipCount())
            changedValuesMessage += "Samples skip count changed from " + getDeviceSkipCount() + " to " + skipCount+"\n";
        
        if (isEquidistantMode != getDeviceEquidistantMode())
            changedValuesMessage += "Equidistant Mode changed from " + getDeviceEquidistantMode() + " to " + isEquidistantMode+"\n";
        
        // Six decimals here is stricter than the three process() uses to mark the rate as changed,
        // so a difference can appear in this message without the GUI marking it.
        if (!areDoublesEqualToDecimal(updateRate, getDeviceFrameRate(),6))
            changedValuesMessage += "Frame rate changed from " + roundDoubleToDecimal(getDeviceFrameRate(), 2) + " to " + updateRate+"\n";
        
        if (!areDoublesEqualToDecimal(minSpeedThreshold, getDeviceMinSpeedThreshold(),6))
            changedValuesMessage += "Minimum speed threshold changed from " + roundDoubleToDecimal(getDeviceMinSpeedThreshold(), 3) + " to " + roundDoubleToDecimal(minSpeedThreshold, 3)+"\n";
        
        if (!areDoublesEqualToDecimal(maxSpeedThreshold, getDeviceMaxSpeedThreshold(),6))
            changedValuesMessage += "Maximum speed threshold changed from " + roundDoubleToDecimal(getDeviceMaxSpeedThreshold(), 3) + " to " + roundDoubleToDecimal(maxSpeedThreshold, 3)+"\n";
        
        if (motionSensitivity != getDeviceMotionSensitivity())
            changedValuesMessage += "Motion sensitivity changed from " + getDeviceMotionSensitivity() + " to " + motionSensitivity+"\n";
        
        if (directionSensitivity != getDeviceDirectionSensitivityThreshold())
            changedValuesMessage += "Direction sensitivity changed from " + getDeviceDirectionSensitivityThreshold() + " to " + directionSensitivity+"\n";
        
        return changedValuesMessage;
    }
}
