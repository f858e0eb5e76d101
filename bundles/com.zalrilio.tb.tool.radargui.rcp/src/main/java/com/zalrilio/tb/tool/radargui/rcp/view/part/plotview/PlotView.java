/*
 * An abstract base for tabbed chart views that holds one Plot widget and passes device data to a
 * processData hook that subclasses fill in. Data-update events come in through an
 * AsyncEventDropListener. Each one stores the latest ResultSet and TargetList in static fields, so
 * every PlotView instance sees the same values. Frame-format events are posted to the SWT display
 * thread before newFrameFormatRecieved runs. A device change rebuilds the popup menu, appends the
 * Settings item, adds signal-selection items only when a device is present, and then clears the
 * plot. The zoom and axis helpers do nothing while the plot is null or disposed.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.draw.PlotUtils;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.AsyncEventDropListener;
import com.zalrilio.tb.tool.radargui.rcp.view.part.ISaveable;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.ProtocolDevice;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetList;

public abstract class PlotView extends TabView implements IZoomInterface, ISaveable {
    
    /**
     * The subclass creates this widget after super.postConstruct. The title and axis setters below
     * use it without a null check, so call them only after it exists.
     */
    protected Plot plot;
    protected Menu popupMenu;
    protected MenuItem popupMenuItems[];    
    /**
     * These are static, so the value here is whatever any PlotView's data listener last received.
     */
    protected static ResultSet lastAcquisitionResultSet;
    protected static TargetList lastTargetData;

    protected MenuItem settingsMenuItem;
    protected SelectionAdapter settingsSelectionAdapter;
    
    /**
     * This tracks the x span of the last data set; checkBoundary compares its width with each new
     * set.
     */
    protected Range xBoundaryRange = new Range(0, 1);    
    protected boolean isdB = false;
    
    protected boolean autoAdjust = true;
    
    /**
     * The event data is an Object array: index 0 is the ResultSet and index 1 the TargetList.
     * Index 2, when present, is a FrameInfo; shorter arrays pass a null frameInfo. Any exception,
     * including a failed cast, is printed and swallowed, so it never reaches the code that fired
     * the event.
     */
    protected AsyncEventDropListener processDataListener = new AsyncEventDropListener(this, (event) -> { 
        try {
            Object[] data = (Object[]) event.data;
            lastAcquisitionResultSet = ((ResultSet) data[0]);
            lastTargetData = (TargetList) data[1];
            FrameInfo frameInfo = null;
            if (data.length > 2) {
                frameInfo = ((FrameInfo) data[2]);
            }
            processData(lastAcquisitionResultSet, lastTargetData, frameInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    });
    
    protected Listener frameFormatUpdateListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // asyncExec queues the handling on the SWT UI thread, whatever thread fired the event,
            // because SWT widgets may only be touched there.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    try {
                        newFrameFormatRecieved((FrameFormat)event.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
        
    protected void processData(ResultSet rs, TargetList tl, FrameInfo frameInfo) {
        // To be handled by derived classes
    }
    
    protected void newFrameFormatRecieved(FrameFormat frameFormat) {
        // Implement in derived classes
    }
        
    @PostConstruct
    @Override
    public void postConstruct(Composite parent) {
        // Any plot left from an earlier call is disposed here; subclasses assign a new one only
        // after this call returns.
        super.postConstruct(parent);
        if (plot != null) {
            plot.dispose();
        }
    }
          
    protected void createPopupMenu() {
        // The old menu is disposed first; the new menu is tied to the plot, so plot must be
        // non-null.
        disposePopupMenu();
        popupMenu = new Menu(plot);
        plot.setMenu(popupMenu);
    }
    
    protected void disposePopupMenu() {
        if (popupMenu != null) {
            popupMenu.dispose();
        }
    }
    
    protected void disposePopupMenuItems() {
        if (popupMenuItems != null) {
            for (int i = 0; i < popupMenuItems.length; i++) {
                // Entries that are null or already disposed are skipped, so calling this twice
                // does no harm.
                if (popupMenuItems[i] != null && !popupMenuItems[i].isDisposed()) {
                    popupMenuItems[i].dispose();
                }
            }
        }
    }
        
    protected abstract void createSignalSeletionItems();

    @Override
    protected void onDeviceChange() {
        
        // The order matters: a fresh menu, then Settings appended at the end, then signal items
        // only when a device exists, then the old series are cleared.
        disposePopupMenu();
        createPopupMenu();
        addPopupMenuSettingsOption();
        
        if (device != null) {
            createSignalSeletionItems();
        }
        
        clearPlotData();
    }
    
    public void setPlotTitle(String title) {
        plot.getTitle().setText(title);
    }

    public void setPlotTitleForeground(org.eclipse.swt.graphics.Color color) {
        plot.getTitle().setForeground(color);
    }

    public void setPlotXAxisTitle(String title) {
        plot.getAxisSet().getXAxis(0).getTitle().setText(title);
    }

    public void setPlotYAxisTitle(String title) {
        plot.getAxisSet().getYAxis(0).getTitle().setText(title);
    }

    /** Views of generation B that fit their axes themselves leave the option out */
    protected void addAutoFitMenuSettingsOption() {
    }

    protected void addPopupMenuSettingsOption() {
        if (settingsSelectionAdapter != null) {
            // The item is added only when a subclass has set settingsSelectionAdapter. Inserting
            // at index getItemCount appends it after any existing items.
            settingsMenuItem = new MenuItem(popupMenu, SWT.NONE, popupMenu.getItemCount());
            settingsMenuItem.setText("Settings");
            settingsMenuItem.addSelectionListener(settingsSelectionAdapter);    
        }
    }
    
    protected boolean isAntennaeEnabledByDevice(int rxMask, int antennaeNumber) {
     
        // This is a single-bit test. For example, rxMask 5 (binary 101) with antenna 2 gives 5 & 4
        // = 4, so true; with antenna 1 it gives 5 & 2 = 0, so false. Java masks int shift counts
        // to 5 bits, so antenna 33 tests the same bit as antenna 1.
        return (((rxMask & (1 << antennaeNumber)) != 0) ? true: false);
    } 
    
    @Override
    protected void onGuiSettingsChanged() {
        applyPlotSettings(plot);
    }
    
    protected void clearPlotData() {
        if (plot != null) {
            if (!plot.isDisposed()) {
                // Series are deleted only on a live widget; zoomReset does its own guard check.
                plot.deleteAllSeries();
            }
            zoomReset();
        }
    }
    
    protected void initBondaryRanges() {
        // Both axes are set to 0..1.
        setBoundaryRanges(new Range(0, 1), new Range(0, 1));
    }
    
    protected void setBoundaryRanges(Range xRange, Range yRange) {
        if (plot != null && !plot.isDisposed()) {
            plot.setXBoundaryRange(xRange);
            plot.setYBoundaryRange(yRange);
        }
    }
    
    public Range getYBoundaryRange() {
        return plot.getYBoundaryRange();
    }
        
    public void setSeriesType(ISeries.SeriesType type) {
        plot.setSeriesType(type);
    }
    
    public void enableLogScale(boolean enable) {
        plot.logScaleEnable(enable);
    }
    
    public boolean isLogScaleEnabled() {
        return plot.islogScaleEnable();
    }
    
    public ISeries.SeriesType getSeriesType() {
        return plot.getSeriesType();
    }
    
    public boolean isdB() {
        return isdB;
    }
    
    public void setdB(boolean isdB) {
        this.isdB = isdB;
    }
    
    public void updateYRange(double minYAxis, double maxYaxis) {
        if (plot != null && !plot.isDisposed()) {            
            // The current x range is applied again unchanged, while the y range is replaced and
            // the chart is redrawn.
            plot.setXBoundaryRange(plot.getXBoundaryRange());
            plot.setYBoundaryRange(new Range(minYAxis, maxYaxis));
            update();
        }
    }
         
    private void checkBoundary(double xAxisData[]) {
        
        int length = xAxisData.length;
        // Only the widths are compared, not the endpoints. For example, with a boundary of 0..1
        // (width 1) and data from 0 to 63 (width 63), the zoom resets and the boundary becomes
        // 0..63. Later data from 10 to 73 has the same width, so the boundary stays 0..63. An
        // empty array throws at index length - 1.
        double xrange = xBoundaryRange.upper - xBoundaryRange.lower;
        double newRange = xAxisData[length - 1] - xAxisData[0];

        if (newRange != xrange) {
            zoomReset();
            xBoundaryRange = new Range(xAxisData[0], xAxisData[length - 1]);                        
            if (plot != null && !plot.isDisposed()) {
                plot.setXBoundaryRange(xBoundaryRange);
            }
        }
    }
            
    protected void updateData(Antenna[] antennae, boolean[] en) {
                        
        // The first antenna's x data serves as the x axis for every series, so antennae must not
        // be empty.
        checkBoundary(antennae[0].getXData());
        if (plot != null && !plot.isDisposed()) {
            plot.setSeries(antennae, en);
            // The x axis is set only when setSeries produced at least one series.
            if (plot.getSeriesSet().getSeries().length > 0) {
                PlotUtils.setXAxis(plot, antennae[0].getXData());
            }
        }
    }
           
    public void zoomIn() {
        if (plot != null && !plot.isDisposed()) {
            plot.zoomIn();
        }
    }
    
    public void zoomOut() {        
        if (plot != null && !plot.isDisposed()) {
            plot.zoomOut();
        }
    }
    
    public void zoomReset() {
        if (plot != null && !plot.isDisposed()) {
            plot.zoomReset();
        }
    }
    
    public void autoAdjust() {
        if (plot != null && !plot.isDisposed()) {
            plot.autofit();
        }
    }
    
    public void update() {
        if (plot != null && !plot.isDisposed()) {
            // redraw marks the widget for repainting, and update processes the pending paint
            // immediately.
            plot.redraw();
            plot.update();
        }
    }
            
    @Override
    public boolean validateDevice(ProtocolDevice device) {        
        // This compares by reference, so only the exact device object this view holds is accepted.
        if (this.device == device)
            return true;
        else
            return false;
    }

    @PreDestroy
    @Override
    protected void preDestroy() {
        // The plot is disposed before the menu, and listeners are deregistered last.
        // deregisterEventListeners does nothing if device is null.
        super.preDestroy();
        if (plot != null && !plot.isDisposed()) {
            plot.dispose();
        }
        disposePopupMenu();
        deregisterEventListeners();
    }
    
    @Override
    protected void registerEventListeners() {
        // With no device, nothing is registered; both listeners attach to the same device.
        if (device != null) {
            device.registerDataUpdateListener(processDataListener);
            device.getBaseEndpoint().registerFrameFormatListener(frameFormatUpdateListener);
        }
    }
    
    @Override
    protected void deregisterEventListeners() {
        if (device != null) {
            device.deregisterDataUpdateListener(processDataListener);
            device.getBaseEndpoint().deregisterFrameFormatListener(frameFormatUpdateListener);
        }
    }
    
    public boolean getAutoAdjust() {
        return autoAdjust;
    }
    
    public void setAutoAdjust(boolean adjust) {
        autoAdjust = adjust;
    }
}
