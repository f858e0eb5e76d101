/*
 * Base class for time-tracking plots, whose plot must be a TrackerPlot created by a subclass. It
 * clears the tracker's stored values when acquisition or playback starts and when the device
 * changes. It shows an N/A title when a pulse result does not apply and fits the y range to the
 * current series on auto adjust. The firstTime flag starts false and is left for subclasses to use
 * as a sign that the next data batch must clear the plot first.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

/**
 * Extension of PlotView with functionality to deal with continuous time plots.
 * E.g. real time tracking with intervals in x-axis
 */
public class ContinuousSignalView extends PlotView {

    protected Composite sectionClient;
    protected boolean firstTime = false;

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);
        this.parent = parent;
    }

    @Override
    protected void createSignalSeletionItems() {
        //none
    }

    @Inject
    @Optional
    protected void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents device) {
        switch (device) {
            case ACQUISITION_STARTED:
            case ACQUISITION_PLAYBACK_STARTED:
                resetPlotValues();
                break;
        }
    }

    protected void resetPlotValues() {
        ((TrackerPlot) plot).resetPlotValues();
        update();
    }

    @Override
    protected void clearPlotData() {
        if (plot != null && !plot.isDisposed()) {
            plot.deleteAllSeries();
        }
    }

    @Override
    protected void onDeviceChange() {
        // Tracker values are reset, all series deleted, zoom reset and settings loaded, in that
        // order, so the new device starts from an empty plot.
        super.onDeviceChange();
        resetPlotValues();
        clearPlotData();
        zoomReset();
        loadGuiSettings();
    }

    @Override
    protected void onGuiSettingsChanged() {
        applyPlotSettings(plot);
    }

    /**
     * Displays text within the plot if pulse result is not applicable
     */
    public void setPulseResultNotApplicable() {
        if (plot != null && plot.getTitle() != null && !plot.isDisposed()) {
            plot.getTitle().setForeground(BelvozoColorScheme.getColor(6573908));
            plot.getTitle().setText("N/A");
            plot.getParent().layout();
        }
    }

    @Override
    public void autoAdjust() {
        ISeries[] ySeries = plot.getSeriesSet().getSeries();
        double[] yMinValues = new double[ySeries.length];
        double[] yMaxValues = new double[ySeries.length];

        // With no series there is nothing to fit, and the min and max helpers are never given an
        // empty array.
        if (ySeries.length == 0) {
            return;
        }

        for (int i = 0; i < ySeries.length; i++) {
            double[] yValues = ySeries[i].getYSeries();
            yMinValues[i] = RadarMath.min(yValues);
            yMaxValues[i] = RadarMath.max(yValues);
        }

        double yMin = RadarMath.min(yMinValues);
        double yMax = RadarMath.max(yMaxValues);
        // A flat or inverted span leaves the range unchanged. Otherwise 30% of |yMax| is added to
        // the top and the bottom is lowered by a fixed 20. For example, yMin 5 and yMax 50 give a
        // range of -15 to 65.
        if (yMax - yMin > 0) {
            yMax += Math.abs(yMax) * 0.3;
            plot.setYBoundaryRange(new Range(yMin - 20, yMax));
            plot.zoomReset();
            if (!plot.isDisposed()) {
                plot.redraw();
            }
            saveAllSettings();
        }
    }

    /**
     * Load GUI settings
     */
    @Override
    public void loadGuiSettings() {
//        nothing
    }

    @Override
    public void saveAllSettings() {
//        nothing
    }

    @Override
    protected void addAutoFitMenuSettingsOption() {
        //do nothing
    }
}
