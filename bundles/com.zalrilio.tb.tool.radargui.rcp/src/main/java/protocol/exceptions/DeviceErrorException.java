/*
 * Wraps a device-reported error, rewriting internal device names in the endpoint name to part
 * numbers (longer names first, so "SoliC" never becomes "BGT6xC"), and splitting the error value
 * into a full status code and a low 16-bit code.
 */
package protocol.exceptions;

import protocol.base.enums.ProtocolStatusCodes;

public class DeviceErrorException extends ProtocolException {

	private static final long serialVersionUID = -517236369411166464L;
	protected static int CODE_MASK = 0x0000FFFF;
	protected ProtocolStatusCodes statusCode;

	public DeviceErrorException(int errorValue, String errorMessage, 
			String endpointName, String callerName) {

		super(errorValue, errorMessage, callerName);

		// map internal device code names to part numbers
		this.endpointName = endpointName
				.replaceAll("SoliC", "BGT61TRxx")
				.replaceAll("SoliB", "BGT60TR24B")
				.replaceAll("Soli", "BGT6x");
	}

	public ProtocolStatusCodes getStatusCode() {
		// Looked up from the unmasked value on every call; the field only holds the last result.
		this.statusCode = ProtocolStatusCodes.getValue(errorCodeValue);
		return statusCode;
	}

	@Override
	public int getCodeValue() {
		// Keeps the low 16 bits, e.g. 0x00120005 yields 0x0005.
		return (errorCodeValue & CODE_MASK);
	}

}
