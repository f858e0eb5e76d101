package protocol.base;

/**
 * Holds a polar point which consists of three floats: range (radius), azimuthal angle (azimuth), and elevation angle.
 */
public class PolarPlotPoint
{
	/**
	 * A plain holder with no validation; every field defaults to 0.
	 */
	public float radius;
	public float azimuth;
	public float elevation;
}
