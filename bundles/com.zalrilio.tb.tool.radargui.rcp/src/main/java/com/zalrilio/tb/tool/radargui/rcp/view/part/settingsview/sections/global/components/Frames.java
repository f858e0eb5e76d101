/*
 * Edits the frame count of the BGT61TRxx endpoint's frame definition as a whole-number input
 * field. onDeviceChange sets visibility and input setup. loadValue copies num_frames from the
 * endpoint into the field. submitForSending writes the field back and hands the definition to
 * setFrameDefinition.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

public class Frames extends InputValueComponent
{

    private static final String FRAMES = "Number of frames ";

    public Frames(Composite parent)
    {
        super(parent, FRAMES, "", false);
        isDouble = false;
    }

    @Override
    public void onDeviceChange()
    {
        // isSupported dereferences device, so with no device the field just stays visible and
        // skips setup.
        if (device == null)
        {
            setVisible(true);
        }
        else
        {

            setVisible(isSupported());
            initialize(0, 100, 1);
        }
    }

    @Override
    public void loadValue()
    {

        FrameDefinition configuration = device.getBgt61trxxcEndpoint().getFrameDefinition();
        if (configuration != null)
        {
            setDeviceValue((double) configuration.num_frames);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        FrameDefinition configuration = device.getBgt61trxxcEndpoint().getFrameDefinition();
        if (configuration != null)
        {
            // The entry is read as a double and truncated to int, so a value read as 7.9 is stored
            // as 7.
            configuration.num_frames = (int) getDoubleValue();
            device.getBgt61trxxcEndpoint().setFrameDefinition(configuration);
        }
    }

    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
