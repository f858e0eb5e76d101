/*
 * Supplies the launcher with fixed identifiers for this tool: its feature jar, its entry part
 * descriptor and a tag string, with null for the executable.
 */
package com.zalrilio.tb.tool.sense2golpulse.main;

import com.zalrilio.tb.launcher.IsdtApp;

/**
 * Implementation of IsdtApp
 */
public class IsdtAppImpl implements IsdtApp {

	@Override
	public String getFeatureId() {
		return "com.zalrilio.tb.tool.sense2golpulse.main.feature.feature.jar";
	}

	@Override
	public String getEntryPartId() {
		return "com.zalrilio.tb.tool.partdescriptor.sense2golpulse.main";
	}

	@Override
	public String getExecuteable() {
		return null;
	}

	@Override
	public String getAppTag() {
		// One string holding several comma-separated tags.
		return "PMM, Sense2GoL Pulse Kit, Pulsed Doppler Shield, Radar Baseboard XMC4700, BGT24LTR11";
	}

}
