/*
 * End-to-end tests that start the installed launcher product through Product and drive it. The
 * first test installs a feature, serves notifications from a local script on port 8767, and starts
 * the product with a VM argument pointing at that source plus a -toolbox.service command. It then
 * checks the answers that the RMI service writes to the response file. The second test starts a
 * product, then a second launcher process with a doStartTool command, and checks that the running
 * product handled it.
 */
package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** Launcher jobs started from the command line, over RMI and on the launcher page. */
class LauncherJobsE2ETest {

	private static final Path RESPONSE = Product.HOME.resolve("workspace/ui_test_dir/test.txt");
	private static final Path NOTIFICATIONS = Path.of("..", "stubs", "notification");
	private static final String EXE_TOOL = "com.zalrilio.tb.legacy.OpenPower.feature";

	@Test
	void commandLineServiceRmiAutomationAndNotifications() throws Exception {
		Product.install(EXE_TOOL);
		// Non-empty lines only; the count is later compared as a string with the page's
		// notificationCount text.
		long lines = Files.readAllLines(NOTIFICATIONS.resolve("www/notification/notification.txt")).stream()
				.filter(l -> !l.isEmpty()).count();
		// The source is started before the product so the notifications are there when the page
		// loads; finally stops it.
		Process source = new ProcessBuilder("sh", NOTIFICATIONS.resolve("serve.sh").toString(), "8767").start();
		try (Product product = new Product(
				List.of("-Dtoolbox.notification.url=http://localhost:8767/notification/notification.txt"),
				"-toolbox.service", "triggerCommand get installedtools")) {
			iToolboxService service = product.service();
			// -toolbox.service runs once the page has loaded: the answer lists the installed features
			assertTrue(Product.waitFor(() -> Product.read(RESPONSE).contains("com.zalrilio.tb.launcher.feature.feature.group"), 90),
					Product.read(RESPONSE));
			// the page's "My tools" list, read by the RMI UI automation
			assertTrue(Product.waitFor(() -> Product.answer(service, "verifymytoolsareloaded").startsWith("Success"), 30),
					Product.read(RESPONSE));
			// showNotification on load: one notification per line of the local source
			assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", "notificationCount").equals(String.valueOf(lines)), 30),
					Product.read(RESPONSE));
			assertEquals("Success", Product.answer(service, "click", "notification"));
		} finally {
			source.destroy();
		}
	}

	/** A second start with -toolbox.service hands the command over RMI to the running launcher and ends. */
	@Test
	void secondStartHandsTheToolToTheRunningLauncher() throws Exception {
		Product.install(EXE_TOOL);
		// A leftover product would receive the handover and break the single-process count below.
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Path standinLog = Path.of("target", "handover-standin.log").toAbsolutePath();
		Files.deleteIfExists(standinLog);
		Map<String, String> env = Map.of("TOOLBOX_STANDIN_LOG", standinLog.toString());
		try (Product product = new Product(env, List.of())) {
			// Blocks until RMI is bound, so the second start finds a launcher to hand the command
			// to.
			product.service();
			ProcessBuilder builder = new ProcessBuilder(Product.HOME.resolve("Belvozo-Toolbox").toString(),
					"-toolbox.service", "doStartTool " + EXE_TOOL + ".feature.jar")
					.redirectErrorStream(true).redirectOutput(Path.of("target", "handover-second.log").toFile());
			builder.environment().putAll(env);
			Process second = builder.start();
			try {
				assertTrue(second.waitFor(60, TimeUnit.SECONDS), "the second start still runs");
				assertTrue(Product.waitFor(() -> Product.read(standinLog).contains("/OpenPower GUI.exe in "), 30));
				// Exactly one line means the tool was started only once.
				assertEquals(1, Product.read(standinLog).lines().count(), Product.read(standinLog));
				// Exactly one process on this launcher means the second start did not stay up as
				// another product.
				assertEquals(1, ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("")
						.contains("-Declipse.launcher=" + Product.HOME.resolve("Belvozo-Toolbox"))).count());
			} finally {
				second.descendants().forEach(ProcessHandle::destroyForcibly);
				second.destroyForcibly();
			}
		}
	}

}
