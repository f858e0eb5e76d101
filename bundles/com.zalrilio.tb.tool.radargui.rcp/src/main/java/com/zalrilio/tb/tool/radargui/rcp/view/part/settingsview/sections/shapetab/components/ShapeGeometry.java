/*
 * Radio buttons for the ramp direction of a shape. A click converts the button text to a direction
 * code and stores it in UserSettingsManager. loadValue reads the direction from the FMCW
 * endpoint's submit configuration for the selected shape and selects the matching button.
 * Direction codes and button indices differ, so both setSelectedButton and loadValue translate
 * code 1 to index 3, code 2 to index 1 and code 3 to index 2. submitForSending does nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiRadioButtonComponent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;

public class ShapeGeometry extends MultiRadioButtonComponent {

	protected static final String NAME = "Direction";
	protected static final String[] shapeDirections = {"/|", "/\\", "\\/", "\\|"};

	public ShapeGeometry(Composite parent) {
		super(parent, NAME, shapeDirections);
		// At construction, selects the button for the direction stored for tab 0.
		setSelectedButton(buttons, 0);
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				UserSettingsManager.getInstance().setShapeDirection(
						convertShapeDirectionToInt(((Button)e.getSource()).getText()));
			}
		});
	}

	protected void setSelectedButton(HashMap<Integer, Button> buttons, int tabIndex)
	{
		// The stored direction for the tab is mapped to its button key the same way as in
		// loadValue, so it must be 0 to 3.
		int direction = UserSettingsManager.getInstance().getShapeDirection(tabIndex);
		buttons.get(new int[] {0, 3, 1, 2}[direction]).setSelection(true);
	}

	protected int convertShapeDirectionToInt(String text)
	{
		// Text that matches no direction falls back to code 0, the same as "/|".
		switch(text)
		{
		case "/|":
			return 0;
		case "\\|":
			return 1;
		case "/\\":
			return 2;
		case "\\/":
			return 3;
		default:
			return 0;
		}
	}

	@Override
	public void loadValue()
	{
		if (device != null && device.getFmcwEndpoint() != null)
		{
			FmcwConfiguration[] conf = device.getFmcwEndpoint().submitConfigurations;
			int shp = UserSettingsManager.getInstance().getSelectedShape();
			if (conf != null && conf[shp] != null)
			{
				// For example, a stored direction of 2 selects button 1, while any code other than
				// 1 to 3 leaves button 0 selected.
				int selection = 0;
				if(conf[shp].direction == 1)
				{
					selection = 3;
				}
				if(conf[shp].direction == 2)
				{
					selection = 1;
				}
				if(conf[shp].direction == 3)
				{
					selection = 2;
				}
				setSelection(selection);
			}
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{}

	public void addSelectionListener(SelectionListener selectionAdapter)
	{
		for (Map.Entry<Integer, Button> button : buttons.entrySet())
		{
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}

}
