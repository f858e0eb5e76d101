package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

import com.zalrilio.tb.launcher.service.iToolboxService;

/**
 * The radar window's menus and toolbar on the simulated radar board (Position2Go on SIM-RADAR), driven with
 * java.awt.Robot as a user does: settings saved to and loaded from XML through the file dialog, a new plot and the
 * reset of the perspective, the application-notes list, the forum, the user mode, the toolbar's acquisition,
 * frame-interval and connection controls and the help. The program the desktop opens links
 * and files with is a probe named through the XDG folders, which writes down what it was given.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(OrderAnnotation.class)
class RadarMenusE2ETest {

	private static final String FEATURE = "com.zalrilio.tb.tool.radargui.feature";
	private static final Path XDG = Path.of("target", "xdg").toAbsolutePath();
	private static final Path OPENED = XDG.resolve("opened.txt");
	/** An empty place of the radar window (below the settings pane's sections); a click there gives it the keyboard */
	private static final int[] SETTINGS_PANE = { 150, 650 };

	private Product product;
	private Path log;
	private Robot robot;
	private Rectangle screen;

	@BeforeAll
	void startRadarWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
		Product.install(FEATURE, "com.zalrilio.tb.help.feature");
		Files.createDirectories(XDG.resolve("data/applications"));
		Files.createDirectories(XDG.resolve("config"));
		Files.deleteIfExists(OPENED);
		Path probe = XDG.resolve("probe.sh");
		Files.writeString(probe, "#!/bin/sh\necho \"$1\" >> '" + OPENED + "'\n");
		probe.toFile().setExecutable(true);
		Files.writeString(XDG.resolve("data/applications/probe.desktop"), "[Desktop Entry]\nType=Application\nName=Probe\n"
				+ "Exec=" + probe + " %u\nMimeType=x-scheme-handler/https;application/pdf;\n");
		Files.writeString(XDG.resolve("config/mimeapps.list"),
				"[Default Applications]\nx-scheme-handler/https=probe.desktop\napplication/pdf=probe.desktop\n");
		product = new Product(Map.of("XDG_DATA_HOME", XDG.resolve("data").toString(), "XDG_CONFIG_HOME",
				XDG.resolve("config").toString()), List.of());
		log = RadarE2ETest.newestLog();
		product.service().callService("doStartTool", FEATURE + ".feature.jar", new String[0]);
		assertTrue(Product.waitFor(() -> Product.read(log).contains("State change to: ACQUISITION_STARTED"), 90),
				"no acquisition, see " + log);
		robot = new Robot();
		robot.setAutoDelay(60);
		screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		robot.delay(2000);
	}

	@AfterAll
	void closeProduct() throws Exception {
		if (product != null) {
			product.close();
		}
	}

	/** File > Save Settings writes the settings pane to XML; File > Load Settings puts a file's values back into it. */
	@Test
	@Order(1)
	void settingsAreSavedToAndLoadedFromXml() throws Exception {
		Path dir = Files.createTempDirectory("radarsettings");
		Path saved = dir.resolve("saved.xml");
		saveSettings(saved);
		assertTrue(Product.waitFor(() -> Product.read(saved).contains("<POSITION2GO_SETTINGS>"), 20), Product.read(saved));
		String xml = Product.read(saved);
		assertTrue(xml.contains("MaxRange=\"10\""), xml);

		Files.writeString(saved, xml.replace("MaxRange=\"10\"", "MaxRange=\"8\""));
		menu(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		robot.delay(2000);
		type("/");
		robot.delay(800);
		type(saved.toString().substring(1) + "\n");
		robot.delay(2000);

		Path again = dir.resolve("again.xml");
		saveSettings(again);
		assertTrue(Product.waitFor(() -> Product.read(again).contains("MaxRange=\"8\""), 20), Product.read(again));
	}

	/** View > New Plot > Time Domain Plot opens a second time-domain chart; View > Reset Perspective removes it. */
	@Test
	@Order(2)
	void newPlotOpensAndResetPerspectiveRemovesIt() throws Exception {
		// the most red of a few looks: the last test's file dialog may still be closing, the window still redrawing
		int most = 0;
		for (int look = 0; look < 5; look++, robot.delay(1000)) {
			most = Math.max(most, redPixels());
		}
		int before = most;
		menu(KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
		assertTrue(Product.waitFor(() -> redPixels() > before + 1000, 30),
				"no new time-domain plot: " + redPixels() + ", before: " + before);
		menu(KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertTrue(Product.waitFor(() -> redPixels() < before + 500, 30),
				"the new plot stayed: " + redPixels() + ", before: " + before);
	}

	/** The application-note drop-down lists the board's PDFs; choosing one opens it with the desktop's program. */
	@Test
	@Order(3)
	void applicationNoteOpensTheBoardsPdf() throws Exception {
		click(dropDownArrow());
		keys(KeyEvent.VK_DOWN);
		keys(KeyEvent.VK_ENTER);
		assertTrue(Product.waitFor(() -> Product.read(OPENED).contains("/Quick_Start_Guide_Radar_GUI_Position2Go.pdf"), 20),
				Product.read(OPENED));
	}

	/** Help > Forum opens the forum's address with the desktop's program. */
	@Test
	@Order(4)
	void forumOpensInTheBrowser() throws Exception {
		menu(KeyEvent.VK_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertTrue(Product.waitFor(() -> Product.read(OPENED).contains("https://forums.vendor.example/"), 20),
				Product.read(OPENED));
	}

	/** Settings > User Mode > Expert User is kept in the radar GUI's preferences. */
	@Test
	@Order(5)
	void userModeIsStored() throws Exception {
		menu(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT,
				KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		// the check item leaves its menu open
		keys(KeyEvent.VK_ESCAPE);
		keys(KeyEvent.VK_ESCAPE);
		Path settings = Product.HOME.resolve("workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings");
		assertTrue(Product.waitFor(() -> Files.isDirectory(settings) && Product.read(settings.resolve(
				"com.zalrilio.tb.tool.radargui.prefs")).contains("user_mode=EXPERT"), 20), settings.toString());
	}

	/** The toolbar's Start/Stop button stops the acquisition; Single shot then takes exactly one frame. */
	@Test
	@Order(6)
	void stopAcquisitionThenSingleShotTakesOneFrame() throws Exception {
		List<int[]> buttons = toolbarButtons();
		click(buttons.get(2));
		assertTrue(Product.waitFor(() -> Product.read(log).contains("State change to: ACQUISITION_STOPPED"), 20));
		robot.delay(1000);
		long frames = RadarE2ETest.count(log, "callbackDataFrame()");
		robot.delay(2000);
		assertEquals(frames, RadarE2ETest.count(log, "callbackDataFrame()"), "frames after the stop");
		click(buttons.get(3));
		assertTrue(Product.waitFor(() -> RadarE2ETest.count(log, "callbackDataFrame()") > frames, 10), "no single shot");
		robot.delay(2000);
		assertEquals(frames + 1, RadarE2ETest.count(log, "callbackDataFrame()"));
	}

	/** A frame interval typed into the toolbar's field while stopped sets the rate of the restarted acquisition. */
	@Test
	@Order(7)
	void frameIntervalSetsTheFrameRate() throws Exception {
		List<int[]> buttons = toolbarButtons();
		click(frameIntervalField(buttons.get(3)));
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("600");
		click(buttons.get(2));
		assertTrue(Product.waitFor(() -> RadarE2ETest.count(log, "State change to: ACQUISITION_STARTED") == 2, 20));
		robot.delay(2000);
		long frames = RadarE2ETest.count(log, "callbackDataFrame()");
		robot.delay(6000);
		long taken = RadarE2ETest.count(log, "callbackDataFrame()") - frames;
		// 10 frames at 600 ms; the 150 ms the acquisition started with gives 40
		assertTrue(taken >= 7 && taken <= 13, taken + " frames in 6 s");
	}

	/**
	 * The toolbar's Connect/Disconnect button disconnects the board; the device list offers every simulated board
	 * the scan found, and the one chosen there (the 60 GHz board, SIM-BGT61) is the one Connect connects.
	 */
	@Test
	@Order(8)
	void disconnectSelectAnotherBoardAndConnect() throws Exception {
		int[] connect = toolbarButtons().get(0);
		click(connect);
		assertTrue(Product.waitFor(() -> Product.read(log).contains("State change to: DEVICE_DISCONNECTED"), 20));
		assertEquals(0, RadarE2ETest.count(log, "callbackBGT61TRxx"));
		click(new int[] { connect[0] - 100, connect[1] });
		keys(KeyEvent.VK_DOWN);
		keys(KeyEvent.VK_DOWN);
		keys(KeyEvent.VK_ENTER);
		robot.delay(1000);
		click(connect);
		assertTrue(Product.waitFor(() -> RadarE2ETest.count(log, "State change to: DEVICE_CONNECTED") == 2, 30));
		assertTrue(RadarE2ETest.count(log, "callbackBGT61TRxx") > 0, "not the 60 GHz board");
	}

	/** Help > Help Contents opens the installed help viewer on its first page. */
	@Test
	@Order(9)
	void helpOpensTheHelpViewer() throws Exception {
		iToolboxService service = product.service();
		menu(KeyEvent.VK_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		assertTrue(Product.waitFor(() -> ToolsHelpE2ETest.helpPage(service)
				.contains("/resources/help/HELP_Belvozo%20Toolbox.html"), 60));
	}

	/** File > Save Settings, the file dialog answered with the file's path */
	private void saveSettings(Path file) {
		menu(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		robot.delay(2000);
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type(file + "\n");
	}

	/** Gives the radar window the keyboard (a click on the settings pane's empty area), then opens the menu bar. */
	private void menu(int... keys) {
		click(SETTINGS_PANE);
		keys(KeyEvent.VK_F10);
		for (int key : keys) {
			robot.delay(400);
			keys(key);
		}
	}

	private void click(int[] point) {
		robot.mouseMove(point[0], point[1]);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(1000);
	}

	/**
	 * The middles of the first toolbar row's buttons, left to right: their icons are blank grey squares of 24 pixels
	 * (connect/disconnect, auto-connect, start/stop, single shot). The Settings menu the user-mode test left may still
	 * cover the first of them for a moment (CI: 3 found), so this waits for all four.
	 */
	private List<int[]> toolbarButtons() throws InterruptedException {
		Product.waitFor(() -> buttonsOnScreen().size() >= 4, 10);
		List<int[]> buttons = buttonsOnScreen();
		assertTrue(buttons.size() >= 4, "toolbar buttons: " + buttons.size());
		return buttons;
	}

	private List<int[]> buttonsOnScreen() {
		BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, screen.width, 200));
		List<int[]> buttons = new ArrayList<>();
		for (int y = 1; y < image.getHeight() - 24; y++) {
			for (int x = 1; x < image.getWidth() - 24; x++) {
				int rgb = image.getRGB(x, y);
				if (grey(rgb) && image.getRGB(x + 23, y + 23) == rgb && image.getRGB(x + 12, y + 12) == rgb
						&& image.getRGB(x - 1, y) != rgb && image.getRGB(x, y - 1) != rgb && image.getRGB(x + 24, y) != rgb) {
					buttons.add(new int[] { x + 12, y + 12 });
				}
			}
		}
		int top = buttons.isEmpty() ? 0 : buttons.get(0)[1];
		buttons.removeIf(b -> b[1] > top + 6);
		buttons.sort((a, b) -> a[0] - b[0]);
		return buttons;
	}

	/** The frame-interval field: the middle of the first white run of 40 pixels right of the single-shot button */
	private int[] frameIntervalField(int[] singleShot) {
		BufferedImage image = robot.createScreenCapture(new Rectangle(0, singleShot[1], screen.width, 1));
		for (int x = singleShot[0], run = 0; x < image.getWidth(); x++) {
			run = (image.getRGB(x, 0) & 0xFFFFFF) == 0xFFFFFF ? run + 1 : 0;
			if (run == 40) {
				return new int[] { x - 20, singleShot[1] };
			}
		}
		throw new AssertionError("no frame-interval field");
	}

	/** A light grey of an icon placeholder, enabled or disabled */
	private static boolean grey(int rgb) {
		int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
		return r >= 200 && r <= 235 && Math.abs(r - g) <= 2 && Math.abs(g - b) <= 2;
	}

	/** Presses the keys together, then releases them. */
	private void keys(int... keys) {
		for (int key : keys) {
			robot.keyPress(key);
		}
		for (int i = keys.length - 1; i >= 0; i--) {
			robot.keyRelease(keys[i]);
		}
	}

	/** Types lower-case letters, digits, '/', '.', '-' and newline on a US keyboard. */
	private void type(String text) {
		for (char c : text.toCharArray()) {
			int key = Character.isLetterOrDigit(c) ? Character.toUpperCase(c)
					: switch (c) {
						case '/' -> KeyEvent.VK_SLASH;
						case '.' -> KeyEvent.VK_PERIOD;
						case '-' -> KeyEvent.VK_MINUS;
						case '\n' -> KeyEvent.VK_ENTER;
						default -> throw new IllegalArgumentException(text);
					};
			keys(key);
		}
	}

	/** Pixels in the red of the time-domain chart's chirp markers. */
	private int redPixels() {
		return RangeDopplerE2ETest.pixels(robot, screen,
				rgb -> (rgb >> 16 & 0xFF) > 150 && (rgb >> 8 & 0xFF) < 60 && (rgb & 0xFF) < 110);
	}

	/**
	 * The middle of the rightmost drop-down arrow of the toolbars (a dark triangle whose rows shrink by one pixel on
	 * each side); the application-note item's is right of the combos' arrows.
	 */
	private int[] dropDownArrow() {
		BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, screen.width, 200));
		int[] found = null;
		for (int y = 0; y < image.getHeight() - 3; y++) {
			for (int x = 1; x < image.getWidth() - 12; x++) {
				if (dark(image, x, y, 8) && !dark(image, x - 1, y, 1) && dark(image, x + 1, y + 1, 6)
						&& !dark(image, x, y + 1, 1) && dark(image, x + 2, y + 2, 4) && !dark(image, x + 1, y + 2, 1)
						&& (found == null || x + 4 > found[0])) {
					found = new int[] { x + 4, y + 2 };
				}
			}
		}
		assertNotNull(found, "no drop-down arrow");
		return found;
	}

	private static boolean dark(BufferedImage image, int x, int y, int length) {
		for (int i = 0; i < length; i++) {
			int rgb = image.getRGB(x + i, y);
			if ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF) > 300) {
				return false;
			}
		}
		return true;
	}
}
