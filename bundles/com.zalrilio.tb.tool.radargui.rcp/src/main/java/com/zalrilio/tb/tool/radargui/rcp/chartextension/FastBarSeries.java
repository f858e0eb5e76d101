/*
 * Subclasses swtchart's BarSeries without adding state or behavior: the constructor and each
 * override pass straight to the superclass.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.swtchart.Chart;
import org.swtchart.internal.compress.ICompress;
import org.swtchart.internal.series.BarSeries;

/**
 * Re-declares BarSeries' protected members so that FastBarsSeriesSet, in this package, can call
 * them.
 */
public class FastBarSeries extends BarSeries {

	/**
	 * Chart and id go to BarSeries unchanged; nothing else is set up here.
	 */
	public FastBarSeries(Chart chart, String id) {
		super(chart, id);
	}

	@Override
	protected void dispose() {
		super.dispose();
	}

	@Override
	protected ICompress getCompressor() {
		return super.getCompressor();
	}

	@Override
	protected void setRiserIndex(int riserIndex) {
		super.setRiserIndex(riserIndex);
	}

	@Override
	protected void setStackSeries(double[] stackSeries) {
		super.setStackSeries(stackSeries);
	}
}
