/*
 * Carries out UI-automation commands against the launcher's embedded Chromium browsers and reports
 * each outcome by overwriting one response file, workspace/ui_test_dir/test.txt, through
 * writeCommandResponse. Public entry points take the command's argument array and pick a case by a
 * lower-cased keyword. They locate a DOM element by ID, class, XPath or CSS selector, then click
 * it, read it or fill it, and write "Success", a "Failure" text or the value read. Most entry
 * points wrap their work in Display.getDefault().asyncExec, so they return at once and the
 * response appears only after the SWT UI thread runs the task; get's handlers other than getEmail,
 * getAttribute, the metadata check, the two "loaded" checks and resetFirstLaunch run on the
 * calling thread instead. Each write replaces the file's previous content, so only the latest
 * result can be read back.
 */
package com.zalrilio.tb.launcher.test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrilio.tb.installer.pojos.IsdtAppMetadataPojo;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.zalrilio.tb.utils.StringUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMFormControlElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventParams;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.swt.widgets.Display;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilities for executing web element actions.
 */
public class ActionExecute {
	/**
	 * Shared logger, used here only when the response file cannot be written; the failure is
	 * logged rather than thrown, so that command leaves no new response for the caller to read.
	 */
	private final static Logger LOGGER = LoggerUtils.getInstance();

	/**
	 * Writes msg to test.txt under workspace/ui_test_dir, resolved against the process's working
	 * directory. Files.write with no options creates or truncates the file, so each call replaces
	 * the previous response. A null msg is written as the text "null", and the bytes come from
	 * String.getBytes, i.e. the platform default charset.
	 */
	public static void writeCommandResponse(String msg) {
		Path dir = Paths.get("workspace", "ui_test_dir");
		Path file = dir.resolve("test.txt");

		if (msg == null) {
			msg = "null";
		}

		try {
			// Files.createDirectory creates only the last level, so the workspace directory must
			// already exist; if it does not, the IOException is logged and nothing is written.
			if (!dir.toFile().exists()) {
				Files.createDirectory(dir);
			}

			Files.write(file, msg.getBytes());
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Could not write the automation response file " + file, e);
		}
	}

	/**
	 * Builds a multi-line failure report and passes it to the single-argument overload: msg on the
	 * first line, the throwable's message on the next if it has one, then the full stack trace.
	 * For example, msg "Failure: Could not execute "get launcherport"" with an exception whose
	 * message is "boom" gives those two lines followed by the trace, whose own first line repeats
	 * the exception's toString.
	 */
	public static void writeCommandResponse(String msg, Throwable thrown) {
		StringWriter result = new StringWriter();

		result.write(msg + System.lineSeparator());

		if (thrown.getMessage() != null) {
			result.write(thrown.getMessage() + System.lineSeparator());
		}

		thrown.printStackTrace(new PrintWriter(result));

		writeCommandResponse(result.toString());
	}

	/**
	 * Execute an arbitrary JavaScript snippet in the launcher browser. Whatever is passed in is executed as is.
	 */
	public static void jsFunction(String[] args) {
		// Only args[0] is run, taken verbatim, so any quoting must already be in place. With no
		// argument this throws ArrayIndexOutOfBoundsException before anything is scheduled.
		String fn = args[0];
		Browser browser = BrowserUtils.getLauncher_Browser();

		// The browser is captured before scheduling; the script and the "Success" response happen
		// later on the UI thread. "Success" only means the script was handed to the browser, since
		// this executeJavaScript call returns no result.
		Display.getDefault().asyncExec(() -> {
			AutomationUtils.toast("Execute " + fn);
			browser.executeJavaScript(fn);
			writeCommandResponse("Success");
		});
	}

	/**
	 * Execute a short JavaScript command.
	 * 
	 * Allowed commands:
	 * <ul>
	 * <li><code>loadAllCheckbox</code>: Returns the current state of the checkbox <code>loadAllUpdatesite</code>
	 * (Settings - Updatesite) and adds a corresponding JS message.</li>
	 * <li><code>proxyRequired</code>: Returns the current state of the checkbox <code>proxyRequired</code> (Settings -
	 * Proxy) and adds a corresponding JS message.</li>
	 * <li><code>registerPopupDisplay</code>: Returns the display style of the element (e.g. <code>block</code>) with ID
	 * <code>regContentDiv</code>, and adds a corresponding JS message.</li>
	 * </ul>
	 */
	public static void jsCommand(String[] args) {
		// The whole lookup runs on the UI thread. Matching uses args[0] lower-cased, so
		// "LoadAllCheckbox" and "loadallcheckbox" select the same case.
		Display.getDefault().asyncExec(() -> {
			JSValue val = null;
			Browser browser = BrowserUtils.getLauncher_Browser();

			switch (args[0].toLowerCase()) {
			case "loadallcheckbox":
				browser.executeJavaScript("myMessage('Check if Load all data from additional updatesites is selected');");
				val = browser.executeJavaScriptAndReturnValue("document.querySelector('#loadAllUpdatesite').checked");
				break;
			case "proxyrequired":
				browser.executeJavaScript("myMessage('Check if proxyRequired checkbox is selected');");
				val = browser.executeJavaScriptAndReturnValue("document.querySelector('#proxyRequired').checked");
				break;
			case "registerpopupdisplay":
				browser.executeJavaScript("myMessage('Check if registration information popup is dispayed');");
				val = browser.executeJavaScriptAndReturnValue("document.querySelector('#regContentDiv').style.display");
				break;
			}

			// val stays null only when no case matched, so an unknown command answers "Failure : "
			// and a matched one answers "Success : " followed by the JSValue's string form.
			if (val != null) {
				writeCommandResponse("Success : " + val);
			} else {
				writeCommandResponse("Failure : ");
			}
		});
	}

	/**
	 * Get something about the entire launcher.
	 * 
	 * Allowed identifiers:
	 * <ul>
	 * <li><code>email</code>: Return the email address of the logged-in user.</li>
	 * <li><code>installedtools</code>: Returns a string with all installed tools, as reported by the installer
	 * service instead of the launcher UI.</li>
	 * <li><code>launcherport</code>: Get the port the T2T listener is running on.</li>
	 * <li><code>managetools</code>: Returns a JSON string with information about all tools available in the "manage
	 * tools"</li>
	 * <li><code>mytools</code>: Returns a string with all tools listed in "my tools". This does not necessarily
	 * correspond to the installed tools, if a manual refresh has not been triggered.</li>
	 * <li><code>username</code>: Same as <code>email</code></li>
	 * <li><code>proxyModel</code>: Return the current proxy model</li>
	 * <li><code>memoryUsage</code>: Return a snapshot of the memory usage.</li>
	 * </ul>
	 */
	public static void get(String[] args) {
		// Checked before any lookup so that a bare "get" answers with usage text instead of
		// failing on args[0].
		if (args.length < 1) {
			writeCommandResponse("Failure: Missing argument. Usage: get IDENTIFIER");
			return;
		}

		String id = args[0];

		// Any exception thrown while a handler runs on this thread becomes a failure report with
		// stack trace. getEmail only schedules work on the UI thread, so anything thrown inside
		// its task is outside this try.
		try {
			// Identifiers are compared lower-cased, and "email" and "username" share one handler.
			switch (id.toLowerCase()) {
			case "email":
			case "username":
				getEmail();
				break;
			case "installedtools":
				getInstalledTools();
				break;
			case "launcherport":
				getLauncherPort();
				break;
			case "managetools":
				getManageTools();
				break;
			case "mytools":
				getMyTools();
				break;
			case "proxymodel":
				getProxyModel();
				break;
			case "memoryusage":
				getMemoryUsage();
				break;
			default:
				// Unknown identifiers are echoed back in their original spelling.
				writeCommandResponse("Failure: Unknown identifier: " + id);
				break;
			}
		} catch (Exception e) {
			writeCommandResponse("Failure: Could not execute \"get " + id + "\"", e);
		}
	}

	/**
	 * Get the logged-in user's name/email address from the stored login data.
	 */
	private static void getEmail() {
		// The browser is fetched on the calling thread; the JavaScript itself runs later on the UI
		// thread.
		Browser browser = BrowserUtils.getLauncher_Browser();

		Display.getDefault().asyncExec(() -> {
			AutomationUtils.toast("Get the username/email address");
			// Parses the JSON stored under localStorage.loginData in the page and takes its name
			// property; the JSValue's string form is written unchanged.
			JSValue email = browser.executeJavaScriptAndReturnValue("JSON.parse(localStorage.loginData).name");
			writeCommandResponse(email.toString());
		});
	}

	/**
	 * Gets a list of all the installed tools from the installer service. This provides a way to check the launcher
	 * state without using any of the installed tool information available in the UI itself.
	 * 
	 * The output format is a line break separated list of <code>TOOL-ID TAB VERSION</code>.
	 */
	private static void getInstalledTools() {
		AutomationUtils.toast("Get all installed tools");

		// Reads the installer service's set rather than the DOM, so the answer does not depend on
		// which tab is open.
		Set<IVersionedId> all = LauncherPart.getInstance().getInstallerService().getAllInstalled();
		StringBuilder result = new StringBuilder();

		// Each entry becomes one line "id<TAB>version" ended by the platform line separator; an
		// empty set yields an empty response file.
		for (IVersionedId tool : all) {
			result.append(tool.getId());
			result.append('\t');
			result.append(tool.getVersion());
			result.append(System.lineSeparator());
		}

		writeCommandResponse(result.toString());
	}

	/**
	 * Get the port of the T2T listener.
	 */
	private static void getLauncherPort() throws Exception {
		AutomationUtils.toast("Get the T2T port");

		// The throws clause lets get turn any exception raised while reading the port into a
		// failure report.
		int port = LauncherPart.getInstance().getLauncherPort();

		writeCommandResponse(Integer.toString(port));
	}

	/**
	 * Parse the Manage Tools DOM and generate a JSON output containing the information for all tools listed.
	 * 
	 * <pre><code>
	 * {
	 *     "id": "...",
	 *     "title": "Name",
	 *     "versions": ["X.Y.Z", ...],
	 *     "description": "...",
	 *     "tags": "...",
	 *     "image": "thumbnail url",
	 *     "license": "...", // or empty
	 *     "release notes": "...", // or empty
	 *     "is installed": true/false,
	 *     "has update": true/false
	 * }
	 * </code></pre>
	 */
	private static void getManageTools() {
		AutomationUtils.toast("Get all tools from Manage Tools");

		Browser browser = BrowserUtils.getLauncher_Browser();
		DOMDocument document = browser.getDocument();

		// Both guards read attributes of fixed elements: Manage Tools must be the active tab (its
		// header's class contains "Active"), and the waiting bar's class must not be exactly
		// "loading". If either element is absent, findElement gives null and the attribute read
		// throws, which get reports.
		if (!document.findElement(By.id("AllAppsID")).getAttribute("class").contains("Active")) {
			writeCommandResponse("Failure: Manage Tools is not open");
			return;
		}

		if (document.findElement(By.id("DeneonWaitingBar")).getAttribute("class").equals("loading")) {
			writeCommandResponse("Failure: Manage Tools is still loading");
			return;
		}

		JSONArray response = new JSONArray();
		// Each listed tool is one element of this class, and the output array keeps their DOM
		// order.
		List<DOMElement> tools = document.findElements(By.className("DeneonAppResultElement"));

		for (DOMElement tool : tools) {
			// The block's element ID serves as the tool's "id" field.
			String id = tool.getAttribute("id");
			// Title, description and icon are required here: a block missing any of them makes
			// findElement return null and the call throw, which get reports as a failure.
			String title = tool.findElement(By.className("ListViewAppTitle")).getTextContent().trim();
			String description = tool.findElement(By.className("ListViewDescriptionText")).getTextContent().trim();
			String image = tool.findElement(By.className("AppIcon")).getAttribute("src");
			// License and release-notes links are optional; an absent one yields an empty string
			// instead of failing.
			DOMElement licenseLink = tool.findElement(By.cssSelector(".DeneonLicenseInfo .licenseLink"));
			String license = licenseLink != null ? licenseLink.getAttribute("title") : "";
			DOMElement releaseNotesLink = tool.findElement(By.cssSelector(".DeneonReleaseInfo .licenseLink"));
			String releaseNotes = releaseNotesLink != null ? releaseNotesLink.getAttribute("title") : "";
			// A tool counts as installed when its block holds a launch button of this class;
			// hasUpdate further needs the update button's inline style to contain "display:
			// block".
			boolean isInstalled = tool.findElement(By.className("DeneonLaunchListApp")) != null;
			DOMElement updateButton = tool.findElement(By.className("DeneonUpdateApp"));
			boolean hasUpdate = updateButton != null && updateButton.getAttribute("style").contains("display: block");

			JSONArray versions = new JSONArray();
			DOMElement versionSummary = tool.findElement(By.className("DeneonAppResultElementSummaryElementVersion"));
			DOMElement versionSelect = versionSummary.findElement(By.tagName("select"));
			// A tool with several versions shows a select whose option texts become the list;
			// otherwise the summary text is used with its "Version: " label removed, so "Version:
			// 1.2.0" gives ["1.2.0"].
			if (versionSelect != null) {
				versionSelect.findElements(By.tagName("option")).forEach(o -> versions.put(o.getTextContent().trim()));
			} else { // single version
				versions.put(versionSummary.getInnerText().trim().replace("Version: ", ""));
			}

			DOMElement tagsSummary = tool.findElement(By.className("DeneonAppResultElementSummaryElementTags"));
			// When tags are cut short on screen, the full list is held in the title attribute of
			// the "see more" element; otherwise only the first "Tags: " prefix is stripped from
			// the visible text.
			DOMElement truncatedTags = tagsSummary.findElement(By.className("TagsSeeMore"));
			String tags;
			if (truncatedTags != null) {
				tags = truncatedTags.getAttribute("title");
			} else { // fully stated
				tags = tagsSummary.getTextContent().trim().replaceFirst("Tags: ", "");
			}

			JSONObject json = new JSONObject()
					.put("id", id)
					.put("title", title)
					.put("versions", versions)
					.put("description", description)
					.put("tags", tags)
					.put("image", image)
					.put("license", license)
					.put("release notes", releaseNotes)
					.put("is installed", isInstalled)
					.put("has update", hasUpdate);

			response.put(json);
		}

		// toString(2) pretty-prints with two-space indentation; an empty list gives "[]".
		writeCommandResponse(response.toString(2));
	}

	/**
	 * Return the titles of all listed tools under "My Tools" and prints them to the output file, one per line.
	 */
	private static void getMyTools() {
		AutomationUtils.toast("Get all tools from My Tools");

		Browser browser = BrowserUtils.getLauncher_Browser();
		DOMDocument document = browser.getDocument();

		// Fails unless My Tools is the active tab and its "no tools" message is not shown with an
		// inline display: block.
		if (!document.findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
			writeCommandResponse("Failure: My Tools is not open");
			return;
		}

		if (document.findElement(By.id("NoTools")).getAttribute("style").contains("display: block")) {
			writeCommandResponse("Failure: No tools are installed");
			return;
		}

		StringBuilder response = new StringBuilder();

		// One trimmed title per line in DOM order; the result reflects the rendered tiles, not the
		// installer state.
		for (DOMElement tool : document.findElements(By.className("DeneonTilesApplicationElement"))) {
			String title = tool.findElement(By.className("TilesApplicationTitle")).getTextContent().trim();
			response.append(title);
			response.append(System.lineSeparator());
		}

		writeCommandResponse(response.toString());
	}

	/**
	 * Write the current proxy model to the test file
	 */
	private static void getProxyModel() {
		AutomationUtils.toast("Get the proxy model");

		// The model's toString form is written as is; an exception raised here is reported by get.
		ProxyModel model = LauncherPart.getInstance().getProxyModel();
		writeCommandResponse(model.toString());
	}

	/**
	 * Writes the string form of a MemoryUsageSnapshot captured at call time.
	 */
	private static void getMemoryUsage() {
		AutomationUtils.toast("Capture the memory usage");
		writeCommandResponse(MemoryUsageSnapshot.capture().toString());
	}

	/**
	 * Perform a click action on an element, either addressed by a known name or, failing that, by its HTML ID. An
	 * optional entry (e.g. a tool name or an index) may follow the element.
	 */
	public static void click(String[] args) {
		// Checked before scheduling so that a missing element name answers with usage text.
		if (args.length < 1) {
			writeCommandResponse("Failure: Missing argument. Usage: click ELEMENT [ENTRY]");
			return;
		}

		String element = args[0];
		// entry is "" when no second argument is given; the cases that read args[1] directly need
		// that second argument.
		String entry = args.length > 1 ? args[1] : "";

		// Every click runs on the UI thread. The response comes from processElementClick and
		// reports only whether the element was found, not what the click caused.
		Display.getDefault().asyncExec(() -> {
			Browser browser = BrowserUtils.getLauncher_Browser();
			DOMDocument document = browser.getDocument();
			switch (element.toLowerCase()) {
			case "accept":
				browser.executeJavaScript("myMessage('Click Accept');");
				// accept and reject click fixed IDs in the launcher page; the qr_accept and
				// qr_reject cases click the same IDs in the QR browser.
				processElementClick(document.findElement(By.id("accept")), "Not able to click on 'Accept'");
				break;
			case "reject":
				browser.executeJavaScript("myMessage('Click Reject');");
				processElementClick(document.findElement(By.id("reject")), "Not able to click on 'Reject'");
				break;
			case "login_submit":
				// The sign-in button lives in a separate popup browser titled "Welcome"; the
				// return ends only this UI task, after writing the failure.
				Browser welcome = BrowserUtils.findPopup_Browser("Welcome").orElse(null);
				if (welcome == null) {
					writeCommandResponse("Failure: Could not find the login browser");
					return;
				}
				AutomationUtils.toast(browser, "Click on \"Sign In\"");
				processElementClick(welcome.getDocument().findElement(By.xpath("//*[@title='Sign In']")),
						"Could not click on \"Sign In\"");
				break;
			case "login":
				browser.executeJavaScript("myMessage('Click on the login button');");
				processElementClick(document.findElement(By.id("login")), "Not able to click on the login button");
				break;
			case "logout":
				browser.executeJavaScript("myMessage('Click on the logout button');");
				processElementClick(document.findElement(By.id("logout")), "Not able to click on the logout button");
				break;
			case "config_ok":
			case "configok":
				browser.executeJavaScript("myMessage('Click the config OK button');");
				// The XPath limits the OK button to descendants of an element whose class contains
				// "config-dialog", so OK buttons of other dialogs are not hit.
				processElementClick(
						document.findElement(
								By.xpath("//*[contains(@class, 'config-dialog')]//button[text()='OK']")),
						"Could not click on the config OK button");
				break;
			case "alert_dialog_ok":
				browser.executeJavaScript("myMessage('Click the alert dialog\\'s OK button');");
				processElementClick(
						document.findElement(
								By.xpath("//*[contains(@class, 'alert-dialog')]//button[text()='OK']")),
						"Could not click on the alert dialog's OK button");
				break;
			case "network_dialog_ok":
				browser.executeJavaScript("myMessage('Click the network error\\'s OK button');");
				processElementClick(
						document.findElement(
								By.xpath("//*[contains(@class, 'network-dialog')]//button[text()='OK']")),
						"Could not click on the network error's OK button");
				break;
			case "settings_proxy":
			case "settingsproxy":
				browser.executeJavaScript("myMessage('Click Settings proxy tab');");
				// Tabs are matched by their anchor text, ignoring case, through
				// findTabInConfiguration.
				processElementClick(findTabInConfiguration(document, "proxy"), "Not able to click on proxy");
				break;
			case "settingsupdatesite":
				browser.executeJavaScript("myMessage('Click Settings updatesite tab');");
				processElementClick(findTabInConfiguration(document, "updatesite"),
						"Not able to click on updatesite");
				break;
			case "help":
				browser.executeJavaScript("myMessage('Click Help');");
				processElementClick(document.findElement(By.id("startHelp")), "Not able to click on 'Help' button");
				break;
			case "notification":
				browser.executeJavaScript("myMessage('Click Notification');");
				processElementClick(document.findElement(By.id("launcherNotification")),
						"Not able to click on 'Notification' button");
				break;
			case "updateadditionalsite":
				browser.executeJavaScript("myMessage('Click Update');");
				processElementClick(document.findElement(By.xpath("//button[text()='Update']")),
						"Not able to click on update button");
				break;
			// Same XPath as the cancel case: both pick the first button in document order whose
			// text is exactly "Cancel".
			case "canceladditionalsite":
				browser.executeJavaScript("myMessage('Click Cancel');");
				processElementClick(document.findElement(By.xpath("//button[text()='Cancel']")),
						"Not able to click on cancel button");
				break;
			case "manageupdatesites":
				browser.executeJavaScript("myMessage('Click manage update sites');");
				processElementClick(document.findElement(By.xpath("//button[@id='updatesiteDialog']")),
						"Not able to click on Settings 'manage update site button");
				break;
			case "save":
				browser.executeJavaScript("myMessage('Click Save button');");
				processElementClick(document.findElement(By.xpath("//button[text()='Save']")),
						"Not able to click on save button");
				break;
			case "cancel":
				browser.executeJavaScript("myMessage('Click Cancel');");
				processElementClick(document.findElement(By.xpath("//button[text()='Cancel']")),
						"Not able to click on cancel button");
				break;
			// Picks the first button in document order whose text is exactly "OK", whatever dialog
			// it belongs to.
			case "ok":
				browser.executeJavaScript("myMessage('Click Ok button');");
				processElementClick(document.findElement(By.xpath("//button[text()='OK']")),
						"Not able to click on OK button");
				break;
			case "close":
				browser.executeJavaScript("myMessage('Click close button');");
				processElementClick(document.findElement(
						By.xpath("//button[@class='ui-button ui-corner-all ui-widget' and text()='Close']")),
						"Not able to mark the check box");
				break;
			case "closeusagedata":
				browser.executeJavaScript("myMessage('Click close button');");
				processElementClick(document.findElement(
						By.xpath("//div[@class='cookie-banner clearfix hidden']//span[@class='close btn-cookie-banner']")),
						"Not able to click on 'close button' ");
				break;
			case "agree":
				browser.executeJavaScript("myMessage('Click I Agree');");
				processElementClick(
						document.findElement(
								By.xpath("//div[contains(@class, 'ui-dialog-buttonset')]//button[contains(text(),'I Agree')]")),
						"Not able to click on 'Agree'");
				break;
			// Unlike alert_dialog_ok, this uses contains(text(), 'OK'), so a label that merely
			// includes OK also matches, and no page message is shown first.
			case "restrictedupdatesiteok":
				processElementClick(
						document.findElement(By.xpath("//div[contains(@class, 'alert-dialog')]//button[contains(text(), 'OK')]")),
						"Not able to click on the Alert-Dialog OK button");
				break;
			case "register":
				browser.executeJavaScript("myMessage('Click register link');");
				processElementClick(document.findElement(By.xpath("//div[@id='register']")),
						"Not able to click on 'register link'");
				break;
			case "loadallupdatesite":
				browser.executeJavaScript("myMessage('Mark load all update site');");
				processElementClick(document.findElement(By.xpath("//input[@id='loadAllUpdatesite']")),
						"Not able to click on load all update site button");
				break;
			case "start":
				// Needs a tool name in args[1], with '+' for spaces. findToolIfExists looks in the
				// matching tool's block for the list launch button first and falls back to the
				// second class.
				browser.executeJavaScript("myMessage('Click Start for tool " + args[1].replace("+", " ") + "');");
				processElementClick(
						findToolIfExists(document, "DeneonLaunchListApp", "DeneonLaunchApp", args[1]),
						"Not able to find the tool " + args[1].replace("+", " ") + " to be started");
				break;
			case "settings":
				browser.executeJavaScript("myMessage('Click Settings');");
				processElementClick(document.findElement(By.id("HeadOpenConfiguration")),
						"Not able to click on 'Settings' button");
				break;
			case "settingsok":
				browser.executeJavaScript("myMessage('Click Settings Ok');");
				processElementClick(document.findElement(By.className("OKbuttonClass")),
						"Not able to click on Settings 'Ok' button");
				break;
			case "settingsshowallversions":
				browser.executeJavaScript("myMessage('Click Settings Show All Versions');");
				processElementClick(document.findElement(By.id("showVersions")),
						"Not able to click on Settings 'Show All Versions' button");
				break;
			case "settingsclearhistory":
				browser.executeJavaScript("myMessage('Click Settings Clear History');");
				processElementClick(document.findElement(By.id("updatesiteHistory")),
						"Not able to click on Settings 'Clear History' button");
				break;
			case "updatesitereset":
				browser.executeJavaScript("myMessage('Click Settings Reset');");
				processElementClick(document.findElement(By.id("updatesiteReset")),
						"Not able to click on Settings 'Reset' button");
				break;
			case "proxyauthrequired":
				browser.executeJavaScript("myMessage('Click Settings proxy Auth Required');");
				processElementClick(document.findElement(By.id("authRequired")),
						"Not able to click on Settings 'authRequired' button");
				break;
			// settingsproxydetect and settings_proxy_detect below perform the same lookup and
			// click.
			case "settingsproxydetect":
				AutomationUtils.toast("Click on the \"auto-detect proxy\" button");
				processElementClick(document.findElement(By.id("autoDetectProxyBtn")),
						"Could not click on the \"auto-detect proxy\" button");
				break;
			case "settingsproxyenable":
			case "settings_proxy_enable":
				browser.executeJavaScript("myMessage('Click Settings proxy enable');");
				processElementClick(document.findElement(By.id("proxyRequired")),
						"Not able to click on Settings 'proxy enable tab' button");
				break;
			case "settings_proxy_detect":
				AutomationUtils.toast("Click on the \"auto-detect proxy\" button");
				processElementClick(document.findElement(By.id("autoDetectProxyBtn")),
						"Could not click on the \"auto-detect proxy\" button");
				break;
			case "versionlink":
				browser.executeJavaScript("myMessage('Click GuideText');");
				processElementClick(document.findElement(By.cssSelector("#CopyrightText a")),
						"Not able to click on VersionText");
				break;
			case "guidetext":
				browser.executeJavaScript("myMessage('Click GuideText');");
				processElementClick(document.findElement(By.cssSelector("#GuideText a")),
						"Not able to click on Developer Guide");
				break;
			case "p2update":
				browser.executeJavaScript("myMessage('Click P2Update');");
				processElementClick(document.findElement(By.cssSelector("#CheckForP2Update a")),
						"Not able to click on p2Update");
				break;
			case "supportlink":
				browser.executeJavaScript("myMessage('Click on the support link');");
				processElementClick(document.findElement(By.cssSelector("#NetworkErrorDialog a[href$=\"support\"]")),
						"Not able to click on the support link");
				break;
			case "technical_assistance_link":
				AutomationUtils.toast("Click on the TAC link");
				processElementClick(document.findElement(By.xpath("//a[@href='https://www.belvozo.com/tac']")),
						"Could not click on the TAC link");
				break;
			case "copy_technical_assistance_request":
				AutomationUtils.toast("Click on the copy button");
				processElementClick(document.findElement(By.className("cpy-updatesite")),
						"Could not click on the copy button");
				break;
			case "managetools":
				browser.executeJavaScript("myMessage('Click Manage tools');");
				processElementClick(document.findElement(By.id("AllAppsID")), "Not able to click on 'Manage Tools'");
				break;
			case "mytools":
				browser.executeJavaScript("myMessage('Click My tools');");
				processElementClick(document.findElement(By.id("MyAppsID")), "Not able to click on 'My Tools'");
				break;
			case "scanqrcode":
				browser.executeJavaScript("myMessage('Click Manage tools');");
				processElementClick(document.findElement(By.id("MainHeadScanButton")),
						"Not able to click on 'Manage Tools'");
				break;
			// details, install, uninstall and update share the same lookup with action-specific
			// classes; uninstall prefers the list-view uninstall button over the other class.
			case "details":
				browser.executeJavaScript("myMessage('Click Details for tool " + args[1].replace("+", " ") + "');");
				processElementClick(
						findToolIfExists(document, "DeneonDetailsApp", "DeneonDetailsApp", args[1]),
						"Not able to find the tool " + args[1].replace("+", " ") + " to view details");
				break;
			case "install":
				browser.executeJavaScript("myMessage('Click Install for tool " + args[1].replace("+", " ") + "');");
				processElementClick(
						findToolIfExists(document, "DeneonInstallApp", "DeneonInstallApp", args[1]),
						"Not able to find the tool " + args[1].replace("+", " ") + " to be installed");
				break;
			case "uninstall":
				browser.executeJavaScript("myMessage('Click Uninstall for tool " + args[1].replace("+", " ") + "');");
				processElementClick(
						findToolIfExists(document, "DeneonListUnInstallApp", "DeneonUnInstallApp", args[1]),
						"Not able to find the tool " + args[1].replace("+", " ") + " to be uninstalled");
				break;
			case "update":
				browser.executeJavaScript("myMessage('Click Update for tool " + args[1].replace("+", " ") + "');");
				processElementClick(findToolIfExists(document, "DeneonUpdateApp", "DeneonUpdateApp", args[1]),
						"Not able to find the tool " + args[1].replace("+", " ") + " to be updated");
				break;
			// Changes the stored tool version through SettingsPreferences instead of the DOM; '+'
			// in the entry stands for a space, and "Success" is written without any result from
			// that call.
			case "oldestversionset": {
				String tool = entry.replace('+', ' ');
				browser.executeJavaScript("myMessage('Set oldest version for tool');");
				SettingsPreferences.changeVersionOfTool(tool);
				writeCommandResponse("Success");
				break;
			}
			// Finds the tool's license container, then the first licenseLink inside it whose text
			// contains "license"; releasenotelink does the same with "Release".
			case "licenselink":
				browser.executeJavaScript(
						"myMessage('Click Details Licenselink for tool " + args[1].replace("+", " ") + "');");
				processElementClick(findLicenseReleaseElement(document, "DeneonLicenseInfo", "licenseLink",
						args[1].replace("+", " "), "license"), "Not able to find the tool "
								+ args[1].replace("+", " ") + " to view details license link");
				break;
			case "releasenotelink":
				browser.executeJavaScript(
						"myMessage('Click Details Licenselink for tool " + args[1].replace("+", " ") + "');");
				processElementClick(findLicenseReleaseElement(document, "DeneonReleaseInfo", "licenseLink",
						args[1].replace("+", " "), "Release"), "Not able to find the tool "
								+ args[1].replace("+", " ") + " to view details license link");
				break;
			// update_yes and update_no take the first dialog button whose text contains "Yes" or
			// "No", so any label containing those letters also matches.
			case "update_yes":
				browser.executeJavaScript("myMessage('Click Yes');");
				processElementClick(
						document.findElement(
								By.xpath("//div[contains(@class, 'ui-dialog-buttonset')]//button[contains(text(),'Yes')]")),
						"Not able to click on 'Yes'");
				break;
			case "update_no":
				browser.executeJavaScript("myMessage('Click No');");
				processElementClick(
						document.findElement(
								By.xpath("//div[contains(@class, 'ui-dialog-buttonset')]//button[contains(text(),'No')]")),
						"Not able to click on 'No'");
				break;
			case "confirm_yes":
				browser.executeJavaScript("myMessage('Click Uninstall Yes');");
				// findYesNoOfUninstallation picks a dialog button whose text equals "Yes" or "No",
				// ignoring case.
				processElementClick(findYesNoOfUninstallation(document, "Yes"),
						"Not able to find uninstall button for the tool");
				break;
			case "confirm_no":
				browser.executeJavaScript("myMessage('Click Uninstall No');");
				processElementClick(findYesNoOfUninstallation(document, "No"),
						"Not able to find uninstall button for the tool");
				break;
			case "contactus":
				// Switches browser and document to the help browser for this case only; both are
				// locals of this task.
				browser = BrowserUtils.getHelp_Browser();
				document = browser.getDocument();
				browser.executeJavaScript("myMessage('Click ContactUs');");
				processElementClick(document.findElement(By.id("toolboxSupportContactUs")),
						"Not able to click on 'ContactUs' button");
				break;
			case "generatelog":
				browser = BrowserUtils.getHelp_Browser();
				document = browser.getDocument();
				processElementClick(document.findElement(By.id("generateLog")), "Cannot click on Generate Log");
				break;
			case "qr_start":
				browser.executeJavaScript("myMessage('Click Start in QR Reader');");
				// When getQR_Browser gives null, getDocument throws NullPointerException, which
				// the catch turns into a failure response. The myMessage call above still goes to
				// the launcher browser.
				try {
					browser = BrowserUtils.getQR_Browser();
					document = browser.getDocument();
					processElementClick(findQrElementButton(document, "start"),
							"Not able to click start of tool " + args[1].replace("+", " "));

				} catch (NullPointerException e) {
					// A null element makes processElementClick write the given failure text.
					processElementClick(null, "QR Browser is not available");
				}
				break;
			case "qr_accept":
				try {
					browser = BrowserUtils.getQR_Browser();
					document = browser.getDocument();
					browser.executeJavaScript("myMessage('Click Accept');");
					processElementClick(document.findElement(By.id("accept")), "Not able to click on 'Accept'");
				} catch (NullPointerException e) {
					processElementClick(null, "Not able to click on 'Accept'");
				}
				break;
			case "qr_reject":
				try {
					browser = BrowserUtils.getQR_Browser();
					document = browser.getDocument();
					browser.executeJavaScript("myMessage('Click Reject');");
					processElementClick(document.findElement(By.id("reject")), "Not able to click on 'Reject'");
				} catch (NullPointerException e) {
					processElementClick(null, "Not able to click on 'Reject'");
				}
				break;
			case "qr_install":
				browser.executeJavaScript("myMessage('Click Install in QR Reader');");
				try {
					browser = BrowserUtils.getQR_Browser();
					document = browser.getDocument();
					processElementClick(findQrElementButton(document, "install"),
							"Not able to click install of tool " + args[1].replace("+", " ") + " to be installed");

				} catch (NullPointerException e) {
					processElementClick(null, "QR Browser is not available");
				}
				break;
			case "qr_update":
				browser.executeJavaScript("myMessage('Click Update in QR Reader');");
				try {
					browser = BrowserUtils.getQR_Browser();
					document = browser.getDocument();
					processElementClick(findQrElementButton(document, "update"),
							"Not able to click update of tool " + args[1].replace("+", " ") + " to be updated");

				} catch (NullPointerException e) {
					processElementClick(null, "QR Browser is not available");
				}
				break;
			case "help_print":
				try {
					browser = BrowserUtils.getHelp_Browser();
					document = browser.getDocument();
					browser.executeJavaScript("myMessage('Click Print');");
					processElementClick(document.findElement(By.xpath("//span[@id='helpPrintButton']")),
							"Not able to click on 'Print'");

				} catch (NullPointerException e) {
					processElementClick(null, "Not able to click on 'Accept'");
				}
				break;
			// The first letter of args[1] selects the navigation bar child; see
			// clickNavigationElement.
			case "navigationelement":
				browser.executeJavaScript("myMessage('Click on Element');");
				clickNavigationElement(document, args[1]);
				break;
			case "qr_search":
				browser.executeJavaScript("myMessage('Click Search QR Code Button');");
				processElementClick(document.findElement(By.id("search-qr-btn")),
						"Not able to click Search QR Code button");
				break;
			case "generatesupportdocument":
				browser = BrowserUtils.getHelp_Browser();
				// Calls the help page's contactIframeActionClick function to click
				// #reportIssueButton; "Success" is written regardless, since this call reports
				// nothing back.
				browser.executeJavaScript("contactIframeActionClick('#reportIssueButton', 'click')");
				writeCommandResponse("Success");
				break;
			case "contactsupport":
				browser = BrowserUtils.getHelp_Browser();
				document = browser.getDocument();
				browser.executeJavaScript("contactIframeActionClick('#contactUs', 'click')");
				writeCommandResponse("Success");
				break;
			case "addupdatesite":
				browser.executeJavaScript("myMessage('Click add update site');");
				processElementClick(document.findElement(By.xpath("//button[text()='Add Updatesite']")),
						"Not able to click on Settings 'add update site button");
				break;
			case "deleteupdatesite": {
				// An empty entry means row 1. The table child index is entry + 1, so entry "3"
				// selects tr:nth-child(4) and the table's first row is never addressed. A
				// non-numeric entry makes Integer.parseInt throw inside this task.
				int index = entry.isEmpty() ? 1 : Integer.parseInt(entry);

				browser.executeJavaScript("myMessage('Click on the delete button #" + index + "');");

				String selector = "#updatesiteListTable tr:nth-child(%d) button.deleteSavedUpdatesite";
				selector = String.format(selector, index + 1);

				processElementClick(document.findElement(By.cssSelector(selector)),
						"Could not click on delete update site button");
				break;
			}
			case "editupdatesite": {
				// Same row arithmetic as deleteupdatesite: entry "2" edits tr:nth-child(3).
				int index = entry.isEmpty() ? 1 : Integer.parseInt(entry);

				browser.executeJavaScript("myMessage('Click on the edit button # " + index + "');");

				String selector = "#updatesiteListTable tr:nth-child(%d) button.editSavedUpdatesite";
				selector = String.format(selector, index + 1);

				processElementClick(document.findElement(By.cssSelector(selector)),
						"Could not click on edit update site button");
				break;
			}
			// Unknown names are used as an element ID with their original case kept, since only
			// the switch key is lower-cased.
			default:
				browser.executeJavaScript("myMessage('Click on " + element + "');");
				processElementClick(document.findElement(By.id(element)),
						"Not able to click on " + element);
				break;
			}
		});

	}

	/**
	 * Retrieve an attribute's value from an element.
	 * 
	 * <ul>
	 * <li><code>browser</code>: Name of the browser, as accepted by <code>BrowserUtils.getBrowser</code>.</li>
	 * <li><code>element</code>: ID of the element containing the attribute.</li>
	 * <li><code>attribute</code>: Name of the attribute to scan for.</li>
	 * </ul>
	 */
	public static void getAttribute(String[] args) {
		// All three arguments are required; missing ones answer with usage text.
		if (args.length < 3) {
			writeCommandResponse("Failure: Missing argument(s). Usage: getAttribute BROWSER ELEMENT ATTRIBUTE");
			return;
		}

		String browserName = args[0];
		String elementId = args[1];
		String attributeKey = args[2];

		Browser browser = null;

		// These two exceptions from getBrowser are answered with their message as the failure
		// text; other exceptions propagate to the caller.
		try {
			browser = BrowserUtils.getBrowser(browserName);
		} catch (IllegalArgumentException | IllegalStateException e) {
			writeCommandResponse("Failure: " + e.getMessage());
			return;
		}

		// This command runs on the calling thread, not through asyncExec.
		browser.executeJavaScript("myMessage('Get attribute " + attributeKey + " of " + elementId + "');");

		DOMDocument document = browser.getDocument();
		DOMElement element = document.findElement(By.id(elementId));

		if (element == null) {
			writeCommandResponse("Failure: No element with ID " + elementId);
			return;
		}

		String attribute = element.getAttribute(attributeKey);

		// Only the returned string is checked, so an attribute with an empty value is reported as
		// missing.
		if (attribute.isEmpty()) {
			writeCommandResponse("Failure: No such attribute: " + attributeKey);
		} else {
			writeCommandResponse(attribute);
		}
	}

	/**
	 * Retrieve the text content of an element.
	 */
	public static void getText(String[] args) {
		if (args.length < 1) {
			writeCommandResponse("Failure: Missing argument. Usage: getText ELEMENT [ENTRY]");
			return;
		}

		String element = args[0];
		String entry = args.length > 1 ? args[1] : "";

		// All three browsers are looked up on the calling thread before scheduling; help and qr
		// can be null, which some cases check.
		Browser launcher = BrowserUtils.getLauncher_Browser();
		Browser help = BrowserUtils.getHelp_Browser();
		Browser qr = BrowserUtils.getQR_Browser();

		Display.getDefault().asyncExec(() -> {
			// Most cases write the response through processElementGetText or
			// processElementGetTableText and keep the returned text only for the toast.
			String text = "";
			DOMDocument document = launcher.getDocument();

			switch (element.toLowerCase()) {
			case "uninstallbutton":
				text = processElementGetText(
						document.findElement(By.className("DeneonListUnInstallApp DeneonUnInstallTilesLists")),
						"Could not get the uninstall button");
				AutomationUtils.toast(launcher, "Text of uninstall button: " + text);
				break;
			case "getversion":
				// Returns the text of the summary element in the first Manage Tools block whose
				// title contains the tool name; the same class is passed as both target and
				// fallback.
				text = entry.replace('+', ' ');
				DOMElement version = findToolAndReturn(document, text, "DeneonAppResultElement", "ListViewAppTitle",
						"DeneonAppResultElementSummaryElement", "DeneonAppResultElementSummaryElement");
				if (version != null) {
					String result = version.getTextContent().trim();
					if (!result.equalsIgnoreCase("")) {
						writeCommandResponse(result);
					} else {
						writeCommandResponse("Failure: Could not get the version of the tool " + text);
					}
					AutomationUtils.toast(launcher, "Get the version of the tool " + text + ": " + result);
				} else {
					writeCommandResponse("Failure: Could not get the version of the tool " + text);
					AutomationUtils.toast(launcher, "Could not get the version of the tool " + entry.replace('+', ' '));
				}
				break;
			case "starttoolbutton":
				text = processElementGetText(document.findElement(
						By.className("DeneonAppResultElementFunctionButton DeneonLaunchListApp DeneonLaunchTileList")),
						"Could not get the start tool");
				AutomationUtils.toast(launcher, "Text of startTool button: " + text);
				break;
			// The answer reflects only whether a help browser existed when the command arrived.
			case "helpbrowser":
				if (help != null) {
					writeCommandResponse("HelpBrowserOpen");
					AutomationUtils.toast(help, "Check if the help tab is open: true");
				} else {
					writeCommandResponse("HelpBrowserclosed");
					AutomationUtils.toast(launcher, "Check if the help tab is open: false");
				}
				break;
			case "mainsearch":
				text = processElementGetText(document.findElement(By.id("MainHeadSearchInputField")),
						"Could not get the text in the search bar");
				AutomationUtils.toast(launcher, "Get the text in the search bar: " + text);
				break;
			case "mainsearchoption":
				// Answers a fixed failure instead of falling through to the default ID lookup.
				writeCommandResponse("Failure: The search options were removed");
				break;
			case "usagedatainfo":
				text = processElementGetText(
						document.findElement(By.xpath("//div[@class='cookie-banner clearfix hidden']//p")),
						"Could not get the usage data popup");
				AutomationUtils.toast(launcher, "Text of : usage data popup" + text);
				break;
			case "updatesitename":
				String selector = "#updatesiteListTable tr:nth-child(%d) .updatesiteListTableUpdatesite";

				// Same row arithmetic as deleteupdatesite: entry "2" reads tr:nth-child(3), and an
				// empty entry means row 1.
				int index = entry.isEmpty() ? 1 : Integer.parseInt(entry);
				selector = String.format(selector, index + 1);

				text = processElementGetTableText(document.findElement(By.cssSelector(selector)),
						"Could not get the name of update site #" + index);
				AutomationUtils.toast(launcher, "Get the name of update site #" + index + ": " + text);

				break;
			case "sitename":
				index = entry.isEmpty() ? 1 : Integer.parseInt(entry);
				selector = "#updatesiteListTable tr:nth-child(%d) .updatesiteListTableUpdatesite";
				selector = String.format(selector, index + 1);

				text = processElementGetTableText(document.findElement(By.cssSelector(selector)),
						"Could not get the name of update site #" + index);
				AutomationUtils.toast(launcher, "Get the name of update site #" + index + ": " + text);
				break;
			case "updatesiteurl":
				// An empty entry or "default" reads the main update site input; a numeric entry
				// reads that row's URL cell, row n being tr:nth-child(n + 1).
				if (!entry.isEmpty() && !entry.equals("default")) {
					index = entry.isEmpty() ? 1 : Integer.parseInt(entry);

					selector = "#updatesiteListTable tr:nth-child(%d) .updatesiteListTableUpdatesiteUrl";
					selector = String.format(selector, index + 1);

					text = processElementGetTableText(document.findElement(By.cssSelector(selector)),
							"Could not get the update site URL #" + entry);
					AutomationUtils.toast(launcher, "Get the update site URL #" + index + ": " + text);
				} else {
					text = processElementGetText(document.findElement(By.id("USInputField")),
							"Could not get the update site URL'");
					AutomationUtils.toast(launcher, "Get the update site URL: " + text);
				}
				break;
			case "getpid":
				// Read from SettingsPreferences, not from the DOM.
				text = SettingsPreferences.getPIDNamePref();
				writeCommandResponse(text);
				AutomationUtils.toast("Get the process ID: " + text);
				break;
			case "notificationcount":
				// Read directly without a null check, so a missing element throws inside this task
				// and no response is written for it.
				text = document.findElement(By.id("notificationCount")).getTextContent();
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the notification count: " + text);
				break;
			case "proxyusername":
			case "settingsproxyusername":
				text = processElementGetText(document.findElement(By.id("proxyUsername")),
						"Could not get the proxy username");
				AutomationUtils.toast(launcher, "Get the proxy username: " + text);
				break;
			case "proxypassword":
			case "settingsproxypassword":
				text = processElementGetText(document.findElement(By.id("proxyPassword")),
						"Could not get the proxy password");
				AutomationUtils.toast(launcher, "Get the proxy password: " + text);
				break;
			case "proxyhost":
			case "settingsproxyhostname":
				text = processElementGetText(document.findElement(By.id("hostName")),
						"Could not get the proxy host name");
				AutomationUtils.toast(launcher, "Get the proxy host name: " + text);
				break;
			case "proxyport":
			case "settingsproxyhostport":
				text = processElementGetText(document.findElement(By.id("hostPort")),
						"Could not get the proxy port");
				AutomationUtils.toast(launcher, "Get the proxy port: " + text);
				break;
			case "supportdocument_tooltip":
				// The tooltip cases read the title attribute from the help browser's document, so
				// they need help to be non-null.
				document = help.getDocument();
				text = document.findElement(By.id("reportIssueButton")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(help, "Get the support document button tooltip: " + text);
				break;
			case "contactus_tooltip":
				document = help.getDocument();
				text = document.findElement(By.id("contactUs")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(help, "Get the \"contact support\" button tooltip: " + text);
				break;
			case "print_tooltip":
				document = help.getDocument();
				text = document.findElement(By.id("helpPrintButton")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(help, "Get the print button tooltip: " + text);
				break;
			case "getversionsfortoolqr":
				// getVersionsAvailableForToolQR looks the QR browser up again rather than using
				// qr.
				String versions_qr = getVersionsAvailableForToolQR();
				writeCommandResponse(versions_qr);
				AutomationUtils.toast(qr, "Get the available versions from the QR tab: " + versions_qr);
				break;
			case "verifygeneratedreport":
				String report_state = verifyGeneratedReport();
				writeCommandResponse(report_state);
				AutomationUtils.toast(help, "Check if the support document were created: " + report_state);
				break;
			case "checkclearhistory":
				// The history counts as cleared when #urls has no second option; otherwise that
				// option's text is returned.
				DOMElement history = document.findElement(By.cssSelector("#urls option:nth-child(2)"));
				if (history == null) {
					writeCommandResponse("Empty");
					AutomationUtils.toast(launcher, "Check if the update site history was cleared: true");
				} else {
					text = history.getTextContent();
					writeCommandResponse(text);
					AutomationUtils.toast(launcher, "Check if the update site history was cleared: false");
				}
				break;
			case "updatesiteindicator":
				text = document.findElement(By.id("UpdatesiteInfo")).getTextContent();
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the update site indicator (from the footer): " + text);
				break;
			case "lastupdated":
				text = document.findElement(By.xpath("//div[@id='LastUpdated']")).getTextContent();
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the last update timestamp (from the footer): " + text);
				break;
			case "get_qr_element_name": {
				// The return ends this task after the failure response; the other cases end with
				// break.
				if (qr == null) {
					writeCommandResponse("Failure: The QR tab is not open");
					return;
				}

				text = getQrElementButtonName(qr.getDocument());
				writeCommandResponse(text);
				AutomationUtils.toast(qr, "Get the QR button name: " + text);
				break;
			}
			case "qr_content_verify": {
				if (qr == null) {
					writeCommandResponse("Failure: The QR tab is not open");
					return;
				}

				text = findQrElement(qr.getDocument());
				writeCommandResponse(text);
				AutomationUtils.toast(qr, "Get the QR verification text: " + text);
				break;
			}
			case "getversionsfortool":
				// Uses the Manage Tools list only; the response is "null" text when the tool is
				// not listed, since writeCommandResponse maps null that way.
				text = getVersionsAvailableForTool(document, entry.replace('+', ' '));
				writeCommandResponse(text);
				AutomationUtils.toast(launcher,
						"Get the avaialble versions of the tool " + entry.replace('+', ' ') + ": " + text);

				break;
			case "displaystyle":
				text = findToolDisplayStyle(document, entry.replace('+', ' '));
				writeCommandResponse(text);
				AutomationUtils.toast(launcher,
						"Get the display style of the tool " + entry.replace('+', ' ') + ": " + text);

				break;
			case "scrollposition": {
				// scrollY is cast to int, so a fractional offset below 1, e.g. 0.5, truncates to 0
				// and reports "false"; a scroll of a full pixel or more reports "true".
				JSValue value = launcher.executeJavaScriptAndReturnValue("window.scrollY");
				int position = (int) value.getNumberValue();
				if (position == 0) {
					writeCommandResponse("false");
				} else {
					writeCommandResponse("true");
				}
				AutomationUtils.toast(launcher, "Get the window scroll position: " + position);
				break;
			}
			case "notools": {
				text = processElementGetText(document.findElement(By.id("NoTools")),
						"Could not get the alert dialog message");
				AutomationUtils.toast(launcher, "Get the 'No Tools' message: " + text);
				break;
			}
			case "alert_dialog_title": {
				text = processElementGetText(document.findElement(By.cssSelector(".alert-dialog .ui-dialog-title")),
						"Could not get the alert dialog title");
				AutomationUtils.toast(launcher, "Get the alert dialog title: " + text);
				break;
			}
			case "alert_dialog_message": {
				text = processElementGetText(document.findElement(By.cssSelector(".alert-dialog .ui-dialog-content")),
						"Could not get the alert dialog message");
				AutomationUtils.toast(launcher, "Get the alert dialog message: " + text);
				break;
			}
			case "network_dialog_title": {
				text = processElementGetText(document.findElement(By.cssSelector(".network-dialog .ui-dialog-title")),
						"Could not get the alert dialog title");
				AutomationUtils.toast(launcher, "Get the alert dialog title: " + text);
				break;
			}
			case "network_dialog_message": {
				text = processElementGetText(document.findElement(By.cssSelector(".network-dialog .ui-dialog-content")),
						"Could not get the network error message");
				AutomationUtils.toast(launcher, "Get the alert error message: " + text);
				break;
			}
			case "openconfiguration_tooltip": {
				text = document.findElement(By.xpath("//div[@id='HeadOpenConfiguration']")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the configuration button tooltip: " + text);
				break;
			}
			case "notificationdialogstyle": {
				// Only an inline style containing "display: block" counts as shown; a dialog made
				// visible by a stylesheet reads "false".
				boolean displayed = document.findElement(By.id("NotificationDialog")).getAttribute("style").contains("display: block");
				writeCommandResponse(displayed ? "true" : "false");
				AutomationUtils.toast(launcher,
						"Get the display style of the notification dialog: " + (displayed ? "true" : "false"));
				break;
			}
			case "notification_tooltip": {
				text = document.findElement(By.xpath("//div[@id='startNotification']")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the notification button tooltip: " + text);
				break;
			}
			case "showhelp_tooltip": {
				text = document.findElement(By.xpath("//div[@id='startHelp']")).getAttribute("title");
				writeCommandResponse(text);
				AutomationUtils.toast(launcher, "Get the help button tooltip: " + text);
				break;
			}
			case "session_user_id": {
				text = processElementGetText(document.findElement(By.id("sessionUserId")),
						"Not able to get the text 'sessionUserId'");
				AutomationUtils.toast(launcher, "Get the session user ID: " + text);
				break;
			}
			default:
				// Unknown names are treated as an element ID in the launcher page, keeping their
				// original case.
				text = processElementGetText(document.findElement(By.id(element)),
						"Could not get the text content of " + element);
				AutomationUtils.toast(launcher, "Get the text of the element " + element + ": " + text);
				break;
			}
		});
	}

	/**
	 * Enter some text into a text field, either directly by element or by a specific name.
	 */
	public static void enterText(String[] args) {
		// Both element and text are required; setversionfortool also reads an optional version
		// from args[2].
		if (args.length < 2) {
			writeCommandResponse("Failure: Missing arguments. Usage: enterText ELEMENT TEXT");
			return;
		}

		String element = args[0];
		String text = args[1];

		Browser browser = BrowserUtils.getLauncher_Browser();

		// Field updates run on the UI thread through processElementEnterText, which sets the
		// control's value and writes the response.
		Display.getDefault().asyncExec(() -> {
			DOMDocument document = browser.getDocument();

			switch (element.toLowerCase()) {
			// The proxy fields receive the text unchanged, so a '+' stays a '+' here, unlike the
			// update site URL, edit name and search cases.
			case "settingsproxyhostname":
				AutomationUtils.toast(browser, "Enter " + text + " into the proxy host name field");
				processElementEnterText(document.findElement(By.id("hostName")), text,
						"Could not enter the proxy host name");
				break;
			case "settingsproxyhostport":
				AutomationUtils.toast(browser, "Enter " + text + " into the proxy port field");
				processElementEnterText(document.findElement(By.id("hostPort")), text,
						"Could not enter the proxy port");
				break;
			case "settingsproxyusername":
				AutomationUtils.toast(browser, "Enter " + text + " into the proxy username field");
				processElementEnterText(document.findElement(By.id("proxyUsername")), text,
						"Could not enter the proxy username");
				break;
			case "settingsproxypassword":
				AutomationUtils.toast(browser, "Enter " + text + " into the proxy password field");
				processElementEnterText(document.findElement(By.id("proxyPassword")), text,
						"Could not enter the proxy password");
				break;
			case "updatesiteurl":
				// A '+' in the argument stands for a space.
				String url = text.replace('+', ' ');
				AutomationUtils.toast(browser, "Enter " + url + " into the update site URL field");
				processElementEnterText(document.findElement(By.id("USInputField")), url,
						"Could not enter text into the update site URL field");
				break;
			case "additionalupdatesiteurl":
				AutomationUtils.toast(browser, "Enter " + text + " into the update site URL field");
				processElementEnterText(document.findElement(By.xpath("//input[@id='updatesiteUrl']")), text,
						"Could not enter text into the update site URL field");
				break;
			case "additionalupdatesitename":
				AutomationUtils.toast(browser, "Enter " + text + " into the update site name field");
				processElementEnterText(document.findElement(By.xpath("//input[@id='updatesiteName']")), text,
						"Could not enter text into the update site name field");
				break;
			case "editupdatesitename":
				AutomationUtils.toast(browser, "Enter " + text + " into the update site edit field");
				processElementEnterText(document.findElement(By.xpath("//input[@id='editUpdatesiteName']")),
						text.replace('+', ' '), "Could not edit the update site name");
				break;
			case "mainsearch":
				AutomationUtils.toast(browser, "Enter " + text + " into the search bar");
				processElementEnterText(document.findElement(By.id("MainHeadSearchInputField")),
						text.replace('+', ' '), "Could not enter text into the search bar");
				break;
			case "mainsearchoption":
				writeCommandResponse("Failure: The search options were removed");
				break;
			case "login_username":
			case "login_email":
				AutomationUtils.toast(browser, "Enter the login username/email " + text);

				// The login fields live in the "Welcome" popup browser, while the toast is still
				// shown in the launcher browser.
				Browser welcome = BrowserUtils.findPopup_Browser("Welcome").orElse(null);
				if (welcome == null) {
					writeCommandResponse("Failure: Could not find the login window");
					return;
				}

				processElementEnterText(welcome.getDocument().findElement(By.id("username")), text,
						"Could not enter the username/email");
				break;
			case "login_password":
				AutomationUtils.toast(browser, "Enter the login password");

				welcome = BrowserUtils.findPopup_Browser("Welcome").orElse(null);
				if (welcome == null) {
					writeCommandResponse("Failure: Could not find the login window");
					return;
				}

				processElementEnterText(welcome.getDocument().findElement(By.id("password")), text,
						"Could not enter the password");
				break;
			case "setversionfortool":
				// Without args[2] the version is empty, which matches no listed version and yields
				// a failure.
				String version = args.length > 2 ? args[2] : "";
				String tool = text.replace('+', ' ');

				AutomationUtils.toast(browser, "Select the version " + version + " of the tool " + tool);
				processVersionComboEnterText(document, tool, version, "Could not select the tool version");

				break;
			case "setversionfortoolqr":
				AutomationUtils.toast(browser, "Select the tool version " + text);
				// Works on the QR browser, whose version combo is addressed by index alone.
				processVersionComboEnterTextQR(text, "Could not select the tool version");

				break;
			case "qr_search_text":
				AutomationUtils.toast(browser, "Enter " + text + " into the QR code search bar");
				processElementEnterText(document.findElement(By.id("search-qr-input")), text,
						"Could not enter text into the QR code search bar");
				break;
			// Unlike click and getText, unknown names are not used as IDs here.
			default:
				writeCommandResponse("Failure: Unhandled element " + element);
				break;
			}
		});
	}

	/**
	 * Verify that the desired tool is indeed installed.
	 */
	public static void checkIfToolIsInstalled(String[] args) {
		// args[0] is the tool name with '+' for spaces; the match is a case-insensitive substring
		// test against the visible titles.
		String tool = args[0].replace('+', ' ');
		Browser browser = BrowserUtils.getLauncher_Browser();

		Display.getDefault().asyncExec(() -> {
			browser.executeJavaScript("myMessage('Check if " + tool + " is installed');");

			// Delegates to the private overload, which looks at whichever tab is active.
			if (checkIfToolIsInstalled(tool, browser)) {
				writeCommandResponse("Success : " + tool + " is installed");
			} else {
				writeCommandResponse("Failure : " + tool + " is not installed");
			}
		});
	}

	/**
	 * Verify that a tool's metadata in manage tools is correct, by verifying it with the MetaData obtained from the
	 * update site URL.
	 */
	public static void checkIfToolContentIsCorrect(String[] args) {
		// Runs on the calling thread and downloads metadata before reading the DOM, so it blocks
		// until the download ends or fails.
		Browser browser = BrowserUtils.getLauncher_Browser();

		DOMDocument document = browser.getDocument();
		String toolNameText = args[0].replace("+", " ");

		browser.executeJavaScript("myMessage('Checking MetaData for tool " + toolNameText + "');");

		// args[1] is the update site base URL; a failed download gives an empty map and hence a
		// failure response.
		HashMap<String, IsdtAppMetadataPojo> result = getMetaDataPojos(args[1]);

		IsdtAppMetadataPojo toolDetails = null;

		// Takes the first metadata entry whose title equals the tool name, ignoring case; HashMap
		// iteration order decides among equal titles.
		for (Map.Entry<String, IsdtAppMetadataPojo> entry : result.entrySet()) {
			if (entry.getValue().title.equalsIgnoreCase(toolNameText)) {
				toolDetails = entry.getValue();
				break;
			}
		}

		boolean toolDataCorrect = false;

		// Comparison only happens while My Tools is not the active tab, because the fields are
		// read from the Manage Tools list.
		if (toolDetails != null
				&& !document.findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
			List<DOMElement> toolsBlock = document.findElements(By.className("DeneonAppResultElement"));

			for (int i = 0; i < toolsBlock.size(); i++) {
				String toolName = toolsBlock.get(i).findElement(By.className("ListViewAppTitle")).getTextContent()
						.trim();
				if (toolName.equalsIgnoreCase(toolDetails.title)) {
					String toolDescription = toolsBlock.get(i).findElement(By.className("ListViewDescriptionText"))
							.getTextContent().trim();
					String toolVersion = toolsBlock.get(i).findElement(By.className("DeneonTilesApplicationVersion"))
							.getTextContent().trim();
					String toolTags = toolsBlock.get(i).findElement(By.className("DeneonTilesApplicationTags"))
							.getTextContent().trim();
					String toolReleaseNotes = toolsBlock.get(i).findElement(By.className("DeneonReleaseInfo"))
							.getTextContent().trim();

					// All fields must agree: the description with DOM line breaks and the
					// metadata's literal backslash-n sequences both turned into spaces, version
					// and tag as substrings, and release notes present exactly when the metadata's
					// release folder path is not "NA". Empty notes with path "NA" pass, while
					// empty notes with any other path fail.
					if (toolName.equalsIgnoreCase(toolDetails.title)
							&& toolDescription.replace("\n", " ")
									.equalsIgnoreCase(toolDetails.description.replace("\\n", " "))
							&& toolVersion.contains(toolDetails.version)
							&& toolTags.contains(toolDetails.appTag)
							&& (toolReleaseNotes.equalsIgnoreCase("")
									&& toolDetails.appReleaseFolderPath.equalsIgnoreCase("NA")
									|| !toolReleaseNotes.equalsIgnoreCase("")
											&& !toolDetails.appReleaseFolderPath.equalsIgnoreCase("NA"))) {
						toolDataCorrect = true;
						break;
					}

				}
			}
		}

		// toolDetails is non-null whenever toolDataCorrect is true, so the success message can
		// read its title.
		if (toolDataCorrect) {
			writeCommandResponse("Success : Metadata is correct. ToolTitle: " + toolDetails.title + " toolName: "
					+ toolNameText);
		} else {
			writeCommandResponse("Failure : MetaData is not correct. ToolTitle: "
					+ (toolDetails != null ? toolDetails.title : null) + " toolName: " + toolNameText);
		}

	}

	/**
	 * Check whether any tools have been listed under Manage Tools.
	 */
	public static void checkIfManageToolsAreLoaded() {
		// Counts the Manage Tools blocks on the calling thread; the count does not depend on which
		// tab is active.
		String ExceptionMessage = "";
		Browser browser = BrowserUtils.getLauncher_Browser();
		DOMDocument document = browser.getDocument();
		List<DOMElement> toolsBlock = null;

		try {
			toolsBlock = document.findElements(By.className("DeneonAppResultElement"));
		} catch (Exception e) {
			// An exception with an empty message is recorded as "null", and a null message also
			// prints as "null" through string concatenation.
			ExceptionMessage = "Error reading DOM: " + ("".equals(e.getMessage()) ? "null" : e.getMessage());
		}

		// Zero blocks and a failed lookup both give a failure, with count 0 and any recorded
		// message.
		if (toolsBlock != null && toolsBlock.size() > 0) {
			writeCommandResponse("Success : toolBlockCount: " + toolsBlock.size());
		} else {
			writeCommandResponse("Failure : toolBlockCount: " + (toolsBlock != null ? toolsBlock.size() : 0)
					+ " ExcMessage: " + ExceptionMessage);
		}
	}

	/**
	 * Check whether any tools have been listed under My Tools.
	 */
	public static void checkIfMyToolsAreLoaded() {
		// Same as the Manage Tools check, but counts the My Tools tiles.
		String ExceptionMessage = "";
		Browser browser = BrowserUtils.getLauncher_Browser();
		DOMDocument document = browser.getDocument();
		List<DOMElement> toolsBlock = null;

		try {
			toolsBlock = document.findElements(By.className("DeneonTilesApplicationElement"));
		} catch (Exception e) {
			ExceptionMessage = "Error reading DOM: " + ("".equals(e.getMessage()) ? "null" : e.getMessage());
		}

		if (toolsBlock != null && toolsBlock.size() > 0) {
			writeCommandResponse("Success : toolCount: " + toolsBlock.size());
		} else {
			writeCommandResponse("Failure : toolCount: " + (toolsBlock != null ? toolsBlock.size() : 0)
					+ " ExcMessage: " + ExceptionMessage);
		}
	}

	/**
	 * Verify that a specific tool is not installed.
	 */
	public static void checkIfToolIsUninstalled(String[] args) {
		// The inverse of checkIfToolIsInstalled: success when no matching title is found, or, in
		// Manage Tools, when matching tools lack a launch button.
		String tool = args[0].replace("+", " ");
		Browser browser = BrowserUtils.getLauncher_Browser();

		Display.getDefault().asyncExec(() -> {
			browser.executeJavaScript("myMessage('Check if " + tool + " is not installed');");

			if (!checkIfToolIsInstalled(tool, browser)) {
				writeCommandResponse("Success : " + tool + " is not installed");
			} else {
				writeCommandResponse("Failure : " + tool + " is installed");
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	// Internal functions below
	// --------------------------------------------------------------------------------------------

	/**
	 * Click on a navigation element. The first letter of the name selects the child of the navigation bar (A = 1,
	 * B = 2, ...).
	 */
	private static void clickNavigationElement(DOMDocument document, String elementName) {
		char element = elementName.charAt(0);
		// Uses character codes: 'A' is 65, so 'A' gives 1 and 'C' gives 3, producing
		// "#ListNavigationBar :nth-child(3)". Case is not folded, so lowercase 'c' (99) gives 35.
		int value = element - 64;

		// The space makes the selector match any descendant of the bar that is the nth child of
		// its parent; findElement takes the first such match.
		String elementValue = "#ListNavigationBar :nth-child(" + value + ")";

		processElementClick(document.findElement(By.cssSelector(elementValue)), "Not able to click on element");
	}

	/**
	 * Given an outer tool list element ID, this finds a nested license / release note inner element.
	 */
	private static DOMElement findLicenseReleaseElement(DOMDocument document, String listelement, String element,
			String toolName, String typeOfLink) {
		// listelement is tried first within the matching tool block and element is the fallback,
		// so the result may be the link container or a link itself.
		DOMElement tool = findToolIfExists(document, listelement, element, toolName);

		if (tool != null) {
			// Among licenseLink descendants, the first whose text contains typeOfLink, ignoring
			// case, is returned; "Release" matches a link text such as "Release Notes".
			List<DOMElement> toolsBlock = tool.findElements(By.className("licenseLink"));
			for (int i = 0; i < toolsBlock.size(); i++) {
				if (toolsBlock.get(i).getTextContent().toLowerCase().contains(typeOfLink.toLowerCase())) {
					return toolsBlock.get(i);
				}
			}

			return null;
		}

		return null;

	}

	/**
	 * Find the accept/reject button when uninstalling a tool.
	 */
	private static DOMElement findYesNoOfUninstallation(DOMDocument document, String operation) {
		// Each dialog button pane is checked in DOM order, but only its first ui-button is
		// compared, by exact text ignoring case.
		List<DOMElement> yesNoBlock = document.findElements(By.className("ui-dialog-buttonpane"));
		for (int i = 0; i < yesNoBlock.size(); i++) {
			DOMElement yesElement = yesNoBlock.get(i).findElement(By.className("ui-button"));
			if (yesElement.getTextContent().equalsIgnoreCase(operation)) {
				return yesElement;
			}
		}
		return null;
	}

	/**
	 * Get the install/update button from the QR tab.
	 */
	private static DOMElement findQrElementButton(DOMDocument document, String operation) {
		// Returns null for a null document. The software button wins when its text contains the
		// operation, ignoring case; otherwise the update button is checked, and null means neither
		// matched.
		if (document != null) {
			DOMElement buttonBlock;

			buttonBlock = document.findElement(By.id("softwareButton"));
			if (buttonBlock.getTextContent().toLowerCase().contains(operation.toLowerCase())) {
				return buttonBlock;
			} else {
				DOMElement updatebuttonBlock;
				updatebuttonBlock = document.findElement(By.id("updateButton"));
				if (updatebuttonBlock.getTextContent().toLowerCase().contains(operation.toLowerCase())) {
					return updatebuttonBlock;
				}
			}

		}

		return null;
	}

	/**
	 * Get the lowercase label of the QR tab's software button, or of the update button if the software button shows
	 * neither "install software" nor "no software".
	 */
	private static String getQrElementButtonName(DOMDocument document) {
		if (document != null) {
			DOMElement buttonBlock;
			String buttonName;

			buttonBlock = document.findElement(By.id("softwareButton"));
			buttonName = buttonBlock.getTextContent().toLowerCase();

			// The software button's label is returned when it contains "install software" or "no
			// software"; any other label means the update button's label is returned instead. Both
			// come back lower-cased.
			if (!buttonName.contains("install software") && !buttonName.contains("no software")) {
				DOMElement updatebuttonBlock;
				updatebuttonBlock = document.findElement(By.id("updateButton"));
				buttonName = updatebuttonBlock.getTextContent().toLowerCase();

				return buttonName;
			} else {
				return buttonName;
			}
		}

		return null;
	}

	/**
	 * Get the product name from the QR result page.
	 */
	private static String findQrElement(DOMDocument document) {
		if (document != null) {
			DOMElement buttonBlock;

			// Returns the raw, untrimmed text of the productName element; null only for a null
			// document.
			buttonBlock = document.findElement(By.id("productName"));

			return buttonBlock.getTextContent();

		} else {
			return null;
		}

	}

	/**
	 * Shared by every click case: a found element is clicked and "Success" written, while a null
	 * one yields "Failure : " plus the message.
	 */
	private static void processElementClick(DOMElement element, String errorMessage) {
		if (element != null) {
			element.click();
			writeCommandResponse("Success");
		} else {
			writeCommandResponse("Failure : " + errorMessage);
		}
	}

	/**
	 * Returns the anchor, not the tab item, of the first tab whose anchor text equals tabName
	 * ignoring case: "proxy" matches "Proxy" but not "Proxy settings". Null when none matches.
	 */
	private static DOMElement findTabInConfiguration(DOMDocument document, String tabName) {
		List<DOMElement> toolsBlock = document.findElements(By.className("ui-tabs-tab"));
		for (int i = 0; i < toolsBlock.size(); i++) {
			DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className("ui-tabs-anchor"));
			if (toolNameValue.getTextContent().equalsIgnoreCase(tabName)) {
				return toolNameValue;
			}
		}
		return null;
	}

	private static DOMElement findToolIfExists(DOMDocument document, String listelement, String element,
			String toolName) {
		DOMElement tool = null;

		// A tool is searched for only while the search button's inline style contains "hidden";
		// otherwise null is returned and the click case reports failure. The active tab then
		// chooses tile or list markup.
		if (document.findElement(By.id("MainHeadSearchButton")).getAttribute("style").contains("hidden")) {
			if (document.findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
				tool = findToolAndReturn(document, toolName, "DeneonTilesApplicationElement", "TilesApplicationTitle",
						listelement, element);
			} else {
				tool = findToolAndReturn(document, toolName, "DeneonAppResultElement", "ListViewAppTitle", listelement,
						element);
			}
		}
		return tool;
	}

	/**
	 * Walks the blocks in DOM order and takes the first whose title contains filterText (with '+'
	 * as space), ignoring case, so "foo" matches a title "Foo Pro". Within that block listelement
	 * is preferred and element is the fallback; a matching block with neither is skipped and the
	 * walk goes on.
	 */
	private static DOMElement findToolAndReturn(DOMDocument document, String filterText, String toolsBlockId,
			String toolsNameId, String listelement, String element) {
		List<DOMElement> toolsBlock = document.findElements(By.className(toolsBlockId));
		for (int i = 0; i < toolsBlock.size(); i++) {
			DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className(toolsNameId));
			if (toolNameValue.getTextContent().toLowerCase()
					.contains(filterText.replace("+", " ").toLowerCase())) {
				DOMElement toolListInstall = toolsBlock.get(i).findElement(By.className(listelement));
				if (toolListInstall != null) {
					return toolListInstall;
				} else {
					DOMElement toolInstall = toolsBlock.get(i).findElement(By.className(element));
					if (toolInstall != null) {
						return toolInstall;
					}
				}
			}
		}
		return null;

	}

	/**
	 * In My Tools every tile whose title contains the name counts; in Manage Tools a block also
	 * needs a launch button of class DeneonLaunchListApp. Both tests are case-insensitive
	 * substring matches, so "Foo" also finds "Foo Pro".
	 */
	private static boolean checkIfToolIsInstalled(String tool, Browser browser) {
		DOMDocument document = browser.getDocument();

		if (document.findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
			List<DOMElement> tools = document.findElements(By.className("DeneonTilesApplicationElement"));

			for (DOMElement current : tools) {
				String title = current.findElement(By.className("TilesApplicationTitle")).getTextContent();

				if (title.toLowerCase().contains(tool.toLowerCase())) {
					return true;
				}
			}
		} else {
			List<DOMElement> tools = document.findElements(By.className("DeneonAppResultElement"));

			for (DOMElement current : tools) {
				boolean installed = current.findElement(By.className("DeneonLaunchListApp")) != null;
				String title = current.findElement(By.className("ListViewAppTitle")).getTextContent();

				if (installed && title.toLowerCase().contains(tool.toLowerCase())) {
					return true;
				}
			}
		}

		return false;
	}

	private static HashMap<String, IsdtAppMetadataPojo> getMetaDataPojos(String url) {
		// The metadata is fetched from the URL plus "/features/metadata.json"; a null download
		// leaves the map empty.
		String updateSiteMetaData = getMetaDataIfExists(url + "/features" + "/metadata.json");
		HashMap<String, IsdtAppMetadataPojo> result = new HashMap<>();
		if (updateSiteMetaData != null) {
			Type listType = new TypeToken<List<IsdtAppMetadataPojo>>() {
			}.getType();
			Gson gson = new Gson();
			List<IsdtAppMetadataPojo> metadataArrayList = gson.fromJson(updateSiteMetaData, listType);
			for (IsdtAppMetadataPojo pojo : metadataArrayList) {
				// Keyed by versionedId: the first entry for an id is stored, and a later one
				// replaces it when StringUtils.compareVersionHigher(stored version, new version)
				// is true. && binds tighter than ||, so the condition reads (present and higher)
				// or absent.
				if (result.containsKey(pojo.versionedId)
						&& StringUtils.compareVersionHigher(result.get(pojo.versionedId).version, pojo.version)
						|| !result.containsKey(pojo.versionedId)) {
					result.put(pojo.versionedId, pojo);
				}

			}
			return result;
		}

		return result;
	}

	/**
	 * Get the tool versions from the Manage Tools list.
	 */
	private static String getVersionsAvailableForTool(DOMDocument document, String toolName) {
		List<DOMElement> toolsBlock = document.findElements(By.className("DeneonAppResultElement"));
		String versions = null;
		for (int i = 0; i < toolsBlock.size(); i++) {
			DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className("ListViewAppTitle"));
			// Requires an exact, case-insensitive title match and a title whose inline style lacks
			// "display:none" (no space); the first such block ends the search, and null is
			// returned when none matches.
			if (toolNameValue.getTextContent().equalsIgnoreCase(toolName.replace("+", " "))
					&& !toolNameValue.getAttribute("style").contains("display:none")) {
				try {
					// The version text is flattened: tabs and spaces are removed and lines joined
					// with commas, so "1.0\n\t2.0" gives "1.0,2.0".
					versions = toolsBlock.get(i).findElement(By.className("DeneonAppToolVersion")).getTextContent()
							.trim();
					versions = convertStringArrayToString(versions.replace("\t", "").replace(" ", "").split("\n"), ",");
				} catch (NullPointerException e) {
					versions = toolsBlock.get(i).findElement(By.className("DeneonTilesApplicationVersion"))
							.getTextContent()
							.trim();
					versions = versions.replace("Version:", "").trim();
				}
				break;
			}
		}
		return versions;
	}

	/**
	 * Get the tool versions from the QR tab.
	 */
	private static String getVersionsAvailableForToolQR() {
		// Joins the texts of the QR versionSelect options with commas in option order; no options
		// give "". If the QR browser is null, the lookup throws.
		Browser Qr_browser = BrowserUtils.getQR_Browser();
		DOMDocument document = Qr_browser.getDocument();
		DOMElement versions = document.findElement(By.id("versionSelect"));

		List<DOMElement> options = versions.findElements(By.tagName("option"));
		String versions_qr = "";
		for (DOMElement domElement : options) {
			// An empty result so far means "first item", so leading options with empty text are
			// dropped and the next option starts the string without a comma.
			if (versions_qr.equalsIgnoreCase(("")))
				versions_qr = domElement.getTextContent();
			else
				versions_qr += "," + domElement.getTextContent();
		}

		return versions_qr;
	}

	/**
	 * Appends the delimiter after every item and then cuts one trailing character, so it holds
	 * only for one-character delimiters: ["1.0","2.0"] gives "1.0,2.0". An empty array would make
	 * substring's end -1 and throw.
	 */
	private static String convertStringArrayToString(String[] strArr, String delimiter) {
		StringBuilder sb = new StringBuilder();
		for (String item : strArr) {
			sb.append(item).append(delimiter);
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Check whether a specific tool is displayed; returns <code>"true"</code> or <code>"false"</code>.
	 */
	private static String findToolDisplayStyle(DOMDocument document, String toolNameText) {
		// Every block whose title contains the name is visited with no early exit, so the last
		// match decides: a hidden first match followed by a visible second gives "true". Hidden
		// means the block's inline style contains "display: none"; no match gives "false".
		String toolNameFound = "false";
		if (document.findElement(By.id("MyAppsID")).getAttribute("class").contains("Active")) {
			List<DOMElement> toolsBlock = document.findElements(By.className("DeneonTilesApplicationElement"));

			for (int i = 0; i < toolsBlock.size(); i++) {
				DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className("TilesApplicationTitle"));
				if (toolNameValue.getTextContent().toLowerCase()
						.contains(toolNameText.replace("+", " ").toLowerCase())) {
					if (toolsBlock.get(i).getAttribute("style").contains("display: none")) {
						toolNameFound = "false";
					} else {
						toolNameFound = "true";
					}
				}
			}
		} else {
			List<DOMElement> toolsBlock = document.findElements(By.className("DeneonAppResultElement"));

			for (int i = 0; i < toolsBlock.size(); i++) {
				DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className("ListViewAppTitle"));
				if (toolNameValue.getTextContent().toLowerCase()
						.contains(toolNameText.replace("+", " ").toLowerCase())) {
					if (toolsBlock.get(i).getAttribute("style").contains("display: none")) {
						toolNameFound = "false";
					} else {
						toolNameFound = "true";
					}
				}
			}
		}
		return toolNameFound;
	}

	private static void processElementEnterText(DOMElement element, String textValue, String errorMessage) {
		// The cast assumes a form control; any other element type throws ClassCastException.
		if (element != null) {
			((DOMFormControlElement) element).setValue(textValue);

			// Setting a value from script fires no input event in the DOM, so one is dispatched
			// for the search field to let the page's listeners react; other fields only get the
			// value.
			if (element.getAttribute("id").equals("MainHeadSearchInputField")) {
				Browser browser = BrowserUtils.getLauncher_Browser();
				DOMDocument document = browser.getDocument();

				DOMEvent input = document.createEvent(new DOMEventType("input"), new DOMEventParams());
				element.dispatchEvent(input);
			}

			writeCommandResponse("Success");
		} else {
			writeCommandResponse("Failure : " + errorMessage);
		}

	}

	private static void processVersionComboEnterText(DOMDocument document, String toolName, String textValue,
			String errorMessage) {
		// First finds the tool block's ID with the same exact-title and visible-style test as
		// getVersionsAvailableForTool, then the version's position in that tool's comma list.
		String id = null;
		List<DOMElement> toolsBlock = document.findElements(By.className("DeneonAppResultElement"));
		for (int i = 0; i < toolsBlock.size(); i++) {
			DOMElement toolNameValue = toolsBlock.get(i).findElement(By.className("ListViewAppTitle"));
			if (toolNameValue.getTextContent().equalsIgnoreCase(toolName.replace("+", " "))
					&& !toolNameValue.getAttribute("style").contains("display:none")) {
				id = toolsBlock.get(i).getAttribute("id");
				break;
			}
		}

		String versions = getVersionsAvailableForTool(document, toolName);
		if (versions == null) {
			writeCommandResponse("Failure : " + errorMessage);
			return;
		}
		String[] versionIdx = versions.split(",");
		int index = -1;

		for (int i = 0; i < versionIdx.length; i++) {
			// The position is zero-based: with versions "2.0,1.5" and text "1.5" the index is 1,
			// giving setIndexForCombo('<block id>','1'); -1 marks no match.
			if (textValue.equalsIgnoreCase(versionIdx[i])) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			String indexFn[] = { "setIndexForCombo('" + id + "','" + index + "');" };
			// jsFunction schedules the script for a later UI task and writes "Success" again
			// there, so the response file is written twice and the script runs after this method
			// returns.
			jsFunction(indexFn);
			writeCommandResponse("Success");
		} else {
			writeCommandResponse("Failure : " + errorMessage);
		}

	}

	private static void processVersionComboEnterTextQR(String textValue, String errorMessage) {
		String versions_qr = getVersionsAvailableForToolQR();

		// Uses the QR version list, and the setIndexForCombo call built below takes only the
		// index.
		String[] versionIdx = versions_qr.split(",");
		int index = -1;

		for (int i = 0; i < versionIdx.length; i++) {
			if (textValue.equalsIgnoreCase(versionIdx[i])) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			String indexFn[] = { "setIndexForCombo('" + index + "');" };

			Browser browser = BrowserUtils.getQR_Browser();

			// The script runs in a later UI task, while "Success" below is written at once, before
			// the selection happens.
			Display.getDefault().asyncExec(() -> {
				browser.executeJavaScript("myMessage('Execute JS Function " + indexFn[0] + "');");
				browser.executeJavaScript(indexFn[0]);
			});

			writeCommandResponse("Success");
		} else {
			writeCommandResponse("Failure : " + errorMessage);
		}

	}

	/**
	 * Form controls report their current value, other elements their text content. The response is
	 * the trimmed value, or "N/A" when it is empty; the return value is that trimmed string, ""
	 * included, or null for a missing element.
	 */
	private static String processElementGetText(DOMElement element, String errorMessage) {
		if (element == null) {
			writeCommandResponse("Failure : " + errorMessage);
			return null;
		}
		String value = "";
		if (element instanceof DOMFormControlElement) {
			value = ((DOMFormControlElement) element).getValue();
		} else {
			value = element.getTextContent();
		}
		value = value.trim();

		if (value.equalsIgnoreCase("")) {
			writeCommandResponse("N/A");
		} else {
			writeCommandResponse(value);
		}

		return value;
	}

	/**
	 * Uses getInnerText, the rendered text, rather than textContent. The written response is
	 * trimmed or "N/A", but the returned value keeps surrounding whitespace.
	 */
	private static String processElementGetTableText(DOMElement element, String errorMessage) {
		if (element == null) {
			writeCommandResponse("Failure : " + errorMessage);
			return null;
		}
		String value = "";
		value = element.getInnerText();

		if (!value.trim().equalsIgnoreCase("")) {
			writeCommandResponse(value.trim());
		} else {
			writeCommandResponse("N/A");
		}

		return value;
	}

	/**
	 * Check whether the support documents folder exists in the installation directory.
	 */
	private static String verifyGeneratedReport() {
		// The install location's URL path is expected to end with a separator. On Windows its
		// leading '/' is cut off: "/C:/tools/" becomes "C:/tools/SupportDocuments".
		String destFolderName = Platform.getInstallLocation().getURL().getPath().substring(File.separatorChar == '\\' ? 1 : 0) + "SupportDocuments";
		// Only existence is checked, so a plain file with that name also counts; the result is the
		// string "true" or "false" for the response file.
		File fileDir = new File(destFolderName);
		if (fileDir.exists()) {
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * Retrieve a metadata.json from a URL.
	 */
	private static String getMetaDataIfExists(String url) {
		// Any failure, from a malformed URL to a connection or read error, yields null rather than
		// an exception.
		try {
			URL test = new URL(url);
			URLConnection uc = test.openConnection();
			// A User-Agent request header is set explicitly before the connection is opened.
			uc.addRequestProperty("User-Agent", "Mozilla/4.0");

			// The try-with-resources closes the reader, and with it the connection's input stream,
			// on every path.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()))) {
				String inputLine;
				StringBuilder sb = new StringBuilder();

				// Lines are concatenated without separators, and each line is also echoed to
				// standard output.
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
					System.out.println(inputLine);
				}

				return sb.toString();
			}

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reset the "first launch" state in the settings preferences.
	 */
	public static void resetFirstLaunch() {
		// Runs on the calling thread; any exception is reported with its message only, without a
		// stack trace.
		try {
			SettingsPreferences.resetFirstLaunch();
			writeCommandResponse("Success");
		} catch (Exception e) {
			writeCommandResponse("Failure : " + e.getMessage());
		}
	}

}
