/*
 * Keeps a Java-side mirror of an endpoint's pgaLevel as a pair: the level last received and a
 * pending level set by callers. Received levels come through callbackPgaLevel or loadFromXmlNode
 * into updatePgaLevel, which sets both fields and notifies listeners. writePgaLevelToDevice sends
 * the pending level only when it differs from the received one, then re-reads the level from the
 * device.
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
import protocol.endpoint.callback.IPositionToGoEndpointCallback;
import protocol.exceptions.ProtocolException;

public class PositionToGoEndpoint extends Endpoint implements IPositionToGoEndpointCallback {
	/**
	 * Received level, -1 until the first update; submitPgaLevel is the pending level that
	 * setPgaLevel changes and the write compares against.
	 */
	protected int pgaLevel = -1;
	protected int submitPgaLevel = -1;

	protected CopyOnWriteArrayList<Listener> pgaLevelReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public PositionToGoEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}

	@Override
	public String getName() {
		return PositionToGoEndpoint.class.getSimpleName();
	}

	protected native int isCompatible(int protocolHandle, int endpoint);

	@Override
	protected int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		protocol.registerPositionToGoCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterPositionToGoCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		// Only the received level is saved, not a pending one.
		final Element element = doc.createElement(this.getName());

		// incoming values
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pgaLevel", Integer.toString(pgaLevel)));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("pgaLevel")) {
					// Integer.valueOf throws NumberFormatException on non-numeric text; the update
					// also overwrites the pending level and notifies listeners.
					updatePgaLevel(Integer.valueOf(elements.item(i).getTextContent()));
				}
			}
		}

	}

	// --------------------------------------------------------------------------------------------------
	// position to go pga level

	public int getPgaLevel() {
		// Returns the pending level, which equals the received one until setPgaLevel changes it.
		return submitPgaLevel;
	}

	public void setPgaLevel(int pgaLevel) {
		submitPgaLevel = pgaLevel;
	}

	/**
	 * Native overload chosen by its two int arguments; it returns a status code, while the public
	 * getter returns the stored pending level.
	 */
	protected native int getPgaLevel(int protocolHandle, int endpoint);

	protected native void setCallbackPgaLevel();

	protected native int setPgaLevel(int protocolHandle, int endpoint, int pgaLevel);

	/**
	 * With a negative handle nothing is sent and 0 is returned; the stored level changes only
	 * through updatePgaLevel.
	 */
	public int readPgaLevelFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getPgaLevel(protocolHandle, endpointNumber);

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int writePgaLevelToDevice() throws ProtocolException {
		int returnCode = 0;
		// When pending equals received, nothing is sent and the level is not re-read.
		if (pgaLevel == submitPgaLevel) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			returnCode = setPgaLevel(protocolHandle, endpointNumber, submitPgaLevel);

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		// The re-read runs even with a negative handle, where it returns 0 itself; the code
		// returned is the write's.
		readPgaLevelFromDevice();

		return returnCode;
	}

	// --------------------------------------------------------------------------------------------------

	public void updatePgaLevel(int pgaLevel) {
		this.pgaLevel = pgaLevel;
		// Setting both fields discards any pending change, so the next write sees no difference.
		this.submitPgaLevel = pgaLevel;

		notifyRegisteredListeners(pgaLevelReceivedListeners, pgaLevel);
	}

	@Override
	public void callbackPgaLevel(int protocolHandle, int endpoint, int pgaLevel) {
		// Arguments other than pgaLevel are not checked; every call updates and notifies.
		updatePgaLevel(pgaLevel);
	}

	/**
	 * Duplicates are found by identity, so one listener instance is added at most once; null is
	 * ignored.
	 */
	public void registerPgaLevelChangeListener(Listener listener) {
		if (listener != null) {
			boolean alreadyRegistered = false;

			for (Listener changeListener : pgaLevelReceivedListeners) {
				if (changeListener == listener) {
					alreadyRegistered = true;
					break;
				}
			}

			if (!alreadyRegistered) {
				pgaLevelReceivedListeners.add(listener);
			}
		}
	}

	public void deregisterPgaLevelChangeListener(Listener listener) {
		if (listener != null) {
			pgaLevelReceivedListeners.remove(listener);
		}
	}
}
