package protocol.exceptions;

import protocol.base.enums.ProtocolStatusCodes;

/**
 * The DeviceErrorException class represents an exception resulting from 
 * an error status of a device and contains methods for retrieving information 
 * on the particular type of error.
 */
public class DeviceErrorException extends ProtocolException {
	private static final long serialVersionUID = -517236369411166464L;
	/**
	 * Keeps the low 16 bits, the error portion. For example, 0x00012005 & 0xFFFF gives 0x2005.
	 */
	protected static int CODE_MASK = 0xFFFF;
	
	protected ProtocolStatusCodes statusCode;
	
	/**
	 * Creates a DeviceErrorException from the specified information.
	 * 
	 * @param errorValue received error value from the device
	 * @param errorMessage detailed description of the error
	 * @param endpointName name of the endpoint that caused the error
	 * @param callerName name of the method within the endpoint that caused the error 
	 */
	public DeviceErrorException(int errorValue, String errorMessage, String endpointName, String callerName) {
		super(errorValue, errorMessage, callerName);
		// The endpoint name is stored in a field declared by ProtocolException.
		this.endpointName = endpointName;
	}
	
	/**
	 * Gets the protocol status code that caused this exception.
	 * 
	 * @return protocol status code that caused this exception
	 */
	public ProtocolStatusCodes getStatusCode() {
		// Recomputed from errorCodeValue on every call, and the result is also cached in
		// statusCode.
		statusCode = ProtocolStatusCodes.getValue(errorCodeValue);
		return statusCode;
	}
	
	/**
	 * Gets the encoded value of the protocol status code. The protocol status
	 * code coming from a device can be a result of warnings, informations,
	 * and errors. This method returns only the error portion of the protocol
	 * status code and can be used to get the ProtocolStatusCodes enum entry.
	 * 
	 * @return error portion of the encoded protocol status code
	 */
	@Override
	public int getCodeValue() {
		return errorCodeValue & CODE_MASK;
	}
}
