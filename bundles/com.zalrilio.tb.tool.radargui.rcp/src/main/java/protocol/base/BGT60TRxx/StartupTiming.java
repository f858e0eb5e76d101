package protocol.base.BGT60TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;

/**
 * Class representing the startup timing configuration.
 * This class is hosting the configuration of the startup timing for
 * an acquisition.
 */
public class StartupTiming implements IXmlable, Cloneable, ICFileExportable
{
	/**
	 *  Represents the sensor wakeup time in units of 100ps.
	 */
	public long wake_up_time_100ps;
	/**
	 *  Represents the time required for the coarse PLL configuration in units of 100ps.
	 */
	public long pll_settle_time_coarse_100ps;
	/**
	 *  Represents the time required for the fine PLL configuration in units of 100ps.
	 */
	public long pll_settle_time_fine_100ps;

	/**
	 * Constructor to create and initialize a new object.
	 * 
	 */
	public StartupTiming()
	{
		/* EMPTY BY DESIGN */
	}

	/**
	 * Constructor to create a new object by copying an existing object.
	 * 
	 * @param timing object to be copied
	 * 
	 */
	public StartupTiming(StartupTiming timing)
	{
		// The argument must not be null. All three timing fields are copied, so a new field needs
		// a line here as well as in equals, the XML methods and the C export.
		this.wake_up_time_100ps = timing.wake_up_time_100ps;
		this.pll_settle_time_coarse_100ps = timing.pll_settle_time_coarse_100ps;
		this.pll_settle_time_fine_100ps = timing.pll_settle_time_fine_100ps;
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#toXmlNode(org.w3c.dom.Document)
	 */
	@Override
	public Node toXmlNode(Document doc)
	{
		// The element takes the class's simple name, so renaming the class also renames the tag
		// written to XML.
		Element element = doc.createElement(this.getClass().getSimpleName());

		element.appendChild(XMLParserUtils.createNodeWithText(doc, "wake_up_time_100ps", Long.toString(wake_up_time_100ps)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pll_settle_time_coarse_100ps", Long.toString(pll_settle_time_coarse_100ps)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "pll_settle_time_fine_100ps",   Long.toString(pll_settle_time_fine_100ps)));

		return element;
	}

	/* (non-Javadoc)
	 * @see protocol.endpoint.IXmlable#loadFromXmlNode(org.w3c.dom.Node)
	 */
	@Override
	public void loadFromXmlNode(Node node)
	{
		NodeList elements = node.getChildNodes();

		// Only element children with a known tag are read. Text nodes and unknown tags are
		// skipped, and a missing tag leaves its field unchanged. Non-numeric text makes
		// Long.valueOf throw, and any fields read before it stay updated.
		for (int i=0; i< elements.getLength(); i++)
		{
			Node n = elements.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if(n.getNodeName().equals("wake_up_time_100ps"))
				{
					wake_up_time_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("pll_settle_time_coarse_100ps"))
				{
					pll_settle_time_coarse_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("pll_settle_time_fine_100ps"))
				{
					pll_settle_time_fine_100ps = Long.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;

		// Any argument that is not a StartupTiming makes this cast throw ClassCastException
		// instead of returning false.
		StartupTiming timing = (StartupTiming) obj;

		if(this.wake_up_time_100ps              == timing.wake_up_time_100ps &&
			this.pll_settle_time_coarse_100ps	== timing.pll_settle_time_coarse_100ps &&
			this.pll_settle_time_fine_100ps     == timing.pll_settle_time_fine_100ps)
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
		builder.append("\nwake_up_time_100ps = ").append(wake_up_time_100ps).append("\n"
				+ "pll_settle_time_coarse_100ps = ").append(pll_settle_time_coarse_100ps).append("\n"
						+ "pll_settle_time_fine_100ps = ").append(pll_settle_time_fine_100ps);
		return builder.toString();
	}

	/**
	 * Converts the measurement parameter into a C-source compatible string.
	 * 
	 * @param section Information, to which section the information should belong in target C-Source code
	 * 
	 * @return C-source compatible string
	 * 
	 * @see protocol.endpoint.ICFileExportable#toCFileNode(java.lang.String)
	 */
	@Override
	public String toCFileNode(String section)
	{
		StringBuilder str = new StringBuilder();

		// Emits C statements with CRLF endings; section is not used. The output assumes
		// startup_timing and device_handle are declared in the surrounding C code. Values stay in
		// 100 ps units, so 1 µs is written as 10000.
		str.append("\r\n    /* configure startup timing */\r\n");
		str.append("    startup_timing.wake_up_time_100ps = " + wake_up_time_100ps                      + ";\r\n");
		str.append("    startup_timing.pll_settle_time_coarse_100ps = " + pll_settle_time_coarse_100ps  + ";\r\n");
		str.append("    startup_timing.pll_settle_time_fine_100ps = " + pll_settle_time_fine_100ps      + ";\r\n");
		str.append("    radar_set_startup_timing(device_handle, &startup_timing);\r\n");

		return str.toString();
	}

}
