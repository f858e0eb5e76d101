/*
 * Builds the radar-specific endpoint objects for a connected board from the endpoint descriptions
 * the board reports, and decides when the device is ready for acquisition. The base endpoint and
 * the ADCxMC endpoint get listeners for chirp duration, frame format and configuration, and each
 * of these ends by calling notifyIfReady. Once device info, frame format and a non-zero sample
 * rate or chirp duration are all present, notifyIfReady creates the RadarAcquisition and notifies
 * the state machine exactly once. The frame listener runs for each frame: it processes non-Doppler
 * frames, records them when recording is on, polls target results when a target endpoint exists,
 * and otherwise notifies GUI listeners at throttled update times.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic;

import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.RadarAcquisition;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarAdcxmcEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarBGT61TRxxCEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarBaseEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarCalibrationEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarDopplerEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarFmcwEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarIndustrialEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarPositionToGoEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarSmartMicEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarSoliBEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarSoliEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarTargetDetectionEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarBGT60TRxxCEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarTjbaEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarTjpuEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.endpoint.RadarTjsfEndpoint;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.endpoint.DeviceStatusEndpoint;
import protocol.endpoint.SpuEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.EndpointInfo;
import protocol.base.FrameInfo;
import protocol.base.FrameInfoDoppler;
import protocol.base.enums.EndpointType;
import protocol.endpoint.Endpoint;
import protocol.exceptions.ProtocolException;

public class RadarDevice extends Device 
{
    /**
     * One recorder per device, built in the constructor with the same state machine. The frame
     * listener writes frames through it while recording.
     */
    protected Recorder recorder;
    protected boolean isReady = false;

    public RadarDevice(StateMachine radarStateMachine, int protocolHandle) 
    {
        super(radarStateMachine, protocolHandle);
        recorder = new Recorder(this, radarStateMachine);
        isReady = false;
    }

    /**
     * Adds endpoint parsed from connected device
     */
    @Override
    public Endpoint addEndpoint(EndpointInfo endpoint, int ordinalNum) 
    {
        // An ordinal of zero or less creates no endpoint and returns null, the same result as an
        // unknown type.
        if(ordinalNum > 0)
        {
            // Maps the numeric type reported by the board to an enum constant. Each case below
            // stores the new endpoint in its own inherited field and appends it to endpointList.
            EndpointType type = EndpointType.getValue(endpoint.type );
            
            switch (type) 
            {
            // Base
            case BASE:
                // A second base endpoint would replace this field, but both would stay in
                // endpointList.
                baseEndpoint = new RadarBaseEndpoint(this, ordinalNum);
                endpointList.add(baseEndpoint);
                // These three registrations drive readiness and per-frame handling, so a board
                // without a base endpoint never becomes ready and delivers no frames here.
                baseEndpoint.registerChirpDurationListener(chirpDurationChangeListener);
                baseEndpoint.registerFrameFormatListener(frameFormatChangeListener);
                baseEndpoint.registerFrameInfoListener(frameInfoRecievedListener);
                return baseEndpoint;
            // FMCW
            case FMCW:
                fmcwEndpoint = new RadarFmcwEndpoint(this, ordinalNum);
                endpointList.add(fmcwEndpoint);
                return fmcwEndpoint;
            // Doppler
            case DOPPLER:
                dopplerEndpoint = new RadarDopplerEndpoint(this, ordinalNum);
                endpointList.add(dopplerEndpoint);
                return dopplerEndpoint;
            // ADCxMC
            case ADCXMC:
                adcxmcEndpoint = new RadarAdcxmcEndpoint(this, ordinalNum);
                // Registered so that a configuration arriving later can still complete readiness
                // through notifyIfReady.
                adcxmcEndpoint.registerConfigurationListener(adcxmcConfigrationRecievedListener);
                endpointList.add(adcxmcEndpoint);
                return adcxmcEndpoint;
            // Calibration
            case CALIBRATION:
                calibrationEndpoint = new RadarCalibrationEndpoint(this, ordinalNum);
                endpointList.add(calibrationEndpoint);
                return calibrationEndpoint;
            // Target detection
            case TARGET:
                targetEndpoint = new RadarTargetDetectionEndpoint(this, ordinalNum);
                // Wires the target endpoint to the inherited targetReceivedListener.
                targetEndpoint.registerTargetRecievedListener(targetReceivedListener);
                endpointList.add(targetEndpoint);
                return targetEndpoint;
            case SMARTMIC:
                smartMicEndpoint = new RadarSmartMicEndpoint(this, ordinalNum);
                endpointList.add(smartMicEndpoint);
                return smartMicEndpoint;
            case POSITION2GO:
                positionToGoEndpoint = new RadarPositionToGoEndpoint(this, ordinalNum);
                endpointList.add(positionToGoEndpoint);
                return positionToGoEndpoint;
            case INDUSTRIAL:
                industrialEndpoint = new RadarIndustrialEndpoint(this, ordinalNum);
                endpointList.add(industrialEndpoint);
                return industrialEndpoint;
            case BGT6X:
                bgt6xEndpoint = new RadarSoliEndpoint(this, ordinalNum);
                endpointList.add(bgt6xEndpoint);
                return bgt6xEndpoint;
            case BGT60TR24B:
                bgt60tr24bbEndpoint = new RadarSoliBEndpoint(this, ordinalNum);
                endpointList.add(bgt60tr24bbEndpoint);
                return bgt60tr24bbEndpoint;
            case BGT61TRXX:
                bgt61trxxcEndpoint = new RadarBGT61TRxxCEndpoint(this, ordinalNum);
                endpointList.add(bgt61trxxcEndpoint);
                return bgt61trxxcEndpoint;
            // Generation B boards and shields
            case BGT60TRXX:
                bgt60trxxcEndpoint = new RadarBGT60TRxxCEndpoint(this, ordinalNum);
                endpointList.add(bgt60trxxcEndpoint);
                return bgt60trxxcEndpoint;
            case LTR11:
                ltr11Endpoint = new BGT60LTR11Endpoint(this, ordinalNum);
                endpointList.add(ltr11Endpoint);
                return ltr11Endpoint;
            case SPU:
                spuEndpoint = new SpuEndpoint(this, ordinalNum);
                endpointList.add(spuEndpoint);
                return spuEndpoint;
            case DEVICE_STATUS:
                deviceStatusEndpoint = new DeviceStatusEndpoint(this, ordinalNum);
                endpointList.add(deviceStatusEndpoint);
                return deviceStatusEndpoint;
            case TJBA:
                tjbaEndpoint = new RadarTjbaEndpoint(this, ordinalNum);
                endpointList.add(tjbaEndpoint);
                return tjbaEndpoint;
            case TJPU:
                tjpuEndpoint = new RadarTjpuEndpoint(this, ordinalNum);
                endpointList.add(tjpuEndpoint);
                return tjpuEndpoint;
            case TJSF:
                tjsfEndpoint = new RadarTjsfEndpoint(this, ordinalNum);
                endpointList.add(tjsfEndpoint);
                return tjsfEndpoint;
            // Endpoint types without a case here are not created, and the method returns null for
            // them.
            default:
                break;
            }
        }
        
        return null;
    }
    
    public Recorder getRecorder()
    {
        return recorder;
    }

    public boolean isReady() 
    {
        return isReady;
    }

    /**
     * Ready needs device info and frame format from the base endpoint. It also needs the ADCxMC
     * configuration (a sample rate) when that endpoint exists, or a non-zero chirp duration otherwise.
     * After that, later calls do nothing, so the acquisition is created and the state machine notified once.
     */
    public void notifyIfReady() 
    {
        // not notifying twice
        if (!isReady) 
        {
            // Precondition: a base endpoint has already been added (shields without one are not readied here).
            if (baseEndpoint != null && baseEndpoint.getDeviceInfo() != null && baseEndpoint.getFrameFormat() != null) 
            {
                // When an ADCxMC endpoint exists, its sample rate decides readiness instead of the
                // chirp duration.
                if (hasEndpoint(EndpointType.ADCXMC)) {
                    // A zero sample rate leaves the device not ready; the ADCxMC configuration
                    // listener calls this again when a configuration arrives.
                    if (adcxmcEndpoint.getConfiguration().samplerateHz != 0) {
                        isReady = true;
                    }
                }
                else 
                {    
                    // A zero chirp duration leaves the device not ready; the chirp duration
                    // listener calls this again when the duration changes.
                    if (baseEndpoint.getChirpDuration() != 0) 
                    {
                        isReady = true;
                    }
                }
            }

            // isReady can only have become true during this call, because the outer check skips
            // the whole block once it is set.
            if (isReady) 
            {
                // The acquisition is created before the state machine is notified, so code
                // reacting to the device change can already reach it.
                acquisition = new RadarAcquisition(this);
                stateMachine.notifyDeviceChanged(this);
            }
        }
    }

    /**
     * Callback called on new frame
     */
    private Listener frameInfoRecievedListener = new Listener() {

        public void handleEvent(Event event) {
            // The base endpoint delivers the frame as the event's data.
            FrameInfo frameinfo = (FrameInfo) event.data;

            // Frames that arrive while the state machine reports no connection are dropped without
            // processing or recording.
            if (stateMachine.isConnected()) 
            {
                // Doppler frames skip processData, so lastReceivedResultSet keeps the result of
                // the last non-Doppler frame.
                if(!(frameinfo instanceof FrameInfoDoppler)) {
                    // process data in recorded format
                    lastReceivedResultSet = processData(frameinfo);
                }

                //write the presentation/processed data to the file if recording is active (a
                // BGT60LTR11 board's processor records the frames of its own endpoint instead)
                if (stateMachine.isRecording() && (!(frameinfo instanceof FrameInfoDoppler)) && !isLt11()) 
                {
                     getRecorder().writeData(frameinfo);
                }
                // When a target endpoint exists, targets and the range threshold are read after
                // every frame, and the GUI data listeners below are not notified in this branch.
                if (RadarDevice.this.hasEndpoint(EndpointType.TARGET)) {
                    try {
                        getTargetDetectionEndpoint().readTargetsFromDevice();
                        getTargetDetectionEndpoint().readRangeThresholdFromDevice();
                    } catch (ProtocolException ex) {
                        ex.printStackTrace();
                        // The failure is printed and passed to the device's exception handling,
                        // and handling of this frame ends.
                        handleException(ex);
                    }
                }
                else if(!RadarDevice.this.hasEndpoint(EndpointType.BGT61TRXX) || RadarDevice.this.hasEndpoint(EndpointType.BGT61TRXX))
                {
                    // Doppler frames go to rangeDopplerListeners with the raw frame. Other frames
                    // go to dataListeners together with the processed result, and each path has
                    // its own update-time gate.
                    if(frameinfo instanceof FrameInfoDoppler)
                    {
                     // notification for doppler
                        if (isDopplerGuiUpdateTime()) 
                        {
                            // notify processed data listeners in real time mode
                            notifyRegisteredListeners(rangeDopplerListeners, frameinfo);
                        }
                    }
                    else
                    {
                        if (isGuiUpdateTime()) 
                        {
                            // notify processed data listeners in real time mode
                            notifyRegisteredListeners(dataListeners, lastReceivedResultSet, null, frameinfo);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Callback called on chirp duration changes
     */
    private Listener chirpDurationChangeListener = new Listener() 
    {
        public void handleEvent(Event event) 
        {
            // The sample rate needs samples per chirp from the frame format; until that arrives,
            // nothing is computed and the frame format listener checks readiness later.
            if(getBaseEndpoint().getFrameFormat() != null)
            {
                // The computed rate is cast to int, which drops any fractional part.
                sampleRate = (int) RadarMath.calculateSampleRate(baseEndpoint.getFrameFormat().numSamplesPerChirp, baseEndpoint.getChirpDuration());
                notifyIfReady();
            }
        }
    };

    /**
     * Callback called on Frame Format messages
     */
    private Listener frameFormatChangeListener = new Listener() {
        public void handleEvent(Event event) {
        	// With no chirp duration yet, readiness is left to the chirp duration listener, so
        	// either order of arrival reaches notifyIfReady.
        	if (getBaseEndpoint().getChirpDuration() != 0) {
                notifyIfReady();
            }
        }
    };
    
    /**
     * Callback called on ADCxMC endpoint configuration changes
     */
    private Listener adcxmcConfigrationRecievedListener = new Listener() {
        public void handleEvent(Event event) {
            // Every configuration triggers a readiness check, and notifyIfReady returns without
            // effect once the device is ready.
            notifyIfReady();
        }
    };
}
