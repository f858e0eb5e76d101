package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.base.enums.SignalPart;
import protocol.endpoint.IXmlable;

/**
 * @name       FrameFormat
 * 
 * defines the settings for a chirp sequence. Used to provide technical data
 * to the exchanged chirp data.
 *
 */
public class FrameFormat implements IXmlable, Cloneable {

    /** number of samples each chirp of the sequence will have */
    public int numSamplesPerChirp;
    /** number of chirps in each chirp sequence */
    public int numChirpsPerFrame;
    /** RX antenna mask */
    public int rxMask;
    /** signal part: 0: only I, 1: only Q, 2: both */
    public int signalPart;

    /**
     * @name       FrameFormat
     *
     * empty constructor
     */
    public FrameFormat() {

    }

    /**
     * @name       FrameFormat
     *
     * creates a config with the settings of another config class.
     *
     * @param      frameFormat  The frame format
     */
    public FrameFormat(FrameFormat frameFormat) {
        this.numSamplesPerChirp = frameFormat.numSamplesPerChirp;
        this.numChirpsPerFrame = frameFormat.numChirpsPerFrame;
        this.rxMask = frameFormat.rxMask;
        this.signalPart = frameFormat.signalPart;
    }

    /**
     * @name       getSignalPart
     *
     * returns the signal part which this sequence config uses for data reception.
     *
     * @return     The signal part.
     */
    public SignalPart getSignalPart() {
        // Unknown codes fall back to RADAR_SIGNAL_ONLY_I through SignalPart.getValue.
        return SignalPart.getValue(this.signalPart);
    }

    /**
     * @name       getNumSignalsPerAnatennae
     *
     * signal part just as number of signals per antennae. IQ data means 2,
     * radar real data one signal per antennae.
     *
     * @return     The number signals per anatennae.
     */
    public int getNumSignalsPerAnatennae() {
        int ret = 0;
        // Codes outside 0..2 map to RADAR_SIGNAL_ONLY_I here, so this returns 1 for them.
        SignalPart sigPart = SignalPart.getValue(this.signalPart);
        switch (sigPart) {
            case RADAR_SIGNAL_ONLY_I:
            case RADAR_SIGNAL_ONLY_Q:
                ret = 1;
                break;
            case RADAR_SIGNAL_I_AND_Q:
                ret = 2;
                break;
            default:
                break;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see protocol.endpoint.IXmlable#toXmlNode(org.w3c.dom.Document)
     */
    @Override
    public Node toXmlNode(Document doc) {
        Element element = doc.createElement(getClass().getSimpleName());

        // Frame Format
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "numSamplesPerChirp", Integer.toString(this.numSamplesPerChirp)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "numChirpsPerFrame", Integer.toString(this.numChirpsPerFrame)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "rxMask", Integer.toString(this.rxMask)));
        // signalPart is written as the constant name, not the number. values()[...] needs
        // signalPart in 0..2 and throws ArrayIndexOutOfBoundsException otherwise.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "signalPart", SignalPart.values()[this.signalPart].name()));

        return element;
    }

    /* (non-Javadoc)
     * @see protocol.endpoint.IXmlable#loadFromXmlNode(org.w3c.dom.Node)
     */
    @Override
    public void loadFromXmlNode(Node node) {
        // Only element children are read and unknown tags are ignored. Missing tags leave fields
        // unchanged, and a repeated tag keeps the last value.
        NodeList elements = node.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Frame Format
                if (n.getNodeName().equals("numSamplesPerChirp")) {
                    // Integer.valueOf throws NumberFormatException on non-numeric or
                    // whitespace-padded text.
                    this.numSamplesPerChirp = Integer.valueOf(elements.item(i).getTextContent());
                }
                else if (n.getNodeName().equals("numChirpsPerFrame")) {
                    this.numChirpsPerFrame = Integer.valueOf(elements.item(i).getTextContent());
                }
                else if (n.getNodeName().equals("rxMask")) {
                    this.rxMask = Integer.valueOf(elements.item(i).getTextContent());
                }
                else if (n.getNodeName().equals("signalPart")) {
                    String signalPartName = elements.item(i).getTextContent();
                    // The name read back is stored as its ordinal. This round trip holds because
                    // SignalPart codes equal their ordinals (0, 1, 2). An unknown name throws
                    // IllegalArgumentException.
                    this.signalPart = SignalPart.valueOf(signalPartName).ordinal();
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

        FrameFormat conf = (FrameFormat) obj;

        if (this.numSamplesPerChirp == conf.numSamplesPerChirp &&
            this.numChirpsPerFrame == conf.numChirpsPerFrame &&
            this.rxMask == conf.rxMask &&
            this.signalPart == conf.signalPart) {

            return true;
        }


        return false;
    }

	/**
	 * @name       getNumberOfEnabledAntennae
	 *
	 * returns the number of enabled antennae, derived from the rx mask bits 0 to 7.
	 *
	 * @return     The number of enabled antennae
	 */
	public int getNumberOfEnabledAntennae() {
		int numberOfAntennae = 0;

		for( int i = 0; i < 8; i++ ) {
			numberOfAntennae += ( this.rxMask >> i ) & 1;
		}

		return numberOfAntennae;
	}
}
