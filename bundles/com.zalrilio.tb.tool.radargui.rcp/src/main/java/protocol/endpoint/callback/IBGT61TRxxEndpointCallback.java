/*
 * Declares callbacks that deliver BGT61TRxx frame, shape, timing, power-down and slice settings
 * plus slice data to an implementer. Every method takes the protocol handle and endpoint first, so
 * an implementer can tell apart reports from different handles and endpoints.
 */
package protocol.endpoint.callback;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerDownConfiguration;
import protocol.base.BGT61TRxx.StartupTiming;

public interface IBGT61TRxxEndpointCallback {

    void callbackFrameDefinition(int protocolHandle, int endpoint, FrameDefinition frameDefinition);

    /**
     * The selected shape arrives as two plain ints, detection mode and chirp mode, not as a
     * structured object.
     */
    void callbackSelectedShape(int protocolHandle, int endpoint, int detectionMode, int chirpMode);

    void callbackChirpTiming(int protocolHandle, int endpoint, ChirpTiming chirpTiming);

    void callbackStartupTiming(int protocolHandle, int endpoint, StartupTiming startupTiming);

    void callbackChirpEndDelay(int protocolHandle, int endpoint, int chirpEndDelay);

    void callbackIdleModeConfig(int protocolHandle, int endpoint, PowerDownConfiguration idleMode);

    void callbackDeepSleepModeConfig(int protocolHandle, int endpoint, PowerDownConfiguration deepSleepMode);

    void callbackDataSliceSize(int protocolHandle, int endpoint, int slizeSize);

    /**
     * Slice samples come as a flat float array, and the separate dimension argument describes its
     * layout because the array itself carries no shape.
     */
    void callbackSliceData(int protocolHandle, int endpoint, float[] fSliceData, int dimension);
}
