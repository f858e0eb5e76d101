/*
 * Holds the description of a radar device (names, RF frequency range in kHz, antenna counts, power
 * level, sensor count, hardware version, RX interleaving and data format) and moves it to and from
 * XML. toXmlNode writes one child element per field under an element named after the runtime
 * class, and loadFromXmlNode reads those children back by tag name, so the tag strings in both
 * methods must stay in step. loadValues copies every field from another instance. The frequency
 * getters derive a bandwidth and GHz values from the two kHz fields.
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
	 * Stored as an ordinal index into RxDataFormat rather than as the enum itself; the XML form
	 * uses the constant's name instead.
	 */
	public int dataFormat;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Takes over every value of the given device info */
	public void loadValues(DeviceInfo info) {
		shortName = info.shortName;
		description = info.description;
		minRfFrequency_kHz = info.minRfFrequency_kHz;
		maxRfFrequency_kHz = info.maxRfFrequency_kHz;
		numAntennasTx = info.numAntennasTx;
		numAntennasRx = info.numAntennasRx;
		maxTxPowerLevel = info.maxTxPowerLevel;
		numTempSensors = info.numTempSensors;
		majorVersionHW = info.majorVersionHW;
		minorVersionHW = info.minorVersionHW;
		interleavedRX = info.interleavedRX;
		dataFormat = info.dataFormat;
	}

	public int getBandwidth_kHz() {
		// Width of the RF range in kHz. For example, a minimum of 24,000,000 and a maximum of
		// 24,250,000 give 250,000. The result is negative if the maximum is below the minimum.
		return maxRfFrequency_kHz - minRfFrequency_kHz;
	}

	public int getMinRFFreq() {
		return minRfFrequency_kHz;
	}
	public int getMaxRFFreq() {
		return maxRfFrequency_kHz;
	}

	public double getMinRFFreqGHz() {
		// Divides by a double literal, so the result is not truncated. For example, 24,125,000 kHz
		// becomes 24.125 GHz.
		return (minRfFrequency_kHz)/1000000.0;
	}
	public double getMaxRFFreqGHz() {
		return (maxRfFrequency_kHz)/1000000.0;
	}
	
	/**
	 * This function exports XML. Function exports not only leaf values, but all fields.
	 * Values are exported as string, not as ASCII code.
	 * 
	 * @param doc Reference to DOM document.
	 * @return Created element holding the exported values.
	 */
	public Node toXmlNode(Document doc) {
		// The root tag is the runtime simple class name, so a subclass would be exported under its
		// own name.
		Element element					= doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "shortName", this.shortName));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "description", this.description));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minRfFrequency_kHz", Integer.toString(this.minRfFrequency_kHz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRfFrequency_kHz", Integer.toString(this.maxRfFrequency_kHz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "numAntennasTx", Integer.toString(this.numAntennasTx)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "numAntennasRx", Integer.toString(this.numAntennasRx)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxTxPowerLevel", Integer.toString(this.maxTxPowerLevel)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "numTempSensors", Integer.toString(this.numTempSensors)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "majorVersionHW", Integer.toString(this.majorVersionHW)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "minorVersionHW", Integer.toString(this.minorVersionHW)));
		// Written as "true" or "false". It is read back with Boolean.valueOf, which yields false
		// for any other text.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "interleavedRX", Boolean.toString(this.interleavedRX)));
		// The tag name differs from the field name. dataFormat must be a valid index into
		// RxDataFormat.values(), or this line throws ArrayIndexOutOfBoundsException.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rxDataFormat", RxDataFormat.values()[this.dataFormat].name()));
		return element;
	}

	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		// Text and comment children are skipped and unknown tags are ignored. A tag that is absent
		// leaves that field at its current value, so loading onto an existing object merges the
		// values.
		for (int i = 0; i < elements.getLength(); i++) {
			Node n  = elements.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			if (n.getNodeName().equals("shortName")) {
				this.shortName = elements.item(i).getTextContent();
			} else 
			if (n.getNodeName().equals("description")) {
				this.description = elements.item(i).getTextContent();
			} else 
			if (n.getNodeName().equals("minRfFrequency_kHz")) {
				// Integer.valueOf throws NumberFormatException on non-numeric text. Fields
				// assigned earlier in the loop keep their new values when that happens.
				this.minRfFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("maxRfFrequency_kHz")) {
				this.maxRfFrequency_kHz = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("numAntennasTx")) {
				this.numAntennasTx = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("numAntennasRx")) {
				this.numAntennasRx = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("maxTxPowerLevel")) {
				this.maxTxPowerLevel = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("numTempSensors")) {
				this.numTempSensors = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("majorVersionHW")) {
				this.majorVersionHW = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("minorVersionHW")) {
				this.minorVersionHW = Integer.valueOf(elements.item(i).getTextContent());
			} else 
			if (n.getNodeName().equals("interleavedRX")) {
				this.interleavedRX = Boolean.valueOf(elements.item(i).getTextContent());
			} else
			if (n.getNodeName().equals("rxDataFormat")) {
				// Maps the constant name back to its ordinal, so the stored number depends on the
				// declaration order of RxDataFormat. An unknown name throws
				// IllegalArgumentException.
				this.dataFormat = RxDataFormat.valueOf(elements.item(i).getTextContent()).ordinal();
			}
		}
	}

	@Override
	public String toString() {
		// Puts each field on its own line, starting with a newline. dataFormat is shown as the raw
		// ordinal, not the enum name.
		return "\nshortName = " + shortName + "\ndescription = " + description + "\nminRfFrequency_kHz = " + minRfFrequency_kHz
				+ "\nmaxRfFrequency_kHz = " + maxRfFrequency_kHz + "\nnumAntennasTx = " + numAntennasTx + "\nnumAntennasRx = "
				+ numAntennasRx + "\nmaxTxPowerLevel = " + maxTxPowerLevel + "\nnumTempSensors = " + numTempSensors
				+ "\nmajorVersionHW = " + majorVersionHW + "\nminorVersionHW = " + minorVersionHW + "\ninterleavedRX = " + interleavedRX
				+ "\ndataFormat = " + dataFormat;
	}
}
