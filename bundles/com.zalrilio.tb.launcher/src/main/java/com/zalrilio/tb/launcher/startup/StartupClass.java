/*
 * Runs the launcher's workbench lifecycle hooks. Before save it turns off an active camera flag.
 * After the context is created it allows only one instance from the expected install folder and
 * settles the workspace path. When another instance holds the workspace, it either forwards a
 * command to that instance over RMI or exits. Once startup completes it refreshes the launcher
 * part, writes a JSON list of installed features in a background job and pushes the privacy flag
 * into the browser. It also copies and starts a bundled service executable. ECLIPSE_HOME_PATH is
 * set in startup and read later by the JSON writer and the service start, so startup must run
 * first.
 */
package com.zalrilio.tb.launcher.startup;

import com.zalrilio.tb.installer.WinRegistry;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.service.iToolboxService;
import com.zalrilio.tb.launcher.utils.InstalledToolsInfo;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobFunction;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.json.JSONArray;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class StartupClass {
	
	
	/**
	 * Folder holding the launcher executable. It stays empty when the eclipse.launcher property is
	 * unset or names a missing file; paths built from it then start with a bare separator and
	 * resolve from the filesystem root.
	 */
	private static String ECLIPSE_HOME_PATH = "";
	
	private final String goLauncherSev = "launcher-service.exe";
	private final String goLauncherConf = "launcher.conf";
	
	@Inject
	private IEventBroker eventBroker;
	@Inject
	EPartService partService;
	
	private static String STR_WIN = "Windows";
	
	/**
	 * Workspace path ending in a separator. Startup stores it in SettingsPreferences and may
	 * rewrite it later.
	 */
	public static String  APPLICATION_WORKSPACE = "";
	
	private static final String TOOL_WORKSPACE = "tool_workspace";
	
	private static final String INSTALLED_TOOL_JSON = "installed_tool_lists.json";

	@PreSave
	public void preSave() {		
		// Acts only when the camera flag is set. The flag is cleared before the pause, so it is
		// already off when the save goes on.
		if(SettingsPreferences.getCameraState()) {	
			SettingsPreferences.setCameraState(false);
			LoggerUtils.getInstance().log(Level.INFO, "Launcher closed while QrReader webcam still active.");
			//wait for camera to release
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
			}
		}		
	}

	@PostContextCreate
	public void startup(final IEclipseContext context) {
		
		String osName = System.getProperty("os.name");
	    // Takes the first word of the OS name, for example "Windows 10" gives "Windows". It gates
	    // the Windows-only window focusing.
	    String[] osParts = osName.split("\\s+");// split the string with a space character as a delimeter
	    String[] commandLineArgs = Platform.getCommandLineArgs();
	    
		String eclipseExecutablePath = System.getProperty("eclipse.launcher");
		
		// A null property becomes an empty path, whose exists() is false, so ECLIPSE_HOME_PATH
		// keeps its value.
		File launcherExe = new File(eclipseExecutablePath == null ? "" : eclipseExecutablePath);
		
		if (launcherExe.exists()) {
			ECLIPSE_HOME_PATH = launcherExe.getParentFile().getAbsolutePath();
		}
		
		IPath workspacePath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		
		// Rejects a launch whose workspace is windir\System32\workspace or whose parent is not the
		// launcher folder, unless -weblinkcall or -toolbox.service was passed. For example,
		// launcher C:\A with workspace C:\A\workspace passes, but workspace D:\ws fails.
		if( (workspacePath.toFile().toString().equalsIgnoreCase(System.getenv("windir")+ "\\System32\\workspace") || 
				(workspacePath.toFile().getParent().toString().equalsIgnoreCase(ECLIPSE_HOME_PATH) == false)) && 
				(Arrays.asList(commandLineArgs).contains("-weblinkcall") == false) &&
				(Arrays.asList(commandLineArgs).contains("-toolbox.service") == false) ) {
			// The tasklist count includes this process, so more than one means another copy is up.
			// Otherwise the mismatch is reported as running from another folder. The process exits
			// with status 0 in both cases.
			int totalITBProcessCount = getITBProcessCount();
			if( totalITBProcessCount > 1) {
				MessageDialog.open(MessageDialog.INFORMATION, Display.getDefault().getActiveShell() , 
						"Belvozo Toolbox","Belvozo Toolbox is already running.", SWT.NONE);
				if(osParts[0].equalsIgnoreCase(STR_WIN)) {
					bringLauncherToFront();
				}
			} else {
				MessageDialog.open(MessageDialog.ERROR, Display.getDefault().getActiveShell() , 
						"Belvozo Toolbox Error", "Belvozo Toolbox is running from different location. Please run Belvozo Toolbox from this location: " + ECLIPSE_HOME_PATH, SWT.NONE);
			}
			Runtime.getRuntime().exit(0);
		}
		APPLICATION_WORKSPACE = workspacePath.toFile().getAbsolutePath() + File.separator;	
        SettingsPreferences.setworkspace(APPLICATION_WORKSPACE);
        // A doStartTool argument naming a feature jar, when the workspace sits under a plugins
        // folder, rebases the workspace. For example, C:\A\plugins\x\ becomes C:\A\workspace\.
        // This rewrite is not written back to SettingsPreferences.
        for(int i=0 ; i<commandLineArgs.length ;i++) {
        	if(commandLineArgs[i].startsWith("doStartTool") &&  
        			commandLineArgs[i].contains("com.zalrilio.tb.") && 
        				commandLineArgs[i].endsWith(".feature.feature.jar") && 
        					APPLICATION_WORKSPACE.contains("plugins")) {
        			String[] workspace = APPLICATION_WORKSPACE.split("plugins");
        			APPLICATION_WORKSPACE = workspace[0] + "workspace" + File.separator;
        			if(osParts[0].equalsIgnoreCase(STR_WIN)) {
						bringLauncherToFront();
					}
        		}
        }
        
        // With more than two arguments, the workspace comes from the registry install location and
        // is saved. A default repository is stored only when user_data_dir/updatesite is not a
        // directory.
        if(commandLineArgs.length > 2) {
        	APPLICATION_WORKSPACE = WinRegistry.getInstalledLocationFromRegistry();
        	SettingsPreferences.setworkspace(APPLICATION_WORKSPACE);
        	SettingsPreferences.setSmartBrowserStart();
        	String directoryPath =APPLICATION_WORKSPACE+"user_data_dir"+File.separator+"updatesite";
        	File file = new File(directoryPath);
        	if(!file.isDirectory()) {
        		LoggerUtils.getInstance().log(Level.INFO, "Directory doesn't exist!!"+ directoryPath);  
        		// The address has no "file" in it, so convertToFileURI returns it unchanged.
        		SettingsPreferences.saveRepoPathInPrefs(convertToFileURI("https://updates.example/stable"));
        	}
        }
        
		// Unless this is a restart, a lock file that another process holds, or that exists but
		// cannot be deleted, is treated as a sign that another instance is running.
		if(!SettingsPreferences.getRestart()) {
			File lockFile = new File(APPLICATION_WORKSPACE + "/.metadata/.lock");		
			File lockFileAlt = new File(APPLICATION_WORKSPACE + "/user_data_dir/Favicons");		
			// Order matters here. Deletion is tried only when no other process holds the lock, so
			// a held lock file is never removed. A deletion that succeeds lets startup continue.
			if( (lockFile.exists() && (isLockedByOtherProcess(lockFile) || !lockFile.delete())) || (lockFileAlt.exists() && !lockFileAlt.delete()) ) {
				String[] args = Platform.getCommandLineArgs();
				for(int i=0 ; i<args.length ;i++) {
					if(args[i].toLowerCase().equals("-toolbox.service")) {
						// The next argument reads "action featureId [args...]". Splitting with a
						// limit of 3 keeps all remaining text in the third part, which is then
						// split on spaces. For example, "run a.b x y" gives action run, feature
						// a.b and args [x, y].
						String commandStr = args[i+1];
						String action = commandStr.split(" ", 3)[0];
						String featureId = commandStr.split(" ", 3)[1];
						String [] argsString = new String[0]; 
						if(commandStr.split(" ", 3).length > 2)
							argsString = commandStr.split(" ", 3)[2].split(" ");
						
						try {
							// Sends the command to the running instance's RMI registry on local
							// port 2000. This process exits afterwards whether or not the call
							// worked.
							iToolboxService service = (iToolboxService) Naming.lookup("rmi://127.0.0.1:2000/toolboxservice");
							service.callService(action, featureId,argsString );
						} catch (MalformedURLException e) {
							LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
						} catch (RemoteException e1) {
							LoggerUtils.getInstance().log(Level.SEVERE, e1.getMessage());
						} catch (NotBoundException e) {
							LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
						}
						Runtime.getRuntime().exit(0);
					}
				}
				// Reached only when no -toolbox.service argument is present.
				MessageDialog.open(MessageDialog.INFORMATION, Display.getDefault().getActiveShell() , 
						"Belvozo Toolbox","Belvozo Toolbox is already running.", SWT.NONE);
				if(osParts[0].equalsIgnoreCase(STR_WIN)) {
					bringLauncherToFront();
				}
				Runtime.getRuntime().exit(0);
			}
		}
		
		// The handler unsubscribes itself, so its work runs once. It activates the launcher part,
		// then gives focus back to the part that was active. If any step throws, the remaining
		// steps are skipped and only a warning is logged.
		eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE,new EventHandler() {
				
				@Override
				public void handleEvent(Event event) {
					try {
						MPart activePart = partService.getActivePart();
						partService.activate(partService.findPart("com.zalrilio.tb.launcher.part.launcher"));
						partService.activate(activePart);
						updateInstallToolLists();
						UpdatePrivacyPolicyInLocalStorage();
					} catch (Exception e) {
						LoggerUtils.getInstance().log(Level.WARNING,"Not able to find the partService as it is not loaded");
					}
					   eventBroker.unsubscribe(this);
				}
			});
		
		// start go launcher service
		startGoLauncherService();
		
	}
	
	/**
	 * Whether another process holds the lock a running launcher keeps on its workspace's
	 * .metadata/.lock (the first byte, as the OSGi instance location locks it).
	 */
	private static boolean isLockedByOtherProcess(File lockFile) {
		// Asks for an exclusive lock on byte 0. A null lock means another process holds it.
		// Try-with-resources releases the lock at once. An I/O error or an overlap inside this JVM
		// both report not locked.
		try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
				FileLock lock = file.getChannel().tryLock(0, 1, false)) {
			return lock == null;
		} catch (IOException | OverlappingFileLockException e) {
			return false;
		}
	}
	
	/**
	 * Counts the running Belvozo-Toolbox.exe processes.
	 */
	private int getITBProcessCount() {
		// Counts the tasklist lines whose trimmed text starts with the executable name. On any
		// error it returns the count reached so far, usually 0.
		int count = 0;
		try {
			Process p = Runtime.getRuntime()
					.exec(System.getenv("windir") + "\\system32\\" + "tasklist.exe");
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				if (line.trim().startsWith("Belvozo-Toolbox.exe")) {
					count++ ;	
				}
			}
			input.close();
			return count;
		}
		catch (Exception err) {
			LoggerUtils.getInstance().log(Level.WARNING, err.getMessage());
		}
		return count;
	}
	
	private void UpdatePrivacyPolicyInLocalStorage() {
		//Retrieve from config.ini file
		String privacyPolicyFlag = getDataCollectValueFromConfigIni();	
		// A value in config.ini wins, and the system property is only the fallback.
		if(privacyPolicyFlag == null) {
			//Retrieve if any agent has passed as java property(System.getProperty)
			privacyPolicyFlag = System.getProperty(LauncherPart.getDataCollectKey()); 
		}
		
		// The flag is spliced as raw text into the script, so a missing value becomes the literal
		// null argument.
		LauncherPart.getInstance().getBrowser().executeJavaScript("updatePrivacyLocalStorage("+privacyPolicyFlag+");");
		LoggerUtils.getInstance().info("Privacy Policy setting updated in Local Storage");
	}
	
	/**
	 * Works out the launcher folder on its own. Returns null when there is no launcher path, when
	 * config.ini cannot be read or when the key is absent.
	 */
	private String getDataCollectValueFromConfigIni() {
		String eclipseExecutablePath = System.getProperty("eclipse.launcher");
		String eclipseHomePath = "";
		File launcherExe = new File(eclipseExecutablePath == null ? "" : eclipseExecutablePath);		
		
		if (launcherExe.exists()) {
			eclipseHomePath = launcherExe.getParentFile().getAbsolutePath();
		}
		
		if(!eclipseHomePath.isEmpty()) {
			eclipseHomePath += File.separator + "configuration" + File.separator + "config.ini";
			Properties properties = new Properties();
			try (FileInputStream  inputStream = new FileInputStream (eclipseHomePath)) {
				properties.load(inputStream);
				return properties.getProperty(LauncherPart.getDataCollectKey());
			} catch (IOException e) {
				LoggerUtils.getInstance().log(Level.WARNING, "Unable to update config.ini file.", e);
			}
		}
		
		return null;
	}
	/**
	 * Method to write/update installed tool information.
	 */
	private void updateInstallToolLists() {
		// Runs outside the UI thread. Each installed feature becomes one JSON entry, and double
		// quotes in its title and description become single quotes. Any exception cancels the job
		// before a file is written.
		Job createJsonFile = Job.create("Installed Tools Info",
				new IJobFunction() {

					@Override
					public IStatus run(IProgressMonitor monitor) {
						try {
							Set<IVersionedId> allInstallToolSets = LauncherPart.getInstance().getInstallerService().getAllInstalled();
							JSONArray jsonArray = new JSONArray();
							
							for (IVersionedId iVersionedId : allInstallToolSets) {		
								String featureId = iVersionedId.getId();
								IInstallableUnit iInstallableUnit = 
										LauncherPart.getInstance().getInstallerService().getIuForId(featureId);
								// For example, "com.zalrilio.tb.x.feature.feature.group" becomes
								// "com.zalrilio.tb.x.feature".
								featureId = featureId.replace(".feature.feature.group", ".feature");
								String version = iVersionedId.getVersion().toString();								
								// Objects.toString with a "" default keeps a missing name from
								// becoming "null".
								String title = java.util.Objects.toString(iInstallableUnit.getProperty("org.eclipse.equinox.p2.name"), "").replaceAll("\"", "'");									
								String isUpdateAvailable = LauncherPart.getInstance().getInstallerService().updateAvailable(iVersionedId);								
								// A null result from updateAvailable means no update, so the
								// feature counts as latest.
								boolean isLatestVersion = (isUpdateAvailable == null) ? true : false;					 								
								String description = iInstallableUnit.getProperty("org.eclipse.equinox.p2.description");
								description = (description == null) ? "" : description.replaceAll("\"", "'");								 								
							
								jsonArray.put(new InstalledToolsInfo(featureId, version, title, isLatestVersion,  description).getJSONObject());
							}
							
							
							createJsonFile(jsonArray.toString());							
							LoggerUtils.getInstance().info("Installed tools information updated successfully.");
						} catch (Exception e) {
							LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
							return Status.CANCEL_STATUS;
						}
						
						return Status.OK_STATUS;
					}
				});
		createJsonFile.schedule();
	}

	/**
	 * Method to create the installed tool lists Json file.
	 * @param content - Installed tool information in String.
	 */
	private void createJsonFile(String content) {
		// Writes ECLIPSE_HOME_PATH/tool_workspace/installed_tool_lists.json and creates the folder
		// first. FileWriter truncates the file, so the old content is replaced even if the delete
		// fails.
		File rootFolder = new File(ECLIPSE_HOME_PATH + File.separator + TOOL_WORKSPACE);		
		
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		
		File jsonFile = new File(ECLIPSE_HOME_PATH + File.separator + TOOL_WORKSPACE + File.separator + INSTALLED_TOOL_JSON);
		if (jsonFile.exists()) {
			if (jsonFile.delete()) {
				try {
					jsonFile.createNewFile();
					} 
				catch (IOException e) {
					LoggerUtils.getInstance().log(Level.SEVERE, "JSON file creation failed for installed tool lists.", e);
				}
			}
		} 
		
		try (FileWriter fw = new FileWriter(jsonFile);
				BufferedWriter bw = new BufferedWriter(fw);) {
				bw.write(content);
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, "Error to write Json file for installed tool lists", e);
		}
	}
	
	/**
	 * Returns true when the target was absent or was deleted. A copy failure is logged and does
	 * not change the returned value.
	 */
	private boolean copyFileUsingApache(File from, File to) {
		boolean isDelete = true;
		try {
			if( to.exists()) {
				isDelete = FileUtils.deleteQuietly(to);
			}
			if(isDelete) {
			FileUtils.copyFile(from, to);
			}
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, "LauncherGoService file copy failed", e);
		}
		return isDelete;
	}

	/**
	 * This method checks file and start service
	 */
	private void startGoLauncherService() {
		try {
			// The bundled executable is resolved through FileLocator to a file URL, whose path is
			// then used as a local file.
			URL goServExeUrl = getClass().getResource(goLauncherSev);
			URL fileURI = FileLocator.resolve(goServExeUrl);		
			File gofile = new File(fileURI.getPath());
			boolean isLauncherServiceDelete = copyFileUsingApache(gofile,new File(ECLIPSE_HOME_PATH + File.separator + goLauncherSev));			
			// After a fresh copy, launcher.conf is deleted both beside the launcher and in the
			// workspace .metadata folder.
			if(isLauncherServiceDelete) {
				File launcherConfFile = new File(ECLIPSE_HOME_PATH + File.separator + goLauncherConf);
				FileUtils.deleteQuietly(launcherConfFile);	
				String wsPath = SettingsPreferences.getWorkspace();
				String launcherConfFilepath = wsPath + File.separator + ".metadata" + File.separator + goLauncherConf;
				FileUtils.deleteQuietly(new File(launcherConfFilepath));
			}
		} catch (IOException e1) {
			LoggerUtils.getInstance().log(Level.SEVERE, "Error while copy go exe file", e1);
		}
		
		File goLauncherSevFile = new File(ECLIPSE_HOME_PATH + File.separator + goLauncherSev);
		
		if(goLauncherSevFile.exists() && goLauncherSevFile.isFile() ) {
			try {
				// Starts the executable with the launcher folder as its working directory and does
				// not wait for it to end. The one-second sleep is the only delay before startup
				// goes on.
				Runtime.getRuntime().exec(new String[] {goLauncherSevFile.getAbsolutePath()},null,new File(ECLIPSE_HOME_PATH));
				//wait for one sec to create launcher.conf
				Thread.sleep(1000);
			} catch (final IOException | InterruptedException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, "Launcher Go Service not able to start");
			}

		}	
	}
	
	/**
	 * An existing plain path becomes a file URI. A .zip is wrapped as jar:...!/, so C:\r\s.zip
	 * gives jar:file:/C:/r/s.zip!/. A URL containing "file" and ending in .zip gets the same
	 * wrapping. Everything else, including plain paths that do not exist, is returned unchanged.
	 */
	public String convertToFileURI(String url) {
	       if(!url.contains("file") && !url.contains("http")) {
			    File file = new File(url);
			    
			    if(file.exists()) {
			    URI uri = file.toURI();
			     if(uri.toString().endsWith(".zip") && !url.startsWith("jar:")) {
			     return "jar:"+uri.toString()+"!/";
			     }
			     return uri.toString();
			    }
	       }
	       if(url.contains("file") &&  url.endsWith(".zip") && !url.startsWith("jar:") ) {
		     return "jar:"+url+"!/";
		    }
	       return url;
	}
	
	public static void bringLauncherToFront() {
		 // Runs on the UI thread and launches two bundled batch scripts: the first maximizes the
		 // "Belvozo Toolbox" window, the second focuses it. Failures are logged at INFO only.
		 Display.getDefault().syncExec(() ->{
			 String focusCommand = null;
			 String maximizeCommand = null;
			 try {
				 URL batlocation = StartupClass.class.getResource("maximize_window.bat");
				 URL fileURI = FileLocator.resolve(batlocation);
				 File maximizeScript = new File(fileURI.getPath());
				 // In "start" the first quoted argument is the window title and /b runs the script
				 // without a new console window. The script gets the window title and the
				 // maximized mode.
				 maximizeCommand = "cmd /c start \"\" /b \"" +maximizeScript.getAbsolutePath() + "\" " + "-"+"title \"Belvozo Toolbox\" -mode maximized"; 
				 LoggerUtils.getInstance().log(Level.INFO, maximizeCommand);
				 Runtime.getRuntime().exec(maximizeCommand);
				
				 batlocation = StartupClass.class.getResource("focus_window.bat");
				 fileURI = FileLocator.resolve(batlocation);
				 File focusScript = new File(fileURI.getPath());
				 focusCommand = "cmd /c start \"\" /b \"" + focusScript.getAbsolutePath() + "\" " + "\"Belvozo Toolbox\" \"\"";
				 LoggerUtils.getInstance().log(Level.INFO, focusCommand);
			     Runtime.getRuntime().exec(focusCommand);
			      
			 } catch (Exception err) {
				 LoggerUtils.getInstance().log(Level.INFO, err.getMessage());
			 }
		 });
	}

}
