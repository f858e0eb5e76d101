/*
 * Uninstalls an app named by an id and version from page script. On the UI thread it asks the
 * installer service for the installed version. When one is found, it saves the feature name for
 * the restart dialog, builds an UNINSTALL job through installNewPlugin and schedules it with a
 * progress handler listening. When none is found, the user is offered a restart instead.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class UnInstallAppCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... arguments) {
		IVersionedId versionedId = new VersionedId((String) arguments[0], (String) arguments[1]);
		// syncExec blocks until the job is scheduled or the dialog closes, but the uninstall job
		// itself runs after this method returns.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {

				/* Get installer service */
				InstallerService installerService = LauncherPart.getInstance().getInstallerService();
				Composite parent = LauncherPart.getInstance().getParent();

				/* Check if the App is installed. */
				IVersionedId installedItem = installerService.getVersionInstalled(versionedId);

				if (installedItem != null) {
					/* Create collection of Installable units to be uninstalled. */
					ArrayList<IVersionedId> toUninstall = new ArrayList<>();
					toUninstall.add(installedItem);

					/*
					 * save plugin name in preferences this is used by restart dialog and for auto
					 * launch functionality
					 */
					SettingsPreferences
							.saveFeatureNamePref(installerService.getFeatureName(versionedId, InstallerService.OPERATIONS.UNINSTALL));

					/* Create the job progress handler. */
					JobProgressHandler jobHandler = new JobProgressHandler(parent);

					/* Create the job to uninstall plugin. */
					Job job = installerService.installNewPlugin(parent.getShell(), LauncherPart.getInstance().getWorkbench(),
							installerService.getRepoPath(), toUninstall, InstallerService.OPERATIONS.UNINSTALL, true, jobHandler,
							LauncherPart.getInstance().getBrowser());

					// The listener is added before scheduling so the handler sees every state
					// change of the job.
					job.addJobChangeListener(jobHandler);

					job.schedule();
				} else {
					boolean restart = MessageDialog.openQuestion(parent.getShell(), Messages.RestartRequired,
							Messages.RestartNowQuestion);
					if (restart) {
						SettingsPreferences.setRestartTrue();
						LauncherPart.getInstance().getWorkbench().restart();
					}
				}
			}
		});
		// Returns the requested id and version as formatted by VersionedId, not the installed
		// version.
		return versionedId.toString();
	}
}
