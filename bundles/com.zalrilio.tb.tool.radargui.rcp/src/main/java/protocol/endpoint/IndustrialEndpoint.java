/*
 * Holds two on/off switches for one endpoint, the BGT LNA enable flag and the duty-cycle enable
 * flag, and keeps each as a confirmed value and a pending submit value. Callers change only the
 * pending value through the setters and then call a write method. The write method sends an enable
 * or disable request when the two values differ, then reads the flag back. Confirmed values change
 * only in the update methods, which the native status callbacks and XML loading call; each update
 * sets both values to the same number and notifies that flag's listeners. initialize registers
 * this object with the protocol for those callbacks.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.endpoint.callback.IIndustrialEndpointCallback;
import protocol.exceptions.ProtocolException;

public class IndustrialEndpoint extends Endpoint implements IIndustrialEndpointCallback{

	/**
	 * Confirmed values hold -1 until a status arrives. Each submit twin starts equal to its
	 * confirmed value, so a write before any setter call sends nothing.
	 */
	protected int bgtLnaEnableStatus = -1;
	protected int submitBgtLnaEnableStatus = -1;
	protected int dutyCycleEnableStatus = -1;
	protected int submitDutyCycleEnableStatus = -1;

	/**
	 * Each flag has its own listener list; copy-on-write lists allow registering and deregistering
	 * while another thread iterates them.
	 */
	protected CopyOnWriteArrayList<Listener> bgtLnaStatusReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> dutyCycleStatusReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public IndustrialEndpoint(ProtocolDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}

	@Override
	public String getName() {
		return IndustrialEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		protocol.registerIndustrialCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterIndustrialCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "bgtLnaEnableStatus", Integer.toString(bgtLnaEnableStatus)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "dutyCycleEnableStatus", Integer.toString(dutyCycleEnableStatus)));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (n.getNodeName().equals("bgtLnaEnableStatus")) {
				// Goes through the update method, so the pending value matches and listeners fire.
				// Text that is not an integer makes Integer.valueOf throw NumberFormatException,
				// and a repeated element overwrites the earlier one.
				updateBgtLnaStatus(Integer.valueOf(nodes.item(i).getTextContent()));
			}
			else if (n.getNodeName().equals("dutyCycleEnableStatus")) {
				updateDutyCycleStatus(Integer.valueOf(nodes.item(i).getTextContent()));
			}
		}
	}

	/**
	 * Returns the pending value, which differs from the confirmed one only between a setter call
	 * and the next status update.
	 */
	public int getBgtLnaEnableStatus() {
		return submitBgtLnaEnableStatus;
	}

	public void setBgtLnaEnableStatus(int bgtEnable) {
		this.submitBgtLnaEnableStatus = bgtEnable;
	}
	
	public int getDutyCycleEnableStatus() {
		return submitDutyCycleEnableStatus;
	}

	public void setDutyCycleEnableStatus(int enable) {
		submitDutyCycleEnableStatus = enable;
	}

	/**
	 * The native call returns only a code; this method stores no flag. The anonymous class yields
	 * this method's name for handleReturnCode, and with a negative handle nothing is sent and 0 is
	 * returned.
	 */
	public int readBgtLnaFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = bgtLnaIsEnabled(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public int writeBgtLnaEnableStatusToDevice() throws ProtocolException {
		int returnCode = 0;
		if (bgtLnaEnableStatus == submitBgtLnaEnableStatus)
			return returnCode;
		if (protocolHandle >= 0) {
			// Example: with confirmed 0 and pending 1, bgtLnaEnable is sent, and pending 0 sends
			// bgtLnaDisable. A negative pending value sends neither, and handleReturnCode receives
			// 0.
			if (submitBgtLnaEnableStatus > 0)
				returnCode = bgtLnaEnable(protocolHandle, endpointNumber);
			else if (submitBgtLnaEnableStatus == 0)
				returnCode = bgtLnaDisable(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		// The read-back runs even when the handle is negative, in which case it also sends
		// nothing.
		readBgtLnaFromDevice();
		return returnCode;
	}
	
	public int readDutyCycleEnableStatusFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = dutyCycleisEnabled(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeDutyCycleEnableStatusToDevice() throws ProtocolException {
		int returnCode = 0;
		if (dutyCycleEnableStatus == submitDutyCycleEnableStatus)
			return returnCode;
		if (protocolHandle >= 0) {
			// Any pending value that is not above zero, -1 included, sends dutyCycleDisable.
			if (submitDutyCycleEnableStatus > 0)
				returnCode = dutyCycleEnable(protocolHandle, endpointNumber);
			else
				returnCode = dutyCycleDisable(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		readDutyCycleEnableStatusFromDevice();
		return returnCode;
	}
	/**
	 * Setting both fields discards any setter change that has not been written, before listeners
	 * see the new status.
	 */
	public void updateBgtLnaStatus(int bgtLnaEnableStatus) {
		this.bgtLnaEnableStatus = bgtLnaEnableStatus;
		submitBgtLnaEnableStatus = bgtLnaEnableStatus;
		notifyRegisteredListeners(bgtLnaStatusReceivedListeners, bgtLnaEnableStatus);
	}
	
	public void updateDutyCycleStatus(int enableStatus) {
		this.dutyCycleEnableStatus = enableStatus;
		this.submitDutyCycleEnableStatus = enableStatus;
		notifyRegisteredListeners(dutyCycleStatusReceivedListeners, dutyCycleEnableStatus);
	}

	@Override
	public void callbackBgtLnaStatus(int protocolHandle, int endpointNumber, int bgtLnaEnableStatus) {
		// Locks the same object that the read methods hold around their native calls.
		synchronized (UsbComProtocol.getInstance()) {
			updateBgtLnaStatus(bgtLnaEnableStatus);
		}
	}

	@Override
	public void callbackDutyCycleStatus(int protocolHandle,int endpointNumber,int dutyCycleEnableStatus) {
		synchronized (UsbComProtocol.getInstance()) {
			updateDutyCycleStatus(dutyCycleEnableStatus);
		}
		try {
			// After each duty-cycle status, the base endpoint rereads its minimum frame interval;
			// a failure there is printed and not passed on.
			device.getBaseEndpoint().readMinFrameIntervalFromDevice();
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null listener is ignored, and a listener already present (compared by identity) is not
	 * added twice.
	 */
	public void registerBgtLnaChangeListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : bgtLnaStatusReceivedListeners)
			if (changeListener == listener)
				return;
		bgtLnaStatusReceivedListeners.add(listener);
	}

	/**
	 * Removing a listener that was never registered leaves the list unchanged.
	 */
	public void deregisterBgtLnaChangeListener(Listener listener) {
		if (listener == null)
			return;
		else
			bgtLnaStatusReceivedListeners.remove(listener);
	}
	
	public void registerDutyCycleChangeListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : dutyCycleStatusReceivedListeners)
			if (changeListener == listener)
				return;
		dutyCycleStatusReceivedListeners.add(listener);
	}

	public void deregisterDutyCycleChangeListener(Listener listener) {
		if (listener == null)
			return;
		else
			dutyCycleStatusReceivedListeners.remove(listener);
	}

	/**
	 * The int-returning status and switch calls produce codes that the Java methods pass to
	 * handleReturnCode; the isCompatible result goes straight back to the caller.
	 */
	protected native int isCompatible(int protocolHandle, int endpointNumber);
	protected native void setCallbackBgtLnaStatus();
	protected native void setCallbackDutyCycleStatus();
	protected native int dutyCycleisEnabled(int protocolHandle, int endpointNumber);
	protected native int dutyCycleEnable(int protocolHandle, int endpointNumber);
	protected native int dutyCycleDisable(int protocolHandle, int endpointNumber);
	protected native int bgtLnaIsEnabled(int protocolHandle, int endpointNumber);
	protected native int bgtLnaEnable(int protocolHandle, int endpointNumber);
	protected native int bgtLnaDisable(int protocolHandle, int endpointNumber);

}
