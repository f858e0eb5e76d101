/*
 * A single "Use Low Gain Input" checkbox that sends its state to the shared processor from
 * UserSettingsManager. The constructor registers the component with the processor, then attaches a
 * listener that forwards the checked state on every selection. revert reads the gain stage from
 * the processor and treats any nonzero value as true; loadDefaultValue clears the box and sends
 * false. Most IComponent methods do nothing here, and getStringValue returns null.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import java.util.Map;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BasebandGainStage extends LabeledMultiCheckboxLayout implements IComponent
{
	protected Device device;

	public BasebandGainStage(Composite parent)
	{
		super(parent, "Use Low Gain Input");
		// Registration happens before the listener is attached, so the processor can call
		// setValueInGui from then on.
		UserSettingsManager.getDistanceToGoLProcessor().setBasebandGainStageGui(this);	
		
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Sends the checkbox state as it is after the click.
				UserSettingsManager.getDistanceToGoLProcessor().setBasebandGainStage(getSelectionForSingleCheckbox());
			}
		});
	}
	
	public void addSelectionListener(SelectionListener selectionAdapter)
	{		
		// Adds the same listener to every button in buttons.
		for (Map.Entry<Integer, Button> button : buttons.entrySet())
		{
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}

	public void setValueInGui(boolean useLowGainInput)
	{
		setSelectionForSingleCheckbox(useLowGainInput);
	}
	
	@Override
	public void setDevice(Device device)
	{
		this.device = device;
		// Here onDeviceChange has an empty body, so setDevice only stores the device.
		onDeviceChange();	
	}
	
	
	@Override
	public void onDeviceChange()
	{
	}

	@Override
	public void setEnable(boolean enable)
	{		
		for (Map.Entry<Integer, Button> button : buttons.entrySet())
		{
			// Disposed buttons are skipped because SWT throws when setEnabled is called on a
			// disposed widget.
			if(!button.getValue().isDisposed())
				button.getValue().setEnabled(enable);
		}		
	}
	

	@Override
	public void setVisible(boolean visible)
	{
	}

	
	@Override
	public void clear()
	{
	}

	@Override
	public void loadValue()
	{
	}

	@Override
	public void revert()
	{
		// set current value of Low Gain from device
		UserSettingsManager.getDistanceToGoLProcessor().setBasebandGainStage(UserSettingsManager.getDistanceToGoLProcessor().getDeviceBasebandGainStage() != 0);		
	}

	@Override
	public void loadDefaultValue()
	{
		// set Low Gain to false
		setSelectionForSingleCheckbox(false);
		// Sends the cleared state, false, so the processor matches the checkbox.
		UserSettingsManager.getDistanceToGoLProcessor().setBasebandGainStage(getSelectionForSingleCheckbox());	
	}

	@Override
	public boolean isSupported()
	{
		// A null device counts as supported; only a device whose isTjpu() is true hides the
		// checkbox.
		if (device == null || !device.isTjpu())
			return true;
		else
			return false;
	}

	@Override
	public void validate() throws NumberFormatException, OutOfRangeException
	{		
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
		
	}

	@Override
	public String getInvalidText()
	{
		return "";
	}

	@Override
	public String getChangedText()
	{
		return "";
	}

	@Override
	public String getStringValue()
	{
		return null;
	}

	@Override
	public void setValueFromXmlString(String value)
	{		
	}
}
