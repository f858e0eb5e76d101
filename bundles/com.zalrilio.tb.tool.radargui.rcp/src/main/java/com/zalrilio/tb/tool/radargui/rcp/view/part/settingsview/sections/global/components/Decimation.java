/*
 * Drop-down for the ADC tracking setting, offering four subconversion choices and working in one
 * of two modes. Built with only a parent, it reads conf.tracking from the device's ADC
 * configuration in loadValue and writes the selected index back in submitForSending. Built with a
 * processor, it registers itself with the processor, and each selection is passed to the processor
 * followed by process(). In that mode both device paths return at once.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;

public class Decimation extends DropDownComponent
{

	public Decimation(Composite parent)
	{
		super(parent,"Decimation","",false);		
		inputCombo.setToolTipText("ADC Tracking");
	}

	@Override
	public void loadDefaultValue()
	{
		// Uses defaultValueIndex, which initializeComboValues sets to 1, so the default choice is
		// "1 Subconversion".
		selectByIndex(defaultValueIndex);
	}

	/** Set when the processor computes the choices, the selection and the enable state */
	protected Bgt60StandardModeExpertModeProcessor processor;

	/**
	 * The plain constructor runs first so the combo exists before the processor receives this
	 * component.
	 */
	public Decimation(Composite parent, Bgt60StandardModeExpertModeProcessor processor)
	{
		this(parent);
		this.processor = processor;
		processor.setDecimationGui(this);
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				processor.setDecimation(getSelectedIndex());
				processor.process();
			}
		});
	}

	@Override
	public void loadValue()
	{
		// With a processor the device value is not read; the processor sets the choices and the
		// selection instead.
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		if(conf!=null)
		{
			// The stored tracking value is used directly as the list index, so 3 selects "7
			// Subconversion".
			selectByIndex(conf.tracking);
		}
	}	


	@Override
	public void submitForSending() throws NumberFormatException, org.apache.commons.math3.exception.OutOfRangeException
	{
		if (processor != null) return;
		AdcSoliConfiguration conf = device.getBgt6xEndpoint().getAdcConfiguration();
		// The index is the register value, 0 for "No Subconversion" through 3 for "7
		// Subconversion". The configuration object is read, changed and set back as a whole, so
		// its other fields keep their values.
		conf.tracking = getSelectedIndex();
		device.getBgt6xEndpoint().setAdcConfiguration(conf);
	}

	@Override
	protected void initializeComboValues()
	{
		String[] values = {"No Subconversion","1 Subconversion","3 Subconversion","7 Subconversion"};
		for(int i=0;i<=3;i++)
		{
			String item = values[i];
			inputCombo.add(item);
			// Each item's text is keyed to its index, so "3 Subconversion" maps to 2.
			inputCombo.setData(item, i);
		}
		defaultValueIndex = 1;
	}
	
	@Override
	public boolean isSupported()
	{
		// With a processor the control counts as supported on any device; without one it needs a
		// BGT61TRXX endpoint.
		return processor != null || device.hasEndpoint(EndpointType.BGT61TRXX);
	}

}
