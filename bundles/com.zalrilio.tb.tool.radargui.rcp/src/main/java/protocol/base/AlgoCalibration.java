package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Offsets used by the algorithm, as whole centimetres and whole degrees. The unit suffixes are
 * part of the XML element names.
 */
public class AlgoCalibration implements IXmlable, Cloneable {

	/**
	 * Distance Offset
	 */
	public int distanceOffset_cm;

	/**
	 * Angle Offset
	 */
	public int angleOffset_deg;

	public AlgoCalibration() {
		
	}
	
	public AlgoCalibration(AlgoCalibration algoCalibration) {
		distanceOffset_cm 					= algoCalibration.distanceOffset_cm;
		angleOffset_deg 					= algoCalibration.angleOffset_deg;
	}

	/**
	 * This function exports XML. Function exports not only leaf values, but all fields.
	 * Values are exported as string, not as ASCII code.
	 * 
	 * @param doc Reference to DOM document.
	 * @return Created element holding the exported values.
	 */
	public Node toXmlNode(Document doc) {
		Element element					= doc.createElement(this.getClass().getSimpleName());
		// These element names must match the names checked in loadFromXmlNode.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "distanceOffset_cm", Integer.toString(this.distanceOffset_cm)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "angleOffset_deg", Integer.toString(this.angleOffset_deg)));
		
		return element;
	}

	/**
	 * This function imports XML. Function imports not only leaf values, but all fields.
	 * Values are read as strings, not as ASCII code.
	 * 
	 * @param node Node whose child elements hold the values.
	 */
	public void loadFromXmlNode(Node node) {
		// Only element children are read. A missing offset keeps its current value, which is zero
		// for a new instance. Non-numeric text throws NumberFormatException.
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n  = elements.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			if (n.getNodeName().equals("distanceOffset_cm")) {
				this.distanceOffset_cm = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("angleOffset_deg")) {
				this.angleOffset_deg = Integer.valueOf(elements.item(i).getTextContent());
			}
		}
	}

	/*
	 * Function compares two calibrations and returns true if all values are same.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		// Both offsets must match exactly; any difference makes the two calibrations unequal.
		AlgoCalibration conf = (AlgoCalibration)obj;
		if (this.distanceOffset_cm != conf.distanceOffset_cm ||
		    this.angleOffset_deg != conf.angleOffset_deg){
			return false;
		}
		return true;
	}

}
