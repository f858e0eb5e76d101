/*
 * Embeds a Chromium browser in this SWT view through an AWT frame, loads the bundled help page
 * ifx/index.html, and binds Java callbacks to named JavaScript functions for logging, tree
 * building, search and highlighting, printing and external links. postConstruct registers the view
 * with Activator, builds a HelpParser from the registered isdtapp extensions, then creates the
 * controls. Scripts requested before any frame has finished loading are held in contextExecution
 * and replayed by the finish-loading listener. Later requests are posted to the SWT display
 * thread. Work on the help content uses the frame id in iframeFrameId, into which the search
 * scripts and styles are injected.
 */
package com.zalrilio.tb.help;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.installer.WinRegistry;
import com.zalrilio.tb.launcher.DeneonScriptContextHandler;
import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.launcher.callbacks.ContactUsCallback;
import com.zalrilio.tb.launcher.callbacks.GetHelpStatusCallback;
import com.zalrilio.tb.launcher.callbacks.GetUserCollectedInfoCallback;
import com.zalrilio.tb.launcher.test.BrowserUtils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.Pair;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.internal.InputElement;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class View extends ViewPart {

	@Inject private InstallerService installerService;
	@Inject private IExtensionRegistry registry;

	private Composite mainComposite;
	private Frame mainFrame;
	private Browser browser;
	private BrowserView browserView;
	/**
	 * Set to true by the first finished frame load and never reset here; it is read and written
	 * only while holding this View's monitor, together with contextExecution.
	 */
	private boolean isBrowserCompleted = false;

	private JsonArray fullTreeJSON;

	/**
	 * Fixed frame id passed to executeJavaScript, getDocument and print, so every content
	 * operation targets the frame the page gives this id.
	 */
	private final int iframeFrameId = 4;

	/**
	 * Holds at most one pending script: each browserExecute call before loading completes
	 * overwrites the previous one, and an empty string means nothing is pending.
	 */
	private String contextExecution = "";

	private final boolean debugMode = false;

	@PostConstruct
	public void postConstruct(Composite parent) {
		// Registration comes first so the Activator can reach this view, and the parser is built
		// before the browser exists so tree data is ready when the page calls requestTreeContent.
		Activator.getDefault().setView(this);
		new HelpParser(getIsdtApps());
		createPartControl(parent);

	}

	public void createPartControl(Composite parent) {

		ResourcesPlugin.getWorkspace().getRoot().getLocation();
		WinRegistry.getInstalledLocationFromRegistry();

		// The browser profile data lives in help_data_dir under the launcher workspace.
		final String launcherWs = SettingsPreferences.getWorkspace() + File.separator;
		final File workspaceLoc = new File(launcherWs + "help_data_dir");
		final BrowserContext browserContext = new BrowserContext(new BrowserContextParams(workspaceLoc.getAbsolutePath()));

		browser = new Browser(browserContext);
		browserView = new BrowserView(browser);
		browserView.setDragAndDropEnabled(false);
		final GridData browserGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		// SWT.EMBEDDED is what lets SWT_AWT.new_Frame host the Swing BrowserView inside this
		// composite.
		mainComposite = new Composite(parent, SWT.NO_BACKGROUND | SWT.EMBEDDED);
		mainComposite.setLayoutData(browserGridData);
		mainFrame = SWT_AWT.new_Frame(mainComposite);
		mainFrame.add(browserView);

		// Each handler pairs a JavaScript-side name with a Java callback; the page calls these
		// names to reach the inner classes below.
		browser.addScriptContextListener(new DeneonScriptContextHandler("logger", new LoggerCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("requestTreeContent", new RequestTreeContentCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("runSearch", new RunSearchCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("openExternalInBrowser", new OpenExternalInBrowserCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("printDocument", new PrintDocumentCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("injectSearch", new InjectSearchCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("findHighlight", new FindNextPreviousCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("contactUsCallback", new ContactUsCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("GetUserCollectedInfo", new GetUserCollectedInfoCallback()));
		browser.addScriptContextListener(new DeneonScriptContextHandler("GetHelpStatusCallback", new GetHelpStatusCallback()));



		browser.addScriptContextListener(new ScriptContextAdapter() {

			@Override
			public void onScriptContextCreated(ScriptContextEvent event) {
				final Browser browser = event.getBrowser();
				try {
					// Exposes openExternal on the window of the content frame; if the lookup
					// throws IllegalArgumentException, the property is simply not set for this
					// context.
					final JSValue iframeWindow = browser.executeJavaScriptAndReturnValue(iframeFrameId, "window");
					iframeWindow.asObject().setProperty("openExternal", new OpenExternalQuestionCallback());
				} catch (final IllegalArgumentException e) {

				}
			}
		});

		browser.addLoadListener(new LoadListener() {

			@Override
			public void onStartLoadingFrame(final StartLoadingEvent event) {}

			@Override
			public void onProvisionalLoadingFrame(final ProvisionalLoadingEvent event) {}

			@Override
			public void onFinishLoadingFrame(final FinishLoadingEvent event) {

				final String nowExecuting;
				// Reading and clearing under the same lock as browserExecute means a concurrent
				// request either lands before this point and is replayed here, or sees
				// isBrowserCompleted and goes through asyncExec.
				synchronized (View.this) {
					// intern returns the canonical instance, so the reference comparison with the
					// literal "" below is false only when there is actual script text.
					nowExecuting = contextExecution.intern();
					contextExecution = "";
					isBrowserCompleted = true;
				}

				if (nowExecuting != "") {
					browser.executeJavaScript(nowExecuting);
				}
				// Runs on every finished frame load, so the footer is set again whenever any frame
				// reloads.
				browser.executeJavaScript("setFooter('" + installerService.getLauncherVersion() + "')");

				if (!debugMode) {
					// Cleared navigation buttons only if not in debug mode
					Display.getDefault().asyncExec(() -> {
						// Drops the oldest history entry whenever there is more than one, e.g.
						// entries [index, page] become [page], so back navigation cannot return to
						// earlier pages.
						int entryCount = browser.getNavigationEntryCount();
						if(entryCount > 1){
							browser.removeNavigationEntryAtIndex(0);
						}
					});
				}

			}

			@Override
			public void onFailLoadingFrame(final FailLoadingEvent event) {}

			@Override
			public void onDocumentLoadedInMainFrame(final LoadEvent event) {}

			@Override
			public void onDocumentLoadedInFrame(final FrameLoadEvent event) {}
		});

		mainComposite.setBounds(0, 0, parent.getSize().x, parent.getSize().y);
		mainComposite.setLayoutData(browserGridData);

		// The bundle-relative entry is resolved to a URL the browser can load; on failure the
		// error is logged and an alert is attempted.
		final URL indexLocation = FileLocator.find(Platform.getBundle("com.zalrilio.tb.help"), new Path("ifx/index.html"), null);
		try {
			final URL path = FileLocator.resolve(indexLocation);
			browser.loadURL(path.toString());
		} catch (final IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
			browser.executeJavaScript("alert('Something went wrong here.');");
		}

		// Makes this browser instance reachable through BrowserUtils for other code.
		BrowserUtils.setHelp_Browser(browser);
	}

	@PreDestroy
	public void browserDestroy() {
		// The guard lets this run safely when creation never finished or the browser was already
		// disposed.
		if (browser != null && !browser.isDisposed()) {
			browser.dispose();
		}
	}

	/**
	 * Sorts by the serialized JSON of each title, quotes included, so ordering is case-sensitive
	 * string order; an element that is not a JsonObject, or one without a title, throws.
	 */
	private static JsonArray sortJsonArrayByTitle(final JsonArray jsonArray) {
		final JsonArray newArray = new JsonArray();
		final List<JsonObject> jsonList = new ArrayList<JsonObject>();
		for (int i=0; i<jsonArray.size(); i++) {
			jsonList.add((JsonObject) jsonArray.get(i));
		}

		Collections.sort(jsonList, new Comparator<JsonObject>(){
			@Override
			public int compare(final JsonObject a, final JsonObject b) {
				return a.get("title").toString().compareTo(b.get("title").toString());
			}
		});

		for (final JsonObject jo: jsonList) {
			newArray.add(jo);
		}
		return newArray;
	}

	public void setContext(final String destination) {
		// HelpController returns false when the destination has no source, and the user gets an
		// error popup instead.
		final boolean haveSrc = HelpController.setContext(destination ,this);
		if (!haveSrc) {
			browserExecute("showPopup(\"Error\", \"Couldn't find destination.\", null);");
		}
	}

	protected void openTreeElement(final JsonObject json) {
		// Escaping lets the JSON sit inside the single-quoted JavaScript string literal without
		// breaking it.
		final String jsonString = StringEscapeUtils.escapeEcmaScript(json.toString());
		browserExecute("openTreeElements('" + jsonString + "');");
	}

	/**
	 * Synchronized on this View, the same monitor the finish-loading listener uses.
	 */
	private synchronized void browserExecute(final String execution) {
		if (isBrowserCompleted) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// Checked again at run time because the view may have been disposed between
					// posting and execution.
					if (browser != null && !browser.isDisposed()) {
						browser.executeJavaScript(execution);
					}
				}
			});
		} else {
			contextExecution = execution;
		}
	}

	protected Browser getBrowser() {
		return browser;
	}

	/**
	 * With no arguments a fixed INFO message is logged; otherwise the first argument is cast to
	 * String and appended at WARNING level.
	 */
	class LoggerCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			final String logMessage = "LoggingCallback from JavaScript";
			if (arguments.length <= 0) {
				LoggerUtils.getInstance().log(Level.INFO, logMessage);
			} else {
				LoggerUtils.getInstance().log(Level.WARNING, logMessage + ": " + (String) arguments[0]);
			}
			return true;
		}
	}

	class RequestTreeContentCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// Rebuilds the whole tree on every request from all parsed elements, sorts it by
			// title, then calls buildTreeEntry once per element, logging those whose call returns
			// false.
			final MyElement[] myElements = HelpParser.allObjects();
			fullTreeJSON = new JsonArray();
			for(final MyElement me: myElements){
				fullTreeJSON.add(me.toJson());
			}

			fullTreeJSON = sortJsonArrayByTitle(fullTreeJSON);

			fullTreeJSON.forEach(jsonObject -> {
				final String escapedTreeJSON = StringEscapeUtils.escapeEcmaScript(jsonObject.toString());
				boolean built = browser.executeJavaScriptAndReturnValue("buildTreeEntry('" + escapedTreeJSON + "');").asBoolean().getBooleanValue();
				if (!built) {
					LoggerUtils.getInstance().log(Level.WARNING, "Json for Help File for " + jsonObject.getAsJsonObject().get("title") + " failed to parse in JavaScript.");
				}
			});
			return true;
		}
	}

	class OpenExternalInBrowserCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			try {
				// The first argument must be a String URI; it opens in the system's default
				// browser, and the two failure kinds show different popups in the page.
				Desktop.getDesktop().browse(new URI((String) arguments[0]));
			} catch (final URISyntaxException e) {
				browser.executeJavaScript("showPopup('Error', 'Can\\'t open corrupted link.', null);");
			} catch (final IOException e) {
				browser.executeJavaScript("showPopup('Error', 'Could not open your systems browser.', null);");
			}
			return true;
		}
	}

	class OpenExternalQuestionCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// The escaped URL goes in as the third showPopup argument, so the page can open it if
			// the user confirms.
			browser.executeJavaScript("showPopup('Open link', 'This link points to an external Webpage. Do you want to open it in your web browser?', '" + StringEscapeUtils.escapeEcmaScript((String) arguments[0]) + "');");
			return true;
		}
	}

	class PrintDocumentCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// Prints only the content frame, not the surrounding help page.
			browser.print(iframeFrameId);
			return null;
		}
	}

	class InjectSearchCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// Adds jQuery, the highlight plugin, its stylesheet and findOccurences to the content
			// frame's head; RunSearchCallback later calls $('body').highlight and findOccurences
			// in this frame. Each src or href is the path part of the resolved bundle URL.
			final DOMDocument iframe = browser.getDocument(iframeFrameId);
			final DOMElement head = iframe.findElement(By.tagName("head"));
			try {
				head.appendChild(createDOMElement("script", new Pair<String, String>("type", "text/javascript"),
						new Pair<String, String>("src", FileLocator.resolve(
						FileLocator.find(Platform.getBundle("com.zalrilio.tb.help"), new Path("/ifx/js/jquery.min.js"), null))
						.getPath())));
				head.appendChild(createDOMElement("script", new Pair<String, String>("type", "text/javascript"),
						new Pair<String, String>("src", FileLocator.resolve(
						FileLocator.find(Platform.getBundle("com.zalrilio.tb.help"), new Path("/ifx/js/highlightv5.js"), null))
						.getPath())));
				head.appendChild(createDOMElement("link", new Pair<String, String>("rel", "stylesheet"), new Pair<String, String>("type", "text/css"),
						new Pair<String, String>("href", FileLocator.resolve(
						FileLocator.find(Platform.getBundle("com.zalrilio.tb.help"), new Path("/ifx/css/highlight.css"), null))
						.getPath())));
				head.appendChild(createDOMElement("script", new Pair<String, String>("type", "text/javascript"),
						new Pair<String, String>("src", FileLocator.resolve(
						FileLocator.find(Platform.getBundle("com.zalrilio.tb.help"), new Path("/ifx/js/findOccurences.js"), null))
						.getPath())));
			} catch (final IOException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, "Couldn't inject methods for search into " + browser.getDocument(iframeFrameId).getBaseURI().toString());
			}
			return null;
		}
	}

	@SafeVarargs
	private final DOMElement createDOMElement(final String tagName, final Pair<String, String>... attributes) {
		// The element is created in the content frame's document; each pair is applied as
		// attribute name (left) and value (right).
		final DOMElement el = browser.getDocument(iframeFrameId).createElement(tagName);
		for (final Pair<String, String> p: attributes) {
			el.setAttribute(p.left, p.right);
		}
		return el;
	}

	class RunSearchCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// Reads the search box from the main document, not the frame, and clears old tree and
			// body highlights before the length check. So "ab" only clears and returns false,
			// while "abc" goes on to search.
			final String searchValue = ((InputElement) browser.getDocument().findElement(By.id("helpSearch"))).getValue();
			browser.executeJavaScript("removeTreeHighlight();");
			browser.executeJavaScript(iframeFrameId, "$('body').removeHighlight();");
			if (searchValue.length() < 3) {
				return false;
			}
			// Only a non-empty result highlights tree entries and triggers clickthrough(true); the
			// frame text is highlighted either way.
			final JsonArray treeIdsToHighlight = HelpController.search(searchValue, false);
			if (treeIdsToHighlight.size() > 0) {
				browser.executeJavaScript("highlightTreeElements('" + treeIdsToHighlight.toString() + "');" + "clickthrough(true);");
			}
			browser.executeJavaScript(iframeFrameId, "$('body').highlight('" + StringEscapeUtils.escapeEcmaScript(searchValue) + "');");
			browser.executeJavaScript(iframeFrameId, "findOccurences('highlightv5-plugin');");
			return true;
		}
	}

	class FindNextPreviousCallback implements JSFunctionCallback {

		@Override
		public Object invoke(final Object... arguments) {
			// "previous" steps backwards; any other first argument, or none, steps forwards.
			if (arguments.length > 0 && ((String) arguments[0]).equals("previous")) {
				browser.executeJavaScript(iframeFrameId, "findPrevious();");
			} else {
				browser.executeJavaScript(iframeFrameId, "findNext();");
			}
			return null;
		}
	}

	@Override
	public void setFocus() {}

	public List<String> getIsdtApps() {
		// Instantiates each isdtapp extension's class and keeps only IsdtApp instances, recording
		// toString up to its last dot, e.g. "a.b.Foo" gives "a.b". A CoreException ends the loop
		// and returns the names collected so far.
		final IConfigurationElement[] config = registry.getConfigurationElementsFor("com.zalrilio.tb.ep.isdtapp");
		final List<String> isdtApps = new ArrayList<String>();
		try {
			for (final IConfigurationElement e : config) {
				final Object o = e.createExecutableExtension("class");
				if (o instanceof IsdtApp) {
					final IsdtApp isdtApp = (IsdtApp) o;
					isdtApps.add(isdtApp.toString().substring(0, isdtApp.toString().lastIndexOf(".")));
				}
			}
		} catch (final CoreException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
		}
		return isdtApps;
	}

	@Override
	public void dispose() {

	}

}
