package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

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

import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * This class represents view with buttons for saving, loading settings to from
 * xml file, reverting changes, setting to defaults, making settings persistent
 * and applying the settings.
 *
 */
public class ButtonsForSettings extends TabView {

    /**
     * Holds the button rows. deviceInit and onDeviceChange re-layout it after rows are added.
     */
    protected Composite topComposite;
    
    protected Button saveBtn;
    protected Button loadBtn;
    protected Button applyBtn;
    protected Button defaultBtn;
    protected Button revertBtn;
    protected Button makePersistentButton;
    /**
     * SelectionAdapter used for save button.
     */
    protected SelectionListener saveBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            saveButtonHandler(event);
        }
    };

    /**
     * SelectionAdapter used for load button.
     */
    protected SelectionListener loadBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            loadButtonHandler(event);
        }
    };
    /**
     * SelectionAdapter used for apply button.
     */
    protected SelectionListener applyBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            UserSettingsManager.getInstance().apply();
        }
    };
    /**
     * SelectionAdapter used for default button
     */
    private SelectionListener defaultBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            UserSettingsManager.getInstance().loadDefaultsToAllSections();
        }
    };
    /**
     * SelectionAdapter used for revert button
     */
    private SelectionListener revertBtnSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            UserSettingsManager.getInstance().revert();
        }
    };

    /**
     * SelectionAdapter used for the Make Persistent button
     */
    private SelectionListener makePersistentButtonSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            makePersistentButtonHandler(event);
        }
    };

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        ApplicationLogger.getInstance().finest("TIME_PROFILING ButtonsForSettings PostConstruct starts at - "+System.currentTimeMillis());
        super.postConstruct(parent);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(layout);
        topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Apply, Default and Cancel always exist. Save/Load and Make Persistent are added only
        // once a device is known, here or in onDeviceChange.
        addControlButtons();
        if (radarStateMachine.getCurrentDevice() != null) {
            deviceInit(radarStateMachine.getCurrentDevice());
            // Sense2Go devices also get Make Persistent, and Default there restores factory
            // settings.
            if (radarStateMachine.getCurrentDevice().isSense2Go()) {
                addSaveAndLoadButtonsForSense2GoLPulse(); //Save and Load should be available for Sense2Go LPULSE
                defaultBtn.setToolTipText("Restore factory settings");
            } else {
                addSaveAndLoadButtons();
            }
        }
        ApplicationLogger.getInstance().finest("TIME_PROFILING ButtonsForSettings deviceChanged PostConstruct ends at - "+System.currentTimeMillis());
    }


    /**
     * Inits view after connecting to a device.
     *
     * @param currentDevice - device we connected to.
     */
    protected void deviceInit(Device currentDevice) {
        // The device is set before registerEventListeners, because overriding implementations may
        // use it.
        device = currentDevice;
        registerEventListeners();
        enableControlButtons(true);
        topComposite.layout();
    }

    /**
     * Adds buttons to this view.
     */
    protected void addControlButtons() {
        // One grid column per button, so Apply, Default and Cancel sit in a single row.
        final int NUMBER_OF_BUTTONS = 3;
        Composite controlButtonsComposite = new Composite(topComposite, SWT.NONE);
        controlButtonsComposite.setLayout(new GridLayout(NUMBER_OF_BUTTONS, false));

        GridData controlButtonsGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        controlButtonsComposite.setLayoutData(controlButtonsGridData);
        applyBtn = DialogUtils.addButton(controlButtonsComposite, "Apply", SWT.NONE, controlButtonsGridData);
        defaultBtn = DialogUtils.addButton(controlButtonsComposite, "Default", SWT.NONE, controlButtonsGridData);
        revertBtn = DialogUtils.addButton(controlButtonsComposite, "Cancel", SWT.NONE, controlButtonsGridData);
        applyBtn.addSelectionListener(applyBtnSelectionAdapter);
        defaultBtn.addSelectionListener(defaultBtnSelectionAdapter);
        revertBtn.addSelectionListener(revertBtnSelectionAdapter);
        applyBtn.setToolTipText("Apply all settings");
        defaultBtn.setToolTipText("Load default settings");
        revertBtn.setToolTipText("Cancel the changes which were not applied to device.");
    }

    /**
     * Enables or disables all control buttons in Settings window, including
     * Make Persistent and save, load buttons when present.
     *
     * @param enable boolean defining whether these control buttons are enabled
     * or disabled.
     */
    protected void enableControlButtons(boolean enable) {
         // Save, Load and Make Persistent may not exist yet, or at all for non-Sense2Go devices.
         // Each group is checked before use.
         if (applyBtn != null && defaultBtn != null && revertBtn != null) {
            applyBtn.setEnabled(enable);
            defaultBtn.setEnabled(enable);
            revertBtn.setEnabled(enable);
        }
        if (saveBtn != null && loadBtn != null) {
            /* Buttons used to save and load settings to and from XML file.*/
            saveBtn.setEnabled(enable);
            loadBtn.setEnabled(enable);
        }
        if (makePersistentButton != null) {
            makePersistentButton.setEnabled(enable);
        }
    }

    /**
     * Adds Save to XML button to this view. Further it adds SelectionListener
     * to it. This button enables user to save settings to xml file. It also adds Load button to this view. It adds SelectionListener
     * to it to enable loading the settings from xml file.
     */
    protected void addSaveAndLoadButtons() {
        if (saveBtn != null && loadBtn != null) {
            return;
        }
        final int NUMBER_OF_BUTTONS = 2;
        Composite controlButtonsComposite = new Composite(topComposite, SWT.NONE);
        controlButtonsComposite.setLayout(new GridLayout(NUMBER_OF_BUTTONS, false));

        GridData controlButtonsGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        controlButtonsComposite.setLayoutData(controlButtonsGridData);

        // The null checks keep a single Save and Load button across repeated device changes. Later
        // calls add no second button.
        if (saveBtn == null) {
            saveBtn = DialogUtils.addButton(controlButtonsComposite, "Save to XML", SWT.NONE, controlButtonsGridData);
            saveBtn.setToolTipText("Save settings to XML file");
            saveBtn.addSelectionListener(saveBtnSelectionAdapter);
        }
        if (loadBtn == null) {
            loadBtn = DialogUtils.addButton(controlButtonsComposite, "Load from XML", SWT.NONE, controlButtonsGridData);
            loadBtn.setToolTipText("Load settings from XML file");
            loadBtn.addSelectionListener(loadBtnSelectionAdapter);
        }
    }

    /**
     * Adds Make Persistent to Device, Save to XML buttons,
     * Load from XML button to this view. It adds SelectionListener
     * to each of them to enable making the settings persistent, saving and
     * loading the settings from xml file respectively.
     */
    protected void addSaveAndLoadButtonsForSense2GoLPulse() {
        if (makePersistentButton != null && saveBtn != null && loadBtn != null) {
            return;
        }
        final int NUMBER_OF_BUTTONS = 3;
        Composite controlButtonsComposite = new Composite(topComposite, SWT.NONE);
        controlButtonsComposite.setLayout(new GridLayout(NUMBER_OF_BUTTONS, false));

        GridData controlButtonsGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        controlButtonsComposite.setLayoutData(controlButtonsGridData);

        // Created at most once, like Save and Load below.
        if (makePersistentButton == null) {
            makePersistentButton = DialogUtils.addButton(controlButtonsComposite, "Make Persistent", SWT.NONE, controlButtonsGridData);
            makePersistentButton.setToolTipText("Write the settings to the board");
            makePersistentButton.addSelectionListener(makePersistentButtonSelectionAdapter);
        }

        if (saveBtn == null) {
            saveBtn = DialogUtils.addButton(controlButtonsComposite, "Save to XML", SWT.NONE, controlButtonsGridData);
            saveBtn.setToolTipText("Save settings to XML file");
            saveBtn.addSelectionListener(saveBtnSelectionAdapter);
        }
        if (loadBtn == null) {
            loadBtn = DialogUtils.addButton(controlButtonsComposite, "Load from XML", SWT.NONE, controlButtonsGridData);
            loadBtn.setToolTipText("Load settings from XML file");
            loadBtn.addSelectionListener(loadBtnSelectionAdapter);
        }
    }
    /**
     * Nothing to do for now.
     */
    @Override
    protected void registerEventListeners() {
    }

    /**
     * Nothing to do for now.
     */
    @Override
    protected void deregisterEventListeners() {
    }

    /**
     * Saves settings to XML file.
     *
     * @param event SelectionEvent which triggers this method.
     */
    protected void saveButtonHandler(SelectionEvent event) {
        // With no device there is nothing to save, so the user is told instead.
        if (device == null) {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }
        device.saveXmlSettings();
    }

    /**
     * Loads settings from XML file.
     *
     * @param event SelectionEvent which triggers this method.
     */
    protected void loadButtonHandler(SelectionEvent event) {
        // Loading goes through the state machine and needs no device check here.
        XmlSettingsLoader.loadSettings(radarStateMachine);
    }
    
    /**
     * Requests the device to store the settings of the current configuration,
     * so that they persist on the board.
     * @param event SelectionEvent which triggers this method.
     */
    protected void makePersistentButtonHandler(SelectionEvent event) {
        // The Tjba endpoint may be absent even when a device is set, and both cases get the same
        // message.
        if (device == null || device.getTjbaEndpoint() == null) {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }
        try {
            device.getTjbaEndpoint().requestStoreParamDevice();
        } catch (ProtocolException e) {
            // Protocol failures go to the device's handler instead of leaving this SWT listener.
            device.handleException(e);
        }
    }

    @Override
    protected void onDeviceChange() {
        if (device != null) {
            deviceInit(device);
            if (device.isSense2Go()) {
                addSaveAndLoadButtonsForSense2GoLPulse(); //Save and Load should be available for Sense2Go LPULSE
                // defaultBtn already exists here, because addControlButtons runs in postConstruct.
                defaultBtn.setToolTipText("Restore factory settings");
            } else {
                addSaveAndLoadButtons();
            }
            // Enabling again after the Save/Load row is added covers buttons created after
            // deviceInit ran.
            enableControlButtons(true);
            topComposite.layout();
        }
    }

    /**
     * Handles state machine events based on their type.
     *
     * @param event - event data
     */
    @Inject
    @Optional
    protected void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        // Settings stay locked while recording or playback is running or paused, and are released
        // only on stop. Other events leave the buttons as they are.
        switch (event) {
            case ACQUISITION_RECORD_STARTED:
            case ACQUISITION_PLAYBACK_STARTED:
            case ACQUISITION_PLAYBACK_PAUSED:
            case ACQUISITION_PLAYBACK_RESUMED:
                enableControlButtons(false);
                break;
            case ACQUISITION_RECORD_STOPPED:
            case ACQUISITION_PLAYBACK_STOPPED:
                enableControlButtons(true);
                break;
            default:
                break;
        }
    }

    /** Settings panes follow the processors, not the GUI settings */
    @Override
    protected void onGuiSettingsChanged()
    {
    }
}
