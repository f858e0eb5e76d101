/*
 * Tests update-site validation against a stub HTTP server started as a separate Java process, and
 * the reading back of composite repositories written by InstallerServiceImpl. One temporary folder
 * serves as both the Eclipse home and the settings workspace, set once before all tests run.
 */
package com.zalrilio.tb.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateSiteTest {

	@TempDir
	static Path ws;

	@BeforeAll
	static void workspace() {
		// The home location is given as a URI string, while the workspace is given as a plain path
		// ending in a separator.
		System.setProperty("eclipse.home.location", ws.toUri().toString());
		SettingsPreferences.setworkspace(ws + File.separator);
	}

	/** Validating an update site (settings): a site that answers is taken, a bad or protected one is refused. */
	@Test
	void badUpdateSitesAreRefused() throws Exception {
		Files.createDirectories(ws.resolve("site/features"));
		// The stub is started from a source path relative to the working directory, with the site
		// folder, port 18190 and a further URL as arguments; inheritIO sends its output to the
		// test log.
		Process server = new ProcessBuilder("java", "../../stubs/updatesite-server/UpdateSiteServer.java", ws.resolve("site").toString(),
				"18190", "http://localhost:1").inheritIO().start();
		try {
			// Polls up to 100 times, 200 ms apart (about 20 seconds in all), until the server
			// answers with any HTTP status.
			for (int i = 0; i < 100 && !answers("http://localhost:18190/"); i++) {
				Thread.sleep(200);
			}
			// An empty token makes isValidUpdatesiteURL fall back to the signed-in user's token,
			// and quiet=true keeps alerts from being shown.
			assertTrue(ValidationUtils.isValidUpdatesiteURL("http://localhost:18190/features", "", true));
			assertFalse(ValidationUtils.isValidUpdatesiteURL("http://localhost:18190/nosuchsite", "", true));
			// Nothing listens on port 1, so the connection fails, the code becomes -1 and the site
			// is refused.
			assertFalse(ValidationUtils.isValidUpdatesiteURL("http://localhost:1/site", "", true));
			assertFalse(ValidationUtils.isValidUpdatesiteURL("http://localhost:18190/protected/features", "", true));
		} finally {
			server.destroy();
		}
	}

	/** The sites saved as one composite repository come back as its children, protected ones with the current token. */
	@Test
	void compositeSiteListsItsChildrenWithTheCurrentToken() throws Exception {
		File composite = ws.resolve("user_data_dir/updatesite").toFile();
		assertTrue(new InstallerServiceImpl().createCompositeReferences(composite,
				List.of("http://localhost:8190", "http://localhost:8190/protected?accessToken=old")));
		AuthenticationUtils.saveAccessToken("Bearer new");

		List<URI> repos = InstallerServiceImpl.readRepoPaths(composite.toURI().toString());

		// The stored accessToken=old is replaced by the token saved after writing, with its Bearer
		// prefix dropped, while the unprotected site comes back unchanged.
		assertEquals(List.of(URI.create("http://localhost:8190"), URI.create("http://localhost:8190/protected?accessToken=new")), repos);
	}

	/** A local composite site given without its trailing slash has its relative children inside it. */
	@Test
	void compositeSiteWithoutTrailingSlashHasItsRelativeChildrenInside() throws Exception {
		File composite = ws.resolve("composite").toFile();
		assertTrue(new InstallerServiceImpl().createCompositeReferences(composite, List.of("child")));

		// The trailing slash is stripped, yet the child must still resolve inside the folder, so
		// readRepoPaths has to treat the path as a directory.
		List<URI> repos = InstallerServiceImpl.readRepoPaths(composite.toURI().toString().replaceFirst("/$", ""));

		assertEquals(List.of(composite.toURI().resolve("child")), repos);
	}

	private static boolean answers(String url) {
		try {
			// Any positive status, even 404, counts as answering; a refused connection throws and
			// gives false.
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
