/*
 * Returns the system proxy details, as read by ProxyModel, to page script as a string.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

public class ProxyConfigurationCallback implements JSFunctionCallback
{
	@Override
	public Object invoke(Object... arguments) {
		return ProxyModel.getSystemProxyDetails().toString();
	}
}
