/*
 * Holds the settings for one group of shape repetitions: how many times it repeats, which power
 * mode follows it and a delay counted in units of 100 ps. It can be copied, written to an XML
 * element with one text child per value, and read back from such an element, with the power mode
 * stored as its PowerMode label. equals compares the three values.
 */
package protocol.base.BGT61TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class ShapeGroup implements IXmlable, Cloneable {
	public int num_repetitions;
	public PowerMode following_power_mode;
	public long post_delay_100ps;

	/**
	 * Copies the three values field by field; the mode is an enum constant, so sharing it is
	 * harmless.
	 */
	public ShapeGroup(ShapeGroup orig) {
		this.num_repetitions = orig.num_repetitions;
		this.following_power_mode = orig.following_power_mode;
		this.post_delay_100ps = orig.post_delay_100ps;
	}

	public ShapeGroup() {
		;
	}

	
	/**
	 * Indexes by enum ordinal, not by the code that PowerMode.getValue takes; the two agree here
	 * because the codes run 0 to 3 in declaration order. An index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void Setfollowing_power_mode(int following_power_mode)
	{
		this.following_power_mode = PowerMode.values()[following_power_mode];
	}
	
	public int GetIntFollowing_power_mode()
	{
		return this.following_power_mode.ordinal();
	}
	
	public PowerMode Getfollowing_power_mode()
	{
		return this.following_power_mode;
	}


	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getClass().getSimpleName());
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_repetitions", Integer.toString(num_repetitions)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"following_power_mode", following_power_mode.toString()));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "post_delay_100ps", Long.toString(post_delay_100ps)));	

		return element;
	}

	/**
	 * Same children as the one-argument form, but the index is appended to the element name, e.g.
	 * ShapeGroup2 for i = 2, so several groups can sit side by side.
	 */
	public Node toXmlNode(Document doc, int i) {
		Element element = doc.createElement(getClass().getSimpleName()+i);
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_repetitions", Integer.toString(num_repetitions)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"following_power_mode", following_power_mode.toString()));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "post_delay_100ps", Long.toString(post_delay_100ps)));	

		return element;
	}
	
	@Override	
	public void loadFromXmlNode(Node node) {
		// Non-element nodes such as whitespace text and children with other names are skipped, so
		// any value not present keeps its current setting.
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nd = nodeList.item(i);
			if (nd.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			if(nd.getNodeName().equals("num_repetitions"))
			{
				// Integer.valueOf throws NumberFormatException on text that is not a decimal int,
				// leaving fields read before it already changed.
				num_repetitions = Integer.valueOf(nodeList.item(i).getTextContent());
				continue;
			}
			if(nd.getNodeName().equals("following_power_mode"))
			{
				String text = nd.getTextContent();
				// Matches the label written by toXmlNode; text that matches no label leaves the
				// mode unchanged.
				for (PowerMode pm : PowerMode.values())
					if (pm.toString().equals(text))
						following_power_mode = pm;
				continue;
			}
			if(nd.getNodeName().equals("post_delay_100ps"))
			{
				post_delay_100ps = Long.valueOf(nodeList.item(i).getTextContent());
				continue;
			}
		}
		
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		ShapeGroup other = (ShapeGroup) obj;
		if (this.num_repetitions == other.num_repetitions
				&& this.following_power_mode == other.following_power_mode
				&& this.post_delay_100ps == other.post_delay_100ps)
			return true;
		return false;
	}
}
