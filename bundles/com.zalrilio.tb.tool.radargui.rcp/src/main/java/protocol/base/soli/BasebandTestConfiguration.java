/*
 * Holds an RX mask and a frequency in kHz and moves them to and from XML. Each value becomes a
 * child element named after its field, under an element named after the runtime class. The copy
 * constructor, toXmlNode, loadFromXmlNode and equals each list both fields by name, so adding a
 * field means changing all four.
 */
package protocol.base.soli;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class BasebandTestConfiguration implements IXmlable, Cloneable
{   
        public int rxMask;
        public int     frequency_kHz;

	public BasebandTestConfiguration() { 
	}

	/**
	 * Copies both int fields, so the copy shares no state with the source.
	 */
	public BasebandTestConfiguration(BasebandTestConfiguration config) {

	    this.rxMask			 = config.rxMask;
	    this.frequency_kHz		 = config.frequency_kHz;
	}

	@Override
	public Node toXmlNode(Document doc) {
		final Element element = doc.createElement(getClass().getSimpleName());


		// Integer.toString writes plain decimal, for example -1 as "-1", a form loadFromXmlNode
		// parses back.
		element.appendChild(XMLParserUtils.createNodeWithText(doc,  "rxMask"			, Integer.toString(this.rxMask			) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,  "frequency_kHz"	, Integer.toString(this.frequency_kHz	) ));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		// Non-element children are skipped, missing tags keep their current values and unknown
		// tags are ignored. Non-numeric text throws NumberFormatException.
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);

			if(n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			// The text is not trimmed, so " 42 " with surrounding spaces fails to parse; if a tag
			// appears twice, the later value overwrites the earlier one.
			if (n.getNodeName().equals("rxMask")) 
                this.rxMask = Integer.valueOf(elements.item(i).getTextContent());
            else if (n.getNodeName().equals("frequency_kHz")) 
                this.frequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
		}
	}

    @Override
    public boolean equals(Object obj) {

        // instanceof is false for null, so null yields false, and instances of a subclass can
        // compare equal to this class.
        if(!(obj instanceof BasebandTestConfiguration)) return false;
        
        final BasebandTestConfiguration conf = (BasebandTestConfiguration)obj;
        
        // Both fields must match for equality.
        if (   (this.rxMask     == conf.rxMask)           &&
               (this.frequency_kHz  == conf.frequency_kHz))   {
            
        return true;
        }
        
        return false;
    }   
}
