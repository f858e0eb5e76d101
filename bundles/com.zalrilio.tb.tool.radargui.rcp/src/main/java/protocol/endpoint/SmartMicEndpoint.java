/*
 * Mirrors a device's smart mic endpoint in Java. Native calls send requests through the protocol
 * handle, and results come back later through the callback methods, which initialize registers
 * with the protocol and deinitialize removes. Received info is stored, triggers a target refresh
 * when the device has a target endpoint, and is pushed to the info listeners. The DoA threshold is
 * kept in two fields that every callback or XML load sets together. A write is skipped when the
 * requested value already matches, and each sent write is followed by a read-back request.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.XMLParserUtils;
import protocol.base.SmartMicInfo;
import protocol.base.enums.EndpointType;
import protocol.endpoint.callback.ISmartMicEndpointCallback;
import protocol.exceptions.ProtocolException;

public class SmartMicEndpoint extends Endpoint implements ISmartMicEndpointCallback {

	/**
	 * Stays null until the first info callback arrives, so getSmartMicInfo returns null before
	 * then.
	 */
	protected SmartMicInfo smartMicInfo = null;
	/**
	 * Last value reported by the device or loaded from XML; toXmlNode saves this one.
	 */
	protected int DoAThreshold = 0;
	/**
	 * Value returned by getDoAThreshold; updateDoAThreshold is the only place that sets it.
	 */
	protected int submitDoAThreshold = 0;

	/**
	 * Copy-on-write lists let notification iterate while listeners register or deregister, without
	 * a ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList<Listener> infoReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> thresholdReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public SmartMicEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);

	}

	@Override
	public String getName() {
		return SmartMicEndpoint.class.getSimpleName();
	}

	@Override
	public int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		// Registers this object so the protocol can deliver smart mic results to callbackInfo and
		// callbackDoAThreshold.
		protocol.registerSmartMicCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterSmartMicCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "DoAThreshold", Integer.toString(DoAThreshold)));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList endpointList = node.getChildNodes();

		for (int i = 0; i < endpointList.getLength(); i++) {
			Node n = endpointList.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("DoAThreshold")) {
					
					// For a DoAThreshold element with text 12, both fields become 12 and threshold
					// listeners fire; non-numeric text makes Integer.valueOf throw
					// NumberFormatException.
					updateDoAThreshold(Integer.valueOf(n.getTextContent()));		// no need to read, no need for protocol handle
					
				}
			}
		}
	}

	// smartmic

	public SmartMicInfo getSmartMicInfo() {
		return smartMicInfo;
	}

	public int readSmartMicInfoFromDevice() {

		int returnCode = 0;
		// A negative handle sends nothing and returns 0; the info itself arrives later through
		// callbackInfo, and a negative native code is only logged, not passed to handleReturnCode.
		if (this.protocolHandle >= 0) {
			returnCode = getSmartMicData(this.protocolHandle, this.endpointNumber);
		}
		if (returnCode<0) {
			logger.warning("handleError needed! ");
			}
		return returnCode;
	}

	protected void updateSmartMicData(SmartMicInfo smartMicInfo) {

		this.smartMicInfo = smartMicInfo;

		// Attaches the owning device to the received info object before any listener sees it.
		this.smartMicInfo.device = this.device;

		// refresh the targets as well once new info has arrived
		if (device.hasEndpoint(EndpointType.TARGET)) {
			try {
				device.getTargetDetectionEndpoint().readTargetsFromDevice();
			} catch (ProtocolException e) {
				// A failed target read is only printed, so the info listeners are still notified.
				e.printStackTrace();
			}
		}

		notifyRegisteredListeners(infoReceivedListeners, smartMicInfo);
	}

	public int getDoAThreshold() {	// local
		return submitDoAThreshold;
	}

	public int readDoAThresholdFromDevice() throws ProtocolException {

		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = getDoAThreshold(this.protocolHandle, this.endpointNumber);
			// The anonymous class's enclosing method gives this method's name, passed to
			// handleReturnCode as context; the value itself arrives through callbackDoAThreshold.
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeDoAThresholdToDevice(int threshold) throws ProtocolException {
		
		// Example: after a callback reported 12, writing 12 returns 0 without calling the device.
		if (DoAThreshold == threshold) {  	// no update needed?
				return 0;
		}
		
		int returnCode = 0;
		// Also returns 0 when the local threshold already equals the requested value.
		// updateDoAThreshold always makes the stored and local thresholds equal.
		if (submitDoAThreshold == threshold) {  // no update needed?
				return returnCode;
		}
		if (this.protocolHandle >= 0) {
			returnCode = setDoAThreshold(this.protocolHandle, this.endpointNumber, threshold);
			handleReturnCode(returnCode, new Object() { }.getClass().getEnclosingMethod().getName());
			// Asks the device for its current value so callbackDoAThreshold updates both fields
			// and notifies listeners; until then getDoAThreshold still returns the old value.
			readDoAThresholdFromDevice();
			
		}
		return returnCode;
		
	}
	
	protected void updateDoAThreshold(int threshold) {

		this.DoAThreshold = threshold;			// no read-back!
		this.submitDoAThreshold = threshold;
		
		notifyRegisteredListeners(thresholdReceivedListeners, threshold);
	}

	// callbacks

	@Override
	public void callbackInfo(int protocolHandle, int endpointNumber, SmartMicInfo smartMicInfo) {

		// Callbacks for a handle that checkConnectionHandler rejects are logged and dropped,
		// leaving the stored info unchanged.
		if (checkConnectionHandler(protocolHandle)) {
			updateSmartMicData(smartMicInfo);
		} else {
			logger.severe("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackDoAThreshold(int protocolHandle, int endpointNumber, int threshold) {		
		logger.info("JAVA: callbackSmartMicDoAThreshold ");
		
		if (checkConnectionHandler(protocolHandle)) {
			updateDoAThreshold(threshold);
		} else {
			logger.severe("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName());
		}
	}

	public void registerInfoListener(Listener pllChangeListener) {
		if (pllChangeListener == null) {
			return;
		}

		// Skip if listener is already registered
		for (Listener changeListener : infoReceivedListeners) {
			// Duplicates are found by identity, not equals, so a listener object is held at most
			// once.
			if (changeListener == pllChangeListener) { return; }
		}
		// Otherwise add new listener
		infoReceivedListeners.add(pllChangeListener);
	}

	public void deregisterInfoListener(Listener pllChangeListener) {
		if (pllChangeListener != null) {
			// Removing a listener that was never registered leaves the list unchanged.
			infoReceivedListeners.remove(pllChangeListener);
		}
	}

	public void registerThresholdListener(Listener thresholdChangeListener) {
		if (thresholdChangeListener == null) {
			return;
		}

		// Skip if listener is already registered
		for (Listener changeListener : thresholdReceivedListeners) {
			if (changeListener == thresholdChangeListener) { return; }
		}
		// Otherwise add new listener
		thresholdReceivedListeners.add(thresholdChangeListener);
	}

	public void deregisterThresholdListener(Listener thresholdChangeListener) {
		if (thresholdChangeListener != null) {
			thresholdReceivedListeners.remove(thresholdChangeListener);
		}
	}

	// native functions --------------------------------------------------------

	// get capability
	protected native int isCompatible(int protocolHandle, int endpointNumber);

	// smartmic
	protected native void setCallbackSmartMicData();
	protected native void setCallbackDoAThreshold();

	protected native int getSmartMicData(int protocolHandle, int endpointNumber);

	protected native int setDoAThreshold(int protocolHandle, int endpointNumber, int threshold_db);
	protected native int getDoAThreshold(int protocolHandle, int endpointNumber);

}
