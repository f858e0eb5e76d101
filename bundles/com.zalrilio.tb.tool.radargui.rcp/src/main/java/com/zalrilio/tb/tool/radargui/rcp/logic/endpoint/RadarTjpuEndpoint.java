/*
 * Sets up an endpoint in the same order as the board endpoint: base initialization, then callback
 * registration under the UsbComProtocol lock. It then requests shield info, parameter definitions,
 * parameter values and a pulse result. Finally it passes the protocol's firmware information, when
 * present, to updateFirmwareVersion.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.base.FirmwareInformation;
import protocol.base.FirmwareVersionInformation;
import protocol.endpoint.TjpuEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class RadarTjpuEndpoint extends TjpuEndpoint {

	public RadarTjpuEndpoint(RadarDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}

	@Override
	public boolean initialize() 
	{
		super.initialize();

		// callbacks
		synchronized (UsbComProtocol.getInstance()) {
			setCallbackParaValue();
			setCallbackParaValueDef();
			setCallbackResult();
			setCallbackShieldInfo();
			
			// The raw-data callback is registered alongside the others, but no raw data is
			// requested in this method.
			setCallbackRawData();
		}

		try {
			// data to read
			requestShieldInfo();
			requestParamValueDef();
			requestParamValues();
			requestPulseResult(1);
			
			// Firmware info comes from the protocol singleton, not from this endpoint. When it is
			// null the version update is skipped; the second constructor argument is always null
			// here.
			FirmwareInformation fwInfo = UsbComProtocol.getInstance().getFirmwareInfo();
			if (fwInfo != null) {
				updateFirmwareVersion(new FirmwareVersionInformation(fwInfo.toString(), null));
			}
			
			return true;
		} catch (ProtocolException e) {
			ApplicationLogger.getInstance().severe(e.getMessage());
			Utils.showErrorMessageDialog(e.getMessage());
			return false;
		}
	}
}
