/*
 * Radio buttons for the speed unit, labelled with the Bgt60 processor's speed unit choices. The
 * component registers itself with that processor, and selecting any button stores the selected
 * index back there.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Radio buttons selecting the speed unit
 * 
 * 
 */
public class SpeedRadioButtonComponent extends UnitRadioButtonComponent
{
    /**
     * Constructor
     * 
     * @param parent
     */
    public SpeedRadioButtonComponent(Composite parent)
    {
        super(parent, "Speed", UserSettingsManager.getBgt60Processor().getSpeedUnitChoices());
        UserSettingsManager.getBgt60Processor().setSpeedRadioButtonsGui(this);

        // addSelectionListener attaches this same listener to every button, so a change to any
        // unit writes its index.
        addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent event)
            {
                UserSettingsManager.getBgt60Processor().setSpeedUnitIndex(getSelection());
            }

        });
    }

    @Override
    public void loadValue()
    {
        // Copies the processor's current index into the buttons before rerunning the processor.
        setSelection(UserSettingsManager.getBgt60Processor().getSpeedUnitIndex());

        // more needed than this single local parameter
        UserSettingsManager.getBgt60Processor().process();
    }
}
