/*
 * Holds a board's version pair, shield type id and description as public fields, and maps them to
 * and from a DOM element. toXmlNode writes one child element per field, and loadFromXmlNode reads
 * the same child names back, so a written node reloads into an equal object. The copy constructor
 * and equals cover the same four fields.
 */
package protocol.base.TJFR.TJBA;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class TJBABoardInfo implements IXmlable, Cloneable {

	public int major_version;
	public int minor_version;
	public String rf_shield_type_id;
	public String description;

	public TJBABoardInfo() {

	}

	/**
	 * Copies field by field; the strings are shared, which is harmless because String is
	 * immutable.
	 */
	public TJBABoardInfo(TJBABoardInfo definition) {
		this.major_version = definition.major_version;
		this.minor_version = definition.minor_version;
		this.rf_shield_type_id = definition.rf_shield_type_id;
		this.description = definition.description;
	}

	@Override
	public Node toXmlNode(Document doc) {
		// The tag is the runtime class's simple name, so a subclass would write a differently
		// named element.
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "major_version", Integer.toString(major_version)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minor_version", Integer.toString(minor_version)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rf_shield_type_id", rf_shield_type_id));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "description", description));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);
			// Whitespace text between child elements is skipped here. Unknown element names are
			// ignored, and a missing element leaves its field unchanged.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("major_version")) {
					// Integer.valueOf throws NumberFormatException for text such as " 3" or "",
					// and any fields read before that point stay changed.
					this.major_version = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("minor_version")) {
					this.minor_version = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("rf_shield_type_id")) {
					this.rf_shield_type_id = elements.item(i).getTextContent();
				} else if (n.getNodeName().equals("description")) {
					this.description = elements.item(i).getTextContent();
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;

		TJBABoardInfo conf = (TJBABoardInfo) obj;
		if ((this.major_version == conf.major_version) && (this.minor_version == conf.minor_version) && Objects.equals(this.rf_shield_type_id, conf.rf_shield_type_id) && Objects.equals(this.description, conf.description))
			return true;

		return false;

	}

	@Override
	public String toString() {
		StringBuilder strB = new StringBuilder();
		strB.append("\nmajor_version = ").append(major_version).append("\nminor_version = ").append(minor_version).append("\nrf_shield_type_id = ").append(rf_shield_type_id).append("\ndescription= ").append(description);

		return strB.toString();
	}
}
