/*
 * Shows a static, saved presence trace. postConstruct builds a TrackerPlot, fixes the y axis to
 * -0.5..1.5 and fills one symbol-less line series with the times and values held by
 * PresenceSensingView. The x axis runs from 0 to the largest saved time, so the saved times must
 * be non-null and non-empty when the view opens.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class PresenseNewPlot extends ContinuousSignalView 
{
    //================================
    //    F I E L D     S E C T I O N
    //================================

    protected boolean isRecording = false;
    protected long recordingStartTime = 0;
    protected FileWriter outputFileWriter = null;
    protected BufferedWriter outputBufferedWriter = null;
    
    protected byte[] outputBytePair = new byte[2];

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
                SWT.NONE,
                "Presence Sensing Saved Output",
                "Time [s]",
                "Presence",
                ISeries.SeriesType.LINE, 
                false);
        
        plot.setYBoundaryRange(new Range(-0.5,1.5));

        double[] X = null;
        
        double[] Y = null;

        X = PresenceSensingView.getTimes();
        Y = PresenceSensingView.getValues();

        // Throws if no times are saved, because max() of an empty stream has no value to get.
        plot.setXBoundaryRange(new Range(0,Arrays.stream(X).max().getAsDouble()));

        ISeries series = plot.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "line series");

        ((ILineSeries)series).setSymbolType(ILineSeries.PlotSymbolType.NONE);

        series.setXSeries(X);

        series.setYSeries(Y);
        
        onGuiSettingsChanged();
    }
    
        
    /**
     * Looks up the device through the radar state machine on each call rather than reading the
     * inherited device field.
     */
    protected Device getDevice()
    {
        return radarStateMachine.getCurrentDevice();
    }
}
