/*
 * Draws the zones and targets for ZonePolarPlot in two layouts. drawCurrentlyUsedFovSegments works
 * on the polar plot, where a zone value z becomes a pie whose radius is z / maximumZone of the
 * plot radius, drawn by fillArchZone. drawSimpleZoneAndTarget works on a vertical bar, where z
 * becomes z / maximumZone of the bar height. Both take the highlighted zone from the first
 * target's range, rounded down to a multiple of half a zone. Both read the display switches from
 * UserSettingsManager on every call.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class ZonePolarPlotArea extends SegmentationPolarPlotArea {

	public ZonePolarPlotArea(PolarPlot plot, int style) {
		super(plot, style, null);

		// Marker diameter in pixels, used by both the polar and the bar target drawing.
		targetMarkerSize = 14;
	}

	/**
	 * The order matters: highlight ring, then the grey minimum pie over it, then targets on top,
	 * and the outer frame only for exactly one segment; currentlyUsedFovSegments must not be null.
	 */
	public void drawCurrentlyUsedFovSegments(PaintEvent e, Point plotStartPoint, Point plotEndPoint,
			double[] currentlyUsedFovSegments, boolean[] highlightedSegments,
			SegmentationTarget[] segmentationTargets, double minimumZone, double maximumZone) {
		drawFovSegmentsOutlining(e, plotStartPoint, plotEndPoint, currentlyUsedFovSegments,
				null, false);

		if (segmentationTargets != null && segmentationTargets.length > 0) {
			double targetRange = segmentationTargets[0].getRange();
			if (targetRange >= 0 && UserSettingsManager.getDistanceToGoLProcessor().isHighlightingZoneWithTargetOn()) {
				// Calculate the highest zone to highlight with the target range
				double roundToHalf = (int) (targetRange * maximumZone / 50) / 2.0;
				// With range 37 and maximumZone 10, 37 * 10 / 50 = 7.4 truncates to 7 and halves
				// to 3.5, so the ring from 3.5 to 4.0 is lit, which holds 3.7.
				drawHighlightedZone(e, plotStartPoint, plotEndPoint, roundToHalf, minimumZone, maximumZone);
			}

			// This is drawn after the highlight, so any highlight inside the minimum zone is
			// covered in grey.
			drawGrayZone(e, plotStartPoint, plotEndPoint, minimumZone, maximumZone);

			// Only draw the targets if the switch is ON
			e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
			if (UserSettingsManager.getDistanceToGoLProcessor().areTargetsAndHistoryVisible()) {
				drawSegmentationTargets(e, plotStartPoint, plotEndPoint, segmentationTargets,
					UserSettingsManager.getDistanceToGoLProcessor().getNumberOfTrailingDots(),
						targetMarkerSize);
			}
		}

		if (currentlyUsedFovSegments.length == 1) {
			drawFovSegmentsOuterFrame(e, plotStartPoint, plotEndPoint, currentlyUsedFovSegments[0]);
		}
	}

	public void drawSimpleZoneAndTarget(PaintEvent e, Point size,
			SegmentationTarget[] segmentationTargets, double minimumZone, double maximumZone) {
		if (segmentationTargets == null || segmentationTargets.length <= 0) {
			return;
		}

		int plotWidth = 80;
		// For a 400 by 300 size the bar is 80 wide and 240 high, with its left edge at 160 so it
		// is centred.
		int plotHeight = size.y * 80 / 100;

		int leftMargin = size.x * 50 / 100 - plotWidth / 2;
		int upperMargin = 20;

		// Draw the grey part
		Color oldBackground = e.gc.getBackground();
		e.gc.setBackground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
		// The height is negated so the grey fill rises from the bar bottom; minimum 1 of maximum
		// 10 fills 24 of 240 pixels.
		e.gc.fillRectangle(leftMargin + 1, upperMargin + plotHeight, plotWidth - 1, -(int) (plotHeight * minimumZone / maximumZone));

		// Calculate highlighted zone
		double targetRange = segmentationTargets[0].getRange();
		if (targetRange >= 0 && UserSettingsManager.getDistanceToGoLProcessor().isHighlightingZoneWithTargetOn()) {
			double zoneHeight = ((double) plotHeight) / maximumZone / 2.0;

			double roundToHalf = (int) (targetRange * maximumZone / 50) / 2.0;
			// The band covers half a zone above roundToHalf: with 240 pixels, maximum 10 and
			// roundToHalf 3.5, zoneHeight is 12 and zoneOffset 84, so the fill runs upward from y
			// 177 to 164.
			double zoneOffset = plotHeight * roundToHalf / maximumZone;

			// Draw the frame around the zones
			e.gc.drawRectangle(leftMargin, upperMargin, plotWidth, plotHeight);

			// A range of exactly 0 gets the frame but no band.
			if (targetRange != 0) {
				setHighlightedBackground(e.gc);
				e.gc.fillRectangle(leftMargin + 1, (int) (upperMargin  + plotHeight - zoneOffset + 1.0),
						plotWidth - 1, (int) (-zoneHeight - 1.0));
			}
		}

		// Only draw the target if enabled and in case the number of targets is 1
		if (UserSettingsManager.getDistanceToGoLProcessor().areTargetsAndHistoryVisible() && segmentationTargets.length == 1) {
			drawSimpleTargets(e.gc, leftMargin, upperMargin, plotWidth, plotHeight, maximumZone, segmentationTargets[0]);
		}

		e.gc.setBackground(oldBackground);

		drawSimpleVerticalScale(e.gc, leftMargin + plotWidth, upperMargin, plotHeight, maximumZone);
	}

	/**
	 * Index 0 of ranges is drawn opaque and last, and later indexes are drawn as fading trail
	 * dots; each value is a percent of the bar height, entries equal to 0 are skipped, and the
	 * list must not be empty.
	 */
	protected void drawSimpleTargets(GC gc, int x, int y, int width, int height, double maximumZone, SegmentationTarget target) {
		gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);

		int numberOfTrailingDots = UserSettingsManager.getDistanceToGoLProcessor().getNumberOfTrailingDots();

		ArrayList<Double> ranges = target.getRanges();

		// Center the target marker horizontally within the plot
		int xPosition = x + (width - targetMarkerSize) / 2;
		gc.setBackground(target.getColor());

		if (numberOfTrailingDots > 0) {
			int startAlpha = 40;
			int endAlpha = 140;
			// With 4 trailing dots the step is 25, so index 4 gets alpha 45, index 3 gets 70 and
			// index 1 gets 120: higher indexes are fainter.
			int alphaStep = (endAlpha - startAlpha) / numberOfTrailingDots;
			for (int i = ranges.size() - 1; i >= 1; i--) {
				if (ranges.get(i) != 0) {
					gc.setAlpha(startAlpha + (numberOfTrailingDots - i) * alphaStep + 5);
					// With height 240, y 20 and range 50 this gives 139, and the marker top sits
					// at 139 - 7 + 2 = 134.
					double yPosition = y + height - 1 - height * ranges.get(i) / 100.0;
					gc.fillArc(xPosition, (int) (yPosition - targetMarkerSize / 2 + 2.0), targetMarkerSize,
							targetMarkerSize, 0, 360);
				}
			}
		}

		// Alpha returns to opaque so the current position stands out over its trail.
		gc.setAlpha(255);
		if (ranges.get(0) != 0) {
			double yPosition = y + height - 1 - height * ranges.get(0) / 100.0;
			gc.fillArc(xPosition, (int) (yPosition - targetMarkerSize / 2 + 2.0), targetMarkerSize,
					targetMarkerSize, 0, 360);
		}
	}

	/**
	 * One tick and label for each whole zone from 0 to (int) maximumZone; maximum 10 over 240
	 * pixels puts the ticks 24 pixels apart, with 0 at the bar bottom.
	 */
	protected void drawSimpleVerticalScale(GC gc, int x, int y, int height, double maximumZone) {
		for (int i = 0; i < (int) maximumZone + 1; i++) {
			int currY = (int) (y + height - i * height / maximumZone);

			gc.drawText("" + i, x + 10, currY - 8);
			gc.drawLine(x, currY, x + 4, currY);
		}
	}

	/**
	 * Fills a pie out to highlightedZone + 0.5 in the highlight colour, then a smaller pie out to
	 * highlightedZone with the reset background, which leaves a ring half a zone wide; nothing is
	 * drawn when the ring's outer edge is above maximumZone or not above minimumZone.
	 */
	protected void drawHighlightedZone(PaintEvent e, Point startPoint, Point endPoint, double highlightedZone,
			double minimumZone, double maximumZone) {
		Point plotCenterPoint = getPlotCenter(startPoint, endPoint);
		plotCenterPoint.x++;

		int hLine = getLineLength(true, startPoint, endPoint);
		int vLine = getLineLength(false, startPoint, endPoint);

		// Highlight the zone containing the target
		if (highlightedZone + 0.5 <= maximumZone && highlightedZone + 0.5 > minimumZone) {
			setHighlightedBackground(e.gc);
			fillArchZone(e, plotCenterPoint, hLine * (highlightedZone + 0.5) / maximumZone, vLine * (highlightedZone + 0.5) / maximumZone);

			// Draw the highlighted zone in darker grey again
			resetHighlightedBackground(e.gc);
			fillArchZone(e, plotCenterPoint, hLine * (highlightedZone) / maximumZone, vLine * (highlightedZone) / maximumZone);
		}
	}

	protected void drawGrayZone(PaintEvent e, Point startPoint, Point endPoint, double minimumZone, double maximumZone) {
		Point plotCenterPoint = getPlotCenter(startPoint, endPoint);
		plotCenterPoint.x++;

		int hLine = getLineLength(true, startPoint, endPoint);
		int vLine = getLineLength(false, startPoint, endPoint);

		// Fill the area below the minimum zone in grey
		e.gc.setBackground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
		fillArchZone(e, plotCenterPoint, hLine * minimumZone / maximumZone, vLine * minimumZone / maximumZone);

		resetHighlightedBackground(e.gc);
	}

	protected void fillArchZone(PaintEvent e, Point plotCenterPoint, double hStep, double vStep) {
		// Fills a pie centred on plotCenterPoint with horizontal radius hStep and vertical radius
		// vStep, swept between the adjusted minimum and maximum plot angles.
		int minPlotAngle = adjustAngle(getMinPlotAngle());
		int maxPlotAngle = adjustAngle(getMaxPlotAngle());

		e.gc.fillArc((int) (plotCenterPoint.x  - hStep), (int) (plotCenterPoint.y - vStep),
				(int) (hStep * 2.0), (int) (vStep * 2.0), minPlotAngle, maxPlotAngle - minPlotAngle);
	}

	protected void drawFovSegmentsOuterFrame(PaintEvent e, Point startPoint, Point endPoint, double angle) {
		Point plotCenterPoint = getPlotCenter(startPoint, endPoint);

		int hLine = getLineLength(true, startPoint, endPoint);
		int vLine = getLineLength(false, startPoint, endPoint);

		// For an angle of 60 the side lines use 60 and 120, and the arc starts at SWT angle 120
		// with a sweep of -60, which centres it on 90, straight up.
		double startAngle = 90 - angle / 2.0;
		drawLine(e, plotCenterPoint, (int) (startAngle), hLine, vLine);
		drawLine(e, plotCenterPoint, (int) (startAngle + angle), hLine, vLine);
		e.gc.drawArc(plotCenterPoint.x - hLine, plotCenterPoint.y - vLine, hLine * 2, vLine * 2,
				180 - (int) startAngle, (int) -angle);
	}
}
