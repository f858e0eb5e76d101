/*
 * Declares the single callback through which an endpoint receives a device status response.
 */
package protocol.endpoint.callback;

import protocol.base.DeviceStatus.DeviceStatusResponse;

public interface IDeviceStatusEndpointCallback {
  void callbacDeviceStatus(int protocol_handle, int endpoint, DeviceStatusResponse status);
}
