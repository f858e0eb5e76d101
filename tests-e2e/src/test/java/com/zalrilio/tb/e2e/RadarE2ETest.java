package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The radar GUI opened from the launcher: its device scan finds the simulated radar board of the USB stand-in
 * (stubs/usbcom, port SIM-RADAR), auto-connects and starts the acquisition, and frames keep arriving.
 */
class RadarE2ETest {

	private static final String FEATURE = "com.zalrilio.tb.tool.radargui.feature";

	@Test
	void radarWindowConnectsToTheBoardAndAcquiresFrames() throws Exception {
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Product.install(FEATURE);
		try (Product product = new Product()) {
			Path log = newestLog();
			product.service().callService("doStartTool", FEATURE + ".feature.jar", new String[0]);
			assertTrue(Product.waitFor(() -> Product.read(log).contains("State change to: ACQUISITION_STARTED"), 90),
					"no acquisition, see " + log);
			String text = Product.read(log);
			assertTrue(text.indexOf("State change to: DEVICE_CONNECTED") >= 0
					&& text.indexOf("State change to: DEVICE_CONNECTED") < text.indexOf("ACQUISITION_STARTED"), text);
			long frames = count(log, "callbackDataFrame()");
			assertTrue(Product.waitFor(() -> count(log, "callbackDataFrame()") >= frames + 10, 30), "no live frames");
		}
	}

	/** The log the Product just started writes (target/product-<millis>.log). */
	static Path newestLog() throws Exception {
		try (Stream<Path> logs = Files.list(Path.of("target"))) {
			return logs.filter(p -> p.getFileName().toString().matches("product-\\d+\\.log")).max(Path::compareTo).orElseThrow();
		}
	}

	static long count(Path log, String text) {
		return Product.read(log).lines().filter(l -> l.contains(text)).count();
	}
}
