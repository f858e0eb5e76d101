package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** The installer and sign-in jobs, started as the launcher page starts them, against the update site built by updatesite/. */
class InstallerE2ETest {

	private static final Path REPOSITORY = Product.REPOSITORY;
	private static final String FEATURE = "com.zalrilio.tb.tool.powercode.feature";
	private static final Path BUNDLES = Product.HOME.resolve("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info");
	private static final Path SITES = Product.HOME.resolve("workspace/user_data_dir/updatesite/compositeContent.xml");
	private static final Path RESTART = Product.HOME
			.resolve("workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/restart.preference.prefs");

	/** Installing and removing a tool changes the running installation (its p2 profile). */
	@Test
	void installFromAWebLinkThenUninstallFromThePage() throws Exception {
		assumeTrue(Files.isDirectory(REPOSITORY), "no update site repository at " + REPOSITORY);
		String version;
		try (Stream<Path> features = Files.list(REPOSITORY.resolve("features"))) {
			version = features.map(p -> p.getFileName().toString()).filter(n -> n.startsWith(FEATURE + "_"))
					.findFirst().orElseThrow().replaceAll(".*_(.*)\\.jar", "$1");
		}
		String group = FEATURE + ".feature.group";
		try (Product product = new Product()) {
			iToolboxService service = product.service();
			assumeTrue(!installed(), "the tool is installed already");
			service.callService("weblinkTrigger", "install",
					new String[] { "toolbox://install':'" + REPOSITORY.toUri() + "':'" + group + "':'" + version });
			assertTrue(Product.waitFor(InstallerE2ETest::installed, 120), Product.read(BUNDLES));

			page(service, "unInstallApp('" + group + "','" + version + "')");
			assertTrue(Product.waitFor(() -> !installed(), 120), Product.read(BUNDLES));
		}
	}

	/**
	 * Settings: a malformed address is answered as an unreachable site; signing in keeps a token that
	 * opens a protected update site, typed with or without its "?accessToken="; signing out forgets it.
	 */
	@Test
	void settingsRefuseABadAddressAndSaveAProtectedSiteWithItsToken() throws Exception {
		assumeTrue(Files.isDirectory(REPOSITORY), "no update site repository at " + REPOSITORY);
		Path token = Product.HOME.resolve("workspace/user_data_dir/authorizationToken.txt");
		Process signIn = new ProcessBuilder("java", "-Dsignin.dir=../stubs/signin", "../stubs/signin/SignInServer.java").start();
		Process site = new ProcessBuilder("java", "../stubs/updatesite-server/UpdateSiteServer.java", REPOSITORY.toString()).start();
		try (Product product = new Product(List.of("-Dtoolbox.projects.url=http://localhost:8180/api/My/Projects"))) {
			iToolboxService service = product.service();
			page(service, "checkUpdateSiteIsValidCallback('htp:/not a site', '')");
			assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", "network_dialog_title").equals("Network error"), 30));
			assertTrue(automation(service, "click", "network_dialog_ok"));

			assertTrue(Product.waitFor(() -> automation(service, "click", "login"), 60));
			// the user signs in on the "Welcome" page; both fields again while it is still loading (CI: password not found)
			assertTrue(Product.waitFor(() -> automation(service, "entertext", "login_username", "demo")
					&& automation(service, "entertext", "login_password", "demo"), 30));
			assertTrue(automation(service, "click", "login_submit"));
			assertTrue(Product.waitFor(() -> Files.isRegularFile(token), 60));

			page(service, "ValidateUpdateSiteCallback('http://localhost:8190/protected', '')");
			assertTrue(Product.waitFor(() -> Product.read(SITES).contains("localhost:8190/protected?accessToken="), 60));

			page(service, "logoutCallback()");
			assertTrue(Product.waitFor(() -> !Files.exists(token), 30));
		} finally {
			signIn.destroy();
			site.destroy();
		}
	}

	/**
	 * A tool the site has in a newer version shows "Update to ..." in My tools after each restart:
	 * when every installed tool asks the site at once, and after a start while a site was down; after the restart
	 * that follows an uninstall from the page, Settings still shows the additional sites loaded.
	 */
	@Test
	void myToolsOfferTheUpdateOfAToolAfterRestarts() throws Exception {
		assumeTrue(Files.isDirectory(REPOSITORY), "no update site repository at " + REPOSITORY);
		String tool = "com.zalrilio.tb.legacy.OpenPower.feature";
		Product.install(tool, "com.zalrilio.tb.tool.powershiftdimensioningtool.main.feature");
		String installed;
		try (Stream<Path> features = Files.list(Product.HOME.resolve("features"))) {
			installed = features.map(p -> p.getFileName().toString()).filter(n -> n.startsWith(tool + "_"))
					.findFirst().orElseThrow().substring(tool.length() + 1);
		}
		String tile = (tool + ".feature.group" + installed).replace(".", "");
		Path release = Path.of("target", "newer-tool").toAbsolutePath();
		String update = "Update to " + newerRelease(release, tool + ".feature.group");
		Process site = server(release);
		try {
			try (Product product = new Product()) {
				// Settings: the site added under "Manage update sites" with "Load all data from additional update sites"
				iToolboxService service = product.service();
				assertTrue(Product.waitFor(() -> automation(service, "click", "settings"), 60));
				assertTrue(automation(service, "entertext", "updatesiteurl", REPOSITORY.toUri().toString()));
				assertTrue(automation(service, "click", "manageupdatesites"));
				assertTrue(automation(service, "entertext", "additionalupdatesiteurl", "http://localhost:8194"));
				assertTrue(automation(service, "click", "addUpdatesite"));
				assertTrue(automation(service, "click", "loadallupdatesite"));
				assertTrue(automation(service, "click", "settingsok"));
				assertTrue(Product.waitFor(() -> Product.read(SITES).contains("localhost:8194"), 60));
				Thread.sleep(3000); // the page's store reaches its file a second after a change
			}
			site.destroy();
			site.waitFor();
			try (Product product = Product.restart()) {
				iToolboxService service = product.service();
				assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", tile).contains("Update"), 90));
				Thread.sleep(5000); // the tools asked the site that is down
				site = server(release);
				page(service, "getInstalledIsdtApps()");
				assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", tile).contains(update), 60));
			}
			try (Product product = Product.restart()) {
				iToolboxService service = product.service();
				assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", tile).contains(update), 90));
				page(service, "unInstallApp('" + tool + ".feature.group','" + installed + "')");
				assertTrue(Product.waitFor(() -> !Product.installed(tool), 120));
				// "Yes" (the default button) to the restart it asks for; the restarted launcher clears the page's cache
				Robot robot = new Robot();
				assertTrue(Product.waitFor(() -> {
					robot.keyPress(KeyEvent.VK_ENTER);
					robot.keyRelease(KeyEvent.VK_ENTER);
					return Product.read(RESTART).contains("restart=true");
				}, 60));
				assertTrue(Product.waitFor(() -> Product.read(RESTART).contains("restart=false"), 120));
				iToolboxService restarted = product.service();
				// Settings shows the extra sites still loaded, so its next OK keeps them
				assertTrue(Product.waitFor(() -> automation(restarted, "click", "settings"), 60));
				assertEquals("Success : true", Product.answer(restarted, "jscommand", "loadallcheckbox"));
			}
		} finally {
			site.destroy();
		}
	}

	/**
	 * "Check for launcher update" finds a newer launcher on the update site; its licence and release
	 * notes are shown as they are, and after the update the release notes are in the installation.
	 */
	@Test
	void launcherUpdateFromTheUpdateSiteKeepsItsReleaseNotes() throws Exception {
		assumeTrue(Files.isDirectory(REPOSITORY), "no update site repository at " + REPOSITORY);
		Path release = Path.of("target", "newer-launcher").toAbsolutePath();
		newerRelease(release, "com.zalrilio.tb.launcher.feature.feature.group");
		Path notes = Product.HOME.resolve("releasenotes/releasenotes.txt");
		Files.deleteIfExists(notes);
		String expected = Files.readString(REPOSITORY.resolve("repository/releasenotes/ReleaseNotes.txt"));
		try (Product product = new Product()) {
			iToolboxService service = product.service();
			page(service, "ValidateUpdateSiteCallback('" + REPOSITORY.toUri() + "', '', '" + release.toUri() + "')");
			assertTrue(Product.waitFor(() -> Product.read(SITES).contains(release.toUri().toString()), 60));
			assertTrue(automation(service, "click", "p2update"));
			// the question comes once the check has resolved the update (CI: once not within 60 s)
			assertTrue(Product.waitFor(() -> automation(service, "click", "update_yes"), 120));
			// the texts of the licence dialog, copied where the automation reads text by id
			page(service, "(function g() { var d = document.querySelector('.accept-dialog'); if (!d) { setTimeout(g, 500); return; } "
					+ "var e = document.createElement('div'); e.id = 'acceptProbe'; "
					+ "e.textContent = d.querySelector('pre').textContent + '|' + d.querySelector('p').textContent; "
					+ "document.body.appendChild(e); })()");
			assertTrue(Product.waitFor(() -> Product.answer(service, "gettext", "acceptProbe").contains("|"), 60));
			String shown = Product.answer(service, "gettext", "acceptProbe");
			assertTrue(shown.startsWith(expected.strip()) && shown.contains("|Copyright (c) Belvozo."), shown);
			assertTrue(automation(service, "click", "agree"));
			assertTrue(Product.waitFor(() -> Files.isRegularFile(notes), 120));
			assertEquals(expected, Files.readString(notes));
		}
	}

	/**
	 * A metadata repository in dir that offers the feature group of the update site at a newer
	 * version: a later release of it. Returns that version.
	 */
	private static String newerRelease(Path dir, String group) throws IOException {
		String content;
		try (ZipFile jar = new ZipFile(REPOSITORY.resolve("content.jar").toFile())) {
			content = new String(jar.getInputStream(jar.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher unit = Pattern.compile("<unit id='" + Pattern.quote(group) + "' version='([^']*)'.*?</unit>", Pattern.DOTALL)
				.matcher(content);
		assertTrue(unit.find(), group + " is not on the update site");
		String built = unit.group(1);
		// the build's qualifier is its UTC minute: this one, to the second, is newer than it and older than the next build
		String newer = built.substring(0, built.lastIndexOf('.') + 1)
				+ DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(Instant.now());
		Files.createDirectories(dir);
		Files.writeString(dir.resolve("content.xml"), "<?xml version='1.0' encoding='UTF-8'?>\n<?metadataRepository version='1.2.0'?>\n"
				+ "<repository name='newer' type='org.eclipse.equinox.internal.p2.metadata.repository.LocalMetadataRepository' version='1'>\n"
				+ "<units size='1'>\n" + unit.group().replace("version='" + built + "'", "version='" + newer + "'")
						.replace("," + built + ")'", "," + newer + ")'")
				+ "\n</units>\n</repository>\n");
		return newer;
	}

	/** The update site's http stand-in serving dir on port 8194. */
	private static Process server(Path dir) throws Exception {
		Process server = new ProcessBuilder("java", "../stubs/updatesite-server/UpdateSiteServer.java", dir.toString(), "8194").start();
		server.getInputStream().read(); // it has started when it says so
		return server;
	}

	/** Calls the launcher page's Java callbacks (script) once the page has them. */
	private static void page(iToolboxService service, String script) throws Exception {
		service.callService("triggerCommand", "jsfunction", new String[] {
				"(function f() { if (window.logoutCallback) { " + script + "; } else { setTimeout(f, 500); } })();" });
	}

	/** One UI automation command; true when it did not fail. */
	private static boolean automation(iToolboxService service, String command, String... args) {
		String answer = Product.answer(service, command, args);
		return !answer.isEmpty() && !answer.startsWith("Failure");
	}

	private static boolean installed() {
		return Product.read(BUNDLES).contains("\ncom.zalrilio.tb.tool.powercode,");
	}
}
