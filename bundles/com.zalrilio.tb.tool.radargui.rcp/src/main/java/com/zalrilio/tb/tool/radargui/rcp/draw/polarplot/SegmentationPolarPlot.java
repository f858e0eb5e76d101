/*
 * Displays the segmentation view's polar plot: field-of-view segments, highlighted segments and
 * tracked targets, handed over through setters from outside the paint path. The setters replace
 * array references under segmentationLock, and paintControl reads them under the same lock,
 * passing them to a SegmentationPolarPlotArea for drawing. Drawing happens only while the running
 * sub-application's name equals this plot's default title; otherwise the plot switches once to a
 * "Disabled" title with the x-axis title hidden.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class SegmentationPolarPlot extends PolarPlot
{

    /**
     * The arrays start at the default segment count; each setter swaps in the caller's array
     * reference without copying it.
     */
    protected   double[]                fovSegments                     = new double[UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS];
    protected   double[]                currentlyUsedFovSegments        = new double[UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS];
    protected   boolean[]               highlightedSegments             = new boolean[UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS];
    protected   SegmentationTarget[]    segmentationTargets             = new SegmentationTarget[0];
    protected   boolean                 drawLegend                      = true;
    /**
     * Guards the array references between the setters and paintControl, which reads all of them
     * together.
     */
    protected   final Object            segmentationLock                = new Object();
    
    
    public  SegmentationPolarPlot(Composite parent, int style)
    {
        super(parent, style);
        setPlotTitle(getDefaultTitleText());
    }
    
    
    public                      String                  getDefaultTitleText()
    {
        return UserSettingsManager.getSegmentationProcessor().getDefaultPolarPlotTitleText();
    }
    
        
    @Override
    protected                   PolarPlotArea           createPolarPlotArea()
    {
        // Hands the area the segmentation processor so it can query visibility, highlighting and
        // trail settings while drawing.
        return new          SegmentationPolarPlotArea(this, 0, UserSettingsManager.getSegmentationProcessor());
    }
    

    
    public                      void                    setApliedSegments(double[] segments)
    {
        synchronized (segmentationLock)
        {
            currentlyUsedFovSegments = segments;
        }
    }
    
    public                      void                    setCurentSegments(double[] segments)
    {
        synchronized (segmentationLock)
        {
            fovSegments              = segments;
        }
    }
    
    
    public                      void                    setHighlightedSegments(boolean[] segments)
    {
        synchronized (segmentationLock)
        {
            highlightedSegments      = segments;
        }
    }
    
    
    public                      void                    setTargets(SegmentationTarget[] targets)
    {
        synchronized (segmentationLock)
        {
            segmentationTargets     = targets;
        }
    }
    
    public                      void                    setPlotTitle(String text)
    {
        title.setText(text);
        
        // The default title and any title starting with "Disabled" get the fixed scheme color; any
        // other text gets the target color.
        if (text.equals(getDefaultTitleText()) || text.startsWith("Disabled"))
        {
            title.setForeground(BelvozoColorScheme.getColor(6573908));
        }
        else
        {
            title.setForeground(DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR_1);
        }
    }
    
    
    
    @Override
    public                      void                    paintControl(PaintEvent e)
    {
        long profilingStartTime = System.currentTimeMillis();
        
        // The running sub-application's name is compared with this plot's default title text, so
        // the plot draws only when those two strings are equal.
        if(UserSettingsManager.getSubApplicationsStateMachine().getRunningSubApplicationName().equals(this.getDefaultTitleText()))
        {
            paintAll(e);
            // The segmentation overlay is drawn under the lock after the base plot, so it appears
            // on top and sees a consistent set of arrays.
            synchronized (segmentationLock)
            {
                ((SegmentationPolarPlotArea)polarPlotArea).drawCurrentlyUsedFovSegments(e, plotStartPoint, plotEndPoint, currentlyUsedFovSegments, highlightedSegments, segmentationTargets, drawLegend);
            }
        }
        else
        {
            // Runs the switch only while the title is not yet "Disabled", so bounds and axis
            // visibility are set once rather than on every paint.
            if (title != null && !title.getText().equals("Disabled"))
            {
                setPlotTitle("Disabled");
                
                Point p = getSize();
                // Places a 200 px wide title box with its left edge 50 px left of center, for
                // example at x 350 for an 800 px wide plot.
                title.setBounds(((p.x) / 2) - 50, 30, 200, 40);
                
                xAxisTitle.setVisible(false);
            }
        }
        
        // Paint time is recorded under a fixed key whichever branch ran.
        UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("segmentationPolarPlotGUITime", profilingStartTime);
    }


    
}
