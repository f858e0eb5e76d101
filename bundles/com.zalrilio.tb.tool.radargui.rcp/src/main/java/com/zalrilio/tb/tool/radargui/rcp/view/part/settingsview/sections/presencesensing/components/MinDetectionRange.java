package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.swt.widgets.Composite;

/**
 * Decimal input for the minimum detection range. It registers itself with the processor so the
 * processor can push limits and values back.
 */
public class MinDetectionRange extends PresenceSensingInputValueComponent
{
    public MinDetectionRange(Composite parent, Device device)
    {
        super(parent, "Min Detection Range", "[m]", false);

        this.isDouble = true;
        
        // Set tooltips
        this.titleLabel.setToolTipText("Targets below this distance are not detected. Valid range [0.20 - 20] meters.");
        
        // Register myself to Presence Sensing Processor class
        processor.setMinDetectionRangeGui(this);
    }

    /** Called by the Presence Sensing Processor class to set the value in GUI.
     * @param value selected value
     * @param minLimit lower selected value range
     * @param maxLimit upper selected value range
     * @param isChanged in order to update background
     * @param enable enable component
     */
    public void setValueInGui(double value, double minLimit, double maxLimit, double defaultValue, boolean isChanged, boolean enable)
    {
        // Update it, if controls exist already
        if (inputText == null || inputText.isDisposed())
            return;

        // Make sure limits are same, otherwise update
        if (!inputText.getText().equals("" + value) || minLimit != minInput || maxLimit != maxInput)
        {
            // Limits, default and value are reset only on a text or limit mismatch. This avoids
            // rewriting a field whose text already matches the value.
            initialize(minLimit, maxLimit, defaultValue);
            // Set device value to current
            setDeviceValue(value);            
        }

        // Update background
        setChangedBackgroundColor(isChanged);
        // Enable/disable
        setEnable(enable);
    }

    /**
     * This method is called when this component input is changed 
     */
    public void announceNewInput( )
    {
		// The value is set before process() so processing sees the new minimum; the later
		// focusLost step processes again.
		processor.setMinimumRangeCm ( deviceValue );
		// Process new range
    	processor.process();    	
    }
}
