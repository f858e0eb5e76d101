package com.zalrilio.tb.qrreader.logic;

import com.zalrilio.tb.utils.LoggerUtils;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.logging.Level;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.bytedeco.javacv.OpenCVFrameGrabber;

/**
 * Controller class for the webcam
 *
 */
public class WebcamController {

	// Frame grabber of the default camera
	private FrameGrabber grabber;

	// Converter, which changes grabbed frames to awt BufferedImage
	private Java2DFrameConverter converter;

	// Boolean, true if cam is open, otherwise false
	private volatile boolean isOpen = false;

	/**
	 * Default constructor class which initiate the grabber.
	 */
	public WebcamController() {
		try {
			// Opens device 0. On failure grabber stays null and the error is only logged.
			grabber = OpenCVFrameGrabber.createDefault(0);
		} catch (FrameGrabber.Exception e) {
			grabber = null;
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
		}

	}

	/**
	 * This method opens the cam
	 * 
	 * @throws WebcamException
	 */
	public void openCam() throws WebcamException {
		// check if cam is already open
		while (!tryMarkOpen()) {
			// Polls every 10 ms until a previous user has closed the camera. An interrupt is
			// logged and waiting continues.
			try {
				// If already open, wait until it is closed and try again to
				// open
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				LoggerUtils.getInstance().log(Level.INFO, e1.getMessage());
			}
		}
		// If cam is not open, open the cam and initialise the converter
		try {
			// isOpen is set before start() and cleared again if starting throws. If grabber is
			// null, a NullPointerException results instead, which ReadQRThread.run also catches as
			// a failed open.
			isOpen = true;
			converter = new Java2DFrameConverter();
			grabber.start();
		} catch (FrameGrabber.Exception e) {
			isOpen = false;
			throw new WebcamException("Webcam was not able to open");
		}

	}

	/**
	 * Flips an image horizontally.
	 * 
	 * @param bufferedImage the image to flip
	 * @return the flipped image
	 */
	public static BufferedImage mirror(BufferedImage bufferedImage) {
		AffineTransform tx = AffineTransform.getScaleInstance(-1, 1);
		// Scaling by -1 and then translating by -width maps x to width - x. For example, with
		// width 640, x 0 becomes 640.
		tx.translate(-bufferedImage.getWidth(null), 0);
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		bufferedImage = op.filter(bufferedImage, null);
		return bufferedImage;
	}

	/**
	 * Generates from the grabber a current frame and returns it as
	 * BufferedImage.
	 * 
	 * @return the current frame, or null if none could be grabbed
	 */
	public BufferedImage getBufferedImage() {
		Frame frame = null;
		try {
			frame = grabber.grab();
		} catch (FrameGrabber.Exception e) {
			LoggerUtils.getInstance().log(Level.FINE, e.getMessage());
		}
		if (frame != null) {
			// Returns null if grabbing threw or returned no frame.
			return converter.convert(frame);
		}
		return null;

	}

	/**
	 * This method closes the cam
	 */
	public void closeCam() {
		if (isOpen()) {
			try {
				// close and release are attempted even if stop fails, and isOpen is cleared in
				// any case so a later openCam() does not keep waiting.
				try {
					grabber.stop();
				} finally {
					try {
						grabber.close();
					} finally {
						grabber.release();
					}
				}
			} catch (FrameGrabber.Exception e) {
				LoggerUtils.getInstance().severe("Could not close FrameGrabber on close Webcam properly");
			} finally {
				isOpen = false;
			}
		}
	}

	/**
	 * Returns if the cam is open.
	 * 
	 * @return true if the cam is open
	 */
	public boolean isOpen() {
		return isOpen;
	}

	private synchronized boolean tryMarkOpen() {
		if (isOpen) {
			return false;
		}
		isOpen = true;
		return true;
	}
}
