/*
 * Draws the segmentation overlay onto a polar plot: segment arcs and boundary lines centered on
 * straight up, optional translucent fills for highlighted segments, segment labels, target markers
 * with fading trailing dots, and a text legend. Angles are in degrees, with 0 pointing left of
 * center, 90 straight up and 180 to the right. Target ranges are treated as percentages of the
 * plot radius. The processor passed to the constructor decides whether targets and highlights are
 * drawn and how many trailing dots to use.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class SegmentationPolarPlotArea   extends PolarPlotArea
{
    /**
     * Diameter in pixels of each target disc and trailing dot.
     */
    protected   int                             targetMarkerSize    = 34;    // size in px of the drawn target
    protected   Font                            biggerFont          = null;
    protected   Font                            bigFont             = null;
    /**
     * Alpha used only for the highlighted segment fills.
     */
    protected   int                             alphaLevel          = 80;       // from 0 no paint to 255 full paint
    
    protected   SegmentationProcessor           processor           = null;
    
    
    public      SegmentationPolarPlotArea(PolarPlot parent, int style, SegmentationProcessor processor)
    {
        super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
        this.processor = processor;
        // Two bold fonts: one for segment labels and one for target labels, with sizes from
        // CustomizationManager.
        biggerFont          = new Font(Display.getDefault(), CustomizationManager.chartFont, CustomizationManager.chartSegmentMarksFontSize, SWT.BOLD);
        bigFont             = new Font(Display.getDefault(), CustomizationManager.chartFont, CustomizationManager.chartTargetMarksFontSize, SWT.BOLD);
    }
    
    
    /**
     * Order matters: outlines first, then targets over them, then the legend text on top.
     */
    public      void                drawCurrentlyUsedFovSegments(PaintEvent e, Point plotStartPoint, Point plotEndPoint, double[] currentlyUsedFovSegments, boolean[] highlightedSegments, SegmentationTarget[] segmentationTargets, boolean drawLegend)
    {
        drawFovSegmentsOutlining(e, plotStartPoint, plotEndPoint, currentlyUsedFovSegments, highlightedSegments, drawLegend);
        
        if (processor.areTargetsAndHistoryVisible())
        {
            drawSegmentationTargets(e, plotStartPoint, plotEndPoint, segmentationTargets, processor.getNumberOfTrailingDots(), targetMarkerSize);
        }
        
        if (drawLegend)
        {
            drawFovSegmentsLegend(e, currentlyUsedFovSegments);
        }
    }
    
    
    protected   void                drawFovSegmentsOutlining(PaintEvent e, Point startPoint, Point endPoint, double[] segments, boolean[] highlightedSegments, boolean showSegmentLabel)
    {
        Point plotCenterPoint = getPlotCenter(startPoint, endPoint);
        int hLine = getLineLength(true, startPoint, endPoint);
        int vLine = getLineLength(false, startPoint, endPoint);
        
        // draw the outline
        e.gc.setLineWidth(3);
        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        e.gc.setLineStyle(SWT.LINE_SOLID);
        
        double  totalSegmentsAngle  = getTotalSegmentsAngle(segments);
        // Centers the segments on 90 degrees; for example, segments {30, 30, 30} total 90, so
        // drawing starts at 45 with boundaries at 45, 75, 105 and 135.
        double  startAngle          = 90 - (totalSegmentsAngle / 2);
        double  angle               = startAngle;
        
        // draw the highlighted segments
        if (highlightedSegments != null && processor.isHighlightingSegmentsWithTargetOn())
        {
            for (int i=0; i < segments.length; ++i)
            {
                if (highlightedSegments[i])
                {
                    setHighlightedBackground(e.gc);
                    
                    // SWT arc angles count counterclockwise from the right, so 180 - angle
                    // converts this class's convention, and a negative extent sweeps toward larger
                    // angles here; angle 45 with a 30-degree segment becomes start 135, extent
                    // -30. Fractional angles are truncated by the int casts.
                    e.gc.fillArc(plotCenterPoint.x - hLine, plotCenterPoint.y - vLine, hLine * 2, vLine * 2, 180 - (int) angle, (int) -segments[i]);
                    
                    resetHighlightedBackground(e.gc);
                }
                
                angle += segments[i];
            }
        }
        
        
        // The highlight loop advanced angle, so it must be reset before the outlines are drawn.
        angle = startAngle;

        // draw the starting line
        drawLine(e, plotCenterPoint, (int) angle, hLine, vLine);
        
        // draw all the angular segments
        for (int i=0; i < segments.length; ++i)
        {
            e.gc.drawArc(plotCenterPoint.x - hLine, plotCenterPoint.y - vLine, hLine * 2, vLine * 2, 180 - (int) angle, (int) -segments[i]);
            
            if (showSegmentLabel)
            {
                // The label sits at the segment's middle angle, and the number shown is one-based.
                drawSegmentLabel(e, plotCenterPoint, (int) (angle + (segments[i] / 2)), hLine, vLine, i+1);   
            }
            angle += segments[i];
            
            drawLine(e, plotCenterPoint, (int) angle, hLine, vLine);
        }
    }
    
    
    protected   void                drawSegmentationTargets(PaintEvent e, Point startPoint, Point endPoint, SegmentationTarget[] segmentationTargets, int numberOfTrailingDots, int size)
    {
        Point plotCenterPoint = getPlotCenter(startPoint, endPoint);
        int hLine = getLineLength(true, startPoint, endPoint);
        int vLine = getLineLength(false, startPoint, endPoint);
        
        // Trailing dots are drawn for every target before any current marker, so the markers cover
        // the trails.
        if (numberOfTrailingDots > 0)
        {
            for (int i=0; i < segmentationTargets.length; ++i)
            {
                drawTargetGhosts(e, plotCenterPoint, segmentationTargets[i].getColor(), segmentationTargets[i].getAngles(), segmentationTargets[i].getRanges(), hLine, vLine, numberOfTrailingDots, size);
            }
        }
        
        for (int i=0; i < segmentationTargets.length; ++i)
        {
            drawTarget(e, plotCenterPoint, segmentationTargets[i].getLabel(), segmentationTargets[i].getColor(), segmentationTargets[i].getAngles(), segmentationTargets[i].getRanges(), hLine, vLine, size);
        }
    }
    
    
    protected   void                drawFovSegmentsLegend(PaintEvent e, double[] currentlyUsedFovSegments)
    {
        for (int i=0; i < currentlyUsedFovSegments.length; ++i)
        {
            // Fixed legend positions: x 18, then y 68, 88, 108 and so on, one line per segment.
            e.gc.drawString("  S" + (i+1) + ": " + currentlyUsedFovSegments[i] + "°", 18, 68 + i * 20, true);
        }
    }
    
    
    
    protected   void                drawLine(PaintEvent e, Point plotCenterPoint, int angle, int hLine, int vLine)
    {
        // X and y are both subtracted from the center, so angle 0 points left and 90 points up,
        // since screen y grows downward.
        double radians = Math.toRadians(angle);
        int xLine = (int) (hLine * Math.cos(radians));
        int yLine = (int) (vLine * Math.sin(radians));

        e.gc.drawLine(plotCenterPoint.x, plotCenterPoint.y, plotCenterPoint.x - xLine, plotCenterPoint.y - yLine);
    }
    
    
    protected   void                drawSegmentLabel(PaintEvent e, Point plotCenterPoint, int angle, int hLine, int vLine, int index)
    {
        double radians = Math.toRadians(angle);
                
        // draw the angle
        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        Font oldFont = e.gc.getFont();
        e.gc.setFont(biggerFont);
        
        String angleText = "S" + index;
        Point textSize = e.gc.textExtent(angleText);
                
        // Pushes the label out past the radius by half its text size plus 5 px, then scales by
        // 3/4; with hLine 200 and a 20 px wide text, that gives 215 * 3/4, about 161 px times the
        // cosine.
        int xAngleLabel = (int) ((hLine + (textSize.x/2) + 5) * Math.cos(radians));
        int yAngleLabel = (int) ((vLine + (textSize.y/2) + 5) * Math.sin(radians));
        e.gc.drawText(angleText, plotCenterPoint.x - (xAngleLabel * 3/4) - (textSize.x/2), plotCenterPoint.y - (yAngleLabel * 3/4) - (textSize.y/2), true);
        
        e.gc.setFont(oldFont);
    }
    
    
    protected   void                drawTarget(PaintEvent e, Point plotCenterPoint, String text, org.eclipse.swt.graphics.Color color, ArrayList<Double> angles, ArrayList<Double> ranges, int hLine, int vLine, int size)
    {
        // Full alpha is restored because drawTargetGhosts leaves the GC partly transparent.
        e.gc.setAlpha(255);
        
        // Index 0 holds the current position; a range of 0 there means nothing is drawn, and the
        // GC colors are left untouched.
        if (ranges.get(0) == 0.0) return;
        
        // Adding 90 turns a target angle of 0 into straight up, in line with the segments' center.
        double radians = Math.toRadians(angles.get(0) + 90);

        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        Font oldFont = e.gc.getFont();
        org.eclipse.swt.graphics.Color oldBackground = e.gc.getBackground();
        org.eclipse.swt.graphics.Color oldForeground = e.gc.getForeground();
                
        int xAnglePosition = (int) (hLine * Math.cos(radians));
        int yAnglePosition = (int) (vLine * Math.sin(radians));
        
        e.gc.setBackground(color);
        
        // draw target
        double xPosition = plotCenterPoint.x - xAnglePosition * ranges.get(0) / 100;
        double yPosition = plotCenterPoint.y - yAnglePosition * ranges.get(0) / 100;
        
        e.gc.fillArc((int) (xPosition - (size / 2)), (int) (yPosition - (size / 2)), size, size, 0, 360);
        
        // draw marker
        if (!text.isEmpty())
        {
            Point textSize = e.gc.textExtent(text);

            e.gc.setFont(bigFont);
            e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_TARGET_TEXT_COLOR);
            e.gc.drawText(text, (int) (xPosition - (textSize.x/2) - 1), (int) (yPosition - (textSize.y/2) - 4), true);
            e.gc.setForeground(oldForeground);
            e.gc.setFont(oldFont);
        }
        
        e.gc.setBackground(oldBackground);
    }
    
    
    protected   void                drawTargetGhosts(PaintEvent e, Point plotCenterPoint, org.eclipse.swt.graphics.Color color, ArrayList<Double> angles, ArrayList<Double> ranges, int hLine, int vLine, int numberOfTrailingDots, int size)
    {
        // Returns when every range is zero; it stops scanning at the first non-zero one.
        for (int i=0; i<ranges.size(); ++i)
        {
            if (ranges.get(i) != 0.0)
            {
                break;
            }
            
            if (i == ranges.size() - 1) return;
        }
        
        if (numberOfTrailingDots <= 0) return;
        
        ArrayList<Double> radians = new ArrayList<>(angles.size());
        for (Double angle : angles)
        {
            radians.add(Math.toRadians(angle + 90));
        }

        e.gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        org.eclipse.swt.graphics.Color oldBackground = e.gc.getBackground();
        
        ArrayList<Integer> xAnglePositions = new ArrayList<>(radians.size());
        ArrayList<Integer> yAnglePositions = new ArrayList<>(radians.size());
        
        for (Double r : radians)
        {
            xAnglePositions.add((int) (hLine * Math.cos(r)));
            yAnglePositions.add((int) (vLine * Math.sin(r))); 
        }
        
        e.gc.setBackground(color);
        
        int startAlpha = 40;
        int endAlpha = 140;
        
        // Integer step; for example, 4 dots give (140 - 40) / 4 = 25.
        int alphaStep = (endAlpha - startAlpha) / numberOfTrailingDots;
        
        // draw all the ghosts in reverse order: oldest must be first
        for (int i=ranges.size()-1; i>=1; --i)
        {
            if (ranges.get(i) != 0.0)
            {
                // With 4 dots and a step of 25, index 4 gets alpha 45 and index 1 gets 120, so
                // newer positions are more opaque.
                e.gc.setAlpha(startAlpha + (numberOfTrailingDots - i)*alphaStep + 5);
                
                // draw target
                double xPosition = plotCenterPoint.x - xAnglePositions.get(i) * ranges.get(i) / 100;
                double yPosition = plotCenterPoint.y - yAnglePositions.get(i) * ranges.get(i) / 100;

                e.gc.fillArc((int) (xPosition - (size / 2)), (int) (yPosition - (size / 2)), size, size, 0, 360);
            }
        }
        
        e.gc.setBackground(oldBackground);
    }
    
    
    /**
     * Highlight fill: a fixed scheme color at alphaLevel.
     */
    protected   void                setHighlightedBackground(GC gc)
    {
        gc.setBackground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR_2);
        gc.setAlpha(alphaLevel);
    }
    
    
    protected   void                resetHighlightedBackground(GC gc)
    {
        // Sets the default background and full alpha rather than restoring the GC's earlier
        // values.
        gc.setBackground(DEFAULT_BACKGROUND);
        gc.setAlpha(255);
    }
    
    
    
    /**
     * An empty array sums to 0, which makes the start angle 90.
     */
    protected double getTotalSegmentsAngle(double[] segments)
    {
        double sum = 0.0;
        
        for (double value : segments)
        {
            sum += value;
        }
        
        return sum;
    }
    
}
