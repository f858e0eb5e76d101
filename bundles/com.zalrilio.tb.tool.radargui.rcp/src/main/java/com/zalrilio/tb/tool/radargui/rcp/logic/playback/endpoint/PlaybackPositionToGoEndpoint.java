/*
 * Playback version of PositionToGoEndpoint bound to a PlayerDevice and endpoint number; initialize
 * reports success at once and deinitialize does nothing, so no setup steps run.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import protocol.endpoint.PositionToGoEndpoint;

public class PlaybackPositionToGoEndpoint extends PositionToGoEndpoint {

	public PlaybackPositionToGoEndpoint(PlayerDevice device, int endpointNumber) {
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
