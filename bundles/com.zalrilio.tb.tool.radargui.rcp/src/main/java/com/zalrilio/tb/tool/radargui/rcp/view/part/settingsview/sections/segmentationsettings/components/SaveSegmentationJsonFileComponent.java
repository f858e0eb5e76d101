/*
 * A button that asks where to save a JSON file when the selected range and speed units are m and
 * m/s, and suggests a timestamped name. It passes the path and the device to the segmentation
 * processor to write; otherwise it shows an error dialog.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public class SaveSegmentationJsonFileComponent extends ButtonComponent
{

    public SaveSegmentationJsonFileComponent(Composite parent)
    {
        super(parent, "Save to JSON", "Save Application Configuration to a JSON File");
        addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (button != null && !button.isDisposed())
                {
                    if (UserSettingsManager.getBgt60Processor().getRangeUnit() == "m" && UserSettingsManager.getBgt60Processor().getSpeedUnit() == "m/s")
                    {
                        // The pattern gives a four-digit year and two-digit month, day, hour,
                        // minute and second, with a hyphen between date and time, in the default
                        // time zone. The suggested name is seg_config_, then that stamp, then
                        // .json.
                        String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
                        String userFile = UserSettingsManager.selectFile(new String[] { "*.json" }, SWT.SAVE,  "seg_config_" + timestamp + ".json");
                        // Null means the dialog was cancelled, so nothing is saved.
                        if (userFile == null)
                        {
                            return;
                        }

                        UserSettingsManager.getInstance();
                        UserSettingsManager.getSegmentationProcessor().saveConfigurationString(device, userFile);
                    }
                    else
                    {
                        Utils.showErrorMessageDialog("The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to save XML Settings.");
                    }
                }
            }
        });
    }

    /**
     * Public so further listeners can be attached to the same button; the constructor uses it to
     * attach the save handler.
     */
    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        button.addSelectionListener(selectionAdapter);
    }
}
