/*
 * Supplies this bundle's fixed IsdtApp descriptors to the launcher: the feature id, the entry part
 * id, a null executable and a display tag.
 */
package com.zalrilio.tb.qrreader;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

	@Override
	public String getFeatureId() {
		return "com.zalrilio.tb.qrreader.feature.feature.jar";
	}

	@Override
	public String getEntryPartId() {
		return "com.zalrilio.tb.qrreader.partdescriptor.qrreader"; //$NON-NLS-1$
	}

	@Override
	public String getExecuteable() {
		return null;
	}

	public String getAppTag() {
		return "Easy Setup";
	}
}
