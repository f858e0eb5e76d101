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
 * Abstract class for standard endpoint implementation
 * 
 *
 */
@SuppressWarnings("restriction")
public abstract class Endpoint implements IXmlable {

	protected static final String INVALID_PROTOCOL_HANDLE = "Invalid protocol handle";

	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

	/**
	 * One protocol instance shared by every endpoint.
	 */
	protected static UsbComProtocol protocol = UsbComProtocol.getInstance();

	/**
	 * Protocol handle of the device
	 */
	protected int protocolHandle;

	/**
	 * Endpoint number
	 */
	protected int endpointNumber;

	/**
	 * Device the endpoint belongs to
	 */
	protected ProtocolDevice device;

	/**
	 * Constructor
	 * 
	 *
	 */
	protected Endpoint(ProtocolDevice device, int endpoint) {
		this.device = device;
		// The handle is read once here; later changes on the device are not seen by this endpoint.
		this.protocolHandle = device.getHandle();
		this.endpointNumber = endpoint;

		logger.info(toString());
	}

	/**
	 * Checks if endpoint and protocol library version is compatible
	 * 
	 * @return compatibility status code
	 */
	protected abstract int isCompatible();

	/**
	 * Get endpoint name
	 * 
	 * @return Endpoint name
	 */
	public String getName() {
		return Endpoint.class.getSimpleName();
	}

	/**
	 * Get endpoint number
	 * 
	 * @return Endpoint number
	 */
	public int getEndpointNumber() {
		return endpointNumber;
	}

	/**
	 * Initialize endpoint and assign callback functions
	 * 
	 * @return True - initialization success False - initialization failed
	 */
	public abstract boolean initialize();

	/**
	 * Deinitialize endpoint
	 */
	public abstract void deinitialize();

	/**
	 * Store Endpoint settings into an XML node
	 * 
	 * @return XML node
	 */
	@Override
	public Node toXmlNode(Document doc) {

		// Uses the runtime class name, while the subclasses here name their element through
		// getName.
		Element element = doc.createElement(this.getClass().getSimpleName());

		return element;
	}

	/**
	 * Load Endpoint settings from XML node
	 */
	@Override
	public void loadFromXmlNode(Node node) {
	}

	/**
	 * Handle Endpoint return code
	 * 
	 * @param returnCode
	 * @param functionName
	 * @throws ProtocolException
	 */
	protected void handleReturnCode(int returnCode, String functionName) throws ProtocolException {

		// Zero is a communication failure, not success. Success is a nonzero code whose low 16
		// bits are all zero.
		if (returnCode == 0) {
			throw new CommunicationErrorException(returnCode,
					protocol.getStatusCodeDescription(protocolHandle, returnCode), functionName);
		} else if ((returnCode & 0xffff) != 0) {
			// The low 16 bits hold the error status; bits 16 to 23, when set, give the endpoint
			// number. Example: 0x00030005 has status 5 and endpoint 3.
			String statusCodeDescription = protocol.getStatusCodeDescription(protocolHandle, returnCode);
			String endpointName = ""; // Retrieve the endpoint name only in case this information was passed in the
										// endpoint portion of the status code
			if ((returnCode & 0xff0000) != 0) {
				endpointName = device.getEndpointName((returnCode & 0xff0000) >> 16);
			}
			throw new DeviceErrorException(returnCode, statusCodeDescription, endpointName, functionName);
		}
	}

	protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object data) {
		// All listeners share one Event, so a field changed by one listener is seen by later ones.
		// They run in registration order.
		Event e = new Event();
		e.data = data;
		for (Listener listener : listenerList) {
			listener.handleEvent(e);
		}
	}

	/**
	 * Check if the handler is same as endpoint protocol handler and its valid (>= 0)
	 * 
	 * @param handler
	 * @return true if same
	 */
	public boolean checkConnectionHandler(int handler) {
		// A negative handle is rejected even when it matches this endpoint's own.
		if ((protocolHandle == handler) && (handler >= 0)) {
			return true;
		} else {
			return false;
		}
	}
}
