package com.zalrilio.tb.utils;

/**
 * Implementations are called synchronously by CameraListenerClass, in registration order.
 */
public interface CameraObserver {
	/**
	 * board button subject method for cammera toggle
	 */
	public void toggleCamera(boolean boardButton);

	/**
	 * Server side. Open qr code from server side
	 */
	public void openQrCode(String qrCode);

	/**
	 * Tell oldest version for tool to broswer view 
	 */
	public void setOldestVersionForTool(String toolName);
}
