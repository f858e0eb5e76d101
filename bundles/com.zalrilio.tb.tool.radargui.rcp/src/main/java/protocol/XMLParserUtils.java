/*
 * Builds a DOM element of the given name containing one text node.
 */
package protocol;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLParserUtils {
	
	public static Node createNodeWithText(Document document, String name, String text) {
		Node node = document.createElement(name);
		node.appendChild(document.createTextNode(text));
		// The element is not yet in the tree; the caller must append it.
		return node;
	}
}
