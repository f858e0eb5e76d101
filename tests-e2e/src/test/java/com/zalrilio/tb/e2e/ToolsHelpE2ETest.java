package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** The help viewer and the tools that show a page or start a program, started as the launcher starts them. */
class ToolsHelpE2ETest {

	private static final String HELP = "com.zalrilio.tb.help.feature";
	private static final String EXE_TOOL = "com.zalrilio.tb.legacy.OpenPower.feature";
	private static final String HTML_TOOL = "com.zalrilio.tb.tool.powershiftdimensioningtool.main.feature";
	private static final Path RESPONSE = Product.HOME.resolve("workspace").resolve("ui_test_dir").resolve("test.txt");
	private static final Path STANDIN_LOG = Path.of("/tmp/toolbox-standin.log");

	/** Installs what the product lacks from the update site through the launcher's command-line install. */
	@BeforeAll
	static void install() throws Exception {
		Product.install(HELP, EXE_TOOL, HTML_TOOL);
	}

	/** Product.close() ends the start script; the product's java may still hold the RMI port for a while. */
	@BeforeEach
	void previousProductEnded() throws Exception {
		assertTrue(Product.waitFor(() -> !Product.running(), 60), "an earlier product still runs");
	}

	/** Help from the launcher builds the contents and shows their first page; a help context opens its page at the anchor. */
	@Test
	void helpShowsContentsAndContext() throws Exception {
		try (Product product = new Product()) {
			iToolboxService service = product.service();
			service.callService("doStartTool", HELP + ".feature.jar", new String[0]);
			assertTrue(Product.waitFor(() -> helpPage(service).contains("/resources/help/HELP_Belvozo%20Toolbox.html"), 60),
					helpPage(service));
			service.callService("openHelp", "HELP_Belvozo+Toolbox.html", new String[] { "update" });
			assertTrue(Product.waitFor(() -> helpPage(service).endsWith("HELP_Belvozo%20Toolbox.html#update"), 60),
					helpPage(service));
		}
	}

	/** An executable tool started from the launcher runs the program its bundle names, with the given arguments. */
	@Test
	void exeToolStartsItsProgram() throws Exception {
		String token = "e2e-" + System.nanoTime();
		try (Product product = new Product()) {
			product.service().callService("doStartTool", EXE_TOOL + ".feature.jar", new String[] { token });
			assertTrue(Product.waitFor(() -> Product.read(STANDIN_LOG).lines()
					.anyMatch(l -> l.contains("/OpenPower GUI.exe in ") && l.contains("[" + token + "]")), 60));
		}
	}

	/** An HTML tool opened from the launcher creates its part, whose server gives the tool's page. */
	@Test
	void htmlToolServesItsPage() throws Exception {
		try (Product product = new Product()) {
			iToolboxService service = product.service();
			Set<Integer> before = listeningPorts();
			service.callService("doStartTool", HTML_TOOL + ".feature.jar", new String[0]);
			assertTrue(Product.waitFor(() -> listeningPorts().stream().filter(p -> !before.contains(p))
					.anyMatch(p -> get("http://localhost:" + p + "/index.html").contains("Power Shift Dimensioning")), 60));
		}
	}



	/** The src of the help viewer's content frame, read with the launcher's UI automation. */
	static String helpPage(iToolboxService service) {
		try {
			Files.deleteIfExists(RESPONSE);
			service.callService("triggerCommand", "getattribute", new String[] { "Help", "content", "src" });
			return Product.read(RESPONSE);
		} catch (Exception e) {
			return e.toString();
		}
	}

	/** Ports listened on at 127.0.0.1, also through IPv6 sockets (from /proc/net/tcp and tcp6). */
	private static Set<Integer> listeningPorts() {
		Set<Integer> ports = new HashSet<>();
		Stream.of("tcp", "tcp6").flatMap(t -> Product.read(Path.of("/proc/net", t)).lines().skip(1))
				.map(l -> l.trim().split("\\s+"))
				.filter(f -> f[3].equals("0A") && f[1].matches("(0{16}FFFF0000)?0100007F:[0-9A-F]{4}"))
				.forEach(f -> ports.add(Integer.parseInt(f[1].substring(f[1].indexOf(':') + 1), 16)));
		return ports;
	}

	private static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readNBytes(10000), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
