/*
 * JavaScript callback that returns the stored help status preference to the page.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class GetHelpStatusCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... args) {
		return SettingsPreferences.getHelpStatus();
	}

}
