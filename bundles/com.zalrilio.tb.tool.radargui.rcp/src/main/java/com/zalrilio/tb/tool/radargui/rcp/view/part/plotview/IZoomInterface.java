/*
 * Zoom and auto-adjust actions whose defaults do nothing, so implementers override only what they
 * support.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

public interface IZoomInterface {
	default void zoomIn(){};

	default void zoomOut(){};

	default void zoomReset(){};

	default void autoAdjust(){};
}
