/*
 * Holds a PLL configuration for one device endpoint as a received value plus a separate editable
 * object returned by getPllConfiguration. updatePllConfiguration resets both and notifies
 * listeners; it is reached from the device callback and from XML loading.
 * writePllConfigurationToDevice sends the editable object only when it differs from the received
 * value. Native calls take the protocol handle and endpoint number and return a status code that
 * goes to handleReturnCode.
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

public class BGT60TR24BEndpoint extends Endpoint implements ISoliBEndpointCallback{

	protected PllConfiguration pllConfiguration;
	protected PllConfiguration submitPllConfiguration;

	protected CopyOnWriteArrayList<Listener> pllConfigurationReceivedListeners;

	public BGT60TR24BEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
		this.pllConfiguration = new PllConfiguration();
		this.submitPllConfiguration = new PllConfiguration();		
		this.pllConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	}

	@Override
	public String getName() {
		return BGT60TR24BEndpoint.class.getSimpleName();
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
		Element element 	 = doc.createElement(getName());
		// Saves the received value, so unsent edits in submitPllConfiguration are not written to
		// XML.
		element.appendChild(pllConfiguration.toXmlNode(doc));
		
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);

			// parse extracted values				
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if(n.getNodeName().equals(PllConfiguration.class.getSimpleName())) {
					// Loads into the existing received object in place. updatePllConfiguration
					// then stores that same object, builds a fresh editable object from it and
					// notifies listeners.
					pllConfiguration.loadFromXmlNode(n);
					updatePllConfiguration(pllConfiguration);
				}
			}
		}
	}

	public PllConfiguration getPllConfiguration() {
		return submitPllConfiguration;
	}

	public int readPllConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		// With a negative handle no native call is made and 0 is returned.
		if (protocolHandle >= 0) {
			returnCode = getPllConfiguration(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int writePllConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;
		
		// Skips the device call when nothing was edited. This method does not change
		// pllConfiguration, so a repeated call sends again until updatePllConfiguration runs.
		if (!submitPllConfiguration.equals(pllConfiguration)) {
			if (protocolHandle >= 0){
				returnCode = setPllConfiguration(protocolHandle, endpointNumber, submitPllConfiguration);
				handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}

		return returnCode;
	}

	public void updatePllConfiguration(PllConfiguration pllConfiguration) {
		this.pllConfiguration = pllConfiguration;
		// A new object built from the received one, so edits to the editable object leave the
		// comparison baseline untouched.
		this.submitPllConfiguration = new PllConfiguration(pllConfiguration);
		notifyRegisteredListeners(pllConfigurationReceivedListeners, pllConfiguration);
	}

	@Override
	public void callbackPllConfiguration(int protocolHandle, int endpoint, PllConfiguration configuration) {
		// Applies the configuration without a handle check or the protocol-instance lock that the
		// other callbacks here take.
		updatePllConfiguration(configuration);
	}

	public void registerPllConfigurationChangeListener(Listener listener){
		if(listener != null){
			// Compares by reference, so the same listener is added only once; null is ignored.
			for(Listener changeListener : this.pllConfigurationReceivedListeners){
				if(changeListener == listener){
					return;
				}
			}
			this.pllConfigurationReceivedListeners.add(listener);
		}
	}

	public void deregisterPllConfigurationChangeListener(Listener listener) {
		if(listener != null){
			this.pllConfigurationReceivedListeners.remove(listener);
		}
	}

	protected native int isCompatible(int protocolHandle, int endpointNumber);
	protected native void setCallbackPllConfiguration();
	protected native int setPllConfiguration(int protocolHandle, int endpointNumber, PllConfiguration data);
	protected native int getPllConfiguration(int protocolHandle, int endpointNumber);

}
