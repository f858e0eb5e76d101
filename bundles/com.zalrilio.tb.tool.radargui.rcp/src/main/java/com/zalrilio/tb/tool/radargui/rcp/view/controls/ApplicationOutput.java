/*
 * Single checkbox component for the application output setting: loadValue reads
 * SettingsPreferences, loadDefaultValue checks the box, and the layout method builds a
 * right-aligned label beside one checkbox. Nothing in this class writes the checkbox back, since
 * validate, submitForSending and the other IComponent methods are empty or return null, and
 * setDevice only stores the device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Provides a checkbox by which the user may enable or disable the application
 * output.
 *
 */
public class ApplicationOutput extends LabeledMultiCheckboxLayout implements IComponent {

	protected Device device;

	public ApplicationOutput(Composite parent) {
		super(parent, "Application Output");
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void loadValue() {

		setSelectionForSingleCheckbox(SettingsPreferences.getApplicationOutputOption());

	}

	@Override
	public void loadDefaultValue() {
		setSelectionForSingleCheckbox(true);
	}

	protected void createContextforSingleCheckbox(String labelTitle) {
		content = new Composite(parent, SWT.NONE);
		// Two-column grid: title label in the first column, checkbox in the second, with 3 px
		// vertical margin and no horizontal margin.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 3;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		content.setLayout(layout);
		content.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));

		Label titleLabel = new Label(content, SWT.RIGHT);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		// Width hint and minimum both use the shared title width, so the label keeps that width
		// even when space is short.
		gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
		gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
		titleLabel.setLayoutData(gd);
		// A title "Application Output" shows as "Application Output:".
		titleLabel.setText(labelTitle + ":");

		Button button = new Button(content, SWT.CHECK);
		// Registered under key 0, the only key this method adds.
		buttons.put(0, button);

	}

	@Override
	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public void onDeviceChange() {
	}

	@Override
	public void clear() {
	}

	@Override
	public void revert() {
	}

	@Override
	public void validate() {
	}

	@Override
	public void submitForSending() {
	}

	@Override
	public String getStringValue() {
		return null;
	}

	@Override
	public void setValueFromXmlString(String val) {
	}

	@Override
	public String getInvalidText() {
		return null;
	}

	@Override
	public String getChangedText() {
		return null;
	}

}
