/*
 * Keeps the application's saved settings and a few process-wide runtime flags in one static
 * holder. Most values live in separate instance-scope Eclipse preference nodes. Each getter or
 * setter opens its node on first use and keeps it in a static field. Setters write one key and
 * flush at once, logging rather than throwing when the flush fails. Three boolean settings use two
 * stages: setters change pending copies, saveSettings stores them and refreshes the live values,
 * and discardSettings and loadSettings realign the pending copies. It also probes update sites
 * over HTTP, caching the result per address, to tell intranet from internet, and forwards window,
 * camera and help-context calls to listener objects created on first registration.
 */
package com.zalrilio.tb.utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The Class SettingsPreferences.
 * 
 */
public class SettingsPreferences {

	/**
	 * Node holding the three two-stage settings; saveSettings and loadSettings reassign it on
	 * every call, and it stays null before either runs.
	 */
	public static IEclipsePreferences preferences = null;

	// Preferenece id
	private static final String SETTINGS_ID = "com.zalrilio.tb.utils";

	// preference keys
	private static final String COMMUNICATION_LOG_KEY = "cl";
	private static final String EXPERT_MODE_KEY = "em";
	private static final String UNSIGNED_FILE_MODE_KEY = "uf";

	/**
	 * Node name and key for the saved repository path; the REPOPATH key is also reused inside the
	 * commandline node for a separate path.
	 */
	private static final String REPOPREF = "com.updatesite.repopath";
	private static final String REPOPATH = "repopath";

	private static final String COMMANDLINEPREF = "commandline.preference";

	private static final String RESTARTPREF = "restart.preference";

	private static final String BLOCKCHECKLAUNCHPREF = "blockchecklaunch.preference";

	private static final String FIRSTLAUNCHPREF = "firstlaunch.preference";

	// COMMANDLINEPREF commandline preference key
	private static final String COMMANDLINE = "commandline";

	// RESTARTPREF restart preference key
	private static final String RESTART = "restart";

	// BLOCKCHECKLAUNCHPREF blockchecklaunch preference key
	private static final String BLOCKCHECKLAUNCH = "blockchecklaunch";

	// FIRSTLAUNCHPREF firstlaunch preference key
	private static final String FIRSTLAUNCH = "firstlaunch";

	/**
	 * Probed first by inIntranet; an HTTP 200 answer to a HEAD request here marks the network as
	 * intranet.
	 */
	private static final String REPODEFAULTPATHINTERANET = "http://updates.internal.example/updatesite/stable";
	/**
	 * Probed only when the intranet address gives no HTTP 200.
	 */
	private static final String REPODEFAULTPATHINTERNET = "https://apps.example/stable";
	private static final String MY_PROTECTED_US_API = "https://apps-private.example/toolbox/api/My/Projects";

	/**
	 * Default that both repository getters return when no path is stored; it holds the same string
	 * as the internet default above.
	 */
	public static final String REPODEFAULTPATHALL = "https://apps.example/stable";
	/**
	 * Returned by getNotificationFilePath only when inIntranet answers true.
	 */
	private static final String INTRANET_NOTIFICATION_TXT_PATH = "http://updates.internal.example/updatesite/notification/notification.txt";
	private static final String INTERNET_NOTIFICATION_TXT_PATH = "https://apps.example/notification/notification.txt";

	private static final String QR_INTRANET_UPDATE_SITE_BASE_PATH = "https://apps.example/qrcode/";
	/**
	 * Default for getQRUpdateSiteBasePath when its system property is not set.
	 */
	private static final String QR_INTERNET_UPDATE_SITE_BASE_PATH = "https://apps.example/qrcode/";

	/**
	 * In each feature pair the constant without the KEY suffix names the node and the KEY constant
	 * is the key inside it.
	 */
	private static final String IS_FEATURE_INSTALLED = "is.feature.id.install";
	private static final String IS_FEATURE_INSTALLED_KEY = "com.updatesite.feature.install";

	/**
	 * For version and id the short string is the key and the com.updatesite string names the node.
	 */
	private static final String FEATURE_VERSION_KEY = "feature.version";
	private static final String FEATURE_VERSION = "com.updatesite.feature.version";

	private static final String FEATURE_ID_KEY = "feature.id.name";
	private static final String FEATURE_ID = "com.updatesite.feature.id";

	/**
	 * Here the strings are the other way round from the version and id pairs: the short string
	 * names the node and the com.updatesite string is the key.
	 */
	private static final String FEATURE_NAME = "feature.name";
	private static final String FEATURE_NAME_KEY = "com.updatesite.feature.name";

	/**
	 * A separate node from the FEATURE_NAME pair above, so getFeatureNamePref and
	 * getFeatureNameFromPrefs read different stores.
	 */
	private static final String FEATURE_NAME_PREF = "feature.name.pref";
	private static final String FEATURE_NAME_VALUE = "feature.value";
	private static Preferences featureNamePref = null;

	private static final String PID_NAME_PREF = "pid.name.pref";
	private static final String PID_NAME_VALUE = "pid.value";
	private static Preferences pidNamePref = null;

	/**
	 * The stored value is a list of feature ids, each ending in a colon, such as a.jar:b.jar:,
	 * edited by addOperationPerformPref and clearOperationPerform.
	 */
	private static final String OPERATION_PERFORM_PREF = "update.perform.pref";
	private static final String OPERATION_PERFORM_VALUE = "update.perform.value";
	private static Preferences operationPerformPref = null;

	private static final String SHOWALLPREF = "com.apps.showall";
	private static final String SHOWALL = "showall";

	private static final String UPDATEINSTALLED = "checkupdateinstalled";
	private static final String UPDATEINSTALLED_KEY = "checkupdateinstalled_key";

	// param values
	private static final boolean COMMUNICATION_LOG_DEFAULT = false;
	private static final boolean EXPERT_MODE_DEFAULT = false;
	private static final boolean UNSIGNED_FILE_MODE_DEFAULT = false;

	// settings values
	private static boolean communicationLog = COMMUNICATION_LOG_DEFAULT;
	private static boolean expertMode = EXPERT_MODE_DEFAULT;
	private static boolean unsignedFile = UNSIGNED_FILE_MODE_DEFAULT;

	// Pending configuration, applied by saveSettings and reset by discardSettings
	private static boolean communicationLogTmp = COMMUNICATION_LOG_DEFAULT;
	private static boolean expertModeTmp = EXPERT_MODE_DEFAULT;
	private static boolean unsignedFileTmp = UNSIGNED_FILE_MODE_DEFAULT;

	/**
	 * Each of these nodes is fetched from the instance scope on first use and then kept;
	 * getFirstLaunchStatus alone fetches its node again on every call.
	 */
	private static Preferences repoPreferences = null;

	private static Preferences showAllPreferences = null;

	private static Preferences productUpdatePrefences = null;

	private static Preferences commandlinePreferences = null;

	private static Preferences restartPreferences = null;

	private static Preferences blockCheckLaunchPreferences = null;

	private static Preferences firstLaunchPreferences = null;

	private static Preferences isFeatureInstallPreferences = null;

	private static Preferences featureIDPreferences = null;

	private static Preferences featureVersionPreferences = null;

	private static Preferences featureNamePreferences = null;

	/**
	 * Each listener is created by its register method on the first call; while one is null, the
	 * methods that forward to it do nothing or return false.
	 */
	private static WindowListenerClass windowListener = null;
	private static CameraListenerClass cameraListener = null;
	private static HelpContextListenerClass helpContextListener = null;

	/**
	 * Three-state cache for inIntranet, where null means not yet decided or that neither site
	 * answered.
	 */
	private static Boolean isInIntranet = null;
	/**
	 * Reachability per address as found by isReachable; a null value counts as not cached.
	 */
	private static Map<String, Boolean> isReachable = new HashMap<>();

    /**
     * These runtime values are held in memory only and are never written to a preference node.
     */
    private static String helpStatus = null;

    private static String applicationWarkspaceRepo = null;
    
    /**
     * Only setSmartBrowserStart changes this, and it only ever sets it to true.
     */
    private static Boolean smartBrowserStart = false;

	/**
	 * Workspace path that getRepoPathFromPrefs uses to rebuild local update-site paths; it is null
	 * until setworkspace runs.
	 */
	private static String APPLICATION_WORKSPACE = null;

	private static Boolean webLinkTriggerInstall = false;
	
	/**
	 * In intranet.
	 * 
	 * @return true if in intranet, false if in internet, null if neither is reachable
	 */
	public static Boolean inIntranet() {
		// A decided answer is reused, so the probes run at most once per process unless both sites
		// fail.
		if (SettingsPreferences.isInIntranet == null) {
            // The intranet site is checked first, so a machine that reaches both counts as
            // intranet.
            if(SettingsPreferences.isReachable(REPODEFAULTPATHINTERANET)) {
                SettingsPreferences.isInIntranet = true;
                return true;
            } else if(SettingsPreferences.isReachable(REPODEFAULTPATHINTERNET)) {
                SettingsPreferences.isInIntranet = false;
                return false;
            } else {
                SettingsPreferences.isInIntranet = null;
                // Storing null makes the cache look empty for both addresses, so the next call
                // probes both again instead of keeping the cached false results.
                isReachable.put(REPODEFAULTPATHINTERANET, null);
                isReachable.put(REPODEFAULTPATHINTERNET, null);
                return null;
            }

		} else {
            return SettingsPreferences.isInIntranet.booleanValue();
        }
	}

	/**
	 * Check if a specific URL is reachable
	 * 
	 * @param address The address of the URL to be checked
	 * @return true, if is reachable
	 */
	public static boolean checkNetworkAddress(final String address) {

		// Makes the same HEAD probe as isReachable but does not cache, so every call goes to the
		// network.
		HttpURLConnection connection = null;
		boolean networkReachable = false;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("HEAD");
			final int responseCode = connection.getResponseCode();
			// Only HTTP 200 counts; a 3xx redirect, a 404, or any exception such as a malformed
			// address or a timeout leaves the result false.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				networkReachable = true;
			}
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE,
					"Unable to access the URL " + address + ": " + e.getMessage());
		} finally {
			if (connection != null) {
				// Runs in finally so the connection is released on both success and failure.
				connection.disconnect();
			}
		}
		return networkReachable;
	}

	/**
	 * Get the State of Camera
	 * 
	 * @return camera started or not
	 */
	public static boolean getCameraState() {
		// With no camera listener registered, the camera counts as stopped.
		if (SettingsPreferences.cameraListener == null) {
			return false;
		}
		return SettingsPreferences.cameraListener.getState();
	}

	/**
	 * Register window listener
	 * 
	 * @param observer
	 */
	public static void registerWindowListener(final WindowObserver observer) {
		// Created lazily, so the first registration also creates the listener and later calls only
		// add observers.
		if (SettingsPreferences.windowListener == null) {
			SettingsPreferences.windowListener = new WindowListenerClass();
		}
		SettingsPreferences.windowListener.registerObserver(observer);
	}

	/**
	 * Add a window list to the window listener
	 * 
	 * @param windowList
	 */
	public static void addWindowList(final ArrayList<String> windowList) {
		// If registerWindowListener has not run, the list is dropped silently.
		if (SettingsPreferences.windowListener != null) {
			SettingsPreferences.windowListener.addList(windowList);
		}
	}

	/**
	 * reload Browser
	 * 
	 */
	public static void reloadBrowser() {
		// Does nothing before registerWindowListener has run.
		if (SettingsPreferences.windowListener != null) {
			SettingsPreferences.windowListener.reloadBrowser();
		}
	}
	
	/**
	 * close view and remove it from the workspace
	 * 
	 */
	public static void closeViewAndRemoveFromWS() {
		if (SettingsPreferences.windowListener != null) {
			SettingsPreferences.windowListener.closeViewAndRemoveFromWS();
		}
	}
	
	/**
	 * Register Helpcontext listener
	 * 
	 * @param observer
	 */
	public static void registerHelpContextListener(final HelpContextObserver observer) {
		if (SettingsPreferences.helpContextListener == null) {
			SettingsPreferences.helpContextListener = new HelpContextListenerClass();
		}
		SettingsPreferences.helpContextListener.registerObserver(observer);
	}

	/**
	 * set the helpcontext
	 * 
	 * @param context
	 * @return success or not
	 */
	public static boolean setHelpContext(final String context) {
		// With no listener or no observers, the context is not passed on; the method logs a
		// warning and returns false.
		if ((SettingsPreferences.helpContextListener == null) || !SettingsPreferences.helpContextListener.hasObservers()) {
			LoggerUtils.getInstance().log(Level.WARNING, "Trying to set helpContext with no observers");
			return false;
		}
		SettingsPreferences.helpContextListener.setContext(context);
		return true;
	}

	/**
	 * Register Camera listener
	 * 
	 * @param observer
	 */
	public static void registerCameraListenerListener(final CameraObserver observer) {
		if (SettingsPreferences.cameraListener == null) {
			SettingsPreferences.cameraListener = new CameraListenerClass();
		}
		SettingsPreferences.cameraListener.registerObserver(observer);
	}

	/**
	 * set the state of the camera listener
	 * 
	 * @param state
	 * @return success or not
	 */
	public static boolean setCameraState(final boolean state) {
		// Unlike setHelpContext, this returns false without logging.
		if ((SettingsPreferences.cameraListener == null) || !SettingsPreferences.cameraListener.hasObservers()) {
			return false;
		}
		SettingsPreferences.cameraListener.setState(state);
		return true;
	}

	/**
	 * set the qr code of the camera listener
	 * 
	 * @param qrCode
	 * @return success or not
	 */
	public static boolean setQrCode(final String qrCode) {
		// Needs a camera observer registered through registerCameraListenerListener, else returns
		// false.
		if ((SettingsPreferences.cameraListener == null) || !SettingsPreferences.cameraListener.hasObservers()) {
			return false;
		}
		SettingsPreferences.cameraListener.setQrCode(qrCode);
		return true;
	}

	/**
	 * change version of tool of the camera listener
	 * 
	 * @param toolName
	 * @return success or not
	 */
	public static boolean changeVersionOfTool(final String toolName) {
		// Goes through the same observer check as setQrCode before notifying.
		if ((SettingsPreferences.cameraListener == null) || !SettingsPreferences.cameraListener.hasObservers()) {
			return false;
		}
		SettingsPreferences.cameraListener.notifyQrCodeVersionChangeObservers(toolName);
		return true;
	}
	
	/**
	 * function to save commandline Repopath in PreferenceStore
	 * 
	 * @param repoPath
	 * @return void
	 */
	public static void saveCommandlineRepoPathInPrefs(final String repoPath) {

		// Shares the commandline node with the commandline flag; the path is stored under the
		// REPOPATH key, apart from the main repository node.
		if (commandlinePreferences == null) {
			commandlinePreferences = InstanceScope.INSTANCE.getNode(COMMANDLINEPREF);
		}
		commandlinePreferences.put(REPOPATH, repoPath);
		try {
			// A failed flush is logged and swallowed, so the caller is not told that the value was
			// not stored.
			commandlinePreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * function to get commandline Repopath from PreferenceStore
	 * 
	 * @return String
	 */
	public static String getCommandlineRepoPathFromPrefs() {

		String repoPath = "";
		if (commandlinePreferences == null) {
			commandlinePreferences = InstanceScope.INSTANCE.getNode(COMMANDLINEPREF);
		}

		// Gives REPODEFAULTPATHALL when the key is absent.
		repoPath = commandlinePreferences.get(REPOPATH, REPODEFAULTPATHALL);

		return repoPath;
	}
	
	/**
	 * set the firstlaunch preference true
	 * 
	 * @return void
	 */
	public static void setFirstLaunchDoneTrue() {

		if (firstLaunchPreferences == null) {
			firstLaunchPreferences = InstanceScope.INSTANCE.getNode(FIRSTLAUNCHPREF);
		}

		// The flag stays true until resetFirstLaunch writes false.
		firstLaunchPreferences.putBoolean(FIRSTLAUNCH, true);
		try {
			firstLaunchPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * reset the firstlaunch option
	 * 
	 */
	public static void resetFirstLaunch() {

		if (firstLaunchPreferences == null) {
			firstLaunchPreferences = InstanceScope.INSTANCE.getNode(FIRSTLAUNCHPREF);
		}
		firstLaunchPreferences.putBoolean(FIRSTLAUNCH, false);
		try {
			firstLaunchPreferences.flush();
			// Unlike the other setters, this one also logs at INFO when it succeeds.
			LoggerUtils.getInstance().log(Level.INFO, "reset FirstLaunch executed");
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, "error resetting the FirstLaunch: " + e.getMessage(), e);
		}
	}

	/**
	 * function to set Commandline true
	 * 
	 * @return void
	 */
	public static void setCommandlineTrue() {

		if (commandlinePreferences == null) {
			commandlinePreferences = InstanceScope.INSTANCE.getNode(COMMANDLINEPREF);
		}

		// The setters for commandline, restart and blockchecklaunch all follow one pattern: open
		// the node if needed, put the boolean, flush, and log any failure.
		commandlinePreferences.putBoolean(COMMANDLINE, true);
		try {
			commandlinePreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to set commandline false
	 * 
	 * @return void
	 */
	public static void setCommandlineFalse() {

		if (commandlinePreferences == null) {
			commandlinePreferences = InstanceScope.INSTANCE.getNode(COMMANDLINEPREF);
		}

		commandlinePreferences.putBoolean(COMMANDLINE, false);
		try {
			commandlinePreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to set restart preference true
	 * 
	 * @return void
	 */
	public static void setRestartTrue() {

		if (restartPreferences == null) {
			restartPreferences = InstanceScope.INSTANCE.getNode(RESTARTPREF);
		}

		restartPreferences.putBoolean(RESTART, true);
		try {
			restartPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to set RESTARTPREF preference false
	 * 
	 * @return void
	 */
	public static void setRestartFalse() {

		if (restartPreferences == null) {
			restartPreferences = InstanceScope.INSTANCE.getNode(RESTARTPREF);
		}

		restartPreferences.putBoolean(RESTART, false);
		try {
			restartPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get restart preference
	 * 
	 * @return boolean
	 */
	public static boolean getRestart() {

		if (restartPreferences == null) {
			restartPreferences = InstanceScope.INSTANCE.getNode(RESTARTPREF);
		}

		// An absent key reads as false.
		return restartPreferences.getBoolean(RESTART, false);
	}

	/**
	 * function to get command line preference
	 * 
	 * @return boolean
	 */
	public static boolean getCommandline() {

		if (commandlinePreferences == null) {
			commandlinePreferences = InstanceScope.INSTANCE.getNode(COMMANDLINEPREF);
		}

		// An absent key reads as false, the same as an explicit setCommandlineFalse.
		return commandlinePreferences.getBoolean(COMMANDLINE, false);
	}

	/**
	 * function to set blockCheckLaunchPreferences true
	 * 
	 * @return void
	 */
	public static void setBlockCheckLaunchTrue() {

		if (blockCheckLaunchPreferences == null) {
			blockCheckLaunchPreferences = InstanceScope.INSTANCE.getNode(BLOCKCHECKLAUNCHPREF);
		}

		blockCheckLaunchPreferences.putBoolean(BLOCKCHECKLAUNCH, true);
		try {
			blockCheckLaunchPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to set blockCheckLaunchPreferences false
	 * 
	 * @return void
	 */
	public static void setBlockCheckLaunchFalse() {

		if (blockCheckLaunchPreferences == null) {
			blockCheckLaunchPreferences = InstanceScope.INSTANCE.getNode(BLOCKCHECKLAUNCHPREF);
		}

		blockCheckLaunchPreferences.putBoolean(BLOCKCHECKLAUNCH, false);
		try {
			blockCheckLaunchPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get getBlockCheckLaunch
	 * 
	 * @return boolean
	 */
	public static boolean getBlockCheckLaunch() {

		if (blockCheckLaunchPreferences == null) {
			blockCheckLaunchPreferences = InstanceScope.INSTANCE.getNode(BLOCKCHECKLAUNCHPREF);
		}

		// An absent key reads as false.
		return blockCheckLaunchPreferences.getBoolean(BLOCKCHECKLAUNCH, false);
	}

	/**
	 * function to get the firstlaunch status
	 * 
	 * @return boolean
	 */
	public static boolean getFirstLaunchStatus() {
		// Fetches the node on every call and overwrites the cached field with it; an absent key
		// reads as false.
		firstLaunchPreferences = InstanceScope.INSTANCE.getNode(FIRSTLAUNCHPREF);
		return firstLaunchPreferences.getBoolean(FIRSTLAUNCH, false);
	}
	
	/**
	 * Method to check if url is reachable; the result is cached per address
	 * 
	 * @param address
	 * @return true, if is reachable
	 */
	public static boolean isReachable(final String address) {
		// A cached true or false is returned with no network traffic; only a missing or null entry
		// starts a probe.
		final Boolean isReachable = SettingsPreferences.isReachable.get(address);
		if (isReachable != null) {
			return isReachable.booleanValue();
        }
		boolean networkReachable = false;

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("HEAD");
			final int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				networkReachable = true;
			}
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE,
					"Unable to access the URL " + address + ": " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Failures are cached too, so an address that was down stays false for the rest of the
		// process unless inIntranet clears its entry.
		SettingsPreferences.isReachable.put(address, networkReachable);
		return networkReachable;
	}

	
	/**
	 * function to set save checkbox state for showall option in configuration
	 * page
	 * 
	 * @param saveAll
	 * @return void
	 */
	public static void saveShowAllInPrefs(final boolean saveAll) {

		if (showAllPreferences == null) {
			showAllPreferences = InstanceScope.INSTANCE.getNode(SHOWALLPREF);
		}

		// Written and flushed at once, with no pending copy as the two-stage settings have.
		showAllPreferences.putBoolean(SHOWALL, saveAll);
		try {
			showAllPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get saved checkbox state for showall option in configuration
	 * page
	 * 
	 * @return boolean
	 */
	public static boolean getShowAllFromPrefs() {

		if (showAllPreferences == null) {
			showAllPreferences = InstanceScope.INSTANCE.getNode(SHOWALLPREF);
		}

		return showAllPreferences.getBoolean(SHOWALL, false);
	}

	/**
	 * function to add feature id of an operation to be performed by updateapp
	 * 
	 * @param featureId
	 * @return void
	 */
	public static void addOperationPerformPref(final String featureId) {

		if (operationPerformPref == null) {
			operationPerformPref = InstanceScope.INSTANCE.getNode(OPERATION_PERFORM_PREF);
		}

		// Reads the current list through the getter, which gives an empty string when nothing is
		// stored.
		String existFeatureId = getOperationPerformPref();

		// Group ids are stored in jar form, so x.feature.feature.group becomes
		// x.feature.feature.jar; other ids are kept as given.
		final String feat = featureId.replace(".feature.feature.group", ".feature.feature.jar");

		final String featureName = feat + ":";
		// Putting a colon in front of both sides makes the test match whole entries. Adding
		// a.feature.feature.jar to xa.feature.feature.jar: looks for :a.feature.feature.jar: in
		// :xa.feature.feature.jar:, finds none and appends; an exact duplicate returns without
		// writing.
		if ((":" + existFeatureId).contains(":" + featureName)) {
			return;
		}

		// Each entry ends in a colon, so with a: already stored, adding b stores a:b:.
		existFeatureId = existFeatureId + featureName;

		operationPerformPref.put(OPERATION_PERFORM_VALUE, existFeatureId);
		try {
			operationPerformPref.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to remove a feature id from the operation perform preference
	 * 
	 * @param featureId
	 * @return void
	 */
	public static void clearOperationPerform(final String featureId) {

		if (operationPerformPref == null) {
			operationPerformPref = InstanceScope.INSTANCE.getNode(OPERATION_PERFORM_PREF);
		}

		String value = operationPerformPref.get(OPERATION_PERFORM_VALUE, "");
		// When nothing is stored there is nothing to remove and no flush happens.
		if ((value == null) || value.isEmpty()) {
			return;
        }

		// No group-to-jar rewrite happens here, so the id must match the stored form exactly.
		final String featureToReplace = featureId + ":";
		String marked = ":" + value;
		// A loop is needed because replace does not rescan its own output. For a:a: the first pass
		// on :a:a: gives :a: and a second pass gives a lone colon; for a:b:a: one pass already
		// gives :b:.
		while (marked.contains(":" + featureToReplace)) {
			marked = marked.replace(":" + featureToReplace, ":");
		}
		// Drops the leading colon added above: :b: becomes b:, and a lone colon becomes empty.
		value = marked.substring(1);

		operationPerformPref.put(OPERATION_PERFORM_VALUE, value);
		try {
			operationPerformPref.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get feature ids of operations to be performed by updateapp
	 * 
	 * @return String
	 */
	public static String getOperationPerformPref() {

		if (operationPerformPref == null) {
			operationPerformPref = InstanceScope.INSTANCE.getNode(OPERATION_PERFORM_PREF);
		}

		return operationPerformPref.get(OPERATION_PERFORM_VALUE, "");
	}

	/**
	 * function to save feature name
	 * 
	 * @return void
	 */
	public static void saveFeatureNamePref(final String featureName) {

		if (featureNamePref == null) {
			featureNamePref = InstanceScope.INSTANCE.getNode(FEATURE_NAME_PREF);
		}

		featureNamePref.put(FEATURE_NAME_VALUE, featureName);
		try {
			featureNamePref.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get feature name
	 * 
	 * @return String
	 */
	public static String getFeatureNamePref() {

		if (featureNamePref == null) {
			featureNamePref = InstanceScope.INSTANCE.getNode(FEATURE_NAME_PREF);
		}

		// An absent key gives the fixed text Progress Information rather than an empty string.
		return featureNamePref.get(FEATURE_NAME_VALUE, "Progress Information");
	}

	/**
	 * function to save pid
	 * 
	 * @param pid
	 */
	public static void savePIDNamePref(final String pid) {
		if (pidNamePref == null) {
			pidNamePref = InstanceScope.INSTANCE.getNode(PID_NAME_PREF);
		}

		pidNamePref.put(PID_NAME_VALUE, pid);
		try {
			pidNamePref.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}

	}

	/**
	 * function to get pid
	 * 
	 * @return String
	 */
	public static String getPIDNamePref() {
		if (pidNamePref == null) {
			pidNamePref = InstanceScope.INSTANCE.getNode(PID_NAME_PREF);
		}

		// An absent key gives an empty string.
		return pidNamePref.get(PID_NAME_VALUE, "");
	}

	/**
	 * function to save updateinstalled status
	 * 
	 * @return void
	 */
	public static void saveCheckUpdateInPrefs(final boolean update) {

		if (productUpdatePrefences == null) {
			productUpdatePrefences = InstanceScope.INSTANCE.getNode(UPDATEINSTALLED);
		}

		productUpdatePrefences.putBoolean(UPDATEINSTALLED_KEY, update);
		try {
			productUpdatePrefences.flush();

		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * function to get updateinstalled status
	 * 
	 * @return boolean
	 */
	public static boolean getCheckUpdateInPrefs() {

		if (productUpdatePrefences == null) {
			productUpdatePrefences = InstanceScope.INSTANCE.getNode(UPDATEINSTALLED);
		}
		// An absent key reads as false.
		return productUpdatePrefences.getBoolean(UPDATEINSTALLED_KEY, false);
	}

	/**
	 * function to save Repopath in PreferenceStore
	 * 
	 * @param repoPath
	 * @return void
	 */
	public static void saveRepoPathInPrefs(final String repoPath) {

		if (repoPreferences == null) {
			repoPreferences = InstanceScope.INSTANCE.getNode(REPOPREF);
		}
		repoPreferences.put(REPOPATH, repoPath);
		try {
			repoPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public static String  getRepoPathFromPrefs() {

		String repoPath = "";
		if (repoPreferences == null) {
			repoPreferences = InstanceScope.INSTANCE.getNode(REPOPREF);
		}

		// An absent key gives REPODEFAULTPATHALL.
		repoPath = repoPreferences.get(REPOPATH, REPODEFAULTPATHALL);

		// a local workspace update site is re-pointed to the current workspace
		if(repoPath.contains("user_data_dir/updatesite".replace("\\", "/"))){
		    // This local shadows the static field of the same name. The workspace string gets the
		    // suffix with no separator added and backslashes turned into slashes, so a workspace
		    // of C:\ws\ gives C:/ws/user_data_dir/updatesite.
		    final String APPLICATION_WORKSPACE = getWorkspace().replace("\\", "/") + "user_data_dir/updatesite";
		    // Becomes a file URI only when that directory exists; otherwise the plain path is
		    // kept.
		    final String repoPathURI = convertToFileURI(APPLICATION_WORKSPACE);
		    // Compared without regard to case and saved back only on a difference, so repeated
		    // calls with the same workspace do not write the node again.
		    if(!repoPath.equalsIgnoreCase(repoPathURI)){
		        repoPath = repoPathURI;
		        saveRepoPathInPrefs(repoPath);
		    }
		    return repoPath;
		}

		return repoPath;
	}
	
	/**
	 * Turns an existing local path into a URI string. For example, an existing directory
	 * C:/ws/user_data_dir/updatesite gives file:/C:/ws/user_data_dir/updatesite/, with a trailing
	 * slash. Anything starting with "file:" or "http", or a path that does not exist, is
	 * returned unchanged.
	 */
	private static String convertToFileURI(String url) {
		if(!url.startsWith("file:") && !url.startsWith("http")) {
			final File file = new File(url);
			if (file.exists()) {
				return file.toURI().toString();
			}
		}
		return url;

	}

	/**
	 * Save settings.
	 */
	public static void saveSettings() {
		// Writes the pending copies, not the live values; the live values change only after a
		// successful flush.
		SettingsPreferences.preferences = InstanceScope.INSTANCE.getNode(SETTINGS_ID);
		SettingsPreferences.preferences.putBoolean(SettingsPreferences.COMMUNICATION_LOG_KEY,
				SettingsPreferences.communicationLogTmp);
		SettingsPreferences.preferences.putBoolean(SettingsPreferences.EXPERT_MODE_KEY,
				SettingsPreferences.expertModeTmp);

		SettingsPreferences.preferences.putBoolean(SettingsPreferences.UNSIGNED_FILE_MODE_KEY,
				SettingsPreferences.unsignedFileTmp);

		try {
			SettingsPreferences.preferences.flush();

			// Reading back from the node makes the live fields match what was stored.
			SettingsPreferences.communicationLog = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.COMMUNICATION_LOG_KEY, SettingsPreferences.COMMUNICATION_LOG_DEFAULT);
			SettingsPreferences.expertMode = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.EXPERT_MODE_KEY, SettingsPreferences.EXPERT_MODE_DEFAULT);
			SettingsPreferences.unsignedFile = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.UNSIGNED_FILE_MODE_KEY, SettingsPreferences.UNSIGNED_FILE_MODE_DEFAULT);
		} catch (final BackingStoreException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		} finally {
			// Runs on success and on failure. After a failed flush the live values are unchanged
			// and the pending edits fall back to them, so pending and live stay in step.
			SettingsPreferences.communicationLogTmp = SettingsPreferences.communicationLog;
			SettingsPreferences.expertModeTmp = SettingsPreferences.expertMode;
			SettingsPreferences.unsignedFileTmp = SettingsPreferences.unsignedFile;
		}
	}

	/**
	 * Cancel the setting configuration
	 */
	public static void discardSettings() {
		// Undoes every setCommunicationLog, setExpertMode and setUnsignedFileMode call made since
		// the last save or load.
		SettingsPreferences.communicationLogTmp = SettingsPreferences.communicationLog;
		SettingsPreferences.expertModeTmp = SettingsPreferences.expertMode;
		SettingsPreferences.unsignedFileTmp = SettingsPreferences.unsignedFile;
	}

	/**
	 * Load settings.
	 */
	public static void loadSettings() {
		try {
			SettingsPreferences.preferences = InstanceScope.INSTANCE.getNode(SETTINGS_ID);
			// Missing keys give the defaults, which are all false.
			SettingsPreferences.communicationLog = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.COMMUNICATION_LOG_KEY, SettingsPreferences.COMMUNICATION_LOG_DEFAULT);
			SettingsPreferences.expertMode = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.EXPERT_MODE_KEY, SettingsPreferences.EXPERT_MODE_DEFAULT);
			SettingsPreferences.unsignedFile = SettingsPreferences.preferences
					.getBoolean(SettingsPreferences.UNSIGNED_FILE_MODE_KEY, SettingsPreferences.UNSIGNED_FILE_MODE_DEFAULT);
			SettingsPreferences.communicationLogTmp = SettingsPreferences.communicationLog;
			SettingsPreferences.expertModeTmp = SettingsPreferences.expertMode;
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			// Any failure resets all three live values to their defaults.
			SettingsPreferences.communicationLog = SettingsPreferences.COMMUNICATION_LOG_DEFAULT;
			SettingsPreferences.expertMode = SettingsPreferences.EXPERT_MODE_DEFAULT;
			SettingsPreferences.unsignedFile = SettingsPreferences.UNSIGNED_FILE_MODE_DEFAULT;
		}
		// Runs after either branch, so the pending copies start equal to the live values whichever
		// path was taken.
		SettingsPreferences.communicationLogTmp = SettingsPreferences.communicationLog;
		SettingsPreferences.expertModeTmp = SettingsPreferences.expertMode;
		SettingsPreferences.unsignedFileTmp = SettingsPreferences.unsignedFile;
	}

	/**
	 * Checks if is communication log.
	 * 
	 * @return true, if is communication log
	 */
	public static boolean isCommunicationLog() {
		// Returns the last saved or loaded value, not a pending setter call.
		return SettingsPreferences.communicationLog;
	}

	/**
	 * Checks if is expert mode.
	 * 
	 * @return true, if is expert mode
	 */
	public static boolean isExpertMode() {
		return SettingsPreferences.expertMode;
	}

	/**
	 * Checks if is unsigned file mode.
	 * 
	 * @return true, if is unsigned file mode
	 */
	public static boolean isUnsignedFileMode() {
		return SettingsPreferences.unsignedFile;
	}

	/**
	 * Sets the communication log.
	 * 
	 * @param enableCommunicationLog
	 *            the new communication log enabling
	 */
	public static void setCommunicationLog(final boolean enableCommunicationLog) {
		// Only the pending copy changes; isCommunicationLog keeps its old value until saveSettings
		// succeeds.
		SettingsPreferences.communicationLogTmp = enableCommunicationLog;
	}

	/**
	 * Sets the expert mode.
	 * 
	 * @param enableExpertMode
	 *            the new expert mode enabling
	 */
	public static void setExpertMode(final boolean enableExpertMode) {
		// Pending only; isExpertMode changes after saveSettings.
		SettingsPreferences.expertModeTmp = enableExpertMode;
	}

	/**
	 * Sets the unsiged file mode.
	 * 
	 * @param enableUnsignedFile
	 *            the new unsigned file enabling
	 */
	public static void setUnsignedFileMode(final boolean enableUnsignedFile) {
		// Pending only; isUnsignedFileMode changes after saveSettings.
		SettingsPreferences.unsignedFileTmp = enableUnsignedFile;
	}

	/**
	 * Single-value store, overwritten on each call and flushed at once.
	 */
	public static void saveFeatureIDInPrefs(final String featureID) {
		if (featureIDPreferences == null) {
			featureIDPreferences = InstanceScope.INSTANCE.getNode(FEATURE_ID);
		}

		featureIDPreferences.put(FEATURE_ID_KEY, featureID);
		try {
			featureIDPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public static String getFeatureIdFromPrefs() {
		if (featureIDPreferences == null) {
			featureIDPreferences = InstanceScope.INSTANCE.getNode(FEATURE_ID);
		}
		// An empty string means no id was saved.
		return featureIDPreferences.get(FEATURE_ID_KEY, "");
	}

	public static void saveIsFeatureInstallInPrefs(final boolean isInstall) {
		if (isFeatureInstallPreferences == null) {
			isFeatureInstallPreferences = InstanceScope.INSTANCE.getNode(IS_FEATURE_INSTALLED);
		}

		isFeatureInstallPreferences.putBoolean(IS_FEATURE_INSTALLED_KEY, isInstall);
		try {
			isFeatureInstallPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public static boolean getIsFeatureInstallFromPrefs() {
		if (isFeatureInstallPreferences == null) {
			isFeatureInstallPreferences = InstanceScope.INSTANCE.getNode(IS_FEATURE_INSTALLED);
		}
		// An absent key reads as false.
		return isFeatureInstallPreferences.getBoolean(IS_FEATURE_INSTALLED_KEY, false);
	}

	public static void saveFeatureVersionInPrefs(final String version) {
		if (featureVersionPreferences == null) {
			featureVersionPreferences = InstanceScope.INSTANCE.getNode(FEATURE_VERSION);
		}

		featureVersionPreferences.put(FEATURE_VERSION_KEY, version);
		try {
			featureVersionPreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public static String getFeatureVersionFromPrefs() {
		if (featureVersionPreferences == null) {
			featureVersionPreferences = InstanceScope.INSTANCE.getNode(FEATURE_VERSION);
		}
		// An empty string means no version was saved.
		return featureVersionPreferences.get(FEATURE_VERSION_KEY, "");
	}

	public static void saveFeatureNameInPrefs(final String featureName) {
		if (featureNamePreferences == null) {
			featureNamePreferences = InstanceScope.INSTANCE.getNode(FEATURE_NAME);
		}

		featureNamePreferences.put(FEATURE_NAME_KEY, featureName);
		try {
			featureNamePreferences.flush();
		} catch (final Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Reads the FEATURE_NAME node, not the node that getFeatureNamePref reads; an empty string
	 * means nothing was saved here.
	 */
	public static String getFeatureNameFromPrefs() {
		if (featureNamePreferences == null) {
			featureNamePreferences = InstanceScope.INSTANCE.getNode(FEATURE_NAME);
		}
		return featureNamePreferences.get(FEATURE_NAME_KEY, "");
	}

	/**
	 * Clear cache.
	 */
	public static void clearCache() {
		// Does nothing until registerWindowListener has run.
		if (SettingsPreferences.windowListener != null) {
			SettingsPreferences.windowListener.notifyClearCache();
		}

	}

	/**
	 * Getter of Notification File Path
	 * 
	 * @return String Notification File path
	 */
	public static String getNotificationFilePath() {

		// The internet path is the default, so both the internet case and the case where neither
		// site answers give it.
		String filePath = INTERNET_NOTIFICATION_TXT_PATH;

		// inIntranet() is null when neither repository is reachable
		if (Boolean.TRUE.equals(inIntranet())) {
			filePath = INTRANET_NOTIFICATION_TXT_PATH;
		}

		return filePath;
	}

	/**
	 * Getter for QR update site base path
	 *
	 * @return
	 */
	public static String getQRUpdateSiteBasePath() {

		// The system property is read on every call, so a value set at runtime takes effect at
		// once.
		return System.getProperty("com.zalrilio.tb.qrcode.url", QR_INTERNET_UPDATE_SITE_BASE_PATH);
	}

	/**
	 * Getter for My usually used MyProtectedUS list
	 *
	 * @return
	 */
	public static String getMyProtectedUsList() {

		// A fixed address that the intranet check does not change.
		return MY_PROTECTED_US_API;
	}
	
	/**
	 * SeTStatus setter
	 */
	public static void sethelpStatus(final String status) {
		
		// Held in memory only and lost when the process ends.
		SettingsPreferences.helpStatus = status;
	}
	
	/**
	 * Status getter
	 */
	public static String getHelpStatus() {
		return SettingsPreferences.helpStatus;
	}

	public static void setApplicationWarkspaceRepo(final String applWarkspaceRepo) {

		SettingsPreferences.applicationWarkspaceRepo  = applWarkspaceRepo;
	}

	public static String getApplicationWarkspaceRepo() {

		return SettingsPreferences.applicationWarkspaceRepo;
	}

	public static void setSmartBrowserStart() {

		SettingsPreferences.smartBrowserStart  =  true;
	}
	
	public static Boolean getSmartBrowserStart() {

		return SettingsPreferences.smartBrowserStart;
	}

	public static void setworkspace(final String workspace) {
		// Must run before getRepoPathFromPrefs meets a local update-site path, because that method
		// appends to this value.
		APPLICATION_WORKSPACE = workspace;
	}
	
	public static String getWorkspace() {
		return APPLICATION_WORKSPACE;
	}

	public static Boolean getWebLinkTriggerInstall() {
		return webLinkTriggerInstall;
	}

	public static void setWebLinkTriggerInstall(Boolean webLinkTriggerInstall) {
		// Accepts null, which getWebLinkTriggerInstall then returns as it is.
		SettingsPreferences.webLinkTriggerInstall = webLinkTriggerInstall;
	}
}
