/*
 * Starts the server through JettyServer.startServer when the page calls this function, and returns
 * null to the JavaScript caller.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.authentication.login.JettyServer;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class InitializeJettyServerCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		
		JettyServer.startServer();
		return null;
	}

}
