/*
 * Plots a running motion signal over time for the tracker processors. postConstruct builds a
 * TrackerPlot in a vertical sash form, fixes the y axis to -1.5..1.5 with integer ticks, applies
 * the current device and registers with three processors, which push motion and time lists through
 * setValuesInGui; preDestroy removes it from the same three. The inherited firstTime flag makes
 * the first batch of a run clear and reset the plot, and the title shows Motion or No Motion from
 * the newest sample.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class MovementTrackerView extends ContinuousSignalView 
{
    //================================
    //    F I E L D     S E C T I O N
    //================================
    public final String TIMER_NAME = "Movement Tracker Update Timer";
    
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
                "Motion Tracker", 
                "Time [s]", 
                "Motion", 
                ISeries.SeriesType.LINE, 
                false);
        
        plot.setYBoundaryRange(new Range(-1.5,1.5));
        plot.getAxisSet().getYAxis(0).getTick().setFormat(new DecimalFormat("#"));
        plot.getAxisSet().getYAxis(0).getTick().setTickMarkStepHint(150);
        plot.getAxisSet().getXAxis(0).getTick().setTickMarkStepHint(110);

        // Applies the current device to the new plot before the processors below are registered
        // and can send data.
        deviceChanged(device);

        UserSettingsManager.getLtrProcessor().addMovementTrackerViewGui(this);
        UserSettingsManager.getSenseToGoLPulseProcessor().addMovementTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().addMovementTrackerViewGui(this);

        onGuiSettingsChanged();
    }

    @PreDestroy
    @Override
    public void preDestroy()
    {
        super.preDestroy();
        
        UserSettingsManager.getLtrProcessor().removeMovementTrackerViewGui(this);
        UserSettingsManager.getSenseToGoLPulseProcessor().removeMovementTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().removeMovementTrackerViewGui(this);
    }



    /**
     * Acts only while the plot is alive. While the tracker runs, the first batch after a start
     * clears the plot, zoom and stored values before adding points. Once it stops, the title
     * changes to No Motion, with ", Recording" appended while recording, and firstTime is set
     * again so the next run starts on a clean plot.
     */
    protected void updatePlotValues(ArrayList<Double> motions, ArrayList<Double> times)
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

                    setPlotTitle("No Motion" + addition);

                    firstTime = true;
                }
            }
        }
    }

    /**
     * Forwards only while the tracker runs; batches that arrive while it is stopped are dropped.
     */
    public void setValuesInGui(ArrayList<Double> motions, ArrayList<Double> times)
    {
        if(UserSettingsManager.getInstance().isMovementTrackerRunning())
        {
           updatePlotValues(motions, times);
        }
    }

    /**
     * Precondition: values must be non-empty, since the title is chosen from its last element.
     * Points are added only while the tracker runs; otherwise the plot is marked not applicable. A
     * last value equal to 0 gives No Motion and any other value gives Motion, both in the same
     * colour.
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

            if (values.get(values.size() - 1) == 0)
            {
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(0x644F54));
                
                setPlotTitle("No Motion");
                // Re-lays out the parent so the changed title text gets its new size.
                plot.getParent().layout();
            }
            else
            {
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(0x644F54));
                
                setPlotTitle("Motion");
                plot.getParent().layout();
            }
        }

        update();
    }

    //================================
    // P R O T E C T E D  SECTION
    //================================
    

    @Override
    protected void registerEventListeners() 
    {
    
    }

    @Override
    protected void deregisterEventListeners()
    {

    }
}
