/*
 * Declares the receiver for a PLL configuration report.
 */
package protocol.endpoint.callback;

import protocol.base.solib.PllConfiguration;

public interface ISoliBEndpointCallback {
	public void callbackPllConfiguration(int protocolHandle, int endpoint, PllConfiguration pllConfiguration);
}
