/*
 * Receives notice of devices added or removed, by COM port name.
 */
package protocol;

public interface IDeviceTracker {

	public void deviceAdded(String comPort);
	
	public void deviceRemoved(String comPort);
	
	public default void deviceMissing() {}
	
}
