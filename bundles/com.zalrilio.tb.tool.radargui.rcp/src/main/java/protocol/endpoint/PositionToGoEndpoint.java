/*
 * Keeps one PGA level for an endpoint as a confirmed value and a pending submit value. setPgaLevel
 * changes only the pending value, and writePgaLevelToDevice sends it when it differs from the
 * confirmed value, then reads it back. updatePgaLevel, which the native callback and XML loading
 * call, sets both values and notifies the registered listeners.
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
import protocol.endpoint.callback.IPositionToGoEndpointCallback;
import protocol.exceptions.ProtocolException;

public class PositionToGoEndpoint extends Endpoint implements IPositionToGoEndpointCallback{

	/**
	 * Both values hold -1 until a level arrives, so a write before setPgaLevel sends nothing.
	 */
	protected int pgaLevel = -1;
	protected int submitPgaLevel = -1;

	protected CopyOnWriteArrayList<Listener> pgaLevelReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public PositionToGoEndpoint(ProtocolDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}

	@Override
	public String getName() {
		return PositionToGoEndpoint.class.getSimpleName();
	}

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
		Element element = doc.createElement(getName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pgaLevel", Integer.toString(pgaLevel)));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (n.getNodeName().equals("pgaLevel")) {
				// Text that is not an integer throws NumberFormatException, and a repeated
				// pgaLevel element overwrites the earlier ones.
				updatePgaLevel(Integer.valueOf(nodes.item(i).getTextContent()));
			}
		}
	}

	public int getPgaLevel() {
		return submitPgaLevel;
	}

	public void setPgaLevel(int pgaLevel) {
		this.submitPgaLevel = pgaLevel;
	}

	public int readPgaLevelFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				// This resolves to the two-argument native overload, not the no-argument getter.
				// It yields only a code, and pgaLevel changes only through updatePgaLevel.
				returnCode = getPgaLevel(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writePgaLevelToDevice() throws ProtocolException {
		int returnCode = 0;
		if (pgaLevel == submitPgaLevel)
			return returnCode;
		if (protocolHandle >= 0) {
			// Example: with confirmed 3 and pending 5, the value 5 goes through the three-argument
			// native overload. The read-back after it runs even with a negative handle, and then
			// returns 0 without a native call.
			returnCode = setPgaLevel(protocolHandle, endpointNumber, submitPgaLevel);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		readPgaLevelFromDevice();
		return returnCode;
	}

	/**
	 * Setting both fields discards any setter change that has not been written, before listeners
	 * see the new level.
	 */
	public void updatePgaLevel(int pgaLevel) {
		this.pgaLevel = pgaLevel;
		this.submitPgaLevel = pgaLevel;
		notifyRegisteredListeners(pgaLevelReceivedListeners, pgaLevel);
	}

	@Override
	public void callbackPgaLevel(int protocolHandle, int endpointNumber, int pgaLevel) {
		synchronized (UsbComProtocol.getInstance()) {
			updatePgaLevel(pgaLevel);
		}
	}

	/**
	 * A null listener is ignored, and a listener already present (compared by identity) is not
	 * added again.
	 */
	public void registerPgaLevelChangeListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : pgaLevelReceivedListeners)
			if (changeListener == listener)
				return;
		pgaLevelReceivedListeners.add(listener);
	}

	public void deregisterPgaLevelChangeListener(Listener listener) {
		if (listener == null)
			return;
		else
			pgaLevelReceivedListeners.remove(listener);
	}

	protected native int isCompatible(int protocolHandle, int endpointNumber);
	protected native void setCallbackPgaLevel();
	protected native int setPgaLevel(int protocolHandle, int endpointNumber, int pgalevel);
	protected native int getPgaLevel(int protocolHandle, int endpointNumber);

}
