/*
 * One callback receiving the PGA level as an int for a handle and endpoint.
 */
package protocol.endpoint.callback;

public interface IPositionToGoEndpointCallback {

    void callbackPgaLevel(int protocolHandle, int endpoint, int pgaLevel);
}
