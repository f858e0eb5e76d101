package com.zalrilio.tb.launcher.callbacks;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.io.IOException;

public class OpenLicenseFolderCallback implements JSFunctionCallback {
	@Override
	public Object invoke(Object... arguments) {
		try {
			String folderPath = ((String) arguments[0]).trim();
			if (new File(folderPath).isDirectory()) {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + folderPath); //$NON-NLS-1$
			}
		} catch (IOException e) {
			/* fail silently */
		}
		return true;
	}
}
