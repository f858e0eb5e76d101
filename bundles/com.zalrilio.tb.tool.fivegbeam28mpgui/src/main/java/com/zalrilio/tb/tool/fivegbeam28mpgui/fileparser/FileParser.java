/*
 * Converts between an XML register file and nested maps keyed first by screen name, then by
 * register name. Parsing reads each screen's register elements into Register objects holding name,
 * decoded offset and word strings. Saving builds a registers root with one screen element per map
 * entry and lets each RegisterComponent build its own node. Both methods turn any failure into a
 * FileParserException naming the file.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.fileparser;

import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegevb.fileparser.FileParserException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the register file: one &lt;screen&gt; per register tab holding the
 * &lt;register&gt; nodes of its writable registers (the same format as the 5G EVB GUI).
 */
public class FileParser {

	/**
	 * Returns screen name -> (register name -> register holding the offset and word values).
	 */
	public HashMap<String, HashMap<String, Register>> parseRegisterFile(File file) throws FileParserException {
		HashMap<String, HashMap<String, Register>> ret = new HashMap<>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList screens = doc.getElementsByTagName("screen");
			for (int i = 0; i < screens.getLength(); i++) {
				Element screen = (Element) screens.item(i);
				HashMap<String, Register> registers = new HashMap<>();
				// getElementsByTagName matches descendants at any depth, not only direct children.
				NodeList registerNodes = screen.getElementsByTagName("register");
				for (int j = 0; j < registerNodes.getLength(); j++) {
					Element register = (Element) registerNodes.item(j);
					// A register without a name or offset element gets null from item(0), and the
					// resulting exception is reported through the catch below.
					String name = register.getElementsByTagName("name").item(0).getTextContent().trim();
					String offset = register.getElementsByTagName("offset").item(0).getTextContent().trim();
					ArrayList<String> words = new ArrayList<>();
					NodeList wordNodes = register.getElementsByTagName("wordValue");
					for (int k = 0; k < wordNodes.getLength(); k++) {
						words.add(wordNodes.item(k).getTextContent().trim());
					}
					// Integer.decode accepts forms such as "0x20" or "32". A repeated register
					// name replaces the earlier entry.
					registers.put(name, new Register(name, Integer.decode(offset), words));
				}
				// A repeated screen name replaces the earlier screen's map.
				ret.put(screen.getAttribute("name"), registers);
			}
		} catch (Exception e) {
			// Because the whole loop is inside this try, a failure on any register discards the
			// partial result.
			throw new FileParserException("Cannot read register file " + file.getName() + ": " + e.getMessage());
		}
		return ret;
	}

	public void saveRegisterFile(File file, HashMap<String, HashMap<String, RegisterComponent>> registers)
			throws FileParserException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("registers");
			doc.appendChild(root);
			for (Map.Entry<String, HashMap<String, RegisterComponent>> screen : registers.entrySet()) {
				Element screenNode = doc.createElement("screen");
				screenNode.setAttribute("name", screen.getKey());
				// Registers are written in HashMap iteration order, so file order need not match
				// screen order.
				for (RegisterComponent rc : screen.getValue().values()) {
					screenNode.appendChild(rc.toXmlNode(doc));
				}
				root.appendChild(screenNode);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new FileParserException("Cannot save register file " + file.getName() + ": " + e.getMessage());
		}
	}
}
