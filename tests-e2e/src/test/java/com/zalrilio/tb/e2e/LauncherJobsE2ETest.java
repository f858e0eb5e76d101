package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** Launcher jobs started from the command line, over RMI and on the launcher page. */
class LauncherJobsE2ETest {

	private static final Path RESPONSE = Product.HOME.resolve("workspace/ui_test_dir/test.txt");
	private static final Path NOTIFICATIONS = Path.of("..", "stubs", "notification");

	@Test
	void commandLineServiceRmiAutomationAndNotifications() throws Exception {
		Product.install("com.zalrilio.tb.legacy.OpenPower.feature");
		long lines = Files.readAllLines(NOTIFICATIONS.resolve("www/notification/notification.txt")).stream()
				.filter(l -> !l.isEmpty()).count();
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
}
