/*
 * Holds a three-part version number, writes it as an XML element with one child per part, reads
 * those children back, and prints it as dotted text.
 */
package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Firmware (driver) version of the board, filled by the native side and written to XML as
 * element "DriverVersion".
 */
public class DriverVersion implements IXmlable {
	public int major;
	public int minor;
	public int revision;

	/**
	 * All three parts stay 0, so toString gives "0.0.0" until they are set or loaded.
	 */
	public DriverVersion() {}

	public DriverVersion(int major, int minor, int revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	public Node toXmlNode(Document doc) {
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "major", Integer.toString(this.major)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "minor", Integer.toString(this.minor)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "revision", Integer.toString(this.revision)));
		return node;
	}

	/**
	 * Tag names must match exactly. Unknown children are ignored, a missing part keeps its value,
	 * and a repeated one overwrites the earlier. Text that is not a plain decimal throws
	 * NumberFormatException, with earlier parts already changed.
	 */
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("major")) {
					this.major = Integer.valueOf(n.getTextContent());
				} else if (n.getNodeName().equals("minor")) {
					this.minor = Integer.valueOf(n.getTextContent());
				} else if (n.getNodeName().equals("revision")) {
					this.revision = Integer.valueOf(n.getTextContent());
				}
			}
		}
	}

	@Override
	public String toString() {
		// Example: 2, 0, 15 gives "2.0.15".
		return major + "." + minor + "." + revision;
	}
}
