/*
 * Drop-down for the FFT 1 gain: it registers with the processor on construction. A user selection
 * sends the selected index to the processor and reruns processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class Fft1Gain extends ProcessableDropDownComponent {
	public Fft1Gain(Composite parent, Bgt60StandardModeExpertModeProcessor processor) {
		super(parent, processor, "FFT 1 Gain", "", false);
		processor.setFft1GainGui(this);
	}

	@Override
	public void announceNewInput() {
		processor.setFft1GainIndex(getSelectedIndex());
		processor.process();
	}
	
	/**
	 * The items are replaced only when they differ element by element from the combo's. Afterwards
	 * the selection is brought in line, and the changed colour and enabled state are applied every
	 * time.
	 */
	public void setValueInGui(String[] possibleValues, int newSelectedIndex, boolean isChanged, boolean isEnabled) {
		if (inputCombo != null && !inputCombo.isDisposed()) {
			if(!Arrays.equals(possibleValues, inputCombo.getItems())) {
				populateChoices(possibleValues);
				selectByIndex(newSelectedIndex);
			}
			if(newSelectedIndex != getSelectedIndex()) {
				selectByIndex(newSelectedIndex);
			}
			setChangedBackgroundColor(isChanged);
			setEnable(isEnabled);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}	
}
