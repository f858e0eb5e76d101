package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.DeviceErrorException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * The super class for all Endpoints. Each device consist of one or several
 * Endpoints providing hardware functionality. Each device must initialize it's
 * endpoints and should inform the user about the capability of each endpoint.
 * 
 * 
 */
public abstract class Endpoint implements IXmlable {

	/** Reference to ApplicationLogger */
	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

	/** Protocol Handle is copied from the Device. */
	protected int protocolHandle;
	/** Reference to the communication object */
	protected static UsbComProtocol protocol_2 = UsbComProtocol.getInstance();
	/** Number of the endpoint, must be driver specific */
	protected int endpointNumber;
	/** The reference to the device */
	protected ProtocolDevice device;

	protected static final String INVALID_PROTOCOL_HANDLE = "Invalid protocol handle";

	/**
	 * The constructor will initialize variables and log some information about
	 * the device.
	 * 
	 * @param device
	 *            Reference to the device which contains the described endpoint.
	 * @param endpoint
	 *            The number / index of the endpoint.
	 */
	protected Endpoint(ProtocolDevice device, int endpoint) {
		this.device = device;
		// The handle is copied once, so later calls use this value and not a fresh one from the
		// device.
		protocolHandle = device.getHandle();
		endpointNumber = endpoint;
		logger.info(toString());
	}

	/**
	 * @return specifically defined detection parameters for endpoints.
	 */
	protected abstract int isCompatible();

	/**
	 * @return The name of the endpoint
	 */
	public String getName() {
		// Always returns "Endpoint", even for subclasses, unlike toXmlNode, which uses the runtime
		// class name.
		return (Endpoint.class.getSimpleName());
	}

	/**
	 * Must be implemented and must initialize all required settings.
	 * 
	 * @return true on success, otherwise false.
	 */
	public abstract boolean initialize();

	/**
	 * Each implementation should take care about all required deinitialization
	 * routines.
	 */
	public abstract void deinitialize();

	/**
	 * @return Endpoint number of the device
	 */
	public int getEndpointNumber() {
		return endpointNumber;
	}

	/**
	 * Default save method will store the class name of the object.
	 */
	@Override
	public Node toXmlNode(Document doc) {
		Element Root = doc.createElement(getClass().getSimpleName());
		return Root;
	}

	/**
	 * This implementation does nothing. Specialized implementation should take
	 * care afterwards about the correct reinitialization of the endpoint.
	 */
	@Override
	public void loadFromXmlNode(Node node) {
	}

	/**
	 * Will be used by all implementation to perform some default error handling
	 * 
	 * @param returnCode
	 *            The result of a protocol call.
	 * @param methodIdentifier
	 *            Identification of the method which was called.
	 * @throws ProtocolException
	 */
	protected void handleReturnCode(int returnCode, String methodIdentifier) throws ProtocolException {
		String message;
		// Negative codes are transport failures; non-negative codes carry a device status in the
		// low 16 bits, where zero means success and the method returns normally.
		if (returnCode >= 0) {
			if ((returnCode & 0xFFFF) != 0) {
				message = protocol_2.getStatusCodeDescription(protocolHandle, returnCode);
				String endpointString = "";
				// Bits 16 to 23 hold the index of the failing endpoint; for 0x00030005 the status
				// is 5 and the endpoint index is 3, while index 0 leaves the name empty.
				if ((returnCode & 0x00FF0000) != 0)
					endpointString = device.getEndpointName((returnCode & 0x00FF0000) >> 16);
				throw new DeviceErrorException(returnCode, message, endpointString,
						methodIdentifier);
			}
		} else {
			message = protocol_2.getStatusCodeDescription(protocolHandle, returnCode);
			// Communication failures carry no endpoint name, only the code, its description and
			// the caller's identifier.
			throw new CommunicationErrorException(returnCode, message, methodIdentifier);
		}
	}

	protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object data) {
		// One Event instance is shared by every listener, so a change one listener makes to it is
		// seen by those called after it.
		Event e = new Event();
		e.data = data;
		for (Listener listener : listenerList)
			listener.handleEvent(e);
	}

	/**
	 * Helper method to determine whenever function was called by the
	 * responsible endpoint for the given protocol handler
	 * 
	 * @param givenHandler
	 *            Handle of the protocol
	 * @return Returns true in case the given handle matches the appropriate
	 *         endpoint.
	 */
	public boolean checkConnectionHandler(int givenHandler) {
		// A negative handle never matches, even when both values are equal.
		if ((protocolHandle == givenHandler) && (protocolHandle >= 0))
			return true;
		else
			return false;
	}
}
