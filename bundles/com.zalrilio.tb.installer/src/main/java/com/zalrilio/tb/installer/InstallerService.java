/*
 * Declares the provisioning service that the installer's dialogs and listeners call. It returns
 * Eclipse Jobs for install, uninstall and update runs against a repository path, and answers
 * queries about installable units, installed versions, available updates, repository locations and
 * the launcher version. Completion handling belongs to the JobProgressHandler passed in, not to
 * the service.
 */
package com.zalrilio.tb.installer;

import com.teamdev.jxbrowser.chromium.Browser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Service behind the install, uninstall and update flows. InstallerServiceContextFunction puts one
 * instance into the application context.
 */
public interface InstallerService {

    /**
     * The kind of provisioning action. JobProgressHandler2 uses it to decide which pih.properties
     * key controls a post-install script.
     */
    public enum OPERATIONS {
        /**
         * Only UPDATE makes JobProgressHandler2 record feature ids and close views before restart.
         * Hook scripts run only for INSTALL and UPDATE, and never for UNINSTALL.
         */
        INSTALL, UNINSTALL, UPDATE
    };

    public void setBrowser(Browser browser);
    /**
     * The returned Job reports to jobHandler, whose progress dialog is the one JobProgressHandler2
     * drives.
     */
    public Job installNewPlugin(Shell shell, IWorkbench workbench, String repoPath,
            List<IVersionedId> iUs, OPERATIONS operation,
            boolean bCompleteRepository,JobProgressHandler jobHandler,
            Browser browser);
    public Job installNewPlugin(Shell shell, IWorkbench workbench, String repoPath, List<IVersionedId> iUs,
            OPERATIONS operation, boolean bCompleteRepository, JobProgressHandler jobHandler);
    public IVersionedId isInstalled(IVersionedId toInstall);
    public IVersionedId isInstalledVI(IVersionedId toInstall);
    public IVersionedId getVersionInstalled(IVersionedId iu);
    public IQueryResult<IInstallableUnit> getAllIus(boolean bCompleteRepository);
    public IQueryResult<IInstallableUnit> getAllIus(boolean bCompleteRepository, String repository);
    public void setAllIUs(IQueryResult<IInstallableUnit> result);
    public IInstallableUnit getIuForId(String id);
    public IInstallableUnit getIuForId_DirectRun(String id);
    public Set<IVersionedId> getAllInstalled();
    public boolean isInRepository(IVersionedId iu);
    public String getRepoPath();
    public boolean isPathValid(URI uri) throws ProvisionException, URISyntaxException;
    public boolean isInstalledAndUpdateAvailable(IVersionedId iu, IInstallableUnit iInstallableUnit);
    public String updateAvailable(IVersionedId installIU);
    public IInstallableUnit updatedVersionedIdIU(IVersionedId ivi);
    public void checkUpdateP2(IWorkbench workbench,boolean registerToBundle, Browser browser);
    public void setLauncherVersion(Composite parent);
    public String getLauncherVersion();
    public String getFeatureName(IVersionedId iu, OPERATIONS operation);
    public String readLastUpdateToString() throws UnknownHostException;

    /**
     * JobProgressHandler2 appends "/.metainfo" to each returned URI and reads its "serverlocation"
     * entry when an install or update job starts running. Each URI should therefore point at a
     * repository directory, without a trailing slash.
     */
    public List<URI> getRepoPaths();

    public boolean createCompositeReferences(File repoDir, List<String> references);
}
