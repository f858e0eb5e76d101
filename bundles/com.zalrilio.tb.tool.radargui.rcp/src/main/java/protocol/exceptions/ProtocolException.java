package protocol.exceptions;

/**
 * Base for protocol errors; keeps the raw value and derives the endpoint number from its bits 16-23.
 */
public class ProtocolException extends Exception
{
	private static final long serialVersionUID = 7861326049102272633L;

	protected static final int ENDPONT_MASK = 0x00FF0000;

	protected int errorCodeValue = 0;
	protected int endpointNumber = 0;
	protected String callerFunctionName = "";
	/**
	 * Empty unless a subclass sets it; this constructor never does.
	 */
	protected String endpointName = "";

	/**
	 * Constructor
	 * 
	 * @param value        the response contains the error in form of a byte value, may
	 *                     contain multiple data, so the int type variable is is used
	 * @param message      the entered exception message maybe used for logging
	 * @param funcName 	   the name of the function where the exception occurred (caller)
	 */
	public ProtocolException( int value, String message, String funcName )
	{
		super( message );
		this.errorCodeValue = value;
		this.callerFunctionName = funcName;
		// Bits 16-23 hold the endpoint number; e.g. 0x00120305 gives 0x12. DeviceErrorException masks
		// its code value separately.
		this.endpointNumber = ( value & ENDPONT_MASK ) >>> 16;
	}

	/**
	 * Gets the return code based on error value
	 * 
	 * @return @link{int} code of the response
	 */
	public int getCodeValue()
	{
		return errorCodeValue;
	}

	/**
	 * Gets the endpoint number from the return code
	 * @return int - endpoint number
	 */
	public int getEndpointNumber()
	{
		return endpointNumber;
	}

	/**
	 * Gets the @link{callerFunctionName}
	 * 
	 * @return String - command name or name of the function where exception occurred
	 */
	public String getCallerFunction()
	{
		return callerFunctionName;
	}

	/**
	 * Gets the endpoint name
	 * 
	 * @return String - endpoint name
	 */
	public String getEnpointName()
	{
		return endpointName;
	}

}
