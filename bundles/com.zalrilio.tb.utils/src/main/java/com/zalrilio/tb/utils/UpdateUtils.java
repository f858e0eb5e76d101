package com.zalrilio.tb.utils;

import java.util.ArrayList;

public class UpdateUtils {

	/**
	 * One static list for the whole process. getFeatureIds returns this list itself, so changes
	 * made by callers affect it.
	 */
	private static ArrayList<String> featureIds = new ArrayList<String>();

	/**
	 * Returns the Feature Lists
	 * 
	 * @return {@link ArrayList<String>} List of feature
	 */
	public static ArrayList<String> getFeatureIds() {
		return featureIds;
	}

	/**
	 * Add the Feature
	 * 
	 * @param featureId
	 *            {@link String} Feature to be added to the List
	 */
	public static void addFeatureId(String featureId) {
		// Duplicates are not filtered; call isExistFeatureId first to keep entries unique.
		featureIds.add(featureId);
	}

	/**
	 * Check the Feature in the List
	 * 
	 * @param featureId
	 *            {@link String} Feature to look up in the List
	 * 
	 * @return {@link boolean} True: Exist in the List
	 *         <p />
	 *         False: New feature
	 */
	public static boolean isExistFeatureId(String featureId) {
		for (String feature : featureIds) {
			if (feature.equals(featureId)) {
				return true;
			}
		}
		return false;
	}

}
