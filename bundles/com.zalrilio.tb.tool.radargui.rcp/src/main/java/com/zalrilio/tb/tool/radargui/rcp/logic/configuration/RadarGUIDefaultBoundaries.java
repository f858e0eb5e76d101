/*
 * Static minimum/maximum pairs of limits, plus a cap on moving-average length and a track count.
 * Nothing here is computed, so callers read the fields directly. In every pair the minimum is
 * below the maximum.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

public class RadarGUIDefaultBoundaries {

	public static final int RANGE_MIN_VALUE_CM = 100;
	public static final int RANGE_MAX_VALUE_CM = 5000;

	public static final int ANGLE_MIN_VALUE = 1;
	public static final int ANGLE_MAX_VALUE = 180;

	public static final int FREQ_DOMAIN_SETTINGS_MIN_YAXIS = 0;
	public static final int FREQ_DOMAIN_SETTINGS_MAX_YAXIS = 10_000;

	/**
	 * The time-domain y-axis range is symmetric about zero, from -100 to 100. The frequency-domain
	 * range above starts at 0.
	 */
	public static final int TIME_DOMAIN_SETTINGS_MIN_YAXIS = -100;
	public static final int TIME_DOMAIN_SETTINGS_MAX_YAXIS = 100;

	/**
	 * Here the maximum is declared before the minimum. The 0.1 to 10.0 range is fractional, so the
	 * fields are doubles.
	 */
	public static final double VELOCITY_MAX_UPDATE_VALUE = 10.0;
	public static final double VELOCITY_MIN_UPDATE_VALUE = 0.1;

	public static final int VELOCITY_MIN_TIME_INTERVAL_VALUE = 1;
	public static final int VELOCITY_MAX_TIME_INTERVAL_VALUE = 300;

	public static final double VELOCITY_MAX_VELOCITY_VALUE = 1_000.0;
	public static final double VELOCITY_MIN_VELOCITY_VALUE = -1_000.0;
	
	public static final int MOVING_AVERAGE_LENGTH_MAX = 10;
	
	public static final int NUMBER_OF_TRACKS = 5;
}
