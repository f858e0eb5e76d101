/*
 * Passes the first argument to LicenseChecker.updateLicenseFile and returns the same string to
 * page script.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LicenseChecker;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class UpdateLicenseCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... arguments) {

		LicenseChecker.getInstance().updateLicenseFile((String) arguments[0]);
		
		return (String) arguments[0];
	}
}
