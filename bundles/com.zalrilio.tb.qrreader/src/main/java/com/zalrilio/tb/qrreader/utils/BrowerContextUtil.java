package com.zalrilio.tb.qrreader.utils;

import com.zalrilio.tb.launcher.startup.StartupClass;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for BrowserContext.
 */
public class BrowerContextUtil {

	/**
	 * Private Constructor - Utility Class.
	 * @throws Exception THe instantiation of this class is not recommended.
	 */
	private BrowerContextUtil() throws Exception {
		// Throws even when reached by reflection, so no instance ever exists.
		throw new Exception("Utility Class. Do not instantiate.");
	}

	/** current user workspace. */
	private static final String WORKSPACEDIR = StartupClass.APPLICATION_WORKSPACE + "/" + "user_qrdata_dir/";

	/**
	 * HashMap holding one Browserctx per qrCode.
	 */
	private static Map<String, BrowserContext> browserCtxtContaioner = new HashMap<String, BrowserContext>();

	/**
	 * Creates a Browser context based on the QR code id inside the workspace directory.
	 * 
	 * @param qrCode
	 *            Id of QR code.
	 * 
	 * @return Context for this particular qr code.
	 */
	public static BrowserContext getBrowserContextCtr(final String qrCode) {
		
		// One context per QR code is created and then reused; entries are never removed and the
		// map is not synchronized.
		if(browserCtxtContaioner.containsKey(qrCode)) {
			// return available browser context container
			return browserCtxtContaioner.get(qrCode);
		}

		// no existing container, initialize new one

		String fullprofilescsstr = WORKSPACEDIR + qrCode;
		// Each code gets its own profile directory, e.g. code "123" uses WORKSPACEDIR + "123" as
		// an absolute path.
		File fullprofilescs = new File(fullprofilescsstr);
		// setting userDataDir
		String userDataDirPath = fullprofilescs.getAbsolutePath();

		BrowserContext browserContext = new BrowserContext(new BrowserContextParams(userDataDirPath));
		// set single instance container
		browserCtxtContaioner.put(qrCode, browserContext);

		return browserContext;
	}
}
