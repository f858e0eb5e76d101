package com.zalrilio.tb.tool.fivegevb;

import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import java.util.logging.Logger;

import protocol.UsbComProtocol;
import protocol.base.enums.EndpointType;
import protocol.exceptions.CommunicationErrorException;
import protocol.logger.ApplicationLogger;

public class StateMachine{

	ApplicationLogger radarLogger = new ApplicationLogger("FiveGEVB");
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	private static UsbComProtocol protocol = UsbComProtocol.getInstance();

	private Device device = null;
	private int protocolHandle = -1;
	private boolean isConnected = false;

	/**
	 * State machine constructor
	 */
	public StateMachine(){
	}

	/**
	 * Method for connecting to to a specific com port
	 * 
	 * @param comPort {@link String}
	 * 
	 * @return <code>true</code> if connecting to com was successfull, otherwise <code>false</code>
	 */
	public boolean connect(String comPort){

		boolean success = false;

		if(comPort != null){

			try {
				protocolHandle = protocol.connectToPort(comPort);
				// Connecting failed before a device existed. Nothing needs releasing, and the
				// handle stays negative, so disconnect() does nothing.
				if(protocolHandle < 0){
					return success;
				}
				device = new Device(protocolHandle);
				// The device must be populated before initialize() runs.
				protocol.populateDevice(device);

				if(!device.initialize()){
					Utils.showErrorMessageDialog("Device initialization failed.");
					// Releases the port and resets the handle to -1, so the next connect starts
					// fresh.
					disconnect();
					return false;
				}

				// The connection counts only if the device exposes a FIVEGEVB endpoint.
				if(device.hasEndpoint(EndpointType.FIVEGEVB)){
					isConnected = true;
					success = true;
				} else {
					Utils.showErrorMessageDialog("Device attached to port "+comPort+" is not EVB compatible");
					disconnect();
				}
				
			} catch (CommunicationErrorException e) {
				// success stays false. Whether a dialog appears depends on the error code.
				handleErrorCode(e);
				disconnect();
			}

		}
		return success;
	}

	/**
	 * Method for disconnecting from com port
	 */
	public void disconnect(){
		// Teardown runs only for a valid handle. The handle is reset either way, so calling
		// disconnect twice is harmless.
		if(protocolHandle >= 0){
			protocol.disconnect(this.protocolHandle);
			device.deinitialize();
			device = null;
			isConnected = false;
		}
		protocolHandle = -1;
	}

	/**
	 * Method used for returning the {@link Device} that is currently connected
	 * @return the current {@link Device}
	 */
	public Device getCurrentDevice(){
		return device;
	}

	/**
	 * Method used for querying if a device is connected
	 * 
	 * @return <code>true</code> if a {@link Device} is connected, otherwise <code>false</code>
	 */
	public boolean isConnected(){
		return isConnected;
	}

	/**
	 * Get the description of the status code
	 * @param statusCode - the status code
	 * @return status code description reported by the protocol
	 */
	public String getStatusCodeDescription(int statusCode){
		// Without a connection the handle passed here is -1.
		return protocol.getStatusCodeDescription(protocolHandle, statusCode);
	}

	/**
	 * Handles an error reported by the protocol
	 * @param exception
	 */
	private void handleErrorCode(CommunicationErrorException exception){
		// Every listed code shows the exception message in a dialog. Any other code is silently
		// ignored.
		switch(exception.getErrorCode()){
		case PROTOCOL_ERROR_INVALID_HANDLE:
		case PROTOCOL_ERROR_RECEIVED_TIMEOUT:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_COULD_NOT_OPEN_COM_PORT:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_DEVICE_NOT_COMPATIBLE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_RECEIVED_NO_MESSAGE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START:
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END:
		case PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST:
		case PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		default:
			break;
		}
	}
}
