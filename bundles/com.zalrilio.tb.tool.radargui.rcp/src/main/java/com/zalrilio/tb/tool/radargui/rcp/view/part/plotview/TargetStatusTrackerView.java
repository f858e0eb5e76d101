/*
 * Plots target status over time for the DistanceToGoL processor and titles the plot by the newest
 * status. postConstruct builds a TrackerPlot with a y axis of -1 to 4 around status codes 0 to 3,
 * applies the device and settings, then registers; preDestroy unregisters. Batches flow from
 * setValuesInGui to updatePlotValues to addPoints, gated by the movement-tracker running flag, and
 * the inherited firstTime flag clears the plot at the start of each run.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class TargetStatusTrackerView extends ContinuousSignalView
{
    //================================
    //    F I E L D     S E C T I O N
    //================================
    
    public final String TIMER_NAME = "Target Status Tracker Update Timer";
    private static String YAXIS_TITLE = "Status";
    //================================
    // P U B L I C       S E C T I O N
    //================================

    @PostConstruct
    @Override
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);

        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);

        plot = new TrackerPlot(
                sashForm, 
                SWT.BORDER, 
                "Target Status", 
                "Time [s]", 
                YAXIS_TITLE,
                ISeries.SeriesType.LINE, 
                false);

        plot.setYBoundaryRange(new Range(-1.0,4.0));

        deviceChanged(device);

        onGuiSettingsChanged();

        // Registers last, after the plot and settings are set up, so the first batch finds a
        // configured plot.
        UserSettingsManager.getDistanceToGoLProcessor().addTargetStatusTrackerViewGui(this);
    }

    @PreDestroy
    @Override
    public void preDestroy()
    {
        super.preDestroy();
        
        UserSettingsManager.getDistanceToGoLProcessor().removeTargetStatusTrackerViewGui(this);
    }

    /**
     * On the first batch of a run it clears plot data, zoom and stored values, then adds points.
     * When the tracker has stopped it sets the title to Not Detected, plus ", Recording" while
     * recording, and sets firstTime again.
     */
    protected void updatePlotValues(ArrayList<Double> motions,ArrayList<Double> times)
    {
        if (!plot.isDisposed())
        {
            if (UserSettingsManager.getInstance().isMovementTrackerRunning())
            {
                if (firstTime)
                {
                    clearPlotData();

                    zoomReset();

                    resetPlotValues();

                    firstTime = false;
                }

                addPoints(motions, times);
            }
            else
            {
                if (!firstTime)
                {
                    plot.getTitle().setForeground(BelvozoColorScheme.getColor(0x644F54));
                    
                    String addition = "";

                    if (UserSettingsManager.getInstance().isRecording())
                    {
                        addition += ", Recording";
                    }

                    setPlotTitle("Not Detected" + addition);

                    firstTime = true;
                }
            }
        }
    }

    public void setValuesInGui(ArrayList<Double> values, ArrayList<Double> times)
    {
        if(UserSettingsManager.getInstance().isMovementTrackerRunning())
        {
           updatePlotValues(values, times);
        }
    }

    /**
     * values must be non-empty, because its last element picks the title. When the tracker is not
     * running, the plot is marked not applicable instead and no points are added.
     */
    public void addPoints(ArrayList<Double> values, ArrayList<Double> times)
    {
        if (plot == null || plot.getTitle() == null || plot.isDisposed())
        {
            return;
        }

        if(!UserSettingsManager.getInstance().isMovementTrackerRunning())
        {   
            setPulseResultNotApplicable();
        }
        else
        {
            ((TrackerPlot)plot).addPoints(values, times);

            setTitleBasedOnValue(values.get(values.size() -1));
        }

        update();
    }

    //================================
    // P R O T E C T E D  SECTION
    //================================

    protected void setTitleBasedOnValue(double value)
    {
        // Exact matches only: 3 gives Moving, 2 Transit and 1 Static; any other value, e.g. 0 or
        // 2.5, falls to Not Detected.
        if(value == 3.0)
        {
            plot.getTitle().setForeground(BelvozoColorScheme.getColor(0x005D_A9));

            setPlotTitle("Moving");
        }
        else if(value == 2.0)
        {
            plot.getTitle().setForeground(BelvozoColorScheme.getColor(0xAB377A));

            setPlotTitle("Transit");
        }
        else if(value == 1.0)
        {
            plot.getTitle().setForeground(BelvozoColorScheme.getColor(0xF07F3C));

            setPlotTitle("Static");
        }
        else    
        {
            plot.getTitle().setForeground(BelvozoColorScheme.getColor(0x644F54));

            setPlotTitle("Not Detected");
        }

        // Re-lays out the parent so the new title text is sized.
        plot.getParent().layout();
    }

    /**
     * No listeners; data arrives only through the processor registration.
     */
    @Override
    protected void registerEventListeners()
    {

    }

    @Override
    protected void deregisterEventListeners()
    {

    }
}
