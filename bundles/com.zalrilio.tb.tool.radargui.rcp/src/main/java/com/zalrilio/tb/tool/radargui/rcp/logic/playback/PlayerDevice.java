/*
 * Replays a recorded session as if it came from a live board. addEndpoint builds a playback
 * endpoint for each recorded endpoint type. The base endpoint's frame listener sends each replayed
 * frame to processing and then to the target read or the data listeners. preparePlayback must open
 * the recording through the shared FileHandler before start hands control to the
 * PlaybackAcquisition. pause and resume only delegate, and stop ends the acquisition and closes
 * the files.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.PlaybackAcquisition;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackAdcxmcEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBGT60LTR11Endpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBGT60TRxxEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBGT61TRxxEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBaseEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackCalibrationEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackDopplerEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackFmcwEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackIndustrialEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackPositionToGoEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBgt6xEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackTargetDetectionEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackTjbaEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackTjpuEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.File;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.EndpointInfo;
import protocol.base.FrameInfo;
import protocol.base.enums.EndpointType;
import protocol.endpoint.Endpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class PlayerDevice extends Device
{

    /**
     * Static, so every PlayerDevice holds the instance FileHandler.getInstance() returns; Recorder
     * obtains its handler the same way.
     */
    private static FileHandler fileHandler = FileHandler.getInstance();
    /**
     * Registered only on the base endpoint in addEndpoint, so replayed frames enter through the
     * base endpoint alone.
     */
    private Listener frameInfoRecievedListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            FrameInfo frameinfo = (FrameInfo) event.data;
            // Frames arriving while the state machine is not in playback are dropped without
            // processing.
            if (stateMachine.isPlayback())
            {
                // A BGT60TRxx board's frames go to its processor, as its sequencer hands them on
                if (isBgt60trxx())
                {
                    UserSettingsManager.getProcessor().processFrameData(frameinfo);
                    return;
                }
                // The processed result is kept in lastReceivedResultSet before either branch
                // below, so it is updated for every frame, including frames the GUI never sees.
                lastReceivedResultSet = processData(frameinfo);
                // With a TARGET endpoint, each frame triggers a target read instead of a
                // data-listener notification, so the two branches never both run for one frame.
                if (hasEndpoint(EndpointType.TARGET))
                {
                    try
                    {
                        getTargetDetectionEndpoint().readTargetsFromDevice();
                    } catch (ProtocolException e)
                    {
                        // A failed target read is only printed; the frame has already been
                        // processed and the next one is handled normally.
                        e.printStackTrace();
                    }
                } else if (isGuiUpdateTime())
                {
                    // Frames for which isGuiUpdateTime returns false are still processed above but
                    // are not passed to dataListeners.
                    notifyRegisteredListeners(dataListeners, lastReceivedResultSet, null, frameinfo);
                }

            }
        }
    };

    /**
     * Only the acquisition is created here; no file is open until preparePlayback succeeds.
     */
    public PlayerDevice(StateMachine stateMachine)
    {
        super(stateMachine, 0);
        acquisition = new PlaybackAcquisition(this);
    }

    @Override
    public Endpoint addEndpoint(EndpointInfo endpoint, int ordinalNum)
    {
        // Stays null for an unknown type, which is then returned and never added to endpointList.
        Endpoint ep;
        EndpointType type = EndpointType.getValue(endpoint.type);
        // Each case stores the new endpoint in its inherited field and appends it to endpointList.
        // A second endpoint of the same type overwrites the field, while endpointList gains
        // another entry.
        switch (type)
        {
        case BASE:
            baseEndpoint = new PlaybackBaseEndpoint(this, ordinalNum);
            endpointList.add(baseEndpoint);
            // Registered before the chirp-duration listener below, and only on this endpoint, so
            // BASE must be among the recorded endpoints for frames to reach processing.
            baseEndpoint.registerFrameInfoListener(frameInfoRecievedListener);
            // The sample rate (the spectrum's frequency axis) follows from the recorded chirp
            // duration, as a board's does.
            baseEndpoint.registerChirpDurationListener(e -> sampleRate = (int) RadarMath.calculateSampleRate(
                    baseEndpoint.getFrameFormat().numSamplesPerChirp, baseEndpoint.getChirpDuration()));
            ep = baseEndpoint;
            break;

        case FMCW:
            fmcwEndpoint = new PlaybackFmcwEndpoint(this, ordinalNum);
            ep = fmcwEndpoint;
            endpointList.add(fmcwEndpoint);
            break;

        case DOPPLER:
            dopplerEndpoint = new PlaybackDopplerEndpoint(this, ordinalNum);
            ep = dopplerEndpoint;
            endpointList.add(dopplerEndpoint);
            break;

        case ADCXMC:
            adcxmcEndpoint = new PlaybackAdcxmcEndpoint(this, ordinalNum);
            ep = adcxmcEndpoint;
            endpointList.add(adcxmcEndpoint);
            break;

        case CALIBRATION:
            calibrationEndpoint = new PlaybackCalibrationEndpoint(this, ordinalNum);
            ep = calibrationEndpoint;
            endpointList.add(calibrationEndpoint);
            break;

        case TARGET:
            targetEndpoint = new PlaybackTargetDetectionEndpoint(this, ordinalNum);
            // Received targets go to the inherited targetReceivedListener, just as the frame
            // listener's target read expects.
            targetEndpoint.registerTargetRecievedListener(targetReceivedListener);
            ep = targetEndpoint;
            endpointList.add(targetEndpoint);
            break;

        case POSITION2GO:
            positionToGoEndpoint = new PlaybackPositionToGoEndpoint(this, ordinalNum);
            ep = positionToGoEndpoint;
            endpointList.add(positionToGoEndpoint);
            break;

        case INDUSTRIAL:
            industrialEndpoint = new PlaybackIndustrialEndpoint(this, ordinalNum);
            ep = industrialEndpoint;
            endpointList.add(industrialEndpoint);
            break;

        case BGT6X:
            bgt6xEndpoint = new PlaybackBgt6xEndpoint(this, ordinalNum);
            ep = bgt6xEndpoint;
            endpointList.add(bgt6xEndpoint);
            break;
        case BGT61TRXX:
            bgt61trxxcEndpoint = new PlaybackBGT61TRxxEndpoint(this, ordinalNum);
            ep = bgt61trxxcEndpoint;
            endpointList.add(bgt61trxxcEndpoint);
            break;
        case BGT60TRXX:
            bgt60trxxcEndpoint = new PlaybackBGT60TRxxEndpoint(this, ordinalNum);
            ep = bgt60trxxcEndpoint;
            endpointList.add(bgt60trxxcEndpoint);
            break;
        case TJBA:
            tjbaEndpoint = new PlaybackTjbaEndpoint(this, ordinalNum);
            ep = tjbaEndpoint;
            endpointList.add(tjbaEndpoint);
            break;
        case TJPU:
            // Its frames go straight to the Sense2GoL Pulse processor (PlaybackTjpuEndpoint.readFrameInfoFromDevice)
            tjpuEndpoint = new PlaybackTjpuEndpoint(this, ordinalNum);
            ep = tjpuEndpoint;
            endpointList.add(tjpuEndpoint);
            break;
        case LTR11:
            // Its frames go straight to the LTR processor (PlaybackBGT60LTR11Endpoint.readFrameInfoFromDevice)
            ltr11Endpoint = new PlaybackBGT60LTR11Endpoint(this, ordinalNum);
            ep = ltr11Endpoint;
            endpointList.add(ltr11Endpoint);
            break;
        default:
            ep = null;
            break;
        }
        return ep;
    }

    /**
     * Returns false for a null rawFile, when the file fails to open, or when the txt header fails
     * to parse. The format is the file's extension: .bin, .txt or .raw (the playback file dialog).
     */
    public boolean preparePlayback(File rawFile)
    {
        // Takes the last four characters, the length of ".raw". For example, "rec.bin" gives
        // ".bin". Math.max keeps names shorter than four characters whole, and a null file gives
        // "".
        String fileFormat = rawFile == null ? "" : rawFile.getName().substring(Math.max(0, rawFile.getName().length() - Recorder.EXTENSION_RAW.length()));
        ApplicationLogger.getInstance().info("Playback prepare, fileFormat=" + fileFormat);
        boolean success = false;
        String path;
        File targetFile;
        if (null != rawFile)
        {
            // Only the length of the extension (4 chars) is cut off. Example: "/d/rec.bin" becomes
            // "/d/rec", so the target file is "/d/rec.trg", as the Recorder names it.
            path = rawFile.getAbsolutePath().substring(0, rawFile.getAbsolutePath().length() - Recorder.EXTENSION_RAW.length());
            if (fileFormat.equals(Recorder.EXTENSION_TXT))
            {
                // Only .txt uses the txt opener; .bin, .raw and any other ending go to
                // openPlaybackRawFile.
                success = fileHandler.openPlaybackRawTxtFile(rawFile, fileFormat);

            } else
            {
                success = fileHandler.openPlaybackRawFile(rawFile);

            }
            if (success)
            {
                // Only .bin reads its header here, and its result is not checked; a .raw file
                // reads no header at this point.
                if (fileFormat.equals(Recorder.EXTENSION_BIN))
                {
                    fileHandler.readRawFileHeader();
                } else if (fileFormat.equals(Recorder.EXTENSION_TXT))
                {
                    boolean result = fileHandler.readTxtFileHeader();
                    if (!result)
                    {
                        Utils.showErrorMessageDialog("Error in parsing file header.",
                                "File header might be corrupted or file version is not supported.");
                        // Returns before the target file is opened, so a bad txt header leaves no
                        // target file open.
                        return false;
                    }
                }
                // Recordings with a BGT61TRXX or TJPU endpoint skip the target file. For all
                // others, the handling of a missing .trg is left to openPlaybackTargetFile.
                if (!hasEndpoint(EndpointType.BGT61TRXX) && !hasEndpoint(EndpointType.TJPU))
                {
                    targetFile = new File(path + Recorder.EXTENSION_TRG);
                    fileHandler.openPlaybackTargetFile(targetFile);
                }

            }
        }
        // Reports only whether the raw or txt file opened; the target file's outcome does not
        // change it.
        return success;
    }

    public boolean start()
    {
        ApplicationLogger.getInstance().info("Playback start");
        boolean isStarted = false;
        try
        {
            // A ProtocolException is printed and start returns false, as it does when the
            // acquisition itself refuses to start.
            isStarted = acquisition.start();
        } catch (ProtocolException e)
        {
            e.printStackTrace();
        }
        return isStarted;
    }

    public void pause()
    {
        ApplicationLogger.getInstance().info("Playback pause");
        acquisition.pause();
    }

    public void resume()
    {
        ApplicationLogger.getInstance().info("Playback resume");
        acquisition.resume();
    }

    public void stop()
    {
        ApplicationLogger.getInstance().info("Playback stop");
        try
        {
            acquisition.stop();
        } catch (ProtocolException e)
        {
            e.printStackTrace();
        }
        // Runs even when acquisition.stop throws, because that exception is caught above, so the
        // files are closed on every stop.
        fileHandler.closeFiles();
    }
}
