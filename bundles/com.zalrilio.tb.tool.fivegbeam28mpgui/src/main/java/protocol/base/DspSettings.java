/*
 * Holds sixteen integer signal-processing settings covering range, speed and angle limits,
 * thresholds, tracking and filter options. It converts them to and from XML with one text child
 * per field, named after the field. The copy constructor, toXmlNode, loadFromXmlNode and equals
 * each list every field. An added field must go into all four, or copies will drop it, XML will
 * lose it or equals will ignore it.
 */
package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class DspSettings implements IXmlable, Cloneable {
	public int rangeMovingAverageLength;
	public int rangeThresholdType;
	public int minRange_cm;
	public int maxRange_cm;
	public int minSpeed_kmh;
	public int maxSpeed_kmh;
	public int minAngleDegree;
	public int maxAngleDegree;
	public int rangeThreshold;
	public int speedThreshold;
	public int adaptiveOffset;
	public int enableTracking;
	public int numberOfTracks;
	public int medianFilterLength;
	public int enableMtiFilter;
	public int mtiFilterLength;

	/**
	 * Leaves every field at zero; callers set values directly or through loadFromXmlNode.
	 */
	public DspSettings() {
	}

	/**
	 * Field-by-field copy. All fields are primitives, so the new object shares no state with the
	 * source, and later changes to either stay independent.
	 */
	public DspSettings(DspSettings dspSettings) {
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
	 * The element is named by the runtime class's simple name, so a subclass would produce a
	 * differently named root. loadFromXmlNode does not check that name, nor does it depend on the
	 * order of the children.
	 */
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());
		// Each integer is written as decimal text via Integer.toString; for example, -5 becomes
		// "-5", which Integer.valueOf parses back exactly.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeMovingAverageLength", Integer.toString(rangeMovingAverageLength)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeThresholdType", Integer.toString(rangeThresholdType)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minRange_cm", Integer.toString(minRange_cm)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRange_cm", Integer.toString(maxRange_cm)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minSpeed_kmh", Integer.toString(minSpeed_kmh)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxSpeed_kmh", Integer.toString(maxSpeed_kmh)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minAngleDegree", Integer.toString(minAngleDegree)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxAngleDegree", Integer.toString(maxAngleDegree)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeThreshold", Integer.toString(rangeThreshold)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "speedThreshold", Integer.toString(speedThreshold)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "adaptiveOffset", Integer.toString(adaptiveOffset)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "enableTracking", Integer.toString(enableTracking)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "numberOfTracks", Integer.toString(numberOfTracks)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "medianFilterLength", Integer.toString(medianFilterLength)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "enableMtiFilter", Integer.toString(enableMtiFilter)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "mtiFilterLength", Integer.toString(mtiFilterLength)));
		return element;
	}

	/**
	 * Scans only the direct children of node, so child order does not matter. Fields without a
	 * matching element keep their current values, which lets a partial XML update only some
	 * settings. A repeated element name leaves the last value. Integer.valueOf throws
	 * NumberFormatException on empty or non-integer text, and fields matched before the failure
	 * stay updated.
	 */
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			// Whitespace and comments between elements appear as non-element nodes, hence this
			// type filter.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("rangeMovingAverageLength")) {
					this.rangeMovingAverageLength = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("rangeThresholdType")) {
					this.rangeThresholdType = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("minRange_cm")) {
					this.minRange_cm = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("maxRange_cm")) {
					this.maxRange_cm = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("minSpeed_kmh")) {
					this.minSpeed_kmh = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("maxSpeed_kmh")) {
					this.maxSpeed_kmh = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("minAngleDegree")) {
					this.minAngleDegree = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("maxAngleDegree")) {
					this.maxAngleDegree = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("rangeThreshold")) {
					this.rangeThreshold = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("speedThreshold")) {
					this.speedThreshold = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("adaptiveOffset")) {
					this.adaptiveOffset = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("enableTracking")) {
					this.enableTracking = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("numberOfTracks")) {
					this.numberOfTracks = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("medianFilterLength")) {
					this.medianFilterLength = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("enableMtiFilter")) {
					this.enableMtiFilter = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("mtiFilterLength")) {
					this.mtiFilterLength = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	/**
	 * Equality is by value over all sixteen fields, so a copy made by the copy constructor
	 * compares equal to its source.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		DspSettings conf = (DspSettings) obj;
		if (this.rangeMovingAverageLength == conf.rangeMovingAverageLength 
			&& this.rangeThresholdType == conf.rangeThresholdType
			&& this.minRange_cm == conf.minRange_cm 
			&& this.maxRange_cm == conf.maxRange_cm
			&& this.minSpeed_kmh == conf.minSpeed_kmh 
			&& this.maxSpeed_kmh == conf.maxSpeed_kmh
			&& this.minAngleDegree == conf.minAngleDegree 
			&& this.maxAngleDegree == conf.maxAngleDegree 
			&& this.rangeThreshold == conf.rangeThreshold
			&& this.speedThreshold == conf.speedThreshold 
			&& this.adaptiveOffset == conf.adaptiveOffset
			&& this.enableTracking == conf.enableTracking 
			&& this.numberOfTracks == conf.numberOfTracks
			&& this.medianFilterLength == conf.medianFilterLength
			&& this.enableMtiFilter == conf.enableMtiFilter 
			&& this.mtiFilterLength == conf.mtiFilterLength) {
			return true;
		}
		return false;
	}
}
