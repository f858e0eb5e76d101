/*
 * Declares receivers for smart-mic info and DoA threshold values.
 */
package protocol.endpoint.callback;

import protocol.base.SmartMicInfo;

public interface ISmartMicEndpointCallback {
	public void callbackInfo(int protocolHandle, int endpoint, SmartMicInfo info);
	public void callbackDoAThreshold(int protocolHandle, int endpoint, int threshold);
}
