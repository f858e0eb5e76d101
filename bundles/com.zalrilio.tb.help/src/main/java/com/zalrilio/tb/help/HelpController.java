package com.zalrilio.tb.help;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalrilio.tb.utils.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Controller class for the help system. Makes the different functionality of
 * the Help available to the View
 * 
 */
public class HelpController {

	/**
	 * Private helper Method to generate a JSON object containing all relevant
	 * information about the given help file and possibly anchor linked in that
	 * file
	 * 
	 * @param path
	 *            Path of the help file
	 * @param htmlId
	 *            ID of the anchor to find. Can be null.
	 * @return JSON object containing the link, the ID of the linked element and
	 *         the title of the top {@link MyElement}
	 */
	private static JsonObject getJsonToOpenInJs(String path, String htmlId) {
		// Precondition: link must be a key of getElementsPaths(), or the lookup returns null and
		// getUUID() throws; both callers check containsKey first.
		JsonObject object = new JsonObject();
		String link = htmlId == null ? path : path + "#" + htmlId;

		object.addProperty("link", link);

		MyElement me = HelpParser.getElementsPaths().get(link);
		object.addProperty("id", me.getUUID());

		// Climb to the root, the element for the whole file, so the returned title is the file
		// title rather than the heading's.
		while (me.hasParent()) {
			me = me.getParent();
		}
		object.addProperty("title", me.getTitle());
		return object;
	}

	/**
	 * Sets the context of the help due to the link. If the link points to a
	 * known element of a help file, its JSON object (
	 * {@link #getJsonToOpenInJs(String, String)}) is provided to the view's
	 * openTreeElement. Otherwise the closest preceding known headline of the
	 * anchor is opened instead.
	 * 
	 * @param destination
	 *            Destination link to set the context to
	 * @param view
	 *            Controlling view upon which the changes may take place should
	 *            be provided
	 * 
	 * @return Success of the context setting.
	 */
	public static boolean setContext(String destination, View view) {
		String htmlId = null;

		// Only the text after the first '#' is the anchor, e.g. "HELP_Intro.html#setup" gives
		// htmlId "setup".
		if (destination.contains("#")) {
			htmlId = destination.substring(destination.indexOf("#") + 1);
		}

		for (String path : HelpParser.getHelpFilePaths()) {
			// Compares only the part after "resources/help/" with the destination minus its
			// anchor.
			String fileName = path.substring(path.lastIndexOf("resources/help/") + "resources/help/".length());

			if (fileName.equals(destination.contains("#") ? destination.substring(0, destination.indexOf("#"))
					: destination)) {

				String elementPath = htmlId == null ? path : path + "#" + htmlId;
				// An anchor that is itself an indexed heading opens directly. Any other anchor
				// falls back to the closest indexed element before it in the file.
				if (HelpParser.getElementsPaths().containsKey(elementPath)) {
					JsonObject json = getJsonToOpenInJs(path, htmlId);
					view.openTreeElement(json);

					return true;
				} else {
					Document doc;
					Elements els;
					try {
						// The file is parsed again from disk, so it sees the ids HelpParser wrote
						// back into it.
						doc = Jsoup.parse(new File(path), "utf-8");
						els = doc.getAllElements();
					} catch (IOException e) {
						LoggerUtils.getInstance().log(Level.SEVERE, "Help file could not parse: " + path);
						// An unreadable file is skipped and the search goes on with the remaining
						// paths.
						continue;
					}

					Element element = doc.getElementById(htmlId);

					// Given anchor might not be available.
					if (element == null) {
						continue;
					}

					// getAllElements() is in document order, so walking back from the anchor's
					// index, including the anchor itself, reaches the nearest preceding indexed
					// heading first.
					elementFinder: for (int i = 0; i < els.size(); i++) {

						if (els.get(i).equals(element)) {
							for (; i >= 0; i--) {
								Element elsI = els.get(i);

								if (HelpParser.getElementsPaths().containsKey(path + "#" + elsI.id())) {

									JsonObject json = getJsonToOpenInJs(path, elsI.id());
									view.openTreeElement(json);

									return true;
								}
							}

							// No indexed heading precedes the anchor: give up on this file and try
							// the next one, ending in false.
							break elementFinder;
						}
					}

					continue;
				}
			}
		}

		return false;
	}

	/**
	 * Search through all help files to find the given String
	 * 
	 * @param searchStr
	 *            the String to search for
	 * @param caseSensitive
	 *            Ignores the case of the String if and only if the boolean is
	 *            false
	 * @return a {@link JsonArray} containing all UUIDs of all help anchors
	 *         related to the search
	 */
	public static JsonArray search(String searchStr, boolean caseSensitive) {

		// Lower-cased once and used only when caseSensitive is false; a null searchStr throws
		// here.
		String lowerCaseSearchString = searchStr.toLowerCase();

		JsonArray treeElementIds = new JsonArray();
		for (String helpFilePath : HelpParser.getHelpFilePaths()) {

			Elements els;
			try {
				els = Jsoup.parse(new File(helpFilePath), "utf-8").getAllElements();
			} catch (IOException e) {
				LoggerUtils.getInstance().log(Level.SEVERE, "Help file could not parse: " + helpFilePath);
				continue;
			}
			// Slot h-1 holds the index in els of the current h<h> heading; 0 means none. Index 0
			// is the document itself, which is never a heading.
			int[] headlinePointers = new int[HelpParser.HEADLINEDEPTH];

			int i = 0;

			for (i = 0; i < els.size(); i++) {

				// If the element is one of the given headline depth and has an
				// id
				Element el = els.get(i);
				// Only headings that HelpParser indexes count: level up to HEADLINEDEPTH and a
				// non-empty id.
				if (el.is("h1, h2, h3, h4, h5, h6")
						&& Character.getNumericValue(el.tagName().charAt(1)) <= HelpParser.HEADLINEDEPTH
						&& el.hasAttr("id") && el.id().length() > 0) {

					// Add this element as a headline and reset all lower
					// elements as headline to 0.
					int headingLevel = Character.getNumericValue(el.tagName().charAt(1));
					// A new heading closes its own level and all deeper ones. For an h2 at index
					// 40, slot 2 is cleared and slot 1 becomes 40.
					for (int h = HelpParser.HEADLINEDEPTH - 1; h >= headingLevel; h--) {
						headlinePointers[h] = 0;
					}
					headlinePointers[headingLevel - 1] = i;

				}

				// ownText() excludes child text, so each match is credited to the element holding
				// it. A heading can match itself because its pointer is set just above.
				if (!caseSensitive && el.ownText().toLowerCase().contains(lowerCaseSearchString)
						|| caseSensitive && el.ownText().contains(searchStr)) {

					// Once the given String has been found, go to its headline
					// and continue.
					for (int j = HelpParser.HEADLINEDEPTH - 1; j >= 0; j--) {

						try {

							if (headlinePointers[j] > i || headlinePointers[j] < 0) {
								continue;
							}

							MyElement me;
							// With no h1 open, level 0 falls back to the file's head element,
							// keyed by the bare path.
							if (j == 0 && headlinePointers[j] == 0) {
								me = HelpParser.getElementsPaths().get(helpFilePath);
							} else if (j != 0 && headlinePointers[j] == 0) {
								continue;
							} else {
								// A heading missing from the map yields null. The
								// NullPointerException is caught below, and the next level is
								// tried.
								me = HelpParser.getElementsPaths()
										.get(helpFilePath + "#" + els.get(headlinePointers[j]).id());
							}

							// Adds the element and its ancestors, stopping at the first one
							// already listed. Every listed element already has all its ancestors
							// listed, so no UUID appears twice.
							findInAll: while (true) {

								for (JsonElement je : treeElementIds) {
									if (je.getAsString().equals(me.getUUID())) {
										break findInAll;
									}
								}

								treeElementIds.add(new JsonPrimitive(me.getUUID()));

								if (!me.hasParent()) {
									break;
								}

								me = me.getParent();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}
		}

		return treeElementIds;
	}

}
