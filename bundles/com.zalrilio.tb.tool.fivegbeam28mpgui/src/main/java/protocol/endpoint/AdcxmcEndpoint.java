/*
 * Keeps the ADC configuration of one endpoint of a protocol device in two forms: the copy last
 * received and an editable working copy handed out to callers. readConfigurationFromDevice makes a
 * native request that yields only a status code. The configuration itself comes back through
 * callbackConfiguration, which, like loadFromXmlNode, goes through updateConfiguration to replace
 * both copies and notify listeners. writeConfigurationToDevice sends the working copy only when it
 * differs from the received one. initialize registers this object with the protocol device as its
 * ADC callback target.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.base.AdcxmcConfiguration;
import protocol.endpoint.callback.IAdcxmcEndpointCallback;
import protocol.exceptions.ProtocolException;

public class AdcxmcEndpoint extends Endpoint implements IAdcxmcEndpointCallback {

    /**
     * Baseline from the last callback or XML load; writes compare the working copy against it to
     * detect edits.
     */
    protected AdcxmcConfiguration configuration = new AdcxmcConfiguration();
    protected AdcxmcConfiguration submitConfiguration = new AdcxmcConfiguration();
    /**
     * A copy-on-write list lets notification iterate over a snapshot while listeners are added or
     * removed.
     */
    protected CopyOnWriteArrayList<Listener> configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();

    public AdcxmcEndpoint(ProtocolDevice protocol, int endpointNumber) {
        super(protocol, endpointNumber);
    }

    @Override
    public String getName() {
        return AdcxmcEndpoint.class.getSimpleName();
    }

    @Override
    public int isCompatible() {
        return isCompatible(protocolHandle, endpointNumber);
    }

    @Override
    public boolean initialize() {
        protocol.registerAdcxmcCallback(this);
        return true;
    }

    @Override
    public void deinitialize() {
        protocol.deregisterAdcxmcCallback();
    }

    @Override
    public Node toXmlNode(Document doc) {

        Element element = doc.createElement(getName());
        element.appendChild(configuration.toXmlNode(doc));
        return element;
    }

    @Override
    public void loadFromXmlNode(Node node) {
        NodeList elements = node.getChildNodes();

        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);

            // Only element children with this name are loaded, so whitespace text nodes are
            // skipped. If several match, each replaces the state and notifies listeners, and the
            // last one wins.
            if (n.getNodeName().equals(AdcxmcConfiguration.class.getSimpleName()) && n.getNodeType() == Node.ELEMENT_NODE) {
                AdcxmcConfiguration configuration = new AdcxmcConfiguration();
                configuration.loadFromXmlNode(n);
                updateConfiguration(configuration);
            }
        }

    }

    /**
     * Returns the working copy, so edits made by callers are what writeConfigurationToDevice
     * sends.
     */
    public AdcxmcConfiguration getConfiguration() {
        return submitConfiguration;
    }

    public int readConfigurationFromDevice() throws ProtocolException {
        int returnCode = 0;
        // With a negative handle no native call is made and 0 is returned.
        if (protocolHandle >= 0) {
            returnCode = getAdcConfiguration(protocolHandle, endpointNumber);
            // Hands the code and this method's own name, taken from an anonymous class's enclosing
            // method, to handleReturnCode.
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    /*
        For internal use only by callback or load configuration
     */
    public void updateConfiguration(AdcxmcConfiguration configuration) {
        // Any update, including one from a callback, rebuilds the working copy and so discards
        // edits that were not yet written.
        this.configuration = configuration;
        this.submitConfiguration = new AdcxmcConfiguration(configuration); // working copy that is edited and written to the device
        notifyRegisteredListeners(configurationReceivedListeners, configuration);
    }

    public int writeConfigurationToDevice() throws ProtocolException {
        int returnCode = 0;
        // Unedited state skips the device call and returns 0. A write does not change the
        // baseline; it changes only when updateConfiguration runs again.
        if (submitConfiguration.equals(configuration)) {
            return returnCode;
        }
        if (protocolHandle >= 0) {
            returnCode = setAdcConfiguration(protocolHandle, endpointNumber, submitConfiguration);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    @Override
    public void callbackConfiguration(int protocolHandle, int endpointNumber, AdcxmcConfiguration configuration) {
        logger.info("JAVA: callbackAdcxmcConfiguration");
        // The protocolHandle parameter shadows the field. A callback whose handle fails the check
        // is logged and changes nothing.
        if (checkConnectionHandler(protocolHandle)) {
            updateConfiguration(configuration);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    public void registerConfigurationListener(final Listener listener) {
        if (null == listener) {
            return;
        }
        // Duplicates are detected by reference, so each listener object is added once; null is
        // ignored.
        for (Listener l : configurationReceivedListeners) {
            if (l == listener) {
                return;
            }
        }
        configurationReceivedListeners.add(listener);
    }

    public void deregisterConfigurationListener(Listener listener) {
        if (null != listener) {
            configurationReceivedListeners.remove(listener);
        }
    }

    protected native int isCompatible(int protocolHandle, int endpointNumber);

    protected native void setCallbackAdcConfiguration();

    protected native int setAdcConfiguration(int protocolHandle, int endpointNumber, AdcxmcConfiguration configuration);

    protected native int getAdcConfiguration(int protocolHandle, int endpointNumber);

}
