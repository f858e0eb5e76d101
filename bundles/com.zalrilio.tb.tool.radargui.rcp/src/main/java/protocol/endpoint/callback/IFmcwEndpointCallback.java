/*
 * Declares callbacks receiving an FmcwConfiguration and a bandwidth-per-second value as an int,
 * each per handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.FmcwConfiguration;

public interface IFmcwEndpointCallback {

    void callbackConfiguration(int protocolHandle, int endpoint, FmcwConfiguration fmcwConfiguration);

    void callbackBandwidthPerSecond(int protocolHandle, int endpoint, int bpsValue);
}
