/*
 * Enable/disable drop-down for the second phase modulator on BGT6X devices. The caller's selection
 * listener is attached to the combo so the owning section learns of changes. loadValue and
 * submitForSending move the setting between the list index and loMod_2_en of the endpoint's phase
 * configuration.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.PhaseConfiguration;

public class PhaseModulator2Component extends DropDownComponent
{
	private final static String TITLE = "#2 Phase Modulator";

	public PhaseModulator2Component(Composite parent,SelectionAdapter selectionListener)
	{
		super(parent,TITLE,"",true);
		inputCombo.addSelectionListener(selectionListener);
	}

	@Override
	public void loadValue()
	{
		PhaseConfiguration conf = device.getBgt6xEndpoint().getPhaseConfiguration();
		if(conf!=null)
		{
			// A zero register value selects the first choice and any other value selects the
			// second.
			selectByIndex(conf.loMod_2_en == 0 ? 0 : 1);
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
		// The selected index, 0 or 1, is stored in loMod_2_en of the configuration object returned
		// by the endpoint.
		conf.loMod_2_en = getSelectedIndex();
	}

	@Override
	protected void initializeComboValues()
	{
		// Choices follow EnableState declaration order, so each stored index equals the enum
		// ordinal.
		for(int i=0;i<EnableState.values().length;i++)
		{
			EnableState state = EnableState.values()[i];
			inputCombo.add(state.toString());
			inputCombo.setData(state.toString(), i);
		}
		// The first EnableState is the default.
		defaultValueIndex = 0;
	}	
		
}
