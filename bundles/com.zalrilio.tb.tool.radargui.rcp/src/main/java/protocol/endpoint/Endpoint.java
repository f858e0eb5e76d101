/*
 * Base for device endpoint wrappers: it holds the device, its protocol handle and the endpoint
 * number, and gives subclasses shared helpers. handleReturnCode turns native return codes into
 * exceptions, notifyRegisteredListeners fires an SWT event to a listener list, and
 * checkConnectionHandler lets native callbacks be matched to this endpoint. Subclasses supply the
 * compatibility check and initialize/deinitialize, and may override the XML methods, whose
 * defaults here write an empty element named after the runtime class and read nothing.
 */
package protocol.endpoint;

import com.zalrilio.tb.utils.LoggerUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.DeviceErrorException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public abstract class Endpoint implements IXmlable
{    
    protected static final String INVALID_PROTOCOL_HANDLE = "Invalid protocol handle";
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    /**
     * One protocol instance shared by every endpoint, taken once when the class loads.
     */
    protected static UsbComProtocol protocol = UsbComProtocol.getInstance();
    protected ProtocolDevice device;
    
    /**
     * Copied from the device once in the constructor, so later handle changes on the device are
     * not seen here.
     */
    protected int protocolHandle; // Device Handle for endpoint
    protected int endpointNumber;
    
    protected Endpoint(ProtocolDevice device, int endpoint)  
    {
    	this.device = device;
    	this.protocolHandle = device.getHandle(); 
		this.endpointNumber = endpoint;
        
		LoggerUtils.getInstance().log(Level.INFO, toString());
    }
	
    protected abstract int isCompatible();
    
    public String getName() {
        return Endpoint.class.getSimpleName();
    }
    
    /**
     * @return endpoint number in device
     */
    public int getEndpointNumber () {
    	return this.endpointNumber;
    }
    
    public abstract boolean initialize();
    public abstract void deinitialize();
    /*----------------------- XMLable methods -----------------------------*/
    /**
     * @see IXmlable#toXmlNode(Document)
     */
    @Override
    public Node toXmlNode(Document doc) {
        return doc.createElement(this.getClass().getSimpleName());
    }

    /**
     * @see IXmlable#loadFromXmlNode(Node)
     */
    @Override
    public void loadFromXmlNode(Node node) {
        
    }

    /**
     * Helper method converting returncode into user readable information.
     * @param returnCode Return code of endpoint operation.
     * @param functionName Name of endpoint operation method, which has thrown
     *            <code>ProtocolException</code> to be passed into it.
     * @throws ProtocolException Thrown if operation didn't end successful on
     *             device.
     */
    protected void handleReturnCode(int returnCode, String functionName) 
            throws ProtocolException 
    {
        
        // Nonnegative codes carry status bits: the low 16 bits are error flags and bits 16 to 23
        // an endpoint index. For example 0x00030002 has flag 2 set and index 3, so a
        // DeviceErrorException names endpoint 3; 0x00030000 has no flags and passes. Any negative
        // code throws CommunicationErrorException.
        if (returnCode >= 0) 
        {
            // Check if an error bit happened somewhere
            if ((returnCode & 0x0000FFFF) != 0) {
                String statusCodeDescription = protocol.getStatusCodeDescription(protocolHandle, returnCode);
                String endpointName = "";
                // Check which endpoint threw and error
                if ((returnCode & 0x00FF0000) != 0) {
                    // Masking then shifting by 16 turns 0x00030000 into index 3; an index of 0
                    // leaves the name empty.
                    endpointName = device.getEndpointName((returnCode & 0x00FF0000) >> 16);
                }
                throw new DeviceErrorException(returnCode, statusCodeDescription, endpointName, functionName);
            }
        } else {
            String statusCodeDescription = protocol.getStatusCodeDescription(protocolHandle, returnCode);
            throw new CommunicationErrorException(returnCode, statusCodeDescription, functionName);
        }
    }

    protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, 
            Object data) {
        // fire the event
        Event e = new Event();
        e.data = data; 
        for (Listener listener : listenerList)
        {
            listener.handleEvent(e);
        }
    }
    
    public boolean checkConnectionHandler(int handler)
    {        
        // A negative handle never matches, even when both sides are -1.
        if(protocolHandle == handler && handler >= 0)
        {
            return true;
        }
        else
        {
            return false;
        }       
        
    }    
    
}
