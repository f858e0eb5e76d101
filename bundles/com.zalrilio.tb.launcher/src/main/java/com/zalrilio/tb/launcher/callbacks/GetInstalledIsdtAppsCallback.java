/*
 * Builds the installed-apps list for the launcher page and sends it to the page as JSON. Each
 * invoke clears the shared tool map and starts one background thread, unless a previous one is
 * still marked as running. That thread turns each app that has an installable unit (or every app,
 * in direct-run mode) into a metadata object. For each of those apps it starts a second thread
 * that checks for updates and records the app's image, licence, release and update data in the
 * tool map. The list is then passed to jsonLoaded on the UI thread, and processInstalled drains
 * the map into updateMyApps calls.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.google.gson.reflect.TypeToken;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.pojos.IsdtAppMetadataPojo;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.LicenseChecker;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.UpdateUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.swt.widgets.Display;

public class GetInstalledIsdtAppsCallback implements JSFunctionCallback {

	/**
	 * Set when the refresh thread starts and reset at the end of its run, so calls arriving during
	 * a refresh start no new thread.
	 */
	public boolean isThreadStarted = false;
	/**
	 * Keyed by metadata id. Each value is five fields joined by "~": image path, licence folder,
	 * release folder, update flag and update version. processInstalled splits them back in that
	 * order.
	 */
	Map<String, String> toolMapInstalled = new ConcurrentHashMap<String, String>();

	@Override
	public Object invoke(final Object... args) {
		GetAvailableAppsCallback.isGetAvailableThreadStarted = false;
		// Clear tool map at the beginning of every app refresh
		toolMapInstalled.clear();
		Thread thread = new Thread() {

			// Stays false until the UI runnable has sent jsonLoaded. Update threads that finish
			// after that drain the map themselves; those that finish earlier leave their entries
			// for the runnable's drain.
			boolean jsonloadedcalled=false;
			@Override
			public void run() {
				final List<IsdtAppMetadataPojo> metadataArray = new ArrayList<>();
				// Refresh isdt apps list
				final List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
				final InstallerService installerService = LauncherPart.getInstance().getInstallerService();
				for (final IsdtApp app : isdtApps) {
					final IsdtAppMetadataPojo metadata = new IsdtAppMetadataPojo();

					IInstallableUnit iu = null;
					try {
						if (LauncherPart.getInstance().isDirectRun()) {
							// A NullPointerException from either lookup is logged and leaves iu
							// null.
							iu = installerService.getIuForId_DirectRun(app.getFeatureId() );
						} else {

							iu = installerService.getIuForId(app.getFeatureId());

						}
					} catch (NullPointerException e) {
						LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
					}

					// skip help and qr reader feature
					if( app.getFeatureId().equalsIgnoreCase( "com.zalrilio.tb.help.feature.feature.jar" ) ||
						app.getFeatureId().equalsIgnoreCase( "com.zalrilio.tb.qrreader.feature.feature.jar" ) ){
						continue;
					}
					if (iu != null) {

						// "feature.feature." and the rest up to the final word boundary become
						// "feature.feature.group", so "a.feature.feature.jar" turns into
						// "a.feature.feature.group".
						metadata.versionedId = iu.getId().replaceAll("feature\\.feature\\..*\\b", "feature.feature.group")
								.replaceAll("\"", "'").replaceAll("\n", "\\n");
						if  (LauncherPart.getInstance().isDirectRun()) {
							metadata.title = app.getFeatureId();
							metadata.description = "N/A";
						 }
						else
						{
						metadata.title = java.util.Objects.toString(iu.getProperty(IInstallableUnit.PROP_NAME), "").replaceAll("\"", "'");

						metadata.description = java.util.Objects.toString(iu.getProperty(IInstallableUnit.PROP_DESCRIPTION), "").replaceAll("\"", "'");

						}
						metadata.version = iu.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");

						// The id joins versionedId and version with the dots removed, so
						// "a.feature.feature.group" with "1.2.0" gives "afeaturefeaturegroup120".
						// It keys toolMapInstalled and is the first argument of updateMyApps.
						metadata.id = metadata.versionedId.replace(".", "").trim()
								+ metadata.version.replace(".", "").trim();
						metadata.appImagePath = app.getAppImagePath();
						metadata.appLicenceFolderPath = app.getAppLicenseFolderPath();
						metadata.appReleaseFolderPath = app.getAppReleaseFolderPath();
					} else {
						// Without a unit, direct-run mode still lists the app with placeholder
						// text and version 1.0; outside direct-run mode the app is left out.
						if (LauncherPart.getInstance().isDirectRun()) {

							metadata.updateAvailable=false;
							metadata.title = app.getFeatureId();
							metadata.description = "dummydescription" ;
							metadata.version = "1.0";

						} else {

							continue;
						}

					}
					// AbstractMethodError is thrown when the app's runtime class has no
					// implementation of getAppTag. The tag then falls back to "No Tags".
					try {
						metadata.appTag = app.getAppTag();
					} catch (AbstractMethodError e) {
						LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
						metadata.appTag = "No Tags";
					}
					// Looks the unit up again with getIuForId and sets the update flag and
					// version, using "N/A" when there is no update. Because this shared metadata
					// may change after the list is serialized, the update data reaches the page
					// through updateMyApps instead.
					Thread threadIcon = new Thread() {

						@Override
						public void run() {
								IInstallableUnit iuFin1 = null;
					            try {
			    					
					            	iuFin1 = installerService.getIuForId(app.getFeatureId());
			    				} catch (NullPointerException e) {
			    					LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
			    				}
								if (iuFin1 != null) {
									final IVersionedId versionedItem = installerService.getVersionInstalled(iuFin1);
									final String versionAvailable = LauncherPart.getInstance().getInstallerService().updateAvailable(versionedItem);
									if (versionAvailable != null) {
										metadata.updateAvailable = true;
										metadata.updateAvailableVersion = versionAvailable;
									}else
									{
										metadata.updateAvailable=false;
										metadata.updateAvailableVersion = "N/A";
									}
								}

							// push value to toolmap

							synchronized (toolMapInstalled) {
								
								toolMapInstalled.put(metadata.id, metadata.appImagePath + "~"  + metadata.appLicenceFolderPath
										+ "~"  + metadata.appReleaseFolderPath +"~"+metadata.updateAvailable+"~"+metadata.updateAvailableVersion);
								
								
								// processInstalled is called while the map's lock is held, so it
								// cannot interleave with the UI runnable's drain.
								if(jsonloadedcalled)
								{
									
									processInstalled();
								}
								
							}

						}

				

					};

					threadIcon.start();

					metadata.isInstalled = true;
				

					// For feature ids that UpdateUtils recognises, entryPartId becomes Messages.NA
					// and exePath stays unset.
					if (UpdateUtils.isExistFeatureId(metadata.versionedId)) {
						metadata.entryPartId = Messages.NA;
					} else {
						metadata.entryPartId = app.getEntryPartId();
						metadata.exePath = app.getExecuteable();
					}
					metadata.licenseNeeded = LauncherPart.getInstance().doesAppNeedLicense(app);
					if (metadata.licenseNeeded) {
						metadata.licenseInformation = LicenseChecker.getInstance().loadLicense(app);
					}

					metadataArray.add(metadata);
				}

				
				// Refresh isdt updates list
				final List<IInstallableUnit> inst =LauncherPart
						.getInstance().getInstalledListBeforeRestart();

				// Units installed before the restart are added without an entry part, tags,
				// licence or update thread, so they never enter toolMapInstalled. A null unit
				// still yields an entry with an empty title.
				for (final IInstallableUnit update : inst) {
					final IsdtAppMetadataPojo metadata = new IsdtAppMetadataPojo();
					if (update != null) {
						metadata.versionedId = update.getId()
								.replaceAll("feature\\.feature\\..*\\b", "feature.feature.group").replaceAll("\"", "'").replaceAll("\n", "\\n");
						metadata.title = java.util.Objects.toString(update.getProperty(IInstallableUnit.PROP_NAME), "").replaceAll("\"", "'");
						metadata.description = java.util.Objects.toString(update.getProperty(IInstallableUnit.PROP_DESCRIPTION), "").replaceAll("\"", "'");
						metadata.version = update.getVersion().toString().replaceAll("\"", "'")			.replaceAll("\n", "\\n");
						metadata.id = metadata.versionedId.replace(".", "").trim()
								+ metadata.version.replace(".", "").trim();
					} else {
						metadata.updateAvailable = false;
						metadata.title = "";
						metadata.description = "dummydescription";
						metadata.version = "1.0";
					}
					metadata.entryPartId = Messages.NA;
					metadata.appTag = "No Tags";
					metadata.isInstalled = true;
					metadata.licenseNeeded = false;
					metadataArray.add(metadata);
				}

				final Type listType = new TypeToken<List<IsdtAppMetadataPojo>>() {
				}.getType();
				final String json = LauncherPart.getInstance().getGson().toJson(metadataArray, listType);
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// executeJavaScript queues its own asyncExec, so jsonLoaded is queued
						// ahead of the updateMyApps scripts that processInstalled queues next.
						executeJavaScript("jsonLoaded(\"" + escapeJs(json) + "\");");
					     jsonloadedcalled=true;
						 processInstalled();
					    

					}
				});
				// The flag is cleared once the list is handed off, possibly before the UI runnable
				// or the update threads have run.
				isThreadStarted = false;
			}
		};
		// A thread object is created on every call but started only when no refresh is marked as
		// running; invoke returns null at once.
		if (!isThreadStarted) {
			thread.start();
			isThreadStarted = true;
		}
		return null;
	}

	/**
	 * Backslashes are doubled first, so the backslashes added by the later replacements stay
	 * single. Quotes, CR, LF, U+2028 and U+2029 are escaped because a JavaScript string literal
	 * cannot hold them raw. For example, a"b becomes a\"b.
	 */
	public static String escapeJs(final String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	private void executeJavaScript(final String value) {
		// Runs the script on the SWT UI thread and drops it if the browser is null or disposed.
		Display.getDefault().asyncExec(() -> {
			final Browser browser = LauncherPart.getInstance().getBrowser();
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript(value);
			}
		});
	}

	private void processInstalled()
	{	
		synchronized (toolMapInstalled) {

			for (final Map.Entry<String, String> entry : toolMapInstalled.entrySet()) {

				// Each field comes from splitting the value on "~". A missing index leaves that
				// field as "" through the empty catch.
				final String paths = entry.getValue().split("~")[0];

				String tags = "";
				try {
				tags = entry.getValue().split("~")[1];
				}
				catch(Exception ex) {

				}

				final String tagfin = tags;
				String relpath ="";
				try {
				relpath = entry.getValue().split("~")[2];
				}
				catch(Exception ex) {

				}
				final String relpathfin = relpath;
				String updatepresent="";

				try {
				updatepresent =entry.getValue().split("~")[3];
				}
				catch(Exception ex) {

				}
				final String updatepresentfin =updatepresent;

				String updatepresentStr="";
				try {

				updatepresentStr =entry.getValue().split("~")[4];

				}
				catch(Exception ex) {

				}
				final String updatepresentStrfin=updatepresentStr;

					// Sends one updateMyApps call per entry, with six escaped, single-quoted
					// arguments in the map's field order.
					executeJavaScript("updateMyApps(" + "'" + escapeJs(entry.getKey()) + "'" + "," + "'" + escapeJs(paths) + "'" + "," + "'"
	
				+ escapeJs(tagfin) + "'" + "," + "'" + escapeJs(relpathfin) + "'" + ","+ "'" + escapeJs(updatepresentfin) + "'" + ","+ "'" + escapeJs(updatepresentStrfin)+ "'" +  ");");	
				
			}
			
			// Emptying the map means a later drain sends only the entries added since this one.
			toolMapInstalled.clear();
			
		}
	}
	
}
