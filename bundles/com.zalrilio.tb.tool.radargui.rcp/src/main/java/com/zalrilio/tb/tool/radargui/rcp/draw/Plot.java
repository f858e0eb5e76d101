/*
 * Draws antenna signals as swtchart series and keeps three lists of axis line markers on top of a
 * zoomable chart. setSeries(Antenna[], boolean[]) first brings the series set in line with the
 * enable flags: it deletes series of disabled signals and calls recreateAllSeries when an enabled
 * signal lacks a series of the current type. It then copies each enabled signal's Y data. A
 * running signal counter, taken across antennas in order, indexes both the enable flags and
 * CustomizationManager.chartLineColors. applyPlotSettings restyles existing series and fonts, and
 * keeps the fonts it creates in settingsFonts so the next call can dispose them.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.chartextension.AxisLineMarker;
import com.zalrilio.tb.tool.radargui.rcp.chartextension.IAxisLineMarker;
import com.zalrilio.tb.tool.radargui.rcp.chartextension.ZoomableChart;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.swtchart.IAxis;
import org.swtchart.IBarSeries;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.ISeriesSet;
import org.swtchart.Range;

public class Plot extends ZoomableChart implements PaintListener {

    /**
     * Horizontal markers are keyed by their Y coordinate. The two vertical lists are keyed by X
     * position. The add methods skip an exact coordinate match, so each list holds at most one
     * marker per coordinate.
     */
    private List<IAxisLineMarker> horizontalLineMarkers = new ArrayList<>();
    private List<IAxisLineMarker> verticalTargetMarkers = new ArrayList<>();
    private List<IAxisLineMarker> verticalLineMarkers = new ArrayList<>();
    /** Fonts created by applyPlotSettings, disposed when the next call has replaced them */
    private List<Font> settingsFonts = new ArrayList<>();

    /**
     * Passes every argument to ZoomableChart and does no setup of its own. The marker lists and
     * font list start empty.
     */
    public Plot(Composite parent, int style, String title, String xAxisLabel, String yAxisLabel, ISeries.SeriesType type, boolean defaultLogScale, StateMachine radarStateMachine) {
        super(parent, style, title, xAxisLabel, yAxisLabel, type, defaultLogScale, radarStateMachine);
    }

    protected Device getDevice() {
        return radarStateMachine.getCurrentDevice();
    }

    /**
     * Precondition: enables must have an entry for every signal of every antenna, in antenna
     * order, or indexing throws ArrayIndexOutOfBoundsException. For example, antennas with 2 and 3
     * signals use flags 0–1 and 2–4.
     */
    synchronized public void setSeries(Antenna[] antennae, boolean[] enables) {
        int nAnts = antennae.length;
        ISeries lineSeries;
        int sigIt = 0;
        for (int i = 0; i < nAnts; i++) {
            int nSigPerAnt = antennae[i].getNumberOfSignals();
            for (int j = 0; j < nSigPerAnt; j++) {

                // If any enabled signal has no series, or its series has the wrong type, every
                // series is rebuilt. The scan goes on with the next antenna, its flags counted on
                // past this antenna's signals.
                if (enables[sigIt]) {
                    lineSeries = this.getSeriesSet().getSeries(antennae[i].getSignals()[j].getName());
                    if (lineSeries == null || lineSeries.getType() != this.getSeriesType()) {
                        recreateAllSeries(antennae, enables);
                        sigIt += nSigPerAnt - j;
                        break;
                    }
                } else {
                    lineSeries = this.getSeriesSet().getSeries(antennae[i].getSignals()[j].getName());
                    if (lineSeries != null) {
                        this.getSeriesSet().deleteSeries(antennae[i].getSignals()[j].getName());
                    }
                }

                sigIt++;
            }
        }
        // The second pass only replaces Y data, and only for series that exist. X values are left
        // as they are; PlotUtils.setXAxis is one way to set them. This pass counts signals with
        // getSignals().length, so the counter matches the first pass only when that equals
        // getNumberOfSignals().
        sigIt = 0;
        for (int i = 0; i < nAnts; i++) {
            int nSigPerAnt = antennae[i].getSignals().length;
            for (int j = 0; j < nSigPerAnt; j++) {
                if (enables[sigIt]) {
                    lineSeries = this.getSeriesSet().getSeries(antennae[i].getSignals()[j].getName());
                    if (lineSeries != null) {
                        lineSeries.setYSeries(antennae[i].getSignals()[j].getYData());
                    }
                }
                sigIt++;
            }
        }
    }

    /**
     * Looks the series up by name and creates it when it is missing. A new series is always of
     * type LINE, whatever getSeriesType() returns. Its color always comes from index 0.
     */
    synchronized protected void setSeries(String name, double[] xData, double[] yData) {
        ISeries lineSeries = this.getSeriesSet().getSeries(name);
        if (lineSeries == null) {
            lineSeries = this.getSeriesSet().createSeries(ISeries.SeriesType.LINE, name);
        }
        lineSeries.setXSeries(xData);
        lineSeries.setYSeries(yData);
        if (lineSeries instanceof ILineSeries) {
            ((ILineSeries) lineSeries).setSymbolType(ILineSeries.PlotSymbolType.NONE);
        }
        updateLineSettings(lineSeries, 0);
    }

    /**
     * The first pair of loops deletes the series of every signal, enabled or not. The second pair
     * creates one series for each enabled signal. Because the color index is the signal's
     * position, not a count of enabled signals, a signal keeps its color when others are disabled.
     */
    private void recreateAllSeries(Antenna[] antennae, boolean[] enables) {
        int nAnts = antennae.length;
        ISeries lineSeries;
        int sigIt = 0;
        for (int i = 0; i < nAnts; i++) {
            int nSigPerAnt = antennae[i].getNumberOfSignals();
            for (int j = 0; j < nSigPerAnt; j++) {
                lineSeries = this.getSeriesSet().getSeries(antennae[i].getSignals()[j].getName());
                if (lineSeries != null) {
                    this.getSeriesSet().deleteSeries(antennae[i].getSignals()[j].getName());
                }
            }
        }
        for (int i = 0; i < nAnts; i++) {
            int nSigPerAnt = antennae[i].getSignals().length;
            for (int j = 0; j < nSigPerAnt; j++) {
                if (enables[sigIt]) {
                    this.createNewSeries(antennae[i].getSignals()[j].getName(), sigIt);
                }
                sigIt++;
            }
        }
    }

    /**
     * Creates the series with the chart's current type and styles it. It then reapplies the cached
     * log-scale flag and recalculates boundaries on every Y axis, because the new series can
     * change them.
     */
    protected ISeries createNewSeries(String name, int sigIt) {
        ISeries series = this.getSeriesSet().createSeries(getSeriesType(), name);
        if (series instanceof ILineSeries) {
            ((ILineSeries) series).setSymbolType(ILineSeries.PlotSymbolType.NONE);
        }

        updateLineSettings(series, sigIt);

        int size = this.getAxisSet().getYAxes().length;
        for (int i = 0; i < size; i++) {
            this.getAxisSet().getYAxes()[i].enableLogScale(logScaleEnable);
            calculateBoundaries(getAxisSet().getYAxes()[i]);
        }
        return series;
    }

    /**
     * sigIt must be below the length of CustomizationManager.chartLineColors. Bar series also get
     * zero padding. Series of any other type are left unchanged.
     */
    protected void updateLineSettings(ISeries lineSeries, int sigIt) {
        if (lineSeries instanceof ILineSeries) {
            ((ILineSeries) lineSeries).setLineColor(CustomizationManager.chartLineColors[sigIt]);
            ((ILineSeries) lineSeries).setLineWidth(CustomizationManager.chartLineWidth);
        } else if (lineSeries instanceof IBarSeries) {
            ((IBarSeries) lineSeries).setBarColor(CustomizationManager.chartLineColors[sigIt]);
            ((IBarSeries) lineSeries).setBarPadding(0);
        }
    }

    /**
     * Takes the series array before deleting, so removing entries from the set does not disturb
     * the loop.
     */
    public void deleteAllSeries() {
        final ISeries[] series = this.getSeriesSet().getSeries();
        ISeriesSet seriesSet = this.getSeriesSet();
        for (int i = 0; i < series.length; i++) {
            seriesSet.deleteSeries(series[i].getId());
        }
    }

    /**
     * Applies the range to every X axis, whereas setYRange changes only the first Y axis.
     */
    public void setXRange(Range r) {
        for (IAxis iAxis : this.getAxisSet().getXAxes()) {
            iAxis.setRange(r);
        }
    }

    public void setYRange(Range r) {
        this.getAxisSet().getYAxes()[0].setRange(r);
    }

    /**
     * Builds the range from the low and high X boundary values kept by ZoomableChart, not from the
     * axis.
     */
    public Range getXBoundaryRange() {
        return new Range(lowXBoundary, highXBoundary);
    }

    public Range getYBoundaryRange() {
        return new Range(lowYBoundary, highYBoundary);
    }

    public Range getXRange() {
        return this.getAxisSet().getXAxes()[0].getRange();
    }

    public Range getYRange() {
        return this.getAxisSet().getYAxes()[0].getRange();
    }

    /**
     * Returns early when the cached flag already matches. If enableLogScale throws
     * IllegalStateException, a dialog is shown and the cached flag keeps its old value, so a later
     * call with the same argument tries again.
     */
    public void logScaleEnable(boolean set) {
        int size = this.getAxisSet().getYAxes().length;

        if (logScaleEnable == set) {
            return;
        }
        try {
            for (int i = 0; i < size; i++) {
                this.getAxisSet().getYAxes()[i].enableLogScale(set);
                calculateBoundaries(getAxisSet().getYAxes()[i]);
            }
        } catch (IllegalStateException e) {
            Utils.showInfoMessageDialog("Can not switch to logarithm scale when hide treshold option is enabled, because it contain zero values.");
            return;
        }
        logScaleEnable = set;
    }

    @Override
    public boolean islogScaleEnable() {
        // Re-reads the flag from the first Y axis on every call, so this getter also overwrites
        // the cached field.
        logScaleEnable = this.getAxisSet().getYAxes()[0].isLogScaleEnabled();
        return logScaleEnable;
    }

    @Override
    public void zoomIn() {
        // limitRange runs after the zoom and before redraw, so the repaint shows the adjusted
        // range.
        this.getAxisSet().zoomIn();
        limitRange();
        redraw();
    }

    @Override
    public void zoomOut() {
        this.getAxisSet().zoomOut();
        limitRange();
        redraw();
    }

    /**
     * Overridden to do nothing.
     */
    @Override
    public void autofit() {
    }

    /**
     * Duplicates are found by exact double equality. The true argument here compares with false in
     * both vertical adders. The new marker is given the chart as its first argument.
     */
    public void addHorizontalLineMarker(double yvalue) {
        for (IAxisLineMarker iLineMarker : this.horizontalLineMarkers) {
            if (iLineMarker.getCoordinate() == yvalue) {
                System.out.println("Marker already exist");
                return;
            }
        }
        AxisLineMarker newMarker = new AxisLineMarker(this, yvalue, 0, true, AxisLineMarker.AxisMarkerType.LINE);
        newMarker.setForeground(CustomizationManager.horizontalMarkerColor);
        this.horizontalLineMarkers.add(newMarker);
    }

    public void removeHorizontalLineMarker(double yvalue) {
        // The iterator's remove allows deleting during the scan. Every marker at exactly yvalue is
        // disposed and removed, not just the first.
        Iterator<IAxisLineMarker> it = this.horizontalLineMarkers.iterator();
        while (it.hasNext()) {
            IAxisLineMarker m = it.next();
            if (m.getCoordinate() == yvalue) {
                m.dispose();
                it.remove();
                System.out.println("Marker found and removed");
            }
        }
    }

    /**
     * Disposes every marker before clearing the list, so none stay attached to the chart once
     * removed from tracking.
     */
    public void removeAllHorizontalLineMarkers() {
        for (IAxisLineMarker m : this.horizontalLineMarkers) {
            m.dispose();
        }
        this.horizontalLineMarkers.clear();
    }

    public List<IAxisLineMarker> getHorizontalLineMarkers() {
        return horizontalLineMarkers;
    }

    /**
     * A marker already at positionIndex blocks the new one silently, even when level or
     * displayValue differ. The existing marker is not updated.
     */
    public void addVerticalTargetMarker(double positionIndex, double level, double displayValue) {
        for (IAxisLineMarker iLineMarker : this.verticalTargetMarkers) {
            if (iLineMarker.getCoordinate() == positionIndex) {
                return;
            }
        }

        AxisLineMarker newMarker = new AxisLineMarker(this, positionIndex, level, false, AxisLineMarker.AxisMarkerType.TARGET);
        newMarker.setDisplayValue(displayValue);
        newMarker.setForeground(CustomizationManager.targetBarHighlightColor);
        newMarker.setMarkerColor(CustomizationManager.targetMarkerColor);
        newMarker.setMarkerType(CustomizationManager.targetMarkerType);
        this.verticalTargetMarkers.add(newMarker);
    }

    /**
     * Disposes and removes every target marker whose X coordinate equals xvalue exactly, using the
     * iterator so removal during the scan is allowed.
     */
    public void removeVerticalTargetMarker(double xvalue) {
        Iterator<IAxisLineMarker> it = this.verticalTargetMarkers.iterator();
        while (it.hasNext()) {
            IAxisLineMarker m = it.next();
            if (m.getCoordinate() == xvalue) {
                m.dispose();
                it.remove();
                System.out.println("Marker found and removed");
            }
        }
    }

    public void removeAllVerticalTargetMarkers() {
        for (IAxisLineMarker m : this.verticalTargetMarkers) {
            m.dispose();
        }
        this.verticalTargetMarkers.clear();
    }

    public List<IAxisLineMarker> getVerticalTargetMarkers() {
        return verticalTargetMarkers;
    }

    /**
     * Same pattern as the target markers, but as a LINE marker with level 0 and no display value.
     */
    public void addVerticalLineMarker(double positionIndex, double displayValue) {
        for (IAxisLineMarker iLineMarker : this.verticalLineMarkers) {
            if (iLineMarker.getCoordinate() == positionIndex) {
                return;
            }
        }
        AxisLineMarker newMarker = new AxisLineMarker(this, positionIndex, 0, false, AxisLineMarker.AxisMarkerType.LINE);
        newMarker.setForeground(CustomizationManager.verticalMarkerColor);
        this.verticalLineMarkers.add(newMarker);
    }

    public void removeVerticalLineMarker(double xvalue) {
        Iterator<IAxisLineMarker> it = this.verticalLineMarkers.iterator();
        while (it.hasNext()) {
            IAxisLineMarker m = it.next();
            if (m.getCoordinate() == xvalue) {
                m.dispose();
                it.remove();
                System.out.println("Marker found and removed");
            }
        }
    }

    public void removeAllVerticalLineMarkers() {
        for (IAxisLineMarker m : this.verticalLineMarkers) {
            m.dispose();
        }
        this.verticalLineMarkers.clear();
    }

    public List<IAxisLineMarker> getVerticalLineMarkers() {
        return verticalLineMarkers;
    }

    /**
     * Colors follow each series' position in the series set, not its signal index as at creation.
     * The two orders can differ once signals are disabled. Bar padding is not reset here.
     */
    public void applyPlotSettings() {

        ISeries[] series = this.getSeriesSet().getSeries();
        for (int i = 0; i < series.length; i++) {
            if (series[i] instanceof ILineSeries) {
                ((ILineSeries) series[i]).setLineColor(CustomizationManager.chartLineColors[i]);
                ((ILineSeries) series[i]).setLineWidth(CustomizationManager.chartLineWidth);
            } else if (series[i] instanceof IBarSeries) {
                ((IBarSeries) series[i]).setBarColor(CustomizationManager.chartLineColors[i]);
            }
        }

        // Swaps in a fresh list. The previous call's fonts are disposed only at the end, after
        // every element has a new font, so no element is left holding a disposed font. On the
        // first call the list is empty, and the chart's starting fonts are never disposed.
        List<Font> oldFonts = settingsFonts;
        settingsFonts = new ArrayList<>();
        // Each of the six blocks copies the element's current FontData. It changes only the first
        // entry's height and name, and creates a new Font from that entry.
        FontData[] fontData = getTitle().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartTitleFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        Font font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getTitle().setFont(font);

        fontData = getAxisSet().getXAxes()[0].getTitle().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTitleFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getAxisSet().getXAxes()[0].getTitle().setFont(font);

        fontData = getAxisSet().getYAxes()[0].getTitle().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTitleFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getAxisSet().getYAxes()[0].getTitle().setFont(font);

        fontData = getAxisSet().getXAxes()[0].getTick().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTickFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getAxisSet().getXAxes()[0].getTick().setFont(font);

        fontData = getAxisSet().getYAxes()[0].getTick().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTickFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getAxisSet().getYAxes()[0].getTick().setFont(font);

        fontData = getLegend().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartLegendFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        font = new Font(Display.getDefault(), fontData[0]);
        settingsFonts.add(font);
        getLegend().setFont(font);
        // Only fonts this method created are disposed.
        for (Font oldFont : oldFonts) {
            oldFont.dispose();
        }

        redraw();
    }
}
