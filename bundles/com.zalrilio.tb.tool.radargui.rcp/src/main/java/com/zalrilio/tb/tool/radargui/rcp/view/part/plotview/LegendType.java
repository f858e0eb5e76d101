/*
 * Three legend display states: visible, hidden or short.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

public enum LegendType {
	VISIBLE,
	HIDDEN,
	SHORT;
}
