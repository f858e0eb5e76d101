/*
 * Embeds a JxBrowser Chromium view in an SWT composite to show one QR data entry as an HTML page,
 * and links that page to the workbench's install and launch features. The constructor loads
 * index.html from the plugin folder and registers four JavaScript callbacks. When the page calls
 * requestEntry, RequestEntryCallback sends the entry as JSON and starts a background thread. That
 * thread works out the install button's label and state, then pushes the buttons, the iframe
 * address and the startable tools back to the page. The fields buttonText and toInstall are
 * written by those threads and read later by setStartTools, setVersions and the install and update
 * callbacks, so those depend on a button-state pass having run first.
 */
package com.zalrilio.tb.qrreader.ui;

import com.google.gson.reflect.TypeToken;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.JobProgressHandler;
import com.zalrilio.tb.launcher.DeneonScriptContextHandler;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.test.BrowserUtils;
import com.zalrilio.tb.qrreader.misc.PluginResources;
import com.zalrilio.tb.qrreader.misc.TextStrings;
import com.zalrilio.tb.qrreader.model.DataEntry;
import com.zalrilio.tb.qrreader.model.Link;
import com.zalrilio.tb.qrreader.pojo.StartToolPojo;
import com.zalrilio.tb.qrreader.pojo.VersionPojo;
import com.zalrilio.tb.qrreader.utils.BrowerContextUtil;
import com.zalrilio.tb.qrreader.utils.Utils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.IPartListener;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.VersionedId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.json.JSONArray;
import org.json.JSONObject;

public class QrUiHtmlInterface extends Composite {

	/**
	 * How a link name clicked in the page is handled: LINK opens a URL, INSTALL_OR_OPEN starts an
	 * installation, PROMPT shows the string itself in a dialog, and NONE shows a fixed message.
	 */
	enum Action{LINK,INSTALL_OR_OPEN, PROMPT,NONE};

	@Inject
	InstallerService installerService;

	private DataEntry entry;
	/**
	 * Needed-tool ids of the entry as one string; it is set only when a button-state pass offers
	 * installation, and it is passed on to installation, update and version lookup.
	 */
	private String toInstall;
	/**
	 * Installable versions keyed by their version string and refilled by setVersions; when two ids
	 * share a version string, the later one is kept.
	 */
	private HashMap<String, IVersionedId> toInstallVersion = new HashMap<>();

	/**
	 * Label last chosen for the launch/install button; setStartTools and setVersions compare it
	 * with the localized labels, so it must be set before they run.
	 */
	private String buttonText;

	/**
	 * Link actions built from the entry's other links in requestEntry; LinkClickCallback looks
	 * them up by display name.
	 */
	private List<NameLinkAction> actions;
	private Composite parent;
	private Browser browser;
	private QrMainView qrMainView;

	/**
	 * Pairs a link's display name with its target string and classifies the target once, at
	 * construction.
	 */
	public class NameLinkAction{
		private String name;
		private String actionString;
		private Action action;

		public NameLinkAction(String name, String actionString){
			this.name = name;
			this.actionString = actionString;
			if(!actionString.equals("")){
				try {
					new URI(actionString);
					// Only strings that parse as a URI get here. An id that starts with
					// com.zalrilio.tb. and ends with .feature is installed or opened; any other URI is
					// treated as a link.
					if(actionString.startsWith("com.zalrilio.tb.") && actionString.endsWith(".feature")){
						action = Action.INSTALL_OR_OPEN;
					}else{
						action = Action.LINK;
					}
				} catch (URISyntaxException e1) {
					System.out.println("uri from: "+actionString+"failed");
					LoggerUtils.getInstance().log(Level.SEVERE, "QrUi("+name+") could not create URI from: " +actionString);
					action = Action.PROMPT;
				}
			}else{
				action = Action.NONE;
				// Reads the outer entry, which the outer constructor sets before any
				// NameLinkAction is built.
				LoggerUtils.getInstance().log(Level.INFO, "QrUi could not create URI from empty String for "+name+" in entry "+entry.getQrCodeId());
			}
		}

		public String getName() {
			return name;
		}

		public String getActionString() {
			return actionString;
		}

		public Action getAction() {
			return action;
		}
	}


	/**
	 * The composite uses SWT.EMBEDDED because SWT_AWT.new_Frame below needs an embedded parent to
	 * host the AWT BrowserView.
	 */
	public QrUiHtmlInterface(Composite parent, QrMainView qrMainView, DataEntry entry) {
		super(parent, SWT.EMBEDDED);
		this.parent = parent;
		this.actions = new LinkedList<>();
		this.qrMainView = qrMainView;
		this.entry = entry;
		String name = entry.getName().trim();
		// Names longer than 12 characters after trimming are cut to the first 10 characters of the
		// untrimmed name plus "...": "Temperature Sensor" (18) becomes "Temperatur...".
		if(name.length()>12){
			name = entry.getName().substring(0,10)+"...";
		}
		// The label and the listener are set only when the part service finds this view's part by
		// its element id.
		MPart part = qrMainView.getPartService().findPart(qrMainView.getElementId());
		if(part!=null){
			part.setLabel("QR"+" - "+name);
			qrMainView.getPartService().addPartListener(new IPartListener() {

				@Override
				public void partVisible(MPart part) {
				}

				@Override
				public void partHidden(MPart part) {
				}

				@Override
				public void partDeactivated(MPart part) {
				}

				// Each time a part is brought to top, the button state is recomputed in the
				// background and the launcher page is told to close its camera view.
				@Override
				public void partBroughtToTop(MPart part) {
					updateQRButtons();
					Browser browser = LauncherPart.getInstance().getBrowser();
					if(browser!=null && !browser.isDisposed()){
						browser.executeJavaScript("closeCameraView();");
					}
				}

				@Override
				public void partActivated(MPart part) {
				}
			});

		}

		this.setLayout(new GridLayout(2, false));
		this.setBackground(new Color(getDisplay(), 255, 255, 255));

		// The browser context is obtained per QR code id, and its cache is cleared at once so the
		// page and its resources are fetched fresh.
		BrowserContext browserContext = BrowerContextUtil.getBrowserContextCtr(entry.getQrCodeId()); 
		browser = new Browser(browserContext);
		browser.getCacheStorage().clearCache();

		BrowserView browserView = new BrowserView(browser);
		browserView.setDragAndDropEnabled(false);

		// This AWT frame inside the embedded composite hosts the Swing BrowserView.
		Frame browserFrame = SWT_AWT.new_Frame(this);
		browserFrame.add(browserView);
		BrowserUtils.setQR_Browser(browser);
		setBounds(0, 0, parent.getSize().x, parent.getSize().y);

		// Each handler pairs a page function name with a Java callback; they are added before
		// loadURL so the listeners are attached before the page's script context is created.
		browser.addScriptContextListener(new DeneonScriptContextHandler("fireInstallButton", new FireInstallButtonCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("fireUpdateButton", new FireUpdateButtonCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("linkListClick", new LinkClickCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("requestEntry", new RequestEntryCallback()));

		try {
			File ifxFolder = PluginResources.IFX.getFile();
			// The page is loaded from the plugin's IFX folder.
			browser.loadURL(ifxFolder.getAbsolutePath()+File.separator+"index.html");
		} catch (NoClassDefFoundError | Exception e) {
			// Any failure, including a missing class, is logged, and an alert is run in the
			// browser in place of the page.
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			browser.executeJavaScript("alert('Plugin could not be loaded.');");
		}

		browser.setLoadHandler(new DefaultLoadHandler(){

			@Override
			public boolean onLoad(LoadParams params) {
				// Only link clicks inside the page are diverted: they open in the system browser
				// and return true, which cancels navigation in the embedded browser, while any
				// other load returns false and proceeds. If browsing is unsupported, the click is
				// cancelled silently; if opening fails, an error dialog names the URL.
				if (params.getType() == LoadParams.LoadType.LinkClicked) {
					try {
						URI uri = new URL(params.getURL()).toURI();
						if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
							Desktop.getDesktop().browse(uri);
							// showLoginMessage runs only after the system browser has been asked
							// to open the link.
							browser.executeJavaScript("showLoginMessage();");
						}
					} catch (Exception ex) {
						MessageDialog.openError(
								Display.getDefault().getActiveShell(),
								"Open Link",
								"Not able to open "+params.getURL());
					}
					return true;
				}
				return false;
			}
		});
		// In debug mode, a separate AWT window with a second browser opens the remote-debugging
		// URL of the QR browser.
		if (LauncherPart.debugEnabled) {
			String url = browser.getRemoteDebuggingURL();
			Browser debugBrowser = new Browser();
			BrowserView newView = new BrowserView(debugBrowser);
			newView.setDragAndDropEnabled(false);

			Frame frame = new Frame();
			frame.add(newView);
			frame.setSize(700, 500);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			// Load developer tools to debug the QR browser.
			debugBrowser.loadURL(url);
		}

		browser.addLoadListener(new LoadListener() {

			@Override
			public void onStartLoadingFrame(StartLoadingEvent event) {
			}

			@Override
			public void onProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
			}

			@Override
			public void onFinishLoadingFrame(FinishLoadingEvent event) {
				// Drop the oldest navigation entry so the history does not grow
				Display.getDefault().asyncExec(() -> {
					int entryCount = browser.getNavigationEntryCount();
					if (entryCount>1 ) {
						browser.removeNavigationEntryAtIndex(0);
					}
				});
	
				
			}

			@Override
			public void onFailLoadingFrame(FailLoadingEvent event) {
			}

			@Override
			public void onDocumentLoadedInMainFrame(LoadEvent event) {
			}

			@Override
			public void onDocumentLoadedInFrame(FrameLoadEvent event) {
			}
		});


	}

	public Browser getBrowser() {
		return browser;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(Object value) {
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again; example: it's becomes it\'s, and a\b becomes a\\b.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Shows the loading label and hides the update button at once, then decides the button state
	 * on a new thread off the UI thread, and finally refreshes the startable tools.
	 */
	private void updateQRButtons() {
		updateLaunchInstallButton(TextStrings.BUTTON_LOADING.get(),false);
		showHideUpdateButton(false);
		Thread fillWebsiteDataThread = new Thread() {

			public void run() {

				boolean enableButton = false;

				String[] tools = entry.getNeededToolsId();
				// Install is offered only when there is a tool id, the first id is non-empty, not
				// every tool is installed and at least one tool is available; any exception falls
				// back to the disabled no-software label. Example: ids {"a","b"} with "a"
				// installed and "b" available give the enabled available label and set toInstall.
				if (tools != null && tools.length > 0 && tools[0].length() > 0) {
					try {
							LoggerUtils.getInstance().info("#ids: " + entry.getNeededToolsIdAsString());
							if (tools.length > 0 && !Utils.areAllToolsInstalled(tools) && Utils.atLeastOneToolAvailable(tools)) {
								enableButton = true;
								buttonText = TextStrings.BUTTON_AVAILABLE.get();
								toInstall = entry.getNeededToolsIdAsString();															
							} else {
								enableButton = false;
								buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
							}
					} catch (Exception ex) {
						LoggerUtils.getInstance().severe("Trouble setting the button: "+ex.getMessage());
						LoggerUtils.getInstance().log(Level.WARNING,"Trouble setting the button: "+ex.getMessage(),ex);
						enableButton = false;
						buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
					}
				} else {
					enableButton = false;
					buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
				}
				// The label and state reach the page through asyncExec, and setStartTools then
				// runs on this thread with buttonText already set.
				updateLaunchInstallButton(buttonText, enableButton);
				setStartTools();
			}
		};
		fillWebsiteDataThread.start();
	}

	public void showHideUpdateButton(boolean value) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				// The boolean is written into the script call as the literal true or false.
				browser.executeJavaScript("showHideUpdateButton("+value+");");
			}
		});
	}
	
	public void showHideLaunchButton(boolean value) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript("showHideLaunchButton("+value+");");
			}
		});
	}

	public void updateLaunchInstallButton(String buttonLabel, boolean enabled) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript("updateLaunchInstallButton('"+escapeJs(buttonLabel)+"',"+enabled+");");
			}
		});
	}
	
	/**
	 * The JSON object's text is inserted as a JavaScript object literal argument.
	 */
	public void setButton(JSONObject buttonJson) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript("setButton("+buttonJson.toString()+");");
			}
		});
	}

	/**
	 * For each needed tool id, a display name is found; the resulting name/id list is sent to the
	 * page as a JSON string.
	 */
	public void setStartTools() {
		try {
		    List<StartToolPojo> startList = new ArrayList<StartToolPojo>();
		      
			List<IsdtApp> isdtApps = LauncherPart.getInstance().getIsdtApps();
			InstallerService installerService = LauncherPart.getInstance().getInstallerService();
			ArrayList<IInstallableUnit> inst = LauncherPart.getInstance().getInstalledListBeforeRestart();
			for(String tool: entry.getNeededToolsId()) {
				String toolName="";
				
				// Only the first app whose feature id contains the tool id is used; a
				// NullPointerException from a missing unit or name leaves the name empty.
				for (IsdtApp app : isdtApps) {
					if (!app.getFeatureId().contains(tool))
						continue;
					IInstallableUnit item =null;
					try {
						item = installerService.getIuForId(app.getFeatureId());
						toolName=item.getProperty(IInstallableUnit.PROP_NAME).replaceAll("\"", "'").replace("\n", "\\n");
					} catch (NullPointerException e) {
					}
					break;
		
				}
				// Units installed before restart are checked afterwards and override the name from
				// the app list when their id contains the tool id.
				for (IInstallableUnit item : inst) {
					if(item !=null && item.getId().contains(tool) ) {
						// Double quotes become single quotes, and newlines become the two
						// characters backslash and n, so the name survives the JSON-in-string
						// embedding below.
						toolName=java.util.Objects.toString(item.getProperty(IInstallableUnit.PROP_NAME), "").replaceAll("\"", "'").replace("\n", "\\n");
						break;
					}
				}
				// Tools with no name from either source are left out.
				if (!toolName.equalsIgnoreCase("")) {
					startList.add(new StartToolPojo(toolName,tool));								
				}
			}
			
			// When tools can be started but nothing is offered for install, the launch button is
			// hidden.
			if(startList.size()>0 && buttonText.equalsIgnoreCase(TextStrings.BUTTON_NOSOFTWARE.get())) {
				showHideLaunchButton(false);
			}

		    TypeToken<List<StartToolPojo>> token = new TypeToken<List<StartToolPojo>>() {};
		    Type listType = token.getType();
		    String json = LauncherPart.getInstance().getGson().toJson(startList, listType);
		    System.out.println(json.replace("\"", "\\\""));
			Display.getDefault().asyncExec(() -> {
				if (browser != null && !browser.isDisposed()) {
					// The Gson output is wrapped in a double-quoted JS string after escaping its
					// quotes, so [{"k":"v"}] is passed as setstartqr("[{\"k\":\"v\"}]") and the
					// page receives JSON text, not an object; any exception sends an empty string
					// instead.
					browser.executeJavaScript("setstartqr(\"" + json.replace("\"", "\\\"") + "\");");
				}
			});			
		} catch (Exception e) {
			Display.getDefault().asyncExec(() -> {
				if (browser != null && !browser.isDisposed()) {
					browser.executeJavaScript("setstartqr(\"\");");
				}
			});
		}
	}
	
	/**
	 * Acts only when the button shows the available label, which is when toInstall is set; each
	 * installable version is listed for the page and remembered in toInstallVersion by its string.
	 * An IOException from the lookup sends an empty string.
	 */
	public void setVersions() {
		try {
			if(buttonText.equalsIgnoreCase(TextStrings.BUTTON_AVAILABLE.get())) {
				toInstallVersion.clear();
			    List<VersionPojo> versionList = new ArrayList<VersionPojo>();
			    List<IVersionedId> idList = Utils.getInstallListForAllVersions(toInstall, LauncherPart.getInstance().getInstallerService());
			    for(IVersionedId versionedId:idList) {
		    		toInstallVersion.put(versionedId.getVersion().toString(), versionedId);
			    	versionList.add(new VersionPojo(versionedId.getVersion().toString()));
			    }
			    TypeToken<List<VersionPojo>> token = new TypeToken<List<VersionPojo>>() {};
			    Type listType = token.getType();
			    String json = LauncherPart.getInstance().getGson().toJson(versionList, listType);
			    System.out.println(json.replace("\"", "\\\""));
				Display.getDefault().asyncExec(() -> {
					if (browser != null && !browser.isDisposed()) {
						browser.executeJavaScript("setversionsqr(\"" + json.replace("\"", "\\\"") + "\");");
					}
				});			
			}
		} catch (IOException e) {
			Display.getDefault().asyncExec(() -> {
				if (browser != null && !browser.isDisposed()) {
					browser.executeJavaScript("setversionsqr(\"\");");
				}
			});
		}
	}
	
	public void setUpdateButton(JSONObject buttonUpdateJson) {
		Display.getDefault().asyncExec(() -> {
			if (browser != null && !browser.isDisposed()) {
				browser.executeJavaScript("setUpdateButton("+buttonUpdateJson.toString()+");");
			}
		});
	}

	/**
	 * Called from the page's update button; it picks the installed unit to update for toInstall
	 * and schedules an update job on the UI thread.
	 */
	public class FireUpdateButtonCallback implements JSFunctionCallback {
		public Object invoke(Object... args) {
			IInstallableUnit installedItem = Utils.getIUToUpdate(toInstall,qrMainView.getInstallerService());
			ArrayList<IVersionedId> toUpdate = new ArrayList<IVersionedId>();
			// The unit id's "feature.jar" part becomes "feature.group" and the installed version
			// is kept; example: x.feature.jar 1.2.0 becomes x.feature.group 1.2.0.
			toUpdate.add(new VersionedId(
					installedItem.getId().replace("feature.jar", "feature.group"),
					installedItem.getVersion()
					));
			Display.getDefault().asyncExec(() -> {
				JobProgressHandler jobHandler = new JobProgressHandler(parent);
				Job job = qrMainView.getInstallerService().installNewPlugin(
						parent.getShell(), 
						qrMainView.getWorkbench(), 
						qrMainView.getInstallerService().getRepoPath(), 
						toUpdate, 
						InstallerService.OPERATIONS.UPDATE, 
						true, 
						jobHandler, browser);
				// The handler is added as a job listener before scheduling so it receives the
				// job's change events from the start.
				job.addJobChangeListener(jobHandler);
				job.schedule();
			});

			return args;
		}
	}

	public class FireInstallButtonCallback implements JSFunctionCallback {
		public Object invoke(Object... args) {
			try {
				// "install_software" in any case installs toInstall; any other value is taken as
				// part of a feature id to open.
				if (args[0] != null && ((String) args[0]).equalsIgnoreCase("install_software")) {
					Utils.startInstallation(toInstall, parent,qrMainView.getWorkbench(),qrMainView.getInstallerService(), browser);
				} else {
					boolean appInstalled = false;
					List<IsdtApp> apps = LauncherPart.getInstance().getIsdtApps();
					// The first app whose feature id contains the argument is opened: its entry
					// part on the UI thread if it has one, otherwise its executable. The info
					// dialog is shown only if no app matches.
					for (IsdtApp app : apps) {
						if (args[0] != null && app.getFeatureId().contains((String) args[0])) {
							if (app.getEntryPartId() != null) {
								LoggerUtils.getInstance().log(Level.INFO, "doOpenView: " + app.getEntryPartId());
								Display.getDefault().asyncExec(() -> {
									LauncherPart.getInstance().doOpenView(app.getEntryPartId());
								});
							} else if (app.getExecuteable() != null) {
								LoggerUtils.getInstance().log(Level.INFO, "doOpenExecuteable: " + app.getExecuteable());
								LauncherPart.getInstance().doOpenExecuteable(app.getExecuteable(), new String[] {});
							}
							appInstalled = true;
							break;
						}
					}

					if (!appInstalled) {
						Display.getDefault().asyncExec(() -> {
							LauncherPart.getInstance().showInfoDialog();
						});
					}
				}
			} catch (IOException e) {
				Display.getDefault().asyncExec(() -> {
					MessageDialog.openError(
							getShell(),
							TextStrings.ERROR_HEADER.get(),
							e.getMessage());
				});
				LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
			}
			return args;
		}
	}

	public class LinkClickCallback implements JSFunctionCallback {
		public Object invoke(Object... args) {
			// With no argument, a null name or no desktop support, the method returns without
			// acting.
			if(args.length==0){
				return args;
			}
			if (args[0] != null) {
				if(!Desktop.isDesktopSupported()){
					return args;
				}
				// The first action whose name equals the clicked name is run and the method
				// returns; a name that matches nothing does nothing.
				for(NameLinkAction linkAction : actions){
					if(linkAction.getName().equals((String)args[0])){
						switch(linkAction.getAction()){
						case LINK:{
							try {
								URI uri = new URI(linkAction.getActionString());
								// URLs containing the domain in this condition, unless they
								// contain ".pdf", and the entry's own website are shown in the
								// page's iframe; any other URL opens in the system browser.
								// Example: a .pdf link on that domain goes to the system browser.
								if((uri.toString().contains(".belvozo.com") && !uri.toString().contains(".pdf")) || uri.toString().equals(entry.getWebsite())){
									LoggerUtils.getInstance().log(Level.INFO, "Opening "+uri.toURL().toString()+" in Easy Setup");
									browser.executeJavaScript("setIFrameSrc('"+escapeJs(uri.toURL().toString())+"');");
								}else{
									LoggerUtils.getInstance().log(Level.INFO, "Opening "+uri.toURL().toString()+" in Easy Setup");
									Desktop.getDesktop().browse(uri);
								}
							} catch (URISyntaxException e) {
								LoggerUtils.getInstance().log(Level.INFO, "QrUi could not create URI from "+linkAction.getActionString()+" in entry "+entry.getQrCodeId());
							} catch (IOException e) {
								LoggerUtils.getInstance().log(Level.SEVERE, e.getStackTrace().toString());
							}
							break;
						}
						case INSTALL_OR_OPEN:{
							try {
								// The action string is a feature id and is passed unchanged to
								// installation.
								Utils.startInstallation(linkAction.getActionString(), parent,qrMainView.getWorkbench(),qrMainView.getInstallerService(),browser);				
							} catch (IOException e) {
								Display.getDefault().asyncExec(() -> {
									MessageDialog.openError(getShell(), TextStrings.ERROR_HEADER.get(), e.getMessage());
								});
								LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
							}				
							break;
						}
						case NONE:{
							Display.getDefault().asyncExec(() -> {
								MessageDialog.openInformation(getShell(), "Prompt", "This doesn't seem to do anything.");
							});
							break;
						}
						case PROMPT:{
							Display.getDefault().asyncExec(() -> {
								MessageDialog.openInformation(getShell(), "Prompt", linkAction.getActionString());
							});
							break;
						}
						}
						return args;
					}
				}
			}
			return args;
		}
	}

	/**
	 * Called by the page to get its entry; it returns null and delivers the data through later
	 * script calls.
	 */
	public class RequestEntryCallback implements JSFunctionCallback {
		public Object invoke(Object... args) {

			final JSONObject dataJSON = new JSONObject();
			dataJSON.put("name", entry.getName());
			dataJSON.put("description", entry.getDescription());
			dataJSON.put("picture", entry.getPicturePath());
			dataJSON.put("code", entry.getQrCodeId());
			dataJSON.put("buttonB", false);
			// The button starts in the loading state and disabled, and the update button stays
			// hidden until the thread below decides.
			buttonText = TextStrings.BUTTON_LOADING.get();
			dataJSON.put("buttonS", buttonText);
			showHideUpdateButton(false);
			dataJSON.put("versionNr", qrMainView.getInstallerService().getLauncherVersion());
			if (entry.getWebsite() != null) {
				dataJSON.put("path", entry.getWebsite());
			}
			Link[] links = entry.getOtherLinks();
			// Each other link becomes a NameLinkAction, and its name goes into "documents"; with
			// no links, the key is absent.
			if(links.length >=1){
				JSONArray documents = new JSONArray();
				for(Link l : links){
					actions.add(new NameLinkAction(l.getName(),l.getUrl()));
					documents.put(l.getName());
				}
				dataJSON.put("documents", documents);
			}

			Thread fillWebsiteDataThread = new Thread() {

				public void run() {

					boolean enableButton = false;

					String[] tools = entry.getNeededToolsId();
					if (tools != null && tools.length > 0 && tools[0].length() > 0) {
						try {
								LoggerUtils.getInstance().info("#ids: " + entry.getNeededToolsIdAsString());
								if (tools.length > 0 && !Utils.areAllToolsInstalled(tools) && Utils.atLeastOneToolAvailable(tools)) {
									enableButton = true;
									buttonText = TextStrings.BUTTON_AVAILABLE.get();
									toInstall = entry.getNeededToolsIdAsString();															
								} else {
									enableButton = false;
									buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
								}
						} catch (Exception ex) {
							LoggerUtils.getInstance().severe("Trouble setting the button: "+ex.getMessage());
							LoggerUtils.getInstance().log(Level.WARNING,"Trouble setting the button: "+ex.getMessage(),ex);
							enableButton = false;
							buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
						}
					} else {
						enableButton = false;
						buttonText = TextStrings.BUTTON_NOSOFTWARE.get();
					}
					// Button state follows the same rules as updateQRButtons. The page then
					// receives the install button, an update button marked enabled, and the iframe
					// source.
					final JSONObject buttonJson = new JSONObject();
					buttonJson.put("buttonS", buttonText);
					buttonJson.put("buttonB",enableButton);
					setButton(buttonJson);
					
					final JSONObject buttonUpdateJson = new JSONObject();
					buttonUpdateJson.put("buttonS", TextStrings.BUTTON_UPDATE.get());
					buttonUpdateJson.put("buttonB",true);
					setUpdateButton(buttonUpdateJson);
					
					try{
						// A null website makes requireNonNull throw, so the plugin's no-content
						// page is loaded into the iframe instead.
						browser.executeJavaScript("setIFrameSrc('"+escapeJs(java.util.Objects.requireNonNull(entry.getWebsite()))+"');");
					}catch(Exception ex){
						browser.executeJavaScript("setIFrameSrc('"+PluginResources.NOCONTENT_HTML.getFile().getAbsolutePath()+"');");
					}
					setStartTools();
				}
			};
			fillWebsiteDataThread.start();
			// The entry JSON is posted to the page on the UI thread while the button thread runs
			// separately.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					browser.executeJavaScript("jsonLoaded(" + dataJSON.toString() + ");");
				}
			});
			return null;
		}
	}

}
