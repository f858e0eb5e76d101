package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class PlaybackAcquisition extends Acquisition {

	/** The first frame read sets the status bar's first frame number */
	private boolean firstFrame = true;

	/**
	 * Replays a saved session by reading one frame per run. A read error is only printed, and the
	 * next scheduled run tries again.
	 */
	Runnable playbackAcquisitionTask = () -> {

		// on playback just read frames sent from saved session; a BGT60LTR11 board's frames go to
		// its processor through its own endpoint
		if (device.hasEndpoint(EndpointType.LTR11)) {
			device.getLt11Endpoint().readFrameInfoFromDevice(true, firstFrame);
			firstFrame = false;
		} else if (device.hasEndpoint(EndpointType.BASE)) {

			try {
				// read data; a BGT60TRxx board's frames come through its sequencer, as they were recorded
				if (device.isBgt60trxx())
					device.readNextDataSlice(true);
				else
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
