/*
 * Drop-down for the FFT 1 resolution: it registers with the processor on construction. A user
 * selection passes the selected index to the processor and triggers a new processing run.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class Fft1HighResolution extends ProcessableDropDownComponent {
	public Fft1HighResolution(Composite parent, Bgt60StandardModeExpertModeProcessor processor) {
		super(parent, processor, "FFT 1 Resolution", "", false);
		processor.setFft1HighResolutionGui(this);
	}

	@Override
	public void announceNewInput() {
		processor.setFft1HighResolutionIndex(getSelectedIndex());
		processor.process();
	}

	/**
	 * A changed item array is repopulated and selected at once. A second selectByIndex covers the
	 * case where only the index changed. A null or disposed combo makes the whole call a no-op.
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
