/*
 * A button that asks for a JSON file to open when the selected range and speed units are m and
 * m/s. It passes that file's path and the device to the segmentation processor to load; otherwise
 * it shows an error dialog.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class LoadSegmentationJsonFileComponent extends ButtonComponent
{

    public LoadSegmentationJsonFileComponent(Composite parent)
    {
        super(parent, "Load from JSON", "Load Application Configuration from JSON File");

        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Guards against a click handled after the button is disposed.
                if (button != null && !button.isDisposed())
                {
                    if (UserSettingsManager.getBgt60Processor().getRangeUnit() == "m" && UserSettingsManager.getBgt60Processor().getSpeedUnit() == "m/s")
                    {
                        // Opens an open dialog filtered to .json files with no preset file name.
                        String userFile = UserSettingsManager.selectFile(new String[]
                        { "*.json" }, SWT.OPEN, "");
                        // Null means no file was chosen, so nothing is loaded.
                        if (userFile == null)
                        {
                            return;
                        }

                        UserSettingsManager.getInstance();
                        
                        UserSettingsManager.getSegmentationProcessor().loadConfigurationString(device, userFile);
                    }
                    else
                    {
                        // The units are checked before any file dialog opens.
                        Utils.showErrorMessageDialog("The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to load XML Settings.");
                    }
                }
            }
        });
    }
}
