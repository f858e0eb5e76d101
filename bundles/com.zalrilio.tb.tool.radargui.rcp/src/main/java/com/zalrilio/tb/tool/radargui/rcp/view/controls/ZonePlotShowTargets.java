/*
 * Reuses the ShowTargets checkbox and layout for the zone plot, but reads and writes the
 * targets-and-history flag of the DistanceToGoL processor instead of the segmentation processor,
 * and changes the title text.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Show targets check box for the zone plot.
 */
public class ZonePlotShowTargets extends ShowTargets
{

    public ZonePlotShowTargets(Composite parent, SelectionListener selectionAdapter)
    {
        super(parent, selectionAdapter);
        titleLabel.setText("Show Target:");
        buttons.get(0).addSelectionListener(selectionAdapter);
    }

    @Override
    public void loadValue()
    {
        setSelectionForSingleCheckbox(UserSettingsManager.getDistanceToGoLProcessor().areTargetsAndHistoryVisible());
    }

    @Override
    public void validate()
    {
        // Writes the checkbox state to the DistanceToGoL processor; loadValue above reads the same
        // flag.
        UserSettingsManager.getDistanceToGoLProcessor().setTargetsAndHistoryVisible(getSelectionForSingleCheckbox());
    }
}
