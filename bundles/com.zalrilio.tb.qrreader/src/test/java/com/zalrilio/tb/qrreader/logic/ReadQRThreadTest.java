package com.zalrilio.tb.qrreader.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.CameraObserver;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A QR image in the camera's folder is grabbed by WebcamController, decoded by ReadQRThread and handed on. */
class ReadQRThreadTest {

	@Test
	void decodesQrCodeSeenByTheCamera() throws Exception {
		System.setProperty("eclipse.home.location", "file:" + System.getProperty("java.io.tmpdir") + "/");
		// The camera stand-in's sample folder holds the QR code of product 00000042
		System.setProperty("com.zalrilio.tb.camera.dir", new File("../../stubs/camera/pictures").getAbsolutePath());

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
		assertEquals("http://www.contoso.example/toolbox/qrcode?00000042", scanned.get(10, TimeUnit.SECONDS));
		thread.join(5000);
		assertFalse(camera.isOpen());
	}
}
