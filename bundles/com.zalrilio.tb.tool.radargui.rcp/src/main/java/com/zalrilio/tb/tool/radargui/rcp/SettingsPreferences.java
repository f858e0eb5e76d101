package com.zalrilio.tb.tool.radargui.rcp;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Application preferences
 */
public class SettingsPreferences {
    /** Preference node holding the settings */
    public static IEclipsePreferences preferences = null;
    /**
     * Stored under the user mode key. Only an exact match with EXPERT_MODE counts as expert, and
     * any other string acts as regular.
     */
    public final static String REGULAR_MODE = "REGULAR";
    public final static String EXPERT_MODE = "EXPERT";

    private static final String SETTINGS_ID = "com.zalrilio.tb.tool.radargui";
    private static final String DEFAULT_PATH = "default_path";
    private static final String LAST_LOG_PATH = "last_log_path";
    private static final String USER_MODE = "user_mode";
    private static final String USER_SELECTED_MODE = "user_selected_mode";
    private static String defaultPath = null;
    private static String lastLogPath = null;
    private static String userMode = REGULAR_MODE;
    /**
     * Defaults used until loadSettings finds stored values: RAW recording on, all others off.
     */
    private static boolean rawRecordOption = true;
    private static boolean tddRecordOption = false;
    private static boolean fddRecordOption = false;
    private static boolean targetRecordOption = false;
    /**
     * These strings are the keys in the preference store. Renaming one makes previously saved
     * values unreachable.
     */
    private static final String RECORD_OPTION_RAW = "RAW";
    private static final String RECORD_OPTION_TIME_DOMAIN = "TimeDomain";
    private static final String RECORD_OPTION_FREQ_DOMAIN = "FreqDomain";
    private static final String RECORD_OPTION_TARGET = "Targets";

    /**
     * Store settings
     */
    public static void saveSettings() {
        // Only NullPointerException is caught. A null user mode makes put throw before any record
        // option is written.
        try {
            preferences = InstanceScope.INSTANCE.getNode(SETTINGS_ID);
            preferences.put(USER_MODE, userMode);
            preferences.putBoolean(RECORD_OPTION_RAW, rawRecordOption);
            preferences.putBoolean(RECORD_OPTION_TIME_DOMAIN, tddRecordOption);
            preferences.putBoolean(RECORD_OPTION_FREQ_DOMAIN, fddRecordOption);
            preferences.putBoolean(RECORD_OPTION_TARGET, targetRecordOption);
            // Null paths are skipped, not removed, so a previously stored path stays in the store.
            if (defaultPath != null) {
                preferences.put(DEFAULT_PATH, defaultPath);
            }
            if (lastLogPath != null) {
                preferences.put(LAST_LOG_PATH, lastLogPath);
            }
        } catch (NullPointerException ex) {
            //No Exception if can not be saved. 
            ex.printStackTrace();
        }
        // Flushed separately so that values put before a failure in the block above still get
        // persisted.
        try {
            preferences.flush();
        } catch (BackingStoreException ex) {
            //No Exception if can not be saved.
            ex.printStackTrace();
        }
    }

    /**
     * Load settings
     */
    public static void loadSettings() {
        // Missing boolean keys fall back to the current in-memory values, not to fixed defaults.
        // On any failure only the paths and the mode are reset; record options keep whatever was
        // read before the failure.
        try {
            preferences = InstanceScope.INSTANCE.getNode(SETTINGS_ID);
            defaultPath = preferences.get(DEFAULT_PATH, null);
            lastLogPath = preferences.get(LAST_LOG_PATH, null);
            userMode = preferences.get(USER_MODE, REGULAR_MODE);
            rawRecordOption = preferences.getBoolean(RECORD_OPTION_RAW, rawRecordOption);
            tddRecordOption = preferences.getBoolean(RECORD_OPTION_TIME_DOMAIN, tddRecordOption);
            fddRecordOption = preferences.getBoolean(RECORD_OPTION_FREQ_DOMAIN, fddRecordOption);
            targetRecordOption = preferences.getBoolean(RECORD_OPTION_TARGET, targetRecordOption);
        } catch (Exception ex) {
            //No Exception if can not be loaded. 
            defaultPath = null;
            lastLogPath = null;
            userMode = REGULAR_MODE;
        }
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    /**
     * Set default working path
     * 
     * @param path
     */
    public static void setDefaultPath(String path) {
        defaultPath = path;
    }

    public static String getLastLogPath() {
        return lastLogPath;
    }

    public static void setLastLogPath(String path) {
        lastLogPath = path;
    }

    public static String getUserMode() {
        return userMode;
    }

    /**
     * Throws NullPointerException if the user mode was set to null.
     */
    public static boolean isExpertMode() {
        return userMode.equals(EXPERT_MODE);
    }

    /**
     * Set user mode
     * 
     * @param mode
     */
    public static void setUserMode(String mode) {
        // Not validated, and only kept in memory until saveSettings runs.
        userMode = mode;
    }

    /**
     * Set RAW data recording option as enabled or disabled
     * 
     * @param enabled
     *            TRUE to record RAW data, FALSE otherwise
     */
    public static void setRAWRecordingOption(boolean enabled) {
        // Like the other setters, this only changes memory; saveSettings persists it.
        rawRecordOption = enabled;
    }

    /**
     * Set TimeDomain data recording option as enabled or disabled
     * 
     * @param enabled
     *            TRUE to record TimeDomain data, FALSE otherwise
     */
    public static void setTimeDomainRecordingOption(boolean enabled) {
        tddRecordOption = enabled;
    }

    /**
     * Set FreqDomain data recording option as enabled or disabled
     * 
     * @param enabled
     *            TRUE to record FreqDomain data, FALSE otherwise
     */
    public static void setFreqDomainRecordingOption(boolean enabled) {
        fddRecordOption = enabled;
    }

    /**
     * Set Target data recording option as enabled or disabled
     * 
     * @param enabled
     *            TRUE to record Target data, FALSE otherwise
     */
    public static void setTargetRecordingOption(boolean enabled) {
        targetRecordOption = enabled;
    }

    public static boolean getRAWRecordingOption() {
        return rawRecordOption;
    }

    public static boolean getTimeDomainRecordingOption() {
        return tddRecordOption;
    }

    public static boolean getFreqDomainRecordingOption() {
        return fddRecordOption;
    }

    /** Results of the application (targets, detections) are recorded: the target recording option */
    public static boolean getApplicationOutputOption() {
        return getTargetRecordingOption();
    }

    public static void setApplicationOutputOption(boolean enabled) {
        setTargetRecordingOption(enabled);
    }

    /** The same for the Sense2GoL and BGT60LTR11 boards, kept for the session */
    private static boolean s2glApplicationOutputOption = true;

    public static boolean getS2GLApplicationOutputOption() {
        return s2glApplicationOutputOption;
    }

    public static void setS2GLApplicationOutputOption(boolean enabled) {
        s2glApplicationOutputOption = enabled;
    }

    public static boolean getTargetRecordingOption() {
        return targetRecordOption;
    }

}
