/*
 * Fills the launcher page footer on the UI thread with the launcher version and the intranet
 * value, and skips the call while the version is 0.0.0.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import org.eclipse.swt.widgets.Display;

public class SetFooterCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... arguments) {
		Display.getDefault().asyncExec(() -> {
			String version = LauncherPart.getInstance().getInstallerService().getLauncherVersion();
			if (!version.equalsIgnoreCase("0.0.0")) {
				// Dots become commas, so version 1.2.3 reaches setFooter as the separate arguments
				// 1,2,3 before the intranet value.
				LauncherPart.getInstance().getBrowser()
						.executeJavaScript(
								"setFooter(" + version.replace(".", ",") + "," + SettingsPreferences.inIntranet() + ");"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		});
		return null;
	}
}
