/*
 * Edits the coarse PLL settle time of the BGT61TRxx startup timing, shown in microseconds and
 * stored in units of 100 ps. A key listener on the text field converts the value and writes it to
 * the endpoint on every key release, and loadValue converts the stored value back for display.
 * submitForSending stays empty because the value is already sent while typing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.enums.EndpointType;

public class PLLlockTime extends InputValueComponent
{

    protected static String pllLockTime = "PLL Lock Time (T_INIT0) ";

    public PLLlockTime(Composite parent)
    {
        super(parent, pllLockTime, "[µs]", false);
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

                StartupTiming configuration = device.getBgt61trxxcEndpoint().getStartupTiming();
                if (configuration != null)
                {
                    // One microsecond is 10000 units of 100 ps, and the cast truncates: 60 µs
                    // becomes 600000, and anything finer than 100 ps is dropped.
                    configuration.pll_settle_time_coarse_100ps = (int) (getDoubleValue() * 10000.0);
                    device.getBgt61trxxcEndpoint().setStartupTiming(configuration);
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
            initialize(0.0375, 204.075, 60.0625);
        }
    }

    @Override
    public void loadValue()
    {

        StartupTiming configuration = device.getBgt61trxxcEndpoint().getStartupTiming();
        if (configuration != null)
        {
            // The inverse scaling, so a stored 600000 shows as 60.0 µs.
            setDeviceValue(configuration.pll_settle_time_coarse_100ps / 10000.0);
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
