/*
 * Script-context listener that sets the configured property of the page's window to the Java
 * callback, so page scripts can call into Java under that name.
 */
package com.zalrilio.tb.launcher;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;

/**
 * Makes window[name] call the given callback in every script context the page creates.
 */
public class DeneonScriptContextHandler extends ScriptContextAdapter {

	private final String name;
	private final JSFunctionCallback callback;

	public DeneonScriptContextHandler(String name, JSFunctionCallback callback) {
		this.name = name;
		this.callback = callback;
	}

	@Override
	public void onScriptContextCreated(ScriptContextEvent event) {
		final Browser browser = event.getBrowser();
		// This runs again for each new context because a reload or navigation creates a fresh
		// window without the property.
		final JSValue window = browser.executeJavaScriptAndReturnValue("window");
		window.asObject().setProperty(name, callback);
	}
}
