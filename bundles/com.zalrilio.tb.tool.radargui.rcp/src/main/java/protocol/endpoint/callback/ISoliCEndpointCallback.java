/*
 * Declares no methods, so it adds only a distinct callback type for this device family.
 */
package protocol.endpoint.callback;

public interface ISoliCEndpointCallback {

}
