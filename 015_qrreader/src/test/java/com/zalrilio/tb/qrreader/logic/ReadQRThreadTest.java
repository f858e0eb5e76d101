package com.zalrilio.tb.qrreader.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.CameraObserver;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A QR image in the camera stand-in's folder is grabbed by WebcamController, decoded by ReadQRThread and handed on. */
class ReadQRThreadTest {

	@Test
	void decodesQrCodeSeenByTheCamera() throws Exception {
		System.setProperty("eclipse.home.location", "file:" + System.getProperty("java.io.tmpdir") + "/");
		Path folder = Files.createTempDirectory("camera");
		String text = "http://www.contoso.example/toolbox/qrcode?00000042";
		MatrixToImageWriter.writeToPath(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "png",
				folder.resolve("qr.png"));
		System.setProperty("com.zalrilio.tb.camera.dir", folder.toString());

		// ReadQRThread asks the launcher for its page; outside the product there is a launcher without a page
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Object launcher = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, LauncherPart.class);
		Field part = LauncherPart.class.getDeclaredField("part");
		part.setAccessible(true);
		part.set(null, launcher);

		CompletableFuture<String> scanned = new CompletableFuture<>();
		SettingsPreferences.registerCameraListenerListener(new CameraObserver() {
			public void toggleCamera(boolean state) {
			}

			public void openQrCode(String qrCode) {
				scanned.complete(qrCode);
			}

			public void setOldestVersionForTool(String toolName) {
			}
		});
		WebcamController camera = new WebcamController();
		ReadQRThread thread = new ReadQRThread(camera);
		thread.start();
		assertEquals(text, scanned.get(10, TimeUnit.SECONDS));
		thread.join(5000);
		assertFalse(camera.isOpen());
	}
}
