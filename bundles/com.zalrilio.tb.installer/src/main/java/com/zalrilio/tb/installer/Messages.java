/*
 * Holds the installer's user-facing strings as static fields, which NLS fills from the messages
 * properties bundle when the class is first loaded, matching each field to the key of the same
 * name. The fields are plain mutable statics, and OPERATION_PERFORMED is also overwritten at run
 * time as a flag.
 */
package com.zalrilio.tb.installer;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name from which NLS finds the properties file and its locale variants.
     */
    private static final String BUNDLE_NAME = "com.zalrilio.tb.installer.messages"; //$NON-NLS-1$

    public static String ERROR;
    public static String UPDATE_CONFIRMATION_TITLE;
    public static String UPDATE_CONFIRMATION_MESSAGE;
    public static String INSTALL_CONFIRMATION_MESSAGE;
    public static String INSTALL_LOWER_VERSION_MESSAGE;
    public static String INSTALL_FAILED_TITLE;
    public static String InstallationFailedThisMayHelp;
    public static String UpdatesInstalledRestart;
    public static String ModifiedAlreadyRestart;
    public static String UpdatesInstalled;
    public static String FEATURE_NAME;
    public static String FEATURE_ID;
    public static String FEATURE_VERSION;
    public static String UNINSTALL_FAIL;
    public static String UNINSTALL_FAIL_MESSAGE;

    public static String ACCEPTDLG_TITLE;
    public static String ACCEPTDLG_HEADER;
    public static String ACCEPTDLG_OKBTN;
    public static String ACCEPTDLG_CANCELBTN;

    public static String INSTALLATION_TEXT;
    public static String UNINSTALLATION_TEXT;
    public static String UPDATE_TEXT;

    public static String OPERATION_TITLE;
    /**
     * JobProgressHandler2 sets this to "true" after a successful job, replacing the text loaded
     * from the bundle.
     */
    public static String OPERATION_PERFORMED;
    public static String LOGIN_REQUIRED;
    public static String LOGIN_MANDATORY_MESSAGE;

    public static String RELOGIN_REQUIRED;
    public static String RELOGIN_MESSAGE;

    public static String TOKEN_EXPIRED_MESSAGE;
    public static String ACCESS_DENIED;
    public static String ACCESS_DENIED_MESSAGE;

    public static String INVALID_URL;
    public static String INVALID_URL_MESSAGE;

    public static String NOIURESTART;

    public static String PROXY_AUTHENTICATION;
    public static String PROXY_AUTHENTICATION_MESSAGE;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() {
    }
}
