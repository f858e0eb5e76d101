/*
 * A drop-down with four chirp direction choices, each stored with its list position as data and
 * the first as default. It is shown only for devices that expose the BGT61TRXX endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class Direction extends DropDownComponent
{
	public Direction(Composite parent)
	{
		super(parent, "Direction", "", false);
		inputCombo.setToolTipText("test");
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
	protected void initializeComboValues()
	{
		String [] values = {"Up chirps only",
                     		"Down chirps only",
                     		"Up/Down Chirps(first up)",
                     		"Down/Up Chirps (first down)"};
		
		// Each label is bound to its index, 0 to 3, through setData, so the selected text maps
		// back to a position.
		for (int i = 0; i <= 3; i++)
		{
			String item = values[i];
			
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}

		defaultValueIndex = 0;
	}
	
	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
