/*
 * Saves a UUID to a uuid.txt file under the workspace's user_data_dir and reads a UUID from a
 * uuid.txt path built from the workspace setting. LoggerUtils and JSONFormatter take the value
 * from getUUID for log file names and records.
 */
package com.zalrilio.tb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.resources.ResourcesPlugin;

public class PrivacyPolicyUtils {
	public static void saveUUID(String uuid) {
		ResourcesPlugin.getWorkspace().getRoot().getLocation();
		String workspacePath = SettingsPreferences.getWorkspace() + "/";
		try {
			FileOutputStream fos = new FileOutputStream(new File(workspacePath + "user_data_dir/uuid.txt"));
			byte[] contentInBytes = uuid.getBytes();
			fos.write(contentInBytes);
			fos.flush();
			fos.close();
			// updateUUID runs only after the write succeeds, so an exception during the write
			// leaves the old log handler in place.
			LoggerUtils.updateUUID(uuid);
			LoggerUtils.getInstance().log(Level.INFO, "Saved uuid successfully");
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.getInstance().log(Level.INFO, "Unable to save uuid :: Error: " + e.getMessage());
		}
	}
	
	public static String getUUID() {
		ResourcesPlugin.getWorkspace().getRoot().getLocation();
		String workspacePath = SettingsPreferences.getWorkspace();
		String uuid = "";
		try {
			FileInputStream fis = new FileInputStream(new File(workspacePath + "user_data_dir/uuid.txt"));
			// Reads in 10-byte chunks and decodes each chunk whole, so the last chunk carries
			// zero-byte padding; e.g. a 12-byte file gives 10 chars, then 2 chars plus 8 zero
			// chars, which trim removes.
			byte[] buffer = new byte[10];
			StringBuilder sb = new StringBuilder();
			while (fis.read(buffer) != -1) {
				sb.append(new String(buffer));
				buffer = new byte[10];
			}
			fis.close();
			uuid = sb.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
		return uuid;
	}
}
