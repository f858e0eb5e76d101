/*
 * JavaScript callback that reports whether the contact page for the current network can be
 * reached. It picks the intranet or internet address based on the intranet setting.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;

public class ContactUsCallback implements JSFunctionCallback {
	
	public static final String INTRANET_CONTACTUS_URL = "http://tickets.intranet.example/SubmitGeneric/#/create/CF/TS/12308";
	public static final String INTERNET_CONTACTUS_URL = "https://www.vendor.example/services";
	
	@Override
	public Object invoke(Object... args) {	
		
		Boolean intraNet = SettingsPreferences.inIntranet();
		Boolean isAccessible = null;
		
		// The result is true when the intranet page answers and false when the internet page
		// answers. It is null when the setting is unknown or the chosen page cannot be reached.
		if (intraNet != null && intraNet) {
			isAccessible = isAccessible(INTRANET_CONTACTUS_URL);
		} else if (intraNet != null && !intraNet) {
			isAccessible = Boolean.TRUE.equals(isAccessible(INTERNET_CONTACTUS_URL))
					? intraNet
							: null;
		}
		
		return isAccessible;
	}
	
	/**
	 * Returns if this URL is valid or not.
	 * @param address the URL to check
	 * @return true if the URL is reachable, null otherwise
	 */
	private Boolean isAccessible(String address) {
		HttpURLConnection connection = null;
		Boolean isValid = null;
		
		try {
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			
			// Any status from 200 to 403 counts as reachable, so redirects and authorization
			// refusals still mean the server answered.
			if (connection.getResponseCode() >= 200 && connection.getResponseCode() <= 403) {
				isValid = true;
			}
			
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, new StringBuilder()
					.append("Unable to access the URL: ")
					.append(address)
					.append(" Error : ")
					.append(e.getMessage()).toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return isValid;
	}
}
