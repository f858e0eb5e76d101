package com.zalrilio.tb.authentication.utils;

import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The signed-in user's token, kept in <workspace>/user_data_dir/authorizationToken.txt as the
 * exact Authorization header value ("Bearer ..."); sign-out deletes the file.
 */
public class AuthenticationUtils {

	/** Address of the "my projects" API: the setting toolbox.projects.url, else the product's one. */
	private static final String PROJECTS_API = System.getProperty("toolbox.projects.url",
			SettingsPreferences.getMyProtectedUsList());

	static Path tokenFile() {
		return Paths.get(SettingsPreferences.getWorkspace(), "user_data_dir", "authorizationToken.txt");
	}

	/** The Authorization header value of the signed-in user, or "" when nobody is signed in. */
	public static String getAccessToken() {
		try {
			return Files.exists(tokenFile()) ? Files.readString(tokenFile()).trim() : "";
		} catch (IOException e) {
			return "";
		}
	}

	public static void saveAccessToken(String authorization) throws IOException {
		Files.createDirectories(tokenFile().getParent());
		Files.writeString(tokenFile(), authorization);
	}

	/**
	 * The protected update sites the signed-in user may use. Throws when the token is refused or
	 * the service cannot be reached.
	 */
	public static List<String> getMyProjectsList() throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(PROJECTS_API).openConnection();
		con.setRequestProperty("Authorization", getAccessToken());
		try (InputStream in = con.getInputStream()) {
			JSONArray sites = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> list = new ArrayList<>();
			for (int i = 0; i < sites.length(); i++) {
				list.add(sites.getString(i));
			}
			return list;
		}
	}
}
