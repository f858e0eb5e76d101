/*
 * Finds and applies an update of the launcher feature in the running p2 profile in two steps that
 * share the static operation field. checkForUpdates queries the SELF profile for the launcher
 * unit, builds an UpdateOperation limited to the configured update sites and resolves it.
 * installUpdates then runs the provisioning job of that stored operation, so checkForUpdates must
 * run first or installUpdates returns an error status.
 */
package com.zalrilio.tb.installer;

import com.zalrilio.tb.utils.SettingsPreferences;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.query.QueryUtil;

/**
 * Update of the launcher (its feature) in the running installation from the update site:
 * checkForUpdates resolves the update and keeps it, installUpdates performs the kept one.
 */
public class P2Util {

	/**
	 * Set by each checkForUpdates call, even when resolution found nothing, and read by
	 * installUpdates; being static, it is shared by all callers.
	 */
	private static UpdateOperation operation;

	/** Looks for a newer launcher; code UpdateOperation.STATUS_NOTHING_TO_UPDATE when there is none. */
	public static IStatus checkForUpdates(IProvisioningAgent agent, IProgressMonitor monitor) {
		IProfile profile = agent.getService(IProfileRegistry.class).getProfile(IProfileRegistry.SELF);
		// Without a SELF profile the unit list is empty, so the operation has nothing to update.
		Collection<IInstallableUnit> launcher = profile == null ? List.of()
				: profile.query(QueryUtil.createIUQuery(InstallerServiceImpl.LAUNCHER_FEATURE), monitor).toUnmodifiableSet();
		UpdateOperation update = new UpdateOperation(new ProvisioningSession(agent), launcher);
		// The same site list is used for both metadata and artifacts, so only these sites are
		// consulted.
		URI[] sites = InstallerServiceImpl.readRepoPaths(SettingsPreferences.getRepoPathFromPrefs()).toArray(new URI[0]);
		update.getProvisioningContext().setMetadataRepositories(sites);
		update.getProvisioningContext().setArtifactRepositories(sites);
		IStatus status = update.resolveModal(monitor);
		operation = update;
		return status;
	}

	public static IStatus installUpdates(IProvisioningAgent agent, IProgressMonitor monitor) {
		// A missing stored operation, or one that yields no job, ends in the error status below.
		ProvisioningJob job = operation == null ? null : operation.getProvisioningJob(monitor);
		if (job == null) {
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID, "No update was found to install.");
		}
		return job.runModal(monitor);
	}
}
