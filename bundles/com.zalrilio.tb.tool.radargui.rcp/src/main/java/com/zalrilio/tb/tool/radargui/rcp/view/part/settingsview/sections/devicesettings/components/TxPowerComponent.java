/*
 * Presents TX power as a drop-down whose entry index equals the power level, from 0 up to the
 * device's maxTxPowerLevel. loadValue selects the entry from the FMCW configuration, or from the
 * Doppler configuration if there is no FMCW endpoint. submitForSending writes the selected index
 * to every one of those two endpoints that is present. initializeComboValues fills the entries and
 * the default index from DeviceDefaultConfiguration.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DopplerConfiguration;
import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

/**
 * Tx Power combo box
 */
public class TxPowerComponent extends DropDownComponent  {
    
    private static final String TITLE = "TX Power Level";
           
    public TxPowerComponent(Composite parent) {
        super(parent, TITLE, "", true);
        inputCombo.setToolTipText("Default board calibrations are stored for Maximum TX Power. Changing to another TX power level requires re-calibration");
    }

    @Override
    public void loadValue() 
    {
        // FMCW takes precedence, so on a device with both endpoints the Doppler value is never
        // displayed.
        if(device.hasEndpoint(EndpointType.FMCW)) 
        {
            final FmcwConfiguration conf = device.getFmcwEndpoint().getConfiguration();  
            if( conf != null )
            {
                // The stored power level is used directly as the combo index, which works because
                // the entries are added in order starting from level 0.
                selectByIndex(conf.txPower);                 
            }
        }
        else if(device.hasEndpoint(EndpointType.DOPPLER))
        {
            final DopplerConfiguration conf = device.getDopplerEndpoint().getConfiguration();
            if( conf != null )
            {
                selectByIndex(conf.txPower);                
            }
        }   
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        // These are two independent if statements, so a device with both FMCW and Doppler
        // endpoints gets the same level written to both configurations.
        if(device.hasEndpoint(EndpointType.FMCW))
        {
            final FmcwConfiguration configuration  = device.getFmcwEndpoint().getConfiguration();
            configuration.txPower = getSelectedIndex();             
        }
        if(device.hasEndpoint(EndpointType.DOPPLER))
        {
            final DopplerConfiguration configuration = device.getDopplerEndpoint().getConfiguration();
            configuration.txPower = getSelectedIndex();            
        }        
    }

    @Override
    protected void initializeComboValues() 
    {
        final int minValue = 0;
        final int maxValue = device.getBaseEndpoint().getDeviceInfo().maxTxPowerLevel;
        
        // Items are added from level 0 upward, with labels MIN, L1 and so on, then MAX. For
        // example, a maxTxPowerLevel of 7 gives MIN, L1 to L6 and MAX, eight entries in all. A
        // maximum of 0 yields only MIN, because the minimum test comes first.
        for(int i = minValue; i <= maxValue; ++i)
        {
            final String item;
            
            if(i == minValue)
            {
                item = "MIN";
            }
            else if(i == maxValue)
            {
                item = "MAX";
            }
            else
            {
                item = "L" + Integer.toString(i);
            }
            
            inputCombo.add(item);
            // Each label is keyed to its numeric level in the combo's data map.
            inputCombo.setData(item, i);            
        }          
        
        // The default is an index into the list just built, so it only points at a valid entry
        // when it does not exceed maxTxPowerLevel.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getTxPowerLevelDefault();
    }
    
    @Override
    public boolean isSupported()
    {
        if((device.hasEndpoint(EndpointType.DOPPLER) || device.hasEndpoint(EndpointType.FMCW)))
            return true;
        else
            return false;        
    }     
}
