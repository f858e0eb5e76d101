/*
 * Declares callbacks reporting LNA status and duty-cycle status as plain int codes per handle and
 * endpoint.
 */
package protocol.endpoint.callback;

public interface IIndustrialEndpointCallback {

    void callbackBgtLnaStatus(int protocolHandle, int endpoint, int lnaStatus);

    void callbackDutyCycleStatus(int protocolHandle, int endpoint, int dcStatus);
}
