/*
 * Decimal input field for the ADC sample rate, shown in MHz when the component talks to the device
 * directly. Without a processor, loadValue turns the endpoint's rate in Hz into MHz.
 * submitForSending writes the rate back in Hz twice: through setAdcSampleRate and into
 * samplerateHz of the ADC configuration. With a processor, title, unit and limits come from slider
 * properties, and a value entered reaches the processor on focus loss. The device paths are
 * skipped in that mode.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

public class SampleRate extends InputValueComponent
{
	/**
	 * A static label shared by every instance built with the one-argument constructor.
	 */
	protected static String sampleRate = "Sample rate";

	public SampleRate(Composite parent)
	{
		super(parent, sampleRate, "[MHz]", true);
		// Marks the field as decimal so values such as 1.5 are accepted.
		this.isDouble = true;
	}

	/** Set when the processor computes the value, its limits and the enable state */
	protected Bgt60StandardModeExpertModeProcessor processor;

	/**
	 * Slider properties give title, unit and limits (in the processor's unit, kHz); a value entered
	 * goes to the processor when the field loses the focus.
	 */
	public SampleRate(Composite parent, Bgt60StandardModeExpertModeProcessor processor, SliderCompositionData properties)
	{
		super(parent, properties.labelTitle, properties.unitTitle, true);
		this.isDouble = true;
		this.processor = processor;
		initialize(properties.sliderMin, properties.sliderMax, properties.sliderMin);
		processor.setSampleRateGui(this);
		inputText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Each focus loss sends the current value and recomputes, even when the text did
				// not change.
				processor.setSampleRate(getDoubleValueSilent());
				processor.process();
			}
		});
	}

	/**
	 * Keeps the component's own defaultValue while the processor supplies value, limits and flags.
	 */
	public void setValueInGui(double value, double lowerLimit, double upperLimit, boolean isChanged, boolean isEnabled)
	{
		setValueInGui(value, lowerLimit, upperLimit, defaultValue, isChanged, isEnabled);
	}

	@Override
	public void onDeviceChange()
	{
		// With no device the field stays visible.
		if(device == null)
		{
			setVisible(true);
		}
		else if (processor == null)
		{
			// Without a processor, visibility follows BGT61TRXX support and the range is reset to
			// 0 to 2 MHz. With a processor this method leaves the field alone.
			setVisible(isSupported());
			initialize(0.0, 2.0, 2.0);
		}
	}

	@Override
	public void loadValue()
	{
		if (processor != null) return;
		// The endpoint reports Hz, so 2000000 becomes 2.0 MHz.
		setDeviceValue(device.getBgt6xEndpoint().getAdcSampleRate()/1000000.0);
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		if (processor != null) return;
		// Converts MHz back to Hz, truncated by the int cast, so 1.5 MHz becomes 1500000.
		device.getBgt6xEndpoint().setAdcSampleRate((int)(getDoubleValue()*1000000));
		
	 	AdcSoliConfiguration conf =  device.getBgt6xEndpoint().getAdcConfiguration();
		// The same Hz value is also stored in the configuration object before it is set on the
		// endpoint.
		conf.samplerateHz = (int)(getDoubleValue()*1000000.0);
		device.getBgt6xEndpoint().setAdcConfiguration(conf);
	}

	@Override
	public boolean isSupported()
	{
		// Depends only on the device endpoint, unlike the other processor-aware components.
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
