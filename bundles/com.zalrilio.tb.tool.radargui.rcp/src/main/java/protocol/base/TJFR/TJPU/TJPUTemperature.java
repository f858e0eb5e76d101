/*
 * Holds an index/temperature pair of ints and converts it to and from a DOM element named after
 * the runtime class, with one child element per field. loadFromXmlNode reads children by element
 * name, so the two children may come in either order, and toXmlNode writes them in a fixed order.
 */
package protocol.base.TJFR.TJPU;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

//=======================================================================================================================================================
//===== TJPUTemperature Definition
//=======================================================================================================================================================
	/** 
	 *  This data type contains the temperature information of the connected TJPU.
	 */

	public class TJPUTemperature implements IXmlable, Cloneable
	{
		
		public TJPUTemperature()
		{
		
		}
		
		/**
		 * Copies both fields; definition must be non-null.
		 */
		public TJPUTemperature(TJPUTemperature definition)
		{
			this.index = definition.index;
			this.temperature = definition.temperature;
		}

		public int index;

		public int temperature;
		
		@Override
		public Node toXmlNode(Document doc){
			Element element = doc.createElement(this.getClass().getSimpleName());
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "index", Integer.toString(this.index)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "temperature", Integer.toString(this.temperature)));
			
			return element;
		}

		@Override
		public void loadFromXmlNode(Node node){
			// Non-element children such as whitespace text are skipped, so indented XML is
			// accepted.
			NodeList elements = node.getChildNodes();
			
			for(int i=0;i<elements.getLength();i++){
				Node n = elements.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					// A non-integer text throws NumberFormatException from Integer.valueOf; a
					// missing child leaves that field unchanged, and unknown names are ignored.
					if(n.getNodeName().equals("index")) this.index = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("temperature")) this.temperature = Integer.valueOf(elements.item(i).getTextContent());
					
				}
			}
			
		}
		

	}
