/*
 * One callback receiving an AdcxmcConfiguration tagged with its protocol handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.AdcxmcConfiguration;

public interface IAdcxmcEndpointCallback {

    void callbackConfiguration(int protocolHandle, int endpoint, AdcxmcConfiguration adcxmcConfiguration);
}
