/*
 * Drop-down with four chirp direction choices; each item stores its list index as data under its
 * own text, and index 0 is the default. Loading and sending do nothing, and it is offered only
 * when the device reports isBgt60trxx.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

public class Direction extends DropDownComponent
{

	public Direction(Composite parent)
	{
		super(parent, "Direction", "", false);

		inputCombo.setToolTipText("test");
	}

	@Override
	protected void initializeComboValues()
	{
		String[] values = { "Up chirps only", "Down chirps only", "Up/Down Chirps(first up)",
				"Down/Up Chirps (first down)" };

		// The bound 3 covers exactly the four entries of values.
		for (int i = 0; i <= 3; i++)
		{
			String item = values[i];
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}
		defaultValueIndex = 0;
	}

	@Override
	public void loadValue()
	{
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
	}

	@Override
	public boolean isSupported()
	{
		return device.isBgt60trxx();
	}
}
