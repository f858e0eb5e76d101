/*
 * Text input for the wake-up time in microseconds on BGT61TRxx devices. Each key release converts
 * the typed value and writes it straight into the endpoint's startup timing, so submitForSending
 * sends nothing. loadValue reads the stored value back and converts it to microseconds.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.enums.EndpointType;

//class represents text input control for displaying/entering the wake up time
public class WakeUpTime extends InputValueComponent {
   protected static String wakeUpTime = "Wake up Time (T_WU) ";
    
    public WakeUpTime(Composite parent) {
        super(parent, wakeUpTime, "[µs]", false);
        // Fractional input is allowed, as the value is read with getDoubleValue.
        this.isDouble = true;
        inputText.addKeyListener(
                new KeyListener() {
                    @Override
                    public void keyPressed(KeyEvent e) {

                    }

                    @Override
                    public void keyReleased(KeyEvent e) {
                        StartupTiming configuration = device.getBgt61trxxcEndpoint().getStartupTiming();
                        if (configuration != null) {
                            // value is entered in µs, stored in units of 100 ps
                            configuration.wake_up_time_100ps = (int)(getDoubleValue() * 10000);
                            // The cast above truncates, so anything below one 100 ps step is lost:
                            // 1.5 µs becomes 15000 and 1.00005 µs becomes 10000.
                            device.getBgt61trxxcEndpoint().setStartupTiming(configuration);
                        }
                    }
                });
    }

    @Override
    public void onDeviceChange() {
        // Without a device, isSupported cannot be asked, so the control is simply shown.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            // The upper limit is what wake_up_time_100ps, an int of 100 ps steps, holds: about
            // 214748 µs.
            initialize(0.0375, Integer.MAX_VALUE / 10000.0, 998.538);
        }
    }

    @Override
    public void loadValue() {
        StartupTiming configuration  = device.getBgt61trxxcEndpoint().getStartupTiming();
        if (configuration  != null) {
            // Reverses the conversion: 15000 stored steps show as 1.5 µs; dividing by 10000.0
            // keeps the fraction that integer division would drop.
            setDeviceValue(configuration.wake_up_time_100ps / 10000.0);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
      
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
