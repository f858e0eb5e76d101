package com.zalrilio.tb.tool.fivegbeam28mpgui.utilities;

/**
 * Constants
 * 
 */
public final class Constants {
		
	/** The launcher part stack element ID. */
	public static final String LAUNCHER_PARTSTACK_ID = "com.zalrilio.tb.launcher.partstack.0";
	
	/** The help element ID. */
	public static final String HELP_ELEMENT_ID = "com.zalrilio.tb.help.partdescriptor.View";
	
	/** The documentation resource prefix path.*/
	public static final String DOCUMENTATION_RESOURCE_PREFIX_PATH = "/resources/documents/";
	
	/** The documentation name */
	public static final String DOCUMENTATION_RESOURCE_NAME = "BEAM28DI_Datasheet_Rev1.6.pdf";
		
	//Command 
	
	/** Zero disable*/
	public static final String ZERO_DISABLE = "0-disable";
	
	/** One enable*/
	public static final String ONE_ENABLE = "1-enable";
	
	//Status 
	
	/** No error */
	public static final String ZERO_NO_ERROR = "0-No error";
	
	/** Errors */
	public static final String ONE_ERRORS = "1-Error(s)";
	
	//TEMP
	
	/** CTAT*/
	public static final String ZERO_CTAT = "0-CTAT";
	
	/** PTAT*/
	public static final String ONE_PTAT = "1-PTAT";
	
	//ALC 
	
	/** RX*/
	public static final String ZERO_RX = "0-RX";
	
	/** TX*/
	public static final String ONE_TX = "1-TX";
	
	//MCLK 
	
	public static final String ZERO_ALL_PDS_OFF = "0-All PDs off";
	
	/**
	 * Every option label starts with its numeric code and a '-'. getIntegerFromText parses only
	 * the text before the first '-', so "4-TX mixer" gives 4. Keep the number and the dash at the
	 * front of each label.
	 */
	public static final String ONE_IFIO_PORT = "1-IFIO port";
	
	public static final String TWO_RFIO_PORT = "2-RFIO port";
	
	/**
	 * Reserved codes have their own labels, so every value from 0 to 7 has an entry.
	 */
	public static final String THREE_RESERVED = "3-Reserved";
	
	public static final String FOUR_TX_MIXER = "4-TX mixer";
	
	public static final String FIVE_RESERVED = "5-Reserved";
	
	public static final String SIX_RESERVED = "6-Reserved";
	
	/**
	 * The highest code in this list is 7.
	 */
	public static final String SEVEN_RESERVED = "7-Reserved";
			
	/** IFX logo */
	public static final String IMAGE_BELVOZO_LOGO = "IMAGE_BELVOZO_LOGO";	
	
	/** The antenna image.*/	
	public static final String IMAGE_ANTENNA = "IMAGE_ANTENNA";
	
	/** The check false image.*/	
	public static final String IMAGE_CHECK_FALSE = "IMAGE_CHECK_FALSE";

	/** The check true image.*/	
	public static final String IMAGE_CHECK_TRUE = "IMAGE_CHECK_TRUE";

	/** The de-select all image.*/	
	public static final String IMAGE_DESELECT_ALL = "IMAGE_DESELECT_ALL";

	/** The help image.*/	
	public static final String IMAGE_HELP = "IMAGE_HELP";

	/** The application note image.*/	
	public static final String IMAGE_APP_NOTE = "IMAGE_APPLICATION_NOTE";

	/** The open image.*/	
	public static final String IMAGE_OPEN = "IMAGE_OPEN";
	
	/** The power image.*/	
	public static final String IMAGE_POWER = "IMAGE_POWER";
	
	/** The read image.*/	
	public static final String IMAGE_READ = "IMAGE_READ";
	
	/** The read all image.*/	
	public static final String IMAGE_READ_ALL = "IMAGE_READ_ALL";
	
	/** The refresh image.*/	
	public static final String IMAGE_REFRESH = "IMAGE_REFRESH";

	/** The reset image.*/	
	public static final String IMAGE_RESET = "IMAGE_RESET";

	/** The save image.*/	
	public static final String IMAGE_SAVE = "IMAGE_SAVE";

	/** The select all image.*/	
	public static final String IMAGE_SELECT_ALL = "IMAGE_SELECT_ALL";

	/** The settings image.*/	
	public static final String IMAGE_SETTINGS = "IMAGE_SETTINGS";

	/** The temperature image.*/	
	public static final String IMAGE_TEMPERATURE = "IMAGE_TEMPERATURE";
	
	/** The write image.*/	
	public static final String IMAGE_WRITE = "IMAGE_WRITE";
	
	/** The write all image.*/	
	public static final String IMAGE_WRITE_ALL = "IMAGE_WRITE_ALL";
		
	/** The gray antenna image.*/	
	public static final String IMAGE_GRAY_ANTENNA = "IMAGE_GRAY_ANTENNA";
	
	/** The check false image.*/	
	public static final String IMAGE_GRAY_CHECK_FALSE = "IMAGE_GRAY_CHECK_FALSE";

	/** The check true image.*/	
	public static final String IMAGE_GRAY_CHECK_TRUE = "IMAGE_GRAY_CHECK_TRUE";

	/** The de-select all image.*/	
	public static final String IMAGE_GRAY_DESELECT_ALL = "IMAGE_GRAY_DESELECT_ALL";

	/** The help image.*/	
	public static final String IMAGE_GRAY_HELP = "IMAGE_GRAY_HELP";

	/** The application note image.*/	
	public static final String IMAGE_GRAY_APP_NOTE = "IMAGE_GRAY_APPLICATION_NOTE";

	/** The open image.*/	
	public static final String IMAGE_GRAY_OPEN = "IMAGE_GRAY_OPEN";
	
	/** The power image.*/	
	public static final String IMAGE_GRAY_POWER = "IMAGE_GRAY_POWER";
	
	/** The read image.*/	
	public static final String IMAGE_GRAY_READ = "IMAGE_GRAY_READ";
	
	/** The read all image.*/	
	public static final String IMAGE_GRAY_READ_ALL = "IMAGE_GRAY_READ_ALL";
	
	/** The refresh image.*/	
	public static final String IMAGE_GRAY_REFRESH = "IMAGE_GRAY_REFRESH";

	/** The reset image.*/	
	public static final String IMAGE_GRAY_RESET = "IMAGE_GRAY_RESET";

	/** The save image.*/	
	public static final String IMAGE_GRAY_SAVE = "IMAGE_GRAY_SAVE";

	/** The select all image.*/	
	public static final String IMAGE_GRAY_SELECT_ALL = "IMAGE_GRAY_SELECT_ALL";

	/** The settings image.*/	
	public static final String IMAGE_GRAY_SETTINGS = "IMAGE_GRAY_SETTINGS";

	/** The temperature image.*/	
	public static final String IMAGE_GRAY_TEMPERATURE = "IMAGE_GRAY_TEMPERATURE";
	
	/** The write image.*/	
	public static final String IMAGE_GRAY_WRITE = "IMAGE_GRAY_WRITE";
	
	/** The write all image.*/	
	public static final String IMAGE_GRAY_WRITE_ALL = "IMAGE_GRAY_WRITE_ALL";
	
	/** Temperature minimum valid value */
	public static final int TEMPERATURE_MIN = (-32768); // The minimum 2-byte two's complement number is (-32768)
	
	/** Value is not available */
	public static final String NOT_AVAILABLE = "N/A";	
}
