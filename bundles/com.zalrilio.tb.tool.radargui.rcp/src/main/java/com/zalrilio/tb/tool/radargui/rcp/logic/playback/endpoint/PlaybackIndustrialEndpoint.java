/*
 * Playback version of IndustrialEndpoint bound to a PlayerDevice and endpoint number; initialize
 * reports success at once and deinitialize does nothing, so no setup steps run.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import protocol.endpoint.IndustrialEndpoint;

public class PlaybackIndustrialEndpoint extends IndustrialEndpoint {

	public PlaybackIndustrialEndpoint(PlayerDevice device, int endpointNumber) {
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
