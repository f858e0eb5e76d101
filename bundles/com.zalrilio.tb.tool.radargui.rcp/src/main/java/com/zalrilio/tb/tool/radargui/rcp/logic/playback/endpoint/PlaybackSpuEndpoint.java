package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.SpuEndpoint;

/**
 * Playback version: initialize always succeeds and deinitialize does nothing.
 */
public class PlaybackSpuEndpoint extends SpuEndpoint {

    public PlaybackSpuEndpoint(ProtocolDevice device, int endpointNumber) {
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
