/*
 * Describes a device's identity and hardware limits: name, frequency range in kHz, antenna and
 * sensor counts, hardware version and RX data format. toXmlNode writes each field as a text child
 * and loadFromXmlNode reads them back by the same element names. The exception is dataFormat,
 * which the object keeps as an enum ordinal but the XML holds as an RxDataFormat constant name.
 * The frequency helpers derive bandwidth and GHz values from the kHz fields.
 */
package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.base.enums.RxDataFormat;
import protocol.endpoint.IXmlable;

public class DeviceInfo implements IXmlable {
    public String shortName;
    public String description;
    public int minRfFrequency_kHz;
    public int maxRfFrequency_kHz;
    public int numAntennasTx;
    public int numAntennasRx;
    public int maxTxPowerLevel;
    public int numTempSensors;
    public int majorVersionHW;
    public int minorVersionHW;
    public boolean interleavedRX;
    /**
     * Ordinal into RxDataFormat.values(), converted to and from the constant name at the XML
     * boundary. Reordering the enum therefore changes which format an existing number means.
     */
    public int dataFormat;

    /**
     * Width of the frequency span; for example, 24000000 to 24250000 kHz gives 250000 kHz. The
     * result is negative if max is below min.
     */
    public int getBandwidth_kHz() {
        return maxRfFrequency_kHz - minRfFrequency_kHz;
    }

    /**
     * @return minimal radio frequency in Gigahertz
     */
    public double getMinRFFreqGHz() {

        // Dividing kHz by 1e6 gives GHz as a double; for example, 24000000 kHz becomes 24.0.
        return minRfFrequency_kHz / 1e6D;
    }

    /**
     * @return maximum radio frequency in Gigahertz
     */
    public double getMaxRFFreqGHz() {

        return maxRfFrequency_kHz / 1e6D;
    }

    public Node toXmlNode(Document doc) {
        Element element = doc.createElement(this.getClass().getSimpleName());
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "shortName", shortName));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "description", description));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "minRfFrequency_kHz", Integer.toString(minRfFrequency_kHz)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRfFrequency_kHz", Integer.toString(maxRfFrequency_kHz)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "numAntennasTx", Integer.toString(numAntennasTx)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "numAntennasRx", Integer.toString(numAntennasRx)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxTxPowerLevel", Integer.toString(maxTxPowerLevel)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "numTempSensors", Integer.toString(numTempSensors)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "majorVersionHW", Integer.toString(majorVersionHW)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "minorVersionHW", Integer.toString(minorVersionHW)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "interleavedRX", Boolean.toString(interleavedRX)));
        // dataFormat must be a valid ordinal, or the array lookup throws
        // ArrayIndexOutOfBoundsException. The element name rxDataFormat differs from the field
        // name.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "rxDataFormat", RxDataFormat.values()[dataFormat].name()));
        return element;
    }

    /**
     * Matches element children by name and skips other node types and unknown names. Missing
     * elements leave fields unchanged, and a repeated element overwrites the earlier value.
     */
    public void loadFromXmlNode(Node node) {
        NodeList elements = node.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equals("shortName")) {
                    this.shortName = elements.item(i).getTextContent();
                } else if (n.getNodeName().equals("description")) {
                    this.description = elements.item(i).getTextContent();
                } else if (n.getNodeName().equals("minRfFrequency_kHz")) {
                    this.minRfFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("maxRfFrequency_kHz")) {
                    this.maxRfFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("numAntennasTx")) {
                    this.numAntennasTx = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("numAntennasRx")) {
                    this.numAntennasRx = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("maxTxPowerLevel")) {
                    this.maxTxPowerLevel = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("numTempSensors")) {
                    this.numTempSensors = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("majorVersionHW")) {
                    this.majorVersionHW = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("minorVersionHW")) {
                    this.minorVersionHW = Integer.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("interleavedRX")) {
                    // Boolean.valueOf yields true only for the text true in any letter case; any
                    // other text, including 1, becomes false rather than failing.
                    this.interleavedRX = Boolean.valueOf(elements.item(i).getTextContent());
                } else if (n.getNodeName().equals("rxDataFormat")) {
                    // RxDataFormat.valueOf needs the exact constant name and throws
                    // IllegalArgumentException otherwise; only the resulting ordinal is kept.
                    this.dataFormat = RxDataFormat.valueOf(elements.item(i).getTextContent()).ordinal();
                }
            }
        }
    }

}
