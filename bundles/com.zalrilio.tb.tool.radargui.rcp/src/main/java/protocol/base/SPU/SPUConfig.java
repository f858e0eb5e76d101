/*
 * Holds sixteen integer settings, namely frame and chirp sizes, antenna counts, ADC bits, a mode
 * and paired window, length, bin, resolution and gain settings for fft_1 and fft_2, and converts
 * them to and from XML. Values come in through either loadValues overload or loadFromXmlNode and
 * go out through toXmlNode or toString; both outputs list the fields in the same order, while
 * loadFromXmlNode accepts the tags in any order. equals compares every field, so a new field needs
 * matching changes in both loadValues methods, both XML methods, toString and equals.
 */
package protocol.base.SPU;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class SPUConfig implements IXmlable {
	
	public int chirps_per_frame;
	public int samples_per_chirp;	
	public int num_of_rx_antenna;
	public int num_of_tx_antenna;	
	public int num_of_adc_bits;
	public int spu_mode;
	public int fft_1_window;
	public int fft_2_window;
	/**
	 * The two lengths start at 4 while every other field starts at 0, so a fresh instance does not
	 * equal one loaded with all zeros, and an XML node without these tags leaves them at 4.
	 */
	public int fft_1_length = 4;
	public int fft_2_length = 4;
	public int fft_1_bins;
	public int fft_2_bins;
	public int fft_1_resolution;	
	public int fft_2_resolution;
	public int fft_1_gain;
	public int fft_2_gain;
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Prints two fields per appended block, each on its own line after a leading newline; a
		// fresh instance gives "\nchirps_per_frame = 0\nsamples_per_chirp = 0..." and shows both
		// fft lengths as 4.
		stringBuilder.append(new StringBuilder("\nchirps_per_frame = ").append(this.chirps_per_frame).append("\nsamples_per_chirp = ").append(this.samples_per_chirp).toString());
		stringBuilder.append(new StringBuilder("\nnum_of_rx_antenna = ").append(this.num_of_rx_antenna).append("\nnum_of_tx_antenna = ").append(this.num_of_tx_antenna).toString());
		stringBuilder.append(new StringBuilder("\nnum_of_adc_bits = ").append(this.num_of_adc_bits).append("\nspu_mode = ").append(this.spu_mode).toString());
		stringBuilder.append(new StringBuilder("\nfft_1_window = ").append(this.fft_1_window).append("\nfft_2_window = ").append(this.fft_2_window).toString());
		stringBuilder.append(new StringBuilder("\nfft_1_length = ").append(this.fft_1_length).append("\nfft_2_length = ").append(this.fft_2_length).toString());
		stringBuilder.append(new StringBuilder("\nfft_1_bins = ").append(this.fft_1_bins).append("\nfft_2_bins = ").append(this.fft_2_bins).toString());
		stringBuilder.append(new StringBuilder("\nfft_1_resolution = ").append(this.fft_1_resolution).append("\nfft_2_resolution = ").append(this.fft_2_resolution).toString());
		stringBuilder.append(new StringBuilder("\nfft_1_gain = ").append(this.fft_1_gain).append("\nfft_2_gain = ").append(this.fft_2_gain).toString());
		return stringBuilder.toString();
	}
	
	/**
	 * Copies all sixteen fields; since every field is a primitive int, the two objects share
	 * nothing afterwards, and a null argument throws NullPointerException.
	 */
	public void loadValues(SPUConfig values) {
		this.chirps_per_frame = values.chirps_per_frame;
		this.samples_per_chirp = values.samples_per_chirp;	
		this.num_of_rx_antenna = values.num_of_rx_antenna;
		this.num_of_tx_antenna = values.num_of_tx_antenna;	
		this.num_of_adc_bits = values.num_of_adc_bits;
		this.spu_mode = values.spu_mode;
		this.fft_1_length = values.fft_1_length;
		this.fft_2_length = values.fft_2_length;
		this.fft_1_bins = values.fft_1_bins;
		this.fft_2_bins = values.fft_2_bins;
		this.fft_1_resolution = values.fft_1_resolution;	
		this.fft_2_resolution = values.fft_2_resolution;
		this.fft_1_window = values.fft_1_window;
		this.fft_2_window = values.fft_2_window;
		this.fft_1_gain = values.fft_1_gain;
		this.fft_2_gain = values.fft_2_gain;
	}
	
	/**
	 * Stores each argument exactly as given, with no range check. The argument order differs from
	 * the field order: after mode come the two lengths, the two bin counts, the two resolutions,
	 * then the two windows and the two gains. For example, the ninth argument,
	 * num_of_range_bins_index, lands in fft_1_bins, and the thirteenth, fft_1_window_index, lands
	 * in fft_1_window.
	 */
	public void loadValues(int chirps_per_frame, int samples_per_chirp ,
			int num_of_rx_antenna, int num_of_tx_antenna  , int num_of_adc_bits,
			int mode, int fft_1_length_index,int fft_2_length_index,
			int num_of_range_bins_index, int num_of_doppler_bins_index, int fft_1_highRes_index,
			int fft_2_highRes_index, int fft_1_window_index, int fft_2_window_index,
			int fft_1_gain_index, int fft_2_gain_index) {
		this.chirps_per_frame = chirps_per_frame;
		this.samples_per_chirp = samples_per_chirp;	
		this.num_of_rx_antenna = num_of_rx_antenna;
		this.num_of_tx_antenna = num_of_tx_antenna;	
		this.num_of_adc_bits = num_of_adc_bits;
		// The mode parameter is stored in spu_mode.
		this.spu_mode = mode;
		this.fft_1_length = fft_1_length_index;
		this.fft_2_length = fft_2_length_index;
		this.fft_1_bins = num_of_range_bins_index;
		this.fft_2_bins = num_of_doppler_bins_index;
		this.fft_1_resolution = fft_1_highRes_index;	
		this.fft_2_resolution = fft_2_highRes_index;
		this.fft_1_window = fft_1_window_index;
		this.fft_2_window = fft_2_window_index;
		this.fft_1_gain = fft_1_gain_index;
		this.fft_2_gain = fft_2_gain_index;
	}
	
	@Override
	public Node toXmlNode(Document doc) {
		// The root tag is the runtime class name, followed by sixteen children in the same order
		// as toString. Integer.toString writes plain decimal with a leading minus for negatives,
		// so -3 becomes "-3", which Integer.valueOf in loadFromXmlNode parses back to -3.
		Element element = doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"chirps_per_frame",Integer.toString(this.chirps_per_frame)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"samples_per_chirp",Integer.toString(this.samples_per_chirp)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_of_rx_antenna",Integer.toString(this.num_of_rx_antenna)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_of_tx_antenna",Integer.toString(this.num_of_tx_antenna)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_of_adc_bits",Integer.toString(this.num_of_adc_bits)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"spu_mode",Integer.toString(this.spu_mode)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_1_window",Integer.toString(this.fft_1_window)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_2_window",Integer.toString(this.fft_2_window)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_1_length",Integer.toString(this.fft_1_length)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_2_length",Integer.toString(this.fft_2_length)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_1_bins",Integer.toString(this.fft_1_bins)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_2_bins",Integer.toString(this.fft_2_bins)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_1_resolution",Integer.toString(this.fft_1_resolution)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_2_resolution",Integer.toString(this.fft_2_resolution)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_1_gain",Integer.toString(this.fft_1_gain)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"fft_2_gain",Integer.toString(this.fft_2_gain)));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		// Scans child elements in document order and skips non-element nodes such as whitespace
		// text. Unknown tags are ignored, missing tags keep the current values (including the
		// default 4 for both lengths), and for a repeated tag the last one wins.
		NodeList elements = node.getChildNodes();
		for(int i=0; i<elements.getLength(); i++){
			Node n = elements.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				if(n.getNodeName().equals("chirps_per_frame")){
					// Padded or non-decimal text throws NumberFormatException, and fields set
					// earlier in the same loop keep their new values.
					this.chirps_per_frame = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("samples_per_chirp")){
					this.samples_per_chirp = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("num_of_rx_antenna")){
					this.num_of_rx_antenna = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("num_of_tx_antenna")){
					this.num_of_tx_antenna = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("num_of_adc_bits")){
					this.num_of_adc_bits = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("spu_mode")){
					this.spu_mode = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_1_window")){
					this.fft_1_window = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("fft_2_window")) {
					this.fft_2_window = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("fft_1_length")) {
					this.fft_1_length = Integer.valueOf(elements.item(i).getTextContent());
				} else if (n.getNodeName().equals("fft_2_length")) {
					this.fft_2_length = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_1_bins")){
					this.fft_1_bins = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_2_bins")){
					this.fft_2_bins = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_1_resolution")){
					this.fft_1_resolution = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_2_resolution")){
					this.fft_2_resolution = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_1_gain")){
					this.fft_1_gain = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("fft_2_gain")){
					this.fft_2_gain = Integer.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument returns false; otherwise the fields are compared in declaration-like
		// order and the first difference returns false.
		if(obj == null) return false;

		SPUConfig config = (SPUConfig)obj;

		if(this.chirps_per_frame != config.chirps_per_frame) return false;
		if(this.samples_per_chirp != config.samples_per_chirp) return false;
		if(this.num_of_rx_antenna != config.num_of_rx_antenna) return false;
		if(this.num_of_tx_antenna != config.num_of_tx_antenna) return false;
		if(this.num_of_adc_bits != config.num_of_adc_bits) return false;
		if(this.spu_mode != config.spu_mode) return false;
		if(this.fft_1_window != config.fft_1_window) return false;
		if(this.fft_2_window != config.fft_2_window) return false;
		if(this.fft_1_length != config.fft_1_length) return false;
		if(this.fft_2_length != config.fft_2_length) return false;
		if(this.fft_1_bins != config.fft_1_bins) return false;
		if(this.fft_2_bins != config.fft_2_bins) return false;
		if(this.fft_1_resolution != config.fft_1_resolution) return false;
		if(this.fft_2_resolution != config.fft_2_resolution) return false;
		if(this.fft_1_gain != config.fft_1_gain) return false;
		if(this.fft_2_gain != config.fft_2_gain) return false;		
		
		return true;
	}
	
	
}
