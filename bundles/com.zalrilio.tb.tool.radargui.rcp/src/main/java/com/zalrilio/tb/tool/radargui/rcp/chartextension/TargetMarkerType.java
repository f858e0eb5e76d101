package com.zalrilio.tb.tool.radargui.rcp.chartextension;

/**
 * Lists the shapes a target marker can take, each carrying a display label.
 */
public enum TargetMarkerType {

	DIAMOND("Diamond"),
	CIRCLE("Circle"),
	SQUARE("Square"),
	TRIANGLE("Triangle"),
	INVERTED_TRIANGLE("Inverted Triangle");
	
    public String label;

	
	/**
	 * Each constant passes its display text here.
	 */
	private TargetMarkerType(String label) {
		
		this.label = label;
	}

}
