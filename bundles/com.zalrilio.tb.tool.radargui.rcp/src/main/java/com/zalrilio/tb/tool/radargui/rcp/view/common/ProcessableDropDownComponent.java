/*
 * Drop-down base whose selection changes call announceNewInput, empty here for subclasses to
 * override, with helpers that refill the combo from string or int choices, compare it with an int
 * array and mark edited values with a background color. The processor-taking constructor delegates
 * to the four-argument one, so the selection listener is registered before the processor field is
 * set. Most interface methods are empty, and isSupported reports false.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.IBgt60StandardModeExpertModeComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public abstract class ProcessableDropDownComponent extends DropDownComponent
		implements IBgt60StandardModeExpertModeComponent {

	protected Bgt60StandardModeExpertModeProcessor processor;

	public ProcessableDropDownComponent(Composite parent, Bgt60StandardModeExpertModeProcessor processor,
			String labelTitle, String unitTitle, boolean showDefaultButton) {
		this(parent, labelTitle, unitTitle, showDefaultButton);
		this.processor = processor;
	}

	public ProcessableDropDownComponent(Composite parent, 
			 String labelTitle, String unitTitle, boolean showDefaultButton) {
		// The four-argument form always asks for a fixed-width combo of width 180.
		super(parent, labelTitle, unitTitle, showDefaultButton, true, 180);

		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				announceNewInput();
			}
		});
	}

	public ProcessableDropDownComponent(Composite parent,String labelTitle, String unitTitle,
			boolean showDefaultButton, boolean fixWidth,  int comboWidth) {
		super(parent, labelTitle, unitTitle, showDefaultButton, fixWidth, comboWidth);

		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				announceNewInput();
			}
		});
	}

	public void announceNewInput() {
	}

	/**
	 * Color the combo background if its content is different from
	 * the values sent to device
	 */
	protected void setChangedBackgroundColor(boolean isChanged) {
		if (!inputCombo.isDisposed()) {
			if (isChanged) {
				inputCombo.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
			} else {
				inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
			}
		}
	}

	protected boolean isArrayChanged(final int[] valuesArray) {

		// A length mismatch counts as changed without parsing; an empty array against an empty
		// combo returns false.
		if (valuesArray.length != inputCombo.getItemCount()) {
			return true;
		}
		for (int i = 0; i < valuesArray.length; i++) {
			// Each combo item must parse as an int or a NumberFormatException escapes; for example
			// items "1","2" against {1,3} return true at index 1.
			if (valuesArray[i] != Integer.parseInt(inputCombo.getItems()[i])) {
				return true;
			}
		}
		return false;

	}

	@Override
	public void loadValue() {

	}

	protected void populateChoices(String[] newChoices) {
		if (!inputCombo.isDisposed()) {
			inputCombo.removeAll();
			for (int i = 0; i < newChoices.length; i++) {
				String item = newChoices[i];
				inputCombo.add(item);
				// Stores each item's position under its text as key, so a repeated item text keeps
				// only the last index.
				inputCombo.setData(item, i);
			}
		}
	}

	protected void populateChoices(int[] newChoices) {
		if (!inputCombo.isDisposed()) {
			inputCombo.removeAll();
			for (int i = 0; i < newChoices.length; i++) {
				// Concatenation turns 42 into the item "42", which isArrayChanged can parse back.
				String item = "" + newChoices[i];
				inputCombo.add(item);
				inputCombo.setData(item, i);

			}

		}

	}

	@Override
	public boolean isSupported() {
		return false;

	}

	@Override
	protected void initializeComboValues() {
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}

}
