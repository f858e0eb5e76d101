package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The 5G BEAM28MP GUI, installed from the update site and opened from the launcher, connects to the simulated 5G
 * board (stubs/usbcom, port SIM-EVB) and its "Read all" toolbar button reads the board's registers (the chip id
 * 0x5A28 at offset 0x13). Clicks with java.awt.Robot on the product's display.
 */
class FiveGBeam28E2ETest {

	private static final String FEATURE = "com.zalrilio.tb.tool.fivegbeam28mpgui.feature";

	@Test
	void openedFromTheLauncherItReadsTheBoardsRegisters() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Product.install(FEATURE);
		try (Product product = new Product(List.of("-Dusbcom.standin.ports=SIM-EVB"))) {
			Path log = RadarE2ETest.newestLog();
			product.service().callService("doStartTool", FEATURE + ".feature.jar", new String[0]);
			// connect: unlock, then the device info
			assertTrue(Product.waitFor(() -> Product.read(log).contains("callbackG5EvbInfo()"), 90), "not connected, see " + log);
			assertFalse(Product.read(log).contains("Short 0x5A28 from 0x13"));
			Robot robot = new Robot();
			robot.delay(2000);
			// toolbar: connect, open, save, reset, then read all
			int[] readAll = toolbarIcons(robot).get(4);
			robot.mouseMove(readAll[0], readAll[1]);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(Product.waitFor(() -> Product.read(log).contains("Short 0x5A28 from 0x13"), 20), "no register read, see " + log);
		}
	}

	/**
	 * The middles of the toolbar's icons (16-pixel squares of the placeholder's grey; its toolbars align them a few
	 * pixels apart), left to right
	 */
	private static List<int[]> toolbarIcons(Robot robot) {
		BufferedImage image = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		List<int[]> icons = new ArrayList<>();
		for (int y = 0; y < image.getHeight() - 16 && (icons.isEmpty() || y < icons.get(0)[1] + 12); y++) {
			for (int x = 0, run = 0; x < image.getWidth(); x++) {
				run = grey(image, x, y) && grey(image, x, y + 15) && !grey(image, x, y - 1) ? run + 1 : 0;
				if (run == 16 && !grey(image, x + 1, y)) {
					icons.add(new int[] { x - 7, y + 8 });
				}
			}
		}
		icons.sort((a, b) -> a[0] - b[0]);
		assertTrue(icons.size() >= 5, "toolbar icons: " + icons.size());
		return icons;
	}

	private static boolean grey(BufferedImage image, int x, int y) {
		return x < image.getWidth() && y >= 0 && (image.getRGB(x, y) & 0xFFFFFF) == 0xC0C0C0;
	}
}
