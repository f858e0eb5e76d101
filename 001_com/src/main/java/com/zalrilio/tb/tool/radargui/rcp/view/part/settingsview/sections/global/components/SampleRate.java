package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

public class SampleRate extends InputValueComponent
{
	protected static String sampleRate = "Sample rate";

	public SampleRate(Composite parent)
	{
		super(parent, sampleRate, "[MHz]", true);
		this.isDouble = true;
	}

	@Override
	public void onDeviceChange()
	{
		// With no device the field stays visible; once a device is present, visibility follows
		// isSupported().
		if(device == null)
		{
			setVisible(true);
		}
		else
		{
			setVisible(isSupported());
			initialize(0.0, 2.0, 2.0);
		}
	}

	@Override
	public void loadValue()
	{
		// The endpoint rate is in Hz and is shown in MHz, e.g. 2000000 Hz shows as 2.0.
		setDeviceValue(device.getBgt6xEndpoint().getAdcSampleRate()/1000000.0);
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		device.getBgt6xEndpoint().setAdcSampleRate((int)(getDoubleValue()*1000000));
		
	 	// The same Hz value is also written into the ADC configuration so both places agree. The
	 	// int cast drops any fractional Hz.
	 	AdcSoliConfiguration conf =  device.getBgt6xEndpoint().getAdcConfiguration();
		conf.samplerateHz = (int)(getDoubleValue()*1000000.0);
		device.getBgt6xEndpoint().setAdcConfiguration(conf);
	}

	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
