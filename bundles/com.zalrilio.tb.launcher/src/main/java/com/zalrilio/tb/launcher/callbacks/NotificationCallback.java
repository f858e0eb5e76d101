/*
 * Fetches notification lines from a URL using the page's token and passes them to the page's
 * notifyUser function as a JSON array. The URL comes from the toolbox.notification.url system
 * property, or from the path in SettingsPreferences when that property is unset. args[0] is sent
 * in a Bearer Authorization header. Any exception is logged, nothing is sent to the page, and null
 * is returned.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		final JSONArray jsonDataToWeb = new JSONArray();

		try {

			String notificationFilePath = System.getProperty("toolbox.notification.url", SettingsPreferences.getNotificationFilePath());
			LoggerUtils.getInstance().log(Level.ALL, "notificationFilePath : " + notificationFilePath);

			String authorizationToken = String.valueOf(args[0]);
			authorizationToken = "Bearer " + authorizationToken;

			URL url = new URL(notificationFilePath);
			URLConnection uc = url.openConnection();
			uc.setRequestProperty("Authorization", authorizationToken);

			try (BufferedReader bf = new BufferedReader(new InputStreamReader(uc.getInputStream(), StandardCharsets.UTF_8))) {
			String readLine = "";
			StringBuilder jsonBuff = new StringBuilder();
			// Each non-empty line is split on "_", so "7_Update ready" gives id "7" and message
			// "Update ready". Text after a second "_" is dropped, and a line with no "_" throws at
			// msg[1], which ends the whole fetch.
			while ((readLine = bf.readLine()) != null) {
				if (readLine.length() > 0) {
					String msg[] = readLine.split("_");

					final JSONObject jsonObjectToWeb = new JSONObject();
					jsonObjectToWeb.put("id", msg[0]);
					jsonObjectToWeb.put("message", msg[1]);
					jsonDataToWeb.put(jsonObjectToWeb);
					jsonBuff.append("Id - "+msg[0]+"; "+"Message - "+msg[1]);
				}
			}
			LoggerUtils.getInstance().log(Level.ALL, "Notification JSON content: "+jsonBuff.toString());
			}
			
			// Escape the JSON text so it stays inside the single-quoted JavaScript string
			final String escapedJson = jsonDataToWeb.toString().replace("\\", "\\\\").replace("'", "\\'");
			LauncherPart.getInstance().getBrowser()
			.executeJavaScript("notifyUser('" + escapedJson + "')");
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.ALL, "Error while reading/loading notification messages: "+e.getMessage());
		}

		return null;
	}

}
