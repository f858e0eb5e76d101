package com.zalrilio.tb.qrreader.logic;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.logging.Level;

import javax.imageio.ImageIO;

/**
 * Thread that will read the webcam image and show it in the screen. At the same
 * time, it passes the image to another thread that decodes QR codes from it.
 *
 */
public class ReadQRThread extends Thread {

	// boolean value to define if the threads must be closed
	private volatile boolean run = false;

	// Webcam object that controll the webcam
	private WebcamController camController;

	// BufferedImage is used to store the current image readed fromthe cam.
	private volatile BufferedImage image = null;

	/**
	 * The browser is captured once at construction. Each call checks that it is not null and not
	 * disposed.
	 */
	private Browser launcherBrowser;

	private LauncherPart launcherInstance;

	/**
	 * Creates the thread for the given webcam controller.
	 * 
	 * @param webcamController controller of the webcam to read from
	 */
	public ReadQRThread(WebcamController webcamController) {
		this.camController = webcamController;
		this.launcherInstance = LauncherPart.getInstance();
		this.launcherBrowser = launcherInstance.getBrowser();
		run = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// If opening fails, the error view is shown and run is cleared, so the decoding thread is
		// never started.
		try {
			// The camera will open
			camController.openCam();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage());
			if (launcherBrowser != null && !launcherBrowser.isDisposed()) {
				launcherBrowser.executeJavaScript("showWebcamError();");
			}
			setRun(false);
			return;
		}
		// The decoder starts only after the camera has opened. It shares the run flag and the
		// image field with this thread.
		new Thread(new QrReadRunnable()).start();

		BufferedImage imageToDraw = null;
		// A new thread is created and started to read the QR codes from the
		// images and
		// the webcam will read and update the frames

		while (run) {
			// A frame is drawn on the iteration after it was grabbed. The loop does not pause
			// between iterations.
			if (imageToDraw != null) {
				drawBase64Image(imageToDraw);
			}
			if (camController.isOpen()) {
				imageToDraw = camController.getBufferedImage();
				// This is a single-slot hand-off: the decoder takes the image and clears it.
				// Frames that arrive while decoding is in progress overwrite one another, so only
				// the latest one is decoded.
				image = imageToDraw;
			}
		}

		// The camera will close when run value is false and
		// change the view to the Loading button.
		if (launcherBrowser != null && !launcherBrowser.isDisposed()) {
			// The loop ends when setRun(false) is called, either by the decoder after a hit or by
			// Activator.toggleCamera(false).
			launcherBrowser.executeJavaScript("showLoadingQRCode();");
		}
		camController.closeCam();
	}

	/**
	 * Draws the image in the launcher browser.
	 * 
	 * @param image the image to draw
	 */
	private void drawBase64Image(BufferedImage image) {
		String base64Str = null;
		// Create an output stream
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			// Write the image to the output stream
			ImageIO.write(image, "jpg", os);

		} catch (IOException | NullPointerException e) {
			// Errors are logged only while running, since they are expected once stopping has
			// begun.
			if (run)
				LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
			return;
		}
		base64Str = Base64.getEncoder().encodeToString(os.toByteArray());
		if (base64Str != null && run && launcherBrowser != null && !launcherBrowser.isDisposed()) {
			launcherBrowser.executeJavaScript("drawWebcamImage('data:image/jpg;base64," + base64Str + "');");
		}

	}

	/**
	 * Convert the image to the ARGB format.
	 * 
	 * @param image the image to convert
	 * @return the converted image
	 */
	public static BufferedImage convertToARGB(BufferedImage image) {
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = newImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return newImage;
	}

	/**
	 * Invert the image.
	 * 
	 * @param image the image to invert
	 * @return the inverted image
	 */
	private static BufferedImage invert(BufferedImage image) {
		BufferedImage newImage = image;
		if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
			newImage = convertToARGB(newImage);
		}
		// The table has offset 0 and 4 components. Only the first three bands are inverted; for
		// example, 200 becomes 55.
		LookupTable lookup = new LookupTable(0, 4) {
			@Override
			public int[] lookupPixel(int[] src, int[] dest) {
				dest[0] = 255 - src[0];
				dest[1] = 255 - src[1];
				dest[2] = 255 - src[2];
				return dest;
			}
		};
		LookupOp op = new LookupOp(lookup, new RenderingHints(null));
		return op.filter(newImage, null);
	}

	/**
	 * Decodes QR codes from the latest webcam image and stores a found code in
	 * the settings. Every third image is inverted before decoding.
	 *
	 */
	private class QrReadRunnable implements Runnable {

		/**
		 * Runs the thread.
		 */
		@Override
		public void run() {
			// The counter starts at 1, so the 3rd, 6th, 9th and so on frames are inverted. This
			// lets light-on-dark codes be read as well.
			int frameCount = 1;
			BufferedImage oldImage = null;
			String resultStr = null;
			while (run) {
				// Spins without sleeping until the grabbing thread supplies a new frame.
				if (image == null)
					continue;
				oldImage = image;
				image = null;
				LuminanceSource source = new BufferedImageLuminanceSource(
						(frameCount++) % 3 == 0 ? invert(oldImage) : oldImage);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				Result result = null;

				try {
					result = new MultiFormatReader().decode(bitmap);
					resultStr = result.getText();
				} catch (NotFoundException e) {
					// no QR code in this image
				}
				// The first successful decode stops both loops and passes the text on through
				// SettingsPreferences.setQrCode.
				if (resultStr != null) {
					setRun(false);
					final String resultingString = resultStr;
					SettingsPreferences.setQrCode(resultingString);
				}
			}
		}
	}

	/**
	 * Set the run value with true or false and close the Threads
	 * 
	 * @param run false to stop the threads
	 */
	public void setRun(boolean run) {
		this.run = run;
	}
}
