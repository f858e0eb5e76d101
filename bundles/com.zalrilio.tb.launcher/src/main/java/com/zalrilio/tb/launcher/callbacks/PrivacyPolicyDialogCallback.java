/*
 * Shows the privacy notice in the launcher page on the first launch only, by calling the page's
 * privacyPolicyDialog function with the fixed message.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class PrivacyPolicyDialogCallback implements JSFunctionCallback {

	private static final String PRIVACY_POLICY_MESSAGE = "When using the Belvozo Toolbox, we collect only anonymous usage data for statistical and technical purposes. Usage data are aggregated and cannot be linked to you personally."; //$NON-NLS-1$
	
	@Override
	public Object invoke(Object... arguments) {
		
		if (LauncherPart.isFirstLaunch()) {
			LauncherPart.getInstance().getBrowser()
			.executeJavaScript("privacyPolicyDialog('" + PRIVACY_POLICY_MESSAGE + "')"); //$NON-NLS-1$ //$NON-NLS-2$
			// Clearing the flag makes later calls do nothing except return null.
			LauncherPart.setFirstLaunch(false);
		} 
		
		return null;

	}
}
