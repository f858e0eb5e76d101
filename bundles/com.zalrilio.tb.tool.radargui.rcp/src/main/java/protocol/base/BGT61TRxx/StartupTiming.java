/*
 * Holds three startup delays, each counted in units of 100 ps: the wake-up time and a coarse and a
 * fine PLL settle time. It can be copied, written to an XML element named after the class with one
 * text child per value, and read back from such an element; equals compares the three values.
 */
package protocol.base.BGT61TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class StartupTiming implements IXmlable, Cloneable {
	public int wake_up_time_100ps;
	public int pll_settle_time_coarse_100ps;
	public int pll_settle_time_fine_100ps;

	public StartupTiming (StartupTiming orig)
	{
		this.wake_up_time_100ps = orig.wake_up_time_100ps;
		this.pll_settle_time_coarse_100ps = orig.pll_settle_time_coarse_100ps;
		this.pll_settle_time_fine_100ps = orig.pll_settle_time_fine_100ps;
	}
	
	public StartupTiming() {
		;
	}

	/**
	 * Children are written in a fixed order, but loadFromXmlNode matches them by name, so their
	 * order in the input doesn't matter.
	 */
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"wake_up_time_100ps", Integer.toString(wake_up_time_100ps)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"pll_settle_time_coarse_100ps", Integer.toString(pll_settle_time_coarse_100ps)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"pll_settle_time_fine_100ps", Integer.toString(pll_settle_time_fine_100ps)));

		return element;
	}

	
	@Override
	public void loadFromXmlNode(Node node) {
		// Non-element nodes and unknown names are skipped and absent values stay as they were; if
		// a child appears twice, the later one overwrites the earlier.
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nd = nodeList.item(i);
			if (nd.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			if(nd.getNodeName().equals("wake_up_time_100ps"))
			{
				// Each value is parsed as an int, so text above 2147483647 or text that is not a
				// number throws NumberFormatException.
				wake_up_time_100ps = Integer.valueOf(nodeList.item(i).getTextContent());
				continue;
			}
			if(nd.getNodeName().equals("pll_settle_time_coarse_100ps"))
			{
				pll_settle_time_coarse_100ps = Integer.valueOf(nodeList.item(i).getTextContent());
				continue;
			}
			if(nd.getNodeName().equals("pll_settle_time_fine_100ps"))
			{
				pll_settle_time_fine_100ps = Integer.valueOf(nodeList.item(i).getTextContent());
				continue;
			}
			
		}
		
	}

	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		StartupTiming st = (StartupTiming) obj;
		if ((this.wake_up_time_100ps == st.wake_up_time_100ps)
				&& (this.pll_settle_time_coarse_100ps == st.pll_settle_time_coarse_100ps)
				&& (this.pll_settle_time_fine_100ps == st.pll_settle_time_fine_100ps))
			return true;

		return false;
	}
}
