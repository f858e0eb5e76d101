/*
 * Fetches a JSON document from a URL and returns the first string value whose key matches
 * case-insensitively, searching nested objects depth-first.
 */
package com.zalrilio.tb.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Set;
import java.util.logging.Level;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonUtils {

	/**
	 * read json description
	 * @param urlInput {@link String} url link
	 * @param key {@link String} Json key
	 * @return {@link String} description value in the given key
	 */
	public static String readJsonContentFromFile(String urlInput, String key) {
		String desc = "";
		try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(urlInput).openStream()))) {
			JSONParser jsonParser = new JSONParser();
			JSONObject jsonObject = (JSONObject) jsonParser.parse(bufferedReader);
			// Returns null when no key matches. If opening, parsing or the root cast fails, the
			// exception is logged and desc keeps its empty initial value.
			desc = parseJsonObj(jsonObject, key);
		} catch (Exception ex) {
			LoggerUtils.getInstance().log(Level.SEVERE, ex.getMessage(), ex);
		}
		return desc;
	}

	private static String parseJsonObj(JSONObject jsonObject, String key) {
		Set<Object> keySet = jsonObject.keySet();
		for (Object keyObj : keySet) {
			// A nested object is searched as soon as it comes up in key-set order, so
			// {"a":{"Desc":"x"}} with key desc gives x; arrays are not entered.
			if (jsonObject.get(keyObj) instanceof JSONObject) {
				String found = parseJsonObj((JSONObject) jsonObject.get(keyObj), key);
				if (found != null) {
					return found;
				}
				continue;
			}
			if (key.equalsIgnoreCase((String) keyObj)) {
				return (String) jsonObject.get(keyObj);
			}
		}
		return null;
	}

}
