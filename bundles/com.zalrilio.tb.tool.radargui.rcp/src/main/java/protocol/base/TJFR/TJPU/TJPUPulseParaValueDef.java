/*
 * Holds a lower and an upper boundary for each of several pulse quantities, plus an int sample
 * list, and converts that state to and from one XML element. toXmlNode writes each field as a
 * child element named after the field, with text from Integer.toString, Float.toString or
 * Arrays.toString. loadFromXmlNode matches those same child names and parses them back, using
 * extractIntegerArrayFromString for the list. equals, hashCode, toString and print_p_sample_list
 * read the same public fields, and any caller may change those fields directly between calls.
 */
package protocol.base.TJFR.TJPU;

import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

/**
 * Holds the lower and upper boundary of each pulse parameter, plus the sample list. It is written
 * to and read from XML under the element names used below.
 */
public class TJPUPulseParaValueDef implements IXmlable, Cloneable{

	/**
	 * Stored, written and read like the other ints; no method here derives it from a message.
	 */
	public int last_message_size;
	
	/**
	 * Each quantity has a lower and an upper boundary field, and no method here compares the two.
	 */
	public float max_speed_mps_lower_boundary;
	public float max_speed_mps_upper_boundary;
	public float min_speed_mps_lower_boundary;
	public float min_speed_mps_upper_boundary;

	public float frame_time_sec_lower_boundary;
	public float frame_time_sec_upper_boundary;

	/**
	 * Kept as its own value in XML, equality and hashing; no method here sets it from or checks it
	 * against p_sample_list's length.
	 */
	public int size_elems;

	/**
	 * May be null: the no-argument constructor leaves it so, and loadFromXmlNode sets it null when
	 * the element text is "null". toXmlNode, equals and hashCode accept null, but toString and
	 * print_p_sample_list need an array.
	 */
	public int[] p_sample_list;

	public float sampling_freq_hz_lower_boundary;
	public float sampling_freq_hz_upper_boundary;

	public float doppler_sensitivity_nu_lower_boundary;
	public float doppler_sensitivity_nu_upper_boundary;

	public float motion_sensitivity_nu_lower_boundary;
	public float motion_sensitivity_nu_upper_boundary;

	public int number_of_skip_samples_nu_lower_boundary;
	public int number_of_skip_samples_nu_upper_boundary;

	public int pulse_width_usec_lower_boundary;
	public int pulse_width_usec_upper_boundary;


	/**
	 * Every number starts at 0 and p_sample_list at null, so the object can be filled field by
	 * field or by loadFromXmlNode.
	 */
	public TJPUPulseParaValueDef()
	{
		
	}
	
	/**
	 * Only allocates p_sample_list with the given length. The size_elems field itself stays 0
	 * until set separately.
	 */
	public TJPUPulseParaValueDef(int size_elems)
	{
		// Every element starts at 0, and a negative size throws NegativeArraySizeException.
		this.p_sample_list = new int[size_elems];
	}
	
	/**
	 * Copies every field, but p_sample_list is shared rather than copied, so changes to its
	 * elements show in both objects.
	 */
	public TJPUPulseParaValueDef(TJPUPulseParaValueDef definition)
	{
		// A null definition throws NullPointerException on this first read, before any field is
		// set.
		this.last_message_size = definition.last_message_size;
		
		this.max_speed_mps_lower_boundary = definition.max_speed_mps_lower_boundary;
		this.max_speed_mps_upper_boundary = definition.max_speed_mps_upper_boundary;
		this.min_speed_mps_lower_boundary = definition.min_speed_mps_lower_boundary;
		this.min_speed_mps_upper_boundary = definition.min_speed_mps_upper_boundary;
		
		this.frame_time_sec_lower_boundary = definition.frame_time_sec_lower_boundary;
		this.frame_time_sec_upper_boundary = definition.frame_time_sec_upper_boundary;
		
		this.size_elems = definition.size_elems;
		this.p_sample_list = definition.p_sample_list;
		
		this.sampling_freq_hz_lower_boundary = definition.sampling_freq_hz_lower_boundary;
		this.sampling_freq_hz_upper_boundary = definition.sampling_freq_hz_upper_boundary;
		
		this.doppler_sensitivity_nu_lower_boundary = definition.doppler_sensitivity_nu_lower_boundary;
		this.doppler_sensitivity_nu_upper_boundary = definition.doppler_sensitivity_nu_upper_boundary;
		
		this.motion_sensitivity_nu_lower_boundary = definition.motion_sensitivity_nu_lower_boundary;
		this.motion_sensitivity_nu_upper_boundary = definition.motion_sensitivity_nu_upper_boundary;
		
		this.number_of_skip_samples_nu_lower_boundary = definition.number_of_skip_samples_nu_lower_boundary;
		this.number_of_skip_samples_nu_upper_boundary = definition.number_of_skip_samples_nu_upper_boundary;
		
		this.pulse_width_usec_lower_boundary = definition.pulse_width_usec_lower_boundary;
		this.pulse_width_usec_upper_boundary = definition.pulse_width_usec_upper_boundary;
	}

	
	/**
	 * Children are appended in declaration order, but loadFromXmlNode does not rely on that order.
	 * Float.toString gives the shortest text that Float.valueOf reads back to the same float, so
	 * float fields, NaN included, survive a write and read.
	 */
	@Override
	public Node toXmlNode(Document doc)
	{
		
		// The element is named after the runtime class, so a subclass writes its own simple name
		// here, not TJPUPulseParaValueDef.
		Element element = doc.createElement(this.getClass().getSimpleName() );
		
		// Child names must stay identical to the strings loadFromXmlNode compares against, or the
		// value is skipped on reading.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "last_message_size", Integer.toString(this.last_message_size)));
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_speed_mps_lower_boundary", Float.toString(this.max_speed_mps_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_speed_mps_upper_boundary", Float.toString(this.max_speed_mps_upper_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "min_speed_mps_lower_boundary", Float.toString(this.min_speed_mps_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "min_speed_mps_upper_boundary", Float.toString(this.min_speed_mps_upper_boundary)));
		
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_time_sec_lower_boundary", Float.toString(this.frame_time_sec_lower_boundary)));
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_time_sec_upper_boundary", Float.toString(this.frame_time_sec_upper_boundary)));
		
	    // Written from the field itself, so it can differ from the number of values in the
	    // p_sample_list element below.
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "size_elems", Integer.toString(this.size_elems)));

		// Arrays.toString gives text like "[10, 20, 30]", which extractIntegerArrayFromString
		// turns back into an array. A null list is written as the text "null".
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "p_sample_list", Arrays.toString(this.p_sample_list)));
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "sampling_freq_hz_lower_boundary", Float.toString(this.sampling_freq_hz_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "sampling_freq_hz_upper_boundary", Float.toString(this.sampling_freq_hz_upper_boundary)));
	    
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "doppler_sensitivity_nu_lower_boundary", Float.toString(this.doppler_sensitivity_nu_lower_boundary)));
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "doppler_sensitivity_nu_upper_boundary", Float.toString(this.doppler_sensitivity_nu_upper_boundary)));
	    
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "motion_sensitivity_nu_lower_boundary", Float.toString(this.motion_sensitivity_nu_lower_boundary)));
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "motion_sensitivity_nu_upper_boundary", Float.toString(this.motion_sensitivity_nu_upper_boundary)));
	    
	    // Integer.toString writes a minus sign for negatives, for example "-5", which
	    // Integer.valueOf reads back unchanged.
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "number_of_skip_samples_nu_lower_boundary", Integer.toString(this.number_of_skip_samples_nu_lower_boundary)));
	    element.appendChild(XMLParserUtils.createNodeWithText(doc, "number_of_skip_samples_nu_upper_boundary", Integer.toString(this.number_of_skip_samples_nu_upper_boundary)));	
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pulse_width_usec_lower_boundary", Integer.toString(this.pulse_width_usec_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pulse_width_usec_upper_boundary", Integer.toString(this.pulse_width_usec_upper_boundary)));	
		
		// The element belongs to doc but is not inserted anywhere; the caller must append it where
		// it belongs.
		return element;
	}

	
	/**
	 * Each of '[', ',', ' ' and ']' is a separate delimiter, and runs of them yield no empty
	 * tokens. For example "[10, 20, 30]" gives {10, 20, 30} and "[]" gives an empty array. Any
	 * other token makes Integer.valueOf throw NumberFormatException.
	 */
	protected int[] extractIntegerArrayFromString(final String line) 
	{
		//  [10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, ]
		StringTokenizer content = new StringTokenizer(line, "[, ]");
		// The token count fixes the array length, so a trailing ", " before ']' adds no extra
		// element.
		int size = content.countTokens();
		// Consecutive delimiters are merged, so "[ 7,,8 ]" has two tokens and gives {7, 8}.
		int[] array = new int[size];
		for (int i = 0; i < size; ++i) 
		{
			// '-' is not a delimiter, so a token such as "-3" parses to -3. Whitespace other than
			// a plain space, such as a tab or newline, stays inside a token and makes parsing
			// throw.
			array[i] = Integer.valueOf(content.nextToken());
		}
		return array;
	}
	
	
	@Override
	public void loadFromXmlNode(Node node) 
	{
		// Only element children are read, and any name not listed is ignored. A field whose
		// element is absent keeps its current value. If a name appears twice, the later one wins.
		NodeList elements = node.getChildNodes();
		// The node list is live, so getLength is read again on each pass; this loop only reads and
		// never changes the children.
		for(int i = 0; i < elements.getLength(); i++ )
		{
			Node n = elements.item(i);
			// Parsing stops at the first bad value with NumberFormatException, and fields read
			// before it stay updated. Integer.valueOf does not trim whitespace around the text,
			// while Float.valueOf does.
			if(n.getNodeType() == Node.ELEMENT_NODE)
			{				
				if( n.getNodeName().equals("last_message_size") )
				{
					// elements.item(i) is the same node as n, so the text comes from the matched
					// child.
					this.last_message_size = Integer.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("max_speed_mps_lower_boundary") )
				{
					// Float.valueOf also accepts forms such as "1e3", "NaN" or a trailing 'f', as
					// in "2.5f".
					this.max_speed_mps_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("max_speed_mps_lower_boundary") )
				{
					this.max_speed_mps_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("max_speed_mps_upper_boundary") )
				{
					this.max_speed_mps_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("min_speed_mps_lower_boundary") )
				{
					this.min_speed_mps_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("min_speed_mps_upper_boundary") )
				{
					this.min_speed_mps_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("frame_time_sec_lower_boundary") )
				{
					this.frame_time_sec_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("frame_time_sec_upper_boundary") )
				{
					this.frame_time_sec_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("size_elems") )
				{
					// size_elems is taken as written and is not checked against the length of
					// p_sample_list.
					this.size_elems = Integer.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("p_sample_list") )
				{
					// getTextContent joins all text below the element, so nested markup would add
					// its text to the list.
					String text = n.getTextContent();
					// Only the text "null", with optional surrounding whitespace, gives a null
					// list. Any other text goes untrimmed to the extractor, where empty text gives
					// an empty array and "[1,\n2]" throws because of the newline.
					this.p_sample_list = "null".equals( text.trim() ) ? null : this.extractIntegerArrayFromString( text );
				}
				else if( n.getNodeName().equals("sampling_freq_hz_lower_boundary") )
				{
					this.sampling_freq_hz_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("sampling_freq_hz_upper_boundary") )
				{
					this.sampling_freq_hz_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("doppler_sensitivity_nu_lower_boundary") )
				{
					this.doppler_sensitivity_nu_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("doppler_sensitivity_nu_upper_boundary") )
				{
					this.doppler_sensitivity_nu_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("motion_sensitivity_nu_lower_boundary") )
				{
					this.motion_sensitivity_nu_lower_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("motion_sensitivity_nu_upper_boundary") )
				{
					this.motion_sensitivity_nu_upper_boundary = Float.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("number_of_skip_samples_nu_lower_boundary") )
				{
					this.number_of_skip_samples_nu_lower_boundary = Integer.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("number_of_skip_samples_nu_upper_boundary") )
				{
					this.number_of_skip_samples_nu_upper_boundary = Integer.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("pulse_width_usec_lower_boundary") )
				{
					this.pulse_width_usec_lower_boundary = Integer.valueOf( elements.item(i).getTextContent() );
				}
				else if( n.getNodeName().equals("pulse_width_usec_upper_boundary") )
				{
					this.pulse_width_usec_upper_boundary = Integer.valueOf( elements.item(i).getTextContent() );
				}
			}
		}
	}
	
	
	
	/**
	 * A null argument fails instanceof and gives false. A subclass instance with the same field
	 * values compares equal to a base instance.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Any object that is not a TJPUPulseParaValueDef is not equal.
		if( !(obj instanceof TJPUPulseParaValueDef) ) return false;

		TJPUPulseParaValueDef conf = (TJPUPulseParaValueDef)obj;
		// Floats are compared with ==, so a NaN field never matches, even against itself, while
		// 0.0 and -0.0 match. The sample lists are compared element by element.
		if( this.last_message_size == conf.last_message_size
				&& this.max_speed_mps_lower_boundary == conf.max_speed_mps_lower_boundary
				&& this.max_speed_mps_upper_boundary == conf.max_speed_mps_upper_boundary
				&& this.min_speed_mps_lower_boundary == conf.min_speed_mps_lower_boundary
				&& this.min_speed_mps_upper_boundary == conf.min_speed_mps_upper_boundary
				&& this.frame_time_sec_lower_boundary == conf.frame_time_sec_lower_boundary
				&& this.frame_time_sec_upper_boundary == conf.frame_time_sec_upper_boundary
				&& this.size_elems == conf.size_elems
				&& Arrays.equals( this.p_sample_list, conf.p_sample_list )
				&& this.sampling_freq_hz_lower_boundary == conf.sampling_freq_hz_lower_boundary
				&& this.sampling_freq_hz_upper_boundary == conf.sampling_freq_hz_upper_boundary
				&& this.doppler_sensitivity_nu_lower_boundary == conf.doppler_sensitivity_nu_lower_boundary
				&& this.doppler_sensitivity_nu_upper_boundary == conf.doppler_sensitivity_nu_upper_boundary
				&& this.motion_sensitivity_nu_lower_boundary == conf.motion_sensitivity_nu_lower_boundary
				&& this.motion_sensitivity_nu_upper_boundary == conf.motion_sensitivity_nu_upper_boundary
				&& this.number_of_skip_samples_nu_lower_boundary == conf.number_of_skip_samples_nu_lower_boundary
				&& this.number_of_skip_samples_nu_upper_boundary == conf.number_of_skip_samples_nu_upper_boundary
				&& this.pulse_width_usec_lower_boundary == conf.pulse_width_usec_lower_boundary
				&& this.pulse_width_usec_upper_boundary == conf.pulse_width_usec_upper_boundary
			)
		{
			return true;
		}
		return false;
	}

	
	/**
	 * Starting from Arrays.hashCode of the list, which is 0 for null, each int is folded in as 31
	 * * result + value, with int overflow wrapping around. For example, a null list,
	 * last_message_size = 2 and every other int 0 give 2, then 62 after size_elems, then 1922,
	 * 59582, 1847042 and finally 57258302.
	 */
	@Override
	public int hashCode()
	{
		// Only the int fields and the sample list are used, so objects equal under equals hash alike.
		int result = Arrays.hashCode( this.p_sample_list );
		result = 31 * result + this.last_message_size;
		result = 31 * result + this.size_elems;
		result = 31 * result + this.number_of_skip_samples_nu_lower_boundary;
		result = 31 * result + this.number_of_skip_samples_nu_upper_boundary;
		result = 31 * result + this.pulse_width_usec_lower_boundary;
		result = 31 * result + this.pulse_width_usec_upper_boundary;
		return result;
	}

	
	@Override
	public String toString() 
	{
		
		// Output begins with a newline, and each field follows as "name = value" on its own line.
		StringBuilder stringBuilder = new StringBuilder();
		
		// String concatenation prints floats with Float.toString, so a boundary of 1 appears as
		// "1.0".
		stringBuilder.append(
				"\nlast_message_size = " + this.last_message_size
				+ "\nmax_speed_mps_lower_boundary = " + this.max_speed_mps_lower_boundary 
				+ "\nmax_speed_mps_upper_boundary = " + this.max_speed_mps_upper_boundary
				+ "\nmin_speed_mps_lower_boundary = " + this.min_speed_mps_lower_boundary
				+ "\nmin_speed_mps_upper_boundary = " + this.min_speed_mps_upper_boundary
				+ "\nframe_time_sec_lower_boundary = " + this.frame_time_sec_lower_boundary
				+ "\nframe_time_sec_upper_boundary = " + this.frame_time_sec_upper_boundary
				+ "\nsize_elems = " + this.size_elems
				+ "\np_sample_list = "
			);
		// p_sample_list must not be null here. Every value, including the last, is followed by ",
		// ".
		for(int i = 0; i < this.p_sample_list.length; i++)
		{
			// {10, 20} appends "10, 20, ", and an empty list appends nothing after "p_sample_list
			// = ".
			stringBuilder.append(this.p_sample_list[i] +", ");
		}
		// Starting this block with a newline keeps sampling_freq_hz_lower_boundary on its own line
		// after the list's trailing ", ".
		stringBuilder.append(
				"\nsampling_freq_hz_lower_boundary = " + this.sampling_freq_hz_lower_boundary
				+ "\nsampling_freq_hz_upper_boundary = " + this.sampling_freq_hz_upper_boundary
			    + "\ndoppler_sensitivity_nu_lower_boundary = " + this.doppler_sensitivity_nu_lower_boundary
			    + "\ndoppler_sensitivity_nu_upper_boundary = " + this.doppler_sensitivity_nu_upper_boundary
			    + "\nmotion_sensitivity_nu_lower_boundary = " + this.motion_sensitivity_nu_lower_boundary
			    + "\nmotion_sensitivity_nu_upper_boundary = " + this.motion_sensitivity_nu_upper_boundary
			    + "\nnumber_of_skip_samples_nu_lower_boundary = " + this.number_of_skip_samples_nu_lower_boundary
			    + "\nnumber_of_skip_samples_nu_upper_boundary = " + this.number_of_skip_samples_nu_upper_boundary
				+ "\npulse_width_usec_lower_boundary = " + this.pulse_width_usec_lower_boundary
				+ "\npulse_width_usec_upper_boundary = " + this.pulse_width_usec_upper_boundary
			);
		
		return stringBuilder.toString();
	}
	
	
	/**
	 * Gives text like "J: p_sample_list  10 , 20 ,", with each value followed by " ,". Needs a
	 * non-null p_sample_list.
	 */
	public String print_p_sample_list()
	{
		StringBuilder stringBuilder = new StringBuilder();
		// The prefix ends in a space and each value adds its own leading space, so two spaces
		// separate the prefix from the first value.
		stringBuilder.append("J: p_sample_list ");
		for(int i = 0; i < this.p_sample_list.length; i++)
		{
			stringBuilder.append(" " + this.p_sample_list[i] +" ,");
		}
		// An empty list returns only the prefix, "J: p_sample_list ".
		return stringBuilder.toString();
	}
	
	
}
