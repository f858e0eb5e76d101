/*
 * Warns through the ApplicationLogger singleton when a device echoes back a value that differs
 * from the one sent.
 */
package protocol.logger;

public class DeviceOutputLogger 
{

	public static void logReturnedValueWarning( String className, Object sentObj, Object received )
	{
		// A null sent value skips the comparison.
		if ( sentObj != null )
		{
			if ( !sentObj.equals( received ) )
			{
				ApplicationLogger.getInstance().warning( "JAVA: Value not accepted by Device! "
						+ "Device sends back different "+className+" value" + "\n" + "Sent:" +
						sentObj + "\n\nReceived: " + received );
			}
		}
	}
	
}
