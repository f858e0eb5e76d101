/*
 * Keeps one process-wide flag, starting false, reachable through either the public field or the
 * static getter and setter.
 */
package com.zalrilio.tb.installer.util;

public class InstallerUtil {

	public static boolean isInstallationInProgress = false;
	
	public static boolean isInstallationInProgress() {
		return isInstallationInProgress;
	}
	
	public static void setInstallationInProgress(boolean isInstallationInProgress) {
		InstallerUtil.isInstallationInProgress = isInstallationInProgress;
	}
}
