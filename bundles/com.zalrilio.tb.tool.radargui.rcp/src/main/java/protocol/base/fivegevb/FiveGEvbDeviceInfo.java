/*
 * Plain holder for a hardware major and minor version and a description.
 */
package protocol.base.fivegevb;

public class FiveGEvbDeviceInfo {

    public int majorVersionHW;
    public int minorVersionHW;

    public String description;
}
