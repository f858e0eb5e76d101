package protocol.base.TJFR.TJPU;

import protocol.base.ParaValues;

/**
 * Sense2GoL Pulse parameters as sent to and reported by the board.
 */
public class TJPUPulseParaValues extends ParaValues
{
    public float max_speed_mps;
    public float min_speed_mps;
    public float frame_time_sec;
    public int number_of_samples_nu;
    public float sampling_freq_hz;
    public float doppler_sensitivity_nu;
    public float motion_sensitivity_nu;
    public int pulse_width_usec;
    public int number_of_skip_samples_nu;
    public int continuous_mode_bool;
    public int use_high_gain_doppler_bool;
}
