/*
 * Tests DataHelper.getDeneonDataEntryFromUS against local HTTP servers. Before all tests, a script
 * is started as a child process on a free port, the URL system property is pointed at it, and
 * setup waits until that port accepts connections. The process is destroyed after all tests. One
 * test reads entries in two layouts and expects FileNotFoundException for an unknown id. The other
 * test points the property at an in-process HttpServer for one response and restores it
 * afterwards.
 */
package com.zalrilio.tb.qrreader.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalrilio.tb.qrreader.model.Code;
import com.zalrilio.tb.qrreader.model.DataEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reads product entries from the QR-code data server stand-in (stubs/qrcode-server) started on a free port. */
class DataHelperTest {

	private static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		System.setProperty("eclipse.home.location", "file:" + System.getProperty("java.io.tmpdir") + "/");
		int port;
		// Binding to port 0 lets the OS pick a free port, which is closed again before the script
		// binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The script path is resolved against the working directory, so tests must run from the
		// bundle folder.
		server = new ProcessBuilder(new File("../../stubs/qrcode-server/serve.sh").getAbsolutePath(), String.valueOf(port))
				.inheritIO().start();
		System.setProperty("com.zalrilio.tb.qrcode.url", "http://localhost:" + port + "/qrcode/");
		// Tries up to 100 times, 100 ms apart (about 10 seconds), returning on the first
		// connection; if none succeeds, setup ends without an error.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@Test
	void readsBothEntryLayouts() throws Exception {
		DataEntry entry = DataHelper.getDeneonDataEntryFromUS(new Code("42"));
		assertEquals("Sense2GoL Pulse Kit", entry.getName());
		assertEquals("com.zalrilio.tb.tool.sense2golpulse.main.feature", entry.getStartTool());
		assertEquals(2, entry.getOtherLinks().length);
		assertEquals("User manual", entry.getOtherLinks()[1].getName());

		// Only in the older /qr/ folder and in the OLD layout
		DataEntry old = DataHelper.getDeneonDataEntryFromUS(new Code("http://contoso.example/deneon/qrcode_00000007", false));
		// The test expects the id without the leading zeros of 00000007.
		assertEquals("7", old.getQrCodeId());
		assertArrayEquals(new String[] { "com.zalrilio.tb.tool.alarmsystem.main.feature" }, old.getNeededToolsId());
		assertEquals("http://localhost:8765/products/00000007.html", old.getOtherLinks()[0].getUrl());
		assertEquals(3, old.getScanCounter());

		assertThrows(FileNotFoundException.class, () -> DataHelper.getDeneonDataEntryFromUS(new Code("99999999")));
	}

	@Test
	void readsEntryWithTwoBackslashesInARow() throws Exception {
		// The Java literal yields two backslashes in the JSON text, which JSON reads as one
		// escaped backslash.
		byte[] json = ("{\"qrCodeId\": \"00000043\", \"name\": \"Folder Kit\", \"owner\": \"Tools\","
				+ " \"description\": \"Copies to C:\\\\Kit\", \"website\": \"http://localhost/kit.html\","
				+ " \"tools\": [], \"documents\": []}").getBytes(StandardCharsets.UTF_8);
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		site.createContext("/qrcode/", exchange -> {
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		site.start();
		String standIn = System.getProperty("com.zalrilio.tb.qrcode.url");
		System.setProperty("com.zalrilio.tb.qrcode.url", "http://localhost:" + site.getAddress().getPort() + "/qrcode/");
		try {
			assertEquals("Folder Kit", DataHelper.getDeneonDataEntryFromUS(new Code("43")).getName());
		} finally {
			// Restoring the previous URL in finally keeps other tests on the script server even if
			// the assertion fails.
			System.setProperty("com.zalrilio.tb.qrcode.url", standIn);
			site.stop(0);
		}
	}
}
