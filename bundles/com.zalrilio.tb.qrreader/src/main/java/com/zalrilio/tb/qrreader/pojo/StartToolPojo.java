package com.zalrilio.tb.qrreader.pojo;

/**
 * POJO holding a tool name and ID.
 */
public class StartToolPojo {

	/**
	 * Holds Tool Name.
	 */
	public String toolname;
	
	/**
	 * Holds Tool ID.
	 */
	public String toolid;

	/**
	 * @param toolname the tool Name
	 * @param toolid the tool id.
	 */
	public StartToolPojo(final String toolname, final String toolid) {
		// Both fields are public and are stored exactly as passed, null included.
		this.toolname = toolname;
		this.toolid = toolid;
	}
}
