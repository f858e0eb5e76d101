/*
 * Segmentation view variant driven by the tracking processor. It registers itself with that
 * processor, draws a TrackingPolarPlot, and its settings menu opens the tracking settings dialog.
 * preDestroy removes the registration after the superclass cleanup.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.TrackingPolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.SegmentationPolarPlotSettingsDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.TrackingPolarPlotSettingsDialog;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class TrackingView extends SegmentationView
{
    @Inject
    public TrackingView()
    {
        // Runs after the superclass constructor, so it overrides that adapter and the settings
        // menu opens the tracking dialog.
        settingsSelectionAdapter = new TrackingView.PolarPlotMenuSelectionListener();
    }
    
    @Override
    protected void registerToProcessor()
    {
        UserSettingsManager.getTrackingProcessor().addSegmentationViewGui(this);
    }
    
    private class PolarPlotMenuSelectionListener extends SelectionAdapter
    {
        private SegmentationPolarPlotSettingsDialog settingsDialog;

        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // A new dialog is built on each selection, parented to the view's shell; the field
            // keeps only the latest one.
            settingsDialog = new TrackingPolarPlotSettingsDialog(parent.getShell());
            settingsDialog.open();
        }
    }

    @Override
    protected PolarPlot createPolarPlot()
    {
        return new TrackingPolarPlot(parent, SWT.NONE);
    }
    
    @Override
    @PreDestroy
    public void preDestroy()
    {
        super.preDestroy();
        // Removes the registration made in registerToProcessor, so the processor no longer holds
        // this view.
        UserSettingsManager.getTrackingProcessor().removeSegmentationViewGui(this);
    }
}
