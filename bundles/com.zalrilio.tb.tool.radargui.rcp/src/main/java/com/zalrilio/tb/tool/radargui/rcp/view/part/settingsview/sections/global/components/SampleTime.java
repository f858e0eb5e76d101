/*
 * Drop-down for the ADC sample time in nanoseconds, with four fixed choices unless a processor
 * supplies others. Without a processor, loadValue selects conf.sampleTime from the device's ADC
 * configuration and submitForSending stores the selected index back. With a processor, the
 * component registers itself, and each selection goes to processor.setSampleTimeIndex followed by
 * process(). The processor fills the list through the int-array setValueInGui, and the device
 * paths are skipped.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

public class SampleTime extends DropDownComponent
{

	public SampleTime(Composite parent)
	{
		super(parent,"Sample Time","[ns]",false);		
	}

	/** Set when the processor computes the choices, the selection and the enable state */
	protected Bgt60StandardModeExpertModeProcessor processor;

	public SampleTime(Composite parent, Bgt60StandardModeExpertModeProcessor processor)
	{
		// Runs the plain constructor first so the combo exists before the processor receives this
		// component.
		this(parent);
		this.processor = processor;
		processor.setSampleTimeGui(this);
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				processor.setSampleTimeIndex(getSelectedIndex());
				processor.process();
			}
		});
	}

	/** Sample times in ns, shown as the choices */
	public void setValueInGui(int[] values, int index, boolean isChanged, boolean isEnabled)
	{
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			texts[i] = "" + values[i];
		}
		setValueInGui(texts, index, isChanged, isEnabled);
	}

	@Override
	public void loadValue()
	{
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		if(conf!=null)
		{
			// The register value is a list index, not nanoseconds, so 2 selects 200 ns.
			selectByIndex(conf.sampleTime);
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		// The index is written rather than the time, so 400 ns is stored as 3.
		conf.sampleTime = getSelectedIndex();
		device.getBgt6xEndpoint().setAdcConfiguration(conf);
	}


	@Override
	protected void initializeComboValues()
	{
		int[] values = {50,100,200,400};
		for(int i=0;i<=3;i++)
		{
			int item = values[i];
			inputCombo.add(""+item);
			// Each text is keyed to its index, for example "200" to 2.
			inputCombo.setData(""+item, i);
		}
		// The default is 100 ns.
		defaultValueIndex = 1;
	}

	@Override
	public boolean isSupported()
	{
		// Any device is supported when a processor is present; otherwise a BGT61TRXX endpoint is
		// needed.
		return processor != null || device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
