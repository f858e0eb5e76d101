/*
 * Holds nine on/off settings for the PLL, VCO, frequency divider, baseband, RF and the two ADCs
 * with their bandgaps, each kept as a plain int rather than a boolean. The copy constructor,
 * toXmlNode, loadFromXmlNode and equals each handle the same nine fields. The XML child names
 * equal the field names, so a node written by toXmlNode reloads into identical values. Adding a
 * field means updating all four in step; otherwise copies, saved files and comparisons leave it
 * out.
 */
package protocol.base.BGT61TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class PowerDownConfiguration implements IXmlable, Cloneable{
	/**
	 * Any int is stored as given; nothing here limits the values to 0 and 1.
	 */
	public int	enable_pll;	            // Change PLL On/Off mode
	public int	enable_vco; 			// Change VCO On/Off mode
	public int	enable_fdiv; 			// Change Frequency Divider On/Off mode
	
	public int	enable_baseband; 		// Change Baseband On/Off mode
	public int	enable_rf; 				// Change RF On/Off mode

	public int	enable_madc; 			// Change MADC On/Off mode
	public int	enable_madc_bandgap; 	// Change MADC Bandgap mode
	public int	enable_sadc; 			// Change SADC On/Off mode
	public int	enable_sadc_bandgap; 	// Change SADC Bandgap mode

	//constructor
	public PowerDownConfiguration(){}
	
	/**
	 * Copies every field one by one; since all fields are primitives, the result shares no state
	 * with old.
	 */
	public PowerDownConfiguration(PowerDownConfiguration old){
		this.enable_pll = old.enable_pll;
		this.enable_vco = old.enable_vco;
		this.enable_fdiv = old.enable_fdiv;
		this.enable_baseband = old.enable_baseband;
		this.enable_rf = old.enable_rf;
		this.enable_madc = old.enable_madc;
		this.enable_madc_bandgap = old.enable_madc_bandgap;
		this.enable_sadc = old.enable_sadc;
		this.enable_sadc_bandgap = old.enable_sadc_bandgap;
	}
	
	public Node toXmlNode(Document doc) {
		// The element takes the runtime simple class name, and each value becomes decimal text
		// through Integer.toString, so 1 becomes "1".
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_pll", Integer.toString(this.enable_pll)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_vco", Integer.toString(this.enable_vco)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_fdiv", Integer.toString(this.enable_fdiv)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_baseband", Integer.toString(this.enable_baseband)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_rf", Integer.toString(this.enable_rf)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_madc", Integer.toString(this.enable_madc)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_madc_bandgap", Integer.toString(this.enable_madc_bandgap)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_sadc", Integer.toString(this.enable_sadc)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_sadc_bandgap", Integer.toString(this.enable_sadc_bandgap)));
		return node;
	}

	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Only element children are examined, so whitespace text between tags is skipped.
			// Unknown names are ignored, and absent ones leave the field as it was, including any
			// value loaded earlier.
			if  (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("enable_pll")) {
					// Integer.valueOf parses decimal text and accepts a leading sign such as "-1".
					// Text with surrounding spaces, or an empty element, throws
					// NumberFormatException and stops the load, while fields already read keep
					// their new values.
					this.enable_pll = Integer.valueOf(nodes.item(i).getTextContent());					
				} else if (n.getNodeName().equals("enable_vco")) {
					this.enable_vco = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_fdiv")) {
					this.enable_fdiv = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_baseband")) {
					this.enable_baseband = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_rf")) {
					this.enable_rf = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_madc")) {
					this.enable_madc = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_madc_bandgap")) {
					this.enable_madc_bandgap = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_sadc")) {
					this.enable_sadc = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("enable_sadc_bandgap")) {
					this.enable_sadc_bandgap = Integer.valueOf(nodes.item(i).getTextContent());
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object o)	{
		if (o == null)
			return false;
		
		// Another class throws ClassCastException here; a null argument has already returned false
		// above.
		PowerDownConfiguration cfg = (PowerDownConfiguration)o;
		// Returns at the first differing field, so the order only affects how many comparisons
		// run.
		if ( this.enable_pll  != cfg.enable_pll )  {return false;}
		if ( this.enable_vco  != cfg.enable_vco )  {return false;}
		if ( this.enable_fdiv  != cfg.enable_fdiv )  {return false;}
		if ( this.enable_baseband  != cfg.enable_baseband )  {return false;}
		if ( this.enable_rf  != cfg.enable_rf )  {return false;}
		if ( this.enable_madc  != cfg.enable_madc )  {return false;}
		if ( this.enable_madc_bandgap  != cfg.enable_madc_bandgap )  {return false;}
		if ( this.enable_sadc  != cfg.enable_sadc )  {return false;}
		if ( this.enable_sadc_bandgap  != cfg.enable_sadc_bandgap )  {return false;}
		
		return true ;
	}
}
