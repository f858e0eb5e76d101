package protocol.base;

import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;
import protocol.logger.ApplicationLogger;

/**
 * Chirp settings for FMCW. Copying and the XML form keep all four fields.
 */
public class FmcwConfiguration implements IXmlable, Cloneable{
	
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	public int lowerFrequency_kHz;        // lower frequency of the FMCW chirps in kHz
	public int	upperFrequency_kHz;       // upper frequency of the FMCW chirps in kHz
	public int	direction; 				// the FMCW sweep direction
	public int	txPower;                // transmit power
	
	//constructor
	public FmcwConfiguration(){}
	
	public FmcwConfiguration(FmcwConfiguration old){
		this.lowerFrequency_kHz = old.lowerFrequency_kHz;
		this.upperFrequency_kHz = old.upperFrequency_kHz;
		this.direction = old.direction;
		this.txPower = old.txPower;
	}
	
	public void loadValues(FmcwConfiguration old){
		this.lowerFrequency_kHz = old.lowerFrequency_kHz;
		this.upperFrequency_kHz = old.upperFrequency_kHz;
		this.direction = old.direction;
		this.txPower = old.txPower;
	}
	
	public int getBandwidth_kHz(){
		// Example: 24000000 to 24250000 kHz gives 250000 kHz. The result is negative if upper is
		// below lower, since nothing checks the order.
		return this.upperFrequency_kHz - this.lowerFrequency_kHz;
	}
	
	//returns the lower frequency in GHz
	public double getLowerFreqGHz(){
		// Cast before dividing so the fraction is kept: 24025000 kHz gives 24.025 GHz, not 24.
		return ((double)this.lowerFrequency_kHz / 1000000);
	}
	
	//returns the upper frequency in GHz
	public double getUpperFreqGHz(){
		return ((double)this.upperFrequency_kHz / 1000000);
	}
		
	public Node toXmlNode(Document doc) {
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "lowerFrequency_kHz", Integer.toString(this.lowerFrequency_kHz)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "upperFrequency_kHz", Integer.toString(this.upperFrequency_kHz)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "direction", Integer.toString(this.direction)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "txPower", Integer.toString(this.txPower)));
		return node;
	}
	
	/**
	 * The index is appended to the element name, e.g. "FmcwConfiguration2". Loading never checks
	 * the element name.
	 */
	public Node toXmlNode(Document doc, int iterator) {
		Element node = doc.createElement(this.getClass().getSimpleName() + iterator);
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "lowerFrequency_kHz", Integer.toString(this.lowerFrequency_kHz)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "upperFrequency_kHz", Integer.toString(this.upperFrequency_kHz)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "direction", Integer.toString(this.direction)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "txPower", Integer.toString(this.txPower)));
		return node;
	}

	/**
	 * Unknown children are ignored and a missing element leaves its field as it was. Text that is
	 * not a plain integer, even with surrounding spaces, throws NumberFormatException.
	 */
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if  (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("lowerFrequency_kHz")) {
					this.lowerFrequency_kHz = Integer.valueOf(nodes.item(i).getTextContent());					
				} else if (n.getNodeName().equals("upperFrequency_kHz")) {
					this.upperFrequency_kHz = Integer.valueOf(nodes.item(i).getTextContent());
				}
				else if (n.getNodeName().equals("direction")) {
					this.direction = Integer.valueOf(nodes.item(i).getTextContent());
				}
				else if (n.getNodeName().equals("txPower")) {
					this.txPower = Integer.valueOf(nodes.item(i).getTextContent());
				}
			}
		}
	}

	/**
	 * Also compares direction. Logs only the first differing field. An
	 * object of another type throws ClassCastException.
	 */
	@Override
	public boolean equals(Object o)	{
		if (o == null)
			return false;
		
		FmcwConfiguration cfg = (FmcwConfiguration)o;
		if (this.lowerFrequency_kHz   != cfg.lowerFrequency_kHz)  {logger.info("FrameFormat lowerFrequency_kHz is changed."); 	return false;}
		if (this.upperFrequency_kHz   != cfg.upperFrequency_kHz)  {logger.info("FrameFormat upperFrequency_kHz is changed."); 	return false;}
		if (this.direction            != cfg.direction)           {logger.info("FrameFormat direction is changed."); 			return false;}
		if (this.txPower              != cfg.txPower)             {logger.info("FrameFormat txPower is changed."); 				return false;}
		
		return true;
	}
}
