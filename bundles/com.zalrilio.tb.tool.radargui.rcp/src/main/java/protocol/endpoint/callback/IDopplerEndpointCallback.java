/*
 * One callback receiving a DopplerConfiguration for the given protocol handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.DopplerConfiguration;

public interface IDopplerEndpointCallback {

    void callbackConfiguration(int protocolHandle, int endpoint, DopplerConfiguration dopplerConfiguration);
}
