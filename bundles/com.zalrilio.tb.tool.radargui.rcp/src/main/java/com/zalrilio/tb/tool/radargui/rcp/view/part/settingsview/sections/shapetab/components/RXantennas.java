/*
 * Shows checkboxes for the RX antennas of the selected shape. Each toggle is written straight into
 * UserSettingsManager for the selected shape and direction. The component is shown only for
 * devices with a BGT61TRXX endpoint, and loadValue leaves the boxes as they are.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiCheckboxComponent;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class RXantennas extends MultiCheckboxComponent
{

	protected static String[] titles = {"1", "2", "3", "Tx"};

	public RXantennas(Composite parent)
	{
		super(parent, "RX Antennas", titles);
		this.setEnable(false);
		// The Tx box (index 3, the fourth title) starts checked and cannot be changed by the user.
		buttons.get(3).setSelection(true);
		buttons.get(3).setEnabled(false);
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Stores the whole current selection, not just the clicked box, because one
				// listener is attached to every checkbox.
				UserSettingsManager.getInstance().setShapeRxAntennas(UserSettingsManager.getInstance().getSelectedShape(), UserSettingsManager.getInstance().getSelectedDirection(), getSelection());
			}
		});
	}

	@Override
	public void onDeviceChange()
	{
		this.setVisible(true);
	}

	@Override
	public void loadValue()
	{}

	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}

	public void addSelectionListener(SelectionListener selectionAdapter)
	{
		for (Map.Entry<Integer, Button> button : buttons.entrySet())
		{
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}
}
