package protocol.base.BGT6X;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;

/**
 * Class representing the ADC configuration.
 * This class is hosting the configuration of the ADC for an acquisition.
 */
public class AdcBGT6XConfiguration implements IXmlable, Cloneable, ICFileExportable
{
	/**
	 *  Holds the ADC sample frequency in Hz.
	 */
	public int samplerateHz;

	/**
	 *  Holds the ADC sample time index.
	 */
	public int sampleTime;

	/**
	 *  Holds the ADC tracking index.
	 */
	public int tracking;

	/**
	 *  Holds the double MSB time enabled state:
	 *  <ul>
	 *  <li>0 = disabled</li>
	 *  <li>1 = enabled</li>
	 *  </ul>
	 */
	public int doubleMsbTime;

	/**
	 *  Holds the oversampling setting index.
	 */
	public int oversampling;

	/**
	 * Constructor to create and initialize a new object.
	 * 
	 */
	public AdcBGT6XConfiguration()
	{
		/* EMPTY BY DESIGN */
	}

	/**
	 * Constructor to create a new object by copying an existing object.
	 * 
	 * @param configuration object to be copied
	 * 
	 */
	public AdcBGT6XConfiguration(AdcBGT6XConfiguration configuration)
	{
		// All five fields are copied, unlike loadValues, which leaves oversampling untouched.
		this.samplerateHz = configuration.samplerateHz;
		this.sampleTime = configuration.sampleTime;
		this.tracking = configuration.tracking;
		this.doubleMsbTime = configuration.doubleMsbTime;
		this.oversampling = configuration.oversampling;
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#toXmlNode(org.w3c.dom.Document)
	 */
	@Override
	public Node toXmlNode(Document doc)
	{
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "samplerateHz", Integer.toString(samplerateHz)));
		// For four settings the XML tags differ from the field names, e.g. sampleTimeIndex for
		// sampleTime. The loader accepts both spellings, so both must keep being recognized if
		// these tags change.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "sampleTimeIndex", Integer.toString(sampleTime)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "trackingIndex", Integer.toString(tracking)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "doubleMsbTimeEnable", Integer.toString(doubleMsbTime)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "oversamplingEnable", Integer.toString(oversampling)));

		return element;
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#loadFromXmlNode(org.w3c.dom.Node)
	 */
	@Override
	public void loadFromXmlNode(Node node)
	{
		// Unknown or missing elements leave their field unchanged. Non-numeric text makes
		// Integer.valueOf throw partway through, with earlier fields already set.
		NodeList elements = node.getChildNodes();

		for (int i=0; i< elements.getLength(); i++)
		{
			Node n = elements.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if(n.getNodeName().equals("samplerateHz"))
				{
					samplerateHz = Integer.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("sampleTimeIndex") || n.getNodeName().equals("sampleTime"))
				{
					sampleTime = Integer.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("trackingIndex") || n.getNodeName().equals("tracking"))
				{
					tracking = Integer.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("doubleMsbTimeEnable") || n.getNodeName().equals("doubleMsbTime"))
				{
					doubleMsbTime = Integer.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("oversamplingEnable") || n.getNodeName().equals("oversampling"))
				{
					oversampling = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		// Any argument that is not an AdcBGT6XConfiguration makes this cast throw
		// ClassCastException instead of returning false.
		AdcBGT6XConfiguration conf = (AdcBGT6XConfiguration) obj;

		if(this.samplerateHz   == conf.samplerateHz &&
		   this.sampleTime     == conf.sampleTime &&
		   this.tracking       == conf.tracking &&
		   this.doubleMsbTime  == conf.doubleMsbTime &&
		   this.oversampling   == conf.oversampling)
		{
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("\nsamplerateHz = ").append(samplerateHz).append("\nsampleTime = ").append(sampleTime).append("\ntracking = ").append(tracking).append("\ndoubleMsbTime = ").append(doubleMsbTime).append("\noversampling = ").append(oversampling);
		return builder.toString();
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.ICFileExportable#toCFileNode(java.lang.String)
	 */
	@Override
	public String toCFileNode(String section)
	{
		StringBuilder str = new StringBuilder();

		// section is not used. The output assumes adc_config and device_handle are declared in the
		// surrounding C code.
		str.append("\r\n    /* configure ADC */\r\n");
		str.append("    adc_config.samplerate_Hz = " + samplerateHz                        + ";\r\n");
		// Sample time, tracking and oversampling are written as C enum names looked up from their
		// indices. Sample rate and double MSB time are written as plain numbers.
		str.append("    adc_config.sample_time = " + AdcSampleTime.getCenum(sampleTime)    + ";\r\n");
		str.append("    adc_config.tracking = " + AdcTracking.getCenum(tracking)           + ";\r\n");
		str.append("    adc_config.double_msb_time = " + doubleMsbTime                     + ";\r\n");
		str.append("    adc_config.oversampling = " + AdcOversampling.getCenum(oversampling) + ";\r\n");
		str.append("    radar_set_adc_configuration(device_handle, &adc_config);\r\n");

		return str.toString();
	}

	/**
	 * Loads sample time, sample rate, double MSB time and tracking
	 * into this object from an existing object.
	 * 
	 * @param adcParamValues object from that we want to load values
	 * 
	 */
	public void loadValues(AdcBGT6XConfiguration adcParamValues)
	{
		// Oversampling is not copied, so this object keeps its own oversampling setting.
		this.sampleTime        = adcParamValues.sampleTime;
		this.samplerateHz      = adcParamValues.samplerateHz;
		this.doubleMsbTime     = adcParamValues.doubleMsbTime;
		this.tracking          = adcParamValues.tracking;
	}

}
