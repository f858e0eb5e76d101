/*
 * Holds one product record: id, name, owner, description, picture, website, tool ids, start tool,
 * document links, scan count, active flag and source. An entry is built either from plain values
 * or from JSON in one of two key layouts. OLD has capitalised keys and "name[url]" link strings.
 * NEW has lowercase keys and nested tool and document objects. getAsJSON always writes the OLD
 * layout, so its output can be read back with JsonType.OLD. Owner and source are not written and
 * do not survive that round trip.
 */
package com.zalrilio.tb.qrreader.model;

import com.zalrilio.tb.utils.SettingsPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataEntry {

	/**
	 * Selects which key layout the JSON constructor reads.
	 */
	public enum JsonType {
		OLD,
		NEW
	}
	
	
	private String qrCodeId;
	private String owner;
	private String name;
	private String description;
	private String picturePath;
	private String website;
	private String[] neededToolsId;
	private String startTool;
	private Link[] otherLinks;
	private String dataSheet;
	private int scanCounter;
	private boolean entryActive;
	private CODE_SOURCE source;
	
	/**
	 * All other fields keep their defaults: null strings and arrays, counter 0, inactive.
	 */
	public DataEntry(CODE_SOURCE source) {
		this.setSource(source);
	}

	/**
	 * Delegates the shared fields to the shorter constructor, then sets the four extra ones.
	 */
	public DataEntry(String qrCodeId, String name, String description, 
			String picturePath, String website, String[] neededToolsId, String startTool, 
			Link[] otherLinks, String dataSheet, 
			int scanCounter, boolean entryActive, CODE_SOURCE source) {

		this(qrCodeId, name, description, picturePath, website, otherLinks, entryActive, source);
		this.setScanCounter(scanCounter);
		this.setNeededToolsId(neededToolsId);
		this.setStartTool(startTool);
		this.setDataSheet(dataSheet);
	}
	
	/**
	 * Leaves neededToolsId, startTool and dataSheet null and scanCounter 0. A null otherLinks
	 * becomes an empty array through setOtherLinks.
	 */
	public DataEntry(String qrCodeId, String name, String description, 
			String picturePath, String website, Link[] otherLinks, boolean entryActive, CODE_SOURCE source) {
		this.setQrCodeId(qrCodeId);
		this.setName(name);
		this.setEntryActive(entryActive);
		this.setDescription(description);
		this.setPicturePath(picturePath);
		this.setWebsite(website);
		this.setOtherLinks(otherLinks);
		this.setSource(source);	
	}
	
	/**
	 * getString and get throw JSONException when a required key is missing. A null type matches
	 * neither branch, so only the defaults remain.
	 */
	public DataEntry(JSONObject jo, CODE_SOURCE source, JsonType type) {
		if (type == JsonType.OLD) {

			this.setSource(source);
			

			// The id may arrive as a JSON integer or a string. Any other value, such as a
			// fractional number, yields an empty id.
			Object qrCodeIDIns = jo.get("QRCodeID");
			if (qrCodeIDIns instanceof Integer) {
				this.setQrCodeId(String.valueOf((int) qrCodeIDIns));
			} else if (qrCodeIDIns instanceof String){
				this.setQrCodeId((String) qrCodeIDIns);
			} else {
				this.setQrCodeId("");
			}
			this.setName(jo.getString("Name"));
			// This assigns the flag its current value, false. The real value is read from "Active"
			// further down.
			this.setEntryActive(this.entryActive);
			this.setDescription(jo.getString("Description"));
			this.setPicturePath(jo.getString("Picture"));
			this.setWebsite(jo.getString("WebsiteLink"));
			this.setStartTool(jo.getString("StartTool"));
			this.setDataSheet(jo.getString("DataSheet"));

			// An integer is used directly and a numeric string is parsed, so "12" gives 12.
			// Anything else, such as "abc", JSON null or a long, ends in 0 through the nested
			// ClassCastException and NumberFormatException handlers.
			Object object = jo.get("ScanCounter");
			try {
				int sc = (int) object;
				this.scanCounter = sc;
			} catch (ClassCastException e) {
				try {
					String sc = (String) object;
					this.scanCounter = Integer.parseInt(sc);
				} catch (ClassCastException|NumberFormatException ex) {
					this.scanCounter = 0;
				}				
			}

			// The value must be a JSON boolean. Anything else throws ClassCastException and
			// construction fails.
			this.entryActive = (boolean) jo.get("Active");
			
			
			// Loop through and get all tools id's
			JSONArray neededToolsArray = (JSONArray) jo.get("NeededToolsID");
			String[] neededTools = new String[neededToolsArray.length()];
			for (int i = 0; i < neededToolsArray.length(); i++) {
				// Each tool id must be a JSON string, or the cast throws.
				neededTools[i] = (String) neededToolsArray.get(i);
			}
			this.setNeededToolsId(neededTools);
		
			// Get all documents name + url
			JSONArray linkJArray = (JSONArray) jo.get("OtherDocumentLinks");
			ArrayList<Link> links = new ArrayList<Link>();

			for (int i = 0; i < linkJArray.length(); i++) {

				String string = linkJArray.getString(i);
				if (string.endsWith("\\]")) {
					string = string.substring(0, string.length() - 1);
				}
				String[] split = string.split("\\[");
				if (split.length == 2) {
					if (split[1].endsWith("]")) {
						split[1] = split[1].substring(0, split[1].length() - 1);
					}
					links.add(new Link(split[0], split[1]));
				} else {
					links.add(new Link(split[0], ""));
				}
			}

			this.setOtherLinks(links.toArray(new Link[0]));
		} else if (type == JsonType.NEW) {
			this.setSource(source);
			

			Object qrCodeIDIns = jo.get("qrCodeId");
			if (qrCodeIDIns instanceof Integer) {
				this.setQrCodeId(String.valueOf((int) qrCodeIDIns));
			} else if (qrCodeIDIns instanceof String){
				this.setQrCodeId((String) qrCodeIDIns);
			} else {
				this.setQrCodeId("");
			}
			
			this.setName(jo.getString("name"));
			this.setOwner(jo.getString("owner"));
			
			// The NEW layout carries no active flag, so these entries are always active.
			this.setEntryActive(true);
			this.setDescription(jo.getString("description"));
			// Needs qrCodeId set above. The id is left-padded with zeros to eight characters, so
			// "42" gives base path + "00000042.jpg". Longer ids are left unchanged, and any space
			// inside the id also turns into a zero.
			this.setPicturePath(SettingsPreferences.getQRUpdateSiteBasePath() + String.format("%1$8s", qrCodeId).replace(' ', '0')+".jpg");
			this.setWebsite(jo.getString("website"));

			// A missing or malformed "tools" array leaves neededToolsId null. If it fails partway,
			// startTool may already hold a value.
			try {
				// Loop through and get all tools id's
				JSONArray neededToolsArray = (JSONArray) jo.get("tools");
				String[] neededTools = new String[neededToolsArray.length()];
				for (int i = 0; i < neededToolsArray.length(); i++) {
					JSONObject rec = neededToolsArray.getJSONObject(i);
					boolean start = rec.getBoolean("start");
					// When several tools have start set, the last one becomes the start tool.
					if (start) this.setStartTool(rec.getString("id"));
					neededTools[i] = rec.getString("id");
				}
				this.setNeededToolsId(neededTools);
				
			} catch (JSONException e) {
			}
		
			// Get all documents name + url
			JSONArray documentsArray = (JSONArray) jo.get("documents");
			Link[] links = new Link[documentsArray.length()];

			for (int i = 0; i < documentsArray.length(); i++) {
				JSONObject rec = documentsArray.getJSONObject(i);
				String name = rec.getString("name");
				String link = rec.getString("link");
				links[i] = new Link(name, link);
			}

			this.setOtherLinks(links);
		}
		
	}

	/**
	 * Join the needed tool ids, separated by ";"
	 * 
	 * @return
	 */
	public String getNeededToolsIdAsString() {
		// Tool ids are joined with ";", so {"a","b"} gives "a;b". An empty array yields "" because
		// the trailing-separator removal is skipped, and null also yields "".
		StringBuilder builder = new StringBuilder();
		if (getNeededToolsId() != null) {
			for (String tool : getNeededToolsId()) {
				builder.append(tool);
				builder.append(";");
			}
			if (builder.length() > 0) {
				builder.delete(builder.length()-1, builder.length()); // remove last ";"
			}
			return builder.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Join the links as name[url]
	 * 
	 * @return
	 */
	public String getOtherLinksAsString() {
		// Links are joined with no separator, so two links give "A[u1]B[u2]".
		if (getOtherLinks() != null && getOtherLinks().length > 0) {
			StringBuilder builder = new StringBuilder();
			for (Link link : getOtherLinks()) {
				builder.append(link.getName() + "[" + link.getUrl() + "]");
			}
			return builder.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Return the data As a JSONObject
	 * @return
	 */
	public JSONObject getAsJSON() {
		// The OLD reader requires DataSheet and StartTool, so null values are written as "".
		// Putting null into the object would drop the key instead.
		JSONObject jo = new JSONObject();
		jo.put("QRCodeID", this.getQrCodeId());
		jo.put("Name", this.getName());
		jo.put("WebsiteLink", this.getWebsite());
		jo.put("Picture", this.getPicturePath());
		jo.put("DataSheet", this.getDataSheet() == null ? "" : this.getDataSheet());
		jo.put("Description", this.getDescription());
		jo.put("StartTool", this.getStartTool() == null ? "" : this.getStartTool());
		jo.put("ScanCounter", this.getScanCounter());
		
		JSONArray neededToolsJO = new JSONArray();
		// A null array is written as an empty JSON array, not left out.
		if (this.neededToolsId != null) for (String s : this.neededToolsId) {
			neededToolsJO.put(s);
		}
		
		JSONArray otherDocsJO = new JSONArray();
		if (this.otherLinks != null) for (Link l : this.otherLinks) {
			// Uses the same "name[url]" form that the OLD reader splits apart.
			otherDocsJO.put(l.getName() + "[" + l.getUrl() + "]");
		}

		jo.put("NeededToolsID", neededToolsJO);
		jo.put("OtherDocumentLinks", otherDocsJO);
		jo.put("Active", entryActive);

		return jo;

	}
	
	/**
	 * Return the data As String in JSON Format 
	 * @return
	 */
	public String getAsJSONString() {
		return getAsJSON().toString();
	}



	// -------------------------------------------------------------------------------
	// GETTER & SETTER
	// -------------------------------------------------------------------------------
	public String getQrCodeId() {
		return qrCodeId;
	}

	public void setQrCodeId(String qrCodeId) {
		this.qrCodeId = qrCodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String[] getNeededToolsId() {
		return neededToolsId;
	}

	public void setNeededToolsId(String[] neededToolsId) {
		this.neededToolsId = neededToolsId;
	}
	
	public String getStartTool() {
		return startTool;
	}

	public void setStartTool(String startTool) {
		this.startTool = startTool;
	}

	public Link[] getOtherLinks() {
		return otherLinks;
	}

	public void setOtherLinks(Link[] otherLinks) {
		this.otherLinks = otherLinks;
		// A null argument becomes an empty array, so getOtherLinks is non-null once this setter
		// has run.
		if (this.otherLinks == null) {
			this.otherLinks = new Link[0];
		}
	}

	public String getDataSheet() {
		return dataSheet;
	}

	public void setDataSheet(String dataSheet) {
		this.dataSheet = dataSheet;
	}

	public int getScanCounter() {
		return scanCounter;
	}

	public void setScanCounter(int scanCounter) {
		this.scanCounter = scanCounter;
	}

	public boolean isEntryActive() {
		return entryActive;
	}

	public void setEntryActive(boolean entryActive) {
		this.entryActive = entryActive;
	}

	public CODE_SOURCE getSource() {
		return source;
	}

	public void setSource(CODE_SOURCE source) {
		this.source = source;
	}
	
	
}
