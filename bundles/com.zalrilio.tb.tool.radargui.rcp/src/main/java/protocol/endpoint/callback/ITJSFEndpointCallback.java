/*
 * Declares no callbacks, so an implementing class takes on no methods from it.
 */
package protocol.endpoint.callback;

public interface ITJSFEndpointCallback {
}
