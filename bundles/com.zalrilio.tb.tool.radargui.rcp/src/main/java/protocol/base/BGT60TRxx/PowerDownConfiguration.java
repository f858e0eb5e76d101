package protocol.base.BGT60TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;

/***************************************************************************
 * PowerDownConfiguration configures the power consumption of the sensor while
 * in idle or deep sleep mode by switching off internal elements.
 * C structure is exactly matching
 */
public class PowerDownConfiguration implements IXmlable, Cloneable, ICFileExportable {

    public int enable_pll; // Enable PLL during idle phase
    public int enable_vco; // Enable VCO during idle phase
    public int enable_fdiv; // Enable FDIV during idle phase
    public int enable_baseband; // Enable Baseband during idle phase
    public int enable_rf; // Enable RF during idle phase
    public int enable_madc; // Enable MADC during idle phase
    public int enable_madc_bandgap; // Enable MADC Bandgap during idle phase
    public int enable_sadc; // Enable SADC during idle phase
    public int enable_sadc_bandgap; // Enable SADC Bandgap during idle phase

    /**
     * All flags start at 0.
     */
    public PowerDownConfiguration() {
    }

    public PowerDownConfiguration(PowerDownConfiguration m) {
        this.enable_pll = m.enable_pll;
        this.enable_vco = m.enable_vco;
        this.enable_fdiv = m.enable_fdiv;
        this.enable_baseband = m.enable_baseband;
        this.enable_rf = m.enable_rf;
        this.enable_madc = m.enable_madc;
        this.enable_madc_bandgap = m.enable_madc_bandgap;
        this.enable_sadc = m.enable_sadc;
        this.enable_sadc_bandgap = m.enable_sadc_bandgap;
    }

    /**
     * Convert settings data into XML node
     *
     * @param doc
     * @return
     */
    @Override
    public Node toXmlNode(Document doc) {
        // Element named after the runtime class, so a subclass instance writes its own class name
        // here; each flag becomes a child element named after its field.
        Element element = doc.createElement(this.getClass().getSimpleName());
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_pll", Integer.toString(enable_pll)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_vco", Integer.toString(enable_vco)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_fdiv", Integer.toString(enable_fdiv)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_baseband", Integer.toString(enable_baseband)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_rf", Integer.toString(enable_rf)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_madc", Integer.toString(enable_madc)));
        element.appendChild(
                XMLParserUtils.createNodeWithText(doc, "enable_madc_bandgap", Integer.toString(enable_madc_bandgap)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "enable_sadc", Integer.toString(enable_sadc)));
        element.appendChild(
                XMLParserUtils.createNodeWithText(doc, "enable_sadc_bandgap", Integer.toString(enable_sadc_bandgap)));
        return element;
    }

    /**
     * Initialize settings data from XML node
     *
     * @param n
     */
    @Override
    public void loadFromXmlNode(Node n) {
        // Only flags whose element is present are updated; missing ones keep their current value
        // and non-element children are skipped.
        Node node2;
        NodeList list = n.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            node2 = list.item(i);
            if (node2.getNodeType() == Node.ELEMENT_NODE) {
                if (node2.getNodeName().equals(("enable_pll"))) {
                    // Integer.valueOf throws NumberFormatException when the text is not a decimal
                    // integer.
                    this.enable_pll = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_vco"))) {
                    this.enable_vco = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_fdiv"))) {
                    this.enable_fdiv = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_baseband"))) {
                    this.enable_baseband = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_rf"))) {
                    this.enable_rf = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_madc"))) {
                    this.enable_madc = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_madc_bandgap"))) {
                    this.enable_madc_bandgap = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_sadc"))) {
                    this.enable_sadc = Integer.valueOf(list.item(i).getTextContent());
                } else if (node2.getNodeName().equals(("enable_sadc_bandgap"))) {
                    this.enable_sadc_bandgap = Integer.valueOf(list.item(i).getTextContent());
                }
            }
        }
    }

    /**
     * To compare two settings
     */
    @Override
    public boolean equals(Object m) {
        if (!(m instanceof PowerDownConfiguration)) {
            return false;
        }

        // Other types are rejected above; only the nine flags are compared, so
        // a subclass instance equals a base instance with the same flags.
        PowerDownConfiguration other = (PowerDownConfiguration) m;
        if (this.enable_pll == other.enable_pll //
                && this.enable_vco == other.enable_vco //
                && this.enable_fdiv == other.enable_fdiv //
                && this.enable_baseband == other.enable_baseband //
                && this.enable_rf == other.enable_rf //
                && this.enable_madc == other.enable_madc //
                && this.enable_madc_bandgap == other.enable_madc_bandgap //
                && this.enable_sadc == other.enable_sadc //
                && this.enable_sadc_bandgap == other.enable_sadc_bandgap) {
            return true;
        }

        return false;
    }

    /**
     * Function to string
     *
     * @return member variables as for debug
     */
    @Override
    public String toString() {
        String dbgStr = "\n" + "enable_pll = " + enable_pll //
                + "\n" + "enable_vco = " + enable_vco //
                + "\n" + "enable_fdiv = " + enable_fdiv //
                + "\n" + "enable_baseband = " + enable_baseband //
                + "\n" + "enable_rf = " + enable_rf //
                + "\n" + "enable_madc = " + enable_madc//
                + "\n" + "enable_madc_bandgap = " + enable_madc_bandgap//
                + "\n" + "enable_sadc = " + enable_sadc//
                + "\n" + "enable_sadc_bandgap = " + enable_sadc_bandgap;
        return dbgStr;
    }

    @Override
    public String toCFileNode(String section) {

        // Returns just the class name, not C statements; IdlePowerDownConfiguration overrides this
        // to emit the flag assignments.
        return "PowerDownConfiguration";
    }
}
