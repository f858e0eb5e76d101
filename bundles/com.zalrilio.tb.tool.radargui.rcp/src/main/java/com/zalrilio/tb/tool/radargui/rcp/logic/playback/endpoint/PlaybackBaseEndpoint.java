/*
 * Plays back a recorded radar stream through the base endpoint interface, as if a live device sent
 * it. updateDeviceInfo must run before updateFrameFormat, because the antenna count reads
 * deviceInfo.numAntennasRx. updateFrameFormat then sets numOfSamplesPerFrame.
 * readFrameInfoFromDevice passes that count to the shared FileHandler singleton to read each
 * frame. At end of file, or on any read failure, it shows a dialog and stops playback through the
 * device's state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.io.EOFException;
import java.io.IOException;

import protocol.base.DeviceInfo;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.enums.EndpointType;
import protocol.base.enums.SignalPart;
import protocol.endpoint.BaseEndpoint;

public class PlaybackBaseEndpoint extends BaseEndpoint {

    /**
     * Static, so every playback endpoint reads through this one handler instance.
     */
    private static FileHandler fileHandler = FileHandler.getInstance();
    /**
     * Stays 0 until updateFrameFormat has run.
     */
    protected int numOfSamplesPerFrame;

    public PlaybackBaseEndpoint(PlayerDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void deinitialize() {
    }

    @Override
    public void updateDeviceInfo(DeviceInfo info) {
        try {
            deviceInfo = info;
            // shortName becomes the text before the first space. If info or its description is
            // null, the exception is caught and only a warning is logged.
            String[] name = info.description.split(" ");
            if (name.length >= 1) {
                deviceInfo.shortName = name[0];
            }
        } catch (NullPointerException e) {
            logger.warning("Null pointer exception in setDeviceInfo. Exit silently");
        }
    }

    @Override
    public void updateFrameFormat(FrameFormat frame) {
        frameFormat = frame;
        submitFrameFormat = new FrameFormat(frame);
        // A recording without per-shape formats (that of a BGT60TRxx board) holds one frame
        // format; every shape plays back with it.
        for (int i = 0; i < frameFormats.length; i++) {
            if (frameFormats[i] == null) {
                frameFormats[i] = frame;
                submitFrameFormats[i] = new FrameFormat(frame);
            }
        }

        // Counts set bits of rxMask among the first numAntennasRx bits; for example, rxMask 0b101
        // with 3 Rx antennas gives 2.
        int numberOfAntennae = 0;
        for (int i = 0; i < deviceInfo.numAntennasRx; i++) {
            if (((frameFormat.rxMask >> i) & 1) == 1) {
                numberOfAntennae++;
            }
        }

        // For example, 16 chirps × 128 samples × 2 antennae × 3 repetitions gives 12288 samples.
        if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
            int numRepetitions = device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions;
            numOfSamplesPerFrame = frameFormat.numChirpsPerFrame * frameFormat.numSamplesPerChirp * numberOfAntennae * numRepetitions;
        }
        else {
            numOfSamplesPerFrame = frameFormat.numChirpsPerFrame * frameFormat.numSamplesPerChirp * numberOfAntennae;
        }

        // with both I and Q signal parts the size of frame is doubled
        SignalPart signalPart = SignalPart.values()[frameFormat.signalPart];
        if (signalPart == SignalPart.RADAR_SIGNAL_I_AND_Q) {
            numOfSamplesPerFrame *= 2;
        }

    }

    @Override
    public int readFrameInfoFromDevice(boolean wait) {
        try {
            // Listeners are notified only when a whole frame was read.
            FrameInfo frameInfo = readFrameFromFile();
            notifyRegisteredListeners(frameInfoReceivedListener, frameInfo);
        } catch (EOFException e) {
            logger.info("EOF reached");
            Utils.showInfoMessageDialogSync("Playback is finished.");
            ((Device) device).getStateMachine().stopPlayback();
        } catch (IOException ex) {
            ex.printStackTrace();
            Utils.showInfoMessageDialogSync("Error in reading data from playback file.");
            ((Device) device).getStateMachine().stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showInfoMessageDialogSync("Error in reading data from playback file.");
            ((Device) device).getStateMachine().stopPlayback();
        }

        // Returns 0 in every case, whether a frame was delivered or playback was stopped.
        return 0;
    }


    private FrameInfo readFrameFromFile() throws Exception {

        FrameInfo frame = new FrameInfo();

        try {
            frame = fileHandler.readFrameFromFile(numOfSamplesPerFrame);
        } catch (EOFException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return frame;
    }
}
