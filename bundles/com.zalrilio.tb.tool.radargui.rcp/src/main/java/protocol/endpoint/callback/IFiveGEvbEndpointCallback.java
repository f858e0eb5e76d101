/*
 * Declares the receiver methods for 5G evaluation-board endpoint data, each given the protocol
 * handle and endpoint number first.
 */
package protocol.endpoint.callback;

import protocol.base.fivegevb.FiveGEvbDeviceInfo;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.ShortMessage;
import protocol.base.fivegevb.SramBeamWeights;

public interface IFiveGEvbEndpointCallback {
	public void callbackShortMessage(int protocolHandle, int endpoint, ShortMessage shortMessage);
	public void callbackLongMessage(int protocolHandle, int endpoint, LongMessage longMessage);
	public void callbackTemperature(int protocolHandle, int endpoint, int sensor, int temperature);
	public void callbackPower(int protocolHandle, int endpoint, int sensor, int voltage, int current);
	public void callbackInfo(int protocolHandle, int endpoint, FiveGEvbDeviceInfo info);
	public void callbackTxRxMode(int protocolHandle, int endpoint, int mode);
	/**
	 * The SRAM index comes with an array of beam-weight entries, and callbackSramPreset pairs the
	 * same index with a preset number.
	 */
	public void callbackSramBeamWeights(int protocolHandle, int endpoint, int sram, SramBeamWeights[] sramBeamWeights);
	public void callbackSramPreset(int protocolHandle, int endpoint, int sram, int preset);
	public void callbackSramStatus(int protocolHandle, int endpoint, int status);
}
