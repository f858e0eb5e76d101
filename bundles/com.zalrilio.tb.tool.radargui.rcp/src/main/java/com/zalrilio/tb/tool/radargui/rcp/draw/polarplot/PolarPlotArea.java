/*
 * Draws a half-ellipse polar plot on an SWT composite: background, targets from a TargetList, a
 * probability heat map with its color legend, translucent beam cones and grayed-out angle sectors.
 * Each paint event goes to the PolarGrid, and these public draw methods take the plot's start and
 * end corners from their caller. They share range_cm (set by updateRange), the visible angle
 * window from setPolarPlotAngleRange, and static paddings that calculatePadding sets for every
 * instance. The plot's orientation flips angles by 180 degrees through adjustAngle and mirrors y
 * through adjustCoordinate. Target and heat-map drawing scale by range_cm, so updateRange must
 * give a positive range before they run.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ICustomPaintListener;
import org.swtchart.IPlotArea;

import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public class PolarPlotArea extends Composite implements PaintListener, IPlotArea {

    /**
     * Static and rewritten by calculatePadding, so one instance's font measurement changes the
     * layout of every PolarPlotArea.
     */
    protected static int H_PADDING = 50;
    protected static int TOP_PADDING = 30;
    protected static int BOTTOM_PADDING = 30;
    protected final int PROBABLILITY_PLOT_DISTANCE_STEP = 10;
    /**
     * Starts from the global customization value, but drawMarkerTarget reloads it from there on
     * each marker it draws.
     */
    protected int targetSize = CustomizationManager.targetSize;
    protected PolarPlot plot;
    protected PolarGrid grid;
    private Legend legend;
    protected List<ICustomPaintListener> paintListeners;
    /**
     * Stays 0 until updateRange is called.
     */
    private int range_cm = 0;
    private int COLOR_LEGEND_MAX_WIDTH = 20;
    /**
     * Color legend labels, listed from top (largest value) to bottom ("0"). Empty strings are
     * unlabeled steps.
     */
    private ArrayList<String> legendValues = new ArrayList<>();
    /**
     * Visible angle window in plot degrees (0 at the right edge, 180 at the left). The default
     * shows the whole semicircle.
     */
    private int minPlotAngle = 0;
    private int maxPlotAngle = 180;

    protected static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_BACKGROUND_COLOR;

    /**
     * The constructor.
     * 
     * @param plot The polar plot.
     * @param style The style.
     */
    public PolarPlotArea(PolarPlot plot, int style) {
        // NO_BACKGROUND is safe because drawBackground fills the area itself, and DOUBLE_BUFFERED
        // stops flicker while the layers are painted one after another.
        super(plot, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);

        this.plot = plot;

        populateLegendValues();

        paintListeners = new ArrayList<ICustomPaintListener>();

        grid = new PolarGrid(this.plot, this);

        legend = new Legend(this, 0);
        legend.clearLegendData();

        setBackground(DEFAULT_BACKGROUND);

        addPaintListener(this);
    }

    @Override
    public void setBackground(Color color) {
        // A null color falls back to the chart default, so the area never gets a null background.
        if(color == null) {
            super.setBackground(DEFAULT_BACKGROUND);
        } else {
            super.setBackground(color);
        }
    }

    public void addCustomPaintListener(ICustomPaintListener listener) {
        paintListeners.add(listener);
    }

    public void removeCustomPaintListener(ICustomPaintListener listener) {
        paintListeners.remove(listener);
    }

    public void paintControl(PaintEvent e) {
        grid.paintControl(e);
    }

    public void dispose() {
        super.dispose();
    }

    public void updateRange(int distanceRange) {
        range_cm = distanceRange;
    }

    public void drawBackground(PaintEvent e, Point p) {
        GC gc = e.gc;

        /* save current background color */
        Color oldBackground = gc.getBackground();

        /* draw background */
        gc.setBackground(getBackground());
        // Fills from the origin to p, so p is the lower-right corner of the area to clear.
        gc.fillRectangle(0, 0, p.x, p.y);

        /* restore original background color */
        e.gc.setBackground(oldBackground);

        // The legend is emptied on each background draw, so a beam drawn earlier in the same paint
        // loses its legend entry.
        legend.clearLegendData();
    }

    public void drawTargets(PaintEvent e, Point startPoint, Point endPoint, TargetList targets, boolean drawFlag, HashMap<Integer, Color> colorMap) {
        if(!drawFlag || targets == null || targets.targetList == null) {
            return;
        }

        /* Find polarRange_cm */
        int polarRange_cm = range_cm;

        /* Find the center of the plot */
        Point plotCenterPoint = getPlotCenter(startPoint, endPoint);

        int hLine = getLineLength(true, startPoint, endPoint);
        int vLine = getLineLength(false, startPoint, endPoint);

        // Walks from the last target to the first, so earlier list entries are painted over later
        // ones.
        for(int i = targets.targetList.length - 1; i >= 0; i--) {
            TargetInfo target = targets.targetList[i];
            // Azimuth is truncated to whole degrees, and 90 - azimuth turns it into a plot angle.
            // Azimuth 30 gives 60, which is visible in a 30..150 window.
            int angle = (int)target.azimuth;
            int distance = (int)target.radius;

            /* Don't draw targets outside visible area */
            if(distance > polarRange_cm || (90 - angle < minPlotAngle ) || (90 - angle > maxPlotAngle )) {
                continue;
            }

            double radians = Math.toRadians(90 - angle);

            // The scaling uses integer division before the cosine. With distance 200, hLine 300,
            // range 600 and azimuth 30: 200*300/600 = 100, times cos 60 degrees = 50 px. y with
            // vLine 250: 200*250/600 = 83, times 0.866 = 71 px.
            int xTarget = (int)(distance * hLine / polarRange_cm * Math.cos(radians));
            int yTarget = (int)(distance * vLine / polarRange_cm * Math.sin(radians));

            // For TOP orientation both offsets are negated, which mirrors the plot so it opens
            // downward.
            xTarget = adjustCoordinate(xTarget);
            yTarget = adjustCoordinate(yTarget);

            /* check commander */
            boolean commander = false;
            boolean hasSmartMic = targets.device.hasEndpoint(EndpointType.SMARTMIC);
            // The commander is matched by position in the target array, not by targetId.
            if(hasSmartMic && plot.getEnableCommander() && i == targets.device.getSmartMicEndpoint().getSmartMicInfo().commanderTarget) {
                commander = true;
            }

            /* Draw target to canvas object */
            Color color = colorMap.get(target.targetId);
            color = color == null ? DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR_8 : color;
            drawTarget(e, xTarget, yTarget, plotCenterPoint.x, plotCenterPoint.y, target.targetId, commander, hasSmartMic, color);
        }
    }

    public void drawProbabilityMapWithLegend(PaintEvent e, Point startPoint, Point endPoint, int[][] probabilities) {

        Font oldFont = e.gc.getFont();
        e.gc.setFont(getGrid().getFont());
        // Measures the widest legend label in the grid font so the legend and its labels can be
        // reserved on the right side.
        Point textSize = e.gc.textExtent("2^" + PolarPlotUtils.probabilityPlotMaxValueExponent);
        e.gc.setFont(oldFont);

        int legendWidth = textSize.x / 2;
        if(legendWidth > COLOR_LEGEND_MAX_WIDTH) {
            legendWidth = COLOR_LEGEND_MAX_WIDTH;
        }

        // This changes the caller's endPoint object, so after this call the caller sees the
        // narrowed plot width.
        endPoint.x -= (textSize.x + legendWidth + 15);

        Point plotCenterPoint = getPlotCenter(startPoint, endPoint);
        double halfWidth = (endPoint.x - startPoint.x) / 2 - H_PADDING;
        double height = endPoint.y - startPoint.y - TOP_PADDING - BOTTOM_PADDING;

        Color oldBackground = e.gc.getBackground();
        // Fills the whole half-ellipse with the zero-probability color first, so cells that no
        // layer covers show as zero.
        e.gc.setBackground(PolarPlotUtils.getHeatMapColor(0.0));
        e.gc.fillArc(plotCenterPoint.x - (int)halfWidth, plotCenterPoint.y - (int)height, 2 * (int)halfWidth, 2 * (int)height, 0, 180);

        drawRadiusLayers(e, plotCenterPoint, halfWidth, height, probabilities);
        drawColorLegend(e, endPoint.x, startPoint.y + TOP_PADDING, legendWidth, (int)height);
        // Rebuilt after drawing, so a change to the max exponent shows up in the labels on the
        // next paint.
        populateLegendValues();

        e.gc.setBackground(oldBackground);
    }

    private void drawColorLegend(PaintEvent e, int x, int y, int width, int height) {
        // Uses the height as the step count, which gives one color band per pixel row.
        drawStepGradientColorLegend(e, x, y, width, height, height);
        drawStepGradientLegendValues(e, x, y, width, height);
    }

    private void drawStepGradientColorLegend(PaintEvent e, int x, int y, int width, int height, int numberOfSteps) {
        for(int i = 0; i < numberOfSteps; i++) {
            // Colors run from the max value at the top (i=0) down to max/numberOfSteps at the
            // bottom row. The value 0 is never painted.
            e.gc.setBackground(PolarPlotUtils.getHeatMapColor(PolarPlotUtils.PROBABLILITY_PLOT_MAX_VALUE * (1 - (double)i / numberOfSteps)));
            // Each band is one pixel taller than its step, so integer rounding leaves no gaps.
            // With height 200 each band is drawn 2 px tall.
            e.gc.fillRectangle(x, y + i * height / numberOfSteps, width, height / numberOfSteps + 1);
        }

        e.gc.drawRectangle(x, y, width, height);
    }

    private void drawStepGradientLegendValues(PaintEvent e, int x, int y, int width, int height) {
        Font oldFont = e.gc.getFont();
        e.gc.setFont(getGrid().getFont());
        Point textSize = e.gc.textExtent("2^" + PolarPlotUtils.probabilityPlotMaxValueExponent);
        e.gc.setFont(oldFont);

        // Iterates from the bottom label ("0") upward. heightDifference tracks the space used
        // since the last drawn label, and an empty entry adds one step of free room.
        double heightStep = (double)height / legendValues.size();
        double heightDifference = 0;
        boolean firstLabel = true;
        for(int i = legendValues.size() - 1; i >= 0; i--) {
            if(legendValues.get(i).isEmpty()) {
                heightDifference -= heightStep;
                continue;
            }

            // A label is drawn only if one step is larger than the space still taken by the
            // previous label plus half a text height. Example: height 100, 9 values, step 11.1,
            // text 14: "2^1" is skipped (11.1 < 14), then "2^2" is drawn.
            if(firstLabel || heightStep > heightDifference + textSize.y / 2.0) {
                firstLabel = false;
                e.gc.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
                oldFont = e.gc.getFont();
                e.gc.setFont(getGrid().getFont());
                // Positions use size-1 so that index 0 sits at the top edge and the last index at
                // the bottom edge, while heightStep above divides by size.
                e.gc.drawString(legendValues.get(i), x + 3 * width / 2, (y + i * height / (legendValues.size() - 1)) - textSize.y / 2);
                e.gc.setFont(oldFont);
                e.gc.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_TEXT_FOREGROUND_COLOR);
                // A zero-height rectangle gives a 4 px tick just right of the bar, level with the
                // label.
                e.gc.drawRectangle(x + width, y + i * height / (legendValues.size() - 1), 4, 0);
                heightDifference = textSize.y / 2.0;
            } else
                heightDifference -= heightStep;
        }
    }

    private void populateLegendValues() {
        legendValues.clear();

        String base = "2^";
        // Indices follow the linear color scale. With 9 entries (positions 0..8), 2^(n-1) sits at
        // index 4, halfway down; 2^(n-2) at index 6, three quarters down; 2^(n-3) at index 7. Each
        // lands at 1 - value/2^n of the height.
        if(PolarPlotUtils.probabilityPlotMaxValueExponent >= 3) {
            legendValues.add(base + PolarPlotUtils.probabilityPlotMaxValueExponent);
            legendValues.add("");
            legendValues.add("");
            legendValues.add("");
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 1));
            legendValues.add("");
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 2));
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 3));
        } else if(PolarPlotUtils.probabilityPlotMaxValueExponent == 2) {
            legendValues.add(base + PolarPlotUtils.probabilityPlotMaxValueExponent);
            legendValues.add("");
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 1));
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 2));
        } else if(PolarPlotUtils.probabilityPlotMaxValueExponent == 1) {
            legendValues.add(base + PolarPlotUtils.probabilityPlotMaxValueExponent);
            legendValues.add(base + (PolarPlotUtils.probabilityPlotMaxValueExponent - 1));
        }

        // An exponent of 0 or below leaves "0" as the only entry.
        legendValues.add("0");
    }

    private void drawRadiusLayers(PaintEvent e, Point plotCenterPoint, double halfWidth, double height, int[][] matrix) {
        if(matrix == null) {
            return;
        }

        int cmPolarRange = range_cm;

        // Each matrix row covers PROBABLILITY_PLOT_DISTANCE_STEP cm, and this gives the pixel
        // radius of the outermost row. With halfWidth 300, 50 rows and range 1000 cm: 300*500/1000
        // = 150 px, shrinking by 3 px per row.
        double adjustedHalfWidth = halfWidth * matrix.length * PROBABLILITY_PLOT_DISTANCE_STEP / cmPolarRange;
        double adjustedHeight = height * matrix.length * PROBABLILITY_PLOT_DISTANCE_STEP / cmPolarRange;

        double widthStep = adjustedHalfWidth / matrix.length;
        double heightStep = adjustedHeight / matrix.length;

        // Goes from the outer row inward, so each smaller arc covers the center of the previous
        // one and leaves a ring. Row i gets radius (i+1) steps. Row 0 is never drawn, so row 1's
        // color reaches the center.
        for(int i = matrix.length - 1; i > 0; i--) {
            // Rows that lie beyond the displayed range would extend past the plot, so they are
            // skipped.
            if(adjustedHalfWidth <= halfWidth)
                drawRadiusLayer(e, i, plotCenterPoint, (int)Math.floor(adjustedHalfWidth), (int)Math.floor(adjustedHeight), matrix);

            adjustedHalfWidth -= widthStep;
            adjustedHeight -= heightStep;
        }
    }

    private synchronized void drawRadiusLayer(PaintEvent e,
            int layer,
            Point plotCenterPoint,
            int halfWidth,
            int height,
            int[][] matrix) {
        if(halfWidth <= 0 || height <= 0) {
            return;
        }

        // Columns sample 0..180 degrees with both ends included. With 19 columns the step is 10
        // degrees.
        double angleStep = (double)180 / (double)(matrix[layer].length - 1);

        for(int j = 0; j < matrix[layer].length; j++) {
            // Each column is a wedge centered on j*angleStep. With a 10 degree step, j=0 covers
            // -5..5 and j=3 covers 25..35.
            int minAngle = (int)Math.round((j - 0.5) * angleStep);
            int maxAngle = minAngle + (int)Math.round(angleStep);

            minAngle = adjustAngle(minAngle);
            maxAngle = adjustAngle(maxAngle);

            int min = adjustAngle(minPlotAngle);
            int max = adjustAngle(maxPlotAngle);

            // Skips a wedge that starts at or past the window's upper edge.
            if(maxAngle > max && minAngle > max - 1) {
                continue;
            }

            // Skips a wedge that ends at or before the window's lower edge.
            if(maxAngle < min + 1 && minAngle < min) {
                continue;
            }

            // Clamps the wedge to the window and keeps it at least 1 degree wide, so fillArc never
            // gets a zero or negative span.
            if(maxAngle > max) {
                maxAngle = max;
            }

            if(minAngle > max - 1) {
                minAngle = max - 1;
            }

            if(maxAngle < min + 1) {
                maxAngle = min + 1;
            }

            if(minAngle < min) {
                minAngle = min;
            }

            e.gc.setBackground(PolarPlotUtils.getHeatMapColor(matrix[layer][j]));
            e.gc.fillArc(plotCenterPoint.x - halfWidth, plotCenterPoint.y - height, 2 * halfWidth, 2 * height, minAngle, maxAngle - minAngle);
        }
    }

    public void drawGrayedAngleAreas(PaintEvent e, Point startPoint, Point endPoint, int visibleAngle) {
        // Example: visibleAngle 120 gives 30. In a full 0..180 window this grays 0..30 and
        // 150..180 in arc degrees.
        int minVisibleAngle = (180 - visibleAngle) / 2;

        if(minVisibleAngle > minPlotAngle) {
            // drawACone takes angles measured from vertical, hence the -90 shift, and adds 90 back
            // itself. The alpha of 50 makes the gray translucent.
            drawACone(e, startPoint, endPoint, minPlotAngle - 90, minVisibleAngle - 90, CustomizationManager.grayedAreaColor, BeamMode.CONE, 50);
            drawACone(e, startPoint, endPoint, 90 - minVisibleAngle, maxPlotAngle - 90, CustomizationManager.grayedAreaColor, BeamMode.CONE, 50);
        }
    }

    public void drawDoACone(PaintEvent e, Point startPoint, Point endPoint, int minAngle, int maxAngle, BeamMode mode, boolean isEnabledFlag) {
        if(!isEnabledFlag) {
            return;
        }

        drawACone(e, startPoint, endPoint, minAngle, maxAngle, CustomizationManager.doaBeamColor, mode, plot.getDoABeamTransparency());
        // Adds a legend entry only when the cone is actually drawn.
        legend.addLegendData("DoA Beam", CustomizationManager.doaBeamColor);
    }

    public void drawMicBeamCone(PaintEvent e, Point startPoint, Point endPoint, int minAngle, int maxAngle, BeamMode mode, boolean isEnabledFlag) {
        if(!isEnabledFlag) {
            return;
        }

        drawACone(e, startPoint, endPoint, minAngle, maxAngle, CustomizationManager.micBeamColor, mode, plot.getMicBeamTransparency());
        legend.addLegendData("Mic Beam", CustomizationManager.micBeamColor);
    }

    private void drawACone(PaintEvent e, Point startPoint, Point endPoint, int minAngle, int maxAngle, Color coneColor, BeamMode beamMode, int transparency) {
        int hLine = getLineLength(true, startPoint, endPoint);
        int vLine = getLineLength(false, startPoint, endPoint);

        // Input angles are relative to straight up, and adding 90 converts them to SWT arc
        // degrees, which run counterclockwise from 3 o'clock.
        int minAdjustedAngle = 90 + adjustAngle(minAngle);
        int maxAdjustedAngle = 90 + adjustAngle(maxAngle);

        int min = adjustAngle(minPlotAngle);
        int max = adjustAngle(maxPlotAngle);

        // Uses the same window clipping as drawRadiusLayer: it returns if the cone lies wholly
        // outside the window, otherwise it clamps the cone while keeping at least 1 degree.
        if((maxAdjustedAngle > max && minAdjustedAngle > max - 1) || (maxAdjustedAngle < min + 1 && minAdjustedAngle < min)) {
            return;
        }

        if(maxAdjustedAngle > max) {
            maxAdjustedAngle = max;
        }
        if(minAdjustedAngle > max - 1) {
            minAdjustedAngle = max - 1;
        }
        if(maxAdjustedAngle < min + 1) {
            maxAdjustedAngle = min + 1;
        }
        if(minAdjustedAngle < min) {
            minAdjustedAngle = min;
        }

        Point coneCenterPoint = getPlotCenter(startPoint, endPoint);

        // CONE mode fills a translucent sector out to the full plot radius. Any other mode draws
        // only an 8 px outline arc.
        if(beamMode == BeamMode.CONE) {
            Color oldBackground = e.gc.getBackground();

            e.gc.setBackground(coneColor);

            e.gc.setAntialias(SWT.ON);
            int oldAlpha = e.gc.getAlpha();
            e.gc.setAlpha(transparency);
            e.gc.fillArc(coneCenterPoint.x - hLine, coneCenterPoint.y - vLine, hLine * 2, vLine * 2, minAdjustedAngle, maxAdjustedAngle - minAdjustedAngle);
            // The alpha and antialias changes are undone so that later drawing on the shared GC is
            // not affected.
            e.gc.setAlpha(oldAlpha);
            e.gc.setAntialias(SWT.OFF);

            e.gc.setBackground(oldBackground);
        } else {
            e.gc.setForeground(coneColor);
            e.gc.setLineWidth(8);
            e.gc.setAntialias(SWT.ON);
            e.gc.drawArc(coneCenterPoint.x - hLine, adjustCoordinate(coneCenterPoint.y - vLine), hLine * 2, vLine * 2, minAdjustedAngle, maxAdjustedAngle - minAdjustedAngle);
            e.gc.setAntialias(SWT.OFF);
        }
    }

    /**
     * Here width and height are the plot center coordinates, and the target is drawn at center
     * minus offset, so a positive xTarget lands left of center.
     */
    protected void drawTarget(PaintEvent plotPaintEvent, int xTarget, int yTarget, int width, int height, int targetId, boolean commander, boolean hasSmartMic, Color color) {
        if(hasSmartMic) {
            drawHumanTarget(plotPaintEvent, xTarget, yTarget, width, height, targetId, commander);
        } else {
            drawMarkerTarget(plotPaintEvent, xTarget, yTarget, width, height, targetId, commander, color);
        }
    }

    protected void drawHumanTarget(PaintEvent e, int xTarget, int yTarget, int width, int height, int targetId, boolean commander) {
        String filePath;
        String resourcePrefix = "/resources/images/icons/";

        try {
            filePath = Utils.getResourcePath(resourcePrefix + "humanIcon.png").getPath();
        } catch(IOException e1) {
            e1.printStackTrace();
            // If the icon path cannot be resolved, the target is drawn as a plain marker instead.
            // The null color then falls back to the default target color.
            drawTarget(e, xTarget, yTarget, width, height, targetId, commander, false, null);
            return;
        }

        // A new Image is made on each call and disposed at the end, so no native image handle is
        // kept between paints.
        Image image = new Image(getDisplay(), filePath);
        ImageData data = image.getImageData();

        // Centers the icon on the target point by moving it back half the image size.
        e.gc.drawImage(image, width - xTarget - data.width / 2, height - yTarget - data.height / 2);

        if(commander) {
            int oldAntialias = e.gc.getAntialias();

            e.gc.setLineWidth(4);

            Color oldBackground = e.gc.getBackground();
            e.gc.setForeground(DefaultCustomizationScheme.POLAR_PLOT_TARGET_MARKER_BORDER);

            e.gc.setAntialias(SWT.ON);
            // The commander ring is two thirds of the icon width and the full icon height,
            // centered on the target.
            e.gc.drawOval(width - xTarget - data.width / 3, height - yTarget - data.height / 2, data.width * 2 / 3, data.height);
            e.gc.setAntialias(oldAntialias);

            e.gc.setBackground(oldBackground);
        }

        image.dispose();
    }

    protected void drawMarkerTarget(PaintEvent e, int xTarget, int yTarget, int width, int height, int targetId, boolean commander, Color color) {
        // The commander color overrides any color from the map.
        Color targetColor = commander ? DefaultCustomizationScheme.POLAR_PLOT_TARGET_COMMANDER_COLOR : (color != null ? color : DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR);

        Color oldBackground = e.gc.getBackground();
        e.gc.setBackground(targetColor);

        targetSize = CustomizationManager.targetSize;
        // The fill is one pixel taller than the border oval drawn below.
        e.gc.fillOval(width - xTarget - targetSize / 2, height - yTarget - targetSize / 2, targetSize, targetSize + 1);

        e.gc.setBackground(oldBackground);

        e.gc.setForeground(DefaultCustomizationScheme.POLAR_PLOT_TARGET_MARKER_BORDER);
        int oldAntialias = e.gc.getAntialias();
        e.gc.setAntialias(SWT.ON);
        e.gc.drawOval(width - xTarget - targetSize / 2, height - yTarget - targetSize / 2, targetSize, targetSize);
        e.gc.setAntialias(oldAntialias);
    }

    public void setPolarPlotAngleRange(int angleRange) {
        // Example: 120 gives a 30..150 window, and anything above 180 is capped to the full
        // semicircle.
        if(angleRange > 180)
            angleRange = 180;
        minPlotAngle = (180 - angleRange) / 2;
        maxPlotAngle = 180 - minPlotAngle;
    }

    public void calculatePadding(PaintEvent e) {
        Font oldFont = e.gc.getFont();
        e.gc.setFont(getGrid().getFont());
        // "-360°" is taken as the widest angle label, and its size plus 10 px sets all three
        // paddings.
        Point labelSize = e.gc.textExtent("-360\u00b0");
        H_PADDING = labelSize.x + 10;
        TOP_PADDING = labelSize.y + 10;
        BOTTOM_PADDING = labelSize.y + 10;
        e.gc.setFont(oldFont);
    }

    public int getMinPlotAngle() {
        return minPlotAngle;
    }

    public int getMaxPlotAngle() {
        return maxPlotAngle;
    }

    public void setTargetSize(int size) {
        targetSize = size;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public int getDistanceRange() {
        return range_cm;
    }

    public PolarGrid getGrid() {
        return grid;
    }

    public Legend getLegend() {
        return legend;
    }

    public Point getPlotCenter(Point plotStart, Point plotEnd) {
        PlotOrientation orientation = plot.getPlotOrientation();
        Point point = new Point(0, 0);

        point.x = (plotEnd.x + plotStart.x) / 2;

        // The center is on the bottom padding line for BOTTOM and on the top padding line for TOP.
        // Any other orientation leaves y at 0.
        if(orientation == PlotOrientation.BOTTOM) {
            point.y = plotEnd.y - BOTTOM_PADDING;
        } else if(orientation == PlotOrientation.TOP) {
            point.y = plotStart.y + BOTTOM_PADDING;
        }

        return point;
    }

    public Point getLegendStartPoint(Point startPoint, Point endPoint) {
        Point legendStartPoint = new Point(endPoint.x - H_PADDING / 2, startPoint.y);

        if(plot.getPlotOrientation() == PlotOrientation.TOP) {
            // For TOP the legend moves near the bottom edge, 1.6 top paddings above endPoint.y.
            legendStartPoint.y = endPoint.y - TOP_PADDING * 8 / 5;
        }

        return legendStartPoint;
    }

    public Rectangle adjustArchTitleBounds(Point plotArea, Point titleSize) {
        Rectangle rect = new Rectangle((plotArea.x - titleSize.x) / 2,
                10,
                titleSize.x,
                titleSize.y);

        PlotOrientation orientation = plot.getPlotOrientation();
        // The title sits 10 px from the top edge, or 10 px from the bottom edge when the plot
        // opens downward.
        if(orientation == PlotOrientation.TOP) {
            rect = new Rectangle((plotArea.x - titleSize.x) / 2,
                    plotArea.y - titleSize.y - 10,
                    titleSize.x,
                    titleSize.y);
        }

        return rect;
    }

    public Rectangle adjustXAxisTitle(Point plotArea, Point titleSize) {
        Rectangle rect = new Rectangle(3 * plotArea.x / 4 - titleSize.x / 2,
                plotArea.y - titleSize.y - 10,
                titleSize.x,
                titleSize.y);

        PlotOrientation orientation = plot.getPlotOrientation();
        // The x-axis title is centered at three quarters of the width and moves to whichever edge
        // the arch title does not use.
        if(orientation == PlotOrientation.TOP) {
            rect = new Rectangle(3 * plotArea.x / 4 - titleSize.x / 2,
                    10,
                    titleSize.x,
                    titleSize.y);
        }

        return rect;
    }

    public int adjustAngle(int angle) {
        PlotOrientation orientation = plot.getPlotOrientation();
        // TOP orientation subtracts 180, which turns the upper half-ellipse angles into the lower
        // half.
        return orientation == PlotOrientation.BOTTOM ? angle : angle - 180;
    }

    public int getLineLength(boolean isHorizontal, Point startPoint, Point endPoint) {
        int line = 0;
        // Horizontal radius is half the width minus H_PADDING. Vertical radius is the whole height
        // minus both paddings, because the plot is a half-ellipse. Example: 800x400 with paddings
        // 50/30/30 gives 350 and 340.
        if(isHorizontal)
            line = (endPoint.x - startPoint.x) / 2 - H_PADDING;
        else
            line = endPoint.y - startPoint.y - TOP_PADDING - BOTTOM_PADDING;

        return line;
    }

    public int adjustCoordinate(int coordinate) {
        return plot.getPlotOrientation() == PlotOrientation.BOTTOM ? coordinate : -coordinate;
    }

}
