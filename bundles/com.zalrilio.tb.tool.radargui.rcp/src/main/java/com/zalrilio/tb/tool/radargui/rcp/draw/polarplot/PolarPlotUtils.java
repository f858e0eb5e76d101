/*
 * Turns a probability count into an SWT heat-map colour. The count is first normalised against a
 * shared, settable maximum of 2 raised to an exponent, and inverted so that 0 maps to white and
 * the maximum maps to red. It is then blended between neighbouring stops of a five-colour
 * gradient.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class PolarPlotUtils {

	static double[] BLACK  = {0,0,0};
	static double[] RED    = {1,0,0};
	static double[] YELLOW = {1,1,0};
	static double[] GREEN  = {0,1,0};
	static double[] BLUE   = {0,0,1};
	static double[] CYAN   = {0,1,1};
	static double[] WHITE  = {1,1,1};

	/**
	 * Gradient stops: normalised 0 picks the first stop and 1 picks the last.
	 */
	static double color[][] = { RED, YELLOW, GREEN, CYAN, WHITE };
	
	public static final int probabilityPlotMaxValueBase = 2;
	public static int probabilityPlotMaxValueExponent = 25;
	public static int PROBABLILITY_PLOT_MAX_VALUE = (int)Math.pow(probabilityPlotMaxValueBase, probabilityPlotMaxValueExponent);
	
	public static int getProbabilityMaxValue() {
		return PROBABLILITY_PLOT_MAX_VALUE;
	}
	
	public static void setProbabilityScaleExponent(int exponent) {
		probabilityPlotMaxValueExponent = exponent;
		// The maximum is cached, so it is recomputed here; later colour lookups use the new scale.
		PROBABLILITY_PLOT_MAX_VALUE = (int)Math.pow(probabilityPlotMaxValueBase, probabilityPlotMaxValueExponent);
	}
	
	public static Color getHeatMapColor(double value) {
		value = convertColor(value);

		int NUM_COLORS = color.length;
		int idx1;
		int idx2;
		double fractBetween = 0;

		if(value > 1) value = 1;

		if(value <= 0) {
			idx2 = idx1 = 0;
		} else if(value >= 1) {
			idx2 = idx1 = NUM_COLORS-1;
		} else {
			// Example: normalised 0.625 gives 2.5, which blends green and cyan half-way, giving
			// RGB (0,255,127).
			value = value * (NUM_COLORS-1);
			idx1  = (int)Math.floor(value);
			idx2  = idx1+1;
			fractBetween = value - idx1;
		}

		double indexRed = (color[idx2][0] - color[idx1][0])*fractBetween + color[idx1][0];
		double indexGreen = (color[idx2][1] - color[idx1][1])*fractBetween + color[idx1][1];
		double indexBlue = (color[idx2][2] - color[idx1][2])*fractBetween + color[idx1][2];
		
		// Display.getCurrent() only returns a display on the UI thread.
		return new Color(Display.getCurrent(), (int)(indexRed * 255), (int)(indexGreen * 255), (int)(indexBlue * 255));
	}
	
	protected static double convertColor(double colorNumber) {
		return (PROBABLILITY_PLOT_MAX_VALUE - colorNumber) / PROBABLILITY_PLOT_MAX_VALUE;
	}
}
