package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.fileparser.FileParser;
import com.zalrilio.tb.tool.fivegevb.fileparser.FileParserException;
import com.zalrilio.tb.tool.fivegevb.screens.sram.SramWeightsViewer;
import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Messages;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;

import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.fivegevb.SramBeamWeightsMode;
import protocol.base.fivegevb.SramConfigurationStatus;
import protocol.exceptions.DeviceConnectionException;
import protocol.exceptions.ProtocolException;

/**
 * This screen presents the SRAM Beam Weights settings and allows the user to
 * set these values to the device.
 *
 */
public class SramBeamWeightsScreen extends G5Screen {

    /**
     * Parser used to read and write SRAM beam weights files.
     */
    protected FileParser fileParser = new FileParser();

    /**
     * Contains current states of SRAM#1 (PHATTR1) beam weights
     */
    protected SramWeightsViewer sram1WeightsArea = null;

    /**
     * Contains current states of SRAM#2 (PHATTR2) beam weights
     */
    protected SramWeightsViewer sram2WeightsArea = null;

    /**
     * Contains list of available "previews" that might be selected for SRAM#1
     * (PHATTR1)
     */
    protected Combo sram1Selector = null;

    /**
     * Contains list of available "previews" that might be selected for SRAM#2
     * (PHATTR2)
     */
    protected Combo sram2Selector = null;

    /**
     * List of available preset configurations
     */
    protected Combo presetSelector = null;

    /**
     * Radio button showing that PHATTR presets are turned off.
     */
    protected Button radioNoPreset;

    /**
     * Radio button that shows currently active PHATTR1 (RX) preset and allows
     * user to change it.
     */
    protected Button radioPhattr1;

    /**
     * Radio button that shows currently active PHATTR2 (TX) preset and allows
     * user to change it.
     */
    protected Button radioPhattr2;

    /**
     * Index of the currently active preset, -1 if no preset is active.
     */
    protected int sramPresetValue = -1;

    /**
     * Ordinal of the SRAM mode of the currently active preset, -1 if no preset
     * is active.
     */
    protected int activePresetType = -1;

    /**
     * Explains that the device is updated automatically when a preset is
     * selected.
     */
    protected Label hintLabel;

    /**
     * Shown when the preset selector is disabled because the device is not
     * configured.
     */
    protected Label presetHintLabel;

    /**
     * Beam weights for SRAM#1 (PHATTR1). Each beam weights configuration
     * contains 13 weight values.
     */
    protected ArrayList<SramBeamWeights> sram1Weights = null;

    /**
     * Beam weights for SRAM#2 (PHATTR2). Each beam weights configuration
     * contains 13 weight values.
     */
    protected ArrayList<SramBeamWeights> sram2Weights = null;

    protected boolean isRxSelected = true;

    /**
     * Creates screen for SRAM beam weights, creates window and adds new
     * SRAM beam weights screen to the main window.
     *
     * @param owner Reference to main window which will display screen
     * @param tabItem Tabulator container into which SRAM beam weights screen
     * will be set
     * @param name Name of the SRAM beam weights screen. Will be put inside
     * tabulator.
     */
    public SramBeamWeightsScreen(MainPart owner, TabItem tabItem, String name) {
        this.owner = owner;
        tabItem.setText(name);
        mainPane = scrollablePane(tabItem.getParent());
        sram1Weights = new ArrayList<>();
        sram2Weights = new ArrayList<>();
        createWeightViewerAreas();
        closeScrollablePane();
        createButtons();
        tabItem.setControl(getMainComposite());
    }

    /**
     * Updates SRAM#1 (PHATTR1) or SRAM#2 (PHATTR2) beam weights using data
     * received from radio devices.<br>
     * following step are taken in this method:<br>
     * (a) SramBeamWeights list is cleared, <br>
     * (b) new list is added from the parameter to SramBeamWeights list
     * <br>
     * (c) Preview selector combo-box is refilled and the first preset is
     * selected <br>
     * (d) Displayed content is replaced with content from SRAM beam weights
     * list. User can select desired entry from this list and display it. <br>
     * (e) Preset fields are enabled and the active preset is read from the
     * device.
     *
     * @param mode index of SRAM
     * @param beamWeights SRAM beam weights that were just read from device.
     *
     */
    public void updateSramBeamWeights(SramBeamWeightsMode mode, SramBeamWeights[] beamWeights) {
        ArrayList<SramBeamWeights> weights;
        SramWeightsViewer area;
        Combo selector;
        // Any mode other than PHATTR1 is handled as PHATTR2.
        if (mode == SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1) {
            weights = sram1Weights;
            area = sram1WeightsArea;
            selector = sram1Selector;
        } else  {
            weights = sram2Weights;
            area = sram2WeightsArea;
            selector = sram2Selector;
        }

        // The local alias points at the field's own list, so it is cleared and refilled in place;
        // assigning a new list to the local would leave sram1Weights or sram2Weights unchanged.
        weights.clear();
        for (SramBeamWeights w : beamWeights) {
            weights.add(w);
        }

        // With an empty array the combo is emptied and nothing is selected, so getSelectorData
        // below returns -1.
        fillPresetCombo(selector, weights.size());

        // Index 0 is the "-- Select preset --" placeholder, so index 1 is "Preset 0", the first
        // configuration read.
        if (weights.size() > 0) {
            selector.select(1);
        }
        area.updateDeviceArea(weights, getSelectorData(selector));
        area.clearColor();
        // Since Weights read were successful, means that preset fields should be enabled
        enablePresetFields(true);
        // ... and present preset that was already set on devices.
        handleReadPreset();
    }

    /**
     * Fills a combo as placeholder plus one entry per configuration. Item 0 carries data -1 and
     * item i+1 carries preset i, so a preset index maps to combo index preset + 1; for example,
     * preset 2 is item 3, "Preset 2". Data is keyed by item text, which getSelectorData uses to
     * look it up. A size of zero or less leaves the combo empty.
     */
    protected void fillPresetCombo(Combo selector, int size) {
        // Prepare next selector combo field
        selector.removeAll();
        if (size > 0) {
            selector.add("-- Select preset --");
            selector.setData("-- Select preset --", -1);

            for (int i = 0; i < size; i++) {
                selector.add("Preset " + i);
                selector.setData("Preset " + i, i);
            }
            selector.select(0);
        } else {
            selector.deselectAll();
        }
    }

    /**
     * Mirrors the preset reported by the device in the radio buttons and the preset combo. A
     * preset of -1 selects "Off" whatever the mode.
     */
    public void updateSramPreset(SramBeamWeightsMode sramBeamWeightsMode, int preset) {
        // preset -1 means that there is no preset configured.
        if (preset == -1) {
            radioNoPreset.setSelection(true);
            radioPhattr1.setSelection(false);
            radioPhattr2.setSelection(false);
            presetSelector.setEnabled(false);
            fillPresetCombo(presetSelector, 0);
            activePresetType = -1;
            sramPresetValue = -1;
        } else if (sramBeamWeightsMode == SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1) {
            radioNoPreset.setSelection(false);
            radioPhattr1.setSelection(true);
            radioPhattr2.setSelection(false);
            presetSelector.setEnabled(true);
            fillPresetCombo(presetSelector, sram1Weights.size());
            // Shifted by one for the placeholder at index 0 (preset 0 is item 1).
            presetSelector.select(preset + 1);
            // Remembered so that switching radio buttons later can restore the device's active
            // preset in the combo.
            activePresetType = sramBeamWeightsMode.ordinal();
            sramPresetValue = preset;
        } else if (sramBeamWeightsMode == SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2) {
            radioNoPreset.setSelection(false);
            radioPhattr1.setSelection(false);
            radioPhattr2.setSelection(true);
            presetSelector.setEnabled(true);
            fillPresetCombo(presetSelector, sram2Weights.size());
            presetSelector.select(preset + 1);
            activePresetType = sramBeamWeightsMode.ordinal();
            sramPresetValue = preset;
        }
    }

    /**
     * The hint is visible exactly while the device is not configured, which is also when the
     * preset fields are disabled.
     */
    public void updateSramConfigurationState(SramConfigurationStatus state) {
        boolean isConfigured = state == SramConfigurationStatus.SRAM_STATUS_CONFIGURED;
        enablePresetFields(isConfigured);
        presetHintLabel.setVisible(!isConfigured);
    }

    /**
     * Creates a composite with a grid layout of equally wide columns.
     */
    public Composite createSubComposite(Composite parent, int numColumns, boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace) {
        Composite ret = new Composite(parent, SWT.NONE);
        ret.setLayout(new GridLayout(numColumns, true));
        ret.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, grabExcessHorizontalSpace, grabExcessVerticalSpace));

        return ret;
    }

    /**
     * Creates a titled SWT Group with a grid layout.
     */
    public Group createGroup(Composite parent, String groupName, int numColumns, boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace) {
        Group ret = new Group(parent, SWT.NONE);
        ret.setText(groupName);
        ret.setLayout(new GridLayout(numColumns, false));
        ret.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, grabExcessHorizontalSpace, grabExcessVerticalSpace));
        return ret;
    }

    /**
     * Reloads both SRAM#1 and SRAM#2 weights based on what is currently
     * selected in the associated preview selectors.
     */
    public void refreshView() {
        sram1WeightsArea.updateDeviceArea(sram1Weights, getSelectorData(sram1Selector));
        sram2WeightsArea.updateDeviceArea(sram2Weights, getSelectorData(sram2Selector));
    }

    /*
     *************************************************************************
     * Button handlers
     *************************************************************************
     */
    protected SelectionAdapter fileLoadAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            handleFileLoad();
        }
    };

    protected SelectionAdapter fileSaveAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            handleFileSave();
        }
    };

    /**
     * Listener of the preset mode radio buttons.
     */
    protected SelectionAdapter presetModeAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            if (((Button) event.getSource()).getSelection()) {
                // Only "Off" writes to the device at once. Choosing PHATTR1 or PHATTR2 just
                // refills the combo; the device is written when a preset is then picked from it.
                if (radioNoPreset.getSelection()) {
                    presetSelector.setEnabled(false);
                    fillPresetCombo(presetSelector, 0);
                    // handleWritePreset checks radioNoPreset, not the combo, so emptying the combo
                    // first does not change what is written.
                    handleWritePreset();
                    activePresetType = -1;
                    sramPresetValue = -1;
                } else if (radioPhattr1.getSelection()) {
                    presetSelector.setEnabled(true);
                    fillPresetCombo(presetSelector, sram1Weights.size());
                    // Restores the active preset only if it belongs to this SRAM. Otherwise the
                    // placeholder is shown, which does not trigger a write.
                    if (activePresetType == SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1.ordinal()) {
                        presetSelector.select(sramPresetValue + 1);
                    } else {
                        presetSelector.select(0);
                    }
                } else {
                    presetSelector.setEnabled(true);
                    fillPresetCombo(presetSelector, sram2Weights.size());
                    if (activePresetType == SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2.ordinal()) {
                        presetSelector.select(sramPresetValue + 1);
                    } else {
                        presetSelector.select(0);
                    }
                }
            }
        }
    };

    /**
     * Requests the currently active SRAM preset from the device.
     */
    protected void handleReadPreset() {
        try {
            owner.getEndpoint().readSramPresetFromDevice();
        } catch (ProtocolException | DeviceConnectionException ex) {
            showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, ex.getMessage());
        }
    }

    /**
     * Writes the selected preset to the device and marks all registers as
     * deprecated.
     */
    protected void handleWritePreset() {
        try {
            SramBeamWeightsMode mode = SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1;
            if (radioNoPreset.getSelection()) {
                // no preset is used. signalize this with -1
                owner.getEndpoint().writeSramPresetToDevice(mode, -1);
                activePresetType = -1;
                sramPresetValue = -1;
            } else {
                int preset = getSelectorData(presetSelector);
                if (preset >= 0) {
                    if (radioPhattr2.getSelection()) {
                        mode = SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2;
                    }
                    owner.getEndpoint().writeSramPresetToDevice(mode, preset);
                    // The remembered preset is set only after the write call succeeds.
                    activePresetType = mode.ordinal();
                    sramPresetValue = preset;
                }
            }

            // asyncExec runs the update on the UI thread after the current event has been handled.
            Display display = Display.getDefault();
            if (display != null){
                display.asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        owner.setAllRegistersToDeprecated();
                    }
                });
            }
        } catch (ProtocolException | DeviceConnectionException ex) {
            showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, ex.getMessage());
        }
    }

    /**
     * Creates Weight Viewer Screens with Preview selector for both SRAM#1 and
     * SRAM#2. Displays SRAM beam weights received from device - current values.
     */
    protected void createWeightViewerAreas() {
        Composite upper = createSubComposite(content, 2, true, false);
        createSubComposite(upper, 2, true, false);

        Composite lower = createSubComposite(content, 2, false, true);
        Composite left = createSubComposite(lower, 1, false, true);
        Composite right = createSubComposite(lower, 1, false, true);

        Group leftGroup = createGroup(left, "Beam Vector Viewer", 2, true, true);

        // The grid has two columns, so the labels, combos and viewers fill in row by row, with
        // PHATTR1 on the left and PHATTR2 on the right.
        new Label(leftGroup, SWT.NONE).setText("PHATTR1 (RX)");
        new Label(leftGroup, SWT.NONE).setText("PHATTR2 (TX)");
        sram1Selector = createCombo(leftGroup, "PHATTR1", 110, "Select Preview", sramSelectAdapter1);
        sram2Selector = createCombo(leftGroup, "PHATTR2", 110, "Select Preview", sramSelectAdapter2);

        sram1WeightsArea = new SramWeightsViewer(this, leftGroup);
        sram2WeightsArea = new SramWeightsViewer(this, leftGroup);

        Group rightGroup = createGroup(right, "Preset Selector", 3, true, true);
        radioNoPreset = createModeSelectorRadioButton(rightGroup, "Off");
        radioPhattr1 = createModeSelectorRadioButton(rightGroup, "PHATTR1 (RX)");
        radioPhattr2 = createModeSelectorRadioButton(rightGroup, "PHATTR2 (TX)");
        // Created disabled with "Off" selected below. It is enabled only by choosing a PHATTR
        // radio button or by a device read.
        presetSelector = createCombo(rightGroup, "Preset", 110, "-- Select Preset --", sramSelectAdapter2);

        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        presetSelector.setLayoutData(gd);

        radioNoPreset.setSelection(true);
        presetSelector.setEnabled(false);
        // Every selection in the preset combo is written to the device immediately, as the hint
        // label states.
        presetSelector.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleWritePreset();
            }
        });

        hintLabel = new Label(rightGroup, SWT.NONE);
        hintLabel.setText("Hint: The device will be updated automatically\nwhen a preset is selected from a drop-down list,\nor if the \"Off\" radio button is selected.\n");
        GridData gd1 = new GridData(SWT.FILL, SWT.TOP, true, false);
        gd1.horizontalSpan = 3;
        hintLabel.setLayoutData(gd1);

        presetHintLabel = new Label(rightGroup, SWT.NONE);
        presetHintLabel.setText("Preset selector is disabled because device is not \nconfigured. Please write to SRAM to configure \ndevice.\n");
        gd1 = new GridData(SWT.FILL, SWT.TOP, true, true);
        gd1.horizontalSpan = 3;
        presetHintLabel.setLayoutData(gd1);
        // Stays hidden until updateSramConfigurationState reports the device as not configured.
        presetHintLabel.setVisible(false);
    }

    /**
     * Creates button group that allows user to save and load weight
     * configuration to the device.
     */
    protected void createButtons() {
        Composite buttonPane = new Composite(content, SWT.NONE);
        buttonPane.setLayout(new GridLayout(2, false));
        buttonPane.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Composite leftButtonPane = new Composite(buttonPane, SWT.NONE);
        leftButtonPane.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));
        createColorLegendForScreen(leftButtonPane);

        Composite rightButtonPane = new Composite(buttonPane, SWT.NONE);
        rightButtonPane.setLayout(new GridLayout(4, false));
        rightButtonPane.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));

        ToolBar rightToolBar = new ToolBar(rightButtonPane, SWT.RIGHT | SWT.HORIZONTAL);
        rightToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        GridLayout toolBarGridLayout = new GridLayout();
        toolBarGridLayout.numColumns = 1;
        toolBarGridLayout.verticalSpacing = 5;
        toolBarGridLayout.marginWidth = 0;
        rightToolBar.setLayout(toolBarGridLayout);
        owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_OPEN, Constants.IMAGE_OPEN, "Load SRAM Beam Weights from file to the device",
                SWT.PUSH, true, fileLoadAdapter);
        owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_SAVE, Constants.IMAGE_SAVE, "Save SRAM Beam Weights from the device to file",
                SWT.PUSH, true, fileSaveAdapter);
    }

    /**
     * Returns button with defined settings.
     *
     * @param pane parent pane
     * @param text button text
     * @param ToolTip button tool tip
     * @param style button style
     * @param adapter button adapter - button action handler
     * @return Created and defined button
     */
    protected Button getButton(Composite pane, String text, String toolTip,
            int style, SelectionAdapter adapter) {
        Button commandButton = new Button(pane, style);
        commandButton.setText(text);
        commandButton.setToolTipText(toolTip);
        if (adapter != null) {
            commandButton.addSelectionListener(adapter);
        }

        return commandButton;
    }

    protected Button createModeSelectorRadioButton(Composite parent, String text) {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(text);
        button.addSelectionListener(presetModeAdapter);
        return button;
    }

    protected Combo createCombo(Composite parent, String name, int minimumWidth,
            String firstItem, SelectionAdapter previewSelectAdapter) {
        Combo c = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
        c.setText(name);
        c.setItems(new String[]{firstItem});
        c.select(0);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
        gd.widthHint = minimumWidth;
        c.setLayoutData(gd);
        c.addSelectionListener(previewSelectAdapter);
        return c;
    }

    /**
     * Handles loading SRAM beam weight configurations from file. After file is
     * loaded, data is sent to device and read back.
     */
    protected void handleFileLoad() {
        try {
            File selectedFile = Utils.showFileDialog(content.getShell(), new String[]{"*.xml"},
                    SWT.OPEN);
            if (selectedFile != null) {
                try {
                    ArrayList<String> fileWeights = fileParser.parseSramBeamWeightsFile(selectedFile);
                    owner.getEndpoint().writeSramBeamWeightsToDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1,
                            stringWeightsToArray(true, fileWeights));
                    owner.getEndpoint().writeSramBeamWeightsToDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2,
                            stringWeightsToArray(false, fileWeights));
                    owner.getEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1);
                    owner.getEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2);
                } catch (FileParserException ex) {
                    showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
                }
            }
        } catch (Exception ex) {
            showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
        }
    }

    /**
     * Handles saving SRAM beam weight configurations to XML file.
     */
    protected void handleFileSave() {
        try {
            File selectedFile = Utils.showFileDialog(content.getShell(), new String[]{"*.xml"},
                    SWT.SAVE);
            if (selectedFile != null) {
                // Save writes the lists last read from the device, not what the viewers are
                // showing.
                fileParser.saveSramBeamWeightsFile(selectedFile, allSramBeamWeightsToString(sram1Weights), allSramBeamWeightsToString(sram2Weights));
            }
        } catch (Exception ex) {
            showErrorMessage(Messages.SAVE_ERROR, ex.getMessage());
        }
    }

    /*
     * Conversions between data types
     */
    protected ArrayList<String> allSramBeamWeightsToString(ArrayList<SramBeamWeights> sramWeights) {
        ArrayList<String> destination = new ArrayList<>();
        for (SramBeamWeights w : sramWeights) {
            destination.add(sramBeamWeightsToSaveableString(w));
        }
        return destination;
    }

    /**
     * Field order does not matter when loading, since sramBeamWeightsFromString looks each field
     * up by its label. Each "Label: value" is followed by ", " except the last.
     */
    protected String sramBeamWeightsToSaveableString(SramBeamWeights weight) {
        return "Phase4: " + weight.Phase4 + ", "
                + "Phase3: " + weight.Phase3 + ", "
                + "Phase2: " + weight.Phase2 + ", "
                + "Phase1: " + weight.Phase1 + ", "
                + "Pga5: " + weight.Pga5 + ", "
                + "Pga42: " + weight.Pga42 + ", "
                + "Pga41: " + weight.Pga41 + ", "
                + "Pga32: " + weight.Pga32 + ", "
                + "Pga31: " + weight.Pga31 + ", "
                + "Pga22: " + weight.Pga22 + ", "
                + "Pga21: " + weight.Pga21 + ", "
                + "Pga12: " + weight.Pga12 + ", "
                + "Pga11: " + weight.Pga11;
    }

    protected SramBeamWeights sramBeamWeightsFromString(String string) {
        SramBeamWeights w = new SramBeamWeights();
        // The trailing comma gives the last field a terminator, because extractField reads up to
        // the next comma after the label.
        string = string + ",";
        w.Pga11 = extractField(string, "Pga11: ");
        w.Pga12 = extractField(string, "Pga12: ");
        w.Pga21 = extractField(string, "Pga21: ");
        w.Pga22 = extractField(string, "Pga22: ");
        w.Pga31 = extractField(string, "Pga31: ");
        w.Pga32 = extractField(string, "Pga32: ");
        w.Pga41 = extractField(string, "Pga41: ");
        w.Pga42 = extractField(string, "Pga42: ");
        w.Pga5 = extractField(string, "Pga5: ");
        w.Phase1 = extractField(string, "Phase1: ");
        w.Phase2 = extractField(string, "Phase2: ");
        w.Phase3 = extractField(string, "Phase3: ");
        w.Phase4 = extractField(string, "Phase4: ");
        return w;
    }

    /**
     * Reads the integer between the label and the next comma. For example, "Pga5: 12, Pga42: 3,"
     * with "Pga5: " yields 12. A value that is not a plain integer, including one with spaces
     * before the comma, throws an IllegalArgumentException.
     */
    protected int extractField(String string, String field) {
        try {
            int occurence = string.indexOf(field);
            return Integer.parseInt(
                    string.substring(occurence + field.length(),
                            string.indexOf(",", occurence)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value for field " + field.trim(), e);
        }
    }

    /**
     * Extracts array of SRAM beam weights for SRAM indicated by boolean flag.
     * SRAM#1 (PHATTR1) Beam Weights are located in the first half of the
     * list, SRAM#2 (PHATTR2) Beam Weights in the second half, respectively.
     * <br>
     *
     * @param isSram1 Define which SRAM beam weights are required to be
     * extracted from file.<br>
     * isSram1=true selects SRAM#1 data from input <i>fileWeights</i>. <br>
     * isSram1=false selects SRAM#2 data from input <i>fileWeights</i>.
     * @param fileWeights Complete weights loaded from file, one string per
     * beam weights configuration.
     * @return Array of SramBeamWeights objects parsed from the selected half.
     */
    protected SramBeamWeights[] stringWeightsToArray(boolean isSram1,
            ArrayList<String> fileWeights) {
        // Integer division: with 7 entries, size is 3, SRAM#1 takes indices 0 to 2, SRAM#2 takes 3
        // to 5, and index 6 is ignored. An empty list gives two empty arrays.
        int size = fileWeights.size() / 2;
        int offset = isSram1 ? 0 : size;
        SramBeamWeights[] ret = new SramBeamWeights[size];

        for (int i = 0; i < size; i++) {
            ret[i] = sramBeamWeightsFromString(fileWeights.get(offset + i));
        }

        return ret;
    }

    /*
     *************************************************************************
     * Dialog popup handlers
     *************************************************************************
     */
    /**
     * Displays message dialog with error notification
     *
     * @param errorTitle window title
     * @param errorMessage error message displayed in shown window
     */
    protected void showErrorMessage(String errorTitle, String errorMessage) {
        MessageDialog.openError(content.getShell(), errorTitle, errorMessage);
    }

    /**
     * Viewer updates only: selecting in the preview combos never writes to the device.
     */
    protected SelectionAdapter sramSelectAdapter1 = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            sram1WeightsArea.updateDeviceArea(sram1Weights, getSelectorData(sram1Selector));
        }
    };

    protected SelectionAdapter sramSelectAdapter2 = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent event) {
            sram2WeightsArea.updateDeviceArea(sram2Weights, getSelectorData(sram2Selector));
        }
    };

    public void setDisconnectedState() {
        sram1WeightsArea.setDisconnected();
        sram2WeightsArea.setDisconnected();
        // The preset fields are disabled here because the device is disconnected, not because it
        // is unconfigured, so the configuration hint is hidden.
        enablePresetFields(false);
        presetHintLabel.setVisible(false);
    }

    /**
     * Enabling always hides the configuration hint. Disabling leaves its visibility to the caller
     * (updateSramConfigurationState or setDisconnectedState).
     */
    protected void enablePresetFields(boolean enable) {
        radioNoPreset.setEnabled(enable);
        radioPhattr1.setEnabled(enable);
        radioPhattr2.setEnabled(enable);
        presetSelector.setEnabled(enable);
        if (enable) {
            presetHintLabel.setVisible(!enable);
        }
    }

    protected void createColorLegendForScreen(Composite leftButtonPane) {
        // Create color pallete for SRAM value colors
        leftButtonPane.setLayout(new GridLayout(5, false));
        Label colorLegend = new Label(leftButtonPane, SWT.NONE);
        colorLegend.setText("SRAM Value Color Legend: ");
        colorLegend.setForeground(Utils.BLACK);
        Label colorLegend0 = new Label(leftButtonPane, SWT.NONE);
        colorLegend0.setText("Offline");
        colorLegend0.setToolTipText("Value is not in sync since no device is connected");
        colorLegend0.setForeground(Utils.DARK_GRAY);
        Label colorLegend3 = new Label(leftButtonPane, SWT.NONE);
        colorLegend3.setText("Active");
        colorLegend3.setToolTipText("Value is identical as on the connected device");
        colorLegend3.setForeground(Utils.BLACK);
    }

    /**
     * Returns the data stored for the selected item's text, or -1 when the combo is empty or the
     * item has no data. For example, the initial item set by createCombo carries no data.
     */
    protected int getSelectorData(Combo selector) {
        int retValue = -1;
        if (selector.getItemCount() > 0) {
            Object obj = selector.getData(selector.getItem(selector.getSelectionIndex()));
            if (obj != null) {
                retValue = (Integer) obj;
            }
        }
        return retValue;
    }
}
