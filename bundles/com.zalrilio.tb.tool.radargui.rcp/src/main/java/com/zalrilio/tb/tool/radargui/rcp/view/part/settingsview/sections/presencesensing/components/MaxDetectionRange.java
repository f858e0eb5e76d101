package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.swt.widgets.Composite;

/**
 * Decimal input for the maximum detection range. It registers itself with the processor, which
 * later pushes values back through setValueInGui.
 */
public class MaxDetectionRange extends PresenceSensingInputValueComponent
{	
    public MaxDetectionRange(Composite parent, Device device)
    {
        super(parent, "Max Detection Range", "[m]", false);

        this.isDouble = true;
        
        // Set tooltips
        this.titleLabel.setToolTipText("Targets above this distance are not detected. " +
                "This value cannot be greater than maximum range. Valid range [0.20 - 20] meters.");
        
        // Register myself to Presence Sensing Processor class
        processor.setMaxDetectionRangeGui(this);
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
            // This runs only when the shown text differs from "" + value (Java double text, e.g.
            // 5.0 gives "5.0") or a limit changed; otherwise the text stays as it is.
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
    @Override
    public void announceNewInput( )
    {
    	// The stored deviceValue goes to the processor before reprocessing; focusLost then calls
    	// process() once more through processValue.
    	processor.setMaximumRangeCm ( deviceValue );
    	// Process new range
    	processor.process();    	
    }
}
