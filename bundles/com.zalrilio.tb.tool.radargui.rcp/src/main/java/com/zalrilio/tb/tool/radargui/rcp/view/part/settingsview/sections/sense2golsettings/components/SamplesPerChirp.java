/*
 * Drop-down component that binds the samples-per-chirp setting of the distance processor. The
 * constructor registers the component with the processor. A user selection stores getIntValue and
 * then runs processing. The processor pushes the list of choices and the selected index back
 * through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import org.eclipse.swt.widgets.Composite;

public class SamplesPerChirp extends ProcessableDropDownComponent {

	public SamplesPerChirp(Composite parent, final String title) {
		super(parent, title, "", false);
		UserSettingsManager.getDistanceToGoLProcessor().setSamplesPerChirpGui(this);
	}

	@Override
	public void announceNewInput() {
		UserSettingsManager.getDistanceToGoLProcessor().setSamplesPerChirp(getIntValue());
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}

	public void setValueInGui(final int[] possibleValues, final int index, boolean isChanged, boolean isEnabled) {
		// Nothing is done if the combo was never created or has been disposed.
		if ((inputCombo == null) || (inputCombo.isDisposed())) {
			return;
		}

		// The list is rebuilt only when the choices differ from the current ones, and a new
		// selection is made only when the index changes.
		if (isArrayChanged(possibleValues)) {
			populateChoices(possibleValues);
		}

		if (index != getSelectedIndex()) {
			selectByIndex(index);
		}
		setChangedBackgroundColor(isChanged);
		setEnable(isEnabled);
	}
	
}
