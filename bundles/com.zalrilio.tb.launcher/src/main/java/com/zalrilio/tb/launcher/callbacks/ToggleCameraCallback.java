/*
 * Stores the camera state from the first argument, which must be a Boolean, and returns the
 * setter's result.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class ToggleCameraCallback implements JSFunctionCallback{
	public Object invoke(Object... arguments) {
		return (SettingsPreferences.setCameraState((Boolean)arguments[0]));
	}
}
