/*
 * Builds a radar device settings tab: a scrolled form of expandable configuration sections above a
 * row of Apply, Default and Revert buttons, and moves settings between the sections,
 * UserSettingsManager and the device's endpoints. postConstruct builds the widgets while the
 * device field is null, then reads the current device from the state machine, registers endpoint
 * listeners and passes the device to every section. The static sections list is shared by all
 * instances and by the static loadDefaultsToAllSections, and createSections clears and refills it.
 * Device listeners reload single sections when the device reports new configurations. On BGT60TRxx
 * boards the buttons hand off to UserSettingsManager; otherwise Apply and Default stop acquisition
 * and presence sensing, write settings and restart whatever was running.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.BGT60DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.AntennaConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.RangeConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SpeedConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AdcSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AntennaConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.RangeConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.SpeedConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.UnitsConfigurationSection;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.RadarSdkJni;
import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class BGTSettingsPaneView extends TabView {

    /**
     * The three buttons are enabled or disabled together by STATE_CHANGE events in deviceChanged.
     */
    protected Button applyBtn;
    protected Button defaultBtn;
    protected Button revertBtn;
    protected FormToolkit toolkit;
    protected Form form;
    /**
     * Holds the content composite; its minimum size is recomputed after sections change, so
     * scrollbars match the sections' preferred size.
     */
    protected SharedScrolledComposite sc1;
    protected Composite content;
    protected Composite topComposite;
    /**
     * Every section is created with this style, giving each a title bar and a twistie to expand or
     * collapse it.
     */
    protected int sectionStyle = ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE;

    /**
     * Static, so it holds only the sections of the most recently built view, because
     * createSections clears it first; the static loadDefaultsToAllSections relies on this list.
     */
    protected static ArrayList<ExpandableSection> sections = new ArrayList();
    /**
     * Times in milliseconds of the last accepted Default and Apply presses, used for debouncing;
     * both start at zero, so the first press is always accepted.
     */
    protected long lastDefaultPress = 0;
    protected long lastApplyPress = 0;
    /**
     * Debounce window in milliseconds: if Apply is accepted at t=5000, a press at 5800 is ignored
     * because 5800 < 6000, and a press at 6000 is accepted.
     */
    protected final long DEFAULT_DEBOUNCE_DELAY = 1000;

    /**
     * Kept as fields so the device listeners and the Apply and Default handlers can reload these
     * sections directly.
     */
    protected RangeConfiguration rangeConfiguration;
    protected SpeedConfiguration speedConfiguration;
    protected AntennaConfiguration baseBandSettings;
    /**
     * Assigned only when createSections takes the non-BGT60TRxx branch; otherwise it stays null,
     * and the structure listener checks for that.
     */
    protected DeviceInfoSection deviceInfoSection;

    /**
     * The listeners are held in fields so the same instances can be added to the buttons.
     */
    private SelectionListener applyBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            applyButtonHandler();
        }
    };

    private SelectionListener defaultBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            defaultButtonHandler();
        }
    };

    private SelectionListener revertBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            revertButtonHandler();
        }
    };

    //listens to frame definition recieved from device
    private Listener structureChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // A null event is ignored, and no section is reloaded (nor on a BGT60TRxx board, whose
            // device info its processor fills).
            if (event != null && deviceInfoSection != null) {
                // The same listener is registered for both the base endpoint's frame formats and
                // the BGT61TRxx frame definition, so either event reloads the device info.
                deviceInfoSection.loadCurrent();
            }
        }
    };

    //listens to speed configuration recieved from device
    private Listener speedConfigurationListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null) {
                // Only a BGT61TRxx endpoint triggers a reload; speedConfiguration always exists
                // once createSections has run.
                if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    speedConfiguration.loadCurrent();
                }
            }
        }
    };

    //listens to range configuration recieved from device
    private Listener rangeConfigurationListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null) {
                if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    rangeConfiguration.loadCurrent();
                }
            }
        }
    };

    //listens to baseband configuration recieved from device
    private Listener basebandConfigurationChangeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event != null) {
                // This listener is registered only when a BGT6X endpoint exists, but it reloads
                // only if a BGT61TRxx endpoint is present as well.
                if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    baseBandSettings.loadCurrent();
                }
            }
        }
    };

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        // Logs a wall-clock timestamp for time profiling; createSections logs the matching end
        // time.
        LoggerUtils.getInstance().log(Level.INFO, "TIME_PROFILING BGTSettings PostConstruct starts at - " + System.currentTimeMillis());
        super.postConstruct(parent);
        // The device is read back from the state machine only after the sections and buttons
        // exist, so listener registration and section updates always find their widgets.
        device = null; //Do not load any current state to view initially
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        // The default one-column GridLayout stacks the scrolled area over the button row, which
        // addControlButtons adds to this composite later.
        topComposite = new Composite(parent, SWT.NONE);

        topComposite.setLayout(gridLayout);
        topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // A concrete subclass is needed here; it scrolls in both directions when the sections
        // exceed the visible area.
        sc1 = new CustomSharedScrolledComposite(topComposite, SWT.V_SCROLL | SWT.H_SCROLL);
        sc1.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        gridLayout = new GridLayout();
        sc1.setLayout(gridLayout);
        sc1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        // The content composite is the single scrolled child; the form and all sections live
        // inside it.
        content = new Composite(sc1, SWT.NONE);
        sc1.setContent(content);
        content.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        
        gridLayout = new GridLayout();
        content.setLayout(gridLayout);
        content.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
        
        toolkit = new FormToolkit(content.getDisplay());
        // The toolkit's resources are released when content is disposed, so the toolkit lives
        // exactly as long as the form it built.
        content.addDisposeListener(e -> toolkit.dispose());
        form = toolkit.createForm(content);
        gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        // A zero side margin lets the sections span the full width of the form body.
        form.getBody().setLayout(gridLayout);                
        form.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));

        // Sections are built before the buttons, and the button row is added to topComposite after
        // sc1, so the buttons sit below the scrolled area.
        createSections();
        addControlButtons();
        device = radarStateMachine.getCurrentDevice();

        if (device != null) {
            registerEventListeners();
            for (ExpandableSection section : sections) {
                section.onDeviceChange(device);
            }
            // The minimum size is the content's preferred size, so scrollbars appear once the
            // sections grow past the view; reflow(true) lays out again with it.
            sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            sc1.reflow(true);
        }
    }

    /**
     * The first three sections are always added; then a BGT60TRxx board gets six more (nine in
     * total), while any other board gets one device info section (four in total).
     */
    private void createSections() {
        // The list is static, so without clearing, sections of an earlier, disposed view would
        // remain and keep receiving calls.
        sections.clear();
  
        //Mmics settings
        //Range configuration
        rangeConfiguration = new RangeConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(rangeConfiguration);

        //Speed configuration
        speedConfiguration = new SpeedConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(speedConfiguration);

        //Base band settings
        baseBandSettings = new AntennaConfiguration(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(baseBandSettings);

        // A BGT60TRxx board's standard mode: the BGT60 processor's units, range, speed, antenna and
        // ADC settings and its device info
        Device current = radarStateMachine.getCurrentDevice();
        if (current != null && current.isBgt60trxx()) {
            sections.add(new UnitsConfigurationSection(sc1, form.getBody(), toolkit, form, sectionStyle));
            sections.add(new RangeConfigurationSection(sc1, form.getBody(), toolkit, form, sectionStyle));
            sections.add(new SpeedConfigurationSection(sc1, form.getBody(), toolkit, form, sectionStyle));
            sections.add(new AntennaConfigurationSection(sc1, form.getBody(), toolkit, form, sectionStyle));
            // The ADC and device info sections both receive the shared BGT60 processor from
            // UserSettingsManager.
            sections.add(new AdcSettingsSection(sc1, form.getBody(), toolkit, form, sectionStyle, UserSettingsManager.getBgt60Processor()));
            sections.add(new BGT60DeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle, UserSettingsManager.getBgt60Processor()));
        } else {
            //FirmwareVersions
            deviceInfoSection = new DeviceInfoSection(sc1, form.getBody(), toolkit, form, sectionStyle);
            sections.add(deviceInfoSection);
        }

         LoggerUtils.getInstance().log(Level.INFO, "TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }
    
    private void addControlButtons() {
        Composite controlButtonComposite = new Composite(topComposite, SWT.NONE);
        controlButtonComposite.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        // Three columns hold one button each; every button's GridData grabs extra horizontal
        // space, so the row fills the width.
        controlButtonComposite.setLayout(new GridLayout(3, false));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        controlButtonComposite.setLayoutData(data);
        applyBtn = DialogUtils.addButton(controlButtonComposite, "Apply", SWT.NONE, new GridData(SWT.FILL, SWT.FILL, true, false));       
        defaultBtn = DialogUtils.addButton(controlButtonComposite, "Default", SWT.NONE, new GridData(SWT.FILL, SWT.FILL, true, false));
        revertBtn = DialogUtils.addButton(controlButtonComposite, "Revert", SWT.NONE, new GridData(SWT.FILL, SWT.FILL, true, false));
        // Each button only forwards to its handler method.
        applyBtn.addSelectionListener(applyBtnSelectionAdapter);
        defaultBtn.addSelectionListener(defaultBtnSelectionAdapter);
        revertBtn.addSelectionListener(revertBtnSelectionAdapter);

        applyBtn.setToolTipText("Apply all settings");
        defaultBtn.setToolTipText("Load default settings");
        revertBtn.setToolTipText("Load current settings");
    }

    @Override
    protected void registerEventListeners() {
        if (device != null) {
            device.getBaseEndpoint().registerFrameFormatsListener(structureChangeListener);
            if (device.hasEndpoint(EndpointType.BGT6X)) {
                device.getBgt6xEndpoint().registerBasebandConfigurationChangeListener(basebandConfigurationChangeListener);
            }
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                device.getBgt61trxxcEndpoint().registerFrameDefinitionReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().registerSpeedConfigurationListener(speedConfigurationListener);
                device.getBgt61trxxcEndpoint().registerRangeConfigurationListener(rangeConfigurationListener);
            }
        }
    }

    @Override
    protected void deregisterEventListeners() {
        if (device != null) {
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                device.getBgt61trxxcEndpoint().deregisterFrameDefinitionReceivedListener(structureChangeListener);
                device.getBgt61trxxcEndpoint().deregisterSpeedConfigurationListener(speedConfigurationListener);
                device.getBgt61trxxcEndpoint().deregisterRangeConfigurationListener(rangeConfigurationListener);
            }
            if (device.hasEndpoint(EndpointType.BGT6X)) {
                device.getBgt6xEndpoint().deregisterBasebandConfigurationChangeListener(basebandConfigurationChangeListener);
            }

            device.getBaseEndpoint().deregisterFrameFormatsListener(structureChangeListener);
        }
    }

    @Override
    protected void onDeviceChange() {
        if (device != null) {
            registerEventListeners();
            for (ExpandableSection section : sections) {
                section.onDeviceChange(device);
            }
            sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            sc1.reflow(true);
        }
    }

    @Override
    protected void onGuiSettingsChanged() {
    }
    
    /**
     * Writes the current user settings to the device, stopping acquisition and presence sensing
     * first and restarting whatever was running afterwards, on success and on failure alike.
     */
    private void applyButtonHandler() {
        if (device == null) {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }
        // This path returns before the debounce check, so BGT60TRxx presses are never debounced.
        if (device.isBgt60trxx()) {
            // The BGT60 processor writes its standard mode settings itself
            UserSettingsManager.getInstance().apply();
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime < (lastApplyPress + DEFAULT_DEBOUNCE_DELAY)) {
            return;
        }
        lastApplyPress = currentTime;
        // Checked before acquisition is stopped, so refusing an apply leaves the radar running.
        if(UserSettingsManager.getInstance().getRangeResolutionWarning()){
            Utils.showErrorMessageDialog("Range Resolution has to be adapted in order to apply.");
            return;
        }
        
        // The running state is remembered so the same activity can be restarted at the end.
        boolean radarRunning = radarStateMachine.isAcquisition();
        if (radarRunning) {
            radarStateMachine.stopAcquisition();
        }
         
        boolean isPresenceRunning = UserSettingsManager.getInstance().isPresenceSensingRunning();
        int res = 0;
        if(isPresenceRunning) {
            // A nonzero result from destroy is only printed, and the apply continues.
            res = RadarSdkJni.getInstance().destroy();
        }
        if(res!=0) {
            System.out.println("RadarSdkJni destroy failed");
        }

        // Value errors from the setters below show their message in a dialog, and any other
        // exception is logged; both paths restart through restartAfterFailedApply and return
        // before the spectrum and presence steps.
        try {
             
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                // These setters copy the user settings into the endpoint; the write calls in the
                // next block send them to the device.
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
            // A ProtocolException during the writes goes to device.handleException and does not
            // abort, so the spectrum update and restarts below still run.
            try {
                if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                    // Apply FRM
                    if (device.hasEndpoint(EndpointType.BASE)) {
                        // Frame formats are written first, and the frame definition, data slice,
                        // ADC, timing and baseband writes follow in the order given.
                        device.getBaseEndpoint().writeFrameFormatsToDevice();
                    }
                    device.getBgt61trxxcEndpoint().writeEndDelaysPerChirp();
                    // Apply FMCW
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
                    
                    // Apply Dynamic Settings
                    UserSettingsManager.getInstance().updateDynamicFrameInterval();
                    device.getBgt61trxxcEndpoint().setChirpToChirpTime(UserSettingsManager.getInstance().getChirpToChirpTime());
                   
                }  
            } catch (ProtocolException ex) {
                device.handleException(ex);
            }
        } catch (NumberFormatException | OutOfRangeException e) {
            Utils.showErrorMessageDialog(e.getMessage());
            restartAfterFailedApply(radarRunning, isPresenceRunning);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            logger.warning(e.getMessage());
            restartAfterFailedApply(radarRunning, isPresenceRunning);
            return;
        }
        
        //changing the spectrum range with respect to the max range
        if (device.hasEndpoint(EndpointType.BGT61TRXX) && UserSettingsManager.getInstance().isEasyMode() && rangeConfiguration != null) {
            double maxRange = rangeConfiguration.getMaxRange();
            // The spectrum range is the max range times 100, truncated to int; a max range of 2.5
            // gives 250.
            UserSettingsManager.getInstance().setSpectrumRange((int)(maxRange * 100));
            deviceInfoSection.loadCurrent();
        }
        
        if(isPresenceRunning) {
            // Presence sensing is recreated with the newly applied max range and the frame
            // format's RX mask.
            UserSettingsManager.getInstance().getPresenceSensing().create(UserSettingsManager.getInstance().getMaxRange(),
                                                                        UserSettingsManager.getInstance().getFrameFormat().rxMask);
        }

        if (radarRunning) {
            // Acquisition restarts last, after presence sensing has been recreated.
            radarStateMachine.startAcquisition();
        }
    }

    /**
     * Restarts presence sensing and then acquisition in the same order as a successful apply, with
     * the current max range and RX mask.
     */
    private void restartAfterFailedApply(boolean radarRunning, boolean isPresenceRunning) {
        if (isPresenceRunning) {
            UserSettingsManager.getInstance().getPresenceSensing().create(UserSettingsManager.getInstance().getMaxRange(),
                                                                        UserSettingsManager.getInstance().getFrameFormat().rxMask);
        }
        if (radarRunning) {
            radarStateMachine.startAcquisition();
        }
    }

    /**
     * Resets the sections to default values; for a BGT61TRxx board in easy mode it first writes
     * the initial standard-mode configuration to the device and copies the default values into the
     * endpoint.
     */
    private void defaultButtonHandler() {
        if(device == null) {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }
        // As with Apply, this path returns before the debounce check.
        if (device.isBgt60trxx()) {
            // The BGT60 processor loads the selected application's defaults and applies them
            UserSettingsManager.getInstance().loadDefaultsToAllSections();
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime < (lastDefaultPress + DEFAULT_DEBOUNCE_DELAY)) {
            return;
        }
        lastDefaultPress = currentTime;

        if(device.hasEndpoint(EndpointType.BGT61TRXX) && UserSettingsManager.getInstance().isEasyMode()) {
            boolean radarRunning = radarStateMachine.isAcquisition();
            if (radarRunning) {
                radarStateMachine.stopAcquisition();
            }
            
            boolean isPresenceRunning = UserSettingsManager.getInstance().isPresenceSensingRunning();
            int res = 0;
            if(isPresenceRunning) {
                res = RadarSdkJni.getInstance().destroy();
            }
            if(res!=0) {
                System.out.println("RadarSdkJni destroy failed");
            }

            // Written while acquisition and presence sensing are stopped.
            device.setInitialStandardModeConfigurationToDevice();

            if (radarRunning) {
                // Unlike Apply, acquisition restarts here before presence sensing is recreated and
                // before the default values reach the endpoint.
                radarStateMachine.startAcquisition();
            }
            
            if(isPresenceRunning) {
                // Presence sensing is recreated with the default max range and the default RX
                // antenna mask, not the user's current ones.
                UserSettingsManager.getInstance().getPresenceSensing().create(UserSettingsManager.getInstance().getDefaultMaxRange(), 
                                                                            UserSettingsManager.getInstance().getDefaultRxAntennaMask());
            }
            // The default frame interval is updated before the default values are copied into the
            // endpoint.
            UserSettingsManager.getInstance().updateDefaultFrameInterval();
            if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
                device.getBgt61trxxcEndpoint().setMaxSpeed(UserSettingsManager.getInstance().getDefaultMaxSpeed());
                device.getBgt61trxxcEndpoint().setMaxRange(UserSettingsManager.getInstance().getDefaultMaxRange());
                device.getBgt61trxxcEndpoint().setActualMaxRange(UserSettingsManager.getInstance().getDefaultActualMaxRange());
                device.getBgt61trxxcEndpoint().setSpeedResolution(UserSettingsManager.getInstance().getDefaultSpeedResolution());
                device.getBgt61trxxcEndpoint().setRangeResolution(UserSettingsManager.getInstance().getDefaultRangeResolution());
                device.getBgt61trxxcEndpoint().setTxPower(UserSettingsManager.getInstance().getDefaultTxPower());
                device.getBgt61trxxcEndpoint().setFrameRate(UserSettingsManager.getInstance().getDefaultFrameRate());
                device.getBgt61trxxcEndpoint().setIfGain(UserSettingsManager.getInstance().getDefaultIfGain());
                device.getBgt61trxxcEndpoint().setFrameFormat(UserSettingsManager.getInstance().getDefaultFrameFormat());
            }
            deviceInfoSection.loadCurrent();
        }
        // Runs for every non-BGT60TRxx device once the debounce passes, in easy mode or not.
        loadDefaultsToAllSections();
    }

    /**
     * Restores the values the device currently holds; there is no debounce, and acquisition is not
     * stopped.
     */
    private void revertButtonHandler() {
        if(device == null) {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }
        if (device.isBgt60trxx()) {
            // The BGT60 processor shows the values the device holds again
            UserSettingsManager.getInstance().revert();
            return;
        }
        for (ExpandableSection section : sections) {
            // Each section reloads its own current values.
            section.loadCurrent();
        }
    }

    /**
     * Static, so it can run without an instance; it acts on whatever sections the shared list
     * holds, which are those of the most recently built view.
     */
    public static void loadDefaultsToAllSections() {
        for (ExpandableSection section : sections) {
            section.loadDefaults();
        }
    }

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        // All buttons are disabled while a recording runs and enabled again when it stops; every
        // other state change leaves them as they are.
        switch (event) {
            case ACQUISITION_RECORD_STARTED:
                applyBtn.setEnabled(false);
                defaultBtn.setEnabled(false);
                revertBtn.setEnabled(false);  
                break;
            case ACQUISITION_RECORD_STOPPED:
                applyBtn.setEnabled(true);
                defaultBtn.setEnabled(true);
                revertBtn.setEnabled(true);  
                break;
        }
    }

    /**
     * SharedScrolledComposite is abstract, so this subclass, which adds nothing, makes it possible
     * to create one.
     */
    protected class CustomSharedScrolledComposite extends SharedScrolledComposite {

        public CustomSharedScrolledComposite(Composite parent, int style) {
            super(parent, style);
        }

    }
 
}
