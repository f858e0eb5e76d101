/*
 * Exposes the launcher to other processes over Java RMI: a caller passes an action name, a target
 * and arguments, and callService brings the launcher forward and then dispatches on the action.
 * Tool starts, web-link installs and help requests do their UI work synchronously on the SWT
 * display thread. Automation commands go to executeCommand, which maps a case-insensitive name to
 * an ActionExecute call and writes a failure response for unknown or throwing commands. The
 * install flow splits one argument into repository, tool id and version, opens or restarts for a
 * matching installed unit, and otherwise validates the repository and schedules a p2 install job,
 * using convertToFileURI to turn local paths into URIs.
 */
package com.zalrilio.tb.launcher.service;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.test.ActionExecute;
import com.zalrilio.tb.launcher.utils.Messages;
import com.zalrilio.tb.launcher.startup.StartupClass;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Extending UnicastRemoteObject exports each instance for remote calls as soon as it is
 * constructed.
 */
public class ToolboxServiceImpl extends UnicastRemoteObject implements iToolboxService {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerUtils.getInstance();
	/**
	 * Used only by doStartTool; every other branch reaches the launcher through
	 * LauncherPart.getInstance().
	 */
	private LauncherPart launcher;
	
	/**
	 * The help view is closed before a new help context is stored.
	 */
	private final static String HELP_VIEW_ID = "com.zalrilio.tb.help.partdescriptor.View";
	
	public ToolboxServiceImpl(LauncherPart launcher) throws RemoteException {
		super();
		this.launcher = launcher;
	}
	
	/**
	 * callService method is fetching requests in the launcher for performing the respective action based on the provided action as input
	 */
	@Override
	public void callService(String action, String featureId, String[] args) throws RemoteException {

		StartupClass.bringLauncherToFront();
		
		// A null action throws NullPointerException here, and an unrecognised action does nothing
		// beyond bringing the launcher to the front.
		switch (action) {

		case "doStartTool":
			// syncExec blocks the RMI call until the launcher has resolved the tool on the UI
			// thread.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					launcher.getStartIdOrPath(featureId, args);
				}
			});
			break;
		case "triggerCommand":
			executeCommand(featureId, args);
			break;
		case "weblinkTrigger":
			// Web-link triggers with any other target are ignored.
			if (featureId.equalsIgnoreCase("install")) {
				
				Display.getDefault().syncExec(() -> {
					
					if (args[0].contains("qrcode")) {
						try {
							String endCode="";
							// The separator is the three characters quote, colon, quote; if it is
							// missing, index 1 is out of bounds and the outer catch shows the page
							// warning.
							String[] toolsData = args[0].split("':'");
							String code = toolsData[1].replace("qrcode-", "").trim(); // strip the qrcode- prefix
							
							try {
								// Short codes are left-padded with zeros and long ones cut to 15
								// characters, so "123" becomes "00000123", while a 20-character
								// code keeps its first 15 characters.
								if(code.length() < 8) {
									endCode = String.format("%8s", code).replace(" ", "0");
								}					
								else if( code.length() >15) {
									endCode = code.substring(0, 15);
								}
								else
									endCode = code;
								
							}catch(Exception e) {
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),
										"Web Link Call", "QRCode is invalid !!!");
								return;
							}
							
							
							// The QR branch only stores the code; no install happens on this path.
							SettingsPreferences.setQrCode(endCode);
							return;
							
						}catch(Exception e) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									"Web Link Call", "Not able to find/Open QRCode Page !!!");
							return;
						}
					}
					else {
					// The flag is set once an install job has been scheduled, so a further install
					// link takes the final line of this lambda and only clears it.
					if (SettingsPreferences.getWebLinkTriggerInstall() == false) {
						
						try {
							String repoUrl = "";
							String toolId = "";
							String toolVersion = "";
							
							String[] toolsData = args[0].split("':'");
							
							// Index 0 is skipped; missing trailing fields stay empty, and an empty
							// version means any version matches.
							for (int i = 0; i < toolsData.length; i++) {
								if (i == 1)
									repoUrl = toolsData[i];
								if (i == 2)
									toolId = toolsData[i];
								if (i == 3)
									toolVersion = toolsData[i];
							}
							
							
							boolean appInstalled = false;
							InstallerService installerService = LauncherPart.getInstance().getInstallerService();
							for(IsdtApp app:LauncherPart.getInstance().getIsdtApps())
							{
								IInstallableUnit item = null;
								try {
									item = installerService.getIuForId(app.getFeatureId());
								} catch (NullPointerException e) {
									LoggerUtils.getInstance().log(Level.INFO, e.getMessage(), e);
								}
								
				            	// The help and QR reader features never count as the linked tool.
				            	if(app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.help.feature.feature.jar")
				            			|| app.getFeatureId().equalsIgnoreCase("com.zalrilio.tb.qrreader.feature.feature.jar"))
				            		continue;
								
				            	if(item != null) {
									// Ids ending in feature.feature plus a suffix are rewritten to
									// feature.feature.group so they compare with the group id
									// given in the link.
									String featureIdInst = item.getId()
											.replaceAll("feature\\.feature\\..*\\b", "feature.feature.group").replaceAll("\"", "'")
											.replaceAll("\n", "\\n");
									String versionInst = item.getVersion().toString().replaceAll("\"", "'").replaceAll("\n",
											"\\n");
									// On a match the tool is opened instead of installed: its
									// entry part asynchronously, otherwise its executable with no
									// arguments.
									if (featureIdInst.equalsIgnoreCase(toolId) && (versionInst.equalsIgnoreCase(toolVersion) || toolVersion.equalsIgnoreCase(""))) {
										appInstalled = true;
										if(app.getEntryPartId() != null)
										{
											LoggerUtils.getInstance().log(Level.INFO, "doOpenView: " + app.getEntryPartId());
											Display.getDefault().asyncExec(()-> LauncherPart.getInstance().doOpenView(app.getEntryPartId()));
										}
										else if(app.getExecuteable() != null)
										{
											LoggerUtils.getInstance().log(Level.INFO, "doOpenExecuteable: " + app.getExecuteable());
											LauncherPart.getInstance().doOpenExecuteable(app.getExecuteable(),new String[0]);
										}
									}
									
				            	}									
							}
							
							// Units installed in this session but not yet active after a restart;
							// a match asks to restart, and declining clears the install flag.
							ArrayList<IInstallableUnit> inst = LauncherPart.getInstance().getInstalledListBeforeRestart();
							for (IInstallableUnit item : inst) {
								if(item == null) {
									continue;
								}
								String featureIdInstBR = item.getId()
										.replaceAll("feature\\.feature\\..*\\b", "feature.feature.group").replaceAll("\"", "'")
										.replaceAll("\n", "\\n");
								String versionInstBR = item.getVersion().toString().replaceAll("\"", "'").replaceAll("\n",
										"\\n");
								 
								if (featureIdInstBR.equalsIgnoreCase(toolId) && (versionInstBR.equalsIgnoreCase(toolVersion) || toolVersion.equalsIgnoreCase(""))) {
									appInstalled = true;
									boolean restart = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.RestartRequired,
											Messages.RestartNowQuestion);
									if (restart) {
										SettingsPreferences.setRestartTrue();
										LauncherPart.getInstance().getWorkbench().restart();
									} else
										SettingsPreferences.setWebLinkTriggerInstall(false);
								}
							}
							
							// Reached only when neither loop found a match.
							if (appInstalled == false) {
								IVersionedId versionedId = null;
								boolean verFound = false;
								
								String convertToURI = convertToFileURI(repoUrl);
								ValidationUtils.setWorkbench(LauncherPart.getInstance().getWorkbench());
								boolean valid = ValidationUtils.isValidUpdatesiteURL(convertToURI,
										AuthenticationUtils.getAccessToken(), false);
								
								// An invalid repository returns silently and leaves the flag
								// unchanged.
								if (!valid) {
									return;
								}
								IQueryResult<IInstallableUnit> availableIUs = installerService.getAllIus(true,
										convertToURI);
								
								// Without a version, the loop does not break, so the version of
								// the last matching unit in result order is used.
								if (toolVersion.equalsIgnoreCase("")) {
									for(IInstallableUnit iu:availableIUs)
									{
										if(iu.getId().equalsIgnoreCase(toolId))
										{
											toolVersion = iu.getVersion().toString();
										}
									}
								} else {
									// An explicit version must be present exactly in the
									// repository, or the warning below ends the flow.
									for(IInstallableUnit iu:availableIUs)
									{
										if(iu.getId().equalsIgnoreCase(toolId) && iu.getVersion().toString().equalsIgnoreCase(toolVersion))
										{
									       	verFound = true;
											break;
										}
									}
									
									if (verFound == false) {
										MessageDialog.openWarning(Display.getDefault().getActiveShell(),
												"Web Link Call", "Not able to find the version of the tool !!!");
										return;
									}
								}
								// Still empty means the tool id was not found in the repository at
								// all.
								if (toolVersion.equalsIgnoreCase("")) {
									MessageDialog.openWarning(Display.getDefault().getActiveShell(),
											"Web Link Call", "Not able to find the tool !!!");
									return;
								}
								versionedId = new VersionedId(toolId,toolVersion);
								ArrayList<IVersionedId> selected = new ArrayList<>();
								selected.add(versionedId);
								
								Composite parent = LauncherPart.getInstance().getParent();
								// The feature name is saved before the job starts, so it is stored
								// by the time the job runs.
								SettingsPreferences.saveFeatureNamePref(installerService.getFeatureName(versionedId,
										InstallerService.OPERATIONS.INSTALL));
								JobProgressHandler jobHandler = new JobProgressHandler(parent);
								Job job = installerService.installNewPlugin(parent.getShell(), LauncherPart.getInstance().getWorkbench(),
										convertToURI, selected,
										InstallerService.OPERATIONS.INSTALL, true, jobHandler, LauncherPart.getInstance().getBrowser());
								// The handler both renders progress in the parent composite and
								// listens for job state changes; setUser marks it as a user job in
								// the Eclipse Jobs API.
								job.addJobChangeListener(jobHandler);
								job.setUser(true);
								job.schedule();
								SettingsPreferences.setWebLinkTriggerInstall(true);
							}
							return;
							
						} catch (Exception e) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									"Web Link Call", "Not able to find/install/update the relevant application !!!");
							return;
						}
					}
					}
					// Reached only when the flag was already set.
					SettingsPreferences.setWebLinkTriggerInstall(false);
				});
			}
			break;
		case "openHelp":
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// For example featureId "Getting+Started.html" and args[0] "Section+2" yield
					// the context "Getting Started.html#Section 2".
					String htmlPage = featureId.replace("+", " ");
					String header = "";
					
					// Missing or null args leave the header empty instead of failing the request.
					try {
						header = "#" + args[0].replace("+", " ");
					}
					catch (Exception e) { }
					
					// Targets that are not HTML pages are ignored.
					if (htmlPage.contains(".html")) {
						
						LauncherPart.getInstance().doCloseView(HELP_VIEW_ID, false);
						SettingsPreferences.setHelpContext(htmlPage+header);
					}
				}
			});
			break;
		}
	}

	private void executeCommand(String name, String[] args) {

		// Built before the try block, so null args throws out of this method rather than producing
		// a failure response.
		String command = name + " " + String.join(" ", args);

		LOGGER.log(Level.FINE, "Executing automation command: {0}", command);
		try {
			// Lower-casing lets "JsCommand" and "jscommand" select the same case; each handled
			// case returns, so only unknown names reach the warning below.
			switch (name.toLowerCase()) {

			case "entertext":
				ActionExecute.enterText(args);
				return;
			case "get":
				ActionExecute.get(args);
				return;
			case "gettext":
				ActionExecute.getText(args);
				return;
			case "getattribute":
				ActionExecute.getAttribute(args);
				return;
			case "click":
				ActionExecute.click(args);
				return;
			case "verifymanagetoolsareloaded":
				ActionExecute.checkIfManageToolsAreLoaded();
				return;
			case "verifymytoolsareloaded":
				ActionExecute.checkIfMyToolsAreLoaded();
				return;
			case "resetfirstlaunch":
				ActionExecute.resetFirstLaunch();
				return;
			case "verifymetadata":
				ActionExecute.checkIfToolContentIsCorrect(args);
				return;
			case "searchtool":
				ActionExecute.checkIfToolIsInstalled(args);
				return;
			case "searchuninstalledtool":
				ActionExecute.checkIfToolIsUninstalled(args);
				return;
			case "jscommand":
				ActionExecute.jsCommand(args);
				return;
			case "jsfunction":
				ActionExecute.jsFunction(args);
				return;
			}

			LOGGER.log(Level.WARNING, "Cannot execute unknown automation command: {0}", command);
			ActionExecute.writeCommandResponse("Failure: Unknown command: " + name);

		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Failed to execute the automation command: " + command, e);
			ActionExecute.writeCommandResponse("Failure", e);
		}
	}
	
	/**
	 * Turns a local path into a file URI if it exists; URLs and unknown paths are returned unchanged.
	 */
	public String convertToFileURI(String url) {
		
		// Scheme checks ignore case, so "HTTPS:" is kept as is, while other schemes fall through
		// to the file check.
		String lowerUrl = url.toLowerCase();
		if (lowerUrl.startsWith("file:") || lowerUrl.startsWith("http:") || lowerUrl.startsWith("https:")) {
			return url;
		}

		File file = new File(url);

		// An existing directory such as "/tmp/site" becomes "file:/tmp/site/"; paths that do not
		// exist are passed on unchanged for validation to reject.
		if (file.exists()) {
			return file.toURI().toString();
		} else {
			return url;
		}
	}
}
