/*
 * Fills the public static string fields from the messages resource bundle when the class loads;
 * each field name matches a bundle key.
 */
package com.zalrilio.tb.launcher.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.zalrilio.tb.launcher.utils.messages"; //$NON-NLS-1$
	public static String NA;
	public static String RestartNowQuestion;
	public static String RestartRequired;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
