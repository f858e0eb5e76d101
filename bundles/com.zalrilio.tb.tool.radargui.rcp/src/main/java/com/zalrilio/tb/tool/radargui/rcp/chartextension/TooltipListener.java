/*
 * Shows the data coordinates under the mouse pointer as the plot area's tooltip text, written as
 * "x, y".
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.IAxis;

public class TooltipListener implements Listener {

    private ZoomableChart plot;

    public TooltipListener(ZoomableChart plot) {
        this.plot = plot;
    }

    @Override
    public void handleEvent(Event event) {
        IAxis xAxis = plot.getAxisSet().getXAxis(0);
        IAxis yAxis = plot.getAxisSet().getYAxis(0);
        // The event's pixel position is converted to data values through the current ranges of the
        // first X and Y axes.
        double x = xAxis.getDataCoordinate(event.x);
        double y = yAxis.getDataCoordinate(event.y);
        plot.getPlotArea().setToolTipText(roundOffTo4Dec(x) + ", "
                + roundOffTo4Dec(y));
    }

    private String roundOffTo4Dec(double val) {
        // Formats to four decimals in the default locale; for example, 1.23456 becomes "1.2346".
        return String.format("%.4f", val);

    }

}
