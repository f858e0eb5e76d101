/*
 * Checked error thrown by openCam when the grabber cannot start; it extends the grabber's own
 * exception type.
 */
package com.zalrilio.tb.qrreader.logic;

import org.bytedeco.javacv.FrameGrabber;

class WebcamException extends FrameGrabber.Exception {

	private static final long serialVersionUID = 6360589338019652646L;

	public WebcamException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebcamException(String message) {
		super(message);
	}
}
