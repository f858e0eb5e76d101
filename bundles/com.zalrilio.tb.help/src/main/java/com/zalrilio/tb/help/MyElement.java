package com.zalrilio.tb.help;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The class itemizes all found headlines found from processing a html
 * file inside {@link HelpParser}. Each of these may hold up to unlimited
 * children. The Elements contain each an UUID distinctive from other elements
 */
public class MyElement {

	/** Does this element hold children? */
	private boolean hasChildren = false;
	/** Holds the headline level the object was parsed from . */
	private int level;
	/** Headline as string. */
	private String title;
	/** This elements UUID */
	private String uuid;

	/**
	 * Path containing the filename and an anchor pointing to the Heading or
	 * null
	 */
	private String path;

	/** The parent of this heading, can be any heading that holds lower level */
	private MyElement parent;
	/**
	 * Insertion order, which HelpParser makes document order.
	 */
	private List<MyElement> children;

	/**
	 * Constructor
	 * 
	 * @param level
	 *            the level of the heading.
	 * @param title
	 *            String title of the heading.
	 * @param path
	 *            File path to the Help html file and the anchor if any
	 */
	public MyElement(int level, String title, String path) {
		this.children = new LinkedList<MyElement>();
		this.level = level;
		this.title = title;
		this.path = path;
		// Random per instance, so ids change every time the help is parsed again.
		this.uuid = UUID.randomUUID().toString();
	}

	/**
	 * Getter for the element's level
	 * 
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Getter for the element's title
	 * 
	 * @return the title
	 */
	public String getDistinctText() {
		return title;
	}

	/**
	 * Getter for an element's children
	 * 
	 * @return the children
	 */
	public List<MyElement> getChildren() {
		return children;
	}

	/**
	 * Adds a child to this element and sets this element as its parent
	 * 
	 * @param child
	 *            the child to add
	 */
	public void addChild(MyElement child) {
		// Does not detach the child from a previous parent, so each element may be added only
		// once.
		this.children.add(child);
		this.hasChildren = true;
		child.setParent(this);
	}

	/** Getter for the elements parent node in the tree */
	public MyElement getParent() {
		return parent;
	}

	/**
	 * 
	 * @return the elements title
	 */
	public String getTitle() {
		return title;
	}

	/** @return whether the element has a parent (Yes/No)? */
	public boolean hasParent() {
		if (parent != null) {
			return true;
		}
		return false;
	}

	/** setter for the parent element. */
	void setParent(MyElement parent) {
		this.parent = parent;
	}

	/** @return the path */
	public String getPath() {
		return path.intern();
	}

	/**
	 * Returns the elements UUID but ensures the String is using the interned
	 * {@link String}
	 * 
	 * See {@link String#intern()}
	 */
	public String getUUID() {
		return uuid.intern();
	}

	/**
	 * Transforms the object into a {@link JsonObject}
	 * 
	 * @return the class as {@link JsonObject}
	 */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("title", title);

		// This assigns the field, so getPath returns the stripped form after the first call.
		if (path.startsWith("/") && path.charAt(2) == ':') {
			path = path.substring(1, path.length());
		}

		json.addProperty("path", path);
		json.addProperty("hasChildren", hasChildren);
		json.addProperty("searchFound", false);
		json.addProperty("id", uuid);

		JsonArray children = new JsonArray();
		// hasChildren is set only by addChild, so it is true exactly when children is non-empty.
		if (hasChildren) {
			if (this.children.size() > 0) {
				for (MyElement me : this.children) {
					children.add(me.toJson());
				}
			}
		}
		json.add("children", children);

		return json;
	}
}
