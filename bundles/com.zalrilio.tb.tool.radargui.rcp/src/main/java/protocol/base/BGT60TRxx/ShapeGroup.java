/*
 * Holds one shape group's repetition count, the power mode entered afterwards, and a post delay,
 * and saves and loads them as XML child elements; FrameDefinition nests five of these. The mode is
 * written with PowerMode.toString and read back with PowerMode.fromString, so it round-trips as a
 * label such as Idle. equals compares all three fields and logs the first one that differs.
 */
package protocol.base.BGT60TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;
import protocol.logger.ApplicationLogger;

/**
 * Shape group structure.
 * C structure is exactly matching
 */
public class ShapeGroup implements IXmlable, Cloneable {

    public short num_repetitions;
    /**
     * Left null by the no-arg constructor; toXmlNode calls toString on it, so it has to be set
     * before saving.
     */
    public PowerMode following_power_mode;
    /**
     * Held as a long and written with Long.toString, so values beyond int range survive the XML
     * round trip.
     */
    public long post_delay_100ps;

    public ShapeGroup() {
    }

    /**
     * Copies all three fields; the PowerMode reference is shared, which is equivalent to copying
     * because each enum constant is a single instance.
     */
    public ShapeGroup(ShapeGroup m) {
        this.num_repetitions = m.num_repetitions;
        this.following_power_mode = m.following_power_mode;
        this.post_delay_100ps = m.post_delay_100ps;
    }

    /*
     * Convert integer into the following_power
     */
    public void Setfollowing_power_mode(int following_power_mode) {
    	// Treats the argument as an ordinal index, e.g. 2 gives GO_DEEP_SLEEP; values below 0 or
    	// above 3 throw ArrayIndexOutOfBoundsException. Because each constant's code equals its
    	// ordinal, this agrees with PowerMode.getValue for 0..3.
    	this.following_power_mode = PowerMode.values()[following_power_mode];
    }
    
    /*
     * Convert following_power into integer
     */
    public int GetIntFollowing_power_mode() {
    	// Returns the ordinal, which equals the constant's code, so
    	// Setfollowing_power_mode(GetIntFollowing_power_mode()) restores the same mode.
    	return this.following_power_mode.ordinal();
    }
    
    /*
     * Returns the following power mode
     */
    public PowerMode Getfollowing_power_mode() {
    	return this.following_power_mode;
    }
    

    /**
     * Convert settings data into XML node
     *
     * @param doc
     * @return
     */
    @Override
    public Node toXmlNode(Document doc) {
        Element element = doc.createElement(this.getClass().getSimpleName());
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_repetitions", Short.toString(num_repetitions)));
        element.appendChild(
                XMLParserUtils.createNodeWithText(doc, "following_power_mode", following_power_mode.toString()));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "post_delay_100ps", Long.toString(post_delay_100ps)));

        return element;
    }

    /**
     * Same content as toXmlNode(doc) but with the index appended to the tag, e.g. n = 2 gives
     * ShapeGroup2, which is how FrameDefinition tells the four shapes apart from the shape set.
     */
    public Node toXmlNode(Document doc, int n) {
        Element element = doc.createElement(this.getClass().getSimpleName() + n);
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_repetitions", Short.toString(num_repetitions)));
        element.appendChild(
                XMLParserUtils.createNodeWithText(doc, "following_power_mode", following_power_mode.toString()));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "post_delay_100ps", Long.toString(post_delay_100ps)));

        return element;
    }

    /**
     * Initialize settings data from XML node
     *
     * @param n
     */
    @Override
    public void loadFromXmlNode(Node n) {
        Node node2;
        NodeList list = n.getChildNodes();
        // Children that are absent keep their current values and unknown elements are ignored;
        // numeric text that does not parse, or a count outside the short range, throws
        // NumberFormatException.
        for (int i = 0; i < list.getLength(); i++) {
            node2 = list.item(i);
            if (node2.getNodeType() == Node.ELEMENT_NODE) {
                if (node2.getNodeName().equals(("num_repetitions"))) {
                    this.num_repetitions = Short.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("following_power_mode"))) {
                    this.following_power_mode = PowerMode.fromString(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("post_delay_100ps"))) {
                    this.post_delay_100ps = Long.valueOf(list.item(i).getTextContent());
                }
            }
        }
    }

    /**
     * To compare two settings
     */
    @Override
    public boolean equals(Object m) {
        if (m == null) {
            return false;
        }

        // The mode is compared by identity, which is exact for enum constants; the checks stop at
        // the first mismatch, so only that field is logged.
        ShapeGroup other = (ShapeGroup) m;
        if (this.num_repetitions != other.num_repetitions) {
            ApplicationLogger.getInstance().fine(
                    "ShapeGroup num_repetitions is changed from " + this.num_repetitions + " to " + other.num_repetitions + ".");
            return false;
        }
        if (this.following_power_mode != other.following_power_mode) {
            ApplicationLogger.getInstance().fine("ShapeGroup following_power_mode is changed from "
                    + this.following_power_mode + " to " + other.following_power_mode + ".");
            return false;
        }
        if (this.post_delay_100ps != other.post_delay_100ps) {
            ApplicationLogger.getInstance().fine(
                    "ShapeGroup post_delay_100ps is changed from " + this.post_delay_100ps + " to " + other.post_delay_100ps + ".");
            return false;
        }

        return true;
    }

}
