/*
 * Holds the LTR11 radar settings as public mutable fields. The mode, pulse width, pulse repetition
 * and hold time are enum constants; the remaining settings are ints. The values can be copied from
 * another Config, set by index, and written to or read from an XML element. rx_if_gain is an index
 * into the gain list of the processor from UserSettingsManager: XML holds the dB value, and
 * loading turns it back into an index. The enum fields stay null until they are set, so toString,
 * toXmlNode and the Get methods need them set first.
 */
package protocol.base.BGTLTR11;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;

public class Config {

	public Mode mode;
	public PulseWidth pulse_width;
	public PulseRepetition pulse_repetition;
	public HoldTime hold_time;
	public int tx_power_level;
	/**
	 * This is a position in getRxIfGainValues(), not a dB figure.
	 */
	public int rx_if_gain;
	public int sampling_frequency;
	public int detection_threshold;
	public int adc; // external adc (=1) or internal adc (=0)

	@Override
	public String toString() {
		// The mode is printed as its number through getValue. The other enums are printed through
		// their own toString. A null mode throws NullPointerException here.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\nmode = ").append(mode.getValue());
		stringBuilder.append("\npulse_width = ").append(pulse_width);
		stringBuilder.append("\npulse_repetition = ").append(pulse_repetition);
		stringBuilder.append("\nhold_time = ").append(hold_time);
		stringBuilder.append("\ntx_power_level = ").append(tx_power_level);
		stringBuilder.append("\nrx_if_gain = ").append(rx_if_gain);
		stringBuilder.append("\nsampling_frequency = ").append(sampling_frequency);
		stringBuilder.append("\ndetection_threshold = ").append(detection_threshold);
		stringBuilder.append("\nadc = ").append(adc);
		return stringBuilder.toString();
	}

	/**
	 * Copies field by field. The enum fields point to shared constants and the rest are
	 * primitives, so later changes to either object do not reach the other.
	 */
	public void loadValues(Config values) {
		this.mode = values.mode;
		this.pulse_width = values.pulse_width;
		this.pulse_repetition = values.pulse_repetition;
		this.hold_time = values.hold_time;
		this.tx_power_level = values.tx_power_level;
		this.rx_if_gain = values.rx_if_gain;
		this.sampling_frequency = values.sampling_frequency;
		this.adc = values.adc;
		this.detection_threshold = values.detection_threshold;
	}

	/**
	 * Indexes by declaration position. A number outside the array throws
	 * ArrayIndexOutOfBoundsException, and there is no fallback like the one in Mode.getValue(int).
	 */
	public void SetMode(int mode) {
		this.mode = Mode.values()[mode];
	}

	public void SetPulseWidth(int pulse_width) {
		this.pulse_width = PulseWidth.values()[pulse_width];
	}

	public void SetPulseRepetition(int pulse_repetition) {
		this.pulse_repetition = PulseRepetition.values()[pulse_repetition];
	}

	public void SetHoldTime(int hold_time) {
		this.hold_time = HoldTime.values()[hold_time];
	}

	/**
	 * Returns the enum's stored number. For Mode and HoldTime this equals the declaration
	 * position, so SetMode(GetMode()) keeps the same constant.
	 */
	public int GetMode() {
		return this.mode.getValue();
	}

	public int GetPulseWidth() {
		return this.pulse_width.getValue();
	}

	public int GetPulseRepetition() {
		return this.pulse_repetition.getValue();
	}

	public int GetHoldTime() {
		return this.hold_time.getValue();
	}

	/**
	 * Builds an element named after the simple class name. Enums are written with name(), which is
	 * what loadFromXmlNode reads back with valueOf.
	 */
	public Node toXmlNode(Document doc) {
		Element item = doc.createElement(getClass().getSimpleName());
		// Turns the index into dB. For example, if the list holds 10.0 and 20.0 and rx_if_gain is
		// 1, the written value is 20. An index outside the list throws IndexOutOfBoundsException
		// before any child node is added.
		int rxGainValue = UserSettingsManager.getLtrProcessor().getRxIfGainValues().get(rx_if_gain).intValue();
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "mode", this.mode.name()));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "pulse_width", this.pulse_width.name()));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "pulse_repetition", this.pulse_repetition.name()));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "hold_time", this.hold_time.name()));
		item.appendChild(
				XMLParserUtils.createNodeWithText(doc, "tx_power_level", Integer.toString(this.tx_power_level)));
		item.appendChild(
				XMLParserUtils.createNodeWithText(doc, "rx_if_gain_dB", Integer.toString(rxGainValue)));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "sampling_frequency_Hz",
				Integer.toString(this.sampling_frequency)));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "is_external_adc", Integer.toString(this.adc)));
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "detection_threshold",
				Integer.toString(this.detection_threshold)));
		// Derived from detection_threshold when written. loadFromXmlNode has no branch for this
		// tag, so it is not read back.
		item.appendChild(XMLParserUtils.createNodeWithText(doc, "motion_sensitivity_threshold",
				Integer.toString(UserSettingsManager.getLtrProcessor()
						.getMotionSensitivityForDetectionThreshold(this.detection_threshold))));
		return item;
	}

	/**
	 * Walks only the direct children and skips text and other non-element nodes. Tags that are
	 * missing leave their fields unchanged, and unknown tags are ignored. The older and newer tag
	 * names are both accepted. An unknown enum name throws IllegalArgumentException, and
	 * non-integer text such as "20.5" throws NumberFormatException.
	 */
	public void loadFromXmlNode(Node item) {
		Double rxIfGainValue;
		NodeList child = item.getChildNodes();
		for (int i = 0; i < child.getLength(); i++) {
			Node node = child.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equals("mode")) {
					this.mode = Mode.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("pulse_width")) {
					this.pulse_width = PulseWidth.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("pulse_repetition")) {
					this.pulse_repetition = PulseRepetition.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("hold_time")) {
					this.hold_time = HoldTime.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("tx_power_level")) {
					this.tx_power_level = Integer.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("rx_if_gain") || node.getNodeName().equals("rx_if_gain_dB")) {
					// Converted to Double so that indexOf can match the list's entries: "20"
					// becomes 20.0. An Integer would never be equal to a Double.
					rxIfGainValue = Integer.valueOf(child.item(i).getTextContent()).doubleValue();
					// A gain that is not in the list leaves the current value.
					int gainIndex = UserSettingsManager.getLtrProcessor().getRxIfGainValues().indexOf(rxIfGainValue);
					if (gainIndex >= 0) {
						this.rx_if_gain = gainIndex;
					}
				} else if (node.getNodeName().equals("sampling_frequency")
						|| node.getNodeName().equals("sampling_frequency_Hz")) {
					this.sampling_frequency = Integer.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("detection_threshold")) {
					this.detection_threshold = Integer.valueOf(child.item(i).getTextContent());
				} else if (node.getNodeName().equals("adc") || node.getNodeName().equals("is_external_adc")) {
					this.adc = Integer.valueOf(child.item(i).getTextContent());
				}
			}
		}
	}
}
