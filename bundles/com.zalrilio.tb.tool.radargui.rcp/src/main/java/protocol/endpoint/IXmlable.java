/*
 * Contract for objects that build a W3C DOM node of themselves in a given document and load their
 * state back from one.
 */
package protocol.endpoint;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IXmlable {
	
	public Node toXmlNode(Document doc);
	public void loadFromXmlNode(Node node);

}
