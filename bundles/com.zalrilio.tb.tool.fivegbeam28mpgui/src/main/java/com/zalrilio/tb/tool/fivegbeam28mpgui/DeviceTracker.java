package com.zalrilio.tb.tool.fivegbeam28mpgui;

import protocol.IDeviceTracker;

/**
 * Hands the ports reported by DeviceScan on to the {@link MainPart}.
 */
public class DeviceTracker implements IDeviceTracker {

	protected MainPart mainPart = null;

	public DeviceTracker(MainPart mainPart) {
		this.mainPart = mainPart;
	}

	@Override
	public void deviceAdded(String comPort) {
		mainPart.deviceAdded(comPort);
	}

	@Override
	public void deviceRemoved(String comPort) {
		mainPart.deviceRemoved(comPort);
	}
}
