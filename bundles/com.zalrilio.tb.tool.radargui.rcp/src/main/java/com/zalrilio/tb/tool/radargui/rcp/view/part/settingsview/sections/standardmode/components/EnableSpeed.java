/*
 * Single labelled checkbox that toggles multiple-chirp mode in the Bgt60 processor taken from
 * UserSettingsManager. The constructor registers the control with that processor and attaches a
 * listener that forwards each click to setMultipleChirp. The processor pushes state back through
 * setValueInGui. The remaining component methods do nothing or return fixed values, so the control
 * takes no part in validating, loading, reverting or sending.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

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

public class EnableSpeed extends LabeledMultiCheckboxLayout implements IComponent {

	public EnableSpeed(Composite parent) {
		super(parent, "Enable Speed");
		UserSettingsManager.getBgt60Processor().setEnableSpeedGui(this);

		// Attached after super returns, so only buttons already in the map at that point get the
		// listener.
		addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				UserSettingsManager.getBgt60Processor().setMultipleChirp(getSelectionForSingleCheckbox());
			}
		});
	}

	public void setValueInGui(boolean value) {
		if (!content.isDisposed()) {
			setSelectionForSingleCheckbox(value);
		}
	}

	protected void addSelectionListener(SelectionListener selectionAdapter) {
		for(Map.Entry<Integer, Button> button : buttons.entrySet()) {
			button.getValue().addSelectionListener(selectionAdapter);
		}

	}


	@Override
	public void setDevice(Device device) {
	}

	@Override
	public boolean isSupported() {
		return true;
	}


	@Override
	public void validate() throws NumberFormatException, OutOfRangeException {
	}

	@Override
	public void onDeviceChange() {
	}

	/**
	 * Disposed buttons are skipped because SWT throws when a disposed widget is touched.
	 */
	@Override
	public void setEnable(boolean enable) {
		for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
			if (!button.getValue().isDisposed())  {
				button.getValue().setEnabled(enable);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void clear() {
	}

	@Override
	public void loadValue() {
	}

	@Override
	public void revert() {
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}

	/**
	 * Returns null rather than an empty string.
	 */
	@Override
	public String getStringValue() {
		return null;
	}

	@Override
	public void setValueFromXmlString(String value) {
	}

	@Override
	public void loadDefaultValue() {
	}

	@Override
	public String getChangedText() {
		return "";
	}

	@Override
	public String getInvalidText() {
		return "";
	}
}
