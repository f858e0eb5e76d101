/*
 * Declares general callbacks for frame info and format, device and driver identification, and
 * scalar readings such as temperature, power, minimum frame interval and chirp duration, each
 * tagged with protocol handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.DeviceInfo;
import protocol.base.DriverVersion;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;

public interface IBaseEndpointCallback {

    void callbackFrameInfo(int protocolHandle, int endpoint, FrameInfo frameInfo);

    void callbackFrameFormat(int protocolHandle, int endpoint, FrameFormat frameFormat);

    void callbackDeviceInfo(int protocolHandle, int endpoint, DeviceInfo deviceInfo);

    void callbackDriverVersion(int protocolHandle, int endpoint, DriverVersion driverVersion);

    /**
     * Receive and transmit temperatures come together in one call as two ints, so both readings
     * arrive at once.
     */
    void callbackTemperature(int protocolHandle, int endpoint, int rxTemperature, int txTemperature);

    /**
     * As with temperature, receive and transmit power arrive paired in a single call.
     */
    void callbackTxPower(int protocolHandle, int endpoint, int rxPower, int txPower);

    void callbackMinFrameInterval(int protocolHandle, int endpoint, int minFrameTime);

    void callbackChirpDuration(int protocolHandle, int endpoint, int chirpDuration);
}
