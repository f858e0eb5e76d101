/*
 * Text input for the minimum frequency of the selected shape, entered in GHz and stored in
 * UserSettingsManager as an int scaled by 1e6. Key releases write the scaled value, and loadValue
 * reads it back for the selected shape or loads the default. Its range ends at 60 GHz, where the
 * range set in MaxFrequency begins.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class MinFrequency extends InputValueComponent
{
	private static final String TITLE = "Min Frequency";

	public MinFrequency(Composite parent)
	{
		super(parent, "Min Frequency", "[GHz]", false);
		isDouble = true;
		inputText.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {
				// GHz times 1e6, so 58.0 becomes 58000000; the int cast drops any remaining
				// fraction.
				UserSettingsManager.getInstance().setMinFrequency((int)(getDoubleValueSilent()*1e6));
			}
		});
	}

	@Override
	public void onDeviceChange()
	{
		// With no device the field stays visible even though isSupported would return false.
		if (device == null)
		{
			this.setVisible(true);
		}
		else
		{
			this.setVisible(isSupported());
			// Range 56.5 to 60 GHz with default 58.0.
			this.initialize(56.5, 60, 58.0);
		}
	}

	public void setValueInGui(double value, double lowerLimit, double upperLimit, int shape, boolean isChanged, boolean isEnabled)
	{
		// The default comes from the inherited defaultValue field, not from an argument.
		setValueInGui(value, lowerLimit, upperLimit, defaultValue, isChanged, isEnabled);
	}

	@Override
	public void loadValue()
	{
		// Any failure reading the value for the selected shape falls back to the default.
		try {
			this.setDeviceValue(UserSettingsManager.getInstance().getMinFrequency(UserSettingsManager.getInstance().getSelectedShape()));
		} catch (Exception e) {
			loadDefaultValue();
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{}

	@Override
	public boolean isSupported() {
		// A missing device counts as unsupported instead of being dereferenced.
		if (device == null)
		{
			return false;
		}

		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}

}
