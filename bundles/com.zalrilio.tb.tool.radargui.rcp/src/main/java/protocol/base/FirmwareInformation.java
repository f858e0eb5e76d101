/*
 * Carries a firmware version triple and a description. toString formats only the version, e.g. 1,
 * 4, 12 gives "v1.4.12", leaving out the description. The XML methods store nothing, so after an
 * XML save and load all four fields keep whatever values the instance already had.
 */
package protocol.base;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.endpoint.IXmlable;

public class FirmwareInformation implements IXmlable {
	public int version_major;
	public int version_minor;
	public int version_build;
	
	public String description;

	public FirmwareInformation() {
		
	}
	
	public FirmwareInformation(int version_major, int version_minor, int version_build, String description) {
		this.version_major = version_major;
		this.version_minor = version_minor;
		this.version_build = version_build;
		this.description = description;
	}
	
	public String toString() {
		return "v"+version_major+"."+version_minor+"."+version_build;
	}

	@Override
	public Node toXmlNode(Document doc) {
		// only an empty element, no values are written
		return doc.createElement(this.getClass().getSimpleName());
	}
	
	@Override
	public void loadFromXmlNode(Node node) {
		// nothing is read back from XML
	}
}
