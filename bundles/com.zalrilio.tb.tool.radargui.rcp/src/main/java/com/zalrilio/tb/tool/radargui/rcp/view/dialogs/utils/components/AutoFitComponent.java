/*
 * An On/Off radio pair for the auto-fit setting of the frequency-domain plot, loaded from the GUI
 * processor settings. Each selection change is forwarded to the parent plot settings, which enable
 * max Y only when getSelection() is false. The whole control is disabled when the device reports
 * isPureDoppler or isTjsf.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettingsSdk;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 *  Auto-fit component
 */
public class AutoFitComponent extends RadioButtonComponent 
{
   /**
    * Captured once from the GUI processor when the object is built; loadValue reads the setting
    * directly and never updates this field.
    */
   protected boolean isSelected = UserSettingsManager.getGuiProcessor().isAutoFit();
   /**
    *  Constructor
    */
    public AutoFitComponent(Composite parent, 
                            FreqDomainPlotSettingsSdk parentPlot,
                            Device device) 
    {
        super(parent, "Auto-fit", "On", "Off");
       
        // The listener is attached only to button1. SWT radio buttons also fire a selection event
        // on deselect, so clicking button2 still reaches this handler through button1.
        this.radioButtonListener = new SelectionAdapter() 
        {
            @Override
            public void widgetSelected(SelectionEvent event) 
            {
                parentPlot.enableMaxY(!getSelection());
            }
        };
        
        this.button1.addSelectionListener(radioButtonListener);
        
        this.setDevice(device);
        // Both flags must be false for the control to be enabled, e.g. a pure Doppler device
        // leaves it disabled whatever its other flag says.
        this.setEnable(!device.isPureDoppler() && !device.isTjsf());
    }

    @Override
    public void loadValue() 
    {
        boolean autoAdjust = UserSettingsManager.getGuiProcessor().isAutoFit();
        // Both buttons are set explicitly so exactly one of the pair is selected.
        this.button1.setSelection(autoAdjust);
        this.button2.setSelection(!autoAdjust);
    }

}
