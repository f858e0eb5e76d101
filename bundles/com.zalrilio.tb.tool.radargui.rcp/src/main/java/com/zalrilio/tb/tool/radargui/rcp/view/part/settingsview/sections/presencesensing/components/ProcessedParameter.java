/*
 * Handles focus loss for a parameter whose text input is processed after entry. The constructor
 * swaps the inherited focus-lost listener for this class's own. On focus loss a non-empty entry is
 * parsed as int or double into deviceValue, and subclasses are told through announceNewInput. An
 * empty entry becomes "0". Subclasses supply revert and announceNewInput.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;

public abstract class ProcessedParameter extends PresenceSensingParameter
{
    public ProcessedParameter(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, "", "");
        
        // Field initializers run once the super constructor returns, so
        // processedFocusLostPropagator is already set here, and only one focus-lost handler stays
        // on inputText.
        inputText.removeFocusListener(focusLostPropagator);
        inputText.addFocusListener(processedFocusLostPropagator);
    }
   
    public abstract void revert();
    public abstract void announceNewInput();
    
        protected FocusListener processedFocusLostPropagator = new FocusListener()
    {
        public void focusGained(FocusEvent e){}
        public void focusLost(FocusEvent e) 
        {
            try
            {
                // processValue runs on both paths. Any exception thrown in the block skips it and
                // marks the field with the invalid background colour.
                if (!inputText.getText().isEmpty())
                {
                    if (!isDouble)
                        deviceValue = getIntValueSilent();
                    else
                        deviceValue = getDoubleValueSilent();    
                    announceNewInput();

                }
                else
                    inputText.setText("0");  
                processValue();
            }
            catch (Exception ex) 
            {
                invalidBackgroundColor();
            }
        }
    };
}
