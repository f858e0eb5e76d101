package protocol.endpoint;

import protocol.ProtocolDevice;

public class JniRadarSdk {

	/**
	 * Both arguments are ignored, and no state is kept.
	 */
	public JniRadarSdk(ProtocolDevice device, int endpointNumber) {}

	/**
	 * @param value- integer
	 * @return value increased by 2
	 */
	public int runPresenceSensing(int value) {
		return  value + 2;

	}

}
