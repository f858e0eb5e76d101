/*
 * Holds six double limits for radar settings and moves them between instances, XML elements and a
 * text dump. Each field starts from a static constant of UserSettingsManager. toXmlNode writes one
 * child element per field with Double.toString text, and loadFromXmlNode reads those children back
 * by name with Double.valueOf, so output from either toXmlNode overload can be loaded again. The
 * copy constructor and both loadValues overloads overwrite all six fields at once. equals compares
 * the fields in declaration order and logs the first one that differs.
 */
package protocol.base;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;
import protocol.logger.ApplicationLogger;

public class AdvancedLimits implements IXmlable, Cloneable, Serializable {
	private static final long serialVersionUID = 6658744206675166412L;
	
	public double rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT;
	public double maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT;
	public double maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT;
	public double speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT;
	public double centerFrequency = UserSettingsManager.CENTER_RF_FREQUENCY_GHZ;
	public double bandwidth = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;

	/**
	 * Keeps the UserSettingsManager values from the field initialisers, so a new instance already
	 * holds usable limits before any load.
	 */
	public AdvancedLimits() {
		
	}
	
	/**
	 * All six parameters are doubles, so arguments passed in the wrong order still compile and end
	 * up in the wrong fields; the order here matches the field declarations.
	 */
	public void loadValues(double rangeResolutionUpperLimit, double maxRangeUpperLimit, double maximumSpeedLowerLimit, double speedResolutionLowerLimit, double centerFrequency, double bandwidth) {
		this.rangeResolutionUpperLimit = rangeResolutionUpperLimit;
		this.maxRangeUpperLimit = maxRangeUpperLimit;
		this.maximumSpeedLowerLimit = maximumSpeedLowerLimit;
		this.speedResolutionLowerLimit = speedResolutionLowerLimit;
		this.centerFrequency = centerFrequency;
		this.bandwidth = bandwidth;		
	}	
	
	/**
	 * Field-by-field copy; a null argument throws NullPointerException on the first read.
	 */
	public AdvancedLimits(AdvancedLimits data) {
		this.rangeResolutionUpperLimit = data.rangeResolutionUpperLimit;
		this.maxRangeUpperLimit = data.maxRangeUpperLimit;
		this.maximumSpeedLowerLimit = data.maximumSpeedLowerLimit;
		this.speedResolutionLowerLimit = data.speedResolutionLowerLimit;
		this.centerFrequency = data.centerFrequency;
		this.bandwidth = data.bandwidth;
	}

	/**
	 * Same copy as the constructor but into this existing instance, so every holder of this
	 * reference sees the new values.
	 */
	public void loadValues(AdvancedLimits data) {
		this.rangeResolutionUpperLimit = data.rangeResolutionUpperLimit;
		this.maxRangeUpperLimit = data.maxRangeUpperLimit;
		this.maximumSpeedLowerLimit = data.maximumSpeedLowerLimit;
		this.speedResolutionLowerLimit = data.speedResolutionLowerLimit;
		this.centerFrequency = data.centerFrequency;
		this.bandwidth = data.bandwidth;			
	}	
	
	@Override
	public Node toXmlNode(Document doc) {
		// getSimpleName makes the element name follow the runtime class, so a subclass would be
		// written under its own name.
		Element element = doc.createElement(this.getClass().getSimpleName());
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeResolutionUpperLimit", Double.toString(rangeResolutionUpperLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRangeUpperLimit", Double.toString(maxRangeUpperLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maximumSpeedLowerLimit", Double.toString(maximumSpeedLowerLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "speedResolutionLowerLimit", Double.toString(speedResolutionLowerLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "centerFrequency", Double.toString(centerFrequency) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "bandwidth", Double.toString(bandwidth) ));
		
		return element;
	}
	
	/**
	 * Appends the index to the element name, e.g. i = 2 gives "AdvancedLimits2", so several limit
	 * sets can sit side by side under one parent; the children are identical to the one-argument
	 * overload.
	 */
	public Node toXmlNode(Document doc, int i) {
		Element element = doc.createElement(this.getClass().getSimpleName() + i);
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "rangeResolutionUpperLimit", Double.toString(rangeResolutionUpperLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maxRangeUpperLimit", Double.toString(maxRangeUpperLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "maximumSpeedLowerLimit", Double.toString(maximumSpeedLowerLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "speedResolutionLowerLimit", Double.toString(speedResolutionLowerLimit) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "centerFrequency", Double.toString(centerFrequency) ));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "bandwidth", Double.toString(bandwidth) ));
		
		return element;
	}	
	
	@Override
	public void loadFromXmlNode(Node node) {
		
		// Only this node's direct children are read, and the node's own name is never checked, so
		// both the plain and the indexed element load the same way.
		NodeList elements = node.getChildNodes(); 	
		for(int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);
			
			// Text and whitespace nodes between the elements are skipped here; unknown element
			// names fall through and are ignored.
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				if(n.getNodeName().equals("rangeResolutionUpperLimit")) {
					// A value that does not parse as a double throws NumberFormatException, and
					// fields already assigned earlier in the loop stay changed; a missing element
					// leaves its field as it was, and a repeated one ends with the last value.
					rangeResolutionUpperLimit = Double.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("maxRangeUpperLimit")) {
					maxRangeUpperLimit = Double.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("maximumSpeedLowerLimit")) {
					maximumSpeedLowerLimit = Double.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("speedResolutionLowerLimit")) {
					speedResolutionLowerLimit = Double.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("centerFrequency")) {
					centerFrequency = Double.valueOf(elements.item(i).getTextContent());
				}
				else if(n.getNodeName().equals("bandwidth")) {
					bandwidth = Double.valueOf(elements.item(i).getTextContent());
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;
		final AdvancedLimits conf = (AdvancedLimits) obj;
		
		// Comparison stops at the first field that differs, so only that field's change is logged
		// at fine level, even when several fields differ.
		if (this.rangeResolutionUpperLimit != conf.rangeResolutionUpperLimit) {
			ApplicationLogger.getInstance().fine("Advanced Limits rangeResolutionUpperLimit is changed from " + this.rangeResolutionUpperLimit + " to " + conf.rangeResolutionUpperLimit + ".");
			return false;
		}
		if (this.maxRangeUpperLimit != conf.maxRangeUpperLimit) {
			ApplicationLogger.getInstance().fine("Advanced Limits maxRangeUpperLimit is changed from " + this.maxRangeUpperLimit + " to " + conf.maxRangeUpperLimit + ".");
			return false;
		}
		if (this.maximumSpeedLowerLimit != conf.maximumSpeedLowerLimit) {
			ApplicationLogger.getInstance().fine("Advanced Limits maximumSpeedLowerLimit is changed from " + this.maximumSpeedLowerLimit + " to " + conf.maximumSpeedLowerLimit + ".");
			return false;
		}
		if (this.speedResolutionLowerLimit != conf.speedResolutionLowerLimit) {
			ApplicationLogger.getInstance().fine("Advanced Limits speedResolutionLowerLimit is changed from " + this.speedResolutionLowerLimit + " to " + conf.speedResolutionLowerLimit + ".");
			return false;
		}
		if (this.centerFrequency != conf.centerFrequency) {
			ApplicationLogger.getInstance().fine("Advanced Limits centerFrequency is changed from " + this.centerFrequency + " to " + conf.centerFrequency + ".");
			return false;
		}
		if (this.bandwidth != conf.bandwidth) {
			ApplicationLogger.getInstance().fine("Advanced Limits bandwidth is changed from " + this.bandwidth + " to " + conf.bandwidth + ".");
			return false;
		}				
		
		return true;
	}	
	
	/**
	 * The text starts with a line break so it can be appended after a caption.
	 */
	public String toString() {
		return
        "\n"				
        + "rangeResolutionUpperLimit = " + rangeResolutionUpperLimit + "\n" 
		+ "maxRangeUpperLimit = " + maxRangeUpperLimit + "\n"
		+ "maximumSpeedLowerLimit = " + maximumSpeedLowerLimit + "\n"
		+ "speedResolutionLowerLimit = " + speedResolutionLowerLimit;
	}	
}
