/*
 * Keeps a Java-side mirror of two on/off states of an endpoint, bgtLna and duty cycle, each held
 * as a pair: the value last received and a pending value set by callers. Read methods ask the
 * native layer and return its status code. Values enter through the callback methods or
 * loadFromXmlNode, which call the update methods; these set both fields of a pair and notify that
 * state's listeners. A write method sends a native enable or disable call only when the pending
 * value differs from the received one, then re-reads that state from the device. Every field
 * starts at -1 until a value is received or set.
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
import protocol.endpoint.callback.IIndustrialEndpointCallback;
import protocol.exceptions.ProtocolException;

public class IndustrialEndpoint extends Endpoint implements IIndustrialEndpointCallback {
	/**
	 * Received bgtLna state, -1 until the first update; the setter changes only the pending submit
	 * field, and the write compares the two.
	 */
	protected int bgtLnaEnableStatus = -1;
	protected int submitBgtLnaEnableStatus = -1;
	protected int dutyCycleEnableStatus = -1;
	protected int submitDutyCycleEnableStatus = -1;

	/**
	 * Copy-on-write lists let notification iterate over a snapshot while listeners are added or
	 * removed from other threads.
	 */
	protected CopyOnWriteArrayList<Listener> bgtLnaStatusReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> dutyCycleStatusReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public IndustrialEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}

	@Override
	public String getName() {
		return IndustrialEndpoint.class.getSimpleName();
	}

	protected native int isCompatible(int protocolHandle, int endpoint);

	@Override
	protected int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		// Registration lets the protocol call callbackBgtLnaStatus and callbackDutyCycleStatus on
		// this object; deinitialize undoes it.
		protocol.registerIndustrialCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterIndustrialCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		// Only received states are saved, not pending values set through the setters.
		final Element element = doc.createElement(this.getName());

		// incoming values
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "bgtLnaEnableStatus",
				Integer.toString(bgtLnaEnableStatus)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "dutyCycleEnableStatus",
				Integer.toString(dutyCycleEnableStatus)));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("bgtLnaEnableStatus")) {
					// Integer.valueOf throws NumberFormatException on non-numeric text; the update
					// also overwrites the pending value and notifies listeners.
					updateBgtLnaStatus(Integer.valueOf(elements.item(i).getTextContent()));
				} else if (n.getNodeName().equals("dutyCycleEnableStatus")) {
					updateDutyCycleStatus(Integer.valueOf(elements.item(i).getTextContent()));
				}
			}
		}
	}

	// --------------------------------------------------------------------------------------------------
	// status of BGT-LNA

	public int getBgtLnaEnableStatus() {
		// Returns the pending value, which equals the received one until setBgtLnaEnableStatus
		// changes it.
		return submitBgtLnaEnableStatus;
	}

	public void setBgtLnaEnableStatus(int bgtEnable) {
		submitBgtLnaEnableStatus = bgtEnable;
	}

	protected native int bgtLnaIsEnabled(int protocolHandle, int endpoint);

	protected native int bgtLnaEnable(int protocolHandle, int endpoint);

	protected native int bgtLnaDisable(int protocolHandle, int endpoint);

	protected native void setCallbackBgtLnaStatus();

	/**
	 * With a negative handle nothing is sent and 0 is returned; the stored state changes only
	 * through updateBgtLnaStatus.
	 */
	public int readBgtLnaFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = bgtLnaIsEnabled(protocolHandle, endpointNumber);

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int writeBgtLnaEnableStatusToDevice() throws ProtocolException {
		int returnCode = 0;
		// When pending equals received, nothing is sent and the state is not re-read.
		if (bgtLnaEnableStatus == submitBgtLnaEnableStatus) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			// Positive enables and 0 disables; a negative pending value sends nothing, leaving
			// returnCode 0, which still goes to handleReturnCode and is followed by the re-read.
			if (submitBgtLnaEnableStatus > 0) {
				returnCode = bgtLnaEnable(protocolHandle, endpointNumber);
			} else if (submitBgtLnaEnableStatus == 0) {
				returnCode = bgtLnaDisable(protocolHandle, endpointNumber);
			}

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		// The re-read runs even with a negative handle, where it returns 0 itself; the code
		// returned is the write's, not the re-read's.
		readBgtLnaFromDevice();

		return returnCode;
	}

	// --------------------------------------------------------------------------------------------------
	// status of duty cycle

	protected native void setCallbackDutyCycleStatus();

	protected native int dutyCycleisEnabled(int protocolHandle, int endpoint);

	protected native int dutyCycleEnable(int protocolHandle, int endpoint);

	protected native int dutyCycleDisable(int protocolHandle, int endpoint);

	/**
	 * With a negative handle nothing is sent and 0 is returned; the stored state changes only
	 * through updateDutyCycleStatus.
	 */
	public int readDutyCycleEnableStatusFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = dutyCycleisEnabled(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int getDutyCycleEnableStatus() {
		return submitDutyCycleEnableStatus;
	}

	public void setDutyCycleEnableStatus(int enable) {
		submitDutyCycleEnableStatus = enable;
	}

	public int writeDutyCycleEnableStatusToDevice() throws ProtocolException {
		int returnCode = 0;
		if (dutyCycleEnableStatus == submitDutyCycleEnableStatus) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			// Every value not above 0 disables: with received 1 and pending set to -1, 1 != -1
			// passes the check, -1 > 0 fails, so dutyCycleDisable is called.
			if (submitDutyCycleEnableStatus > 0) {
				returnCode = dutyCycleEnable(protocolHandle, endpointNumber);
			}

			else {
				returnCode = dutyCycleDisable(protocolHandle, endpointNumber);
			}

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		// Re-read follows the write, as for bgtLna; the returned code is still the write's.
		readDutyCycleEnableStatusFromDevice();

		return returnCode;
	}

	// --------------------------------------------------------------------------------------------------

	public void updateBgtLnaStatus(int bgtLnaEnableStatus) {
		// Received and pending values are set together, so an earlier setter change is discarded
		// and the next write sees no difference.
		this.bgtLnaEnableStatus = bgtLnaEnableStatus;
		this.submitBgtLnaEnableStatus = bgtLnaEnableStatus;

		notifyRegisteredListeners(bgtLnaStatusReceivedListeners, bgtLnaEnableStatus);
	}

	public void updateDutyCycleStatus(int enableStatus) {
		this.dutyCycleEnableStatus = enableStatus;
		this.submitDutyCycleEnableStatus = enableStatus;

		notifyRegisteredListeners(dutyCycleStatusReceivedListeners, dutyCycleEnableStatus);
	}

	@Override
	public void callbackBgtLnaStatus(int protocolHandle, int endpoint, int isEnabled) {
		updateBgtLnaStatus(isEnabled);
	}

	@Override
	public void callbackDutyCycleStatus(int protocolHandle, int endpoint, int isEnabled) {
		updateDutyCycleStatus(isEnabled);
	}

	/**
	 * Duplicates are found by identity, so one listener instance is added at most once; null is
	 * ignored.
	 */
	public void registerBgtLnaChangeListener(Listener listener) {
		if (listener != null) {
			boolean alreadyRegistered = false;

			for (Listener changeListener : bgtLnaStatusReceivedListeners) {
				if (changeListener == listener) {
					alreadyRegistered = true;
					break;
				}
			}

			if (!alreadyRegistered) {
				bgtLnaStatusReceivedListeners.add(listener);
			}
		}
	}

	public void deregisterBgtLnaChangeListener(Listener listener) {
		if (listener != null) {
			bgtLnaStatusReceivedListeners.remove(listener);
		}
	}

	/**
	 * Same identity-based duplicate check as registerBgtLnaChangeListener, on the duty-cycle list.
	 */
	public void registerDutyCycleChangeListener(Listener listener) {
		if (listener != null) {
			boolean alreadyRegistered = false;

			for (Listener changeListener : dutyCycleStatusReceivedListeners) {
				if (changeListener == listener) {
					alreadyRegistered = true;
					break;
				}
			}

			if (!alreadyRegistered) {
				dutyCycleStatusReceivedListeners.add(listener);
			}
		}
	}

	public void deregisterDutyCycleChangeListener(Listener listener) {
		if (listener != null) {
			dutyCycleStatusReceivedListeners.remove(listener);
		}
	}
}
