/*
 * Holds a receive mask and a frequency in kHz as two public ints and moves them to and from a DOM
 * element whose children are named after the fields. toXmlNode writes both values as decimal text
 * and loadFromXmlNode reads them back by child name, so the names used in the two methods must
 * stay in step.
 */
package protocol.base.BGT6X;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class BasebandTestConfiguration implements IXmlable, Cloneable {

	/// Rx mask
	public int rxMask;
	
	/// Frequency in kHz
	public int frequency_kHz;
	

	public BasebandTestConfiguration() {
		super();
	}

	public BasebandTestConfiguration(BasebandTestConfiguration basebandConf) {
		this.rxMask = basebandConf.rxMask;
		this.frequency_kHz = basebandConf.frequency_kHz;
	}

	public Node toXmlNode(Document doc) {
		// The root takes the runtime class's simple name, so a subclass would write a differently
		// named element.
		Element element = doc.createElement(getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rxMask", Integer.toString(rxMask)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frequency_kHz", Integer.toString(frequency_kHz)));
		return element;
	}

	public void loadFromXmlNode(Node node) {
		Node n;

		NodeList elements = node.getChildNodes();

		// Only element children with a matching name are read, and text nodes and unknown tags are
		// skipped. A missing child leaves its field unchanged, and a repeated one overwrites, so
		// the last wins.
		for (int i = 0; i < elements.getLength(); i++) {
			n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("rxMask")) {
					// Integer.valueOf throws NumberFormatException unless the text is a plain
					// decimal int, e.g. "5" parses but " 5" does not.
					rxMask = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
				if (n.getNodeName().equals("frequency_kHz")) {
					frequency_kHz = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
			}
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BasebandTestConfiguration))
			return false;
		BasebandTestConfiguration conf = (BasebandTestConfiguration) obj;

		if ((this.rxMask != conf.rxMask) ||
			(this.frequency_kHz != conf.frequency_kHz))
			return false;
		return true;
	}

	public String toString() {
		return 	(new StringBuilder()).append("\n").append("rxMask").append(" = ")
				.append(rxMask).append("\n").append("frequency_kHz").append(" = ")
				.append(frequency_kHz).toString();
	}
}
