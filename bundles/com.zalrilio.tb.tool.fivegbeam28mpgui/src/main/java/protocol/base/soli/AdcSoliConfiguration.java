/*
 * Holds four integer ADC settings and converts them to and from XML. toXmlNode builds an element
 * named after the runtime class and appends one child per field, made by
 * XMLParserUtils.createNodeWithText from the field's name and its decimal text. loadFromXmlNode
 * reads element children with those same names back into the fields. The copy constructor and
 * equals both cover the same four fields, so a new field has to be added to all four methods.
 */
package protocol.base.soli;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class AdcSoliConfiguration implements IXmlable, Cloneable {

	int samplerateHz;

	/** Length of one sample, enum */
	int sampleTime;

	int tracking;

	int doubleMsbTime;

    public AdcSoliConfiguration() {
    }

    public AdcSoliConfiguration(AdcSoliConfiguration configuration) {
        this.samplerateHz = configuration.samplerateHz;
        this.sampleTime = configuration.sampleTime;
        this.tracking = configuration.tracking;
        this.doubleMsbTime = configuration.doubleMsbTime;
    }

    @Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getClass().getSimpleName());

		// Children are appended in a fixed order: samplerateHz, sampleTime, tracking,
		// doubleMsbTime. A samplerateHz of 1000 is passed as the text "1000".
		element.appendChild(XMLParserUtils.createNodeWithText(doc,  "samplerateHz"       , Integer.toString(this.samplerateHz       ) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,  "sampleTime"         , Integer.toString(this.sampleTime         ) ));
        element.appendChild(XMLParserUtils.createNodeWithText(doc,  "tracking"           , Integer.toString(this.tracking           ) ));
        element.appendChild(XMLParserUtils.createNodeWithText(doc,  "doubleMsbTime"      , Integer.toString(this.doubleMsbTime      ) ));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); i++) {

			Node n = elements.item(i);

			// Non-element children, such as indentation whitespace, are skipped. Children with
			// other names are ignored, and a field with no matching child keeps its current value.
			// A repeated child overwrites the earlier one.
			if(n.getNodeType() != Node.ELEMENT_NODE) continue;

			// Integer.valueOf throws NumberFormatException for text that is not a decimal int,
			// such as an empty element. Fields parsed before that child stay updated.
			if (n.getNodeName().equals("samplerateHz")) 
			    this.samplerateHz = Integer.valueOf(elements.item(i).getTextContent());
			else if (n.getNodeName().equals("sampleTime")) 
                this.sampleTime = Integer.valueOf(elements.item(i).getTextContent());
			else if (n.getNodeName().equals("tracking")) 
                this.tracking = Integer.valueOf(elements.item(i).getTextContent());
			else if (n.getNodeName().equals("doubleMsbTime")) 
                this.doubleMsbTime = Integer.valueOf(elements.item(i).getTextContent());
		}
	}

    @Override
    public boolean equals(Object obj) {

        if(obj == null) return false;
        
        final AdcSoliConfiguration conf = (AdcSoliConfiguration)obj;
        
        if ((this.samplerateHz == conf.samplerateHz) &&
            (this.sampleTime ==  conf.sampleTime   ) &&
            (this.tracking  ==   conf.tracking)      &&
            (this.doubleMsbTime == conf.doubleMsbTime)   ) return true;

        return false;
    }   
}
