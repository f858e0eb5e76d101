/*
 * Holds one QR code string in a static field shared across the process.
 */
package com.zalrilio.tb.utils;

/**
 * QR code Utils
 */
public class QrUtils {

	private static String QRCODE = "000000";

	public static String getQRCODE() {
		return QRCODE;
	}

	public static void setQRCODE(String qrCode) {
		QRCODE = qrCode;
	}

}
