package com.zalrilio.tb.utils;

/**
 * Observer pattern interface
 *
 */
interface CameraSubject {
	/**
	 * @param observer observed
	 */
	public void registerObserver(CameraObserver observer);

	/**
	 * @param observer observer
	 */
	public void removeObserver(CameraObserver observer);

	/**
	 * Sends the current camera state to every registered observer.
	 */
	public void notifytoggleCameraObservers();

	/**
	 * Sends the current QR code to every registered observer.
	 */
	public void notifyQrCodeObservers();

	/**
	 * notify oldest tool for browser view
	 */
	public void notifyQrCodeVersionChangeObservers(String toolName);
}
