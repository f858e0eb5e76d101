package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/**
 * The QR reader: the camera (stand-in showing stubs/camera/pictures) turned on from the launcher page reads the QR code
 * of product 00000042, and a code typed on the launcher page opens product 00000007; each opens the product's page, whose
 * frame then loads the product's website from the QR-code data server stand-in (stubs/qrcode-server, port 8765).
 */
class QrReaderE2ETest {

	private static final String FEATURE = "com.zalrilio.tb.qrreader.feature";
	private static final Path SERVER_LOG = Path.of("target", "qrcode-server.log").toAbsolutePath();

	@Test
	void scannedAndTypedCodesOpenProductPages() throws Exception {
		Product.install(FEATURE);
		Files.createDirectories(SERVER_LOG.getParent());
		Process server = new ProcessBuilder(new File("../stubs/qrcode-server/serve.sh").getAbsolutePath())
				.redirectErrorStream(true).redirectOutput(SERVER_LOG.toFile()).start();
		List<String> settings = List.of("-Dcom.zalrilio.tb.camera.dir=" + new File("../stubs/camera/pictures").getAbsolutePath(),
				"-Dcom.zalrilio.tb.qrcode.url=http://localhost:8765/qrcode/");
		try (Product product = new Product(settings)) {
			iToolboxService service = product.service();
			service.callService("triggerCommand", "jsfunction",
					new String[] { "document.getElementById('MainHeadScanButton').click()" });
			assertTrue(Product.waitFor(() -> served("/products/00000042.html"), 60), Product.read(SERVER_LOG));

			service.callService("triggerCommand", "jsfunction", new String[] {
					"document.getElementById('search-qr-input').value='7'; document.getElementById('search-qr-btn').click()" });
			assertTrue(Product.waitFor(() -> served("/products/00000007.html"), 60), Product.read(SERVER_LOG));
		} finally {
			server.destroy();
		}
	}



	private static boolean served(String path) {
		return Product.read(SERVER_LOG).contains("\"GET " + path + " ");
	}
}
