/*
 * Defines the expandable "Doppler Settings" section, which holds one center-frequency input and
 * decides from the connected device's endpoints whether the section applies. The constructor hands
 * the scrolled composite, toolkit, form and style to the base class. addComponents fills the
 * children list, and isSupported gates the section on the device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dopplerinfo;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dopplerinfo.components.FrequencyComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class DopplerSettingsSection extends ExpandableSection {

    //Section title
    private static final String TITLE = "Doppler Settings";
    //section components
    protected FrequencyComponent frequencyComponent;

    public DopplerSettingsSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
//call base class constructor
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void addComponents() {
//add components in this method
        children.clear();

        //frequency
        frequencyComponent = new FrequencyComponent(sectionClient);
        // Clearing the list first means a repeated call does not leave a second frequency
        // component in children.
        children.add(frequencyComponent);
    }

    @Override
//check if given device type supports current implementation.
    protected boolean isSupported() {
        if (device == null) {
            return false;
        }

        // A device with FMCW, Doppler and target endpoints all together is excluded. For example,
        // Doppler plus target alone reaches the final check and returns true.
        if (device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.DOPPLER) && device.hasEndpoint(EndpointType.TARGET)) {
            return false;
        }

        return device.hasEndpoint(EndpointType.DOPPLER);
    }
}
