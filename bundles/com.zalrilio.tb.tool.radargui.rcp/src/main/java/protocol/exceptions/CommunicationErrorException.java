package protocol.exceptions;

import protocol.base.enums.ProtocolErrorCodes;

/**
 * This class contains the case when an endpoint responses return code
 * (status code) does not belong to the protocol specification
 * 
 */
public class CommunicationErrorException extends ProtocolException
{
	private static final long serialVersionUID = -7365964088765458761L;
	/**
	 * Stays null until getErrorCode is called, which refreshes it on every call.
	 */
	protected ProtocolErrorCodes errorCode;

	/**
	 * Constructor
	 * 
	 * @param value   the response contains the error in form of a byte value, may
	 *                contain multiple data, so the int type variable is is used
	 * @param message the entered exception message
	 * @param funtionName the function name where the exception occurred (caller)
	 */
	public CommunicationErrorException( int value, String message, String funtionName )
	{
		super( value, message, funtionName );
	}

	/**
	 * Gets the Commands endpoint return code based on error value
	 * 
	 * @return ProtocolErrorCodes code of the response
	 */
	public ProtocolErrorCodes getErrorCode()
	{
		// Looks up the full, unmasked value on every call and caches the result in errorCode.
		return errorCode = ProtocolErrorCodes.getValue( errorCodeValue );
	}

	/**
	 * Gets the Commands endpoint return code based on error value
	 * 
	 * @return @ link{int} code of the response
	 */
	@Override
	public int getCodeValue()
	{
		// Unlike DeviceErrorException, this returns the whole value with no masking.
		return errorCodeValue;
	}
}
