/*
 * JavaScript callback that sends the current update site, proxy settings and show-all preference
 * to the page. It does this by calling setConfiguration with a JSON array holding one object.
 * Every value is sent as a string, nested first in JSON and then inside a JavaScript string
 * literal, so user-supplied text goes through escapeForScript. The script runs synchronously on
 * the UI thread, so invoke returns only after the page has been updated or found disposed.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.net.URI;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class GetConfigurationCallback implements JSFunctionCallback {

	InstallerService installerService;

	public GetConfigurationCallback(InstallerService installerService) {
		this.installerService = installerService;
	}

	@Override
	public Object invoke(Object... args) {
		List<URI> repos = LauncherPart.getInstance().getInstallerService().getRepoPaths();
		// Only the first repository is sent, so the list must not be empty.
		String repoPath = adjustRepoPath(repos.get(0).toString());

		ProxyModel proxyModel = LauncherPart.getInstance().getProxyModel();

		String host = proxyModel.getHost() == null ? "" : proxyModel.getHost();
		// A port of -1 means no port is set, and it is sent as an empty string.
		String port = String.valueOf(proxyModel.getPort()).equals("-1") ? "" : String.valueOf(proxyModel.getPort());
		String isAuthReq = String.valueOf(proxyModel.isAuthRequired());
		String username = proxyModel.getUsername() == null ? "" : proxyModel.getUsername();
		String password = proxyModel.getPassword() == null ? "" : proxyModel.getPassword();
		String isProxyEnabled = String.valueOf(proxyModel.isProxyEnabled());
		String isAutoDetectProxy = String.valueOf(proxyModel.isAutoDetectProxy());
		boolean showAllFromPrefs =SettingsPreferences.getShowAllFromPrefs();
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {

				if (!LauncherPart.getInstance().getBrowser().isDisposed()) {
					LauncherPart.getInstance().getBrowser().executeJavaScript(
							"setConfiguration(\"[{\\\"updatesite\\\":\\\"" + escapeForScript(repoPath) + "\\\",\\\"isProxyEnabled\\\":\\\""
									+ isProxyEnabled + "\\\",\\\"isAutoDetectProxy\\\":\\\"" + isAutoDetectProxy
									+ "\\\",\\\"host\\\":\\\"" + escapeForScript(host) + "\\\",\\\"port\\\":\\\"" + port
									+ "\\\",\\\"isauthreq\\\":\\\"" + isAuthReq + "\\\",\\\"username\\\":\\\"" + escapeForScript(username)
									+ "\\\",\\\"password\\\":\\\"" + escapeForScript(password) + "\\\",\\\"showAllVersions\\\":\\\"" + showAllFromPrefs
									+ "\\\"}]\");");
				}
			}
		});
		return null;
	}

	private static String escapeForScript(String value) {
		// Escapes for the JSON string and then for the enclosing JavaScript string.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			// A quote becomes \\\" in the script source; the JavaScript string turns that into \",
			// and JSON then into a plain quote. Backslashes go through the same two steps.
			if (c == '\\' || c == '"') {
				sb.append("\\\\\\").append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String adjustRepoPath(String repoPath) {
		// Undoes the jar wrapping of zip sites, so "jar:file:/x/site.zip!/" is shown as
		// "file:/x/site.zip".
		if(repoPath.startsWith("jar:") && repoPath.endsWith("!/")) {
			int repolastIndex = repoPath.lastIndexOf("!/");
			return repoPath.substring(4, repolastIndex);
		}
		return repoPath;
	}

}
