package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.BGT60TRxxEndpoint;

/**
 * Playback version: initialize and deinitialize do nothing, so no device setup or teardown takes
 * place. Its data slices are the recorded frames.
 */
public class PlaybackBGT60TRxxEndpoint extends BGT60TRxxEndpoint {

    public PlaybackBGT60TRxxEndpoint(ProtocolDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Reads the next recorded frame through the base endpoint, of the size updateSequenceParameters
     * gives the frames (as when they were recorded); the player hands it to the processor.
     */
    @Override
    public int readNextDataSlice(boolean wait) {
        if (m_uTotalFrameSize == 0) {
            updateSequenceParameters();
        }
        PlaybackBaseEndpoint base = (PlaybackBaseEndpoint) device.getBaseEndpoint();
        base.numOfSamplesPerFrame = m_uTotalFrameSize;
        return base.readFrameInfoFromDevice(wait);
    }
}
