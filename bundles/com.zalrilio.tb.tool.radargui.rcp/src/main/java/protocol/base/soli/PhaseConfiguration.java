/*
 * Holds two enable/phase integer pairs and converts them to and from an XML element that has one
 * text child per field. The copy constructor and equals cover all four fields. Loading overwrites
 * only the fields whose child elements are present.
 */
package protocol.base.soli;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class PhaseConfiguration implements IXmlable, Cloneable  {
	public int loMod_1_en;
	public int loMod_1_ph;
	public int loMod_2_en;
	public int loMod_2_ph;

	public PhaseConfiguration() {
	}
	
	/**
	 * Copies all four fields; a null argument throws NullPointerException.
	 */
	public PhaseConfiguration(PhaseConfiguration configuration) {
		this.loMod_1_en = configuration.loMod_1_en;
		this.loMod_1_ph = configuration.loMod_1_ph;
		this.loMod_2_en = configuration.loMod_2_en;
		this.loMod_2_ph = configuration.loMod_2_ph;
	}
	@Override
	public Node toXmlNode(Document doc) {
		// The tag is the runtime class's simple name, so a subclass would write its own name here.
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_1_en", Integer.toString(loMod_1_en)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_1_ph", Integer.toString(loMod_1_ph)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_2_en", Integer.toString(loMod_2_en)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_2_ph", Integer.toString(loMod_2_ph)));
		
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {

		// Only direct children are examined. Non-element nodes such as whitespace text are skipped
		// and unknown tags are ignored. Fields without a matching child keep their current values.
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("loMod_1_en")) {
					// Text that is not a decimal integer makes Integer.valueOf throw
					// NumberFormatException, and fields already set earlier in the loop keep their
					// new values.
					loMod_1_en = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("loMod_1_ph")) {
					loMod_1_ph = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("loMod_2_en")) {
					loMod_2_en = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("loMod_2_ph")) {
					loMod_2_ph = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof PhaseConfiguration)) {
			return false;
		}
		
		PhaseConfiguration conf = (PhaseConfiguration) obj;
		if (	this.loMod_1_en == conf.loMod_1_en
			&&	this.loMod_1_ph == conf.loMod_1_ph
			&&	this.loMod_2_en == conf.loMod_2_en
			&&	this.loMod_2_ph == conf.loMod_2_ph	
		) {
		     return true;
		}
		
		return false;
	}
}
