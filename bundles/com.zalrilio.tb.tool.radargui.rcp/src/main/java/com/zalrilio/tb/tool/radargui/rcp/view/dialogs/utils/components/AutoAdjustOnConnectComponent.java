/*
 * Shows an On/Off radio pair tied to the plot view's auto-adjust flag. loadValue copies the flag
 * into the buttons, and validate writes the On state back.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.PlotView;

import org.eclipse.swt.widgets.Composite;

public class AutoAdjustOnConnectComponent extends RadioButtonComponent
{
    private static final String TITLE = "Auto Scaling";
    private PlotView domainView;
    
    public AutoAdjustOnConnectComponent(Composite parent, Device device, PlotView domain)
    {
        super(parent, TITLE, "On", "Off");
        domainView = domain;
        setDevice(device);
    }

    @Override
    public void loadValue()
    {
        boolean autoAdjust = domainView.getAutoAdjust();  
        // Setting both buttons from the one flag keeps them mutually exclusive.
        button1.setSelection(autoAdjust);
        button2.setSelection(!autoAdjust);        
    }

    @Override
    public void validate()
    {
        // This applies the setting rather than checking it: the view's flag becomes whether On is
        // selected.
        domainView.setAutoAdjust(button1.getSelection());
    }
}
