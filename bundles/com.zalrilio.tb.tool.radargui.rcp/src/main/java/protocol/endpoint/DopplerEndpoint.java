/*
 * Keeps a Doppler configuration for one endpoint of a device and moves it between the device, XML
 * and UI listeners. Two copies are held: configuration is the last one received from the device or
 * loaded from XML, and submitConfiguration is an editable copy that getConfiguration hands out and
 * writeConfigurationToDevice sends. Both are replaced only in updateConfiguration, which is
 * reached from loadFromXmlNode and from the native callback and then notifies configuration
 * listeners. Device reads and callback updates synchronize on the UsbComProtocol instance.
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
import protocol.base.DopplerConfiguration;
import protocol.endpoint.callback.IDopplerEndpointCallback;
import protocol.exceptions.ProtocolException;

 public class DopplerEndpoint
      extends Endpoint
      implements IDopplerEndpointCallback {
    /**
     * Last configuration received or loaded; writeConfigurationToDevice compares the edited copy
     * against it to skip unchanged writes.
     */
    protected DopplerConfiguration configuration = new DopplerConfiguration();
    /**
     * Edited copy given out by getConfiguration; callers change its fields in place before calling
     * writeConfigurationToDevice.
     */
    protected DopplerConfiguration submitConfiguration = new DopplerConfiguration();
    protected CopyOnWriteArrayList<Listener> configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
    
    
    public DopplerEndpoint(ProtocolDevice device, int endpoint) {
        super(device, endpoint);
    }

    @Override
    public String getName() {
        return DopplerEndpoint.class.getSimpleName();
    }
    
    @Override
    public int isCompatible() {
        return isCompatible(protocolHandle, endpointNumber);
    }

    @Override
    public boolean initialize() {
        // Registers this object as the protocol's Doppler callback so callbackConfiguration can be
        // invoked; deinitialize removes it again.
        protocol.registerDopplerCallback(this);
        return true;
    }
    
    @Override
    public void deinitialize() {
        protocol.deregisterDopplerCallback();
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
            if (n.getNodeType() == Node.ELEMENT_NODE) 
            {
                // Only child elements named after DopplerConfiguration are read; each one replaces
                // both copies and notifies listeners, so with several such elements the last one
                // wins.
                if (n.getNodeName().equals(DopplerConfiguration.class.getSimpleName()))
                {
                    DopplerConfiguration configuration = new DopplerConfiguration();
                    configuration.loadFromXmlNode(n);
                    updateConfiguration(configuration);
                }
            }
        }
    }
    
    /*------------------------ PUBLIC METHODS ----------------------------*/
    public int readConfigurationFromDevice() 
            throws ProtocolException 
    {
        int returnCode = 0;
        
        // A negative handle means no usable device, so the call is skipped and 0 is returned
        // without error.
        if (protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance()) {
                returnCode = getDopplerConfiguration(protocolHandle, endpointNumber);
            }
            // The anonymous class's enclosing method yields this method's name for the exception
            // text; an error code throws here.
            handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }
    
    public DopplerConfiguration getConfiguration() {
        return submitConfiguration;
    }
    
    public int writeConfigurationToDevice()
            throws ProtocolException 
    {
        int returnCode = 0;
        // Unchanged edits cause no device traffic and return 0.
        if (submitConfiguration.equals(configuration) == true) { 
            return returnCode;
        }
        if (protocolHandle >= 0)
        {
            returnCode = setDopplerConfiguration(protocolHandle, endpointNumber, submitConfiguration);
            handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        
        // read back so the current configuration reflects the device state
        readConfigurationFromDevice();
        
        // The return code is that of the write; the read-back's code is dropped, though its errors
        // still throw.
        return returnCode;
    }
    /**
     * Stores the given object as the current configuration and a fresh copy as the editable one,
     * so edits never alter the received values; listeners receive the stored object in Event.data.
     */
    protected void updateConfiguration(DopplerConfiguration configuration) {
        this.configuration = configuration;
        this.submitConfiguration = new DopplerConfiguration(configuration);
        
        notifyRegisteredListeners(configurationReceivedListeners, configuration);
    }
    /*------------------------ CALLBACK METHODS------------------------ */
    @Override
    public void callbackConfiguration(int protocolHandle, int endpoint, DopplerConfiguration dopplerCfg) {
        logger.info("JAVA: callbackDopplerConfiguration ");
        // Updates are applied only when the callback's handle matches this endpoint's and is
        // nonnegative; otherwise an error is logged and the data is dropped.
        if (checkConnectionHandler(protocolHandle))
        {
            synchronized (UsbComProtocol.getInstance()) {
                updateConfiguration(dopplerCfg);
            }
        } else {
            logger.severe(INVALID_PROTOCOL_HANDLE + new Object() { }.getClass().getEnclosingMethod().getName());
        }
    }
    
    public void registerConfigurationListener(Listener listener) {
        if (listener == null) {
            return;
        }
        
        // Duplicates are checked by identity, so registering the same listener twice keeps one
        // entry; null is ignored.
        for (Listener changeListener : this.configurationReceivedListeners) {
            if (changeListener == listener) {
                return;
            }
        }
            
        this.configurationReceivedListeners.add(listener);
    }
    
    public void deregisterConfigurationListener(Listener listener) {
        if (listener == null) {
            return;
        }
    
        // remove matches by equals and does nothing if the listener is absent.
        this.configurationReceivedListeners.remove(listener);
    }

    /*------------------------ JNI Native Method declarations -------------------------*/
    protected native int isCompatible(int handle, int endpoint);
    protected native void setCallbackDopplerConfiguration();
    protected native int setDopplerConfiguration(int handle, int endpoint, DopplerConfiguration cfg);
    protected native int getDopplerConfiguration(int handle, int endpoint); 

}
