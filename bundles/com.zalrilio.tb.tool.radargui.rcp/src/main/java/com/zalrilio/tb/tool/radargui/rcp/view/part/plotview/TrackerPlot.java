package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.swtchart.ISeries;
import org.swtchart.Range;

/**
 * Provides charts with velocity data over time.
 */
public class TrackerPlot extends Plot {

    /**
     * Sentinel for "no velocity detected"; addPoints replaces it with 0.0 before storing, so it
     * never reaches yData.
     */
    public static final int NOT_DETECTED_WITH_ZERO_ON_Y_AXIS = -999; // Constant value to substitute no velocity detected indication on Y axis
    protected final String TITLE = "Velocity";
    protected int timeRange; // [seconds]
    protected ArrayList<Double> xData = new ArrayList<>(); // data on X axis
    protected ArrayList<Double> yData = new ArrayList<>(); // data on Y axis
    protected double[] xSeriesToShow = new double[1024]; // data to be put to plot in one batch on X axis
    protected double[] ySeriesToShow = new double[xSeriesToShow.length]; // data to be put to plot in one batch on Y axis
    protected long startTime = -1; // time stamp of the first data batch since last reset
    protected long currentJumpTime = 30; // [seconds] indicate where is the jump for the progressive plot
    protected int lastStaticDataPoint = 0;
    protected String yAxisLabel;

    public TrackerPlot(Composite parent, int style, String title, String xAxisLabel, String yAxisLabel, ISeries.SeriesType type, boolean logScaleEnable) {
        super(parent, style, title, xAxisLabel, yAxisLabel, type, logScaleEnable, null);
        getLegend().setVisible(false); //no legend
        timeRange = 30; // [seconds]
        this.yAxisLabel = yAxisLabel;

        parent.setLayout(new GridLayout());
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setMenu(new Menu(this));
        enableToolTip(true);
        currentJumpTime = timeRange;
    }

    /**
     * Adds new points to the plot.
     *
     * @param newYData - list of the new data.
     * @param newXData - list of the time stamps.
     */
    public void addPoints(ArrayList<Double> newYData, ArrayList<Double> newXData) {
        if (!isDisposed()) {
            for (int i = 0; i < newYData.size(); i++) {
                // The boxed Double is unboxed here, so this is a numeric comparison. The caller's
                // list is changed in place, and the sentinel becomes 0.0.
                if (newYData.get(i) == (double) NOT_DETECTED_WITH_ZERO_ON_Y_AXIS) // If a no velocity detected is encountered
                {
                    newYData.set(i, 0.0); //Makes the value 0 for the plot to show this.
                }
            }
            yData.addAll(newYData);
            // The sizes match only when yData was empty before this batch, i.e. on the first batch
            // after construction or resetPlotValues. The wall clock is then taken as time zero for
            // all X values.
            if (yData.size() == newYData.size()) {
                // check for the start of the plot
                startTime = System.currentTimeMillis();
            }
            for (Double item : newXData) {
                // Time stamps must be milliseconds on the same clock as System.currentTimeMillis.
                // For example, a stamp 1500 ms after startTime gives X = 1.5 s.
                double xCoordValue = (item.doubleValue() - startTime) / 1000.0; // convert time stamp to seconds
                xData.add(xCoordValue);
            }
            // The newest X value decides whether the plot is still filling the first window or
            // already scrolling.
            updateSeriesArrays(xData.get(xData.size() - 1), timeRange);
            // The arrays have a fixed length. Slots past the real data repeat the last point, so
            // no stray points are drawn at the origin.
            setSeries(TITLE, xSeriesToShow, ySeriesToShow);
        }
    }

    /**
     * Preprocess the arrays to remove old entries when they exceed plot dimension to maintain time limit.
     *
     * @param totalTime elapsed time of the latest data point
     * @param showedWindow time of data present on plot
     */
    protected void updateSeriesArrays(double totalTime, int showedWindow) {
        int dataSize = xData.size();
        // Until the first window is full, every point from index 0 is shown. Capacity doubles once
        // per call, e.g. 1024 to 2048, when the data outgrows it.
        if (totalTime < showedWindow) {
            if (dataSize > xSeriesToShow.length) {
                // double size of array
                xSeriesToShow = new double[2 * xSeriesToShow.length];
                ySeriesToShow = new double[xSeriesToShow.length];
            }

            for (int i = 0; i < xSeriesToShow.length; i++) {
                if (i < dataSize) {
                    xSeriesToShow[i] = xData.get(i);
                    ySeriesToShow[i] = yData.get(i);
                } else {
                    xSeriesToShow[i] = xSeriesToShow[i - 1];
                    ySeriesToShow[i] = ySeriesToShow[i - 1];
                }
            }
        } else {
            // check if data is shown with special time interval
            if (totalTime > currentJumpTime) {
                // the data is scrolled from right to the left
                for (int i = dataSize - 1; i >= 0; i--) {
                    // find start point
                    double value = xData.get(i);
                    if (value < totalTime - (showedWindow - 5)) {
                        for (int j = 0; j < xSeriesToShow.length; j++) {
                            if (i + j < dataSize) {
                                xSeriesToShow[j] = xData.get(i + j);
                                ySeriesToShow[j] = yData.get(i + j);
                                lastStaticDataPoint = i;
                            }
                            else {
                                break;
                            }
                        }
                        break;
                    }
                }
                currentJumpTime += 5;
                if (totalTime >= timeRange && yData.size() != 1) { // second check needs to cover that the last measurement is not dropped after last stop measure is pressed
                    setXBoundaryRange(new Range(currentJumpTime - timeRange, currentJumpTime));
                }
            }
            // This pass overwrites the block copied above. The shown data starts one point after
            // lastStaticDataPoint and continues to the newest point.
            int startValue = lastStaticDataPoint + 1;
            for (int i = 0; i < xSeriesToShow.length; i++) {
                if (startValue < dataSize) {
                    xSeriesToShow[i] = xData.get(startValue);
                    ySeriesToShow[i] = yData.get(startValue);
                } else {
                    xSeriesToShow[i] = xSeriesToShow[i - 1];
                    ySeriesToShow[i] = ySeriesToShow[i - 1];
                }
                startValue++;
            }
        }

    }

    /**
     * Resets values of the plot.
     */
    public void resetPlotValues() {
        synchronized (yData) {
            if (xData != null) {
                xData.clear();
            }
            if (yData != null) {
                yData.clear();
            }
            // After a reset the next addPoints takes a new startTime, because yData is empty, and
            // scrolling starts again from the first jump.
            currentJumpTime = 30L;
            lastStaticDataPoint = 0;
            setXRange(new Range(0, timeRange));
        }
    }

    /**
     * Update the velocity unit displayed in the Y axis title
     */
    public void resetSpeedUnit(SpeedUnit speedUnit) {
        // The plot is cleared too, so values gathered in the previous unit are not shown under the
        // new axis title.
        getAxisSet().getYAxis(0).getTitle().setText(yAxisLabel + " " + speedUnit.toString());
        resetPlotValues();
    }

}
