/*
 * Edits the fine PLL settle time of the BGT61TRxx startup timing. It mirrors PLLlockTime but
 * targets pll_settle_time_fine_100ps and passes 10.0375 instead of 60.0625 as the third initialize
 * argument. Entries are in microseconds, converted to 100 ps units and written to the endpoint on
 * each key release, while loadValue converts back for display.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.enums.EndpointType;

public class PLLlockTime2 extends InputValueComponent
{

    protected static String pllLockTime2 = "PLL Lock Time (T_INIT1) ";

    public PLLlockTime2(Composite parent)
    {
        super(parent, pllLockTime2, "[µs]", false);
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
                // When the endpoint has no startup timing yet, the keystroke is ignored rather
                // than creating one.
                if (configuration != null)
                {
                    // Microseconds times 10000 gives 100 ps units, truncated, so 10 µs is stored
                    // as 100000.
                    configuration.pll_settle_time_fine_100ps = (int) (getDoubleValue() * 10000.0);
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
            initialize(0.0375, 204.075, 10.0375);
        }
    }

    @Override
    public void loadValue()
    {

        StartupTiming configuration = device.getBgt61trxxcEndpoint().getStartupTiming();
        if (configuration != null)
        {
            // A stored 100000 is shown as 10.0 µs.
            setDeviceValue(configuration.pll_settle_time_fine_100ps / 10000.0);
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
