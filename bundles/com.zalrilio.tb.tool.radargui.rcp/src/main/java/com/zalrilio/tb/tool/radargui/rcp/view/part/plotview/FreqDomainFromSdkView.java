/*
 * Frequency-domain spectrum view fed by the GUI processor. postConstruct builds the base view,
 * then registers this instance with the processor and sets the spectrum range, y-axis limits and
 * title from the connected device; preDestroy undoes the registration after the base teardown.
 * Results arrive through setValueInGui and go to the inherited processData. autoAdjust fits the y
 * axis to the current series and saves settings, setXBoundaryRange scales the x axis by the same
 * factor of 100 applied to the spectrum range, and the settings button opens the SDK variant of
 * the plot settings dialog.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import protocol.base.FrameInfo;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettingsSdk;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.base.DspSettings;
import protocol.base.TargetList;

public class FreqDomainFromSdkView extends FreqDomainView
{
    @PostConstruct
    @Override
    public void postConstruct(Composite parent)
    {
        // Runs the base setup before the processor registration below, which sets the plot title.
        super.postConstruct(parent);

        initializeToProcessors();
    }

    @Override
    @PreDestroy
    protected void preDestroy() 
    {
        // Base teardown runs first; the view then leaves the GUI processor.
        super.preDestroy();

        deinitializeFromProcessors();
    }

    public void setValueInGui(ResultSet resultSet, int numSamplesPerChirp, TargetList targets)
    {
        // Spectrum data needs no frame info, so null is passed along with the result set and
        // targets; numSamplesPerChirp is not forwarded.
        processData(resultSet, targets, (FrameInfo) null);
    }

    protected void initializeToProcessors()
    {
        // Set before this view registers; the product is cast to int, so any fraction is dropped,
        // e.g. a default of 5.005 gives 500.
        UserSettingsManager.getGuiProcessor().setSpectrumRange((int)(100 * UserSettingsManager.DEFAULT_MAX_RANGE));
        UserSettingsManager.getGuiProcessor().addFreqDomainFromSdkViewGui(this, device);

        // With no device, the y-axis limits and auto-fit keep whatever the processor already
        // holds, and only the two titles below are set.
        if (device != null)
        {
            if (device.isBgt60trxx())
            {
                UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(0.01);
            }
            else if (device.isLt11())
            {
                UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(0.25);
            }
            else if(device.isDistance2Go())
            {
                UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(100);
            }
            else if(device.isTjsf())
            {
                UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(20);
            }
            else
            {
                UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(1000);
            }

            UserSettingsManager.getGuiProcessor().setFftYAxisMinimum(0);

            if(device.isPureDoppler())
            {
                UserSettingsManager.getGuiProcessor().setAutoFit(false);
            }
        }

        setPlotTitle("Spectrum");

        UserSettingsManager.getGuiProcessor().updateFftPlotXAxisTitle();
    }

    protected void deinitializeFromProcessors()
    {
        UserSettingsManager.getGuiProcessor().removeFreqDomainFromSdkViewGui(this);
    }

    @Override
    protected void getSettingsSelectionListener()
    {
        this.settingsSelectionAdapter = new SettingsSelectionListenerFromSdk();
    }

    @Override
    protected void updateSpectrumTitle(DspSettings data)
    {
        // Any nonzero enableMtiFilter, not only 1, gives the MTI title.
        this.plot.getTitle().setText(data.enableMtiFilter == 0 ? "Spectrum" : "Spectrum (MTI)");
    }

    /**
     * Fits the y axis to all series: takes the lowest minimum and highest maximum, then lifts the
     * top by a third of the span with a floor of 0.0005. E.g. data from 0.001 to 0.004 gives a
     * span of 0.003 and an axis from 0.001 to 0.005; data from 0 to 0.0003 gives 0.0004, which is
     * raised to 0.0005.
     */
    @Override
    public void autoAdjust()
    {
        ISeries[] ySeries = this.plot.getSeriesSet().getSeries();

        double yMin, yMax, range;
        double yMinValues[] = new double[ySeries.length];
        double yMaxValues[] = new double[ySeries.length];
        if (ySeries.length == 0)
        {
            return;
        }

        //determine min and max in data series
        for (int i = 0; i < ySeries.length; i++)
        {
            double yValues[] = ySeries[i].getYSeries();
            yMinValues[i] = RadarMath.min(yValues);
            yMaxValues[i] = RadarMath.max(yValues);
        }

        yMin = RadarMath.min(yMinValues);
        yMax = RadarMath.max(yMaxValues);

        // range = width of displayed y-axis
        range = yMax - yMin;

        // A zero span, e.g. every series constant at the same value, leaves the axis untouched and
        // skips saving the settings.
        if (range != 0)
        {
            // site yMax one third of width above maximum
            yMax = yMax + range / 3;
            if (yMax < 0.0005)
            {
                yMax = 0.0005;
            }

            // Axis changes apply only to a live plot, but the settings below are saved either way.
            if (plot != null && !plot.isDisposed())
            {
                this.plot.setYBoundaryRange(new Range(yMin, yMax));
                this.plot.zoomReset();
                this.plot.redraw();
            }

            saveAllSettings();
        }
    }

    /**
     * Opens a new SDK settings dialog on the active shell for every click, passing this view and
     * the radar state machine; the field holds the most recent one.
     */
    protected class SettingsSelectionListenerFromSdk extends SelectionAdapter
    {
        protected FreqDomainPlotSettingsSdk settingsDialog;
        
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            settingsDialog = new FreqDomainPlotSettingsSdk(Display.getCurrent().getActiveShell(), FreqDomainFromSdkView.this, radarStateMachine);
            settingsDialog.open();
        }
    }

    public void setXBoundaryRange(double range)
    {
        if (plot != null && !plot.isDisposed())
        {
            // The axis starts at zero and spans range times 100, the same factor used for the
            // spectrum range in initializeToProcessors; e.g. 2.5 gives 0 to 250.
            this.plot.setXBoundaryRange(new Range(0, range * 100));

            this.plot.redraw();
        }
    }
}
