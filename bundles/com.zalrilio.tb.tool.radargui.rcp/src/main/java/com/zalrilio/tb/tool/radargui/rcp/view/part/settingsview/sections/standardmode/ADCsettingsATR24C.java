/*
 * Builds an expandable "ADC Settings" section with four child components: sample rate, decimation,
 * sample time and double-MSB time. It is shown only when a device with a BGT61TRXX endpoint is
 * attached. A mode-change listener registered in the constructor drives visibility, and the
 * overridden setVisible vetoes showing it for other devices. isSupported also requires standard
 * mode in the user settings.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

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

public class ADCsettingsATR24C extends ExpandableSection
{
    private static final String TITLE = "ADC Settings";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;

    protected SampleRate sampleRate;
    protected Decimation tracking;
    protected SampleTime sampleTime;
    protected DoubleMSBTime doubleMSBTime;

    public ADCsettingsATR24C(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form,
            int sectionStyle)
    {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
        // The event carries a Boolean. The section is asked to show itself when the value is false
        // and to hide when it is true.
        registerModeChangeListener(new Listener()
        {
            public void handleEvent(Event event)
            {
                setVisible(!(Boolean) event.data);
            }
        });
    }

    @Override
    public void setVisible(boolean visible)
    {
        // With no device the requested visibility passes through unchanged. With a device lacking
        // the endpoint, a request to show becomes a hide.
        if ((device != null) && visible && !device.hasEndpoint(EndpointType.BGT61TRXX))
            visible = false;
        super.setVisible(visible);
    }

    @Override
    public void addComponents()
    {
        // Both lists are cleared first so repeated calls rebuild the children instead of adding
        // duplicates.
        children.clear();
        separators.clear();

        sampleRate = new SampleRate(sectionClient);
        children.add(sampleRate);

        tracking = new Decimation(sectionClient);
        children.add(tracking);

        sampleTime = new SampleTime(sectionClient);
        children.add(sampleTime);

        doubleMSBTime = new DoubleMSBTime(sectionClient);
        children.add(doubleMSBTime);
    }

    @Override
    public boolean validateValues()
    {
        // The results of the base validation and of isSupported are not used, so this method
        // reports valid in every case.
        super.validateValues();
        isSupported();
        return true;

    }

    @Override
    protected boolean isSupported()
    {
        // In expert mode, or with no device, the section is reported as unsupported.
        if ((device != null) && UserSettingsManager.getInstance().isStandardMode())
            return device.hasEndpoint(EndpointType.BGT61TRXX);
        else
            return false;
    }

}
