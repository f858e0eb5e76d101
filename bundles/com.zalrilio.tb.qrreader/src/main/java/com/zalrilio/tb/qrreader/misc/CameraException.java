/*
 * Checked exception type that carries only a caller-supplied message string.
 */
package com.zalrilio.tb.qrreader.misc;

public class CameraException extends Exception {

	private static final long serialVersionUID = 1162146419186849876L;

	public CameraException(String message) {
		super(message);
	}

}
