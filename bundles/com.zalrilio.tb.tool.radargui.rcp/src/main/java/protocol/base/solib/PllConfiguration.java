/*
 * Holds six PLL settings as plain integers and converts them to and from an XML element named
 * after the class, with one text child per field. The copy constructor and equals cover all six
 * fields. Loading overwrites only the fields whose child elements are present, so on a fresh
 * instance any absent field stays zero. Nothing here converts these integers to the enums of this
 * package or checks them against those enums.
 */
package protocol.base.solib;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class PllConfiguration implements IXmlable, Cloneable  {
	public int chargePumpCurrent;
	public int chargePumpPulseWidth;
	public int fracOrder;
	public int fracDither;
	public int cycleSlipReduction;
	public int doubleReferenceOsc;

	public PllConfiguration() {
	}
	
	/**
	 * Field-by-field copy; a null argument throws NullPointerException.
	 */
	public PllConfiguration(PllConfiguration configuration) {
		this.chargePumpCurrent = configuration.chargePumpCurrent;
		this.chargePumpPulseWidth = configuration.chargePumpPulseWidth;
		this.fracOrder = configuration.fracOrder;
		this.fracDither = configuration.fracDither;
		this.cycleSlipReduction = configuration.cycleSlipReduction;
		this.doubleReferenceOsc = configuration.doubleReferenceOsc;
	}
	@Override
	public Node toXmlNode(Document doc) {
		// Children are written in field order, but loading matches them by tag name, so their
		// order does not matter when reading.
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "chargePumpCurrent", Integer.toString(chargePumpCurrent)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "chargePumpPulseWidth", Integer.toString(chargePumpPulseWidth)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "fracOrder", Integer.toString(fracOrder)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "fracDither", Integer.toString(fracDither)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "cycleSlipReduction", Integer.toString(cycleSlipReduction)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "doubleReferenceOsc", Integer.toString(doubleReferenceOsc)));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {

		// Only direct element children are read; text nodes such as whitespace are skipped and
		// unrecognised tags are ignored.
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("chargePumpCurrent")) {
					// Text that is not an integer makes Integer.valueOf throw
					// NumberFormatException, and fields set earlier in the loop keep their new
					// values.
					chargePumpCurrent = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("chargePumpPulseWidth")) {
					chargePumpPulseWidth = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("fracOrder")) {
					fracOrder = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("fracDither")) {
					fracDither = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("cycleSlipReduction")) {
					cycleSlipReduction = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("doubleReferenceOsc")) {
					doubleReferenceOsc = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}
	@Override
	public boolean equals(Object obj) {
		// A null argument returns false before any field is compared.
		if (obj == null) {
			return false;
		}
		
		PllConfiguration conf = (PllConfiguration) obj;
		if (	this.chargePumpCurrent == conf.chargePumpCurrent
			&&	this.chargePumpPulseWidth == conf.chargePumpPulseWidth
			&&	this.fracOrder == conf.fracOrder	
			&&	this.fracDither == conf.fracDither	
			&&	this.cycleSlipReduction == conf.cycleSlipReduction	
			&&	this.doubleReferenceOsc == conf.doubleReferenceOsc	
		) {
		     return true;
		}
		
		return false;
	}
}
