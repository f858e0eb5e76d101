/*
 * Discrete slider for motion sensitivity. The LTR processor pushes choices, the device index and
 * the limit texts in through setValueInGui. A user change is sent back as deviceValue cast to int,
 * followed by a processor run.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

import protocol.logger.ApplicationLogger;

public class MotionSensitivity extends DiscreteSliderComposition
{
    public MotionSensitivity(Composite parent, String displayName, String unitName)
    {
    	super(parent, displayName, unitName, "", "", false);
		titleLabel.setToolTipText("Threshold to make the internal detectors less or more sensitive. Keep the value low for making the board more sensitive (for smaller target or detection at longer range).");
        UserSettingsManager.getLtrProcessor().setMotionSensitivityGui(this);
    }

    @Override
    public void setValueInGui(ArrayList<Double> someNewChoices, int aDeviceValue,
    		String aLowerLimit, String anUpperLimit, boolean changed, boolean enable)
    {
		if (inputText == null || inputText.isDisposed())
		{
			return;
		}
		
		// An empty choice list or a negative index is logged and ignored. The index must also be
		// below the list size, because it is used with get below.
		if (someNewChoices.size() < 1 || aDeviceValue < 0)
        {
                ApplicationLogger.getInstance().severe("New choices size: " + someNewChoices.size()
                        + ", index: " + aDeviceValue);
                return;
        }

		// The slider is rebuilt only when something differs: the shown text against the chosen
		// value as a string, the choice list itself, or leftover text in label7 or label12. For
		// example, with choices 1.0, 2.0 and 3.0 and index 1, the text is compared with "2.0".
		if (!inputText.getText().equals(someNewChoices.get(aDeviceValue) + "")
			|| !someNewChoices.equals(choices)
			|| (label7 != null && (!label7.getText().equals("") || !label7.getToolTipText().equals("")))
			|| (label12 != null && !label12.getText().equals("")))
		{                
		    initializeValuesInGui(someNewChoices, aDeviceValue, "");	                    
	    	if (label1 != null)label1.setText(aLowerLimit);	                    
	    	if (label3 != null)
	    	{
	    		label3.setText(anUpperLimit);
	    		// Laying out the parent again lets the row resize to fit the new upper limit text.
	    		label3.getParent().layout();
	    	}
		}	
		setChangedBackgroundColor(changed);
		super.setEnable(enable);		
    }
	
	@Override
    public void announceNewInput()
    {
    	UserSettingsManager.getLtrProcessor().setMotionSensitivity((int) deviceValue);
    	UserSettingsManager.getLtrProcessor().process();
    }
    
    @Override
    public void processValue()
    {
    	// Processing here goes to the pulse processor from getSenseToGoLPulseProcessor, not to the
    	// LTR processor used by announceNewInput.
    	UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }
}
