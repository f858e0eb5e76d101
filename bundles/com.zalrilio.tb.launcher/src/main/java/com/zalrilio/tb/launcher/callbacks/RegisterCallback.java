/*
 * Opens the registration page in the system's default browser when the desktop supports browsing,
 * and otherwise does nothing. Any failure, including a malformed URI, is logged as severe rather
 * than passed to script, and the callback always returns null.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;

public class RegisterCallback implements JSFunctionCallback {
	public static final String REGISTER_URL = "https://www.portal.example/cms/en/account/registration"; //$NON-NLS-1$
	
	@Override
	public Object invoke(Object... arguments) {
		if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			try {
				Desktop.getDesktop().browse(new URI(REGISTER_URL));
				} catch (Exception e) {
					LoggerUtils.getInstance().log(Level.SEVERE, "Unable to access the register URL: " + REGISTER_URL + //$NON-NLS-1$
							" Error : " + e.getMessage()); //$NON-NLS-1$
				}
			}
		return null;
	}
}
