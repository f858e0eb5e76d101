/*
 * Drop-down for the requested maximum range in metres that derives the samples per chirp from it
 * and from the actual range resolution kept in UserSettingsManager. externalUpdate rebuilds the
 * choices from a resolution, each entry being a power-of-two sample count times half the
 * resolution, filtered by a range cap and a bandwidth check. Selecting an entry stores the range
 * and runs processValue, which rounds the sample count up to a power of two clamped to 8..1024,
 * shows it in labels, pushes it to the BGT61TRXX endpoint and notifies number-of-samples listeners
 * such as RangeResolutionUP. The labels built in createContext must exist before any calculation
 * runs.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import protocol.base.enums.EndpointType;

public class MaximumRangeCombo extends DropDownComponent {
    /**
     * Upper bound in metres for entries offered by populateDropdownChoices; any candidate range
     * above it is dropped.
     */
    protected double MAXIMUM_MAXIMUM_RANGE = 20;

    /**
     * Sample counts tried as dropdown entries, in ascending order; populateDropdownChoices walks
     * exactly these seven.
     */
    protected int[] possibleAdcSamples = new int[] { 16, 32, 64, 128, 256, 512, 1024 };

    /**
     * label6 and label11 are captions; label7 holds the samples per chirp and label12 the chirp
     * time.
     */
    protected Label label6;
    protected Label label7;
    protected Label label11;
    protected Label label12;

    public MaximumRangeCombo(Composite parent) {
        super(parent, "Maximum Range", "[m]", false, true);

        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The value is stored before processValue, which reads the actual resolution from
                // the same settings store.
                UserSettingsManager.getInstance().setMaxRange(getDoubleValue());
                processValue();
            }
        });
    }

    public void processValue() {
        calculateNumberOfSamplesAndResultingChirpTime(UserSettingsManager.getInstance().getActualRangeResolution());
    }

    public void externalUpdate(double resolution) {
        populateDropdownChoices(resolution);
        calculateNumberOfSamplesAndResultingChirpTime(resolution);
    }

    public void calculateNumberOfSamplesAndResultingChirpTime(double resolution) {
        // Samples needed for the range; e.g. range 4.8 m at resolution 0.5 m gives 9.6, ceil 10,
        // times 2 is 20, rounded up to 32 below.
        double rawNum = 2 * Math.ceil(getDoubleValueSilent() / resolution);
        int numberOfSamples = nextPowerOfTwo(rawNum);

        // Counts below 8, including 0 from a zero range, are raised to 8; the tooltip states which
        // rule applied.
        if (numberOfSamples < 8) {
            numberOfSamples = 8;
            label7.setToolTipText("Calculated Samples per Chirp is limited to minimum 8.");
        } else {
            label7.setToolTipText("Actually allowed Maximum Range can be bigger than the requested one "
                    + "since Samples per Chirp are rounded to next power of two.");
        }

        // The label reports the requested count, so its text is set before the count is clamped to
        // 1024.
        if (numberOfSamples > 1024) {
            label7.setText("Limited to 1024"+", unable to process "+numberOfSamples);
            numberOfSamples = 1024;
        } else {
            label7.setText(numberOfSamples+"");
        }
        label7.getParent().layout();

        // The chirp time label shows the sample count itself with a microsecond unit.
        label12.setText(numberOfSamples+" "+"[\u00b5s]");
        label12.getParent().layout();

        // Without a device the labels still update but no endpoint is changed.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            device.getBgt61trxxcEndpoint().setNumberOfSamples(numberOfSamples);
        }
        UserSettingsManager.getInstance().setMaxRange(getDoubleValueSilent());
        UserSettingsManager.getInstance().setRedFifoLabels(false);
        // Listeners registered here include RangeResolutionUP, which then recomputes the bandwidth
        // with the new maximum range.
        UserSettingsManager.getInstance().notifyNumberOfSamplesChange();
        UserSettingsManager.getInstance().getPresenceSensing().setMaximumRange(getDoubleValueSilent());

        updateBackgroundColor();
    }

    protected void populateDropdownChoices(double resolution) {
        if (inputCombo != null && !inputCombo.isDisposed()) {
            // The selection is kept by index across the rebuild; if the list shrank below it, the
            // first entry is selected instead.
            int currentIndex = inputCombo.getSelectionIndex();
            inputCombo.removeAll();

            for (int i = 0; i < 7; i++) {
                // E.g. resolution 0.5 gives 4.0, 8.0 and 16.0 for 16, 32 and 64 samples; 128 gives
                // 32.0, above the cap, so that entry is skipped.
                String item = getRangeForResolution(resolution, possibleAdcSamples[i]);
                if (!item.isEmpty()) {
                    inputCombo.add(item);
                    // Stores the index into possibleAdcSamples under the item text.
                    inputCombo.setData(item, i);
                }
            }
            if (currentIndex < inputCombo.getItemCount() && currentIndex != -1) {
                inputCombo.select(currentIndex);
            } else {
                inputCombo.select(0);
            }

            if (inputCombo.getItemCount() > 0) {
                // Tooltip shows the smallest and largest offered range, since entries are added in
                // ascending order.
                inputCombo.setToolTipText("["+inputCombo.getItem(0)+", "+
                    inputCombo.getItem(inputCombo.getItemCount()-1)+"]");
            }
        }

        // Runs even when the combo is missing or disposed, then storing the fallback from
        // getDoubleValueSilent.
        UserSettingsManager.getInstance().setMaxRange(getDoubleValueSilent());
    }

    protected String getRangeForResolution(double resolution, int numberOfAdcSamples) {
        // Range covered by the sample count; an empty string marks the entry as unavailable.
        double range = numberOfAdcSamples * resolution / 2;
        if (range > MAXIMUM_MAXIMUM_RANGE) {
            return "";
        }

        if (resolutionTooSmall(range, resolution)) {
            return "";
        }

        return range+"";
    }

    protected boolean resolutionTooSmall(double maxRange, double rangeResolution) {
        double maximumBandwidthGhz = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;

        // 2.99792458e8 is the speed of light in m/s
        double samplingBandwidthGhz = 2.99792458e8 / (2 * rangeResolution) / 1e9;
        // Widens the sampling bandwidth by SAMPLING_DELAY divided by the sample count; the same
        // formula is in RangeResolutionUP.updateBandwidthLabelAndEndpoint.
        double totalBandwidthGhz = samplingBandwidthGhz *(1+(RangeResolutionUP.SAMPLING_DELAY /(int)Math.ceil((maxRange/rangeResolution *2))));
        double actualBandwidthGhz = Math.min(totalBandwidthGhz, maximumBandwidthGhz);
        // After capping at the maximum bandwidth, the widening is undone to get the bandwidth left
        // for sampling and from it the reachable resolution.
        double actualSamplingBandwidthGhz = actualBandwidthGhz / (1+(RangeResolutionUP.SAMPLING_DELAY /(int)Math.ceil((maxRange/rangeResolution *2))));
        double actualRangeResolution = 2.99792458e8 / (2 * 1e9 * actualSamplingBandwidthGhz);

        // Too small when the reachable resolution is coarser than requested by more than 1 mm.
        if (actualRangeResolution - rangeResolution > 1e-3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same sample derivation as calculateNumberOfSamplesAndResultingChirpTime but without touching
     * labels; e.g. 32 samples at 0.5 m give 8.0 m, which is also stored.
     */
    protected double getActualAllowedRange() {
        double rRes = UserSettingsManager.getInstance().getActualRangeResolution();
        double rawNum = 2 * Math.ceil(getDoubleValueSilent() / rRes);
        int numberOfSamples = nextPowerOfTwo(rawNum);

        if (numberOfSamples < 8) {
            numberOfSamples = 8;
        }
        if (numberOfSamples > 1024) {
            numberOfSamples = 1024;
        }

        double actualAllowedRange = numberOfSamples * rRes / 2;
        UserSettingsManager.getInstance().setActualMaxRange(actualAllowedRange);
        return actualAllowedRange;
    }

    protected int nextPowerOfTwo(double x) {
        // Rounds up to a power of two; callers pass 2*ceil values, so the int cast drops nothing.
        // E.g. 20 gives highestOneBit 16, returned doubled as 32, while 32 stays 32.
        int highestOneBit = Integer.highestOneBit((int) x);
        if (x == highestOneBit) {
            return (int) x;
        }
        return highestOneBit << 1;
    }

    public double getDoubleValueSilent() {
        try {
            return getDoubleValue();
        } catch (NumberFormatException | OutOfRangeException ex) {
            // Unparsable or out-of-range text falls back to the default maximum range instead of
            // throwing.
            return UserSettingsManager.DEFAULT_MAX_RANGE;
        }
    }

    @Override
    public void loadValue() {
        // The device value is stored first so the selection and derived values follow it; at the
        // end whatever the combo now holds is written back.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            double deviceValue = device.getBgt61trxxcEndpoint().getMaxRange();
            UserSettingsManager.getInstance().setMaxRange(deviceValue);
            selectByContent(Double.toString(deviceValue));
            UserSettingsManager.getInstance().setActualMaxRange(getActualAllowedRange());
            processValue();
            UserSettingsManager.getInstance().setMaxRange(getDoubleValueSilent());
        }
    }

    @Override
    public void loadDefaultValue() {
        super.loadDefaultValue();
        // The default selection reaches settings before processValue derives samples from it.
        UserSettingsManager.getInstance().setMaxRange(getDoubleValueSilent());
        processValue();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }

    @Override
    protected void initializeComboValues() {
        if (inputCombo == null || inputCombo.isDisposed()) {
            return;
        }

        inputCombo.removeAll();

        // Fixed list used until externalUpdate rebuilds it; index 3 is the default maximum range,
        // selected below.
        double[] rangeValues = new double[] {1.2, 2.4, 4.8, UserSettingsManager.DEFAULT_MAX_RANGE, 19.2};
        for (int i = 0; i < rangeValues.length; i++) {
            String item = rangeValues[i]+"";
            inputCombo.add(item);
            inputCombo.setData(item, i);
        }

        defaultValueIndex = 3;
        selectByIndex(defaultValueIndex);
    }

    @Override
    protected void updateBackgroundColor() {
        if (device == null || device.getBgt61trxxcEndpoint() == null || inputCombo.isDisposed()) {
            return;
        }

        // Exact double comparison with the endpoint's max range; any difference marks the field as
        // edited.
        if (getDoubleValueSilent() != device.getBgt61trxxcEndpoint().getMaxRange()) {
            inputCombo.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
        } else {
            inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
        }
    }

    @Override
    protected void createContext(String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth) {
        super.createContext(labelTitle, unitTitle, hasDefaultButton, fixWidth);

        label6 = new Label(content, SWT.RIGHT);
        label6.setText("Samples per Chirp:");
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        gridData.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        label6.setLayoutData(gridData);

        label7 = new Label(content, SWT.LEFT);
        // Placeholder text, replaced by the first calculation.
        label7.setText("128");
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        gridData.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gridData.horizontalSpan = 3;
        label7.setLayoutData(gridData);

        label11 = new Label(content, SWT.RIGHT);
        label11.setText("Chirp Time:");
        gridData = new GridData(SWT.FILL, SWT.BOTTOM, false, false);
        gridData.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        label11.setLayoutData(gridData);

        label12 = new Label(content, SWT.LEFT);
        label12.setText("128");
        gridData = new GridData(SWT.FILL, SWT.BOTTOM, false, false);
        gridData.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        label12.setLayoutData(gridData);
    }
}
