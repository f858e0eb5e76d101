/*
 * Edits the post-chirp delay of the BGT61TRxx chirp timing, entered in nanoseconds and held in
 * units of 100 ps. The text field's key listener converts the entry and calls setChirpTiming on
 * every key release, so the value reaches the endpoint while the user types and submitForSending
 * is left empty. loadValue reads the stored value back and divides it for display.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.enums.EndpointType;

public class PostChirpDelay extends InputValueComponent
{

    protected static String postChirpDelay = "Post Chirp Delay (T_END) ";

    public PostChirpDelay(Composite parent)
    {
        super(parent, postChirpDelay, "[ns]", false);
        isDouble = true;
        this.inputText.addKeyListener(new KeyListener()
        {

            @Override
            public void keyPressed(KeyEvent e)
            {
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
                // Without an existing chirp timing, nothing is written for this keystroke.
                ChirpTiming configuration = device.getBgt61trxxcEndpoint().getChirpTiming();
                if (configuration != null)
                {
                    // Times ten with truncation: 1062.5 ns becomes 10625, and 100.07 ns becomes
                    // 1000.
                    configuration.post_chirp_delay_100ps = (int) (getDoubleValue() * 10.0);
                    device.getBgt61trxxcEndpoint().setChirpTiming(configuration);
                }
            }
        });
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
            initialize(62.5, 51162.0, 1062.5);
        }
    }

    @Override
    public void loadValue()
    {

        ChirpTiming configuration = device.getBgt61trxxcEndpoint().getChirpTiming();
        if (configuration != null)
        {
            // A stored 10625 displays as 1062.5 ns.
            setDeviceValue(configuration.post_chirp_delay_100ps / 10.0);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
    }

    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
