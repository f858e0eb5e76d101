package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class PlaybackAcquisition extends Acquisition {

	/**
	 * Replays a saved session by reading one frame per run. A read error is only printed, and the
	 * next scheduled run tries again.
	 */
	Runnable playbackAcquisitionTask = () -> {

		// on playback just read frames sent from saved session
		if (device.hasEndpoint(EndpointType.BASE)) {

			try {
				// read data
				device.getBaseEndpoint().readFrameInfoFromDevice(true);

			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
	};

	public PlaybackAcquisition(Device device) {
		super(device);

		this.acquisitionTask = playbackAcquisitionTask;
	}
}
