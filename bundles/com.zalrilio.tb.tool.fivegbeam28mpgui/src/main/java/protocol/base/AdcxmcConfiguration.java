/*
 * Holds three integer ADC settings and writes each one as a child element named after its field,
 * which loadFromXmlNode matches by the same names. The copy constructor, both XML methods and
 * equals all list the same three fields, so a new field has to be added in all four places.
 */
package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class AdcxmcConfiguration implements IXmlable, Cloneable {
	public int samplerateHz;
	public int resolution;
	public int usePostCalibration;

	public AdcxmcConfiguration() {
	}

	public AdcxmcConfiguration(AdcxmcConfiguration configuration) {
		this.samplerateHz = configuration.samplerateHz;
		this.resolution = configuration.resolution;
		this.usePostCalibration = configuration.usePostCalibration;
	}

	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "samplerateHz", Integer.toString(samplerateHz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "resolution", Integer.toString(resolution)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "usePostCalibration", Integer.toString(usePostCalibration)));
		return element;
	}

	/**
	 * Reads only element children whose names match a field. Unknown names are skipped, absent
	 * ones keep their current value, and a repeated name overwrites the earlier one.
	 * Integer.valueOf throws NumberFormatException on text that is not a plain integer, including
	 * padded whitespace.
	 */
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("samplerateHz")) {
					this.samplerateHz = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("resolution")) {
					this.resolution = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("usePostCalibration")) {
					this.usePostCalibration = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		AdcxmcConfiguration conf = (AdcxmcConfiguration) obj;
		if (this.samplerateHz == conf.samplerateHz && this.resolution == conf.resolution
				&& this.usePostCalibration == conf.usePostCalibration) {
			return true;
		}
		return false;
	}
}
