/*
 * Line series that re-declares dispose, getCompressor and setStackSeries as plain delegations,
 * making these protected methods callable from FastBarsSeriesSet in the same package.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.swtchart.Chart;
import org.swtchart.internal.compress.ICompress;
import org.swtchart.internal.series.LineSeries;

public class FastLineSeries extends LineSeries {

	public FastLineSeries(Chart chart, String id) {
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
	protected void setStackSeries(double[] stackSeries) {
		super.setStackSeries(stackSeries);
	}
}
