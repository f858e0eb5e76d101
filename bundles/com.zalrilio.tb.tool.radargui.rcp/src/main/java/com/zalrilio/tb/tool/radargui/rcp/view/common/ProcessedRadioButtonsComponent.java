/*
 * Radio-button group that calls announceNewInput whenever any of its buttons is selected;
 * loadValue and revert do nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class ProcessedRadioButtonsComponent extends MultiRadioButtonComponent {

	public ProcessedRadioButtonsComponent(Composite parent,
			String labelTitle, String[] titles) {
		super(parent, labelTitle, titles);
		// Uses this class's addSelectionListener, which attaches the adapter to each button
		// already in buttons.
		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				announceNewInput();
			}
		});
	}

	@Override
	public void loadValue() {

	}

	@Override
	public void revert() {

	}
	
	public void setValueInGui(int value){
		setSelection(value);
	}

	public void addSelectionListener(SelectionListener selectionAdapter) {
		// Buttons added to the map after this call get no listener.
		for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
			button.getValue().addSelectionListener(selectionAdapter);

		}
	}

	public abstract void announceNewInput();

}
