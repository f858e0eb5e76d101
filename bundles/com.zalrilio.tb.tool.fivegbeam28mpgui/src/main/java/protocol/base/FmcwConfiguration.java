package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * @name       FmcwConfiguration
 * 
 * radar chirp sequence configuration with FMCW specific settings.
 * contains radar chip settings like e.g. chirp bandwidth, chirp direction
 * and radar center frequency setting.
 *
 */
public class FmcwConfiguration implements IXmlable, Cloneable {
    /** the lower chirp frequencu in kHz. e.g 58 000 000 (for = 58.0 GHz) */
    public int lowerFrequency_kHz;
    /** the upper chirp frequency in kHz. e.g 63 500 000 (for = 63.5 GHz) */
    public int upperFrequency_kHz;
    /** direction of chirp. 0: up-chirp, 1: down-chirp, ... */
    public int direction;
    /** transmission power of transmission antennas */
    public int txPower;

    /**
     * @name       FmcwConfiguration
     *
     * creates an empty FMCW sequence config. Settings must be applied individually
     * to configure then.
     */
    public FmcwConfiguration() {

    }

    /**
     * @name       FmcwConfiguration
     *
     * creates radar config class from another object.
     *
     * @param      configuration  The configuration
     */
    public FmcwConfiguration(FmcwConfiguration configuration) {
        // Copies all four fields, including direction, so the copy compares equal to the source; a
        // null argument throws NullPointerException.
        this.lowerFrequency_kHz = configuration.lowerFrequency_kHz;
        this.upperFrequency_kHz = configuration.upperFrequency_kHz;
        this.direction = configuration.direction;
        this.txPower = configuration.txPower;
    }

    /**
     * @name       getBandwidth_kHz
     *
     * returns the chirp bandwidth in kHz.
     *
     * @return     The bandwidth in kHz.
     */
    public int getBandwidth_kHz() {
        // Both bounds are in kHz, e.g. 63 500 000 - 58 000 000 = 5 500 000 kHz (5.5 GHz). The
        // result is negative if the bounds are swapped.
        int bandwidth = this.upperFrequency_kHz - this.lowerFrequency_kHz;

        return bandwidth;
    }

    /**
     * @name       getLowerFreqGHz
     *
     * returns the lower chirp frequency in  in GHz
     * 
     * @return     The lower frequency in GHz.
     */
    public double getLowerFreqGHz() {
        // kHz to GHz is a division by 1e6, e.g. 58 000 000 kHz gives 58.0 GHz. The double cast
        // keeps the fraction.
        return (double) this.lowerFrequency_kHz / 1e6;
    }
    
    /**
     * @name       getUpperFreqGHz
     *
     * returns the upper chirp frequency in GHz.
     *
     * @return     The upper frequency in GHz.
     */
    public double getUpperFreqGHz() {
        return (double) this.upperFrequency_kHz / 1e6;
    }

    /* (non-Javadoc)
     * @see protocol.endpoint.IXmlable#toXmlNode(org.w3c.dom.Document)
     */
    @Override
    public Node toXmlNode(Document doc) {
        // The root tag is the runtime simple class name, so a subclass writes a different tag.
        Element element = doc.createElement(getClass().getSimpleName());

        // Frequencies

        element.appendChild(XMLParserUtils.createNodeWithText(doc, "lowerFrequency_kHz", Integer.toString(this.lowerFrequency_kHz)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "upperFrequency_kHz", Integer.toString(this.upperFrequency_kHz)));

        // Direction
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "direction", Integer.toString(this.direction)));

        // Power
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "txPower", Integer.toString(this.txPower)));

        return element;
    }

    /* (non-Javadoc)
     * @see protocol.endpoint.IXmlable#loadFromXmlNode(org.w3c.dom.Node)
     */
    @Override
    public void loadFromXmlNode(Node node) {
        // Only element children are read and unknown tags are ignored. A missing tag leaves its
        // field unchanged, and a repeated tag keeps the last value.
        NodeList elements = node.getChildNodes();

        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Frequencies
                if (n.getNodeName().equals("lowerFrequency_kHz")) {
                    // Integer.valueOf does not trim, so text with surrounding whitespace or
                    // non-numeric text throws NumberFormatException.
                    this.lowerFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
                }
                else if (n.getNodeName().equals("upperFrequency_kHz")) {
                    this.upperFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
                }
                // Direction
                else if (n.getNodeName().equals("direction")) {
                    this.direction = Integer.valueOf(elements.item(i).getTextContent());
                }
                // Power
                else if (n.getNodeName().equals("txPower")) {
                    this.txPower = Integer.valueOf(elements.item(i).getTextContent());
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) { 
            return false; 
        }
        
        FmcwConfiguration conf = (FmcwConfiguration) obj;
        
        if( this.lowerFrequency_kHz == conf.lowerFrequency_kHz &&
            this.upperFrequency_kHz == conf.upperFrequency_kHz &&
            this.direction == conf.direction &&
            this.txPower == conf.txPower) {
                
            return true;
        }
            
        
        return false;
    }    
}
