package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ISeriesSet;
import org.swtchart.Range;
import org.swtchart.internal.PlotArea;
import org.swtchart.internal.axis.AxisTick;

import protocol.base.enums.EndpointType;

/**
 * Custom SWTChart extension that features two perpendicular scroll bars for 
 * both vertical and horizontal axis. It shows the range on chart's horizontal 
 * and vertical axis, along with current portion of the chart frame. 
 * 
 */
public class ScrollableChart extends Chart {

    /**
     * Default minimal and maximal values for logarithmic chart axis.
     */
    public static final double DEFAULT_LOG_SCALE_MIN = 0.0001;
    public static final double DEFAULT_LOG_SCALE_MAX = 1;
    
    private static final double ZOOM_RATIO = 0.2;
    /**
     * Fraction of the visible width moved per scroll step. A visible range of 0..50 moves by 5.
     */
    private static final double SCROLL_RATIO = 0.1;
    
    protected StateMachine radarStateMachine;

    protected ScrollablePlotArea scrollablePlotArea;
    protected ScrollBar xScroller, yScroller;

    /**
     * Lower and higher boundaries of the axis ranges. They limit scrolling
     * and are used to compute size and position of the scroll bars.
     */
    protected double lowXBoundary, highXBoundary;
    protected double lowYBoundary, highYBoundary;

    protected boolean showXScroller = false;
    protected boolean showYScroller = false;
    /**
     * Width in pixels of the band along the bottom and right edges in which the mouse reveals a
     * scroll bar.
     */
    protected int SCROLLER_HOVER_WIDTH = 30;

    /**
     * Constructor for the chart in scroll area.
     *
     * @param parent The parent composite.
     * @param style The style.
     * @param radarStateMachine The radar state machine.
     */
    public ScrollableChart(Composite parent, int style, 
            StateMachine radarStateMachine) {

        // The super constructor can call the overridden getPlotArea(), getSeriesSet() and
        // updateLayout() before the fields below are set. That is why those methods check for
        // null.
        super(parent, style);

        this.radarStateMachine = radarStateMachine;
        getAxisSet().getXAxes()[0]
                .getGrid().setForeground(
                        SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
        getAxisSet().getYAxes()[0]
                .getGrid().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
        getLegend().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_LEGEND_FOREGROUND_COLOR);
        getLegend().setBackground(
                SWTChartColorScheme.CHART_DEFAULT_LEGEND_BACKGROUND_COLOR);
        getAxisSet().getXAxes()[0]
                .getTitle().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR);
        getAxisSet().getYAxes()[0]
                .getTitle().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR);

        getTitle().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR);

        getAxisSet().getXAxes()[0]
                .getTick().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        getAxisSet().getYAxes()[0]
                .getTick().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        getAxisSet().getYAxes()[0]
                .getTick().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        ((AxisTick) getAxisSet().getXAxes()[0]
                .getTick()).getAxisTickMarks().setForeground(
                        SWTChartColorScheme
                                .CHART_DEFAULT_AXIS_TICKS_MARKS_COLOR
                );
        ((AxisTick) getAxisSet().getYAxes()[0]
                .getTick()).getAxisTickMarks().setForeground(
                SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_MARKS_COLOR
        );

        // The plot area is created only after super() returns. Its bars are enabled but stay
        // hidden until the mouse hovers near an edge.
        scrollablePlotArea = new ScrollablePlotArea(this, SWT.H_SCROLL
                | SWT.V_SCROLL);
        scrollablePlotArea.getHorizontalBar().setEnabled(true);
        scrollablePlotArea.getVerticalBar().setEnabled(true);
        scrollablePlotArea.getHorizontalBar().setVisible(false);
        scrollablePlotArea.getVerticalBar().setVisible(false);

        // From here on getPlotArea() returns scrollablePlotArea, so these are its own bars.
        xScroller = getPlotArea().getHorizontalBar();
        yScroller = getPlotArea().getVerticalBar();

        xScroller.addListener(SWT.Selection, new ScrollBarListener(this, true));
        yScroller.addListener(SWT.Selection, new ScrollBarListener(this, false));

        scrollablePlotArea.addListener(SWT.MouseMove, new Listener() {

            /**
             * Shows a scroll bar only while the cursor is within 
             * SCROLLER_HOVER_WIDTH pixels of the bottom (horizontal bar) or 
             * right (vertical bar) edge of the plot area and scrolling is 
             * possible on that axis.
             * @param e Event that invoke the method.
             */
            @Override
            public void handleEvent(Event e) {
                // showXScroller and showYScroller are set by updateScrollers(). A bar is shown
                // only when scrolling is possible and the cursor is inside the edge band.
                xScroller.setVisible(showXScroller && (e.y > scrollablePlotArea
                        .getBounds().height - SCROLLER_HOVER_WIDTH));
                yScroller.setVisible(showYScroller && (e.x > scrollablePlotArea
                        .getBounds().width - SCROLLER_HOVER_WIDTH));
            }

        });
    }

    /**
     * Method for disposing, releasing all acquired resources.
     * Beyond overriden method also disposes plot area which composite is 
     * created manually.
     */
    @Override
    public void dispose() {
        super.dispose();
        // The plot area was created by this class, so it is disposed here in addition to the
        // chart.
        scrollablePlotArea.dispose();
    }

    public Color getBackgroundInPlotArea() {
        return scrollablePlotArea.getBackground();
    }

    /**
     * Method gets reference to plot area (custom extension fo PlotArea class).
     * If plot area is not created, for instance when it is invoked from super 
     * constructor ScrollableChart(parent, style), then reference to parent class
     * plot area is returned.
     * @return Reference to plot area object.
     */
    @Override
    public Composite getPlotArea() {
        // Still null while the super constructor runs.
        if (scrollablePlotArea == null) {
            return super.getPlotArea();
        }

        return scrollablePlotArea;
    }

    /**
     * Method gets reference to series set.
     * If plot area is not created, for instance when it is invoked from super
     * constructor ScrollableChart(parent, style), then reference to parent 
     * class series set is returned.
     *
     * @return Reference to series set.
     */
    @Override
    public ISeriesSet getSeriesSet() {
        if (scrollablePlotArea == null) {
            // Falls back to the series set of the parent plot area while it is still being
            // constructed.
            return ((PlotArea) super.getPlotArea()).getSeriesSet();
        }

        return scrollablePlotArea.getSeriesSet();
    }

    /**
     * Method sets background color of plot area.
     *
     * @param color The background color.
     */
    @Override
    public void setBackgroundInPlotArea(Color color) {
        super.setBackgroundInPlotArea(color);
        scrollablePlotArea.setBackground(color);

    }

    /**
     * Method gets reference to scroll bar element at given direction (X or Y).
     * @param direction Scroll bar location: X for horizontal, otherwise vertical.
     * @return Reference to the scroll bar at given direction.
     */
    public ScrollBar getScroller(IAxis.Direction direction) {
        // Every direction other than X maps to the vertical bar.
        return getScroller(direction == IAxis.Direction.X);
    }

    /**
     * Method gets reference to scroll bar element at given direction (X or Y).
     * @param isHorizontal <code>true</code> for X, <code>false</code> for Y.
     * @return Reference to the scroll bar at given direction.
     */
    public ScrollBar getScroller(boolean isHorizontal) {
        if (isHorizontal) {
            return xScroller;
        }

        return yScroller;
    }

    /**
     * Method shifts the visible range of the given axis towards higher values.
     * @param isHorizontal <code>true</code> for X axis, <code>false</code> for Y axis.
     */
    public void scrollUp(boolean isHorizontal) {
        scrollAxisUp(isHorizontal);
    }

    /**
     * Method shifts the visible range of the given axis towards lower values.
     * @param isHorizontal <code>true</code> for X axis, <code>false</code> for Y axis.
     */
    public void scrollDown(boolean isHorizontal) {
        scrollAxisDown(isHorizontal);
    }

    /**
     * Method transforms distance value (in meters) to frequency.
     * @param device Device for which the conversion will be done
     * @param valueInMeters Value to be converted
     * @return Value converted
     */
    protected double getFrequency(Device device, double valueInMeters) {

        double bandwidth = 0;

        if (device.hasEndpoint(EndpointType.FMCW)) {
            bandwidth = device.getFmcwEndpoint()
                    .getConfiguration().getBandwidth_kHz() / 1000;
        }

        // The distance is multiplied by 100, from meters to centimeters, before the bin index is
        // looked up.
        double distanceRangeFftBinForRange = RadarMath
                .getDistanceRangeFftBinIndexForRange(device, valueInMeters * 100);

        double fftLength = DeviceDefaultConfiguration
                .getConfiguration().getFftLength();

        double samplesNumber = device.getBaseEndpoint()
                .getFrameFormat().numSamplesPerChirp;

        // The result is bin index times samples per chirp, divided by the chirp duration and the
        // FFT length, and scaled by 1e6. An FFT length of zero gives an infinite or NaN result.
        return (distanceRangeFftBinForRange * samplesNumber) / device
                .getBaseEndpoint().getChirpDuration() * 1e6 / fftLength;
    }

    protected double getHighBoundary(boolean isHorizontal) {
        if (isHorizontal) {
            return highXBoundary;
        }

        return highYBoundary;
    }

    protected double getLowBoundary(boolean isHorizontal) {
        if (isHorizontal) {
            return lowXBoundary;
        }

        return lowYBoundary;
    }

    protected IAxis[] getAxes(boolean isHorizontal) {
        IAxis[] axes;
        if (isHorizontal) {
            axes = getAxisSet().getXAxes();
        }
        else {
            axes = getAxisSet().getYAxes();
        }

        return axes;
    }

    /**
     * Method shifts the visible range of the axis up by <code>SCROLL_RATIO</code>
     * of its width, without passing the high boundary.
     * @param isHorizontalAxis <code>true</code> for X axis, 
     *      <code>false</code> for Y axis
     */
    public void scrollAxisUp(boolean isHorizontalAxis) {
        double min = getAxes(isHorizontalAxis)[0].getRange().lower;
        double max = getAxes(isHorizontalAxis)[0].getRange().upper;

        double minZommed = min;
        double maxZommed = max;

        // If a full step would pass the high boundary, the range is pinned to end at the boundary
        // and keeps its width. With high 100, the range 80..95 becomes 81.5..96.5, and 85..99
        // becomes 86..100.
        if (max + (max - min) * SCROLL_RATIO > getHighBoundary(isHorizontalAxis)) {
            maxZommed = getHighBoundary(isHorizontalAxis);
            minZommed = maxZommed - (max - min);
        }
        else {
            minZommed = min + (max - min) * SCROLL_RATIO;
            maxZommed = max + (max - min) * SCROLL_RATIO;
        }

        getAxes(isHorizontalAxis)[0].setRange(
                new Range(minZommed, maxZommed));
    }

    /**
     * Method shifts the visible range of the axis down by 
     * <code>SCROLL_RATIO</code> of its width, i.e. 10 per cent, without 
     * passing the low boundary.
     * @param isHorizontalAxis <code>true</code> for X axis, 
     *      <code>false</code> for Y axis.
     */
    public void scrollAxisDown(boolean isHorizontalAxis) {
        double min = getAxes(isHorizontalAxis)[0].getRange().lower;
        double max = getAxes(isHorizontalAxis)[0].getRange().upper;

        double minZommed = min;
        double maxZommed = max;

        // Both ends move down by the same amount, so the width is unchanged. With low 0, the range
        // 5..25 becomes 3..23.
        minZommed = min - (max - min) * SCROLL_RATIO;
        maxZommed = max - (max - min) * SCROLL_RATIO;

        // Pins the range to start at the low boundary, keeping its width. With low 0, the range
        // 1..21 becomes 0..20 instead of -1..19.
        if (minZommed < getLowBoundary(isHorizontalAxis)) {
            minZommed = getLowBoundary(isHorizontalAxis);
            maxZommed = minZommed + (max - min);
        }

        getAxes(isHorizontalAxis)[0].setRange(
                new Range(minZommed, maxZommed));

    }

    /**
     * Method update layout for current chart and updates scrollbars.
     */
    @Override
    public void updateLayout() {
        super.updateLayout();
        updateScrollers();
    }

    /**
     * Method for updating scroll bars.
     */
    public void updateScrollers() {
        // Returns early while updateLayout() runs from the super constructor, before the scrollers
        // exist.
        if (xScroller == null || yScroller == null) {
            return;
        }

        showXScroller = updateScroller(xScroller, true, getAxisSet()
                .getXAxes()[0].getRange());

        showYScroller = updateScroller(yScroller, false, getAxisSet()
                .getYAxes()[0].getRange());

    }

    /**
     * Method updates size and position of the given scroll bar on the plot area.
     * @param scroller The scroll bar to update.
     * @param isHorizontal <code>true</code> for X, <code>false</code> for Y.
     * @param range Reference to chart range object.
     * @return <code>true</code> if the visible range is smaller than the 
     *      boundaries, so the scroll bar is needed.
     */
    protected boolean updateScroller(ScrollBar scroller, boolean isHorizontal, 
            Range range) {

        double high = getHighBoundary(isHorizontal);
        double low = getLowBoundary(isHorizontal);

        // Thumb and position are percentages of the boundary span, and the boundaries must differ.
        // For example, with range 50..100 and boundaries 0..200, both thumb and pos are 25.
        double thumb = Math.abs(((range.upper - range.lower) / (high - low)) * 
                100);

        double pos = Math.abs(((range.lower - low) / (high - low)
        )) * 100;
        if (!isHorizontal) {
            // The vertical bar counts downwards, so the position is mirrored. In the example
            // above, pos becomes 100 - 25 - 25 = 50.
            pos = 100 - pos - thumb;
        }

        scroller.setThumb((int) Math.round(thumb));
        scroller.setSelection((int) Math.round(pos));

        // The value is compared after rounding, so a thumb of 99.6 per cent counts as full and no
        // scroll bar is offered.
        if (Math.round(thumb) < 100) {
            return true;
        }

        return false;
    }
}
