/*
 * Creates a zoomable line chart in a throwaway shell and sets its X boundary range to 0–100. It
 * zooms in and checks that both ends moved inward, then resets the zoom and checks that the axis
 * is back at exactly 0 and 100.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.ZoomableChart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.swtchart.IAxis;
import org.swtchart.ISeries.SeriesType;
import org.swtchart.Range;

/** Zoom in narrows a plot's axis; full size goes back to the plot's boundary range. */
class ZoomTest {

	@Test
	void zoomInNarrowsAndFullSizeRestoresTheBoundaries() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ZoomableChart chart = new ZoomableChart(shell, SWT.NONE, "t", "x", "y", SeriesType.LINE, false, null);
			chart.setSize(400, 300);
			// The boundary range is what zoomReset returns the axis to.
			chart.setXBoundaryRange(new Range(0, 100));
			IAxis x = chart.getAxisSet().getXAxis(0);

			chart.zoomIn();
			assertTrue(x.getRange().lower > 0 && x.getRange().upper < 100);

			chart.zoomReset();
			assertEquals(0, x.getRange().lower, 1e-9);
			assertEquals(100, x.getRange().upper, 1e-9);
		} finally {
			// Disposing the shell also disposes the chart, which is its child.
			shell.dispose();
		}
	}
}
