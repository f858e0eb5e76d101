/*
 * Yes/No drop-down for the ADC double-MSB-time flag, with two modes. Without a processor,
 * loadValue selects conf.doubleMsbTime from the device's ADC configuration and submitForSending
 * writes the selected index back into it. With a processor, the component registers itself, and
 * every selection goes to processor.setDoubleMSBTime followed by process(). In that mode the
 * device reads and writes are skipped.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

public class DoubleMSBTime extends DropDownComponent
{

	public DoubleMSBTime(Composite parent)
	{
		super(parent,"Double MSB Time","[ns]",false);		
	}


	/** Set when the processor computes the choices, the selection and the enable state */
	protected Bgt60StandardModeExpertModeProcessor processor;

	public DoubleMSBTime(Composite parent, Bgt60StandardModeExpertModeProcessor processor)
	{
		// Delegating to the one-argument constructor builds the combo before the processor is
		// given this component.
		this(parent);
		this.processor = processor;
		processor.setDoubleMsbTimeGui(this);
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				processor.setDoubleMSBTime(getSelectedIndex());
				processor.process();
			}
		});
	}

	@Override
	public void loadValue()
	{
		// The processor owns the selection when present, so nothing is loaded from the device
		// here.
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		if(conf!=null)
		{
			// A stored 0 selects "No" and 1 selects "Yes".
			selectByIndex(conf.doubleMsbTime);
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		// Only doubleMsbTime changes; the rest of the configuration is sent back as read.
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
			// Item text is keyed to its index, "No" to 0 and "Yes" to 1.
			inputCombo.setData(item, i);
		}
		// The default is "Yes".
		defaultValueIndex = 1;
	}
	
	@Override
	public boolean isSupported()
	{
		// A processor makes the control supported on any device; otherwise a BGT61TRXX endpoint is
		// required.
		return processor != null || device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
