/*
 * JavaScript callback that validates an update site given in args[0], with args[1] passed through
 * to the URL validation. Local paths and file URLs are turned into a URI and checked directly.
 * HTTP addresses are first validated over the network, and a failure shows the page's network
 * error dialog. The result is false whenever validation fails or throws.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

public class CheckUpdateSiteIsValidCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... args) {
		// With fewer than two arguments, or an empty first argument, the method returns false
		// without any check.
		if (args.length > 1 && !String.valueOf(args[0]).isEmpty()) {
			try {

				String updateSiteURL = (String) args[0];
				// Any value without "http" in it is treated as a local location.
				if (updateSiteURL != null && !updateSiteURL.contains("http")) {
					return LauncherPart.getInstance().getInstallerService().isPathValid(convertToFileURI(updateSiteURL));
				}

				URI updateSiteURI = new URL(updateSiteURL).toURI();
				ValidationUtils.setBrowser(LauncherPart.getInstance().getBrowser());
				ValidationUtils.setWorkbench(LauncherPart.getInstance().getWorkbench());
				boolean value = ValidationUtils.isValidUpdatesiteURL((String) args[0], (String)args[1], false);
				if (value) {
					return LauncherPart.getInstance().getInstallerService().isPathValid(updateSiteURI);
				} else {
					ValidationUtils.getBrowser().executeJavaScript("window.networkErrorDialog()");
				}
			} catch (Exception e) {
				LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
				Browser browser = LauncherPart.getInstance().getBrowser();
				// The dialog is scheduled on the UI thread and skipped if the browser has been
				// disposed by then.
				Display.getDefault().asyncExec(() -> {
					if (browser != null && !browser.isDisposed()) {
						browser.executeJavaScript("window.networkErrorDialog()");
					}
				});
			}
		}

		return false;
	}

	/**
	 * An existing plain path becomes a file URI directly, and anything that cannot be parsed as a
	 * URL yields null.
	 */
	public URI convertToFileURI(String url) {
		if (!url.startsWith("file:") && !url.startsWith("http")) {
			File file = new File(url);
			if (file.exists()) {
				return file.toURI();
			}
		}
		try {
			// Zip archives are addressed from inside the archive, so "file:/x/site.zip" becomes
			// "jar:file:/x/site.zip!/".
			if(url.endsWith(".zip") && !url.startsWith("jar:")) {
				url = "jar:"+url+"!/";
			}
			URL fileUrl = new URL(url);
			return fileUrl.toURI();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.INFO, "URI Error while appending accessToken ", e);
		}
		return null;
	}
}
