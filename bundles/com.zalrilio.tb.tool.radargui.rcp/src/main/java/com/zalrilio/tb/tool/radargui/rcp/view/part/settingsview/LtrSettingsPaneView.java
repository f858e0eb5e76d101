/*
 * Builds the LTR settings pane from two sections, device information followed by system settings.
 * Its deviceInit only stores the device, passes it to each section and expands them. It skips the
 * base listener registration, section notification and reflow, and its listener hooks are empty.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.LtrDeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.SystemSettingsSectionLtr;

import protocol.logger.ApplicationLogger;

public class LtrSettingsPaneView extends ConfigurationSettingsPaneView
{

    protected LtrDeviceInfoSection deviceInfoSection;
    protected SystemSettingsSectionLtr ltrSystemSection;

    //==================================================================================================
    @Override
    protected void createSections()
    {
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections starts at - " + System.currentTimeMillis());
        // Clearing first keeps a repeat call from adding the sections twice.
        sections.clear();
        // Sections appear in the form in creation order, so device info sits above the system
        // settings.
        deviceInfoSection = new LtrDeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(deviceInfoSection);

        ltrSystemSection = new SystemSettingsSectionLtr(sc1, form.getBody(), toolkit, form,sectionStyle);
        sections.add(ltrSystemSection);
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }

    //==================================================================================================
    @Override
    protected void deviceInit(Device device)
    {
        // No reflow happens here. When onDeviceChange calls this method, it recomputes the size
        // and reflows afterwards.
        this.device = device;

        for (ExpandableSection section : sections)
        {
            section.setDevice(device);
            section.setExpanded(true);
        }
    }

   
    //==================================================================================================
    @Override
    protected void registerEventListeners()
    {

    }

    //==================================================================================================
    @Override
    protected void deregisterEventListeners()
    {

    }

}
