/*
 * Radio buttons for the range unit, with the choices taken from the shared Bgt60 processor. A
 * click stores the selected index in the processor without calling process(). loadValue selects
 * the processor's stored index and then calls process().
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class RangeRadioButtonComponent extends UnitRadioButtonComponent {

    public RangeRadioButtonComponent(Composite parent) {
        super(parent, "Range", UserSettingsManager.getBgt60Processor().getRangeUnitChoices());
        UserSettingsManager.getBgt60Processor().setRangeRadioButtonsGui(this);
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {                
                UserSettingsManager.getBgt60Processor().setRangeUnitIndex(RangeRadioButtonComponent.this.getSelection());
            }
        });
    }
    
    @Override
    public void loadValue() {
        // The stored unit index is shown first; process() then runs with that unit.
        setSelection(UserSettingsManager.getBgt60Processor().getRangeUnitIndex());
        UserSettingsManager.getBgt60Processor().process();
    }
}
