package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Holds the ADC settings written to and read from XML. The element name is the simple class name,
 * so renaming the class changes the stored format.
 */
public class AdcxmcConfiguration implements IXmlable, Cloneable {

	public int samplerateHz;
	public int resolution;
	public int usePostCalibration;

	public AdcxmcConfiguration() {
		
	}
	
	public AdcxmcConfiguration(AdcxmcConfiguration adcxmcConfiguration) {
		samplerateHz 									= adcxmcConfiguration.samplerateHz;
		resolution										= adcxmcConfiguration.resolution;
		usePostCalibration								= adcxmcConfiguration.usePostCalibration;
	}

	/**
	 * This function exports XML. Function exports not only leaf values, but all fields.
	 * Values are exported as string, not as ASCII code.
	 * 
	 * @param doc Reference to DOM document.
	 * @return Created element holding the exported values.
	 */
	public Node toXmlNode(Document doc) {
		// The three child element names below must match the names checked in loadFromXmlNode, or
		// the values will not round-trip.
		Element element					= doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "samplerateHz", Integer.toString(this.samplerateHz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "resolution", Integer.toString(this.resolution)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "usePostCalibration", Integer.toString(this.usePostCalibration)));
		
		return element;
	}

	/**
	 * This function imports XML. Function imports not only leaf values, but all fields.
	 * Values are read as strings, not as ASCII code.
	 * 
	 * @param node Node whose child elements hold the values.
	 */
	public void loadFromXmlNode(Node node) {
		// Only element children are read, so whitespace text between elements is skipped. Unknown
		// names are ignored, and a field with no matching element keeps its current value.
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n  = elements.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			if (n.getNodeName().equals("samplerateHz")) {
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text. That
				// stops the load with the earlier fields already overwritten.
				this.samplerateHz = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("resolution")) {
				this.resolution = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("usePostCalibration")) {
				this.usePostCalibration = Integer.valueOf(elements.item(i).getTextContent());
			}
		}
	}

	/*
	 * Function compares two configurations and returns true if sample rate, resolution and post calibration are same.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		AdcxmcConfiguration conf = (AdcxmcConfiguration)obj;
		if (this.samplerateHz != conf.samplerateHz ||
		    this.resolution != conf.resolution ||
		    this.usePostCalibration != conf.usePostCalibration){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "\nsamplerateHz = " + samplerateHz+ "\nresolution = " + resolution + "\nusePostCalibration = " + usePostCalibration;
	}
}
