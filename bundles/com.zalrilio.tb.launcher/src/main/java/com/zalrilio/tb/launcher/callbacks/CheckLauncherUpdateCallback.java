/*
 * JavaScript callback that refreshes the launcher footer and then asks the installer service to
 * check for updates, passing the workbench and browser.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class CheckLauncherUpdateCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... args) {
		
		LauncherPart launcher = LauncherPart.getInstance();
		
		launcher.setFooter();
		launcher.getInstallerService().checkUpdateP2(launcher.getWorkbench(), true, LauncherPart.getInstance().getBrowser());
		return null;
	}
}
