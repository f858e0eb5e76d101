/*
 * Holds thirteen integer baseband settings, which are hpGain, hpCutoff and vgaGain for each of
 * four numbered groups plus resetTimerPeriod_01ns, and converts them to and from XML. toXmlNode
 * appends one child per field, built by XMLParserUtils.createNodeWithText from the field's name
 * and decimal text. loadFromXmlNode matches element children by those same names. The copy
 * constructor and equals both cover all thirteen fields, so a new field has to be added to each of
 * them and to both XML methods to keep copies, comparisons and stored XML in step.
 */
package protocol.base.soli;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class BasebandConfiguration implements IXmlable, Cloneable
{   
        /**
         * All fields are public, and nothing in this class limits them to a range or to the codes
         * of any enum.
         */
        public int hpGain1;
        public int hpCutoff1;
        public int vgaGain1;
        public int hpGain2;
        public int hpCutoff2;
        public int vgaGain2;
        public int hpGain3;
        public int hpCutoff3;
        public int vgaGain3;
        public int hpGain4;
        public int hpCutoff4;
        public int vgaGain4;
        public int resetTimerPeriod_01ns;
	
	
	public BasebandConfiguration() { 
	}

	/**
	 * Copies each field of the given configuration. Because every field is a primitive, the copy
	 * is independent of the source. A null argument throws NullPointerException on the first read.
	 */
	public BasebandConfiguration(BasebandConfiguration configuration) {
        this.hpGain1 = configuration.hpGain1;
        this.hpCutoff1 = configuration.hpCutoff1; 
        this.vgaGain1 = configuration.vgaGain1;
        this.hpGain2 = configuration.hpGain2;
        this.hpCutoff2 = configuration.hpCutoff2; 
        this.vgaGain2 = configuration.vgaGain2;
        this.hpGain3 = configuration.hpGain3;
        this.hpCutoff3 = configuration.hpCutoff3; 
        this.vgaGain3 = configuration.vgaGain3;
        this.hpGain4 = configuration.hpGain4;
        this.hpCutoff4 = configuration.hpCutoff4; 
        this.vgaGain4 = configuration.vgaGain4;
        this.resetTimerPeriod_01ns = configuration.resetTimerPeriod_01ns;
	}

	@Override
	public Node toXmlNode(Document doc) {
		// The element name comes from getClass().getSimpleName(), so an instance of a subclass
		// writes an element with a different name.
		final Element element = doc.createElement(getClass().getSimpleName());

        // Children are appended in group order 1 to 4, then resetTimerPeriod_01ns. For example, a
        // vgaGain2 of 12 is passed to the helper as the text "12".
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain1", Integer.toString(hpGain1)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff1", Integer.toString(hpCutoff1)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain1", Integer.toString(vgaGain1)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain2", Integer.toString(hpGain2)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff2", Integer.toString(hpCutoff2)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain2", Integer.toString(vgaGain2)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain3", Integer.toString(hpGain3)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff3", Integer.toString(hpCutoff3)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain3", Integer.toString(vgaGain3)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain4", Integer.toString(hpGain4)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff4", Integer.toString(hpCutoff4)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain4", Integer.toString(vgaGain4)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "resetTimerPeriod_01ns", Integer.toString(resetTimerPeriod_01ns)));
		
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);

			// Text and other non-element children, such as indentation whitespace, are skipped
			// before the names are compared.
			if(n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			// Names must match exactly, including case. Unknown children are ignored, a missing
			// child leaves its field at the current value, and a repeated child overwrites the
			// earlier one. Non-numeric text makes Integer.valueOf throw NumberFormatException, and
			// children read before it stay applied.
			if (n.getNodeName().equals("hpGain1")) 
                hpGain1 = Integer.valueOf(elements.item(i).getTextContent());
			else if (n.getNodeName().equals("hpCutoff1")) 
                hpCutoff1 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("vgaGain1")) 
                vgaGain1 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpGain2")) 
                hpGain2 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpCutoff2")) 
                hpCutoff2 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("vgaGain2")) 
                vgaGain2 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpGain3")) 
                hpGain3 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpCutoff3")) 
                hpCutoff3 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("vgaGain3")) 
                vgaGain3 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpGain4")) 
                hpGain4 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("hpCutoff4")) 
                hpCutoff4 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("vgaGain4")) 
                vgaGain4 = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("resetTimerPeriod_01ns")) 
                resetTimerPeriod_01ns = Integer.valueOf(elements.item(i).getTextContent());
		}
	}

    @Override
    public boolean equals(Object obj) {

        if(obj == null) return false;
        
        final BasebandConfiguration conf = (BasebandConfiguration)obj;
        
        // The result is true only when all thirteen fields match, so a single differing hpCutoff3
        // makes it false.
        if ((this.hpGain1 == 			conf.hpGain1) &&
            (this.hpCutoff1 == 			conf.hpCutoff1) &&
            (this.vgaGain1 == 			conf.vgaGain1) &&
            (this.hpGain2 == 			conf.hpGain2) &&
            (this.hpCutoff2 == 			conf.hpCutoff2) &&
            (this.vgaGain2 == 			conf.vgaGain2) &&
            (this.hpGain3 == 			conf.hpGain3) &&
            (this.hpCutoff3 == 			conf.hpCutoff3) &&
            (this.vgaGain3 == 			conf.vgaGain3) &&
            (this.hpGain4 == 			conf.hpGain4) &&
            (this.hpCutoff4 == 			conf.hpCutoff4) &&
            (this.vgaGain4 == 			conf.vgaGain4) &&
            (this.resetTimerPeriod_01ns ==    conf.resetTimerPeriod_01ns)){        
        return true;
        }
        
        return false;
    }   
}
