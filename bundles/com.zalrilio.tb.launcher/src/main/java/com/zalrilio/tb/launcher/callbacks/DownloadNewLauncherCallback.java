/*
 * JavaScript callback that opens the download page in the system browser and always returns null.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;

public class DownloadNewLauncherCallback implements JSFunctionCallback {

	public static final String DOWNLOAD_URL = "https://www.vendor.example/toolbox";

	@Override
	public Object invoke(Object... args) {
		// Where the desktop cannot browse, nothing happens, and errors while opening the page are
		// only logged.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(new URI(DOWNLOAD_URL));
			} catch (Exception e) {
				LoggerUtils.getInstance().log(Level.SEVERE, new StringBuilder()
						.append("Unable to access the download URL: ")
						.append(DOWNLOAD_URL)
						.append(" Error : ")
						.append(e.getMessage()).toString());
			}
		}
		return null;
	}

}
