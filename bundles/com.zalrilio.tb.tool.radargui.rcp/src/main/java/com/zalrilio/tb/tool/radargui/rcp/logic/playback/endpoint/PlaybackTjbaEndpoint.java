package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.TjbaEndpoint;

/**
 * The TJBA base board of a recorded Sense2GoL Pulse or Distance2GoL in a playback: nothing to set up, and no request
 * reaches a board (the playback device has no protocol handle).
 */
public class PlaybackTjbaEndpoint extends TjbaEndpoint {

    public PlaybackTjbaEndpoint(ProtocolDevice device, int endpointNumber) {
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
