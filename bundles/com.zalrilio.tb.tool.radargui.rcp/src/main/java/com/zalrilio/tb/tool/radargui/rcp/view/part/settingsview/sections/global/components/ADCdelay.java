/*
 * Edits the chirp timing's ADC delay on BGT61TRXX devices. On each key release in the text field,
 * the entered value is multiplied by ten and written into the endpoint's chirp timing. loadValue
 * divides the stored value by ten to show it again.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.enums.EndpointType;

/**
 * Shows the ADC delay in ns while the chirp timing stores it in tenths of that unit.
 */
public class ADCdelay extends InputValueComponent
{

    protected static String adcDelay = "ADC Delay (T_SSTART) ";

    public ADCdelay(Composite parent)
    {
        super(parent, adcDelay, "[ns]", false);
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
                    // The cast truncates toward zero, so typing 3112.55 gives 31125.5, which is
                    // stored as 31125.
                    configuration.adc_delay_100ps = (int) (getDoubleValue() * 10.0);
                }
                // The timing is written back on every key release, because submitForSending sends
                // nothing for this field.
                device.getBgt61trxxcEndpoint().setChirpTiming(configuration);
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
            // Visibility follows endpoint support, and the input is re-initialized with 100, 51100
            // and 3112.5 on every device change.
            setVisible(isSupported());
            initialize(100, 51100, 3112.5);
        }
    }

    @Override
    public void loadValue()
    {

        ChirpTiming configuration = device.getBgt61trxxcEndpoint().getChirpTiming();
        if (configuration != null)
        {
            // Inverse of the key handler: 31125 is shown as 3112.5.
            setDeviceValue(configuration.adc_delay_100ps / 10.0);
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
