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
    public int NUMBER_OF_SHAPES = 4;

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
    private void saveSettings()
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
            setPresenceSensingRunning(false);
            if (getInstance().isPresenceSensingRunning())
            {
                if (RadarSdkJni.getInstance().destroy() != 0)
                {
                    System.out.println("RadarSdkJni destroy failed");
                }
            }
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

                                        for (int kids_len = 0; kids_len < attrs2.getLength(); kids_len++)
                                        {
                                            Node attribute = attrs2.item(kids_len);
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
                tr.transform(new DOMSource(saveXMLDom), new StreamResult(new FileOutputStream(userFile)));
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
}
