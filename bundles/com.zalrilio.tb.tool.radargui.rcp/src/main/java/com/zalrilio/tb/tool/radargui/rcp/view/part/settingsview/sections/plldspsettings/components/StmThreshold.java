package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

/**
 * Slider for the activation threshold. It registers itself with the processor when created.
 */
public class StmThreshold extends SliderComposition
{	
	public StmThreshold(Composite parent, SliderCompositionData data, String titleTooltip)
	{
		super(parent, data, false);
		titleLabel.setToolTipText(titleTooltip);
		setMiddleValue = false;
		
		UserSettingsManager.getDistanceToGoLProcessor().setStmThresholdGui(this);
	}
	
	/*
	 * Method invoked when there is a new input
	 */
	@Override
	public void announceNewInput()
	{		
		// set stm threshold
		UserSettingsManager.getDistanceToGoLProcessor().setStmThreshold((int) deviceValue);
		// deviceValue was cast to int, which truncates, so 12.7 becomes 12. process() then
		// recomputes with the new threshold.
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}

	
	/*
	 * Method to be used when target data stm threshold configuration is loaded
	 */
	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged, boolean isEnabled)
	{
		// Does nothing if the text field is missing or disposed, for example after the view has
		// closed.
		if (inputText == null || inputText.isDisposed())
			return;
		
		// if same value, no need to set
		if (value != deviceValue || lowerLimit != minInput || upperLimit != maxInput)
		{
			// The bounds are cast to int, so fractional limits truncate: 0.9 gives 0.
			slider.setMinimum((int) lowerLimit);
			slider.setMaximum((int) upperLimit);			
			setValueInGui(value, lowerLimit, upperLimit, unit);			
		}
		
		// Colour and enabled state are applied even when the value and limits are unchanged.
		setChangedBackgroundColor(isChanged);
		setEnable(isEnabled);
	}
	 
	
	/*
	 * Method to be used when target data stm theshold value is processed	
	 */
	@Override
	public void processValue()
	{
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}

	

}
