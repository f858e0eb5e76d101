/*
 * Holds the properties of a connected shield as ten public fields, seven ints and three strings,
 * and converts them to and from a DOM element named after the runtime class. toXmlNode writes one
 * child element per field in a fixed order. loadFromXmlNode matches children by element name, so
 * elements it reads can come in any order. The copy constructor, equals and hashCode all cover the
 * same ten fields, so equal instances also hash equally in hash-based collections.
 */
package protocol.base.TJFR.TJPU;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

//=======================================================================================================================================================
//===== TJPUShieldInfo Definition
//=======================================================================================================================================================
	/** 
	 *  This data type contains the information of the connected TJPU.
	 */


	public class TJPUShieldInfo implements IXmlable, Cloneable
	{
		
		/**
		 * Leaves every int at 0 and every string at null until loadFromXmlNode or direct
		 * assignment fills them.
		 */
		public TJPUShieldInfo()
		{
		
		}
		
		/**
		 * Copies each of the ten fields from definition, which must be non-null or the first
		 * assignment throws NullPointerException; the strings are shared by reference, which is
		 * harmless because String is immutable.
		 */
		public TJPUShieldInfo(TJPUShieldInfo definition)
		{
			this.rf_frequency_khz = definition.rf_frequency_khz;
			this.major_version = definition.major_version;
			this.minor_version = definition.minor_version;
			this.num_tx_antenna = definition.num_tx_antenna;
			this.num_rx_antenna = definition.num_rx_antenna;
			this.max_tx_power_dbm = definition.max_tx_power_dbm;
			this.rf_shield_type_id = definition.rf_shield_type_id;
			this.description = definition.description;
			this.modulation = definition.modulation;
			this.num_temperatur_sensors = definition.num_temperatur_sensors;
		}
		// The frequency in kHz.
		public int rf_frequency_khz;
		// major_version, minor_version: The version information.
		public int major_version;
		// major_version, minor_version: The version information.
		public int minor_version;
		// The number of the TX-antennas.
		public int num_tx_antenna;
		// The number of the RX-antennas.
		public int num_rx_antenna;
		// The maximum TX power in dBm
		public int max_tx_power_dbm;
		// The number of existing temperature sensors.
		public int num_temperatur_sensors;
		// The type of the connected shield.
		public String rf_shield_type_id;
		// The description of the connected shield.
		public String description;
		// The modulation of the RF-signal.
		public String modulation;
		
		@Override
		public Node toXmlNode(Document doc){
			// The element name comes from getClass().getSimpleName(), so a subclass instance is
			// written under the subclass name; loadFromXmlNode never checks the name of the node
			// it is given.
			Element element = doc.createElement(this.getClass().getSimpleName());
			// Int fields are written with Integer.toString, e.g. a value of -5 becomes the text
			// "-5"; the three string fields further down are passed through unchanged.
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "rf_frequency_khz", Integer.toString(this.rf_frequency_khz)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "major_version", Integer.toString(this.major_version)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "minor_version", Integer.toString(this.minor_version)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_tx_antenna", Integer.toString(this.num_tx_antenna)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_rx_antenna", Integer.toString(this.num_rx_antenna)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_tx_power_dbm", Integer.toString(this.max_tx_power_dbm)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_temperatur_sensors", Integer.toString(this.num_temperatur_sensors)));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "rf_shield_type_id", this.rf_shield_type_id));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "description", this.description));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "modulation", this.modulation));
			
			return element;
		}

		@Override
		public void loadFromXmlNode(Node node){
			// Walks all child nodes and skips non-element ones such as whitespace text between
			// tags, so indented XML parses the same as compact XML.
			NodeList elements = node.getChildNodes();
			
			for(int i=0;i<elements.getLength();i++){
				Node n = elements.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					// Integer.valueOf throws NumberFormatException on text such as "12.5", " 12"
					// or an empty string. An unknown element name is ignored, a missing element
					// keeps the field's previous value, and a repeated element is read again so
					// its last occurrence wins.
					if(n.getNodeName().equals("rf_frequency_khz")) this.rf_frequency_khz = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("major_version")) this.major_version = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("minor_version")) this.minor_version = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("num_tx_antenna")) this.num_tx_antenna = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("num_rx_antenna")) this.num_rx_antenna = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("max_tx_power_dbm")) this.max_tx_power_dbm = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("num_temperatur_sensors")) this.num_temperatur_sensors = Integer.valueOf(elements.item(i).getTextContent());
					else  if(n.getNodeName().equals("rf_shield_type_id")) this.rf_shield_type_id = elements.item(i).getTextContent();
					else  if(n.getNodeName().equals("description")) this.description = elements.item(i).getTextContent();
					else  if(n.getNodeName().equals("modulation")) this.modulation = elements.item(i).getTextContent();
					
				}
			}
			
		}
		
		@Override
		public boolean equals(Object obj) {
			// instanceof is false for null, so equals(null) returns false; subclass instances pass
			// this check.
			if (!(obj instanceof TJPUShieldInfo)) {
			    return false;
			 }
			
			TJPUShieldInfo conf = (TJPUShieldInfo) obj;
			
			// Ints are compared with ==, and strings with Objects.equals so that two null strings
			// count as equal.
			if(
				this.rf_frequency_khz==conf.rf_frequency_khz &&
				this.major_version==conf.major_version &&									
				this.minor_version==conf.minor_version &&	
				this.num_tx_antenna==conf.num_tx_antenna &&	
				this.num_rx_antenna==conf.num_rx_antenna &&	
				this.max_tx_power_dbm==conf.max_tx_power_dbm &&										
				this.num_temperatur_sensors==conf.num_temperatur_sensors &&					
				Objects.equals(this.rf_shield_type_id, conf.rf_shield_type_id) &&
				Objects.equals(this.description, conf.description) &&
				Objects.equals(this.modulation, conf.modulation)){
				
				return true;	
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Hashes exactly the fields that equals compares, which keeps hashCode consistent with
			// equals.
			return Objects.hash(rf_frequency_khz, major_version, minor_version, num_tx_antenna, num_rx_antenna,
					max_tx_power_dbm, num_temperatur_sensors, rf_shield_type_id, description, modulation);
		}
		
		@Override
		public String toString(){
			// Emits one "name = value" line per field, each preceded by a newline, so the text
			// starts with a line break; a null string prints as "null".
			return "\nrf_frequency_khz = "+this.rf_frequency_khz+
					"\nmajor_version = "+this.major_version+
					"\nminor_version = "+this.minor_version+
					"\nnum_tx_antenna = "+this.num_tx_antenna+
					"\nnum_rx_antenna = "+this.num_rx_antenna+
					"\nmax_tx_power_dbm = "+this.max_tx_power_dbm+
					"\nnum_temperatur_sensors = "+this.num_temperatur_sensors+
					"\nrf_shield_type_id = "+this.rf_shield_type_id+
					"\ndescription = "+this.description+
					"\nmodulation = "+this.modulation;
		}
	}
