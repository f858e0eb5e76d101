package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.swtchart.ext.internal.SelectionRectangle;

/**
 * Rubber band of the zoomable chart: start and end point of a drag, their pixel ranges, drawn
 * while the drag lasts.
 */
public class ZoomSelectionRectangle extends SelectionRectangle
{
}
