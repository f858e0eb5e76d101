/*
 * Adds a "Load from JSON" button that lets the user pick a .json file and passes its path,
 * together with the device, to the tracking processor's loadConfigurationString. It goes ahead
 * only when the range unit is "m" and the speed unit is "m/s"; otherwise it shows an error dialog
 * and loads nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.tracking.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class LoadTrackingJsonFileComponent extends ButtonComponent
{

    public LoadTrackingJsonFileComponent(Composite parent)
    {
        super(parent, "Load from JSON", "Load Application Configuration from JSON File");

        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                if ((UserSettingsManager.getBgt61Processor().getRangeUnit() == "m")
                        && (UserSettingsManager.getBgt61Processor().getSpeedUnit() == "m/s"))
                {

                    // Opens an SWT.OPEN dialog filtered to *.json with no suggested name.
                    String userFile = UserSettingsManager.selectFile(new String[]
                    { "*.json" }, SWT.OPEN, "");

                    if (userFile == null)
                    {
                        // Cancelling the dialog gives null and ends the click without loading.
                        return;
                    }

                    UserSettingsManager.getInstance();
                    // device is the one held by the ButtonComponent base.
                    UserSettingsManager.getTrackingProcessor().loadConfigurationString(device, userFile);
                }
                else
                {
                    Utils.showErrorMessageDialog(
                            "The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to load XML Settings.");
                }
            }
        });
    }
}
