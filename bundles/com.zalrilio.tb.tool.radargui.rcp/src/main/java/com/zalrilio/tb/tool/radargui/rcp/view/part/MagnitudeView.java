/*
 * Shows a magnitude number in the value label. Two processors push it in; the view registers with
 * them in postConstruct and leaves them in preDestroy. Target lists are ignored.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.text.DecimalFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.TargetList;

public class MagnitudeView extends SimpleTabView {
	
	/**
	 * Static, so setEnabled switches every instance at once; while it is false, each update shows
	 * N/A.
	 */
	protected static boolean enabled = true;
	/**
	 * At most two decimals and no trailing zeros: 3.14159 shows as 3.14 and 2.5 as 2.5.
	 */
	protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
	
	@Override
	@PostConstruct
	public void postConstruct (Composite parent) {
		
		super.postConstruct(parent);
		setValue(String.valueOf("     N/A     "));
		displayUnitLabel(false, "");
		UserSettingsManager.getSenseToGoLPulseProcessor().addMagnitudeViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().addMagnitudeViewGui(this);
	}
	
	@Override
	@PreDestroy
	public void preDestroy() {
		super.preDestroy();
		UserSettingsManager.getSenseToGoLPulseProcessor().removeMagnitudeViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().removeMagnitudeViewGui(this);
	}
	
	public void setValueInGui (double value, boolean isLoghartihmic) {
		
		if (enabled) {
			if (isLoghartihmic) {
				// In logarithmic mode the raw value goes through the library's FFT-to-dB
				// conversion before it is formatted, and the [dB] unit is shown; linear values
				// show no unit.
				setValue(String.valueOf(decimalFormat2.format(Conversions.convertFFTMagnitudeTodB(value))));
				displayUnitLabel(true, "[dB]");
			}
			else {
				setValue(String.valueOf(decimalFormat2.format(value)));
				displayUnitLabel(false, "");
			}
		}
		else {
			setValue(String.valueOf("N/A"));
			displayUnitLabel(false, "");
		}
	}
	
	@Override
	protected void displayTarget(TargetList targets) {
	}
	
	@Override
	protected boolean isSupported() {
		return true;
	}
	
	@Override
	protected String getPartID () {
		return "com.zalrilio.tb.tool.radargui.rcp.part.magnitudeview";
	}
	
	public static void setEnabled (boolean enable) {
		enabled = enable;
	}
}
