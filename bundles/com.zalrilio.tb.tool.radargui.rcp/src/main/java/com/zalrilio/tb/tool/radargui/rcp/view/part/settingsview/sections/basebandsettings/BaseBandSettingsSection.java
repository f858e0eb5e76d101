/*
 * An expandable settings section that holds a base band component and a reset timer component and
 * reloads them when the device changes. addComponents creates both fields, so it has to run before
 * deviceChanged or updateBaseBands, which call methods on them. Values are loaded only for devices
 * that have a BGT6X endpoint but no BGT61TRXX endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings.components.BaseBandComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings.components.ResetTimerComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class BaseBandSettingsSection extends ExpandableSection
{
    private static final String TITLE = "Base Band Settings";
    protected BaseBandComponent baseBandComponent;
    protected ResetTimerComponent resetTimerField;

    public BaseBandSettingsSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle)
    {
        super(sc, parent, toolkit, form, sectionStyle, BaseBandSettingsSection.TITLE);
    }

    @Override
    public void addComponents()
    {

        // Clearing first keeps repeated calls from adding the components twice.
        children.clear();

        baseBandComponent = new BaseBandComponent(sectionClient, 3, 3, true);
        children.add(baseBandComponent);

        resetTimerField = new ResetTimerComponent(sectionClient);
        children.add(resetTimerField);
    }

    @Override
    public void deviceChanged()
    {
        super.deviceChanged();

        // For unsupported devices, loading is skipped and both components keep their current
        // contents.
        if (isSupported())
        {
            baseBandComponent.loadDefaultComboValues();
            updateBaseBands();
        }
    }

    public void updateBaseBands()
    {
        // Without a device there is nothing to load, so both components stay as they are.
        if (device != null)
        {
            baseBandComponent.loadValue();
            resetTimerField.loadValue();
        }
    }

    @Override
    protected boolean isSupported()
    {
        // only applicable to BGT endpoints
        if (device != null)
        {

            // A device with both endpoints gets false, because the BGT61TRXX check excludes it.
            if (device.hasEndpoint(EndpointType.BGT6X) && !device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                return true;
            }

            return false;
        }

        return false;
    }
}
