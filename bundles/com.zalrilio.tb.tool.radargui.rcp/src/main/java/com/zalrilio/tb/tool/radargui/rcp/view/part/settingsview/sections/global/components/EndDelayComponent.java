/*
 * Edits the end delay of the shape currently selected in UserSettingsManager, keeping the value in
 * that frame definition rather than on the device. Each key release stores the entered number in
 * post_delay_100ps, truncated to a long but not scaled. loadValue shows the stored number
 * unchanged, so the displayed and stored numbers are the same.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

public class EndDelayComponent extends InputValueComponent {
	public EndDelayComponent(Composite parent, String title, String unit) {
		super(parent, title, unit, false);
		isDouble = true;
        inputText.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e){
                FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
                // No scaling is applied, so typing 375.9 stores 375. The shape index is read on
                // each key release, so switching shapes redirects later edits.
                configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].post_delay_100ps = (long)getDoubleValueSilent();
            }
        });
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			initialize(0, 10000000, 375);
		}
	}

	/**
	 * Empty override, so loading defaults changes nothing in this component.
	 */
	@Override
	public void loadDefaultValue() {
	}

	@Override
	public void loadValue() {
        int sel = UserSettingsManager.getInstance().getSelectedShape();
		FrameDefinition fd = UserSettingsManager.getInstance().getFrameDefinition();
        long value = fd.shapes[sel].post_delay_100ps;
		setDeviceValue(value);
	}

	@Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    @Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
