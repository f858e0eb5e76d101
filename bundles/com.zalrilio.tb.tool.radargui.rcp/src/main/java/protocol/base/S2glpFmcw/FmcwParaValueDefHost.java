/*
 * Holds lower-boundary, upper-boundary and step-size ranges for distance, frame time, thresholds
 * and chips per frame, plus a list of integer sample points, and carries them to and from XML.
 * toXmlNode writes each value as text in a child named like the field; loadFromXmlNode reads
 * children back by name with Float.valueOf or Integer.valueOf. The sample list takes a special
 * route: it is written in Arrays.toString form and split back into ints by
 * extractIntegerArrayFromString. equals compares the values field by field, and hashCode draws
 * only on the int fields and the sample list.
 */
package protocol.base.S2glpFmcw;

import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class FmcwParaValueDefHost implements IXmlable, Cloneable{

	public float max_distance_m_lower_boundary;		 //!< max distance lower boundary. 
	public float max_distance_m_upper_boundary;		 //!< max distance upper boundary. 
	public float max_distance_m_step_size;		 //!< max distance step size. 
	public float min_distance_m_lower_boundary;		 //!< min distance lower boundary. 
	public float min_distance_m_upper_boundary;		 //!< min distance upper boundary. 
	public float min_distance_m_step_size;		 //!< min distance step size. 
	public float frame_time_sec_lower_boundary;		 //!< frame time lower boundary.
	public float frame_time_sec_upper_boundary;		 //!< frame time upper boundary.
	/**
	 * Package-private, unlike its neighbours, so only code in this package can set it directly; it
	 * still travels through XML, equals and the copy constructor.
	 */
	float frame_time_sec_step_size;		 //!< frame time step size.
    /**
     * No code here ties this to p_sample_list.length: the int constructor sizes the array without
     * setting this field, and loadFromXmlNode sets the two from separate children.
     */
    public int size_elems;						 //!< valid size of p_sample_list 
    public int[] p_sample_list;  //!< list of sample points values
    public int ltm_threshold_lower_boundary;  //ltm threshold lower boundary
    public int ltm_threshold_upper_boundary;  //ltm threshold upper boundary
    public int ltm_threshold_step_size;  //ltm threshold step size
    public int stm_threshold_lower_boundary;  //stm threshold lower boundary
    public int stm_threshold_upper_boundary;  //stm threshold upper boundary
    public int stm_threshold_step_size;  //stm threshold step size
    public int number_of_chips_per_frame_lower_booundary;  //number of chips per frame
    public int number_of_chips_per_frame_upper_booundary;  //number of chips per frame
    /**
     * Package-private like frame_time_sec_step_size.
     */
    int number_of_chips_per_frame_step_size;  //number of chips per frame

	/**
	 * Float.toString and Integer.toString write text that loadFromXmlNode parses back with
	 * valueOf, e.g. 0.5f becomes "0.5"; children go under an element named by the simple class
	 * name.
	 */
	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "size_elems", Integer.toString(size_elems)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_distance_m_lower_boundary", Float.toString(max_distance_m_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_distance_m_upper_boundary", Float.toString(max_distance_m_upper_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "max_distance_m_step_size", Float.toString(max_distance_m_step_size)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_time_sec_lower_boundary", Float.toString(frame_time_sec_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_time_sec_upper_boundary", Float.toString(frame_time_sec_upper_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_time_sec_step_size", Float.toString(frame_time_sec_step_size)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "size_elems", Integer.toString(size_elems)));
		// Arrays.toString gives text such as "[1, 2, 3]", the form extractIntegerArrayFromString
		// splits back into an array.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "p_sample_list", Arrays.toString(p_sample_list)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "ltm_threshold_lower_boundary", Integer.toString(ltm_threshold_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "ltm_threshold_upper_boundary", Integer.toString(ltm_threshold_upper_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "ltm_threshold_step_size", Integer.toString(ltm_threshold_step_size)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "stm_threshold_lower_boundary", Integer.toString(stm_threshold_lower_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "stm_threshold_upper_boundary", Integer.toString(stm_threshold_upper_boundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "stm_threshold_step_size", Integer.toString(stm_threshold_step_size)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "number_of_chips_per_frame_lower_booundary", Integer.toString(number_of_chips_per_frame_lower_booundary)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "number_of_chips_per_frame_upper_booundary", Integer.toString(number_of_chips_per_frame_upper_booundary)));;
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "number_of_chips_per_frame_step_size", Integer.toString(number_of_chips_per_frame_step_size)));

		return element;
	}

	/**
	 * Reads only element children and matches each by name; unknown names are ignored and fields
	 * without a matching child keep their current values. A child whose text is not a number makes
	 * valueOf throw NumberFormatException, leaving the fields read before it already updated.
	 */
	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) 
		{
		   Node n = elements.item(i);
		   // Whitespace between tags arrives as text nodes; this check skips them so only named
		   // elements are matched.
		   if(n.getNodeType() == Node.ELEMENT_NODE)
		   {
			   if (n.getNodeName().equals("size_elems")){
				   this.size_elems = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("max_distance_m_lower_boundary")){
				   this.max_distance_m_lower_boundary = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("max_distance_m_lower_boundary")){
				   this.max_distance_m_lower_boundary = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("max_distance_m_upper_boundary")){
				   this.max_distance_m_upper_boundary = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("max_distance_m_step_size")){
				   this.max_distance_m_step_size = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("frame_time_sec_lower_boundary")){
				   this.frame_time_sec_lower_boundary = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("frame_time_sec_upper_boundary")){
				   this.frame_time_sec_upper_boundary = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("frame_time_sec_step_size")){
				   this.frame_time_sec_step_size = Float.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("size_elems")){
				   this.size_elems = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("p_sample_list")){
				   // The parsed array replaces the current one outright, so its length follows the
				   // text, e.g. "[5, 6]" gives length 2 whatever size_elems says.
				   this.p_sample_list = extractIntegerArrayFromString(n.getTextContent());
			   }else if (n.getNodeName().equals("ltm_threshold_lower_boundary")){
				   this.ltm_threshold_lower_boundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("ltm_threshold_upper_boundary")){
				   this.ltm_threshold_upper_boundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("ltm_threshold_step_size")){
				   this.ltm_threshold_step_size = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("stm_threshold_lower_boundary")){
				   this.stm_threshold_lower_boundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("stm_threshold_upper_boundary")){
				   this.stm_threshold_upper_boundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("stm_threshold_step_size")){
				   this.stm_threshold_step_size = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("number_of_chips_per_frame_lower_booundary")){
				   this.number_of_chips_per_frame_lower_booundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("number_of_chips_per_frame_upper_booundary")){
				   this.number_of_chips_per_frame_upper_booundary = Integer.valueOf(elements.item(i).getTextContent());
			   }else if (n.getNodeName().equals("number_of_chips_per_frame_step_size")){
				   this.number_of_chips_per_frame_step_size = Integer.valueOf(elements.item(i).getTextContent());
			   }
		   }
		}
	}
	
	/**
	 * Splits on '[', ']', ',' and space, and runs of separators yield no empty tokens: "[10, 20,
	 * 30]" gives tokens 10, 20, 30 and the array {10, 20, 30}, while "[]" gives a zero-length
	 * array. A token that isn't an integer makes Integer.valueOf throw NumberFormatException.
	 */
	protected int [] extractIntegerArrayFromString(String line){
		// Get the content between strings.
		// "[, ]" informs the parser that any of the characters '[',' ',']', ',' separates the stream to tokens.
		StringTokenizer content = new StringTokenizer(line, "[, ]" );

		// Counting before any token is consumed gives the full count, which sizes the array
		// exactly.
		int size = content.countTokens();
		int [] array = new int[size];
		for (int i=0;i<size; i++ ) {
			array[i] = Integer.valueOf(content.nextToken());
		}
		return array;
	}
	
	/**
	 * instanceof rejects both null and other types before the cast; floats are compared with ==,
	 * so a NaN field never equals anything while 0.0f and -0.0f do; the arrays are compared
	 * element by element with Arrays.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FmcwParaValueDefHost))
			return false;

		FmcwParaValueDefHost conf = (FmcwParaValueDefHost) obj;

		if(this.size_elems == conf.size_elems &&
				this.max_distance_m_lower_boundary == conf.max_distance_m_lower_boundary &&
				this.max_distance_m_upper_boundary == conf.max_distance_m_upper_boundary &&
				this.max_distance_m_step_size == conf.max_distance_m_step_size &&
				this.frame_time_sec_lower_boundary == conf.frame_time_sec_lower_boundary &&
				this.frame_time_sec_upper_boundary == conf.frame_time_sec_upper_boundary &&
				this.frame_time_sec_step_size == conf.frame_time_sec_step_size &&
				this.size_elems == conf.size_elems &&
				Arrays.equals(this.p_sample_list, conf.p_sample_list) &&
				this.ltm_threshold_lower_boundary == conf.ltm_threshold_lower_boundary &&
				this.ltm_threshold_upper_boundary == conf.ltm_threshold_upper_boundary &&
				this.ltm_threshold_step_size == conf.ltm_threshold_step_size &&
				this.stm_threshold_lower_boundary == conf.stm_threshold_lower_boundary &&
				this.stm_threshold_upper_boundary == conf.stm_threshold_upper_boundary &&
				this.stm_threshold_step_size == conf.stm_threshold_step_size &&
				this.number_of_chips_per_frame_lower_booundary == conf.number_of_chips_per_frame_lower_booundary &&
				this.number_of_chips_per_frame_upper_booundary == conf.number_of_chips_per_frame_upper_booundary &&
				this.number_of_chips_per_frame_step_size == conf.number_of_chips_per_frame_step_size)
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Only int fields and the sample list are hashed, so float zero signs cannot split equal objects.
		return 31 * Arrays.hashCode(p_sample_list) + Arrays.hashCode(new int[] { size_elems,
				ltm_threshold_lower_boundary, ltm_threshold_upper_boundary, ltm_threshold_step_size,
				stm_threshold_lower_boundary, stm_threshold_upper_boundary, stm_threshold_step_size,
				number_of_chips_per_frame_lower_booundary, number_of_chips_per_frame_upper_booundary,
				number_of_chips_per_frame_step_size });
	}

	/**
	 * One field per line; the sample values each carry a trailing ", ", so {1, 2} prints as "1, 2,
	 * ". p_sample_list must be non-null, since its length is read.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("\n" + "size_elems = " + this.size_elems);
		stringBuilder.append("\nmax_distance_m_lower_boundary = " + this.max_distance_m_lower_boundary);
		stringBuilder.append("\nmax_distance_m_upper_boundary = " + this.max_distance_m_upper_boundary);
		stringBuilder.append("\nmax_distance_m_step_size = " + this.max_distance_m_step_size);
		stringBuilder.append("\nframe_time_sec_lower_boundary = " + this.frame_time_sec_lower_boundary);
		stringBuilder.append("\nframe_time_sec_upper_boundary = " + this.frame_time_sec_upper_boundary);
		stringBuilder.append("\nframe_time_sec_step_size = " + this.frame_time_sec_step_size);
		stringBuilder.append("\nsize_elems = " + this.size_elems);
		stringBuilder.append("\np_sample_list = ");
		for (int i=0;i<p_sample_list.length;i++) {
			stringBuilder.append(p_sample_list[i] + ", ");
		}
		stringBuilder.append("\nltm_threshold_lower_boundary = " + this.ltm_threshold_lower_boundary);
		stringBuilder.append("\nltm_threshold_upper_boundary = " + this.ltm_threshold_upper_boundary);
		stringBuilder.append("\nltm_threshold_step_size = " + this.ltm_threshold_step_size);
		stringBuilder.append("\nstm_threshold_lower_boundary = " + this.stm_threshold_lower_boundary);
		stringBuilder.append("\nstm_threshold_upper_boundary = " + this.stm_threshold_upper_boundary);
		stringBuilder.append("\nstm_threshold_step_size = " + this.stm_threshold_step_size);
		stringBuilder.append("\nnumber_of_chips_per_frame_lower_booundary = " + this.number_of_chips_per_frame_lower_booundary);
		stringBuilder.append("\nnumber_of_chips_per_frame_upper_booundary = " + this.number_of_chips_per_frame_upper_booundary);
		stringBuilder.append("\nnumber_of_chips_per_frame_step_size = " + this.number_of_chips_per_frame_step_size);

		return stringBuilder.toString();
	}
	
	/**
	 * One-line dump of the sample list with a "J: " prefix; {1, 2} gives "J: p_sample_list  1 , 2
	 * ,". Needs p_sample_list non-null.
	 */
	public String print_p_sample_list() 
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("J: p_sample_list ");
		for (int i=0;i<p_sample_list.length;i++) {
			stringBuilder.append(" " + p_sample_list[i] + " ,");
		}
		
		return stringBuilder.toString();
	}

	/**
	 * Allocates a zero-filled sample array of the given length with every other field at its
	 * default of 0; a negative length throws NegativeArraySizeException.
	 */
	public FmcwParaValueDefHost(int size_elems) {
		this.p_sample_list = new int[size_elems];
	}

	/**
	 * Copies every declared field, including the min_distance ones, but only the reference to
	 * p_sample_list, so both objects share one array and a write to an element through either
	 * shows in both.
	 */
	public FmcwParaValueDefHost(FmcwParaValueDefHost paraValueDefHost) {
		this.max_distance_m_lower_boundary = paraValueDefHost.max_distance_m_lower_boundary;
		this.max_distance_m_upper_boundary = paraValueDefHost.max_distance_m_upper_boundary;
		this.max_distance_m_step_size = paraValueDefHost.max_distance_m_step_size;
		this.min_distance_m_lower_boundary = paraValueDefHost.min_distance_m_lower_boundary;
		this.min_distance_m_upper_boundary = paraValueDefHost.min_distance_m_upper_boundary;
		this.min_distance_m_step_size = paraValueDefHost.min_distance_m_step_size;
		this.frame_time_sec_lower_boundary = paraValueDefHost.frame_time_sec_lower_boundary;
		this.frame_time_sec_upper_boundary = paraValueDefHost.frame_time_sec_upper_boundary;
		this.frame_time_sec_step_size = paraValueDefHost.frame_time_sec_step_size;
		this.size_elems = paraValueDefHost.size_elems;
		this.p_sample_list = paraValueDefHost.p_sample_list;
		this.ltm_threshold_lower_boundary = paraValueDefHost.ltm_threshold_lower_boundary;
		this.ltm_threshold_upper_boundary = paraValueDefHost.ltm_threshold_upper_boundary;
		this.ltm_threshold_step_size = paraValueDefHost.ltm_threshold_step_size;
		this.stm_threshold_lower_boundary = paraValueDefHost.stm_threshold_lower_boundary;
		this.stm_threshold_upper_boundary = paraValueDefHost.stm_threshold_upper_boundary;
		this.stm_threshold_step_size = paraValueDefHost.stm_threshold_step_size;
		this.number_of_chips_per_frame_lower_booundary = paraValueDefHost.number_of_chips_per_frame_lower_booundary;
		this.number_of_chips_per_frame_upper_booundary = paraValueDefHost.number_of_chips_per_frame_upper_booundary;
		this.number_of_chips_per_frame_step_size = paraValueDefHost.number_of_chips_per_frame_step_size;
		
	}

	
}
