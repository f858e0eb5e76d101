package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The 5G evaluation board GUI opened from the launcher auto-connects to the simulated board (stubs/usbcom, port
 * SIM-EVB, the only port plugged in), reads its initial state and keeps polling it.
 */
class FiveGEvbE2ETest {

	private static final String FEATURE = "com.zalrilio.tb.tool.fivegevb.feature";

	@Test
	void fiveGEvbConnectsToTheBoardAndPollsIt() throws Exception {
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Product.install(FEATURE);
		try (Product product = new Product(List.of("-Dusbcom.standin.ports=SIM-EVB"))) {
			Path log = RadarE2ETest.newestLog();
			product.service().callService("doStartTool", FEATURE + ".feature.jar", new String[0]);
			// the connect reads the SRAM status once; the poll thread then reads the device info every 2 s
			assertTrue(Product.waitFor(() -> Product.read(log).contains("callbackG5EvbSramStatus()"), 90),
					"not connected, see " + log);
			long infos = RadarE2ETest.count(log, "callbackG5EvbInfo()");
			assertTrue(Product.waitFor(() -> RadarE2ETest.count(log, "callbackG5EvbInfo()") >= infos + 2, 30), "no polling");
		}
	}
}
