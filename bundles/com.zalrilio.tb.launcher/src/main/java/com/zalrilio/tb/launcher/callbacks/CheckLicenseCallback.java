/*
 * JavaScript callback that answers whether an application may start, given its identifier in
 * args[0].
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.LicenseChecker;
import com.zalrilio.tb.launcher.Licenseable;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.util.List;

public class CheckLicenseCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... args) {
		// Each app is matched by entry part id, or by executable when it has no part id. The first
		// match decides the result, and no match returns false.
		List<IsdtApp> apps = LauncherPart.getInstance().getIsdtApps();

		for (IsdtApp app : apps) {
		    String entryPartId = app.getEntryPartId();
		    String executeable = app.getExecuteable();
		    if (entryPartId != null) {
		        if (entryPartId.equals((String) args[0])) {
		            return checkIfLicenseIsValidIfNeeded(app);
		        }
		    } else {
		        if (executeable.equals((String) args[0])) {
		            return checkIfLicenseIsValidIfNeeded(app);
		        }
		    }
		}
		return false;
	}

	/**
	 * Get License of the application and check the license validation
	 * 
	 * @param app the current application
	 * @return True if License is valid or not needed, false otherwise
	 */
	private boolean checkIfLicenseIsValidIfNeeded(IsdtApp app) {
		if (LauncherPart.getInstance().doesAppNeedLicense(app)) {
			return checkIfLicenseIsValid(app);
		}
		return true;
	}

	private boolean checkIfLicenseIsValid(IsdtApp app) {
		// The app must implement Licenseable, or this cast throws.
		return LicenseChecker.getInstance().isAbleToStart((Licenseable) app);
	}
}
