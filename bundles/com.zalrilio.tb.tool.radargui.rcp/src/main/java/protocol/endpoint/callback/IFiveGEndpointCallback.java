/*
 * Declares the receiver methods for 5G endpoint data: device info, measurements, alarms,
 * configuration and phase/amplitude configuration, each delivered with the protocol handle and
 * endpoint number it came from.
 */
package protocol.endpoint.callback;

import protocol.base.FiveGAlarms;
import protocol.base.FiveGConfiguration;
import protocol.base.FiveGConfigurationPhaseAmplitude;
import protocol.base.FiveGInfo;
import protocol.base.FiveGMeasurements;

public interface IFiveGEndpointCallback {
	public void callbackInfo(int protocolHandle, int endpoint, FiveGInfo info);
	public void callbackMeasurements(int protocolHandle, int endpoint, FiveGMeasurements measurements);
	public void callbackAlarms(int protocolHandle, int endpoint, FiveGAlarms measurements);
	public void callbackConfiguration(int protocolHandle, int endpoint, FiveGConfiguration configuration);
	public void callbackPhaseAmplitude(int protocolHandle, int endpoint, FiveGConfigurationPhaseAmplitude phaseAmplitude);
}
