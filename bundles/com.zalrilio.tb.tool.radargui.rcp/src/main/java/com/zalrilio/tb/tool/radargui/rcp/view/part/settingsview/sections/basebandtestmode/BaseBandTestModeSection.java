/*
 * Groups a frequency component and an RX mask component into one expandable settings section, and
 * reloads each from the device only when that device is supported. addComponents builds both
 * components under sectionClient. The update methods then refresh them one at a time.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode.components.FrequencyComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode.components.RxMaskComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class BaseBandTestModeSection extends ExpandableSection {

    private static final String TITLE = "Base Band Test Mode";

    protected FrequencyComponent frequencyComponent;
    protected RxMaskComponent rxMaskComponent;

    public BaseBandTestModeSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
            Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void addComponents() {
        // Clearing first means a repeated call replaces the components instead of leaving
        // duplicates in children.
        children.clear();
        frequencyComponent = new FrequencyComponent(sectionClient);
        children.add(frequencyComponent);
        rxMaskComponent = new RxMaskComponent(sectionClient);
        children.add(rxMaskComponent);
    }

    /**
     * addComponents must have run first; otherwise frequencyComponent is null once a supported
     * device is set.
     */
    public void updateFrequency() {
        if (device != null && isSupported()) {
            frequencyComponent.loadValue();
        }
    }

    /**
     * Same precondition as updateFrequency, for rxMaskComponent.
     */
    public void updateRxMask() {
        if (device != null && isSupported()) {
            rxMaskComponent.loadValue();
        }
    }

    @Override
    protected boolean isSupported() {
        if (device != null) {
            // A device that has the BGT6X endpoint but not BGT61TRXX is supported. A device with
            // both endpoints returns false.
            if (device.hasEndpoint(EndpointType.BGT6X) && !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                return true;
            }
        }
        return false;
    }

}
