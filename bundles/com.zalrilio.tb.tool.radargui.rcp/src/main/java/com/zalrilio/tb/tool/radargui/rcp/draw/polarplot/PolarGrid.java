package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Grid class for polar plot.
 */
public class PolarGrid implements PaintListener {

    // reference to polar plot area
    protected PolarPlotArea polarPlotArea;
    // reference to polar plot
    protected PolarPlot polarPlot;
    // default font
    protected final Font defaultFont;
    // font
    private Font font;

    /**
     * Constructor.
     * 
     * @param plot
     *            Polar plot
     * @param polarArea
     *            Polar plot area
     */
    public PolarGrid(PolarPlot plot, PolarPlotArea polarArea) {
        this.polarPlot = plot;
        this.polarPlotArea = polarArea;
        defaultFont = new Font(Display.getDefault(), CustomizationManager.chartFont,
                CustomizationManager.chartAxisTickFontSize, SWT.NORMAL);
        font = defaultFont;
    }

    /**
     * Sets axis tick label font.
     * 
     * @param font
     *            the font to set
     */
    public void setFont(Font font) {
        if (font == null) {
            this.font = defaultFont;
        } else {
            // check argument
            if (font.isDisposed()) {
                // A disposed font is rejected at once instead of failing later while painting.
                throw new IllegalArgumentException("disposed font is given");
            }
            this.font = font;
        }
        // Tick label size affects the layout, so it is recomputed on every font change.
        polarPlot.updateLayout();
    }

    /**
     * Gets the font of axis ticks.
     * 
     * @return the font
     */
    public Font getFont() {
        // A font disposed by its owner since setFont falls back to the default font.
        if (font.isDisposed()) {
            font = defaultFont;
        }
        return font;
    }

    /**
     * Nothing is painted here; the grid is drawn only through drawPolarPlotGrid.
     */
    @Override
    public void paintControl(PaintEvent e) {
    }

    /**
     * Draw geiger counter
     * 
     * @param e
     *            Paint event
     * @param startPoint
     *            Starting point of the geiger counter
     * @param endPoint
     *            Ending point of the geiger counter
     */
    public void drawPolarPlotGrid(PaintEvent e, Point startPoint, Point endPoint) {
        // Only the background is restored at the end; line style, width and foreground stay as
        // last set.
        Color oldBackground = e.gc.getBackground();
        // find geiger counter center
        Point plotCenterPoint = polarPlotArea.getPlotCenter(startPoint, endPoint);
        // find lines size
        int hLine = polarPlotArea.getLineLength(true, startPoint, endPoint);
        int vLine = polarPlotArea.getLineLength(false, startPoint, endPoint);
        // find angles range
        int minPlotAngle = polarPlotArea.adjustAngle(polarPlotArea.getMinPlotAngle());
        int maxPlotAngle = polarPlotArea.adjustAngle(polarPlotArea.getMaxPlotAngle());
        // find angle step to be drawn based on horizontal radius
        int angleStep = calculateAngleStep(hLine);

        e.gc.setLineWidth(1);
        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        e.gc.setLineStyle(SWT.LINE_SOLID);
        // The two boundary arms are solid; interior arms are dashed.
        drawLine(e, plotCenterPoint, minPlotAngle, hLine, vLine);
        drawLine(e, plotCenterPoint, maxPlotAngle, hLine, vLine);

        // Offset to the first multiple of angleStep strictly above the minimum. Minimum 40, step
        // 30 gives 20, so the first arm is at 60; minimum 60 gives 0, replaced by 30 because 60 is
        // already a boundary. Minimum -45 gives 15, first arm at -30.
        int angleStartOffset = (angleStep - (minPlotAngle % angleStep)) % angleStep;
        if (angleStartOffset == 0) {
            angleStartOffset = angleStep;
        }

        // draw angle lines
        for (int angle = minPlotAngle + angleStartOffset; angle < maxPlotAngle; angle = angle + angleStep) {
            // set drawing coordinates and orientation
            e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
            e.gc.setLineStyle(SWT.LINE_DASH);
            // draw angle
            drawLine(e, plotCenterPoint, angle, hLine, vLine);
        }

        // find total range
        int polarRange_m = (int) Math.round((double) polarPlotArea.getDistanceRange() / 100);
        // get numbers of steps at which the geiger counter circles can be drawn
        int resolution = calculateResolution(polarRange_m, hLine);

        // polarRange_m is the distance range divided by 100 and rounded, so 2350 gives 24;
        // resolution divides it evenly, so every circle gets a whole-number label.
        e.gc.setLineWidth(1);
        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        e.gc.setLineStyle(SWT.LINE_SOLID);

        Point previousLabelWith = new Point(0, 0);
        // Radii are truncated: hLine 250, resolution 8, step 3 gives 93. Step 0 is a zero-radius
        // arc that still gets the 0 label.
        for (int step = 0; step < resolution; step++) {
            int hStep = hLine * step / resolution;
            int vStep = vLine * step / resolution;

            // set lines style
            e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
            e.gc.setLineStyle(SWT.LINE_DASH);

            // draw arch and get the latest label text size for label positioning
            previousLabelWith = drawArch(e, plotCenterPoint, step, resolution, polarRange_m, hStep, vStep,
                    previousLabelWith);
        }
        // draw arch containing the last step
        drawArch(e, plotCenterPoint, resolution, resolution, polarRange_m, hLine, vLine, previousLabelWith);
        // The outermost arc is drawn after the loop with the full radii, so it meets the arm ends
        // without rounding.
        e.gc.setBackground(oldBackground);
    }

    /**
     * draws the arch between the minimum and the maximum plot angle together with its tick and distance label
     * 
     * @param e
     *            event to provide graphics context
     * @param plotCenterPoint
     *            geiger counter center coordinates
     * @param step
     *            current step
     * @param resolution
     *            total number of steps
     * @param range_m
     *            total range in meter
     * @param hStep
     *            horizontal radius of current step largest: geiger counter
     * @param vStep
     *            vertical radius of current step
     * @param previousLabelSize
     *            previous label text size, used for label positioning
     * 
     * @return Point the current label text size
     */
    protected Point drawArch(PaintEvent e, Point plotCenterPoint, int step, int resolution, int range_m, int hStep,
            int vStep, Point previousLabelSize) {
        int minPlotAngle = polarPlotArea.adjustAngle(polarPlotArea.getMinPlotAngle());
        int maxPlotAngle = polarPlotArea.adjustAngle(polarPlotArea.getMaxPlotAngle());

        // draw arch: arcs are not drawn clockwise, start angle should be lover value
        e.gc.drawArc(plotCenterPoint.x - hStep, plotCenterPoint.y - vStep, hStep * 2, vStep * 2, minPlotAngle,
                maxPlotAngle - minPlotAngle);
        double cosOfMinAngle = Math.cos(Math.toRadians(minPlotAngle));
        double sinOfMinAngle = Math.sin(Math.toRadians(minPlotAngle));

        // find coordinates of extreme point of the arch
        hStep = (int) (hStep * cosOfMinAngle);
        // From here hStep and vStep are the arc's end point at the minimum angle relative to the
        // centre, not radii; tick and label spacing use these offsets.
        vStep = (int) (vStep * sinOfMinAngle);

        FontMetrics fontMertrics = e.gc.getFontMetrics();

        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        e.gc.setLineStyle(SWT.LINE_SOLID);

        // draw tick
        if (polarPlot.getPlotOrientation() == PlotOrientation.BOTTOM) {
            // The tick leaves the arc end along the minimum arm, half a font height long, on a
            // side set by the sign from getAxisTickTextOffset.
            e.gc.drawLine(plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep), plotCenterPoint.y - vStep,
                    plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep)
                            + (int) (getAxisTickTextOffset(fontMertrics) * sinOfMinAngle), plotCenterPoint.y - vStep
                            + (int) (polarPlotArea.adjustCoordinate(getAxisTickTextOffset(fontMertrics)) * cosOfMinAngle));
        } else {
            e.gc.drawLine(plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep), plotCenterPoint.y - vStep,
                    plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep)
                            + (int) (getAxisTickTextOffset(fontMertrics) * sinOfMinAngle), plotCenterPoint.y - vStep
                            + (int) (polarPlotArea.adjustCoordinate(getAxisTickTextOffset(fontMertrics)) * cosOfMinAngle));
        }

        // draw distance label on the vertical axis
        String distanceText;
        if (RangeUnit.METER == UserSettingsManager.getInstance().getRangeUnit()) {
            // Range 24, resolution 8, step 3 gives "9"; the other unit scales by 100 and gives
            // "900".
            distanceText = Integer.toString((range_m * step) / resolution);
        } else {
            distanceText = Integer.toString((range_m * 100 * step) / resolution);
        }

        // current label text size, return value
        Point returnSize = new Point(0, 0);
        // store old font
        Font oldFont = e.gc.getFont();
        // switch to default font
        e.gc.setFont(this.getFont());
        // find required size for text
        Point textSize = e.gc.textExtent(distanceText);
        // offset values for next step calculation
        int singleHStep, singleVStep;
        // next label will be larger than the previous one if their position are to close
        if (step != 0) {
            // Dividing the offset by the step index gives the spacing between neighbouring labels;
            // step 0 uses the whole offset, which is zero for a zero radius.
            singleHStep = polarPlotArea.adjustCoordinate(hStep) / (step);
            singleVStep = vStep / (step);
        } else {
            singleHStep = polarPlotArea.adjustCoordinate(hStep);
            singleVStep = vStep;
        }

        // A label is drawn at the centre, or when neighbour spacing exceeds half this label plus
        // the carried previous size plus 5 pixels.
        if ((singleHStep == 0 && singleVStep == 0)
                || singleHStep > textSize.x / 2 + previousLabelSize.x + 5
                || polarPlotArea.adjustCoordinate(singleVStep) > textSize.y / 2 + previousLabelSize.y + 5) {
            // draw text with most recent size
            if (polarPlot.getPlotOrientation() == PlotOrientation.BOTTOM) {
                // draw geiger counter range markers inside text
                e.gc.drawText(
                        distanceText,
                        plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep)
                                + (int) ((getAxisTickTextOffset(fontMertrics) + 20)
                                        * sinOfMinAngle) - (int) ((textSize.x / 2) * cosOfMinAngle),
                        plotCenterPoint.y - vStep + (int) ((getAxisTickTextOffset(fontMertrics)) * cosOfMinAngle)
                                - (int) ((textSize.y / 2) * sinOfMinAngle));
            } else {
                // draw geiger counter range markers inside text
                e.gc.drawText(
                        distanceText,
                        plotCenterPoint.x + polarPlotArea.adjustCoordinate(hStep)
                                - (int) ((getAxisTickTextOffset(fontMertrics) + 20)
                                        * sinOfMinAngle) + (int) ((textSize.x / 2) * cosOfMinAngle),
                        plotCenterPoint.y - vStep
                                - (int) ((getAxisTickTextOffset(fontMertrics) - textSize.y) * cosOfMinAngle)
                                + (int) ((textSize.y / 2) * sinOfMinAngle));
            }
            // return current size
            returnSize = new Point(textSize.x / 2, textSize.y / 2);
        } else {
            // next label is too large so it should not be drawn, return next label expected size
            returnSize = new Point(previousLabelSize.x - singleHStep, previousLabelSize.y
                    - polarPlotArea.adjustCoordinate(singleVStep));
        }
        // Restoring the caller's font keeps later drawing unaffected by the tick font.
        e.gc.setFont(oldFont);
        return returnSize;
    }

    /**
     * Draws a line at the given angle.
     * 
     * @param e
     *            Paint event
     * @param plotCenterPoint
     *            The point of geiger counter center
     * @param angle
     *            Angle of the line to draw
     * @param hLine
     *            Horizontal value of the line
     * @param vLine
     *            Vertical value of the line
     */
    protected void drawLine(PaintEvent e, Point plotCenterPoint, int angle, int hLine, int vLine) {
        // draw the angle line
        double radians = Math.toRadians(angle);
        // compute horizontal (x) and vertical (y) arm point coordinates
        int xLine = (int) (hLine * Math.cos(radians));
        // Both offsets are subtracted, so angle 0 points left and angle 90 points up on screen.
        int yLine = (int) (vLine * Math.sin(radians));
        e.gc.drawLine(plotCenterPoint.x, plotCenterPoint.y, plotCenterPoint.x - xLine, plotCenterPoint.y - yLine);

        // draw angle labels
        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        // store old font and usw the default chart font
        Font oldFont = e.gc.getFont();
        e.gc.setFont(this.getFont());
        // get size of text to be drawn
        String angleText = Integer.toString(polarPlotArea.adjustAngle(90 - angle)) + "\u00b0";
        Point textSize = e.gc.textExtent(angleText);
        // add some space between the arm and the label
        int xAngleLabel = (int) ((hLine + textSize.x / 2 + 5) * Math.cos(radians));
        int yAngleLabel = (int) ((vLine + textSize.y / 2 + 5) * Math.sin(radians));
        // draw the angle label
        e.gc.drawText(angleText, plotCenterPoint.x - xAngleLabel - textSize.x / 2, plotCenterPoint.y - yAngleLabel
                - textSize.y / 2);
        e.gc.setFont(oldFont);
    }

    /**
     * Returns the angle step based on maximum radius If the radius is very large, lines are drawn every 15 degrees If
     * the radius is large, lines are drawn every 30 degrees If the radius is small, lines are drawn every 90 degrees
     * 
     * @param horizontalHalfRadius
     *            Radius
     * @return Number of steps
     */
    private int calculateAngleStep(int horizontalHalfRadius) {

        // Over 200 gives 15 degrees, 101 to 200 gives 30, 100 or less gives 90; exactly 200 gives
        // 30.
        if (horizontalHalfRadius > 200) {
            // size is large, draw a line every 15°
            return 15;
        }
        if (horizontalHalfRadius > 100) {
            // size is large, draw a line every 30°
            return 30;
        } else
            // size is small, draw a line every 90°
            return 90;
    }

    /**
     * Returns the number of resolution steps at which the geiger counter circles should be drawn based on the bounding
     * rectangle.
     * 
     * @param polarRange_m
     *            total range in meter
     * @param hHalfRadius
     *            radius
     * @return Number of steps
     */
    private int calculateResolution(int polarRange_m, int hHalfRadius) {
        // A radius of 100 or less draws only the centre and the outer circle.
        if (hHalfRadius > 200) {
            // The layout is large so higher resolution is possible
            return findDivider(polarRange_m, 10);
        }
        if (hHalfRadius > 100) {
            // The layout is semi-large so resolution is increased
            return findDivider(polarRange_m, 5);
        } else
            // size is small, back to default
            return 1;
    }

    /**
     * Finds a divider which acts like a common factor for the value and the maximum divider specified.
     * 
     * @param value
     *            the value to divide
     * @param maxDivider
     *            the maximum divider
     * @return a divider
     */
    protected int findDivider(int value, int maxDivider) {
        int max = 1;
        // The loop stops at 10, so maxDivider above 10 acts as 10. Value 24 gives 8 for limit 10
        // and 4 for limit 5; value 7 gives 1; value 0 gives the limit itself.
        for (int i = 1; i <= 10; i++) {
            if (i <= maxDivider && value % i == 0) {
                max = i;
            }
        }
        return max;
    }

    /**
     * Returns axis tick text offset, which is half the font height, negated unless the plot orientation is bottom.
     * 
     * @param fontMertrics
     *            the font metrics
     * @return the distance from tick text to the axis line
     */
    protected int getAxisTickTextOffset(FontMetrics fontMertrics) {
        // Bottom orientation puts ticks and labels on the positive side; other orientations mirror
        // them.
        if (polarPlot.getPlotOrientation() == PlotOrientation.BOTTOM) {
            return fontMertrics.getHeight()/2;
        } else {
            return -fontMertrics.getHeight()/2;
        }
        
    }

}
