/*
 * Provides a single Enable Test Mode checkbox that forwards its state to the shared expert-mode
 * processor and fills in IComponent with mostly empty methods. The constructor attaches a warning
 * tooltip, registers the component with the processor and listens on every checkbox. A click sets
 * the test mode from the checkbox selection and runs the processor. Updates from the processor
 * arrive through setValueInGui, which sets enablement and then selection. The loading, reverting,
 * validating, sending and XML methods do nothing, so this component takes no part in those flows.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import java.util.Map;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class EnableTestMode extends LabeledMultiCheckboxLayout implements IComponent {
    public EnableTestMode(Composite parent) {
        super(parent, "Enable Test Mode");
        String hint = "Press Apply to activate or deactivate the Test Mode on device.\n"
                + "The device may get hot quickly in test mode. Overheating and damage of the radar device is possible.";

        // The tooltip is set only on the button stored under key 0 and on the title label.
        buttons.get(0).setToolTipText(hint);
        titleLabel.setToolTipText(hint);

        UserSettingsManager.getBgt60ExpertModeProcessor().setEnableTestModeGui(this);
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                UserSettingsManager.getBgt60ExpertModeProcessor().setTestMode(getSelectionForSingleCheckbox());
                UserSettingsManager.getBgt60ExpertModeProcessor().process();
            }
        });
    }

    public void setValueInGui(boolean value, boolean isEnabled) {
        setEnable(isEnabled);
        setSelectionForSingleCheckbox(value);
    }

    /**
     * The same listener is attached to each button in the map, so a click on any of them reaches
     * the processor.
     */
    protected void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer,Button> button : buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    @Override
    public void setDevice(Device device) {};

    @Override
    public void onDeviceChange() {}

    @Override
    public void setEnable(boolean enable) {
        for (Map.Entry<Integer,Button> button : buttons.entrySet()) {
            // Disposed buttons are skipped because SWT throws when setEnabled is called on a
            // disposed widget.
            if (!button.getValue().isDisposed()) {
                button.getValue().setEnabled(enable);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {}

    @Override
    public void clear() {}

    @Override
    public void loadValue() {}

    @Override
    public void revert() {}

    @Override
    public void loadDefaultValue() {}

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void validate() throws NumberFormatException, OutOfRangeException {}

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {}

    @Override
    public String getStringValue() {
        // This returns null, not an empty string, so callers must handle null.
        return null;
    }

    @Override
    public void setValueFromXmlString(String value) {}

    @Override
    public String getInvalidText() {
        return "";
    }

    @Override
    public String getChangedText() {
        return "";
    }
}
