/*
 * Describes a launchable application and finds resource folders next to wherever the implementing
 * class was loaded from. The three default methods share one pattern: they take the code source
 * location, append a fixed subfolder, and return its canonical path with forward slashes. They
 * return a fallback when the folder is absent or the lookup throws.
 */
package com.zalrilio.tb.launcher;

import java.io.File;
import java.net.URL;

public interface IsdtApp {
	public String getFeatureId();
	public String getEntryPartId();
	public String getExecuteable();
	public String getAppTag();
	default public String getAppImagePath() {
		try {
	        URL path = getClass().getProtectionDomain().getCodeSource().getLocation();
			File imgPath = new File(path.getPath() + "/img");
			if (!imgPath.exists()) {
				// Falls back to a relative "img" path, whereas the license and release-note
				// lookups fall back to an empty string.
				return "img";
			}
			return imgPath.getCanonicalPath().replace("\\", "/");
		} catch (Exception e) {
			return "img";
		}
	};
	default public String getAppLicenseFolderPath() {
		try {
	        URL path = getClass().getProtectionDomain().getCodeSource().getLocation();
			File imgPath = new File(path.getPath() + "/Licenses");
			if (!imgPath.exists()) {
				return "";
			}
			return imgPath.getCanonicalPath().replace("\\", "/");
		} catch (Exception e) {
			return "";
		}
	}
	default public String getAppReleaseFolderPath() {
		try {
	        URL path = getClass().getProtectionDomain().getCodeSource().getLocation();
			File imgPath = new File(path.getPath() + "/releasenotes");
			if (!imgPath.exists()) {
				return "";
			}
			return imgPath.getCanonicalPath().replace("\\", "/");
		} catch (Exception e) {
			return "";
		}
	}
}
