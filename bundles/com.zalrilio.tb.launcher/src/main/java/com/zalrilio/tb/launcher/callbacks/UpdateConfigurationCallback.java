/*
 * Checks the configured update sites when page script submits an update site path, and if all are
 * valid it saves the proxy settings and the privacy choice. The submitted path is normalised and
 * must form a URI, but the validity check loops over the repository paths the installer service
 * already holds, stripping any access token query first. On success the proxy model is written to
 * file, a background thread writes the data collection flag into config.ini, and the normalised
 * path is returned. On failure null is returned, and caught errors are logged and shown to the
 * user on the UI thread.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.InstallerIdentifierUtil;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.launcher.utils.ReadWriteProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.PrivacyPolicyUtils;
import com.zalrilio.tb.utils.Utils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
*  This callback is used to get the updateSite name from user.
*/
public class UpdateConfigurationCallback implements JSFunctionCallback{
	/**
	 * Used for the isPathValid checks, while the repository list itself is read from
	 * LauncherPart's installer service.
	 */
	private InstallerService installerService;
	/**
	 * Refreshed from LauncherPart on each successful validation and written to file only when it
	 * is not null.
	 */
	private ProxyModel proxyModel;
	
	/**
	 * Constructor of UpdateConfigurationCallback callback class.
	 * @param installerService
	 */
	public UpdateConfigurationCallback(InstallerService installerService) {
		this.installerService = installerService;
	}
	
	@Override
	public Object invoke(final Object...  args) {
		try {
			// The path is trimmed before it is normalised, so surrounding spaces do not reach the
			// URI.
			String updatesitePath = ((String) args[0]).trim();

			updatesitePath = Utils.getUpdatedPath(updatesitePath);

			URI iUri = Utils.getUri(updatesitePath);
			if (iUri != null) {
				boolean valid = true;
				
				List<URI> repos = LauncherPart.getInstance().getInstallerService().getRepoPaths();
				
				// The loop stops at the first invalid repository, and an empty list leaves valid
				// true.
				for (URI repo : repos)
				{
					if (repo.toString().contains("?accessToken=")) {
						/* validate the repository path without its access token */
						valid  = installerService.isPathValid(new URI(repo.toString().split("\\?accessToken=")[0]));
					}
					else {
						valid = installerService.isPathValid(repo);
					}
					if (!valid) {
						valid = false;
						break;
					}
				}

				if (valid) {
					/* Persist the current proxy settings */
					proxyModel = LauncherPart.getInstance().getProxyModel();
					
					if (proxyModel != null) {
						ReadWriteProxyModel.writeObjectToFile(proxyModel);
					}

					// The config.ini update runs off the calling thread, so the path is returned
					// before the file is written. args[1] is read as a true/false string, and any
					// other text parses to false.
					Thread backgroudThread = new Thread(() -> {
						/* Store the privacy policy choice in config.ini */
						boolean isPrivacyPolicyChecked = Boolean.parseBoolean(((String) args[1]).trim());

						updateConfigIniFile(isPrivacyPolicyChecked);
					});
					backgroudThread.start();

					return updatesitePath;
				}
				// Reached when any repository fails validation.
				return null;
			} else {
				// A null URI goes through the same logging and error dialog path below as a syntax
				// error.
				throw new URISyntaxException("Invalid path", "Invalid update site path location."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (URISyntaxException | ProvisionException | OperationCanceledException e) {
			// The stack trace is appended to the message as text, so the log entry carries it in
			// readable form.
			StackTraceElement[] stack;
			stack = e.getStackTrace();

			StringBuilder sb = new StringBuilder();

			for (StackTraceElement stackTraceElement : stack) {
				sb.append(stackTraceElement.toString());
				sb.append(System.lineSeparator());
			}

			String log = e.getMessage() + sb.toString();

			LoggerUtils.getInstance().log(Level.SEVERE, log, e);
			// The dialogs must open on the UI thread, and asyncExec lets this method return null
			// without waiting for them.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					String message = e.getMessage() == null ? "" : e.getMessage(); //$NON-NLS-1$
					// Messages about an unknown host or a missing repository go to the page's
					// network error dialog instead of a native dialog.
					if (message.contains("Unknown Host") || message.contains("No repository found")) { //$NON-NLS-1$ //$NON-NLS-2$
						LauncherPart.getInstance().getBrowser().executeJavaScript("window.networkErrorDialog()"); //$NON-NLS-1$
					} else if (message.contains("p2\\org.eclipse.equinox.p2.repository\\cache\\downloading\\content")) { //$NON-NLS-1$
						MessageDialog.openError(Display.getDefault().getActiveShell(), "Cache Download issue ",  //$NON-NLS-1$
								e.getMessage() + 
								"\n\nPlease delete the following folder: \"" +  //$NON-NLS-1$
								"[Belvozo Toolbox installation folder]" +  //$NON-NLS-1$
								"\\p2\\org.eclipse.equinox.p2.repository\\cache\" and restart the Belvozo Toolbox.\n"  //$NON-NLS-1$
								+ "If issue still exist, disable the anti-virus and repeat the same steps again."); //$NON-NLS-1$
					} else {
						MessageDialog.openError(Display.getDefault().getActiveShell(), "Unknown Error", e.getMessage()); //$NON-NLS-1$
					}
				}
			});
		}
		return null;
	}
	
	/**
	 * Sets the data collection key in the config.ini beside the launcher executable and keeps the
	 * privacy identifier in step with the choice.
	 */
	private void updateConfigIniFile(boolean isPrivacyPolicyChecked) {
		// When the eclipse.launcher property is unset or names a missing file, eclipseHomePath
		// stays empty and nothing is written.
		String eclipseExecutablePath = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
		String eclipseHomePath = ""; //$NON-NLS-1$
		File launcherExe = new File(eclipseExecutablePath == null ? "" : eclipseExecutablePath); //$NON-NLS-1$
		if (launcherExe.exists()) {
			eclipseHomePath = launcherExe.getParentFile().getAbsolutePath();
		}
		if (!eclipseHomePath.isEmpty()) {
			// For example, a launcher at /opt/tb/launcher gives /opt/tb/configuration/config.ini.
			eclipseHomePath = eclipseHomePath + File.separator + "configuration" //$NON-NLS-1$
					+ File.separator + "config.ini";  //$NON-NLS-1$

			/*
			 * read config.ini file and update data collect key with selected choice
			 */
			Properties properties = new Properties();
			try {
				// The file is read fully and closed before it is reopened for writing, because
				// opening the output stream truncates it. All loaded keys are then stored back
				// with only the one key changed.
				try (FileInputStream inputStream = new FileInputStream(eclipseHomePath)) {
					properties.load(inputStream);
				}
				try (OutputStream output = new FileOutputStream(eclipseHomePath)) {

					properties.setProperty(LauncherPart.getDataCollectKey(), String.valueOf(isPrivacyPolicyChecked));
					properties.store(output, null);
				}

				// The identifier changes only when it disagrees with the choice: opting in while
				// the UUID is empty, or opting out while a UUID is set.
				if ((isPrivacyPolicyChecked && PrivacyPolicyUtils.getUUID().equalsIgnoreCase("")) || //$NON-NLS-1$
						(!isPrivacyPolicyChecked && !PrivacyPolicyUtils.getUUID().equalsIgnoreCase(""))) { //$NON-NLS-1$
					InstallerIdentifierUtil.setPrivacyPolicyInfo(isPrivacyPolicyChecked);
				}
			} catch (IOException e) {
				// A missing or unwritable config.ini is only logged as a warning and never reaches
				// the page.
				LoggerUtils.getInstance().log(Level.WARNING, "Unable to update config.ini file.", e); //$NON-NLS-1$
			}
		}
	}

}
