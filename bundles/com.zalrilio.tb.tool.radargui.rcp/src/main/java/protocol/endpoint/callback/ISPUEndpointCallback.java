/*
 * Declares the SPU endpoint replies: configuration, the 1D and 2D FFT data slices with their value
 * counts, and the slice size for each kind.
 */
package protocol.endpoint.callback;

import protocol.base.SPU.SPUConfig;

public interface ISPUEndpointCallback {
  void callbackGetConfiguration(int protocol_handle, int endpoint, SPUConfig config);
  void callbackGetFft1dDataSlice(int protocol_handle, int endpoint, int[] fft1dSlice, int nrOfSliceValues);
  void callbackGetFft2dDataSlice(int protocol_handle, int endpoint, int[] fft2dSlice, int nrOfSliceValues);
  /**
   * Slice sizes arrive in callbacks separate from the slice data itself.
   */
  void callbackFft1dSliceSize(int protocol_handle, int endpoint, int sliceSize);
  void callbackFft2dSliceSize(int protocol_handle, int endpoint, int sliceSize);
}
