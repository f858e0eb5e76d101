/*
 * Radio-button pair choosing linear or dB scale for FFT magnitude, stored in the
 * UserSettingsManager singleton and, when a FreqDomainView is given, in that view too. Only the
 * parent-only constructor saves on selection; the view constructor adds no listener and relies on
 * validate to save.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class FFTMagnitudeUnitComponent extends RadioButtonComponent {

    private static final String TITLE = "FFT Magnitude";
    private FreqDomainView domainView;

    public FFTMagnitudeUnitComponent(Composite parent) {
        super(parent, TITLE, "Linear", "Log [dB]");
        // Stores the negation of getSelection() whenever button1 is selected.
        radioButtonListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(!getSelection());
            }
        };
        button1.addSelectionListener(radioButtonListener);
    }

    public FFTMagnitudeUnitComponent(Composite parent, Device device, FreqDomainView domain) {
        super(parent, TITLE, "Linear", "Log [dB]");
        domainView = domain;
        this.setDevice(device);
    }

    @Override
    public void loadValue()
    {
        // An attached view's setting wins over the stored one.
        boolean isdB = domainView != null ? domainView.isdB()
                : UserSettingsManager.getInstance().isFFTMagnitudeUnitdB();
        setSelection(!UserSettingsManager.getInstance().isFFTMagnitudeUnitdB());
        UserSettingsManager.getInstance().isFFTMagnitudeUnitdB();
        // The buttons follow isdB, so with a view attached they show the view's state even though
        // setSelection above used the stored setting.
        button1.setSelection(!isdB);
        button2.setSelection(isdB);
    }

    @Override
    public void validate() {
        if (domainView != null) {
            // The view turns dB on exactly when button2 is checked.
            domainView.setdB(button2.getSelection());
        }
        UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(!getSelection());
    }

}
