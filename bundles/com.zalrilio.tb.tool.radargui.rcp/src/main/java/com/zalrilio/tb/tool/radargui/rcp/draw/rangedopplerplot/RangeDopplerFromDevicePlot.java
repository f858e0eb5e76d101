/*
 * Shows a range-Doppler map computed on the device as an 8-bit indexed image. setValueInGui stores
 * the bin sizes and reallocates the image buffers only when the bin counts change. It then fills
 * srcData with one palette index per bin. getMaxRange and getMaxSpeed derive the axis ends from
 * the last bin counts and sizes, and the time each conversion takes is reported to the time
 * profiler.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;

public class RangeDopplerFromDevicePlot extends RangeDopplerPlot {

	/**
	 * -1 never matches a bin count, so the first map always allocates the buffers.
	 */
	protected int lastRangeBins = -1;
	protected int lastDopplerBins = -1;
	/** Metres per range bin and m/s per Doppler bin of the last map */
	protected double distPerBin = 0;
	protected double speedPerBin = 0;

	public RangeDopplerFromDevicePlot(Composite parent, int style, StateMachine radarStateMachine) {
		super(parent, style | SWT.DOUBLE_BUFFERED, radarStateMachine);

		plotTitle = "";

		rdp = null;
	}

	public void setValueInGui(float[] deviceData, int rangeBins, int dopplerBins,
			double distPerBin, double speedPerBin) {
		long profilingStartTime = System.currentTimeMillis();
		this.distPerBin = distPerBin;
		this.speedPerBin = speedPerBin;

		if (lastRangeBins != rangeBins || lastDopplerBins != dopplerBins) {
			// Allocate again bitmap data
			rows = rangeBins;
			colums = dopplerBins;
			sourceData = new ImageData(colums, rows, 8, palette);
			srcData = new byte[sourceData.width * sourceData.height];

			lastRangeBins = rangeBins;
			lastDopplerBins = dopplerBins;
		}

		int idx = 0;
		float sourceVal;
		float min = threshold;
		// threshold must be below 0; with -60 the scale is about 4.26, so -30 maps to index 127
		// and 0 maps to 255, which is stored as byte -1.
		float scale = 255.5f /(0 - min);
		float intensity;
		int lastOffset = colums*rows-1;
		for (idx=0;idx<=lastOffset;idx++) {
			// Reading from the end reverses the whole element order into the image; deviceData
			// needs at least rangeBins * dopplerBins values.
			sourceVal = deviceData[lastOffset-idx];

			// Clamp source values between the threshold and 0
			if (sourceVal < min) {
				sourceVal = min;
			} else if (sourceVal > 0) {
				sourceVal = 0;
			}
			intensity = (sourceVal - min) * scale;
			srcData[idx] = (byte) intensity;
		}

		long diff = System.currentTimeMillis() - profilingStartTime;
		UserSettingsManager.getInstance().getTimeProfilingInstance().updateRangeDopplerProcessDataTime(diff);
	}


	/** The scales follow the bins of the map the device computed */
	@Override
	protected double getMaxRange() {
		// The result is 0 until a map has arrived; 256 bins of 0.05 m give 12.8 m.
		return lastRangeBins > 0 ? lastRangeBins * distPerBin : 0;
	}

	@Override
	protected double getMaxSpeed() {
		// Half the Doppler bins are used, so 64 bins of 0.1 m/s give 3.2 m/s.
		return lastDopplerBins > 0 ? lastDopplerBins / 2.0 * speedPerBin : 0;
	}

	@Override
	protected RangeDopplerPlotArea createArea() {
		return new RangeDopplerFromDevicePlotArea(this, SWT.NONE, radarStateMachine);
	}

	@Override
	public void updateAntennas() {
		// The source menu offers the receiving antennas.
		rangeDopplerPlotArea.updateAntennas(device.getBaseEndpoint().getRxMask());

		updateAntennaSourceInTitle();
	}
}
