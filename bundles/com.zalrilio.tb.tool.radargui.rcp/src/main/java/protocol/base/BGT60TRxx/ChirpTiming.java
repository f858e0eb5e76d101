/*
 * Holds four chirp delay values, named in 100 ps units, and renders them as XML for save and load
 * and as C source lines for export. toXmlNode and loadFromXmlNode use the same child element
 * names, so a name changed in one method has to change in the other. toCFileNode emits assignments
 * to a chirp_timing struct followed by a radar_set_chirp_timing call; the emitted lines use
 * chirp_timing and device_handle without declaring them, so the surrounding generated code has to
 * provide both.
 */
package protocol.base.BGT60TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;

public class ChirpTiming implements IXmlable, Cloneable, ICFileExportable {
	public long pre_chirp_delay_100ps;
	public long post_chirp_delay_100ps;
	public long pa_delay_100ps;
	/**
	 * Stored as a short, unlike the three long delays, which limits it to -32768..32767.
	 */
	public short adc_delay_100ps;

	public ChirpTiming() {

	}

	/**
	 * Field-by-field copy of all four delays; a null argument throws NullPointerException.
	 */
	public ChirpTiming(ChirpTiming timing) {
		this.pre_chirp_delay_100ps = timing.pre_chirp_delay_100ps;
		this.post_chirp_delay_100ps = timing.post_chirp_delay_100ps;
		this.pa_delay_100ps = timing.pa_delay_100ps;
		this.adc_delay_100ps = timing.adc_delay_100ps;
	}
	
	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pre_chirp_delay_100ps", Long.toString(pre_chirp_delay_100ps) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "post_chirp_delay_100ps", Long.toString(post_chirp_delay_100ps) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pa_delay_100ps", Long.toString(pa_delay_100ps) ));
		// The short widens to int here, so the text is a plain decimal that Short.valueOf can read
		// back.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "adc_delay_100ps", Integer.toString(adc_delay_100ps) ));		

		return element;
	}
	
	@Override
	public void loadFromXmlNode(Node node) {
		
		NodeList elements = node.getChildNodes(); 	
		for(int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			
			// Non-element children such as whitespace text are skipped; unknown names are ignored
			// and missing ones keep the current value.
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				if(n.getNodeName().equals("pre_chirp_delay_100ps")) {
					this.pre_chirp_delay_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("post_chirp_delay_100ps")) {
					this.post_chirp_delay_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("pa_delay_100ps")) {
					this.pa_delay_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("adc_delay_100ps")) {
					// Text outside the short range, e.g. "40000", throws NumberFormatException
					// instead of wrapping.
					this.adc_delay_100ps = Short.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;
		
		final ChirpTiming timing = (ChirpTiming) obj;		
		
		if (this.pre_chirp_delay_100ps != timing.pre_chirp_delay_100ps)
			return false;
		if (this.post_chirp_delay_100ps != timing.post_chirp_delay_100ps)
			return false;
		if (this.pa_delay_100ps != timing.pa_delay_100ps)
			return false;			
		if (this.adc_delay_100ps != timing.adc_delay_100ps)
			return false;				
		
		return true;
	}	
	
	public String toString() {
		return
        "\n"				
        + "pre_chirp_delay_100ps = " + pre_chirp_delay_100ps + "\n" 
		+ "post_chirp_delay_100ps = " + post_chirp_delay_100ps + "\n"
		+ "pa_delay_100ps = " + pa_delay_100ps + "\n"
		+ "adc_delay_100ps = " + adc_delay_100ps;
	}
	
	@Override
	public String toCFileNode(String section) {
		StringBuilder str = new StringBuilder();
		
		// Output uses CRLF line endings and a four-space indent; the leading line break separates
		// this block from whatever was appended before it.
		str.append("\r\n    /* configure chirp timing */\r\n");
		str.append("    chirp_timing.pre_chirp_delay_100ps = " + pre_chirp_delay_100ps + ";\r\n");
		str.append("    chirp_timing.post_chirp_delay_100ps = " + post_chirp_delay_100ps + ";\r\n");
		str.append("    chirp_timing.pa_delay_100ps = " + pa_delay_100ps + ";\r\n");
		str.append("    chirp_timing.adc_delay_100ps = " + adc_delay_100ps + ";\r\n");
		// The setter call comes after all four assignments so the struct is complete when it is
		// passed by address.
		str.append("    radar_set_chirp_timing(device_handle, &chirp_timing);\r\n");		
		
		return str.toString();		
	}
}
