package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsSaver;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.logic.TimeProfilingModule;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumSide;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.ConfigurationSettingsPaneView;
import protocol.DeviceScan;
import protocol.ifxRadarSDK;
import protocol.base.AdvancedLimits;
import protocol.base.FirmwareInformation;
import protocol.base.BGTLTR11.HoldTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import protocol.RadarSdkJni;
import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerMode;
import protocol.base.DeviceInfo;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Singleton that holds the GUI user settings and the per-shape radar configuration shown by the
 * settings views. Values are persisted through SettingsSaver, and changes are broadcast to SWT
 * Listener lists. Per-chirp arrays keep two slots per shape at 2 * shape + direction (0 up, 1
 * down), so with four shapes they have eight entries. NUMBER_OF_SHAPES must stay declared above
 * the arrays sized from it, because instance initializers run in text order and may not refer
 * forward.
 */
public class UserSettingsManager
{
    // logger
    protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

    // singleton instance of UserSettingsManager
    private static UserSettingsManager instance = null;

    // shapes number
    public static int NUMBER_OF_SHAPES = 4;

    // Shape settings
    public static final int STANDARD_MODE_ADC_SAMPLERATE_HZ = 1_000_000;

    public static double DEFAULT_RANGE_RESOLUTION = 0.15;
    public static double DEFAULT_MAX_RANGE = 9.6;
    public static double DEFAULT_MAX_SPEED = 2.45;
    public static double DEFAULT_SPEED_RESOLUTION = 0.08;
    public static double DEFAULT_FRAME_RATE = 5;
    public static int DEFAULT_TX_POWER = 31;
    public static int DEFAULT_RX_ANTENNA_MASK = 4;
    /**
     * The limits are in GHz, the same unit getMinFrequency and getMaxFrequency return.
     */
    public static  double MIN_RF_FREQENCY = 58; // lower bound limit of allowed bandwidth
    public static  double MAX_RF_FREQENCY = 63.2; // upper bound limit of allowed bandwidth
    /**
     * This equals the span of the frequency window: 63.2 - 58 = 5.2 GHz.
     */
    public static  double MAXIMUM_BANDWIDTH_GHZ = 5.2; // limit of allowed bandwidth

    // Range unit
    protected RangeUnit rangeUnit = RangeUnit.METER;

    // Speed unit
    protected SpeedUnit speedUnit = SpeedUnit.METER_PER_SECOND;

    // FFT magnitude unit
    protected boolean fftMagnitudeUnitdB = false;

    // for easy mode configuration
    protected boolean easyMode = true;

    // shape manual sorting setting
    protected int sortSetting = 7;

    // shapes repetition times
    protected int timingPlotRepeatTimes = 1;
    protected int timingPlotShapeOneRepeatTimes = 1;
    protected int timingPlotShapeTwoRepeatTimes = 0;
    protected int timingPlotShapeThreeRepeatTimes = 0;
    protected int timingPlotShapeFourRepeatTimes = 0;

    // shape selected
    protected int shapeSelected = 0;

    // direction selected
    protected int directionSelected = 0;

    // shapes repetition times array
    protected int[] shapeRepeatTimes = {1, 0, 0, 0};

    // shapes samples per chirp array
    // index 0 is for up direction, 1 for down direction
    protected int[] shapeSamplesPerChirp = new int[2 * NUMBER_OF_SHAPES];

    // frame definition object
    protected FrameDefinition frameDefinition = new FrameDefinition();

    // shapes end delay per chirp
    // index 0 is for up direction, 1 for down direction
    protected double[] endDelayPerChirp = new double[2*NUMBER_OF_SHAPES];

    // shape direction
    protected int[] shapeDirection = new int[NUMBER_OF_SHAPES];


    // Range resolution in m
    protected double rangeResolution = DEFAULT_RANGE_RESOLUTION;
    protected double actualRangeResolution = DEFAULT_RANGE_RESOLUTION;
    protected boolean rangeResolutionWarning = false;

    // Speed resolution in m/s
    protected double speedResolution = DEFAULT_SPEED_RESOLUTION;

    // Maximum speed to be measurable
    protected double maxSpeed = DEFAULT_MAX_SPEED;

    // Maximum range to be observable
    protected double maxRange = DEFAULT_MAX_RANGE;
    /**
     * This is an instance copy of the static default, taken at construction. A later change to
     * DEFAULT_MAX_RANGE does not reach it.
     */
    protected double DEFAULT_ACTUAL_MAX_RANGE = DEFAULT_MAX_RANGE;
    protected double actualMaxRange = DEFAULT_ACTUAL_MAX_RANGE;

    // TX output power
    protected int txPower = DEFAULT_TX_POWER;

    // Frame rate
    protected double frameRate = DEFAULT_FRAME_RATE;

    // Frame format
    protected FrameFormat frameFormat;

    // Frame if gain
    protected int DEFAULT_IF_GAIN = 33;
    protected int ifGain = DEFAULT_IF_GAIN;

    // Multiple chirp configuration
    protected boolean isMultipleChirp = true;

    // is Recording
    protected boolean isRecording = false;

    // Time between two chirps of different shapes
    protected double chirpToChirpTime = 3.441143916437098e-003d;

    // Time of a chirp
    protected double chirpTime = 3.34075e6d;

    // Minimum frame time
    protected double minimumFrameTime_ms = 0.0;

    // State of the first going to second fifo labels
    protected boolean redFifoLabels = false;

    // Fmcw shapeConfigurations
    protected FmcwConfiguration[] fmcwConfigurations = new FmcwConfiguration[NUMBER_OF_SHAPES];

    // Shape rx antennas
    // index 0 is for up direction, 1 for down direction
    protected int[] shapeRxAntennas = new int[2 * NUMBER_OF_SHAPES];

    // Polar plot angle
    protected int polarPlotAngle = 180;

    // Polar plot field of view half angle
    protected int polarFoVHalfAngle = 50;

    // Spectrum range
    protected int spectrumRange_cm = 1000;

    // Polar range
    protected int polarRange_cm = 1000;

    // Auto adjust setting
    protected int autoAdjust = 1;

    // Expandable sections states
    protected Map<String, Boolean> expandedStates = new HashMap<String, Boolean>();


    // Frame interval_ms
    protected int frameInterval_ms = 150;
    protected double playbackSpeedMultiplier = 1;

    // dynamically calculated nominal frame interval
    protected double dynamicFrameInterval = 200.0;

    // default frame interval
    protected double defaultFrameInterval = 200.0;

    // Refresh rate
    protected int refreshRate_ms = 150;

    // Selected shape
    protected int shapeSource = 0;

    // Selected chirp
    protected int chirpSource = 1;

    // Selected antenna
    protected int antennaSource = 2;

    protected ChirpTiming chirpTiming;

    // Application expandable sections
    protected ArrayList<ExpandableSection> mSections;

    protected boolean presenceSensingRunning = false;

    /**
     * This is created with the instance, so getPresenceSensing never returns null.
     */
    protected PresenceSensingConfiguration presenceSensing = new PresenceSensingConfiguration();

    // Listeners
    protected CopyOnWriteArrayList<Listener> rangeUnitChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> rangeResolutionChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> numberOfSamplesChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> redFifoLabelsChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> chirpToChirpTimeChangeListener = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> speedUnitChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> timingViewListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> presenceSensingListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> presenceSensingSectionListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> shapeSectionListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> fftMagnitudeUnitChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> spectrumRangeValueChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> polarRangeValueChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> polarAngleValueChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> polarFoVHalfAngleValueChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> frameIntervalAppliedListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> frameIntervalDefaultListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> modeChangeListeners = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Listener> chirpSelectionListeners = new CopyOnWriteArrayList<>();

    // settings saver
    protected SettingsSaver settingsSaver;

    /**
     * The saver is created first, the customization settings are then loaded into it, and only
     * then are the GUI settings read from its data. Nothing can register a listener before
     * getInstance returns, so the notifications sent by loadGuiSettings during construction reach
     * no one.
     */
    private UserSettingsManager()
    {
        // create the settings saver object
        settingsSaver = new SettingsSaver();

        // load the customization settings
        CustomizationManager.loadCustomizationSettings(settingsSaver);

        // Load settings
        loadGuiSettings(settingsSaver.getData());
    }

    /**
     * Gets the settings saver
     *
     * @return the settings saver
     */
    public SettingsSaver getSettingsSaver()
    {
        return settingsSaver;
    }

    /**
     * Loads the GUI settings
     *
     * @param data
     *            Settings data
     */
    private void loadGuiSettings(SettingsData data)
    {
        // With null data every field keeps its initializer and frameFormat stays null, because the
        // default frame format is only assigned at the end of this method.
        if (data == null)
            return;

        // Range unit
        rangeUnit = data.getDistanceUnit() ? RangeUnit.CENTIMETER : RangeUnit.METER;
        notifyRegisteredListeners(rangeUnitChangeListeners, rangeUnit);

        // Speed unit
        speedUnit = data.getSpeedUnit() ? SpeedUnit.KILOMETER_PER_HOUR : SpeedUnit.METER_PER_SECOND;
        notifyRegisteredListeners(speedUnitChangeListeners, speedUnit);

        // Repeat times
        timingPlotRepeatTimes = data.getTimingPlotRepeatTimes();

        // easy mode
        easyMode = data.getEasyMode();

        // repeat times
        notifyRegisteredListeners(timingViewListeners, null);

        // FFT magnitude unit
        fftMagnitudeUnitdB = data.getFFTMagnitudeUnit();
        notifyRegisteredListeners(fftMagnitudeUnitChangeListeners, Boolean.valueOf(fftMagnitudeUnitdB));

        // Sorting setting
        sortSetting = data.getSortSetting();

        // Spectrum range
        this.spectrumRange_cm = data.getSpectrumRange();
        notifyRegisteredListeners(spectrumRangeValueChangeListeners, Integer.valueOf(spectrumRange_cm));

        // Polar range
        this.polarRange_cm = data.getPolarRange();
        notifyRegisteredListeners(polarRangeValueChangeListeners, Integer.valueOf(polarRange_cm));

        // Polar Angle
        this.polarPlotAngle = data.getPolarAngle();
        notifyRegisteredListeners(polarAngleValueChangeListeners, Integer.valueOf(polarPlotAngle));

        // Expanded states
        this.expandedStates = data.getExpandedStates();

        // Frame interval
        frameInterval_ms = data.getFrameInterval();
        // Refresh rate
        refreshRate_ms = data.getRefreshRate();

        // shape direction
        int[] shape_dir = data.getShapeDirection();
        if(shape_dir != null)
        {
            // The stored array replaces the field itself. Its length is whatever was saved, not
            // necessarily NUMBER_OF_SHAPES. A null keeps the zero-filled default.
            shapeDirection = shape_dir;
        }

        // default frame format
        frameFormat = getDefaultFrameFormat();
    }



    /**
     * Saves settings from UserSettingsManager to settingsSaver
     */
    public void saveSettings()
    {
        // save the GUI settings to settings saver
        getSettingsSaver().saveUserSettings(
            rangeUnit == RangeUnit.CENTIMETER,      // save range unit
            speedUnit == SpeedUnit.KILOMETER_PER_HOUR,  // save speed unit
            fftMagnitudeUnitdB,                     // save FFT magnitude unit
            spectrumRange_cm,                       // save spectrum range value
            polarRange_cm,                          // save polar range value
            polarPlotAngle,  // save full polar angle value
            sortSetting,                            // save sort setting
            timingPlotRepeatTimes,                  // save repeat times
            easyMode,                               // save easy mode
            shapeDirection);                        // save shape direction
    }

    /**
     * Returns the singleton instance of class UserSettingsManager. If there is
     * no instance it creates one.
     *
     * @return instance of class UserSettingsManager
     */
    public static UserSettingsManager getInstance()
    {
        // Creation is lazy and takes no lock, so the first call must come from one thread only.
        // Otherwise two instances, each with its own listener lists, could exist.
        if(instance == null)
            instance = new UserSettingsManager();

        return instance;
    }

    /**
     * Returns selected range unit
     *
     * @return selected range unit
     */
    public RangeUnit getRangeUnit()
    {
        return rangeUnit;
    }

    /**
     * Sets new range unit
     *
     * @param unit
     */
    public void setRangeUnit(RangeUnit unit)
    {
        // An unchanged unit is a no-op: nothing is saved and no listener is called.
        if(rangeUnit != unit)
        {
            rangeUnit = unit;

            // save settings
            saveSettings();

            notifyRegisteredListeners(rangeUnitChangeListeners, rangeUnit);
        }
    }

    /**
     * Get the easy mode configuration
     *
     * @return easy mode configuration
     */
    public boolean isEasyMode()
    {
        return easyMode;
    }

    /**
     * Sets easy mode configuration
     *
     */
    public void setEasyMode(boolean mode, StateMachine radarStateMachine)
    {
        if(easyMode != mode)
        {
            easyMode = mode;

            // save settings
            saveSettings();

            notifyRegisteredListeners(modeChangeListeners, easyMode);

            // This runs after the new mode has been saved and announced. If the device exchange
            // does nothing or fails, the mode stays changed.
            getConfigurationFromDevice(easyMode, radarStateMachine);
        }
    }

    /**
     * Brings the device in line with the mode. Easy mode writes the standard configuration, while
     * advanced mode reads back the frame definition, chirp timing, startup timing and slice size.
     * Acquisition is stopped for the exchange and restarted afterwards only if it was running
     * before. Without a current device nothing happens.
     */
    protected void getConfigurationFromDevice (boolean isEasy, StateMachine radarStateMachine)
    {
        Device device = radarStateMachine.getCurrentDevice();
        if(device != null)
        {
            BGT61TRxxEndpoint endpoint = device.getBgt61trxxcEndpoint();

            boolean acquisitionRunning = radarStateMachine.isAcquisition();
            if(acquisitionRunning)
            {
                radarStateMachine.stopAcquisition();
            }

            if (isEasy)
            {
                device.setInitialStandardModeConfigurationToDevice();
            }
            else
            {
                try
                {
                    // The reads stop at the first ProtocolException and earlier reads keep their
                    // results. The error is logged and shown, and acquisition still resumes
                    // afterwards.
                    endpoint.readFrameDefinitionFromDevice();
                    endpoint.readChirpTiming();
                    endpoint.readStartupTiming();
                    endpoint.readDataSliceSize();
                }
                catch (ProtocolException e)
                {
                    logger.severe(e.getMessage());
                    Utils.showErrorMessageDialog(e.getMessage());
                }
            }

            if(acquisitionRunning)
            {
                radarStateMachine.startAcquisition();
            }
        }
    }

    /**
     * Returns selected speed unit
     *
     * @return selected speed unit
     */
    public SpeedUnit getSpeedUnit()
    {
        return speedUnit;
    }

    /**
     * Sets new speed unit
     *
     * @param unit
     */
    /** Sets the unit; listeners hear of it only when notify is set */
    public void setSpeedUnit(SpeedUnit unit, boolean notify)
    {
        if (notify)
            setSpeedUnit(unit);
        else
            speedUnit = unit;
    }

    public void setRangeUnit(RangeUnit unit, boolean notify)
    {
        if (notify)
            setRangeUnit(unit);
        else
            rangeUnit = unit;
    }

    /** Chirp timing of a BGT60TRxx (same values as the BGT61TRxx one) */
    public void setChirpTiming(protocol.base.BGT60TRxx.ChirpTiming timing)
    {
        ChirpTiming copy = new ChirpTiming();
        copy.pre_chirp_delay_100ps = (int) timing.pre_chirp_delay_100ps;
        copy.post_chirp_delay_100ps = (int) timing.post_chirp_delay_100ps;
        copy.pa_delay_100ps = (int) timing.pa_delay_100ps;
        copy.adc_delay_100ps = timing.adc_delay_100ps;
        setChirpTiming(copy);
    }

    public void setSpeedUnit(SpeedUnit unit)
    {
        if(speedUnit != unit)
        {
            speedUnit = unit;

            // save settings
            saveSettings();

            notifyRegisteredListeners(speedUnitChangeListeners, speedUnit);
        }
    }

    /**
     * Gets the range resolution
     *
     * @return range resolution
     */
    public double getRangeResolution()
    {
        return rangeResolution;
    }

    /**
     * Sets the range resolution
     *
     * @param rangeResolution
     */
    public void setRangeResolution(double rangeResolution)
    {
        this.rangeResolution = rangeResolution;

        notifyRegisteredListeners(rangeResolutionChangeListeners, null);
    }

    public boolean getRangeResolutionWarning()
    {
        return rangeResolutionWarning;
    }

    public void setRangeResolutionWarning(boolean warning)
    {
        this.rangeResolutionWarning=warning;
    }

    /**
     * Gets the actual range resolution
     *
     * @return actual range resolution
     */
    public double getActualRangeResolution()
    {
        return actualRangeResolution;
    }

    /**
     * Gets the default range resolution
     *
     * @return default range resolution
     */
    public double getDefaultRangeResolution()
    {
        return DEFAULT_RANGE_RESOLUTION;
    }

    /**
     * Sets the actual range resolution
     *
     * @param rangeResolution
     */
    public void setActualRangeResolution(double rangeResolution)
    {
        this.actualRangeResolution = rangeResolution;
    }

    /**
     * Gets the speed resolution
     *
     * @return speed resolution
     */
    public double getSpeedResolution()
    {
       return speedResolution;
    }

    /**
     * Gets the default speed resolution
     *
     * @return default speed resolution
     */
    public double getDefaultSpeedResolution()
    {
        return DEFAULT_SPEED_RESOLUTION;
    }

    /**
     * Sets the speed resolution
     *
     * @param speedResolution
     */
    public void setSpeedResolution(double speedResolution)
    {
        if(this.speedResolution != speedResolution)
        {
            this.speedResolution = speedResolution;
        }
    }

    /**
     * Gets the max range
     *
     * @return max range
     */
    public double getMaxRange()
    {
        return maxRange;
    }

    /**
     * Gets the default max range
     *
     * @return default max range
     */
    public double getDefaultMaxRange()
    {
        return DEFAULT_MAX_RANGE;
    }

    /**
     * Sets the max range
     *
     * @param maxRange
     */
    public void setMaxRange(double maxRange)
    {
        if(this.maxRange != maxRange)
        {
            this.maxRange = maxRange;
        }
    }

    /**
     * Gets the actual max range
     *
     * @return actual max range
     */
    public double getActualMaxRange()
    {
        return actualMaxRange;
    }

    /**
     * Gets the default actual max range
     *
     * @return default actual max range
     */
    public double getDefaultActualMaxRange()
    {
        return DEFAULT_ACTUAL_MAX_RANGE;
    }

    /**
     * Sets the actual max range
     *
     * @param actualMaxRange
     */
    public void setActualMaxRange(double actualMaxRange)
    {
        if(this.actualMaxRange != actualMaxRange)
        {
            this.actualMaxRange = actualMaxRange;
        }
    }

    /**
     * Gets the maximum speed
     *
     * @return max speed
     */
    public double getMaxSpeed()
    {
        return maxSpeed;
    }

    /**
     * Gets the default max speed
     *
     * @return default max speed
     */
    public double getDefaultMaxSpeed()
    {
        return DEFAULT_MAX_SPEED;
    }

    /**
     * Sets the maximum speed
     *
     * @param maxSpeed
     */
    public void setMaxSpeed(double maxSpeed)
    {
        if(this.maxSpeed != maxSpeed)
        {
            this.maxSpeed = maxSpeed;
        }
    }

    /**
     * Gets the TX power
     *
     * @return TX power
     */
    public int getTxPower()
    {
        return txPower;
    }

    /**
     * Gets the default TX power
     *
     * @return default TX power
     */
    public int getDefaultTxPower()
    {
        return DEFAULT_TX_POWER;
    }

    /**
     * Sets the TX power
     *
     * @param txPower
     */
    public void setTxPower(int txPower)
    {
        if(this.txPower != txPower)
        {
            this.txPower = txPower;
        }
    }

    /**
     * Gets the frame rate
     *
     * @return frame rate
     */
    public double getFrameRate()
    {
        return frameRate;
    }

    /**
     * Gets the default frame rate
     *
     * @return default frame rate
     */
    public double getDefaultFrameRate()
    {
        return DEFAULT_FRAME_RATE;
    }

    /**
     * Sets the frame rate
     *
     * @param frameRate
     */
    public void setFrameRate(double frameRate)
    {
        if(this.frameRate != frameRate)
        {
            this.frameRate = frameRate;
        }
    }

    /**
     * Gets the default frame format
     *
     * @return default frame format
     */
    public FrameFormat getDefaultFrameFormat()
    {
        FrameFormat frameFormat = new FrameFormat();

        frameFormat.numChirpsPerFrame = 1;
        frameFormat.numSamplesPerChirp = 128;
        frameFormat.rxMask = 4;
        frameFormat.signalPart = 0;

        return frameFormat;
    }

    /**
     * Gets the frame format
     *
     * @return frame format
     */
    public FrameFormat getFrameFormat()
    {
        return frameFormat;
    }

    /**
     * Sets the frame format
     *
     * @param frameFormat
     */
    public void setFrameFormat(FrameFormat frameFormat)
    {
        this.frameFormat = frameFormat;
    }

    /**
     * Gets the default rx antenna mask
     *
     * @return default rx antenna mask
     */
    public int getDefaultRxAntennaMask()
    {
        return DEFAULT_RX_ANTENNA_MASK;
    }

    /**
     * Gets the If gain
     *
     * @return if gain
     */
    public int getIfGain()
    {
        return ifGain;
    }

    /**
     * Gets the default If gain
     *
     * @return default if gain
     */
    public int getDefaultIfGain()
    {
        return DEFAULT_IF_GAIN;
    }

    /**
     * Sets the If gain
     *
     * @param ifGain
     */
    public void setIfGain(int ifGain)
    {
        this.ifGain = ifGain;
    }

    /**
     * Notifies the change in number of samples
     */
    public void notifyNumberOfSamplesChange()
    {
        notifyRegisteredListeners(numberOfSamplesChangeListeners, null);
    }

    /**
     * Gets the chirp to Chirp time
     *
     * @return chirp to chirp time
     */
    public double getChirpToChirpTime()
    {
        return chirpToChirpTime;
    }

    /**
     * Sets the chirp to chirp time
     *
     * @param time
     */
    public void setChirpToChirpTime(double time)
    {
        chirpToChirpTime = time;

        // notify
        notifyRegisteredListeners(chirpToChirpTimeChangeListener, null);
    }

    /**
     * Gets the chirp time
     *
     * @return chirp time
     */
    public double getChirpTime()
    {
        return chirpTime;
    }

    /**
     * Sets the chirp time
     *
     * @param time
     */
    public void setChirpTime(double time)
    {
        chirpTime = time;
    }

    /**
     * Gets the minimum frame time
     *
     * @return minimum frame time
     */
    public double getMinimumFrameTime()
    {
        return minimumFrameTime_ms;
    }

    /**
     * Sets the minimum frame time
     *
     * @param time
     */
    public void setMinimumFrameTime(double time)
    {
         minimumFrameTime_ms = time;
    }

    /**
     * Gets the selected shape
     *
     * returns shape selected
     */
    public int getSelectedShape()
    {
        return shapeSelected;
    }

    /**
     * Sets the selected shape
     *
     * @param shape
     */
    public void setSelectedShape(int shape)
    {
        if(shapeSelected != shape)
        {
            shapeSelected = shape;
        }
    }

    /**
     * Gets the selected direction
     *
     * returns direction selected
     */
    public int getSelectedDirection()
    {
        return directionSelected;
    }

    /**
     * Sets the selected direction
     *
     * @param direction
     */
    public void setSelectedDirection(int direction)
    {
        if(directionSelected != direction)
        {
            directionSelected = direction;

        }
    }

    /**
     * Gets the repeat times
     *
     * returns repeat times
     */
    public int getRepeatTimes()
    {
        return timingPlotRepeatTimes;
    }

    /**
     * Sets the repeat times
     *
     * @param times
     */
    public void setRepeatTimes(int times)
    {
        if(timingPlotRepeatTimes != times)
        {
            timingPlotRepeatTimes = times;

            // save settings
            saveSettings();

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Gets the shapes repeat times
     *
     * returns shape repeat times
     */
    public int getShapeRepeatTimes(int shape)
    {
        // Shapes 0 to 3 map directly. Any other index falls back to shape 0 instead of throwing.
        switch(shape)
        {
            case 0:
                return shapeRepeatTimes[0];

            case 1:
                return shapeRepeatTimes[1];

            case 2:
                return shapeRepeatTimes[2];

            case 3:
                return shapeRepeatTimes[3];

            default:
                return shapeRepeatTimes[0];
        }
    }

    /**
     * Gets the shape samples per chirp
     *
     * @param direction
     *
     * returns shape samples per chirp
     */
    public int getShapeSamplesPerChirp(int shape, int direction)
    {
        // The slot is 2 * shape + direction with direction 0 up and 1 down; e.g. shape 2 down is
        // index 5. There is no bounds check: shape must be 0..3 and direction 0 or 1.
        return shapeSamplesPerChirp[2 * shape + direction];
    }
    /**
     * Sets the end delay per chirp
     *
     * @param delay , index
     *
     */
    public void setEndDelayPerChirp(int index, double delay)
    {
        endDelayPerChirp[index] = delay;
    }

    /**
     * Sets the end delay per chirp of currently selected shape and direction
     *
     */
    public void setEndDelayPerChirpForCurrentShapeAndDirection(double delay)
    {
        // This uses the current selection. setSelectedShape and setSelectedDirection accept any
        // int, so a selection out of range throws here.
        endDelayPerChirp[2 * shapeSelected + directionSelected] = delay;
    }
    /**
     * Gets the end delay time per chirp
     *
     * @param direction
     *
     * returns time
     */
    public double getEndDelayPerChirp(int shape, int direction)
    {
        return endDelayPerChirp[2 * shape + direction];
    }
    /**
     * Gets the end delays time per chirp
     *
     * returns time
     */
    public double[] getEndDelaysPerChirp()
    {
        // This returns the live array. Writes through it change this manager without any
        // notification.
        return endDelayPerChirp;
    }
    /**
     * Gets the end delay time per chirp for current selected shape and direction
     *
     * returns time
     */
    public double getEndDelayPerChirpForCurrentShapeAndDirection()
    {
        return endDelayPerChirp[2 * shapeSelected + directionSelected];
    }

    /**
     * Gets frame definition object
     *
     * returns frame definition object
     */
    public FrameDefinition getFrameDefinition()
    {
        return frameDefinition;
    }

    /**
     * Sets frame definition object
     *
     */
    public void setFrameDefinition(FrameDefinition definition)
    {
        // Equal definitions keep the current object and skip both notifications. A null argument
        // is stored, and the next call then throws at this equals check.
        if(frameDefinition.equals(definition) == false)
        {
            frameDefinition = definition;

            // notify the timing view
            notifyRegisteredListeners(timingViewListeners, null);

            // notify the shape section
            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Sets shape samples per chirp object
     *
     */
    public void setShapeSamplesPerChirp(int value)
    {
        // The value is stored for the selected shape and direction, and no listener is notified
        // here.
        if(shapeSamplesPerChirp[2 * shapeSelected + directionSelected] != value)
        {
            shapeSamplesPerChirp[2 * shapeSelected + directionSelected] = value;
        }
    }

    /**
     * Gets shape samples per chirp object
     *
     * returns shape samples per chirp object
     */
    public int[] getShapeSamplesPerChirp()
    {
        // This returns the live array. Writes through it bypass every listener.
        return shapeSamplesPerChirp;
    }

    /**
     * Sets shape samples per chirp object
     *
     */
    public void setShapesSamplesPerChirp(FrameFormat[] configuration)
    {
        boolean differenceExists = false;

         // This copies numSamplesPerChirp into all eight slots in the same 2 * shape + direction
         // order, so configuration needs at least eight entries. No listener is notified here.
         for(int i = 0; i < shapeSamplesPerChirp.length; i++)
         {
             if(shapeSamplesPerChirp[i] != configuration[i].numSamplesPerChirp)
                 differenceExists = true;

             shapeSamplesPerChirp[i] = configuration[i].numSamplesPerChirp;
         }
    }

    /**
     * Sets shape repeat times
     *
     */
    public void setShapeRepeatTimes(FrameDefinition configuration)
    {
        boolean differenceExists = false;

         // configuration.shapes needs at least four entries. The timing view hears about it only
         // when at least one count changed.
         for(int i = 0; i < shapeRepeatTimes.length; i++)
         {
             if(shapeRepeatTimes[i] != configuration.shapes[i].num_repetitions)
                 differenceExists = true;

             shapeRepeatTimes[i] = configuration.shapes[i].num_repetitions;
         }

         if(differenceExists == true)
         {
             notifyRegisteredListeners(timingViewListeners, null);
         }
    }

    /**
     * Gets the TX power of a shape
     *
     * returns txPower
     */
    public int getTxPower(int shape)
    {
        // fmcwConfigurations starts as four null entries. Every per-shape getter and setter on it
        // throws NullPointerException until setFmcwConfigurations has supplied objects.
        return fmcwConfigurations[shape].txPower;
    }

    /**
     * Sets current (selected) shape TX power
     *
     * @param power
     */
    public void setCurrentShapeTxPower(int power)
    {
        setShapeTxPower(shapeSelected, power);
    }

    /**
     * Sets the TX power of a shape
     *
     * @param shape, power
     */
    public void setShapeTxPower(int shape, int power)
    {
        if(fmcwConfigurations[shape].txPower != power)
        {
            fmcwConfigurations[shape].txPower = power;

            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Sets the repeat times of a shape
     *
     * @param shape, times
     */
    public void setShapeRepeatTimes(int shape, int times)
    {
        // Unlike the guarded setters, this one notifies even when the value is unchanged, and it
        // saves nothing.
        shapeRepeatTimes[shape] = times;

        notifyRegisteredListeners(timingViewListeners, null);
    }

    /**
     * Sets the repeat times of shape 1
     *
     * @param times
     */
    public void setShapeOneRepeatTimes(int times)
    {
        // These four counters are kept apart from shapeRepeatTimes. getShapeRepeatTimes reads only
        // the array.
        if(timingPlotShapeOneRepeatTimes != times)
        {
            timingPlotShapeOneRepeatTimes = times;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Sets the repeat times of shape 2
     *
     * @param times
     */
    public void setShapeTwoRepeatTimes(int times)
    {
        if(timingPlotShapeTwoRepeatTimes != times)
        {
            timingPlotShapeTwoRepeatTimes = times;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Sets the repeat times of shape 3
     *
     * @param times
     */
    public void setShapeThreeRepeatTimes(int times)
    {
        if(timingPlotShapeThreeRepeatTimes != times)
        {
            timingPlotShapeThreeRepeatTimes = times;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Sets the repeat times of shape 4
     *
     * @param times
     */
    public void setShapeFourRepeatTimes(int times)
    {
        if(timingPlotShapeFourRepeatTimes != times)
        {
            timingPlotShapeFourRepeatTimes = times;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Gets the minimum frequency of a shape in GHz
     *
     * returns minimum frequency
     */
    public double getMinFrequency(int shape)
    {
        return getFmcwConfigurations(shape).getLowerFreqGHz();
    }

    /**
     * Gets the minimum frequency of a shape in kHz
     *
     * returns minimum frequency in kHz
     */
    public double getMinFrequencyKhz(int shape)
    {
        return getFmcwConfigurations(shape).lowerFrequency_kHz;
    }

    /**
     * Sets the minimum frequency of a shape
     *
     * @param shape, newMinFrequency
     */
    public void setMinFrequency(int shape, int newMinFrequency)
    {
        // The argument is scaled by 1000 into the kHz field before it is compared and stored; e.g.
        // 60000 becomes 60000000 kHz, which is 60 GHz. The product is int arithmetic, so arguments
        // above 2147483 overflow.
        if(getFmcwConfigurations(shape).lowerFrequency_kHz != 1000*newMinFrequency)
        {
            getFmcwConfigurations(shape).lowerFrequency_kHz = 1000*newMinFrequency;

            // save settings
            saveSettings();

            notifyRegisteredListeners(timingViewListeners, null);
            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Sets the minimum frequency to currently selected shape
     *
     * @param newMinFrequency
     */
    public void setMinFrequency(int newMinFrequency)
    {
        // This overload stores the value unscaled, so it takes kHz, and it acts on the selected
        // shape. It neither saves nor notifies the shape section.
        if(fmcwConfigurations[shapeSelected].lowerFrequency_kHz != newMinFrequency)
        {
            fmcwConfigurations[shapeSelected].lowerFrequency_kHz = newMinFrequency;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Gets the maximum frequency of a shape in GHz
     *
     * returns maximum frequency
     */
    public double getMaxFrequency(int shape)
    {
        return getFmcwConfigurations(shape).getUpperFreqGHz();
    }

    /**
     * Gets the maximum frequency of a shape in kHz
     *
     * returns maximum frequency in kHz
     */
    public double getMaxFrequencyKhz(int shape)
    {
        return getFmcwConfigurations(shape).upperFrequency_kHz;
    }

    /**
     * Sets the maximum frequency of a shape
     *
     * @param shape, newMaxFrequency
     */
    public void setMaxFrequency(int shape, int newMaxFrequency)
    {
        // Same scaling as the minimum: the argument times 1000 is the kHz value, with the same int
        // overflow above 2147483.
        if(getFmcwConfigurations(shape).upperFrequency_kHz != 1000*newMaxFrequency)
        {
            getFmcwConfigurations(shape).upperFrequency_kHz = 1000*newMaxFrequency;

            // save settings
            saveSettings();

            notifyRegisteredListeners(timingViewListeners, null);
            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Sets the maximum frequency to currently selected shape
     *
     * @param newMaxFrequency
     */
    public void setMaxFrequency(int newMaxFrequency)
    {
        // This overload stores the value unscaled, in kHz, for the selected shape. It neither
        // saves nor notifies the shape section.
        if(fmcwConfigurations[shapeSelected].upperFrequency_kHz != newMaxFrequency)
        {
            fmcwConfigurations[shapeSelected].upperFrequency_kHz = newMaxFrequency;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Gets the Fmcw configurations
     *
     * @param shape
     *
     * @return Fmcw configuration
     */
    public FmcwConfiguration getFmcwConfigurations(int shape)
    {
        return fmcwConfigurations[shape];
    }

    /**
     * Gets the Fmcw configurations
     *
     *
     * @return Fmcw configurations
     */
    public FmcwConfiguration[] getAllFmcwConfigurations()
    {
        // This returns the live array, not a copy.
        return fmcwConfigurations;
    }

    /**
     * Sets the Fmcw configurations
     *
     * @param newFmcwConfigurations
     */
    public void setFmcwConfigurations(FmcwConfiguration[] newFmcwConfigurations)
    {
        // Arrays.equals compares the entries with equals. The caller's array is kept rather than
        // copied, so later edits to it change this manager without notification.
        if(Arrays.equals(fmcwConfigurations, newFmcwConfigurations) == false)
        {
            fmcwConfigurations = newFmcwConfigurations;

            notifyRegisteredListeners(timingViewListeners, null);
        }
    }

    /**
     * Gets the shape direction of a shape
     *
     * returns shape direction
     */
    public int getShapeDirection(int shape)
    {
        return shapeDirection[shape];
    }

    /**
     * Sets the shape direction of the selected shape
     *
     * @param direction
     */
    public void setShapeDirection(int direction)
    {
        // The FMCW configuration is updated even when the saved direction is already equal. Only a
        // change in shapeDirection is saved and announced.
        fmcwConfigurations[shapeSelected].direction = direction;


        if(shapeDirection[shapeSelected] != direction)
        {
            shapeDirection[shapeSelected] = direction;
            // save settings
            saveSettings();

            notifyRegisteredListeners(timingViewListeners, null);
            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Gets the rx antenna mask of a shape
     *
     * returns shape rx antenna mask
     */
    public int getShapeRxAntenna(int shape, int direction)
    {
        return shapeRxAntennas[2 * shape + direction];
    }

    /**
     * Gets the rx antenna mask of all shapes
     *
     * return shape rx antenna mask
     */
    public int[] getShapeRxAntennas()
    {
        // This returns the live array in the 2 * shape + direction layout. Writes through it are
        // neither saved nor announced.
        return shapeRxAntennas;
    }

    /**
     * Initializes the rx antenna mask at the given index
     *
     * @param index
     * @param rxAntennasMask
     */
    public void initShapeRxAntennas(int index, int rxAntennasMask)
    {
        // This takes a raw index in the 2 * shape + direction layout and, unlike
        // setShapeRxAntennas, neither saves nor notifies.
        if(shapeRxAntennas[index] != rxAntennasMask)
        {
            shapeRxAntennas[index] = rxAntennasMask;
        }
    }

    /**
     * Sets the rx antenna mask of a shape
     *
     * @param shape, direction, rxAntennasMask
     */
    public void setShapeRxAntennas(int shape, int direction, int rxAntennasMask)
    {
        if(shapeRxAntennas[2 * shape + direction] != rxAntennasMask)
        {
            shapeRxAntennas[2 * shape + direction] = rxAntennasMask;

            // save settings
            saveSettings();

            notifyRegisteredListeners(shapeSectionListeners, null);
        }
    }

    /**
     * Gets spectrum plot range
     *
     * @return range
     */
    public int getSpectrumRange()
    {
        return spectrumRange_cm;
    }

    /**
     * Sets the spectrum range
     *
     * @param range
     */
    public void setSpectrumRange(int range)
    {
        // This is always saved and announced, even when the range is unchanged.
        spectrumRange_cm = range;

        // save settings
        saveSettings();

        notifyRegisteredListeners(spectrumRangeValueChangeListeners, Integer.valueOf(spectrumRange_cm));
    }

    /**
     * Gets 2D polar plot range
     *
     * @return range
     */
    public int getPolarRange()
    {
        return polarRange_cm;
    }

    /**
     * Sets the 2D Polar range
     *
     * @param range
     */
    public void setPolarRange(int range)
    {
        polarRange_cm = range;

        // save settings
        saveSettings();

        notifyRegisteredListeners(polarRangeValueChangeListeners, Integer.valueOf(polarRange_cm));
    }

    /**
     * Gets 2D polar plot angle
     *
     * @return angle
     */
    public int getPolarAngle()
    {
        return polarPlotAngle;
    }

    /**
     * Sets the 2D Polar angle
     *
     * @param angle
     */
    public void setPolarAngle(int angle)
    {
        // This is always saved and announced, even when the angle is unchanged.
        polarPlotAngle = angle;

        // save settings
        saveSettings();

        notifyRegisteredListeners(polarAngleValueChangeListeners, Integer.valueOf(polarPlotAngle));
    }

    /**
     * Gets the field of view half angle
     *
     * @return angle
     */
    public int getFoVHalfAngle()
    {
        return polarFoVHalfAngle;
    }

    /**
     * Sets the field of view half angle
     *
     * @param angle
     * */
    public void setFoVHalfAngle(int angle)
    {
        polarFoVHalfAngle = angle;

        // save settings
        saveSettings();

        notifyRegisteredListeners(polarFoVHalfAngleValueChangeListeners, Integer.valueOf(polarFoVHalfAngle));
    }

    /**
     * Returns dynamically calculated nominal frame interval
     *
     * @return frame interval
     */
    public double getDynamicFrameInterval()
    {
        return dynamicFrameInterval;
    }

    /**
     * Sets dynamically calculated nominal frame interval
     *
     * @param interval
     */
    public void setDynamicFrameInterval(double interval)
    {
        this.dynamicFrameInterval = interval;
    }

    public void updateDynamicFrameInterval()
    {
        // The cast truncates toward zero: 199.7 saves 199 ms. Listeners still receive the
        // untruncated double.
        saveFrameInterval((int) dynamicFrameInterval);
        notifyRegisteredListeners(frameIntervalAppliedListeners, Double.valueOf(dynamicFrameInterval));
    }

    public double getDefaultBgtFrameInterval()
    {
        return defaultFrameInterval;
    }

    public void updateDefaultFrameInterval()
    {
        // The same truncation applies: a fractional default loses its fraction in the saved
        // interval.
        saveFrameInterval((int) defaultFrameInterval);
        notifyRegisteredListeners(frameIntervalDefaultListeners, Double.valueOf(defaultFrameInterval));
    }

    /**
     * Gets shape manual sorting setting
     *
     * @return Sort Setting
     */
    public int getSortSetting()
    {
        return sortSetting;
    }

    /**
     * Sets the shape sorting setting
     *
     * @param setting
     */
    public void setSortSetting(int setting)
    {
        sortSetting = setting;

        // save settings
        saveSettings();
    }

    /**
     * Gets the auto adjust
     *
     * @return auto adjust value
     */
    public int getAutoAdjust()
    {
        return autoAdjust;
    }

    /**
     * Gets the expanded state of a section by title name
     *
     * @return expanded state
     */
    public boolean getExpandedState(String title)
    {
        // A title that was never stored counts as collapsed.
        if (expandedStates.containsKey(title))
        {
            return expandedStates.get(title).booleanValue();
        }

        // default state return false
        return false;
    }

    /**
     * Sets auto adjust flag
     *
     * @param autoAdjust
     */
    public void setAutoAdjust(int autoAdjust)
    {
        this.autoAdjust = autoAdjust;
    }

    /**
     * Saves expandable section state by title name
     *
     * @param title
     *            Title name
     * @param state
     *            State
     */
    public void saveExpandableSectionState(String title, boolean state)
    {
        // The whole map is handed to the saver on every single change.
        this.expandedStates.put(title, state);

        // save settings
        getSettingsSaver().saveExpandableSectionStates(this.expandedStates);
    }

    /**
     * Gets frame interval in ms
     *
     * @return frame interval ms
     */
    public int getFrameInterval()
    {
        return frameInterval_ms;
    }

    /**
     * Gets the playback speed multiplier (1, 2, 4 or 8)
     */
    public double getPlaybackSpeedMultiplier()
    {
        return playbackSpeedMultiplier;
    }

    public void setPlaybackSpeedMultiplier(double multiplier)
    {
        this.playbackSpeedMultiplier = multiplier;
    }

    /**
     * Sets frame interval in ms
     *
     * @param frameInterval
     */
    public void saveFrameInterval(int frameInterval)
    {
        this.frameInterval_ms = frameInterval;

        // save settings
        getSettingsSaver().saveFrameInterval(frameInterval);
    }

    /**
     * Gets refresh rate in ms
     *
     * @return refresh rate in ms
     */
    public int getRefreshRate()
    {
        return refreshRate_ms;
    }

    /**
     * Sets refresh rate ms
     *
     * @param refreshRate
     */
    public void saveRefreshRate(int refreshRate)
    {
        refreshRate_ms = refreshRate;

        // save settings
        getSettingsSaver().saveRefreshRate(refreshRate_ms);
    }

    /**
     * Gets shape source
     *
     * @return shape source
     */
    public int getShapeSource()
    {
        return shapeSource;
    }

    /**
     * Sets shape source
     *
     * @param shape
     */
    public void setShapeSource(int shape)
    {
        if(shapeSource != shape)
        {
            shapeSource = shape;
        }
    }

    /**
     * Gets chirp source
     *
     * @return chirp source
     */
    public int getChirpSource()
    {
        return chirpSource;
    }

    /**
     * Sets chirp source
     *
     * @param chirp
     */
    public void setChirpSource(int chirp)
    {
        if(chirpSource != chirp)
        {
            chirpSource = chirp;
        }
    }

    /**
     * Gets antenna source
     *
     * @return antenna source
     */
    public int getAntennaSource()
    {
        return antennaSource;
    }

    /**
     * Sets antenna source
     *
     * @param antenna
     */
    public void setAntennaSource(int antenna)
    {
        if(antennaSource != antenna)
        {
            antennaSource = antenna;
        }
    }

    public void setChirpTiming(ChirpTiming definition)
    {
        chirpTiming = definition;
    }

    public ChirpTiming getChirpTiming()
    {
        return chirpTiming;
    }

    public boolean isMultipleChirp()
    {
        return isMultipleChirp;
    }

    public void setMultipleChirp(boolean isMultipleChirp)
    {
        this.isMultipleChirp = isMultipleChirp;

        if (!isMultipleChirp)
        {
            // Switching to single chirp clears presence sensing, and its listeners hear of it
            // before the chirp-selection listeners.
            if (getInstance().isPresenceSensingRunning())
            {
                if (RadarSdkJni.getInstance().destroy() != 0)
                {
                    System.out.println("RadarSdkJni destroy failed");
                }
            }
            setPresenceSensingRunning(false);
        }

        // notify the chirp selection listeners
        notifyRegisteredListeners(chirpSelectionListeners, isMultipleChirp);
    }

    /**
     * Add all expandable sections
     *
     * @param sections Expandable sections
     */
    public void addSections(ArrayList<ExpandableSection> sections)
    {
        mSections = sections;
    }

    /**
     * Gets expandable section
     *
     * @return Expandable section
     */
    public ArrayList<ExpandableSection> getSections()
    {
       return mSections;
    }

    /**
     * Adds a listener to the rangeUnitChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerRangeUnitChangeListener(Listener listener)
    {
        // Duplicates are detected by identity (==) and null is ignored. The same pattern guards
        // every register method below.
        if(listener != null)
        {
            for(Listener rangeUnitListener : rangeUnitChangeListeners)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            rangeUnitChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from rangeUnitChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterRangeUnitChangeListener(Listener listener)
    {
        if(listener != null)
            rangeUnitChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the rangeResolutionChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerRangeResolutionChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeUnitListener : rangeResolutionChangeListeners)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            rangeResolutionChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from rangeResolutionChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterRangeResolutionChangeListener(Listener listener)
    {
        if(listener != null)
            rangeResolutionChangeListeners.remove(listener);
    }

    /**
     * Gets the red fifo labels
     *
     * @return red labels
     */
    public boolean getRedFifoLabels()
    {
        return redFifoLabels;
    }

    /**
     * Sets the red fifo labels
     *
     *
     * @param red
     */
    public void setRedFifoLabels(boolean red)
    {
        if(redFifoLabels != red)
        {
            redFifoLabels = red;

            notifyRegisteredListeners(redFifoLabelsChangeListeners, red);
        }
    }

    /**
     * Adds a listener to the redFifoLabelsChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerRedFifoLabelsChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeUnitListener : redFifoLabelsChangeListeners)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            redFifoLabelsChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from redFifoLabelsChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterRedFifoLabelsChangeListener(Listener listener)
    {
        if(listener != null)
            redFifoLabelsChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the numberOfSamplesChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerNumberOfSamplesChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeUnitListener : numberOfSamplesChangeListeners)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            numberOfSamplesChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from numberOfSamplesChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterNumberOfSamplesChangeListener(Listener listener)
    {
        if(listener != null)
            numberOfSamplesChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the chirpToChirpTimeChangeListener.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerChirpToChirpTimeChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeUnitListener : chirpToChirpTimeChangeListener)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            chirpToChirpTimeChangeListener.add(listener);
        }
    }

    /**
     * Removes a listener from chirpToChirpTimeChangeListener.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterChirpToChirpTimeChangeListener(Listener listener)
    {
        if(listener != null)
            chirpToChirpTimeChangeListener.remove(listener);
    }

    /**
     * Adds a listener to the chirpSelectionListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerchirpSelectionListeners(Listener listener)
    {
        if(listener != null)
        {
            for(Listener changeListener : chirpSelectionListeners)
            {
                if(changeListener == listener)
                    return;
            }

            chirpSelectionListeners.add(listener);
        }
    }

    /**
     * Removes a listener from chirpSelectionListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterchirpSelectionListeners(Listener listener)
    {
        if(listener != null)
            chirpSelectionListeners.remove(listener);
    }

    /**
     * Adds a listener to the modeChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerModeChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener modeListener : modeChangeListeners)
            {
                if(modeListener == listener)
                    return;
            }

            modeChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from modeChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterModeChangeListener(Listener listener)
    {
        if(listener != null)
            modeChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the speedUnitChangeListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerSpeedUnitChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener speedUnitListener : speedUnitChangeListeners)
            {
                if(speedUnitListener == listener)
                    return;
            }

            speedUnitChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from speedUnitChangeListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterSpeedUnitChangeListener(Listener listener)
    {
        if(listener != null)
            speedUnitChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the timingViewListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerTimingViewListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener repeatTimesListener : timingViewListeners)
            {
                if(repeatTimesListener == listener)
                    return;
            }

            timingViewListeners.add(listener);
        }
    }

    /**
     * Removes a listener from timingViewListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterTimingViewListener(Listener listener)
    {
        if(listener != null)
            timingViewListeners.remove(listener);
    }

    /**
     * Adds a listener to the presenceSensingListener.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerPresenceSensingListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener repeatTimesListener : presenceSensingListeners)
            {
                if(repeatTimesListener == listener)
                    return;
            }

            presenceSensingListeners.add(listener);
        }
    }

    /**
     * Removes a listener from presenceSensingListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterPresenceSensingListener(Listener listener)
    {
        if(listener != null)
            presenceSensingListeners.remove(listener);
    }

    /**
     * Adds a listener to the shapeSectionListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerShapeSectionListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener l : shapeSectionListeners)
            {
                if(l == listener)
                    return;
            }

            shapeSectionListeners.add(listener);
        }
    }

    /**
     * Removes a listener from shapeSectionListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterShapeSectionListener(Listener listener)
    {
        if(listener != null)
            shapeSectionListeners.remove(listener);
    }

    /**
     * Adds a listener to the presenceSensingSectionListeners.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerPresenceSensingSectionListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeUnitListener : presenceSensingSectionListeners)
            {
                if(rangeUnitListener == listener)
                    return;
            }

            presenceSensingSectionListeners.add(listener);
        }
    }

    /**
     * Removes a listener from presenceSensingSectionListeners.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterPresenceSensingSectionListener(Listener listener)
    {
        if(listener != null)
            presenceSensingSectionListeners.remove(listener);
    }


    /**
     * Notifies the timing view listeners
     *
     */
    public void notifyTimingViewListeners()
    {
        notifyRegisteredListeners(timingViewListeners, null);
    }

    /**
     * Notifies the registered listeners
     *
     * @param listenerList
     *          list of listeners which need to be notified
     * @param data
     *          data corresponding to the notified event
     */
    protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object data)
    {
        // A single Event object is shared by all listeners of one call, so a listener that changes
        // e.data changes what later listeners see. Only data is set here. The loop runs over a
        // snapshot of the CopyOnWriteArrayList, so a listener may register or deregister during
        // notification, and that takes effect from the next call.
        Event e = new Event();

        e.data = data;

        for(Listener listener : listenerList)
        {
            listener.handleEvent(e);
        }
    }

    /**
     * Returns selected FFTMagnitudeUnit. Returns True for dB
     *
     * @return The fftMagnitudeUnitdB
     */
    public boolean isFFTMagnitudeUnitdB()
    {
        return fftMagnitudeUnitdB;
    }

    /**
     * Sets new FFT magnitude unit
     *
     * @param dBUnit
     */
    public void setFFTMagnitudeUnitdB(boolean dBUnit)
    {
        if(dBUnit != fftMagnitudeUnitdB)
        {
            fftMagnitudeUnitdB = dBUnit;

            // save settings
            saveSettings();

            notifyRegisteredListeners(fftMagnitudeUnitChangeListeners, Boolean.valueOf(dBUnit));
        }
    }

    /**
     * Adds a listener to the FFT magnitude unit change.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerFFTMagnitudeUnitChangeListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener changeListener : fftMagnitudeUnitChangeListeners)
            {
                if(changeListener == listener)
                    return;
            }

            fftMagnitudeUnitChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from FFT magnitude unit change.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterFFTMagnitudeUnitChangeListener(Listener listener)
    {
        if(listener != null)
            fftMagnitudeUnitChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the spectrum plot range.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerSpectrumRangeValueUpdateListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : spectrumRangeValueChangeListeners)
            {
                if(rangeListener == listener)
                    return;
            }

            spectrumRangeValueChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from spectrum plot range.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterSpectrumRangeValueUpdateListener(Listener listener)
    {
        if(listener != null)
            spectrumRangeValueChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the 2D polar plot range.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerPolarRangeValueUpdateListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : polarRangeValueChangeListeners)
            {
                if(rangeListener == listener)
                    return;
            }

            polarRangeValueChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from 2D polar plot range.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterPolarRangeValueUpdateListener(Listener listener)
    {
        if(listener != null)
            polarRangeValueChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the 2D polar plot angle.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerPolarAngleUpdateListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : polarAngleValueChangeListeners)
            {
                if(rangeListener == listener)
                    return;
            }

            polarAngleValueChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from 2D polar plot angle.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterPolarAngleUpdateListener(Listener listener)
    {
        if(listener != null)
            polarAngleValueChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the 2D polar plot field of view half angle.
     * @param listener
     *              Listener to be added.
     */
    public void registerPolarFoVHalfAngleUpdateListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : polarFoVHalfAngleValueChangeListeners)
            {
                if(rangeListener == listener)
                    return;
            }
            polarFoVHalfAngleValueChangeListeners.add(listener);
        }
    }

    /**
     * Removes a listener from 2D polar plot field of view half angle.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterFoVHalfPolarAngleUpdateListener(Listener listener)
    {
        if(listener != null)
            polarFoVHalfAngleValueChangeListeners.remove(listener);
    }

    /**
     * Adds a listener to the frame interval applied event.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerFrameIntervalAppliedListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : frameIntervalAppliedListeners)
            {
                if(rangeListener == listener)
                    return;
            }

            frameIntervalAppliedListeners.add(listener);
        }
    }

    /**
     * Adds a listener to the frame interval default event.
     *
     * @param listener
     *            Listener to be added.
     */
    public void registerFrameIntervalDefaultListener(Listener listener)
    {
        if(listener != null)
        {
            for(Listener rangeListener : frameIntervalDefaultListeners)
            {
                if(rangeListener == listener)
                    return;
            }

            frameIntervalDefaultListeners.add(listener);
        }
    }

    /**
     * Removes a listener from the frame interval applied event.
     *
     * @param listener
     *            Listener to be removed.
     */
    public void deregisterFrameIntervalAppliedListener(Listener listener)
    {
        if(listener != null)
            frameIntervalAppliedListeners.remove(listener);
    }


    public boolean isPresenceSensingRunning()
    {
        return presenceSensingRunning;
    }

    public void setPresenceSensingRunning(boolean running)
    {
        presenceSensingRunning = running;
        // This notifies even when the flag does not change.
        notifyRegisteredListeners(presenceSensingListeners, presenceSensingRunning);
    }

    public void loadFromXml(StateMachine radarStateMachine)
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try
        {
            // reject DOCTYPE declarations so no external entities are resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            db = dbf.newDocumentBuilder();

            String userFile = selectFile(new String[]
                { "*.xml" }, SWT.OPEN, "Settings.xml");

            if (userFile == null)
                return;

            // Integer.parseInt and Long.parseLong on a malformed attribute throw
            // NumberFormatException, which none of the catch blocks below handles. It propagates
            // to the caller, and attributes applied before it stay applied.
            Document dom = db.parse(userFile);
            // get the root element
            Element rootElement = dom.getDocumentElement();
            if (rootElement == null)
                return;

            // The device is checked only after the user has picked and parsed a file. With no
            // current device the file is read and nothing happens.
            Device device = radarStateMachine.getCurrentDevice();

            if (device == null)
                return;

            if (device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                // This fixed root name is used for every BGT61TRXX device, whatever its short
                // name. It must stay equal to the name saveToXml writes.
                String title = "BGT61TRXX".concat("_SETTINGS");
                // A root element with any other name makes the whole file a silent no-op on this
                // device.
                if (rootElement.getNodeName().equals(title))
                {
                    // Get child elements of the root element
                    NodeList elements = rootElement.getChildNodes();

                    for (int i = 0; i < elements.getLength(); i++)
                    {
                        Node n = elements.item(i);
                        // Text and comment nodes between elements are skipped.
                        if (n.getNodeType() == Node.ELEMENT_NODE)
                        {

                            logger.info("xml node name: " + n.getNodeName());

                            if (n.getNodeName().equals("SHAPE"))
                            {
                                NamedNodeMap attrs = n.getAttributes();

                                int shapeId = 1;
                                // The attributes are walked twice because a NamedNodeMap does not
                                // keep document order. ShapeId has to be known before any other
                                // attribute of the element can be stored under it.
                                for (int i2 = 0; i2 < attrs.getLength(); i2++)
                                {
                                    Node attribute = attrs.item(i2);
                                    String attributeName = attribute.getNodeName();
                                    String attributeValue = attribute.getNodeValue();
                                    if (attributeName.equals("ShapeId"))
                                    {
                                        shapeId = Integer.parseInt(attributeValue);
                                    }
                                }

                                // ShapeId in the file is 1-based, and this turns it into the array
                                // index, so ShapeId="3" addresses shapes[2] and
                                // FmcwConfigurations[2]. A SHAPE element without ShapeId falls
                                // back to 1, which is index 0. A value outside 1..4 gives an index
                                // out of range, and that ArrayIndexOutOfBoundsException is not
                                // caught by this method.
                                shapeId -= 1;
                                for (int i2 = 0; i2 < attrs.getLength(); i2++)
                                {
                                    Node attribute = attrs.item(i2);
                                    String attributeName = attribute.getNodeName();
                                    String attributeValue = attribute.getNodeValue();
                                    logger.info("SHAPE xml node attrs: " + attributeName + " " + attributeValue);

                                    if (attributeName.equals("NumRepetitions"))
                                    {
                                        // These assignments change only the endpoint's objects in
                                        // memory. Nothing reaches the device until a SHAPE_SET
                                        // element is handled, because that handler writes the FMCW
                                        // configurations, frame formats, frame definition and end
                                        // delays. A file must therefore list its SHAPE elements
                                        // before SHAPE_SET, which is the order saveToXml writes.
                                        device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].num_repetitions = Integer.parseInt(attributeValue);
                                    }
                                    if (attributeName.equals("FollowingPowerMode"))
                                    {
                                        device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].following_power_mode = PowerMode.fromString(attributeValue);
                                    }
                                    if (attributeName.equals("PostDelay"))
                                    {
                                        device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].post_delay_100ps = Long.parseLong(attributeValue);
                                    }
                                    if (attributeName.equals("Direction"))
                                    {
                                        device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].direction = Integer.parseInt(attributeValue);
                                    }
                                    if (attributeName.equals("LowerFrequency"))
                                    {
                                        device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].lowerFrequency_kHz = Integer.parseInt(attributeValue);
                                    }
                                    if (attributeName.equals("UpperFrequency"))
                                    {
                                        device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].upperFrequency_kHz = Integer.parseInt(attributeValue);
                                    }
                                    if (attributeName.equals("TxPower"))
                                    {
                                        device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].txPower = Integer.parseInt(attributeValue);
                                    }
                                }

                                NodeList shapeKids = n.getChildNodes();
                                for (int j = 0; j < shapeKids.getLength(); j++)
                                {
                                    Node chirp = shapeKids.item(j);
                                    if (chirp.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        logger.info("xml shape kid node name: " + chirp.getNodeName());

                                        NamedNodeMap attrs2 = chirp.getAttributes();

                                        int chirpId_value = 0; // chirpId 0 for
                                                              // chirp up

                                        for (int i2 = 0; i2 < attrs2.getLength(); i2++)
                                        {
                                            Node attribute = attrs2.item(i2);
                                            String attributeName = attribute.getNodeName();
                                            String attributeValue = attribute.getNodeValue();
                                            logger.info("xml kids node attrs: " + attributeName + " " + attributeValue);

                                            // Only the exact text "Down" selects the down slot.
                                            // Any other value, or no Direction attribute, writes
                                            // to the up slot.
                                            if (attributeName.equals("Direction") && attributeValue.equals("Down"))
                                            {
                                                chirpId_value = 1;
                                            }
                                        }

                                        // This is a second pass for the same reason as with SHAPE:
                                        // the chirp direction must be fixed before any value lands
                                        // in slot shapeId * 2 + chirpId_value. For example,
                                        // ShapeId 3 with Direction "Down" goes to index 5.
                                        for (int i2 = 0; i2 < attrs2.getLength(); i2++)
                                        {
                                            Node attribute = attrs2.item(i2);
                                            String attributeName = attribute.getNodeName();
                                            String attributeValue = attribute.getNodeValue();

                                            if (attributeName.equals("NumSamples"))
                                            {
                                                device.getBaseEndpoint().getFrameFormats()[shapeId * 2 + chirpId_value].numSamplesPerChirp = Integer.parseInt(attributeValue);
                                            }
                                            if (attributeName.equals("EndDelay"))
                                            {
                                                device.getBgt61trxxcEndpoint().getEndDelaysPerChirp()[shapeId * 2 + chirpId_value] = Double.parseDouble(attributeValue);
                                            }
                                            if (attributeName.equals("RxMask"))
                                            {
                                                device.getBaseEndpoint().getFrameFormats()[shapeId * 2 + chirpId_value].rxMask = Integer.parseInt(attributeValue);
                                            }
                                        }
                                    }
                                }
                            }

                            if (n.getNodeName().equals("SHAPE_SET"))
                            {
                                advancedShapeSetLoadFromXML(n, device);
                            }

                            if (n.getNodeName().equals("ADC_SETTINGS"))
                            {
                                advancedAdcSettingsLoadFromXML(n, device);
                            }

                            if (n.getNodeName().equals("CHIRP_TIMING"))
                            {
                                advancedChirpTimingLoadFromXML(n, device);
                            }

                            if (n.getNodeName().equals("STARTUP_TIMING"))
                            {
                                advancedStartupTimingLoadFromXML(n, device);
                            }
                            // This runs after every element child of the root, not once per file.
                            // Listeners therefore fire after each SHAPE element too, while its
                            // values are not yet on the device.
                            device.getBgt61trxxcEndpoint().notifyXMLLoadChange();
                        }
                    }
                }
            }
            else
            {
                DeviceInfo deviceInf = device.getBaseEndpoint().getDeviceInfo();
                String deviceName = deviceInf.shortName;

                // Other devices use their short name upper-cased plus "_SETTINGS", the same rule
                // saveToXml uses, so a file only loads on the kind of device that saved it.
                String title = deviceName.toUpperCase().concat("_SETTINGS");
                if (rootElement.getNodeName().equals(title))
                {
                    // Get child elements of the root element
                    NodeList elements = rootElement.getChildNodes();

                    for (int i = 0; i < elements.getLength(); i++)
                    {
                        Node n = elements.item(i);
                        if (n.getNodeType() == Node.ELEMENT_NODE)
                        {

                            logger.info("xml node name: " + n.getNodeName());

                            // getSections() stays null until addSections has been called, and then
                            // this loop throws.
                            ArrayList<ExpandableSection> sections = getInstance().getSections();

                            for (ExpandableSection expandableSection : sections)
                            {
                                // Section titles are matched to element names by turning spaces
                                // into underscores and upper-casing, e.g. "Frame Settings" becomes
                                // "FRAME_SETTINGS". An element is handed to every section whose
                                // title converts to exactly its name.
                                String esName = expandableSection.getTitle().replaceAll(" ", "_").toUpperCase();
                                if (n.getNodeName().equals(esName))
                                {
                                    expandableSection.onLoadToXML(n);
                                }
                            }
                        }
                    }
                }
            }

        }
        catch (ParserConfigurationException pce)
        {
            System.out.println(pce.getMessage());
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void saveToXml(StateMachine radarStateMachine)
    {
        Device device = radarStateMachine.getCurrentDevice();

        if (device == null)
            return;

        // The device info is read even for BGT61TRXX devices, so every save needs a base endpoint
        // with device info.
        DeviceInfo deviceInf = device.getBaseEndpoint().getDeviceInfo();
        String deviceName = deviceInf.shortName;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        Document saveXMLDom;
        try
        {
            db = dbf.newDocumentBuilder();
            saveXMLDom = db.newDocument();

            String title = deviceName.toUpperCase().concat("_SETTINGS");

            if (device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                // The root name must match what loadFromXml expects: this fixed name for BGT61TRXX
                // devices, and the upper-cased short name for all others.
                title = "BGT61TRXX".concat("_SETTINGS");
            }

            Element saveXMLRootElem = saveXMLDom.createElement(title);

            if (device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                // SHAPE elements are appended before SHAPE_SET on purpose. On loading, the
                // SHAPE_SET handler is what sends the shape values to the device.
                advancedShapeSectionSaveToXML(saveXMLDom, saveXMLRootElem, device);
                advancedShapeSetSaveToXML(saveXMLDom, saveXMLRootElem, device);
                advancedADCSettingsSaveToXML(saveXMLDom, saveXMLRootElem, device);
                advancedChirpTimingSaveToXML(saveXMLDom, saveXMLRootElem, device);
                advancedStartupTimingSaveToXML(saveXMLDom, saveXMLRootElem, device);
            }
            else
            {
                ArrayList<ExpandableSection> sections = getSections();

                for (ExpandableSection expandableSection : sections)
                {
                    Element element = expandableSection.onSaveToXML(saveXMLDom);
                    if (element != null)
                    {
                        saveXMLRootElem.appendChild(element);
                    }
                }
            }

            saveXMLDom.appendChild(saveXMLRootElem);

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(OutputKeys.METHOD, "xml");
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The output is indented UTF-8 XML with two spaces per level.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            // The dialog opens only after the document is built. Cancelling returns null and
            // nothing is written.
            String userFile = selectFile(new String[]
                { "*.xml" }, SWT.SAVE, "Settings.xml");
            if (userFile != null)
            {
                try (FileOutputStream out = new FileOutputStream(userFile))
                {
                    tr.transform(new DOMSource(saveXMLDom), new StreamResult(out));
                }
            }
        }
        catch (ParserConfigurationException pce)
        {
            System.out.println("UsersXML: Error trying to instantiate DocumentBuilder " + pce);
        }
        catch (TransformerException te)
        {
            System.out.println(te.getMessage());
        }
        catch (IOException ioe)
        {
            System.out.println(ioe.getMessage());
        }
    }

    public boolean loadPresenceSensingConfigurationFromJson()
    {
        try
        {

            // It returns false both when the dialog is cancelled and when it throws. The failure
            // path also clears presence sensing and shows an error dialog.
            String userFile = selectFile(new String[]
                { "*.json" }, SWT.OPEN, "config.json");

            if (userFile == null)
                return false;

        }
        catch (Exception e)
        {
            setPresenceSensingRunning(false);
            Utils.showErrorMessageDialog("No such file: " + e.getMessage());
            System.out.println("loadPresenceSensingConfigurationFromJson failed");
            logger.info("loadPresenceSensingConfigurationFromJson failed");
            return false;
        }

        return true;

    }

    /**
     * Preferences are reloaded on every call so the dialog opens in the last used folder. It falls
     * back to the user's home when none is stored or the folder is gone. This must run on the SWT
     * UI thread, and it returns null when the user cancels.
     */
    public static String selectFile(String[] extensions, int style, String name)
    {
        // get last path where user browsed
        SettingsPreferences.loadSettings();
        String currentFolder = SettingsPreferences.getLastLogPath();

        if (currentFolder != null)
        {
            // is the folder still exists?
            File fLocation = new File(currentFolder);
            if (!fLocation.exists())
            {
                currentFolder = System.getProperty("user.home");
            }
        }
        else
        {
            currentFolder = System.getProperty("user.home");
        }

        // show file dialog to select destination
        FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), style);

        dialog.setFilterExtensions(extensions);
        dialog.setFileName(name);
        dialog.setFilterPath(currentFolder);
        // With overwrite on, a save dialog asks before it replaces an existing file.
        dialog.setOverwrite(true);
        return dialog.open();
    }

    public static String readFileToString(String filePath) throws IOException
    {
        byte[] encoded = Files.readAllBytes(Paths.get(filePath));
        // The bytes are decoded with the platform's default charset.
        return new String(encoded);
    }

    private void advancedStartupTimingSaveToXML(
            Document dom,
            Element saveXMLRootElem,
            Device device)
    {

        Element startupTimingXML = dom.createElement("STARTUP_TIMING");

        String name = "WakeUpTime";
        // Timing values are written exactly as the endpoint holds them, in units of 100 ps, and
        // loading reads them back unchanged.
        String value = String.valueOf(device.getBgt61trxxcEndpoint().getStartupTiming().wake_up_time_100ps);
        startupTimingXML.setAttribute(name, value);

        name = "SettleTimeCoarse";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getStartupTiming().pll_settle_time_coarse_100ps);
        startupTimingXML.setAttribute(name, value);

        name = "SettleTimeFine";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getStartupTiming().pll_settle_time_fine_100ps);
        startupTimingXML.setAttribute(name, value);

        saveXMLRootElem.appendChild(startupTimingXML);
    }

    /**
     * Attributes missing from the element keep their current values, and unknown attribute names
     * are ignored. The same holds for the other advanced loaders.
     */
    private void advancedStartupTimingLoadFromXML(Node n, Device device)
    {
        NamedNodeMap attrs = n.getAttributes();
        for (int i2 = 0; i2 < attrs.getLength(); i2++)
        {
            Node attribute = attrs.item(i2);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            logger.info("advancedStartupTimingLoadFromXML xml node attrs: " + attributeName + " " + attributeValue);

            if (attributeName.equals("WakeUpTime"))
            {
                device.getBgt61trxxcEndpoint().getStartupTiming().wake_up_time_100ps = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("SettleTimeCoarse"))
            {
                device.getBgt61trxxcEndpoint().getStartupTiming().pll_settle_time_coarse_100ps = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("SettleTimeFine"))
            {
                device.getBgt61trxxcEndpoint().getStartupTiming().pll_settle_time_fine_100ps = Integer.parseInt(attributeValue);
            }
        }

        try
        {
            // A failed write is only printed. The startup timing in memory keeps the loaded values
            // even though the device did not take them.
            device.getBgt61trxxcEndpoint().writeStartupTiming();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }
    }

    private void advancedChirpTimingSaveToXML(
            Document dom,
            Element saveXMLRootElem,
            Device device)
    {

        Element chirpTimingXML = dom.createElement("CHIRP_TIMING");

        String name = "PreChirpDelay";
        String value = String.valueOf(device.getBgt61trxxcEndpoint().getChirpTiming().pre_chirp_delay_100ps);
        chirpTimingXML.setAttribute(name, value);

        name = "PostChirpDelay";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getChirpTiming().post_chirp_delay_100ps);
        chirpTimingXML.setAttribute(name, value);

        name = "PaDelay";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getChirpTiming().pa_delay_100ps);
        chirpTimingXML.setAttribute(name, value);

        name = "AdcDelay";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getChirpTiming().adc_delay_100ps);
        chirpTimingXML.setAttribute(name, value);

        saveXMLRootElem.appendChild(chirpTimingXML);
    }

    private void advancedChirpTimingLoadFromXML(Node n, Device device)
    {
        NamedNodeMap attrs = n.getAttributes();
        for (int i2 = 0; i2 < attrs.getLength(); i2++)
        {
            Node attribute = attrs.item(i2);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            logger.info("advancedChirpTimingLoadFromXML xml node attrs: " + attributeName + " " + attributeValue);

            if (attributeName.equals("PreChirpDelay"))
            {
                device.getBgt61trxxcEndpoint().getChirpTiming().pre_chirp_delay_100ps = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("PostChirpDelay"))
            {
                device.getBgt61trxxcEndpoint().getChirpTiming().post_chirp_delay_100ps = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("PaDelay"))
            {
                device.getBgt61trxxcEndpoint().getChirpTiming().pa_delay_100ps = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("AdcDelay"))
            {
                device.getBgt61trxxcEndpoint().getChirpTiming().adc_delay_100ps = Integer.parseInt(attributeValue);
            }
        }

        try
        {
            // A failed write is only printed. The chirp timing in memory keeps the loaded values.
            device.getBgt61trxxcEndpoint().writeChirpTiming();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }
    }

    private void advancedADCSettingsSaveToXML(
            Document dom,
            Element saveXMLRootElem,
            Device device)
    {
        Element adcXML = dom.createElement("ADC_SETTINGS");

        String name = "SampleRate";
        String value = String.valueOf(device.getBgt6xEndpoint().getAdcConfiguration().samplerateHz);
        adcXML.setAttribute(name, value);

        name = "Tracking";
        value = String.valueOf(device.getBgt6xEndpoint().getAdcConfiguration().tracking);
        adcXML.setAttribute(name, value);

        name = "SampleTime";
        value = String.valueOf(device.getBgt6xEndpoint().getAdcConfiguration().sampleTime);
        adcXML.setAttribute(name, value);

        name = "DoubleMsbTime";
        value = String.valueOf(device.getBgt6xEndpoint().getAdcConfiguration().doubleMsbTime);
        adcXML.setAttribute(name, value);

        saveXMLRootElem.appendChild(adcXML);
    }

    private void advancedAdcSettingsLoadFromXML(Node n, Device device)
    {

        NamedNodeMap attrs = n.getAttributes();
        for (int i2 = 0; i2 < attrs.getLength(); i2++)
        {
            Node attribute = attrs.item(i2);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            logger.info("advancedAdcSettingsLoadFromXML xml node attrs: " + attributeName + " " + attributeValue);

            if (attributeName.equals("SampleRate"))
            {
                device.getBgt6xEndpoint().getAdcConfiguration().samplerateHz = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("Tracking"))
            {
                device.getBgt6xEndpoint().getAdcConfiguration().tracking = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("SampleTime"))
            {
                device.getBgt6xEndpoint().getAdcConfiguration().sampleTime = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("DoubleMsbTime"))
            {
                device.getBgt6xEndpoint().getAdcConfiguration().doubleMsbTime = Integer.parseInt(attributeValue);
            }
        }

        try
        {
            // A failed write is only printed. The ADC configuration in memory keeps the loaded
            // values.
            device.getBgt6xEndpoint().writeAdcConfigurationToDevice();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }

    }

    private void advancedShapeSetSaveToXML(
            Document dom,
            Element saveXMLRootElem,
            Device device)
    {
        Element shapeSetXML = dom.createElement("SHAPE_SET");

        String name = "ShapeId";
        // The literal "Set" fills the ShapeId slot. loadFromXml picks SHAPE_SET by its element
        // name and never reads this attribute back.
        String value = "Set";
        shapeSetXML.setAttribute(name, value);

        name = "NumRepetitions";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions);
        shapeSetXML.setAttribute(name, value);

        name = "FollowingPowerMode";
        // The power mode is written with toString and read back with PowerMode.fromString, so the
        // two must stay inverse to each other.
        value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.following_power_mode.toString());
        shapeSetXML.setAttribute(name, value);

        name = "PostDelay";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.post_delay_100ps);
        shapeSetXML.setAttribute(name, value);

        name = "SliceSize";
        value = String.valueOf(device.getBgt61trxxcEndpoint().getDataSliceSize());
        shapeSetXML.setAttribute(name, value);

        saveXMLRootElem.appendChild(shapeSetXML);
    }

    private void advancedShapeSetLoadFromXML(Node n, Device device)
    {
        NamedNodeMap attrs = n.getAttributes();
        for (int i2 = 0; i2 < attrs.getLength(); i2++)
        {
            Node attribute = attrs.item(i2);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            logger.info("advancedShapeSetLoadFromXML xml node attrs: " + attributeName + " " + attributeValue);

            if (attributeName.equals("NumRepetitions"))
            {
                device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions = Integer.parseInt(attributeValue);
            }
            if (attributeName.equals("FollowingPowerMode"))
            {
                device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.following_power_mode = PowerMode.fromString(attributeValue);
            }
            if (attributeName.equals("PostDelay"))
            {
                // PostDelay is parsed as a long, while the other numeric attributes are parsed as
                // int. A value beyond int range in those others throws NumberFormatException.
                device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.post_delay_100ps = Long.parseLong(attributeValue);
            }
            if (attributeName.equals("SliceSize"))
            {
                // The slice size is stored here and sent to the device by writeDataSliceSize in
                // the same pass.
                device.getBgt61trxxcEndpoint().setDataSliceSize(Integer.parseInt(attributeValue));
            }
        }

        // This runs after the shape-set attributes are applied, and the writes go in this order:
        // FMCW configurations, frame formats, frame definition, end delays, slice size. A
        // ProtocolException skips the remaining writes and is only printed, and the values in
        // memory stay changed.
        try
        {
            device.getFmcwEndpoint().writeConfigurationsToDevice();
            device.getBaseEndpoint().writeFrameFormatsToDevice();

            device.getBgt61trxxcEndpoint().writeFrameDefinition();
            device.getBgt61trxxcEndpoint().writeEndDelaysPerChirp();
            device.getBgt61trxxcEndpoint().writeDataSliceSize();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }
    }

    private void advancedShapeSectionSaveToXML(
            Document dom,
            Element saveXMLRootElem,
            Device device)
    {

        // Exactly four shapes are written. Each has an up chirp from frame-format index shapeId *
        // 2 and a down chirp from shapeId * 2 + 1, and its ShapeId is written 1-based to match
        // loadFromXml. The frame formats and end delays must therefore hold at least eight
        // entries.
        for (int shapeId = 0; shapeId < 4; shapeId++)
        {
            Element shapeXml = dom.createElement("SHAPE");

            String name = "ShapeId";
            String value = String.valueOf(shapeId + 1);
            shapeXml.setAttribute(name, value);

            name = "NumRepetitions";
            value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].num_repetitions);
            shapeXml.setAttribute(name, value);

            name = "FollowingPowerMode";
            value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].following_power_mode.toString());
            shapeXml.setAttribute(name, value);

            name = "PostDelay";
            value = String.valueOf(device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shapeId].post_delay_100ps);
            shapeXml.setAttribute(name, value);

            name = "Direction";
            value = String.valueOf(device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].direction);
            shapeXml.setAttribute(name, value);

            name = "LowerFrequency";
            value = String.valueOf(device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].lowerFrequency_kHz);
            shapeXml.setAttribute(name, value);

            name = "UpperFrequency";
            value = String.valueOf(device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].upperFrequency_kHz);
            shapeXml.setAttribute(name, value);

            name = "TxPower";
            value = String.valueOf(device.getFmcwEndpoint().getFmcwConfigurations()[shapeId].txPower);
            shapeXml.setAttribute(name, value);

            Element CHIRPup = dom.createElement("CHIRP");

            name = "Direction";
            value = "Up";
            CHIRPup.setAttribute(name, value);

            name = "NumSamples";
            value = String.valueOf(device.getBaseEndpoint().getFrameFormats()[shapeId * 2].numSamplesPerChirp);
            CHIRPup.setAttribute(name, value);

            name = "EndDelay";
            value = String.valueOf(device.getBgt61trxxcEndpoint().getEndDelaysPerChirp()[shapeId * 2]);
            CHIRPup.setAttribute(name, value);

            name = "RxMask";
            value = String.valueOf(device.getBaseEndpoint().getFrameFormats()[shapeId * 2].rxMask);
            CHIRPup.setAttribute(name, value);

            Element CHIRPdown = dom.createElement("CHIRP");

            name = "Direction";
            value = "Down";
            CHIRPdown.setAttribute(name, value);

            name = "NumSamples";
            value = String.valueOf(device.getBaseEndpoint().getFrameFormats()[shapeId * 2 + 1].numSamplesPerChirp);
            CHIRPdown.setAttribute(name, value);

            name = "EndDelay";
            value = String.valueOf(device.getBgt61trxxcEndpoint().getEndDelaysPerChirp()[shapeId * 2 + 1]);
            CHIRPdown.setAttribute(name, value);

            name = "RxMask";
            value = String.valueOf(device.getBaseEndpoint().getFrameFormats()[shapeId * 2 + 1].rxMask);
            CHIRPdown.setAttribute(name, value);

            shapeXml.appendChild(CHIRPup);
            shapeXml.appendChild(CHIRPdown);

            saveXMLRootElem.appendChild(shapeXml);

        }
    }

    public PresenceSensingConfiguration getPresenceSensing()
    {
        return this.presenceSensing;
    }

    /**
     * Notify presence sensing section
     */
    public void updatePresenceSensingSection()
    {
        notifyRegisteredListeners(presenceSensingSectionListeners, null);
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public boolean isRecording()
    {
        return isRecording;
    }

    //==================================================================================================
    // Generation B: processors of the BGT60TRxx, BGT60LTR11, Sense2GoL Pulse and Distance2GoL devices,
    // the radar SDK, their defaults and limits.
    //==================================================================================================

    // Units, precision (values are kept as integers of value * factor in the sliders)
    public static final int RANGE_PRECISION_FACTOR = 1000;
    public static final int SPEED_PRECISION_FACTOR = 1000;
    public static final int MAXIMUM_SPEED_PRECISION_FACTOR = 100;
    public static final int FRAME_RATE_PRECISION_FACTOR = 10;
    public static final int SAMPLE_RATE_PRECISION_FACTOR = 1;

    // BGT60TRxx (60 GHz) standard mode
    public static final double CENTER_RF_FREQUENCY_GHZ = (MIN_RF_FREQENCY + MAX_RF_FREQENCY) / 2;
    public static final double MINIMUM_BANDWIDTH_GHZ = 0.1;
    public static final double DEFAULT_CURRENT_SAMPLING_BANDWIDTH = MAXIMUM_BANDWIDTH_GHZ;
    public static final double DEFAULT_BGT_FRAME_INTERVAL = 1000.0 / DEFAULT_FRAME_RATE;
    public static final double MAX_FRAME_REPETITION_RATE = 310.0;
    public static final double MAX_MAX_SPEED = 25.0;
    public static final int TX_POWER_LOWER_LIMIT = 0;
    public static final int TX_POWER_UPPER_LIMIT = 31;
    public static final int DEFAULT_TX_ANTENNA_MASK = 1;
    public static final int DEFAULT_MAX_RANGE_INDEX = 2;
    public static final int DEFAULT_SPEED_RESOLUTION_INDEX = 3;
    public static final int DEFAULT_RANGE_UNIT_INDEX = 0;
    public static final int DEFAULT_SPEED_UNIT_INDEX = 0;
    public static final int DEFAULT_BGT_STANDARD_MODE_RANGE_UNIT_INDEX = 0;
    public static final int DEFAULT_BGT_STANDARD_MODE_SPEED_UNIT_INDEX = 0;
    public static final boolean DEFAULT_RECORD_FFT_DATA = false;
    public static final int DEFAULT_DATA_SLICE_SIZE = 4096;
    public static final int DEFAULT_NUMBER_OF_ADC_BITS = 12;

    // User adjustable limits of the standard mode (advanced limits dialog) and their ranges
    public static final double DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT = 1.0;
    public static final double RANGE_RESOLUTION_UPPER_LIMIT_LOWER_LIMIT = 0.03;
    public static final double RANGE_RESOLUTION_UPPER_LIMIT_UPPER_LIMIT = 1.0;
    public static final double DEFAULT_MAX_RANGE_UPPER_LIMIT = 20.0;
    public static final double MAX_RANGE_UPPER_LIMIT_LOWER_LIMIT = 1.0;
    public static final double MAX_RANGE_UPPER_LIMIT_UPPER_LIMIT = 100.0;
    public static final double DEFAULT_MAX_SPEED_LOWER_LIMIT = 0.25;
    public static final double MAX_SPEED_LOWER_LIMIT_LOWER_LIMIT = 0.1;
    public static final double MAX_SPEED_LOWER_LIMIT_UPPER_LIMIT = 5.0;
    public static final double DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT = 0.01;
    public static final double SPEED_RESOLUTION_LOWER_LIMIT_LOWER_LIMIT = 0.001;
    public static final double SPEED_RESOLUTION_LOWER_LIMIT_UPPER_LIMIT = 1.0;
    public static final double DEFAULT_SPEED_RESOLUTION_UPPER_LIMIT = 2.0;

    // ADC and SPU (indexes into the choices of Bgt60StandardModeExpertModeProcessor)
    public static final int DEFAULT_SAMPLE_TIME_INDEX = 0;
    public static final int DEFAULT_DOUBLE_MSB_TIME_INDEX = 0;
    public static final int DEFAULT_DECIMATION_INDEX = 0;
    public static final int DEFAULT_SPU_MODE = 0;
    public static final int DEFAULT_RANGE_BINS_INDEX = 3;
    public static final int DEFAULT_DOPPLER_BINS_INDEX = 1;
    public static final int DEFAULT_DEVICE_RANGE_BINS_INDEX = 4;
    public static final int DEFAULT_DEVICE_DOPPLER_BINS_INDEX = 2;
    public static final int DEFAULT_FFT_LENGTH_INDEX = 4;
    public static final int DEFAULT_DEVICE_FFT_1_LENGTH_INDEX = 4;
    public static final int DEFAULT_DEVICE_FFT_2_LENGTH_INDEX = 2;
    public static final int DEFAULT_FFT_WINDOW_INDEX = 1;
    public static final int DEFAULT_FFT_HIGH_RESOLUTION_INDEX = 0;
    public static final int DEFAULT_FFT_GAIN_INDEX = 2;

    // Expert mode (shape set of the BGT60TRxx); times in ns unless the name says kHz (clock cycles)
    public static final int DEFAULT_SELECTED_SHAPE = 0;
    public static final int DEFAULT_SELECTED_CHIRP = 0;
    public static final int DEFAULT_SHAPE_RAMP_PART_DIRECTION = 0;
    public static final int DEFAULT_EXPERT_MODE_SHAPE_GEOMETRY = 0;
    public static final int DEFAULT_EXPERT_MODE_REPEAT_TIMES = 0;
    public static final int DEFAULT_EXPERT_MODE_AFTER_LAST_REPETITION_INDEX = 0;
    public static final int DEFAULT_EXPERT_MODE_SAMPLES_PER_CHIRP_INDEX = 2;
    public static final int DEFAULT_EXPERT_MODE_MINIMUM_FREQUENCY = 60_000_000;
    public static final int DEFAULT_EXPERT_MODE_MAXIMUM_FREQUENCY = 61_000_000;
    public static final double EXPERT_MODE_FREQUENCY_LOWER_LIMIT = MIN_RF_FREQENCY * 1e6;
    public static final double EXPERT_MODE_FREQUENCY_UPPER_LIMIT = MAX_RF_FREQENCY * 1e6;
    public static final double DEFAULT_EXPERT_MODE_END_DELAY = 0;
    public static final double EXPERT_MODE_END_DELAY_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_END_DELAY_UPPER_LIMIT_KHZ = 1000;
    public static final double DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TSED = 0;
    public static final double EXPERT_MODE_END_DELAY_TSED_LOWER_LIMIT = 0;
    public static final double EXPERT_MODE_END_DELAY_TSED_UPPER_LIMIT = 1000;
    public static final int DEFAULT_EXPERT_MODE_NUMBER_OF_FRAMES = 0;
    public static final int EXPERT_MODE_NUM_FRAMES_LOWER_LIMIT = 0;
    public static final int EXPERT_MODE_NUM_FRAMES_UPPER_LIMIT = 4095;
    public static final int DEFAULT_EXPERT_MODE_FIFO_SIZE = 4096;
    public static final int EXPERT_MODE_FIFO_SIZE_LOWER_LIMIT = 1;
    public static final int EXPERT_MODE_FIFO_SIZE_UPPER_LIMIT = 8192;
    public static final int DEFAULT_EXPERT_MODE_SHAPE_SET_REPEAT_TIMES = 0;
    public static final int EXPERT_MODE_SHAPE_SET_REPEAT_TIMES_LOWER_LIMIT = 0;
    public static final int EXPERT_MODE_SHAPE_SET_REPEAT_TIMES_UPPER_LIMIT = 15;
    public static final double DEFAULT_EXPERT_MODE_SHAPE_SET_END_DELAY_TFED = 0;
    public static final double EXPERT_MODE_SHAPE_SET_END_DELAY_TFED_LOWER_LIMIT = 0;
    public static final double EXPERT_MODE_SHAPE_SET_END_DELAY_TFED_UPPER_LIMIT = 1000;
    public static final double DEFAULT_EXPERT_MODE_PRECHIRP_DELAY = 1.5;
    public static final double EXPERT_MODE_ADC_PRECHIRP_DELAY_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_ADC_PRECHIRP_DELAY_UPPER_LIMIT_KHZ = 100;
    public static final double DEFAULT_EXPERT_MODE_POSTCHIRP_DELAY = 1.5;
    public static final double EXPERT_MODE_ADC_POSTCHIRP_DELAY_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_ADC_POSTCHIRP_DELAY_UPPER_LIMIT_KHZ = 100;
    public static final double DEFAULT_EXPERT_MODE_PA_DELAY = 3.0;
    public static final double EXPERT_MODE_ADC_PA_DELAY_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_ADC_PA_DELAY_UPPER_LIMIT_KHZ = 100;
    public static final double DEFAULT_EXPERT_MODE_ADC_DELAY = 0.75;
    public static final double EXPERT_MODE_ADC_DELAY_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_ADC_DELAY_UPPER_LIMIT_KHZ = 100;
    public static final double DEFAULT_EXPERT_MODE_WAKE_UP_TIME = 1.0;
    public static final double EXPERT_MODE_WAKE_UP_TIME_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MODE_WAKE_UP_TIME_UPPER_LIMIT_KHZ = 100;
    public static final double DEFAULT_EXPERT_MODE_INIT_0_TIME = 0.5;
    public static final double DEFAULT_EXPERT_MODE_INIT_1_TIME = 0.5;
    public static final double EXPERT_MODE_INIT_TIME_LOWER_LIMIT_KHZ = 0;
    public static final double EXPERT_MOD_INIT_TIME_UPPER_LIMIT_KHZ = 100;
    public static final boolean DEFAULT_EXPERT_MODE_IS_TEST_MODE = false;

    // Radar SDK spectrum settings
    public static final FftWindow DEFAULT_FFT_WINDOW = FftWindow.BLACKMANN_HARRIS;
    public static final FftWindow DEFAULT_FFT2_RD_WINDOW = FftWindow.BLACKMANN_HARRIS;
    public static final SpectrumMode DEFAULT_SPECTRUM_MODE = SpectrumMode.SINGLE_CHIRP;
    public static final SpectrumSide DEFAULT_SPECTRUM_SIDE = SpectrumSide.POSITIVE_HALF;
    public static final boolean DEFAULT_FFT_MAGNITUDE_UNIT_IS_DB = false;
    public static final int DEFAULT_FFT_PLOT_X_AXIS_TYPE = 0;
    public static final int DEFAULT_PURE_DOPPLER_FFT_PLOT_X_AXIS_TYPE = 1;
    public static final int DEFAULT_ATTENUATION_LOWER_LIMIT = 20;
    public static final int DEFAULT_ATTENUATION_UPPER_LIMIT = 150;
    public static final double DEFAULT_SCALE_FACTOR_LOWER_LIMIT = 0.001;
    public static final double DEFAULT_SCALE_FACTOR_UPPER_LIMIT = 1000.0;
    public static final double DEFAULT_MIN_FFT_MAGNITUDE = 0;
    public static final int GUI_REFRESH_RATE_LOWER_LIMIT = 10;
    public static final int GUI_REFRESH_RATE_UPPER_LIMIT = 1000;

    // Presence sensing, segmentation and tracking applications
    public static final int DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS = 3;
    public static final int MINIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS = 1;
    public static final int MAXIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS = 3;
    public static final int DEFAULT_SEGMENTATION_FIELD_OF_VIEW = 30;
    public static final double DEFAULT_SEGMENTATION_MAXIMUM_RANGE = 5.0;
    public static final int DEFAULT_SEGMENTATION_SENSITIVITY = 5;
    public static final int DEFAULT_STATIC_TARGET_REMOVAL = 1;
    public static final int DEFAULT_SEGMENT_HYSTERESIS_ENABLED = 1;
    public static final double TRACKING_FIELD_OF_VIEW = 90.0;

    // BGT60LTR11 (motion and direction sensor)
    public static final int DEFAULT_OPERATION_MODE = 0;
    public static final int DEFAULT_LTR_PULSE_WIDTH = 0;
    public static final int DEFAULT_PULSE_REPETITION_RATE = 0;
    public static final double DEFAULT_LTR_TX_POWER = 7.0;
    public static final double DEFAULT_RX_IF_GAIN = 50.0;
    public static final int DEFAULT_LTR_MOTION_SENSITIVITY = 0;
    public static final HoldTime DEFAULT_HOLD_TIME = HoldTime.BGT60LTR11_HOLD_TIME_1s;
    public static final int DEFAULT_LTR_ADC = 0;
    public static final int DEFAULT_LTR_CW_SAMPLING_FREQ_HZ = 2000;
    public static final double LTR_FRAME_TIME = 100.0;

    // Sense2GoL Pulse (24 GHz pulsed Doppler)
    public static final double RF_LOWER_FREQUENCY = 24_000_000;
    public static final double DEFAULT_MAX_SPEED_THRESHOLD = 2.0;
    public static final double DEFAULT_MIN_SPEED_THRESHOLD = 0.1;
    public static final double DEFAULT_UPDATE_RATE = 10.0;
    public static final double DEFAULT_PULSE_WIDTH = 5.0;
    public static final int DEFAULT_NUMBER_OF_SAMPLES = 128;
    public static final int DEFAULT_NUMBER_OF_SAMPLES_INDEX = 2;
    public static final double DEFAULT_SAMPLING_FREQUENCY = 3.0;
    public static final double DEFAULT_DIRECTION_SENSITIVITY = 20.0;
    public static final double DEFAULT_MOTION_SENSITIVITY = 20.0;
    public static final double DEFAULT_SKIP_COUNT = 0;
    public static final boolean DEFAULT_EQUIDISTANT_MODE = false;
    public static final int DEFAULT_DISTANCE_INDEX = 1;
    public static final double DEFAULT_SENSE2GOL_MAX_FFT_MAGNITUDE = 100.0;

    // Distance2GoL (24 GHz stepped FMCW)
    public static final int DEFAULT_CHIRPS_PER_FRAME = 1;
    public static final int DEFAULT_SAMPLES_PER_CHIRP = 128;
    public static final int DEFAULT_PLL_DSP_MINIMUM_RANGE_INDEX = 0;
    public static final int DEFAULT_PLL_DSP_MAXIMUM_RANGE_INDEX = 4;
    public static final boolean DEFAULT_BASEBAND_GAIN_STAGE = false;
    public static final double DEFAULT_ZONE_VIEW_MAXIMUM_RANGE = 5.0;
    public static final float DEFAULT_D2GOL_CHIRP_TIME_SEC = 1.28e-4f;
    public static final float DEFAULT_D2GOL_PRT_SEC = 5e-4f;

    /** Newest firmware the flasher offers per board */
    public static FirmwareInformation latestFirmwareInfoPOSITION2GO = new FirmwareInformation(1, 0, 1, Constants.POSITION2GO_DEVICE);
    public static FirmwareInformation latestFirmwareInfoDISTANCE2GO = new FirmwareInformation(2, 0, 1, Constants.DISTANCE2GO_DEVICE);
    public static FirmwareInformation latestFirmwareInfoTJPU = new FirmwareInformation(1, 0, 0, "Sense2GoL Pulse");
    public static FirmwareInformation latestFirmwareInfoTJSF = new FirmwareInformation(1, 0, 0, "Distance2GoL");
    public static FirmwareInformation latestFirmwareInfo60GHz = new FirmwareInformation(1, 0, 0, Constants.BGT_DEVICE);

    private static GuiProcessor guiProcessor;
    private static StatusBarProcessor statusBarProcessor;
    private static LogProcessor logProcessor;
    private static NoProcessor noProcessor;
    private static Bgt60Processor bgt60Processor;
    private static Bgt60ExpertModeProcessor bgt60ExpertModeProcessor;
    private static Bgt61Processor bgt61Processor;
    private static SenseToGoLPulseProcessor senseToGoLPulseProcessor;
    private static DistanceToGoLProcessor distanceToGoLProcessor;
    private static LtrProcessor ltrProcessor;
    private static NoApplication noApplication;
    private static PresenceSensingProcessor presenceSensingProcessor;
    private static SegmentationProcessor segmentationProcessor;
    private static TrackingProcessor trackingProcessor;
    private static SubApplicationsStateMachine subApplicationsStateMachine;
    private static ifxRadarSDK radarSDK;
    /** Processor of the connected device (NoProcessor for devices processed by generation A) */
    private static Processor processor;
    private static boolean deviceScanningAllowed = true;

    public static synchronized GuiProcessor getGuiProcessor()
    {
        if (guiProcessor == null)
            guiProcessor = new GuiProcessor();
        return guiProcessor;
    }

    public static synchronized StatusBarProcessor getStatusBarProcessor()
    {
        if (statusBarProcessor == null)
            statusBarProcessor = new StatusBarProcessor();
        return statusBarProcessor;
    }

    public static synchronized LogProcessor getLogProcessor()
    {
        if (logProcessor == null)
            logProcessor = new LogProcessor();
        return logProcessor;
    }

    public static synchronized Bgt60Processor getBgt60Processor()
    {
        if (bgt60Processor == null)
            bgt60Processor = new Bgt60Processor();
        return bgt60Processor;
    }

    public static synchronized Bgt60ExpertModeProcessor getBgt60ExpertModeProcessor()
    {
        if (bgt60ExpertModeProcessor == null)
            bgt60ExpertModeProcessor = new Bgt60ExpertModeProcessor();
        return bgt60ExpertModeProcessor;
    }

    public static synchronized Bgt61Processor getBgt61Processor()
    {
        if (bgt61Processor == null)
            bgt61Processor = new Bgt61Processor();
        return bgt61Processor;
    }

    public static synchronized SenseToGoLPulseProcessor getSenseToGoLPulseProcessor()
    {
        if (senseToGoLPulseProcessor == null)
            senseToGoLPulseProcessor = new SenseToGoLPulseProcessor();
        return senseToGoLPulseProcessor;
    }

    public static synchronized DistanceToGoLProcessor getDistanceToGoLProcessor()
    {
        if (distanceToGoLProcessor == null)
            distanceToGoLProcessor = new DistanceToGoLProcessor();
        return distanceToGoLProcessor;
    }

    public static synchronized LtrProcessor getLtrProcessor()
    {
        if (ltrProcessor == null)
            ltrProcessor = new LtrProcessor();
        return ltrProcessor;
    }

    public static synchronized NoApplication getNoApplication()
    {
        if (noApplication == null)
            noApplication = new NoApplication();
        return noApplication;
    }

    public static synchronized PresenceSensingProcessor getPresenceSensingProcessor()
    {
        if (presenceSensingProcessor == null)
            presenceSensingProcessor = new PresenceSensingProcessor();
        return presenceSensingProcessor;
    }

    public static synchronized SegmentationProcessor getSegmentationProcessor()
    {
        if (segmentationProcessor == null)
            segmentationProcessor = new SegmentationProcessor();
        return segmentationProcessor;
    }

    public static synchronized TrackingProcessor getTrackingProcessor()
    {
        if (trackingProcessor == null)
            trackingProcessor = new TrackingProcessor();
        return trackingProcessor;
    }

    public static synchronized SubApplicationsStateMachine getSubApplicationsStateMachine()
    {
        if (subApplicationsStateMachine == null)
            subApplicationsStateMachine = new SubApplicationsStateMachine();
        return subApplicationsStateMachine;
    }

    public static synchronized ifxRadarSDK getRadarSDK()
    {
        if (radarSDK == null)
            radarSDK = new ifxRadarSDK();
        return radarSDK;
    }

    public static synchronized Processor getProcessor()
    {
        if (processor == null)
            processor = noProcessor = new NoProcessor();
        return processor;
    }

    /**
     * Hands a new device to the processor of its kind and runs that processor's SDK thread; any
     * other device (or none) leaves the NoProcessor in charge.
     */
    public static synchronized void setDevice(Device device)
    {
        getProcessor();
        Processor next = noProcessor;
        if (device != null)
        {
            if (device.isBgt60trxx())
                next = isStandardMode() ? getBgt60Processor() : getBgt60ExpertModeProcessor();
            else if (device.isTjpu())
                next = getSenseToGoLPulseProcessor();
            else if (device.isTjsf())
                next = getDistanceToGoLProcessor();
            else if (device.isLt11())
                next = getLtrProcessor();
        }
        if (processor != noProcessor)
            processor.stopSdkThread();
        processor = next;
        if (next != noProcessor)
        {
            next.setDevice(device);
            next.deinitializeGuiElements();
            next.startSdkThread();
            next.resetPerspective(device.getStateMachine());
        }
    }

    /** Standard mode of the BGT60 settings is the easy mode of the settings mode menu */
    public static boolean isStandardMode()
    {
        return getInstance().isEasyMode();
    }

    /** The expert mode processor follows every change of the standard mode settings */
    public static boolean isBgt60ExpertModeProcessorNeeded()
    {
        return !isStandardMode();
    }

    public static int getScreenWidth()
    {
        return Display.getDefault().getBounds().width;
    }

    /** Pauses the port scan (while a firmware is flashed) and resumes it */
    public static synchronized void setDeviceScanningAllowed(boolean allowed)
    {
        if (allowed != deviceScanningAllowed)
        {
            deviceScanningAllowed = allowed;
            if (allowed)
                DeviceScan.getInstance().start();
            else
                DeviceScan.getInstance().stop();
        }
    }

    // Instance settings of generation B
    protected TimeProfilingModule timeProfilingModule = new TimeProfilingModule();
    protected ArrayList<Object> settingsPanes = new ArrayList<>();
    protected CopyOnWriteArrayList<Listener> shownShapeListeners = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> fftMagnitudeScalingListeners = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> fftMagnitudeMaxValueListeners = new CopyOnWriteArrayList<Listener>();
    protected double fftScaling = 1.0;
    protected int numberOfChirpsShown = 1;
    protected boolean recordToTxtFile = false;
    protected boolean recordToRawBinFile = true;
    protected boolean recordingTime = true;
    protected boolean recordingTimeSelected = true;
    protected long recordingDuration_ms = 10 * 60 * 1000;
    protected int numberOfFramesToRecord = 1;
    protected long recordingStartTime = 0;
    protected int recordedFrames = 0;

    public TimeProfilingModule getTimeProfilingInstance()
    {
        return timeProfilingModule;
    }

    /** Settings panes of generation B; apply, revert and defaults go to all of them */
    public void addSettingsPane(ConfigurationSettingsPaneView pane)
    {
        settingsPanes.add(pane);
    }

    public void removeSettingsPane(ConfigurationSettingsPaneView pane)
    {
        settingsPanes.remove(pane);
    }

    public void setSections(ArrayList<ExpandableSection> sections)
    {
        addSections(sections);
    }

    /** Writes the settings of the connected device's processor to the device */
    public void apply()
    {
        getProcessor().apply();
    }

    /** Shows the values the device holds again */
    public void revert()
    {
        getProcessor().revert();
        for (Object pane : settingsPanes)
            ((ConfigurationSettingsPaneView) pane).revert();
    }

    public void loadDefaultsToAllSections()
    {
        getProcessor().loadDefaults();
        for (Object pane : settingsPanes)
            ((ConfigurationSettingsPaneView) pane).loadDefaultsToAllSections();
    }

    /** Section based settings (devices without a processor of their own): submit every section */
    public void applyDeprecated()
    {
        if (mSections == null)
            return;
        for (ExpandableSection section : mSections)
        {
            try
            {
                section.submit();
            }
            catch (Exception e)
            {
                Utils.showErrorMessageDialog(section.getTitle() + ": " + e.getMessage());
            }
        }
    }

    public void revertDeprecated()
    {
        if (mSections != null)
            for (ExpandableSection section : mSections)
                section.revert();
    }

    public void loadDefaultsToAllSectionsDeprecated()
    {
        if (mSections != null)
            for (ExpandableSection section : mSections)
                section.loadDefaults();
    }

    /** Frame interval the connected generation B device runs with, handed to the frame interval control */
    protected void notifyFrameInterval(double interval_ms)
    {
        setDynamicFrameInterval(interval_ms);
        updateDynamicFrameInterval();
    }

    public void notifyFrameIntervalForBgt()
    {
        notifyFrameInterval(getBgt61Processor().getDynamicFrameInterval());
    }

    public void notifyFrameIntervalForBgtStandardMode()
    {
        notifyFrameInterval(getBgt60Processor().getDynamicFrameInterval());
    }

    public void notifyFrameIntervalForBgtExpertMode()
    {
        notifyFrameInterval(getBgt60ExpertModeProcessor().getDefaultFrameInterval());
    }

    public void notifyFrameIntervalForBgtTestMode()
    {
        notifyFrameInterval(getBgt60ExpertModeProcessor().getTestModeFrameInterval());
    }

    public void notifyFrameIntervalForDistance2GoL()
    {
        notifyFrameInterval(1000.0 / getDistanceToGoLProcessor().getUpdateRate());
    }

    public void notifyFrameIntervalForS2GoLPulse()
    {
        notifyFrameInterval(1000.0 / getSenseToGoLPulseProcessor().getUpdateRate());
    }

    public void notifyFrameIntervalForLtr()
    {
        notifyFrameInterval(getLtrProcessor().getFrameInterval());
    }

    /** The time domain view shows the selected shape */
    public void notifyShapeDirection()
    {
        notifyRegisteredListeners(shownShapeListeners, Integer.valueOf(getSelectedShape()));
    }

    public void registerShownShapeListeners(Listener listener)
    {
        if (listener != null && !shownShapeListeners.contains(listener))
            shownShapeListeners.add(listener);
    }

    public void deregisterShownShapeListeners(Listener listener)
    {
        shownShapeListeners.remove(listener);
    }

    public void registerShowHideSubApplicationSettingsSectionsListener(Listener listener)
    {
        getSubApplicationsStateMachine().registerShowHideSubApplicationSettingsSectionsListener(listener);
    }

    public double getFftScaling()
    {
        return fftScaling;
    }

    public void setFftScaling(double scaling)
    {
        fftScaling = scaling;
        notifyRegisteredListeners(fftMagnitudeScalingListeners, Double.valueOf(scaling));
    }

    public void registerFFTMagnitudeScalingListener(Listener listener)
    {
        if (listener != null && !fftMagnitudeScalingListeners.contains(listener))
            fftMagnitudeScalingListeners.add(listener);
    }

    public void deregisterFFTMagnitudeScalingListener(Listener listener)
    {
        fftMagnitudeScalingListeners.remove(listener);
    }

    public void setMaxFFTMagnitude(double maximum)
    {
        notifyRegisteredListeners(fftMagnitudeMaxValueListeners, Double.valueOf(maximum));
    }

    public void registerFFTMagnitudeMaxValueChangeListener(Listener listener)
    {
        if (listener != null && !fftMagnitudeMaxValueListeners.contains(listener))
            fftMagnitudeMaxValueListeners.add(listener);
    }

    public void deregisterFFTMagnitudeMaxValueChangeListener(Listener listener)
    {
        fftMagnitudeMaxValueListeners.remove(listener);
    }

    /** Nothing follows the focus of the debug and segmentation views or the debug section yet */
    public void notifyFocusListeners()
    {
    }

    public void notifyApplicationFocusListeners()
    {
    }

    public void updateDebugSection()
    {
    }

    /** Factor from metres to the range unit the GUI shows */
    public double getRangeUnitFactor()
    {
        return protocol.Conversions.getLengthUnitFactor(rangeUnit.toString().replaceAll("[\\[\\]]", ""));
    }

    /** Factor from m/s to the speed unit the GUI shows */
    public double getSpeedUnitFactor()
    {
        return protocol.Conversions.getSpeedUnitFactor(speedUnit.toString().replaceAll("[\\[\\]]", ""));
    }

    public int getNumberOfChirpsShown()
    {
        return numberOfChirpsShown;
    }

    public void setNumberOfChirpsShown(int chirps)
    {
        numberOfChirpsShown = chirps;
    }

    /** The movement trackers draw while frames arrive (acquisition or playback) */
    public boolean isMovementTrackerRunning()
    {
        return getProcessor().isAcquisition() || getProcessor().isPlayback();
    }

    /** No simulated (fake) SPU is configured */
    public boolean isFakeDevice()
    {
        return false;
    }

    /** The segmentation demo is not the release build: targets and their history are shown */
    public boolean isSegmentationRelease()
    {
        return false;
    }

    /** BGT60TRxx limits the user may narrow: start from the defaults for each new device */
    public void initializeAdvancedLimits(Device device)
    {
        AdvancedLimits limits = new AdvancedLimits();
        getBgt60Processor().setAdvancedLimits(device, limits.rangeResolutionUpperLimit, limits.maxRangeUpperLimit,
                limits.maximumSpeedLowerLimit, limits.speedResolutionLowerLimit, limits.centerFrequency, limits.bandwidth);
    }

    /** Limits the user set in the advanced limits dialog (range in m, speed in m/s, frequencies in GHz) */
    public void loadAdvancedLimits(Device device, double rangeResolutionUpperLimit, double maxRangeUpperLimit,
            double maximumSpeedLowerLimit, double speedResolutionLowerLimit, double centerFrequency, double bandwidth)
    {
        getBgt60Processor().setAdvancedLimits(device, rangeResolutionUpperLimit, maxRangeUpperLimit,
                maximumSpeedLowerLimit, speedResolutionLowerLimit, centerFrequency, bandwidth);
    }

    /** The GUI refresh interval of the advanced options dialog */
    public void storeAdvancedOptions(int refreshInterval_ms)
    {
        saveRefreshRate(refreshInterval_ms);
    }

    public boolean getRecordToTxtFile()
    {
        return recordToTxtFile;
    }

    public void setRecordToTxtFile(boolean toTxt)
    {
        recordToTxtFile = toTxt;
    }

    public boolean isRecordToRawBinFile()
    {
        return recordToRawBinFile;
    }

    /** Recording stops after a time (true) or after a number of frames (false) */
    public boolean isRecordingTime()
    {
        return recordingTime;
    }

    public void setRecordingTime(boolean time)
    {
        recordingTime = time;
    }

    public boolean isRecordingTimeSelected()
    {
        return recordingTimeSelected;
    }

    public void setRecordingTimeSelected(boolean selected)
    {
        recordingTimeSelected = selected;
    }

    public long getRecordingDuration()
    {
        return recordingDuration_ms;
    }

    public void setRecordingDuration(long duration_ms)
    {
        recordingDuration_ms = duration_ms;
    }

    public int getNumberOfFramesToRecord()
    {
        return numberOfFramesToRecord;
    }

    public void setNumberOfFramesToRecord(int frames)
    {
        numberOfFramesToRecord = frames;
    }

    public void startMeasuringRecordingDuration()
    {
        recordingStartTime = System.currentTimeMillis();
        recordedFrames = 0;
    }

    /** Called once per recorded frame: true once the recording time or number of frames is reached */
    public boolean isRecordingExpired()
    {
        if (recordingTime)
            return System.currentTimeMillis() - recordingStartTime >= recordingDuration_ms;
        return ++recordedFrames > numberOfFramesToRecord;
    }
}
