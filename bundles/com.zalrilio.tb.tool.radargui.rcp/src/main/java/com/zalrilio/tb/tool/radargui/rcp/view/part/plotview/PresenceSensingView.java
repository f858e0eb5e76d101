/*
 * Presence values reach valueBuffer in two ways. The endpoint listener passes float arrays to
 * processData, which runs RadarSdkJni; the presence sensing processor calls setValuesInGui. A
 * java.util.Timer task fires once per update period, moves to the UI thread, and plots the
 * buffered value with a Present, Absent or Disabled title. STATE_CHANGE events start, stop or
 * restart that task. A FIFO overflow event carrying true turns presence sensing off and destroys
 * the SDK instance.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.RadarSdkJni;

/**
 * Shows the presence result from RadarSdkJni, or the results the presence sensing application hands
 * on. A timer samples the latest value into a sliding plot.
 */
public class PresenceSensingView extends PlotView {
                
    /**
     * This holds 1 when present, 0 when absent and -1 when disabled or failed; the UI-thread
     * runnable reads it when it runs.
     */
    private double valueBuffer;
    /**
     * There is one timer thread per view. Once cancelUpdateTimer cancels it, scheduling on it
     * throws IllegalStateException.
     */
    private Timer updateTimer = new Timer("Presence Sensing Update Timer");
    /**
     * This is the currently scheduled task, or null when none is scheduled.
     */
    private UpdatePlotTask updateTask;
    
    /**
     * The event data must be a float array.
     */
    protected Listener presenceSensingListener = new Listener() { public void handleEvent(Event event) { 
        processData((float[]) event.data);
    }};
    
    protected Listener fifoOverflow = new Listener() { public void handleEvent(Event event) { 
      // The event data is a Boolean, and only true triggers shutdown; a nonzero destroy result is
      // only printed.
      boolean isRed = ((Boolean) event.data);
      if(isRed) {
          UserSettingsManager.getInstance().setPresenceSensingRunning(false);
          if(RadarSdkJni.getInstance().destroy()!=0) {
              System.out.println("RadarSdkJni destroy failed");
          }
      }
    }};
    
    @PostConstruct
    @Override
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);
        this.parent = parent;
        // The plot is created after super.postConstruct, which has already disposed any previous
        // plot.
        plot = new PresenceSensingSlidingPlot(parent, SWT.NONE, "Presence Sensing", "Time [s]", "Presence", 
                                    ISeries.SeriesType.LINE, false);
        // The y range of -1.5..1.5 keeps all three buffer values (-1, 0, 1) inside the chart with
        // a margin.
        plot.setYBoundaryRange(new Range(-1.5, 1.5));
        plot.getAxisSet().getYAxis(0).getTick().setFormat(new DecimalFormat("#"));
        plot.getAxisSet().getYAxis(0).getTick().setTickMarkStepHint(150);
        plot.getAxisSet().getXAxis(0).getTick().setTickMarkStepHint(85);
        // The presence sensing application hands its results to this view (setValuesInGui)
        UserSettingsManager.getPresenceSensingProcessor().setPresenceSensingViewGui(this);
        deviceChanged(device);
        
        // A view opened during an acquisition or playback that is already running starts sampling
        // at once, without waiting for a start event.
        if (radarStateMachine.isAcquisition() ||
            radarStateMachine.isPlayback()) {
            scheduleUpdateTask();
        }
        
        onGuiSettingsChanged();
    }
    
    @PreDestroy
    private void cancelUpdateTimer() {
        // The task is cancelled before the timer thread is ended.
        clearUpdateTask();
        updateTimer.cancel();
    }
    
    @Override
    protected void createSignalSeletionItems() {
        // nothing to do
    }
    
    @Override
    protected void onGuiSettingsChanged() {
        applyPlotSettings(plot);
    }
    
    @Override
    protected void onDeviceChange() {
        // Besides the base rebuild, this cancels sampling and zeroes both the plot state and
        // valueBuffer; sampling resumes only on a later start event or reschedule.
        super.onDeviceChange();
        clearUpdateTask();
        resetPlotValues();
        clearPlotData();
        zoomReset();
        loadGuiSettings();
    }
    
    public void processData(float[] data) {
        // Locking on the RadarSdkJni class keeps each run and getResult pair together against
        // other code that locks the same class. An empty array leaves valueBuffer unchanged.
        synchronized (RadarSdkJni.class) {
            if (data.length > 0) {
                if(RadarSdkJni.getInstance().run(data) == 0) {
                    // A result of 0 maps to 1, and any other result maps to 0.
                    this.valueBuffer = ((RadarSdkJni.getInstance().getResult() == 0) ? 1 : 0);
                }
                else {
                    this.valueBuffer = -1;
                    System.out.println("RadarSdkJni run failed");
                }
            }
        }
    }
    
    @Inject @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        // Either start event resets the plot and restarts sampling from a fresh task. Stop or
        // pause events only cancel the task, and resume restarts it without a reset.
        switch (event) {
            case ACQUISITION_STARTED:
            case ACQUISITION_PLAYBACK_STARTED: {
                clearUpdateTask();
                resetPlotValues();
                scheduleUpdateTask();                
            } break;
            case ACQUISITION_STOPPED:
            case ACQUISITION_PLAYBACK_PAUSED: 
            case ACQUISITION_PLAYBACK_STOPPED: {
                clearUpdateTask();
            } break;
            case ACQUISITION_PLAYBACK_RESUMED: {
                reschedule();
            } break;
            default: break;
        }
    } 
    
    private class UpdatePlotTask extends TimerTask {
        @Override
        public void run() {
            Display.getDefault().asyncExec(() -> {
                // When the plot has been disposed, the task cancels itself instead of drawing.
                if (plot.isDisposed()) {
                    if (updateTask != null)
                        updateTask.cancel();
                } else {
                    // When sensing is off, each tick clears the plot, resets values and schedules
                    // a new task. Sampling therefore keeps running and shows Disabled until
                    // sensing resumes.
                    if (UserSettingsManager.getInstance().isPresenceSensingRunning()){
                        PresenceSensingView.this.addPoint();
                    }else {
                        plot.getTitle().setForeground(BelvozoColorScheme.getColor(6573908));
                        plot.getTitle().setText("Disabled");
                        clearPlotData();
                        zoomReset();
                        clearUpdateTask();
                        resetPlotValues();
                        scheduleUpdateTask();
                    }
                }
            });             
        }
    }
    
    private void scheduleUpdateTask() {
        updateTask = new UpdatePlotTask();
        // The update rate is in seconds and is converted to milliseconds; for example, 0.5 gives a
        // period of 500 ms. A rate below 0.001 gives 0, and scheduleAtFixedRate throws
        // IllegalArgumentException for a non-positive period. The first run starts with no delay.
        updateTimer.scheduleAtFixedRate(updateTask, 0, (long)(((SlidingPlot) plot).getUpdateRate()*1000));
    }
    
    public void reschedule() {
        // Restarting the task makes a changed update rate take effect, but only during acquisition
        // or playback.
        if (radarStateMachine.isAcquisition() ||
            radarStateMachine.isPlayback()) {
            clearUpdateTask();
            scheduleUpdateTask();
        }        
    }
    
    public void updatePlot(double updateRate, int timeInterval, double velocityMin, double velocityMax) throws IllegalArgumentException {
        try {
            ((SlidingPlot)plot).updateTimeScale(updateRate, timeInterval);
            plot.setYBoundaryRange(new Range(velocityMin, velocityMax));
            update();
            reschedule();
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
    }
    
    /** Last presence results of the radar SDK (1 present, 0 absent) and their times, for the detached plot */
    protected static double[] lastValues = new double[0];
    protected static double[] lastTimes = new double[0];

    public void setValuesInGui(java.util.ArrayList<Double> values, java.util.ArrayList<Double> times) {
        // The lists are copied into the static arrays that all instances share. A null element
        // fails on unboxing, and empty lists leave valueBuffer unchanged.
        lastValues = values.stream().mapToDouble(Double::doubleValue).toArray();
        lastTimes = times.stream().mapToDouble(Double::doubleValue).toArray();
        if (lastValues.length > 0) {
            valueBuffer = lastValues[lastValues.length - 1];
        }
    }

    public static double[] getValues() {
        return lastValues;
    }

    public static double[] getTimes() {
        return lastTimes;
    }

    public int getTimeRange() {
        return ((SlidingPlot)plot).getTimeRange();
    }
    
    public double getUpdateRate() {
        return ((SlidingPlot)plot).getUpdateRate();
    }
    
    public void addPoint() {
        // While sensing is off, the buffer is forced to -1, so the next point shows Disabled.
        if (!UserSettingsManager.getInstance().isPresenceSensingRunning())
            this.valueBuffer = -1;
        Display.getDefault().asyncExec(() -> {
            ((SlidingPlot) plot).addPoint(valueBuffer); 
            // The checks are exact: only 1 and 0 get their own titles, and every other value, such
            // as -1, shows Disabled.
            if(valueBuffer == 1){
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(65280));
                plot.getTitle().setText("Present");
            } else if (valueBuffer == 0){
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(16711680));
                plot.getTitle().setText("Absent");
            }else{
                plot.getTitle().setForeground(BelvozoColorScheme.getColor(6573908));
                plot.getTitle().setText("Disabled");
            }
            PresenceSensingView.this.update();
        });
    }

    private void resetPlotValues() {
        ((SlidingPlot) plot).resetPlotValues();
        // After a reset, the next point plots 0 and shows Absent until a new value arrives.
        valueBuffer = 0;
        update();
    }
    
    private void clearUpdateTask() {
        // cancel stops future timer runs, but a runnable already queued with asyncExec may still
        // run.
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }
    
    @Override
    protected void clearPlotData() {
        // Unlike the base version, this does not reset the zoom; callers such as onDeviceChange
        // and UpdatePlotTask call zoomReset themselves.
        if (plot != null && !plot.isDisposed()) {
            plot.deleteAllSeries();
        }
    }

    @Override
    public void saveAllSettings() {
        // nothing to do
    }

    @Override
    public void loadGuiSettings() {
        // nothing to do
    }
    
    @Override
    protected void registerEventListeners() {
        // The presence listener is registered only when the device has this endpoint. The FIFO
        // listener is registered even without a device.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            device.getBgt61trxxcEndpoint().registerPresenceSensingListener(presenceSensingListener);
        }
        UserSettingsManager.getInstance().registerRedFifoLabelsChangeListener(fifoOverflow);
    }
    
    @Override
    protected void deregisterEventListeners() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            device.getBgt61trxxcEndpoint().deregisterPresenceSensingListener(presenceSensingListener);
        }
        UserSettingsManager.getInstance().deregisterRedFifoLabelsChangeListener(fifoOverflow); 
    }
    
}
