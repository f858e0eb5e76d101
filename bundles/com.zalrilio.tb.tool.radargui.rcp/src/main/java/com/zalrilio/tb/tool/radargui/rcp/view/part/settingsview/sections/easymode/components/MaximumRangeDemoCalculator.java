/*
 * Text input for a maximum range that shows the sample count and chirp time the value implies,
 * without sending anything to the device. Each key release parses the text into deviceValue and
 * refreshes both labels; unparsable text leaves them unchanged. The sample count is the value
 * divided by twice the range resolution from UserSettingsManager, and the chirp time divides that
 * count by the ADC sample rate in MHz.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import java.text.DecimalFormat;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import protocol.base.enums.EndpointType;

public class MaximumRangeDemoCalculator extends InputValueComponent {

    private static final String TITLE = "Maximum Range";

    /**
     * At most two decimals, used for both result labels.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    protected Label adcSamples;
    protected Label resultingChirpTime;

    public MaximumRangeDemoCalculator(Composite parent) {
        super(parent, TITLE, "cm", true);
        isDouble = true;

        // These labels are added to the parent, not to this component.
        adcSamples = new Label(parent, SWT.RIGHT);
        resultingChirpTime = new Label(parent, SWT.RIGHT);

        inputText.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                try {
                    deviceValue = getDoubleValue();
                } catch (NumberFormatException ex) {
                    return;
                }
                updateLabels();
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }

    @Override
    public void onDeviceChange() {
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            // Re-runs initialize with the current bounds and twice the minimum input, then resets
            // deviceValue so the labels start from the default.
            initialize(getMinInput(), getMaxInput(), 2*getMinInput());
            deviceValue = defaultValue;
            loadDefaultValue();
        }

    }

    @Override
    public void loadDefaultValue() {
        super.loadDefaultValue();
        deviceValue = defaultValue;
        updateLabels();
    }

    public double getMinInput() {
        return minInput;
    }

    public double getMaxInput() {
        return maxInput;
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    protected void updateLabels() {
        if (device == null) {
            return;
        }
        double adcSampleRateInMhz = device.getBgt6xEndpoint().getAdcConfiguration().samplerateHz/1e6;
        double rangeResolutionInMeters = UserSettingsManager.getInstance().getRangeResolution();

        // E.g. value 60 with resolution 0.15 gives 60/0.3 = 200 samples; at 2 MHz the chirp time
        // line shows 100.
        adcSamples.setText("Number of Samples: " + df.format(deviceValue / (2.0*UserSettingsManager.getInstance().getRangeResolution())));
        resultingChirpTime.setText("Resulting Chirp Time: " + df.format(deviceValue / (2.0*UserSettingsManager.getInstance().getRangeResolution()) / adcSampleRateInMhz) + "[\u00b5s]");
        adcSamples.getParent().layout();
    }

    @Override
    protected void updateBackgroundColor() {
        double textBoxValue = 0;
        try {
            textBoxValue = getDoubleValue();
        } catch (NumberFormatException ex) {
            // Unparsable text is always marked as changed.
            setChangedBackgroundColor(true);
            return;
        }

        // Values are compared after rounding to whole units, so 12.4 against 12.2 counts as
        // unchanged.
        if (Math.round(textBoxValue) == Math.round(deviceValue)) {
            setChangedBackgroundColor(false);
        } else {
            setChangedBackgroundColor(true);
        }
    }

    @Override
    public boolean isSupported() {
        if (device == null) {
            return false;
        } else {
            return device.hasEndpoint(EndpointType.BGT61TRXX);
        }
    }

}
