/*
 * A SlidingPlot that appends one presence sample per addPoint call to the single "Velocity"
 * series. It uses inherited counters and arrays whose meanings come from SlidingPlot. While the
 * number of drawn points is below graphLength, each call grows the y array by one and shows the
 * matching prefix of the existing x data. After that, each call rebuilds the x data, grows the
 * stored y array, and moves the x boundary window forward.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.draw.PlotUtils;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class PresenceSensingSlidingPlot extends SlidingPlot {
    
    public PresenceSensingSlidingPlot(Composite parent, int style, String title, String xAxisTitle, String yAxisTitle, 
                                ISeries.SeriesType type, boolean logScaleEnable) {
        // A fixed final argument of 10 is passed to SlidingPlot for every instance.
        super(parent, style, title, xAxisTitle, yAxisTitle, type, logScaleEnable, 10);
    }

    @Override
    public void addPoint(double datum) {
        if (!isDisposed()) {            
            // The lock is taken on the array object currently held in yVelocityDataSeries, which
            // this block then replaces.
            synchronized (yVelocityDataSeries) {
                double[] newxseries = null;
                // Once graphLength points are shown, this branch runs; numberOfPointsDrawn is no
                // longer incremented. The x series is regenerated from 0 with timeRange
                // post-incremented, so the axis grows by one step per call.
                if (numberOfPointsDrawn >= graphLength) {
                    // update the y data singal array
                    xTimeDataSeries = RadarMath.equidistantspace(0.0, timeRange++, updateRate);
                    double[] tmp = new double[++numberOfAllPoints];
                    for (int i = 0; i < graphLength; i++) {
                        // The last graphLength old values end at index numberOfAllPoints - 2. For
                        // example, with graphLength 3 and numberOfAllPoints rising to 5, they land
                        // at indices 1..3, the datum goes at index 4, and index 0 stays 0.
                        tmp[numberOfAllPoints - graphLength - 1 + i] = yVelocityDataSeries[yVelocityDataSeries.length - graphLength + i];
                    }
                    yVelocityDataSeries = tmp;
                    yVelocityDataSeries[numberOfAllPoints - 1] = datum;
                }
                else {
                    double[] newData = new double[numberOfPointsDrawn + 1];
                    newData[numberOfPointsDrawn] = datum;
                    // In the filling phase, the old values are copied in front of the new datum.
                    System.arraycopy(yVelocityDataSeries, 0, newData, 0, numberOfPointsDrawn);

                    // plot with all data
                    numberOfPointsDrawn++;

                    newxseries = new double[numberOfPointsDrawn];
                    // The x values are a prefix of the existing xTimeDataSeries, so that array
                    // must already hold at least numberOfPointsDrawn entries.
                    System.arraycopy(xTimeDataSeries, 0, newxseries, 0, numberOfPointsDrawn);

                    yVelocityDataSeries = new double[newData.length];
                    System.arraycopy(newData, 0, yVelocityDataSeries, 0, newData.length);
                }
                setSeries("Velocity", xTimeDataSeries, yVelocityDataSeries);
                if(numberOfPointsDrawn < graphLength) {
                    PlotUtils.setXAxisWithCurrentRange(this, newxseries);
                }
                else {
                    PlotUtils.setXAxis(this, xTimeDataSeries);
                    // This uses integer division. For example, with 5 points and graphLength 3,
                    // the range is 2/2 = 1 to 5/2 = 2.
                    setXBoundaryRange(new Range((numberOfAllPoints - graphLength) / 2, numberOfAllPoints / 2));

                }
            }
        }
    }
}
