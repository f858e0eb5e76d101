/*
 * Holds five integer and three string values and converts them to and from an XML element, with
 * value equality, hashing and a text dump over the same eight fields. toXmlNode writes one child
 * element per field under an element named after the runtime class, and loadFromXmlNode reads
 * those children back by tag name in any order, so a node made by the first can be fed to the
 * second. The copy constructor, both XML methods, equals, hashCode and toString each walk every
 * field, so a new field has to be added to all six together.
 */
package protocol.base.S2glpFmcw;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class GetShieldInfoCnf implements IXmlable, Cloneable {	
	public int rf_frequency_khz;
	public int major_version;
	public int minor_version;
	public int num_tx_antenna;
	public int num_rx_antenna;
	public String rf_shield_type_id;
	/**
	 * Unlike the other fields, description is private: the copy constructor and toXmlNode read it
	 * through getDescription, while loadFromXmlNode and equals use the field directly.
	 */
	private String description;
	public String modulation;
	
	public GetShieldInfoCnf() {
	}
	
	/**
	 * Copies field by field; the strings are shared by reference, which is harmless because String
	 * is immutable, and a null argument throws NullPointerException on the first read.
	 */
	public GetShieldInfoCnf(GetShieldInfoCnf getShieldInfoCnf) {
		this.rf_frequency_khz = getShieldInfoCnf.rf_frequency_khz;
		this.major_version = getShieldInfoCnf.major_version;
		this.minor_version = getShieldInfoCnf.minor_version;
		this.num_tx_antenna = getShieldInfoCnf.num_tx_antenna;
		this.num_rx_antenna = getShieldInfoCnf.num_rx_antenna;
		this.rf_shield_type_id = getShieldInfoCnf.rf_shield_type_id;
		this.description = getShieldInfoCnf.getDescription();
		this.modulation = getShieldInfoCnf.modulation;
	}

	@Override
	public Node toXmlNode(Document doc) {
		// The tag comes from getSimpleName, so this class writes "GetShieldInfoCnf" but a subclass
		// instance would write its own class name as the root tag.
		Element element = doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"rf_frequency_khz",Integer.toString(this.rf_frequency_khz)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"major_version",Integer.toString(this.major_version)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"minor_version",Integer.toString(this.minor_version)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_tx_antenna",Integer.toString(this.num_tx_antenna)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"num_rx_antenna",Integer.toString(this.num_rx_antenna)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"rf_shield_type_id",this.rf_shield_type_id));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"description",this.getDescription()));
		element.appendChild(XMLParserUtils.createNodeWithText(doc,"modulation",this.modulation));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		// Children are scanned in document order and only element nodes count, so whitespace text
		// between tags is skipped; unknown tags are ignored, a missing tag leaves its field
		// unchanged, and a repeated tag overwrites, so the last one wins.
		NodeList elements = node.getChildNodes();
		for(int i=0; i<elements.getLength(); i++){
			Node n = elements.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				if(n.getNodeName().equals("rf_frequency_khz")){
					// Integer.valueOf parses the whole text content; padded or non-decimal text
					// throws NumberFormatException, and fields already assigned earlier in the
					// loop stay changed.
					this.rf_frequency_khz = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("major_version")){
					this.major_version = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("minor_version")){
					this.minor_version = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("num_tx_antenna")){
					this.num_tx_antenna = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("num_rx_antenna")){
					this.num_rx_antenna = Integer.valueOf(elements.item(i).getTextContent());
				}else if(n.getNodeName().equals("rf_shield_type_id")){
					this.rf_shield_type_id = elements.item(i).getTextContent();
				}else if(n.getNodeName().equals("description")){
					this.description = elements.item(i).getTextContent();
				}else if(n.getNodeName().equals("modulation")){
					this.modulation = elements.item(i).getTextContent();
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain GetShieldInfoCnf, which keeps equals symmetric.
		if(obj == null || getClass() != obj.getClass()) return false;

		GetShieldInfoCnf conf = (GetShieldInfoCnf)obj;

		if(this.rf_frequency_khz != conf.rf_frequency_khz) return false;
		if(this.major_version != conf.major_version) return false;
		if(this.minor_version != conf.minor_version) return false;
		if(this.num_tx_antenna != conf.num_tx_antenna) return false;
		if(this.num_rx_antenna != conf.num_rx_antenna) return false;
		// Objects.equals treats two null strings as equal and a null against a non-null as
		// different.
		if(!Objects.equals(this.rf_shield_type_id, conf.rf_shield_type_id)) return false;
		if(!Objects.equals(this.description, conf.description)) return false;
		if(!Objects.equals(this.modulation, conf.modulation)) return false;		

		return true;
	}
	
	@Override
	public int hashCode() {
		// Hashes exactly the eight fields equals compares, so equal objects always get equal hash
		// codes.
		return Objects.hash(this.rf_frequency_khz, this.major_version, this.minor_version, this.num_tx_antenna,
				this.num_rx_antenna, this.rf_shield_type_id, this.description, this.modulation);
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();		
		// Each field goes on its own line after a leading newline; a new instance prints
		// "\nrf_frequency_khz = 0\nmajor_version = 0..." and null strings print as "null".
		stringBuilder.append(new StringBuilder("\nrf_frequency_khz = ").append(this.rf_frequency_khz).append("\nmajor_version = ").append(this.major_version).append("\nminor_version = ").append(this.minor_version).append("\nnum_tx_antenna = ").append(this.num_tx_antenna).append("\nnum_rx_antenna = ").append(this.num_rx_antenna).append("\nrf_shield_type_id = ").append(this.rf_shield_type_id).append("\ndescription = ").append(this.description).append("\nmodulation = ").append(this.modulation).toString());
		return stringBuilder.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
