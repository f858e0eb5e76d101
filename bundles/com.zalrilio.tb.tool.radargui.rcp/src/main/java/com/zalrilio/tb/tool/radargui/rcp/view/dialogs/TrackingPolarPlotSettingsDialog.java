/*
 * Settings dialog for the tracking polar plot that shows only a history trail length control bound
 * to the tracking processor. Applying runs the plot settings and then reprocesses the tracking
 * processor, reporting failure on bad numeric input.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.HistoryTrailLength;

import org.eclipse.swt.widgets.Shell;

public class TrackingPolarPlotSettingsDialog extends SegmentationPolarPlotSettingsDialog
{

    public TrackingPolarPlotSettingsDialog(Shell parent)
    {
        super(parent);
    }

    @Override
    protected boolean applyAllSettings()
    {
        // A NumberFormatException from applyPlotSettings returns false and skips reprocessing.
        try
        {
            applyPlotSettings();
            UserSettingsManager.getTrackingProcessor().process();
            return true;
        } catch (NumberFormatException e)    {
            return false;
        }
    }

    @Override
    protected void createContext()
    {
        // Clears any components already listed so the trail length control is the only child.
        children.clear();        
        historyTrailLength = new HistoryTrailLength(shell, UserSettingsManager.getTrackingProcessor());
        children.add(historyTrailLength);
        historyTrailLength.setEnable(true);
        addControlButtons();
    }

    @Override
    protected void applyConfiguration() throws NumberFormatException
    {
        // May throw NumberFormatException, which applyAllSettings turns into false.
        historyTrailLength.validate();
    }
    
}
