/*
 * Slider plus text box for the requested range resolution, kept in step with each other and with
 * UserSettingsManager. Each change runs processValue, which reports the value to the owning
 * section, then recomputes the sweep bandwidth from this resolution and the stored maximum range,
 * writes start and stop frequencies into the first FMCW configuration and shows them in label7.
 * The same recomputation runs when MaximumRangeCombo announces a new number of samples, through
 * the listener registered in the constructor. When the capped bandwidth cannot reach the requested
 * resolution, the reachable one is stored and flagged as a warning.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.FmcwConfiguration;

public class RangeResolutionUP extends SliderComposition {

    /**
     * Divided by the sample count (twice the range in resolution cells) to widen the sampling
     * bandwidth; MaximumRangeCombo.resolutionTooSmall uses it the same way.
     */
    public static final double SAMPLING_DELAY = 4.9875;

    /**
     * Locale.ROOT keeps '.' as separator, so the text stays readable by Double.parseDouble in the
     * key listener and loadValue.
     */
    protected DecimalFormat decimalFormat3 = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

    protected boolean showWarning = false;

    public RangeResolutionUP(ExpandableSection rangeConfiguration, Composite parent,
            SliderCompositionData rangeResolutionData) {
        super(rangeConfiguration, parent, rangeResolutionData, true);

        slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int inValue = slider.getSelection();
                // The slider holds scaled integers; e.g. factors 1 and 1000 turn position 150 into
                // 0.15.
                double outValue = (double) inValue * sliderMultipleFactor / sliderDivideFactor;

                inputText.setText(decimalFormat3.format(outValue));

                deviceValue = getDoubleValue();
                UserSettingsManager.getInstance().setRangeResolution(deviceValue);

                processValue();
            }
        });

        slider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                if (device != null && device.getBgt61trxxcEndpoint() != null) {
                    // Fires once when the mouse is released, not on each selection step while
                    // dragging.
                    device.getBgt61trxxcEndpoint().notifyFrameDefinitionChange();
                }
            }
        });

        inputText.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                try {
                    deviceValue = getDoubleValue();
                    UserSettingsManager.getInstance().setRangeResolution(getDoubleValueSilent());
                    if (!inputText.getText().isEmpty()) {
                        double inValue = Double.parseDouble(inputText.getText());
                        // Text-to-slider mapping uses only sliderDivideFactor; the fractional part
                        // of the product is truncated.
                        double sliderValue = inValue * sliderDivideFactor;
                        slider.setSelection((int) sliderValue);
                    } else {
                        // Empty text becomes "0" and the slider is reset, after settings already
                        // received the silent value.
                        slider.setSelection(0);
                        inputText.setText("0");
                    }

                    processValue();
                } catch (Exception ex) {
                    invalidBackgroundColor();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

        // changeListener is a field initializer, so it is already set when this constructor body
        // runs.
        UserSettingsManager.getInstance().registerNumberOfSamplesChangeListener(changeListener);
    }

    @Override
    public void processValue() {
        // The section callback runs first, then the bandwidth recomputation, which reads the
        // maximum range from settings.
        expandableSection.callbackFromComponent(getDoubleValueSilent());
        updateBandwidthLabelAndEndpoint();
        updateBackgroundColor();

        UserSettingsManager.getInstance().getPresenceSensing().setRangeResolution(getDoubleValueSilent());
    }

    @Override
    public void loadValue() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            deviceValue = device.getBgt61trxxcEndpoint().getRangeResolution();
            inputText.setText(Double.toString(deviceValue));
            UserSettingsManager.getInstance().setRangeResolution(getDoubleValueSilent());

            // show on slider
            double inValue = Double.parseDouble(inputText.getText());
            double sliderValue = inValue * sliderDivideFactor;
            slider.setSelection((int) sliderValue);

            processValue();
        }
    }

    @Override
    public void loadDefaultValue() {
        showWarning = false;
        // Bounds and default are scaled into slider integers before the superclass applies the
        // default.
        initialize(minInput * sliderDivideFactor, maxInput * sliderDivideFactor,
                UserSettingsManager.DEFAULT_RANGE_RESOLUTION * sliderDivideFactor, 1, sliderDivideFactor);
        super.loadDefaultValue();
        UserSettingsManager.getInstance().setRangeResolution(getDoubleValueSilent());
    }

    public static double getCenterFrequency(double rangeResolution) {
        // Picks one of two fixed centre frequencies in GHz depending on whether the resulting
        // bandwidth exceeds 0.5.
        if (getResultingBandwidth(rangeResolution) > 500e-3) {
            return 60.65;
        } else {
            return 61.25;
        }
    }

    public void updateBandwidthLabelAndEndpoint() {
        if (label7 != null && !label7.isDisposed()) {
            double rangeResolution = getDoubleValueSilent();
            double maxRange = UserSettingsManager.getInstance().getMaxRange();

            double maximumBandwidthGhz = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;
            double centerFrequencyGhz = getCenterFrequency(rangeResolution);

            // 2.99792458e8 is the speed of light in m/s
            double samplingBandwidthGhz = 2.99792458e8 / (2 * rangeResolution) / 1e9;
            // Worked case: resolution 0.5 m, max range 4.8 m gives a sampling bandwidth of about
            // 0.2998 GHz, ceil(19.2) = 20, factor 1 + 4.9875/20 ≈ 1.249 and a total of about
            // 0.3746 GHz; below the cap the actual resolution stays 0.5 and no warning is raised.
            double totalBandwidthGhz = samplingBandwidthGhz *(1+(SAMPLING_DELAY/(int)Math.ceil((maxRange/rangeResolution *2))));
            double actualBandwidthGhz = Math.min(totalBandwidthGhz, maximumBandwidthGhz);

            // The full swept band is centred on the chosen centre frequency.
            double deviceStartFrequencyGhz = centerFrequencyGhz - actualBandwidthGhz / 2;
            double deviceStopFrequencyGhz = centerFrequencyGhz + actualBandwidthGhz / 2;

            double actualSamplingBandwidthGhz = actualBandwidthGhz / (1+(SAMPLING_DELAY/(int)Math.ceil((maxRange/rangeResolution *2))));
            double actualRangeResolution = 2.99792458e8 / (2 * 1e9 * actualSamplingBandwidthGhz);

            UserSettingsManager.getInstance().setActualRangeResolution(actualRangeResolution);
            showWarning = actualRangeResolution - rangeResolution > 1e-3;
            UserSettingsManager.getInstance().setRangeResolutionWarning(showWarning);

            updateEndpoint(deviceStartFrequencyGhz, deviceStopFrequencyGhz);
            // The label's start is the stop frequency minus the sampling bandwidth, so it shows
            // the sampled part of the sweep, while the endpoint receives the full band.
            showBandwidthLabel(deviceStopFrequencyGhz-actualSamplingBandwidthGhz, deviceStopFrequencyGhz,
                    actualSamplingBandwidthGhz, actualRangeResolution, showWarning);
        }
    }

    protected void showBandwidthLabel(double startFrequencyGhz, double stopFrequencyGhz,
            double actualSamplingBandwidthGhz, double actualRangeResolution, boolean showWarning) {

        String warning = "";
        if (showWarning) {
            // The warning text uses "R Res", which the tooltip below spells out.
            warning = " Actual R Res: "+decimalFormat3.format(actualRangeResolution)+"[m]";
            label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
        } else {
            label7.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR);
        }

        label7.setText(decimalFormat.format(actualSamplingBandwidthGhz)+" [GHz] ("+decimalFormat.format(startFrequencyGhz)+
                " - "+decimalFormat.format(stopFrequencyGhz)+") [GHz]"+warning);
        label7.setToolTipText(label7.getText().replace("R Res", "Range Resolution by the algorithm"));
        label7.getParent().layout();
    }

    protected void updateEndpoint(double lowerFrequency, double upperFrequency) {
        if (device != null && device.getFmcwEndpoint() != null) {
            FmcwConfiguration[] configurations = device.getFmcwEndpoint().getFmcwConfigurations();
            if (configurations.length > 0) {
                // GHz become kHz by multiplying by 1e6, truncated by the int cast; only the first
                // configuration changes and nothing is sent here.
                configurations[0].lowerFrequency_kHz = (int)(lowerFrequency*1e6);
                configurations[0].upperFrequency_kHz = (int)(upperFrequency*1e6);
            }
        }
    }

    @Override
    protected double getCurrentValueOnDevice() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            return device.getBgt61trxxcEndpoint().getRangeResolution();
        } else {
            // Without a device the default resolution serves as the comparison value.
            return UserSettingsManager.getInstance().getDefaultRangeResolution();
        }
    }

    @Override
    protected double roundDecimals(double value) {
        // Rounds to three decimals, e.g. 0.12345 becomes 0.123.
        return Math.round(value * 1e3) / 1e3;
    }

    /**
     * Invoked through UserSettingsManager.notifyNumberOfSamplesChange, which MaximumRangeCombo
     * triggers after each sample recalculation.
     */
    protected Listener changeListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            updateBandwidthLabelAndEndpoint();
        }
    };
}
