/*
 * Target detection for playback without a board: initialize reports success, deinitialize does
 * nothing, and each target read takes its data from the shared FileHandler, not from a device
 * request.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.io.IOException;

import protocol.endpoint.TargetDetectionEndpoint;
import protocol.exceptions.ProtocolException;

/**
 * Playback variant: the targets of each frame come from the next line of the recorded .trg file.
 */
public class PlaybackTargetDetectionEndpoint extends TargetDetectionEndpoint {

	public PlaybackTargetDetectionEndpoint(PlayerDevice device, int endpointNumber) {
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
	public int readTargetsFromDevice() throws ProtocolException {
		try {
			updateTargetList(FileHandler.getInstance().readTargetsFromFile());
		} catch (IOException e) {
			// A read failure is only logged, not thrown, so updateTargetList is skipped for that
			// frame and playback continues.
			logger.warning("Targets could not be read from the playback file: " + e.getMessage());
		}
		// Returns 0 whether or not the read succeeded.
		return 0;
	}
}
