/*
 * Calls ToolboxServiceImpl through a real RMI registry on a free port, as a remote program would.
 * An SWT display runs on its own daemon thread, and the launcher's installer reports one installed
 * tool. Command answers are written to workspace/ui_test_dir/test.txt relative to the working
 * directory. That workspace folder is created if absent and removed afterwards only if this class
 * created it.
 */
package com.zalrilio.tb.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.launcher.TestPlatform;
import com.zalrilio.tb.utils.CameraObserver;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RMI service "toolboxservice" as another program calls it. */
class ToolboxServiceImplTest {

	private static iToolboxService service;
	private static Display display;
	private static final File WORKSPACE = new File("workspace");
	private static boolean madeWorkspace;

	@BeforeAll
	static void serve() throws Exception {
		TestPlatform.install();
		// The latch makes setup wait until the UI thread has created the display, so display is
		// set before any test or stop() uses it.
		CountDownLatch ui = new CountDownLatch(1);
		Thread t = new Thread(() -> {
			display = new Display();
			ui.countDown();
			// Standard SWT loop: dispatch pending events, sleep when there are none, and end once
			// the display is disposed.
			while (!display.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		});
		t.setDaemon(true);
		t.start();
		ui.await();
		int port;
		// Binding port 0 and closing the socket yields a port number to give the registry.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind("toolboxservice", new ToolboxServiceImpl(TestPlatform.launcher("1.0.0", "file:/site",
				new VersionedId("com.zalrilio.tb.tool.radargui.feature.feature.group", "3.1.0"))));
		// The lookup returns the remote stub, so each call goes through RMI as it would from a
		// remote caller.
		service = (iToolboxService) LocateRegistry.getRegistry(port).lookup("toolboxservice");
		madeWorkspace = WORKSPACE.mkdir();
	}

	@AfterAll
	static void stop() {
		// Disposal must run on the display's own thread, hence asyncExec.
		display.asyncExec(display::dispose);
		if (madeWorkspace) {
			TestPlatform.delete(WORKSPACE);
		}
	}

	@Test
	void triggerCommandAnswersInTheWorkspaceTestFile() throws Exception {
		Path answer = Path.of("workspace", "ui_test_dir", "test.txt");
		Files.deleteIfExists(answer);

		service.callService("triggerCommand", "get", new String[] { "installedtools" });

		// The answer is the tool id and its version separated by a tab.
		assertEquals("com.zalrilio.tb.tool.radargui.feature.feature.group\t3.1.0", Files.readString(answer).trim());
		service.callService("triggerCommand", "nosuchcommand", new String[0]);
		// No trim here: the failure text must match exactly, with no trailing newline.
		assertEquals("Failure: Unknown command: nosuchcommand", Files.readString(answer));
	}

	@Test
	void weblinkTriggerHandsAQrCodeOnPaddedToEightDigits() throws Exception {
		BlockingQueue<String> codes = new ArrayBlockingQueue<>(2);
		SettingsPreferences.registerCameraListenerListener(new CameraObserver() {
			public void toggleCamera(boolean on) {
			}

			public void openQrCode(String code) {
				codes.add(code);
			}

			public void setOldestVersionForTool(String tool) {
			}
		});

		service.callService("weblinkTrigger", "install", new String[] { "toolbox://open':'qrcode-42" });
		service.callService("weblinkTrigger", "install", new String[] { "toolbox://open':'qrcode-1234567890123456789" });

		// Code 42 is left-padded with zeros to eight digits; the 19-digit code comes back as its
		// first 15 digits, so longer codes are cut.
		assertEquals("00000042", codes.poll(5, TimeUnit.SECONDS));
		assertEquals("123456789012345", codes.poll(5, TimeUnit.SECONDS));
		// Exactly two codes arrive, one for each call.
		assertTrue(codes.isEmpty());
	}

	@Test
	void aLocalRepositoryWhosePathContainsFileBecomesAFileUri(@TempDir Path home) throws Exception {
		File repository = home.resolve("profiles").resolve("site").toFile();
		repository.mkdirs();

		// convertToFileURI needs no launcher, so null is passed; the plain absolute path comes
		// back as the file URI of the existing folder, which ends in a slash.
		assertEquals(repository.toURI().toString(),
				new ToolboxServiceImpl(null).convertToFileURI(repository.getAbsolutePath()));
	}
}
