/*
 * Fixed user-facing text for buttons, loading, camera, tooltips, prompts, history, links, errors
 * and warnings. Each constant holds one string, set once by the constructor, and get returns it
 * unchanged. Some entries are fragments that callers join with other text.
 */
package com.zalrilio.tb.qrreader.misc;

public enum TextStrings {
	
	//  Buttons
	BUTTON_AVAILABLE("Install Software"),
	BUTTON_LAUNCH("Start"), 
	BUTTON_UPDATE("Update"),
	BUTTON_NOSOFTWARE("No Software"),
	
	//Error
	ERROR_HEADER("Easy Setup Error"),
	
	//Loading
	BUTTON_LOADING("Loading..."),
	/**
	 * The leading spaces are part of the stored text and are returned as is.
	 */
	GETTING_INFO("   Please wait..."),
	
	//Cam
	NO_WEBCAM_PART1("Cannot open webcam: \""),
	NO_WEBCAM_PART2("\" Maybe the webcam is already open in another application?"),
	
	//Load Webpage - Other Tab
	LOAD_WEBPAGE("Loading webpage..."),
	
	
	//  Tooltips
	TOOLTIP_INSTALLBUTTON("Install Contoso Toolbox software matching your scanned product"),
	TOOLTIP_CODETEXT("Enter code"),
	TOOLTIP_AGAINBUTTON("Scan another code"),
	
	//  Prompts
	PROMPT_CODETEXT("Or enter code manually"),
	
	// History text
	SHOW_HISTORY("Show history"),
	HIDE_HISTORY("Hide history"),

	//  Other button text
	DEACTIVATE_CAMERA("Deactivate Camera"),
	BACK("Back"),
	
	//  Other text
	LINKS("Links"),
	SCANNED("Scanned:"),
	COPY_LINK("Copy Link"),
	COPY_TO_CLIPBOARD("Copy to Clipboard"),
	COPY_TO_CLIPBOARD_LONG("Do you want to copy your scanned Code to your clipboard?"), 
	// Errors
	ERROR_ID_NUMBER("ID can only contain numbers (0-9)"),
	/**
	 * The text ends in a colon and space, ready for the caller to append the failing detail.
	 */
	ERROR_WEBPAGE("Failed to load webpage: "),
	ERROR_CONNECTION("Connection error, please check Internet connection and try again. "),
	/**
	 * The embedded line break splits this message over two lines where it is shown.
	 */
	ERROR_NO_ENTRIES_NO_INTRANET("Database connection failed, and there are no local database entries on this machine. \nConnect to the Contoso network and try again."), 
	
	// Warning Texts
	WARNING_NONDENEON("Non Contoso Toolbox QR-Code"), 	
	WARNING_NOT_ASSOCIATED("Not a Contoso associated Code"),
	WARNING_NOT_ASSOCIATED_LONG("You scanned a QR-Code that is not associated with any Contoso Product."),
	OPEN_IN_BROWSER("Open Code in Browser?"),
	/**
	 * PART1 and PART2 surround the scanned text, and PART2 starts on a new line.
	 */
	WARNING_YOU_SCANNED_PART1("You Scanned: "),
	WARNING_YOU_SCANNED_PART2("\n which is not a product or Code we have any Information about."),
	WARNING_QR_NOT_VALID("\nQR code is not valid.");

	private String text;

	TextStrings(String name) {
		this.text = name;
	}

	public String get() {
		return this.text;
	}
}
