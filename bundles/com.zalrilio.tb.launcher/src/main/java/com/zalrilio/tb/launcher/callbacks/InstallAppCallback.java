/*
 * Starts installing one feature requested by the page; the first two arguments are its id and
 * version as strings. A static in-progress flag in InstallerUtil blocks a second start: when the
 * flag is set, the call returns at once. Otherwise the flag is set, and on the UI thread the
 * feature name is saved to preferences and an install job is scheduled with a JobProgressHandler
 * listening to it. In both cases the page receives the versioned id's string form.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.installer.util.InstallerUtil;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class InstallAppCallback implements JSFunctionCallback {
	
	@Override
	public Object invoke(final Object... args) {
		final IVersionedId versionedId = new VersionedId((String)args[0], (String)args[1]);
		if( InstallerUtil.isInstallationInProgress ) {
			return versionedId.toString();
		}else{
			InstallerUtil.setInstallationInProgress(true);
		}
		// syncExec waits only until the job is scheduled; Job.schedule returns at once and the
		// installation runs in the background.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				final ArrayList<IVersionedId> selected = new ArrayList<>();
				selected.add(versionedId);
				final InstallerService installerService = LauncherPart.getInstance().getInstallerService();
				final Composite parent = LauncherPart.getInstance().getParent();
				SettingsPreferences.saveFeatureNamePref(installerService.getFeatureName(versionedId, InstallerService.OPERATIONS.INSTALL));
				final JobProgressHandler jobHandler = new JobProgressHandler(parent);
				final Job job = installerService.installNewPlugin(parent.getShell(), LauncherPart.getInstance().getWorkbench(),
				installerService.getRepoPath(), selected, InstallerService.OPERATIONS.INSTALL,
				true, jobHandler, LauncherPart.getInstance().getBrowser());
				// The handler both receives progress and listens for the job's changes.
				job.addJobChangeListener(jobHandler);
				job.setUser(true);
				job.schedule();
			}
		});
		return versionedId.toString();
	}
}
