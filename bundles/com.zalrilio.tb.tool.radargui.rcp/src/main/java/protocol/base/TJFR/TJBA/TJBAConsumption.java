/*
 * Holds one indexed reading, a float value with its unit string, and converts it to and from a DOM
 * element whose child names match the field names. loadFromXmlNode reverses toXmlNode, and equals
 * compares the same three fields.
 */
package protocol.base.TJFR.TJBA;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class TJBAConsumption implements IXmlable, Cloneable {

    public int index;
    public float value;
    public String p_unit;

    public TJBAConsumption() {

    }

    public TJBAConsumption(TJBAConsumption definition) {
        this.index = definition.index;
        this.value = definition.value;
        this.p_unit = definition.p_unit;
    }

    @Override
    public Node toXmlNode(Document doc) {
        Element element = doc.createElement(this.getClass().getSimpleName());

        element.appendChild(XMLParserUtils.createNodeWithText(doc, "index", Integer.toString(index)));
        // Float.toString gives the shortest text that reads back to the same float: 3.3f becomes
        // "3.3", and Float.valueOf("3.3") returns 3.3f, so equals still holds after a round trip.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "value", Float.toString(value)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "p_unit", p_unit));

        return element;
    }

    @Override
    public void loadFromXmlNode(Node node) {
        NodeList elements = node.getChildNodes();
        // Each child is checked by name; if a name appears twice, the later element overwrites the
        // earlier value.
        for (int i = 0; i < elements.getLength(); i++) {

            Node n = elements.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equals("index")) {
                    this.index = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("value")) {
                    this.value = Float.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("p_unit")) {
                    this.p_unit = elements.item(i).getTextContent();
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        TJBAConsumption conf = (TJBAConsumption) obj;
        // The float is compared with ==, so 0.0f equals -0.0f while a NaN value never matches, not
        // even itself. Objects.equals treats two null units as equal.
        if ((this.index == conf.index) && (this.value == conf.value) && Objects.equals(this.p_unit, conf.p_unit)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder strB = new StringBuilder();
        strB.append("\nindex = ")
                .append(index)
                .append("\nvalue = ")
                .append(value)
                .append("\np_unit = ").append(p_unit);

        return strB.toString();
    }

}
