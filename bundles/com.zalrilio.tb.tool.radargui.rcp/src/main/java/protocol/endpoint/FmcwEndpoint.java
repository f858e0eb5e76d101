/*
 * Holds FMCW configuration for one endpoint, both as a single configuration and as four per-shape
 * slots, and moves it between the device, XML, user settings and UI listeners. For each slot,
 * configurations holds what the device reported or XML loaded, and submitConfigurations holds
 * editable values; writes send only slots whose values differ. Shape-wise reads and writes first
 * select the shape on the device and then call the native method, both under the UsbComProtocol
 * lock. Native callbacks deliver configurations and bandwidth, which update state and notify the
 * listener lists. initialize must run before any method that touches submitConfigurations entries.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;
import protocol.endpoint.callback.IFmcwEndpointCallback;
import protocol.exceptions.ProtocolException;

public class FmcwEndpoint extends Endpoint implements IFmcwEndpointCallback
{    
	
    /**
     * Single configuration last received or loaded; writeConfigurationToDevice() compares
     * submitConfiguration with it.
     */
    protected FmcwConfiguration configuration = new FmcwConfiguration();
    /**
     * Sets the length of both slot arrays when the object is built; changing it later does not
     * resize them.
     */
    public int NUMBER_OF_SHAPES = 4;
    /**
     * Slots stay null until XML loading, a callback or the playback setup method fills them.
     */
    public FmcwConfiguration[] configurations = new FmcwConfiguration[NUMBER_OF_SHAPES];
    /**
     * Entries are null until initialize fills every slot with a new configuration.
     */
    public FmcwConfiguration[] submitConfigurations = new FmcwConfiguration[NUMBER_OF_SHAPES];
    protected FmcwConfiguration submitConfiguration = new FmcwConfiguration();
    /**
     * Index of the shape being read or written, set before each shape-wise native call.
     */
    protected int currentConfiguration = 0; 
    /**
     * Keeps its last accepted value, since updateBandwidthPerSecond ignores 0 and 0x80200000.
     */
    protected int bandwidthPerSecond;
    protected CopyOnWriteArrayList<Listener> configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> bandwidthInSecReceivedListeners = new CopyOnWriteArrayList<Listener>();

    protected boolean mSafeToStartAcqusition = false;
    
    public FmcwEndpoint(ProtocolDevice device, int endpoint) {
        super(device, endpoint);
    }

    
    @Override
    public String getName() {
        return FmcwEndpoint.class.getSimpleName();
    }
    
    @Override
    public int isCompatible() {
        synchronized (UsbComProtocol.getInstance()) {
            return isCompatible(protocolHandle, endpointNumber);
        }
    }

    @Override
    public boolean initialize() {
        
        // Fresh defaults for every slot, so equals calls and field writes in later methods find no
        // null entries.
        for (int i = 0; i < NUMBER_OF_SHAPES; i++)
        {
            submitConfigurations[i] = new FmcwConfiguration();
        }
        
        protocol.registerFmcwCallback(this);
        return true;
    }
    
    @Override
    public void deinitialize() {
        protocol.deregisterFmcwCallback();
    }
    
    /**
     * Requires initialize first; only slot 0 gets the narrower frequency range set after the loop,
     * while slots 1 to 3 keep the wide one.
     */
    public void initializeForStandardMode()
    {
        for (int i = 0; i < NUMBER_OF_SHAPES; i++){
            submitConfigurations[i].direction = 0;
            submitConfigurations[i].lowerFrequency_kHz = 58000000;
            submitConfigurations[i].txPower = 0x1F;
            submitConfigurations[i].upperFrequency_kHz = 63000000;
        }
        
        submitConfigurations[0].lowerFrequency_kHz = 60130876;
        submitConfigurations[0].upperFrequency_kHz = 61169123;
    }

    @Override
    public Node toXmlNode(Document doc) {
        Element element = doc.createElement(getName());
        // bandwidthPerSecond is written first in every case.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "bandwidthPerSecond", Integer.toString(bandwidthPerSecond)));
        
        // With the endpoint type checked here, each non-null slot is saved with its index;
        // otherwise only the single configuration is saved.
        if (device.hasEndpoint(EndpointType.BGT61TRXX))
        {
        	
        	for (int i = 0; i < NUMBER_OF_SHAPES; i++)
        	{
        	    if (configurations[i] != null)
        	    {
        	        element.appendChild(configurations[i].toXmlNode(doc, i));
        	    }
        	}
        	
        } else {
            
            element.appendChild(configuration.toXmlNode(doc));
        }
        
        return element;
    }
    
    public static String BANDWIDTH_PER_SECOND = "bandwidthPerSecond";
    @Override
    public void loadFromXmlNode(Node node) {
        NodeList elements = node.getChildNodes();

        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) 
            {
            	
            	
            	// Element names decide the target: bandwidthPerSecond, the plain class name for
            	// the single configuration, or the class name followed by a digit 0 to 3 for a
            	// slot. Unknown names are skipped, and non-integer bandwidth text throws
            	// NumberFormatException.
            	if (n.getNodeName().equals(BANDWIDTH_PER_SECOND))
            	{
            	    updateBandwidthPerSecond(Integer.valueOf(n.getTextContent()));
            	}
            	else if (n.getNodeName().equals(FmcwConfiguration.class.getSimpleName()))
                {
                    FmcwConfiguration configuration = new FmcwConfiguration();
                    configuration.loadFromXmlNode(n);
                    updateConfiguration(configuration);
                } else if(n.getNodeName().equals(FmcwConfiguration.class.getSimpleName() + 0))
                {
                    FmcwConfiguration configuration0 = new FmcwConfiguration();
                    configuration0.loadFromXmlNode(n);
                    configurations[0] = configuration0;
                    submitConfigurations[0] = new FmcwConfiguration(configuration0);
                    updateConfiguration(configuration0);
                } else if(n.getNodeName().equals(FmcwConfiguration.class.getSimpleName() + 1))
                {
                    FmcwConfiguration configuration1 = new FmcwConfiguration();
                    configuration1.loadFromXmlNode(n);
                    configurations[1] = configuration1;
                    submitConfigurations[1] = new FmcwConfiguration(configuration1);
                } else if(n.getNodeName().equals(FmcwConfiguration.class.getSimpleName() + 2))
                {
                    FmcwConfiguration configuration2 = new FmcwConfiguration();
                    configuration2.loadFromXmlNode(n);
                    configurations[2] = configuration2;
                    submitConfigurations[2] = new FmcwConfiguration(configuration2);
                } else if(n.getNodeName().equals(FmcwConfiguration.class.getSimpleName() + 3))
                {
                    FmcwConfiguration configuration3 = new FmcwConfiguration();
                    configuration3.loadFromXmlNode(n);
                    configurations[3] = configuration3;
                    submitConfigurations[3] = new FmcwConfiguration(configuration3);
                }
            }
        }
        
        // Pushes the editable slots to user settings after the whole node is read, even if no slot
        // element was present.
        UserSettingsManager.getInstance().setFmcwConfigurations(submitConfigurations);
    }
    
    /*------------------------ PUBLIC METHODS ----------------------------*/
    public int readConfigurationFromDevice() 
            throws ProtocolException 
    {
        int returnCode = 0;
        
        if (protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance()) {
                returnCode = getFmcwConfiguration(protocolHandle, endpointNumber);
            }
            
            handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }
    
    public int readAllConfigurationsFromDevice() throws ProtocolException
    {
        int returnCode = 0;
        
        if (protocolHandle >= 0)
        {
            for(int i = 0; i < NUMBER_OF_SHAPES; i++)
            {
            	// Shapes are read in order 0 to 3. Selecting the shape and the native read share
            	// one lock section, so no other protocol call can change the selection in between.
            	// An error on one shape throws and leaves later shapes unread; otherwise the last
            	// shape's code is returned.
            	currentConfiguration = i;
            	synchronized (UsbComProtocol.getInstance()) {
            		device.writeShapeToConfigure(i, 0);
            		returnCode = getFmcwConfiguration(protocolHandle, endpointNumber);
            	}
            
                handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
            }
        }
        return returnCode;
    }
    
    public FmcwConfiguration getConfiguration() {
        // Returns the live editable object; field changes on it are what
        // writeConfigurationToDevice sends.
        return this.submitConfiguration;
    }
    
    public int writeConfigurationToDevice()
            throws ProtocolException 
    {
        int returnCode = 0;
        // Identical values mean no write and a return of 0.
        if (this.submitConfiguration.equals(this.configuration) == true) { 
            return returnCode;
        }
        if (protocolHandle >= 0)
        {
            
            synchronized (UsbComProtocol.getInstance()) {
                returnCode = setFmcwConfiguration(protocolHandle, endpointNumber, submitConfiguration);
            }
        
            handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());

        }
        return returnCode;
    }
    
    public int writeConfigurationsToDevice()
            throws ProtocolException 
    {   
        int returnCode = 0;

        // Writes only slots whose editable values differ from the stored ones, each after
        // selecting its shape. Returns the code of the last slot written, or 0 when none differ; a
        // failing slot throws and stops the loop. Needs initialize, since a null editable slot
        // would fail on equals.
        if (protocolHandle >= 0)
        {
            for (int i = 0; i < NUMBER_OF_SHAPES; i++)
            {
                if (this.submitConfigurations[i].equals(this.configurations[i]) == false)
                {
                    currentConfiguration = i;
                    synchronized (UsbComProtocol.getInstance()) {
                    	
						device.writeShapeToConfigure(i, 0);
	                 
                        returnCode = setFmcwConfiguration(protocolHandle, endpointNumber, submitConfigurations[i]);                        
                    }
                
                    handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());

                }
            }
        }
        
        return returnCode;
    }
    
    public int writeConfigurationToDevice(int index) 
            throws ProtocolException
    {
        int returnCode = 0;

        // index must be 0 to 3 or the array access throws; an unchanged slot returns 0 without
        // device traffic.
        if (protocolHandle >= 0)
        {
            if (this.submitConfigurations[index].equals(this.configurations[index]) == false)
            {
                currentConfiguration = index;
                synchronized (UsbComProtocol.getInstance()) {
                	device.writeShapeToConfigure(index, 0);
                    returnCode = setFmcwConfiguration(protocolHandle, endpointNumber, submitConfigurations[index]);
                }
                
                handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
                
            }
        }
        
        return returnCode;
    }
    
    /** Per shape configurations the device reported */
    public FmcwConfiguration[] getDeviceFmcwConfigurations() {
        return getCurrentFmcwConfigurationsFromDevice();
    }

    /**
     * A BGT60TRxx recording holds one configuration; every shape plays back with it.
     */
    public void initPlaybackStructuresForBGT60() {
        for (int i = 0; i < NUMBER_OF_SHAPES; i++) {
            // Fills only null slots with copies of the single configuration, so slots already
            // loaded keep their values.
            if (configurations[i] == null)
                configurations[i] = new FmcwConfiguration(configuration);
            if (submitConfigurations[i] == null)
                submitConfigurations[i] = new FmcwConfiguration(configuration);
        }
    }

    public FmcwConfiguration[] getCurrentFmcwConfigurationsFromDevice() {
        return this.configurations;
    }

    /**
     * Replaces the single configuration and gives submitConfiguration a separate copy, then
     * notifies listeners with the stored object.
     */
    protected void updateConfiguration(FmcwConfiguration configuration) {
        this.configuration = configuration;
        this.submitConfiguration = new FmcwConfiguration(configuration);
        
        notifyRegisteredListeners(configurationReceivedListeners, configuration);
    }

    
    /**
     * Reads the bandwidth per second from the device
     * 
     * @return return code of the device operation
     */
    public int readBandwidthPerSecondFromDevice() 
            throws ProtocolException 
    {
        int returnCode = 0;
        
        if (protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance()) {
                returnCode = getBandwidthPerSecond(protocolHandle, endpointNumber);
            }
            handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }
   
    public int getBandwidthPerSecond()
    {
        return this.bandwidthPerSecond;
    }
        
    protected void updateBandwidthPerSecond(int bandwidthPerSecond) {
        // 0 and 0x80200000 leave the stored value unchanged, yet listeners still get the raw
        // value: with 1000 stored, an incoming 0 keeps 1000 while listeners receive 0.
        if (bandwidthPerSecond != 0x80200000 && bandwidthPerSecond != 0)
        {
            this.bandwidthPerSecond = bandwidthPerSecond;
        }

        notifyRegisteredListeners(bandwidthInSecReceivedListeners, bandwidthPerSecond);
    }
    
    public FmcwConfiguration[] getFmcwConfigurations() {
        // Returns the array itself, so callers edit slots in place; writeConfigurationsToDevice
        // later compares these against configurations.
        return submitConfigurations; 
    }
    
    /*------------------------ CALLBACK METHODS------------------------ */
    @Override
    public void callbackConfiguration(int protocolHandle, int endpoint, FmcwConfiguration fmcwCfg)
    {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackFMCWConf sends: " + fmcwCfg);
        // Data for another or a negative handle is logged and dropped.
        if (checkConnectionHandler(protocolHandle))
        {
            synchronized (UsbComProtocol.getInstance()) {
                // For BGT61TRXX and BGT60TRXX devices, the received configuration fills one shape slot.
                // Listeners are then notified with shape 0, whichever slot was filled.
                if (device.hasEndpoint(EndpointType.BGT61TRXX) || device.isBgt60trxx())
                {
                    updateNextConfiguration(fmcwCfg);
                    updateConfiguration(configurations[0]);
                } else {
                    updateConfiguration(fmcwCfg);
                }
                
            }
                                    
        } else {
            logger.severe(INVALID_PROTOCOL_HANDLE + new Object() { }.getClass().getEnclosingMethod().getName());
        }
    }
    
    protected void updateNextConfiguration(FmcwConfiguration fmcwCfg) 
    {
        // The slot is the selected shape divided by two with integer division, so shapes 4 and 5
        // both land in slot 2. The stored slot takes the callback's object, while the editable
        // slot is updated in place, so references to that editable object stay valid; user
        // settings then receive all editable slots.
        configurations[device.getSelectedShape() / 2] = fmcwCfg;
        submitConfigurations[device.getSelectedShape() / 2].loadValues(fmcwCfg);

        UserSettingsManager.getInstance().setFmcwConfigurations(submitConfigurations);
    }
    
    public void setTxPower(int power) {
    	
    	// Sets the same power on every editable slot; nothing is sent until a write method runs,
    	// and initialize must have filled the slots.
    	for(FmcwConfiguration conf : submitConfigurations)
    	{
    		conf.txPower = power;
    	}
    }
    
    
    @Override
    public void callbackBandwidthPerSecond(int protocolHandle, int endpoint, int uBandwidthPerSecond) 
    {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackBandwidthPerSecond sends: " + uBandwidthPerSecond);
        
        // Bandwidth updates pass the same handle check as configuration callbacks.
        if (checkConnectionHandler(protocolHandle))
        {
            synchronized (UsbComProtocol.getInstance()) {
                updateBandwidthPerSecond(uBandwidthPerSecond);
            }
        } else {
            logger.severe(INVALID_PROTOCOL_HANDLE + new Object() { }.getClass().getEnclosingMethod().getName());
        }

    }

    public void registerConfigurationListener(Listener listener) {
        if (listener == null) {
            return;
        }
        
        // The identity check keeps one entry per listener and null is ignored; the bandwidth list
        // below follows the same rules.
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
    
        this.configurationReceivedListeners.remove(listener);
    }

    public void registerBandwidthPerSecListener(Listener listener) {
        if (listener == null) {
            return;
        }
        
        for (Listener changeListener : this.bandwidthInSecReceivedListeners) {
            if (changeListener == listener) {
                return;
            }
        }
            
        this.bandwidthInSecReceivedListeners.add(listener);
    }
    
    public void deregisterBandwidthPerSecListener(Listener listener) {
        if (listener == null) {
            return;
        }
    
        this.bandwidthInSecReceivedListeners.remove(listener);
    }
    
    /*------------------------ JNI Native Method declarations -------------------------*/
    protected native int isCompatible(int handle, int endpoint);
    protected native void setCallbackFmcwConfiguration();
    protected native void setCallbackBandwidthPerSecond();
    
    protected native int setFmcwConfiguration(int handle, int endpoint, FmcwConfiguration cfg);
    protected native int getFmcwConfiguration(int handle, int endpoint);
	protected native int getBandwidthPerSecond(int handle, int endpoint); 
}
