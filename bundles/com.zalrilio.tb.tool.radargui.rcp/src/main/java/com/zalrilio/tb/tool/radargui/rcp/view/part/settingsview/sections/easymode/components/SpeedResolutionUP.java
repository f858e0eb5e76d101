/*
 * Drives a slider and a text field for speed resolution, and turns the chosen value into a number
 * of chirps per frame. Slider drags, key releases and loadValue all lead to processValue.
 * processValue takes twice the maximum speed divided by the resolution and rounds it up to a power
 * of two to get the chirp count. It then derives the minimum frame time from that count, refreshes
 * the frame repetition data and writes the count into the device's frame definition. The count and
 * the frame time are kept in fields and also stored in UserSettingsManager, so the frame time must
 * be computed after the count.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SpeedConfiguration;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.BGT61TRxx.FrameDefinition;

/**
 * Class to implement slider component for speed resolution up
 *
 */
public class SpeedResolutionUP extends SliderComposition {

    /**
     * Supplies the maximum speed used for the chirp count and receives the call that refreshes
     * frame repetition data. It is set in the constructor after super returns.
     */
    protected SpeedConfiguration speedConfiguration = null;

    /**
     * Holds the last computed chirps per frame. It keeps its old value when the raw count is above
     * 2^30.
     */
    protected int numberOfChirps = 0;

    /**
     * Holds the result of the last updateResultingMinimumFrameTime run.
     */
    protected double minimumFrameTime = 0;

    public SpeedResolutionUP(SpeedConfiguration speedConfiguration, Composite parent, SliderCompositionData speedResolutionUPData) {
        super(speedConfiguration, parent, speedResolutionUPData, true);
        // speedConfiguration is needed for updateFrameRepetitionRateData
        this.speedConfiguration = speedConfiguration;

        // Slider positions are scaled integers, and the value is position * sliderMultipleFactor /
        // sliderDivideFactor. For example, position 25 with factors 1 and 100 gives 0.25.
        slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int inValue = slider.getSelection();
                double outValue = (double) inValue * sliderMultipleFactor / sliderDivideFactor;
                inputText.setText(decimalFormat.format(outValue));
                deviceValue = getDoubleValue();
                UserSettingsManager.getInstance().setSpeedResolution(deviceValue);
                processValue();
            }
        });

        // Notifies the endpoint once the drag ends, even when processValue kept the chirp count
        // and so sent no notification itself.
        slider.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {

                if (device != null && device.getBgt61trxxcEndpoint() != null) {
                    device.getBgt61trxxcEndpoint().notifyFrameDefinitionChange();
                }
            }
        });

        inputText.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Any failure while reading or parsing the typed text, such as a non-numeric
                // entry, only marks the field invalid and leaves the slider where it was.
                try {
                    deviceValue = getDoubleValue();
                    UserSettingsManager.getInstance().setSpeedResolution(getDoubleValueSilent());
                    if (!inputText.getText().isEmpty()) {
                        double inValue = Double.parseDouble(inputText.getText());
                        // Reverses the slider mapping and truncates toward zero: 0.25 with a
                        // divide factor of 100 gives position 25.
                        double sliderValue = inValue * sliderDivideFactor;
                        slider.setSelection((int) sliderValue);
                    } else {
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

        // Register for red fifo label changes
        UserSettingsManager.getInstance().registerRedFifoLabelsChangeListener(redFIFOLabels);
    }

    @Override
    public void loadValue() {

        // Runs later on the UI thread, so label7 shows the repetition count that the device's
        // frame definition holds at that time, not the value read below.
        Display.getDefault().asyncExec(() -> {
            if (device != null && device.getBgt61trxxcEndpoint() != null && !label7.isDisposed()) {
                label7.setText(new StringBuilder().append(device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions).toString());
                label7.setToolTipText("Number of Chirps confirmed from device after setting.");
            }
        });

        // Without a device endpoint nothing is read and processValue is not called.
        if (device != null && device.getBgt61trxxcEndpoint() != null && !label7.isDisposed()) {
            deviceValue = device.getBgt61trxxcEndpoint().getSpeedResolution();
            fitValueToBoundaries();
            // The value passes through the text field and back, so the slider position comes from
            // the same number the field shows.
            inputText.setText(Double.toString(deviceValue));
            double inValue = Double.parseDouble(inputText.getText());
            double sliderValue = inValue * sliderDivideFactor;
            slider.setSelection((int) sliderValue);

            processValue();
        }
    }

    /**
     *
     * @return number of chirps for speed resolution up
     */
    public int getNumberOfChirps() {
        return numberOfChirps;
    }

    /**
     *
     * @return frame time for speed resolution up
     */
    public double getMinimumFrameTime() {
        return minimumFrameTime;
    }

    /**
     * For changing red font based on FIFO red enablement
     */
    protected Listener redFIFOLabels = new Listener() {

        @Override
        public void handleEvent(Event event) {
            boolean isRed = (boolean) event.data;
            // Dispose check is must
            if (!label7.isDisposed()) {
                if (isRed) {
                    label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
                } else {
                    label7.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR);
                }
            }

        }
    };

    /**
     * Order matters here. The frame time reads numberOfChirps, and the frame repetition update
     * runs after the new minimum frame time has been stored in UserSettingsManager.
     */
    @Override
    public void processValue() {
        updateResultingNumberOfChirps();
        updateResultingMinimumFrameTime();

        /* To update frame repetition data in Speed Configuration*/
        updateFrameRepetitionRateData();

        updateEndpoint(numberOfChirps);
        updateBackgroundColor();
        UserSettingsManager.getInstance().getPresenceSensing().setSpeedResolution(getDoubleValueSilent());
    }

    /**
     * The upper bound is half the maximum speed, capped at 0.83 once the maximum reaches 1.66. At
     * that bound the raw count is 2 * max / (max / 2) = 4, so a maximum of 1.2 caps resolution at
     * 0.6. The bounds are passed scaled by sliderDivideFactor.
     */
    public void updateMaxLimit(double maxSpeed) {
        if (maxSpeed < 1.66) {
            initialize(sliderMin, maxSpeed / 2 * sliderDivideFactor, defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
        } else {
            initialize(sliderMin, 0.83 * sliderDivideFactor, defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
        }

        updateSliderBoundaries(sliderMin / sliderDivideFactor, maxInput);

        UserSettingsManager.getInstance().setSpeedResolution(deviceValue);

    }

    /**
     * Update the Number of Chirps Data
     */
    public void updateResultingNumberOfChirps() {
        /* Round up to closest 2^k */
        double raw = 2 * speedConfiguration.getMaximumSpeedVal() / deviceValue;
        // In single chirp mode the count is fixed at 1 whatever the resolution. Otherwise a
        // maximum speed of 2.5 and a resolution of 0.2 give a raw count of 25, which rounds up to
        // 32. The 2^30 limit keeps the doubled result within int range.
        if(!UserSettingsManager.getInstance().isMultipleChirp()){
            numberOfChirps = 1;
        }else if (raw <= (1 << 30)) {
            // A zero resolution gives an infinite raw count; the previous count is kept then.
            numberOfChirps = nextPowerOfTwo(raw);
        }
        if (!label7.isDisposed()) {
            label7.setText(new StringBuilder().append(numberOfChirps).toString());
            label7.setToolTipText("Rounded to a value which is power of 2.");
        }

        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            device.getBgt61trxxcEndpoint().setNumberOfChirps(numberOfChirps);

        }
        // Each recomputation passes false for the red FIFO labels to UserSettingsManager.
        UserSettingsManager.getInstance().setRedFifoLabels(false);

    }

    /**
     * Update the minimum Frame time required
     */
    public void updateResultingMinimumFrameTime() {

        /* Convert to millisecond */
        double chirpToChirpTime = 1000 * UserSettingsManager.getInstance().getChirpToChirpTime();
        // Example: 32 chirps at a chirp-to-chirp setting of 0.0005 give 31 * 0.5 = 15.5 for the
        // gaps, and a chirp time setting of 1000000 adds 0.1, for 15.6 in total. Only the gaps
        // between chirps plus one chirp count, hence numberOfChirps - 1.
        double chirpTime = UserSettingsManager.getInstance().getChirpTime() / 10000000.0;

        minimumFrameTime = ((numberOfChirps - 1) * chirpToChirpTime) + chirpTime;

        /* Set this value to UserSettingsManager - To be used by 'frame repetition' rate */
        UserSettingsManager.getInstance().setMinimumFrameTime(minimumFrameTime);

    }

    /**
     * Update FMCW frame duration
     */
    public void updateFrameRepetitionRateData() {
        speedConfiguration.updateFrameRepetitionRateData();
    }

    @Override
    public void loadDefaultValue() {
        // Bounds and default are multiplied by sliderDivideFactor into slider units before the
        // base class applies the default. The resulting deviceValue is then stored.
        initialize(minInput * sliderDivideFactor, maxInput * sliderDivideFactor, UserSettingsManager.DEFAULT_SPEED_RESOLUTION * sliderDivideFactor, 1, sliderDivideFactor);
        super.loadDefaultValue();
        UserSettingsManager.getInstance().setSpeedResolution(deviceValue);
    }

    /**
     * Updates the endpoint if value is different
     *
     * @param numberOfChrips
     */
    protected void updateEndpoint(int numberOfChrips) {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {

            FrameDefinition def = device.getBgt61trxxcEndpoint().getFrameDefinition();
            // The frame definition is changed in place, and the endpoint is notified only when the
            // repetition count differs. Repeated processValue calls with the same count therefore
            // send nothing.
            if (def.shape_set.num_repetitions != numberOfChrips) {
                def.shape_set.num_repetitions = numberOfChrips;
                device.getBgt61trxxcEndpoint().notifyFrameDefinitionChange();
            }
        }
    }

    @Override
    protected double getCurrentValueOnDevice() {
        // Without a connected endpoint the default resolution from UserSettingsManager is
        // returned.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            return device.getBgt61trxxcEndpoint().getSpeedResolution();
        }
        return UserSettingsManager.getInstance().getDefaultSpeedResolution();
    }

    /* Round up to closest 2^k */
    protected int nextPowerOfTwo(double x) {
        // Rounds up to a power of two: x is truncated to int, and its highest one bit is doubled
        // unless x already equals it. For example, 16.0 returns 16, and 25.0 gives 16 and then 32.
        // 16.5 truncates to 16 but differs from it, so it also gives 32.
        int highestOneBit = Integer.highestOneBit((int) x);
        if (x == highestOneBit) {
            return (int) x;
        }
        return highestOneBit << 1;

    }
}
