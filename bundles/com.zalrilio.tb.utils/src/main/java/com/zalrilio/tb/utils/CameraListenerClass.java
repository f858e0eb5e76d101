/*
 * Pushes camera on/off state, QR code strings and tool-name version requests to registered
 * CameraObserver instances. Each setter stores its value and then calls the matching notify
 * method, which loops over the observers synchronously in registration order. The version request
 * passes its argument straight through without storing it.
 */
package com.zalrilio.tb.utils;

import java.util.ArrayList;

public class CameraListenerClass implements CameraSubject {
	/**
	 * This is a plain list, so an observer registered twice is notified twice, and removeObserver
	 * drops only its first occurrence.
	 */
	private ArrayList<CameraObserver> observers;
	private boolean cameraState;
	private String qrCode;

	public CameraListenerClass() {
		observers = new ArrayList<>();
		cameraState = false;
		qrCode = "";
	}

	public void setState(boolean state) {
		resetState();
		cameraState = state;
		notifytoggleCameraObservers();
	}

	public void resetState() {
		cameraState = false;
	}

	public void setQrCode(String qrCode) {
		resetQrCode();
		this.qrCode = qrCode;
		notifyQrCodeObservers();
	}

	public void resetQrCode() {
		qrCode = "";
	}

	public boolean hasObservers() {
		if (observers.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getState() {
		return cameraState;
	}

	@Override
	public void registerObserver(CameraObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(CameraObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void notifytoggleCameraObservers() {
		for (CameraObserver ob : observers) {
			ob.toggleCamera(cameraState);
		}
	}

	@Override
	public void notifyQrCodeObservers() {
		for (CameraObserver ob : observers) {
			ob.openQrCode(qrCode);
		}
	}

	@Override
	public void notifyQrCodeVersionChangeObservers(String toolName) {
		for (CameraObserver ob : observers) {
			ob.setOldestVersionForTool(toolName);
		}
	}
}
