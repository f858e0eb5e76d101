/*
 * Adds a "Save to JSON" button. When clicked, it requires the bgt60 processor's range unit to be
 * "m" and its speed unit "m/s", then asks for a target .json path in a save dialog and has the
 * shared presence sensing processor write the configuration for the device there.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.PresenceSensingProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public class SavePresenceSensingJsonFileComponent extends ButtonComponent
{
    public SavePresenceSensingJsonFileComponent(Composite parent)
    {
        super(parent, "Save to JSON", "Save Application Configuration to a JSON File");
        this.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Ignores clicks once the button is gone.
                if (button == null || button.isDisposed())
                    return;

            	// Putting the literal first keeps a null unit from throwing; both units must
            	// match, or the dialog is shown and nothing is saved.
            	if (!"m".equals(UserSettingsManager.getBgt60Processor().getRangeUnit()) || !"m/s".equals(UserSettingsManager.getBgt60Processor().getSpeedUnit()))
            	{
            		Utils.showErrorMessageDialog("The selected:\nRange unit has to be 'm',\nSpeed unit has to be 'm/s'\nin order to save XML Settings.");
            		return;
            	}

               	// Save dialog filtered to *.json and suggesting ps_config.json; a null result ends
               	// the action without writing.
               	String userFile = UserSettingsManager.selectFile(new String[] { "*.json" }, SWT.SAVE, "ps_config.json");
                if (userFile == null)
                    return;

                PresenceSensingProcessor psp = UserSettingsManager.getInstance().getPresenceSensingProcessor();
				// The processor does the writing; this component only supplies the device and the
				// path.
				psp.saveConfigurationString(device, userFile);
            }
        });
    }
    
    /**
     * Forwards to the inner button, so listeners added here, including the constructor's own, fire
     * on button clicks.
     */
    public void addSelectionListener(SelectionListener s)
    {
    	button.addSelectionListener(s);
    }
}
