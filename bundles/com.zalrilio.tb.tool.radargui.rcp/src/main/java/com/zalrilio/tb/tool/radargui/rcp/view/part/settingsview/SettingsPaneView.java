/*
 * Builds a scrollable settings tab that stacks many expandable configuration sections in one form,
 * with an Apply, Default and Revert button row below the scroller. Every section goes into one
 * static list, and the buttons and several listeners loop over that list, so validateValues,
 * submit, loadCurrent, loadDefaults and onDeviceChange reach the sections in the order
 * createSections added them. Apply validates all sections and pauses acquisition and presence
 * sensing. It then submits every section and writes to the device endpoints, using one write
 * sequence for BGT61TRXX devices and another for all others, and finally restarts what it paused.
 * Listeners registered for the current device refresh single sections when an endpoint reports new
 * values, and most of them act only on non-BGT61TRXX devices. postConstruct must create the
 * sections before the buttons and before the first device is initialised, because both steps
 * depend on them.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings.BaseBandSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode.BaseBandTestModeSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.CalibrationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.DeviceSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dopplerinfo.DopplerSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.DSPSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.AntennaConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.RangeConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SpeedConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.FMCWSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.FrameFormatSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ADCsettings;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ChirpTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.SequenceTrigger;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSelector;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.StartupTiming;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.PhaseSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.PllExpertSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.solibcalibration.SoliBCalibrationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.MetricSelectionSection;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.RadarSdkJni;
import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

/**
 * Tab view for device configuration. The device, radarStateMachine and logger fields used
 * throughout are not declared here, so they are inherited from TabView; device stays null until a
 * device is initialised.
 */
public class SettingsPaneView extends TabView {

    protected FormToolkit toolkit;
    protected Form form;
    /**
     * Vertically and horizontally scrolling container whose content is the content composite.
     * Handlers call reflow(true) on it whenever sections may have changed size, and min size is
     * recomputed after device changes so the scroll range covers every section.
     */
    protected SharedScrolledComposite sc1;
    /**
     * Holds the form that all sections are built into; its computed size drives the scroller's
     * minimum size.
     */
    protected Composite content;
    /**
     * Outer grid with two rows: the scroller fills the first, and the button row sits below it
     * outside the scroller.
     */
    protected Composite topComposite;

    /**
     * Section references are kept as fields so the listeners below can refresh one section without
     * touching the others; the same objects also sit in the sections list.
     */
    protected DeviceSettingsSection deviceSettingsSection;
    protected DSPSettingsSection dspSettingsSection;
    protected MetricSelectionSection metricSection;
    protected DeviceInfoSection deviceInfoSection;
    protected FrameFormatSection frameFormatSection;
    protected DopplerSettingsSection dopplerSettingsSection;
    protected FMCWSettingsSection fmcwSettingsSection;
    protected BaseBandSettingsSection baseBandSettingsSection;
    protected PllExpertSettingsSection pllExpertSettingsSection;
    protected BaseBandTestModeSection baseBandTestModeSection;
    protected PhaseSettingsSection phaseSettingsSection;
    protected CalibrationSection calibrationSection;
    protected SoliBCalibrationSection soliBCalibrationSection;

    /**
     * Sections built together in createSections and added to the list as one block after all five
     * exist.
     */
    protected SequenceTrigger sequenceTrigger;
    protected ShapeSelector shape1;
    protected ShapeSet shapeSet;
    protected ADCsettings adcSettings;
    protected ChirpTiming chirpTiming;
    protected StartupTiming startupTiming;

    /**
     * Easy-mode sections. baseBandSettings holds an AntennaConfiguration and is what the baseband
     * listener refreshes on BGT61TRXX devices.
     */
    protected RangeConfiguration rangeConfiguration;
    protected SpeedConfiguration speedConfiguration;
    protected AntennaConfiguration baseBandSettings;

    public int NUMBER_OF_SHAPES = 4;

    protected Button applyBtn;
    protected Button defaultBtn;
    protected Button cancelBtn;

    /**
     * Style value passed unchanged to every section constructor, so all sections share the same
     * look and behaviour.
     */
    protected int sectionStyle = 258;

    /**
     * Static list shared by every instance of this view. createSections clears and refills it,
     * preDestroy clears it, and the static loadDefaultsToAllSections acts on whatever it holds at
     * call time. Its order is the order of validation, submission and reloading.
     */
    protected static ArrayList<ExpandableSection> sections = new ArrayList<>();

    /**
     * Apply handler. Phases run in this order: guard against a missing device, copy user-manager
     * values onto the BGT61TRXX endpoint, validate, pause acquisition and presence sensing, submit
     * sections, write to the device, recreate presence sensing, update the easy-mode spectrum
     * range, and restart acquisition.
     */
    private SelectionListener applyBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            // Without a device none of the endpoint calls below can run, so the user gets a notice
            // and nothing else happens.
            if (device == null) {
                Utils.showInfoMessageDialog("Device is not ready");
                return;
            }

            try {

                //Copy the values from User Settings Manager
                if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    // These copies happen before validation and before anything is paused. If a
                    // later check aborts apply, the endpoint keeps the values copied here.
                    device.getBgt61trxxcEndpoint().setMaxSpeed(UserSettingsManager.getInstance().getMaxSpeed());
                    device.getBgt61trxxcEndpoint().setMaxRange(UserSettingsManager.getInstance().getMaxRange());
                    device.getBgt61trxxcEndpoint().setActualMaxRange(UserSettingsManager.getInstance().getActualMaxRange());
                    device.getBgt61trxxcEndpoint().setSpeedResolution(UserSettingsManager.getInstance().getSpeedResolution());
                    device.getBgt61trxxcEndpoint().setRangeResolution(UserSettingsManager.getInstance().getRangeResolution());
                    device.getBgt61trxxcEndpoint().setTxPower(UserSettingsManager.getInstance().getTxPower());
                    device.getBgt61trxxcEndpoint().setFrameRate(UserSettingsManager.getInstance().getFrameRate());
                    device.getBgt61trxxcEndpoint().setFrameFormat(UserSettingsManager.getInstance().getFrameFormat());
                    device.getBgt61trxxcEndpoint().setIfGain(UserSettingsManager.getInstance().getIfGain());
                }

                // The first section whose validateValues returns false ends apply at once. At this
                // point nothing has been paused, submitted or written.
                for (ExpandableSection other : sections) {
                    if (!other.validateValues()) {
                        return;
                    }
                }

                // On devices without the BGT61TRXX endpoint, chirp time and samples per chirp may
                // not both change in one apply. The check is entered only when both sections
                // report a modification.
                if ((!device.hasEndpoint(EndpointType.BGT61TRXX))
                        && (deviceSettingsSection.isChirpTimeModified())
                        && (frameFormatSection.isSamplesPerChirpModified())) {

                    // The error appears only when at least one of the two values is off its
                    // default. If both were modified back to their defaults, apply goes ahead.
                    if ((!deviceSettingsSection.isChirpDurationOnDefault()) || (!frameFormatSection.isSamplesPerChirpOnDefault())) {
                        // The numbers shown are read from the base endpoint, so they are the
                        // device's values before this apply. The chirp duration is divided by 1000
                        // for display, for example 150000 becomes 150.
                        Utils.showErrorMessageDialog(PopupMessages.getMessage(
                                "Chirp Time and Samples per Chirp can not be changed simultaneously.\n\n"
                                + "Please revert one of them.\n\nChirp Time value was {0}, Samples per Chirp value was {1}.",
                                device.getBaseEndpoint().getChirpDuration() / 1000,
                                device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp));

                        return;
                    }
                }

            } catch (NumberFormatException | OutOfRangeException e) {
                // The message is shown to the user and nothing has been stopped or written yet.
                Utils.showErrorMessageDialog(e.getMessage());
                return;

            } catch (Exception e) {
                // Any other failure in the pre-checks is logged and printed, and apply ends
                // without a dialog to the user.
                e.printStackTrace();
                logger.warning(e.getMessage());
                return;
            }

            //Stop acquisition and presence sensing while applying
            boolean acquisitionStarted = radarStateMachine.isAcquisition();
            // The running state is recorded first so that acquisition is restarted at the end only
            // if this handler stopped it.
            if (acquisitionStarted) {
                radarStateMachine.stopAcquisition();
            }
            // While presence sensing runs, the native SDK instance is destroyed before the device
            // is reconfigured. A non-zero status is only printed, and apply continues.
            boolean presenceSensingStarted = UserSettingsManager.getInstance().isPresenceSensingRunning();
            if (presenceSensingStarted) {
                int status = RadarSdkJni.getInstance().destroy();
                if (status != 0) {
                    System.out.println("RadarSdkJni destroy failed");
                }
            }

            // This catch covers failures from submit and from the writes. After it, the handler
            // still recreates presence sensing and restarts acquisition.
            try {
                //Save the changes in the sections so they are ready to be written in device
                for (ExpandableSection other : sections) {
                    // Each section stores its edited values into the device model, in list order,
                    // before any write call reads them.
                    other.submit();
                }

                // A ProtocolException from any write is passed to the device. The writes after the
                // failing one in the same branch are skipped.
                try {
                    // Path for every device type other than BGT61TRXX. Each write is guarded by
                    // its own endpoint check, so a device writes only the parts it supports. The
                    // industrial duty cycle goes first and the LNA status later in the sequence.
                    if (!device.hasEndpoint(EndpointType.BGT61TRXX)) {
                        if (device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                            device.getIndustrialEndpoint().writeDutyCycleEnableStatusToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.ADCXMC)) {
                            device.getAdcxmcEndpoint().writeConfigurationToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.BASE)) {
                            device.getBaseEndpoint().writeFrameFormatToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.FMCW)) {
                            device.getFmcwEndpoint().writeConfigurationToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.DOPPLER)) {
                            device.getDopplerEndpoint().writeConfigurationToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.TARGET)) {
                            device.getTargetDetectionEndpoint().writeDspSettingsToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                            device.getIndustrialEndpoint().writeBgtLnaEnableStatusToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.POSITION2GO)) {
                            device.getPosition2GoEndpoint().writePgaLevelToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.BGT6X)) {
                            device.getBgt6xEndpoint().writeTxModeToDevice();
                            device.getBgt6xEndpoint().writeBasebandConfigurationToDevice();
                            device.getBgt6xEndpoint().writeBasebandTestConfigurationToDevice();
                            device.getBgt6xEndpoint().writePhaseConfigurationToDevice();
                        }
                        if (device.hasEndpoint(EndpointType.BGT60TR24B)) {
                            device.getBgt60tr24bbEndpoint().writePllConfigurationToDevice();
                        }
                    } else {
                        // BGT61TRXX path. It writes frame formats, end delays, FMCW configuration
                        // for index 0, the frame definition, data slice size, ADC configuration,
                        // chirp timing, startup timing and all baseband configurations, in that
                        // order.
                        if (device.hasEndpoint(EndpointType.BASE)) {
                            device.getBaseEndpoint().writeFrameFormatsToDevice();
                        }
                        device.getBgt61trxxcEndpoint().writeEndDelaysPerChirp();
                        if (device.hasEndpoint(EndpointType.FMCW)) {
                            device.getFmcwEndpoint().writeConfigurationToDevice(0);
                        }

                        device.getBgt61trxxcEndpoint().writeFrameDefinition();
                        device.getBgt61trxxcEndpoint().writeDataSliceSize();

                        device.getBgt6xEndpoint().writeAdcConfigurationToDevice();
                        device.getBgt61trxxcEndpoint().writeChirpTiming();
                        device.getBgt61trxxcEndpoint().writeStartupTiming();

                        if (device.hasEndpoint(EndpointType.BGT6X)) {
                            device.getBgt6xEndpoint().writeAllBasebandConfigurationsToDevice();
                        }
                        // The frame interval is recomputed only after all writes. The
                        // chirp-to-chirp time read next from the manager is then copied back onto
                        // the endpoint.
                        UserSettingsManager.getInstance().updateDynamicFrameInterval();
                        device.getBgt61trxxcEndpoint().setChirpToChirpTime(UserSettingsManager.getInstance().getChirpToChirpTime());
                    }
                } catch (ProtocolException e) {
                    device.handleException(e);
                }

            } catch (NumberFormatException | OutOfRangeException e) {
                // A failure here is only printed. Acquisition and presence sensing are still
                // resumed below.
                System.out.println("Applying failed");
            }

            // Presence sensing is recreated only on BGT61TRXX devices, using the endpoint's max
            // range and the rx mask of its current frame format.
            if (device.hasEndpoint(EndpointType.BGT61TRXX) && presenceSensingStarted) {
                UserSettingsManager.getInstance().getPresenceSensing().create(device.getBgt61trxxcEndpoint().getMaxRange(), device.getBgt61trxxcEndpoint().getFrameFormat().rxMask);
            }

            // In easy mode the spectrum range is set to max range times 100, truncated to an int,
            // so 1.234 becomes 123. The device info section then reloads to show the result.
            if (device.hasEndpoint(EndpointType.BGT61TRXX) && UserSettingsManager.getInstance().isEasyMode()) {
                if (rangeConfiguration != null) {
                    double val = rangeConfiguration.getMaxRange();
                    UserSettingsManager.getInstance().setSpectrumRange((int) (val * 100.0));
                    deviceInfoSection.loadCurrent();
                }
            }

            // Restarted last, after every write and the presence-sensing recreation.
            if (acquisitionStarted) {
                radarStateMachine.startAcquisition();
            }
        }
    };

    /**
     * Default handler. On BGT61TRXX devices in easy mode it pauses acquisition and presence
     * sensing, writes the initial standard configuration, tells the user, resumes, then updates
     * the frame interval and device info. In every case with a device, it then loads defaults into
     * all sections.
     */
    private SelectionListener defaultBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {

            if (device == null) {
                Utils.showInfoMessageDialog("Device is not ready");
                return;
            }

            if ((device.hasEndpoint(EndpointType.BGT61TRXX))
                    && (UserSettingsManager.getInstance().isEasyMode())) {

                boolean acquisitionStarted = radarStateMachine.isAcquisition();
                if (acquisitionStarted) {
                    radarStateMachine.stopAcquisition();
                }
                boolean presenceSensingStarted = UserSettingsManager.getInstance().isPresenceSensingRunning();
                if (presenceSensingStarted) {
                    int status = RadarSdkJni.getInstance().destroy();
                    if (status != 0) {
                        System.out.println("RadarSdkJni destroy failed");
                    }
                }

                // The standard configuration goes straight to the device here, with no per-section
                // validation or submit step.
                device.setInitialStandardModeConfigurationToDevice();
                Utils.showInfoMessageDialog("Default configuration is set to device.");
                // Unlike Apply, acquisition is restarted here before presence sensing is
                // recreated.
                if (acquisitionStarted) {
                    radarStateMachine.startAcquisition();
                }
                if (presenceSensingStarted) {
                    UserSettingsManager.getInstance().getPresenceSensing().create(device.getBgt61trxxcEndpoint().getMaxRange(), device.getBgt61trxxcEndpoint().getFrameFormat().rxMask);
                }

                UserSettingsManager.getInstance().updateDefaultFrameInterval();
                deviceInfoSection.loadCurrent();
            }

            // Runs for every device type, after the easy-mode block when that block applies.
            SettingsPaneView.loadDefaultsToAllSections();
        }
    };

    /**
     * Revert handler: reloads every section from the device's current values and drops unsubmitted
     * edits. Nothing is written to the device.
     */
    private SelectionListener cancelBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            if (device == null) {
                Utils.showInfoMessageDialog("Device is not ready");
                return;
            }

            for (ExpandableSection other : sections) {
                other.loadCurrent();
            }
        }
    };

    /**
     * Public FMCW configuration listener, registered only when the device has an FMCW endpoint. On
     * non-BGT61TRXX devices it refreshes bandwidth and TX power in the device settings section and
     * reloads the FMCW section.
     */
    public Listener fmcwConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {

            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updateBandwidth();
                deviceSettingsSection.updateTxPower();
                fmcwSettingsSection.loadCurrent();
            }
        }
    };

    /**
     * Refreshes the chirp time shown in the device settings section when the base endpoint reports
     * a new chirp duration.
     */
    private Listener chirpTimeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updateChirpTime();
            }
        }
    };

    /**
     * Reloads device info when the base endpoint reports a new minimum frame interval.
     */
    private Listener frameIntervalChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceInfoSection.loadCurrent();
            }
        }
    };

    /**
     * TX power and the Doppler section are refreshed together because both read the Doppler
     * configuration the endpoint just reported.
     */
    private Listener dopplerConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updateTxPower();
                dopplerSettingsSection.loadCurrent();
            }
        }
    };

    /**
     * Registered with UserSettingsManager even when no device exists, so it checks device for null
     * before use.
     */
    private Listener speedUnitChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null && device != null && !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                dspSettingsSection.updateSpeedUnit();
            }
        }
    };

    private Listener dspSettingsChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                dspSettingsSection.loadCurrent();
            }
        }
    };

    /**
     * Also registered on the user-settings manager independently of a device, so it returns early
     * on a null event and then checks for a device.
     */
    private Listener fftMagnitudeUnitRecievedListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event == null) {
                return;
            }
            if ((device != null) && !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                dspSettingsSection.updateMagnitudeUnit();
            }
        }
    };

    /**
     * Refreshes the frame format section when the base endpoint reports a single frame format
     * change.
     */
    private Listener frameFormatChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                frameFormatSection.updateFrameFormat();
            }
        }
    };

    /**
     * Shared by the LNA and duty-cycle events of the industrial endpoint; both lead to the same
     * refresh.
     */
    private Listener industrialChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updateIndustrial();
            }
        }
    };

    private Listener pgaPowerChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                deviceSettingsSection.updatePgaLevel();
            }
        }
    };

    private Listener algoCalibrationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                calibrationSection.updateAlgoCalibrationData();
            }
        }
    };

    private Listener txModeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                frameFormatSection.updateTxMode();
            }
        }
    };

    /**
     * Sends the update to the expert baseband section on other devices, or to the easy-mode
     * antenna section on BGT61TRXX devices. This is the only baseband refresh with a branch for
     * each device type.
     */
    private Listener basebandConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event == null) {
                return;
            }
            if (!device.hasEndpoint(EndpointType.BGT61TRXX)) {
                baseBandSettingsSection.loadCurrent();
            } else {
                baseBandSettings.loadCurrent();
            }
        }
    };

    /**
     * Registered only when a BGT60TR24B endpoint is present. It refreshes the test-mode frequency
     * and rx mask.
     */
    private Listener bbTestModeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                baseBandTestModeSection.updateFrequency();
                baseBandTestModeSection.updateRxMask();
            }
        }
    };

    /**
     * Each PLL field is refreshed separately from the configuration the BGT60TR24B endpoint
     * reported.
     */
    private Listener pllExpertConfigurationListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                pllExpertSettingsSection.updateChargePumpCurrent();
                pllExpertSettingsSection.updateChargePumpPulseWidth();
                pllExpertSettingsSection.updateFractionalOrder();
                pllExpertSettingsSection.updateFractionalDither();
                pllExpertSettingsSection.updateReferenceDoubler();
                pllExpertSettingsSection.updateCycleSlipReduction();
            }
        }
    };

    private Listener phaseConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                phaseSettingsSection.loadCurrent();
            }
        }
    };

    /**
     * Acts only on BGT61TRXX devices. It reflows the scroller because changing shape sections
     * alters the height of the form.
     */
    private Listener shapeSectionListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null & device.hasEndpoint(EndpointType.BGT61TRXX)) {
                sc1.reflow(true);
            }
        }
    };

    /**
     * Registered for several events: base frame formats, and the BGT61TRXX frame definition, chirp
     * timing, startup timing and end delay. It reloads every section, but does nothing in easy
     * mode.
     */
    private Listener structureChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if ((event == null) || UserSettingsManager.getInstance().isEasyMode()) {
                return;
            }
            for (ExpandableSection section : sections) {
                section.loadCurrent();
            }
        }
    };

    /**
     * Has no device-type check of its own; it is registered only on the BGT61TRXX endpoint.
     */
    private Listener dataSliceSizeChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event == null) {
                return;
            }
            shapeSet.loadDataSliceSize();
        }
    };

    /**
     * The ADC sample-rate and ADC configuration events both trigger a full reload of the ADC
     * section.
     */
    private Listener adcSampleRateChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event == null) {
                return;
            }
            adcSettings.loadCurrent();
        }
    };

    private Listener adcConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event == null) {
                return;
            }
            adcSettings.loadCurrent();
        }
    };
    /**
     * Reloads the easy-mode speed section from the BGT61TRXX endpoint; other devices are ignored.
     */
    private Listener speedConfigurationListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if ((event == null) || !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                return;
            }
            speedConfiguration.loadCurrent();
        }
    };

    /**
     * Reloads the easy-mode range section from the BGT61TRXX endpoint; other devices are ignored.
     */
    private Listener rangeConfigurationListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if ((event == null) || !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                return;
            }
            rangeConfiguration.loadCurrent();
        }
    };

    /**
     * Builds the layout: top composite, scroller, content, toolkit and form. It then creates the
     * sections, shares the section list with the user-settings manager, adds the button row, and
     * initialises the current device if one is already connected. The scroll size is fixed last.
     */
    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Settings PostConstruct starts at - " + System.currentTimeMillis());
        // The superclass setup runs before anything here uses the inherited state machine or
        // device fields.
        super.postConstruct(parent);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;

        topComposite = new Composite(parent, 0);
        topComposite.setLayout(gridLayout);
        topComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        // Scroller fills the top composite. The button row added later sits below it and stays
        // visible while the content scrolls.
        sc1 = new CustomSharedScrolledComposite(topComposite, SWT.V_SCROLL | SWT.H_SCROLL);
        sc1.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        sc1.setLayout(new GridLayout());
        sc1.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        // The content composite must be set as the scroller's content before its size is used for
        // scrolling.
        content = new Composite(sc1, 0);
        sc1.setContent(content);
        content.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        content.setLayout(new GridLayout());
        content.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, true));

        // The toolkit lives exactly as long as the content composite and is disposed when the
        // content is disposed.
        toolkit = new FormToolkit(content.getDisplay());
        content.addDisposeListener(e -> toolkit.dispose());

        form = toolkit.createForm(content);

        gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        form.getBody().setLayout(gridLayout);
        form.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, true));

        // Must precede the next two steps: the manager receives the filled list, and the button
        // handlers loop over it.
        createSections();

        UserSettingsManager.getInstance().addSections(sections);

        addControlButtons();

        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Settings deviceChanged PostConstruct starts at - " + System.currentTimeMillis());
        // When no device is connected yet, initialisation waits for a later device change, and
        // listeners are not registered here.
        if (radarStateMachine.getCurrentDevice() != null) {
            deviceInit(radarStateMachine.getCurrentDevice());
        }
        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Settings deviceChanged PostConstruct ends at - " + System.currentTimeMillis());

        // Min size is computed only after sections and device-specific content exist, so the
        // scroll range matches the full form.
        sc1.setExpandHorizontal(true);
        sc1.setExpandVertical(true);
        sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Settings PostConstruct ends at - " + System.currentTimeMillis());
    }

    /**
     * Stores the device, registers the listeners for its endpoints, and lets each section adapt to
     * it. It then enables the buttons and resizes the scroller to the new content.
     */
    private void deviceInit(Device device) {
        this.device = device;
        registerEventListeners();

        for (ExpandableSection other : sections) {
            other.onDeviceChange(device);
        }
        enableControlButtons(true);

        sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        sc1.reflow(true);
    }

    /**
     * Static so it can be called without a view reference. It acts on the list filled by the most
     * recent createSections call, and does nothing after preDestroy cleared it.
     */
    public static void loadDefaultsToAllSections() {
        for (ExpandableSection other : sections) {
            other.loadDefaults();
        }
    }

    /**
     * Creates every section into the form body with the same scroller, toolkit, form and style.
     * The order of additions fixes the order of later validation, submission and reloading.
     */
    private void createSections() {

        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Create Sections starts at - " + System.currentTimeMillis());

        // Clearing first keeps a newly built view from adding its sections after those of an
        // earlier view in the shared static list.
        sections.clear();
        deviceSettingsSection = new DeviceSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(deviceSettingsSection);

        frameFormatSection = new FrameFormatSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(frameFormatSection);

        dspSettingsSection = new DSPSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(dspSettingsSection);

        dopplerSettingsSection = new DopplerSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(dopplerSettingsSection);

        fmcwSettingsSection = new FMCWSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(fmcwSettingsSection);

        baseBandSettingsSection = new BaseBandSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(baseBandSettingsSection);

        baseBandTestModeSection = new BaseBandTestModeSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(baseBandTestModeSection);

        phaseSettingsSection = new PhaseSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(phaseSettingsSection);

        pllExpertSettingsSection = new PllExpertSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(pllExpertSettingsSection);

        soliBCalibrationSection = new SoliBCalibrationSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(soliBCalibrationSection);

        calibrationSection = new CalibrationSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(calibrationSection);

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

        rangeConfiguration = new RangeConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(rangeConfiguration);

        speedConfiguration = new SpeedConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(speedConfiguration);

        baseBandSettings = new AntennaConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(baseBandSettings);

        // Added last, so device info is validated, submitted and reloaded after every other
        // section.
        deviceInfoSection = new DeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(deviceInfoSection);

        LoggerUtils.getInstance().log(Level.INFO,
                "TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }

    /**
     * Adds a single row of three equally stretched buttons below the scroller and wires each to
     * its handler.
     */
    private void addControlButtons() {
        Composite controlButtonComposite = new Composite(topComposite, 0);
        controlButtonComposite.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        controlButtonComposite.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
        controlButtonComposite.setLayoutData(gridData);

        applyBtn = DialogUtils.addButton(controlButtonComposite, "Apply", 0, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        defaultBtn = DialogUtils.addButton(controlButtonComposite, "Default", 0, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        cancelBtn = DialogUtils.addButton(controlButtonComposite, "Revert", 0, new GridData(GridData.FILL, GridData.BEGINNING, true, false));

        applyBtn.addSelectionListener(applyBtnSelectionAdapter);
        defaultBtn.addSelectionListener(defaultBtnSelectionAdapter);
        cancelBtn.addSelectionListener(cancelBtnSelectionAdapter);

        applyBtn.setToolTipText("Apply all settings");
        defaultBtn.setToolTipText("Load default settings");
        cancelBtn.setToolTipText("Load current settings");
    }

    /**
     * Repeats the section, button and scroll steps of deviceInit for the already set device,
     * without registering listeners. With a null device (a disconnect) it leaves sections and
     * buttons as they were.
     */
    @Override
    protected void onDeviceChange() {
        if (device != null) {
            for (ExpandableSection other : sections) {
                other.onDeviceChange(device);
            }
            enableControlButtons(true);

            sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            sc1.reflow(true);

        } else {
            // User has disconnected.
            return;
        }
    }

    /**
     * The buttons exist only after addControlButtons, so earlier calls return without effect.
     */
    protected void enableControlButtons(boolean enable) {
        if ((applyBtn == null) || (defaultBtn == null) || (cancelBtn == null)) {
            return;
        }

        applyBtn.setEnabled(enable);
        defaultBtn.setEnabled(enable);
        cancelBtn.setEnabled(enable);
    }

    @Override
    protected void onGuiSettingsChanged() {
    }

    @Inject
    @Optional
    protected void userModeChanged(@UIEventTopic(value = "USER_MODE_CHANGED") int userMode) {
        if (calibrationSection != null) {
            calibrationSection.deviceChanged();
        }
        sc1.reflow(true);
    }

    /**
     * Subscribed to the same user-mode topic, so one event triggers both handlers and two reflows.
     */
    @Inject
    @Optional
    protected void userModeSelectionChanged(@UIEventTopic(value = "USER_MODE_CHANGED") int userMode) {
        sc1.reflow(true);
    }

    /**
     * The two UserSettingsManager listeners are registered even without a device; all others
     * depend on the device's endpoints. structureChangeListener is registered for several events.
     * The test-mode listener is attached to the BGT6X endpoint but only when a BGT60TR24B endpoint
     * is present.
     */
    @Override
    protected void registerEventListeners() {
        UserSettingsManager.getInstance().registerSpeedUnitChangeListener(speedUnitChangeListener);
        UserSettingsManager.getInstance().registerFFTMagnitudeUnitChangeListener(fftMagnitudeUnitRecievedListener);
        if (device != null) {
            device.getBaseEndpoint().registerFrameFormatsListener(structureChangeListener);
            device.getBaseEndpoint().registerChirpDurationListener(chirpTimeChangeListener);
            device.getBaseEndpoint().registerFrameFormatListener(frameFormatChangeListener);
            device.getBaseEndpoint().registerMinFrameIntervalListener(frameIntervalChangeListener);
            if (device.hasEndpoint(EndpointType.DOPPLER)) {
                device.getDopplerEndpoint().registerConfigurationListener(dopplerConfigurationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.TARGET)) {
                device.getTargetDetectionEndpoint().registerDspSettingsRecievedListener(dspSettingsChangeListener);
            }
            if (device.hasEndpoint(EndpointType.CALIBRATION)) {
                device.getCalibrationEndpoint().registerAlgoCalibrationDataRecievedListener(algoCalibrationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.FMCW)) {
                device.getFmcwEndpoint().registerConfigurationListener(fmcwConfigurationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                device.getIndustrialEndpoint().registerBgtLnaChangeListener(industrialChangeListener);
                device.getIndustrialEndpoint().registerDutyCycleChangeListener(industrialChangeListener);
            }
            if (device.hasEndpoint(EndpointType.POSITION2GO)) {
                device.getPosition2GoEndpoint().registerPgaLevelChangeListener(pgaPowerChangeListener);
            }
            if (device.hasEndpoint(EndpointType.BGT6X)) {
                device.getBgt6xEndpoint().registerTxModeChangeListener(txModeChangeListener);
                device.getBgt6xEndpoint().registerBasebandConfigurationChangeListener(basebandConfigurationChangeListener);
                device.getBgt6xEndpoint().registerPhaseConfigurationChangeListener(phaseConfigurationChangeListener);
                device.getBgt6xEndpoint().registerAdcSampleRateChangeListener(adcSampleRateChangeListener);
                device.getBgt6xEndpoint().registerAdcConfigurationChangeListener(adcConfigurationChangeListener);
            }

            if (device.hasEndpoint(EndpointType.BGT60TR24B)) {
                device.getBgt6xEndpoint().registerBasebandTestConfigurationChangeListener(bbTestModeChangeListener);
            }
            if (device.hasEndpoint(EndpointType.BGT60TR24B)) {
                device.getBgt60tr24bbEndpoint().registerPllConfigurationChangeListener(pllExpertConfigurationListener);
            }
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                UserSettingsManager.getInstance().registerShapeSectionListener(shapeSectionListener);
                device.getBgt61trxxcEndpoint().registerDataSliceSizeReceivedListener(dataSliceSizeChangeListener);
                device.getBgt61trxxcEndpoint().registerFrameDefinitionReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().registerChirpTimingReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().registerStartupTimingReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().registerEndDelayPerChirpReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().registerSpeedConfigurationListener(speedConfigurationListener);
                device.getBgt61trxxcEndpoint().registerRangeConfigurationListener(rangeConfigurationListener);

            }
        }
    }

    /**
     * Removes the listeners registerEventListeners added, using the same endpoint checks.
     * BGT61TRXX-specific listeners are removed before the base endpoint ones.
     */
    @Override
    protected void deregisterEventListeners() {
        UserSettingsManager.getInstance().deregisterSpeedUnitChangeListener(speedUnitChangeListener);
        UserSettingsManager.getInstance().deregisterFFTMagnitudeUnitChangeListener(fftMagnitudeUnitRecievedListener);
        if (device != null) {
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                UserSettingsManager.getInstance().deregisterShapeSectionListener(shapeSectionListener);
                device.getBgt61trxxcEndpoint().deregisterDataSliceSizeReceivedListener(dataSliceSizeChangeListener);
                device.getBgt61trxxcEndpoint().deregisterFrameDefinitionReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterChirpTimingReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterStartupTimingReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterIdleConfigurationReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterDeepSleepConfigurationReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterEndDelayPerChirpReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterSpeedConfigurationListener(speedConfigurationListener);
                device.getBgt61trxxcEndpoint().deregisterRangeConfigurationListener(rangeConfigurationListener);

            }
            device.getBaseEndpoint().deregisterFrameFormatsListener(structureChangeListener);
            device.getBaseEndpoint().deregisterChirpDurationListener(chirpTimeChangeListener);
            device.getBaseEndpoint().deregisterFrameFormatListener(frameFormatChangeListener);
            device.getBaseEndpoint().deregisterMinFrameIntervalListener(frameIntervalChangeListener);
            if (device.hasEndpoint(EndpointType.DOPPLER)) {
                device.getDopplerEndpoint().deregisterConfigurationListener(dopplerConfigurationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.TARGET)) {
                device.getTargetDetectionEndpoint().deregisterDspSettingsRecievedListener(dspSettingsChangeListener);
            }
            if (device.hasEndpoint(EndpointType.CALIBRATION)) {
                device.getCalibrationEndpoint().deregisterAlgoCalibrationDataRecievedListener(algoCalibrationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.FMCW)) {
                device.getFmcwEndpoint().deregisterConfigurationListener(fmcwConfigurationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.INDUSTRIAL)) {
                device.getIndustrialEndpoint().deregisterBgtLnaChangeListener(industrialChangeListener);
                device.getIndustrialEndpoint().deregisterDutyCycleChangeListener(industrialChangeListener);
            }
            if (device.hasEndpoint(EndpointType.POSITION2GO)) {
                device.getPosition2GoEndpoint().deregisterPgaLevelChangeListener(pgaPowerChangeListener);
            }
            if (device.hasEndpoint(EndpointType.BGT6X)) {
                device.getBgt6xEndpoint().deregisterTxModeChangeListener(txModeChangeListener);
                device.getBgt6xEndpoint().deregisterBasebandConfigurationChangeListener(basebandConfigurationChangeListener);
                device.getBgt6xEndpoint().deregisterPhaseConfigurationChangeListener(phaseConfigurationChangeListener);
                device.getBgt6xEndpoint().deregisterAdcSampleRateChangeListener(adcSampleRateChangeListener);
                device.getBgt6xEndpoint().deregisterAdcConfigurationChangeListener(adcConfigurationChangeListener);
            }

            if (device.hasEndpoint(EndpointType.BGT60TR24B)) {
                device.getBgt6xEndpoint().deregisterBasebandTestConfigurationChangeListener(bbTestModeChangeListener);
            }
            if (device.hasEndpoint(EndpointType.BGT60TR24B)) {
                device.getBgt60tr24bbEndpoint().deregisterPllConfigurationChangeListener(pllExpertConfigurationListener);
            }
        }
    }

    /**
     * Clearing the static list after superclass teardown leaves later static calls with no
     * sections to act on.
     */
    @Override
    @PreDestroy
    public void preDestroy() {
        super.preDestroy();
        sections.clear();
    }

    /**
     * Disables only Apply while recording runs and enables it again when recording stops; Default
     * and Revert stay usable throughout.
     */
    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic(value = "STATE_CHANGE") StateMachineEvents event) {
        switch (event) {
            case ACQUISITION_RECORD_STARTED:
                applyBtn.setEnabled(false);
                break;
            case ACQUISITION_RECORD_STOPPED:
                applyBtn.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * SharedScrolledComposite is abstract in Eclipse Forms, so this subclass exists only to allow
     * an instance. It adds no behaviour.
     */
    protected class CustomSharedScrolledComposite extends SharedScrolledComposite {

        public CustomSharedScrolledComposite(Composite parent, int style) {
            super(parent, style);
        }
    }
}
