/*
 * Offers a second integer input for num_frames in the BGT61TRxx frame definition, set up with
 * initialize(0, 256, 0) rather than the 0, 100, 1 that Frames uses. Values are read straight from
 * the endpoint's frame definition and written back into that same returned object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

public class NumFramesComponent extends InputValueComponent
{

    private static final String TITLE = "Num frames";

    public NumFramesComponent(Composite parent)
    {
        super(parent, TITLE, "", false);
        isDouble = false;
    }

    @Override
    public void onDeviceChange()
    {
        if (device == null)
        {
            setVisible(true);
        }
        else
        {

            setVisible(isSupported());
            initialize(0, 256, 0);
        }
    }

    @Override
    public void loadValue()
    {
        // There is no null check here, so the endpoint must already hold a frame definition when
        // this runs.
        setDeviceValue(device.getBgt61trxxcEndpoint().getFrameDefinition().num_frames);
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        FrameDefinition fd = device.getBgt61trxxcEndpoint().getFrameDefinition();
        // The object returned by getFrameDefinition is changed in place; unlike Frames, no
        // setFrameDefinition call follows.
        fd.num_frames = getIntValue();
    }

    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
