package com.zalrilio.tb.tool.radargui.rcp;

import com.zalrilio.tb.launcher.IsdtApp;

/**
 * Launcher registration. The entry part is the same window id that LifeCycleAddOn watches to start
 * and stop the device scan.
 */
public class IsdtAppImpl implements IsdtApp {

	@Override
	public String getFeatureId() {
		return "com.zalrilio.tb.tool.radargui.feature.feature.jar";
	}

	@Override
	public String getEntryPartId() {
		return Constants.RADAR_MAIN_WINDOW;
	}

	public String getExecuteable() {
		return null;
	}

	/**
	 * @return a string (i.e., "PMM, RF, Wireless Control") that will be
	 * displayed in the app-tag under the application's name on the 
	 * ISDT launcher pad
	 */
	public String getAppTag() {
		return "PMM, RF, Wireless Control";
	}
}
