/*
 * Holds four integer ADC settings: a sample rate in Hz, a sample time, a tracking value and a
 * double-MSB time. Like the other configuration holders it has a copy constructor, toXmlNode
 * writes one named text child per field under an element named after the class, loadFromXmlNode
 * reads those children back by name, and equals compares all four fields.
 */
package protocol.base.soli;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class AdcSoliConfiguration implements IXmlable, Cloneable {

	public int samplerateHz;
	public int sampleTime;
	public int tracking;
	public int doubleMsbTime;

		/**
		 * Copies the four ints field by field, so the copy is independent of orig.
		 */
		public AdcSoliConfiguration(AdcSoliConfiguration orig) {
		this.samplerateHz = orig.samplerateHz;
		this.sampleTime = orig.sampleTime;
		this.tracking = orig.tracking;
		this.doubleMsbTime = orig.doubleMsbTime;
		}

		public AdcSoliConfiguration() {
			;
		}

		@Override
		public Node toXmlNode(Document doc) {
			Element element = doc.createElement(getClass().getSimpleName());
			
			element.appendChild(XMLParserUtils.createNodeWithText(doc,"samplerateHz", Integer.toString(samplerateHz)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc,"sampleTime", Integer.toString(sampleTime)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc,"tracking", Integer.toString(tracking)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc,"doubleMsbTime", Integer.toString(doubleMsbTime)));

			return element;
		}


		@Override
		public void loadFromXmlNode(Node node) {
			// Reads only element children with the four known names; whitespace text nodes and
			// other tags are skipped, and a field whose child is missing keeps its prior value,
			// which is 0 after the no-argument constructor.
			NodeList nodeList = node.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nd = nodeList.item(i);
				if (nd.getNodeType() != Node.ELEMENT_NODE)
					continue;
				
				if(nd.getNodeName().equals("samplerateHz"))
				{
					// Integer.valueOf throws NumberFormatException on text that is not a decimal
					// int, such as "48k" or an empty element.
					samplerateHz = Integer.valueOf(nodeList.item(i).getTextContent());
					continue;
				}
				if(nd.getNodeName().equals("sampleTime"))
				{
					sampleTime = Integer.valueOf(nodeList.item(i).getTextContent());
					continue;
				}
				if(nd.getNodeName().equals("tracking"))
				{
					tracking = Integer.valueOf(nodeList.item(i).getTextContent());
					continue;
				}
				if(nd.getNodeName().equals("doubleMsbTime"))
				{
					doubleMsbTime = Integer.valueOf(nodeList.item(i).getTextContent());
					continue;
				}
			}
		}
		
		
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			AdcSoliConfiguration conf = (AdcSoliConfiguration) obj;
			if (this.samplerateHz == conf.samplerateHz && this.sampleTime == conf.sampleTime
					&& this.tracking == conf.tracking && this.doubleMsbTime == conf.doubleMsbTime)
				return true;
			return false;
		}
		
	}
