/*
 * Plots the radial speed of the strongest target over time on a sliding chart. processData only
 * buffers the latest speed, and a java.util.Timer firing at the chart's update rate posts each
 * tick to the SWT display thread, where addPoint appends the buffered value. State-machine events
 * start, stop and restart the timer task, and the settings dialog calls updatePlot to rescale the
 * chart and reschedule the task. Axis ranges and timing are loaded from the user settings on
 * creation, device change and speed-unit change, and saveAllSettings writes the chart's current
 * values back.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.VelocityPlotSettings;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.Conversions;
import protocol.base.FrameInfo;
import protocol.base.TargetList;

public class VelocityPlotView extends PlotView {

    private Composite parent;

    /**
     * Latest raw speed written by processData and read by addPoint on every tick, so one value is
     * plotted again on each tick until a newer frame replaces it.
     */
    private double valueBuffer;

    /**
     * One timer thread serves the whole view; only the task is cancelled and replaced when
     * acquisition stops or restarts.
     */
    private Timer updateTimer = new Timer("Velocity Update Timer");
    private UpdatePlotTask updateTask;

    private Listener speedUnitChangedListener = new Listener()
    {
        public void handleEvent(Event event)
        {
            recalculateVelocityUnit();
        }
    };

    public VelocityPlotView() {
        // Opens the velocity settings dialog when the inherited plot menu entry is selected.
        settingsSelectionAdapter = new PlotMenuSelectionListener();
    }

    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);
        this.parent = parent;
        // The timer thread ends with the view.
        parent.addListener(SWT.Dispose, e -> updateTimer.cancel());
        plot = new SlidingPlot(parent, SWT.NONE, "Velocity",
                "Time [s]", "Velocity",
                ISeries.SeriesType.LINE, false, 30);

        deviceChanged(device);

        // The timer is otherwise started only by a STARTED event, so a view opened while data is
        // already flowing must start it here.
        if(radarStateMachine.isAcquisition() || radarStateMachine.isPlayback())
        {
            scheduleUpdateTask();
        }

        // recalculateVelocityUnit reloads the stored settings, and onGuiSettingsChanged then
        // applies them to the chart.
        recalculateVelocityUnit();
        onGuiSettingsChanged();
    }

    @Override
    protected void createSignalSeletionItems() {
    }

    @Override
    protected void onGuiSettingsChanged()
    {
        applyPlotSettings(plot);
    }

    @Override
    protected void onDeviceChange()
    {
        super.onDeviceChange();

        // The task is cancelled before the reset so that a pending tick cannot add a point to the
        // plot while it is being cleared.
        clearUpdateTask();
        resetPlotValues();
        clearPlotData();
        zoomReset();

        loadGuiSettings();
    }

    @Override
    protected void processData(ResultSet rs, TargetList targets, FrameInfo frameInfo)
    {
        // Null lists and frames from another device are ignored, so the buffer keeps its previous
        // value.
        if (targets == null || !validateDevice(targets.device)) return;

        if(targets.targetList.length == 0)
        {
            valueBuffer = 0.0;
        }
        else
        {
            valueBuffer = targets.getStrongestTarget().radialSpeed;
        }        
    }

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        // On start the old task is cancelled before a new one is scheduled, so two tasks never
        // feed the same chart; stop and pause cancel only the task and keep the timer thread
        // alive.
        switch (event) {
            case ACQUISITION_STARTED:
            case ACQUISITION_PLAYBACK_STARTED:
                clearUpdateTask();
                resetPlotValues();
                scheduleUpdateTask();
                break;
            case ACQUISITION_STOPPED:
            case ACQUISITION_PLAYBACK_PAUSED:
            case ACQUISITION_PLAYBACK_STOPPED:
                clearUpdateTask();
                break;
            case ACQUISITION_PLAYBACK_RESUMED:
                reschedule();
                break;
            default:
                break;
        }
    }

    private void scheduleUpdateTask()
    {
        updateTask = new UpdatePlotTask();
        // The period is the chart's update rate in seconds times 1000, truncated to milliseconds,
        // e.g. 0.25 s gives 250 ms; a result of 0 or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        updateTimer.scheduleAtFixedRate(updateTask, 0,
                (long)(((SlidingPlot)plot).getUpdateRate() * 1000.0));
    }

    /** Target lists a generation B processor collected; the newest one is plotted */
    public void setValueInGui(java.util.ArrayList<TargetList> targetLists, java.util.ArrayList<Double> times)
    {
        // Only the last list is processed and the times are not used; an empty list makes get
        // throw IndexOutOfBoundsException.
        processData(null, targetLists.get(targetLists.size() - 1), null);
    }

    public void reschedule()
    {
        // The task is restarted only while data is flowing, so a settings change made while
        // stopped does not start plotting.
        if (radarStateMachine.isAcquisition() || radarStateMachine.isPlayback()) {
            clearUpdateTask();
            scheduleUpdateTask();
        }
    }

    public void recalculateVelocityUnit()
    {
        ((SlidingPlot)plot).recalculateUnit(UserSettingsManager.getInstance().getSpeedUnit());
        loadGuiSettings();
    }

    public void updatePlot(double updateRate, int timeInterval,
            double velocityMin, double velocityMax) throws IllegalArgumentException
    {
        // If rescaling throws, reschedule is skipped and the task keeps its old period; the
        // exception is passed on to the caller.
        try {
            ((SlidingPlot)plot).updateTimeScale(updateRate, timeInterval);
            plot.setYBoundaryRange(new Range(velocityMin, velocityMax));
            update();

            reschedule();
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
    }

    public int getTimeRange()
    {
        return ((SlidingPlot)plot).getTimeRange();
    }

    public double getUpdateRate()
    {
        return ((SlidingPlot)plot).getUpdateRate();
    }

    public void addPoint()
    {
        // convert a copy so the buffered raw value is not converted again on the next tick
        double value = valueBuffer;
        // Only the metre-per-second setting converts the value; any other unit plots the buffered
        // value as received.
        if(UserSettingsManager.getInstance().getSpeedUnit().equals(SpeedUnit.METER_PER_SECOND))
        {
            value = Conversions.convertToms(value);
        }

        ((SlidingPlot)plot).addPoint(value);

        update();
    }

    private void resetPlotValues()
    {
        ((SlidingPlot)plot).resetPlotValues();
        valueBuffer = 0.0f;

        update();
    }

    private void clearUpdateTask()
    {
        // The null check makes repeated calls harmless, for example a stop event arriving after a
        // device change.
        if(updateTask != null)
        {
            updateTask.cancel();
            updateTask = null;
        }
    }

    private class PlotMenuSelectionListener extends SelectionAdapter
    {
        private VelocityPlotSettings settingsDialog;

        public void widgetSelected(SelectionEvent e)
        {
            // A new dialog is built on each selection and receives this view so that it can call
            // updatePlot.
            settingsDialog = new VelocityPlotSettings(
                    VelocityPlotView.this.parent.getShell(),
                    VelocityPlotView.this,
                    radarStateMachine);

            settingsDialog.open();
        }
    }

    private class UpdatePlotTask extends TimerTask
    {
        @Override
        public void run() {            
            // The timer thread must not touch SWT widgets, so the work runs on the display thread;
            // once the plot is disposed the current task cancels itself instead of adding a point.
            Display.getDefault().asyncExec(() -> {
                if (plot.isDisposed()) {
                    if (updateTask != null) {
                        updateTask.cancel();
                    }
                } else {
                    addPoint();
                }
            });
        }
    }

    @Override
    protected void clearPlotData()
    {
        // Guards against a plot that is not yet created or already disposed.
        if(plot != null && !plot.isDisposed())
        {
            plot.deleteAllSeries();
        }
    }

    @Override
    public void saveAllSettings()
    {
        // Saves the values currently set on the chart, including any changes made in the dialog.
        UserSettingsManager.getInstance().getSettingsSaver().saveVelocityPlotViewSettings(
                ((SlidingPlot)plot).getUpdateRate(), ((SlidingPlot)plot).getTimeRange(),
                plot.getYRange().lower, plot.getYRange().upper);
    }

    @Override
    public void loadGuiSettings()
    {
        loadSettings(UserSettingsManager.getInstance().getSettingsSaver().getData());
    }

    protected void loadSettings(SettingsData data)
    {
        // Null data leaves the chart's current ranges and timing unchanged.
        if(data != null)
        {
            ((SlidingPlot)plot).setYBoundaryRange(new Range(data.getVelocityPlotLower(),
                    data.getVelocityPlotUpper()));
            ((SlidingPlot)plot).updateTimeScale(data.getVelocityPlotUpdateRate(), data.getVelocityPlotTimeRange());
        }
    }

    @Override
    protected void registerEventListeners()
    {
        super.registerEventListeners();

        // Registered here and removed in deregisterEventListeners, so a unit change reaches the
        // view only while it is registered.
        UserSettingsManager.getInstance().registerSpeedUnitChangeListener(speedUnitChangedListener);
    }

    @Override
    protected void deregisterEventListeners()
    {
        super.deregisterEventListeners();

        UserSettingsManager.getInstance().deregisterSpeedUnitChangeListener(speedUnitChangedListener);
    }
}
