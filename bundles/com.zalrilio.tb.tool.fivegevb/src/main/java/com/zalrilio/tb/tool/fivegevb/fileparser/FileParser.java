/*
 * Turns register and SRAM beam weights data into XML files and back, using the JDK DOM parser and
 * a Transformer. The read methods start from readDocument, and the save methods build a tree from
 * newDocument and pass it to writeDocument. Register files have a registers root holding screen
 * elements, each with a name attribute and its register elements. Weights files hold two sram
 * elements named SRAM#1 and SRAM#2, each with weights lines. Any failure is rethrown as
 * FileParserException with the file name and the cause's message.
 */
package com.zalrilio.tb.tool.fivegevb.fileparser;

import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterComponent;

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
 * Reads and writes the register file (one &lt;screen&gt; per register tab holding the
 * &lt;register&gt; nodes of its writable registers) and the SRAM beam weights file (the
 * configurations of SRAM#1 followed by those of SRAM#2).
 */
public class FileParser {

	/**
	 * The parse and save methods share these names so that a saved file reads back. NAME serves as
	 * an attribute on screen and sram, and as a child element of register.
	 */
	protected static final String REGISTERS = "registers";
	protected static final String SCREEN = "screen";
	protected static final String NAME = "name";
	protected static final String REGISTER = "register";
	protected static final String OFFSET = "offset";
	protected static final String WORD_VALUE = "wordValue";
	protected static final String SRAM_BEAM_WEIGHTS = "sramBeamWeights";
	protected static final String SRAM = "sram";
	protected static final String WEIGHTS = "weights";

	/**
	 * Returns screen name -> (register name -> register holding the offset and word values).
	 */
	public HashMap<String, HashMap<String, Register>> parseRegisterFile(File file) throws FileParserException {
		HashMap<String, HashMap<String, Register>> ret = new HashMap<>();
		try {
			// getElementsByTagName matches descendants at any depth, in document order.
			NodeList screens = readDocument(file).getElementsByTagName(SCREEN);
			for (int i = 0; i < screens.getLength(); i++) {
				Element screen = (Element) screens.item(i);
				HashMap<String, Register> registers = new HashMap<>();
				NodeList registerNodes = screen.getElementsByTagName(REGISTER);
				for (int j = 0; j < registerNodes.getLength(); j++) {
					Element register = (Element) registerNodes.item(j);
					String name = getText(register, NAME);
					ArrayList<String> words = new ArrayList<>();
					NodeList wordNodes = register.getElementsByTagName(WORD_VALUE);
					for (int k = 0; k < wordNodes.getLength(); k++) {
						words.add(wordNodes.item(k).getTextContent().trim());
					}
					// Integer.decode takes decimal, 0x or # hex, and leading-zero octal: "0x1A"
					// gives 26 and "010" gives 8. A register name already in the map is replaced
					// by the later one.
					registers.put(name, new Register(name, Integer.decode(getText(register, OFFSET)), words));
				}
				// A screen without a name attribute is stored under "", and a repeated screen name
				// replaces the earlier map.
				ret.put(screen.getAttribute(NAME), registers);
			}
		} catch (Exception e) {
			throw new FileParserException("Cannot read register file " + file.getName() + ": " + e.getMessage());
		}
		return ret;
	}

	public void saveRegisterFile(File file, HashMap<String, HashMap<String, RegisterComponent>> registers)
			throws FileParserException {
		try {
			Document doc = newDocument();
			Element root = doc.createElement(REGISTERS);
			doc.appendChild(root);
			// The screens and registers are written in HashMap iteration order, which is not
			// fixed.
			for (Map.Entry<String, HashMap<String, RegisterComponent>> screen : registers.entrySet()) {
				Element screenNode = doc.createElement(SCREEN);
				screenNode.setAttribute(NAME, screen.getKey());
				for (RegisterComponent rc : screen.getValue().values()) {
					// parseRegisterFile can read this node back only if it uses the name, offset
					// and wordValue child tags.
					screenNode.appendChild(rc.toXmlNode(doc));
				}
				root.appendChild(screenNode);
			}
			writeDocument(doc, file);
		} catch (Exception e) {
			throw new FileParserException("Cannot save register file " + file.getName() + ": " + e.getMessage());
		}
	}

	/**
	 * Returns one "Phase4: n, ..., Pga11: n" line per configuration, those of SRAM#1 first.
	 */
	public ArrayList<String> parseSramBeamWeightsFile(File file) throws FileParserException {
		ArrayList<String> ret = new ArrayList<>();
		try {
			// The weights of SRAM#1 come before those of SRAM#2 as saved. The returned list does
			// not record where one SRAM ends and the next begins.
			NodeList weights = readDocument(file).getElementsByTagName(WEIGHTS);
			for (int i = 0; i < weights.getLength(); i++) {
				ret.add(weights.item(i).getTextContent().trim());
			}
		} catch (Exception e) {
			throw new FileParserException("Cannot read SRAM beam weights file " + file.getName() + ": " + e.getMessage());
		}
		return ret;
	}

	public void saveSramBeamWeightsFile(File file, ArrayList<String> sram1Weights, ArrayList<String> sram2Weights)
			throws FileParserException {
		try {
			Document doc = newDocument();
			Element root = doc.createElement(SRAM_BEAM_WEIGHTS);
			doc.appendChild(root);
			ArrayList<ArrayList<String>> srams = new ArrayList<>();
			srams.add(sram1Weights);
			srams.add(sram2Weights);
			// Index 0 is SRAM#1, because i + 1 gives names that start at 1.
			for (int i = 0; i < srams.size(); i++) {
				Element sram = doc.createElement(SRAM);
				sram.setAttribute(NAME, "SRAM#" + (i + 1));
				for (String w : srams.get(i)) {
					Element weights = doc.createElement(WEIGHTS);
					weights.setTextContent(w);
					sram.appendChild(weights);
				}
				root.appendChild(sram);
			}
			writeDocument(doc, file);
		} catch (Exception e) {
			throw new FileParserException("Cannot save SRAM beam weights file " + file.getName() + ": " + e.getMessage());
		}
	}

	protected String getText(Element parent, String tag) {
		// Takes the first matching descendant. A missing tag makes item(0) null, and the call then
		// throws NullPointerException.
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	protected Document readDocument(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		// normalize merges adjacent text nodes below the root element.
		doc.getDocumentElement().normalize();
		return doc;
	}

	protected Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	protected void writeDocument(Document doc, File file) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Indentation adds whitespace between elements. The readers trim text content, so values
		// read back unchanged.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}
}
