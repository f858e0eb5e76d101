/*
 * Adds a "Load from JSON" button. When clicked, it first requires the bgt60 processor's range unit
 * to be "m" and its speed unit "m/s", then asks for a .json file and passes the chosen path and
 * the device to the shared presence sensing processor, which loads it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.PresenceSensingProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class LoadPresenceSensingJsonFileComponent extends ButtonComponent
{
    public LoadPresenceSensingJsonFileComponent(Composite parent)
    {
        super(parent, "Load from JSON", "Load Application Configuration from JSON File");
        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Ignores clicks once the button is gone.
                if (button == null || button.isDisposed())
                    return;
            	
            	// Putting the literal first keeps a null unit from throwing; both units must
            	// match, or the dialog is shown and nothing loads.
            	if (!"m".equals(UserSettingsManager.getBgt60Processor().getRangeUnit()) || !"m/s".equals(UserSettingsManager.getBgt60Processor().getSpeedUnit()))
            	{
            		Utils.showErrorMessageDialog("The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to load XML Settings.");
            		return;
            	}

               	// Open dialog filtered to *.json and suggesting ps_config.json; a null result ends
               	// the action without loading.
               	String userFile = UserSettingsManager.selectFile(new String[] { "*.json" }, SWT.OPEN, "ps_config.json");
                if (userFile == null)
                	return;

                PresenceSensingProcessor psp = UserSettingsManager.getInstance().getPresenceSensingProcessor();
                // Only the path is passed, and reading the file is left to the processor.
                psp.loadConfigurationString(device, userFile);                            	
            }
        });       
    } 
}
