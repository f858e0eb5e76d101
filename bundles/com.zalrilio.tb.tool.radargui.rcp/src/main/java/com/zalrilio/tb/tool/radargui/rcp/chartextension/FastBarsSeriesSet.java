/*
 * Keeps the chart's series in its own insertion-ordered map keyed by trimmed id, creating
 * FastBarSeries or FastLineSeries objects bound to the first X and Y axes. Each change to
 * membership or order runs updateStackAndRiserData, which reassigns bar riser indexes and
 * cumulative stack sums per axis pair, and then asks the chart to update its layout. getSeries
 * returns the map order, which the reordering methods rearrange. compressAllSeries compresses each
 * series against the plot size and the current axis ranges.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ISeries;
import org.swtchart.Range;
import org.swtchart.internal.axis.Axis;
import org.swtchart.internal.compress.CompressConfig;
import org.swtchart.internal.series.Series;
import org.swtchart.internal.series.SeriesSet;

public class FastBarsSeriesSet extends SeriesSet {

	/** chart */
	protected final Chart fastChart;
	
	/** series map */
	protected LinkedHashMap<String, Series> fastSeriesMap = new LinkedHashMap<String, Series>();

	public FastBarsSeriesSet(Chart chart) {
		super(chart);
		fastChart = chart;
	}

	/**
	 * Rejects a null or blank id and any type other than BAR or LINE with an SWT error.
	 */
	public ISeries createSeries(ISeries.SeriesType seriesType, String id) {
		Series series;

		if (id == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		id = id.trim();
		if ("".equals(id)) { //$NON-NLS-1$
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}

		if (seriesType == ISeries.SeriesType.BAR) {
			series = new FastBarSeries(fastChart, id);
		} else if (seriesType == ISeries.SeriesType.LINE) {
			series = new FastLineSeries(fastChart, id);
		} else {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			return null;
		}

		Series addedSeries = fastSeriesMap.get(id);
		// if a series with the same id exists, dispose it.
		if (addedSeries instanceof FastBarSeries) {
			if(addedSeries != null){
				((FastBarSeries)addedSeries).dispose();
			}

		} else if (addedSeries instanceof FastLineSeries) {
			if(addedSeries != null){
				((FastLineSeries)addedSeries).dispose();
			}
		}

		// Assumes the chart has at least one X and one Y axis; the new series is bound to the
		// first of each.
		int[] xAxisIds = fastChart.getAxisSet().getXAxisIds();
		int[] yAxisIds = fastChart.getAxisSet().getYAxisIds();

		series.setXAxisId(xAxisIds[0]);
		series.setYAxisId(yAxisIds[0]);

		// Putting an existing key keeps its original position in a LinkedHashMap, so a replacement
		// series takes the place of the disposed one in the order.
		fastSeriesMap.put(id, series);

		Axis axis = (Axis) fastChart.getAxisSet().getXAxis(xAxisIds[0]);
		// Stack and riser data are refreshed only when that X axis is found.
		if (axis != null) {
			updateStackAndRiserData();
		}

		fastChart.updateLayout();
		return series;
	}

	@SuppressWarnings("boxing")
	@Override
	public void bringForward(String id) {
		// Swaps the series with the one after it by holding it back until the next entry is
		// copied: with A, B, C and id A the result is B, A, C. A series that is already last stays
		// last.
		id = validateSeriesId(id);
		LinkedHashMap<String, Series> tempFastSeriesMap = new LinkedHashMap<String, Series>();
		String prevId = null;

		for (Map.Entry<String, Series> entry : fastSeriesMap.entrySet()) {
			if (entry.getKey().equals(id)) {
				prevId = id;
			} else {
				tempFastSeriesMap.put(entry.getKey(), entry.getValue());
				if (prevId != null) {
					tempFastSeriesMap.put(prevId, fastSeriesMap.get(prevId));
					prevId = null;
				}
			}
		}

		if (prevId != null) {
			tempFastSeriesMap.put(prevId, fastSeriesMap.get(prevId));
		}

		fastSeriesMap = tempFastSeriesMap;
		updateStackAndRiserData();
		fastChart.updateLayout();
	}

	/**
	 * Returns the trimmed id. It raises an SWT error for null and throws IllegalArgumentException
	 * for an unknown id.
	 */
	protected String validateSeriesId(String id) {
		if (id == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		id = id.trim();

		if (fastSeriesMap.get(id) == null) {
			throw new IllegalArgumentException("Given series id doesn't " + //$NON-NLS-1$
					"exist"); //$NON-NLS-1$
		}

		return id;
	}

	/**
	 * Moves the series to the end of the map order.
	 */
	public void bringToFront(String id) {
		id = validateSeriesId(id);

		Series series = fastSeriesMap.get(id);
		fastSeriesMap.remove(id);

		// Re-add the series to move it to the front
		fastSeriesMap.put(series.getId(), series);
		updateStackAndRiserData();
		fastChart.updateLayout();
	}

	/**
	 * Returns null for an unknown id after trimming.
	 */
	public ISeries getSeries(String id) {
		if (id == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		id = id.trim();
		return fastSeriesMap.get(id);
	}

	/**
	 * The array follows the map order.
	 */
	public ISeries[] getSeries() {
		Set<String> keySet = fastSeriesMap.keySet();
		ISeries[] series = new ISeries[keySet.size()];
		int i = 0;

		for (String key : keySet) {
			series[i++] = (ISeries) fastSeriesMap.get(key);
		}

		return series;
	}

	/**
	 * Does nothing unless compression is enabled on the chart. The target size is twice the plot
	 * area, so 400 by 300 pixels becomes 800 by 600.
	 */
	public void compressAllSeries(){
		if(fastChart.isCompressEnabled() == false){
			return;
		}
		CompressConfig compressConfig = new CompressConfig();
		Point p = fastChart.getPlotArea().getSize();
		int x = p.x * 2;
		int y = p.y * 2;
		compressConfig.setSizeInPixel(x, y);

		ISeries[] sers = getSeries();
		for(ISeries s : sers){

			int xAxisId = s.getXAxisId();
			int yAxisId = s.getYAxisId();

			IAxis xAxis = fastChart.getAxisSet().getXAxis(xAxisId);
			IAxis yAxis = fastChart.getAxisSet().getYAxis(yAxisId);

			// Series whose axes or ranges are missing are left uncompressed.
			if(xAxis == null || yAxis == null){
				continue;
			}

			Range rx = xAxis.getRange();
			Range ry = yAxis.getRange();

			if(rx == null || ry == null){
				continue;
			}

			double lx = rx.lower;
			double ux = rx.upper;
			double ly = ry.lower;
			double uy = ry.upper;

			compressConfig.setXLogScale(xAxis.isLogScaleEnabled());
			compressConfig.setYLogScale(yAxis.isLogScaleEnabled());

			// Each range is widened by 1.5% of its span on both sides: an X range from 0 to 100
			// becomes -1.5 to 101.5.
			double diff = (ux - lx) * 0.015;
			lx -= diff;
			ux += diff;
			// On a log axis the widened lower bound is replaced by the lowest value of the series'
			// own data.
			if(xAxis.isLogScaleEnabled()){
				lx = ((Series) s).getXRange().lower;
			}
			compressConfig.setXRange(lx, ux);

			diff = (uy - ly) * 0.015;
			ly -= diff;
			uy += diff;
			if(yAxis.isLogScaleEnabled()){
				ly = ((Series) s).getYRange().lower;
			}
			compressConfig.setYRange(ly, uy);

			// Only FastBarSeries and FastLineSeries are compressed.
			if(s instanceof FastBarSeries){
				FastBarSeries ser = (FastBarSeries)s;
				if(ser != null){
					ser.getCompressor().compress(compressConfig);
				}
			}
			else
				if(s instanceof FastLineSeries){
					FastLineSeries ser = (FastLineSeries)s;
					if(ser != null){
						ser.getCompressor().compress(compressConfig);
					}
				}
		}
	}
	
	@SuppressWarnings("boxing")
	@Override
	public void deleteSeries(String id) {
		id = validateSeriesId(id);
		if (fastSeriesMap.get(id) instanceof FastBarSeries) {
			if(fastSeriesMap.get(id) != null){
				((FastBarSeries)fastSeriesMap.get(id)).dispose();
			}
		} else if (fastSeriesMap.get(id) instanceof FastLineSeries) {
			if(fastSeriesMap.get(id) != null){
				((FastLineSeries)fastSeriesMap.get(id)).dispose();
			}
		}

		fastSeriesMap.remove(id);
		updateStackAndRiserData();
		fastChart.updateLayout();
	}

	@Override
	public void sendBackward(String id) {
		id = validateSeriesId(id);
		LinkedHashMap<String, Series> tempFastSeriesMap = new LinkedHashMap<String, Series>();
		String prevId = null;

		for (Map.Entry<String, Series> entry : fastSeriesMap.entrySet()) {
			if (entry.getKey().equals(id) && prevId != null) {
				tempFastSeriesMap.remove(prevId);
				tempFastSeriesMap.put(entry.getKey(), entry.getValue());
				tempFastSeriesMap.put(prevId, fastSeriesMap.get(prevId));
			} else {
				tempFastSeriesMap.put(entry.getKey(), entry.getValue());
				prevId = entry.getKey();
			}
		}

		fastSeriesMap = tempFastSeriesMap;
		updateStackAndRiserData();
		fastChart.updateLayout();
	}

	@Override
	public void sendToBack(String id) {
		id = validateSeriesId(id);
		LinkedHashMap<String, Series> tempFastSeriesMap = new LinkedHashMap<String, Series>();

		// Add the series to back
		tempFastSeriesMap.put(id, fastSeriesMap.get(id));
		for (Map.Entry<String, Series> entry : fastSeriesMap.entrySet()) {
			if (!entry.getKey().equals(id)) {
				tempFastSeriesMap.put(entry.getKey(), entry.getValue());
			}
		}

		fastSeriesMap = tempFastSeriesMap;
		updateStackAndRiserData();
		fastChart.updateLayout();
	}

	@Override
	public void dispose() {
		for (Map.Entry<String, Series> entry : fastSeriesMap.entrySet()) {
			if (entry.getValue() instanceof FastBarSeries) {
				if(entry.getValue() != null){
					((FastBarSeries)entry.getValue()).dispose();
				}
			} else if (entry.getValue() instanceof FastLineSeries) {
				if(entry.getValue() != null){
					((FastLineSeries)entry.getValue()).dispose();
				}
			}
		}
	}

	@SuppressWarnings("boxing")
	public void updateStackAndRiserData() {
		if (fastChart.isUpdateSuspended()) {
			return;
		}	

		for (IAxis xAxis : fastChart.getAxisSet().getXAxes()) {
			((Axis) xAxis).setNumRisers(0);
			for (IAxis yAxis : fastChart.getAxisSet().getYAxes()) {
				updateStackAndRiserData(xAxis, yAxis);
			}
		}
	}

	@SuppressWarnings("boxing")
	private void updateStackAndRiserData(IAxis xAxis, IAxis yAxis) {

		int riserCount = 0;
		int stackRiserIndex = -1;
		double[] stackBarSeries = null;
		double[] stackLineSeries = null;
		// Stack totals have one slot per category, with bars and lines summed separately. Without
		// categories they stay null, and setStackSeries does nothing.
		if (((Axis) xAxis).isValidCategoryAxis()) {
			String[] serieses = xAxis.getCategorySeries();
			if (serieses != null) {
				int amountOfCategories = serieses.length;
				stackBarSeries = new double[amountOfCategories];
				stackLineSeries = new double[amountOfCategories];
			}
		}

		for (ISeries series : getSeries()) {
			if (series.getXAxisId() == xAxis.getId()
					&& series.getYAxisId() == yAxis.getId()) {
				if (series.isVisible()) {
					if (series.isStackEnabled()
							&& !fastChart.getAxisSet()
							.getYAxis(series.getYAxisId()).isLogScaleEnabled()
							&& ((Axis) xAxis).isValidCategoryAxis()) {
						if (series.getType() == ISeries.SeriesType.BAR) {
							if (stackRiserIndex == -1) {
								stackRiserIndex = riserCount;
								riserCount++;
							}
							((FastBarSeries)series).setRiserIndex(((Axis) xAxis).getNumRisers()
									+ stackRiserIndex);
							setStackSeries(stackBarSeries, series);
						} else if (series.getType() == ISeries.SeriesType.LINE) {
							setStackSeries(stackLineSeries, series);
						}
					} else {
						if (series.getType() == ISeries.SeriesType.BAR) {
							((FastBarSeries)series).setRiserIndex(((Axis) xAxis).getNumRisers()
									+ riserCount++);
						}
					}
				}
			}
		}
		((Axis) xAxis).setNumRisers(((Axis) xAxis).getNumRisers() + riserCount);
	}

	/**
	 * Adds the series' Y values into the running totals and gives the series a copy of the totals
	 * so far, so each stacked series holds its own values plus those before it: [1, 2] then [3, 4]
	 * give [1, 2] and [4, 6]. The copy keeps later additions from changing an earlier series'
	 * stack.
	 */
	private static void setStackSeries(double[] stackSeries, ISeries series) {
		double[] ySeries = series.getYSeries();

		if (ySeries == null || stackSeries == null) {
			return;
		}

		// Only the shorter of the two lengths is summed. BigDecimal.valueOf uses each double's
		// shortest decimal form, so 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004.
		for (int i = 0; i < stackSeries.length && i < ySeries.length; i++) {
			/*
			 * use BigDecimal class to add two double values.
			 */
			stackSeries[i] = BigDecimal.valueOf(stackSeries[i])
					.add(BigDecimal.valueOf(ySeries[i])).doubleValue();
		}

		double[] tmpStackSeries = new double[stackSeries.length];
		System.arraycopy(stackSeries, 0, tmpStackSeries, 0,
				stackSeries.length);
		if (series instanceof FastBarSeries) {
			if(series != null){
				((FastBarSeries)series).setStackSeries(tmpStackSeries);
			}
		} else if (series instanceof FastLineSeries) {
			if(series != null){
				((FastLineSeries)series).setStackSeries(tmpStackSeries);
			}
		}
	}
}
