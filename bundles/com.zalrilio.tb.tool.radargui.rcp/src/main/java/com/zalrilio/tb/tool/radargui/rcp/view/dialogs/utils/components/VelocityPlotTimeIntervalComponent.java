/*
 * Edits the time range of a velocity plot view, labelled in seconds. It keeps bounds -100 to 100
 * with default 0 and binds the device last. Unlike the other velocity-plot fields, it does not set
 * isDouble. loadValue copies the view's time range into the field.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import org.eclipse.swt.widgets.Composite;

public class VelocityPlotTimeIntervalComponent extends InputValueComponent
{
    private VelocityPlotView domainView;
    
    private static String TITLE = "Time Interval";
    
    public VelocityPlotTimeIntervalComponent(Composite parent, Device device, VelocityPlotView domainView)
    {
        super(parent, TITLE, "[s]", false);
        this.domainView = domainView;
        
        initialize(-100, 100, 0);
        
        setDevice(device);
    }

    @Override
    public void loadValue() 
    {
        // Takes the range straight from the view at load time, so the dialog opens with the value
        // the plot currently uses.
        setDeviceValue(domainView.getTimeRange());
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
