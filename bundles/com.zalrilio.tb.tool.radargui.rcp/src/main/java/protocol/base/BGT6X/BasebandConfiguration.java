/*
 * Holds four sets of high pass gain, high pass cutoff and VGA gain settings plus a reset timer
 * period, and moves them between an XML element, a debug string and lines of C code. Gain and
 * cutoff fields hold small indexes: toXmlNode and toCFileNode turn each index into its C enum name
 * through the getCenum methods of Hp_Gain, HpCutoff and VgaGain, while loadFromXmlNode accepts
 * either that name or a plain integer, so files written in either form load. The copy constructor,
 * equals and every writer list all thirteen fields one by one, so a new field must be added to
 * each of them.
 */
package protocol.base.BGT6X;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;

/**
 * Class representing the baseband amplifier configuration.
 * This class is hosting the configuration of the baseband for an acquisition.
 */
public class BasebandConfiguration implements IXmlable, Cloneable, ICFileExportable
{
	/**
	 *  Holds the high pass filter gain setting index.
	 */
	public int hpGain1;
	/**
	 * Holds the high pass filter cutoff setting:<br>
	 *  <ul>
	 *  <li>0 = 20kHz</li>
	 *  <li>1 = 45kHz</li>
	 *  <li>2 = 70kHz</li>
	 *  <li>3 = 80kHz</li>
	 *  </ul>
	 */
	public int hpCutoff1;
	/**
	 *  Holds the vga gain setting index.
	 */
	public int vgaGain1;

	/**
	 * Second of four sets with the same meaning as set 1; sets 2, 3 and 4 are copied, compared,
	 * written and exported exactly like set 1.
	 */
	public int hpGain2;
	public int hpCutoff2;
	public int vgaGain2;

	public int hpGain3;
	public int hpCutoff3;
	public int vgaGain3;

	public int hpGain4;
	public int hpCutoff4;
	public int vgaGain4;

	/**
	 * Holds the reset timer period in units of 0.1ns.
	 */
	public int resetTimerPeriod_01ns;

	/**
	 * Constructor to create and initialize a new object.
	 * 
	 */
	public BasebandConfiguration()
	{
		/* EMPTY BY DESIGN */
	}

	/**
	 * Constructor to create a new object by copying an existing object.
	 * 
	 * @param configuration object to be copied
	 * 
	 */
	public BasebandConfiguration(BasebandConfiguration configuration)
	{
		// Copies each primitive field one by one, so the new object shares no state with the
		// source; a null source throws NullPointerException.
		this.hpGain1= configuration.hpGain1;
		this.hpCutoff1  = configuration.hpCutoff1;
		this.vgaGain1   = configuration.vgaGain1;

		this.hpGain2= configuration.hpGain2;
		this.hpCutoff2  = configuration.hpCutoff2;
		this.vgaGain2   = configuration.vgaGain2;

		this.hpGain3= configuration.hpGain3;
		this.hpCutoff3  = configuration.hpCutoff3;
		this.vgaGain3   = configuration.vgaGain3;

		this.hpGain4= configuration.hpGain4;
		this.hpCutoff4  = configuration.hpCutoff4;
		this.vgaGain4   = configuration.vgaGain4;

		this.resetTimerPeriod_01ns = configuration.resetTimerPeriod_01ns;
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#toXmlNode(org.w3c.dom.Document)
	 */
	@Override
	public Node toXmlNode(Document doc)
	{
		// The element takes the simple class name as its tag, and its child tags are the names
		// loadFromXmlNode matches when reading back.
		Element element = doc.createElement(this.getClass().getSimpleName());

		// Indexes are written as C enum names, not numbers; for example hpCutoff1 = 2 is written
		// as EP_RADAR_BGT6X_HP_CUTOFF_70KHZ, and a cutoff index outside 0 to 3 is written as
		// Unknown.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain1", Hp_Gain.getCenum(hpGain1)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff1", HpCutoff.getCenum(hpCutoff1)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain1", VgaGain.getCenum(vgaGain1)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain2", Hp_Gain.getCenum(hpGain2)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff2", HpCutoff.getCenum(hpCutoff2)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain2", VgaGain.getCenum(vgaGain2)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain3", Hp_Gain.getCenum(hpGain3)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff3", HpCutoff.getCenum(hpCutoff3)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain3", VgaGain.getCenum(vgaGain3)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpGain4", Hp_Gain.getCenum(hpGain4)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "hpCutoff4", HpCutoff.getCenum(hpCutoff4)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "vgaGain4", VgaGain.getCenum(vgaGain4)));

		// The reset period is the only value written as a plain decimal number.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "resetTimerPeriod_01ns", Integer.toString(resetTimerPeriod_01ns)));

		return element;
	}

	/**
	 * Check if a given string can be parsed as an integer
	 * (e.g. for parsing xml-Integers)
	 * 
	 * @param str String to be checked
	 * 
	 * @return true if string is a valid integer, else false
	 */
	public static boolean isInteger(String str)
	{
		// Used by loadFromXmlNode to choose between a numeric index and an enum name; parseInt
		// rejects empty text, surrounding whitespace, decimals, values beyond int range and a null
		// string, each with NumberFormatException, so all of these return false.
		try
		{
			Integer.parseInt(str);
			return true;
		}

		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#loadFromXmlNode(org.w3c.dom.Node)
	 */
	@Override
	public void loadFromXmlNode(Node node)
	{
		// Walks only the direct children and skips text and comment nodes; unknown tags are
		// ignored and a missing tag leaves its field unchanged, so it keeps its earlier value or
		// the default 0. resetTimerPeriod_01ns has no name fallback, so non-numeric text in that
		// tag throws NumberFormatException.
		NodeList elements = node.getChildNodes();

		for (int i=0; i<elements.getLength(); i++)
		{
			Node n = elements.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if(n.getNodeName().equals("hpGain1"))
				{
					// Numeric text is taken as the index itself and any other text is looked up as
					// an enum name, so both the names written by toXmlNode and plain numbers read
					// back.
					if(isInteger(n.getTextContent()))
						hpGain1 = Integer.valueOf(n.getTextContent());
					else
						hpGain1 = Hp_Gain.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("hpCutoff1"))
				{
					// HpCutoff maps any unrecognised name, including the Unknown text written for
					// an out-of-range index, to index 0, the 20 kHz setting.
					if(isInteger(n.getTextContent()))
						hpCutoff1 = Integer.valueOf(n.getTextContent());
					else
						hpCutoff1 = HpCutoff.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("vgaGain1"))
				{
					if(isInteger(n.getTextContent()))
						vgaGain1 = Integer.valueOf(n.getTextContent());
					else
						vgaGain1 = VgaGain.getIndexFromString(n.getTextContent());
				}

				else if(n.getNodeName().equals("hpGain2"))
				{
					if(isInteger(n.getTextContent()))
						hpGain2 = Integer.valueOf(n.getTextContent());
					else
						hpGain2 = Hp_Gain.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("hpCutoff2"))
				{
					if(isInteger(n.getTextContent()))
						hpCutoff2 = Integer.valueOf(n.getTextContent());
					else
						hpCutoff2 = HpCutoff.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("vgaGain2"))
				{
					if(isInteger(n.getTextContent()))
						vgaGain2 = Integer.valueOf(n.getTextContent());
					else
						vgaGain2 = VgaGain.getIndexFromString(n.getTextContent());
				}

				else if(n.getNodeName().equals("hpGain3"))
				{
					if(isInteger(n.getTextContent()))
						hpGain3 = Integer.valueOf(n.getTextContent());
					else
						hpGain3 = Hp_Gain.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("hpCutoff3"))
				{
					if(isInteger(n.getTextContent()))
						hpCutoff3 = Integer.valueOf(n.getTextContent());
					else
						hpCutoff3 = HpCutoff.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("vgaGain3"))
				{
					if(isInteger(n.getTextContent()))
						vgaGain3 = Integer.valueOf(n.getTextContent());
					else
						vgaGain3 = VgaGain.getIndexFromString(n.getTextContent());
				}

				else if(n.getNodeName().equals("hpGain4"))
				{
					if(isInteger(n.getTextContent()))
						hpGain4 = Integer.valueOf(n.getTextContent());
					else
						hpGain4 = Hp_Gain.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("hpCutoff4"))
				{
					if(isInteger(n.getTextContent()))
						hpCutoff4 = Integer.valueOf(n.getTextContent());
					else
						hpCutoff4 = HpCutoff.getIndexFromString(n.getTextContent());
				}
				else if(n.getNodeName().equals("vgaGain4"))
				{
					if(isInteger(n.getTextContent()))
						vgaGain4 = Integer.valueOf(n.getTextContent());
					else
						vgaGain4 = VgaGain.getIndexFromString(n.getTextContent());
				}

				else if(n.getNodeName().equals("resetTimerPeriod_01ns"))
					resetTimerPeriod_01ns = Integer.valueOf(n.getTextContent());
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// A null argument gives false; any other argument is cast directly, so it must be a
		// BasebandConfiguration.
		if(obj == null)
			return false;

		BasebandConfiguration conf = (BasebandConfiguration) obj;

		// Equal only when all thirteen fields match exactly, comparing indexes rather than enum
		// names.
		if(this.hpGain1        == conf.hpGain1 &&
			this.hpCutoff1      == conf.hpCutoff1 &&
			this.vgaGain1       == conf.vgaGain1 &&

			this.hpGain2        == conf.hpGain2 &&
			this.hpCutoff2      == conf.hpCutoff2 &&
			this.vgaGain2       == conf.vgaGain2 &&

			this.hpGain3        == conf.hpGain3 &&
			this.hpCutoff3      == conf.hpCutoff3 &&
			this.vgaGain3       == conf.vgaGain3 &&

			this.hpGain4        == conf.hpGain4 &&
			this.hpCutoff4      == conf.hpCutoff4 &&
			this.vgaGain4       == conf.vgaGain4 &&

			this.resetTimerPeriod_01ns == conf.resetTimerPeriod_01ns)
		{
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// Prints the raw indexes, not enum names, on one line after a leading newline.
		builder .append("\nhpGain1 = ").append(hpGain1).append(", hpCutoff1 = ").append(hpCutoff1).append(", vgaGain1 = ").append(vgaGain1)
				.append(", hpGain2 = ").append(hpGain2).append(", hpCutoff2 = ").append(hpCutoff2).append(", vgaGain2 = ").append(vgaGain2)
				.append(", hpGain3 = ").append(hpGain3).append(", hpCutoff3 = ").append(hpCutoff3).append(", vgaGain3 = ").append(vgaGain3)
				.append(", hpGain4 = ").append(hpGain4).append(", hpCutoff4 = ").append(hpCutoff4).append(", vgaGain4 = ").append(vgaGain4)
				.append(", resetTimerPeriod_01ns = ").append(resetTimerPeriod_01ns);

		return builder.toString();
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.ICFileExportable#toCFileNode(java.lang.String)
	 */
	@Override
	public String toCFileNode(String section)
	{
		StringBuilder str = new StringBuilder();

		// Output uses CRLF line endings and four-space indentation so the lines fit inside a C
		// function body.
		str.append("\r\n\r\n    /* configure analog baseband parameters */\r\n");

		// Each index becomes its C enum name; an index with no mapping yields the text Unknown in
		// the generated line.
		str.append("    baseband_configuration.hp_gain_1 = " + Hp_Gain.getCenum(hpGain1)       + ";\r\n");
		str.append("    baseband_configuration.hp_cutoff_1 = " + HpCutoff.getCenum(hpCutoff1)  + ";\r\n");
		str.append("    baseband_configuration.vga_gain_1 = " + VgaGain.getCenum(vgaGain1)     + ";\r\n");

		str.append("    baseband_configuration.hp_gain_2 = " + Hp_Gain.getCenum(hpGain2)       + ";\r\n");
		str.append("    baseband_configuration.hp_cutoff_2 = " + HpCutoff.getCenum(hpCutoff2)  + ";\r\n");
		str.append("    baseband_configuration.vga_gain_2 = " + VgaGain.getCenum(vgaGain2)     + ";\r\n");

		str.append("    baseband_configuration.hp_gain_3 = " + Hp_Gain.getCenum(hpGain3)       + ";\r\n");
		str.append("    baseband_configuration.hp_cutoff_3 = " + HpCutoff.getCenum(hpCutoff3)  + ";\r\n");
		str.append("    baseband_configuration.vga_gain_3 = " + VgaGain.getCenum(vgaGain3)     + ";\r\n");

		str.append("    baseband_configuration.hp_gain_4 = " + Hp_Gain.getCenum(hpGain4)       + ";\r\n");
		str.append("    baseband_configuration.hp_cutoff_4 = " + HpCutoff.getCenum(hpCutoff4)  + ";\r\n");
		str.append("    baseband_configuration.vga_gain_4 = " + VgaGain.getCenum(vgaGain4)     + ";\r\n");

		// Field units of 0.1 ns equal the 100 ps in the C field name, so the value passes
		// unchanged; for example 10000 means 1 microsecond.
		str.append("    baseband_configuration.reset_timer_period_100ps = " + resetTimerPeriod_01ns + ";\r\n");

		// The apply call comes last, after every member of baseband_configuration is set, and it
		// refers to device_handle and baseband_configuration, which this method does not declare.
		str.append("    radar_set_baseband_configuration(device_handle, &baseband_configuration);\r\n" );

		return str.toString();
	}

}
