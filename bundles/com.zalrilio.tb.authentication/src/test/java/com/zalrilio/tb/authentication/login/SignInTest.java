/*
 * Runs the sign-in end to end. It starts an external sign-in server process on port 18180 and
 * JettyServer's callback on 18089, then posts a login whose redirect reaches the callback. It
 * checks that the stored token is a Bearer value the projects API accepts, and that a replaced bad
 * token makes getMyProjectsList throw. The system properties must be set before JettyServer,
 * OIDCAuthentication and AuthenticationUtils are first loaded in this JVM, because those classes
 * read them into static constants.
 */
package com.zalrilio.tb.authentication.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Signing in through the sign-in stand-in (../../stubs/signin) stores a token the service accepts. */
class SignInTest {

	@Test
	void signInStoresAnAcceptedTokenAndABadOneIsRefused(@TempDir Path ws) throws Exception {
		System.setProperty("eclipse.home.location", ws.toUri().toString());
		System.setProperty("toolbox.signin.url", "http://localhost:18180");
		System.setProperty("toolbox.signin.callback.port", "18089");
		System.setProperty("toolbox.projects.url", "http://localhost:18180/api/My/Projects");
		// Points the workspace at the temporary directory, so the token file is written there.
		SettingsPreferences.setworkspace(ws + File.separator);
		Process signIn = new ProcessBuilder("java", "-Dsignin.dir=../../stubs/signin", "../../stubs/signin/SignInServer.java", "18180")
				.inheritIO().start();
		try {
			// Polls up to 100 times at 200 ms, about 20 seconds, until the sign-in server answers
			// with any HTTP status.
			for (int i = 0; i < 100 && !answers("http://localhost:18180/userinfo"); i++) {
				Thread.sleep(200);
			}
			JettyServer.startServer();
			String query = URI.create((String) OIDCAuthentication.authenticateUser()).getQuery();
			// redirect_uri and state are taken from the authorize address still URL-encoded and
			// are sent on unchanged in the form body.
			String redirect = query.replaceAll(".*redirect_uri=([^&]*).*", "$1");
			String state = query.replaceAll(".*state=([^&]*).*", "$1");

			// the user signs in on the "Welcome" page; the service sends the browser to the callback
			HttpURLConnection login = (HttpURLConnection) new URL("http://localhost:18180/login").openConnection();
			login.setDoOutput(true);
			try (OutputStream out = login.getOutputStream()) {
				out.write(("username=demo&password=demo&redirect_uri=" + redirect + "&state=" + state).getBytes(StandardCharsets.UTF_8));
			}
			// The checks below read the token file right after this response, so they rely on the
			// callback having finished during the login request.
			assertEquals(200, login.getResponseCode());

			assertTrue(AuthenticationUtils.getAccessToken().startsWith("Bearer "));
			assertEquals(List.of("http://localhost:8190/protected?accessToken="), AuthenticationUtils.getMyProjectsList());

			// Overwrites the stored token, so the same projects call is now refused.
			AuthenticationUtils.saveAccessToken("Bearer not-a-token");
			assertThrows(IOException.class, AuthenticationUtils::getMyProjectsList);
		} finally {
			JettyServer.stopServer();
			signIn.destroy();
		}
	}

	private static boolean answers(String url) {
		try {
			// Any response code, even an error status, counts as up; only a connection failure
			// gives false.
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
