package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Class that holds dsp setting parameters.
 */
public class DspSettings implements IXmlable, Cloneable
{
	/**
	 * Length of the moving average filter applied to the output data.
	 */
	public int rangeMovingAverageLength;
	public int rangeThresholdType;
	/**
	 * The minimum range to consider for detections.
	 */
	public int minRange_cm;
	/**
	 * The maximum range to consider for detections.
	 */
	public int maxRange_cm;
	/**
	 * The minimum speed to consider for detections.
	 */
	public int minSpeed_kmh;
	/**
	 * The maximum speed to consider for detections.
	 */
	public int maxSpeed_kmh;
	/**
	 * The minimum angle in degrees to consider for detections.
	 */
	public int minAngleDegree;
	/**
	 * The maximum angle in degrees to consider for detections.
	 */
	public int maxAngleDegree;
	/**
	 * The sensitivity for range detections.
	 */
	public int rangeThreshold;
	/**
	 * The sensitivity for speed detections.
	 */
	public int speedThreshold;
	public int adaptiveOffset;
	/**
	 * Whether the tracking is enabled or not.
	 */
	public int enableTracking;
	/**
	 * Number of detections to track.
	 */
	public int numberOfTracks;
	/**
	 * The length for median filtering.
	 */
	public int medianFilterLength;
	/**
	 * Whether the MTI filter should be applied to the range profile data or not.
	 */
	public int enableMtiFilter;
	/**
	 * The length for MTI filtering.
	 */
	public int mtiFilterLength;

	/**
	 * This is the empty constructor for this class.
	 */
	public DspSettings()
	{
	}

	/**
	 * This is the constructor with another instance of this class as input.
	 * @param dspSettings Another instance of this class.
	 */
	public DspSettings(DspSettings dspSettings)
	{
		// Copies every field one by one. A field added to the class has to be added here, in
		// toXmlNode, in loadFromXmlNode and in equals, or it silently drops out of copies, XML and
		// comparisons.
		this.rangeMovingAverageLength = dspSettings.rangeMovingAverageLength;
		this.rangeThresholdType = dspSettings.rangeThresholdType;
		this.minRange_cm = dspSettings.minRange_cm;
		this.maxRange_cm = dspSettings.maxRange_cm;
		this.minSpeed_kmh = dspSettings.minSpeed_kmh;
		this.maxSpeed_kmh = dspSettings.maxSpeed_kmh;
		this.minAngleDegree = dspSettings.minAngleDegree;
		this.maxAngleDegree = dspSettings.maxAngleDegree;
		this.rangeThreshold = dspSettings.rangeThreshold;
		this.speedThreshold = dspSettings.speedThreshold;
		this.adaptiveOffset = dspSettings.adaptiveOffset;
		this.enableTracking = dspSettings.enableTracking;
		this.numberOfTracks = dspSettings.numberOfTracks;
		this.medianFilterLength = dspSettings.medianFilterLength;
		this.enableMtiFilter = dspSettings.enableMtiFilter;
		this.mtiFilterLength = dspSettings.mtiFilterLength;
	}

	/**
	 * This method returns the XML node that represents this class.
	 * @param doc The document that this node will be included in.
	 */
	public Node toXmlNode(Document doc)
	{
		// The root element is named after the runtime class, so a subclass writes a different
		// element name than "DspSettings".
		Element element = doc.createElement(this.getClass().getSimpleName());
		// Each child element name must match the string tested in loadFromXmlNode exactly, or the
		// value is written but never read back.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeMovingAverageLength", Integer.toString(this.rangeMovingAverageLength)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeThresholdType",        Integer.toString(this.rangeThresholdType)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minRange_cm",               Integer.toString(this.minRange_cm)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRange_cm",               Integer.toString(this.maxRange_cm)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minSpeed_kmh",              Integer.toString(this.minSpeed_kmh)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxSpeed_kmh",              Integer.toString(this.maxSpeed_kmh)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minAngleDegree",            Integer.toString(this.minAngleDegree)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxAngleDegree",            Integer.toString(this.maxAngleDegree)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeThreshold",            Integer.toString(this.rangeThreshold)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "speedThreshold",            Integer.toString(this.speedThreshold)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "adaptiveOffset",            Integer.toString(this.adaptiveOffset)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "enableTracking",            Integer.toString(this.enableTracking)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "numberOfTracks",            Integer.toString(this.numberOfTracks)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "medianFilterLength",        Integer.toString(this.medianFilterLength)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "enableMtiFilter",           Integer.toString(this.enableMtiFilter)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "mtiFilterLength",           Integer.toString(this.mtiFilterLength)));
		return element;
	}

	/**
	 * This method loads the instance variables of this class from an XML node.
	 * @param node The XML node to load the information from.
	 */
	public void loadFromXmlNode(Node node)
	{
		Node n;
		// Only element children are read, so whitespace text nodes are skipped. Unknown names are
		// ignored, a missing element leaves its field unchanged, and a repeated element overwrites
		// the earlier value.
		NodeList elements = node.getChildNodes();
		for(int i = 0; i < elements.getLength(); i++)
		{
			n = elements.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE)
			{
				// Integer.valueOf does not trim its input, so text like " 5" throws
				// NumberFormatException. Fields assigned before that point keep their new values.
				if(n.getNodeName().equals("rangeMovingAverageLength"))
					this.rangeMovingAverageLength = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("rangeThresholdType"))
					this.rangeThresholdType = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("minRange_cm"))
					this.minRange_cm = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("maxRange_cm"))
					this.maxRange_cm = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("minSpeed_kmh"))
					this.minSpeed_kmh = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("maxSpeed_kmh"))
					this.maxSpeed_kmh = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("minAngleDegree"))
					this.minAngleDegree = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("maxAngleDegree"))
					this.maxAngleDegree = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("rangeThreshold"))
					this.rangeThreshold = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("speedThreshold"))
					this.speedThreshold = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("adaptiveOffset"))
					this.adaptiveOffset = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("enableTracking"))
					this.enableTracking = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("numberOfTracks"))
					this.numberOfTracks = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("medianFilterLength"))
					this.medianFilterLength = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("enableMtiFilter"))
					this.enableMtiFilter = Integer.valueOf(elements.item(i).getTextContent());
				else if(n.getNodeName().equals("mtiFilterLength"))
					this.mtiFilterLength = Integer.valueOf(elements.item(i).getTextContent());
			}
		}
	}

	@Override
	/**
	 * This method compares two instances of dsp settings for equality.
	 * @param obj The object to compare with this object.
	 */
	public boolean equals(Object obj)
	{
		// A null argument is unequal.
		if (obj == null)
		    return false;

		DspSettings conf = (DspSettings) obj;
		// The result is true only when all sixteen fields match. Unlike FmcwConfiguration and
		// FrameFormat, nothing is logged on a mismatch.
		if (this.rangeMovingAverageLength == conf.rangeMovingAverageLength &&
			this.minRange_cm == conf.minRange_cm &&
			this.maxRange_cm == conf.maxRange_cm &&
			this.minSpeed_kmh == conf.minSpeed_kmh &&
			this.maxSpeed_kmh == conf.maxSpeed_kmh &&
			this.minAngleDegree == conf.minAngleDegree &&
			this.maxAngleDegree == conf.maxAngleDegree &&
			this.rangeThreshold == conf.rangeThreshold &&
			this.speedThreshold == conf.speedThreshold &&
			this.adaptiveOffset == conf.adaptiveOffset &&
			this.rangeThresholdType == conf.rangeThresholdType &&
			this.enableTracking == conf.enableTracking &&
			this.numberOfTracks == conf.numberOfTracks &&
			this.medianFilterLength == conf.medianFilterLength &&
			this.enableMtiFilter == conf.enableMtiFilter &&
			this.mtiFilterLength == conf.mtiFilterLength)
		{
		    return true;
		}
		else
			return false;
	}
}
