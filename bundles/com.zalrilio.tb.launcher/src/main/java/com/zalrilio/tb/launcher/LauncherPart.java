package com.zalrilio.tb.launcher;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.installer.WinRegistry;
import com.zalrilio.tb.launcher.callbacks.CheckLauncherUpdateCallback;
import com.zalrilio.tb.launcher.callbacks.CheckLicenseCallback;
import com.zalrilio.tb.launcher.callbacks.CheckUpdateSiteIsValidCallback;
import com.zalrilio.tb.launcher.callbacks.CheckVersionDaemonThread;
import com.zalrilio.tb.launcher.callbacks.ContactUsCallback;
import com.zalrilio.tb.launcher.callbacks.DownloadNewLauncherCallback;
import com.zalrilio.tb.launcher.callbacks.GetAvailableAppsCallback;
import com.zalrilio.tb.launcher.callbacks.GetConfigurationCallback;
import com.zalrilio.tb.launcher.callbacks.GetInstalledIsdtAppsCallback;
import com.zalrilio.tb.launcher.callbacks.GetUserCollectedInfoCallback;
import com.zalrilio.tb.launcher.callbacks.InitializeJettyServerCallback;
import com.zalrilio.tb.launcher.callbacks.InstallAppCallback;
import com.zalrilio.tb.launcher.callbacks.LogoutCallback;
import com.zalrilio.tb.launcher.callbacks.NotificationCallback;
import com.zalrilio.tb.launcher.callbacks.OIDCAuthenticationCallback;
import com.zalrilio.tb.launcher.callbacks.OpenExecuteableCallback;
import com.zalrilio.tb.launcher.callbacks.OpenLicenseFolderCallback;
import com.zalrilio.tb.launcher.callbacks.OpenViewCallback;
import com.zalrilio.tb.launcher.callbacks.PrivacyPolicyDialogCallback;
import com.zalrilio.tb.launcher.callbacks.ProxyConfigurationCallback;
import com.zalrilio.tb.launcher.callbacks.RegisterCallback;
import com.zalrilio.tb.launcher.callbacks.RunCallback;
import com.zalrilio.tb.launcher.callbacks.SetFooterCallback;
import com.zalrilio.tb.launcher.callbacks.ShowAllVersionsCallback;
import com.zalrilio.tb.launcher.callbacks.StopJettyServerCallback;
import com.zalrilio.tb.launcher.callbacks.ToggleCameraCallback;
import com.zalrilio.tb.launcher.callbacks.UnInstallAppCallback;
import com.zalrilio.tb.launcher.callbacks.UpdateAppCallback;
import com.zalrilio.tb.launcher.callbacks.UpdateConfigurationCallback;
import com.zalrilio.tb.launcher.callbacks.UpdateLicenseCallback;
import com.zalrilio.tb.launcher.callbacks.UpdateP2Callback;
import com.zalrilio.tb.launcher.callbacks.UpdateProxyCallback;
import com.zalrilio.tb.launcher.callbacks.ValidateProxyCallback;
import com.zalrilio.tb.launcher.callbacks.ValidateTokenCallback;
import com.zalrilio.tb.launcher.callbacks.ValidateUpdateSiteCallback;
import com.zalrilio.tb.launcher.callbacks.intraCheckCallback;
import com.zalrilio.tb.launcher.service.ToolboxServiceImpl;
import com.zalrilio.tb.launcher.startup.StartupClass;
import com.zalrilio.tb.launcher.utils.InstallerIdentifierUtil;
import com.zalrilio.tb.launcher.utils.LauncherPopupHandler;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.launcher.utils.ReadWriteProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.PrivacyPolicyUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.zalrilio.tb.utils.UpdateUtils;
import com.zalrilio.tb.utils.WindowObserver;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.DownloadHandler;
import com.teamdev.jxbrowser.chromium.DownloadItem;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.LoadURLParams;
import com.teamdev.jxbrowser.chromium.events.DownloadEvent;
import com.teamdev.jxbrowser.chromium.events.DownloadListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.equinox.p2.operations.OperationFactory;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.json.JSONObject;

/**
 * Registered as a window listener with SettingsPreferences during postConstruct, after the
 * command-line install branch, so a run that only installs from the command line never registers
 * it.
 */
public class LauncherPart implements WindowObserver {

    /**
     * Part stack looked up in mWindow by doOpenView and doCloseView; parts that are opened get
     * added to this stack's children, and parts that are closed get removed from it.
     */
    private static final String PARTSTACK_ID = "com.zalrilio.tb.launcher.partstack.0";
    /**
     * Element id used by doOpenView and doCloseView whenever they receive a null element id, and
     * by getStartIdOrPath when it is given the literal string "null".
     */
    private static final String MAIN_PART_ID = "com.zalrilio.tb.store.rcp.partdescriptor.MainPart";
    /**
     * Extension point whose configuration elements getIsdtApps turns into IsdtApp instances by
     * creating each element's "class" attribute.
     */
    private static final String ISDTAPP_ID = "com.zalrilio.tb.ep.isdtapp";
    /**
     * File name joined to the workspace .metadata folder by getLauncherPort, which reads the
     * "launcherPort" member from this JSON file.
     */
    private final String goLauncherConf = "launcher.conf";

    /**
     * System property that updatePrivacyPolicyFlag compares against "true" and "false", ignoring
     * case; any other value, or no value at all, leaves the privacy state unchanged.
     */
    private static final String DATA_COLLECT_KEY = "org.data.collection";

    /**
     * Applied as the shell minimum size before the shell is centered, so the centering arithmetic
     * uses a shell that is at least 850 by 600.
     */
    private static final int MINIMUM_LAUNCHER_WIDTH = 850;
    private static final int MINIMUM_LAUNCHER_HEIGHT = 600;

    @Inject
    EPartService partService;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mApplication;
    @Inject
    MWindow mWindow;
    @Inject
    IExtensionRegistry registry;
    @Inject
    InstallerService installerService;
    @Inject
    IWorkbench workbench;

    /**
     * Handed to a part as its object only when doOpenView opens an element id that contains the
     * qrreader part descriptor id; setDatabaseEntryObject stores it here beforehand.
     */
    private Object databaseEntryObject = null;

    /**
     * Single Gson instance shared through getGson instead of building a new one for each use.
     */
    private Gson gson = new Gson();

    /**
     * Composite created with SWT.EMBEDDED so that SWT_AWT.new_Frame can host the AWT BrowserView
     * inside the SWT parent.
     */
    private Composite composite = null;
    private Composite parent = null;
    /**
     * Main browser showing the bundled page; the script callbacks, popup handler, load handler and
     * load listener are all attached to this instance, and getBrowser returns it.
     */
    private Browser browser = null;
    private BrowserView browserView = null;
    /**
     * Second browser with its own context directory, used only to download the file at downloadURL
     * through the download handler set in postConstruct.
     */
    private Browser jxBrowser = null;
    /**
     * Set by the constructor; getInstance returns the most recently constructed part and returns
     * null before any construction.
     */
    private static LauncherPart part;
    /**
     * True when the text of all system properties contains "-dev"; set in postConstruct and
     * returned by isDirectRun.
     */
    private boolean RunConfig;
    private Frame frame;
    /**
     * mailto and desktop are filled in only while the load handler intercepts a mailto link.
     */
    private URI mailto;
    private Desktop desktop;
    /**
     * These subject and body pieces are already percent-encoded, with %20 for each space, because
     * they are joined into a mailto URI with no further encoding; a literal space would make new
     * URI throw URISyntaxException, which only gets logged.
     */
    private String sub = "Belvozo%20Toolbox%20Contact/Feedback";
    private String lab = "Thank%20you%20for%20using%20Belvozo%20Toolbox.%20We%20would%20appreciate%20your%20feedback:";
    private String que1 = "Is%20Belvozo%20Toolbox%20working%20for%20you?";
    private String que2 = "What%20would%20you%20improve?";
    /**
     * Set by the -browserdebug switch; when true, postConstruct opens a separate AWT window that
     * loads the main browser's remote debugging URL.
     */
    public static boolean debugEnabled = false;
    /**
     * Set to true at the end of postConstruct on the first launch, after the browser's local web
     * storage has been cleared.
     */
    public static boolean firstLaunch = false;

    /**
     * Loaded by jxBrowser, and its last path segment also names the file that the download handler
     * saves into the workspace .metadata folder.
     */
    private String downloadURL = "https://tools.example/notification/com.zalrilio.tb.launcher/jxbrowser.notification";

    /**
     * @return the firstLaunch
     */
    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * @param firstLaunch the firstLaunch to set
     */
    public static void setFirstLaunch(boolean firstLaunch) {
        LauncherPart.firstLaunch = firstLaunch;
    }

    /**
     * Holds the last window model that doOpenView resolved, whether freshly cloned or restored
     * from a saved layout.
     */
    private MWindow win = null;
    /**
     * Stays null until setNativeProxySetting runs after a finished frame load, or until
     * getProxyModel loads it on first use.
     */
    private ProxyModel proxyModel = null;
    /**
     * Lets the finished-load handler process the start arguments once per part instance, although
     * onFinishLoadingFrame fires for every frame load and every reload.
     */
    private boolean startArgsHandled = false;

    @Inject
    public LauncherPart() {
        part = this;
    }

    @PostConstruct
    public void postConstruct(Composite parent) throws IOException {
        // Runs before the user agent is built further down, since that string includes
        // PrivacyPolicyUtils.getUUID.
        updatePrivacyPolicyFlag();
        StartupClass.bringLauncherToFront();

        Shell parentShell = parent.getShell();
        parentShell.setMinimumSize(MINIMUM_LAUNCHER_WIDTH, MINIMUM_LAUNCHER_HEIGHT);

        // Center the Launcher on the primary monitor, or on the whole display if no primary monitor is found
        Display display = parentShell.getDisplay();
        // getPrimaryMonitor may return null, and then the whole display bounds stand in as the
        // area to center on.
        Monitor monitor = display.getPrimaryMonitor();
        Rectangle rect =
                monitor != null
                ? monitor.getClientArea()
                : display.getBounds();

        // Centers the shell in the chosen area. For example, a 1920 by 1080 area and a 1000 by 700
        // shell give a location of (460, 190).
        int width = (rect.width / 2) - (parentShell.getBounds().width / 2);
        int height = (rect.height / 2) - (parentShell.getBounds().height / 2);
        // When the shell is wider or taller than the area, one offset goes negative, so the shell
        // is resized to the whole area and moved to the origin.
        if ((width < 0) || (height < 0)) {
            parentShell.setBounds(rect);
            parentShell.setLocation(0, 0);
        } else {
            parentShell.setLocation(width, height);
        }

        // Created here but started only from the load listener after a frame finishes loading; the
        // thread state check there keeps it from being started twice.
        CheckVersionDaemonThread checkVersionThread = new CheckVersionDaemonThread();

        try {
            ToolboxServiceImpl service = new ToolboxServiceImpl(this);
            // Creates an RMI registry on port 2000 whose server socket factory binds every socket
            // to the loopback address, so only processes on this machine can connect. If the
            // export fails, for example because the port is already in use, the ExportException is
            // logged as a warning and startup carries on without the service.
            Registry reg = LocateRegistry.createRegistry(2000, null, port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress()));
            // rebind replaces any object already bound under "toolboxservice" in this registry
            // instead of failing.
            reg.rebind("toolboxservice", service);
            LoggerUtils.getInstance().log(Level.INFO, "Toolbox Service ready....");
            LoggerUtils.getInstance().log(Level.INFO, "Waiting for Request...");
        } catch (ExportException e1) {
            LoggerUtils.getInstance().log(Level.WARNING, "Not able to start Toolbox service.");
        }

        // Matches "-dev" anywhere in the printed map of system property keys and values, not only
        // as a separate argument.
        if (System.getProperties().toString().contains("-dev")) {
            RunConfig = true;
        } else {
            RunConfig = false;
        }
        // Tool launch check is unblocked unless -automationtest is passed
        SettingsPreferences.setBlockCheckLaunchFalse();

        // Handle command line arguments unless the Launcher is restarting
        if (!SettingsPreferences.getRestart()) {
            String[] args = Platform.getCommandLineArgs();
            for (int i = 0; i < args.length; i++) {
                // Switch names are compared after lowercasing, so "-BrowserDebug" is treated the
                // same as "-browserdebug".
                if (args[i].toLowerCase().equals("-browserdebug")) {
                    // Enables Chromium remote debugging on port 9222 and also sets debugEnabled,
                    // which opens the debug window further down; -enableremotedebugging sets the
                    // same switches without opening that window.
                    BrowserPreferences.setChromiumSwitches(
                            "--remote-debugging-port=9222", "--disable-google-traffic");
                    debugEnabled = true;
                }
                if (args[i].toLowerCase().equals("-enableremotedebugging")) {
                    BrowserPreferences.setChromiumSwitches(
                            "--remote-debugging-port=9222", "--disable-google-traffic");
                }
                if (args[i].toLowerCase().equals("-automationtest")) {
                    SettingsPreferences.setBlockCheckLaunchTrue();
                }
                // Expects a comma-separated list of ids after the switch and an optional
                // repository after that. For example, "-deneon.commandline.install a.b,c.d" has no
                // third argument, so reading args[i + 2] throws an index exception and the inner
                // catch falls back to the installer's repository path.
                if (args[i].equalsIgnoreCase("-deneon.commandline.install")) {
                    try {
                        String toolsStr = args[i + 1];
                        String repoStr = "";
                        try {
                            repoStr = args[i + 2];
                        } catch (Exception e1) {
                            // use the default update site if none is given on the command line
                            repoStr = installerService.getRepoPath();
                        }
                        // Command-line mode is flagged and the repository is saved in preferences
                        // before the query runs, so the installer service can read both values
                        // during the install.
                        SettingsPreferences.setCommandlineTrue();
                        SettingsPreferences.saveCommandlineRepoPathInPrefs(repoStr);
                        // Each IU id and version has its double quotes replaced with single quotes
                        // and its newlines replaced with a literal backslash-n before the id is
                        // compared, ignoring case, with each requested id. A requested id that
                        // appears twice in the list adds the same IU twice.
                        IQueryResult<IInstallableUnit> allIus = installerService.getAllIus(true);
                        String[] tools = toolsStr.split(",");
                        ArrayList<IVersionedId> selected = new ArrayList<IVersionedId>();
                        for (IInstallableUnit iu : allIus) {
                            String id = iu.getId().replaceAll("\"", "'").replaceAll("\n", "\\n");
                            String version = iu.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");
                            for (String groupTools : tools) {
                                if (groupTools.equalsIgnoreCase(id)) {
                                    IVersionedId versionedId = new VersionedId(id, version);
                                    selected.add(versionedId);
                                }
                            }
                        }
                        // Each selected IU is installed by its own job, which is scheduled and
                        // then joined, so the installs run one after another in list order; the
                        // feature name is saved to preferences just before each job is scheduled.
                        if (!selected.isEmpty()) {
                            for (IVersionedId toolsVersionId : selected) {
                                ArrayList<IVersionedId> current = new ArrayList<>();
                                current.add(toolsVersionId);
                                JobProgressHandler jobHandler = new JobProgressHandler(parent);
                                Job job = this.installerService.installNewPlugin(parentShell, getInstance().getWorkbench(), repoStr, current, InstallerService.OPERATIONS.INSTALL, false, jobHandler, getBrowser());
                                SettingsPreferences.saveFeatureNamePref(installerService.getFeatureName(toolsVersionId, InstallerService.OPERATIONS.INSTALL));
                                job.schedule();

                                try {
                                    // join blocks the calling thread until the install job ends;
                                    // an interruption is logged and the loop moves on to the next
                                    // IU.
                                    job.join();
                                } catch (InterruptedException e1) {
                                    LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage(), e1);
                                }
                            }
                        } else {
                            // With no matching IU, after all installs, or after any exception in
                            // this branch, the workbench closes and postConstruct returns before
                            // the browser is created.
                            workbench.close();
                            return;
                        }
                        workbench.close();
                        return;
                    } catch (Exception e1) {
                        workbench.close();
                        return;
                    }
                }
            }
        }

        // Normal start: command-line mode is cleared, so a value saved by an earlier command-line
        // run does not carry over.
        SettingsPreferences.setCommandlineFalse();
        this.parent = parent;
        // Called before the user agent is built, which reads installerService.getLauncherVersion.
        installerService.setLauncherVersion(parent);

        SettingsPreferences.registerWindowListener(this);

        // Gives the launcher window a close handler that refuses to close while tool windows are
        // open.
        mWindow.getContext().set(IWindowCloseHandler.class, new IWindowCloseHandlerLauncherImplementation());

        // Only locates the bundled index.html here; FileLocator.resolve turns it into a loadable
        // URL just before the page is loaded.
        URL location = FileLocator.find(Platform.getBundle("com.zalrilio.tb.launcher"), new Path("ifx/dist/index.html"), null);
        // The user agent carries the launcher version and the privacy UUID between slashes, so it
        // is set before the first Browser is created below.
        BrowserPreferences.setUserAgent("/" + installerService.getLauncherVersion() + "/" + PrivacyPolicyUtils.getUUID() + "//");

        // The main browser keeps a persistent profile in the user_data_dir folder under the
        // application workspace, separate from the download browser's folder.
        File workspaceLoc = new File(StartupClass.APPLICATION_WORKSPACE + "user_data_dir");
        BrowserContext browserContext = new BrowserContext(new BrowserContextParams(workspaceLoc.getAbsolutePath()));
        browser = new Browser(browserContext);
        browserView = new BrowserView(browser);
        browserView.setDragAndDropEnabled(false);
        // Read now so that the debug window, when enabled, can load this URL after the main
        // browser is set up.
        String remoteDebuggingURL = browser.getRemoteDebuggingURL();

        // Every callback is registered under its name before the page load started further down,
        // so all of them are in place for the page's first script context.
        browser.addScriptContextListener(new DeneonScriptContextHandler("getAvailableApps", new GetAvailableAppsCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("getInstalledIsdtApps", new GetInstalledIsdtAppsCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("checkLicense", new CheckLicenseCallback()));
        // getInstance already refers to this part at this point because the constructor set it, so
        // these callbacks receive this part's installer service.
        browser.addScriptContextListener(new DeneonScriptContextHandler("getConfiguration", new GetConfigurationCallback(getInstance().getInstallerService())));
        browser.addScriptContextListener(new DeneonScriptContextHandler("installApp", new InstallAppCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("openExecuteable", new OpenExecuteableCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("openView", new OpenViewCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("run", new RunCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("showAllVersions", new ShowAllVersionsCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("unInstallApp", new UnInstallAppCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("updateApp", new UpdateAppCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("updateLicense", new UpdateLicenseCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("updateP2", new UpdateP2Callback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("updateConfiguration", new UpdateConfigurationCallback(getInstance().getInstallerService())));
        browser.addScriptContextListener(new DeneonScriptContextHandler("updateProxyCallback", new UpdateProxyCallback()));
        // block camera
        browser.addScriptContextListener(new DeneonScriptContextHandler("toggleCamera", new ToggleCameraCallback()));
        // open license folder
        browser.addScriptContextListener(new DeneonScriptContextHandler("openLicenseFolder", new OpenLicenseFolderCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("intraCheck", new intraCheckCallback()));
        // set footer
        browser.addScriptContextListener(new DeneonScriptContextHandler("setFooters", new SetFooterCallback()));
        // data collection
        browser.addScriptContextListener(new DeneonScriptContextHandler("GetUserCollectedInfo", new GetUserCollectedInfoCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("checkLauncherUpdate", new CheckLauncherUpdateCallback()));
        // authentication callbacks
        browser.addScriptContextListener(new DeneonScriptContextHandler("authenticationCallback", new OIDCAuthenticationCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("initJettyServerCallback", new InitializeJettyServerCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("stopJettyServerCallback", new StopJettyServerCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("ValidateUpdateSiteCallback", new ValidateUpdateSiteCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("checkUpdateSiteIsValidCallback", new CheckUpdateSiteIsValidCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("ValidateTokenCallback", new ValidateTokenCallback()));
        // contact us in header
        browser.addScriptContextListener(new DeneonScriptContextHandler("contactUsCallback", new ContactUsCallback()));
        // logout
        browser.addScriptContextListener(new DeneonScriptContextHandler("logoutCallback", new LogoutCallback()));
        // privacy policy dialog
        browser.addScriptContextListener(new DeneonScriptContextHandler("privacyPolicyCallback", new PrivacyPolicyDialogCallback()));
        // register details
        browser.addScriptContextListener(new DeneonScriptContextHandler("registerCallback", new RegisterCallback()));
        // download new Launcher
        browser.addScriptContextListener(new DeneonScriptContextHandler("downloadNewLauncherCallback", new DownloadNewLauncherCallback()));

        // proxy configuration
        browser.addScriptContextListener(new DeneonScriptContextHandler("proxyConfigurationCallback", new ProxyConfigurationCallback()));
        browser.addScriptContextListener(new DeneonScriptContextHandler("validateProxy", new ValidateProxyCallback()));
        // show notifications
        browser.addScriptContextListener(new DeneonScriptContextHandler("showNotification", new NotificationCallback()));

        // LauncherPopupHandler decides how popups requested by the page are handled.
        browser.setPopupHandler(new LauncherPopupHandler());
        // open the mail client for mailto links
        browser.setLoadHandler(new DefaultLoadHandler() {

            // Use navigation bar buttons Back and
            // Forward only to navigate between HTML pages
            @Override
            public boolean canNavigateOnBackspace() {
                // Returning false keeps Backspace from moving back through the browser history.
                return false;
            }

            @Override
            public boolean onLoad(LoadParams params) {

                // Process "mailto"
                if (params.getURL().startsWith("mailto:")) {
                    if (Desktop.isDesktopSupported()) {
                        desktop = Desktop.getDesktop();
                        if (desktop.isSupported(Desktop.Action.MAIL)) {
                            try {
                                mailto = new URI(
                                        "mailto:support@toolbox.example?subject=" + sub + "&body="
                                        + "%0D%0A" + lab + "%0D%0A" + "%0D%0A" + que1 + "%0D%0A" + que2);
                                desktop.mail(mailto);
                            } catch (URISyntaxException | IOException e) {
                                LoggerUtils.getInstance().log(Level.INFO, "Exception in Contact US: " + e.getMessage(), e);
                            }
                            // Returning true cancels the load in the browser, so the mailto URL
                            // never replaces the launcher page.
                            return true;
                        }
                    }

                    // Also cancels the mailto load when the desktop or its mail action is not
                    // supported, so nothing opens and nothing is logged.
                    return true;
                }
                // Every other URL goes through the default load handling.
                return super.onLoad(params);
            }
        });

        browser.addLoadListener(new LoadListener() {
            @Override
            public void onStartLoadingFrame(StartLoadingEvent arg0) {
            }

            @Override
            public void onProvisionalLoadingFrame(ProvisionalLoadingEvent arg0) {
            }

            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent arg0) {
                // Runs on every finished frame load, so the footer is drawn again after each
                // reload.
                setFooter();
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        int entryCount = browser.getNavigationEntryCount();
                        // Each finished load that leaves more than one history entry drops the
                        // oldest entry, so the history shrinks by one per load.
                        if (entryCount > 1) {
                            browser.removeNavigationEntryAtIndex(0);
                        }
                        try {
                            // The flag is set before the arguments are read, so an exception part
                            // way through still stops them from being processed again on a later
                            // load.
                            if (startArgsHandled) {
                                return;
                            }
                            startArgsHandled = true;
                            // After a restart, the start arguments are skipped, and the restart
                            // flag and the cache are reset instead.
                            if (!SettingsPreferences.getRestart()) {
                                String[] args = Platform.getCommandLineArgs();
                                for (int i = 0; i < args.length; i++) {

                                    // Opens the tool named by the next argument with no extra
                                    // arguments; see getStartIdOrPath.
                                    if (args[i].equalsIgnoreCase("-deneon.launcher.starttool")) {
                                        getStartIdOrPath(args[i + 1], new String[0]);
                                    }
                                    // To support the service call from tool (wrapper tool)
                                    if (args[i].toLowerCase().equals("-toolbox.service")) {
                                        // Splits the next argument into at most three pieces. For
                                        // example, "install a.b x y" gives the action "install",
                                        // the feature "a.b" and the arguments ["x", "y"]; with
                                        // only two pieces the argument array stays empty.
                                        String commandStr = args[i + 1];
                                        String action = commandStr.split(" ", 3)[0];
                                        String featureId = commandStr.split(" ", 3)[1];
                                        String[] argsString = new String[0];
                                        if (commandStr.split(" ", 3).length > 2) {
                                            argsString = commandStr.split(" ", 3)[2].split(" ");
                                        }
                                        // Uses a new service object bound to the shared part
                                        // instead of the one exported to RMI.
                                        new ToolboxServiceImpl(part).callService(action, featureId, argsString);
                                    }
                                }
                            } else {
                                SettingsPreferences.setRestartFalse();
                                SettingsPreferences.clearCache();
                            }
                        } catch (Exception e) {
                            // Any exception stops processing of the remaining arguments and is
                            // logged as a warning.
                            LoggerUtils.getInstance().log(Level.WARNING, "Invalid update site location passed.", e);
                        }
                    }
                });
                // Runs at most once per saved request: the preference is reset right after the job
                // is scheduled, not after it completes, so a failed update is not retried.
                if (SettingsPreferences.getCheckUpdateInPrefs()) {
                    Job j = Job.create("Reg Update", (ICoreRunnable) monitor -> {

                        try {
                            String versionvalue = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{EB220701-7323-49AC-9531-EF34FC967CB6}_is1", "DisplayVersion");
                            String displayvalue = WinRegistry.readString(WinRegistry.HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{EB220701-7323-49AC-9531-EF34FC967CB6}_is1", "DisplayName");
                            String launcherVersion = installerService.getLauncherVersion();

                            // Only values that already exist are rewritten; DisplayName becomes
                            // the fixed product text followed by the launcher version, and
                            // DisplayVersion becomes the version alone.
                            if (displayvalue != null) {
                                WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{EB220701-7323-49AC-9531-EF34FC967CB6}_is1", "DisplayName", "Belvozo Toolbox version" + " " + launcherVersion);
                            }
                            if (versionvalue != null) {
                                WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{EB220701-7323-49AC-9531-EF34FC967CB6}_is1", "DisplayVersion", launcherVersion);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                    });
                    j.schedule();
                    SettingsPreferences.saveCheckUpdateInPrefs(false);

                }

                //start the check for a newer Launcher version in a separate thread
                if (checkVersionThread.getState() == Thread.State.NEW) {
                    checkVersionThread.start();
                }
                // Checks the launcher's own notification on every finished frame load, each time
                // on a new background thread.
                doCheckNotificationOfTool("com.zalrilio.tb.launcher");
                // Loads the proxy model, or creates and saves a default one, on each finished
                // load.
                setNativeProxySetting();
            }

            @Override
            public void onFailLoadingFrame(FailLoadingEvent arg0) {
            }

            @Override
            public void onDocumentLoadedInMainFrame(LoadEvent arg0) {
            }

            @Override
            public void onDocumentLoadedInFrame(FrameLoadEvent arg0) {
            }
        });

        // The download browser keeps its profile in the download_file_dir folder, apart from the
        // main browser's profile.
        File workspaceJxbrowserLoc = new File(StartupClass.APPLICATION_WORKSPACE + "download_file_dir");
        BrowserContext jxbrowserContext = new BrowserContext(new BrowserContextParams(workspaceJxbrowserLoc.getAbsolutePath()));
        jxBrowser = new Browser(jxbrowserContext);

        jxBrowser.setDownloadHandler(new DownloadHandler() {
            public boolean allowDownload(DownloadItem download) {
                ResourcesPlugin.getWorkspace().getRoot().getLocation();
                // The target folder is the workspace .metadata folder, the same one that holds the
                // launcher configuration file.
                String workspacePath = SettingsPreferences.getWorkspace() + File.separator + ".metadata";
                // Takes the text after the last slash as the file name; for a URL ending in
                // "/dir/file.ext" this gives "file.ext".
                int lastIndex = downloadURL.lastIndexOf("/");
                String fileName = downloadURL.substring(lastIndex + 1);
                File downloadFile = new File(workspacePath + File.separator + fileName);

                // An existing file is deleted first; if deletion fails, this is only logged and
                // the download still targets the same path.
                if (downloadFile.exists()) {
                    boolean isSuccess = downloadFile.delete();
                    if (!isSuccess) {
                        LoggerUtils.getInstance().log(Level.INFO, "Unable to delete this file: " + downloadFile.getAbsolutePath());
                    }
                }

                download.setDestinationFile(downloadFile);
                download.addDownloadListener(new DownloadListener() {
                    public void onDownloadUpdated(DownloadEvent event) {
                        DownloadItem download = event.getDownloadItem();

                        long totalByteSize = download.getTotalBytes();
                        long totalReceivedBytes = download.getReceivedBytes();

                        // Logs the received and total byte counts once the download completes, is
                        // canceled or is paused; other progress updates produce no log.
                        if (download.isCompleted()) {
                            LoggerUtils.getInstance().log(Level.INFO, "Sample file downloaded successfully using JxBrowser. File downloaded (Bytes): " + totalReceivedBytes + "/" + totalByteSize);
                        } else if (download.isCanceled()) {
                            LoggerUtils.getInstance().log(Level.INFO, "Sample file cancel using JxBrowser. File downloaded (Bytes): " + totalReceivedBytes + "/" + totalByteSize);
                        } else if (download.isPaused()) {
                            LoggerUtils.getInstance().log(Level.INFO, "Sample file pause using JxBrowser. File downloaded (Bytes): " + totalReceivedBytes + "/" + totalByteSize);
                        }
                    }
                });
                // Returning true allows every download that this browser starts.
                return true;
            }
        });
        // Queued on the SWT UI thread, so the download starts after postConstruct has returned.
        Display.getDefault().asyncExec(() -> {
            jxBrowser.loadURL(new LoadURLParams(downloadURL));
        });

        composite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        // The AWT frame lives inside the SWT composite; doOpenView disables it while a part is
        // being shown.
        frame = SWT_AWT.new_Frame(composite);

        frame.add(browserView);
        // The debug window uses a default Browser with no profile folder and loads the remote
        // debugging URL read earlier, in a 700 by 500 AWT frame centered on the screen.
        if (debugEnabled) {
            final Browser browser = new Browser();
            BrowserView browserView = new BrowserView(browser);
            browserView.setDragAndDropEnabled(false);
            Frame debugFrame = new Frame();
            debugFrame.add(browserView);
            debugFrame.setSize(700, 500);
            debugFrame.setLocationRelativeTo(null);
            debugFrame.setVisible(true);
            browser.loadURL(remoteDebuggingURL);
        }
        try {
            final URL path = FileLocator.resolve(location);
            // Blocks until the main frame finishes loading the bundled page, so the load
            // listener's finish handler has already run once for this load when installRemaining
            // is reached.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>() {
                @Override
                public void invoke(Browser browser) {
                    browser.loadURL(path.toString());
                }
            });

        } catch (IOException e1) {
            LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage(), e1);
        }

        // Offers to resume an install that was saved in preferences, after the page has loaded.
        installRemaining();
        // On the first launch, the browser's local web storage is cleared and the first-launch
        // preference is marked done, so this block runs once per workspace preferences.
        if (!SettingsPreferences.getFirstLaunchStatus()) {
            browser.executeJavaScript("localStorage");
            browser.getLocalWebStorage().clear();
            SettingsPreferences.setFirstLaunchDoneTrue();
            setFirstLaunch(true);
        }
    }

    /**
     * Changes the privacy setting only when the property disagrees with the current UUID state:
     * "true" with getUUID returning an empty string turns it on, and "false" with a non-empty UUID
     * turns it off. Exceptions are logged as severe.
     */
    private void updatePrivacyPolicyFlag() {
        try {
            if ((System.getProperty(DATA_COLLECT_KEY) != null)) {
                if (System.getProperty(DATA_COLLECT_KEY).equalsIgnoreCase("true") && PrivacyPolicyUtils.getUUID().equalsIgnoreCase("")) {
                    InstallerIdentifierUtil.setPrivacyPolicyInfo(true);
                } else if (System.getProperty(DATA_COLLECT_KEY).equalsIgnoreCase("false") && !PrivacyPolicyUtils.getUUID().equalsIgnoreCase("")) {
                    InstallerIdentifierUtil.setPrivacyPolicyInfo(false);
                }
            }
        } catch (Exception e) {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Reads the proxy model from its file when that file exists; otherwise it writes a new default
     * model, so the next call reads the file instead.
     */
    private void setNativeProxySetting() {
        File proxyFile = new File(ReadWriteProxyModel.getProxyModelFile());
        if (proxyFile.exists()) {
            proxyModel = ReadWriteProxyModel.readObjectFromFile();
        } else {
            proxyModel = new ProxyModel();
            ReadWriteProxyModel.writeObjectToFile(proxyModel);
        }
    }

    /**
     * Runs when the part is destroyed and disposes both browsers unless they are already disposed,
     * so calling it twice does nothing more.
     */
    @PreDestroy
    private void closeView() {
        if (browser != null && !browser.isDisposed()) {
            browser.dispose();
        }
        if (jxBrowser != null && !jxBrowser.isDisposed()) {
            jxBrowser.dispose();
        }
    }

    /**
     * Runs on the UI thread and does nothing while the launcher version is "0.0.0". The dots of
     * the version become commas, so version 2.5.1 with an intranet value of true produces the call
     * setFooter(2,5,1,true);.
     */
    public void setFooter() {
        Display.getDefault().asyncExec(() -> {
            String version = installerService.getLauncherVersion();
            if (!version.equalsIgnoreCase("0.0.0")) {
                browser.executeJavaScript("setFooter(" + (installerService.getLauncherVersion()).replace(".", ",") + "," + SettingsPreferences.inIntranet() + ");");
            }

        });
    }

    /**
     * Passes the state to the page as the quoted string 'true' or 'false'. Only the true branch
     * checks that the browser exists and is not disposed.
     */
    public void showHideLoadingQR(boolean state) {
        if (state) {
            Browser browser = getInstance().getBrowser();
            if (browser != null && !browser.isDisposed()) {
                browser.executeJavaScript("showHideLoadingqr('true');");
            }
        } else {
            getInstance().getBrowser().executeJavaScript("showHideLoadingqr('false');");
        }
    }

    /**
     * Resumes an install saved in preferences: the flag is cleared first, so a declined, failed or
     * incomplete resume is never offered again. It returns quietly when the id or version is
     * empty, the display is gone, there are no shells, or the user answers no.
     */
    private void installRemaining() {
        boolean isInstall = SettingsPreferences.getIsFeatureInstallFromPrefs();
        if (!isInstall) {
            return;
        }
        SettingsPreferences.saveIsFeatureInstallInPrefs(false);
        String featureId = SettingsPreferences.getFeatureIdFromPrefs();
        String featureVersion = SettingsPreferences.getFeatureVersionFromPrefs();
        if (featureId.isEmpty() || featureVersion.isEmpty()) {
            return;
        }
        Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return;
        }
        Shell[] shells = display.getShells();
        if (shells == null || shells.length == 0) {
            return;
        }
        // The last shell in the display's list is the one passed to the install job and its
        // progress handler.
        Shell activeShell = shells[shells.length - 1];
        String featureName = SettingsPreferences.getFeatureNameFromPrefs();
        // The question is shown over the display's active shell, which may differ from the shell
        // used for the job.
        boolean result = MessageDialog.open(MessageDialog.QUESTION, Display.getDefault().getActiveShell(),
                "Remaining Operation", "Do you want to continue to install this feature : " + featureName + " now?",
                SWT.NONE);
        if (result == false) {
            return;
        }
        IVersionedId versionedId = new org.eclipse.equinox.p2.metadata.VersionedId(featureId, featureVersion);
        ArrayList<IVersionedId> toDependentUpdate = new ArrayList<>();
        toDependentUpdate.add(versionedId);
        JobProgressHandler jobHandler = new JobProgressHandler(activeShell);
        Job job = this.installerService.installNewPlugin(activeShell, this.workbench, this.installerService.getRepoPath(),
                toDependentUpdate, InstallerService.OPERATIONS.INSTALL, true, jobHandler, getBrowser());
        // The progress handler is also registered as the job's change listener before the job is
        // scheduled.
        job.addJobChangeListener(jobHandler);
        job.schedule();
    }

    public void setDatabaseEntryObject(Object databaseEntryObject) {
        this.databaseEntryObject = databaseEntryObject;
    }

    /**
     * Reads one character at a time until read returns -1 and returns everything read, which is an
     * empty string for an empty stream.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Fetches featureId/notification.json from the base URL on a new thread, using the system
     * property toolbox.notification.base as the base when set. If the JSON has "available" set to
     * true, a warning dialog shows its "message" on the UI thread and can open its "url" in the
     * system browser.
     */
    private void doCheckNotificationOfTool(String featureId) {
        Thread thread = new Thread() {
            private HttpURLConnection conn = null;
            private java.net.URL url = null;

            @Override
            public void run() {
                BufferedReader rd = null;
                InputStreamReader is = null;
                try {
                    // For a feature id "a.b", the request goes to the base URL followed by
                    // "/a.b/notification.json".
                    url = new java.net.URL(System.getProperty("toolbox.notification.base", "https://tools.example/notification") + "/" + featureId + "/notification.json");
                    conn = (HttpURLConnection) url.openConnection();
                    // Building the user agent runs two wmic commands through getOSBitVersion and
                    // getOSName, once for the header and again for the log line, all on this
                    // background thread.
                    conn.addRequestProperty("User-Agent", "Belvozo Toolbox Launcher/" + installerService.getLauncherVersion() + "/"
                            + PrivacyPolicyUtils.getUUID() + "/" + getOSBitVersion() + "/" + getOSName());
                    LoggerUtils.getInstance().log(Level.INFO, "Belvozo Toolbox Launcher Info: " + installerService.getLauncherVersion() + "/"
                            + PrivacyPolicyUtils.getUUID() + "/" + getOSBitVersion() + "/" + getOSName());
                    conn.connect();
                    is = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                    rd = new BufferedReader(is);
                    String jsonText = readAll(rd);
                    JSONObject notification = new JSONObject(jsonText);
                    // getBoolean throws when "available" is missing or is not a boolean; that
                    // falls to the generic catch and is logged as a warning.
                    if (notification.getBoolean("available")) {
                        Display.getDefault().asyncExec(() -> {
                            // Button index 1, "Download new Launcher", is the default, and only
                            // that choice opens the URL from the JSON.
                            MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, notification.getString("message"),
                                    MessageDialog.WARNING, new String[]{"Ignore", "Download new Launcher"}, 1);
                            int result = dialog.open();
                            if (result == 1) {
                                Desktop desktop = Desktop.getDesktop();
                                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                                    try {
                                        URI uri = new URI(notification.getString("url"));
                                        desktop.browse(uri);
                                    } catch (URISyntaxException e2) {
                                        LoggerUtils.getInstance().log(Level.WARNING, e2.getMessage(), e2);
                                    } catch (IOException e2) {
                                        LoggerUtils.getInstance().log(Level.WARNING, e2.getMessage(), e2);
                                    }
                                }

                            }
                            // The notification message is logged whichever button was chosen,
                            // including when the dialog was closed.
                            LoggerUtils.getInstance().log(Level.WARNING, "Notification for " + featureId + ": " + notification.getString("message"));

                        });

                    }
                } catch (MalformedURLException e) {
                    LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
                } catch (FileNotFoundException e) {
                    LoggerUtils.getInstance().log(Level.INFO, "No notification available for " + featureId);
                } catch (Exception e) {
                    LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
                } finally {
                    // The streams and the connection are closed in this order; an IOException
                    // while closing is logged as a warning.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (rd != null) {
                            rd.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Opens a tool by element id. The element is searched in the application model first, then
     * created as a part, and finally cloned from a snippet. Parts are added to the launcher's part
     * stack and activated. Windows are restored from a saved layout when one exists, added to the
     * application, and the launcher shell is minimized.
     */
    public void doOpenView(String elemId) {
        String featureId = "";
        if (elemId != null && !elemId.equals("")) {
            for (IsdtApp isdtApp : getIsdtApps()) {
                if (isdtApp.getEntryPartId() != null && isdtApp.getEntryPartId().equalsIgnoreCase(elemId)) {
                    featureId = isdtApp.getFeatureId();
                    break;
                }
            }
            // If the element belongs to a feature whose IU the installer cannot find, and the
            // launcher version is not "0.0.0", the user is asked to restart and nothing opens
            // either way.
            if (!featureId.equals("") && installerService.getIuForId(featureId) == null && !installerService.getLauncherVersion().equals("0.0.0")) {
                if (MessageDialog.openQuestion(parent.getShell(), Messages.RestartRequired, Messages.RestartNowQuestion)) {
                    workbench.restart();
                }
                return;
            }
        }
        // Runs for every call, including a null element id, in which case the feature id is still
        // the empty string.
        doCheckNotificationOfTool(featureId);
        if (elemId == null) {
            elemId = MAIN_PART_ID;
        }
        MPartStack mainPartStack = (MPartStack) modelService.find(PARTSTACK_ID, mWindow);
        Object o = modelService.find(elemId, mApplication);
        if (o == null) {
            o = partService.createPart(elemId);
        }
        if (o == null) {
            o = modelService.cloneSnippet(mApplication, elemId, null);
        }
        // Because && binds tighter than ||, an existing MPart that is not visible is hidden and
        // recreated, and the help view is always hidden and recreated.
        if (o != null && !((MUIElement) o).isVisible() && o instanceof MPart
                || "com.zalrilio.tb.help.partdescriptor.View".equals(elemId)) {
            partService.hidePart((MPart) o, true);
            o = partService.createPart(elemId);
        }
        // Anything that is a stack element, part or not, is added to the launcher's part stack
        // before it is shown.
        if (o instanceof MStackElement) {
            mainPartStack.getChildren().add((MStackElement) o);
        }
        if (o instanceof MPart) {
            // When creation produced a part with a different element id, the requested id is set
            // on it, so later finds and closes by that id locate it.
            if (!((MPart) o).getElementId().equals(elemId)) {
                LoggerUtils.getInstance().log(Level.INFO, "Explicitly set elemId from "
                        + ((MPart) o).getElementId() + " to " + elemId);
                ((MPart) o).setElementId(elemId);
            }

            if (elemId.contains("com.zalrilio.tb.qrreader.partdescriptor.qrreader")) {
                ((MPart) o).setObject(databaseEntryObject);
            }

            // The AWT frame holding the browser is disabled while the part is activated and
            // enabled again afterwards.
            frame.setEnabled(false);
            partService.showPart((MPart) o, EPartService.PartState.ACTIVATE);
            frame.setEnabled(true);
        }

        if (o instanceof MWindow) {
            win = (MWindow) o;
            String persistedLayout = null;
            try {
                // Layouts are stored under "layout:" plus the element id by the close handler of
                // tool windows.
                persistedLayout = mApplication.getPersistedState().get("layout:" + elemId);
                if (persistedLayout != null) {
                    // The saved layout is skipped when the saved operation list names this
                    // feature. For example, a list "x:a.b:" becomes ":x:a.b:", which contains
                    // ":a.b:" for feature "a.b", so the window opens without its old layout.
                    if (!(":" + SettingsPreferences.getOperationPerformPref()).contains(":" + featureId + ":")) {
                        Resource res = new XMIResourceFactoryImpl().createResource(org.eclipse.emf.common.util.URI.createURI("view"));
                        byte[] bytes = persistedLayout.getBytes(StandardCharsets.UTF_8);
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        res.load(bais, null);
                        win = (MWindow) res.getContents().get(0);
                        win.setToBeRendered(true);
                    }
                }
                // The feature's entry in the operation list is cleared after each open, so its
                // layout is used again on the next open.
                SettingsPreferences.clearOperationPerform(featureId);
                // A window counts as already open when the printed list of application children
                // contains both its element id and its contributor URI; the window is then shown
                // on top and no second copy is added.
                String s_mApp = mApplication.getChildren().toString();
                LoggerUtils.getInstance().log(Level.INFO, "s_mApp=" + s_mApp);
                String s_winElementID = win.getElementId();
                String s_winContributorURI = win.getContributorURI();
                if (s_mApp.contains(s_winElementID) && s_mApp.contains(s_winContributorURI)) {
                    LoggerUtils.getInstance().log(Level.INFO, "This App Window is already opened.");
                    MessageDialog.openInformation(parent.getShell(), "Information", "This application is already started, please check system tray for minimized windows.");
                    for (MWindow openWindow : mApplication.getChildren()) {
                        if (s_winElementID.equals(openWindow.getElementId())) {
                            openWindow.setVisible(true);
                            openWindow.setToBeRendered(true);
                            openWindow.setOnTop(true);
                        }
                    }
                    mApplication.setVisible(true);
                    mApplication.setToBeRendered(true);
                    parent.forceFocus();
                } else {
                    LoggerUtils.getInstance().log(Level.INFO, "App is opening First Time.");
                    // A new window gets a close handler that saves its layout into the
                    // application's persisted state.
                    mApplication.getChildren().add(win);
                    win.getContext().set(IWindowCloseHandler.class, new IWindowCloseHandlerImplementation());
                }
                // The launcher shell is minimized whether the window was already open or has just
                // been added.
                parent.getShell().setMinimized(true);
            } catch (IOException e) {
                LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * Asks the user to restart and restarts the workbench only after a yes.
     */
    public void showInfoDialog() {
        if (MessageDialog.openQuestion(parent.getShell(), Messages.RestartRequired, Messages.RestartNowQuestion)) {
            workbench.restart();
        }
    }

    public Frame getFrame() {
        return frame;
    }

    /**
     * Closes the entry part of each app that has one, while leaving those parts in the workspace;
     * apps with no entry part are skipped.
     */
    public void doCloseAllViews() {
        List<IsdtApp> isdtApps = getIsdtApps();
        for (IsdtApp app : isdtApps) {
            if (app.getEntryPartId() != null) {
                doCloseView(app.getEntryPartId(), false);
            }
        }
    }

    /**
     * Undoes doOpenView: the element is looked up in the application model, then among the parts,
     * then among the snippets, and then hidden, taken out of the part stack, or, for a window,
     * made invisible and removed from the application's children.
     */
    public void doCloseView(String elemId, boolean removeFromWS) {
        LoggerUtils.getInstance().log(Level.INFO, "doCloseView called with " + elemId);
        if (elemId == null) {
            elemId = MAIN_PART_ID;
        }
        MPartStack mainPartStack = (MPartStack) modelService.find(PARTSTACK_ID, mWindow);
        Object o = modelService.find(elemId, mApplication);
        if (o == null) {
            o = partService.findPart(elemId);
        }
        if (o == null) {
            o = modelService.findSnippet(mApplication, elemId);
        }

        // With removeFromWS set, the element is also marked invisible, so doOpenView later hides
        // and recreates such a part instead of reusing it.
        if (o != null && removeFromWS) {
            ((MUIElement) o).setVisible(false);
        }
        if (o instanceof MPart) {
            partService.hidePart((MPart) o);
        }
        if (o instanceof MStackElement) {
            mainPartStack.getChildren().remove((MStackElement) o);
        }
        if (o instanceof MWindow) {
            MWindow win = (MWindow) o;
            win.setVisible(false);
            mApplication.getChildren().remove(win);
        }
    }

    /**
     * Close handler for the launcher window; together with doOpenView adding tool windows as
     * application children, it keeps the launcher from closing while any tool window is open.
     */
    private final class IWindowCloseHandlerLauncherImplementation implements IWindowCloseHandler {

        @Override
        public boolean close(MWindow window) {
            // The launcher window alone gives one child and is allowed to close; with one tool
            // window open the count is two, so the user is told and the close is refused.
            if (LauncherPart.this.mApplication.getChildren().size() > 1) {
                MessageDialog.openInformation(LauncherPart.this.parent.getShell(), "Information",
                        "Please close all open Belvozo Toolbox application(s) before closing the Launcher.");
                return false;
            }
            return true;
        }

    }

    /**
     * Close handler for tool windows that saves their layout as XMI text so doOpenView can restore
     * it on the next open.
     */
    private final class IWindowCloseHandlerImplementation implements IWindowCloseHandler {

        @Override
        public boolean close(MWindow window) {
            try {
                Resource res = new XMIResourceFactoryImpl().createResource(org.eclipse.emf.common.util.URI.createURI("view"));
                // A clone is serialized, so the live window is not moved into the temporary
                // resource.
                res.getContents().add((EObject) modelService.cloneElement(window, null));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                res.save(baos, null);
                LauncherPart.this.mApplication.getPersistedState().put("layout:" + window.getElementId(), new String(baos.toByteArray()));
            } catch (IOException e) {
                LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
            }
            // Returns true even when saving fails, so a failed save never blocks the window from
            // closing.
            return true;
        }

    }

    /**
     * Turns a file URL string into a backslash path; for example "file:/C:/t/app.exe" becomes
     * "C:\t\app.exe".
     */
    private String formatFileURL(String path) {
        return path.replace("file:/", "").replace("/", "\\");
    }

    /**
     * Starts an external tool from a bundle URL: the PID preference is reset, the file is resolved
     * to a local path, its executable bit is set, and it is run as a jar, a batch file or a plain
     * program. The new PID is then saved. args must not be null because its length sizes the list,
     * and every exception is logged as severe.
     */
    public void doOpenExecuteable(String path, String[] args) {
        // reset the stored PID of the last started tool
        SettingsPreferences.savePIDNamePref("");
        String featureId = "";
        if (path != null && !path.equals("")) {
            for (IsdtApp isdtApp : getIsdtApps()) {
                if (isdtApp.getExecuteable() != null && isdtApp.getExecuteable().equalsIgnoreCase(path)) {
                    featureId = isdtApp.getFeatureId();
                    break;
                }
            }
            doCheckNotificationOfTool(featureId);
        }
        List<String> argList = new ArrayList<String>(args.length + 1);
        argList.addAll(Arrays.asList(args));
        try {
            URL fileurl = new URL(path);
            // FileLocator.toFileURL makes the bundle entry available as a local file, so the
            // process receives a real file path.
            URL resolved = FileLocator.toFileURL(fileurl);
            boolean windows = File.separatorChar == '\\';
            // On Windows the resolved URL is turned into a backslash path; elsewhere the URL path
            // is used as it is.
            argList.add(0, windows ? formatFileURL(resolved.toString()) : resolved.getPath());
            // files unpacked by p2 lose the executable bit outside Windows
            new File(argList.get(0)).setExecutable(true);
            Process process;
            // The checks match anywhere in the path and ".jar" comes first. A jar gives ["javaw",
            // "-jar", path, args...] on Windows, or "java" in place of "javaw" elsewhere, and
            // inherits this process's standard streams.
            if (path.contains(".jar")) {
                argList.add(0, "-jar");
                argList.add(0, windows ? "javaw" : "java");
                process = new ProcessBuilder(argList).inheritIO().start();
            } else if (path.contains(".bat")) {
                process = Runtime.getRuntime().exec(argList.toArray(new String[0]));
            } else {
                // A plain program runs with its own folder as the working directory, taken from
                // the last backslash on Windows and from File.getParent elsewhere.
                process = Runtime.getRuntime().exec(argList.toArray(new String[0]), null, new File(windows ? getPathToExecutable(argList.get(0)) : new File(argList.get(0)).getParent()));
            }
            // Windows PIDs come from getProcessID, which returns "-1" when it cannot read one;
            // elsewhere Process.pid is used.
            SettingsPreferences.savePIDNamePref(windows ? getProcessID(process) : String.valueOf(process.pid()));
        } catch (Exception e) {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Reads the private handle field of the Windows process classes through reflection and asks
     * Kernel32.GetProcessId for the PID; any other process class, or any failure, gives "-1".
     */
    public static String getProcessID(Process p) {
        long result = -1;
        try {
            //for windows
            if (p.getClass().getName().equals("java.lang.Win32Process")
                    || p.getClass().getName().equals("java.lang.ProcessImpl")) {
                Field f = p.getClass().getDeclaredField("handle");
                f.setAccessible(true);
                long handleValue = f.getLong(p);
                Kernel32 kernel = Kernel32.INSTANCE;
                WinNT.HANDLE handle = new WinNT.HANDLE();
                handle.setPointer(Pointer.createConstant(handleValue));
                result = kernel.GetProcessId(handle);
                f.setAccessible(false);
            }
        } catch (Exception e) {
            result = -1;
        }
        return String.valueOf(result);
    }

    /**
     * Returns the text before the last backslash, so "C:\t\app\run.exe" gives "C:\t\app"; null,
     * empty or backslash-free input gives an empty string.
     */
    public String getPathToExecutable(String str) {
        if ((str != null) && (str.length() > 0)) {
            int endIndex = str.lastIndexOf("\\");
            if (endIndex != -1) {
                return str.substring(0, endIndex);
            }
        }
        return "";
    }

    /**
     * Licensing depends only on whether the app class implements Licenseable.
     */
    public boolean doesAppNeedLicense(IsdtApp app) {
        return app instanceof Licenseable;
    }

    /**
     * The literal string "null" opens the main part. Otherwise every app whose feature id matches,
     * ignoring case, is started: a view is opened later on the UI thread, while an executable is
     * launched right away with the given arguments. Because the loop continues, each matching app
     * is started.
     */
    public void getStartIdOrPath(String featureId, String[] args) {
        if (featureId.equals("null")) {
            doOpenView(null);
            return;
        }

        List<IsdtApp> isdtApps = getIsdtApps();

        for (IsdtApp app : isdtApps) {
            if (app.getFeatureId().equalsIgnoreCase(featureId)) {
                if (app.getEntryPartId() != null) {

                    Display.getDefault().asyncExec(() -> {
                        doOpenView(app.getEntryPartId());
                    });
                } else if (app.getExecuteable() != null) {
                    doOpenExecuteable(app.getExecuteable(), args);
                    continue;
                }

            }
        }
    }

    /**
     * Builds new app objects from the extension registry on every call. Elements whose class is
     * not an IsdtApp are skipped, and a CoreException ends the loop and returns the apps created
     * so far.
     */
    public List<IsdtApp> getIsdtApps() {
        IConfigurationElement[] config = registry.getConfigurationElementsFor(ISDTAPP_ID);
        ArrayList<IsdtApp> isdtApps = new ArrayList<>();
        Object o;
        try {
            for (IConfigurationElement e : config) {
                o = e.createExecutableExtension("class");
                if (o instanceof IsdtApp) {
                    IsdtApp isdtApp = (IsdtApp) o;
                    isdtApps.add(isdtApp);
                }
            }
        } catch (CoreException e) {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
        }
        return isdtApps;
    }

    /**
     * Lists installed IUs whose id starts with the product prefix and ends in ".jar", leaving out
     * the help, qrreader and launcher features, and keeping only those that match no currently
     * registered app, such as a feature installed but not yet contributing an app. A
     * NullPointerException is logged and the list built so far is returned.
     */
    public ArrayList<IInstallableUnit> getInstalledListBeforeRestart() {

        ArrayList<IInstallableUnit> list = new ArrayList<>();
        List<IsdtApp> isdtApps = getInstance().getIsdtApps();

        OperationFactory of = new OperationFactory();
        IQueryResult<IInstallableUnit> installed;
        try {
            installed = of.listInstalledElements(false, null);

            for (IInstallableUnit inst : installed) {
                if (inst.getId().startsWith("com.zalrilio.tb") && inst.getId().endsWith(".jar")
                        && !inst.getId().equalsIgnoreCase("com.zalrilio.tb.help.feature.feature.jar")
                        && !inst.getId().equalsIgnoreCase("com.zalrilio.tb.qrreader.feature.feature.jar")
                        && !inst.getId().equalsIgnoreCase("com.zalrilio.tb.launcher.feature.feature.jar")) {
                    boolean found = false;
                    for (IsdtApp app : isdtApps) {
                        if (app.getFeatureId().equalsIgnoreCase(inst.getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        list.add(inst);
                    }

                }
            }

        } catch (NullPointerException e) {
            LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
        }
        return list;
    }

    public InstallerService getInstallerService() {
        return this.installerService;
    }

    public IWorkbench getWorkbench() {
        return this.workbench;
    }

    public Gson getGson() {
        return gson;
    }

    public Composite getParent() {
        return parent;
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Returns the part set by the constructor, which the callbacks and the service use to reach
     * the browser, installer and workbench.
     */
    public static LauncherPart getInstance() {
        return part;
    }

    public boolean isDirectRun() {
        return RunConfig;
    }

    /**
     * Closes the entry part of each app whose feature id equals one of the given ids, compared
     * with exact case, leaving the parts in the workspace.
     */
    public void windowsToClose(List<String> windowList) {
        for (String string : windowList) {
            for (IsdtApp isdtApp : getIsdtApps()) {
                if (isdtApp.getFeatureId().equals(string)) {
                    doCloseView(isdtApp.getEntryPartId(), false);
                }
            }

        }

    }

    /**
     * Reloads the current page, which fires the finished-load handler again with its footer and
     * notification steps.
     */
    public void browserReload() {
        browser.reload();
    }

    /**
     * Calls the page's clearCookies function on the UI thread.
     */
    public void clearCache() {
        Display.getDefault().asyncExec(() -> {
            browser.executeJavaScript("clearCookies();");
        });
    }

    /**
     * Maps each feature id from UpdateUtils by replacing ".group" with ".jar" (for example
     * "a.b.feature.group" becomes "a.b.feature.jar"), then closes the matching apps' entry parts
     * and marks them invisible in the workspace.
     */
    public void closeViewAndRemoveFromWS() {
        for (String featureId : UpdateUtils.getFeatureIds()) {
            for (IsdtApp isdtApp : getInstance().getIsdtApps()) {
                if (isdtApp.getFeatureId().equals(featureId.replace(".group", ".jar"))) {
                    String elemId = isdtApp.getEntryPartId();
                    getInstance().doCloseView(elemId, true);

                }
            }
        }
    }

    /**
     * Reads "launcherPort" from the launcher.conf JSON file in the workspace .metadata folder,
     * such as 8080 from {"launcherPort": 8080}. Returns -1 when the file is missing or an
     * IOException occurs.
     */
    public int getLauncherPort() {
        int port = -1;
        ResourcesPlugin.getWorkspace().getRoot().getLocation();
        String launcherWs = SettingsPreferences.getWorkspace() + File.separator;
        File workspaceLoc = new File(launcherWs + ".metadata");
        File launcherConfFile = new File(workspaceLoc + File.separator + goLauncherConf);

        if (launcherConfFile.exists()) {
            // Read the launcher configuration file
            try (FileReader reader = new FileReader(launcherConfFile); BufferedReader br = new BufferedReader(reader)) {
                JsonParser jParser = new JsonParser();
                JsonElement jObj = jParser.parse(reader);
                JsonObject jsonObj = jObj.getAsJsonObject();
                port = jsonObj.get("launcherPort").getAsInt();
            } catch (IOException e) {
                LoggerUtils.getInstance().log(Level.SEVERE, "Read Launcher Port configuration file unsuccessful", e);
            }
        } else {
            LoggerUtils.getInstance().log(Level.WARNING, "Launcher service configuration file not found.");
        }
        return port;
    }

    /**
     * Runs wmic and looks for "64-bit" or "32-bit" in its output; it returns an empty string when
     * neither is found or when the command fails.
     */
    private String getOSBitVersion() {
        String osVersion = "";
        try {
            String response = readCommandOutput("wmic os get osarchitecture");
            if (response.contains("64-bit")) {
                osVersion = "64-bit";
            } else if (response.contains("32-bit")) {
                osVersion = "32-bit";
            }
        } catch (Exception e) {
            LoggerUtils.getInstance().log(Level.SEVERE, "Get OS 32/64 Bit Version unsuccessful ", e);
        }
        return osVersion;
    }

    /** Runs the command and returns its output lines joined, after the process has ended. */
    private String readCommandOutput(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        String response = "";
        try (BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // Closing the child's standard input lets a command that reads from it finish instead
            // of waiting for input.
            process.getOutputStream().close();
            String readLine;
            while ((readLine = input.readLine()) != null) {
                // Lines are joined with no separator, so multi-line output becomes one string.
                response += readLine;
            }
            process.waitFor();
        } finally {
            process.getErrorStream().close();
        }
        return response;
    }

    /**
     * The /Format:Value output has the form "Caption=<name>", so the piece after the first "=" is
     * the OS name; output without "=" gives an empty string.
     */
    private String getOSName() {
        String osName = "";
        try {
            String response = readCommandOutput("wmic os get caption /Format:Value");
            String[] responses = response.split("=");
            if (responses.length > 1) {
                osName = responses[1];
            }
        } catch (Exception e) {
            LoggerUtils.getInstance().log(Level.SEVERE, "Get OS Name unsuccessful ", e);
        }
        return osName;
    }

    /**
     * Loads the proxy model on first use when no finished page load has loaded it yet.
     */
    public ProxyModel getProxyModel() {
        if (proxyModel == null) {
            setNativeProxySetting();
        }
        return proxyModel;
    }

    public void setProxyModel(ProxyModel proxyModel) {
        this.proxyModel = proxyModel;
    }

    /**
     * Gives other classes the property name that updatePrivacyPolicyFlag reads.
     */
    public static String getDataCollectKey() {
        return DATA_COLLECT_KEY;
    }

}
