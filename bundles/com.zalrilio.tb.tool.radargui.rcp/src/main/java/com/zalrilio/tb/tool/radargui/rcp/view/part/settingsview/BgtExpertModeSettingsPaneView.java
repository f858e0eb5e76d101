/*
 * Builds the expert-mode settings pane for a BGT60 radar device. createSections fills the
 * inherited sections list with shape, ADC, chirp timing, startup timing, test mode and device info
 * sections, and adds an SPU section only on Aurix devices. Three listener fields carry device and
 * user-setting events back into the view: a data slice size event reloads the shape set, a shape
 * section event reflows the scrolled container, and frame format or structure events reload every
 * section unless the interface is in standard mode. registerEventListeners and
 * deregisterEventListeners attach and detach these same listener instances, so each field must
 * stay the one object passed to both.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.BGT60DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ChirpTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.SequenceTrigger;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSelector;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.StartupTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.TestModeSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AdcSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.SpuConfigurationSection;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.logger.ApplicationLogger;

public class BgtExpertModeSettingsPaneView extends ConfigurationSettingsPaneView{
    /**
     * The section fields hold references set by createSections and stay null until it runs;
     * spuConfigurationSection is only assigned on Aurix devices.
     */
    protected BGT60DeviceInfoSection deviceInfoSection;
    protected SequenceTrigger sequenceTrigger;
    protected ShapeSelector shape1;
    protected ShapeSet shapeSet;
    protected TestModeSection testModeSection;
    protected SpuConfigurationSection spuConfigurationSection;
    protected AdcSettingsSection adcSettings;
    protected ChirpTiming chirpTiming;
    protected StartupTiming startupTiming;

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        // The time stamp is logged before super.postConstruct, so it marks the start of the
        // inherited setup rather than its end.
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings PostConstruct starts at - "+System.currentTimeMillis());
        super.postConstruct(parent);
    }

    /**
     * Creates sections in the view and store references to them.
     */
    @Override
    protected void createSections() {
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections starts at - "+System.currentTimeMillis());
        // Clearing first stops a repeated call from leaving duplicates in sections. The add order
        // below is also the order in which structureChangeListener reloads the sections.
        sections.clear();

        shape1 = new ShapeSelector(sc1, form.getBody(),toolkit,form, sectionStyle);
        shapeSet = new ShapeSet(sc1, form.getBody(), toolkit, form, sectionStyle);
        // The ADC, SPU and device info sections each take the processor returned by
        // UserSettingsManager.getBgt60ExpertModeProcessor.
        adcSettings = new AdcSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle,UserSettingsManager.getBgt60ExpertModeProcessor());
        chirpTiming = new ChirpTiming(sc1, form.getBody(), toolkit, form, sectionStyle);
        startupTiming = new StartupTiming(sc1, form.getBody(), toolkit, form, sectionStyle);

        sections.add(shape1);
        sections.add(shapeSet);
        sections.add(adcSettings);
        sections.add(chirpTiming);
        sections.add(startupTiming);

        // On a non-Aurix device no SPU section is created or added, so sections holds no SPU entry
        // and spuConfigurationSection keeps its previous value, null on first creation.
        if (device.isAurix()) {
            spuConfigurationSection = new SpuConfigurationSection(sc1, form.getBody(), toolkit, form, sectionStyle,UserSettingsManager.getBgt60ExpertModeProcessor());
            sections.add(spuConfigurationSection);
        }
        
        testModeSection = new TestModeSection(sc1, form.getBody(),toolkit,form, sectionStyle);
        sections.add(testModeSection);
        
        deviceInfoSection = new BGT60DeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle,UserSettingsManager.getBgt60ExpertModeProcessor());
        sections.add(deviceInfoSection);
        
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections ends at - "+System.currentTimeMillis());
    }

    private Listener dataSliceSizeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // A null event is ignored; otherwise the shape set reloads its data slice size, an
            // event that is wired to the BGT60TRxx endpoint in registerEventListeners.
            if (event != null) { //user entered new adc sample size, load it in shape set section.
                shapeSet.loadDataSliceSize();
            }
        }
    };

    /**
     * Update the shape section on enabling and disabling the shape section
     */
    private Listener shapeSectionListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // The reflow runs only for BGT60TRxx devices and re-lays out the scrolled container
            // after the shape section is enabled or disabled.
            if (event != null & device.isBgt60trxx()) {
                sc1.reflow(true);
            }
        }
    };

    /**
     * Listener which verifies whether the current interface mode is the expert mode.
     * If the check is positive, all the sections are loaded again with their
     * current values.
     */
    private Listener structureChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // In standard mode the event is ignored; otherwise each section, in the order
            // createSections added it, reloads its current values through loadCurrent.
            if (event != null && !UserSettingsManager.isStandardMode()) {
                // a change in the structure has occurred and it is in expert mode interface mode
                for (ExpandableSection expandableSection : sections) {
                    expandableSection.loadCurrent();
                }
            }
        }
    };

    @Override
    protected void registerEventListeners() {
        // Nothing is registered when there is no device, when the device is a base device, or when
        // it is not BGT60TRxx. The one structureChangeListener instance is attached to frame
        // formats, frame definition, chirp timing, startup timing and end delay per chirp events,
        // so any of them reloads all sections.
        if (device != null && device.isBase() == false && device.isBgt60trxx() == true) {
            //register the listener for sections affected by the structure 
            device.getBaseEndpoint().registerFrameFormatsListener(structureChangeListener);
            if (device.isBgt60trxx() == true) {
                UserSettingsManager.getInstance().registerShapeSectionListener(shapeSectionListener);
                device.getBgt60trxxcEndpoint().registerDataSliceSizeReceivedListener(dataSliceSizeChangeListener);
                device.getBgt60trxxcEndpoint().registerFrameDefinitionReceivedListener(structureChangeListener);   
                
                //sections which will load again everything on every change in structure
                device.getBgt60trxxcEndpoint().registerChirpTimingReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().registerStartupTimingReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().registerEndDelayPerChirpReceivedListener(structureChangeListener);
            }
        }
    }

    @Override
    protected void deregisterEventListeners() {
        // The same listener instances used at registration are passed here. The frame formats
        // listener is detached for any non-base device, while the BGT60TRxx endpoint and shape
        // section listeners are detached only when the device is BGT60TRxx.
        if (device != null && device.isBase() == false) {
            device.getBaseEndpoint().deregisterFrameFormatsListener(structureChangeListener);
            if (device.isBgt60trxx() == true) {
                UserSettingsManager.getInstance().deregisterShapeSectionListener(shapeSectionListener);
                device.getBgt60trxxcEndpoint().deregisterDataSliceSizeReceivedListener(dataSliceSizeChangeListener);
                device.getBgt60trxxcEndpoint().deregisterFrameDefinitionReceivedListener(structureChangeListener);
                
                device.getBgt60trxxcEndpoint().deregisterChirpTimingReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().deregisterStartupTimingReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().deregisterIdleConfigurationReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().deregisterDeepSleepConfigurationReceivedListener(structureChangeListener);
                device.getBgt60trxxcEndpoint().deregisterEndDelayPerChirpReceivedListener(structureChangeListener);
            }
        }
    }
}
