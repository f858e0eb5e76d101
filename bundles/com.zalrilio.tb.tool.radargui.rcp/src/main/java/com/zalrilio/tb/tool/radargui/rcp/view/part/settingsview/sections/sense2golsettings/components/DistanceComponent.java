/*
 * Radio-button group whose selected index mirrors the distance index held by the pulse processor.
 * The constructor builds one button per entry in getDistanceChoices, registers the component with
 * the processor, and attaches a listener that copies every selection into the processor.
 * loadValue, revert and loadDefaultValue each move the index between the processor, the connected
 * device and the buttons.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiRadioButtonComponent;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Distance Component
 * Radio button selection of the distance option for the motion detector GUI.
 * The selected index is stored in the Sense2GoL pulse processor.
 */
public class DistanceComponent extends MultiRadioButtonComponent {

	public DistanceComponent(Composite parent, final String title) {
		super(parent, title, UserSettingsManager.getSenseToGoLPulseProcessor().getDistanceChoices());
		UserSettingsManager.getSenseToGoLPulseProcessor().setDistanceGui(this);
		// The listener only stores the index; nothing in it calls process.
		addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				UserSettingsManager.getSenseToGoLPulseProcessor().setDistanceIndex(getSelection());
			}
		});

	}

	@Override
	public void loadValue() {
		// Nothing happens when no device is set or when device.isTjpu() is false.
		if (device != null) {
			if(device.isTjpu()) {
				// The index is read from the processor rather than the device, so loadValue
				// reapplies the current processor state to the buttons.
				int distance = UserSettingsManager.getSenseToGoLPulseProcessor().getDistanceIndex();
				setSelection(distance);
				UserSettingsManager.getSenseToGoLPulseProcessor().process();
				// restore the index after processing
				UserSettingsManager.getSenseToGoLPulseProcessor().setDistanceIndex(distance);
			}
		}
	}

	@Override
	public void submitForSending() {
		// do nothing here. 
	}
	
	@Override
	public void revert() {
		// The device must be set before revert is called, because it is dereferenced without a
		// null check. The value taken from the endpoint goes only to the processor.
		UserSettingsManager.getSenseToGoLPulseProcessor().setDistanceIndex(device.getTjpuEndpoint().getDistance());
	}


	@Override
	public void loadDefaultValue() {
		// Index 0 is the default choice, and processing runs straight away with it.
		UserSettingsManager.getSenseToGoLPulseProcessor().setDistanceIndex(0);
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
	}

	public void setValueInGui(final int index) {
		setSelection(index);
	}

	/**
	 * The same listener is added to each button in the buttons map.
	 */
	public void addSelectionListener(final SelectionListener selectionAdapter) {
		for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
			button.getValue().addSelectionListener(selectionAdapter);
		}
	}

}
