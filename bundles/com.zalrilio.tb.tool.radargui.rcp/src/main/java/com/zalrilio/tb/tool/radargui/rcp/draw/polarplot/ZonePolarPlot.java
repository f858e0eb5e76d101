/*
 * Paints a zone view on top of the segmentation polar plot: a grey part below a minimum zone, a
 * highlighted zone at the first target's range, and the target itself. setZones writes both bounds
 * under segmentationLock, and paintControl reads them under the same lock, so each paint uses the
 * pair from a single setZones call. A user setting picks between a simplified vertical bar and the
 * full polar view with its grid.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ZonePolarPlot extends SegmentationPolarPlot {

	/**
	 * Default for maximumZone, giving ten zones until setZones is called.
	 */
	public static final int MAXIMUM_RANGE_UPPER_LIMIT = 10;

	protected double minimumZone = 1.0;

	protected double maximumZone = MAXIMUM_RANGE_UPPER_LIMIT;

	public ZonePolarPlot(Composite parent, int style) {
		super(parent, style);

		title.setText("");

		// A single placeholder target keeps segmentationTargets non-null, so the draw methods
		// always see one target.
		this.segmentationTargets = new SegmentationTarget[] { new SegmentationTarget("", 1.0, 0, 0) };
	}

	@Override
	protected PolarPlotArea createPolarPlotArea() {
		return new ZonePolarPlotArea(this, SWT.NONE);
	}

	/**
	 * The drawing code divides by maximumRange, so callers pass a positive value.
	 */
	public void setZones(double minimumRange, double maximumRange) {
		synchronized (segmentationLock) {
			this.minimumZone = minimumRange;
			this.maximumZone = maximumRange;
		}
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (UserSettingsManager.getDistanceToGoLProcessor().isSimplifiedPlottingOn()) {
			Point p = getSize();
			// The size is floored at 260 by 200 so the bar, its scale and the axis title keep room
			// on a small widget.
			if (p.y < 200) {
				p.y = 200;
			}
			if (p.x < 260) {
				p.x = 260;
			}

			xAxisTitle.setBounds(p.x / 2 - 36, p.y * 8 / 10 + 25, 100, 30);

			// Draw zones and position target
			synchronized (segmentationLock) {
				((ZonePolarPlotArea) polarPlotArea).drawSimpleZoneAndTarget(e, p, segmentationTargets, minimumZone,
						maximumZone);
			}
		} else {
			prepareDrawArea(e);

			synchronized (segmentationLock) {
				((ZonePolarPlotArea) polarPlotArea).drawCurrentlyUsedFovSegments(e, plotStartPoint, plotEndPoint,
						currentlyUsedFovSegments, null, segmentationTargets, minimumZone, maximumZone);
			}

			// The grid is drawn after the zones so its lines sit on top of the fills.
			polarPlotArea.getGrid().drawPolarPlotGrid(e, plotStartPoint, plotEndPoint);
		}
	}
}
