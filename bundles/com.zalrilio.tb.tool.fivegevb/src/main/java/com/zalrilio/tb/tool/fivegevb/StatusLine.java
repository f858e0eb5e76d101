/*
 * Shows three status readings in one row: a five-column grid holds three fixed-width labels with a
 * vertical separator between each pair. The constructor builds the row and then calls each update
 * method with a "no reading" value, so every label starts with text. Each update method replaces
 * its label's text and sets the label's tooltip again. The temperature and power texts share
 * getClockText, which adds a suffix naming the ADC clock source.
 */
package com.zalrilio.tb.tool.fivegevb;

import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Messages;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import protocol.base.fivegevb.AdcClockSource;
import protocol.base.fivegevb.PowerDetector;

/**
 * Bottom line of the part showing the connection, the last temperature and the last power
 * detector reading.
 */
public class StatusLine {

	protected Label connectedLabel;
	protected Label temperatureLabel;
	protected Label powerDetectorLabel;

	public StatusLine(Composite parent) {
		Composite line = new Composite(parent, SWT.NONE);
		// Five columns fit the three labels and the two separators, placed left to right in
		// creation order.
		line.setLayout(new GridLayout(5, false));
		line.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

		connectedLabel = createLabel(line, 200);
		new Label(line, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		temperatureLabel = createLabel(line, 300);
		new Label(line, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		powerDetectorLabel = createLabel(line, 400);

		// These are sentinel values: TEMPERATURE_MIN - 1 is below the lower bound, and OFF with -1
		// fails the power check, so both labels start on the not-available text.
		updateConnected("");
		updateTemperature(Constants.TEMPERATURE_MIN - 1, AdcClockSource.NONE);
		updatePowerDetector(PowerDetector.POWER_DETECTOR_OFF, -1, AdcClockSource.NONE);
	}

	protected Label createLabel(Composite parent, int width) {
		// The width comes from the caller's widthHint, here 200, 300 or 400, and not from the
		// label's text.
		Label label = new Label(parent, SWT.LEFT);
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.widthHint = width;
		label.setLayoutData(gd);
		return label;
	}

	/**
	 * An empty port name shows the device as disconnected.
	 */
	public void updateConnected(String comPort) {
		// comPort must not be null, because isEmpty is called on it.
		connectedLabel.setText(comPort.isEmpty() ? Messages.DISCONNECTED : Messages.CONNECTED_TO + comPort);
	}

	/**
	 * A temperature below Constants.TEMPERATURE_MIN (e.g. -32769) means no reading.
	 */
	public void updateTemperature(int temperature, AdcClockSource clockSource) {
		if (temperature < Constants.TEMPERATURE_MIN) {
			temperatureLabel.setText(Messages.TEMPERATURE + Constants.NOT_AVAILABLE);
		} else {
			// For example, 25 with INTERNAL_ADC_CLOCK gives TEMPERATURE, then "25", Utils.DEGREE,
			// "C" and " (internal ADC clock)".
			temperatureLabel.setText(Messages.TEMPERATURE + temperature + Utils.DEGREE + "C" + getClockText(clockSource));
		}
		// The tooltip is set on both branches, so it stays the same whether or not there is a
		// reading.
		temperatureLabel.setToolTipText(Messages.TEMPERATURE_CAN_BE_UPDATED);
	}

	/**
	 * POWER_DETECTOR_OFF or a negative power means no reading.
	 */
	public void updatePowerDetector(PowerDetector powerDetector, int power, AdcClockSource clockSource) {
		if (powerDetector == PowerDetector.POWER_DETECTOR_OFF || power < 0) {
			powerDetectorLabel.setText(Messages.POWER_DETECTOR + Constants.NOT_AVAILABLE);
		} else {
			powerDetectorLabel.setText(Messages.POWER_DETECTOR + power + " "
					+ PowerDetector.getPowerDetectorString(powerDetector) + getClockText(clockSource));
		}
		powerDetectorLabel.setToolTipText(Messages.POWER_DETECTOR_CAN_BE_UPDATED);
	}

	protected String getClockText(AdcClockSource clockSource) {
		// A switch on a null enum throws NullPointerException. NONE and any other unlisted source
		// give an empty suffix.
		switch (clockSource) {
		case INTERNAL_ADC_CLOCK:
			return " (internal ADC clock)";
		case EXTERNAL_ADC_CLOCK:
			return " (external ADC clock)";
		default:
			return "";
		}
	}
}
