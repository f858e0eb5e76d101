package com.zalrilio.tb.installer.util;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.InstallerServiceImpl;
import com.zalrilio.tb.installer.Messages;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Checks of update sites and of the sign-in token. Refusals are told to the user in the launcher
 * page (alertUser), or in a dialog when no page is set.
 */
public class ValidationUtils {

	private static Browser browser;
	private static IWorkbench workbench;

	public static Browser getBrowser() {
		return browser;
	}

	public static void setBrowser(Browser browser) {
		ValidationUtils.browser = browser;
	}

	public static void setWorkbench(IWorkbench workbench) {
		ValidationUtils.workbench = workbench;
	}

	/**
	 * Whether url answers as an update site. An http(s) site gets the token (or, when token is
	 * empty, the signed-in user's) as its Authorization; one that asks for sign-in, refuses the
	 * token or does not answer is invalid. Local sites are left to p2. quiet: tell the user
	 * nothing.
	 */
	public static boolean isValidUpdatesiteURL(String url, String token, boolean quiet) {
		if (!url.startsWith("http")) {
			return true;
		}
		String authorization = token == null || token.isEmpty() ? AuthenticationUtils.getAccessToken()
				: token.startsWith("Bearer ") ? token : "Bearer " + token;
		int code;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (!authorization.isEmpty()) {
				con.setRequestProperty("Authorization", authorization);
			}
			code = con.getResponseCode();
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.INFO, InstallerServiceImpl.hideToken("Update site not reachable: " + url + ": " + e.getMessage()));
			code = -1;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		if (code == HttpURLConnection.HTTP_OK) {
			return true;
		}
		if (!quiet) {
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				tellUser(authorization.isEmpty() ? Messages.LOGIN_REQUIRED : Messages.RELOGIN_REQUIRED,
						authorization.isEmpty() ? Messages.LOGIN_MANDATORY_MESSAGE : Messages.RELOGIN_MESSAGE);
			} else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
				tellUser(Messages.ACCESS_DENIED, Messages.ACCESS_DENIED_MESSAGE);
			} else {
				tellUser(Messages.INVALID_URL, Messages.INVALID_URL_MESSAGE);
			}
		}
		return false;
	}

	/** Whether the signed-in user's token is accepted by the sign-in service. */
	public static boolean validateAccessToken() {
		if (AuthenticationUtils.getAccessToken().isEmpty()) {
			return false;
		}
		try {
			AuthenticationUtils.getMyProjectsList();
			return true;
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.INFO, "Token refused: " + e.getMessage());
			tellUser(Messages.RELOGIN_REQUIRED, Messages.TOKEN_EXPIRED_MESSAGE);
			return false;
		}
	}

	private static void tellUser(String title, String message) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript("alertUser('" + title + "','" + message + "')");
			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}
}
