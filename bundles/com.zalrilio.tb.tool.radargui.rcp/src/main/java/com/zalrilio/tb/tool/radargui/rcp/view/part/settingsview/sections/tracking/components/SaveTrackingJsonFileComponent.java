/*
 * Adds a "Save to JSON" button that writes the tracking configuration of the device to a file the
 * user picks. On each click it checks that the button still exists, requires the range unit "m"
 * and the speed unit "m/s", suggests a timestamped file name, and passes the chosen path to the
 * tracking processor's saveConfigurationString. Cancelling the file dialog ends the click without
 * saving.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.tracking.components;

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

public class SaveTrackingJsonFileComponent extends ButtonComponent
{
    public SaveTrackingJsonFileComponent(Composite parent)
    {
        super(parent, "Save to JSON", "Save Application Configuration to a JSON File");

        addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // A click on a null or disposed button does nothing.
                if ((button != null) && !button.isDisposed())
                {
                    if ((UserSettingsManager.getBgt61Processor().getRangeUnit() != "m")
                            || (UserSettingsManager.getBgt61Processor().getSpeedUnit() != "m/s"))
                    {
                        Utils.showErrorMessageDialog(
                                "The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to save XML Settings.");
                        return;
                    }
                    // The pattern yields an eight-digit date, a dash and a six-digit time, so the
                    // suggested name has the form tracking_config_YYYYMMDD-HHMMSS.json.
                    String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());

                    String userFile = UserSettingsManager.selectFile(new String[]
                    { "*.json" }, SWT.SAVE, "tracking_config_" + timestamp + ".json");

                    if (userFile == null)
                    {
                        // A null path means the dialog was cancelled, so nothing is written.
                        return;
                    }

                    UserSettingsManager.getInstance();
                    UserSettingsManager.getTrackingProcessor().saveConfigurationString(device, userFile);
                }
            }
        });
    }

    /**
     * Adds the listener directly to the button. The constructor attaches its save handler this
     * way, and any listener added later runs alongside it.
     */
    public void addSelectionListener(final SelectionListener selectionAdapter)
    {
        button.addSelectionListener(selectionAdapter);
    }
}
