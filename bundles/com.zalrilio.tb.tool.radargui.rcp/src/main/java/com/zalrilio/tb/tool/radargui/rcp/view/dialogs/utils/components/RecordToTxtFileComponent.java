package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Single checkbox that shows the record-to-TXT flag from UserSettingsManager, with true as its
 * default. validate and submitForSending do nothing, so nothing is written back to the settings
 * from here. getStringValue, getInvalidText and getChangedText return null, and clear, revert and
 * setValueFromXmlString do nothing. The device is only stored.
 */
public class RecordToTxtFileComponent extends LabeledMultiCheckboxLayout implements IComponent {

	protected Device device;

	public RecordToTxtFileComponent(Composite parent) {
		// The label is 1.5 times the standard title width, in integer arithmetic: 100 gives 150,
		// and 101 gives 303 / 2 = 151.
		super(parent, "Write RAW data also to TXT file", 3 * ExpandableComponentUtils.titleLabelPixelLength / 2);

		// Every checkbox gets an adapter whose handler does nothing.
		addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
	}

	public void addSelectionListener(SelectionListener selectionAdapter) {
		// The same listener goes on each button in the map; the integer keys are not used.
		for(Map.Entry<Integer, Button> button : buttons.entrySet()) {
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void loadValue() {
		setSelectionForSingleCheckbox(UserSettingsManager.getInstance().getRecordToTxtFile());
	}

	@Override
	public void loadDefaultValue() {
		// The default is checked, whatever the saved setting is.
		setSelectionForSingleCheckbox(true);
	}

	@Override
	public void setDevice(Device device) {
		// Only this field is set; onDeviceChange does nothing, so the device has no effect on the
		// checkbox.
		this.device = device;
	}

	@Override
	public void onDeviceChange() {}

	@Override
	public void clear() {}

	@Override
	public void revert() {}

	@Override
	public String getStringValue() {
		return null;
	}

	@Override
	public void setValueFromXmlString(String str) {}

	@Override
	public String getInvalidText() {
		return null;
	}

	@Override
	public String getChangedText() {
		return null;
	}

	@Override
	public void validate() {
		
	}

	@Override
	public void submitForSending() {
	}
}
