/*
 * Brings up a radar device endpoint. After base initialization it registers response callbacks,
 * then asks the device for board info, the consumption definition and the current consumption.
 * Callbacks are registered under the shared UsbComProtocol instance's lock, before any request is
 * sent, so their handlers exist when replies arrive.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.endpoint.TjbaEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class RadarTjbaEndpoint extends TjbaEndpoint {

	public RadarTjbaEndpoint(RadarDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}

	@Override
	public boolean initialize() {
		// The base result is ignored; only a failed request makes this method return false.
		super.initialize();

		// callbacks
		synchronized (UsbComProtocol.getInstance()) {
			setCallbackConsumptionDef();
			setCallbackConsumption();
			setCallbackParaFactoryReset();
			setCallbackParaStore();
			setCallbackBoardInfo();
		}
		
		try {
			// data to read
			requestBoardInfoFromDevice();
			requestConsumptionDefinitionFromDevice();
			requestConsumptionFromDevice();
			return true;
		} catch (ProtocolException e) {
			ApplicationLogger.getInstance().severe(e.getMessage());
			Utils.showErrorMessageDialog(e.getMessage());
			return false;
		}
	}
}
