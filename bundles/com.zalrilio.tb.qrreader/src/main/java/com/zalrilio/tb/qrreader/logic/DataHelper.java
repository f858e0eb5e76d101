package com.zalrilio.tb.qrreader.logic;

import com.zalrilio.tb.qrreader.model.CODE_SOURCE;
import com.zalrilio.tb.qrreader.model.Code;
import com.zalrilio.tb.qrreader.model.DataEntry;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Helper class on retrieving Data
 */
public class DataHelper {

	/**
	 * Retrieves the Code object passed from {@link Code} and downloads the json
	 * data from the internet.
	 * 
	 * @param code a valid {@link Code} object
	 * @return the {@link DataEntry} object downloaded from the internet
	 * @throws IOException thrown if anything goes wrong. The Exception text is
	 *                     suitable for presentation in a message dialog.
	 */
	public static DataEntry getDeneonDataEntryFromUS(Code code) throws IOException {
		// Only INVALID codes are rejected here before any network access. OLD and OK codes are
		// both fetched.
		if (code.isValid().equals(Code.CODE_VALIDITY.INVALID)) {
			throw new IOException("Not an Belvozo associated Code");
		} else {
			DataEntry onlineEntry;
			try {
				onlineEntry = getDeneonDataEntry(code);
			} catch (FileNotFoundException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, "Qr code not available on updatesite" + e);
				throw new FileNotFoundException("Qr code not available on updatesite");
			} catch (UnknownHostException e) {
				LoggerUtils.getInstance().log(Level.SEVERE,
						"Network Error: Currently you do not have any internet connection." + e);
				throw new UnknownHostException("Network Error: Currently you do not have any internet connection.");
			} catch (Exception e) {
				LoggerUtils.getInstance().log(Level.SEVERE, "Error while retrieving data from updatesite." + e);
				throw new IOException("Error while retrieving data from updatesite.");
			}
			return onlineEntry;
		}
	}

	/**
	 * Downloads the {@link DataEntry} object from the internet.
	 * 
	 * @param code a valid {@link Code} object
	 * @return the downloaded {@link DataEntry} object.
	 */
	public static DataEntry getDeneonDataEntry(Code code) throws IOException {
		JSONObject json;
		try {
			// The URL is the base path plus the end code plus ".json". The fallback replaces every
			// "qrcode" in the base path with "qr". If the second attempt fails too, that exception
			// propagates.
			json = readJsonFromUrl(SettingsPreferences.getQRUpdateSiteBasePath() + code.getEndcode() + ".json");
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
			// retry with "qr" instead of "qrcode" in the base path
			json = readJsonFromUrl(
					SettingsPreferences.getQRUpdateSiteBasePath().replace("qrcode", "qr") + code.getEndcode() + ".json");
		}
		// Either key spelling is accepted. isNull is true both for a missing key and for a JSON
		// null.
		if (json.isNull("QRCodeID") && json.isNull("qrCodeId")) {
			LoggerUtils.getInstance().log(Level.INFO, "Could not find entry with qr code " + code.getEndcode());
			throw new IOException("Could not find entry with qr code " + code.getEndcode());
		} else {
			// Whether "Picture" is present decides which JSON layout DataEntry parses.
			if (json.isNull("Picture")) {
				return new DataEntry(json, CODE_SOURCE.INTERNET, DataEntry.JsonType.NEW);
			} else {
				return new DataEntry(json, CODE_SOURCE.INTERNET, DataEntry.JsonType.OLD);
			}
		}
	}

	private static JSONObject readJsonFromUrl(String url) throws IOException {
		LoggerUtils.getInstance().log(Level.ALL, "QR Update site path :" + url);
		String jsonText = readStringFromUrl(new URL(url));
		// Text before the first '{' and after the last '}' is dropped. If there is no '{',
		// substring throws, and the caller treats that like a failed download.
		int beginAt = jsonText.indexOf('{');
		String tempJSONStr = jsonText.substring(beginAt, jsonText.length());
		// Remove the backslashes, which would cause parsing errors
		for (int i = 0; i < tempJSONStr.length(); i++) {
			if (tempJSONStr.charAt(i) == '\\') {
				String sub1 = tempJSONStr.substring(0, i);
				String sub2 = tempJSONStr.substring(i + 1);
				tempJSONStr = sub1.concat(sub2);
				i--;
			}
		}
		int endAt = tempJSONStr.lastIndexOf('}');
		jsonText = tempJSONStr.substring(0, endAt + 1);
		return new JSONObject(jsonText);
	}

	private static String readStringFromUrl(URL url) throws IOException {
		try (InputStream stream = url.openStream(); BufferedReader rd = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")))) {
			return readAll(rd);
		}
	}

	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		// read() returns UTF-16 code units, so casting each one to char keeps the text unchanged.
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}
}
