package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

/**
 * Yes/No drop-down whose index goes straight into doubleMsbTime, so 0 means "No" and 1 means
 * "Yes".
 */
public class DoubleMSBTime extends DropDownComponent
{

	public DoubleMSBTime(Composite parent)
	{
		super(parent,"Double MSB Time","[ns]",false);		
	}


	@Override
	public void loadValue()
	{
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		// If there is no stored configuration, the current selection is kept.
		if(conf!=null)
		{
			selectByIndex(conf.doubleMsbTime);
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		conf.doubleMsbTime = this.getSelectedIndex();
		device.getBgt6xEndpoint().setAdcConfiguration(conf);
	}


	@Override
	protected void initializeComboValues()
	{
		String[] values = {"No", "Yes"};
		for(int i=0;i<=1;i++)
		{
			String item = values[i];
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}
		// The default is index 1, "Yes".
		defaultValueIndex = 1;
	}
	
	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
