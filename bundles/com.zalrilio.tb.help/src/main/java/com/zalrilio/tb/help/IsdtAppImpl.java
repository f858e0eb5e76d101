package com.zalrilio.tb.help;

import com.zalrilio.tb.launcher.IsdtApp;

/**
 * Implementation of an app class providing ISDT a plugin capable App. 
 * 
 */
public class IsdtAppImpl implements IsdtApp {

	@Override
	public String getFeatureId() {
		return "com.zalrilio.tb.help.feature.feature.jar";

	}

	@Override
	public String getEntryPartId() {
		return "com.zalrilio.tb.help.partdescriptor.View";
	}

	@Override
	public String getExecuteable() {
		// The help app has no executable of its own, so null is returned.
		return null;
	}

	@Override
	public String getAppTag() {
		return "Help";
	}

}
