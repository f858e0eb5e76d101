package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.PresenceSensingProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for presence sensing inputs: the value is checked on every key release but stored and
 * announced only when focus is lost.
 */
public abstract class PresenceSensingInputValueComponent extends InputValueComponent
{
    /**
     * Passed to formatDecimals when an emptied field is refilled from deviceValue.
     */
    protected int FORMAT_FACTOR = 100000;
    protected PresenceSensingProcessor processor;
    
    public PresenceSensingInputValueComponent(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton)
    {
        super(parent, labelTitle, unitTitle, hasDefaultButton);

        // Reference to processor class
        processor = UserSettingsManager.getInstance().getPresenceSensingProcessor();

        // Register our function for processing when focus is lost
        inputText.addFocusListener(focusLostPropagator);
        inputText.addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
                // A key release only recolours the field; deviceValue is not changed here.
                try
                {
                    // Check if it is valid
                    if (isDouble)
                        getDoubleValue();
                    else
                        getIntValue();

                    // It is valid because didn't throw exception
                    setChangedBackgroundColor(true);
                }
                catch (Exception ex)
                {
                    // It is invalid
                    invalidBackgroundColor();
                }
            }
        });
    }

    /**
     * This method is called when this component input is changed
     */
    abstract protected void announceNewInput( );

    /**
     * Takes over the entered value and announces it when focus is lost; an empty input is restored to the current value
     */
    FocusListener focusLostPropagator = new FocusListener()
    {
        @Override
        public void focusGained(FocusEvent e)
        {
        }

        @Override
        public void focusLost(FocusEvent e)
        {
            try
            {
                // An empty field is not read as zero; it is refilled with the last accepted value.
                if (!inputText.getText().isEmpty())
                {
                    // Check if it is valid
                    if (isDouble)
                        deviceValue = getDoubleValue();
                    else
                        deviceValue = getIntValue();

                    // Announce new input value
                    announceNewInput();
                }
                else
                {
                    inputText.setText(formatDecimals(deviceValue, FORMAT_FACTOR));
                }
            }
            catch (Exception ex)
            {
                // On a parse failure deviceValue keeps its previous value and announceNewInput is
                // skipped.
                invalidBackgroundColor();
            }
            
            // Process new values
            processValue ();
        }
    };
    
    /**
     * Runs after every focus loss, including empty or invalid input, so the processor always
     * reprocesses, twice after a valid entry.
     */
    public void processValue ()
    {
    	// Process with updated values
		UserSettingsManager.getInstance().getPresenceSensingProcessor().process();  	
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

	@Override
	public void onDeviceChange() 
	{
	}

	@Override
	public void loadValue() 
	{
	}
}
