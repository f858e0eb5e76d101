package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.BGT60TRxxEndpoint;

/**
 * Playback version: initialize and deinitialize do nothing, so no device setup or teardown takes
 * place.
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
}
