package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Single-frequency setting: the carrier frequency in kHz and the transmit power level.
 */
public class DopplerConfiguration implements IXmlable, Cloneable {
	public int frequencykHz;
	public int txPower;
	
	public DopplerConfiguration() {
		
	}
	
	public DopplerConfiguration(DopplerConfiguration config) {
		frequencykHz 				= config.frequencykHz;
		txPower 				= config.txPower;
	}

	/**
	 * Converts kHz to GHz, so 24125000 kHz gives 24.125.
	 */
	public double getFreqGHz() {
		return frequencykHz/1000000.0;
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
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frequencykHz", Integer.toString(this.frequencykHz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "txPower", Integer.toString(this.txPower)));
		
		return element;
	}

	/**
	 * This function imports XML. Function imports not only leaf values, but all fields.
	 * Values are read as strings, not as ASCII code.
	 * 
	 * @param node Node whose child elements hold the values.
	 */
	public void loadFromXmlNode(Node node) {
		// Non-element children are skipped. A value with no matching element keeps its current
		// setting, and non-numeric text throws NumberFormatException.
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n  = elements.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (n.getNodeName().equals("frequencykHz")) {
				this.frequencykHz = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("txPower")) {
				this.txPower = Integer.valueOf(elements.item(i).getTextContent());
			}
		}
	}

	/*
	 * Function compares two configurations and returns true if all values are same.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		// Frequency and power must both match for the two configurations to be equal.
		DopplerConfiguration conf = (DopplerConfiguration)obj;
		if (this.frequencykHz != conf.frequencykHz ||
		    this.txPower != conf.txPower){
			return false;
		}
		return true;
	}

}
