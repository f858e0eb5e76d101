/*
 * Builds the launcher page's tool list when JavaScript calls this callback. A background thread
 * validates every repository, queries all installable units and merges four sources: installed
 * apps known to the launcher part, units installed before restart, metadata.json entries fetched
 * from each repository, and leftover repository units that are not installed. Entries are
 * deduplicated by versioned id plus version. The merged list is sorted, serialized with Gson and
 * handed to the page on the SWT UI thread. Extra threads compute per-tile details and queue them
 * in two shared maps, which processInstalled and processUninstalled drain into page calls.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.google.gson.reflect.TypeToken;
import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.InstallerServiceImpl;
import com.zalrilio.tb.installer.pojos.IsdtAppMetadataPojo;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.LicenseChecker;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.launcher.utils.UrlDownload;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.zalrilio.tb.utils.UpdateUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.dom.By;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IRequirement;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.query.Collector;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.swt.widgets.Display;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * JS callback that collects installed tools, tools installed before restart, tools listed in
 * update-site metadata.json and the remaining "com.zalrilio.tb" units, then hands the sorted list as
 * JSON to the page. Icons, tags and update state arrive later as per-tile updates from extra
 * threads.
 */
public class GetAvailableAppsCallback implements JSFunctionCallback {

	IPath lockPath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
	/**
	 * Base folder under the workspace setting where icons and release notes of restricted
	 * repositories are downloaded. Its backslashes are turned into slashes where it is used.
	 */
	String restricted_dir = SettingsPreferences.getWorkspace()+"\\user_data_dir\\restricted_data_dir\\";
	/**
	 * Pending tile updates for installed tools, keyed by metadata id. Each value joins five fields
	 * with "~": image path, license folder, release folder, update flag and update version.
	 * processInstalled reads them by those positions.
	 */
	Map<String,String> toolMapInstalled = new ConcurrentHashMap<String,String>();
	/**
	 * Pending tile updates for tools that are not installed, each value holding three "~"-joined
	 * fields: image path, tags and release notes path. Keys are metadata ids, or the id taken from
	 * metadata.json for restricted repositories.
	 */
	Map<String,String> toolMapThread = new ConcurrentHashMap<String, String>();
	/**
	 * Set on the UI thread once the list is queued to the page. Restricted-repository threads read
	 * it to decide whether to flush their own entry, and volatile makes the UI thread's write
	 * visible to them.
	 */
	private volatile boolean listLoaded = false;
	/**
	 * Set true by every invoke and cleared on the UI thread after the list is handed over. The
	 * background thread sends the list only while this flag is true.
	 */
	public static volatile boolean isGetAvailableThreadStarted = false;
	public static boolean isGetAvailableThreadStarted() {
		return isGetAvailableThreadStarted;
	}

	// Tool titles that are never listed as available tools
	private static final ArrayList<String> IGNORE_TOOL = new ArrayList<String>(
			Arrays.asList(
					"Help",
					"QR Easy Setup",
					"store.feature",
					"launcher.feature"
					));
	
	/**
	 * Expects arguments[0] to be a Boolean that selects the timestamp-compare page call, and
	 * arguments[1] to be the access token. It returns null at once, because all the work runs on a
	 * new thread. Clearing both maps here discards any tile updates still queued from an earlier
	 * call.
	 */
	@Override
	public Object invoke(Object... arguments) {
		isGetAvailableThreadStarted = true;
		toolMapInstalled.clear();
		toolMapThread.clear();
		listLoaded = false;

		Thread thread = new Thread() {  
			// Set only on the UI thread, right after the list is queued to the page. Tile threads
			// that finish earlier leave their entries in the maps. The
			// processInstalled/processUninstalled calls after that flush those entries, and
			// threads that finish later flush their own.
			boolean jsonloadedcalled=false;
			public void run() {  
				LauncherPart part = LauncherPart.getInstance();
				List<IsdtAppMetadataPojo> metadataArray = new ArrayList<IsdtAppMetadataPojo>();
				List<IsdtApp> isdtApps = part.getIsdtApps();
				List<String> subfolders = new ArrayList<String>();
				String accessToken = "";
				// An empty token argument keeps accessToken as the empty string.
				if (!String.valueOf(arguments[1]).isEmpty()) {
					accessToken = (String) arguments[1];
				}
				com.zalrilio.tb.installer.util.ValidationUtils.setBrowser(part.getBrowser());
				com.zalrilio.tb.installer.util.ValidationUtils.setWorkbench(part.getWorkbench());
				List<URI> repos = LauncherPart.getInstance().getInstallerService().getRepoPaths();
				boolean isValid = true;
				// Stops at the first repository that fails validation. If any repository is
				// invalid, allIus stays the empty collector, so no repository units reach the
				// list.
				for(URI uri : repos)
				{
					isValid = com.zalrilio.tb.installer.util.ValidationUtils.isValidUpdatesiteURL(uri.toString(),accessToken,false);
					if(!isValid)
						break;
				}
				IQueryResult<IInstallableUnit> allIus = Collector.emptyCollector();
				if(isValid) {
				allIus = part.getInstallerService().getAllIus(true);
				// Stores the query result in the installer service before the lookups below use
				// it.
				part.getInstallerService().setAllIUs(allIus);
				}
				// Versioned ids of installed entries. Later steps skip repository entries for the
				// same feature whatever their version.
				List<String> metadataAddedInstalled = new ArrayList<String>();

				for (IsdtApp app : isdtApps) {
					IsdtAppMetadataPojo metadata = new IsdtAppMetadataPojo();
					IInstallableUnit item=null;
					try{
					// A NullPointerException from the lookup is logged and handled as "no unit",
					// which sends the app to the placeholder branch.
					item = part.getInstallerService().getIuForId(app.getFeatureId());
					}catch(java.lang.NullPointerException e) {
                        LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
						item = null;
					}
					if (item != null) {
						// The help and QR reader features are never listed as installed tools.
						if(app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.help.feature.feature.jar") || app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.qrreader.feature.feature.jar")) {
							continue;
						}
						// The regex rewrites the tail from "feature.feature." onward into
						// "feature.feature.group", so "a.b.feature.feature.jar" becomes
						// "a.b.feature.feature.group". Double quotes become apostrophes so the
						// value cannot end a JSON-in-JS string.
						metadata.versionedId = item.getId().replaceAll("feature\\.feature\\..*\\b", "feature.feature.group").replaceAll("\"", "'").replaceAll("\n", "\\n");
						metadata.title = java.util.Objects.toString(item.getProperty("org.eclipse.equinox.p2.name"), "").replaceAll("\"", "'");
						metadata.description = java.util.Objects.toString(item.getProperty("org.eclipse.equinox.p2.description"), "").replaceAll("\"", "'");
						metadata.version = item.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");
						// The tile id is the versioned id and the version with their dots removed,
						// joined together. For example, "a.b.feature.feature.group" with "1.2.0"
						// gives "abfeaturefeaturegroup120". The same key is used in the tile maps.
						metadata.id = metadata.versionedId.replace(".", "").trim()+metadata.version.replace(".", "").trim();
						
						try{
							// An AbstractMethodError means the app's class has no implementation
							// of getAppTag, so the tile falls back to "No Tags".
							metadata.appTag = app.getAppTag();
						}
						catch(java.lang.AbstractMethodError e)
						{
							LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
							metadata.appTag = "No Tags";
						}
						metadata.appImagePath = app.getAppImagePath();
			            metadata.appLicenceFolderPath = app.getAppLicenseFolderPath();
						metadata.appReleaseFolderPath = app.getAppReleaseFolderPath();
						// Checks for an update off the list-building thread. The thread shares the
						// metadata object, so its results only reach the page through
						// toolMapInstalled, not through the JSON.
						Thread threadIcon = new Thread() {  
							public void run() { 
								IInstallableUnit item =null;
								try {

									item = part.getInstallerService().getIuForId(app.getFeatureId());

								} catch (NullPointerException e) {
                                    LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
								}

								if(item != null) {
									IVersionedId versionedItem = part.getInstallerService().getVersionInstalled(item);
									String versionAvailable = LauncherPart.getInstance().getInstallerService().updateAvailable(versionedItem);
									// A null result from updateAvailable means there is no newer
									// version, which is reported as "N/A".
									if(versionAvailable != null) {
										metadata.updateAvailable = true;
										metadata.updateAvailableVersion = versionAvailable;
									} else {
										metadata.updateAvailable = false;
										metadata.updateAvailableVersion = "N/A";
									}
								}

								// Locks the same map as processInstalled, so an entry cannot be
								// added between the drain loop and its clear. If the list is
								// already on the page, this thread flushes its own entry.
								// Otherwise it waits for the UI thread's flush.
								synchronized(toolMapInstalled) {
									toolMapInstalled.put(metadata.id,metadata.appImagePath+"~"+metadata.appLicenceFolderPath+"~"+metadata.appReleaseFolderPath+"~"+metadata.updateAvailable+"~"+metadata.updateAvailableVersion);                    
									if(jsonloadedcalled)
									{
										if(checkIfInManageTools())
											processInstalled();
									}
								}
							}};
							threadIcon.start();
							metadata.isInstalled = true;
							// A feature id known to UpdateUtils gets Messages.NA as its entry part
							// and no executable path.
							if(UpdateUtils.isExistFeatureId(metadata.versionedId))
								metadata.entryPartId = Messages.NA;
							else 
							{
								metadata.entryPartId = app.getEntryPartId();
								metadata.exePath =app.getExecuteable();
							}

							metadata.licenseNeeded = LauncherPart.getInstance().doesAppNeedLicense(app);
							
							if(metadata.licenseNeeded) {
							metadata.licenseInformation = LicenseChecker.getInstance().loadLicense(app);
							}
							metadataArray.add(metadata);
							metadataAddedInstalled.add(metadata.versionedId);
					}else {
						metadata.updateAvailable = false;
						metadata.title = app.getFeatureId();
						metadata.description = "dummydescription";
						metadata.version = "1.0";
					}
				}
				// Units installed before restart are listed as installed with fixed defaults: no
				// tags, no license and entry part "NA". No tile thread is started for them.
				ArrayList<IInstallableUnit> inst = part.getInstalledListBeforeRestart();
				for(IInstallableUnit item : inst) {
					IsdtAppMetadataPojo metadata = new IsdtAppMetadataPojo();

					if(item != null) {
						metadata.versionedId = item.getId().replaceAll("feature\\.feature\\..*\\b", "feature.feature.group").replaceAll("\"", "'").replaceAll("\n", "\\n");
						metadata.title = java.util.Objects.toString(item.getProperty("org.eclipse.equinox.p2.name"), "").replaceAll("\"", "'");
						metadata.description = java.util.Objects.toString(item.getProperty("org.eclipse.equinox.p2.description"), "").replaceAll("\"", "'");
						metadata.version = item.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");
						metadata.id = metadata.versionedId.replace(".", "").trim()+metadata.version.replace(".", "").trim();
					} else {
						metadata.updateAvailable = false;
						metadata.title = "";
						metadata.description = "dummydescription";
						metadata.version = "1.0";
					}

					metadata.entryPartId = "NA";
					metadata.appTag = "No Tags";
					metadata.isInstalled = true;
					metadata.licenseNeeded = false;

					metadataArray.add(metadata);
					metadataAddedInstalled.add(metadata.versionedId);
				}

				// Keys of repository entries already listed, each formed as versioned id plus
				// version.
				List<String> metadataAdded = new ArrayList<String>();
				List<String> metadataSites = new ArrayList<String>();
				List<URI> reposlist = new ArrayList<URI>();
				// The admin-access map is rebuilt on every run from the elevatedAccessNeeded flags
				// of metadata.json entries.
				InstallerServiceImpl.setAdminAccessMetadataMap(new HashMap<String, Boolean>());
				// Iterating over a copy lets repositories with metadata.json be removed from repos
				// inside the loop.
				reposlist.addAll(repos);
				for(int i=0;i<reposlist.size();i++) {
					String updateSiteMetaData = null;
					// Repository URLs that contain this marker go through the restricted fetch,
					// which also downloads icons and release notes locally.
					if(reposlist.get(i).toString().contains("itoolspriv")){
						updateSiteMetaData = getMetaDataFromRestrictedIfExists(reposlist.get(i).toString());
					}else {
						updateSiteMetaData = getMetaDataIfExists(reposlist.get(i).toString());
					}
					if(updateSiteMetaData!=null) {	
						metadataSites.add(updateSiteMetaData);
						// Removing the repository means getRepoFromUIOnServer later probes only
						// repositories without a metadata.json.
						repos.remove(reposlist.get(i));

					}
				}
				// Skips an entry whose id plus version was already added, in either its "group" or
				// "jar" form, or whose feature is already installed. So the first repository that
				// lists a version wins.
				for(String metadata : metadataSites) {
					Type listType = new TypeToken<List<IsdtAppMetadataPojo>>() {}.getType();

					List<IsdtAppMetadataPojo> metadataArrayList = LauncherPart.getInstance().getGson().fromJson(metadata, listType);
					for(IsdtAppMetadataPojo pojo : metadataArrayList) {
						if(!metadataAdded.contains(pojo.versionedId.replace("group", "jar")+pojo.version) && !metadataAdded.contains(pojo.versionedId+pojo.version) && !metadataAddedInstalled.contains(pojo.versionedId.replace("group", "jar")) && !metadataAddedInstalled.contains(pojo.versionedId)) {
							InstallerServiceImpl.getAdminAccessMetadataMap().put(pojo.versionedId+pojo.version, pojo.elevatedAccessNeeded);
							metadataArray.add(pojo);
							metadataAdded.add(pojo.versionedId+pojo.version);
						}
					}
				}
				// Keeps the units that no metadata.json entry covered. Installed ones are filtered
				// out by the loop below.
				List<IInstallableUnit> remainingIUs = new ArrayList<IInstallableUnit>();
				for(IInstallableUnit ui : allIus) {
					String versionedId = ui.getId().replaceAll("\"", "'").replaceAll("\n", "\\n");
					String version = ui.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");
					if(!metadataAdded.contains(versionedId.replace("group", "jar")+version) && !metadataAdded.contains(versionedId+version)) {
						remainingIUs.add(ui);
					}
				}

				for(IInstallableUnit ui : remainingIUs) {
					try {
						IsdtAppMetadataPojo metadata = new IsdtAppMetadataPojo();
						metadata.versionedId = ui.getId().replaceAll("\"", "'").replaceAll("\n", "\\n");
						metadata.version = ui.getVersion().toString().replaceAll("\"", "'").replaceAll("\n", "\\n");
						// Skip units that are already listed or already installed
						if(!metadataAdded.contains(metadata.versionedId.replace("group", "jar")+metadata.version) && !metadataAdded.contains(metadata.versionedId+metadata.version) &&!metadataAddedInstalled.contains(metadata.versionedId.replace("group", "jar")) && !metadataAddedInstalled.contains(metadata.versionedId)) {
							metadata.id = metadata.versionedId.replace(".", "").trim()+metadata.version.replace(".", "").trim();
							// Units whose id lacks the required prefix are not offered.
							if(!metadata.versionedId.contains("com.zalrilio.tb")) {
								continue;
							}
							// A missing name property throws here. The catch at the bottom of the
							// loop then skips the unit.
							metadata.title = ui.getProperty("org.eclipse.equinox.p2.name").replaceAll("\"", "'");
							
							if (IGNORE_TOOL.contains(metadata.title)){
								continue;
							}
							
							// Whitespace runs collapse to single spaces, then literal "\n"
							// sequences and all backslashes are removed.
							metadata.description = ui.getProperty("org.eclipse.equinox.p2.description").replaceAll("(\\s+|\\n)"," ").replace("\\n", "").replace("\\", "");  
							metadata.appLicenceFolderPath = "";
							metadata.isInstalled = part.getInstallerService().isInstalledVI(ui) != null;
							if(!metadata.isInstalled) {
								// Finds the repository that hosts the unit's plugin jar, then
								// probes it for the icon folder, tags.txt and the release notes
								// folder. subfolders is passed empty here, so the probes use the
								// repository's own /plugins path.
								Thread threadIcon = new Thread() {  
									public void run() { 
										String uriPath = getRepoFromUIOnServer(repos,ui,subfolders);
										if(uriPath!=null) {
											metadata.appImagePath = getAppImagePathOnServer(uriPath,ui,subfolders);
											metadata.appTag = getAppTagsOnServer(uriPath,ui,subfolders);
											metadata.appReleaseFolderPath = getReleaseNotesPathOnServer(uriPath,ui,subfolders);
											synchronized(toolMapThread) {
												toolMapThread.put(metadata.id,metadata.appImagePath+"~"+metadata.appTag+"~"+metadata.appReleaseFolderPath);                
												if(jsonloadedcalled){
													if(checkIfInManageTools())
														processUninstalled();
												}
											}
										}
									}};
									threadIcon.start();
							}
							// Installed units are never added from this branch. They are listed
							// through the installed-app sources above.
							if(metadata.isInstalled)
								continue;
							metadataArray.add(metadata);
							metadataAdded.add(metadata.versionedId+metadata.version);
						}
					}catch(Exception e) {
						// Any failure while building an entry skips just that unit.
						continue;
					}
				}

				// With nothing to show, the page is switched to its My Tools view. The empty list
				// is still sent below.
				if (metadataArray.size() == 0) {
					executeJavaScript("clickMytools()");
				}

				Collections.sort(metadataArray, new SortByVersions());
				Type listType = new TypeToken<List<IsdtAppMetadataPojo>>() {}.getType();
				// If the flag was cleared meanwhile, the list is dropped and no page call is made.
				if(isGetAvailableThreadStarted) {
					String json = LauncherPart.getInstance().getGson().toJson(metadataArray,listType);
					// Page calls and the checkIfInManageTools DOM lookup run on the SWT UI thread.
					Display.getDefault().asyncExec(() -> {
						if(checkIfInManageTools()) {
							// This branch also sets jsonloadedcalled once the list is queued.
							if((Boolean) arguments[0] != null && (Boolean) arguments[0] == true)
							{
								try {
									String readLastUpdate = LauncherPart.getInstance().getInstallerService().readLastUpdateToString();
									if(readLastUpdate !=null)
									{

										// The JSON is embedded in a double-quoted JS literal.
										// Backslashes must be doubled before quotes are escaped,
										// or the backslashes added for quotes would be doubled
										// too. Removing "-", ":", "." and spaces turns the stored
										// timestamp into a digit run passed as a number. If
										// readLastUpdate is null nothing is sent and the flags
										// stay unset.
										executeJavaScript("compareTimeStampReturnData(\""+ json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"," + readLastUpdate.replaceAll("[-:. ]", "") + ");");
										jsonloadedcalled=true;
										listLoaded = true;
										// Flushes tile entries that finished before the list was
										// loaded. Threads finishing later flush themselves because
										// jsonloadedcalled is now true.
										processInstalled();
										processUninstalled();
									}
								} catch (UnknownHostException e) {
                                    LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
								}
							}else
							{
								executeJavaScript("jsonLoaded(\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\");");
								jsonloadedcalled=true;
								listLoaded = true;
								processInstalled();
								processUninstalled();
							}
							isGetAvailableThreadStarted = false;
						}
					});	
				}
			}};  
			thread.start();  

			return null;
	}

	/**
	 * Reads repoPath/features/metadata.json with the current access token and joins its lines with
	 * no separator. Relative "/plugins/" paths become absolute under the repository, and
	 * "featurefeaturegroup" is removed. Any failure, including a missing file, returns null, which
	 * callers treat as "no metadata".
	 */
	private String getMetaDataIfExists(String repoPath)
	{
		try  {
			URL metadataUrl = new URL(repoPath+"/features/"+"metadata.json"); 
			URLConnection uc = metadataUrl.openConnection();
			uc.addRequestProperty("User-Agent", "Mozilla/4.0");
			uc.addRequestProperty("Authorization", AuthenticationUtils.getAccessToken());
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(uc.getInputStream(),StandardCharsets.UTF_8))) {
			String inputLine;
			StringBuilder sb = new StringBuilder();
			while ((inputLine = in.readLine()) != null)
				sb.append(inputLine);
			return sb.toString().replace("/plugins/", repoPath+"/plugins/").replace("featurefeaturegroup", "");
			}

		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Parses the id, image, tag and release folder values by position, then starts one thread per
	 * entry. Each thread downloads the not-installed icon into restricted_dir/<id>/img/. Unless
	 * the release folder is "NA", it also downloads every link of the folder's HTML listing except
	 * the first. The metadata string is returned unchanged, so the list still carries the remote
	 * paths.
	 */
	private String getMetaDataFromRestrictedIfExists(String repoPath)
	{
		String metadata = getMetaDataIfExists(repoPath);
		if(metadata == null)
			return null;
		List<String> ids = getValuesForGivenKey(metadata, "id");
		List<String> imageURLs = getValuesForGivenKey(metadata, "appImagePath");
		List<String> tags = getValuesForGivenKey(metadata, "appTag");
		List<String> releaseFolderURLs = getValuesForGivenKey(metadata, "appReleaseFolderPath");
		for(int i=0;i<ids.size();i++) {
			int index=i;
			Thread threadIcon = new Thread() {  
				public void run() {  

					String id = ids.get(index);
					String appImagePath = restricted_dir.replace("\\","/")+id+"/img/";
					com.zalrilio.tb.launcher.utils.UrlDownload.fileDownload(imageURLs.get(index)+"/Icon_NotInstalled.png", appImagePath);
					String appReleaseFolderPath="NA";
					if(!releaseFolderURLs.get(index).equalsIgnoreCase("NA"))
					{ 
						appReleaseFolderPath = restricted_dir.replace("\\","/")+id+"/releasenotes/";
						try {
							String baseURL = releaseFolderURLs.get(index);
							Connection conn = org.jsoup.Jsoup.connect(baseURL);
							conn.header("User-Agent","Mozilla/4.0");
							conn.header("Authorization", AuthenticationUtils.getAccessToken());
							Document doc = conn.get();
							Elements links = doc.getElementsByTag("a");  // return a list of matched elements
							if(links.size()>1){
								for(int i=1;i< links.size(); i++){
									UrlDownload.fileDownload(baseURL+"/"+links.get(i).text(), appReleaseFolderPath);
								}
							}
						} catch (IOException e) {
							// If the listing cannot be read, the remote release folder URL is
							// queued instead of the local folder.
							appReleaseFolderPath=releaseFolderURLs.get(index);
						}
					}
					synchronized(toolMapThread) {
						toolMapThread.put(id,appImagePath+"~"+tags.get(index)+"~"+appReleaseFolderPath);                

						// Like the other tile threads, this one waits until the list is loaded.
						if(listLoaded && checkIfInManageTools())
							processUninstalled();
					}
				}};
				threadIcon.start();
		}
		return metadata;
	}
	/**
	 * optString yields "" for a missing key, so each returned list keeps one value per array
	 * element and the lists stay aligned by index.
	 */
	public List<String> getValuesForGivenKey(String jsonArrayStr, String key) {
		JSONArray jsonArray = new JSONArray(jsonArrayStr);
		return IntStream.range(0, jsonArray.length())
				.mapToObj(index -> ((JSONObject)jsonArray.get(index)).optString(key))
				.collect(Collectors.toList());
	}

	/**
	 * Safe to call from any thread because it posts to the UI thread. The call is skipped when the
	 * browser is null or disposed.
	 */
	private void executeJavaScript(final String value) {
		Display.getDefault().asyncExec(() -> {
			Browser browser = LauncherPart.getInstance().getBrowser();
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript(value);
			}
		});
	}

	/**
	 * Sends each queued installed-tool entry to both updateIdTileInstalled and updateMyApps, then
	 * clears the map under the same lock. String.split drops trailing empty fields, so missing
	 * positions default to "" through the try blocks. For example, "img~~" splits into one
	 * element.
	 */
	private void processInstalled() {
		synchronized(toolMapInstalled) {
			for (Map.Entry<String, String> entry : toolMapInstalled.entrySet()) {
				String paths = entry.getValue().split("~")[0];
				String tags = "";
				try {
					tags = entry.getValue().split("~")[1];
				} catch(Exception e) {
					
				}
				String tagfin = tags;
				String relpath = "";
				try {
					relpath = entry.getValue().split("~")[2];
				} catch(Exception e) {
					
				}
				String relpathfin = relpath;
				String updatepresent = "";
				try {
					updatepresent = entry.getValue().split("~")[3];
				} catch(Exception e) {
					
				}
				String updatepresentfin = updatepresent;
				String updatepresentStr = "";
				try {
					updatepresentStr = entry.getValue().split("~")[4];
				} catch(Exception e) {
					
				}
				String updatepresentStrfin = updatepresentStr;
				executeJavaScript("updateIdTileInstalled('"+escapeJsString(entry.getKey())+"'"+","+"'"+escapeJsString(paths)+"'"+","+"'"+escapeJsString(tagfin)+"'"+","+"'"+escapeJsString(relpathfin)+"'"+","+"'"+escapeJsString(updatepresentfin)+"'"+","+"'"+escapeJsString(updatepresentStrfin)+"'"+");");

				executeJavaScript("updateMyApps('"+escapeJsString(entry.getKey())+"'"+","+"'"+escapeJsString(paths)+"'"+","+"'"+escapeJsString(tagfin)+"'"+","+"'"+escapeJsString(relpathfin)+"'"+","+"'"+escapeJsString(updatepresentfin)+"'"+","+"'"+escapeJsString(updatepresentStrfin)+"'"+");");

			}
			toolMapInstalled.clear();
		}
	}

	/**
	 * Sends each queued entry for a tool that is not installed to updateIdTile as id, image path,
	 * tags and release path, then clears the map. The map's lock is held so tile threads cannot
	 * add entries mid-drain.
	 */
	private void processUninstalled() {

		synchronized(toolMapThread) {

			for (Map.Entry<String, String> entry : toolMapThread.entrySet()) {


				executeJavaScript("updateIdTile('"+escapeJsString(entry.getKey())+"'"+","+"'"+escapeJsString(entry.getValue().split("~")[0])+"'"+","+"'"+escapeJsString(entry.getValue().split("~")[1])+"'"+","+"'"+escapeJsString(entry.getValue().split("~")[2])+"'"+");");

			}
			toolMapThread.clear();
		}
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == 0x2028 || c == 0x2029 || c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Collects the location attribute of each "child" element in the repository's
	 * compositeContent.xml, with external entities disabled. On any parse or read failure it
	 * returns whatever was collected so far.
	 */
	private ArrayList<String> getSubfolders(){
		ArrayList<String> subFolders = new ArrayList<String>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			DefaultHandler handler = new DefaultHandler() {
				public void startElement(String uri, String localName,String qName,Attributes attributes) throws SAXException {
					if (qName.equalsIgnoreCase("child")) {
						subFolders.add(attributes.getValue("location"));
					} 
				}

			};
			saxParser.parse(LauncherPart.getInstance().getInstallerService().getRepoPath()+"/compositeContent.xml", handler);

		} catch (ParserConfigurationException | SAXException | IOException e1) {

		}
		return subFolders;
	}
	/**
	 * For each requirement that is not a feature, builds repo/plugins/<param0>_<param2>/img, or
	 * the same path under each subfolder, and returns the first URL that answers 200. It falls
	 * back to the relative "img". The IllegalArgumentException path retries the plain URL with
	 * existsURL.
	 */
	private String getAppImagePathOnServer(String repoPath, IInstallableUnit ui, List<String> subfolders) {
		String path = "img";
		Collection<IRequirement> requirements = ui.getRequirements();
		for(IRequirement requirement : requirements) {
			Object[] plugin = requirement.getMatches().getParameters();
			if ( plugin[0].toString().contains("feature.group") || plugin[0].toString().contains("feature.jar")){
				continue;
			}
			try {
				if (!subfolders.isEmpty()) {
					for (String folder : subfolders) {
						String urlString = repoPath+"/"+folder+"/plugins/"+plugin[0]+"_"+plugin[2]+"/img";
						if(getResponseCode(urlString)== 200) {
							return urlString;
						}
					}
				} else {
					String urlString = repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/img";
					if(getResponseCode(urlString)== 200) {
						return urlString;
					}
				}
			} catch(IllegalArgumentException e) {
				if(existsURL(repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/img")) {
					return repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/img";
				}
			}
			catch (Exception e) {
				continue;
			}

		}
		return path;
	}
	/**
	 * Opens a GET with the access token and returns the HTTP status. Failures propagate to the
	 * caller's catch blocks.
	 */
	private static int getResponseCode(String urlString) throws MalformedURLException, IOException {
		URL u = new URL(urlString);
		HttpURLConnection huc =  (HttpURLConnection)  u.openConnection(); 
		huc.setRequestMethod("GET"); 
		huc.setRequestProperty("Authorization",AuthenticationUtils.getAccessToken());
		huc.connect();
		return huc.getResponseCode();
	}
	/**
	 * Uses the same probing as the icon lookup but for the "releasenotes" folder. It returns "NA"
	 * when no probe answers 200.
	 */
	private String getReleaseNotesPathOnServer(String repoPath, IInstallableUnit ui, List<String> subfolders) {
		String path = "NA";
		Collection<IRequirement> requirements = ui.getRequirements();
		for(IRequirement requirement : requirements) {
			Object[] plugin = requirement.getMatches().getParameters();
			if ( plugin[0].toString().contains("feature.group") || plugin[0].toString().contains("feature.jar")){
				continue;
			}
			try {
				if (!subfolders.isEmpty()) {
					for (String folder : subfolders) {
						String urlString = repoPath+"/"+folder+"/plugins/"+plugin[0]+"_"+plugin[2]+"/releasenotes";
						if(getResponseCode(urlString)== 200) {
							path = urlString;
							break;
						}
					}
				} else {
					String urlString = repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/releasenotes";
					if(getResponseCode(urlString)== 200) {
						path = urlString;
						break;
					}
				}
			} catch(IllegalArgumentException e) {
				if(existsURL(repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/releasenotes")) {
					path = repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/releasenotes";
					break;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return path;
	}



	/**
	 * Probes tags.txt the same way and returns its content with lines joined and no separator. It
	 * returns "No Tags" when nothing is found.
	 */
	private String getAppTagsOnServer(String repoPath,IInstallableUnit ui,List<String> subfolders) {

		Collection<IRequirement> requirements = ui.getRequirements();
		for(IRequirement requirement : requirements) {
			Object[] plugin = requirement.getMatches().getParameters();
			if ( plugin[0].toString().contains("feature.group") || plugin[0].toString().contains("feature.jar")){
				continue;
			}
			try {
				if (!subfolders.isEmpty()) {
					for (String folder : subfolders) {
						String urlString = repoPath+"/"+folder+"/plugins/"+plugin[0]+"_"+plugin[2]+"/tags.txt";
						if(getResponseCode(urlString)== 200) {
							return getText(urlString);
						}
					}
				} else {
					String urlString = repoPath+"/plugins/"+plugin[0]+"_"+plugin[2]+"/tags.txt";
					if(getResponseCode(urlString)== 200) {
						return getText(urlString);
					}
				}
			} catch(IllegalArgumentException e) {
				String tag = readTagsToString(repoPath + "/plugins/"+plugin[0]+"_"+plugin[2]+"/tags.txt");
				if(tag!=null)
				{	return tag;
				}
			}
			catch (Exception e) {
				continue;
			}
		}

		return "No Tags";
	}
	/**
	 * Returns the first repository, in list order, where some non-feature plugin jar answers 200.
	 * null means none did, and the tile thread then queues nothing.
	 */
	private  String getRepoFromUIOnServer(List<URI> repos, IInstallableUnit ui, List<String> subfolders) {


		for(URI uri : repos) {
			Collection<IRequirement> requirements = ui.getRequirements();
			for(IRequirement requirement : requirements) {
				Object[] plugin = requirement.getMatches().getParameters();
				if ( plugin[0].toString().contains("feature.group") || plugin[0].toString().contains("feature.jar")){
					continue;
				}
				try {
					if (!subfolders.isEmpty()) {
						for (String folder : subfolders) {
							String urlString = uri.toString()+"/"+folder+"/plugins/"+plugin[0]+"_"+plugin[2]+".jar";
							if(getResponseCode(urlString)== 200) {
								return uri.toString();
							}
						}
					} else {
						String urlString = uri.toString() + "/plugins/"+plugin[0]+"_"+plugin[2]+".jar";
						if(getResponseCode(urlString)== 200) {
							return uri.toString();
						}
					}
				} catch(IllegalArgumentException e) {
					String tag = readTagsToString(uri.toString() + "/plugins/"+plugin[0]+"_"+plugin[2]+".jar");
					if(tag!=null)
					{	return uri.toString();
					}
				}
				catch (Exception e) {
					continue;
				}

			}
		}	

		return null;
	}

	/**
	 * Reads the whole body with the access token and joins its lines with no separator. Any error
	 * propagates.
	 */
	public static String getText(String url) throws Exception {
		URL website = new URL(url);
		URLConnection connection = website.openConnection();
		connection.setRequestProperty("Authorization",AuthenticationUtils.getAccessToken());
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(
						connection.getInputStream(),StandardCharsets.UTF_8))) {

		StringBuilder response = new StringBuilder();
		String inputLine;

		while ((inputLine = in.readLine()) != null)
			response.append(inputLine);

		return response.toString();
		}
	}
	/**
	 * True only for an HTTP 200. Malformed URLs and I/O errors are logged and give false.
	 */
	private  boolean  existsURL(String URLName){
		try {
			URL u = new URL(URLName);
			HttpURLConnection huc =  (HttpURLConnection)  u.openConnection(); 
			huc.setRequestMethod("GET");     
			huc.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.162 Safari/537.36" ) ;
			huc.addRequestProperty("Authorization",AuthenticationUtils.getAccessToken());
			huc.connect(); 
			if(huc.getResponseCode() == 200) {
				return true;
			}
		} catch (MalformedURLException e) {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
            LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage(), e1);
		}

		return false;
	}
	/**
	 * Returns the body of a 200 response with lines joined, or null otherwise.
	 * getRepoFromUIOnServer also uses it as an existence check for jar URLs.
	 */
	private  String readTagsToString(String URLName) {
		try {
			URL u = new URL(URLName);
			HttpURLConnection huc =  (HttpURLConnection)  u.openConnection(); 
			huc.setRequestMethod("GET");     
			huc.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.162 Safari/537.36" ) ;
			huc.addRequestProperty("Authorization",AuthenticationUtils.getAccessToken());
			huc.connect(); 
			if(huc.getResponseCode() == 200) {
				String result = null;
				StringBuffer sb = new StringBuffer(); 
				InputStream is = null; 

				try 
				{
					is = new BufferedInputStream(huc.getInputStream()); 
					BufferedReader br = new BufferedReader(new InputStreamReader(is,StandardCharsets.UTF_8)); 
					String inputLine = ""; 
					while ((inputLine = br.readLine()) != null) 
					{ 
						sb.append(inputLine); 
					} 
					result = sb.toString(); 
				}
				catch (Exception e) 
				{ 
                    LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
					result = null; 
				} 
				finally 
				{ 
					if (is != null) 
					{ 
						try 
						{ 
							is.close(); 
						}
						catch (IOException e) 
						{ 
							result = null; 
						} 
					} 
				} 
				return result; 
			}
		}catch (Exception e) {
			return null;	
		}
		return null;
	}

	/**
	 * True while the MyAppsID element's class lacks "Active". Tile flushes happen only then.
	 */
	private boolean checkIfInManageTools() {
		if(!LauncherPart.getInstance().getBrowser().getDocument().findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
			return true;

		}
		return false;
	}
}
