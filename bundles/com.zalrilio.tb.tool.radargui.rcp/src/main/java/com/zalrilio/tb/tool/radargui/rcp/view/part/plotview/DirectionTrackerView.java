/*
 * Plots a direction value over time and names the latest value in the plot title. At construction
 * it builds a TrackerPlot with a fixed y range and whole-number tick labels, then registers with
 * three processors, which deliver direction and time lists through setValuesInGui. preDestroy
 * deregisters from the same three. Each batch is appended to the tracker, and the title text and
 * color are chosen from the last direction, with a separate mapping for TJPU devices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

/**
 * Tracks the Direction of Motion. Range: [-1 , 1] where -1 is departing , 1 is
 * approaching and 0 is not detected
 */
public class DirectionTrackerView extends ContinuousSignalView {

    public final String TIMER_NAME = "Direction Tracker Update Timer";

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);
        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        plot = new TrackerPlot(sashForm, SWT.BORDER, "Direction Tracker",
                "Time [s]", "Direction", ISeries.SeriesType.LINE, false);
        // The range runs from -2.5 to 2, which leaves room around the plotted values -1, 0 and 1.
        plot.setYBoundaryRange(new Range(-2.5, 2));

        // The "#" pattern makes the tick labels show whole numbers only.
        plot.getAxisSet().getYAxis(0).getTick().setFormat(new DecimalFormat("#"));
        plot.getAxisSet().getYAxis(0).getTick().setTickMarkStepHint(150);
        plot.getAxisSet().getXAxis(0).getTick().setTickMarkStepHint(110);

        deviceChanged(device);

        UserSettingsManager.getLtrProcessor().addDirectionTrackerViewGui(this);
        UserSettingsManager.getSenseToGoLPulseProcessor().addDirectionTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().addDirectionTrackerViewGui(this);
        onGuiSettingsChanged();
    }

    @Override
    @PreDestroy
    public void preDestroy() {
        super.preDestroy();

        UserSettingsManager.getLtrProcessor().removeDirectionTrackerViewGui(this);
        UserSettingsManager.getSenseToGoLPulseProcessor().removeDirectionTrackerViewGui(this);
        UserSettingsManager.getDistanceToGoLProcessor().removeDirectionTrackerViewGui(this);
    }

    @Override
    protected void registerEventListeners() {
    }

    @Override
    protected void deregisterEventListeners() {
    }

    public void setValuesInGui(ArrayList<Double> directions, ArrayList<Double> times) {
        // When firstTime is set, this batch starts on an empty plot: series, zoom and tracker
        // values are reset once and the flag is cleared.
        if (firstTime) {
            clearPlotData();
            zoomReset();
            resetPlotValues();
            firstTime = false;
        }
        addPoints(directions, times);
    }

    public void addPoints(ArrayList<Double> directions, ArrayList<Double> times) {
        // With no device, no plot, no title or a disposed plot, the batch is dropped.
        if (device == null || plot == null || plot.getTitle() == null || plot.isDisposed()) {
            return;
        } else {
            ((TrackerPlot) plot).addPoints(directions, times);
            //Direction is the last value of the ArrayList
            if (device.isTjpu()) {
                // The last list element is read, so directions must not be empty; an empty list
                // throws IndexOutOfBoundsException.
                setTitleBasedOnValueForTjpu(directions.get(directions.size() - 1));
            } else {
                setTitleBasedOnValue(directions.get(directions.size() - 1));
            }
            update();
        }
    }

    /**
     * Sets the text on plot for TJPU
     *
     * @param value Direction value
     */
    protected void setTitleBasedOnValueForTjpu(double value) {
        // These are exact double comparisons. 1 shows Approaching, 0 shows Not Detected, and any
        // other value, such as -1 or 0.5, shows Departing.
        if (value == 1) {
            setPlotTitleForeground(BelvozoColorScheme.getColor(23977));
            setPlotTitle("Approaching");
        } else if (value == 0) {
            setPlotTitleForeground(BelvozoColorScheme.getColor(6573908));
            setPlotTitle("Not Detected");
        } else {
            setPlotTitleForeground(BelvozoColorScheme.getColor(16711680));
            setPlotTitle("Departing");
        }

        // Lays out the parent again so the new title text is sized and placed.
        plot.getParent().layout();
    }

    /**
     * Sets the text on plot depending on the value
     *
     * @param value Direction value
     */
    protected void setTitleBasedOnValue(double value) {
        // Unlike the TJPU mapping, -1 shows Departing, and any value other than 1, -1 or 0, such
        // as 0.5, shows Static.
        if (value == 1) {
            setPlotTitleForeground(BelvozoColorScheme.getColor(23977));
            setPlotTitle("Approaching");
        } else if (value == -1) {
            setPlotTitleForeground(BelvozoColorScheme.getColor(16711680));
            setPlotTitle("Departing");
        } else if (value == 0) {
            setPlotTitleForeground(BelvozoColorScheme.getColor(6573908));
            setPlotTitle("Not Detected");
        } else {
            setPlotTitleForeground(BelvozoColorScheme.getColor(15761212));
            setPlotTitle("Static");
        }

        plot.getParent().layout();
    }
}
