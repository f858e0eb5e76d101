/*
 * Edits the shape set's end delay in milliseconds. The frame definition from the BGT61TRXX
 * endpoint holds it as a long in units of 100 ps, and one millisecond is 10,000,000 such units.
 * Key releases write the scaled value into the frame definition returned by getFrameDefinition
 * without calling a setter, and loadValue reads it back through the same getter.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

/**
 * GUI Component which allows configuration of End Delay.
 */
public class EndDelayShapeSet extends InputValueComponent {
	protected static String endDelay = "End Delay (T_FED)";

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 */
	public EndDelayShapeSet(Composite parent) {
		super(parent, endDelay, "[ms]", false);
		isDouble = true;
        
        inputText.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {}

            @Override
            public void keyReleased(KeyEvent e){
                FrameDefinition configuration = device.getBgt61trxxcEndpoint().getFrameDefinition();
                if (configuration != null) {
                    // For example, typing 2.5 gives 25,000,000; any fraction left after scaling is
                    // truncated by the cast.
                    configuration.shape_set.post_delay_100ps = (long)(getDoubleValue() * 10000000);
                }
            }
        });
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			initialize(0, 900000000, 399361750);
		}
	}

    @Override
    public void loadValue() {
        FrameDefinition configuration = device.getBgt61trxxcEndpoint().getFrameDefinition();
        if (configuration != null) {
            // Casting to double before dividing keeps the fraction, so 25,000,000 shows as 2.5
            // instead of 2.
            setDeviceValue((double) configuration.shape_set.post_delay_100ps / 10000000);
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
