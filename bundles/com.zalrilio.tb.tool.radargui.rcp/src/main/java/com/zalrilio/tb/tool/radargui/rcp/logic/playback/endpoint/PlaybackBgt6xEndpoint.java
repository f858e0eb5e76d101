/*
 * Stands in for the live endpoint during playback: initialize reports success without touching a
 * device, deinitialize does nothing, and all other behaviour is inherited.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.BGT6xEndpoint;

public class PlaybackBgt6xEndpoint extends BGT6xEndpoint {

    public PlaybackBgt6xEndpoint(ProtocolDevice device, int endpointNumber) {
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
