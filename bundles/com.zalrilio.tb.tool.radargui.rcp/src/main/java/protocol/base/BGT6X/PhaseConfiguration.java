/*
 * Stores enable flags and phases for two LO modulation signals as four public ints. The copy
 * constructor copies them field by field and equals compares them field by field. toXmlNode writes
 * each field as a child named after it with decimal text, and loadFromXmlNode reads the same names
 * back. Any field whose child is absent keeps its current value.
 */
package protocol.base.BGT6X;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class PhaseConfiguration implements IXmlable, Cloneable {

	/// disable/enable LO_MOD_1 signal
	public int loMod_1_en;
	
	/// phase of LO_MOD_1 signal
	public int loMod_1_ph;
	
	/// disable/enable LO_MOD_2 signal
	public int loMod_2_en;
	
	/// phase of LO_MOD_2 signal
	public int loMod_2_ph;
	

	public PhaseConfiguration() {
		super();
	}

	/**
	 * Copies all four fields from the given instance; a null argument throws NullPointerException.
	 */
	public PhaseConfiguration(PhaseConfiguration phaseConfiguration) {
		this.loMod_1_en = phaseConfiguration.loMod_1_en;
		this.loMod_1_ph = phaseConfiguration.loMod_1_ph;
		this.loMod_2_en = phaseConfiguration.loMod_2_en;
		this.loMod_2_ph = phaseConfiguration.loMod_2_ph;
	}

	public Node toXmlNode(Document doc) {
		// The root name is the runtime class's simple name, e.g. PhaseConfiguration for this class
		// itself.
		Element element = doc.createElement(getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_1_en", Integer.toString(loMod_1_en)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_1_ph", Integer.toString(loMod_1_ph)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_2_en", Integer.toString(loMod_2_en)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "loMod_2_ph", Integer.toString(loMod_2_ph)));
		return element;
	}

	public void loadFromXmlNode(Node node) {
		Node n;

		NodeList elements = node.getChildNodes();

		// Non-element children such as whitespace text are skipped. Each matched name sets its
		// field and moves on to the next child, so a duplicate name is overwritten by the later
		// value.
		for (int i = 0; i < elements.getLength(); i++) {
			n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("loMod_1_en")) {
					// Integer.valueOf throws NumberFormatException on non-integer text, which
					// aborts the load with the fields read before it already changed.
					loMod_1_en = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
				if (n.getNodeName().equals("loMod_1_ph")) {
					loMod_1_ph = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
				if (n.getNodeName().equals("loMod_2_en")) {
					loMod_2_en = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
				if (n.getNodeName().equals("loMod_2_ph")) {
					loMod_2_ph = Integer.valueOf((elements.item(i).getTextContent()));
					continue;
				}
			}
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PhaseConfiguration))
			return false;
		PhaseConfiguration conf = (PhaseConfiguration) obj;

		// A single differing field makes the objects unequal, and the instanceof check above also
		// accepts subclasses.
		if ((this.loMod_1_en != conf.loMod_1_en) ||
			(this.loMod_1_ph != conf.loMod_1_ph) ||
			(this.loMod_2_en != conf.loMod_2_en) ||
			(this.loMod_2_ph != conf.loMod_2_ph))
			return false;
		return true;
	}

	public String toString() {
		// Produces one "name = value" pair per field, each preceded by a newline, e.g.
		// "\nloMod_1_en = 1\nloMod_1_ph = 0" for the first two fields.
		return 	(new StringBuilder()).append("\n").append("loMod_1_en").append(" = ")
				.append(loMod_1_en).append("\n").append("loMod_1_ph").append(" = ")
				.append(loMod_1_ph).append("\n").append("loMod_2_en").append(" = ")
				.append(loMod_2_en).append("\n").append("loMod_2_ph").append(" = ")
				.append(loMod_2_ph).toString();
	}
}
