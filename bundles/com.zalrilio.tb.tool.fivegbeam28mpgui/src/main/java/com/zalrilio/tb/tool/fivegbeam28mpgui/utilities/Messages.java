package com.zalrilio.tb.tool.fivegbeam28mpgui.utilities;

/**
 * Messages
 * 
 */
public final class Messages {

	/** The version */
	public static final String VERSION = "(V1.0.10 6-Aug-2019 13:40:00)";
				
	/** Error. */
	public static final String ERROR = "Error";
	
	/** Offset */
	public static final String OFFSET = "Offset:";
	
	/** Value */
	public static final String VALUE = "Value:";
	
	/** Decimal */
	public static final String DECIMAL = "Decimal:";
	
	/** Increment by */
	public static final String INCREMENT_TOOL_TIP = "Increment value by decimal ";
	
	/** Decrement by */
	public static final String DECREMENT_TOOL_TIP = "Decrement value by decimal ";
	
	/** Plus */
	public static final String PLUS = "+";
	
	/** Minus */
	public static final String MINUS = "-";
	
	/** Device disconnected */
	public static final String DISCONNECTED = "Device disconnected";
	
	/** Connected to: */
	public static final String CONNECTED_TO = "Connected to: ";
		
	/** Connect to Selected Device */
	public static final String CONNECT_DEVICE = "Connect to Selected Device";
	
	/** Disconnect Device */
	public static final String DISCONNECT_DEVICE = "Disconnect Device";
	
	/** Reset Connected Device */
	public static final String RESET_COMMUNICATION = "Reset Connected Device";
	
	/** Open */
	public static final String OPEN = "Open";

	/** Save */
	public static final String SAVE = "Save";

	/** Invalid input */
	public static final String INVALID_INPUT = "Invalid input"; 

	/** Entered value is out of range. It will be reverted back to last valid value. */
	public static final String VALUE_OUT_OF_RANGE_REVERT = "Entered value is out of range. It will be reverted back to last valid value.";
	
	/** Read all selected registers on all tabs */
	public static final String READ_ALL_SELECTED_REGISTERS_ON_ALL_TABS = "Read all selected registers on all tabs";

	/** Write all selected registers on all tabs */
	public static final String WRITE_ALL_SELECTED_REGISTERS_ON_ALL_TABS= "Write all selected registers on all tabs";

	/** Enable all registers on all tabs */
	public static final String ENABLE_ALL_REGISTERS_ON_ALL_TABS= "Enable all registers on all tabs";

	/** Disable all registers on all tabs */
	public static final String DISABLE_ALL_REGISTERS_ON_ALL_TABS= "Disable all registers on all tabs";

	/** Clear */
	public static final String CLEAR = "Clear";

	/** Send */
	public static final String SEND = "Send";

	/** Clear command to the device */
	public static final String CLEAR_COMMAND_TO_THE_DEVICE = "Clear command to the device";

	/** Temperature: */
	public static final String TEMPERATURE = "Temperature: ";	
	
	/** Read Temperature */
	public static final String READ_TEMPERATURE = "Read Temperature";
	
	/** Customized I/O */
	public static final String CUSTOMIZED_IO = "Customized I/O"; 
	
	/** Temperature can be updated via button in the top toolbox. */
	public static final String TEMPERATURE_CAN_BE_UPDATED = "Temperature can be updated via button in the top toolbox.";
	
	/** Power detector: */
	public static final String POWER_DETECTOR = "Power Detector: ";
	
	/** Read power detector */
	public static final String READ_POWER_DETECTOR = "Read Power Detector";
	
	/** Power detector reading can be updated via button in the top toolbox. */
	public static final String POWER_DETECTOR_CAN_BE_UPDATED = "Power detector reading can be updated via button in the top toolbox.";
	
	/** This value is outdated.*/
	public static final String VALUE_OUTDATED = "This value is outdated.";
				
	/** Application note */
	public static final String APPLICATION_NOTE = "Application Note";
	
	/** Help */
	public static final String HELP = "Help";
	
	/** Adding port */
	public static final String ADDING_PORT = "Adding port ";
	
	/** Removing port */
	public static final String REMOVING_PORT = "Removing port ";
	
	/** Open error*/
	public static final String OPEN_ERROR = "Open error";

	/** Save error*/
	public static final String SAVE_ERROR = "Save error";
	
	/** Write SRAM Beam Weights to Device error*/
	public static final String WRITE_SRAM_BEAM_WEIGHTS_TO_DEVICE_ERROR = "Write SRAM Beam Weights to Device error";
	
	/** Communication Problem */
	public static final String COMMUNICATION_PROBLEM = "Communication Problem";
	
	/** The device is locked. Communication is not possible. Please replace the device. */
	public static final String DEVICE_LOCKED_PLEASE_REPLACE = "The device is locked. Communication is not possible. Please replace the device.";
	
	/** Failed to reset device. */
	public static final String FAILED_TO_RESET_DEVICE = "Failed to reset device";
			
	/** View: */
	public static final String VIEW = "View:";
	
	/** Decimal view */
	public static final String DECIMAL_VIEW = "Decimal view";
	
	/** Hexadecimal view */
	public static final String HEXADECIMAL_VIEW = "Hexadecimal view";
		
	/** The verbose help.*/
	public static final String VERBOSE_HELP = "Verbose mode (displays extra messages)";
	
	/** Updating Registers Problem. */
	public static final String UPDATING_REGISTERS_PROBLEM = "Updating Registers Problem";
	
	/** Invalid Data Length. */
	public static final String INVALID_DATA_LENGTH = "Invalid data length";
		
	/** Device is not connected. */
	public static final String DEVICE_IS_NOT_CONNECTED = "Device is not connected.";
	
	/** Device has no endpoint! */
	public static final String DEVICE_HAS_NO_ENDPOINT = "Device has no endpoint!";
	
	/** Device or Communication error */
	public static final String DEVICE_OR_COMMUNICATION_ERROR = "Device or Communication error";
	
	/** Sorry, not implemented. */
	public static final String NOT_IMPLEMENTED = "Sorry, not implemented";
	
	/** Unexpected message. */
	public static final String UNEXPECTED_MESSAGE = "Unexpected message";
	
	/** Internal error */
	public static final String INTERNAL_ERROR = "Internal error";
}
