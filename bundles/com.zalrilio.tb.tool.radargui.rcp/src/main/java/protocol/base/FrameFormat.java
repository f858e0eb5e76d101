/*
 * Holds a radar frame's layout (samples per chirp, chirps per frame, an antenna bitmask and the
 * signal part) and derives counts from it. signalPart is kept as an int ordinal in memory, but it
 * is written to XML as the SignalPart constant's name and turned back into an ordinal on loading.
 * Copying goes through either the copy constructor or loadValues, which fill the same four fields.
 * equals logs the first field that differs through the shared logger.
 */
package protocol.base;

import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.base.enums.SignalPart;
import protocol.endpoint.IXmlable;
import protocol.logger.ApplicationLogger;

public class FrameFormat implements IXmlable, Cloneable{
	public int numSamplesPerChirp;   // number of samples per chirp
	public int	numChirpsPerFrame;     // number of chirps per frame
	public int	rxMask;                // bitmask to enable receive antennas (one bit per antenna)
	public int	signalPart;            // ordinal of the SignalPart to stream (I, Q or I/Q)

	/**
	 * Shared by all instances and obtained under the name returned by ApplicationLogger.getID().
	 */
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());	
	
	//constructor
	public FrameFormat(){}
	
	public FrameFormat(FrameFormat old){
		this.numSamplesPerChirp = old.numSamplesPerChirp;
		this.numChirpsPerFrame = old.numChirpsPerFrame;
		this.rxMask = old.rxMask;
		this.signalPart = old.signalPart;
	}
		
	public void loadValues(FrameFormat old){
		this.numSamplesPerChirp = old.numSamplesPerChirp;
		this.numChirpsPerFrame = old.numChirpsPerFrame;
		this.rxMask = old.rxMask;
		this.signalPart = old.signalPart;
	}
		
	public SignalPart getSignalPart()
	{//return the signal part as type SignalPart which is an enum definition
		return SignalPart.getValue(this.signalPart);
	}
	
	public int getNumSignalsPerAnatennae()
	{//return the number of signal per antennae 
		SignalPart sigPart = SignalPart.getValue(this.signalPart);
		switch(sigPart)
		{
		case RADAR_SIGNAL_ONLY_I: return 1;
		case RADAR_SIGNAL_ONLY_Q: return 1;	
		case RADAR_SIGNAL_I_AND_Q: return 2;
		default: return 0;
		}
	}

	public Node toXmlNode(Document doc) {
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "numSamplesPerChirp", Integer.toString(this.numSamplesPerChirp)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "numChirpsPerFrame", Integer.toString(this.numChirpsPerFrame)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "rxMask", Integer.toString(this.rxMask)));
		// signalPart must be a valid ordinal, or indexing values() throws
		// ArrayIndexOutOfBoundsException; writing the name keeps the stored value readable by
		// name.
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "signalPart", SignalPart.values()[this.signalPart].name()));
		return node;
	}
	
	public Node toXmlNode(Document doc, int iterator) {
		// Appends the index to the element name, so iterator 1 gives FrameFormat1. loadFromXmlNode
		// reads only the children, so either form reloads.
		Element node = doc.createElement(this.getClass().getSimpleName()+iterator);
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "numSamplesPerChirp", Integer.toString(this.numSamplesPerChirp)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "numChirpsPerFrame", Integer.toString(this.numChirpsPerFrame)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "rxMask", Integer.toString(this.rxMask)));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "signalPart", SignalPart.values()[this.signalPart].name()));
		return node;
	}

	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if  (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("numSamplesPerChirp")) {
					this.numSamplesPerChirp = Integer.valueOf(nodes.item(i).getTextContent());					
				} else if (n.getNodeName().equals("numChirpsPerFrame")) {
					this.numChirpsPerFrame = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("rxMask")) {
					this.rxMask = Integer.valueOf(nodes.item(i).getTextContent());
				} else if (n.getNodeName().equals("signalPart")) {
					String signalPartName = nodes.item(i).getTextContent();
					// Enum.valueOf needs the exact constant name and throws
					// IllegalArgumentException otherwise. The stored value is that constant's
					// ordinal, so RADAR_SIGNAL_I_AND_Q becomes its position in SignalPart.
					this.signalPart = SignalPart.valueOf(signalPartName).ordinal();
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object o)	{
		if (o == null)
			return false;
		
		FrameFormat cfg = (FrameFormat)o;
		// Only the first differing field is logged, at INFO level, before returning false.
		if (this.numSamplesPerChirp != cfg.numSamplesPerChirp)  {logger.info("FrameFormat numSamplesPerChirp is changed."); 	return false;}
		if (this.numChirpsPerFrame  != cfg.numChirpsPerFrame)   {logger.info("FrameFormat numChirpsPerFrame is changed."); 	    return false;}
		if (this.rxMask             != cfg.rxMask)              {logger.info("FrameFormat rxMask is changed."); 		        return false;}
		if (this.signalPart         != cfg.signalPart)          {logger.info("FrameFormat signalPart is changed."); 		    return false;}
		
		return true ;
	}
	
	public int getNumberOfEnabledAntennae()
	{
		// counts the set bits of the lowest 8 bits of rxMask
		int numberOfAntennae = 0;
		// Bits 8 and above are ignored. rxMask 5 (binary 101) counts bits 0 and 2 for a result of
		// 2, and 0x105 also gives 2.
		for(int i=0; i<8; i++)
		{
			numberOfAntennae += (this.rxMask >> i) & 0x01;
		}
		return numberOfAntennae;
	}
}
