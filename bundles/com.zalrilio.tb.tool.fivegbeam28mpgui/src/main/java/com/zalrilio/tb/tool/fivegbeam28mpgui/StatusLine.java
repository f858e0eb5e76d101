package com.zalrilio.tb.tool.fivegbeam28mpgui;

import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Constants;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Messages;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import protocol.base.fivegevb.AdcClockSource;

/**
 * Bottom of the part: a line with the connection, the last temperature and the last power
 * detector reading, and below it the message log shown in verbose mode.
 */
public class StatusLine {

	/**
	 * Power detector readings are 12 bits wide; larger values are markers for "no reading".
	 */
	protected static final int MAX_POWER_VALUE = 0xFFF;

	protected Label connectedLabel;
	protected Label temperatureLabel;
	protected Label powerDetectorLabel;
	protected Text msgLog;

	public StatusLine(Composite parent) {
		Composite line = new Composite(parent, SWT.NONE);
		line.setLayout(new GridLayout(5, false));
		line.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

		connectedLabel = createLabel(line, 200);
		new Label(line, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		temperatureLabel = createLabel(line, 300);
		new Label(line, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		powerDetectorLabel = createLabel(line, 400);

		msgLog = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		gd.heightHint = 100;
		msgLog.setLayoutData(gd);

		updateConnected("");
		updateTemperature(Constants.TEMPERATURE_MIN - 1, AdcClockSource.NONE);
		updatePowerDetector("", MAX_POWER_VALUE + 1);
	}

	protected Label createLabel(Composite parent, int width) {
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
		connectedLabel.setText(comPort.isEmpty() ? Messages.DISCONNECTED : Messages.CONNECTED_TO + comPort);
	}

	/**
	 * A temperature below Constants.TEMPERATURE_MIN (e.g. -0x8001) means no reading.
	 */
	public void updateTemperature(int temperature, AdcClockSource clockSource) {
		if (temperature < Constants.TEMPERATURE_MIN) {
			temperatureLabel.setText(Messages.TEMPERATURE + Constants.NOT_AVAILABLE);
		} else {
			temperatureLabel.setText(Messages.TEMPERATURE + temperature + Utils.DEGREE + "C"
					+ (clockSource == AdcClockSource.NONE ? "" : " (" + clockSource + ")"));
		}
	}

	/**
	 * detector is the text of the detector selection, e.g. "@ RFio".
	 */
	public void updatePowerDetector(String detector, int value) {
		powerDetectorLabel.setText(Messages.POWER_DETECTOR
				+ (value > MAX_POWER_VALUE ? Constants.NOT_AVAILABLE : String.format("0x%03X", value)) + " " + detector);
	}

	public void showMsgLog(boolean visible) {
		msgLog.setVisible(visible);
		((GridData) msgLog.getLayoutData()).exclude = !visible;
		msgLog.getParent().layout();
	}

	/**
	 * May be called from any thread; the line is appended on the UI thread.
	 */
	public void writeMsgLog(String text) {
		msgLog.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!msgLog.isDisposed()) {
					msgLog.append(text + "\n");
				}
			}
		});
	}
}
