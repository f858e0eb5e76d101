package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.eclipse.swt.graphics.Color;
import org.swtchart.Chart;
import org.swtchart.internal.PlotArea;

/**
 * Custom extension for SWTChart PlotArea class. Class extends PlotArea by two
 * perpendicular scroll bars for zooming and navigation on the chart.
 */
public class ScrollablePlotArea extends PlotArea {

    protected static final Color CHART_DEFAULT_BACKGROUND = SWTChartColorScheme
            .CHART_DEFAULT_BACKGROUND_COLOR;

    /**
     * Constructor for scrollable PlotArea.
     * @param chart The chart.
     * @param style The style.
     */
    public ScrollablePlotArea(Chart chart, int style) {
        super(chart, style);
        // The series set built by the PlotArea constructor is disposed before it is replaced.
        // Otherwise the old set would stay alive alongside the new one.
        seriesSet.dispose();
        seriesSet = new FastBarsSeriesSet(chart);//overwrite

        // The bars exist but stay hidden. ScrollableChart shows them when the mouse is near an
        // edge.
        getHorizontalBar().setEnabled(true);
        getVerticalBar().setEnabled(true);
        getHorizontalBar().setVisible(false);
        getVerticalBar().setVisible(false);

        setBackground(CHART_DEFAULT_BACKGROUND);
    }

    /**
     * Set the background color.
     *
     * @param color The background color.
     */
    @Override
    public void setBackground(Color color) {
        // Null falls back to the default background instead of being passed on to the widget.
        if (color == null) {
            // fall back to the default background
            super.setBackground(CHART_DEFAULT_BACKGROUND);
        }
        else {
            super.setBackground(color);
        }

    }

}
