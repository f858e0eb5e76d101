package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

/**
 * The radar GUI on the simulated 60 GHz board (stubs/usbcom, port SIM-BGT61: BGT61TRXX sequencer streaming data
 * slices): the Range Doppler view, opened with View > New Plot > Range Doppler, draws the map the GUI computes from
 * the streamed frames (RangeDopplerProtocol, stubs/rangedoppler). Drives the product's display with java.awt.Robot.
 */
class RangeDopplerE2ETest {

	private static final String FEATURE = "com.zalrilio.tb.tool.radargui.feature";

	@Test
	void rangeDopplerViewShowsTheMapOfTheStreamedFrames() throws Exception {
		assumeTrue(Files.isDirectory(Product.REPOSITORY), "no update site repository at " + Product.REPOSITORY);
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Product.install(FEATURE);
		try (Product product = new Product(List.of("-Dusbcom.standin.ports=SIM-BGT61"))) {
			Path log = RadarE2ETest.newestLog();
			product.service().callService("doStartTool", FEATURE + ".feature.jar", new String[0]);
			assertTrue(Product.waitFor(() -> Product.read(log).contains("State change to: ACQUISITION_STARTED"), 90),
					"no acquisition, see " + log);
			Robot robot = new Robot();
			Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			assertTrue(mapPixels(robot, screen) < 1000, "map colours before the view was opened");
			// the pointer over the radar window gives it the keyboard; F10 opens the menu bar
			robot.mouseMove(screen.width / 2, screen.height / 2);
			for (int key : new int[] { KeyEvent.VK_F10, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT,
					KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER }) {
				robot.keyPress(key);
				robot.keyRelease(key);
				robot.delay(400);
			}
			assertTrue(Product.waitFor(() -> mapPixels(robot, screen) > 20000, 30), "no range-Doppler map, see " + log);
		}
	}

	/** Pixels in the yellow of the map's noise floor (about -80 dBFS); no other view of the window uses it */
	private static int mapPixels(Robot robot, Rectangle screen) {
		return pixels(robot, screen, rgb -> (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) > 200 && (rgb & 0xFF) < 80);
	}

	/** Pixels of the screen area whose RGB colour matches */
	static int pixels(Robot robot, Rectangle area, IntPredicate colour) {
		BufferedImage image = robot.createScreenCapture(area);
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (colour.test(image.getRGB(x, y))) {
					count++;
				}
			}
		}
		return count;
	}
}
