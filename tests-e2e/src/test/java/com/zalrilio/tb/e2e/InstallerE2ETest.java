package com.zalrilio.tb.e2e;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.zalrilio.tb.launcher.service.iToolboxService;

/** The installer and sign-in jobs, started as the launcher page starts them, against the update site built by updatesite/. */
class InstallerE2ETest {

	private static final Path REPOSITORY = Product.REPOSITORY;
	private static final String FEATURE = "com.zalrilio.tb.tool.powercode.feature";
	private static final Path BUNDLES = Product.HOME.resolve("configuration/org.eclipse.equinox.simpleconfigurator/bundles.info");
	private static final Path RESPONSE = Product.HOME.resolve("workspace/ui_test_dir/test.txt");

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

	/** Signing in keeps a token that opens a protected update site; signing out forgets it. */
	@Test
	void signInOpensAProtectedSiteAndSignOutForgetsTheToken() throws Exception {
		assumeTrue(Files.isDirectory(REPOSITORY), "no update site repository at " + REPOSITORY);
		Path token = Product.HOME.resolve("workspace/user_data_dir/authorizationToken.txt");
		Path sites = Product.HOME.resolve("workspace/user_data_dir/updatesite/compositeContent.xml");
		Process signIn = new ProcessBuilder("java", "-Dsignin.dir=../stubs/signin", "../stubs/signin/SignInServer.java").start();
		Process site = new ProcessBuilder("java", "../stubs/updatesite-server/UpdateSiteServer.java", REPOSITORY.toString()).start();
		try (Product product = new Product(List.of("-Dtoolbox.projects.url=http://localhost:8180/api/My/Projects"))) {
			iToolboxService service = product.service();
			assertTrue(Product.waitFor(() -> automation(service, "click", "login"), 60));
			// the user signs in on the "Welcome" page
			assertTrue(Product.waitFor(() -> automation(service, "entertext", "login_username", "demo"), 30));
			assertTrue(automation(service, "entertext", "login_password", "demo"));
			assertTrue(automation(service, "click", "login_submit"));
			assertTrue(Product.waitFor(() -> Files.isRegularFile(token), 60));

			page(service, "ValidateUpdateSiteCallback('http://localhost:8190/protected?accessToken=', '')");
			assertTrue(Product.waitFor(() -> Product.read(sites).contains("localhost:8190/protected?accessToken="), 60));

			page(service, "logoutCallback()");
			assertTrue(Product.waitFor(() -> !Files.exists(token), 30));
		} finally {
			signIn.destroy();
			site.destroy();
		}
	}

	/** Calls the launcher page's Java callbacks (script) once the page has them. */
	private static void page(iToolboxService service, String script) throws Exception {
		service.callService("triggerCommand", "jsfunction", new String[] {
				"(function f() { if (window.logoutCallback) { " + script + "; } else { setTimeout(f, 500); } })();" });
	}

	/** One UI automation command; true when it did not fail. */
	private static boolean automation(iToolboxService service, String command, String... args) {
		try {
			Files.deleteIfExists(RESPONSE);
			service.callService("triggerCommand", command, args);
			return Product.waitFor(() -> Files.exists(RESPONSE), 10) && !Product.read(RESPONSE).startsWith("Failure");
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean installed() {
		return Product.read(BUNDLES).contains("\ncom.zalrilio.tb.tool.powercode,");
	}
}
