/*
 * Collects radar data for the GUI and runs the radar SDK on frames in a background loop. Target
 * lists and device-specific application results are timestamped into lists that share the
 * resultTimes monitor, and they are also written to the recorder while recording. processFrameData
 * may record the raw frame and read targets from target devices, then hands the frame to the SDK
 * runnable. That runnable runs the SDK, forwards each good result to the sub-application state
 * machine and draws it when the GUI is ready. setDevice must be called before any data is
 * accepted, and startSdkThread before the first frame; subclasses fill the SDK configuration that
 * applySdkConfiguration uses to recreate the SDK.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.ArrayList;

import protocol.SdkConfiguration;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.FirmwareVersionInformation;
import protocol.base.FrameInfo;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.SpuMode;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public abstract class Processor implements IProcessor
{
    // Reference to processed device
    protected Device device = null;
    // Determines if already initialized
    protected boolean initialized = false;
    // Used for debouncing apply button
    protected long lastApplyPress = 0;
    // Used for debouncing default button. 
    protected long lastDefaultPress = 0;
    // Storage for processed results
    protected ArrayList<TargetList> targetLists = new ArrayList<TargetList>();
    /**
     * One list per device family; resultTimes gets a timestamp for every stored result of any
     * kind, and its monitor guards all five lists.
     */
    protected ArrayList<TJPUPulseResult> pulseResults = new ArrayList<TJPUPulseResult>();
    protected ArrayList<FmcwResultCnf> fmcwResults = new ArrayList<FmcwResultCnf>();
    protected ArrayList<MotionDirection> motionResults = new ArrayList<MotionDirection>();
    protected ArrayList<Double> resultTimes = new ArrayList<Double>();
    /**
     * Flag when SDK processing is finished.
     *
     */
    public boolean isSdkProcessingFinished = true;
    
    /**
     * Null until startSdkThread runs; processFrameData and stopSdkThread dereference it.
     */
    private SdkProcessFrameRunnable sdkProcessingThread;
    /**
     * Polling loop that hands frames from the caller's thread to the SDK, one pending frame at a
     * time.
     */
    private class SdkProcessFrameRunnable implements Runnable
    {
        protected FrameInfo frameInfo;
        /**
         * Handoff flag: set by setFrameInfo on the caller's thread and cleared by the loop when it
         * takes the frame.
         */
        protected boolean newResultsArrived = false;
        protected boolean keepRunning = true;
        /**
         * Makes sure the final playback frame is drawn even when the GUI pacing check would skip
         * it.
         */
        protected boolean forceLastPlaybackFrameDrawing = false;
        
        /**
         * Overwrites any frame the loop has not yet taken, so only the newest frame is processed
         * and older ones are dropped.
         */
        public void setFrameInfo(FrameInfo frame)
        {
            frameInfo = frame;
            newResultsArrived = true;
        }
        
        /**
         * Stopping is cooperative: the loop finishes its current pass, including the 2 ms sleep,
         * before it exits.
         */
        public void stopSdkProcessing()
        {
            keepRunning = false;
        }
        
        @Override
        public void run()
        {
            while (keepRunning)
            {
                if (newResultsArrived)
                {
                    // The flag is cleared before the SDK runs, so a frame that arrives during the
                    // run raises it again and is picked up on the next pass.
                    newResultsArrived = false;
                    // Local copy keeps the buffer and the frame number consistent even if
                    // setFrameInfo replaces the field during processing.
                    FrameInfo frame = frameInfo;
                    long profilingStartTime = System.currentTimeMillis();
                    int sdkReturn = UserSettingsManager.getRadarSDK().run(frame.dataBuffer);
                    UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("SDKProcessingTime", profilingStartTime);
                    // Only a zero return is treated as success; any other value is logged as an
                    // error.
                    if (sdkReturn == 0)
                    {
                        SdkResult sdkResult = UserSettingsManager.getRadarSDK().getResult();
                        // Sub-applications receive every successful result, including the ones
                        // whose drawing is skipped below.
                        UserSettingsManager.getSubApplicationsStateMachine().processSdkResult(sdkResult);
                        // getNumberOfFrames returns the last frame number, so this matches the
                        // final frame of a playback.
                        if ((device.getStateMachine().isPlayback()) && (frame.frameNumber == UserSettingsManager.getStatusBarProcessor().getNumberOfFrames()))
                        {
                           forceLastPlaybackFrameDrawing = true;
                        }
                        // Draws only when the GUI reports the previous frame as drawn and the
                        // device says it is time for an update. Clearing isPreviousFrameDrawn
                        // first makes later frames skip drawing until the GUI sets the flag again.
                        if ((UserSettingsManager.getGuiProcessor().isPreviousFrameDrawn && device.isGuiFrameUpdateTime()) || (forceLastPlaybackFrameDrawing))
                        {
                            forceLastPlaybackFrameDrawing = false;
                            UserSettingsManager.getGuiProcessor().isPreviousFrameDrawn = false;
                            UserSettingsManager.getGuiProcessor().process(sdkResult, frame.frameNumber, device, UserSettingsManager.getRadarSDK().ptr);
                        }
                        else
                        {
                            ApplicationLogger.getInstance().finest("Processor.SdkProcessFrameRunnable: skipping gui drawing frames");
                        }
                    }
                    else
                    {
                        ApplicationLogger.getInstance().severe("ERROR!! SDK returns: " + sdkReturn);
                        // Marks the previous frame as drawn so that the next successful frame is
                        // not blocked from drawing by this failure.
                        UserSettingsManager.getGuiProcessor().isPreviousFrameDrawn = true;
                    }
                }
                else
                {
                    ApplicationLogger.getInstance().finest("Processor.SdkProcessFrameRunnable: frame info not ready skipping sdk processing");
                }
                try
                {
                    // The 2 ms pause bounds the polling; an interrupt only prints a stack trace
                    // and the loop continues.
                    Thread.sleep(2);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * Returns all received target lists
     */
    public ArrayList<TargetList> getTargetLists()
    {
        // Returns the live list, which the processing methods change while holding the resultTimes
        // lock.
        return targetLists;
    }
    
    public TargetList getLastTargetList()
    {
        // Locks resultTimes, the monitor shared by all result lists; returns null when no list has
        // arrived yet.
        synchronized (resultTimes)
        {
            if (targetLists.isEmpty())
            {
                return null;
            }
            else
            {
                return targetLists.get(targetLists.size() - 1);
            }
        }
    }
    
    public ArrayList<TJPUPulseResult> getTjpuPulseResults()
    {
        return pulseResults;
    }
    
    public ArrayList<FmcwResultCnf> getFmcwResults()
    {
        return fmcwResults;
    }
    
    public ArrayList<MotionDirection> getMotionDirectionResults()
    {
        return motionResults;
    }
    
    public ArrayList<Double> getResultTimes()
    {        
        return resultTimes;
    }
    
    public void resetResults()
    {
        // All five lists are cleared under the one lock, so a reader holding it sees either all of
        // them or none of them cleared.
        synchronized (resultTimes)
        {
            targetLists.clear();
            motionResults.clear();
            pulseResults.clear();
            fmcwResults.clear();
            resultTimes.clear();
        }   
    }
    
    /**
     * Use this function for any time-consuming processing which doesn't involve GUI.
     */
    public abstract void process();
    
    /**
     * Function used to initialize gui elements based on their default value during startup
     */
    public abstract void initializeGuiElements();
    
    /**
     * Called for re-initializing gui before creating a new one 
     */
    public void deinitializeGuiElements()
    {
        this.initialized = false;
    }
    
    /**
     * Populate SDK configuration for application. Take care of populating some fields by default value.
     * 
     * @param device
     * @param sdkConfiguration
     * 
     */
    public abstract void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration);
    
    /**
     * Called each time new target list has been received.
     * 
     * @param targets
     */
    public void processTargetList(TargetInfo[] targets)
    {
        // Targets that arrive before setDevice are dropped and not recorded.
        if (this.device == null)
        {
            // If device is null it means that it is too early to process new data
            return;
        }        
        
        synchronized (resultTimes)
        {
           // Time is stored in milliseconds as a double; the same list also receives timestamps
           // from processResults.
           resultTimes.add((double)System.currentTimeMillis());
           targetLists.add(new TargetList(this.device, targets));
        }
        
        // The cast assumes a recording device is a RadarDevice.
        if (this.device.getStateMachine().isRecording())
        {
            // writing 
            RadarDevice radarDevice = (RadarDevice)this.device;
            radarDevice.getRecorder().writeData(targets);
        }
    }
    
    public void processResults(Object result)
    {
        if (this.device == null)
        {
            // If device is null it means that it is too early to process new data
            return;
        }
             
        synchronized (resultTimes)
        {
            resultTimes.add((double)System.currentTimeMillis());
            // The device type is checked in the order Tjpu, Tjsf, LT11; if none matches, only the
            // timestamp is stored. A result whose type does not match the device family fails the
            // cast with a ClassCastException.
            if (this.device.isTjpu())
            {
                pulseResults.add((TJPUPulseResult)result);
            }
            else if (this.device.isTjsf())
            {
                fmcwResults.add((FmcwResultCnf)result);
            }
            else if (this.device.isLt11())
            {
                motionResults.add((MotionDirection)result);
            }
        }
        
        // Recording is written after the lock is released, using the same device-type order as
        // above.
        if (this.device.isTjpu())
        {
            if (this.device.getStateMachine().isRecording())
            {
                RadarDevice radarDevice = (RadarDevice)this.device;
                radarDevice.getRecorder().writeTjpuApplicationData((TJPUPulseResult)result);
            }
        }
        else if (this.device.isTjsf())
        {
            if (this.device.getStateMachine().isRecording())
            {
                RadarDevice radarDevice = (RadarDevice)this.device;
                radarDevice.getRecorder().writeTjsfApplicationData((FmcwResultCnf)result);
            }
        }
        else if (this.device.isLt11())
        {
            if (this.device.getStateMachine().isRecording())
            {
                RadarDevice radarDevice = (RadarDevice)this.device;
                radarDevice.getRecorder().writeLT11ApplicationData((MotionDirection)result);
            }
        }        
    }    
    
    /**
     * Process frame data received in frame. GUI processing happens in separate thread
     * 
     * @param frameInfo
     */
    public void processFrameData(FrameInfo frameInfo)
    {
        if (this.device == null)
        {
            // If device is null it means that it is too early to process new data
            return;
        }
        
         // Raw frames are recorded only when the state machine is recording and the RAW recording
         // preference is on. Once the recording time has expired, recording stops and the current
         // frame is not written.
         if (this.device.getStateMachine().isRecording() && SettingsPreferences.getRAWRecordingOption())
        {
            if (UserSettingsManager.getInstance().isRecordingExpired())
            {
                this.device.getStateMachine().stopRecording();
                Utils.showInfoMessageDialog("Recording has finished.");
            }
            else
            {
                long profilingStartTime = System.currentTimeMillis();
                RadarDevice radarDevice = (RadarDevice)this.device;
                radarDevice.getRecorder().writeData(frameInfo);
                UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("FrameRecordingTime", profilingStartTime);
            }
        }
        
         // Target devices read their targets on every frame; a protocol failure is logged and the
         // frame still goes to the SDK thread.
         if (this.device.isTarget())
        {
            try
            {
                this.device.getTargetDetectionEndpoint().readTargetsFromDevice();
            }
            catch (ProtocolException e)
            {
                e.printStackTrace();
                ApplicationLogger.getInstance().severe("Processor.processFrameData: readTargetsFromDevice failed");
            }
        }
        
        // Requires startSdkThread to have run earlier; otherwise sdkProcessingThread is null and
        // this line throws.
        sdkProcessingThread.setFrameInfo(frameInfo);
    }
    
    /**
     * Set device whose data will be processed
     * @param device
     */
    public void setDevice(Device device)
    {
        // Once the device is assigned, the data methods stop dropping input; the spectrum limits
        // and x-axis type are reset for the new device.
        this.device = device;
        UserSettingsManager.getGuiProcessor().setDefaultSpectrumSideLimitsAndXAxisType(this.device);
    }
    
    /**
     * Populate SDK configuration and apply it to SDK
     */
    public void applySdkConfiguration()
    {
        // The configuration is filled by the subclass, then the SDK is closed and created again
        // with it, and only then is the x-axis refreshed.
        SdkConfiguration configuration = UserSettingsManager.getRadarSDK().getInputConfiguration();
        populateSdkConfiguration(this.device, configuration);
        UserSettingsManager.getRadarSDK().close();
        UserSettingsManager.getRadarSDK().create(configuration);
        UserSettingsManager.getGuiProcessor().updateXAxisByUser();
    }
    
    /**
     * 
     * @param ifxRSisWinNorm is Window Normalized
     * @param sdkConfiguration
     */
    public void populateRangeSpectrumSdkConfiguration(int ifxRSisWinNorm, SdkConfiguration sdkConfiguration)
    {
        sdkConfiguration.IFX_ENABLE_RS = 1;
        // The FFT is never shorter than one chirp, and the chosen size is written back to the SDK.
        // For example, 64 samples with a stored length of 128 keeps 128, while 256 samples raises
        // it to 256.
        int fftSize = Math.max(this.device.getFrameFormat().numSamplesPerChirp, UserSettingsManager.getRadarSDK().getFftLength());
        UserSettingsManager.getRadarSDK().setFftLength(fftSize);
        sdkConfiguration.IFX_RS_FFT_SIZE = fftSize;
        // Type 1 is used when the frame is not complex and 2 otherwise.
        sdkConfiguration.IFX_RS_FFT_TYPE = (sdkConfiguration.IFX_IS_FRAME_COMPLEX == 0)?1:2;
        sdkConfiguration.IFX_RS_WINDOW_TYPE = UserSettingsManager.getRadarSDK().getFftWindow().getIndex();
        sdkConfiguration.IFX_RS_WINDOW_GAIN_dB = UserSettingsManager.getRadarSDK().getAttenuation();
        sdkConfiguration.IFX_RS_IS_WINDOW_NORMALIZED = ifxRSisWinNorm;
        sdkConfiguration.IFX_RS_SCALE = (float) UserSettingsManager.getRadarSDK().getScaleFactor();
        sdkConfiguration.IFX_RS_MEAN_REM_FLAG = (UserSettingsManager.getRadarSDK().isMeanRemoval() == true ? 1 : 0);
        // Writes 0 for a linear scale and 20 otherwise.
        sdkConfiguration.IFX_RS_OUTPUT_SCALE_TYPE = UserSettingsManager.getGuiProcessor().isScaleLinear()? 0 : 20;
                
        if (this.device != null)
        {
            // Pure Doppler and test mode devices have their spectrum mode forced before it is read
            // into IFX_RS_MODE below.
            if ((this.device.isPureDoppler()) || (this.device.isTestMode()))
            {
                // Pure doppler and test mode use the default spectrum mode
                UserSettingsManager.getRadarSDK().setSpectrumMode(UserSettingsManager.DEFAULT_SPECTRUM_MODE);
            }
        }
        sdkConfiguration.IFX_RS_MODE = UserSettingsManager.getRadarSDK().getSpectrumMode().getIndex();
        
        // Side limits are adjusted after the mode is settled and before the spectrum side index is
        // read.
        UserSettingsManager.getGuiProcessor().adjustSpectrumSideLimitsAndXAxisType(this.device);
	    
        sdkConfiguration.IFX_RS_OUT_FORMAT = UserSettingsManager.getGuiProcessor().getSpectrumSide().getIndex();
    }
    
    /**
     * 
     * @param enabled
     * @param sdkConfiguration
     */
    public void populateRangeDopplerMapSdkConfiguration(boolean enabled, SdkConfiguration sdkConfiguration)
    {
        // When disabled, only IFX_ENABLE_RDM is written, and the other RDM fields keep whatever
        // the configuration already held.
        if (enabled)
        {
            sdkConfiguration.IFX_ENABLE_RDM = 1;
            sdkConfiguration.IFX_RDM_FFT1_TYPE = (sdkConfiguration.IFX_IS_FRAME_COMPLEX == 0)?1:2;
            int fft1Size = Math.max(this.device.getFrameFormat().numSamplesPerChirp, UserSettingsManager.getRadarSDK().getFft1LengthRangeDoppler());
            UserSettingsManager.getRadarSDK().setFft1LengthRangeDoppler(fft1Size);
            sdkConfiguration.IFX_RDM_FFT1_SIZE = fft1Size;
            sdkConfiguration.IFX_RDM_FFT1_WINDOW_TYPE = UserSettingsManager.getRadarSDK().getFft1WindowRangeDoppler().getIndex();
            sdkConfiguration.IFX_RDM_FFT1_WINDOW_GAIN_dB = UserSettingsManager.getRadarSDK().getAttenuationRD1();
	        sdkConfiguration.IFX_RDM_FFT1_MEAN_REM_FLAG = (UserSettingsManager.getRadarSDK().isMeanRemovalRD1() == true ? 1 : 0);
	        
	        // The second FFT is at least the number of chirps per frame. For example, 32 chirps
	        // with a stored length of 16 gives 32, which is written back to the SDK.
	        int fft2Size = Math.max(this.device.getDeviceNumberOfChirpsPerFrame(), UserSettingsManager.getRadarSDK().getFft2LengthRangeDoppler());
            UserSettingsManager.getRadarSDK().setFft2LengthRangeDoppler(fft2Size);
            sdkConfiguration.IFX_RDM_FFT2_SIZE = fft2Size;
            sdkConfiguration.IFX_RDM_FFT2_WINDOW_TYPE = UserSettingsManager.getRadarSDK().getFft2WindowRangeDoppler().getIndex();
	        sdkConfiguration.IFX_RDM_FFT2_WINDOW_GAIN_dB = UserSettingsManager.getRadarSDK().getAttenuationRD2();
	        sdkConfiguration.IFX_RDM_FFT2_MEAN_REM_FLAG = (UserSettingsManager.getRadarSDK().isMeanRemovalRD2() == true ? 1 : 0);
        }
        else
        {
            sdkConfiguration.IFX_ENABLE_RDM = 0;
        }
    }
    
    /**
     * Returns false until a device is set.
     */
    public boolean isPlayback()
    {
        if(this.device == null)
        {
            return false;
        }
        return device.getStateMachine().isPlayback();
    }
    
    public boolean isAcquisition()
    {
        if(this.device == null)
        {
            return false;
        }
        return device.getStateMachine().isAcquisition();
    }

    public void notifyAcquisitionState(boolean value)
    {
        
    }
    
    /**
     * Returns false, with a dialog, when there is no device. Presses within 1000 ms of the last
     * accepted one are ignored: with an accepted press at 5000, a press at 5600 is rejected
     * because 5600 < 6000, and lastApplyPress stays 5000, so a press at 6000 is accepted.
     */
    protected boolean isApplyAllowedByDebouncing()
    {
        if (this.device == null)
        {
            Utils.showInfoMessageDialog("Device is not ready");
            return false;
        }
        
        // Check debouncing 
        long time = System.currentTimeMillis();
        if (time < lastApplyPress + 1000)
        {
            // The user clicked on the Apply button so quick therefore ignore that second one.
            return false;
        }
        
        // remember time
        lastApplyPress = time;
        return true;
    }
    
    /**
     * Same 1000 ms rule with its own timestamp, so Apply presses never block Default and Default
     * presses never block Apply.
     */
    protected boolean isDefaultAllowedByDebouncing()
    {
        if (this.device == null)
        {
            Utils.showInfoMessageDialog("Device is not ready");
            return false;
        }
        
        // Check debouncing
        long time = System.currentTimeMillis();
        if (time < lastDefaultPress + 1000)
        {
            // The user clicked on the Default button so quick therefore ignore that second one.
            return false;
        }
        
        // remember time
        lastDefaultPress = time;
        return true;
    }
    
    /**
     * This function is called each time when user is about to apply (send) changed settings.
     * If we need to notify user and ask question this is the place to do it.
     * @return empty string if there was no changes
     */
    public abstract String getChangedValuesMessage();
    
    /**
     * This function is called when the settings pane is initialized
     */
    public void settingsPaneViewInitialized()
    {
    }
    
    /**
     * Sets the default perspective.
     */
    public void resetPerspective(StateMachine stateMachine)
    {
        // Requires a device; the perspective is switched through this.device's state machine.
        this.device.getStateMachine().setPerspective(Constants.PERSPECTIVE_DEFAULT);
        if(this.device.isBgt60trxx())
        {
          // In expert mode the expert settings part is shown and the standard-mode parts are
          // hidden; in standard mode it is the other way round.
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.bgtexpertmodesettings", !UserSettingsManager.isStandardMode());
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.bgtgeneralsettings", UserSettingsManager.isStandardMode());
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.subapplicationsettings", UserSettingsManager.isStandardMode());
          this.device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainFromSdkView", UserSettingsManager.isStandardMode());
          this.device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainExpertModeFromSdkView", !UserSettingsManager.isStandardMode());
      
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.rangedopplerfromdevice", device.isAurix());
          // The device range-Doppler part is shown when the SPU mode is time plus 2D FFT, and the
          // frequency-domain part below when it is time plus 1D FFT.
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.rangedopplerfromdevice", UserSettingsManager.getBgt60Processor().getDeviceSpuModeIndex()== SpuMode.SPU_MODE_TIME_AND_FFT2D.ordinal());
          this.device.getStateMachine().setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainViewFromDevice", UserSettingsManager.getBgt60Processor().getDeviceSpuModeIndex()== SpuMode.SPU_MODE_TIME_AND_FFT1D.ordinal());
        }
        // Both flags are reset so that the SDK thread draws the next frame straight away.
        UserSettingsManager.getGuiProcessor().isPreviousFrameDrawn = true;
        UserSettingsManager.getProcessor().isSdkProcessingFinished = true;
        // Reset Zoom settings to default
        UserSettingsManager.getGuiProcessor().setDefaultSpectrumSideLimitsAndXAxisType(this.device);
        // Set SDK settings to defaults
        applySdkConfiguration();
        // One more process required to visualize all settings
        this.process();
    }
    
    /**
     * Get the application's firmware version
     */
    public String getFirmwareVersion()
    {
        // Returns "0.0.0" when there is no device or no matching endpoint reports version
        // information. Types are checked in the order Base, Tjpu, Tjsf, LT11, and the first
        // non-null information is returned.
        if(this.device == null)
        {
            return "0.0.0";
        }
        if(this.device.isBase())
        {
            FirmwareVersionInformation fwinfo = this.device.getBaseEndpoint().getFirmwareVersionInformation();
            if(fwinfo!=null)
            {
                return fwinfo.firmwareInformation;
            }
        }
        if(this.device.isTjpu())
        {
            FirmwareVersionInformation fwinfo = this.device.getTjpuEndpoint().getFirmwareVersionInformation();
            if(fwinfo!=null)
            {
                return fwinfo.firmwareInformation;
            }
        }
        if(this.device.isTjsf())
        {
            FirmwareVersionInformation fwinfo = this.device.getTjsfEndpoint().getFirmwareVersionInformation();
            if(fwinfo!=null)
            {
                return fwinfo.firmwareInformation;
            }
        }
        if(this.device.isLt11())
        {
            FirmwareVersionInformation fwinfo = this.device.getLt11Endpoint().getFirmwareVersionInformation();
            if(fwinfo!=null)
            {
                return fwinfo.firmwareInformation;
            }
        }
        return "0.0.0";
    }
    
    public void setInitialized()
    {
        this.initialized = true;
    }
    
    public boolean isInitialized()
    {
        return this.initialized;
    }
    
    public void startSdkThread()
    {
        // Each call creates a new runnable and starts it on its own thread; the field then refers
        // to the newest one, and that is the runnable stopSdkThread stops.
        this.sdkProcessingThread = new SdkProcessFrameRunnable();
        new Thread(sdkProcessingThread).start();
    }
    
    public void stopSdkThread()
    {
        // Requires startSdkThread to have been called first.
        this.sdkProcessingThread.stopSdkProcessing();
    }
}
