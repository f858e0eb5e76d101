/*
 * Opens a folder path sent from page script in the desktop file browser. On Windows it uses
 * rundll32, and elsewhere it uses SWT's Program.launch on the UI thread. Paths that are not
 * existing directories are ignored.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class OpenLicenseFolderCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... arguments) {
		try {
			String folderPath = ((String) arguments[0]).trim();
			if (new File(folderPath).isDirectory()) {
				if (File.separatorChar == '\\') {
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + folderPath); //$NON-NLS-1$
				} else {
					Display.getDefault().asyncExec(() -> Program.launch(folderPath));
				}
			}
		} catch (IOException e) {
			/* fail silently */
		}
		// The result is true whether or not the folder opened.
		return true;
	}
}
