/*
 * Combines an element count with one indexed float reading and its unit, and converts the four
 * fields to and from a DOM element. Serialization, loading, copying and equals all cover the same
 * fields, so an object written with toXmlNode and reloaded compares equal unless value is NaN.
 */
package protocol.base.TJFR.TJBA;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class TJBAConsumptionInfo implements IXmlable, Cloneable {

	public int elements;
	public int index;
	public float value;
	public String p_unit;

	public TJBAConsumptionInfo() {

	}

	public TJBAConsumptionInfo(TJBAConsumptionInfo definition) {
		this.elements = definition.elements;
		this.index = definition.index;
		this.p_unit = definition.p_unit;
		this.value = definition.value;
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "elements", Integer.toString(elements)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "index", Integer.toString(index)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "p_unit", p_unit));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "value", Float.toString(value)));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		// This local NodeList shadows the int field of the same name, which is why the field is
		// assigned through this.elements below.
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("elements")) {
					// A non-numeric count throws NumberFormatException and stops the loop, and the
					// fields read so far stay changed.
					this.elements = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("index")) {
					this.index = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("p_unit")) {
					this.p_unit = elements.item(i).getTextContent();
				} else if (n.getNodeName().equals("value")) {
					this.value = Float.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;

		TJBAConsumptionInfo conf = (TJBAConsumptionInfo) obj;
		// All four fields must match. The float uses ==, so 1.0f and 1.0000001f count as different
		// readings.
		if ((this.elements == conf.elements) && (this.index == conf.index) && Objects.equals(this.p_unit, conf.p_unit) && (this.value == conf.value))
			return true;

		return false;

	}

	@Override
	public String toString() {
		StringBuilder strB = new StringBuilder();
		strB.append("\nelements = ").append(elements).append("\nindex = ").append(index).append("\np_unit = ").append(p_unit).append("\nvalue = ").append(value);

		return strB.toString();
	}

}
