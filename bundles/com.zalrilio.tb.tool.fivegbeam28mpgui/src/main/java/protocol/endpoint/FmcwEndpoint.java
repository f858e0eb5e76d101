/*
 * Keeps a Java-side mirror of an FMCW endpoint: the last configuration and bandwidth-per-second
 * value received, plus an editable copy of the configuration to send. initialize registers this
 * object with the protocol so values can reach the callback methods. Read methods only ask the
 * native layer and return its status code. Received values enter through the callbacks or
 * loadFromXmlNode, and both paths go through the update methods, which replace the stored value
 * and notify the matching listener list. writeConfigurationToDevice sends the editable copy only
 * when it differs from the received configuration.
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
import protocol.base.FmcwConfiguration;
import protocol.endpoint.callback.IFmcwEndpointCallback;
import protocol.exceptions.ProtocolException;

public class FmcwEndpoint extends Endpoint implements IFmcwEndpointCallback
{
	/**
	 * Element name that loadFromXmlNode matches for the bandwidth value; toXmlNode writes the same
	 * text as a literal, so the two must stay equal for a saved document to load back.
	 */
	public static String BANDWIDTH_PER_SECOND = "bandwidthPerSecond";
			
	/**
	 * Last configuration received from the device or loaded from XML; writeConfigurationToDevice
	 * compares the editable copy against it.
	 */
	protected FmcwConfiguration configuration = new FmcwConfiguration();
	/**
	 * Editable copy handed out by getConfiguration, and the object writeConfigurationToDevice
	 * sends; updateConfiguration replaces it with a fresh copy, discarding unsent edits.
	 */
	protected FmcwConfiguration submitConfiguration = new FmcwConfiguration();
	protected int bandwidthPerSecond;

	/**
	 * Copy-on-write lists let notification iterate over a snapshot while listeners are added or
	 * removed from other threads.
	 */
	protected CopyOnWriteArrayList<Listener> configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> bandwidthInSecReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public FmcwEndpoint(ProtocolDevice device, int endpoint)
	{
		super(device, endpoint);
	}

	@Override
	public String getName()
	{
		return FmcwEndpoint.class.getSimpleName();
	}

	protected native int isCompatible(int protocolHandle, int endpoint);

	@Override
	public int isCompatible()
	{
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize()
	{
		// Registration lets the protocol deliver configuration and bandwidth values to the
		// callback methods below; deinitialize undoes it.
		protocol.registerFmcwCallback(this);
		return true;
	}

	@Override
	public void deinitialize()
	{
		protocol.deregisterFmcwCallback();
	}


	@Override
	public Node toXmlNode(Document doc)
	{
		// Only received values are saved; unsent edits in submitConfiguration are not written.
		final Element element = doc.createElement(this.getName());

		// incoming values
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "bandwidthPerSecond", Integer.toString(bandwidthPerSecond)));

		// objects
		element.appendChild(configuration.toXmlNode(doc));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node)
	{
		NodeList elements = node.getChildNodes(); // get direct children only
		for (int i = 0; i < elements.getLength(); i++)
		{
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if (n.getNodeName().equals(BANDWIDTH_PER_SECOND))
				{
					// Integer.valueOf throws NumberFormatException on non-numeric text, which
					// stops the rest of the load; going through updateBandwidthPerSecond also
					// notifies listeners, as a device value would.
					updateBandwidthPerSecond(Integer.valueOf(n.getTextContent()));
				}
				else if (n.getNodeName().equals(FmcwConfiguration.class.getSimpleName()))
				{
					// Parsed into a new object so updateConfiguration can swap it in whole and
					// rebuild the editable copy from it.
					FmcwConfiguration configuration = new FmcwConfiguration();
					configuration.loadFromXmlNode(n);
					updateConfiguration(configuration);
				}
			}
		}
	}

	// --------------------------------------------------------------------------------------------------
	// FMCW configuration

	protected native int setFmcwConfiguration(int protocolHandle, int endpoint, FmcwConfiguration configuration);

	protected native int getFmcwConfiguration(int protocolHandle, int endpoint);

	protected native void setCallbackFmcwConfiguration();

	/**
	 * With a negative handle nothing is sent and 0 is returned. The native call yields only a
	 * status code; the stored configuration changes only when updateConfiguration runs, from
	 * callbackConfiguration or loadFromXmlNode.
	 */
	public int readConfigurationFromDevice() throws ProtocolException
	{
		int returnCode = 0;
		if (protocolHandle >= 0)
		{
			returnCode = getFmcwConfiguration(protocolHandle, endpointNumber);
			// The anonymous class's enclosing method is this method, so its name labels the return
			// code.
			this.handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * Returns the editable copy, not the received configuration, so callers can change it before
	 * calling writeConfigurationToDevice.
	 */
	public FmcwConfiguration getConfiguration()
	{
		return submitConfiguration;
	}

	public int writeConfigurationToDevice() throws ProtocolException
	{
		int returnCode = 0;
		// When equals reports the editable copy the same as the received one, 0 is returned
		// without a device call.
		if (submitConfiguration.equals(configuration))
		{
			return returnCode;
		}
		else if (protocolHandle >= 0)
		{
			// No read-back follows the write; the received configuration stays as it was until a
			// new one arrives through updateConfiguration.
			returnCode = setFmcwConfiguration(protocolHandle, endpointNumber, submitConfiguration);

			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	protected void updateConfiguration(FmcwConfiguration configuration)
	{
		this.configuration = configuration;
		// The editable copy is a separate object built from the received one, so edits to it leave
		// the baseline intact and the next write can detect them.
		this.submitConfiguration = new FmcwConfiguration(configuration);

		notifyRegisteredListeners(configurationReceivedListeners, configuration);
	}

	// --------------------------------------------------------------------------------------------------
	// getting the current bandwidth for one second

	protected native int getBandwidthPerSecond(int protocolHandle, int endpoint);

	protected native void setCallbackBandwidthPerSecond();

	public int readBandwidthPerSecondFromDevice() throws ProtocolException
	{
		int returnCode = 0;
		if (protocolHandle >= 0)
		{
			returnCode = getBandwidthPerSecond(protocolHandle, endpointNumber);
			this.handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int getBandwidthPerSecond()
	{
		return bandwidthPerSecond;
	}

	protected void updateBandwidthPerSecond(int bandwidthPerSecond)
	{
		this.bandwidthPerSecond = bandwidthPerSecond;

		notifyRegisteredListeners(bandwidthInSecReceivedListeners, bandwidthPerSecond);
	}

	// --------------------------------------------------------------------------------------------------

	@Override
	public void callbackConfiguration(int protocolHandle, int endpoint, FmcwConfiguration fmcwCfg)
	{
		logger.info("JAVA: callbackFMCWConf");
		// Values tagged with a handle that checkConnectionHandler rejects are logged and dropped,
		// leaving stored state and listeners untouched.
		if(checkConnectionHandler(protocolHandle))
		{
			updateConfiguration(fmcwCfg);
		}
		else
		{
			logger.severe("Invalid protocol handle"+new Object() {}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackBandwidthPerSecond(int protocolHandle, int endpoint, int uBandwidthPerSecond)
	{
		logger.info("JAVA: callbackBandwidthPerSecond");
		if(checkConnectionHandler(protocolHandle))
		{
			updateBandwidthPerSecond(uBandwidthPerSecond);
		}
		else
		{
			logger.severe("Invalid protocol handle"+new Object() {}.getClass().getEnclosingMethod().getName());
		}
	}

	/**
	 * Duplicates are found by identity, so one listener instance is added at most once; null is
	 * ignored.
	 */
	public void registerConfigurationListener(Listener listener)
	{
		if (listener != null)
		{
			boolean alreadyRegistered = false;

			for (Listener changeListener : configurationReceivedListeners)
			{
				if (changeListener == listener)
				{
					alreadyRegistered = true;
					break;
				}
			}

			if (!alreadyRegistered)
			{
				configurationReceivedListeners.add(listener);
			}
		}
	}

	/**
	 * remove drops the first element equal to the listener; null is ignored.
	 */
	public void deregisterConfigurationListener(Listener listener)
	{
		if (listener != null)
		{
			configurationReceivedListeners.remove(listener);
		}
	}

	/**
	 * Same identity-based duplicate check as registerConfigurationListener, on the bandwidth list.
	 */
	public void registerBandwidthPerSecListener(Listener listener)
	{
		if (listener != null)
		{
			boolean alreadyRegistered = false;

			for (Listener changeListener : bandwidthInSecReceivedListeners)
			{
				if (changeListener == listener)
				{
					alreadyRegistered = true;
					break;
				}
			}

			if (!alreadyRegistered)
			{
				bandwidthInSecReceivedListeners.add(listener);
			}
		}
	}

	public void deregisterBandwidthPerSecListener(Listener listener)
	{
		if (listener != null)
		{
			bandwidthInSecReceivedListeners.remove(listener);
		}
	}
}
