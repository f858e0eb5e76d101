package protocol.base.S2glpFmcw;

/**
 * One Distance2GoL detection result: target status (3 = motion/hold), direction of movement, speed,
 * range and signal strength of the strongest target.
 */
public class FmcwResultCnf
{
    public int target_status;
    public int direction_of_movement;
    public float velocity_mps;
    public float range_m;
    public float strength_nu;

    @Override
    public String toString()
    {
        return "\ntarget_status = " + target_status + "\ndirection_of_movement = " + direction_of_movement
                + "\nvelocity_mps = " + velocity_mps + "\nrange_m = " + range_m + "\nstrength_nu = " + strength_nu;
    }
}
