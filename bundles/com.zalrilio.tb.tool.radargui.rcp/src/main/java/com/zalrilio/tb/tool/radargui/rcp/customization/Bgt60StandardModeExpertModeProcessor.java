/*
 * Holds the GUI-side state behind the BGT60 standard and expert mode settings views: injected
 * widget references, indexes into fixed option tables, TX and RX masks in per-slot arrays, and a
 * cached ADC configuration. Setters store the values the widgets report. The getDevice* methods
 * read the connected device's applied ADC, SPU, frame and FMCW settings and convert them into the
 * same index or unit space, so GUI and device values can be compared. Helpers build FFT length and
 * bin option lists, derive sample rate limits from ADC timing, derive TX masks, and check SPU
 * buffer sizes.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.StatusBar;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.BGT60DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Decimation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DoubleMSBTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.AntennaConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DopplerBins;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Gain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1HighResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Length;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Window;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Gain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2HighResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Length;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Window;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeBins;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpuModeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.TxPowerSlider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

import protocol.ProtocolDevice;
import protocol.base.BGT6X.AdcBGT6XConfiguration;
import protocol.base.DeviceInfo;
import protocol.base.SPU.SPUConfig;
import protocol.base.enums.SpuMode;
import protocol.logger.ApplicationLogger;

/**
 * This class represents GUI processor in Standard Mode and Expert Mode.
 */
public abstract class Bgt60StandardModeExpertModeProcessor extends Processor
{
    /**
     * Instance field copied from UserSettingsManager when the object is created. It sizes
     * txPowers, and because field initializers run in textual order, it is set before txPowers is
     * allocated.
     */
    public int NUMBER_OF_SHAPES = UserSettingsManager.NUMBER_OF_SHAPES;
    /**
     * 16 * 1024 = 16384 bytes.
     */
    protected int MAXIMUM_SPU_SLICE_SIZE_BYTES = 16 * 1024;

    // GUI sections
    protected AntennaConfiguration antennaConfigurationGui = null;
    /**
     * Each widget reference stays null until its setter is called. Code that touches a widget
     * checks for null first, as adjustTxMaskBasedOnTxModeAndShapesRepetitions does with
     * antennaConfigurationGui.
     */
    protected TxPowerSlider txPowerGui = null;
    protected SampleRate sampleRateGui = null;
    protected Decimation decimationGui = null;
    protected SampleTime sampleTimeGui = null;
    protected DoubleMSBTime doubleMsbTimeGui = null;
    protected SpuModeComponent spuModeGui = null;
    protected Fft1HighResolution fft1HighResolutionGui = null;
    protected Fft2HighResolution fft2HighResolutionGui = null;
    protected Fft1Window fft1WindowGui = null;
    protected Fft2Window fft2WindowGui = null;
    protected Fft1Length fft1LengthGui = null;
    protected RangeBins rangeBinsGui = null;
    protected Fft2Length fft2LengthGui = null;
    protected DopplerBins dopplerBinsGui = null;
    protected Fft1Gain fft1GainGui = null;
    protected Fft2Gain fft2GainGui = null;
    protected BGT60DeviceInfoSection deviceInfoSection = null;
    protected StatusBar statusBarGui = null;

    /**
     * Flag is used to denote if the device is ATR24 or not.
     */
    protected boolean isAtr24Device = false;

    /**
     * Eight slots, all starting at the default TX mask. setTxMask, setRxMask and setTxRxMasks
     * write only the slot returned by getSelectedShapeAndShapeRampPart.
     */
    protected int[] txMasks = new int[] {UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_TX_ANTENNA_MASK, UserSettingsManager.DEFAULT_TX_ANTENNA_MASK};
    /**
     * Parallel to txMasks, with the same eight slots and the same slot selection.
     */
    protected int[] rxMasks = new int[] {UserSettingsManager.DEFAULT_RX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_RX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_RX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK,
                                         UserSettingsManager.DEFAULT_RX_ANTENNA_MASK, UserSettingsManager.DEFAULT_RX_ANTENNA_MASK};

    /**
     * One entry per shape. Java fills a new int array with zeros, so every entry starts at 0.
     */
    protected int[] txPowers = new int[NUMBER_OF_SHAPES];
    /**
     * Option tables that the stored indexes select from: four sample times, two double-MSB choices
     * and four decimation choices. An index such as sampleTimeIndex must stay within its table's
     * length.
     */
    protected int[] sampleTimeValues = new int[] {50, 100, 200, 400};
    protected String[] doubleMsbTimeValues = new String[] {"No", "Yes"};
    protected String[] decimationValues = new String[] {"No Subconversion", "1 Subconversion", "3 Subconversion", "7 Subconversion"};

    /**
     * A set of GUI parameters that are associated with this class.
     */
    protected int decimationIndex = UserSettingsManager.DEFAULT_DECIMATION_INDEX;
    protected int doubleMSBTimeIndex = UserSettingsManager.DEFAULT_DOUBLE_MSB_TIME_INDEX;
    protected int sampleTimeIndex = UserSettingsManager.DEFAULT_SAMPLE_TIME_INDEX;
    /**
     * The sample rate and its limits are in kilohertz. updateAdcBGT6XConfiguration divides
     * samplerateHz by 1000 and getNewestAdcParamValues multiplies back, so 1000.0 here means
     * 1000000 Hz. updateAdcLimits overwrites both limits.
     */
    protected double sampleRate = 1000.0;
    protected double sampleRateLowerLimit = 500.0;
    protected double sampleRateUpperLimit = 2424.0;

    protected int spuModeIndex = UserSettingsManager.DEFAULT_SPU_MODE;

    /**
     * Serves as both the first value and the step of every bin list built by getBinsValues, for
     * range and Doppler alike. getDeviceRangeBinsIndex and getDeviceDopplerBinsIndex divide by the
     * same 16 to turn a bin count back into a list position.
     */
    public final int RANGE_BINS_STEP = 16;

    /**
     * Holds the range bin choices currently offered. setRangeBinsIndex limits rangeBinsIndex
     * against this list's size.
     */
    protected ArrayList<Double> currentRangeBinsValues = new ArrayList<Double>();
    protected int rangeBinsIndex = UserSettingsManager.DEFAULT_RANGE_BINS_INDEX;

    /*************** Doppler Bins ****************/
    protected ArrayList<Double> currentDopplerBinsValues = new ArrayList<Double>();
    protected int dopplerBinsIndex = UserSettingsManager.DEFAULT_DOPPLER_BINS_INDEX;

    protected String[] spuModeValues = new String[] {"Time data only", "Time & 1D FFT", "Time & 2D FFT"};
    protected String[] fftHighResolutionValues = new String[] {"Low", "High"};
    protected String[] fftWindowValues = new String[] {"No window", "Hanning", "Hamming"};
    /**
     * fft1GainIndex and fft2GainIndex default to 2, which selects "6dB" in this table.
     */
    protected String[] fftGainValues = new String[] {"0dB", "3dB", "6dB", "9dB", "12dB", "15dB", "18dB"};
    /**
     * The resolution and window indexes all start at 0, the first entry of their tables ("Low" and
     * "No window").
     */
    protected int fft1HighResolutionIndex = 0;
    protected int fft2HighResolutionIndex = 0;
    protected int fft1WindowIndex = 0;
    protected int fft2WindowIndex= 0;

    /*************** FFT Length ****************/
    protected ArrayList<Double> allPossibleFftLengthValues = new ArrayList<Double>() {private static final long serialVersionUID = 8195773850515650571L;
                                                                                      {add(16.0);
                                                                                       add(32.0);
                                                                                       add(64.0);
                                                                                       add(128.0);
                                                                                       add(256.0);
                                                                                       add(512.0);
                                                                                       add(1024.0);
                                                                                       add(2048.0);
                                                                                       add(4096.0);
                                                                                       add(8192.0);}};
    /**
     * allPossibleFftLengthValues holds ten doubling lengths from 16 to 8192. It is filled by an
     * instance initializer in an anonymous ArrayList subclass, which is why it carries a
     * serialVersionUID. The two current lists stay null until assigned, and while they are null
     * the translate methods return 0.
     */
    protected ArrayList<Double> currentFft1LengthValues = null;
    protected ArrayList<Double> currentFft2LengthValues = null;
    protected int fft1LengthIndex = UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX;
    protected int fft2LengthIndex = UserSettingsManager.DEFAULT_FFT_LENGTH_INDEX;

    /*************** FFT GAIN ****************/
    protected int fft1GainIndex = 2;
    protected int fft2GainIndex = 2;

    /**
     * A single shared instance. updateAdcBGT6XConfiguration copies device values into it, and
     * getNewestAdcParamValues writes GUI values into it and returns this same object, so a caller
     * holding the result sees later changes.
     */
    protected AdcBGT6XConfiguration adcParamValues = new AdcBGT6XConfiguration();

    /**
     * The # patterns print up to two, three or eleven fraction digits and drop trailing zeros; for
     * example 3.14159 prints as 3.14 and as 3.142.
     */
    protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
    protected DecimalFormat decimalFormat3 = new DecimalFormat("#.###");
    protected DecimalFormat bigFormat = new DecimalFormat("#.###########");

    /**
     * Abstract, so each concrete processor decides where TX power is stored and read.
     */
    public abstract void setTxPower(int txPower);
    public abstract int getTxPower();

    /**
     * Every widget setter from here to setStatusBarGui only stores the reference; nothing is
     * pushed to the widget at that point.
     */
    public void setAntennaConfigurationGui(AntennaConfiguration input)
    {
        antennaConfigurationGui = input;
    }

    public void setTxPowerGui(TxPowerSlider input)
    {
        txPowerGui = input;
    }

    public void setSampleRateGui(SampleRate input)
    {
        sampleRateGui = input;
    }

    public void setDecimationGui(Decimation input)
    {
        decimationGui = input;
    }

    public void setSampleTimeGui(SampleTime input)
    {
        sampleTimeGui = input;
    }

    public void setDoubleMsbTimeGui(DoubleMSBTime input)
    {
        doubleMsbTimeGui = input;
    }

    public void setSpuModeGui(SpuModeComponent input)
    {
        spuModeGui = input;
    }

    public void setFft1LengthGui(Fft1Length input)
    {
        fft1LengthGui = input;
    }

    public void setRangeBinsGui(RangeBins input)
    {
        rangeBinsGui = input;
    }

    public void setFft2LengthGui(Fft2Length input)
    {
        fft2LengthGui = input;
    }

    public void setDopplerBinsGui(DopplerBins input)
    {
        dopplerBinsGui = input;
    }

    public void setFft1HighResolutionGui(Fft1HighResolution input)
    {
        fft1HighResolutionGui = input;
    }

    public void setFft2HighResolutionGui(Fft2HighResolution input)
    {
        fft2HighResolutionGui = input;
    }

    public void setFft1WindowGui(Fft1Window input)
    {
        fft1WindowGui = input;
    }

    public void setFft2WindowGui(Fft2Window input)
    {
        fft2WindowGui = input;
    }

    public void setFft1GainGui(Fft1Gain input)
    {
        fft1GainGui = input;
    }

    public void setFft2GainGui(Fft2Gain input)
    {
        fft2GainGui = input;
    }

    public void setDeviceInfoSectionGui(BGT60DeviceInfoSection input)
    {
        deviceInfoSection = input;
    }

    public void setStatusBarGui(StatusBar input)
    {
        statusBarGui = input;
    }

    public boolean isBgt60Device()
    {
        // Null-safe: with no device attached it reports false.
        if (device != null && device.isBgt60trxx())
        {
            return true;
        }

        return false;
    }

    /**
     *
     * @return Flag value to denote if the device is ATR24 or not.
     */
    public boolean isAtr24Device(ProtocolDevice device)
    {
        // Checks the device passed in, not the inherited device field. The stored flag is returned
        // only when that device reports BGT60; otherwise the result is false whatever the flag
        // holds.
        if (device!=null && device.isBgt60trxx())
        {
            return isAtr24Device;
        }

        return false;
    }

    /**
     *
     * @return Flag value to denote if the device is ATR24 or not.
     */
    public boolean isAtr24Device()
    {
        return isAtr24Device;
    }

    /**
     *
     * @param isAtr24Device Sets new value for flag which indicates if the device is ATR24 or not.
     */
    public void setAtr24Device(boolean isAtr24Device)
    {
        // Besides storing the flag, this pushes an antenna source into the UserSettingsManager
        // singleton: 4 when the flag is set and 2 when it is cleared. Every call therefore has a
        // global side effect.
        this.isAtr24Device = isAtr24Device;

        // Change antenna source if additional antennas need to be taken into account.
        if (isAtr24Device)
        {
            UserSettingsManager.getInstance().setAntennaSource(4);
        }
        else
        {
            UserSettingsManager.getInstance().setAntennaSource(2);
        }
    }

    /**
     * @return index of the selected shape and shape ramp part
     */
    protected int getSelectedShapeAndShapeRampPart()
    {
        // Always 0 in this class, so the mask setters and getDeviceRxMask() use slot 0. The method
        // is protected, so a subclass can override it to select another of the eight slots.
        return 0;
    }

    /**
     * @param txMask the txMask to set
     */
    public void setTxMask(int txMask)
    {
        txMasks[getSelectedShapeAndShapeRampPart()] = txMask;
    }

    /**
     * @param rxMask the rxMask to set
     */
    public void setRxMask(int rxMask)
    {
        rxMasks[getSelectedShapeAndShapeRampPart()] = rxMask;
    }

    public void setTxRxMasks(int txMask, int rxMask)
    {
        // Both masks are stored before process runs, so processing sees the new pair together.
        txMasks[getSelectedShapeAndShapeRampPart()] = txMask;
        rxMasks[getSelectedShapeAndShapeRampPart()] = rxMask;

        process();
    }

    /**
     * This is helper method to adjust TX Mask in case Single Tx mode is used.
     * @param device device to read TX mode and shape repetitions from
     */
    public void adjustTxMaskBasedOnTxModeAndShapesRepetitions(Device device)
    {
        // Reads the repetition count of the second shape (index 1) and the ordinal of the TX mode
        // applied at index 0. Nothing checks the endpoints or the frame definition for null, so
        // both must be present.
        int shape2Repetition = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition().shapes[1].num_repetitions;
        int txMode1 = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal();

        int txMask = calculateTxMask(shape2Repetition, txMode1);
        setTxMask(txMask);

        // After the mask is taken from the device, clears the widget's changed marker if the
        // widget has been injected.
        if (antennaConfigurationGui != null)
        {
            antennaConfigurationGui.resetValueChanged();
        }
    }

    /**
     * Both TX antennas are used if shape 2 repeats, otherwise the antenna selected by the TX mode.
     */
    protected static int calculateTxMask(int shape2Repetition, int txMode1)
    {
        // Worked cases: with repetition 0, mode 0 gives 1, mode 1 gives 2 and any other mode gives
        // 1. Any non-zero repetition, for example 3, gives 1 | 2 = 3, which sets both bit 0 and
        // bit 1.
        if (shape2Repetition == 0)
        {
             if (txMode1 == 0)
             {
                 return (1 << 0);
             }
             else if (txMode1 == 1)
             {
                 return (1 << 1);
             }
             else
             {
                 return (1 << 0);
             }
        }
        else
        {
            return (1 << 0) | (1 << 1);
        }
    }

    /**
     * @param input The sampleRate to set
     */
    public void setSampleRate(double input)
    {
        // Stored as given, in kilohertz. The limits are applied only in updateAdcLimits.
        sampleRate = input;
    }

    public void setDecimation(int input)
    {
        decimationIndex = input;
    }

    public void setSampleTimeIndex(int input)
    {
        sampleTimeIndex = input;
    }

    public void setDoubleMSBTime(int input)
    {
        doubleMSBTimeIndex = input;
    }

    public void setSpuModeIndex(int value)
    {
        // Set SPU mode.
        spuModeIndex = value;
    }

    public void setRangeBinsIndex(int value)
    {
        // Stores the value first, then pulls an index past the end of currentRangeBinsValues back
        // to the last position and logs it. For example, 10 with four entries becomes 3. Smaller
        // values are kept unchanged.
        rangeBinsIndex = value;

        if (rangeBinsIndex >= currentRangeBinsValues.size())
        {
            ApplicationLogger.getInstance().severe("Attempt to set rangeBinsIndex bigger than possible.");

            rangeBinsIndex = currentRangeBinsValues.size() - 1;
        }
    }

    public void setDopplerBinsIndex(int value)
    {
        dopplerBinsIndex = value;
    }

    public void setFft1HighResolutionIndex(int value)
    {
        fft1HighResolutionIndex = value;
    }

    public void setFft2HighResolutionIndex(int value)
    {
        fft2HighResolutionIndex = value;
    }

    public void setFft1WindowIndex(int value)
    {
        fft1WindowIndex = value;
    }

    public void setFft2WindowIndex(int value)
    {
        fft2WindowIndex = value;
    }

    public void setFft1LengthIndex(int value)
    {
        fft1LengthIndex = value;
    }

    public void setFft2LengthIndex(int value)
    {
        fft2LengthIndex = value;
    }

    public void setFft1GainIndex(int value)
    {
        fft1GainIndex = value;
    }

    public int translateFft1LengthIndex(int value)
    {
        // Maps a position in allPossibleFftLengthValues to the position of the same length in
        // currentFft1LengthValues. Example: value 3 is 128.0, and in [64, 128, 256] that is
        // position 1. A length missing from the list gives indexOf -1, which Math.max turns into
        // 0. value must be 0 to 9 for the get call.
        int fft1LengthIndex = 0;

        if (currentFft1LengthValues != null)
        {
            fft1LengthIndex = currentFft1LengthValues.indexOf(allPossibleFftLengthValues.get(value));
        }

        return Math.max(0, fft1LengthIndex);
    }

    public int translateFft2LengthIndex(int value)
    {

        // Same mapping as translateFft1LengthIndex, done against currentFft2LengthValues.
        int fft2LengthIndex = 0;

        if (currentFft2LengthValues != null)
        {
            fft2LengthIndex = currentFft2LengthValues.indexOf(allPossibleFftLengthValues.get(value));
        }

        return Math.max(0, fft2LengthIndex);
    }

    /**
     *
     * @return Device's selected real time antenna configuration.
     */
    protected int getDeviceRxMask()
    {
        // Reads the RX mask of the device frame format in the currently selected slot. The device
        // and its base endpoint must be non-null.
        return device.getBaseEndpoint().getDeviceFrameFormats()[getSelectedShapeAndShapeRampPart()].rxMask;
    }

    /**
     *
     * @return Device's selected real time antenna configuration.
     */
    protected int getDeviceRxMask(int shapeAndRamp)
    {
        // Same read for a slot given explicitly, which must be a valid index into the device's
        // frame formats.
        return device.getBaseEndpoint().getDeviceFrameFormats()[shapeAndRamp].rxMask;
    }

    /**
     *
     * @return Device's TX mask based on txMode and shape 2 repetitions
     */
    protected int getDeviceTxMask()
    {
        // Recomputes the TX mask from the device by the same rule as
        // adjustTxMaskBasedOnTxModeAndShapesRepetitions, but returns it without storing it in
        // txMasks.
        int shape2Repetition = device.getBgt60trxxcEndpoint().getDeviceFrameDefinition().shapes[1].num_repetitions;
        int txMode1 = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal();

        return calculateTxMask(shape2Repetition, txMode1);
    }

    /**
     *
     * @param shape : shape for which we need Tx power.
     */
    public int getDeviceTxPower(int shape)
    {
        // Walks the chain of device, FMCW endpoint, configuration array and the entry for shape,
        // stopping at the first null. shape must still lie inside the array. When any link is
        // missing, the method logs and returns the default TX power instead of throwing.
        if ((device!=null) && (device.getFmcwEndpoint()!=null) &&
            (device.getFmcwEndpoint().getDeviceFmcwConfigurations()!=null) &&
            (device.getFmcwEndpoint().getDeviceFmcwConfigurations()[shape]!=null))
        {
            return device.getFmcwEndpoint().getDeviceFmcwConfigurations()[shape].txPower;
        }
        else
        {
            ApplicationLogger.getInstance().severe("Device TX Power is not ready.");
            return UserSettingsManager.DEFAULT_TX_POWER;
        }
    }

    public void setFft2GainIndex(int value)
    {
        fft2GainIndex = value;
    }


    public double getDeviceAdcSampleRate()
    {
        // The int is cast to double before dividing, so no fraction is lost: 2000500 Hz gives
        // 2000.5, in the kilohertz unit of sampleRate.
        return (double) device.getBgt6xEndpoint().getDeviceAdcConfiguration().samplerateHz / 1000.0;
    }

    public int getDeviceAdcDecimation()
    {
        // The device's tracking field is what this class calls decimation;
        // updateAdcBGT6XConfiguration copies tracking into decimationIndex in the same way.
        return device.getBgt6xEndpoint().getDeviceAdcConfiguration().tracking;
    }

    public int getDeviceAdcSampleTime()
    {
        return device.getBgt6xEndpoint().getDeviceAdcConfiguration().sampleTime;
    }

    public int getDeviceAdcDoubleMsbTime()
    {
        return device.getBgt6xEndpoint().getDeviceAdcConfiguration().doubleMsbTime;
    }


    public SPUConfig getDeviceSpuConfiguration()
    {
        // This getter and the SPU getters below, except getDeviceSpuModeIndex, dereference the
        // device and its SPU endpoint without a null check.
        return device.getSpuEndpoint().getDeviceSpuConfiguration();
    }

    public int getDeviceFft1LengthIndex()
    {
        // Subtracts 4 before translating, so a device value of 4 maps to position 0 (16.0) and 7
        // maps to position 3 (128.0) in allPossibleFftLengthValues. The result is then a position
        // in currentFft1LengthValues.
        int value = getDeviceSpuConfiguration().fft_1_length;
        return translateFft1LengthIndex(value - 4);
    }

    public int getDeviceFft2LengthIndex()
    {
        // Same offset of 4, translated against currentFft2LengthValues.
        int value = getDeviceSpuConfiguration().fft_2_length;
        return translateFft2LengthIndex(value - 4);
    }

    public int getDeviceRangeBinsIndex()
    {
        // Inverts the getBinsValues layout: 64 bins give 64/16 - 1 = 3, the position of 64.0 in
        // [16, 32, 48, 64]. Integer division drops the remainder, so 70 bins also give 3.
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_1_bins/16 - 1;
    }

    public int getDeviceDopplerBinsIndex()
    {
        // Same mapping for Doppler bins; for example, 32 bins give position 1.
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_2_bins/16 - 1;
    }

    /**
     * @return device SPU Mode index, or the default value if the device is not ready yet.
     */
    public int getDeviceSpuModeIndex()
    {
        // Unlike the other SPU getters, this one tolerates a missing device or SPU endpoint: it
        // logs at fine level and returns the default mode.
        if ((device != null) && (device.getSpuEndpoint() != null))
        {
            return device.getSpuEndpoint().getDeviceSpuConfiguration().spu_mode;
        }
        else
        {
            ApplicationLogger.getInstance().fine("Device SpuMode is not ready.");
            return UserSettingsManager.DEFAULT_SPU_MODE;
        }
    }

    public int getDeviceFft1HighResolutionIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_1_resolution;
    }

    public int getDeviceFft2HighResolutionIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_2_resolution;
    }

    public int getDeviceFft1WindowIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_1_window;
    }

    public int getDeviceFft2WindowIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_2_window;
    }

    public int getDeviceFft1GainIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_1_gain;
    }

    public int getDeviceFft2GainIndex()
    {
        return device.getSpuEndpoint().getDeviceSpuConfiguration().fft_2_gain;
    }

    /**
     * Checks if selected SPU mode is Time_And_FFT1D,
     * @return true if it is selected and false if it is not.
     */
    public boolean isFft1D()
    {
        // Non-Aurix devices report false before the SPU mode is read. device must be non-null
        // because isAurix is called on it directly.
        if (!device.isAurix())
        {
            return false;
        }

        // Compares the mode the device has applied, not the spuModeIndex chosen in the GUI, with
        // the enum ordinal.
        if (getDeviceSpuModeIndex() == SpuMode.SPU_MODE_TIME_AND_FFT1D.ordinal())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks if selected SPU mode is Time_And_FFT2D,
     * @return true if it is selected and false if it is not.
     */
    public boolean isFft2D()
    {
        // Same structure as isFft1D, testing for the two-dimensional mode ordinal.
        if (!device.isAurix())
        {
            return false;
        }

        if (getDeviceSpuModeIndex() == SpuMode.SPU_MODE_TIME_AND_FFT2D.ordinal())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * @see Processor#resetPerspective(StateMachine)
     */
    @Override
    public void resetPerspective(StateMachine stateMachine)
    {
        // Call base class procedure
        super.resetPerspective(stateMachine);

        // Update device info
        setDeviceInfo();
    }

    /**
     * Updates the device info section in the GUI thread.
     */
    public void setDeviceInfo()
    {
        // Does nothing until the processor is initialized and the section has been injected.
        // asyncExec queues the update on the SWT display thread and returns at once, so the device
        // info is read when the runnable runs, not when this method is called.
        if (initialized && (deviceInfoSection != null))
        {
            Display.getDefault().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    // Shows a fixed display name when the device's short name equals one specific
                    // literal; any other short name is shown as is. shortName must be non-null for
                    // the equals call.
                    String deviceName = "BGT 60TR13C";
                    if (!device.getDeviceInfo().shortName.equals("Belvozo"))
                    {
                        deviceName = device.getDeviceInfo().shortName;
                    }

                    DeviceInfo info = device.getDeviceInfo();

                    // The hardware version is shown as major.minor; for example, 1 and 2 give
                    // "1.2".
                    deviceInfoSection.updateValueInGui(deviceName,
                                                       info.majorVersionHW + "." + info.minorVersionHW,
                                                       device.getDeviceInfo().numAntennasTx,
                                                       device.getDeviceInfo().numAntennasRx);
                }
            });
        }
    }

    /**
     * Updates the sample rate limits based on the given ADC configuration.
     * @param adcParamValues
     */
    protected void updateAdcLimits(AdcBGT6XConfiguration adcParamValues)
    {
        // Sums the clock cycles per sample from the ADC fields, then scales by oversampling.
        // Example: sampleTime 1 (8) + tracking 1 (8) + doubleMsbTime 0 (16) = 32, and oversampling
        // 0 keeps 32, so the upper limit is floor(80000000 / 32 / 1000) = 2500. A field value
        // outside 0 to 3 matches no case and adds nothing.
        int minNumCycles = 0;

        switch(adcParamValues.sampleTime)
        {
            case 0:
                minNumCycles +=  4;
                break;
            case 1:
                minNumCycles +=  8;
                break;
            case 2:
                minNumCycles += 16;
                break;
            case 3:
                minNumCycles += 32;
                break;
        }
        switch(adcParamValues.tracking)
        {
            case 0:
                minNumCycles +=  0;
                break;
            case 1:
                minNumCycles +=  8;
                break;
            case 2:
                minNumCycles += 24;
                break;
            case 3:
                minNumCycles += 56;
                break;
        }
        // This term always adds at least 16, so minNumCycles is never zero and the division below
        // cannot divide by zero.
        minNumCycles += (adcParamValues.doubleMsbTime != 0) ? 17 : 16;
        // Each oversampling step doubles the cycle count. With sampleTime 3 (32), tracking 3 (56),
        // doubleMsbTime set (17) and oversampling 3, 105 * 8 = 840 cycles, giving an upper limit
        // of floor(95.238...) = 95.
        switch(adcParamValues.oversampling)
        {
            case 0:
                break;
            case 1:
                minNumCycles *= 2;
                break;
            case 2:
                minNumCycles *= 4;
                break;
            case 3:
                minNumCycles *= 8;
                break;
        }

        // The lower limit is fixed at 80 for every configuration. Both limits are in the kilohertz
        // unit of sampleRate, because 80000000 is divided by 1000.
        sampleRateLowerLimit = 80.0;
        sampleRateUpperLimit = Math.floor(80000000.0 / (double)minNumCycles / 1000.0);

        // The current sample rate is fitted to the new limits so it follows a changed
        // configuration.
        sampleRate = SliderComposition.fitValueToLimits(sampleRate, sampleRateLowerLimit, sampleRateUpperLimit);
    }

    /**
     *
     * @param input Parameters to be loaded.
     */
    public void  updateAdcBGT6XConfiguration(AdcBGT6XConfiguration input)
    {
        // Copies the device configuration into the shared adcParamValues and mirrors four of its
        // fields into the GUI state. The limits are not recomputed here; that happens only in
        // updateAdcLimits.
        adcParamValues.loadValues(input);
        sampleRate = adcParamValues.samplerateHz / 1000.0;
        doubleMSBTimeIndex = adcParamValues.doubleMsbTime;
        sampleTimeIndex = adcParamValues.sampleTime;
        decimationIndex = adcParamValues.tracking;
    }

    /**
     *
     * @return ADC parameters updated with the current GUI values
     */
    public AdcBGT6XConfiguration getNewestAdcParamValues()
    {
        // The cast truncates toward zero: 1234.5678 kHz becomes 1234567 Hz. Oversampling and any
        // other fields loaded earlier are left as they were.
        adcParamValues.samplerateHz = (int) (sampleRate * 1000.0);
        adcParamValues.doubleMsbTime = doubleMSBTimeIndex;
        adcParamValues.sampleTime = sampleTimeIndex;
        adcParamValues.tracking = decimationIndex;

        return adcParamValues;
    }

    /**
     *
     * @param minimum smallest FFT length to include
     * @return all possible FFT lengths not smaller than the minimum
     */
    protected ArrayList<Double> getFftLengthValues(double minimum)
    {
        // Keeps every predefined length at or above minimum, in ascending order. Example: minimum
        // 100 gives 128 through 8192, seven values. Above 8192 nothing qualifies, so the method
        // logs and returns [16.0]; the result is therefore never empty.
        ArrayList<Double> values = new ArrayList<>();

        for (int i=0; i < allPossibleFftLengthValues.size(); i++)
        {
            if (allPossibleFftLengthValues.get(i) >= minimum)
            {
                values.add(allPossibleFftLengthValues.get(i));
            }
        }

        // Add first element in case of empty list.
        if (values.isEmpty())
        {
            ApplicationLogger.getInstance().severe("Empty FFT Length values calculated, minimum: " + minimum);
            values.add(allPossibleFftLengthValues.get(0));
        }

        return values;
    }

    /**
     * Returns ArrayList with values for the nBins from 16 to the end value with step of 16.
     * @param endValue
     */
    protected ArrayList<Double> getBinsValues(double endValue)
    {
        ArrayList<Double> values = new ArrayList<>();

        // Counts up from 16 in steps of 16 while not above endValue: 70 gives [16, 32, 48, 64],
        // and 64 gives the same list. Below 16 the loop adds nothing, and the fallback returns
        // [16.0].
        for (double currentValue=RANGE_BINS_STEP; currentValue<=endValue; currentValue+=RANGE_BINS_STEP)
        {
            values.add(currentValue);
        }

        // Add first element in case of empty list.
        if (values.isEmpty())
        {
            ApplicationLogger.getInstance().severe("Empty Bins values calculated, end value: " + endValue);
            values.add((double)RANGE_BINS_STEP);
        }

        return values;
    }

    /**
     * This method is used for verification purposes if the configuration which we have is out of the limits.
     * @return description of the broken limit, or an empty string if all limits are met.
     */
    protected String spuBufferLimitsBroken(int mode,
                                         int nChirps,
                                         int nSamples,
                                         int nTx,
                                         int nRx,
                                         int nRangeBins,
                                         int nDopplerBins,
                                         int fft1BytesPerSample,
                                         int fft2BytesPerSample)
    {
        // 1 MiB = 1048576 bytes. The time-data check allows 2 MiB in time-only mode and 1 MiB
        // otherwise. For example, 256 samples, 3 RX, 2 TX and 512 chirps at 2 bytes need 1572864
        // bytes, which passes in time-only mode but fails in the FFT modes.
        final int MEGABYTE=1024*1024;

        /***************** Time samples data *******************/
        // Samples in time domain take 2 bytes
        if (nSamples * nRx * nTx * nChirps * 2 > ((mode == SpuMode.SPU_MODE_TIME_ONLY.ordinal()) ? 2 : 1) * MEGABYTE)
        {
            return nSamples + " Number of Samples\n" +
                   nTx + " TX antennas, \n" +
                   nRx + " RX antennas, \n" +
                   nChirps + " Chirps per Frame\n" +
                   "2 bytes per Sample";
        }

        // The range FFT output is checked in every mode except time-only, using the caller's bytes
        // per FFT1 sample against a 1 MiB limit.
        if ((mode != SpuMode.SPU_MODE_TIME_ONLY.ordinal()) &&
             (nChirps * nRx * nTx * nRangeBins * fft1BytesPerSample > MEGABYTE))
        {
            return nChirps + " Chirps per Frame\n" +
                   nTx + " TX antennas, \n" +
                   nRx + " RX antennas, \n" +
                   nRangeBins + " Range Bins\n" + fft1BytesPerSample + " bytes per Sample";
        }

        // The Doppler FFT output is checked only in the 2D mode; its size is Doppler bins times
        // range bins times antennas times bytes per sample.
        if ((mode == SpuMode.SPU_MODE_TIME_AND_FFT2D.ordinal()) &&
            (nDopplerBins * nRangeBins * nRx * nTx * fft2BytesPerSample > MEGABYTE))
        {
            return nDopplerBins + " Doppler Bins\n" +
                   nRangeBins + " Range Bins\n" +
                   nTx + " TX antennas, \n" +
                   nRx + " RX antennas, \n" + fft2BytesPerSample + " bytes per Sample";
        }

        // Each check returns early, so only the first broken limit is described. Callers recognise
        // success by this empty string.
        return "";
    }

    /**
     * This method is responsible for configuring Plot types and toolbar
     * options based on whether Test Mode is on and the selected mode.
     * @param isTestMode
     * @param updateTimeDomainPlotType
     */
    protected void configurePlotsAndToolbarForTestMode(boolean isTestMode,
                                                       boolean updateTimeDomainPlotType)
    {
        // Configure Range Doppler Plots
        device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.rangedoppler", !isTestMode);
        // The range Doppler part was just hidden in test mode and shown otherwise. In test mode
        // the two device-fed parts are hidden as well; outside test mode they are left unchanged.
        if (isTestMode)
        {
            // Show only Plots of type SDK
            device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.rangedopplerfromdevice", false);
            device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainViewFromDevice", false);
        }

        // Configure Time Domain Plots
        if (updateTimeDomainPlotType)
        {
            // The two time domain parts get complementary visibility. The first is shown in test
            // mode or in standard mode, and the second only in expert mode outside test mode, so
            // exactly one is visible after this block. The block is skipped when
            // updateTimeDomainPlotType is false.
            device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainFromSdkView", isTestMode
                                                                                         ||
                                                                                         UserSettingsManager.isStandardMode());
            device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainExpertModeFromSdkView", !isTestMode
                                                                                            &&
                                                                                            !UserSettingsManager.isStandardMode());
        }

        // Refresh GUI
        device.getStateMachine().refreshAllElementsEnable();
    }

}
