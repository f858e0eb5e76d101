package com.zalrilio.tb.installer;

import com.zalrilio.tb.utils.SettingsPreferences;

import java.net.URI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;

/**
 * Update of the whole running installation from the update site: checkForUpdates resolves the
 * update and keeps it, installUpdates performs the kept one.
 */
public class P2Util {

	private static UpdateOperation operation;

	/** Code UpdateOperation.STATUS_NOTHING_TO_UPDATE when everything is current. */
	public static IStatus checkForUpdates(IProvisioningAgent agent, IProgressMonitor monitor) {
		operation = new UpdateOperation(new ProvisioningSession(agent));
		URI[] sites = InstallerServiceImpl.readRepoPaths(SettingsPreferences.getRepoPathFromPrefs()).toArray(new URI[0]);
		operation.getProvisioningContext().setMetadataRepositories(sites);
		operation.getProvisioningContext().setArtifactRepositories(sites);
		return operation.resolveModal(monitor);
	}

	public static IStatus installUpdates(IProvisioningAgent agent, IProgressMonitor monitor) {
		ProvisioningJob job = operation == null ? null : operation.getProvisioningJob(monitor);
		if (job == null) {
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID, "No update was found to install.");
		}
		return job.runModal(monitor);
	}
}
