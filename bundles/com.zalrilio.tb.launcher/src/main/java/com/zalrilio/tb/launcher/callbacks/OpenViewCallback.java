/*
 * Handles a view request from page script in one of two ways. An argument that contains the QR
 * reader part id shows the loading indicator and stores the segment after the first colon as a QR
 * code, normalised to between 8 and 15 characters. Any other id is handled later on the UI thread:
 * the NA message leads to a restart prompt, and anything else opens that view. After either, both
 * browsers refresh their button labels and help status, and the help status preference is saved.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.test.BrowserUtils;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OpenViewCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... arguments) {
		if((String) (arguments[0]) != null && ((String) (arguments[0])).contains("com.zalrilio.tb.qrreader.partdescriptor.qrreader")) { //$NON-NLS-1$
			LauncherPart.getInstance().showHideLoadingQR(true);
			String resultingString = ((String) (arguments[0])).split(":", -1)[1]; //$NON-NLS-1$
			
			// An empty segment leaves the stored code unchanged, even though the loading indicator
			// is already shown.
			if (resultingString.equalsIgnoreCase("")) { //$NON-NLS-1$
				return arguments;
			}
			
			String endCode = ""; //$NON-NLS-1$
			if (resultingString.length() < 8) {
				// Shorter codes are left-padded with zeros, so "1234" becomes "    1234" and then
				// "00001234".
				endCode = String.format("%8s", resultingString).replace(" ", "0");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			}
			else if (resultingString.length() > 15) {
				// Codes longer than 15 characters are cut to their first 15, and lengths 8 to 15
				// pass through unchanged.
				endCode = resultingString.substring(0, 15);
			}
			else {
				endCode = resultingString;
			}
			
			SettingsPreferences.setQrCode(endCode);
			return arguments;
		}
	
	
		// The dialog and view work run asynchronously, so the value returned below reaches script
		// before they happen.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (((String) (arguments[0])).equalsIgnoreCase(Messages.NA)) {
					boolean restart = MessageDialog.openQuestion(new Shell(), Messages.RestartRequired,
							Messages.RestartNowQuestion);
					if (restart) {
						SettingsPreferences.setRestartTrue();
						LauncherPart.getInstance().getWorkbench().restart();
					}
				} else {
					LauncherPart.getInstance().doOpenView((String) arguments[0]);
				}

				Browser b = LauncherPart.getInstance().getBrowser();
				if (b != null && !b.isDisposed()) {
					b.executeJavaScript("ButtonlableChange()"); //$NON-NLS-1$
				}

				com.teamdev.jxbrowser.chromium.Browser helpBrowser = BrowserUtils.getHelp_Browser();
				if (helpBrowser != null && !helpBrowser.isDisposed()) {
					helpBrowser.executeJavaScript(
							"if(typeof window.applyHelpStatus == 'function') { applyHelpStatus(); }"); //$NON-NLS-1$
				}

				// A second argument of showContactUs selects that help status, and any other or
				// missing second argument saves showHelp.
				if (arguments.length > 1 && ((String) arguments[1]).equalsIgnoreCase("showContactUs")) { //$NON-NLS-1$
					SettingsPreferences.sethelpStatus("showContactUs"); //$NON-NLS-1$
				} else {
					SettingsPreferences.sethelpStatus("showHelp"); //$NON-NLS-1$
				}
			}
		});
		return (String) (arguments[0]);
	}
}
