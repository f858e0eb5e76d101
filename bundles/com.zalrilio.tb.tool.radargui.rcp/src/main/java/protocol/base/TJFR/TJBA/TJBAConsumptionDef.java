/*
 * Pairs an int count with a string and maps both to and from a DOM element named after the class.
 * toXmlNode writes consumption_label_elements and then pp_consumption_labels, and loadFromXmlNode
 * reads them back by name in any order.
 */
package protocol.base.TJFR.TJBA;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class TJBAConsumptionDef implements IXmlable, Cloneable {

	public int consumption_label_elements;
	public String pp_consumption_labels;

	public TJBAConsumptionDef() {

	}

	public TJBAConsumptionDef(TJBAConsumptionDef definition) {
		this.consumption_label_elements = definition.consumption_label_elements;
		this.pp_consumption_labels = definition.pp_consumption_labels;
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "consumption_label_elements", Integer.toString(consumption_label_elements)));
		// The count is not derived from the string; both fields are written as they stand, and
		// nothing checks that they agree.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pp_consumption_labels", pp_consumption_labels));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("consumption_label_elements")) {
					this.consumption_label_elements = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("pp_consumption_labels")) {
					// getTextContent returns all descendant text joined together, so any nested
					// markup inside this element is flattened into one string.
					this.pp_consumption_labels = elements.item(i).getTextContent();
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;

		TJBAConsumptionDef conf = (TJBAConsumptionDef) obj;
		if ((this.consumption_label_elements == conf.consumption_label_elements) && Objects.equals(this.pp_consumption_labels, conf.pp_consumption_labels))
			return true;

		return false;

	}

	@Override
	public String toString() {
		StringBuilder strB = new StringBuilder();
		// Each field goes on its own line after a leading newline, and a null string prints as
		// "null".
		strB.append("\nconsumption_label_elements = ").append(consumption_label_elements).append("\npp_consumption_labels = ").append(pp_consumption_labels);

		return strB.toString();
	}

}
