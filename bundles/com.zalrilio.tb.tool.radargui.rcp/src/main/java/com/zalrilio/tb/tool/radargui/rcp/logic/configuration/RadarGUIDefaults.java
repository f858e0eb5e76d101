/*
 * Holds the start-up values the radar GUI uses for units, plot axis ranges, velocity plotting and
 * refresh timing, as public static constants with no behaviour of their own.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;

public class RadarGUIDefaults {

  public static final RangeUnit DISTANCE_UNIT_DEFAULT = RangeUnit.CENTIMETER;
  public static final SpeedUnit SPEED_UNIT_DEFAULT = SpeedUnit.KILOMETER_PER_HOUR;

  // Spectrum default values
  public static final int SPECTRUM_RANGE_DEFAULT = 1000;

  // Polar default values
  public static final int POLAR_RANGE_DEFAULT = 1000;
  public static final int POLAR_ANGLE_DEFAULT = 180;
  public static final int POLAR_FOV_HALF_ANGLE_DEFAULT = 50;

  // Time domain window default values
  public static final int TIME_DOMAIN_Y_AXIS_MIN_DEFAULT = -1;
  /**
   * The time-domain plot starts on the symmetric span from -1 to 1.
   */
  public static final int TIME_DOMAIN_Y_AXIS_MAX_DEFAULT = 1;

  // Frequency domain window default values
  public static final int FREQ_DOMAIN_Y_AXIS_RANGE_MIN_DEFAULT = 0;
  public static final int FREQ_DOMAIN_Y_AXIS_RANGE_MAX_DEFAULT = 2000;

  // Velocity default values
  public static final int VELOCITY_TIME_RANGE_DEFAULT = 30;
  /**
   * This is the only default of type double; every other numeric default here is an int.
   */
  public static final double VELOCITY_UPDATE_RATE_DEFAULT = 0.5;
  public static final int VELOCITY_Y_AXIS_MAX_DEFAULT = 10;
  /**
   * Min and max sit symmetrically around zero, giving a default span of 20.
   */
  public static final int VELOCITY_Y_AXIS_MIN_DEFAULT = -10;
  /**
   * Final fixes only the array reference, so its elements can still be written by any caller that
   * reads this default.
   */
  public static final int[] SHAPE_DIRECTIONS_DEFAULT = new int[] { 0, 1, 2, 3 };

  // GUI related default values
  public static final int FRAME_INTERVAL_DEFAULT = 150;
  public static final int REFRESH_RATE_DEFAULT = 150;

}
