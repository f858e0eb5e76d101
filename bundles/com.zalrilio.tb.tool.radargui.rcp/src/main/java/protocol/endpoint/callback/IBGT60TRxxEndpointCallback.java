/*
 * Declares the replies an implementing endpoint receives for BGT60TRxx radar settings and data.
 * Every method takes the protocol handle and endpoint number first, as TjbaEndpoint's callbacks
 * do, so an implementation can check the handle before acting. Frame, timing and power-down
 * replies carry structured objects, while shape selection, delays, slice size and device id arrive
 * as plain ints.
 */
package protocol.endpoint.callback;

import protocol.base.BGT60TRxx.ChirpTiming;
import protocol.base.BGT60TRxx.FrameDefinition;
import protocol.base.BGT60TRxx.PowerDownConfiguration;
import protocol.base.BGT60TRxx.StartupTiming;

public interface IBGT60TRxxEndpointCallback {
  void callbackFrameDefinition(int protocol_handle, int endpoint, FrameDefinition data);
  void callbackSelectedShape(int protocol_handle, int endpoint, int shape, int index);
  void callbackChirpTiming(int protocol_handle, int endpoint, ChirpTiming data);
  void callbackStartupTiming(int protocol_handle, int endpoint, StartupTiming data);
  void callbackChirpEndDelay(int protocol_handle, int endpoint, int chirpEndDelay);
  void callbackIdleModeConfig(int protocol_handle, int endpoint, PowerDownConfiguration data);
  void callbackDeepSleepModeConfig(int protocol_handle, int endpoint, PowerDownConfiguration data);
  void callbackDataSliceSize(int protocol_handle, int endpoint, int slice_size);
  /**
   * Slice data comes as a float array plus a value count, like callbackRawData in the BGT60LTR11
   * interface.
   */
  void callbackSliceData(int protocol_handle, int endpoint, float[] slice_data, int nrOfValues);
  void callbackDeviceId(int protocol_handle, int endpoint, int id);
}
