/*
 * Holds one connection handle plus at most one endpoint per EndpointType, kept both in typed
 * fields and in an ordered list. Endpoints are created through addEndpoint, or through
 * createEnpoint while settings load from XML. initialize and deinitialize walk the list in
 * creation order. toXmlNode and loadFromXmlNode save and restore the endpoint tree under an
 * element named by getName, with one child per endpoint tagged by its class's simple name.
 */
package protocol;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.base.EndpointInfo;
import protocol.base.enums.EndpointType;
import protocol.endpoint.AdcxmcEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.CalibrationEndpoint;
import protocol.endpoint.DopplerEndpoint;
import protocol.endpoint.Endpoint;
import protocol.endpoint.FiveGEndpoint;
import protocol.endpoint.FiveGEvbEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.endpoint.IXmlable;
import protocol.endpoint.IndustrialEndpoint;
import protocol.endpoint.PositionToGoEndpoint;
import protocol.endpoint.SmartMicEndpoint;
import protocol.endpoint.SoliBEndpoint;
import protocol.endpoint.SoliEndpoint;
import protocol.endpoint.TargetDetectionEndpoint;

public class ProtocolDevice implements IXmlable 
{
	/**
	 * Returned by getName and used as the XML root tag, both when writing and when checking a node
	 * to load.
	 */
	protected String name = "Device";
	protected int protocolHandle = -1;
	/**
	 * Typed references, one per endpoint type. hasEndpoint, the getters and XML export read these
	 * rather than endpointList.
	 */
	protected BaseEndpoint baseEndpoint = null;
	protected TargetDetectionEndpoint targetEndpoint = null;
	protected DopplerEndpoint dopplerEndpoint = null;
	protected FmcwEndpoint fmcwEndpoint = null;
	protected AdcxmcEndpoint adcxmcEndpoint = null;
	protected SmartMicEndpoint smartMicEndpoint = null;
	protected CalibrationEndpoint calibrationEndpoint = null;
	protected FiveGEndpoint fiveGEndpoint = null;
	protected FiveGEvbEndpoint fiveGEvbEndpoint = null;
	protected IndustrialEndpoint industrialEndpoint = null;
	protected PositionToGoEndpoint positionToGoEndpoint = null;
	protected SoliEndpoint soliEndpoint = null;
	protected SoliBEndpoint soliBEndpoint = null;
	/**
	 * Endpoints in creation order; initialize, deinitialize and getEndpointName iterate this list.
	 */
	protected ArrayList<Endpoint> endpointList = new ArrayList<Endpoint>();

	
	public ProtocolDevice(int protocolHandle)
	{
		this.protocolHandle = protocolHandle;
	}
	
	/**
	 * Stops at the first endpoint that fails and tears everything down. With [A, B, C] where B
	 * fails, all three are deinitialized, the list is emptied, C is never initialized, and false
	 * is returned. An empty list also returns false, because success starts false.
	 */
	public boolean initialize()
	{
		boolean success = false;
		for(int i = 0; i < endpointList.size(); i++)
		{
			success = endpointList.get(i).initialize();
			if(success == false)
			{
				deinitialize();
				return success;
			}
		}
		return success;
	}
	
	/**
	 * Clears only endpointList; the typed fields keep their references, so hasEndpoint and the
	 * getters still report the endpoints afterwards.
	 */
	public void deinitialize() 
	{
		for(Endpoint endpoint : endpointList)
		{
			endpoint.deinitialize();
			endpoint = null;
		}		
		endpointList.clear();
	}
	
	public int getHandle()
	{
		return protocolHandle;
	}

	/**
	 * Returns null and adds nothing when ordinalNum is zero or negative, or when the type matches
	 * no case. Adding a type that already exists replaces the typed field, but endpointList then
	 * holds both instances. The info's type value is converted to an enum through
	 * EndpointType.getValue.
	 */
	public Endpoint addEndpoint(EndpointInfo endpoint, int ordinalNum)
	{
		if(ordinalNum > 0)
		{
			EndpointType type = EndpointType.getValue(endpoint.type);
			switch(type)
			{
				case BASE:
					baseEndpoint = new BaseEndpoint(this, ordinalNum);
					endpointList.add(baseEndpoint);
					return baseEndpoint;
					
				case FMCW:
					fmcwEndpoint = new FmcwEndpoint(this, ordinalNum);
					endpointList.add(fmcwEndpoint);
					return fmcwEndpoint;
					
				case DOPPLER:
					dopplerEndpoint = new DopplerEndpoint(this, ordinalNum);
					endpointList.add(dopplerEndpoint);
					return dopplerEndpoint;
					
				case ADCXMC:
					adcxmcEndpoint = new AdcxmcEndpoint(this, ordinalNum);
					endpointList.add(adcxmcEndpoint);
					return adcxmcEndpoint;
					
				case CALIBRATION:
					calibrationEndpoint = new CalibrationEndpoint(this, ordinalNum);
					endpointList.add(calibrationEndpoint);
					return calibrationEndpoint;
					
				case TARGET:
					targetEndpoint = new TargetDetectionEndpoint(this, ordinalNum);
					endpointList.add(targetEndpoint);
					return targetEndpoint;
					
				case SMARTMIC:
					smartMicEndpoint = new SmartMicEndpoint(this, ordinalNum);
					endpointList.add(smartMicEndpoint);
					return smartMicEndpoint;
					
				case FIVEG:
					fiveGEndpoint = new FiveGEndpoint(this, ordinalNum);
					endpointList.add(fiveGEndpoint);
					return fiveGEndpoint;
					
				case FIVEGEVB:
					fiveGEvbEndpoint = new FiveGEvbEndpoint(this, ordinalNum);
					endpointList.add(fiveGEvbEndpoint);
					return fiveGEvbEndpoint;

				case POSITION2GO:
					positionToGoEndpoint = new PositionToGoEndpoint(this, ordinalNum);
					endpointList.add(positionToGoEndpoint);
					return positionToGoEndpoint;

				case INDUSTRIAL:
					industrialEndpoint = new IndustrialEndpoint(this, ordinalNum);
					endpointList.add(industrialEndpoint);
					return industrialEndpoint;
					
				case SOLI:
					soliEndpoint = new SoliEndpoint(this, ordinalNum);
					endpointList.add(soliEndpoint);
					return soliEndpoint;
					
				case SOLIB:
					soliBEndpoint = new SoliBEndpoint(this, ordinalNum);
					endpointList.add(soliBEndpoint);
					return soliBEndpoint;
					
				default:
					break;
			}
		}			
		return null;
	}
	
	public BaseEndpoint getBaseEndpoint()
	{
		return baseEndpoint;
	}
	
	public TargetDetectionEndpoint getTargetDetectionEndpoint()
	{
		return targetEndpoint;
	}
	
	public DopplerEndpoint getDopplerEndpoint()
	{
		return dopplerEndpoint;
	}
	
	public FmcwEndpoint getFmcwEndpoint()
	{
		return fmcwEndpoint;
	}
	
	public AdcxmcEndpoint getAdcxmcEndpoint()
	{
		return adcxmcEndpoint;
	}
	
	public SmartMicEndpoint getSmartMicEndpoint()
	{
		return smartMicEndpoint;
	}
	
	public CalibrationEndpoint getCalibrationEndpoint()
	{
		return calibrationEndpoint;
	}
	
	public FiveGEndpoint getG5Endpoint()
	{
		return fiveGEndpoint;
	}
	
	public FiveGEvbEndpoint getG5EvbEndpoint()
	{
		return fiveGEvbEndpoint;
	}
	
	public IndustrialEndpoint getIndustrialEndpoint()
	{
		return industrialEndpoint;
	}
	
	public PositionToGoEndpoint getPosition2GoEndpoint()
	{
		return positionToGoEndpoint;
	}
	
	public SoliEndpoint getSoliEndpoint()
	{
		return soliEndpoint;
	}
	
	public SoliBEndpoint getSoliBEndpoint()
	{
		return soliBEndpoint;
	}
	
	/**
	 * Reports presence by checking the typed field for null. Types without a field fall to default
	 * and return false.
	 */
	public boolean hasEndpoint(EndpointType type)
	{
		switch(type)
		{
			case BASE:
				if(baseEndpoint != null)
				{
					return true;
				}
				break;
			case FMCW:
				if(fmcwEndpoint != null)
				{
					return true;
				}
				break;
			case DOPPLER:
				if(dopplerEndpoint != null)
				{
					return true;
				}
				break;
			case ADCXMC:
				if(adcxmcEndpoint != null)
				{
					return true;
				}
				break;
			case CALIBRATION:
				if(calibrationEndpoint != null)
				{
					return true;
				}
				break;
			case TARGET:
				if(targetEndpoint != null)
				{
					return true;
				}
				break;
			case SMARTMIC:
				if(smartMicEndpoint != null)
				{
					return true;
				}
				break;
			case FIVEG:
				if(fiveGEndpoint != null)
				{
					return true;
				}
				break;
			case FIVEGEVB:
				if(fiveGEvbEndpoint != null)
				{
					return true;
				}
				break;
			case POSITION2GO:
				if(positionToGoEndpoint != null)
				{
					return true;
				}
				break;
			case INDUSTRIAL:
				if(industrialEndpoint != null)
				{
					return true;
				}
				break;
			case SOLI:
				if(soliEndpoint != null)
				{
					return true;
				}
				break;
			case SOLIB:
				if(soliBEndpoint != null)
				{
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Returns the name of the first listed endpoint whose number matches, or an empty string if
	 * none matches, including after deinitialize has cleared the list.
	 */
	public String getEndpointName(int endpointNumber)
	{
		for(Endpoint endpoint : endpointList)
		{
			if(endpoint.getEndpointNumber() == endpointNumber)
			{
				return endpoint.getName();
			}
		}
		return "";
	}
	
	/**
	 * Children are appended in a fixed order: BASE, TARGET, DOPPLER, FMCW, ADCXMC, SMARTMIC,
	 * FIVEG, FIVEGEVB, CALIBRATION, INDUSTRIAL, POSITION2GO, SOLI, SOLIB. This order is
	 * independent of creation order, and absent endpoints are skipped.
	 */
	@Override
	public Node toXmlNode(Document doc) 
	{
		Element root = doc.createElement(getName());

		if(hasEndpoint(EndpointType.BASE))
		{
			root.appendChild(getBaseEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.TARGET))
		{
			root.appendChild(getTargetDetectionEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.DOPPLER))
		{
			root.appendChild(getDopplerEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.FMCW))
		{
			root.appendChild(getFmcwEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.ADCXMC))
		{
			root.appendChild(getAdcxmcEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.SMARTMIC))
		{
			root.appendChild(getSmartMicEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.FIVEG))
		{
			root.appendChild(getG5Endpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.FIVEGEVB))
		{
			root.appendChild(getG5EvbEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.CALIBRATION))
		{
			root.appendChild(getCalibrationEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.INDUSTRIAL))
		{
			root.appendChild(getIndustrialEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.POSITION2GO))
		{
			root.appendChild(getPosition2GoEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.SOLI))
		{
			root.appendChild(getSoliEndpoint().toXmlNode(doc));
		}
		if(hasEndpoint(EndpointType.SOLIB))
		{
			root.appendChild(getSoliBEndpoint().toXmlNode(doc));
		}
		
		return root;
	}

	@Override
	public void loadFromXmlNode(Node node) 
	{
		Node rootElement = node;
		
		// A null node, or one whose tag differs from getName, loads nothing and raises no error.
		if(rootElement != null && rootElement.getNodeName().equals(getName()))
		{
			NodeList elements = rootElement.getChildNodes();
			for (int i = 0; i < elements.getLength(); i++) 
			{
				Node n = elements.item(i);
				// Skips text and whitespace nodes between the child elements.
				if (n.getNodeType() == Node.ELEMENT_NODE)
				{
					// Each child tag is matched against an endpoint class's simple name, and
					// unknown tags are ignored. The matching endpoint is created if absent and
					// then parses its own element. A repeated tag reuses the same endpoint, so the
					// later element loads over the earlier one.
					if(n.getNodeName().equals(BaseEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.BASE);						
						getBaseEndpoint().loadFromXmlNode(n);
					}
					else if(n.getNodeName().equals(TargetDetectionEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.TARGET);
						getTargetDetectionEndpoint().loadFromXmlNode(n);
					}
					else if(n.getNodeName().equals(DopplerEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.DOPPLER);
						getDopplerEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(FmcwEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.FMCW);
						getFmcwEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(AdcxmcEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.ADCXMC);
						getAdcxmcEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(SmartMicEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.SMARTMIC);
						getSmartMicEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(FiveGEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.FIVEG);
						getG5Endpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(FiveGEvbEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.FIVEGEVB);
						getG5EvbEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(CalibrationEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.CALIBRATION);
						getCalibrationEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(IndustrialEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.INDUSTRIAL);
						getIndustrialEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(PositionToGoEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.POSITION2GO);
						getPosition2GoEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(SoliEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.SOLI);
						getSoliEndpoint().loadFromXmlNode(n);						
					}
					else if(n.getNodeName().equals(SoliBEndpoint.class.getSimpleName()))
					{
						createEnpoint(EndpointType.SOLIB);
						getSoliBEndpoint().loadFromXmlNode(n);						
					}
				}
			}			
		}
	}

	/**
	 * Does nothing if the type already exists. Otherwise it builds an EndpointInfo for the type
	 * and passes the enum ordinal as ordinalNum, so a type whose ordinal is 0 gets null back from
	 * addEndpoint.
	 */
	protected void createEnpoint(EndpointType type)
	{
		if(hasEndpoint(type) == false)
		{
			EndpointInfo endpoint = new EndpointInfo(type);
			addEndpoint(endpoint, type.ordinal());
		}
	}

	/**
	 * Builds one SWT Event carrying data and hands that same object to each listener in turn on
	 * the caller's thread. A change one listener makes to the event is therefore seen by the
	 * listeners after it.
	 */
	protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object data)
	{
		Event e = new Event();
		e.data = data;
		for(Listener listener : listenerList)
		{
			listener.handleEvent(e);
		}
	}
	
	/**
	 * Protected, so a subclass can override it to change the XML root tag that both save and load
	 * use.
	 */
	protected String getName()
	{
		return name;
	}
}
