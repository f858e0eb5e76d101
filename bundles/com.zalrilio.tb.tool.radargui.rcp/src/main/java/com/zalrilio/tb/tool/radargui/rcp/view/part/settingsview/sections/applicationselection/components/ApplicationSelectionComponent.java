/*
 * Shows the available sub-applications in a drop-down and keeps the sub-applications state machine
 * in step with the user's choice. The constructor registers the component with the state machine,
 * and a selection listener stores each picked index there. Reverting or reloading resets that
 * stored index and refreshes the sub-application settings sections. The list is rebuilt from the
 * state machine's current sub-applications on initialization and on every device change.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.applicationselection.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.SubApplicationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class ApplicationSelectionComponent extends DropDownComponent {

    /**
     * Passed to populateDropdownChoices by both onDeviceChange and initializeComboValues; nothing
     * in this class changes it from 0.
     */
    protected int selection = 0;

    public ApplicationSelectionComponent(Composite sectionClient) {
        super(sectionClient, "Application", "", false, true, 160);
        inputCombo.setToolTipText("Apply and Default buttons work depending on the selected Application.\n"
                + "If the Application is changed the Apply button "
                + "overwrites the BGT Settings, regardless of the configuration set by user.\n"
                + "Default button loads the default configuration for the selected application along with its BGT "
                + "settings.");
        // Gives the state machine a reference to this component, so the state machine can reach
        // the GUI control.
        UserSettingsManager.getSubApplicationsStateMachine().setApplicationSelectionComponentGui(this);

        addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // store the index for when APPLY is pressed.
                UserSettingsManager.getSubApplicationsStateMachine().setSelectedSubApplicationIndex(
                        inputCombo.getSelectionIndex());
            }
        });
    }

    public void setValueInGui(String name) {
        // Selecting on a disposed SWT combo would throw, so updates arriving after the view is
        // closed are ignored.
        if ((this.inputCombo != null) && !this.inputCombo.isDisposed()) {
            this.selectByContent(name);
        }
    }

    @Override
    public void loadDefaultValue() {

    }

    @Override
    public void revert() {
        // reset the selected index in the state machine
        // then update the Components available in the Sub-Application settings section

        UserSettingsManager.getSubApplicationsStateMachine().resetSelectedSubApplicationIndex();
        // The refresh runs after the reset so the settings sections reflect the reset index rather
        // than the last pick.
        UserSettingsManager.getSubApplicationsStateMachine().updateSubApplicationSettingsSectionsInGui();
    }

    @Override
    protected void updateBackgroundColor() {
        if (!inputCombo.isDisposed()) {
            // check if drop down index has changed
            if (this.getSelectedIndex() != currentValueIndex) {
                inputCombo.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
                valueChanged = this.getTitle() + " value changed to " + getStringValue() + "\n";
            } else {
                inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
                valueChanged = "";
            }
        }
    }

    @Override
    public void loadValue() {
        // reset the selected index in the state machine
        // then update the Components available in the Sub-Application settings section

        UserSettingsManager.getSubApplicationsStateMachine().resetSelectedSubApplicationIndex();
        UserSettingsManager.getSubApplicationsStateMachine().updateSubApplicationSettingsSectionsInGui();
    }

    @Override
    public void onDeviceChange() {
        // The base class handles the device change first; the choices are then rebuilt for the new
        // device.
        super.onDeviceChange();

        // Load the default choice combo values
        populateDropdownChoices(this.selection);
    }

    @Override
    protected void initializeComboValues() {
        populateDropdownChoices(this.selection);
    }

    public void populateDropdownChoices(int selectedIndex) {

        if (!this.inputCombo.isDisposed()) {
            this.inputCombo.removeAll();
        }

        int i = 0;

        // Names are added in list order, and each name is keyed to its position through setData.
        // For example, the third sub-application's name maps to 2.
        for (SubApplicationProcessor app : UserSettingsManager.getSubApplicationsStateMachine().getUpdatedSubApplications()) {
            this.inputCombo.add(app.getName());
            this.inputCombo.setData(app.getName(), i++);
        }

        // After every rebuild the first entry becomes both the default and the selection.
        this.defaultValueIndex = 0;
        selectByIndex(defaultValueIndex);
    }

    @Override
    public boolean isSupported() {
        // Always true, so this component's support never depends on the connected device.
        return true;
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

    }

}
