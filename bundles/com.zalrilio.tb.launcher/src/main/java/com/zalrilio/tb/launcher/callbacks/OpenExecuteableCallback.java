/*
 * Opens the executable path in args[0] through LauncherPart with no extra arguments, then calls
 * ButtonlableChangeLegacy in the page if the browser is live. The arguments it received are
 * returned as the result.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class OpenExecuteableCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		LauncherPart.getInstance().doOpenExecuteable((String) args[0], new String[0]);
		// Update the button label in the web page
		final Browser browser = LauncherPart.getInstance().getBrowser();
		if (browser != null && !browser.isDisposed()) {
			browser.executeJavaScript("ButtonlableChangeLegacy()");
		}
		return args;
	}

}
