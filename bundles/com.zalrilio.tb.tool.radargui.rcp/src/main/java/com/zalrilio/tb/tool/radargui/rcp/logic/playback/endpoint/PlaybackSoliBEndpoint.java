/*
 * BGT60TR24B endpoint for playback whose initialize always reports success and whose deinitialize
 * does nothing; other behavior is inherited unchanged.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import protocol.ProtocolDevice;
import protocol.endpoint.BGT60TR24BEndpoint;

public class PlaybackSoliBEndpoint extends BGT60TR24BEndpoint {

	public PlaybackSoliBEndpoint(ProtocolDevice device, int endpointNumber) {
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
