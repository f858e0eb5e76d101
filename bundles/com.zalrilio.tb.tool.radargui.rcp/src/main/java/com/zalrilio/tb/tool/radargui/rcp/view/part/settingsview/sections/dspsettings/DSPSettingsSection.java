/*
 * Builds the "DSP Settings" expandable section. addComponents creates four labelled separators and
 * eleven setting components on sectionClient, and registers them in the inherited separators and
 * children lists. Selection listeners on the tracking choice and the MTI filter choice re-run
 * update methods that enable or disable the dependent control. loadDefaults and loadCurrent run
 * the same updates after the superclass has filled the values. deviceChanged shows separators
 * according to the device's endpoints, and validateValues rejects any range or speed interval
 * whose minimum is not below its maximum.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings;

import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MaxRangeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MaxSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MedianFilterDepthComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MinRangeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MinSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MtiFilterSelectionComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.MtiFilterWeightComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.NumberOfTracksComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.RangeThresholdComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.SpeedThresholdComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components.TrackingEnabledComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

/**
 * This class is used for DSP settings component container. Type of this
 * compound component is expandable section. It displays "DSP Settings" section
 * title. Child components are: - {@link MinRangeComponent} -
 * {@link MaxRangeComponent} - {@link MinSpeedComponent} -
 * {@link MaxSpeedComponent} - {@link SpeedThresholdComponent} -
 * {@link RangeThresholdComponent} - {@link TrackingEnabledComponent} -
 * {@link NumberOfTracksComponent} - {@link MedianFilterDepthComponent} -
 * {@link MtiFilterSelectionComponent} - {@link MtiFilterWeightComponent}
 * default constructor initializes the section with title and style.
 */
public class DSPSettingsSection extends ExpandableSection {
    /**
     * Passed to the superclass constructor as the section heading.
     */
    private static final String TITLE = "DSP Settings";

    /**
     * These fields stay null until addComponents runs, which is why the update methods check for
     * null before using them.
     */
    protected RangeThresholdComponent rangeThresholdComponent;
    protected MinRangeComponent minRangeComponent;
    protected MaxRangeComponent maxRangeComponent;

    protected SpeedThresholdComponent speedThresholdComponent;
    protected MinSpeedComponent minSpeedComponent;
    protected MaxSpeedComponent maxSpeedComponent;
    protected TrackingEnabledComponent trackingComponent;
    protected NumberOfTracksComponent numberOfTracksComponent;
    protected MtiFilterSelectionComponent mtiFilterSelectionComponent;
    protected MtiFilterWeightComponent mtiFilterWeightComponent;
    protected MedianFilterDepthComponent medianFilterDepthComponent;

    public DSPSettingsSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    /**
     * Updates number of tracks to be seen by enabling and control in the GUI.
     * The control is disabled while the first tracking option is selected.
     */
    protected void updateTrackingSettings() {
        // protect against exceptions not covered by isSupported()
        if (numberOfTracksComponent != null && trackingComponent.isSupported()) {
            // The control is enabled only when a non-first option is selected and the device is a
            // RadarDevice. For example, index 0 disables it, and index 2 enables it only with a
            // RadarDevice; any other device type keeps it disabled.
            numberOfTracksComponent.setEnable(trackingComponent.getSelectedIndex() != 0 && device instanceof RadarDevice);
        }
    }

    /**
     * Mirrors updateTrackingSettings: the MTI weight control is editable only when a non-first
     * filter is selected and the device is a RadarDevice.
     */
    protected void updateMtiFilterSettings() {
        // protect against exceptions not covered by isSupported()
        if (mtiFilterSelectionComponent != null && mtiFilterSelectionComponent.isSupported()) {
            mtiFilterWeightComponent.setEnable(mtiFilterSelectionComponent.getSelectedIndex() != 0 && device instanceof RadarDevice);
        }
    }

    /**
     * Does nothing here, but loadDefaults and loadCurrent still call it after every load, so a
     * subclass can override it to retitle threshold controls.
     */
    protected void updateThresholdTitle() {

    }

    /**
     * Adds child components for this compound component.
     */
    @Override
    public void addComponents() {
        // Emptying both lists first means the lists hold only the components made by this call,
        // with no duplicates if it runs again.
        children.clear();
        separators.clear();

        // create separators
        SeparatorComponent rangeSeparator = new SeparatorComponent(sectionClient, "Range Settings") {
            @Override
            public boolean isSupported() {
                // The range separator applies only to devices with an FMCW endpoint. With no
                // device it reports unsupported, although deviceChanged shows every separator in
                // that case.
                if (DSPSettingsSection.this.device != null) {
                    return DSPSettingsSection.this.device.hasEndpoint(EndpointType.FMCW);
                } else {
                    return false;
                }
            }
        };
        separators.add(rangeSeparator);

        // Minimum range
        minRangeComponent = new MinRangeComponent(sectionClient);
        children.add(minRangeComponent);

        // Maximum range
        maxRangeComponent = new MaxRangeComponent(sectionClient);
        children.add(maxRangeComponent);

        SeparatorComponent speedSeparator = new SeparatorComponent(sectionClient, "Speed Settings") {
            @Override
            public boolean isSupported() {
                // The speed separator depends on a DOPPLER endpoint, the speed counterpart of the
                // FMCW check above.
                if (DSPSettingsSection.this.device != null) {
                    return DSPSettingsSection.this.device.hasEndpoint(EndpointType.DOPPLER);
                } else {
                    return false;
                }
            }
        };
        separators.add(speedSeparator);

        // Minimum speed
        minSpeedComponent = new MinSpeedComponent(sectionClient);
        children.add(minSpeedComponent);

        // Maximum speed
        maxSpeedComponent = new MaxSpeedComponent(sectionClient);
        children.add(maxSpeedComponent);

        SeparatorComponent targetSeparator = new SeparatorComponent(sectionClient, "Target Detection Settings") {
            @Override
            public boolean isSupported() {
                // The target detection heading is reported as supported for every device.
                return true;
            }
        };
        separators.add(targetSeparator);

        // Speed threshold
        speedThresholdComponent = new SpeedThresholdComponent(sectionClient);
        children.add(speedThresholdComponent);

        // Range threshold
        rangeThresholdComponent = new RangeThresholdComponent(sectionClient);
        children.add(rangeThresholdComponent);

        SeparatorComponent trackingSeparator = new SeparatorComponent(sectionClient, "Tracking Settings") {
            @Override
            public boolean isSupported() {
                if (DSPSettingsSection.this.device != null) {
                    // Hidden when the base endpoint's device short name equals this literal, and
                    // otherwise shown only when the device has an FMCW endpoint.
                    return !DSPSettingsSection.this.device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") && DSPSettingsSection.this.device.hasEndpoint(EndpointType.FMCW);
                } else {
                    return false;
                }
            }
        };
        separators.add(trackingSeparator);

        // Tracking enabled
        trackingComponent = new TrackingEnabledComponent(sectionClient, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Each tracking selection immediately updates the enable state of
                // numberOfTracksComponent.
                updateTrackingSettings();
            }
        });
        children.add(trackingComponent);

        // Number of tracks
        numberOfTracksComponent = new NumberOfTracksComponent(sectionClient);
        children.add(numberOfTracksComponent);

        // Median filters
        medianFilterDepthComponent = new MedianFilterDepthComponent(sectionClient);
        children.add(medianFilterDepthComponent);

        // MTI Filters
        mtiFilterSelectionComponent = new MtiFilterSelectionComponent(sectionClient, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Each filter selection immediately updates the enable state of
                // mtiFilterWeightComponent.
                updateMtiFilterSettings();
            }
        });
        children.add(mtiFilterSelectionComponent);

        // MTI weight
        mtiFilterWeightComponent = new MtiFilterWeightComponent(sectionClient);
        children.add(mtiFilterWeightComponent);
    }

    @Override
    public void deviceChanged() {
        super.deviceChanged();
        // With no device every separator is shown. With a device the section does not support, the
        // separators keep whatever visibility they had.
        if (device == null) {
            for (SeparatorComponent s : separators) {
                s.setVisible(true);
            }
        } else if (isSupported()) {
            for (SeparatorComponent s : separators) {
                // Each separator's own isSupported override decides its visibility, so headings
                // follow the endpoints the device offers.
                s.setVisible(s.isSupported());
            }
        }
    }

    @Override
    public void loadDefaults() {
        super.loadDefaults();
        // Runs after the superclass has loaded values, so the enable states match the loaded
        // selections instead of waiting for a user selection event.
        updateTrackingSettings();
        updateMtiFilterSettings();
        updateThresholdTitle();
    }

    @Override
    public void loadCurrent() {
        // Same order as loadDefaults: load the values first, then derive the enable states and the
        // threshold title from them.
        super.loadCurrent();
        updateTrackingSettings();
        updateMtiFilterSettings();
        updateThresholdTitle();
    }

    /**
     * Override: Check maximum range value of DSP settings is larger than minimum
     * range value of DSP settings or maximum speed value of DSP is larger than
     * minimum speed value of DSP. If not, display error message.
     */
    @Override
    public boolean validateValues() {
        // The superclass result is discarded, so the return value depends only on the interval
        // checks below.
        super.validateValues();

        String exceptionString;

        // An unsupported section skips both checks and returns true.
        if (isSupported()) {
            // The check applies only when both bounds are supported and fails when min is greater
            // than or equal to max. For example, min 5.0 and max 5.0 fails with the "DSP Range"
            // dialog, while 1.0 and 20.0 passes.
            if ((minRangeComponent.isSupported() && maxRangeComponent.isSupported()) && (minRangeComponent.getDoubleValue() >= maxRangeComponent.getDoubleValue())) {
                exceptionString = "DSP Range";
                showIntervalBoundaryExceptionDialogMessage(exceptionString);
                return false;
            }

            // Reached only if the range check passed, so at most one dialog appears per
            // validation.
            if ((minSpeedComponent.isSupported() && maxSpeedComponent.isSupported()) && (minSpeedComponent.getDoubleValue() >= maxSpeedComponent.getDoubleValue())) {
                exceptionString = "DSP Speed";
                showIntervalBoundaryExceptionDialogMessage(exceptionString);
                return false;
            }
        }
        return true;
    }

    public void updateSpeedUnit() {
        // A unit change reloads the current values, which also re-runs the tracking, MTI and
        // threshold title updates.
        loadCurrent();
    }

    public void updateMagnitudeUnit() {
        // Handled the same way as a speed unit change, by reloading the current values.
        loadCurrent();
    }

    @Override
    protected boolean isSupported() {
        if (device != null) {
            // Needs a TARGET endpoint plus at least one of FMCW or DOPPLER. For example, TARGET
            // with DOPPLER gives true, while FMCW without TARGET gives false.
            return device.hasEndpoint(EndpointType.TARGET) && (device.hasEndpoint(EndpointType.FMCW) || device.hasEndpoint(EndpointType.DOPPLER));
        } else {
            return false;
        }
    }

}
