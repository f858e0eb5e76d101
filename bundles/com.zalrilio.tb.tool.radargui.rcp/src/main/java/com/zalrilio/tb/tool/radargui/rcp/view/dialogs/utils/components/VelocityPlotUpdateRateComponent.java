/*
 * Edits the update rate of a velocity plot view, labelled "[s]" and entered as a double. The
 * constructor passes bounds 0.1 and 10 with a last argument of 0, then binds the device. loadValue
 * shows the view's current update rate.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import org.eclipse.swt.widgets.Composite;

public class VelocityPlotUpdateRateComponent extends InputValueComponent
{
    private VelocityPlotView domainView;
    
    private static String TITLE = "Update Rate";
    
    public VelocityPlotUpdateRateComponent(Composite parent, Device device, VelocityPlotView domainView)
    {
        super(parent, TITLE, "[s]", false);
        isDouble = true;
        
        this.domainView = domainView;
        
        initialize(0.1, 10, 0);
        
        setDevice(device);
    }

    @Override
    public void loadValue() 
    {
        // Reads the view each time values load, so the field follows any rate set elsewhere since
        // the last load.
        setDeviceValue(domainView.getUpdateRate());
    }

    @Override
    public void validate() throws NumberFormatException 
    {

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
