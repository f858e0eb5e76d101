/*
 * Radio-button setting that chooses the speed unit, km/h or m/s, and keeps it in the shared
 * UserSettingsManager. A selection listener on button1 writes the unit, and loadValue reads it
 * back into the buttons. onDeviceChange hides the setting when a connected device has no Doppler
 * endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class SpeedUnitComponent extends RadioButtonComponent 
{
    private static final String TITLE = "Speed";
    
    public SpeedUnitComponent(Composite parent) {
        super(parent, TITLE, SpeedUnit.KILOMETER_PER_HOUR.toString(), SpeedUnit.METER_PER_SECOND.toString());
        
        radioButtonListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {         
                // A true selection maps to km/h and false maps to m/s, which is the same mapping
                // loadValue applies in reverse.
                UserSettingsManager.getInstance().setSpeedUnit(getSelection() ? 
                                SpeedUnit.KILOMETER_PER_HOUR : SpeedUnit.METER_PER_SECOND);
            }           
        };
        
        button1.addSelectionListener(radioButtonListener);
    }

    @Override
    public void loadValue() 
    {
        final SpeedUnit unit = UserSettingsManager.getInstance().getSpeedUnit();
        setSelection(unit == SpeedUnit.KILOMETER_PER_HOUR);
    }
    
    @Override
    public void onDeviceChange()
    {
        // With no device the setting stays shown, because isSupported reports false for a null
        // device and would otherwise hide it.
        if(device == null)
        {
            setVisible(true);
        }
        else
        {
            setVisible(isSupported());
        }
    }
     
    @Override
    public boolean isSupported()
    {
        if(device != null)
        {
            return device.hasEndpoint(EndpointType.DOPPLER);
        } 
        return false;
    }    
}
