/*
 * Checks a device's MCU status when connecting, and reports status messages that arrive later.
 * initialize registers the callback target, installs the native callback, requests the status and
 * then inspects deviceStatus. callbacDeviceStatus logs each message by error_type, and for types
 * above 0x02 it stores the type in deviceStatus and shows an error dialog. The shield check in
 * initialize only sees a stored value if the callback has run by the time getStatus returns.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.ProtocolDevice;
import protocol.base.DeviceStatus.DeviceStatusResponse;
import protocol.endpoint.callback.IDeviceStatusEndpointCallback;
import protocol.logger.ApplicationLogger;

public class DeviceStatusEndpoint extends Endpoint implements IDeviceStatusEndpointCallback
{		
	/**
	 * An error_type value; because it is above 0x02, the callback stores it in deviceStatus.
	 */
	private static final int SHIELD_NOT_ATTACHED = 4;

	/**
	 * Stays 0 until a status with error_type above 0x02 arrives, and is never reset afterwards.
	 */
	private int deviceStatus = 0;
	
	public DeviceStatusEndpoint(ProtocolDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}
	
	@Override
	protected int isCompatible() {
		// Returns 0 without asking the device.
		return 0;
	}
	
	@Override
	public boolean initialize() {		
		
		protocol.registerDeviceStatusCallback(this);
		setCallbackMcuStatus();
	    getStatus(protocolHandle, endpointNumber);
		
	    if(deviceStatus == SHIELD_NOT_ATTACHED) 
	    {
			// connect failed reason 2: no shield attached
			device.getStateMachine().setConnectFailedReason(2);
			return false;
		}
	    
		return true;
	}
	
	@Override
	public void deinitialize() {
		protocol.deregisterDeviceStatusCallback();
	}
	
	@Override
	public Node toXmlNode(Document doc)
	{
		// Saves an empty element, and loadFromXmlNode ignores its input, so no state is persisted.
		return doc.createElement(getName());
	}
	
	@Override
	public void loadFromXmlNode(Node node) { }
	
	@Override
	public void callbacDeviceStatus(int protocolHandle, int endpoint, DeviceStatusResponse deviceStatusResponse) {
		ApplicationLogger.getInstance().finest("JAVA: callbacDeviceStatus :"+deviceStatusResponse.toString());
		
		// Type 0x01 is logged as info and 0x02 as a warning; anything above 0x02 is recorded and
		// reported as an error; 0 and negative types only get the first log line.
		if(deviceStatusResponse.error_type == 0x01) 	
		{
			ApplicationLogger.getInstance().info("DeviceStatus INFO message[" + deviceStatusResponse.error_code + "]: " + deviceStatusResponse.message);
		}
		else if(deviceStatusResponse.error_type == 0x02)
		{
			ApplicationLogger.getInstance().warning("DeviceStatus WARNING message[" + deviceStatusResponse.error_code + "]: " + deviceStatusResponse.message);
		}
		else if(deviceStatusResponse.error_type > 0x02)
		{
			deviceStatus = deviceStatusResponse.error_type;
			
			ApplicationLogger.getInstance().error("DeviceStatus ERROR message[" + deviceStatusResponse.error_code + "]: " + deviceStatusResponse.message);
			
			Utils.showErrorMessageDialogSync("DEVICE STATUS ERROR", deviceStatusResponse.message);
		}			
	}
	
	protected native int isCompatible(int protocolHandle, int endpoint);
	
	protected native void setCallbackMcuStatus();
	
	protected native int getStatus(int protocolHandle, int endpoint);
}
