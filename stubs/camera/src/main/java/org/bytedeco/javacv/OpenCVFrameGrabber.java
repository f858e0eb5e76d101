// Stand-in for the camera device behind javacv's OpenCVFrameGrabber: a plain frame grabber that shows the image
// files of a folder (system property com.zalrilio.tb.camera.dir) one after another, one per grab at a camera's pace,
// as 8-bit BGR frames. This class sits ahead of the real javacv jar on this bundle's class path.
package org.bytedeco.javacv;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class OpenCVFrameGrabber extends FrameGrabber {

	/** System property naming the folder whose images the camera sees. */
	public static final String FOLDER_PROPERTY = "com.zalrilio.tb.camera.dir";

	private static final long FRAME_MILLIS = 33;

	private final int deviceNumber;
	private File folder;
	private int nextPicture;
	private long lastGrab;

	public static OpenCVFrameGrabber createDefault(int deviceNumber) throws Exception {
		return new OpenCVFrameGrabber(deviceNumber);
	}

	public OpenCVFrameGrabber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	@Override
	public void start() throws Exception {
		String dir = System.getProperty(FOLDER_PROPERTY);
		if (dir == null || !new File(dir).isDirectory()) {
			throw new Exception("No camera " + deviceNumber + ": " + FOLDER_PROPERTY + " names no folder");
		}
		folder = new File(dir);
		frameNumber = 0;
	}

	@Override
	public void stop() throws Exception {
		folder = null;
	}

	@Override
	public void trigger() throws Exception {
	}

	@Override
	public void release() throws Exception {
		folder = null;
	}

	/**
	 * Waits for the next frame time, then returns the next image of the folder (the folder is read again on each grab,
	 * so images put there while the camera runs are seen); a black frame when it holds none.
	 */
	@Override
	public Frame grab() throws Exception {
		File dir = folder;
		if (dir == null) {
			throw new Exception("Camera " + deviceNumber + " is not started");
		}
		long wait = lastGrab + FRAME_MILLIS - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastGrab = System.currentTimeMillis();

		BufferedImage picture = nextPicture(dir);
		BufferedImage bgr = new BufferedImage(picture == null ? 640 : picture.getWidth(),
				picture == null ? 480 : picture.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		if (picture != null) {
			bgr.createGraphics().drawImage(picture, 0, 0, null);
		}
		Frame frame = new Frame();
		frame.imageWidth = bgr.getWidth();
		frame.imageHeight = bgr.getHeight();
		frame.imageDepth = Frame.DEPTH_UBYTE;
		frame.imageChannels = 3;
		frame.imageStride = bgr.getWidth() * 3;
		frame.image = new Buffer[] { ByteBuffer.wrap(((DataBufferByte) bgr.getRaster().getDataBuffer()).getData()) };
		frame.timestamp = lastGrab * 1000;
		frameNumber++;
		return frame;
	}

	private BufferedImage nextPicture(File dir) {
		File[] files = dir.listFiles(File::isFile);
		if (files == null || files.length == 0) {
			return null;
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File file = files[(nextPicture++ & Integer.MAX_VALUE) % files.length];
			try {
				BufferedImage picture = ImageIO.read(file);
				if (picture != null) {
					return picture;
				}
			} catch (IOException e) {
				// not an image (or still being written): look at the next file
			}
		}
		return null;
	}
}
