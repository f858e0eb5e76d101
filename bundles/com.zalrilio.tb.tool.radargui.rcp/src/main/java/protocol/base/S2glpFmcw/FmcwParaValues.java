package protocol.base.S2glpFmcw;

import protocol.base.ParaValues;

/**
 * Distance2GoL (stepped FMCW) parameters as sent to and reported by the board.
 */
public class FmcwParaValues extends ParaValues
{
    public float max_distance_m;
    public float min_distance_m;
    public float frame_time_sec;
    public int number_of_samples_nu;
    public int number_of_chips_per_frame;
    public int ltm_threshold;
    public int stm_threshold;
    public int baseband_gain_stage_bool;
    public int continuous_mode_bool;
}
