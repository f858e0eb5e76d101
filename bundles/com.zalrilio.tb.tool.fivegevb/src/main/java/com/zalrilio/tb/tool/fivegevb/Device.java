package com.zalrilio.tb.tool.fivegevb;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.base.EndpointInfo;
import protocol.base.enums.EndpointType;
import protocol.endpoint.Endpoint;
import protocol.endpoint.FiveGEvbEndpoint;

/**
 * Only endpoints of type FIVEGEVB are created and kept; all other reported types are skipped.
 */
public class Device extends ProtocolDevice {

	/**
	 * One protocol instance is shared by every Device, and calls are keyed by protocolHandle.
	 */
	private static UsbComProtocol protocol = UsbComProtocol.getInstance();
	/**
	 * Device class constructor
	 * 
	 * @param protocolHandle protocol handle
	 */
	public Device(int protocolHandle){
		super(protocolHandle);
	}

	/**
	 * Method for adding Evb endpoint to endpoint list based on the input parameters.
	 * 
	 * @param endpoint EndpointInfo object
	 * @param ordinalNum endpoint ordinal number 
	 * 
	 * @return {@link Endpoint} 
	 */
	@Override
	public Endpoint addEndpoint(EndpointInfo endpoint, int ordinalNum) {
		Endpoint fiveGEvb = null;
		
		// Endpoint ordinals start at 1, so 0 or a negative ordinal adds nothing and returns null.
		if(ordinalNum > 0){
			EndpointType type = EndpointType.getValue(endpoint.type);

			switch(type){
				case FIVEGEVB:
					fiveGEvbEndpoint = new FiveGEvbEndpoint(this, ordinalNum);
					fiveGEvb = fiveGEvbEndpoint ;
					endpointList.add(fiveGEvb);
					break;
				// An unhandled type also returns null and leaves endpointList unchanged.
				default:
					break;
			}
		}
		return fiveGEvb;
	}

	/**
	 * Method for building endpoint list for {@link Device}
	 * 
	 * @param endpointNumber the number of endpoints
	 */
	protected void populateEndpointsInfo(int endpointNumber){
		
		EndpointInfo eInfo;

		// The range is 1-based and inclusive, e.g. 3 endpoints queries 1, 2 and 3. A count of -1
		// or 0 runs no iterations.
		for (int i = 1; i <= endpointNumber; i++) {
			eInfo = getEndpointInfo(i);
			addEndpoint(eInfo, i);
		}
	}

	/**
	 * Method for retrieving device number of endpoints
	 */
	protected int getNumEndpoints() {
		// Stays -1 when the handle is invalid. A negative protocol result is returned unchanged as
		// an error code.
		int endpointNumber = -1;
		if(this.protocolHandle >= 0){
			endpointNumber = protocol.getNumEndpoints(this.protocolHandle);
			if(endpointNumber < 0){
				handleErrorCode(endpointNumber);
			}
		}
		return endpointNumber;
	}


	/**
	 * Method used for obtaining {@link EndpointInfo}
	 * 
	 * @param endpointNumber identifies the endpoint for which status information is requested
	 **/
	protected EndpointInfo getEndpointInfo(int endpointNumber){

		EndpointInfo endpointInfo = null;

		if(protocolHandle >= 0){
			endpointInfo = protocol.getEndpointInfo(protocolHandle, endpointNumber);

		}
		return endpointInfo;
	}

	/**
	 * Handles an error code returned from the protocol; errors are currently ignored
	 * @param errorCode
	 */
	private void handleErrorCode(int errorCode){
	}
}
