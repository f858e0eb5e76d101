/*
 * Edits the lower velocity limit of a velocity plot view. The constructor starts with an empty
 * unit and bounds of -1000 to 1000 with default 0. Each load refreshes the unit label from the
 * user's speed unit and then shows the view's lower Y bound. Validation and device changes add
 * nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import org.eclipse.swt.widgets.Composite;

public class VelocityPlotMinVelocityComponent extends InputValueComponent
{
    private VelocityPlotView domainView;
    
    private static String TITLE = "Min Velocity";
    
    public VelocityPlotMinVelocityComponent(Composite parent, Device device, VelocityPlotView domainView)
    {
        super(parent, TITLE, "", false);
        isDouble = true;
        
        this.domainView = domainView;
        
        initialize(-1e3, 1e3, 0);
        
        setDevice(device);
    }

    @Override
    public void loadValue() 
    {
        // The unit is set here rather than in the constructor, so a speed unit changed in user
        // settings shows up the next time values load.
        setUnit(UserSettingsManager.getInstance().getSpeedUnit().toString());
        setDeviceValue(domainView.getYBoundaryRange().lower);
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
