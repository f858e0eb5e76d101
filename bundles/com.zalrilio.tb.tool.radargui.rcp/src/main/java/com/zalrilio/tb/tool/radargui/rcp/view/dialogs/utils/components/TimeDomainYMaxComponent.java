/*
 * Edits the upper Y limit of a time-domain plot view in a dialog. The constructor builds a "Max
 * Value" field with no unit, sets bounds -100 to 100 with default 0 and binds the device last.
 * loadValue fills the field from the view, and no validation or device reaction is added.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.TimeDomainView;

import org.eclipse.swt.widgets.Composite;

public class TimeDomainYMaxComponent extends InputValueComponent
{
    private TimeDomainView domainView;
    
    private static String MAX_VALUE = "Max Value";
    
    public TimeDomainYMaxComponent(Composite parent, Device device, TimeDomainView domainView)
    {
        super(parent, MAX_VALUE, "", false);
        this.domainView = domainView;
        
        isDouble = true;
        
        initialize(-100, 100, 0);
        
        setDevice(device);
    }

    @Override
    public void loadValue() 
    {
        // Reads the view's Y boundary range each time values load, so the field shows the upper
        // bound as the plot has it at that moment.
        setDeviceValue(domainView.getYBoundaryRange().upper);
    }

    @Override
    public void validate() throws NumberFormatException 
    {
        return;
    }

    @Override
    public void onDeviceChange()
    {
    }
    
    @Override
    public boolean isSupported()
    {
        return true;
    }
}
