/*
 * Validates update sites sent from the browser page. When all of them pass, it registers them as
 * composite repository references under the workspace and saves that location in preferences. Each
 * path is first made into a URI string and protected sites get their token suffix. The sites are
 * then checked in order, and the first failure returns false before anything is written.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.startup.StartupClass;
import com.zalrilio.tb.utils.JsonUtils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Validates Update site URL.
 *
 */
public class ValidateUpdateSiteCallback implements JSFunctionCallback {

	public Object invoke(Object... params) {

		//Returning to frontend if Parameter is not there or empty
		if(params.length<=1||String.valueOf(params[0]).isEmpty())
			return false;

		List<String> updatesites = new ArrayList<String>();

		updatesites.add(convertToFileURI(String.valueOf(params[0])));

		if(params.length>2)
			for (int i=2;i<params.length;i++) 
				updatesites.add(convertToFileURI(String.valueOf(params[i])));

		// One of the user's protected sites typed without its "?accessToken=" is saved with it, as
		// isPathValid validated it (it retries such a site with the token).
		List<String> protectedSites = myProtectedSites();
		updatesites.replaceAll(site -> protectedSites.contains(site + "?accessToken=") ? site + "?accessToken=" : site);

		ValidationUtils.setBrowser(LauncherPart.getInstance().getBrowser());
		ValidationUtils.setWorkbench(LauncherPart.getInstance().getWorkbench());

		boolean validUrl = true;
		for (String uri : updatesites) {
			if(uri.toString().contains("?accessToken="))
				validUrl = ValidationUtils.isValidUpdatesiteURL(uri.split("\\?accessToken=")[0],(String) params[1],false);
			else
				validUrl = ValidationUtils.isValidUpdatesiteURL(uri,(String) params[1],false);

			if(!validUrl)
				return false;

			String repoPathMetaInfoFile = uri+"/.metainfo";
			String serverLocation = JsonUtils.readJsonContentFromFile(repoPathMetaInfoFile, "serverlocation");

			// A missing server location only logs a warning; it does not fail the site.
			if(serverLocation == null || serverLocation.isEmpty()) {
				LoggerUtils.getInstance().log(Level.WARNING, "Updatesite URL: "+uri+" and Server location not able to determine.");
			}else {
				LoggerUtils.getInstance().log(Level.INFO, "Updatesite URL: "+uri+" and Server location: "+serverLocation);
			}

		}

		//Loading Repositories into runtime engine
		LauncherPart.getInstance().getInstallerService()
		.createCompositeReferences(new File(StartupClass.APPLICATION_WORKSPACE+"user_data_dir", "updatesite"), updatesites);	

		// For a workspace C:\ws\ this gives C:/ws/user_data_dir/updatesite, which convertToFileURI
		// turns into a file URI if the folder exists.
		String repoPath = StartupClass.APPLICATION_WORKSPACE.replace("\\", "/")+"user_data_dir/updatesite".replace("\\", "/");
		SettingsPreferences.saveRepoPathInPrefs(convertToFileURI(repoPath));
		return true;
	}

	/** The signed-in user's protected update sites, none when signed out. */
	private static List<String> myProtectedSites() {
		// An IOException from the lookup is logged and also yields no sites, so no path gets a
		// token suffix.
		try {
			return AuthenticationUtils.getAccessToken().isEmpty() ? new ArrayList<String>() : AuthenticationUtils.getMyProjectsList();
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.INFO, "No protected update sites: " + e.getMessage());
			return new ArrayList<String>();
		}
	}

	/**
	 * @param url
	 * @return URI converted string
	 */
	public String convertToFileURI(String url) {

		// A path with no file: or http prefix that exists locally becomes a file URI, and an
		// existing /tmp/site.zip becomes jar:file:/tmp/site.zip!/.
		if(!url.startsWith("file:")&&!url.startsWith("http")){
			File file = new File(url);

			if(file.exists()){
				URI uri = file.toURI();
				
				if(uri.toString().endsWith(".zip") && !url.startsWith("jar:")){
					return "jar:"+uri.toString()+"!/";
				}
				
				return uri.toString();
			}
		}
		// Other strings that contain file and end in .zip get the same wrapping, so file:/x/a.zip
		// gives jar:file:/x/a.zip!/. Any other string is returned unchanged.
		if(url.contains("file")&&url.endsWith(".zip")&& !url.startsWith("jar:")){
			return "jar:"+url+"!/";
		}
		return url;
	}
}
