/*
 * Callback for serial ports that appear or disappear as compatible devices.
 */
package protocol;

public interface IDeviceTracker
{
     void deviceAdded(String comPort);
     void deviceRemoved(String comPort);
}
