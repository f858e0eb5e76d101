/*
 * Single checkbox that implements IComponent directly and mirrors the equidistant-mode flag of the
 * pulse processor. The constructor registers the component with the processor and attaches a
 * listener. The listener writes the checkbox state to the processor and then processes it.
 * setDevice stores the device and calls onDeviceChange, which calls loadDefaultValue for any
 * non-null device and so clears the mode. loadValue reads the flag from a Tjpu device endpoint.
 * Validation, clearing, sending, XML loading and visibility are all no-ops.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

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

public class EquidistantMode extends LabeledMultiCheckboxLayout implements IComponent {

	/**
	 * Stays null until setDevice is called. loadValue and isSupported check for null, but revert
	 * does not.
	 */
	protected Device device;

	public EquidistantMode(Composite parent, final String titleTooltip) {
		// The title is fixed here; the caller's text is used only as the tooltip.
		super(parent,"Equidistant Mode");
		titleLabel.setToolTipText(titleTooltip);
		UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode(this);
		addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	// The checkbox state is stored before process runs, so processing uses the new
            	// mode.
            	UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode(getSelectionForSingleCheckbox());
        		UserSettingsManager.getSenseToGoLPulseProcessor().process();
            }
        });
	}

	public void addSelectionListener(final SelectionListener selectionAdapter) {
		for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}

	/**
	 * Called by the processor to push state back into the widget. It sets the checkbox and the
	 * enabled state but does not write anything to the processor.
	 */
	public void setValueInGui(boolean isEquidistantMode, boolean enabled) {
		setSelectionForSingleCheckbox(isEquidistantMode);
		setEnable(enabled);

	}

	@Override
	public void setDevice(Device device) {
		this.device = device;
		onDeviceChange();
	}

	@Override
	public void onDeviceChange() {
		// setVisible is overridden below to do nothing, so in both branches only the
		// loadDefaultValue call changes anything.
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Every non-null device resets the mode to unchecked, whether or not it is a Tjpu
			// device.
			loadDefaultValue();
		}
	}

	@Override
	public void setEnable(boolean enable) {
		// Disposed buttons are skipped, so calling this during teardown does not touch dead
		// widgets.
		for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
			if (!button.getValue().isDisposed()) {
				button.getValue().setEnabled(enable);
			}
		}
	}


	@Override
	public void setVisible(boolean b) {
		// do nothing
	}

	@Override
	public void validate() throws NumberFormatException, OutOfRangeException {
		// do nothing
	}

	@Override
	public void clear() {
		// do nothing
	}

	@Override
	public void loadValue() {
		if (device != null) {
			if(device.isTjpu()) {
				// The endpoint value is copied into both the checkbox and the processor without
				// calling process.
				boolean mode = device.getTjpuEndpoint().isEquidistantMode();
				setSelectionForSingleCheckbox(mode);
				UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode(mode);
			}
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
		// do nothing
	}

	@Override
	public String getStringValue() {
		// Callers of getStringValue must cope with a null result, since this component stores no
		// string form.
		return null;
	}

	@Override
	public void setValueFromXmlString(String value) {
		// do nothing
	}
	
	@Override
	public void revert() {
		// Only the processor is reset from the endpoint; the checkbox keeps its current state.
		UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode(device.getTjpuEndpoint().isEquidistantMode());
	}


	@Override
	public void loadDefaultValue() {
		setSelectionForSingleCheckbox(false);
		// The checkbox is read back after being cleared, so the processor always receives false.
		UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode(getSelectionForSingleCheckbox());
	}

	@Override
	public boolean isSupported() {
		// Without a device the component reports itself as unsupported.
		if (device != null) {
			return device.isTjpu();
		} else {
			return false;
		}
	}

	@Override
	public String getInvalidText() {
		return "";
	}

	@Override
	public String getChangedText() {
		return "";
	}
}
