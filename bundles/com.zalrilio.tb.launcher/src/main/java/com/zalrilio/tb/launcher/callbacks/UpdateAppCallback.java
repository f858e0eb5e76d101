package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class UpdateAppCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... arguments) {
		IVersionedId versionedId = new VersionedId((String) arguments[0], (String) arguments[1]);

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				/* Get installer service */
				InstallerService installerService = LauncherPart.getInstance().getInstallerService();
				Composite parent = LauncherPart.getInstance().getParent();

				/* Get the installed version of the App. */
				IVersionedId installedItem = installerService.getVersionInstalled(versionedId);

				/* Create collection of Installable units to be updated. */
				ArrayList<IVersionedId> toUpdate = new ArrayList<>();
				toUpdate.add(installedItem);

				/*
				 * save plugin name in preferences this is used by restart dialog and for auto
				 * launch functionality
				 */
				SettingsPreferences
						.saveFeatureNamePref(installerService.getFeatureName(versionedId, InstallerService.OPERATIONS.UPDATE));

				/* Create the job progress handler. */
				JobProgressHandler jobHandler = new JobProgressHandler(parent);

				Job job = installerService.installNewPlugin(parent.getShell(), LauncherPart.getInstance().getWorkbench(),
						installerService.getRepoPath(), toUpdate, InstallerService.OPERATIONS.UPDATE, true, jobHandler,
						LauncherPart.getInstance().getBrowser());

				job.addJobChangeListener(jobHandler);
				job.schedule();
			}
		});

		return versionedId.toString();
	}
}
