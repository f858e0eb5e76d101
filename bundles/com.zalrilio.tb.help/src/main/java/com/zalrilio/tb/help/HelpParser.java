package com.zalrilio.tb.help;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The {@code HelpParser} reads in each html file from the help directory and
 * generates a structure containing all headings given and close-able parts (see
 * {@link MyElement}
 * 
 */
public class HelpParser {

	/** Indicates whether this class has been initialized. */
	private static boolean isInitialized = false;

	/**
	 * The headline depth inside the documents the parser should generate the
	 * structure for. Includes the headline given
	 */
	final static int HEADLINEDEPTH = 3;

	/** Map of URIs including their anchors pointing to the structure. */
	private static Map<String, MyElement> elementsPaths;
	/**
	 * Set of the top level objects representing each html file.
	 */
	private static Set<MyElement> headElementSet;

	/** Path's that point to the help files available */
	private static List<String> helpFilePaths;

	/**
	 * Each construction replaces all static state, so creating a new parser rebuilds the whole
	 * index.
	 */
	protected HelpParser(List<String> ids) {
		elementsPaths = new HashMap<>();
		headElementSet = new HashSet<>();
		helpFilePaths = new ArrayList<>();

		FilenameFilter filter = new TocFilter();

		// Iterate over all plugin and resolve the file path absolute
		for (String pluginId : ids) {
			File f = null;
			String folderPath = null;

			// resolveFilePath returns null for a plugin without a help folder; that plugin is
			// skipped.
			folderPath = resolveFilePath(pluginId, File.separator + "resources" + File.separator + "help");

			if (folderPath == null) {
				continue;
			}

			f = new File(folderPath);

			// Filter the folder accordingly to find the wanted resources
			String[] paths = f.list(filter);

			// Iterate over all help file names found
			for (int k = 0; k < paths.length; k++) {

				// sets up a pointer to indicate which of the List entries is
				// the lowest headline
				MyElement[] currH1ToH6 = new MyElement[7];
				// TocFilter guarantees the "HELP_" prefix and ".html" suffix, five characters
				// each, so "HELP_Getting_Started.html" gives "Getting_Started".
				String title = paths[k].substring(5, paths[k].length() - 5);

				// Creates a new object representing the toplevel
				// <title></title> file
				MyElement helpFileHeadElement = new MyElement(0, title,
						folderPath + paths[k]);
				currH1ToH6[0] = helpFileHeadElement;

				File htmlFile = new File(folderPath + paths[k]);

				// parse the html file using jsoup
				Document doc;
				String selectorExp;
				try {
					doc = Jsoup.parse(htmlFile, "utf-8");

					// Build up the given html header selector expression. The
					// var is initialized as empty String
					selectorExp = "";
					// With HEADLINEDEPTH 3 this builds "h3, h2, h1, ", trimmed below to "h3, h2,
					// h1".
					for (int i = HelpParser.HEADLINEDEPTH; i > 0; i--) {
						selectorExp += "h" + i + ", ";
					}

					// removes the very last ", " in the String
					if (selectorExp.endsWith(", ")) {
						selectorExp = selectorExp.substring(0, selectorExp.length() - 2);
					}

				} catch (IOException e1) {
					LoggerUtils.getInstance().severe(
							"Help Plugin couldn't parse File " + folderPath + paths[k] + "\n" + e1.getMessage());
					continue;
				}

				// Matches come back in document order, which the parent tracking below depends on.
				Elements els = doc.body().select(selectorExp);
				boolean editedSomeElements = false;

				// Iterate over all elements in the body of the document
				for (Element el : els) {
					int currLevel = (el.tagName().charAt(1) - '0');

					// See that each heading has an id and rewrite the html if
					// not.
					if (!el.hasAttr("id")) {
						// Headings with empty text get no id and stay out of the tree. Generated
						// ids are written back to disk so HelpController finds them when it parses
						// the file again.
						if (el.text().equals("")) {
							continue;
						}
						el.attr("id", UUID.randomUUID().toString());
						editedSomeElements = true;
					} else if (el.hasAttr("id") && el.id().equals("")) {
						continue;
					}

					MyElement newMe = new MyElement((el.tagName().charAt(1) - '0'),
							el.text(), folderPath + paths[k] + "#" + el.id());

					// A duplicate id in one file replaces the earlier map entry, but both elements
					// stay in the tree.
					elementsPaths.put(folderPath + paths[k] + "#" + el.id(), newMe);

					// Iterate over all higher or equal headings to add new to
					// the last higher
					for (int i = currLevel - 1; i >= 0; i--) {
						if (currH1ToH6[i] != null) {
							currH1ToH6[i].addChild(newMe);
							break;
						}
					}

					// new headline is set and thus all headlines lower are
					// reset to null
					for (int j = currLevel; j < currH1ToH6.length; j++) {
						currH1ToH6[j] = null;
					}
					currH1ToH6[currLevel] = newMe;
				}

				// Find all elements that are representing an anchor and
				// rewrite it in proper html; table of contents macros are
				// removed.
				els = doc.body().getElementsByClass("editor-inline-macro");
				for (Element el : els) {

					if (el.hasAttr("data-macro-name") && el.attr("data-macro-name").equals("anchor")
							&& el.hasAttr("data-macro-default-parameter")) {

						String anchorName = el.attr("data-macro-default-parameter");
						el.tagName("a");
						el.clearAttributes();
						el.attr("id", anchorName);

						editedSomeElements = true;
					} else if (el.hasAttr("data-macro-name") && el.attr("data-macro-name").equals("toc")) {
						el.remove();
						editedSomeElements = true;
					}

				}

				els = doc.getElementsByClass("confluence-link");

				// Rewrites <a></a> tags that originate in confluence from
				// abnormal to normal.
				for (Element el : els) {

					// This case should be considered a link which aims at
					// something that's in no file.
					if (el.className().contains("createlink")) {
						el.unwrap();
						editedSomeElements = true;
					} else {
						// A missing data-anchor gives href "#", which the check below then
						// unwraps.
						String reference = el.attr("data-anchor");

						el.clearAttributes();
						el.attr("href", ('#') + reference);

						editedSomeElements = true;
					}
				}

				els = doc.getElementsByTag("a");

				// Handle external links and links to missing anchors
				for (Element el : els) {
					if (el.hasAttr("href")) {
						String href = el.attr("href");

						// Also matches "https". The href is removed so the click only runs
						// openExternal.
						if (href.startsWith("http")) {
							el.attr("onclick", "openExternal('" + href + "');");
							el.removeAttr("href");
							editedSomeElements = true;
						} else if (href.startsWith("#") && href.length() < 2
								|| href.startsWith("#") && doc.getElementById(href.substring(1)) == null) {
							// invalid links point nowhere
							el.unwrap();
							editedSomeElements = true;
						}
					}

				}

				// The file is written only when something changed. If writing fails, the in-memory
				// ids are still indexed but are not on disk.
				if (editedSomeElements) {
					LoggerUtils.getInstance().info("Rewrote Help HTML file to match pattern " + folderPath + paths[k]);
					try {
						FileOutputStream outputStream = new FileOutputStream(htmlFile);
						outputStream.write(doc.toString().getBytes("utf-8"));
						outputStream.close();
					} catch (IOException e) {
						LoggerUtils.getInstance().severe(
								"Help Plugin couldn't rewrite File " + folderPath + paths[k] + "\n" + e.getMessage());
					}
				}
				// Registered only after a successful parse; the head element is keyed by the bare
				// file path.
				helpFilePaths.add(folderPath + paths[k]);
				headElementSet.add(helpFileHeadElement);
				elementsPaths.put(helpFileHeadElement.getPath(), helpFileHeadElement);
			} // for paths[k]
		} // for pluginId
		isInitialized = true;
	} // Constructor HelpParser

	/**
	 * Helper method to find the absolute File path to a path at a plugin
	 * 
	 * @param pluginId
	 *            String representing the plugin ID
	 * @param path
	 *            String describing on which path to find the link
	 * @return The absolute file path
	 */
	static String resolveFilePath(String pluginId, String path) {
		try {
			URL location = FileLocator.find(Platform.getBundle(pluginId), new Path(path), null);
			if (location == null) {
				return null;
			}
			String str = FileLocator.resolve(location).getPath();
			// Drops the slash before a Windows drive letter, e.g. "/C:/x/" becomes "C:/x/".
			if (str.startsWith("/") && str.charAt(2) == ':') {
				str = str.substring(1, str.length());
			}

			return str;
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage() + " at plugin: " + pluginId + " and path: " + path, e);
		} catch (NullPointerException npe) {
			// A bundle that is not installed surfaces here as a NullPointerException and is logged
			// at INFO only.
			LoggerUtils.getInstance().log(Level.INFO, npe.getMessage() + " at plugin: " + pluginId + " and path: " + path, npe);
		}
		return null;
	}

	/**
	 * Returns all Top level {@link MyElement}
	 * @return the header set
	 */
	public static MyElement[] allObjects() {
		// HashSet order is unspecified, so the order of the files is not stable.
		return headElementSet.toArray(new MyElement[headElementSet.size()]);
	}

	/**
	 * @return initialized (Yes/No)?
	 */
	public static boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * @see HelpParser#elementsPaths
	 */
	protected static Map<String, MyElement> getElementsPaths() {
		// Returns the live map, which is null until a HelpParser has been constructed.
		return elementsPaths;
	}
	
	/**
	 * 
	 * @return the helpFilePath
	 */
	protected static List<String> getHelpFilePaths() {
		return helpFilePaths;
	}
}
