/*
 * Plots FFT magnitude over time while the movement tracker runs, or target signal strength on TJSF
 * devices, and switches to an idle title when the tracker stops. Setup builds the TrackerPlot and
 * registers it with two processors, the GUI processor's scale-change list and two settings
 * listeners; preDestroy undoes each of these. Incoming batches pass through setValuesInGui, which
 * can convert them to dB, then through updatePlotValues and addPoints. Each call also refreshes
 * the motion threshold marker on TJPU devices. The y-axis title and bounds follow the linear or dB
 * scale, which applies only to non-TJSF devices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.IAxisLineMarker;
import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.ScaleChangeable;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.Conversions;

/**
 * Tracks the Magnitude of Motion E.g. Distance
 *
 */
public class FftMagnitudeTrackerView extends ContinuousSignalView implements ScaleChangeable {

    public final String TIMER_NAME = "FFT Magnitude Tracker Update Timer";
    private static String YAXIS_TITLE = "Magnitude";

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);
        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        String title = "FFT Magnitude";
        String yAxisTitle = YAXIS_TITLE;
        // The upper bound starts at the default maximum FFT magnitude. It is converted to dB only
        // for non-TJSF devices when the scale is not linear.
        double maxRange = UserSettingsManager.DEFAULT_SENSE2GOL_MAX_FFT_MAGNITUDE;
        // For example, a TJSF device gets the strength titles and the unconverted default maximum.
        // A non-TJSF device on a dB scale keeps the magnitude title and gets the maximum converted
        // to dB.
        if (device != null && device.isTjsf()) {
            title = "Target Signal Strength";
            yAxisTitle = "Strength";
        } else if (device != null && !UserSettingsManager.getGuiProcessor().isScaleLinear()) {
            maxRange = Conversions.convertFFTMagnitudeTodB(maxRange);
        }
        plot = new TrackerPlot(sashForm, SWT.BORDER, title, "Time [s]",
                yAxisTitle, ISeries.SeriesType.LINE, false);

        // The lower bound starts at -20, while both listeners below set it to 0.
        plot.setYBoundaryRange(new Range(-20, maxRange));

        deviceChanged(device);
        onGuiSettingsChanged();

        UserSettingsManager.getSenseToGoLPulseProcessor().addFftMagnitudeTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().addFftMagnitudeTrackerViewGui(this);
        UserSettingsManager.getInstance().registerFFTMagnitudeMaxValueChangeListener(updateFFTMagnitudeMaxValueListener);
        UserSettingsManager.getInstance().registerFFTMagnitudeScalingListener(updateFFTMagnitudeScalingListener);

        UserSettingsManager.getGuiProcessor().addScaleChangeableViewGui(this);
    }

    @Override
    @PreDestroy
    public void preDestroy() {
        super.preDestroy();
        UserSettingsManager.getSenseToGoLPulseProcessor().removeFftMagnitudeTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().removeFftMagnitudeTrackerViewGui(this);
        UserSettingsManager.getGuiProcessor().removeScaleChangeableViewGui(this);
        UserSettingsManager.getInstance().deregisterFFTMagnitudeMaxValueChangeListener(updateFFTMagnitudeMaxValueListener);
        UserSettingsManager.getInstance().deregisterFFTMagnitudeScalingListener(updateFFTMagnitudeScalingListener);
    }

    @Override
    protected void registerEventListeners() {
    }

    @Override
    protected void deregisterEventListeners() {
    }

    protected void updatePlotValues(ArrayList<Double> values, ArrayList<Double> times) {
        if (plot.isDisposed()) {
            return;
        }

        // Here firstTime marks the idle state. It is set when the tracker stops and checked when
        // it runs again, so the first running batch after a stop starts from an empty plot.
        if (UserSettingsManager.getInstance().isMovementTrackerRunning()) {
            if (firstTime) {
                clearPlotData();
                zoomReset();
                resetPlotValues();
                firstTime = false;
            }
            addPoints(values, times);
        } else {
            // The idle title is written only once per stop because this branch sets firstTime, so
            // later idle calls skip it. While recording, the title reads "Not Detected,
            // Recording".
            if (!firstTime) {
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(6573908));
                String addition = "";
                if (UserSettingsManager.getInstance().isRecording()) {
                    addition += ", Recording";
                }
                setPlotTitle("Not Detected" + addition);
                firstTime = true;
            }
        }
    }

    /**
     * via results callback
     *
     * @param values
     * @param times
     * @param isLoghartihmic - boolean to indicate if FFT magnitude is in
     * decibels
     */
    public void setValuesInGui(ArrayList<Double> values, ArrayList<Double> times, boolean isLoghartihmic) {
        // Values are handled only while the tracker runs.
        if (UserSettingsManager.getInstance().isMovementTrackerRunning()) {
            if (isLoghartihmic) {
                for (int i = 0; i < values.size(); i++) {
                    // The conversion happens in place, so after this call the caller's list holds
                    // dB values.
                    values.set(i, Conversions.convertFFTMagnitudeTodB(values.get(i)));
                }
            }

            updatePlotValues(values, times);
        }

        // Runs whether or not the tracker is active, so the threshold line follows sensitivity
        // changes even when no values are plotted.
        updateThresholdMarker();
    }

    public void addPoints(ArrayList<Double> values, ArrayList<Double> times) {
        if (plot == null || plot.getTitle() == null || plot.isDisposed()) {
            return;
        }

        // addPoints is public, so the tracker state is checked again here. When the tracker is not
        // running, the title is set to N/A instead of adding points.
        if (!UserSettingsManager.getInstance().isMovementTrackerRunning()) {
            setPulseResultNotApplicable();
        } else {
            ((TrackerPlot) plot).addPoints(values, times);
        }

        update();
    }

    protected void updateThresholdMarker() {
        // Only TJPU devices get a marker, and its level is the device's motion sensitivity.
        if ((device != null) && (device.isTjpu())) {
            double threshold = device.getTjpuEndpoint().getMotionSensitivity();

            if ((device != null) && (!device.isTjsf())) {
                // Non-TJSF devices convert the threshold into the current unit, which is dB when
                // the scale is not linear, so that it lines up with the plotted values.
                threshold = Conversions.convertToCurrentFFTMagnitudeUnit(threshold, !UserSettingsManager.getGuiProcessor().isScaleLinear());
            }

            List<IAxisLineMarker> horizontalMarkers = plot.getHorizontalLineMarkers();

            // The first call creates the marker. Later calls move the first existing marker
            // instead of adding more.
            if (horizontalMarkers.isEmpty()) {
                plot.addHorizontalLineMarker(threshold);
            } else {
                plot.getHorizontalLineMarkers().get(0).setCoordinate(threshold);
            }
        }
    }

    @Override
    public void setScaleLinearInGui(boolean isLinear) {
        String yAxisTitle = YAXIS_TITLE;

        // dB labelling needs a non-linear scale, a known device and a device that is not TJSF.
        boolean isdB = !isLinear && (device != null) && !device.isTjsf();

        if (isdB) {
            // Append scale parameters (dB)
            if (UserSettingsManager.getInstance().getFftScaling() == 1.0) {
                // With FFT scaling exactly 1.0 the title stays plain. Any other scaling gives
                // "Magnitude [dB]".
                yAxisTitle = YAXIS_TITLE;
            } else {
                yAxisTitle += " [dB]";
            }
        }

        setPlotYAxisTitle(yAxisTitle);

        // Stored values are cleared because points in the old unit would not match the new axis.
        resetPlotValues();
        update();
    }

    private Listener updateFFTMagnitudeMaxValueListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // event.data must hold a Double. The new maximum becomes the upper bound with 0 as the
            // lower bound, then the stored values are cleared and the threshold marker is
            // recomputed.
            plot.setYBoundaryRange(new Range(0, (double) event.data));
            resetPlotValues();
            updateThresholdMarker();
            update();
        }
    };

    private Listener updateFFTMagnitudeScalingListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            String yAxisTitle = YAXIS_TITLE;
            // Uses the same title rule as setScaleLinearInGui but reads the scale from the GUI
            // processor instead of a parameter.
            boolean isdB = !UserSettingsManager.getGuiProcessor().isScaleLinear() && (device != null) && !device.isTjsf();

            if (isdB) {
                // Append scale parameters (dB)
                if (UserSettingsManager.getInstance().getFftScaling() == 1.0) {
                    yAxisTitle = YAXIS_TITLE;
                } else {
                    yAxisTitle += " [dB]";
                }
            }

            setPlotYAxisTitle(yAxisTitle);

            // The bound is reset to the default maximum, converted to dB only for a non-TJSF
            // device on a non-linear scale, with 0 as the lower bound.
            double maxRange = UserSettingsManager.DEFAULT_SENSE2GOL_MAX_FFT_MAGNITUDE;

            if ((device != null) && (!device.isTjsf())) {
                if (!UserSettingsManager.getGuiProcessor().isScaleLinear()) {
                    maxRange = Conversions.convertFFTMagnitudeTodB(maxRange);
                }
            }

            plot.setYBoundaryRange(new Range(0, maxRange));
            resetPlotValues();
            update();
        }
    };
}
