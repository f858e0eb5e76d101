/*
 * Drop-down choosing no phase shift or a 180° shift for the first phase modulator on BGT6X
 * devices. loadValue maps loMod_1_ph from the endpoint's phase configuration onto the two choices,
 * and submitForSending stores the selected index back.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.PhaseConfiguration;

public class PhaseModulator1ShiftComponent extends DropDownComponent
{
	private final static String TITLE = "#1 Phase Shift";
		
	public PhaseModulator1ShiftComponent(Composite parent)
	{
		super(parent,TITLE,"",true);
	}

	@Override
	public void loadValue()
	{
		PhaseConfiguration conf = device.getBgt6xEndpoint().getPhaseConfiguration();
		if(conf!=null)
		{
			// Zero shows "None" and any other value shows the 180° choice.
			selectByIndex(conf.loMod_1_ph == 0 ? 0 : 1);
		}
	}
	
	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.BGT6X);
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		PhaseConfiguration conf = device.getBgt6xEndpoint().getPhaseConfiguration();
		// Writes 0 for "None" and 1 for 180° into the configuration object from the endpoint.
		conf.loMod_1_ph = getSelectedIndex();
	}

	@Override
	protected void initializeComboValues()
	{
		// Index 0 means no shift and index 1 means a 180° shift, matching the stored value.
		String[] comboValues = {"None", "180\u00B0"};
		
		for(int i=0;i<comboValues.length;i++)
		{
			inputCombo.add(comboValues[i]);
			inputCombo.setData(comboValues[i], i);
		}
		defaultValueIndex = 0;
	}	
}
