/*
 * Edits the pre-chirp delay of the BGT61TRxx chirp timing, shown in nanoseconds and stored as a
 * count of 100 ps steps. It follows the same pattern as PostChirpDelay: each key release converts
 * the text and writes the chirp timing straight to the endpoint, and submitForSending does
 * nothing. loadValue turns the stored count back into nanoseconds.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.enums.EndpointType;

public class PreChirpDelay extends InputValueComponent
{

    protected static String preChirpDelay = "Pre Chirp Delay (T_START) ";

    public PreChirpDelay(Composite parent)
    {
        super(parent, preChirpDelay, "[ns]", false);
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
                ChirpTiming configuration = device.getBgt61trxxcEndpoint().getChirpTiming();
                if (configuration != null)
                {
                    // Multiplying by ten and casting truncates toward zero, so 1125 ns becomes
                    // 11250 and 125.05 ns becomes 1250.
                    configuration.pre_chirp_delay_100ps = (int) (getDoubleValue() * 10.0);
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
            // device is known to be non-null in this branch, which isSupported needs because it
            // calls device.hasEndpoint.
            initialize(125.0, 51225.0, 1125.0);
        }
    }

    @Override
    public void loadValue()
    {

        ChirpTiming configuration = device.getBgt61trxxcEndpoint().getChirpTiming();
        if (configuration != null)
        {
            // Dividing by 10.0 keeps the fraction, so 11250 shows as 1125.0 ns.
            setDeviceValue(configuration.pre_chirp_delay_100ps / 10.0);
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
