/*
 * Tests that NotificationCallback fetches the URL named by a system property, sends the passed
 * token as a Bearer header, and hands the lines to the page as one notifyUser script recorded by
 * TestPlatform.
 */
package com.zalrilio.tb.launcher.callbacks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalrilio.tb.launcher.TestPlatform;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/** showNotification: reads the notification source named by the setting and shows its lines on the page. */
class NotificationCallbackTest {

	@Test
	void eachLineOfTheSourceBecomesANotification() throws Exception {
		TestPlatform.install();
		TestPlatform.launcher("1.0.0", "file:/site");
		AtomicReference<String> authorization = new AtomicReference<>();
		// Port 0 lets the system choose a free port, which is read back for the property.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/notification/notification.txt", exchange -> {
			authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
			// Two numbered lines sit around an empty one: the empty line must give no
			// notification, and the apostrophe exercises quote escaping.
			byte[] body = "1_Update site moved\n\n2_Maintenance on Friday's evening\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("toolbox.notification.url",
				"http://localhost:" + server.getAddress().getPort() + "/notification/notification.txt");
		TestPlatform.SCRIPTS.clear();
		try {
			new NotificationCallback().invoke("abc");
		} finally {
			server.stop(0);
			System.clearProperty("toolbox.notification.url");
		}

		assertEquals("Bearer abc", authorization.get());
		String script = TestPlatform.SCRIPTS.get(0);
		// Cuts off the notifyUser(' prefix and the closing ') and undoes the quote escaping, which
		// leaves the JSON array.
		String json = script.substring("notifyUser('".length(), script.length() - 2).replace("\\'", "'");
		JSONArray shown = new JSONArray(json);
		assertEquals(2, shown.length());
		assertEquals("2", shown.getJSONObject(1).getString("id"));
		assertEquals("Maintenance on Friday's evening", shown.getJSONObject(1).getString("message"));
	}
}
