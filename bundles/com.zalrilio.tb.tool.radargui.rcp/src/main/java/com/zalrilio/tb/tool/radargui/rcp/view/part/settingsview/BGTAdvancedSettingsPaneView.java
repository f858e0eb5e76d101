/*
 * Advanced settings pane for BGT radar devices. It builds an ordered list of expandable sections,
 * validates and submits them on apply, and then writes the resulting configuration to the device's
 * endpoints in a fixed order. apply and loadDefaults stop a running acquisition around device
 * writes and restart it afterwards; apply also pauses sub-applications and resumes them
 * afterwards. The listener fields keep sections in step with values the device reports back, and
 * the same instances are attached in registerEventListeners and detached in
 * deregisterEventListeners. The sections list filled by createSections is the shared state that
 * apply, loadDefaults and the structure listener iterate.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.SubApplicationsStateMachine;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.DeviceSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ADCsettings;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ChirpTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.SequenceTrigger;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSelector;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.StartupTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AntennaConfigurationSection;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class BGTAdvancedSettingsPaneView extends ConfigurationSettingsPaneView {

    /*  Child sections  */
    protected DeviceInfoSection deviceInfoSection;
    /**
     * Not assigned in createSections; the chirp time listener calls it for devices without the
     * BGT61TRXX endpoint.
     */
    protected DeviceSettingsSection deviceSettingsSection;
    protected SequenceTrigger sequenceTrigger;
    protected ShapeSelector shape1;  // repeat section shape selector
    protected ShapeSet shapeSet;
    protected ADCsettings adcSettings;
    protected ChirpTiming chirpTiming;
    protected StartupTiming startupTiming;
    /**
     * Not assigned in createSections, which is why the baseband listener checks it for null before
     * use.
     */
    protected AntennaConfigurationSection baseBandSettings;

    /**
     * Returns false without touching the device when the base pane refuses, a section fails
     * validation, or the user rejects non-optimal settings. Once device writes begin it returns
     * true even if a write step fails, because those failures are handled or logged inside.
     */
    @Override
    public boolean apply() {
        if (!super.apply()) {
            return false;
        }

        /*  Validate values  */
        try {
            // Validation covers every section before any section is submitted, so one invalid
            // field leaves the device and all sections untouched.
            for (ExpandableSection section : sections) {
                // Check if submit operation on section is possible
                if (!section.validateValues()) {
                    return false;
                }
            }
        } catch (NumberFormatException | OutOfRangeException ex) {
            Utils.showErrorMessageDialog(ex.getMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLogger.getInstance().warning(e.getMessage());
            return false;
        }

        // Captured before anything is stopped, so the acquisition is restarted at the end only if
        // it was running when apply began.
        boolean isStartAcquisition = radarStateMachine.isAcquisition();

        // Ask the user, if some of the non optimal changes are trying to be applied
        String settingsGoodEnoughReason = UserSettingsManager.getSubApplicationsStateMachine().handleNonOptimalDeviceConfiguration(device);
        // The rejection check comes before acquisition is stopped, so a rejected apply leaves the
        // running acquisition and sub-application untouched.
        if (settingsGoodEnoughReason.equals(SubApplicationsStateMachine.USER_REJECTED_CHANGES)) {
            return false;  // In this case do not apply changes
        }

        // Temporarly stop acquisition if needed
        if (isStartAcquisition) {
            // Acquisition is stopped before the sections submit and the endpoints are written.
            radarStateMachine.stopAcquisition();
        }

        // Pause any running sub-applications
        UserSettingsManager.getSubApplicationsStateMachine().stopCurrentSubApplication();

        /*  Send configuration to device  */
        try {
            /*  Submit sections  */
            for (ExpandableSection section : sections) {
                (section).submit();
            }

            /* Write setting to device */
            try {
                // BGT61 devices take a fixed eight-step sequence that writes frame formats, end
                // delays, FMCW, frame definition, data slice size, ADC, chirp timing and startup
                // timing in that order. The other devices write to each endpoint they have,
                // independently.
                if (this.device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    // BGT61 has several special requirements, see below
                    // 1. Configure frame format
                    if (this.device.hasEndpoint(EndpointType.BASE)) {
                        // Writes frame formats, the plural variant, unlike the single frame format
                        // written for other devices below.
                        this.device.getBaseEndpoint().writeFrameFormatsToDevice();
                    }
                    // 2. Write end delays per chirp to device
                    this.device.getBgt61trxxcEndpoint().writeEndDelaysPerChirp();
                    // 3. Update FMCW  setting
                    if (this.device.hasEndpoint(EndpointType.FMCW)) {
                        this.device.getFmcwEndpoint().writeConfigurationToDevice(0);
                    }
                    // 4. Configure frame definition
                    this.device.getBgt61trxxcEndpoint().writeFrameDefinition();
                    // 5. Update data slice size
                    this.device.getBgt61trxxcEndpoint().writeDataSliceSize();
                    // 6. Configure digital parameters
                    this.device.getBgt6xEndpoint().setSubmitParamValues(UserSettingsManager
                            .getBgt61Processor().getNewestAdcParamValues());
                    // The ADC values come from the BGT61 processor's newest results rather than
                    // from a section, and must be set on the endpoint before this write sends
                    // them.
                    this.device.getBgt6xEndpoint().writeAdcConfigurationToDevice();
                    // 7. write chirp timing configuration to device
                    this.device.getBgt61trxxcEndpoint().writeChirpTiming();
                    // 8. write startup configuration to device
                    this.device.getBgt61trxxcEndpoint().writeStartupTiming();

                    // Setup current baseband parameters for BGT60/BGT61
                    if (this.device.hasEndpoint(EndpointType.BGT6X)) {
                        // Writes all baseband configurations in one call. Other BGT6X devices use
                        // the four separate writes in the else branch.
                        this.device.getBgt6xEndpoint().writeAllBasebandConfigurationsToDevice();
                    }
                    // Lets listeners recompute the frame interval after the new timing has been
                    // written.
                    UserSettingsManager.getInstance().notifyFrameIntervalForBgt();
                } else { // BGT other than 61
                    // Send duty cycle enable status to the device
                    if (this.device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                        // Each endpoint block here is guarded by hasEndpoint, so a device lacking
                        // an endpoint simply skips that step.
                        this.device.getIndustrialEndpoint().writeDutyCycleEnableStatusToDevice();
                    }

                    // Configure ADCXMC
                    if (this.device.hasEndpoint(EndpointType.ADCXMC)) {
                        this.device.getAdcxmcEndpoint().writeConfigurationToDevice();
                    }

                    // Configure frame format
                    if (this.device.hasEndpoint(EndpointType.BASE)) {
                        this.device.getBaseEndpoint().writeFrameFormatToDevice();
                    }

                    // Update FMCW  setting
                    if (this.device.hasEndpoint(EndpointType.FMCW)) {
                        this.device.getFmcwEndpoint().writeConfigurationToDevice();
                    }

                    // Update Doppler setting
                    if (this.device.hasEndpoint(EndpointType.DOPPLER)) {
                        this.device.getDopplerEndpoint().writeConfigurationToDevice();
                    }

                    // Update Target detection setting
                    if (this.device.hasEndpoint(EndpointType.TARGET)) {
                        this.device.getTargetDetectionEndpoint().writeDspSettingsToDevice();
                    }

                    // Setup current BGT LNA enable status
                    if (this.device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                        this.device.getIndustrialEndpoint().writeBgtLnaEnableStatusToDevice();
                    }

                    // Setup current Position2Go pga level
                    if (this.device.hasEndpoint(EndpointType.POSITION2GO)) {
                        this.device.getPosition2GoEndpoint().writePgaLevelToDevice();
                    }

                    // Setup current baseband parameters for BGT60/BGT61
                    if (this.device.hasEndpoint(EndpointType.BGT6X)) {
                        // TX mode is written before the baseband, test and phase configurations.
                        this.device.getBgt6xEndpoint().writeTxModeToDevice();
                        this.device.getBgt6xEndpoint().writeBasebandConfigurationToDevice();
                        this.device.getBgt6xEndpoint().writeBasebandTestConfigurationToDevice();
                        this.device.getBgt6xEndpoint().writePhaseConfigurationToDevice();
                    }
                }
            } catch (ProtocolException e) {
                // A protocol failure stops the remaining writes in this sequence, but the code
                // still goes on to resume sub-applications and acquisition.
                device.handleException(e);
            }
        } catch (NumberFormatException | OutOfRangeException ex) {
            // Parse or range errors raised during submit are only logged here. The method still
            // resumes sub-applications and acquisition and returns true.
            ApplicationLogger.getInstance().warning("Applying failed");
        }
        // Restart any paused sub-applications
        if (!settingsGoodEnoughReason.isEmpty() && !settingsGoodEnoughReason.equals(SubApplicationsStateMachine.NON_OPTIMAL_SETTINGS)) {
            // An empty reason resumes the paused sub-application with true, and
            // NON_OPTIMAL_SETTINGS resumes it with false. Any other non-empty reason switches to
            // no sub-application, passing the reason on.
            UserSettingsManager.getSubApplicationsStateMachine().setNoSubApplication(settingsGoodEnoughReason);
        } else {
            UserSettingsManager.getSubApplicationsStateMachine().applyPausedSubApplication(device, settingsGoodEnoughReason.isEmpty());
        }

        // Start acquisition if previously running
        if (isStartAcquisition) {
            // Restarts only what was running at entry, after all writes and after the
            // sub-application decision.
            radarStateMachine.startAcquisition();
        }

        // True means the apply went through, not that every device write succeeded.
        return true;
    }

    /**
     * Defaults are always loaded into all sections. The device is reset only for BGT61 devices in
     * standard mode.
     */
    @Override
    public boolean loadDefaults() {
        if (!super.loadDefaults()) {
            return false;
        }
        // In this branch the configuration comes from the selected sub-application's optimal BGT61
        // configuration, not from section values.
        if (this.device.hasEndpoint(EndpointType.BGT61TRXX)
                && UserSettingsManager.getInstance().isStandardMode()) {
            // Temporarly stop acquisition if needed
            boolean isStartAcquisition = radarStateMachine.isAcquisition();
            if (isStartAcquisition) {
                radarStateMachine.stopAcquisition();
            }

            // Setup default configuration to processor
            UserSettingsManager.getBgt61Processor().setConfiguration(
                    UserSettingsManager.getSubApplicationsStateMachine().
                            getSelectedSubapplicationOptimalBgt61Configuration(),
                    this.device);

            // Get default settings and init processor
            UserSettingsManager.getBgt61Processor().process(this.device);

            // Set default subapplication configuration as current
            UserSettingsManager.getSubApplicationsStateMachine().loadDefaults();

            // Write configuration on device
            this.device.setInitialStandardModeConfigurationToDevice();
            Utils.showInfoMessageDialog("Default configuration is set to device.");

            // Start acquisition if previously running
            if (isStartAcquisition) {
                radarStateMachine.startAcquisition();
            }
            // As in apply, frame interval listeners are notified after the new timing is on the
            // device, then the device info section reloads what the device now reports.
            UserSettingsManager.getInstance().notifyFrameIntervalForBgt();
            deviceInfoSection.loadCurrent();
        }
        // Runs for every device type, also after the device branch above, so the sections show the
        // defaults.
        loadDefaultsToAllSections();

        return true;
    }

    /**
     * The order sections are added here is the order in which apply validates and submits them,
     * and loadDefaults and the structure listener reload them.
     */
    @Override
    protected void createSections() {
        
        // Timestamps at start and end at the finest log level give the time spent building the
        // sections.
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections starts at - " + System.currentTimeMillis());
        /*  Create sections  */
        sections.clear();

        // Global settings
        shape1 = new ShapeSelector(sc1, form.getBody(), toolkit, form, sectionStyle);
        shapeSet = new ShapeSet(sc1, form.getBody(), toolkit, form, sectionStyle);
        adcSettings = new ADCsettings(sc1, form.getBody(), toolkit, form, sectionStyle);
        chirpTiming = new ChirpTiming(sc1, form.getBody(), toolkit, form, sectionStyle);
        startupTiming = new StartupTiming(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(shape1);
        sections.add(shapeSet);
        sections.add(adcSettings);
        sections.add(chirpTiming);
        sections.add(startupTiming);

        // Status
        deviceInfoSection = new DeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(deviceInfoSection);
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }

    /**
     * Each listener is kept in a field so the same instance can later be passed to the matching
     * deregister call. Each one ignores a null event.
     */
    private Listener dataSliceSizeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if (e != null) {
                // A new data slice size from the device refreshes only the shape set section.
                shapeSet.loadDataSliceSize();
            }
        }
    };
    /**
     * The sample rate and ADC configuration listeners both reload the ADC section from current
     * values.
     */
    private Listener adcSampleRateChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if (e != null) {
                adcSettings.loadCurrent();
            }
        }
    };
    private Listener adcConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if (e != null) {
                adcSettings.loadCurrent();
            }
        }
    };

    /**
     * Updates chirp time only for devices without the BGT61TRXX endpoint.
     */
    private Listener chirpTimeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if ((e != null)
                 & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updateChirpTime();
            }
        }
    };

    private Listener basebandConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if (e != null && baseBandSettings != null) {
                baseBandSettings.loadCurrent();
            }
        }
    };

     /**
      * For BGT61 devices, changes to the shape sections re-lay out the scrolled form so expanded
      * or collapsed content fits.
      */
     private Listener shapeSectionListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if (e != null & device.hasEndpoint(EndpointType.BGT61TRXX)) {
                sc1.reflow(true);                
            }
        }
    };

     /**
      * Shared by several device notifications: frame formats, frame definition, chirp timing,
      * startup timing and end delay. Each one reloads every section from current values, but only
      * outside standard mode.
      */
     private Listener structureChangeListener = new Listener() {
        @Override
        public void handleEvent(Event e) {
            if ((e != null) && (!UserSettingsManager.getInstance().isStandardMode())) {
                for (ExpandableSection section : sections) {
                    section.loadCurrent();
                }
            }
        }
    };


    /**
     * Registers nothing unless the device has the BGT61TRXX endpoint. BGT6X listeners are added
     * only when that endpoint is also present.
     */
    @Override
    protected void registerEventListeners() {
        if (this.device != null) {
            if (this.device.hasEndpoint(EndpointType.BGT61TRXX)) {
                this.device.getBaseEndpoint().registerFrameFormatsListener(
                        this.structureChangeListener);
                this.device.getBaseEndpoint().registerChirpDurationListener(
                        this.chirpTimeChangeListener);
                // Register BGT6X endpoint event listeners
                if (this.device.hasEndpoint(EndpointType.BGT6X)) {                    
                    this.device.getBgt6xEndpoint().registerAdcSampleRateChangeListener(
                            this.adcSampleRateChangeListener);
                    this.device.getBgt6xEndpoint().registerAdcConfigurationChangeListener(
                            this.adcConfigurationChangeListener);
                    this.device.getBgt6xEndpoint().registerBasebandConfigurationChangeListener(
                            this.basebandConfigurationChangeListener);
                }
                // Register event listeners for BGT61TRXX type of devices
                if (this.device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    this.device.getBgt61trxxcEndpoint().registerDataSliceSizeReceivedListener(
                            this.dataSliceSizeChangeListener);
                    // The shape section listener goes to the settings manager rather than to a
                    // device endpoint, so it must be removed there too.
                    UserSettingsManager.getInstance().registerShapeSectionListener(
                            this.shapeSectionListener);
                    this.device.getBgt61trxxcEndpoint().registerFrameDefinitionReceivedListener(
                            this.structureChangeListener);
                    this.device.getBgt61trxxcEndpoint().registerChirpTimingReceivedListener(
                            this.structureChangeListener);
                    this.device.getBgt61trxxcEndpoint().registerStartupTimingReceivedListener(
                            this.structureChangeListener);
                    this.device.getBgt61trxxcEndpoint().registerEndDelayPerChirpReceivedListener(
                            this.structureChangeListener);                       
                }
            }
        }
    }

    /**
     * Base endpoint listeners are removed for any device, while BGT61TRXX and BGT6X listeners are
     * removed only when the device has those endpoints. The listener fields must be the same
     * instances that were registered.
     */
    @Override
    protected void deregisterEventListeners() {
        if (this.device != null) {
            this.device.getBaseEndpoint().deregisterChirpDurationListener(
                    this.chirpTimeChangeListener);
            this.device.getBaseEndpoint().deregisterFrameFormatsListener(
                    this.structureChangeListener);

            // Deregister event listeners for BGT61TRXX type of devices
            if (this.device.hasEndpoint(EndpointType.BGT61TRXX)) {
                this.device.getBgt61trxxcEndpoint().deregisterDataSliceSizeReceivedListener(
                        this.dataSliceSizeChangeListener);
                UserSettingsManager.getInstance().deregisterShapeSectionListener(
                        this.shapeSectionListener);
                this.device.getBgt61trxxcEndpoint().deregisterFrameDefinitionReceivedListener(
                        this.structureChangeListener);
                this.device.getBgt61trxxcEndpoint().deregisterChirpTimingReceivedListener(
                        this.structureChangeListener);
                this.device.getBgt61trxxcEndpoint().deregisterStartupTimingReceivedListener(
                        this.structureChangeListener);
                // Idle and deep sleep listeners are removed here along with the structure
                // listener.
                this.device.getBgt61trxxcEndpoint().deregisterIdleConfigurationReceivedListener(
                        this.structureChangeListener);
                this.device.getBgt61trxxcEndpoint().deregisterDeepSleepConfigurationReceivedListener(
                        this.structureChangeListener);
                this.device.getBgt61trxxcEndpoint().deregisterEndDelayPerChirpReceivedListener(
                        this.structureChangeListener);
            }

            // Deregister BGT6X endpoint event listeners
            if (this.device.hasEndpoint(EndpointType.BGT6X)) {
                // Removes the three BGT6X listeners added in registerEventListeners.
                this.device.getBgt6xEndpoint().deregisterAdcSampleRateChangeListener(
                        this.adcSampleRateChangeListener);
                this.device.getBgt6xEndpoint().deregisterAdcConfigurationChangeListener(
                        this.adcConfigurationChangeListener);
                this.device.getBgt6xEndpoint().deregisterBasebandConfigurationChangeListener(
                        this.basebandConfigurationChangeListener);
            }
        }
    }

}
