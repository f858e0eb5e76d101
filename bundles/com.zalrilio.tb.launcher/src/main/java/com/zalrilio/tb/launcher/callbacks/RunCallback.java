/*
 * Passes the first argument to SWT's Program.launch for the system to open, then returns the
 * argument array unchanged.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import org.eclipse.swt.program.Program;

public class RunCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... arguments) {
		doRunCallback((String) arguments[0]);
		return arguments;
	}

	private void doRunCallback(String command) {
		Program.launch(command);
	}
}
