/*
 * Runs the installer service's p2 update check with the workbench, a false flag and the launcher
 * browser, then returns true.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class UpdateP2Callback implements JSFunctionCallback{

	public Object invoke(Object... arguments) {
		LauncherPart.getInstance().getInstallerService().checkUpdateP2(LauncherPart.getInstance().getWorkbench(), false, LauncherPart.getInstance().getBrowser());
		return true;
	}
}
