/*
 * Defines the collapsible ADC Settings section, whose client area holds sample rate, decimation,
 * sample time and double MSB time components in that order. Visibility comes from a mode-change
 * listener registered in the constructor and is filtered by the setVisible override, while
 * isSupported applies a stricter test that also needs easy mode to be off.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Decimation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DoubleMSBTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleTime;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class ADCsettings extends ExpandableSection {

    private final static String TITLE = "ADC Settings";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;

    protected SampleRate sampleRate;
    protected Decimation tracking;
    protected SampleTime sampleTime;
    protected DoubleMSBTime doubleMSBTime;

    public ADCsettings(SharedScrolledComposite sc, Composite parent,
                       FormToolkit toolkit, Form form,
                       int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);

        // The payload is unboxed as a Boolean and negated, so true hides the section and false
        // asks to show it; any other payload type throws ClassCastException.
        registerModeChangeListener(new Listener()
        {
            public void handleEvent(Event event)
            {
                setVisible(!(Boolean)event.data);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // A show request becomes a hide when the device lacks the BGT61TRXX endpoint; with no
        // device the request passes through unchanged, and a hide is never turned into a show.
        if(device != null)
            if(visible)
                if(!device.hasEndpoint(EndpointType.BGT61TRXX))
                    visible = false;

        super.setVisible(visible);
    }

    @Override
    public void addComponents() {
        children.clear();
        separators.clear();

        //add samplerate
        sampleRate = new SampleRate(sectionClient);
        children.add(sampleRate);

        //add decimation
        tracking = new Decimation(sectionClient);
        children.add(tracking);

        //add sampletime
        sampleTime = new SampleTime(sectionClient);
        children.add(sampleTime);

        //add double msb
        doubleMSBTime = new DoubleMSBTime(sectionClient);
        children.add(doubleMSBTime);
    }

    public boolean validateValues()
    {
    	// Returns true whatever the superclass validation or isSupported report.
    	super.validateValues();
    	isSupported();
    	return true;
    }

    @Override
    protected boolean isSupported() {
    	// Example: a device with the BGT61TRXX endpoint gives true with easy mode off but false
    	// with easy mode on, while setVisible would still let the section show.
    	if(device != null && !UserSettingsManager.getInstance().isEasyMode())
			return device.hasEndpoint(EndpointType.BGT61TRXX);
    	return false;
    }
}
