package com.zalrilio.tb.tool.fivegevb;

import protocol.IDeviceTracker;

/**
 * This class is used for tracking {@link Device}
 */
public class DeviceTracker implements IDeviceTracker{
	
	protected MainPart mainPart = null;
	
	/**
	 * Device tracker class constructor
	 * @param mainPart
	 */
	public DeviceTracker(MainPart mainPart){
		// Both callbacks pass the port name unchanged to this part, so it must not be null.
		super();
		this.mainPart = mainPart;
	}
	
	/**
	 * Device connected
	 * 
	 * @param comPort {@link String}
	 */
	@Override
	public void deviceAdded(String comPort) {
		// Device added to com port
		mainPart.deviceAdded(comPort);
	}

	/**
	 * Device disconnected
	 * 
	 * @param comPort {@link String}
	 */
	@Override
	public void deviceRemoved(String comPort) {
		// Device disconnected
		mainPart.deviceRemoved(comPort);
	}
	
}
