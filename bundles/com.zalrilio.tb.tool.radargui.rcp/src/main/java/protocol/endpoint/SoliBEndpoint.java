/*
 * Keeps an endpoint's PLL configuration in two objects: the one last received from the device or
 * loaded from XML, and a separate copy that callers get through getPllConfiguration, edit, and
 * send with writePllConfigurationToDevice. Each callback or XML load goes through
 * updatePllConfiguration, which replaces both and notifies the registered listeners. initialize
 * registers this object with the protocol so configuration callbacks reach it; deinitialize
 * removes it. A write is skipped when the edited copy equals the received configuration, and no
 * read-back follows a write.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.base.solib.PllConfiguration;
import protocol.endpoint.callback.ISoliBEndpointCallback;
import protocol.exceptions.ProtocolException;

public class SoliBEndpoint extends Endpoint implements ISoliBEndpointCallback {

	/**
	 * Last configuration from the device or XML; toXmlNode saves this one, so unsent edits are not
	 * written to XML.
	 */
	protected PllConfiguration pllConfiguration = new PllConfiguration();
	/**
	 * Editable copy returned by getPllConfiguration and sent by writePllConfigurationToDevice.
	 */
	protected PllConfiguration submitPllConfiguration = new PllConfiguration();

	protected CopyOnWriteArrayList<Listener> pllConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public SoliBEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);

	}

	@Override
	public String getName() {
		return SoliBEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		protocol.registerSoliBCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterSoliBCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());

		element.appendChild(pllConfiguration.toXmlNode(doc));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList endpointList = node.getChildNodes();

		for (int i = 0; i < endpointList.getLength(); i++) {
			Node n = endpointList.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals(PllConfiguration.class.getSimpleName())) {
					// Fills the existing object in place, then passes it to updatePllConfiguration
					// so the editable copy and the listeners follow the loaded values.
					pllConfiguration.loadFromXmlNode(n);
					updatePllConfiguration(pllConfiguration);
				}
			}
		}
	}

	// solib

	public PllConfiguration getPllConfiguration() {
		// Returns the editable copy, not the received configuration; edits reach the device only
		// through writePllConfigurationToDevice.
		return submitPllConfiguration;
	}

	public int readPllConfigurationFromDevice() throws ProtocolException {

		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = getPllConfiguration(this.protocolHandle, this.endpointNumber);
			// The configuration itself arrives through callbackPllConfiguration; this returns only
			// the native status code.
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writePllConfigurationToDevice() throws ProtocolException {
		
		int returnCode = 0;
		// Uses PllConfiguration.equals; when nothing was edited since the last update, 0 is
		// returned and the device is not contacted.
		if (submitPllConfiguration.equals(pllConfiguration)) {		// same values? skip!
			return returnCode;
		}
		if (this.protocolHandle >= 0) {
			// The stored configurations stay unchanged until the device reports one back through
			// the callback.
			returnCode = setPllConfiguration(this.protocolHandle, this.endpointNumber, submitPllConfiguration);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updatePllConfiguration(PllConfiguration pllConfiguration) {

		// The given object is kept as is, and the editable copy is then built as a distinct object
		// from it.
		this.pllConfiguration = pllConfiguration;

		// retain pll configuration for later setting, complete copy
		submitPllConfiguration = new PllConfiguration(pllConfiguration);

		notifyRegisteredListeners(pllConfigurationReceivedListeners, pllConfiguration);
	}

	// callbacks

	@Override
	public void callbackPllConfiguration(int protocolHandle, int endpointNumber, PllConfiguration pllConfiguration) {

		// No handle check is made here, unlike the smart mic callbacks, so every delivered
		// configuration is applied.
		updatePllConfiguration(pllConfiguration);
	}

	public void registerPllConfigurationChangeListener(Listener pllChangeListener) {
		if (pllChangeListener == null) {
			return;
		}

		// Skip if listener is already registered
		for (Listener changeListener : pllConfigurationReceivedListeners) {
			// Duplicates are found by identity, not equals, so a listener object is held at most
			// once.
			if (changeListener == pllChangeListener) { return; }
		}
		// Otherwise add new listener
		pllConfigurationReceivedListeners.add(pllChangeListener);
	}

	public void deregisterPllConfigurationChangeListener(Listener pllChangeListener) {
		if (pllChangeListener != null) {
			pllConfigurationReceivedListeners.remove(pllChangeListener);
		}
	}

	// native functions --------------------------------------------------------

	// get capability
	protected native int isCompatible(int protocolHandle, int endpointNumber);

	// solib
	protected native void setCallbackPllConfiguration();

	protected native int setPllConfiguration(int protocolHandle, int endpointNumber, PllConfiguration pllConfiguration);
	protected native int getPllConfiguration(int protocolHandle, int endpointNumber);

}
