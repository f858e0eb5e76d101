/*
 * Helpers that decide which plug-in features to install, whether tools are installed or have
 * updates, and that start installs through the installer service. Install lists come from the
 * installer's repository units, matched by exact id as the tool id plus ".feature.group".
 * Installed checks compare ids by substring, against installer lookups for the launcher's apps and
 * the launcher's installed-before-restart list. The start methods show the confirm dialog on the
 * SWT display thread, keep it in a shared static field, and schedule the install job when it is
 * confirmed.
 */
package com.zalrilio.tb.qrreader.utils;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class Utils {
	
	/**
	 * Holds the dialog most recently opened by either start method; it is replaced on each start
	 * and is null until the first one.
	 */
	private static PrettyInstallDialog dialog;
	
    private Utils(){
        // Throws even if the private constructor is reached through reflection, so no instance can
        // exist.
        throw new IllegalStateException("Utility class");
    }
    
    public static PrettyInstallDialog getDialog() {
    	return dialog;
    }
	
    /**
     * Returns one entry per line with the line terminators removed; an empty file gives an empty
     * list, and both readers are closed even when reading throws. FileReader here decodes with the
     * platform default charset.
     */
    public static List<String> readFile(File fileToRead) throws IOException {
        List<String> result = new ArrayList<>();
        try (FileReader fReader = new FileReader(fileToRead);
                BufferedReader reader = new BufferedReader(fReader);) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        }
        return result;
    }
    
    /**
     * Joins the ids with ";" so the String overload can split them again. For {"a","b"} the
     * builder holds ";a;b;" and substring(1, 4) gives "a;b". The array must hold at least one id:
     * with none the builder is just ";" and substring(1, 0) throws
     * StringIndexOutOfBoundsException.
     */
    public static List<IVersionedId> getInstallList(String[] toInstall, InstallerService installerService) throws IOException {
    	StringBuilder builder = new StringBuilder();
    	builder.append(";");
    	for (String s : toInstall) {
    		builder.append(s);
    		builder.append(";");
    	}
    	
    	String substring = builder.substring(1, builder.length()-1);
    	return getInstallList(substring, installerService);
    }
	
	/**
	 * Returns, for each id in the ";"-separated list, the highest version of its feature group
	 * found in the repositories, unless that version is already installed. Ids with no matching
	 * unit add nothing.
	 */
	public static List<IVersionedId> getInstallList(String toInstall, InstallerService installerService) throws IOException {
		List<IVersionedId> idReturnList = new ArrayList<>();
		String toInstallList[] = toInstall.split(";");

		// Validation needs the workbench, so it is set before any repository URL is checked.
		ValidationUtils.setWorkbench(LauncherPart.getInstance().getWorkbench());
		
		List<URI> repos = LauncherPart.getInstance().getInstallerService().getRepoPaths();
		boolean isValid = true;
		// The loop stops at the first invalid repository; with no repositories, isValid stays true
		// and the query still runs.
		for (URI uri : repos) {
			isValid = ValidationUtils.isValidUpdatesiteURL(uri.toString(), AuthenticationUtils.getAccessToken(), false);

			if (!isValid) {
				break;
			}
		}
		
		// Only query the repositories if all of them are valid
		Set<IInstallableUnit> allIus = Collections.emptySet();
		// If any repository fails validation, no repository is queried and an IOException is thrown,
		// as getInstallListForAllVersions also throws in that case.
		if(isValid) {
			allIus = installerService.getAllIus(false).toSet();
		} else {
			throw new IOException("Repository validation failed");
		}

		for(String appId : toInstallList) {
			//Check if this app is in the update repository or not
			boolean found = false;
			IInstallableUnit newestItem = null;
			try {
				for(IInstallableUnit item : allIus) {
	
					// Among units with the same feature id, the first sets newestItem and later
					// ones replace it only when their version is strictly greater, so for versions
					// 1.0, 2.0 and 1.5 the result is 2.0.
					if(item.getId().equals(appId + ".feature.group")) {
						if(newestItem == null)
							newestItem = item;
						
						if(item.getVersion().compareTo(newestItem.getVersion()) > 0)
							newestItem = item;
						
						found = true;
					}
				}
					
				// An id repeated in the list adds the same newest unit once for each time it
				// appears.
				if(installerService.isInstalledVI(newestItem) == null && found)
					idReturnList.add(newestItem);
			}
			catch(NullPointerException npe) {
				LoggerUtils.getInstance().log(Level.WARNING, "NullpointerException thrown for app: " + appId, npe);
				// A NullPointerException from the repository data is logged with the app id and
				// rethrown as an IOException, so callers only need to handle IOException.
				throw new IOException(npe);
			}
		}
		
		return idReturnList;
	}
	
	/**
	 * Unlike getInstallList, every version of each feature group is returned, in the set's
	 * iteration order, whether installed or not.
	 */
	public static List<IVersionedId> getInstallListForAllVersions(String toInstall, InstallerService installerService) throws IOException {
		List<IVersionedId> idReturnList = new ArrayList<>();
		String toInstallList[] = toInstall.split(";");

		ValidationUtils.setWorkbench(LauncherPart.getInstance().getWorkbench());

		List<URI> repos = LauncherPart.getInstance().getInstallerService().getRepoPaths();
		boolean isValid = true;
		for (URI uri : repos) {
			isValid = ValidationUtils.isValidUpdatesiteURL(uri.toString(), AuthenticationUtils.getAccessToken(), false);

			if (!isValid) {
				break;
			}
		}

		// Only query the repositories if all of them are valid
		Set<IInstallableUnit> allIus = Collections.emptySet();
		// When validation fails the set stays empty, so the first id is not found and the
		// IOException below is thrown.
		if(isValid) {
			allIus = installerService.getAllIus(false).toSet();
		}

		for(String appId : toInstallList) {
			// Check if this app is in the update repository or not
			boolean found = false;
			try {
				for(IInstallableUnit item : allIus) {

					if(item.getId().equals(appId + ".feature.group")) {
						idReturnList.add(item);
						found = true;
					}
				}

				// Stops at the first id without a match, so nothing is returned for the remaining
				// ids.
				if(!found)
					throw new IOException("Unable to find item with id: " + appId);
			}
			catch(NullPointerException npe) {
				LoggerUtils.getInstance().log(Level.WARNING, "NullpointerException thrown for app: " + appId, npe);
				throw new IOException(npe);
			}
		}

		return idReturnList;
	}

	/**
	 * The install list is built on the calling thread, so an IOException reaches the caller before
	 * any UI work is queued.
	 */
	public static void startInstallation(String ids, Composite composite, IWorkbench workbench, InstallerService installerService, Browser browser) throws IOException
	{
		List<IVersionedId> idList = Utils.getInstallList(ids, installerService);

		// Runs later on the SWT display thread, since the dialogs and the job use the composite's
		// shell.
		Display.getDefault().asyncExec(() -> {
			if(idList.isEmpty()) {
				MessageDialog.openInformation(composite.getShell(), "Information", "Plugin is already installed");
				return;
			}

			dialog = new PrettyInstallDialog(idList, true);
			// Going on only when open() returns 0, which in JFace is the OK return code of a
			// window.
			if(dialog.open() == 0) {
				//proceed, if plug-in is not installed yet
				if(!idList.isEmpty()) {
					LoggerUtils.getInstance().log(Level.INFO, "Installing{0} ", PrettyInstallDialog.getPluginListAsString("", idList));

					JobProgressHandler jobHandler = new JobProgressHandler(composite);
					// Installs from the installer's repository path, and the JobProgressHandler is
					// both passed in and registered as a listener, so it gets job change events
					// for the scheduled job.
					Job job = installerService.installNewPlugin(composite.getShell(), workbench, installerService.getRepoPath(), idList, InstallerService.OPERATIONS.INSTALL, true, jobHandler, browser);
					job.addJobChangeListener(jobHandler);
					job.schedule();
				}
			}
		});
	}
	
	/**
	 * Installs exactly the given version, skipping the repository lookup and installed-version
	 * check that startInstallation does.
	 */
	public static void startInstallationForVersion(IVersionedId version, Composite composite, IWorkbench workbench, InstallerService installerService, Browser browser) throws IOException
	{
		List<IVersionedId> idList = new ArrayList<>();
		idList.add(version);

		Display.getDefault().asyncExec(() -> {
			if(idList.isEmpty()) {
				MessageDialog.openInformation(composite.getShell(), "Information", "Plugin is already installed");
				return;
			}

			dialog = new PrettyInstallDialog(idList, true);
			if(dialog.open() == 0) {
				//proceed, if plug-in is not installed yet
				if(!idList.isEmpty()) {
					LoggerUtils.getInstance().log(Level.INFO, "Installing{0} ", PrettyInstallDialog.getPluginListAsString("", idList));

					JobProgressHandler jobHandler = new JobProgressHandler(composite);
					Job job = installerService.installNewPlugin(composite.getShell(), workbench, installerService.getRepoPath(), idList, InstallerService.OPERATIONS.INSTALL, true, jobHandler, browser);
					job.addJobChangeListener(jobHandler);
					job.schedule();
				}
			}
		});
	}
	
    /**
     * True if any check holds: no feature is left to install, every tool is installed by exact id,
     * or an installed tool has an update. All three run every time, so an IOException from the
     * install-list check still propagates.
     */
    public static boolean isAlreadyInstalled(String[] tools, InstallerService installerService) throws IOException {
    	boolean oldResult  = isAlreadyInstalledOld(tools, installerService);
    	boolean toolsResult = areToolsAlreadyInstalled(tools, installerService);
    	boolean updateResult = doesUpdateExist(tools, installerService);
    	
    	// A disagreement between the two installed checks is only logged; it does not change the
    	// result.
    	if(oldResult != toolsResult) {
    		LoggerUtils.getInstance().log(Level.SEVERE, "isAlreadyInstalledOld() and areToolsAlreadyInstalled() give different results!");
    	}
    	if((!oldResult && !toolsResult && !updateResult)) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    /**
     * Matching is by substring, so tool "foo" matches any feature id containing "foo". The first
     * installed match, other than the two help and reader features, decides the result, and no
     * later tool is checked.
     */
    public static boolean doesUpdateExist(String[] tools, InstallerService installerService) {
    	List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
    	for(String stringTool : tools) {
    		for(IsdtApp app : isdtApps) {
    			
        		if(app.getFeatureId().contains(stringTool)) {
        			IInstallableUnit item = null;
        			try {
        				item = installerService.getIuForId(app.getFeatureId());
        			}catch(NullPointerException e) {
        				LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
        			}
        			if(item != null) { // tool is installed
        				
        				if(app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.help.feature.feature.jar") || app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.qrreader.feature.feature.jar")) {
        					continue; //Skip this update
        				}
        				//If we get here we are at the tool we want to check an update for
        				IVersionedId versionedItem = installerService.getVersionInstalled(item);
        				String versionAvailable = installerService.updateAvailable(versionedItem);
        			    if(versionAvailable != null) {   			    	
        			    	return true;
        			    }else {
        			    	return false;
        			    }
        			}
        		}
    		}
    	}
    	return false;
    }
    
    /**
     * Returns the unit of the first launcher app whose feature id contains the given text, or null
     * when no app matches or the lookup throws a NullPointerException.
     */
    public static IInstallableUnit getIUToUpdate(String tools, InstallerService installerService) {
    	List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
    	for(IsdtApp app : isdtApps) {
    		if(app.getFeatureId().contains(tools)) {
    			IInstallableUnit item = null;
    			try {
    				item = installerService.getIuForId(app.getFeatureId());
    			}catch(NullPointerException e) {
    				LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
    			}
    			// the first matching app decides, even if it is not installed
    			return item;
    		}
    	}
    	
    	return null;
    }

    /**
     * True when getInstallList finds nothing left to install for these tools.
     */
    private static boolean isAlreadyInstalledOld(String[] tools, InstallerService installerService) throws IOException {
        return getInstallList(tools, installerService).isEmpty();
    }
    
    /**
     * An empty array gives true, as no tool fails the check.
     */
    private static boolean areToolsAlreadyInstalled(String[] tools, InstallerService installerService){
    	for(String tool : tools) {
    		if(!isToolAlreadyInstalled(tool, installerService)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public static boolean isToolAlreadyInstalled(String tool, InstallerService installerService) {
		 Set<IVersionedId> installed = installerService.getAllInstalled();
	     
		 for(IVersionedId current : installed) {
			 // Exact match on the feature group id, so "foo" matches only "foo.feature.group".
			 if(current.getId().equals(tool + ".feature.group")) {
				 return true;
			 }
		 }
		 return false;
    }
    
    /**
     * A tool counts as installed if the installer's unit for some launcher app has an id
     * containing it, or if a unit in the installed-before-restart list does. An empty array gives
     * true.
     */
    public static boolean areAllToolsInstalled(String[] tools) {
    	List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
    	ArrayList<IInstallableUnit> inst = LauncherPart.getInstance().getInstalledListBeforeRestart();
    	for(String tool : tools) {
    		
    		boolean toolInstalled = false;
	    	for(IsdtApp app : isdtApps) {
	    		
	    		IInstallableUnit item = null;
	    		try {
	    			// A NullPointerException from the lookup is treated like no unit, so that app
	    			// is skipped.
	    			item = LauncherPart.getInstance().getInstallerService().getIuForId(app.getFeatureId());
	    		}catch(NullPointerException e) {
	    			//Do nothing
	    		}
	    		if(item != null) {
	    			if(item.getId().contains(tool)) {
	    				toolInstalled = true;
	    				break;
	    			}
	    		}
	    	}
	    	
	    	// Also checks the list from before restart, so tools counted as installed there still
	    	// count here.
	    	for(IInstallableUnit item : inst) {
	    		if(item.getId().contains(tool)) {
    				toolInstalled = true;
    				break;
    			}
	    	}
	    	
	    	if(toolInstalled == false) {
	    		return false;
	    	}
    	}
    	return true;
    }
    
    /**
     * The same two checks as areAllToolsInstalled, for a single tool.
     */
    public static boolean isToolInstalled(String tool) {
    	List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
    	ArrayList<IInstallableUnit> inst = LauncherPart.getInstance().getInstalledListBeforeRestart();
    	boolean toolInstalled = false;
    	for(IsdtApp app : isdtApps) {
    		
    		IInstallableUnit item = null;
    		try {
    			item = LauncherPart.getInstance().getInstallerService().getIuForId(app.getFeatureId());
    		}catch(NullPointerException e) {
    			//Do nothing
    		}
    		if(item != null) {
    			if(item.getId().contains(tool)) {
    				toolInstalled = true;
    				break;
    			}
    		}
    	}
    	
    	for(IInstallableUnit item : inst) {
    		if(item.getId().contains(tool)) {
				toolInstalled = true;
				break;
			}
    	}
    	
    	if(toolInstalled == false) {
    		return false;
    	}
    
    	return true;
    }
    
    /**
     * True as soon as a repository unit's id contains a tool that isToolInstalled reports as not
     * installed. Each check calls isToolInstalled again, which repeats the installer lookups.
     */
    public static boolean atLeastOneToolAvailable(String[] tools) {
		IQueryResult<IInstallableUnit> allIus = LauncherPart.getInstance().getInstallerService().getAllIus(true);
		for(IInstallableUnit iInstallableUnit : allIus) {
			for(String tool : tools) {
				if(iInstallableUnit.getId().contains(tool)) {
					//we found a tool
					if(!isToolInstalled(tool)) {
						//this tool is not installed
						return true;
					}
				}
			}
		}
		return false;
    }
    
    /**
     * Each tool is counted at most once: after a match it is removed and i is stepped back so the
     * next tool, now at the same index, is not skipped. For tools {"a", "ab"} and unit "x.ab",
     * both match the same unit, count reaches 2 and the result is true. An empty array also gives
     * true.
     */
    public static boolean allToolsAvailableInRepo(String[] tools) {
 		IQueryResult<IInstallableUnit> allIus = LauncherPart.getInstance().getInstallerService().getAllIus(true);
 		List<String> toolsList = new ArrayList<>(Arrays.asList(tools));
 		int count = 0;
 		for(IInstallableUnit iInstallableUnit : allIus) {
 			for(int i = 0; i < toolsList.size(); ++i) {
 				if(iInstallableUnit.getId().contains(toolsList.get(i))) {
 					count++;
 					toolsList.remove(i--);
 				}
 			}
 		}
 		
 		if(count == tools.length) {
 			return true;
 		}
 		return false;
    }
    
    /**
     * Uses the same counting as allToolsAvailableInRepo and gives the same result for the same
     * tools and repository units.
     */
    public static boolean toolsForDialog(String[] tools) {
  		IQueryResult<IInstallableUnit> allIus = LauncherPart.getInstance().getInstallerService().getAllIus(true);
  		List<String> toolsList = new ArrayList<>(Arrays.asList(tools));
  		int count = 0;
  		for(IInstallableUnit iInstallableUnit : allIus) {
  			for(int i = 0; i < toolsList.size(); ++i) {
  				if(iInstallableUnit.getId().contains(toolsList.get(i))) {
  					count++;
  					toolsList.remove(i--);
  				}
  			}
  		}
  		
  		if(count == tools.length) {
  			return true;
  		}
  		return false;
     }
}
