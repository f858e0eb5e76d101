/*
 * Declares callbacks for detected targets, DSP settings and the range threshold, per handle and
 * endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.DspSettings;
import protocol.base.TargetInfo;

public interface ITargetDetectionEndpointCallback {

    /**
     * The target count is passed alongside the array rather than implied by its length.
     */
    void callbackTargetsProcessing(int protocolHandle, int endpoint, TargetInfo[] targetsInfo, int numberOfTargets);

    void callbackDspSettings(int protocolHandle, int endpoint, DspSettings dspSettings);

    void callbackRangeThreshold(int protocolHandle, int endpoint, int rangeThreshold);
}
