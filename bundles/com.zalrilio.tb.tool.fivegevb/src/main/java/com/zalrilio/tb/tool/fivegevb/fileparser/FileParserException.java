package com.zalrilio.tb.tool.fivegevb.fileparser;

/**
 * Checked exception for register and SRAM beam weights files that cannot be read or written.
 */
public class FileParserException extends Exception {

	private static final long serialVersionUID = 4519860871296127405L;

	public FileParserException(String message) {
		super(message);
	}
}
