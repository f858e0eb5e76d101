/*
 * Mouse listener that converts the cursor position to data coordinates on the first X and Y axes.
 * It picks the visible series whose sample at that X lies nearest the cursor in Y. It shows "id: x
 * y" as the plot-area tooltip when that sample is within a tenth of the Y range. Otherwise it
 * clears the tooltip. Each series is treated as evenly spaced in X, so a sample index is (x -
 * first X) / step.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.IAxis;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class TooltipListener implements Listener {

    private Plot plot;

    public TooltipListener(Plot plot) {
        this.plot = plot;
    }

    @Override
    public void handleEvent(Event event) {
        IAxis xAxis = plot.getAxisSet().getXAxis(0);
        IAxis yAxis = plot.getAxisSet().getYAxis(0);

        int x = event.x;
        int y = event.y;

        double x1 = xAxis.getDataCoordinate(x);
        double y1 = yAxis.getDataCoordinate(y);

        Range r = yAxis.getRange();
        // The search starts with the full Y span as the best distance, and closest defaults to
        // series 0. A series farther away than that span is never chosen.
        double min = r.upper - r.lower;

        double distance;
        int closest = 0;

        ISeries[] series = plot.getSeriesSet().getSeries();

        if (series.length > 0) {
            try {
                double[] xS = series[0].getXSeries();
                double[] yS = series[0].getYSeries();

                // Sample spacing is the X span divided by the number of gaps. For example, X from
                // 0 to 10 over 11 samples gives a step of 1.
                double xxstep = (xS[xS.length - 1] - xS[0]) / ((double) xS.length - 1);
                //find closest series

                String id = new String();

                for(int i = 0; i < series.length; i++) {
                    if(series[i].isVisible()) {
                        xS = series[i].getXSeries();
                        xxstep = (xS[xS.length - 1] - xS[0]) / ((double) xS.length - 1);
                        // Skips series whose sample index would fall outside the samples. The index
                        // is counted from the series' first X value.
                        if (x1 < xS[0] || x1 - xS[0] >= xxstep * series[i].getXSeries().length) {
                            continue;
                        }

                        // This search truncates to the sample at or below x1. For example, x1 =
                        // 3.6 with step 1 reads index 3.
                        distance = Math.abs(y1 - series[i].getYSeries()[(int) ((x1 - xS[0]) / xxstep)]);
                        if(distance < min) {
                        min = distance;
                        closest = i;
                        }
                    }
                }

                xS = series[closest].getXSeries();
                yS = series[closest].getYSeries();
                xxstep = (xS[xS.length - 1] - xS[0]) / ((double) xS.length - 1);

                // The half step makes the index round to the nearest sample: 3.6 reads index 4. An
                // index past the end throws ArrayIndexOutOfBoundsException, which is caught below
                // and clears the tooltip.
                if (x1 >= xS[0] - xxstep / 2) {
                    if(Math.abs(y1 - yS[(int) ((x1 - xS[0] + xxstep / 2) / xxstep)]) < (r.upper - r.lower) / 10) {
                        // The series id is prefixed only when more than one series exists.
                        if(series.length != 1) {
                            id = series[closest].getId() + ": ";
                        }
                        plot.getPlotArea().setToolTipText(id + roundOffTo2Dec(xS[(int) ((x1 - xS[0] + xxstep / 2) / xxstep)]) + "  " + roundOffTo2Dec(yS[(int) ((x1 - xS[0] + xxstep / 2) / xxstep)]));
                    } else {
                        plot.getPlotArea().setToolTipText(null);
                    }
                } else {
                    plot.getPlotArea().setToolTipText(null);
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                plot.getPlotArea().setToolTipText(null);
                e.printStackTrace();
            }

        }
    }

    private String roundOffTo2Dec(double val) {
        // Formats with "%.4f", giving four decimal places.
        return String.format("%.4f", val);
    }

}
