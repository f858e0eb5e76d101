/*
 * Runs OIDCAuthentication.authenticateUser when the page calls this function and returns its
 * result unchanged to the JavaScript caller.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.authentication.login.OIDCAuthentication;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class OIDCAuthenticationCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		
		return OIDCAuthentication.authenticateUser();
	}

}
