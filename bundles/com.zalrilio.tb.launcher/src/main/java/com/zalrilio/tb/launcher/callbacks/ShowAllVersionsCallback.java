/*
 * Saves the show-all-versions preference from a checkbox value: "on" in any letter case stores
 * true, and any other string stores false. It always returns true.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class ShowAllVersionsCallback implements JSFunctionCallback {
	public Object invoke(Object... arguments) {
		String checkBoxValue = ((String) arguments[0]);
		if (checkBoxValue.equalsIgnoreCase("on")) { //$NON-NLS-1$
			SettingsPreferences.saveShowAllInPrefs(true);
		} else {
			SettingsPreferences.saveShowAllInPrefs(false);
		}
		return true;
	}
}
