/*
 * Checked exception with no message or cause, only a default constructor.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

public class SegmentationReleaseException extends Exception {

	public SegmentationReleaseException() {
		super();
	}
	
	private static final long serialVersionUID = -6906108473408350041L;


	
}
