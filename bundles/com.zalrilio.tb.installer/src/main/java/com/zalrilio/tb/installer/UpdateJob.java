package com.zalrilio.tb.installer;

import com.google.gson.Gson;
import com.zalrilio.tb.installer.dialog.AcceptDialog;
import com.zalrilio.tb.installer.util.ProcessResultReader;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.ILicense;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.Bundle;

public class UpdateJob extends Job {

	private IProvisioningAgent agent;
	/**
	 * Holds the check status that run returns; the install dialog's failure handler overwrites it
	 * later on the UI thread, after run may already have returned.
	 */
	private IStatus result;
	private IWorkbench workbench;
	/**
	 * When true, the "Nothing to update!" popup is suppressed.
	 */
	private boolean calledOnStartUp;
	private InstallerService installerService;
	private boolean install;
	/**
	 * A field rather than a local because the syncExec lambda in licenseAgreementAcceptance must
	 * assign it.
	 */
	private boolean acceptSelected;
	private Browser browser;
	/**
	 * Set by licenseAgreementAcceptance and written to disk by updateReleaseNotesInLocalFile after
	 * a successful install.
	 */
	private String releaseNotesMessage;
	private final String goLauncherSev = "launcher-service.exe";
	
	public UpdateJob(IProvisioningAgent agent, IWorkbench workbench, boolean calledOnStartUp, InstallerService installerService, Browser browser) {
		super("Checking for updates");
		this.agent = agent;
		this.workbench = workbench;
		this.calledOnStartUp = calledOnStartUp;
		this.installerService = installerService;
		this.browser = browser;
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			result = P2Util.checkForUpdates(agent, monitor);
			// Any code other than nothing-to-update is treated as an available update.
			if(result.getCode() != UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
				String notification = "Launcher Update is available. Do you wish to continue with the update?";
						
				// Clearing the variable first keeps an answer from an earlier prompt from being
				// read as this one's.
				this.browser.executeJavaScript("window.responseval = '';");
				this.browser.executeJavaScript("updatepopupDialog(" + "'"+ notification + "'"	+");"); 
				JSValue value;
				
				String response = "";					
				// Ends on a Yes or No answer (compared case-insensitively), on monitor
				// cancellation, or when the thread is interrupted.
				while(response.equalsIgnoreCase("") && !monitor.isCanceled()) {
					try {
						value =  this.browser.executeJavaScriptAndReturnValue("window.responseval");
						if (value.getStringValue().equalsIgnoreCase("Yes")) {
							response= "Accepted";
							install = true;
						} else if (value.getStringValue().equalsIgnoreCase("No")) {
							response= "Rejected";
							install = false;
						}
						try { Thread.sleep(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }

					} 
					catch (Exception e) {
						try { Thread.sleep(1000); } catch (InterruptedException e1) { Thread.currentThread().interrupt(); break; }
					} 
				}
					
				// No answer means the loop ended by cancellation or interrupt.
				if (response.equalsIgnoreCase("")) {
					return Status.CANCEL_STATUS;
				}
				if (install) {
					// Part handling must run on the UI thread, while installUpdates stays on this
					// job thread because it blocks waiting for license acceptance.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							showPart("com.zalrilio.tb.launcher.part.launcher");
						}
					});
					installUpdates();
				}
			}else if(calledOnStartUp==false) {
				String notification = "Nothing to update!";
				this.browser.executeJavaScript("updatepopupDialog(" + "'"+ notification + "'"	+");"); 
			}
			
			
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
			// A status already obtained from the check is kept; an error status is built only when
			// the check itself threw.
			if (result == null) {
				result = new Status(IStatus.ERROR, Activator.class.getName(), "Update failed!", e);
			}
		}
		
		// Reflects the update check, not the install, which finishes later on the UI thread.
		return result;
	}
	
	
	/**
	 * Gets the part service from the application context, makes the part visible, then activates
	 * it.
	 */
	private void showPart(String id) {
		EPartService partService = workbench.getApplication().getContext().get(EPartService.class);
		MPart part = partService.findPart(id);
		part.setVisible(true);

		partService.showPart(part, EPartService.PartState.ACTIVATE);
	}
	
	private void installUpdates() {
		
		// Acceptance runs on the job thread because it blocks while polling the browser or waiting
		// on a synchronous dialog.
		if(licenseAgreementAcceptance() == false){
			LoggerUtils.getInstance().log(Level.INFO, "Launcher Update Agreement Rejected !!!");
			return;
		}
		else {
			LoggerUtils.getInstance().log(Level.INFO, "Launcher Update Agreement Accepted");	
		}
		
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());

				try {
					// The first true forks the runnable onto a non-UI thread so the dialog stays
					// responsive; the second makes it cancelable.
					dialog.run(true, true, new IRunnableWithProgress() {
						
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							IStatus status = P2Util.installUpdates(agent, monitor);
							// The service is stopped whatever status the install returned.
							boolean isStoppedLauncherService = killLauncherService();
							if(isStoppedLauncherService) {
								LoggerUtils.getInstance().log(Level.INFO, "launcher-service stopped.");
							}else {
								LoggerUtils.getInstance().log(Level.INFO, "launcher-service still running.");
							}
							
							// Only OK severity counts as success; warnings, cancellation and
							// errors all show the cancelled message.
							if(status.getSeverity() == IStatus.OK) {
								SettingsPreferences.saveCheckUpdateInPrefs(true);
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										// Release notes and registry are written before the
										// restart question, so they are done even if the user
										// restarts at once.
										updateReleaseNotesInLocalFile();
										updateRegistryEntryIfOfficialInstallation();
										boolean restart = MessageDialog
												.openQuestion(Display.getDefault().getActiveShell(),
														"Belvozo Toolbox Updates",
														"You will need to restart Belvozo Toolbox for the changes to take effect.\nWould you like to restart now?");
										
											if(restart) {
												// The flag is saved before restart so the next
												// session can see that a restart was requested.
												SettingsPreferences.setRestartTrue();
												workbench.restart();

											}	
									}
									
								});
							}else {
								Display.getDefault().asyncExec(() -> {
										MessageDialog.openError(Display.getDefault().getActiveShell(),
												"Belvozo Toolbox Updates",
												"Toolbox Launcher update operation cancelled.");										
									});
								}
						}
					});
				} catch (Exception e) {
					LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
					result = new Status(IStatus.ERROR, Activator.class.getName(), "Update failed!", e);
					// The failure is shown through the workbench status handling as well as
					// logged.
					StatusManager.getManager().handle(result);
				}
			}
			
		});
	}

	/**
	 * Force-kills the process image and its child tree with taskkill, merging stderr into stdout
	 * so one reader sees every message. Returns true only if some output line contains "SUCCESS";
	 * an I/O failure or interrupt returns false.
	 */
	private boolean killLauncherService() {
		ProcessBuilder builder = new ProcessBuilder("cmd.exe", "/c", "taskkill /F /IM launcher-service.exe /T");
		builder.redirectErrorStream(true);
		Process p;
		boolean isSuccess = false;
		try {
			p = builder.start();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			String line;
			while (true) {
				line = r.readLine();
				if (line == null) { break; }
				LoggerUtils.getInstance().log(Level.INFO, line);
				if(line.contains("SUCCESS")) {
					isSuccess = true;
				}
			}
			}
			// Waiting only after the output is fully read keeps the child from blocking on a full
			// pipe.
			p.waitFor();
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage() , e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return isSuccess;
	}
	
	private void updateReleaseNotesInLocalFile() {
		
		try {
			Bundle thisBundle = Platform.getBundle("com.zalrilio.tb.launcher");
			// <install>/releasenotes, beside plugins/ where the launcher bundle (a jar or a folder) lies
			File file = new File(FileLocator.getBundleFile(thisBundle).getParentFile().getParentFile(), "releasenotes/releasenotes.txt");
			file.getParentFile().mkdirs();
			// FileWriter replaces any earlier release notes and uses the platform default charset.
			try (BufferedWriter bufwriter = new BufferedWriter(new FileWriter(file))) {
				bufwriter.write(releaseNotesMessage);
			}
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.ALL, "Release notes could not be copied");
		}
	
	}
	
	/**
	 * Registers the "toolbox" URL protocol under HKEY_CURRENT_USER, but only when the launcher
	 * bundle resolves inside the fixed install folder.
	 */
	private void updateRegistryEntryIfOfficialInstallation() {
		
		try {
			Bundle thisBundle = Platform.getBundle("com.zalrilio.tb.launcher");
			// Converts the bundle root to a file URL so its path can be matched as text.
			URL thisURL = FileLocator.toFileURL(thisBundle.getEntry(""));

			String protocolName = "toolbox";
			String keyName = "Software\\Classes\\" + protocolName;
			String valueName = keyName + "\\DefaultIcon";
			String icon =  keyName + "\\DefaultIcon";
			
			// URLs use forward slashes, so the install path is matched in that form.
			if(thisURL.toString().contains("C:/Belvozo/Toolbox")) {
			 try {
					WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, keyName);
					WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, keyName, "", "URL:toolbox");
					// An empty "URL Protocol" value marks the key as a URL protocol handler in
					// Windows.
					WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, keyName, "URL Protocol", "");
					WinRegistry.createKey(WinRegistry.HKEY_CURRENT_USER, keyName+"\\shell\\open\\command");
					// Windows substitutes the clicked link for %1 when it runs this command.
					String value= "\"C:\\Belvozo\\Toolbox\\Belvozo-Toolbox.exe\" -weblinkcall -toolbox.service \"weblinkTrigger install \"%1\"";
					WinRegistry.writeStringValue(WinRegistry.HKEY_CURRENT_USER, keyName+"\\shell\\open\\command", "", value);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}



		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.ALL, "Release notes could not be copied");
		}
	
	}

	/**
	 * Posting through asyncExec lets callers on non-UI threads show the message.
	 */
	private void popUpInformation(String message) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openInformation(null, "Belvozo Toolbox Updates", message);
			}
		});
	}
	

	
	/**
	 * Show popup to accept the copyright, licenses and release notes of the launcher feature.
	 */
	private boolean licenseAgreementAcceptance() {
		
		acceptSelected = false;
		String message = "";
		
		
		// Only the first installed unit whose id matches the launcher feature group, ignoring
		// case, is used; if none matches, the result stays false and the install is skipped.
		Set<IVersionedId> itemResult = installerService.getAllInstalled();
		for(IVersionedId iVersionedId : itemResult) {
			if(iVersionedId.getId().equalsIgnoreCase("com.zalrilio.tb.launcher.feature.feature.group")) {
        		IInstallableUnit iInstallableUnit = installerService.getIuForId(iVersionedId.getId());
        		message = iInstallableUnit.getCopyright().getBody() + "\n\n";

        		for (ILicense iLicence : iInstallableUnit.getLicenses()) {
        			message = message + iLicence.getBody() + "\n";
        		}
        		
        		Gson g = new Gson();
        		// Gson yields a quoted, escaped JSON string that can be spliced straight into the
        		// JavaScript call as a literal.
        		String str = g.toJson(message.trim());
        		
        		// replaceAll treats the pattern as a regex; an id ending in
        		// ".feature.feature.group" becomes its prefix plus an underscore.
        		this.releaseNotesMessage = this.getReleaseNotesContents(iInstallableUnit.getId().replaceAll(".feature.feature.group", "_").toString(), iInstallableUnit.getVersion().toString());
        		
        		String strRN = g.toJson(this.releaseNotesMessage);
        		
        		if(this.browser != null){
        			String value = getAcceptanceValue(this.browser, str, strRN);
					if (value.equalsIgnoreCase("Accepted")) {
						acceptSelected = true;
					}
        		}
        		else {
        			// Without a browser, an SWT dialog shows the license text only, without
        			// release notes, and syncExec blocks this thread until it closes.
        			String mess = message;
        			Display.getDefault().syncExec(() -> {
        				
        				AcceptDialog dialog;
       					dialog = new AcceptDialog(Display.getDefault().getActiveShell(), mess);
        			
        				dialog.create();
        				if (dialog.open() == Window.OK) {
        					acceptSelected = true;	
        				}
        			});
        		}
        		break;
        	}
		}
		return acceptSelected;
	}
	
	
	
	/**
	 * Reads the release notes as UTF-8 from the first configured repository, at
	 * <base>/repository/releasenotes/ReleaseNotes.txt. An empty repository list throws before the
	 * try, reaching run's handler; read errors return whatever lines were read, each followed by a
	 * newline.
	 */
	private String getReleaseNotesContents(String pluginName, String pluginVersion) {
		
		String message = "";
		List<URI> repos = installerService.getRepoPaths();
		String baseRepoPath = repos.get(0).toString();
		
		LoggerUtils.getInstance().log(Level.ALL, "baseRepoPath: " + baseRepoPath);
		
		String readLine = "";
		String finalURL = baseRepoPath + "/repository/releasenotes/ReleaseNotes.txt";
        LoggerUtils.getInstance().log(Level.ALL, "finalURL: " + finalURL);
        try {
        	 URL url = new URL(finalURL);
			 try (BufferedReader bf = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
		     while ((readLine = bf.readLine()) != null) {
		    	 message = message.concat(readLine) +"\n";
		     }
			 }
			 
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.ALL, "Error while reading/loading release notes: " + e.getMessage());
		}
		LoggerUtils.getInstance().log(Level.ALL, "Release notes contenct: " + message);
		return message;
	}
	
	
	/**
	 * The release notes JSON goes first and the license JSON second in acceptDialog. Polls
	 * window.action once a second until Yes or No, returning "Accepted" or "Rejected"; disposal or
	 * interrupt returns an empty string, which the caller treats as not accepted.
	 */
	private String getAcceptanceValue(Browser browser, String message, String strReleaseNotes) {

		browser.executeJavaScript("window.action = '';");
		browser.executeJavaScript("acceptDialog(" + strReleaseNotes + "," + message + ");"); 
		JSValue value;
		
		String response = "";					
		while(response.equalsIgnoreCase("") && !browser.isDisposed()) {
			try {
				value =  browser.executeJavaScriptAndReturnValue("window.action");
				if (value.getStringValue().equalsIgnoreCase("Yes")) {
					response= "Accepted";
				} else if (value.getStringValue().equalsIgnoreCase("No")) {
					response= "Rejected";
				}
				try { Thread.sleep(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }

			} 
			catch (Exception e) {
				try { Thread.sleep(1000); } catch (InterruptedException e1) { Thread.currentThread().interrupt(); break; }
			} 
		}
		return response;
	}
	
	/**
	 * Runs a reg command on the protocol's open command key, draining stdout on a separate reader
	 * thread while waiting. Joining that thread ensures the output is consumed. Returns "Reg
	 * Added" whatever the exit code, or null if any step throws.
	 */
	private String addInstalledLocationFromRegistry(){
		
		try{

			String command = "reg add \"HKCU\\Software\\Classes\\toolbox\\shell\\open\\command\" /S /v \"\"";
			Process process = Runtime.getRuntime().exec(command);
			ProcessResultReader reader = new ProcessResultReader(process.getInputStream(), "STDOUT");
			reader.start();
			process.waitFor();
			reader.join();
			return "Reg Added";
		}
		catch(Exception e){
				return null;
		}
		
	}
	/**
	 * Copies a stream into memory on its own thread; getResult is complete only after the thread
	 * ends. Each byte becomes one char with no charset decoding, and a read error keeps what was
	 * read so far.
	 */
	class StreamReader extends Thread
	{
		private InputStream is;
		private StringWriter sw= new StringWriter();

		public StreamReader(InputStream is)
		{
			this.is = is;
		}

		@Override
		public void run()
		{
			try
			{
				int c;
				while ((c = is.read()) != -1) {
					sw.write(c);
				}
			}
			catch (IOException e)
			{
			}
		}

		public String getResult()
		{
			return sw.toString();
		}
	}	
}
