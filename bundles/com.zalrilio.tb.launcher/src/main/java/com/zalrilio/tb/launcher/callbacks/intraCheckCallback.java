package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class intraCheckCallback implements JSFunctionCallback{

	/**
	 * Check if user is in Intranet or not.
	 */
	@Override
	public Object invoke(Object... arguments) {
		// The flag from SettingsPreferences goes straight to the page.
		return SettingsPreferences.inIntranet();
	}
	
}
