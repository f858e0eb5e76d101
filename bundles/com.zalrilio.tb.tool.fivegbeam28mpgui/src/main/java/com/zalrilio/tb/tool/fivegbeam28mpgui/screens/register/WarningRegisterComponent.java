package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Register Component with warning
 * 
 */
public class WarningRegisterComponent extends RegisterComponent {
	
	/** Warn message **/
	protected String warningMessage = "";
	
	/** Warning label **/
	protected Label warningLabel;
		
	/**
	 * The constructor
	 * @param parent The parent composite
	 * @param register The register
	 * @param warningMessage The warn message
	 */
	public WarningRegisterComponent(Composite parent, Register register, String warningMessage) {
		// Any selection listener the superclass may add to checkboxRegister is registered before
		// this one, so it runs first on each click.
		super(parent, register);
		this.warningMessage = warningMessage;
		
		// Keeps the warning label's visibility in step with the checkbox on every selection
		// change.
		checkboxRegister.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				showWarningMessage(checkboxRegister.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
	}
	
	/**
	 * Get check box horizontal span
	 * @return The check box horizontal span
	 */
	@Override
	protected int getCheckboxHorizontalSpan() {
		return 3;
	}
	
	/**
	 * Set check box part
	 * @param parent The parent composite
	 * @param wordWidth The word width
	 * @param description The description
	 */
	@Override
	protected void setCheckboxPart(Composite parent, int wordWidth, String description) {
		super.setCheckboxPart(parent, wordWidth, description);
		
		warningLabel = new Label(parent, SWT.NONE);
		warningLabel.setText("Warning...");
		warningLabel.setForeground(Utils.RED);
		GridData checkboxRegisterGridData = new GridData();
		checkboxRegisterGridData.horizontalAlignment = SWT.FILL;
		// The checkbox and the warning label share four columns between them: 4 - 3 = 1 column for
		// the label. Change both together.
		checkboxRegisterGridData.horizontalSpan = 4 - getCheckboxHorizontalSpan();
		warningLabel.setLayoutData(checkboxRegisterGridData);
		// The label starts out matching the checkbox's current selection, not always hidden.
		showWarningMessage(checkboxRegister.getSelection());
	}
	
	/**
	 * Show warning message
	 * @param visible Whether the warning message is visible
	 */
	protected void showWarningMessage(boolean visible) {
		warningLabel.setVisible(visible);
		// The label text is always "Warning..."; the full message appears only as the tooltip.
		warningLabel.setToolTipText(warningMessage);
	}
	
	/**
	 * Enable register
	 * @param enabled Enable
	 */
	@Override
	public void enableRegister(boolean enabled) {
		super.enableRegister(enabled);
		// After this call, visibility follows the enabled flag rather than the checkbox selection,
		// until the next selection event.
		showWarningMessage(enabled);
	}

}
