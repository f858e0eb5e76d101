/*
 * Holds an index/tx_power_001dBm pair of ints and converts it to and from a DOM element named
 * after the runtime class, with one child element per field. toXmlNode writes the two children in
 * a fixed order, and loadFromXmlNode matches them by element name in any order.
 */
package protocol.base.TJFR.TJPU;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

//=======================================================================================================================================================
//===== TJPUTxPower Definition
//=======================================================================================================================================================
	/** 
	 *  This data type holds the TX power for an index on a connected TJPU.
	 */

	public class TJPUTxPower implements IXmlable, Cloneable
	{
		
		public TJPUTxPower()
		{
		
		}
		
		/**
		 * Copies both fields; definition must be non-null.
		 */
		public TJPUTxPower(TJPUTxPower definition)
		{
			this.index = definition.index;
			this.tx_power_001dBm = definition.tx_power_001dBm;
		}

		// The index of the TX-antenna.
		public int index;
		// The TX power to be set.
		public int tx_power_001dBm;
		
		@Override
		public Node toXmlNode(Document doc){
			Element element = doc.createElement(this.getClass().getSimpleName());
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "index", Integer.toString(this.index)));
			// The power value is written with Integer.toString, e.g. 1500 becomes the text "1500",
			// with no unit conversion in this class.
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "tx_power_001dBm", Integer.toString(this.tx_power_001dBm)));
			
			return element;
		}

		@Override
		public void loadFromXmlNode(Node node){
			// Whitespace text and other non-element children are skipped, so only element children
			// are matched.
			NodeList elements = node.getChildNodes();
			
			for(int i=0;i<elements.getLength();i++){
				Node n = elements.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					// Integer.valueOf throws NumberFormatException on non-integer text. A missing
					// child keeps the field's current value, a duplicated child overwrites it so
					// the last one wins, and unrecognised names are ignored.
					if(n.getNodeName().equals("index")) this.index = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("tx_power_001dBm")) this.tx_power_001dBm = Integer.valueOf(elements.item(i).getTextContent());
					
				}
			}
			
		}
		

	}
