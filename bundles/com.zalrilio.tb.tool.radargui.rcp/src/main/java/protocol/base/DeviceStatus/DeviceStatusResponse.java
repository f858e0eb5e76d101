/*
 * Holds a device's status report (error type and code, frame count, message length and message
 * text) and writes it as an XML element whose children carry those five values as text. Both the
 * copy constructor and loadValues copy all five fields from another instance; frame_count and
 * error_msg_size are private, so among the code here those two paths are how they get set.
 */
package protocol.base.DeviceStatus;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class DeviceStatusResponse implements IXmlable, Cloneable{
	
	public short error_type;
	public int error_code;
	private long frame_count;
	private int error_msg_size;
	public String message;
	
	/**
	 * Copies all five fields; the message String reference is shared, which is harmless since
	 * strings are immutable.
	 */
	public DeviceStatusResponse(DeviceStatusResponse deviceStatusResponse) {
		this.error_type = deviceStatusResponse.error_type;
		this.error_code = deviceStatusResponse.error_code;
		this.frame_count = deviceStatusResponse.frame_count;
		this.error_msg_size = deviceStatusResponse.error_msg_size;
		this.message = deviceStatusResponse.message;
	}
	
	public DeviceStatusResponse() {
	}
	
	/**
	 * Element is named by the simple class name, so a subclass would produce a differently named
	 * element; each value is written in decimal text.
	 */
	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(this.getClass().getSimpleName());
		
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "error_type", Short.toString(error_type)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "error_code", Integer.toString(error_code)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "frame_count", Long.toString(frame_count)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "error_msg_size", Integer.toString(error_msg_size)));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "message", message));
				
		return element;
	}
	
	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) 
		{
		   Node n = elements.item(i);
		   int type = n.getNodeType();
		}
		
	}
	
	/**
	 * Returns false for null; message goes through Objects.equals so two null messages count as
	 * equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		
		DeviceStatusResponse status = (DeviceStatusResponse) obj;
		
		if (this.error_type == status.error_type && 
			this.error_code == status.error_code && 
			this.frame_count == status.frame_count && 
			this.error_msg_size == status.error_msg_size && 
			Objects.equals(this.message, status.message) )
			
			return true;
		else
			return false;
	}
	
	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("\n" + "error_type = " + this.error_type);
		stringBuilder.append("\nerror_code = " + this.error_code);
		stringBuilder.append("\nframe_count = " + this.frame_count);
		stringBuilder.append("\nerror_msg_size = " + this.error_msg_size);
		stringBuilder.append("\nmessage = " + this.message);
		
		return stringBuilder.toString();
	}
	
	/**
	 * Overwrites all five fields of this existing instance in place, for callers holding a
	 * reference that must see new values.
	 */
	public void loadValues(DeviceStatusResponse values)
	{
		this.error_type = values.error_type;
		this.error_code = values.error_code;
		this.frame_count = values.frame_count;
		this.error_msg_size = values.error_msg_size;
		this.message = values.message;
	}

}
