/*
 * Holds the tool's user-facing texts as constants: a version stamp, field labels, tooltips, dialog
 * titles, and error and status messages. Several texts end in a colon or a trailing space, so a
 * value placed right after them reads as a separate word. Only the string values reach the screen,
 * so editing a value changes every place that shows it.
 */
package com.zalrilio.tb.tool.fivegevb.utilities;

/**
 * Application messages.
 */
public final class Messages
{
    // Version
    public static final String VERSION = "(V2.0.1 1-Aug-2019 15:30:00)";

    // Labels
    public static final String ERROR = "Error";
    /**
     * These labels end in a colon and sit directly before the value they name.
     */
    public static final String OFFSET = "Offset:";
    public static final String VALUE = "Value:";
    public static final String DECIMAL = "Decimal:";

    // Tooltips
    public static final String INCREMENT_TOOL_TIP = "Increment value by decimal ";
    /**
     * Both step tooltips end in a space, leaving room for the step amount after the word decimal.
     */
    public static final String DECREMENT_TOOL_TIP = "Decrement value by decimal ";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String DISCONNECTED = "Device disconnected";
    /**
     * Ends in a space so the text that follows stays separate.
     */
    public static final String CONNECTED_TO = "Connected to: ";
    public static final String CONNECT_DEVICE = "Connect to Selected Device";
    public static final String DISCONNECT_DEVICE = "Disconnect Device";
    public static final String RESET_COMMUNICATION = "Reset Connected Device";
    public static final String OPEN = "Open";
    public static final String SAVE = "Save";
    public static final String INVALID_INPUT = "Invalid input";
    /**
     * States that an out-of-range entry is replaced by the last valid value rather than kept.
     */
    public static final String VALUE_OUT_OF_RANGE_REVERT = "Entered value is out of range. It will be reverted back to last valid value.";

    /**
     * These four describe actions that reach every tab, not only the current one.
     */
    public static final String READ_ALL_SELECTED_REGISTERS_ON_ALL_TABS = "Read all selected registers on all tabs";
    public static final String WRITE_ALL_SELECTED_REGISTERS_ON_ALL_TABS = "Write all selected registers on all tabs";
    public static final String ENABLE_ALL_REGISTERS_ON_ALL_TABS = "Enable all registers on all tabs";
    public static final String DISABLE_ALL_REGISTERS_ON_ALL_TABS = "Disable all registers on all tabs";

    public static final String CLEAR = "Clear";
    public static final String SEND = "Send";
    public static final String CLEAR_COMMAND_TO_THE_DEVICE = "Clear command to the device";

    /**
     * Ends in a space before the reading. TEMPERATURE_CAN_BE_UPDATED tells the user that the
     * refresh is a toolbar button.
     */
    public static final String TEMPERATURE = "Temperature: ";
    public static final String READ_TEMPERATURE = "Read Temperature";
    public static final String TEMPERATURE_CAN_BE_UPDATED = "Temperature can be updated via button in the top toolbox.";

    /**
     * Same pattern as the temperature texts: a label with a trailing space, a button tooltip and a
     * hint about refreshing.
     */
    public static final String POWER_DETECTOR = "Power Detector: ";
    public static final String READ_POWER_DETECTOR = "Read Power Detector";
    public static final String POWER_DETECTOR_CAN_BE_UPDATED = "Power detector reading can be updated via button in the top toolbox.";

    public static final String VALUE_OUTDATED = "This value is outdated.";

    public static final String APPLICATION_NOTE = "Application Note";
    public static final String HELP = "Help";
    // Error warning and messages
    public static final String ADDING_PORT = "Adding port ";
    /**
     * Both port texts end in a space so the port name can follow.
     */
    public static final String REMOVING_PORT = "Removing port ";
    public static final String OPEN_ERROR = "Open error";
    public static final String SAVE_ERROR = "Save error";
    public static final String WRITE_SRAM_BEAM_WEIGHTS_TO_DEVICE_ERROR = "Write SRAM Beam Weights to Device error";
    public static final String COMMUNICATION_PROBLEM = "Communication Problem";
    public static final String DEVICE_LOCKED_PLEASE_REPLACE = "The device is locked. Communication is not possible. Please replace the device.";

    public static final String PIN_MODE = "Pin mode:";
    public static final String PIN_MODE_TX = "Pin mode TX";
    public static final String PIN_MODE_RX = "Pin mode RX";
    /**
     * Ends in a space so the requested mode can follow.
     */
    public static final String FAILED_TO_SET_PIN_MODE_TO = "Failed to set Pin mode to ";
    public static final String FAILED_TO_RESET_DEVICE = "Failed to reset device";

    public static final String VIEW = "View:";
    /**
     * HEX is the short label, and DECIMAL_VIEW and HEXADECIMAL_VIEW are the longer forms of the
     * two view choices.
     */
    public static final String HEX = "Hex";
    public static final String DECIMAL_VIEW = "Decimal view";
    public static final String HEXADECIMAL_VIEW = "Hexadecimal view";

    public static final String UPDATING_REGISTERS_PROBLEM = "Updating Registers Problem";
    /**
     * Texts for a wrong data length or a missing connection or endpoint, grouped under the heading
     * above.
     */
    public static final String INVALID_DATA_LENGTH = "Invalid data length";
    public static final String DEVICE_IS_NOT_CONNECTED = "Device is not connected.";
    public static final String DEVICE_HAS_NO_ENDPOINT = "Device has no endpoint!";
    public static final String DEVICE_OR_COMMUNICATION_ERROR = "Device or Communication error";

    public static final String INTERNAL_ERROR = "Internal error";
}
