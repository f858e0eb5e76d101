/*
 * Job listener that drives the shared progress dialog through a p2 install, update or uninstall
 * job and does the follow-up work once the job succeeds. scheduled labels the dialog, opens it and
 * begins an indeterminate task on the UI thread. running logs each repository's server location
 * and records the start time. done logs the elapsed time and failed child statuses, and on success
 * writes or removes dependency marker records; then, on the UI thread, it closes the dialog, runs
 * post-install hook scripts and asks whether to restart. The two constructors fill different
 * fields, so each instance takes only the branches its fields allow.
 */
package com.zalrilio.tb.installer;

import com.zalrilio.tb.installer.InstallerService.OPERATIONS;
import com.zalrilio.tb.installer.dialog.CustomProgressMonitorDialog;
import com.zalrilio.tb.installer.model.InstallDependencyModel;
import com.zalrilio.tb.installer.model.ReadObjectFile;
import com.zalrilio.tb.installer.model.WriteObjectFile;
import com.zalrilio.tb.installer.util.InstallerUtil;
import com.zalrilio.tb.utils.JsonUtils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.zalrilio.tb.utils.UpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.internal.p2.metadata.IRequiredCapability;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IRequirement;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class JobProgressHandler2 implements IJobChangeListener {

    /**
     * Taken from the JobProgressHandler, so both listeners update one dialog.
     */
    protected CustomProgressMonitorDialog dialog;
    /**
     * The dialog's own monitor: begun in scheduled and ended in done.
     */
    protected IProgressMonitor monitor;
    protected Shell shell;
    protected IWorkbench workbench;
    protected UISynchronize sync;
    /**
     * Set only by the second constructor; it is handed to SettingsPreferences.addWindowList after
     * success.
     */
    protected ArrayList<String> depList;
    /**
     * Set only by the second constructor; marker records keyed to its id are removed after
     * success.
     */
    private IInstallableUnit iInstallableUnit;
    /**
     * Set only by the first constructor; done logs its id and version, and its requirements decide
     * which hook folders are searched.
     */
    private IInstallableUnit iIUFromUpdateSite;
    /**
     * Ids whose marker records are written after success; a null or empty list also skips view
     * closing and hook scripts.
     */
    private List<IVersionedId> iVersionedIdList = null;
    /**
     * Property key read from each unit to fill the feature name in its marker record.
     */
    private String featurePropertyName;
    /**
     * Queried to turn bare VersionedIds and requirement names into installable units.
     */
    private IMetadataRepository repository;
    private OPERATIONS operation;
    /**
     * start is set only in running for install or update jobs; done reports a duration only when
     * start is set.
     */
    private Instant start, finish;
    private InstallerService installerService;
    
    /**
     * Used for install and update runs, with ids to mark, the repository to resolve them and the
     * operation that picks hook settings.
     */
    public JobProgressHandler2(final UISynchronize sync, final Shell shell, final IWorkbench workbench,  JobProgressHandler jobHandler, 
                               final List<IVersionedId> iVersionedIdList, 
                               final IMetadataRepository repository, final String featurePropertyName, 
                               final OPERATIONS operation, final IInstallableUnit iInstallableUnit,
                               final InstallerService installerService) {
        this.shell = shell;
        this.workbench = workbench;
        this.sync = sync;
        this.dialog = jobHandler.getCustomDialog();
        this.monitor = jobHandler.getCustomDialog().getProgressMonitor();
        this.iVersionedIdList = iVersionedIdList;
        this.featurePropertyName = featurePropertyName;
        this.repository = repository;
        this.operation = operation;
        this.iIUFromUpdateSite = iInstallableUnit;
        this.installerService = installerService;
    }

    /**
     * Leaves iVersionedIdList, repository, operation and installerService null, so done writes no
     * new marker records and skips view closing and hook scripts.
     */
    public JobProgressHandler2(UISynchronize sync, Shell shell, IWorkbench workbench, ArrayList<String> depList, JobProgressHandler jobHandler, IInstallableUnit iInstallableUnit) {
        this.shell = shell;
        this.workbench = workbench;
        this.sync = sync;
        this.dialog = jobHandler.getCustomDialog();
        this.monitor = jobHandler.getCustomDialog().getProgressMonitor();
        this.depList = depList;
        this.iInstallableUnit = iInstallableUnit;
    }

    @Override
    public void aboutToRun(final IJobChangeEvent event) {
        this.dialog.setEvent(event);

    }

    @Override
    public void awake(IJobChangeEvent event) {

    }

    @Override
    public void done(IJobChangeEvent event) {

        InstallerUtil.setInstallationInProgress(false);
        // Timing is logged only for these two exact job names; every other job skips it.
        if(event.getJob().getName().equals("Installing Software") || event.getJob().getName().equals("Updating Software")) {
            String eventType = event.getJob().getName();
            String eventStatus = event.getResult().getMessage();
            String eventFeatureID = iIUFromUpdateSite.getId();
            String eventFeatureVersion = iIUFromUpdateSite.getVersion().toString();
            // Calculating the time taken for installing or updating the addon
            finish = Instant.now();
            // start is still null if running never saw an install or update job name.
            if(start != null && finish != null) {
                Long timeElapsed = Duration.between(start, finish).toMillis();
                // For 2345 ms this gives 2.345 seconds, where 2345 / 1000 in long arithmetic would
                // give 2.
                float timeElapsedinSecs = timeElapsed/1000.0f; // conversion needed due to loss of precision if dividing milliseconds after converting to int (timeElapsed)
                LoggerUtils.getInstance().log(Level.INFO,"Event Type: " + eventType + ", " + " Event Status: " + eventStatus + ", " + "Feature ID: " + eventFeatureID + 
                    ", " + "Version: " + eventFeatureVersion + ", " + "Time Taken: " + timeElapsedinSecs + " seconds");
            }
        }

        // The dialog always receives the final event, before any result checks.
        this.dialog.setEvent(event);

        // Every non-OK child of a multi-status result is logged as severe, whether or not the
        // overall result is OK.
        if (event.getResult().isMultiStatus()) {
            for (IStatus iStatus : event.getResult().getChildren()) {
                if (!iStatus.isOK()) {
                    LoggerUtils.getInstance().log(Level.SEVERE, iStatus.getMessage());
                }
            }
        }

        // All follow-up work below runs only for an OK result; any other result ends here after
        // the dialog event and the logging.
        if (event.getResult().isOK()) {

            // The job has finished, so cancelling is no longer offered.
            this.dialog.setCancelable(false);
            // Overwrites the shared static message field, so any later reader of
            // Messages.OPERATION_PERFORMED sees "true".
            Messages.OPERATION_PERFORMED = "true";

            /**
             * Adding Marker File based on the Installation/Uninstallation/Failure.The
             * Marker file to identify if the current plugin is installed as a result of an
             * dependency or an standalone installation
             */
            if (iVersionedIdList != null && !iVersionedIdList.isEmpty()) {
                // Each requested id gets its own dependency walk and marker records.
                for (IVersionedId toInstall : iVersionedIdList) {
                    addInstallDependencyMarker(toInstall);
                }
            }

            if (iInstallableUnit != null) {
                // Drops every stored record whose marker is this unit's id.
                removeInstallDependencyMarker(iInstallableUnit);
            }

            // syncExec blocks the job thread until all of this UI work, including the restart
            // question, has finished.
            sync.syncExec(new Runnable() {
                @Override
                public void run() {

                    if(depList !=null) {
                        SettingsPreferences.addWindowList(depList);
                    }
                    // The monitor is ended before the dialog is closed.
                    monitor.done();
                    // Skips the close when the dialog was never opened or its shell is already
                    // disposed.
                    if (dialog != null && dialog.getShell()!=null && !dialog.getShell().isDisposed()) {
                        // The dialog was built with force-close off, so it is switched on just
                        // before close is called.
                        dialog.setForceCloseDialog(true);
                        dialog.close();
                    }
                    
                    /**
                     * Closing the view/ removing the view from Window
                     */
                    /**
                    * Here to add all features to a list, and remove them from perspective when the operation is performed on it.
                    */
                    if (iVersionedIdList != null && !iVersionedIdList.isEmpty() && operation.equals(OPERATIONS.UPDATE)) {
                        // Only for updates: each updated feature id is recorded before
                        // SettingsPreferences closes the views.
                        for (IVersionedId feature : iVersionedIdList) {
                            UpdateUtils.addFeatureId(feature.getId());
                        }
                        SettingsPreferences.closeViewAndRemoveFromWS();
                    }

                    /**
                      Executes the pih.bat file of each required plugin after Install or Update,
                      if its pih.properties allows it.
                     **/
                    if (iVersionedIdList!=null && !iVersionedIdList.isEmpty() && (operation.equals(OPERATIONS.INSTALL) || operation.equals(OPERATIONS.UPDATE)) && !SettingsPreferences.getBlockCheckLaunch()) {

                        // Hooks run only for install or update with ids to mark, and only while
                        // the block-check-launch preference is off.
                        try {
                            // Get All dependency requirement
                            Collection<IRequirement> requirements = iIUFromUpdateSite.getRequirements();
                            // Requirement strings containing "feature" are skipped; for the rest,
                            // brackets are dropped and spaces become underscores, so a string such
                            // as "x.y [1.0.0]" becomes the folder name "x.y_1.0.0".
                            List<String> plugins = new ArrayList<String>();
                            for (IRequirement iRequirement : requirements) {
                                if (!iRequirement.toString().contains("feature")) {
                                    plugins.add(iRequirement.toString().replace("[", "").replace("]", "").replace(" ", "_"));
                                }
                            }
                        
                            // The launcher bundle's location is the anchor used to find the
                            // plugins directory.
                            Bundle thisBundle= Platform.getBundle("com.zalrilio.tb.launcher");
                            // toFileURL yields a file: URL for the bundle root, so the string
                            // split and path handling below work on a local path.
                            URL thisURL= FileLocator.toFileURL(thisBundle.getEntry(""));
      
                            // iterate through plugins to find the post install hook scripts
                            for (String plugin : plugins) {
                                try {

                                    // Everything before the first "com.zalrilio.tb.launcher" in the URL
                                    // is taken as the plugins directory. Each hook folder is then
                                    // <that>/<plugin>/pih.
                                    String pihURLStr = thisURL.toString().split("com.zalrilio.tb.launcher")[0] + plugin + "/pih";
                                    // With a bundle URL of
                                    // file:/a/plugins/com.zalrilio.tb.launcher_1.0/ and plugin
                                    // x_1.0, pihURLStr is file:/a/plugins/x_1.0/pih; its hook runs
                                    // unless the properties file there turns it off.
                                    boolean executePostInstallHook = checkForPihProperties(pihURLStr);
                                    if (executePostInstallHook) {
                                        String fullURLStr = pihURLStr + "/pih.bat";
                                        // A malformed URL throws an IOException, which is caught
                                        // per plugin, so one bad name does not stop the others.
                                        URL fullURL = new URL(fullURLStr);
                                        if (fullURL != null) {
                                            try {
                                                // The path part of the file: URL is used directly as
                                                // a local file path.
                                                File tempFile = new File(fullURL.getPath().trim().toString());
                                                //pih.bat script existence
                                                if (tempFile.exists()) {
                                                    // execute the batch or shell script
                                                    // The script's output is discarded, so its pipe never fills.
                                                    Process pr = new ProcessBuilder(tempFile.getAbsolutePath()).redirectErrorStream(true)
                                                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                                                    // waitFor makes the scripts run one at a time, each
                                                    // finishing before the next, all while the UI thread
                                                    // is held.
                                                    pr.waitFor();
                                                }
                                            } catch (InterruptedException e) {
                                                // An interrupted wait is logged and the loop goes on
                                                // to the next plugin.
                                                LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
                                            }
                                        }
                                    }
                                    
                                } catch (IOException e) {
                                    // A failure for one plugin is logged at INFO and the remaining
                                    // plugins are still tried.
                                    LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
                                }
                            }
                        } catch (IOException e1) {
                            // A failure to resolve the launcher bundle location skips every hook.
                            e1.printStackTrace();
                        }
                    }

                    // Asked only after all hooks have finished.
                    boolean restart = MessageDialog.openQuestion(shell,
                        Messages.UpdatesInstalled, Messages.UpdatesInstalledRestart);
                    if (restart) {
                        // The restart is recorded in preferences before the workbench is told to
                        // restart.
                        SettingsPreferences.setRestartTrue();
                        workbench.restart();
                    } else {
                        SettingsPreferences.reloadBrowser();
                    }
                }
                
                // Decides whether one plugin's hook runs: true when pih.properties is missing or
                // cannot be loaded, otherwise the ExecuteOnInstall or ExecuteOnUpdate value for
                // the current operation. Boolean.valueOf returns false for a missing key or for
                // any text other than "true" in any case, so a file that exists but lacks the key
                // blocks the hook.
                private boolean checkForPihProperties(String pihURLStr) {
                    String propertiesFile = "pih.properties";
                    boolean res = true;
                    try {
                        URL propertiesFileUrl = new URL(pihURLStr + "/" + propertiesFile);
                        if (propertiesFileUrl == null) return res;
                        
                        File tempPropertiesFile = new File(propertiesFileUrl.getPath().trim().toString());
                        // A plugin without a properties file keeps the default, so its hook runs.
                        if (!tempPropertiesFile.exists()) return res;
                        
                        Properties tempProp = new Properties();
                        FileInputStream tempFileStream = new FileInputStream(propertiesFileUrl.getPath().trim().toString());
                        tempProp.load(tempFileStream);
                        
                        if (operation != null) {
                            if (operation.equals(OPERATIONS.INSTALL)) {
                                // Any exception before this point leaves res at true.
                                res = Boolean.valueOf(tempProp.getProperty("ExecuteOnInstall"));
                            } else if (operation.equals(OPERATIONS.UPDATE)) {
                                res = Boolean.valueOf(tempProp.getProperty("ExecuteOnUpdate"));
                            }
                        }
                        tempFileStream.close();
                    } catch (Exception e) {
                        LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
                    }
                    
                    return res;
                }
            });
        }
    }

    @Override
    public void running(IJobChangeEvent event) {

        // For install and update jobs, each repository path is logged with the server location
        // read from its .metainfo file.
        if(event.getJob().getName().equals("Installing Software") || event.getJob().getName().equals("Updating Software")) {
            List<URI> getAllRepoPaths = installerService.getRepoPaths();
            for (URI uri : getAllRepoPaths) {
                String repoPathMetaInfoFile = uri.toString() + "/.metainfo";
                // Reads the "serverlocation" key from that JSON file; a null or empty value logs
                // the not-found message instead.
                String serverLocation = JsonUtils.readJsonContentFromFile(repoPathMetaInfoFile, "serverlocation");

                if (serverLocation != null && !serverLocation.isEmpty()) {
                    LoggerUtils.getInstance().log(Level.INFO, InstallerServiceImpl.hideToken("Updatesite: " + uri + ", Location of the Server: " + serverLocation));
                } else {
                    LoggerUtils.getInstance().log(Level.INFO, InstallerServiceImpl.hideToken("Updatesite: " + uri + ", Location of the Server not found."));
                }
            }
            // Taken after the repository logging, so the duration reported in done leaves that
            // logging out.
            start = Instant.now();
        }
        // Every job's running event reaches the dialog, not only install or update jobs.
        this.dialog.setEvent(event);   
    }

    @Override
    public void scheduled(IJobChangeEvent event) {

        this.dialog.setEvent(event);

        // The label is chosen by exact job name; any other name falls back to "Operation".
        if (event.getJob().getName().equals("Installing Software")) {
            this.dialog.setOperation("Installation");
        } else if (event.getJob().getName().equals("Uninstalling Software")) {
            this.dialog.setOperation("Un-Installation");
        } else if (event.getJob().getName().equals("Updating Software")) {
            this.dialog.setOperation("Update");
        } else {
            this.dialog.setOperation("Operation");
        }

        // The job thread waits until the dialog is open and the task has begun before scheduling
        // goes on.
        sync.syncExec(new Runnable() {
            @Override
            public void run() {
                dialog.open();

                if (event.getJob().getName().equals("Installing Software")) {
                    // UNKNOWN makes the task indeterminate; the feature-name preference fills the
                    // message's placeholder.
                    monitor.beginTask(NLS.bind(Messages.INSTALLATION_TEXT,
                        SettingsPreferences.getFeatureNamePref()), IProgressMonitor.UNKNOWN);

                } else if (event.getJob().getName().equals("Uninstalling Software")) {
                    monitor.beginTask(NLS.bind(Messages.UNINSTALLATION_TEXT,
                        SettingsPreferences.getFeatureNamePref()), IProgressMonitor.UNKNOWN);

                } else if (event.getJob().getName().equals("Updating Software")) {
                    monitor.beginTask(NLS.bind(Messages.UPDATE_TEXT,
                        SettingsPreferences.getFeatureNamePref()), IProgressMonitor.UNKNOWN);

                } else {
                    monitor.beginTask("Performing Job", IProgressMonitor.UNKNOWN);
                }
            }
        });
    }

    @Override
    public void sleeping(final IJobChangeEvent event) {

    }

    /**
     * Resolves one id to a unit and writes its marker records: an IInstallableUnit is used as is,
     * a bare VersionedId is looked up by id alone with the first match taken, and an id with no
     * match writes nothing. A fresh visited set per id means a dependency shared by two features
     * is recorded under each of them.
     */
    private void addInstallDependencyMarker(IVersionedId toInstall) {
        try {
            String featureId = null;
            Set<String> listOfDependencies = new HashSet<String>();
            if (toInstall instanceof IInstallableUnit) {
                IInstallableUnit installUnit = (IInstallableUnit) toInstall;
                featureId = installUnit.getId();
                addDependencyDetails(featureId, toInstall, repository, listOfDependencies);
            } else if (toInstall instanceof VersionedId) {
                VersionedId installUnit = (VersionedId) toInstall;
                featureId = installUnit.getId();
                IQueryResult<IInstallableUnit> queryResult = repository
                    .query(QueryUtil.createIUQuery(featureId), null);
                if (!queryResult.isEmpty()) {
                    addDependencyDetails(featureId, queryResult.iterator().next(), repository, listOfDependencies);
                }
            }

        } catch (OperationCanceledException e) {
            // A cancelled repository query is logged and no records are written for this id.
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Walks the requirement graph depth-first and writes one marker record per visited unit, each
     * tagged with the starting feature id. listOfDependencies holds each unit id already reached,
     * so cycles and shared dependencies are visited once per feature. Example: F needs a and b,
     * and a needs b; b is reached through a and skipped when met again from F, and records are
     * written as b, a, then F, because each unit is written after its requirements.
     */
    private void addDependencyDetails(String featureMarker, IVersionedId installUnit, IMetadataRepository repository,
        Set<String> listOfDependencies) {

        /**
         * Marker files are only created for our own features, i.e. feature groups
         * whose id starts with "com.zalrilio.tb" and ends with ".group". For any other
         * plugin no marker is created.
         */
        if (!featureMarker.startsWith("com.zalrilio.tb") || !featureMarker.endsWith(".group")) {
            // featureMarker is the same in every recursive call, so this check passes or fails
            // once for the whole walk.
            return;
        }

        InstallDependencyModel model = new InstallDependencyModel();
        // Only installable units produce a record; a bare VersionedId is ignored here.
        if (installUnit instanceof IInstallableUnit) {
            IInstallableUnit installPlugingUnit = (IInstallableUnit) installUnit;
            model.setFeatureInstallMarker(featureMarker);
            model.setFeatureInstallId(installPlugingUnit.getId());
            // Get the Feature Name of the plugin being installed.
            model.setFeatureInstallName(installPlugingUnit.getProperty(featurePropertyName));
            model.setFeatureInstallVersion(installPlugingUnit.getVersion().toString());
            // Get the Dependency List
            Collection<IRequirement> dependencyList = installPlugingUnit.getRequirements();
            // Get the DependencyIds:- Every Depedency Id is bundle symbolic name
            for (IRequirement iRequirement : dependencyList) {
                // Other kinds of requirement are neither recorded nor followed.
                if (iRequirement instanceof IRequiredCapability) {
                    IRequiredCapability dependency = (IRequiredCapability) iRequirement;
                    // The name is recorded even if the repository holds no unit for it.
                    model.addDependencyIds(dependency.getName());
                    // Only the id of this VersionedId reaches the query, so every version of that
                    // id in the repository is visited, whatever the range.
                    IVersionedId versionedId = new VersionedId(dependency.getName(),
                        dependency.getRange().getMaximum());
                    try {
                        IQueryResult<IInstallableUnit> queryResult = repository
                            .query(QueryUtil.createIUQuery(versionedId.getId()), null);
                        for (IInstallableUnit subUnit : queryResult) {
                            // Marking the id before recursing stops a cycle from coming back to
                            // this unit.
                            if (!listOfDependencies.contains(subUnit.getId())) {
                                listOfDependencies.add(subUnit.getId());
                                addDependencyDetails(featureMarker, subUnit, repository, listOfDependencies);
                            }
                        }
                    } catch (Exception e) {
                        // A failed query is logged; the remaining requirements are still walked
                        // and the record is still written.
                        LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
            // Written only after all requirements have been walked, so the model carries the full
            // list of dependency ids.
            WriteObjectFile.updateWriteObjectToFile(model);
        }
    }

    /**
     * Removes every stored record whose marker equals this unit's id and rewrites the whole file;
     * records of other features stay, even if they name the same plugins. Nothing is written when
     * the stored set is null.
     */
    private void removeInstallDependencyMarker(IInstallableUnit installableUnit) {

        if (installableUnit == null) {
            return;
        }
        String featureId = installableUnit.getId();
        Set<InstallDependencyModel> readObject = ReadObjectFile.readObjectFromFile();
        if (readObject != null) {

            // Removals go to a copy, because removing from the HashSet while iterating it would
            // throw ConcurrentModificationException.
            Set<InstallDependencyModel> readObject_copy = new HashSet<InstallDependencyModel>(readObject);
            for (InstallDependencyModel installDependencyModel : readObject) {
                if (installDependencyModel.getFeatureInstallMarker().equals(featureId)) {
                    readObject_copy.remove(installDependencyModel);
                }
            }
            // The file is rewritten even when no record matched.
            WriteObjectFile.overwriteWriteObjectToFile(readObject_copy);
        }
    }
}
