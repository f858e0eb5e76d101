/*
 * Declares the replies an implementing endpoint receives for the BGT60LTR11: register reads,
 * configuration, device info, detection flags and raw samples, each preceded by the protocol
 * handle and endpoint number.
 */
package protocol.endpoint.callback;

import protocol.base.BGTLTR11.Config;
import protocol.base.DeviceInfo;

public interface IBGT60LTR11EndpointCallback {
  void callbackReadRegister(int protocol_handle, int endpoint, int reg);
  void callbackGetConfiguration(int protocol_handle, int endpoint, Config config);
  void callbackGetDeviceInfo(int protocol_handle, int endpoint, DeviceInfo info);
  void callbackGetDetection(int protocol_handle, int endpoint, boolean triggerDetected, boolean triggerValid);
  /**
   * Raw samples arrive as a float array together with a separate value count.
   */
  void callbackRawData(int protocol_handle, int endpoint, float[] raw_data, int nrOfValues);
}
