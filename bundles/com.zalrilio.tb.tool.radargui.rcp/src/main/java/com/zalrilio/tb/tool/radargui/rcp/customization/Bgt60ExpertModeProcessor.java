/*
 * Holds the expert-mode settings model for BGT60 radar devices and moves it between the device
 * endpoints, the settings widgets and the SDK configuration. The model has three kinds of values:
 * per-shape arrays indexed by shapeIndex, per-ramp arrays indexed by 2 * shapeIndex +
 * shapeRampPartIndex, and frame-wide timing, test-mode and SPU values. revert() and the set*
 * loaders fill the model from the device. process() pushes the model into the widgets, together
 * with limits, modified flags and enabled states. apply() pauses acquisition, writes the model
 * into the endpoint objects and sends them to the device, or takes a separate test-mode path. The
 * widgets must be injected through their setters before process(), apply() or getInvalidElements()
 * use them.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AdcDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AfterLastRepetition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AfterLastRepetitionShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.CwCenterFrequencyTestMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.EnableTestMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.EndDelayTFedShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.EndDelayTSed;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.FifoSizeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Init0Time;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Init1Time;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.NumberOfFramesComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PAdelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PostChirpDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PreChirpDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Repeat;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.RepeatShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ResultingFrameRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Shape;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ShapeRampPart;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TestModeAdcSampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TxPowerSliderTestMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.WakeUpTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.DirectionShapeGeometry;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.EndDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.MaxFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.MinFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.SamplesPerChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.AntennaConfigurationTestMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.NumberOfSamplesTestMode;

import java.util.ArrayList;

import org.apache.commons.math3.exception.OutOfRangeException;

import protocol.SdkConfiguration;
import protocol.base.BGT60TRxx.ChirpTiming;
import protocol.base.BGT60TRxx.FrameDefinition;
import protocol.base.BGT60TRxx.PowerMode;
import protocol.base.BGT60TRxx.ShapeGroup;
import protocol.base.BGT60TRxx.StartupTiming;
import protocol.base.BGT6X.TxMode;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.endpoint.BGT6xEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Extends the standard-mode processor with the expert-mode model. Fields used here but not
 * declared here, such as txPowers, txMasks, rxMasks, sampleRate, the ADC indexes and the SPU
 * indexes, are inherited and shared with the superclass. This class edits those fields in place
 * instead of keeping its own copies.
 */
public class Bgt60ExpertModeProcessor extends Bgt60StandardModeExpertModeProcessor
{
    public static final String[] SHAPE_DIRECTIONS = { "/|", "/\\", "\\/", "\\|" };
    
    // GUI objects, assigned through their setters.
    protected Shape shapeGui = null;
    /**
     * Direction widget. process() pushes values into the widgets only when this reference is set,
     * so its presence stands for all the widgets below being injected.
     */
    protected DirectionShapeGeometry directionShapeGeometryGui = null;
    protected ShapeRampPart shapeRampPartGui = null;
    protected Repeat repeatGui = null;
    protected AfterLastRepetition afterLastRepetitionGui = null;
    protected EndDelayTSed endDelayTSedGui = null;
    protected MinFrequency minFrequencyGui = null;
    protected MaxFrequency maxFrequencyGui = null;
    protected SamplesPerChirp samplesPerChirpGui = null;
    protected EndDelay endDelayGui = null;
    protected NumberOfFramesComponent numberOfFramesGui = null;
    protected FifoSizeComponent fifoSizeGui = null;
    protected RepeatShapeSet shapeSetRepeatGui = null;
    protected AfterLastRepetitionShapeSet shapeSetAfterLastRepetitionGui = null;
    protected EndDelayTFedShapeSet shapeSetEndDelayTFedGui = null;
    protected ResultingFrameRate resultingFrameRateGui = null;
    protected PreChirpDelay preChirpDelayGui = null;
    protected PostChirpDelay postChirpDelayGui = null;
    protected PAdelay paDelayGui = null;
    protected AdcDelay adcDelayGui = null;
    protected WakeUpTime wakeUpTimeTwuGui = null;
    protected Init0Time init0TimeGui = null;
    protected Init1Time init1TimeGui = null;
    /**
     * The test-mode widgets below are enabled by process() only while test mode is selected and no
     * playback runs, which is the reverse of the rule for all other widgets.
     */
    protected EnableTestMode enableTestModeGui = null;
    protected NumberOfSamplesTestMode testModeNumberOfSamplesGui = null;
    protected TestModeAdcSampleRate testModeAdcSampleRateGui = null;
    protected CwCenterFrequencyTestMode testModeCwCenterFrequencyGui = null;
    protected TxPowerSliderTestMode testModeTxPowerGui = null;
    protected AntennaConfigurationTestMode testModeAntennaConfigurationGui = null;
    
    /** Protected variables (GUI content and model values)*/
    protected String[] shapeValues = new String[]{"1", "2", "3", "4"};
    /**
     * Index of the selected shape. Per-shape arrays are read at this index and per-ramp arrays at
     * 2 * shapeIndex + shapeRampPartIndex.
     */
    protected int shapeIndex = 0;
    
    /**
     * Direction code per shape, copied straight to and from the FMCW configuration's direction
     * field. process() treats 0 as Up-only, 1 as Down-only and any other code as having both
     * ramps.
     */
    protected int[] directionShapeGeometries = new int[NUMBER_OF_SHAPES];
    
    protected String[] shapeRampPartValues = new String[]{"Up", "Down"};
    protected String[] shapeRampPartValuesUp = new String[]{"Up"};
    protected String[] shapeRampPartValuesDown = new String[]{"Down"};
    /**
     * 0 selects the Up ramp and 1 the Down ramp. It is the low part of the combined per-ramp
     * index, so it must stay 0 or 1.
     */
    protected int shapeRampPartIndex = UserSettingsManager.DEFAULT_SHAPE_RAMP_PART_DIRECTION;
    
    protected String[] repeatIndexesValues = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    /**
     * Per-shape repeat selection. apply() writes the index unchanged as num_repetitions and
     * revert() reads it back the same way, so the index equals the count, from 0 to 15 as the
     * labels show.
     */
    protected int[] repeatIndexes = new int[NUMBER_OF_SHAPES];
    
    protected String[] afterLastRepetitionValues = new String[]{"Stay active", "Go to idle", "Go to DS", "Go to DS and Cont"};
    /**
     * Per-shape index into afterLastRepetitionValues. apply() uses it as a PowerMode ordinal, so
     * the label order must match PowerMode.
     */
    protected int[] afterLastRepetitionIndexes = new int[NUMBER_OF_SHAPES];
    
    protected double[] endDelayTSeds = new double[NUMBER_OF_SHAPES];
    /**
     * Per-shape frequencies in GHz, as the widget comments in process() state. apply() multiplies
     * them by 1e6 to get the kHz fields of the FMCW configuration.
     */
    protected double[] minFrequencies = new double[NUMBER_OF_SHAPES];
    protected double[] maxFrequencies = new double[NUMBER_OF_SHAPES];
    protected double frequencyLowerLimit = UserSettingsManager.EXPERT_MODE_FREQUENCY_LOWER_LIMIT;
    protected double frequencyUpperLimit = UserSettingsManager.EXPERT_MODE_FREQUENCY_UPPER_LIMIT;
    /**
     * Display texts that run parallel to allPossibleSamplesPerChirpValues. One index selects both
     * the text and the count.
     */
    protected String[] samplesPerChirpTexts = new String[]{"16", "32", "64", "128", "256", "512", "1024", "2048"};
    /**
     * Allowed samples-per-chirp counts. indexOf() on this list maps a device count back to a model
     * index and returns -1 for a count that is not in the list.
     */
    protected ArrayList<Integer> allPossibleSamplesPerChirpValues = new ArrayList<Integer>() {
			private static final long serialVersionUID = -4270106000597392095L;
		{
        add(16);
        add(32);
        add(64);
        add(128);
        add(256);
        add(512);
        add(1024);
        add(2048);
    }};
    /**
     * Per-ramp samples-per-chirp indexes with eight entries. The first entry holds the default
     * index and the others hold index 1, which is 32. Loops over 2 * NUMBER_OF_SHAPES index this
     * array, so that count must not exceed eight.
     */
    protected int[] samplesPerChirpIndexes = new int[]{UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX,
                                                     1, 1, 1, 1, 1, 1, 1};
    /**
     * Per-ramp end delays, indexed like samplesPerChirpIndexes. getDeviceEndDelay() divides the
     * device value by 10 before comparing it with these entries.
     */
    protected double[] endDelays = new double[2 * NUMBER_OF_SHAPES];
    protected double endDelayLowerLimit = UserSettingsManager.EXPERT_MODE_END_DELAY_LOWER_LIMIT_KHZ;
    protected double endDelayUpperLimit  = UserSettingsManager.EXPERT_MODE_END_DELAY_UPPER_LIMIT_KHZ;
    /**
     * Frame count, written as a short into num_frames by apply().
     */
    protected int numberOfFrames = UserSettingsManager.DEFAULT_EXPERT_MODE_NUMBER_OF_FRAMES;
    protected int numberOfFramesLowerLimit = UserSettingsManager.EXPERT_MODE_NUM_FRAMES_LOWER_LIMIT;
    protected int numberOfFramesUpperLimit = UserSettingsManager.EXPERT_MODE_NUM_FRAMES_UPPER_LIMIT;
    /**
     * Written through setDataSliceSize() and compared with getDeviceDataSliceSize().
     */
    protected int fifoSize = UserSettingsManager.DEFAULT_EXPERT_MODE_FIFO_SIZE;
    protected int fifoSizeLowerLimit = UserSettingsManager.EXPERT_MODE_FIFO_SIZE_LOWER_LIMIT;
    protected int fifoSizeUpperLimit = UserSettingsManager.EXPERT_MODE_FIFO_SIZE_UPPER_LIMIT;
    protected int shapeSetRepeat = UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_REPEAT_TIMES;
    protected int shapeSetRepeatLowerLimit = UserSettingsManager.EXPERT_MODE_SHAPE_SET_REPEAT_TIMES_LOWER_LIMIT;
    protected int shapeSetRepeatUpperLimit = UserSettingsManager.EXPERT_MODE_SHAPE_SET_REPEAT_TIMES_UPPER_LIMIT;
    protected int shapeSetAfterLastRepetitionIndex = UserSettingsManager.DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX;
    /**
     * Shape-set end delay. apply() multiplies it by 1E07 to get 100 ps steps, so 0.5 becomes
     * 5,000,000.
     */
    protected double shapeSetEndDelayTFed = UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TFED;
    protected double shapeSetEndDelayTFedLowerLimit = UserSettingsManager.EXPERT_MODE_SHAPE_SET_END_DELAY_TFED_LOWER_LIMIT;
    protected double shapeSetEndDelayTFedUpperLimit = UserSettingsManager.EXPERT_MODE_SHAPE_SET_END_DELAY_TFED_UPPER_LIMIT;
    protected double endDelayTSedLowerLimit = UserSettingsManager.EXPERT_MODE_END_DELAY_TSED_LOWER_LIMIT;
    protected double endDelayTSedUpperLimit = UserSettingsManager.EXPERT_MODE_END_DELAY_TSED_UPPER_LIMIT;
    /**
     * Chirp-timing delays are multiplied by 10 into 100 ps steps, so 12.5 becomes 125.
     */
    protected double preChirpDelay = UserSettingsManager.DEFAULT_EXPERT_MODE_PRECHIRP_DELAY;
    protected double preChirpDelayLowerLimit = UserSettingsManager.EXPERT_MODE_ADC_PRECHIRP_DELAY_LOWER_LIMIT_KHZ;
    protected double preChirpDelayUpperLimit = UserSettingsManager.EXPERT_MODE_ADC_PRECHIRP_DELAY_UPPER_LIMIT_KHZ;
    protected double postChirpDelay = UserSettingsManager.DEFAULT_EXPERT_MODE_POSTCHIRP_DELAY;
    protected double postChirpDelayLowerLimit = UserSettingsManager.EXPERT_MODE_ADC_POSTCHIRP_DELAY_LOWER_LIMIT_KHZ;
    protected double postChirpDelayUpperLimit = UserSettingsManager.EXPERT_MODE_ADC_POSTCHIRP_DELAY_UPPER_LIMIT_KHZ;
    protected double paDelay = UserSettingsManager.DEFAULT_EXPERT_MODE_PA_DELAY;
    protected double paDelayLowerLimit = UserSettingsManager.EXPERT_MODE_ADC_PA_DELAY_LOWER_LIMIT_KHZ;
    protected double paDelayUpperLimit = UserSettingsManager.EXPERT_MODE_ADC_PA_DELAY_UPPER_LIMIT_KHZ;
    protected double adcDelay = UserSettingsManager.DEFAULT_EXPERT_MODE_ADC_DELAY;
    protected double adcDelayLowerLimit = UserSettingsManager.EXPERT_MODE_ADC_DELAY_LOWER_LIMIT_KHZ;
    protected double adcDelayUpperLimit = UserSettingsManager.EXPERT_MODE_ADC_DELAY_UPPER_LIMIT_KHZ;
    /**
     * Startup times are multiplied by 10000 into 100 ps steps, so 0.5 becomes 5000.
     */
    protected double wakeUpTimeTwu = UserSettingsManager.DEFAULT_EXPERT_MODE_WAKE_UP_TIME;
    protected double wakeUpTimeTwuLowerLimit = UserSettingsManager.EXPERT_MODE_WAKE_UP_TIME_LOWER_LIMIT_KHZ;
    protected double wakeUpTimeTwuUpperLimit = UserSettingsManager.EXPERT_MODE_WAKE_UP_TIME_UPPER_LIMIT_KHZ;
    protected double init0Time = UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_0_TIME;
    protected double init0TimeLowerLimit = UserSettingsManager.EXPERT_MODE_INIT_TIME_LOWER_LIMIT_KHZ;
    protected double init0TimeUpperLimit = UserSettingsManager.EXPERT_MOD_INIT_TIME_UPPER_LIMIT_KHZ;
    protected double init1Time = UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_1_TIME;
    protected double init1TimeLowerLimit = UserSettingsManager.EXPERT_MODE_INIT_TIME_LOWER_LIMIT_KHZ;
    protected double init1TimeUpperLimit = UserSettingsManager.EXPERT_MOD_INIT_TIME_UPPER_LIMIT_KHZ;
    /**
     * Requested test-mode state in the model. apply() compares it with the device's state to
     * decide whether to switch.
     */
    protected boolean isTestMode = UserSettingsManager.DEFAULT_EXPERT_MODE_IS_TEST_MODE;
    /**
     * Sample counts offered in test mode. testModeNumberOfSamplesIndex selects the entry, and
     * intValue() turns it into the count written to the device.
     */
    protected ArrayList<Double> numberOfSamplesTestModeValues =  new ArrayList<Double>() {
			private static final long serialVersionUID = -2710786124442011970L;
		{
        add(16.);
        add(32.);
        add(64.);
        add(128.);
        add(256.);
    }};
    protected int testModeNumberOfSamplesIndex = UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX;
    /**
     * Test-mode ADC rate. It is multiplied by 1000 to get Hz, so 1000 becomes 1,000,000 Hz. The
     * two limits use the same unit.
     */
    protected double testModeSampleRate = 1000;
    protected int testModeSampleRateLowerLimit = 500;
    protected int testModeSampleRateUpperLimit = 2424;
    /**
     * Starts at the midpoint of the expert-mode frequency limits, in GHz like minFrequencies.
     */
    protected double testModeCwCenterFrequency = (UserSettingsManager.EXPERT_MODE_FREQUENCY_LOWER_LIMIT + UserSettingsManager.EXPERT_MODE_FREQUENCY_UPPER_LIMIT) / 2.0;
    protected int testModeTxPower = UserSettingsManager.DEFAULT_TX_POWER;
    /**
     * Test-mode masks are kept apart from the per-ramp txMasks and rxMasks. They reach the device
     * only through writeTestMode().
     */
    protected int testModeTxMask = UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
    protected int testModeRxMask = UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
    /**
     * One-shot bypass of the debounce check in apply(). applyTestMode(false) sets it and apply()
     * clears it on entry.
     */
    protected boolean isDebouncingOff = false;
    
    /** Process method
     *  Pushes the current model values and limits into the GUI elements. */
    @Override
    public void process()
    {
        int shape = getSelectedShape();
        // The direction is read before the ramp index is adjusted, because it decides which ramps
        // exist for this shape.
        int direction = directionShapeGeometries[shape];
        // Direction 0 has only an Up ramp and direction 1 only a Down ramp, so the ramp selection
        // is forced to match. For any other direction the user's previous ramp choice is kept.
        if(direction == 0)
        {
            shapeRampPartIndex = 0;
        }
        else if(direction == 1)
        {
            shapeRampPartIndex = 1;
        }
        // Combined per-ramp index. For example, the second shape (index 1) with the Down ramp
        // gives 2 * 1 + 1 = 3.
        int shapeAndRamp = 2 * shape + shapeRampPartIndex;
        
        // Only the selected shape's TX power is raised to the lower limit. Other shapes keep their
        // stored values until they are selected and processed.
        if(txPowers[shape] < UserSettingsManager.TX_POWER_LOWER_LIMIT)
        {
            txPowers[shape] = UserSettingsManager.TX_POWER_LOWER_LIMIT;
        }
        
        // The swap makes min no greater than max for every shape before the values are shown or
        // written. For example, 62.0 and 59.0 become 59.0 and 62.0.
        for (int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            if (minFrequencies[i] > maxFrequencies[i])
            {
                final double tmp = minFrequencies[i];
                minFrequencies[i] = maxFrequencies[i];
                maxFrequencies[i] = tmp;
            }
        }
        
        // Refreshes the ADC limits from the newest ADC parameter values before the ADC widgets
        // further down show them.
        updateAdcLimits(getNewestAdcParamValues());
                
        // The FFT and bin choice lists exist only on Aurix devices and are rebuilt on every run,
        // because they depend on the current samples per chirp and shape-set repetitions.
        if(device != null && device.isAurix())
        {
            try
            {
                // On the first run the FFT length index is taken from the device SPU configuration
                if(currentFft1LengthValues == null)
                {
                    // The FFT-1 choices depend on the samples per chirp of the selected shape and
                    // ramp. On the first run the index comes from the device's fft_1_length,
                    // offset by 4 into allPossibleFftLengthValues.
                    currentFft1LengthValues = getFftLengthValues(allPossibleSamplesPerChirpValues.get(samplesPerChirpIndexes[shapeAndRamp]));
                    // indexOf() returns -1 when the device's length is not among the current
                    // choices, which the check below handles.
                    fft1LengthIndex = currentFft1LengthValues.indexOf(allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_1_length - 4));
                }
                else
                {
                    currentFft1LengthValues = getFftLengthValues(allPossibleSamplesPerChirpValues.get(samplesPerChirpIndexes[shapeAndRamp]));
                    // On later runs the previous choice is kept but clamped. If the list shrinks
                    // from 5 entries to 3, index 4 becomes 2.
                    fft1LengthIndex = Math.min(fft1LengthIndex, currentFft1LengthValues.size() - 1);
                }

                // -1 comes from indexOf() on the first run, or from the clamp when the list is
                // empty. Falling back to 0 lets the get() below work on any non-empty list.
                if(fft1LengthIndex == -1)
                {
                    ApplicationLogger.getInstance().severe("FFT Length 1: " + allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_1_length - 4) + " can't be set.");
                    fft1LengthIndex = 0; // Configure as the first item
                }

                // The range-bin choices follow the chosen FFT-1 length, so they are rebuilt here
                // and the old index is clamped to the new size.
                currentRangeBinsValues = getBinsValues(currentFft1LengthValues.get(fft1LengthIndex));
                rangeBinsIndex = Math.min(rangeBinsIndex, currentRangeBinsValues.size() - 1);

                if(currentFft2LengthValues == null)
                {
                    // The FFT-2 choices come from the shape-set repetition count instead of the
                    // samples per chirp. Otherwise the first-run and later-run logic is the same
                    // as for FFT-1.
                    currentFft2LengthValues = getFftLengthValues(shapeSetRepeat);
                    fft2LengthIndex = currentFft2LengthValues.indexOf(allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_2_length - 4));
                }
                else
                {
                    currentFft2LengthValues = getFftLengthValues(shapeSetRepeat);
                    // The clamp keeps the user's FFT-2 choice when the list grows and cuts it to
                    // the last entry when the list shrinks.
                    fft2LengthIndex = Math.min(fft2LengthIndex, currentFft2LengthValues.size() - 1);
                }

                if(fft2LengthIndex == -1)
                {
                    ApplicationLogger.getInstance().severe("FFT Length 2: " + allPossibleFftLengthValues.get(getDeviceSpuConfiguration().fft_2_length - 4) + " can't be set.");
                    fft2LengthIndex = 0; // Configure as the first item
                }

                // The Doppler-bin choices follow the chosen FFT-2 length, just as the range bins
                // follow FFT-1.
                currentDopplerBinsValues = getBinsValues(currentFft2LengthValues.get(fft2LengthIndex));
                dopplerBinsIndex = Math.min(dopplerBinsIndex, currentDopplerBinsValues.size() - 1);
            }
            catch(Exception e)
            {
                // Failures in the SPU block are only logged, so the widget refresh below still
                // runs. The list fields may then keep their previous contents.
                ApplicationLogger.getInstance().severe("Bgt60ExpertModeProcessor.process: isAurix, Exception");
                e.printStackTrace();
            }
        }

        // direction shape geometry
        if(directionShapeGeometryGui != null)
        {
            // shape
            shapeGui.setValueInGui(shapeValues, shapeIndex, !isPlayback() && !getTestMode());
            // The widgets below are used without their own null checks, so all of them must be
            // injected together with the direction widget. Each call gets the model value, the
            // 1-based shape number, a modified flag that compares the model with the device, and
            // an editable flag that is off during playback or test mode.
            directionShapeGeometryGui.setValueInGui(convertFmcwConfigurationDirectionToDirectionIndex(direction),
                                                    shapeIndex + 1, 
                                                    direction != getDeviceDirectionShapeGeometry(), 
                                                    !isPlayback() && !getTestMode());
            // The ramp list comes from the direction. For direction 1 the ramp index is 1 but the
            // list holds only Down, so the Math.min below shows entry 0.
            String[] ramps = getShapeRampPartValues(direction);
            // The ramp widget is editable only for directions 2 and 3, the codes that offer both
            // ramps.
            shapeRampPartGui.setValueInGui(ramps, 
                                           Math.min(shapeRampPartIndex, ramps.length - 1), // shape Ramp Part
                                           shapeIndex + 1, // selected shape
                        !isPlayback() && !getTestMode() && (direction == 2 || 
                                                direction == 3));
            
            // repeat
            repeatGui.setValueInGui(repeatIndexesValues,
                                    repeatIndexes[shape],
                                    shapeIndex + 1,
                                    repeatIndexes[shape] != getDeviceRepeatIndex(),
                                    !isPlayback() && !getTestMode());
            
            // after last repetition
            afterLastRepetitionGui.setValueInGui(afterLastRepetitionValues,
                                                 afterLastRepetitionIndexes[shape],
                                                 shapeIndex + 1,
                                                 afterLastRepetitionIndexes[shape] != getDeviceAfterLastRepetition(),
                                                 !isPlayback() && !getTestMode());
            
            // end delay, shape
            endDelayTSedGui.setValueInGui(endDelayTSeds[shape],
                                          endDelayTSedLowerLimit,
                                          endDelayTSedUpperLimit,
                                          UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TSED,
                                          shapeIndex + 1,
                                          endDelayTSeds[shape] != getDeviceEndDelayTSed(),
                                          !isPlayback() && !getTestMode());
            
            // min frequency, GHz
            minFrequencyGui.setValueInGui(minFrequencies[shape],
                                          frequencyLowerLimit,
                                          frequencyUpperLimit,
                                          shapeIndex + 1,
                                          minFrequencies[shape] != getDeviceMinFrequency(),
                                          !isPlayback() && !getTestMode());
            
            // max frequency, GHz
            maxFrequencyGui.setValueInGui(maxFrequencies[shape],
                                          frequencyLowerLimit,
                                          frequencyUpperLimit,
                                          shapeIndex + 1,
                                          maxFrequencies[shape] != getDeviceMaxFrequency(),
                                          !isPlayback() && !getTestMode());
            
            // tx power
            txPowerGui.setValueInGui(txPowers[shape],
                                     shapeIndex + 1,
                                     txPowers[shape] != getDeviceTxPower(shape),
                                     !isPlayback() && !getTestMode());

            // Samples per chirp Up / Down
            final String rampText = shapeRampPartIndex == 0 ? "Up" : "Dn";
            // The modified flag compares the model index with the device count mapped through
            // indexOf(). A device count that is not in the list maps to -1 and shows as modified.
            samplesPerChirpGui.setValueInGui(samplesPerChirpTexts,
                                             samplesPerChirpIndexes[shapeAndRamp],
                                             shapeIndex + 1,
                                             rampText,
                                             samplesPerChirpIndexes[shapeAndRamp] != allPossibleSamplesPerChirpValues.indexOf(getDeviceSamplesPerChirp()), 
                                             !isPlayback() && !getTestMode());
            
            // End delay
            endDelayGui.setValueInGui(endDelays[shapeAndRamp],
                                      endDelayLowerLimit,
                                      endDelayUpperLimit,
                                      UserSettingsManager.DEFAULT_EXPERT_MODE_END_DELAY,
                                      shapeIndex + 1,
                                      rampText,
                                      endDelays[shapeAndRamp] != getDeviceEndDelay(),
                                      !isPlayback() && !getTestMode());
            
            // The applied TX mode is turned into ordinal + 1, the same encoding txMasks uses, for
            // display next to the selected ramp's masks.
            int appliedTxMask = device.getBgt6xEndpoint().getAppliedTxMode(shapeAndRamp).ordinal() + 1;
            
            // Reads the TX powers of the selected ramp for TX indexes 0 and 1. They are formatted
            // to text for the antenna widget.
            double txPow1 = device.getBaseEndpoint().getTxPower(shapeAndRamp, 0);
            double txPow2 = device.getBaseEndpoint().getTxPower(shapeAndRamp, 1);
    
            // TX Antenna - RX Antenna Configuration grouped
            antennaConfigurationGui.setValueInGui(isAtr24Device,
                                                  txMasks[shapeAndRamp],
                                                  rxMasks[shapeAndRamp],
                                                  appliedTxMask,
                                                  decimalFormat3.format(txPow1),
                                                  decimalFormat3.format(txPow2),
                                                  shapeIndex + 1,
                                                  rampText,
                                                  !isPlayback() && !getTestMode());

            // Number of frames
            numberOfFramesGui.setValueInGui(numberOfFrames,
                                            numberOfFramesLowerLimit,
                                            numberOfFramesUpperLimit,
                                            UserSettingsManager.DEFAULT_EXPERT_MODE_NUMBER_OF_FRAMES,
                                            numberOfFrames != getDeviceNumberOfFrames(),
                                            !isPlayback() && !getTestMode());
            // FIFO size
            fifoSizeGui.setValueInGui(fifoSize,
                                      fifoSizeLowerLimit,
                                      fifoSizeUpperLimit,
                                      fifoSize != getDeviceFifoSize(),
                                      !isPlayback() && !getTestMode());
            
            // Shape set repeat times
            shapeSetRepeatGui.setValueInGui(shapeSetRepeat,
                                      shapeSetRepeatLowerLimit,
                                      shapeSetRepeatUpperLimit,
                                      UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_REPEAT_TIMES,
                                      shapeSetRepeat != getDeviceShapeSetRepeat(),
                                      !isPlayback() && !getTestMode());
            
            // Shape set - After last repetition
            shapeSetAfterLastRepetitionGui.setValueInGui(afterLastRepetitionValues, 
                                                         shapeSetAfterLastRepetitionIndex,
                                                         shapeSetAfterLastRepetitionIndex != getDeviceShapeSetAfterLastRepetition(),
                                                         !isPlayback() && !getTestMode());
            
            // ShapeSetEndDelayTFed
            shapeSetEndDelayTFedGui.setValueInGui(shapeSetEndDelayTFed,
                                                  shapeSetEndDelayTFedLowerLimit,
                                                  shapeSetEndDelayTFedUpperLimit,
                                                  UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TFED,
                                                  shapeSetEndDelayTFed != getDeviceShapeSetEndDelayTFed(),
                                                  !isPlayback() && !getTestMode());
            
            // Resulting frame rate
            resultingFrameRateGui.setValue(minFrequencies[shape]);
            
            // Pre Chirp Delay
            preChirpDelayGui.setValueInGui(preChirpDelay,
                                           preChirpDelayLowerLimit,
                                           preChirpDelayUpperLimit,
                                           UserSettingsManager.DEFAULT_EXPERT_MODE_PRECHIRP_DELAY,
                                           preChirpDelay != getDeviceAdcPreChirpDelay(),
                                           !isPlayback() && !getTestMode());
            
            // Post Chirp Delay
            postChirpDelayGui.setValueInGui(postChirpDelay,
                                            postChirpDelayLowerLimit,
                                            postChirpDelayUpperLimit,
                                            UserSettingsManager.DEFAULT_EXPERT_MODE_POSTCHIRP_DELAY,
                                            postChirpDelay != getDeviceAdcPostChirpDelay(),
                                            !isPlayback() && !getTestMode());
            
            // PA Delay
            paDelayGui.setValueInGui(paDelay,
                                     paDelayLowerLimit,
                                     paDelayUpperLimit,
                                     UserSettingsManager.DEFAULT_EXPERT_MODE_PA_DELAY,
                                     paDelay != getDevicePaDelay(),
                                     !isPlayback() && !getTestMode());
            
            // ADC Delay
            adcDelayGui.setValueInGui(adcDelay,
                                      adcDelayLowerLimit,
                                      adcDelayUpperLimit,
                                      UserSettingsManager.DEFAULT_EXPERT_MODE_ADC_DELAY,
                                      adcDelay != getDeviceAdcDelay(),
                                      !isPlayback() && !getTestMode());
            
            // Wake up time
            wakeUpTimeTwuGui.setValueInGui(wakeUpTimeTwu,
                                           wakeUpTimeTwuLowerLimit,
                                           wakeUpTimeTwuUpperLimit,
                                           UserSettingsManager.DEFAULT_EXPERT_MODE_WAKE_UP_TIME,
                                           wakeUpTimeTwu != getDeviceWakeUpTimeTwu(),
                                           !isPlayback() && !getTestMode());
            
            // Init 0 time
            init0TimeGui.setValueInGui(init0Time,
                                       init0TimeLowerLimit,
                                       init0TimeUpperLimit,
                                       UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_0_TIME,
                                       init0Time != getDeviceInit0Time(),
                                       !isPlayback() && !getTestMode());
            
            // Init 1 time
            init1TimeGui.setValueInGui(init1Time,
                                       init1TimeLowerLimit,
                                       init1TimeUpperLimit,
                                       UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_1_TIME,
                                       init1Time != getDeviceInit1Time(),
                                       !isPlayback() && !getTestMode());
            
            // The inherited ADC widgets follow the same modified and editable rules as the
            // expert-mode widgets.
            sampleRateGui.setValueInGui(sampleRate, sampleRateLowerLimit, sampleRateUpperLimit, sampleRate != getDeviceAdcSampleRate(), !isPlayback() && !getTestMode());
            decimationGui.setValueInGui(decimationValues, decimationIndex, decimationIndex != getDeviceAdcDecimation(), !isPlayback() && !getTestMode());
            doubleMsbTimeGui.setValueInGui(doubleMsbTimeValues, doubleMSBTimeIndex, doubleMSBTimeIndex != getDeviceAdcDoubleMsbTime(), !isPlayback() && !getTestMode());
            sampleTimeGui.setValueInGui(sampleTimeValues, sampleTimeIndex, sampleTimeIndex != getDeviceAdcSampleTime(), !isPlayback() && !getTestMode());
            
            // Aurix Settings
            if(spuModeGui != null && device.isAurix())
            {
                // FFT-1 controls are enabled when the SPU mode index is above 0 and FFT-2 controls
                // when it is above 1. With mode 1, only the FFT-1 group is editable.
                spuModeGui.setValueInGui(spuModeValues, spuModeIndex, spuModeIndex != getDeviceSpuModeIndex(), !isPlayback() && !getTestMode());
                fft1HighResolutionGui.setValueInGui(fftHighResolutionValues, fft1HighResolutionIndex, fft1HighResolutionIndex != getDeviceFft1HighResolutionIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 0);
                fft2HighResolutionGui.setValueInGui(fftHighResolutionValues, fft2HighResolutionIndex, fft2HighResolutionIndex != getDeviceFft2HighResolutionIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 1);
                fft1WindowGui.setValueInGui(fftWindowValues, fft1WindowIndex, fft1WindowIndex != getDeviceFft1WindowIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 0);
                fft2WindowGui.setValueInGui(fftWindowValues, fft2WindowIndex, fft2WindowIndex != getDeviceFft2WindowIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 1);
                fft1LengthGui.setValueInGui(currentFft1LengthValues, fft1LengthIndex, fft1LengthIndex != getDeviceFft1LengthIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 0);
                rangeBinsGui.setValueInGui(currentRangeBinsValues, rangeBinsIndex, rangeBinsIndex != getDeviceRangeBinsIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 0);
                fft2LengthGui.setValueInGui(currentFft2LengthValues, fft2LengthIndex, fft2LengthIndex != getDeviceFft2LengthIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 1);
                dopplerBinsGui.setValueInGui(currentDopplerBinsValues, dopplerBinsIndex, dopplerBinsIndex != getDeviceDopplerBinsIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 1);
                fft1GainGui.setValueInGui(fftGainValues, fft1GainIndex, fft1GainIndex != getDeviceFft1GainIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 0);
                fft2GainGui.setValueInGui(fftGainValues, fft2GainIndex, fft2GainIndex != getDeviceFft2GainIndex(), !isPlayback() && !getTestMode() && spuModeIndex > 1);
            }
            
            // enable test mode
            enableTestModeGui.setValueInGui(isTestMode, !isPlayback());
            // test mode ADC sample rate
            testModeAdcSampleRateGui.setValueInGui(testModeSampleRate,
                                                   testModeSampleRateLowerLimit,
                                                   testModeSampleRateUpperLimit,
                                                   testModeSampleRate != getDeviceTestModeAdcSampleRate(),
                                                   getTestMode() && !isPlayback());
            // test mode number of samples
            testModeNumberOfSamplesGui.setValueInGui(numberOfSamplesTestModeValues,
                                                     testModeNumberOfSamplesIndex,
                                                     "" + getTestModeFrameInterval() + " " + "[ms]",
                                                     "",
                                                     testModeNumberOfSamplesIndex != getDeviceNumberOfSamplesTestModeIndex(),
                                                     getTestMode() && !isPlayback());
            // test mode cw center frequency
            testModeCwCenterFrequencyGui.setValueInGui(testModeCwCenterFrequency,
                                                       frequencyLowerLimit,
                                                       frequencyUpperLimit,
                                                       (int) (testModeCwCenterFrequency * 1E6) != getDeviceTestModeFrequencyKhz(),
                                                       getTestMode() && !isPlayback());
            // test mode transmitter power level
            testModeTxPowerGui.setValueInGui(testModeTxPower,
                                             -1,
                                             testModeTxPower != getDeviceTestModeTxPower(),
                                             getTestMode() && !isPlayback());
            
            // TX Antenna - RX Antenna Configuration grouped
            testModeAntennaConfigurationGui.setValueInGui(isAtr24Device,
                                                          testModeTxMask,
                                                          testModeRxMask,
                                                          0,
                                                          "",
                                                          "",
                                                          -1, 
                                                          "",
                                                          getTestMode() && !isPlayback());
        }
    }

    /** Apply method
     *  Writes the current settings to the device, or switches the test mode */
    @Override
    public void apply()
    {
        // apply() returns when the debounce check refuses, unless isDebouncingOff forces one pass.
        // The flag is cleared right after, so it works only once.
        if(!isApplyAllowedByDebouncing() && !isDebouncingOff)
        {
            return;
        }
        isDebouncingOff = false;
        
        // Acquisition is stopped while registers are written. It is restarted before the method
        // returns, only if it was running on entry.
        final boolean acquisitionRunning = device.getStateMachine().isAcquisition();
        // The running state is captured once. Each exit below restarts acquisition only if it was
        // running here, so any new early return must do the same.
        if(acquisitionRunning)
        {
            device.getStateMachine().stopAcquisition();
        }
        
        // The XOR is true when the model and the device disagree on test mode. Test mode being on,
        // or changing in either direction, takes the test-mode path and skips the normal register
        // write.
        final boolean testModeChanged = isTestMode ^ isDeviceTestMode();
        if(testModeChanged || isTestMode)
        {
            // applyTestMode(false) loads defaults and reverts from the device. applyTestMode(true)
            // applies the SDK configuration and writes the test-mode registers.
            applyTestMode(isTestMode);
            if(testModeChanged)
            {
                // Plots and toolbar are reconfigured only on an actual switch, not when test-mode
                // parameters change while test mode stays on.
                configurePlotsAndToolbarForTestMode(isTestMode, true);
            }
            if(acquisitionRunning)
            {
                device.getStateMachine().startAcquisition();
            }
            return;
        }
        
        // If a value was entered into an input field which is not recognized by the gui
        // libraries, then those values became invalid.
        String invalidValues = getInvalidElements();
        // A non-empty list of invalid widget texts blocks the write, and the dialog names the
        // offending parameters.
        if(!invalidValues.isEmpty())
        {
            Utils.showErrorMessageDialog("Following parameters are not valid:\n" + invalidValues);
            if(acquisitionRunning)
            {
                device.getStateMachine().startAcquisition();
            }
            return;
        }
        
        // The SPU buffer check runs only on Aurix devices. Exceptions from the check are printed
        // and the write goes on, so a check that throws does not block apply().
        if(device.isAurix())
        {
            // Check the current SPU Configuration does not exceed the device buffer size of 2 MB
            try
            {
                final int shapeAndRamp = getSelectedShapeAndShapeRampPart();
                // Sizes come from the selected shape and ramp. Antenna counts are set-bit counts,
                // so mask 0b0101 gives 2. Bin counts come from the current bin lists, and each
                // high-resolution index maps to 4 when 0 and to 8 otherwise. The bin lists must
                // already have been built by process().
                invalidValues = spuBufferLimitsBroken(spuModeIndex,
                                                      shapeSetRepeat,
                                                      allPossibleSamplesPerChirpValues.get(samplesPerChirpIndexes[shapeAndRamp]),
                                                      Integer.bitCount(txMasks[shapeAndRamp]),
                                                      Integer.bitCount(rxMasks[shapeAndRamp]),
                                                      (int) (currentRangeBinsValues.get(rangeBinsIndex)).doubleValue(),
                                                      (int) (currentDopplerBinsValues.get(dopplerBinsIndex)).doubleValue(),
                                                      fft1HighResolutionIndex == 0 ? 4 : 8,
                                                      fft2HighResolutionIndex == 0 ? 4 : 8);
                // A non-empty message blocks the write and restarts acquisition if it was running.
                if(!invalidValues.isEmpty())
                {
                    Utils.showErrorMessageDialog("Current SPU Configuration exceeds the device buffer size of 2MB:\n\n" + invalidValues);
                    if(acquisitionRunning)
                    {
                        device.getStateMachine().startAcquisition();
                    }
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // write all configurations to the device
        try
        {
            // Get all the endpoints
            BGT60TRxxEndpoint bgt60trxxcEndpoint = device.getBgt60trxxcEndpoint();
            // Endpoint objects are changed in place and sent only by the write calls further down,
            // so every field change must come before those writes.
            BaseEndpoint baseEndpoint = device.getBaseEndpoint();
            
            // The selected shape and ramp decide the active RX antenna count and, on Aurix
            // devices, the SPU sizes.
            final int shapeAndRamp = getSelectedShapeAndShapeRampPart();
            // Only the selected ramp's mask sets the active RX antenna count. An rxMask of 7 gives
            // 3.
            bgt60trxxcEndpoint.setNumberOfActiveRxAntennas(Integer.bitCount(rxMasks[shapeAndRamp]));
            
            // shape, rampPart dependent values
            for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
            {
                // The frame formats are indexed like the per-ramp arrays. A null entry is skipped,
                // so the device's copy of that entry is not changed.
                FrameFormat configuration = baseEndpoint.getFrameFormats()[i];
                if(configuration == null)
                {
                    continue;
                }
                // A negative index, which revert() produces for an unknown device count, is
                // replaced by the default count and logged, so get(-1) never runs.
                if(samplesPerChirpIndexes[i] < 0)
                {
                    configuration.numSamplesPerChirp = allPossibleSamplesPerChirpValues.get(UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX);
                    ApplicationLogger.getInstance().severe("initializeGuiElements: samplesPerChirpIndexes["
                                                           + i
                                                           + "] < 0, setting numSamplesPerChirp to default: "
                                                           + allPossibleSamplesPerChirpValues.get(UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX));
                }
                else
                {
                    // A valid index is turned back into the sample count, so index 3 writes 128.
                    configuration.numSamplesPerChirp = allPossibleSamplesPerChirpValues.get(samplesPerChirpIndexes[i]);
                }
                // Each ramp gets its own RX mask here. The TX modes are set further below through
                // the BGT6x endpoint.
                configuration.rxMask = rxMasks[i];                 
            }
            // The whole per-ramp end-delay array is handed over as the model holds it and is
            // written later by writeAllEndDelaysPerChirp().
            bgt60trxxcEndpoint.setEndDelaysPerChirp(endDelays);

            // shape dependent values
            for(int i = 0; i < NUMBER_OF_SHAPES; i++)
            {
                // Per-shape FMCW values. A null configuration leaves that shape's values
                // unchanged.
                FmcwConfiguration configuration = device.getFmcwEndpoint().getFmcwConfigurations()[i];
                if(configuration == null)
                {
                    continue;
                }
                // direction shape geometries
                configuration.lowerFrequency_kHz = (int) (minFrequencies[i] * 1e6);
                // Like the lower frequency, the upper frequency is multiplied by 1e6 from GHz to
                // kHz and truncated by the int cast, so 61.25 becomes 61,250,000.
                configuration.upperFrequency_kHz = (int) (maxFrequencies[i] * 1e6);
                // The direction code and the TX power pass through without scaling.
                configuration.direction = directionShapeGeometries[i];
                configuration.txPower = txPowers[i];
            }
            
            // FiFO Size
            bgt60trxxcEndpoint.setDataSliceSize(fifoSize);
            
            // frame definition
            FrameDefinition definition = bgt60trxxcEndpoint.getFrameDefinition();
            // The frame-definition values are set only when the endpoint has a definition.
            // Otherwise counts, repetitions and delays keep their previous values.
            if(definition != null)
            {
                // number of frames
                definition.num_frames = (short) numberOfFrames;
                // shape set definitions
                definition.shape_set.num_repetitions = (short) shapeSetRepeat;
                // The index selects a PowerMode by ordinal. An index beyond the enum throws
                // ArrayIndexOutOfBoundsException, which the generic catch below reports before
                // apply() returns.
                definition.shape_set.following_power_mode = PowerMode.values()[shapeSetAfterLastRepetitionIndex];
                // The factor 1E07 turns the delay into 100 ps steps, so 0.5 becomes 5,000,000. The
                // long cast drops any remaining fraction.
                definition.shape_set.post_delay_100ps = (long) (shapeSetEndDelayTFed * 1E07);
                // shape dependent values
                for(int i = 0; i < NUMBER_OF_SHAPES; i++)
                {
                    // Per-shape post delays use the same 1E07 scaling as the shape-set delay, so
                    // 0.001 becomes 10,000.
                    definition.shapes[i].post_delay_100ps = (long) (endDelayTSeds[i] * 1E07);
                    // Each shape's index selects a PowerMode by ordinal, under the same rule as
                    // the shape-set value above.
                    definition.shapes[i].following_power_mode = PowerMode.values()[afterLastRepetitionIndexes[i]];
                    // The repeat index is written as the repetition count. Index 0 leaves the
                    // shape unrepeated, and getDeviceNumberOfShapes() does not count it.
                    definition.shapes[i].num_repetitions = (short) repeatIndexes[i];
                }
            }
            
            // chirp timing
            ChirpTiming configuration = bgt60trxxcEndpoint.getChirpTiming();
            if(configuration != null)
            {
                // Chirp timings are multiplied by 10 into 100 ps steps, so 12.5 becomes 125. The
                // int cast truncates, so 12.57 also becomes 125.
                configuration.pre_chirp_delay_100ps = (int) (preChirpDelay * 10.0);
                configuration.post_chirp_delay_100ps = (int) (postChirpDelay * 10.0);
                configuration.pa_delay_100ps = (int) (paDelay * 10.0);
                // The ADC delay is cast to short, which keeps 16 bits. The scaled value must stay
                // within 32767 to be written unchanged.
                configuration.adc_delay_100ps = (short) (adcDelay * 10.0);
            }
            
            // Startup timing
            StartupTiming startUp = bgt60trxxcEndpoint.getStartupTiming();
            if(startUp != null)
            {
                // Startup times are multiplied by 10000 into 100 ps steps, so 0.5 becomes 5000,
                // truncated by the int cast.
                startUp.wake_up_time_100ps = (int) (wakeUpTimeTwu * 10000.0);
                startUp.pll_settle_time_coarse_100ps = (int) (init0Time * 10000.0);
                startUp.pll_settle_time_fine_100ps = (int) (init1Time * 10000.0);
            }
            
            final BGT6xEndpoint bgt6xEndpoint = device.getBgt6xEndpoint();
            // txMasks hold TxMode ordinal + 1 (see setTxMode), so subtracting 1 gives the mode
            // back. A stored 0 would index -1 and throw into the generic catch. Entries 0 to 7 are
            // each submitted under their own index.
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[0] - 1], 0);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[1] - 1], 1);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[2] - 1], 2);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[3] - 1], 3);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[4] - 1], 4);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[5] - 1], 5);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[6] - 1], 6);
            bgt6xEndpoint.setSubmitTxModeForShape(TxMode.values()[txMasks[7] - 1], 7);
            
            // The SPU submission only stages the values; the write comes later. Exceptions here
            // are printed and do not stop the register writes.
            if(device.isAurix())
            {
                try
                {
                    // FFT lengths are sent as their position in allPossibleFftLengthValues plus 4,
                    // the inverse of the -4 offset process() uses on fft_1_length and
                    // fft_2_length. Bin counts are (index + 1) * 16, so index 3 becomes 64.
                    device.getSpuEndpoint().setSubmitSPUConfiguration(shapeSetRepeat,
                                                        allPossibleSamplesPerChirpValues.get(samplesPerChirpIndexes[shapeAndRamp]),
                                                        Integer.bitCount(rxMasks[shapeAndRamp]),
                                                        Integer.bitCount(txMasks[shapeAndRamp]),
                                                        UserSettingsManager.DEFAULT_NUMBER_OF_ADC_BITS,
                                                        spuModeIndex,
                                                        allPossibleFftLengthValues.indexOf(currentFft1LengthValues.get(fft1LengthIndex)) + 4,
                                                        allPossibleFftLengthValues.indexOf(currentFft2LengthValues.get(fft2LengthIndex)) + 4,
                                                        (rangeBinsIndex + 1) * 16,
                                                        (dopplerBinsIndex + 1) * 16,
                                                        fft1HighResolutionIndex,
                                                        fft2HighResolutionIndex,
                                                        fft1WindowIndex,
                                                        fft2WindowIndex,
                                                        fft1GainIndex,
                                                        fft2GainIndex);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            try
            {
                // configure device with all parameters
                baseEndpoint.writeFrameFormatsToDevice();
                // After the frame formats, the writes run in a fixed order: end delays, FMCW,
                // frame definition and slice size, then ADC, chirp and startup timing, TX mode and
                // baseband. Each write uses the values prepared above.
                bgt60trxxcEndpoint.writeAllEndDelaysPerChirp();
                device.getFmcwEndpoint().writeConfigurationsToDevice();
                bgt60trxxcEndpoint.writeFrameDefinition();
                bgt60trxxcEndpoint.writeDataSliceSize();

                // ADC parameters are submitted just before their write, from the same newest
                // values that process() used for the limits.
                bgt6xEndpoint.setSubmitParamValues(getNewestAdcParamValues());
                bgt6xEndpoint.writeAdcConfigurationToDevice();
            
                bgt60trxxcEndpoint.writeChirpTiming();
                bgt60trxxcEndpoint.writeStartupTiming();
                bgt6xEndpoint.writeTxModeToDevice();
                bgt6xEndpoint.writeAllBasebandConfigurationsToDevice();
                
                // The SPU write reaches the device only on Aurix devices, after the radar
                // registers.
                if(device.isAurix())
                {
                    device.getSpuEndpoint().writeSpuConfiguration();
                }

                // TX powers are read back after the writes so the displayed values match the
                // device. The second read runs only for ATR24 devices.
                baseEndpoint.readAllBgtTxPowersFromDevice(0);
                if(isAtr24Device(device))
                {
                    baseEndpoint.readAllBgtTxPowersFromDevice(1);
                }
                
                // Tells listeners that the expert-mode frame interval may have changed.
                UserSettingsManager.getInstance().notifyFrameIntervalForBgtExpertMode();
            }
            catch(ProtocolException e)
            {
                // A protocol failure goes to the device handler but does not return, so the
                // refresh steps after the outer try still run.
                device.handleException(e);
            }
        }
        catch(NumberFormatException | OutOfRangeException e)
        {
            // Number-format and range errors are shown to the user, and apply() stops without the
            // refresh, restarting acquisition if it was running.
            Utils.showErrorMessageDialog(e.getMessage());
            if(acquisitionRunning)
            {
                device.getStateMachine().startAcquisition();
            }
            return;
        }
        catch(Exception e)
        {
            // Any other exception, such as a bad PowerMode or TxMode index, is printed and logged
            // as a warning. apply() then stops without the refresh.
            e.printStackTrace();
            ApplicationLogger.getInstance().warning(e.getMessage());
            if(acquisitionRunning)
            {
                device.getStateMachine().startAcquisition();
            }
            return;
        }
        // if everything is finished OK, update all displays that depends on the data
        // read from device configuration
        deviceInfoSection.loadCurrent();
        
        isAtr24Device(device);
        // After loadCurrent() has refreshed the device info section, process() compares the
        // widgets against the fresh device values, and the SDK configuration is rebuilt.
        process();
        applySdkConfiguration();
        
        if(statusBarGui != null)
        {
            // The status bar's duty cycle is set to 100 after a successful write.
            statusBarGui.updateDutyCycle(100);
        }
        
        if(acquisitionRunning)
        {
            // This is the last exit, which restarts acquisition under the same rule as the early
            // returns.
            device.getStateMachine().startAcquisition();
        }
    }

    /** populateSdkConfiguration method
     *  @param device device for which the SDK configuration should be populated
     *  @param sdkConfiguration the configuration to be populated */
    @Override
    public void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration)
    {
        // Both branches first clear the standard-mode, presence-detection and segmentation flags.
        sdkConfiguration.IFX_IS_STD_MODE_60GHZ = 0;
        sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION = 0;
        sdkConfiguration.IFX_ENABLE_SEGMENTATION = 0;
        // In test mode the SDK sees a single-chirp frame built from the test-mode model. Otherwise
        // the values come from the device's applied configuration for shape 0 and frame format 0.
        if(isTestMode)
        {
            BaseEndpoint baseEndpoint = device.getBaseEndpoint();
            // The sample count is the selected entry of the test-mode list, such as 64 for index
            // 2.
            sdkConfiguration.IFX_SAMPLES_PER_CHIRP = numberOfSamplesTestModeValues.get(testModeNumberOfSamplesIndex).intValue();
            sdkConfiguration.IFX_NUMBER_OF_CHIRPS = 1;
            // The sample rate is multiplied by 1000 to get Hz, so 1000 becomes 1,000,000 Hz. The
            // PRT set below is then 1 microsecond.
            sdkConfiguration.IFX_SAMPLING_FREQ_HZ = (float) (1000 * testModeSampleRate);
            sdkConfiguration.IFX_BANDWIDTH_HZ = 0f;
            // The center frequency in GHz is multiplied by 1e9 to get Hz, so 60.0 becomes 6.0e10.
            // Bandwidth and chirp time are set to zero in this branch.
            sdkConfiguration.IFX_CENTER_FREQ_HZ = (float) (1e9 * testModeCwCenterFrequency);
            sdkConfiguration.IFX_PRT_SEC = 1f / sdkConfiguration.IFX_SAMPLING_FREQ_HZ;
            sdkConfiguration.IFX_CHIRP_TIME_SEC = 0f;
            // The complex flag comes from frame format 0's signalPart here, but from the device
            // info's dataFormat in the other branch.
            sdkConfiguration.IFX_IS_FRAME_COMPLEX = device.getBaseEndpoint().getDeviceFrameFormats()[0].signalPart;
            // The TX mask is fixed at 1 here, whatever testModeTxMask holds. The RX mask follows
            // the test-mode model.
            sdkConfiguration.IFX_TX_MASK = 1;
            sdkConfiguration.IFX_RX_MASK = testModeRxMask;
            sdkConfiguration.IFX_RX_INTERLEAVED = baseEndpoint.getDeviceInfo().interleavedRX ? 1 : 0;
            populateRangeSpectrumSdkConfiguration(1, sdkConfiguration);
            // Range-Doppler map population gets false in test mode and true in the other branch.
            populateRangeDopplerMapSdkConfiguration(false, sdkConfiguration);
            
        }
        else
        {
            final FmcwEndpoint fmcwtrxxcEndpoint = device.getFmcwEndpoint();
            final BaseEndpoint baseEndpoint = device.getBaseEndpoint();
            final BGT60TRxxEndpoint bgt60trxxcEndpoint = device.getBgt60trxxcEndpoint();

            // Samples come from frame format 0, which is the first shape's Up ramp. The chirp
            // count is the device's shape-set repetition count.
            sdkConfiguration.IFX_SAMPLES_PER_CHIRP = baseEndpoint.getDeviceFrameFormats()[0].numSamplesPerChirp;
            sdkConfiguration.IFX_NUMBER_OF_CHIRPS = bgt60trxxcEndpoint.getDeviceFrameDefinition().shape_set.num_repetitions;
            sdkConfiguration.IFX_SAMPLING_FREQ_HZ = 1000 * (float) getDeviceAdcSampleRate();
            // Bandwidth and center use shape 0's kHz values. 58,000,000 to 62,000,000 gives bw
            // 4,000,000 and cf 60,000,000, which become 4e9 Hz and 6e10 Hz after the factor 1000.
            // Float arithmetic keeps about seven significant digits.
            float bw = fmcwtrxxcEndpoint.getFmcwConfigurations()[0].upperFrequency_kHz - fmcwtrxxcEndpoint.getFmcwConfigurations()[0].lowerFrequency_kHz;
            float cf = fmcwtrxxcEndpoint.getFmcwConfigurations()[0].lowerFrequency_kHz + bw / 2;
            sdkConfiguration.IFX_BANDWIDTH_HZ = 1000 * bw;
            sdkConfiguration.IFX_CENTER_FREQ_HZ = 1000 * cf;
            // The PRT is a fixed 5e-4 seconds here, not derived from any model value.
            sdkConfiguration.IFX_PRT_SEC = 5e-4f;
            sdkConfiguration.IFX_IS_FRAME_COMPLEX = baseEndpoint.getDeviceInfo().dataFormat;
            sdkConfiguration.IFX_TX_MASK = getDeviceTxMask();
            // The TX mask comes from the device and the RX mask from frame format 0 only.
            sdkConfiguration.IFX_RX_MASK = getDeviceRxMask(0);
            sdkConfiguration.IFX_RX_INTERLEAVED = baseEndpoint.getDeviceInfo().interleavedRX ? 1 : 0;
            populateRangeSpectrumSdkConfiguration(1, sdkConfiguration);
            populateRangeDopplerMapSdkConfiguration(true, sdkConfiguration);
        }
    }

    /** loadDefaults method for experts mode 
     *  Deactivates the test mode and restores the default configuration */
    @Override
    public void loadDefaults()
    {
        try
        {
            // Writes test-mode settings with zero TX and RX masks, the step the log text calls
            // deactivating test mode. If that fails, the rest of loadDefaults() is skipped.
            device.getBaseEndpoint().writeTestMode(1e3, 0x0000, 0x0000, 60_000_000, 15, UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX);
        }
        catch(ProtocolException e)
        {
            ApplicationLogger.getInstance().severe("initializeGuiElements: Deactivating Test Mode with writeTestMode failed");
            Utils.showWarningMessageDialog("Initialization Error", "Deactivating Test Mode with writeTestMode failed");
            device.handleException(e);
            return;
        }
        // The plots and toolbar are switched to their normal (non-test) layout.
        configurePlotsAndToolbarForTestMode(false, true);
        
        // Model defaults are set first, then the standard-mode processor is initialized if it has
        // not been, and then that processor loads its own defaults.
        loadDefaultConfigurationValues();
        if(!UserSettingsManager.getBgt60Processor().isInitialized())
        {
            UserSettingsManager.getBgt60Processor().initializeGuiElements();
        }
        UserSettingsManager.getBgt60Processor().loadDefaults();
        // revert() refills the model from the device and calls process(). The widgets therefore
        // show the device's state after the steps above, not the model defaults set here.
        revert();
    }

    /** Revert method for experts mode 
     *  Reloads all model values from the device configuration */
    @Override
    public void revert()
    {
        // The test-mode flag follows the device, so an apply() right after sees no test-mode
        // change.
        setTestMode(isDeviceTestMode());
        // Per-shape values are copied from the device configuration. Getters return -1 or a
        // default when a configuration is missing.
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            minFrequencies[i] = getDeviceMinFrequency(i);
            maxFrequencies[i] = getDeviceMaxFrequency(i);
            directionShapeGeometries[i] = getDeviceDirectionShapeGeometry(i);
            txPowers[i] = getDeviceTxPower(i);
            // Direction listeners are notified once per shape inside the loop, after that shape's
            // direction has been copied.
            UserSettingsManager.getInstance().notifyShapeDirection();
            repeatIndexes[i] = getDeviceRepeatIndex(i);
            afterLastRepetitionIndexes[i] = getDeviceAfterLastRepetition(i);
            endDelayTSeds[i] = getDeviceEndDelayTSed(i);
        }
        for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
        {
            // A device count that is not in the allowed list gives -1 here. apply() later replaces
            // such entries with the default count.
            samplesPerChirpIndexes[i] = allPossibleSamplesPerChirpValues.indexOf(getDeviceSamplesPerChirp(i));
            endDelays[i] = getDeviceEndDelay(i);
            rxMasks[i] = getDeviceRxMask(i);
        }
        // The selected TX and RX masks go through the inherited setters. The per-ramp rxMasks were
        // filled in the loop above.
        setTxMask(getDeviceTxMask());
        setRxMask(getDeviceRxMask());
        setNumberOfFrames(getDeviceNumberOfFrames());
        setFifoSize(getDeviceFifoSize());
        setShapeSetRepeat(getDeviceShapeSetRepeat());
        setShapeSetAfterLastRepetition(getDeviceShapeSetAfterLastRepetition());
        setShapeSetEndDelayTFed(getDeviceShapeSetEndDelayTFed());
        setSampleRate(getDeviceAdcSampleRate());
        setDecimation(getDeviceAdcDecimation());
        setSampleTimeIndex(getDeviceAdcSampleTime());
        setDoubleMSBTime(getDeviceAdcDoubleMsbTime());
        setDoubleMSBTime(getDeviceAdcDoubleMsbTime());
        setPreChirpDelay(getDeviceAdcPreChirpDelay());
        setPostChirpDelay(getDeviceAdcPostChirpDelay());
        setPADelay(getDevicePaDelay());
        setAdcDelay(getDeviceAdcDelay());
        setWakeUpTimeTwu(getDeviceWakeUpTimeTwu());
        setInit0Time(getDeviceInit0Time());
        setInit1Time(getDeviceInit1Time());
        
        // SPU indexes are reloaded only on Aurix devices. Failures are logged and the remaining
        // test-mode values are still read.
        if(device.isAurix())
        {
            try
            {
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
            catch(Exception e)
            {
                ApplicationLogger.getInstance().severe("Bgt60ExpertModeProcessor: revert: Aurix exception");
                e.printStackTrace();
            }
        }
        
        setTestModeSampleRate(getDeviceTestModeAdcSampleRate());
        setTestModeNumberOfSamplesIndex(getDeviceNumberOfSamplesTestModeIndex());
        // The device reports the test frequency in kHz, and dividing by 1e6 gives GHz, so
        // 60,500,000 becomes 60.5.
        setTestModeCwCenterFrequency(getDeviceTestModeFrequencyKhz() / 1e6);
        setTestModeTxPower(getDeviceTestModeTxPower());
        setTestModeTxRxMask(getDeviceTestModeTxMask(), getDeviceTestModeRxMask());
        // The reloaded model is pushed into the widgets at the end.
        process();
    }

    /** initializeGuiElement method for experts mode 
     *  Loads the device values and deactivates the test mode on a real device */
    @Override
    public void initializeGuiElements()
    {
        // The flag is set first, so isInitialized() checks such as the one in loadDefaults() see
        // it even if the test-mode write below fails and returns early.
        initialized = true;
        
        // The model is loaded from the device before the test-mode write.
        revert();
        // Playback devices skip the register write below.
        if(!(device instanceof PlayerDevice))
        {
            try
            {
                // Same zero-mask test-mode write as in loadDefaults(). A failure is reported and
                // initialization stops here.
                device.getBaseEndpoint().writeTestMode(1e3, 0x0000, 0x0000, 60_000_000, 15, UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX);
            }
            catch(ProtocolException e)
            {
                ApplicationLogger.getInstance().severe("initializeGuiElements: Deactivating Test Mode with writeTestMode failed");
                Utils.showWarningMessageDialog("Initialization Error", "Deactivating Test Mode with writeTestMode failed");
                device.handleException(e);
                return;
            }
        }
        // Device information is refreshed only after a successful write, or right away on a player
        // device.
        setDeviceInfo();
        
        // The model's test-mode flag is reset to its default after revert() had copied the
        // device's flag.
        isTestMode = UserSettingsManager.DEFAULT_EXPERT_MODE_IS_TEST_MODE;
        UserSettingsManager.getSubApplicationsStateMachine().closeSubApplication();
    }

    /**
     * Runs once the settings view exists. It pushes the model into the now-created widgets and
     * refreshes the device info.
     */
    @Override
    public void settingsPaneViewInitialized()
    {
        process();
        setDeviceInfo();
    }
    
    /**
     * Passes null to the superclass whatever state machine was given.
     */
    @Override
    public void resetPerspective(StateMachine stateMachine)
    {
        super.resetPerspective(null);
    }
    
    /**
     * Fills the model with defaults without touching the device. The all-shape repeat count is set
     * first and then shape index 0 is set to 1, so at least one shape has a repetition.
     */
    protected void loadDefaultConfigurationValues()
    {
        setShapeIndex(0);
        setShapeRampPartIndex(UserSettingsManager.DEFAULT_SHAPE_RAMP_PART_DIRECTION);
        setAllEndDelayTSeds(UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TSED);
        setAllAfterLastRepetitionIndexes(UserSettingsManager.DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX);
        setAllRepeatIndexes(UserSettingsManager.DEFAULT_EXPERT_MODE_REPEAT_TIMES);
        repeatIndexes[0] = 1;
        setAllMinFrequencies(UserSettingsManager.DEFAULT_EXPERT_MODE_MINIMUM_FREQUENCY);
        setAllMaxFrequencies(UserSettingsManager.DEFAULT_EXPERT_MODE_MAXIMUM_FREQUENCY);
        setAllDirectionShapeGeometries(UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_GEOMETRY);
        setAllTxPowers(UserSettingsManager.DEFAULT_TX_POWER);
        // Listeners are notified once after every shape's direction has changed, because
        // setAllDirectionShapeGeometries() does not notify.
        UserSettingsManager.getInstance().notifyShapeDirection();
        setAllSamplesPerChirpIndexes(UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX);
        setAllEndDelays(UserSettingsManager.DEFAULT_EXPERT_MODE_END_DELAY);
        setAllRxMasks(UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
        setAllTxMasks(UserSettingsManager.DEFAULT_TX_ANTENNA_MASK);
        setNumberOfFrames(UserSettingsManager.DEFAULT_EXPERT_MODE_NUMBER_OF_FRAMES);
        setFifoSize(UserSettingsManager.DEFAULT_EXPERT_MODE_FIFO_SIZE);
        setShapeSetRepeat(UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_REPEAT_TIMES);
        setShapeSetAfterLastRepetition(UserSettingsManager.DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX);
        setShapeSetEndDelayTFed(UserSettingsManager.DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TFED);
        setTxRxMasks(UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
        // ADC rate and test-mode rate both default to 1000, which populateSdkConfiguration() turns
        // into 1,000,000 Hz in test mode.
        setSampleRate(1000.0);
        setDecimation(UserSettingsManager.DEFAULT_DECIMATION_INDEX);
        setSampleTimeIndex(UserSettingsManager.DEFAULT_SAMPLE_TIME_INDEX);
        setDoubleMSBTime(UserSettingsManager.DEFAULT_DOUBLE_MSB_TIME_INDEX);
        setPreChirpDelay(UserSettingsManager.DEFAULT_EXPERT_MODE_PRECHIRP_DELAY);
        setPostChirpDelay(UserSettingsManager.DEFAULT_EXPERT_MODE_POSTCHIRP_DELAY);
        setPADelay(UserSettingsManager.DEFAULT_EXPERT_MODE_PA_DELAY);
        setAdcDelay(UserSettingsManager.DEFAULT_EXPERT_MODE_ADC_DELAY);
        setWakeUpTimeTwu(UserSettingsManager.DEFAULT_EXPERT_MODE_WAKE_UP_TIME);
        setInit0Time(UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_0_TIME);
        setInit1Time(UserSettingsManager.DEFAULT_EXPERT_MODE_INIT_1_TIME);
        // Test mode is turned off in the model together with its parameter defaults, which are set
        // below.
        setTestMode(UserSettingsManager.DEFAULT_EXPERT_MODE_IS_TEST_MODE);
        setTestModeSampleRate(1000.0);
        setTestModeNumberOfSamplesIndex(UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX);
        // The default CW frequency is the midpoint of the frequency limits, the same value as the
        // field initializer.
        setTestModeCwCenterFrequency((UserSettingsManager.EXPERT_MODE_FREQUENCY_LOWER_LIMIT + UserSettingsManager.EXPERT_MODE_FREQUENCY_UPPER_LIMIT) / 2.0);
        setTestModeTxPower(UserSettingsManager.DEFAULT_TX_POWER);
        setTestModeTxRxMask(UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
        
        // SPU defaults apply only on Aurix devices.
        if(device.isAurix())
        {
            setSpuModeIndex(UserSettingsManager.DEFAULT_SPU_MODE);
            setFft1HighResolutionIndex(UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX);
            setFft2HighResolutionIndex(UserSettingsManager.DEFAULT_FFT_HIGH_RESOLUTION_INDEX);
            setFft1WindowIndex(UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX);
            setRangeBinsIndex(UserSettingsManager.DEFAULT_RANGE_BINS_INDEX);
            // currentRangeBinsValues must already exist from an earlier process() run. The clamp
            // keeps the default index within the current list, so a too-large default drops to the
            // last entry.
            rangeBinsIndex = Math.min(rangeBinsIndex, currentRangeBinsValues.size() - 1);
            setFft2WindowIndex(UserSettingsManager.DEFAULT_FFT_WINDOW_INDEX);
            setDopplerBinsIndex(UserSettingsManager.DEFAULT_DOPPLER_BINS_INDEX);
            setFft1LengthIndex(UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX);
            setFft2LengthIndex(UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX);
            setFft1GainIndex(UserSettingsManager.DEFAULT_FFT_GAIN_INDEX);
            setFft2GainIndex(UserSettingsManager.DEFAULT_FFT_GAIN_INDEX);
        }    
    }
    
    /**
     * Switches the device into or out of test mode. Acquisition is stopped first if running and is
     * not restarted here; apply() handles the restart.
     */
    protected void applyTestMode(boolean isTestMode)
    {
        if(isAcquisition())
        {
            device.getStateMachine().stopAcquisition();
        }
        try
        {
            BaseEndpoint baseEndpoint = device.getBaseEndpoint();
            if(!isTestMode)
            {
                ApplicationLogger.getInstance().info("Deactivating Test Mode");
                // Leaving test mode writes the current test parameters with both masks zero, with
                // the frequency converted from GHz to kHz.
                baseEndpoint.writeTestMode(testModeSampleRate, 0x0000, 0x0000, (int) (testModeCwCenterFrequency * 1e6), testModeTxPower, testModeNumberOfSamplesIndex);
                Utils.showWarningMessageDialog("Loading Defaults",
                                               "All the settings are returned to default values to overwrite the Test Mode settings.");
                // Lets the next apply() pass the debounce check once, since loadDefaults()
                // replaces the whole model.
                isDebouncingOff = true;
                // loadDefaults() ends with revert(), so after this call the model matches the
                // device.
                loadDefaults();
            }
            else
            {
                ApplicationLogger.getInstance().info("Activating Test Mode");
                
                // Activation order: SDK configuration and frame-interval notice first, then the
                // acquisition frame layout, then the test-mode register write, and finally a
                // widget refresh.
                applySdkConfiguration();
                UserSettingsManager.getInstance().notifyFrameIntervalForBgtTestMode();
                // The sample rate is multiplied by 1e3 to get Hz, so 1000 becomes 1,000,000. The
                // frame has one chirp with the test-mode RX mask and frame format 0's signal part.
                prepareTestModeAcquisition((int) (1e3 * testModeSampleRate),
                                           numberOfSamplesTestModeValues.get(testModeNumberOfSamplesIndex).intValue(),
                                           1,
                                           testModeRxMask,
                                           device.getBaseEndpoint().getDeviceFrameFormats()[0].signalPart);
                // The GHz center frequency is multiplied by 1e6 to get kHz, so 60.5 becomes
                // 60,500,000.
                baseEndpoint.writeTestMode(testModeSampleRate, testModeTxMask, testModeRxMask, (int) (testModeCwCenterFrequency * 1e6), testModeTxPower, testModeNumberOfSamplesIndex);
                process();
            }
        }
        catch(ProtocolException e)
        {
            device.handleException(e);
        }
    }
    
    /**
     * Selects shape 0 and writes easy mode 1. It then writes the test ADC rate only on BGT6x
     * devices and the frame format only on base devices. Protocol errors go to the device handler.
     */
    protected void prepareTestModeAcquisition(int adcSampleRateHz, int numSamplesPerChirp, int numChirpsPerFrame, int rxMask, int signalPart)
    {
        try
        {
            device.getBgt60trxxcEndpoint().writeShapeToConfigureSynchronized(0, 0);
            device.getBgt60trxxcEndpoint().writeEasyMode(1);
            if(device.isBgt6x())
            {
                device.getBgt6xEndpoint().writeTestModeAdcSampleRateToDevice(adcSampleRateHz);
            }
            if(device.isBase())
            {
                device.getBaseEndpoint().writeTestModeFrameFormatToDevice(numSamplesPerChirp, numChirpsPerFrame, rxMask, signalPart);
            }
        }
        catch(ProtocolException e)
        {
            device.handleException(e);
        }
    }
    
    /**
     * Maps the shape geometry direction of the fmcw configuration to the index used by the
     * direction shape geometry gui element
     * 
     * @param direction int direction from endpoint fmcw config
     */
    protected int convertFmcwConfigurationDirectionToDirectionIndex(int direction)
    {
        // Maps direction 1 to widget index 3, 2 to 1 and 3 to 2. Code 0 and any other code map to
        // 0.
        if(direction == 1)
        {
            return 3;
        }
        else if (direction == 2)
        {
            return 1;
        }
        else if (direction == 3)
        {
            return 2;
        }
        return 0;
    }
    
    /**
     * Direction 0 offers only Up, 1 only Down, and any other code both. process() clamps the ramp
     * index to the length of this list.
     */
    protected String[] getShapeRampPartValues(int direction)
    {
        if(direction == 0)
        {
            return shapeRampPartValuesUp;
        }
        else if (direction == 1)
        {
            return shapeRampPartValuesDown;
        }
        return shapeRampPartValues;
    }
    
    /**
     * @param txPower - tx power
     */
    @Override
    public void setTxPower(int txPower)
    {
        // Writes only the selected shape's power. Other shapes are unchanged.
        txPowers[getSelectedShape()] = txPower;
    }

    /**
     * @return tx power
     */
    @Override
    public int getTxPower()
    {
        return txPowers[getSelectedShape()];
    }

    /**
     * The setters below only store widget references. All of them must be called before process(),
     * apply() or getInvalidElements() dereference the widgets.
     */
    public void setShapeGui(Shape input)
    {
        this.shapeGui = input;
    }
    
    public void setDirectionShapeGeometryGui(DirectionShapeGeometry input)
    {
        this.directionShapeGeometryGui = input;
    }
    
    public void setShapeRampPartGui(ShapeRampPart input)
    {
        this.shapeRampPartGui = input;
    }
    
    public void setRepeatGui(Repeat input)
    {
        this.repeatGui = input;
    }
    
    public void setAfterLastRepetitionGui(AfterLastRepetition input)
    {
        this.afterLastRepetitionGui = input;
    }
    
    public void setEndDelayTSedGui(EndDelayTSed input)
    {
        this.endDelayTSedGui = input;
    }
    
    public void setMinFrequencyGui(MinFrequency input)
    {
        this.minFrequencyGui = input;
    }
    
    public void setMaxFrequencyGui(MaxFrequency input)
    {
        this.maxFrequencyGui = input;
    }
    
    public void setSamplesPerChirpGui(SamplesPerChirp input)
    {
        this.samplesPerChirpGui = input;
    }
    
    public void setEndDelayGui(EndDelay input)
    {
        this.endDelayGui = input;
    }
    
    public void setNumberOfFramesGui(NumberOfFramesComponent input)
    {
        this.numberOfFramesGui = input;
    }
    
    public void setFifoSizeGui(FifoSizeComponent input)
    {
        this.fifoSizeGui = input;
    }
    
    public void setShapeSetRepeatGui(RepeatShapeSet input)
    {
        this.shapeSetRepeatGui = input;
    }
    
    public void setShapeSetAfterLastRepetitionGui(AfterLastRepetitionShapeSet input)
    {
        this.shapeSetAfterLastRepetitionGui = input;
    }
    
    public void setShapeSetEndDelayTFedGui(EndDelayTFedShapeSet input)
    {
        this.shapeSetEndDelayTFedGui = input;
    }
    
    public void setResultingFrameRateGui(ResultingFrameRate input)
    {
        this.resultingFrameRateGui = input;
    }
    
    public void setPreChirpDelayGui(PreChirpDelay input)
    {
        this.preChirpDelayGui = input;
    }
    
    public void setPostChirpDelayGui(PostChirpDelay input)
    {
        this.postChirpDelayGui = input;
    }
    
    public void setPaDelayGui(PAdelay input)
    {
        this.paDelayGui = input;
    }
    
    public void setAdcDelayGui(AdcDelay input)
    {
        this.adcDelayGui = input;
    }
    
    public void setWakeUpTimeTwuGui(WakeUpTime input)
    {
        this.wakeUpTimeTwuGui = input;
    }
    
    public void setInit0TimeGui(Init0Time input)
    {
        this.init0TimeGui = input;
    }
    
    public void setInit1TimeGui(Init1Time input)
    {
        this.init1TimeGui = input;
    }
    
    public void setEnableTestModeGui(EnableTestMode input)
    {
        this.enableTestModeGui = input;
    }
    
    public void setTestModeNumberOfSamplesGui(NumberOfSamplesTestMode input)
    {
        this.testModeNumberOfSamplesGui = input;
    }
    
    public void setTestModeSampleRateGui(TestModeAdcSampleRate input)
    {
        this.testModeAdcSampleRateGui = input;
    }
    
    public void setTestModeCwCenterFrequencyGui(CwCenterFrequencyTestMode input)
    {
        this.testModeCwCenterFrequencyGui = input;
    }
    
    public void setTestModeTxPowerGui(TxPowerSliderTestMode input)
    {
        this.testModeTxPowerGui = input;
    }
    
    public void setTestModeAntennaConfigurationGui(AntennaConfigurationTestMode input)
    {
        this.testModeAntennaConfigurationGui = input;
    }

    @Override
    public String getChangedValuesMessage()
    {
        // Builds one line for each differing value: both ramps' RX masks per shape, TX power per
        // shape, and the ADC settings. An empty string means the model matches the device in these
        // values.
        String changedValuesMessage = "";
        
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            // The even index is the shape's Up ramp and the odd index its Down ramp. Both lines
            // use the 1-based shape number.
            if(rxMasks[2 * i] != getDeviceRxMask(2 * i))
            {
                changedValuesMessage += "RX Mask [" + (i + 1) + "] changed from " + getDeviceRxMask(2 * i) + " to " + rxMasks[2 * i] + "\n";
            }
            if(rxMasks[2 * i + 1] != getDeviceRxMask(2 * i + 1))
            {
                changedValuesMessage += "RX Mask [" + (i + 1) + "] changed from " + getDeviceRxMask(2 * i + 1) + " to " + rxMasks[2 * i + 1] + "\n";
            }
            if(txPowers[i] != getDeviceTxPower(i))
            {
                changedValuesMessage += "TX Power [" + (i + 1) + "] changed from " + getDeviceTxPower(i) + " to " + txPowers[i] + "\n";
            }
        }
        if(sampleRate != getDeviceAdcSampleRate())
        {
            changedValuesMessage += "ADC sample rate changed from " + getDeviceAdcSampleRate() + " to " + sampleRate + "\n";
        }
        if(decimationIndex != getDeviceAdcDecimation())
        {
            // Decimation, sample time and double-MSB texts are looked up with both the device
            // index and the model index, so both must be in range of their value arrays.
            changedValuesMessage += "ADC decimation changed from " + decimationValues[getDeviceAdcDecimation()] + " to " + decimationValues[decimationIndex] + "\n";
        }
        if(sampleTimeIndex != getDeviceAdcSampleTime())
        {
            changedValuesMessage += "ADC sample time changed from " + sampleTimeValues[getDeviceAdcSampleTime()] + " to " + sampleTimeValues[sampleTimeIndex] + "\n";
        }
        if(doubleMSBTimeIndex != getDeviceAdcDoubleMsbTime())
        {
            changedValuesMessage += "ADC double MSB time changed from " + doubleMsbTimeValues[getDeviceAdcDoubleMsbTime()] + " to " + doubleMsbTimeValues[doubleMSBTimeIndex] + "\n";
        }
        
        return changedValuesMessage;
    }

    protected String getInvalidElements()
    {
        // Concatenates the invalid text of each widget. An empty result means every field parsed.
        // SPU widgets are queried only on Aurix devices.
        String invalidValues = "";
        invalidValues += preChirpDelayGui.getInvalidText();
        invalidValues += postChirpDelayGui.getInvalidText();
        invalidValues += paDelayGui.getInvalidText();
        invalidValues += adcDelayGui.getInvalidText();
        invalidValues += sampleRateGui.getInvalidText();
        invalidValues += decimationGui.getInvalidText();
        invalidValues += doubleMsbTimeGui.getInvalidText();
        invalidValues += sampleTimeGui.getInvalidText();
        invalidValues += directionShapeGeometryGui.getInvalidText();
        invalidValues += minFrequencyGui.getInvalidText();
        invalidValues += maxFrequencyGui.getInvalidText();
        invalidValues += samplesPerChirpGui.getInvalidText();
        invalidValues += endDelayGui.getInvalidText();
        invalidValues += numberOfFramesGui.getInvalidText();
        invalidValues += fifoSizeGui.getInvalidText();
        invalidValues += shapeSetRepeatGui.getInvalidText();
        invalidValues += shapeSetAfterLastRepetitionGui.getInvalidText();
        invalidValues += shapeSetEndDelayTFedGui.getInvalidText();
        invalidValues += endDelayTSedGui.getInvalidText();
        invalidValues += txPowerGui.getInvalidText();
        invalidValues += sampleRateGui.getInvalidText();
        if(device.isAurix())
        {
            invalidValues += spuModeGui.getInvalidText();
            invalidValues += fft1HighResolutionGui.getInvalidText();
            invalidValues += fft2HighResolutionGui.getInvalidText();
            invalidValues += fft1WindowGui.getInvalidText();
            invalidValues += fft2WindowGui.getInvalidText();
            invalidValues += fft1LengthGui.getInvalidText();
            invalidValues += rangeBinsGui.getInvalidText();
            invalidValues += fft2LengthGui.getInvalidText();
            invalidValues += dopplerBinsGui.getInvalidText();
            invalidValues += fft1GainGui.getInvalidText();
            invalidValues += fft2GainGui.getInvalidText();
        }
        
        return invalidValues;
    }
    
    protected int getSelectedShape()
    {
        return shapeIndex;
    }
    
    @Override
    protected int getSelectedShapeAndShapeRampPart()
    {
        // For example, shapeIndex 3 with ramp 0 gives 6.
        return 2 * shapeIndex + shapeRampPartIndex;
    }
    
    public void setShapeIndex(int value)
    {
        shapeIndex = value;
        // The selection is also passed on to UserSettingsManager.
        UserSettingsManager.getInstance().setSelectedShape(value);
    }
    
    protected int getSelectedShapeRampPart()
    {
        return shapeRampPartIndex;
    }
    
    public void setShapeRampPartIndex(int value)
    {
        shapeRampPartIndex = value;
        // The ramp selection is also passed on to UserSettingsManager, like the shape selection.
        UserSettingsManager.getInstance().setSelectedDirection(value);
    }
    
    public void setRepeatIndex(int value)
    {
        // Per-shape setters write only at the selected shape's index.
        repeatIndexes[getSelectedShape()] = value;
    }
    
    public void setAllRepeatIndexes(int value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            repeatIndexes[i] = value;
        }
    }
    
    public void setAfterLastRepetitionIndex(int value)
    {
        afterLastRepetitionIndexes[getSelectedShape()] = value;
    }
    
    public void setAllAfterLastRepetitionIndexes(int value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            afterLastRepetitionIndexes[i] = value;
        }
    }
    
    public void setMinFrequency(double value)
    {
        minFrequencies[getSelectedShape()] = value;
    }
    
    public void setAllMinFrequencies(double value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            minFrequencies[i] = value;
        }
    }

    public void setDirectionShapeGeometry(int value)
    {
        // Listeners are notified only when the value actually changes.
        if(value != directionShapeGeometries[getSelectedShape()])
        {
            directionShapeGeometries[getSelectedShape()] = value;
            UserSettingsManager.getInstance().notifyShapeDirection();
        }
    }
    
    public void setAllDirectionShapeGeometries(int value)
    {
        // Updates every shape without notifying listeners. loadDefaultConfigurationValues()
        // notifies once afterwards.
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            if(value != directionShapeGeometries[i])
            {
                directionShapeGeometries[i] = value;
            }
        }
    }
    
    public void setAllTxPowers(int value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            if(value != txPowers[i])
            {
                txPowers[i] = value;
            }
        }
    }
    
    public void setSamplesPerChirpIndex(int value)
    {
        // Per-ramp setters write at the combined index of the selected shape and ramp.
        samplesPerChirpIndexes[getSelectedShapeAndShapeRampPart()] = value;
    }
    
    public void setAllSamplesPerChirpIndexes(int value)
    {
        for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
        {
            samplesPerChirpIndexes[i] = value;
        }
    }
    
    public void setEndDelay(double value)
    {
        endDelays[getSelectedShapeAndShapeRampPart()] = value;
    }
    
    public void setAllEndDelays(double value)
    {
        for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
        {
            endDelays[i] = value;
        }
    }
    
    public void setAllRxMasks(int value)
    {
        for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
        {
            rxMasks[i] = value;
        }
    }
    
    public void setAllRxMasks(FrameFormat[] frameFormats)
    {
        // Copies one mask per frame format. The array must not be longer than rxMasks and must
        // have no null entries.
        for(int i = 0; i < frameFormats.length; i++)
        {
            rxMasks[i] = frameFormats[i].rxMask;
        }
    }
    
    public void setAllTxMasks(int value)
    {
        for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
        {
            txMasks[i] = value;
        }
    }
    
    public int getDirectionShapeGeometry(int shape)
    {
        return directionShapeGeometries[shape];
    }
    
    public void setMaxFrequency(double value)
    {
        maxFrequencies[getSelectedShape()] = value;
    }
    
    public void setAllMaxFrequencies(double value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            maxFrequencies[i] = value;
        }
    }

    public void setNumberOfFrames(int value)
    {
        numberOfFrames = value;
    }
    
    public void setShapeSetRepeat(int value)
    {
        shapeSetRepeat = value;
    }
    
    public void setShapeSetAfterLastRepetition(int value)
    {
        shapeSetAfterLastRepetitionIndex = value;
    }
    
    public void setEndDelayTSed(double value)
    {
        endDelayTSeds[getSelectedShape()] = value;
    }

    public void setAllEndDelayTSeds(double value)
    {
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            endDelayTSeds[i] = value;
        }
    }
    
    public void setShapeSetEndDelayTFed(double value)
    {
        shapeSetEndDelayTFed = value;
    }
    
    public void setPreChirpDelay(double value)
    {
        preChirpDelay = value;
    }
    
    public void setPostChirpDelay(double value)
    {
        postChirpDelay = value;
    }
    
    public void setPADelay(double value)
    {
        paDelay = value;
    }
    
    public void setAdcDelay(double value)
    {
        adcDelay = value;
    }
    
    public void setWakeUpTimeTwu(double value)
    {
        wakeUpTimeTwu = value;
    }
    
    public void setInit0Time(double value)
    {
        init0Time = value;
    }
    
    public void setInit1Time(double value)
    {
        init1Time = value;
    }
    
    public void setTestMode(boolean isTestMode)
    {
        this.isTestMode = isTestMode;
    }
    
    public void setTestModeNumberOfSamplesIndex(int value)
    {
        testModeNumberOfSamplesIndex = value;
    }
    
    public void setTestModeSampleRate(double value)
    {
        testModeSampleRate = value;
    }
    
    public void setTestModeCwCenterFrequency(double value)
    {
        testModeCwCenterFrequency = value;
    }

    public void setTestModeTxPower(int testModeTxPower)
    {
        this.testModeTxPower = testModeTxPower;
    }

    public void setTestModeTxRxMask(int txMask, int rxMask)
    {
        testModeTxMask = txMask;
        testModeRxMask = rxMask;
    }
    
    /** Device getter and setter methods */
    public int getDeviceNumberOfShapes()
    {
        // Counts the shapes whose repetition count is above zero, so repetitions 1, 0, 3, 0 give
        // 2. A missing frame definition gives 0.
        int numberOfActiveShapes = 0;
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getFrameDefinition();
        if(configuration != null)
        {
            for(ShapeGroup shape: configuration.shapes)
            {
                numberOfActiveShapes += shape.num_repetitions > 0 ? 1 : 0;
            }
        }
        
        return numberOfActiveShapes;
    }
    
    protected int getDeviceDirectionShapeGeometry()
    {
        return getDeviceDirectionShapeGeometry(getSelectedShape());
    }
    
    protected int getDeviceDirectionShapeGeometry(int shape)
    {
        FmcwConfiguration configuration = device.getFmcwEndpoint().getFmcwConfigurations()[shape];
        if(configuration != null)
        {
            return configuration.direction;
        }
        
        // -1 when that shape has no FMCW configuration.
        return -1;
    }
    
    /**
     * Returns a double. Comparisons with the int model value widen the int.
     */
    protected double getDeviceRepeatIndex()
    {
        return getDeviceRepeatIndex(getSelectedShape());
    }
    
    protected int getDeviceRepeatIndex(int shape)
    {
        // Reads getFrameDefinition(), the object apply() edits, while the shape-set and delay
        // getters read getDeviceFrameDefinition().
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getFrameDefinition();
        if(configuration != null)
        {
            return configuration.shapes[shape].num_repetitions;
        }
        
        return -1;
    }
    
    protected double getDeviceAfterLastRepetition()
    {
        return getDeviceAfterLastRepetition(getSelectedShape());
    }
    
    protected int getDeviceAfterLastRepetition(int shape)
    {
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getFrameDefinition();
        // Any missing link in the chain yields the default index with a severe log entry, instead
        // of a NullPointerException.
        if ((configuration == null) || (configuration.shapes == null) || 
            (configuration.shapes[shape] == null) || (configuration.shapes[shape].following_power_mode == null))
        {
            ApplicationLogger.getInstance().severe("Device FrameDefinition is not ready.");
            return UserSettingsManager.DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX;
        }
        
        return configuration.shapes[shape].following_power_mode.ordinal();
    }
    
    protected double getDeviceMinFrequency()
    {
        return getDeviceMinFrequency(getSelectedShape());
    }
    
    protected double getDeviceMinFrequency(int shape)
    {
        FmcwConfiguration configuration = device.getFmcwEndpoint().getFmcwConfigurations()[shape];
        if(configuration != null)
        {
            // The configuration supplies GHz directly, matching the model's unit.
            return configuration.getLowerFreqGHz();
        }
        
        return -1;
    }
    
    protected double getDeviceMaxFrequency()
    {
        return getDeviceMaxFrequency(getSelectedShape());
    }
    
    protected double getDeviceMaxFrequency(int shape)
    {
        FmcwConfiguration configuration = device.getFmcwEndpoint().getFmcwConfigurations()[shape];
        if(configuration != null)
        {
            return configuration.getUpperFreqGHz();
        }
        
        return -1;
    }

    @Override
    protected int getDeviceRxMask(int shapeAndRamp)
    {
        // There is no null check, so the frame format at this index must exist.
        return device.getBaseEndpoint().getDeviceFrameFormats()[shapeAndRamp].rxMask;
    }

    protected int getDeviceSamplesPerChirp()
    {
        // Same combined index as getSelectedShapeAndShapeRampPart().
        return getDeviceSamplesPerChirp(2 * getSelectedShape() + getSelectedShapeRampPart());
    }
    
    protected int getDeviceSamplesPerChirp(int shapeAndRamp)
    {
        FrameFormat configuration = device.getBaseEndpoint().getDeviceFrameFormats()[shapeAndRamp];
        if(configuration != null)
        {
            return configuration.numSamplesPerChirp;
        }
        
        return -1;
    }
    
    protected double getDeviceEndDelay()
    {
        return getDeviceEndDelay(2 * getSelectedShape() + getSelectedShapeRampPart());
    }
    
    protected double getDeviceEndDelay(int shapeAndRamp)
    {
        double[] delays = device.getBgt60trxxcEndpoint().getDeviceEndDelaysPerChirp();
        if(delays != null)
        {
            // The device value is divided by 10 to the model's scale, so 250 becomes 25.0. A
            // missing array gives -1.
            return delays[shapeAndRamp] / 10.0;
        }
        
        return -1;
    }
    
    protected int getDeviceNumberOfFrames()
    {
        // Reads the device copy of the frame definition and returns -1 when there is none.
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition();
        if(configuration != null)
        {
            return configuration.num_frames;
        }
        
        return -1;
    }
    
    protected int getDeviceFifoSize()
    {
        return device.getBgt60trxxcEndpoint().getDeviceDataSliceSize();
    }
    
    protected int getDeviceShapeSetRepeat()
    {
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition();
        if(configuration != null)
        {
            // The shape set is read without its own null check once the definition exists.
            return configuration.shape_set.num_repetitions;
        }
        
        return -1;
    }
    
    protected int getDeviceShapeSetAfterLastRepetition()
    {
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition();
        if ((configuration == null) || (configuration.shape_set == null) ||
            (configuration.shape_set.following_power_mode == null))
        {
            // The same guard as the per-shape variant: a missing link yields the default index.
            ApplicationLogger.getInstance().severe("Device FrameDefinition is not ready.");
            return UserSettingsManager.DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX;
        }
        
        return configuration.shape_set.following_power_mode.ordinal();
    }
    
    protected double getDeviceShapeSetEndDelayTFed()
    {
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition();
        if(configuration != null)
        {
            // The 100 ps count divided by 1E07 gives the model value, so 5,000,000 becomes 0.5,
            // the inverse of apply().
            return configuration.shape_set.post_delay_100ps / 1E07;
        }
        
        return -1;
    }
    
    protected double getDeviceEndDelayTSed()
    {
        return getDeviceEndDelayTSed(getSelectedShape());
    }
    
    protected double getDeviceEndDelayTSed(int shape)
    {
        FrameDefinition configuration = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition();
        if(configuration != null)
        {
            // Only the definition is null-checked. shapes[shape] is used directly.
            return configuration.shapes[shape].post_delay_100ps / 1E07;
        }
        
        return -1;
    }
    
    protected double getDeviceAdcPreChirpDelay()
    {
        ChirpTiming configuration = device.getBgt60trxxcEndpoint().getChirpTiming();
        if(configuration != null)
        {
            // Dividing by 10 reverses apply(), so 125 becomes 12.5.
            return configuration.pre_chirp_delay_100ps / 10.0;
        }
        
        return -1;
    }
    
    protected double getDeviceAdcPostChirpDelay()
    {
        ChirpTiming configuration = device.getBgt60trxxcEndpoint().getChirpTiming();
        if(configuration != null)
        {
            return configuration.post_chirp_delay_100ps / 10.0;
        }
        
        return -1;
    }
    
    protected double getDevicePaDelay()
    {
        ChirpTiming configuration = device.getBgt60trxxcEndpoint().getChirpTiming();
        if(configuration != null)
        {
            return configuration.pa_delay_100ps / 10.0;
        }
        
        return -1;
    }
    
    protected double getDeviceAdcDelay()
    {
        ChirpTiming configuration = device.getBgt60trxxcEndpoint().getChirpTiming();
        if(configuration != null)
        {
            return configuration.adc_delay_100ps / 10.0;
        }
        
        return -1;
    }
    
    protected double getDeviceWakeUpTimeTwu()
    {
        StartupTiming configuration = device.getBgt60trxxcEndpoint().getStartupTiming();
        if(configuration != null)
        {
            // Dividing by 10000 reverses apply(), so 5000 becomes 0.5.
            return configuration.wake_up_time_100ps / 10000.0;
        }
        
        return -1;
    }
    
    protected double getDeviceInit0Time()
    {
        StartupTiming configuration = device.getBgt60trxxcEndpoint().getStartupTiming();
        if(configuration != null)
        {
            return configuration.pll_settle_time_coarse_100ps / 10000.0;
        }
        
        return -1;
    }
    
    protected double getDeviceInit1Time()
    {
        StartupTiming configuration = device.getBgt60trxxcEndpoint().getStartupTiming();
        if(configuration != null)
        {
            return configuration.pll_settle_time_fine_100ps / 10000.0;
        }
        
        return -1;
    }

    public boolean isDeviceTestMode()
    {
        // false when no device is attached.
        if(device != null && device.isTestMode())
        {
            return true;
        } 
        
        return false;
    }
    
    protected int getDeviceNumberOfSamplesTestModeIndex()
    {
        // The test-mode getters below read the base endpoint directly and need a device to be
        // attached.
        return device.getBaseEndpoint().getTestModeNumberOfSamplesIndex();
    }
    
    protected int getDeviceTestModeFrequencyKhz()
    {
        return device.getBaseEndpoint().getTestModeFrequencyKhz();
    }
    
    protected int getDeviceTestModeTxPower()
    {
        return device.getBaseEndpoint().getTestModeTxPower();
    }
    
    protected double getDeviceTestModeAdcSampleRate()
    {
        return device.getBaseEndpoint().getDeviceTestModeAdcSampleRate();
    }

    public int getDeviceTestModeTxMask()
    {
        return device.getBaseEndpoint().getTestModeTxMask();
    }
    
    protected int getDeviceTestModeRxMask()
    {
        return device.getBaseEndpoint().getTestModeRxMask();
    }
    
    protected boolean getTestMode()
    {
        return isTestMode;
    }
    
    public double getTestModeFrameInterval()
    {
        // A fixed 200 ms, shown as the label next to the test-mode sample count.
        return 200.0;
    }
    
    public double getDefaultFrameInterval()
    {
        return UserSettingsManager.DEFAULT_BGT_FRAME_INTERVAL;
    }
    
    /**
     * Common setter methods for loading all values
     */
    public void setFrameFormats(int index, FrameFormat configuration)
    {
        // A count that is not in the allowed list gives -1. It is replaced by the default index
        // and logged.
        samplesPerChirpIndexes[index] = allPossibleSamplesPerChirpValues.indexOf(configuration.numSamplesPerChirp);
        if(samplesPerChirpIndexes[index] == -1)
        {
            ApplicationLogger.getInstance().severe("setFrameFormats: FrameFormat.numSamplesPerChirp = " + configuration.numSamplesPerChirp);
            samplesPerChirpIndexes[index] = UserSettingsManager.DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX;
        }
        // The RX mask is copied unchanged for that ramp.
        rxMasks[index] = configuration.rxMask;                    
    }
    
    public void setFmcwConfigurations(FmcwConfiguration[] configurations)
    {
        // Fills per-shape values from kHz, dividing by 1e6 to get GHz, so 60,500,000 becomes 60.5.
        // The array must not be longer than the model arrays and must have no null entries.
        for(int i = 0; i < configurations.length; i++)
        {
            // direction shape geometries
            minFrequencies[i] = configurations[i].lowerFrequency_kHz / 1e6;
            maxFrequencies[i] = configurations[i].upperFrequency_kHz / 1e6;
            directionShapeGeometries[i] = configurations[i].direction;
            txPowers[i] = configurations[i].txPower;
        }
    }
    
    public void setChirpTiming(ChirpTiming configuration)
    {
        // Uses the same divide-by-10 scaling as the device getters, so 125 becomes 12.5.
        preChirpDelay = configuration.pre_chirp_delay_100ps / 10.0;
        postChirpDelay = configuration.post_chirp_delay_100ps / 10.0;
        paDelay = configuration.pa_delay_100ps / 10.0;
        adcDelay = configuration.adc_delay_100ps / 10.0;
    }
    
    public void setStartupTiming(StartupTiming configuration)
    {
        // Uses the same divide-by-10000 scaling as the startup-timing getters.
        wakeUpTimeTwu = configuration.wake_up_time_100ps / 10000.0;
        init0Time = configuration.pll_settle_time_coarse_100ps / 10000.0;
        init1Time = configuration.pll_settle_time_fine_100ps / 10000.0;
    }
    
    public void setFifoSize(int value)
    {
        fifoSize = value;
    }
    
    public void setFrameDefinition(FrameDefinition configuration)
    {
        // read number of frames
        numberOfFrames = configuration.num_frames;
        // shape set definitions
        shapeSetRepeat = configuration.shape_set.num_repetitions;
        // following_power_mode must be non-null here. Unlike
        // getDeviceShapeSetAfterLastRepetition(), this method does not guard against null.
        shapeSetAfterLastRepetitionIndex = configuration.shape_set.following_power_mode.ordinal();
        shapeSetEndDelayTFed = configuration.shape_set.post_delay_100ps / 1E07;
        // shape dependent values
        for(int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            // The repetition count becomes the repeat index unchanged, matching how apply() writes
            // it.
            repeatIndexes[i] = configuration.shapes[i].num_repetitions;
            afterLastRepetitionIndexes[i] = configuration.shapes[i].following_power_mode.ordinal();
            endDelayTSeds[i] = configuration.shapes[i].post_delay_100ps / 1E07;
        }
    }

    public void setEndDelay(int shapeRampPart, double value)
    {
        // Sets one per-ramp end delay by explicit index, unlike setEndDelay(double), which uses
        // the selected shape and ramp.
        endDelays[shapeRampPart] = value;
    }

    public void setTxMode(int shapeRampPart, TxMode mode)
    {
        // Stores ordinal + 1, so 0 is not a mode value. apply() subtracts 1 again before indexing
        // TxMode.values().
        txMasks[shapeRampPart] = mode.ordinal() + 1;
    }
}
