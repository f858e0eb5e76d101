package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * A read-only field; its value is refreshed from the BGT61TRxx endpoint's frame rate by loadValue.
 */
public class ResultingFrameRate extends DisplayValueComponent
{

    private static final String TITLE = "Resulting Frame Rate";

    public ResultingFrameRate(Composite parent)
    {
        super(parent, TITLE, "fps");
    }

    @Override
    public void loadValue()
    {
        setValue(device.getBgt61trxxcEndpoint().getFrameRate());
    }

    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
