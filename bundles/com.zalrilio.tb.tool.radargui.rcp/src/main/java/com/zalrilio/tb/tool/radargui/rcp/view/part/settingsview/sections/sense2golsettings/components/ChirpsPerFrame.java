/*
 * Text-entry component that keeps the chirps-per-frame setting in step with the distance processor
 * returned by UserSettingsManager.getDistanceToGoLProcessor(). The constructor registers the
 * component with that processor, so the processor can push values back through setValueInGui. User
 * input travels the other way through announceNewInput. Processing runs only when processValue is
 * called.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class ChirpsPerFrame extends ProcessableInputValueComponent {



	public ChirpsPerFrame(Composite parent, final String title) {
		super(parent, title, "", false);
		// Registration happens during construction, so the processor can reach this widget as soon
		// as it exists.
		UserSettingsManager.getDistanceToGoLProcessor().setChirpsPerFrameGui(this);


	}

	@Override
	public void announceNewInput() {
		// The int cast truncates deviceValue, so 4.7 is sent as 4; this method stores the value
		// and leaves processing to processValue.
		UserSettingsManager.getDistanceToGoLProcessor().setChirpsPerFrame((int)deviceValue);		
	}
	
	public void setValueInGui(int value, double minimum, double maximum) {
		// The processor may push a value before the text widget is created or after it is
		// disposed; such calls are ignored.
		if ( (inputText != null) && (!inputText.isDisposed()) ) {
		
			// The range and default come from the caller on every push, and the background colour
			// is refreshed after the new value is set.
			initialize(minimum, maximum, UserSettingsManager.DEFAULT_CHIRPS_PER_FRAME);
			setValue(value);
			updateBackgroundColor();
		}
	}

	@Override
	public void processValue() {
		UserSettingsManager.getDistanceToGoLProcessor().process();	
	}

	@Override
	public void loadValue() {
	}
	
	@Override
	public void revert() {
	}

	@Override
	public void loadDefaultValue() {
		// The default path always uses the fixed range 1 to 32, whereas setValueInGui takes its
		// bounds from the processor.
		initialize(1, 32, UserSettingsManager.DEFAULT_CHIRPS_PER_FRAME);
		super.loadDefaultValue();
		// Forwards deviceValue as it stands after super.loadDefaultValue has run, so the processor
		// receives the default rather than the previous entry.
		UserSettingsManager.getDistanceToGoLProcessor().setChirpsPerFrame((int)deviceValue);
	}

	@Override
	protected double getCurrentValueOnDevice() {
		return UserSettingsManager.getDistanceToGoLProcessor().getDeviceChirpsPerFrame();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void onDeviceChange() {}

};
