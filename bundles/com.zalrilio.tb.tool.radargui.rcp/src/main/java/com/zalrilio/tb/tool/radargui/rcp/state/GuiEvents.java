/*
 * Shared string keys for GUI events and one constant; the text of each event key matches its field
 * name.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

public class GuiEvents {
	
	// Events:
	public static final String STATE_CHANGE = "STATE_CHANGE"; 
	public static final String DEVICE_CHANGED = "DEVICE_CHANGED";
	public static final String USER_MODE_CHANGED = "USER_MODE_CHANGED";
	public static final String PERSPECTIVE = "PERSPECTIVE";
	public static final String CUSTOMIZATION_CHANGED = "CUSTOMIZATION_CHANGED";
	
	// Constants:
	public static final String USER_MODE_EASY_OR_GLOBAL = "USER_MODE_CHANGED";
	
}
