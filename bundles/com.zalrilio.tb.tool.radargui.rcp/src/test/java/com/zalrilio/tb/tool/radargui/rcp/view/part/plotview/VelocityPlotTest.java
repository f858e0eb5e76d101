package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.swtchart.ISeries;

/** Velocity plot: a shorter time range set in its settings keeps the points drawn so far. */
class VelocityPlotTest {

	@Test
	void shorterTimeRangeKeepsThePointsThatFit() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SlidingPlot plot = new SlidingPlot(shell, SWT.NONE, "Velocity", "Time [s]", "Velocity",
					ISeries.SeriesType.LINE, false, 30);
			// As the settings dialog does: update rate 0.3 s, then 34 points (10.2 s), then a time range of 10 s
			plot.updateTimeScale(0.3, 30);
			double[] points = new double[34];
			for (int i = 0; i < points.length; i++) {
				points[i] = i;
				plot.addPoint(i);
			}
			plot.updateTimeScale(0.3, 10);
			assertArrayEquals(points, plot.getSeriesSet().getSeries()[0].getYSeries(), 1e-9);
		} finally {
			shell.dispose();
		}
	}
}
