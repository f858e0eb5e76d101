package com.zalrilio.tb.authentication.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Client side of the OpenID Connect sign-in (authorization code flow). The address of the sign-in
 * service is the setting toolbox.signin.url (a system property, e.g. in configuration/config.ini).
 * The service sends the browser back to JettyServer's callback, which redeems the code.
 */
public class OIDCAuthentication {

	public static final String SIGNIN_URL = System.getProperty("toolbox.signin.url", "http://localhost:8180");
	public static final String CLIENT_ID = "toolbox-launcher";

	private static String state;

	/**
	 * Starts a sign-in and returns the address of the sign-in page, which the launcher page opens
	 * in its "Welcome" popup.
	 */
	public static Object authenticateUser() {
		state = UUID.randomUUID().toString();
		return SIGNIN_URL + "/authorize?response_type=code&scope=openid&client_id=" + CLIENT_ID
				+ "&redirect_uri=" + URLEncoder.encode(JettyServer.getRedirectUri(), StandardCharsets.UTF_8)
				+ "&state=" + state;
	}

	static boolean isExpectedState(String returnedState) {
		return state != null && state.equals(returnedState);
	}

	/** Redeems an authorization code at the token endpoint; returns the Authorization header value. */
	static String redeemCode(String code) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(SIGNIN_URL + "/token").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String form = "grant_type=authorization_code&client_id=" + CLIENT_ID
				+ "&code=" + URLEncoder.encode(code, StandardCharsets.UTF_8)
				+ "&redirect_uri=" + URLEncoder.encode(JettyServer.getRedirectUri(), StandardCharsets.UTF_8);
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			JSONObject json = new JSONObject(body.toString(StandardCharsets.UTF_8));
			return json.getString("token_type") + " " + json.getString("access_token");
		}
	}
}
