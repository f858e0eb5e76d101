/*
 * Sets the launcher's browser on ValidationUtils, then returns ValidationUtils' access-token check
 * result to the page.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class ValidateTokenCallback implements JSFunctionCallback {

	
	@Override
	public Object invoke(Object... arguments) {
		ValidationUtils.setBrowser(LauncherPart.getInstance().getBrowser());
		return ValidationUtils.validateAccessToken();
	}
}
