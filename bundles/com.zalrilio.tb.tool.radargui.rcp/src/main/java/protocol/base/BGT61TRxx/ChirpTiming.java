/*
 * Holds four chirp timing delays as integer counts of 100 ps and moves them between objects, XML
 * and comparisons. The copy constructor duplicates a value. toXmlNode writes one child element per
 * field, named exactly like the field, and loadFromXmlNode reads those same names back, so a
 * written node reloads into a fresh instance. equals then compares all four counts.
 */
package protocol.base.BGT61TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class ChirpTiming implements IXmlable, Cloneable{
	/**
	 * Each count is a multiple of 100 ps, so a stored 25 means 2500 ps, which is 2.5 ns.
	 */
	public int	pre_chirp_delay_100ps;		// pre-chirp delay in units of 100 ps
	public int	post_chirp_delay_100ps;		// post-chirp delay in units of 100 ps
	public int	pa_delay_100ps;		        // PA delay in units of 100 ps
	public int	adc_delay_100ps;		    // ADC delay in units of 100 ps
	
	//constructor
	public ChirpTiming(){}
	
	public ChirpTiming(ChirpTiming old){
		this.pre_chirp_delay_100ps = old.pre_chirp_delay_100ps;
		this.post_chirp_delay_100ps = old.post_chirp_delay_100ps;
		this.pa_delay_100ps = old.pa_delay_100ps;
		this.adc_delay_100ps = old.adc_delay_100ps;
	}
	
	public Node toXmlNode(Document doc) {
		// The element takes the runtime class's simple name, so a subclass instance is written
		// under its own name rather than ChirpTiming.
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "pre_chirp_delay_100ps", Integer.toString(this.pre_chirp_delay_100ps)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "post_chirp_delay_100ps", Integer.toString(this.post_chirp_delay_100ps)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "pa_delay_100ps", Integer.toString(this.pa_delay_100ps)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "adc_delay_100ps", Integer.toString(this.adc_delay_100ps)));
		return node;
	}

	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Whitespace and comment children are skipped here. Unknown element names are ignored,
			// and a missing element leaves its field unchanged.
			if  (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("pre_chirp_delay_100ps")) {
					this.pre_chirp_delay_100ps = Integer.valueOf(nodes.item(i).getTextContent());					
				} else if (n.getNodeName().equals("post_chirp_delay_100ps")) {
					this.post_chirp_delay_100ps = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("pa_delay_100ps")) {
					this.pa_delay_100ps = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("adc_delay_100ps")) {
					this.adc_delay_100ps = Integer.valueOf(nodes.item(i).getTextContent());
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object o)	{
		if (o == null)
			return false;
		
		// A non-null object of another class throws ClassCastException at this cast instead of
		// returning false.
		ChirpTiming cfg = (ChirpTiming)o;
		if (this.pre_chirp_delay_100ps  != cfg.pre_chirp_delay_100ps)   {return false;}
		if (this.post_chirp_delay_100ps != cfg.post_chirp_delay_100ps)  {return false;}
		if (this.pa_delay_100ps         != cfg.pa_delay_100ps)          {return false;}
		if (this.adc_delay_100ps        != cfg.adc_delay_100ps)         {return false;}
		
		return true ;
	}
	
}
