/*
 * Holds the popup dialog texts as public static final String constants, plus one stateless helper
 * that formats patterns through MessageFormat. Every constant is built only from string literals,
 * joined with + where a text spans lines. Each is therefore a compile-time constant that the Java
 * compiler copies into every class reading it, so classes using a changed text must be recompiled
 * as well. The class keeps no other state.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import java.text.MessageFormat;

/**
 * Plain message texts for popup dialogs. Texts with {n} placeholders must go through getMessage;
 * the others are shown as they are or have a value appended to them.
 */
public class PopupMessages {

    /**
     * Short labels with no placeholders or quotes. MessageFormat would return texts like these
     * unchanged, so they can be shown with or without getMessage.
     */
    public final static String APPLY = "Apply";
    public static final String MINIMUM = "Min";
    public static final String MAXIMUM = "Max";
    /**
     * A single non-ASCII character, so the source must be compiled with the encoding it was saved
     * in, or the degree sign can turn into other characters.
     */
    public static final String DEGREE = "°";
    /**
     * The two literals are joined at compile time, and the "\n" between them puts the request on
     * its own line in the dialog.
     */
    public static final String SET_DEFAULT_PATH_INFO = "Default path for recorded files has not been set.\n" + "Please set default path first.";
    public static final String DISPLAY_DOCUMENTATION_FOR_NO_DEVICE_INFO = "Documentation will be shown depending on the connected product.\n" + "Please connect a product first.";
    public static final String DEVICE_NOT_RECOGNIZED_INFO = "Product is not recognized. Documentation is available only for supported products.";
    public static final String DEVICE_DOCUMENTATION_NOT_AVAILANLE_INFO = "Product documentation is not yet available.";
    public static final String PLAYBACK_DONE_INFO = "Playback is finished.";
    public static final String NO_RECORDING_OPTION_SELECTED_INFO = "Recording cannot start because no recording option is selected.\n" + "Please select at least one option.";
    /**
     * Ends with a newline, so any text a caller appends after it starts on a new line.
     */
    public static final String NO_DEVICE_CONNECTED = "No device is connected.\n";
    public static final String CHOOSE_AAPLICATION_NOTE = "You may choose one of the available application notes.";
    public static final String SWT_CHART_CHECK_Y_RANGES = "Please check ranges";
    public static final String DEVICE_IS_NOT_READY = "Device is not ready";
    public static final String RANGE_RESOLUTION_HAS_TO_BE_ADAPTED = "Range Resolution has to be adapted in order to apply.";
    public static final String DEFAULT_CONFIGURATION_IS_SET_TO_DEVICE = "Default configuration is set to device.";
    public static final String APPLY_FORBIDDEN_WHILE_PRESENCE_SENSING_RUNNING = "Apply is forbidden while Presence Sensing is running. Please stop the Presence Sensing first.";
    public static final String REVERTING_NOT_SUPPORTED = "Reverting is not supported for this mode.";
    /**
     * Ends with a newline, so a detail appended by a caller starts below the two fixed lines.
     */
    public static final String FILE_PARSING_UNKNOWN_DEVICE_ERROR = "Error in parsing file.\nDevice does not match any supported device.\n";
    /**
     * Prefix texts like this one end in a space, colon or newline because the caller appends a
     * path or value directly, without getMessage.
     */
    public static final String FILE_OPEN_ERROR = "Unable to open file ";
    public static final String FOLDER_OPEN_ERROR = "Unable to open folder ";
    /**
     * Ends in ": " so that an appended path reads directly after the colon.
     */
    public static final String NO_SUCH_FILE = "No such file: ";
    /**
     * Contains no braces or quotes. Because of that, formatting it through getMessage would leave
     * it unchanged.
     */
    public static final String INVALID_FRAME_INTERVAL = "Acquisition cann not be started because frame interval value is not valid.\nPlease enter valid interval.";
    public static final String INVALID_REFRESH_RATE_INTERVAL = "GUI refresh interval value is not valid.\nPlease enter valid interval.";
    public static final String RECORDING_FILE_OPEN_ERROR = "Open record file failed.";
    public static final String RECORDING_WRITE_TO_FILE_ERROR = "Error in writing data to recording file.";
    /**
     * No placeholders. Worked example of the stated limit: 128 samples per chirp * 64 chirps per
     * frame * 2 antennas = 16384 (16K), which is exactly at the limit.
     */
    public static final String READ_NEXT_DATA_SLICE_ERROR = "Acquisition was stopped because readNextDataSlice returned error: A FIFO overflow has occurred.\n\n"
            + "FIFO overflow happens when Frame size is so big that PC can not read all the data from the board fast enough, so FIFO buffer on the board gets overflowed. "
            + "This can happen more often on slower PCs, but at some settings Frame size could get larger then 16K and this will result in FIFO error even on fastest PC.\n\n"
            + "To avoid FIFO error, look to reduce Frame size.\n" 
            + "Frame size = Samples per chirp * Chirps per frame * Num antennas.\n"
            + "Make sure Frame size is 16K or less. Frame size value is listed in Device Info section at the bottom.\n"
            + "\nSamples per chirp grows with smaller range resolution and larger max range value. Chirps per frame grows with smaller speed resolutions and larger max speed value.";

    public static final String PLAYBACK_COULD_NOT_PARSE_DEVICE_HEADER_ERROR = "Error in parsing parse device header.";
    /**
     * Prefix text. The parser's error text is appended after the colon and space.
     */
    public static final String PLAYBACK_FAILED_TO_PARSE_XML_ERROR = "Failed to parse XML: ";
    public static final String PLAYBACK_EMPTY_SETTINGS_DATA_IN_XML_ERROR = "Empty Settings data in XML";
    /**
     * Prefix text. The expected element name is appended directly, so no placeholder is needed.
     */
    public static final String PLAYBACK_PARSING_ELEMENT_EXPECTED_ERROR = "Parsing error. Element expected: ";
    public static final String PLAYBACK_READ_FROM_FILE_ERROR = "Error in reading data from playback file.";
    /**
     * The space before "\n" stays at the end of the first line. It is invisible in the dialog but
     * part of the compared string.
     */
    public static final String ACQUISITION_FRAME_RATE_INVALID_VALUE = "Invalid value for acquistion frame interval. \n" + "Please set value greater than zero.";
    public static final String HELP_PLUGIN_NOT_INSTALLED = "Help can not be opened because plugin is not installed.";
    /**
     * {0} is the setting name, and {1} and {2} are the lower and upper bounds.
     */
    public static final String SETTINGS_INPUT_VALUE_NOT_VALID = "Entered {0} value is not valid.\n" + "Please enter valid value in range of [{1},{2}]";
    public static final String PLOT_REFUSING_LOG_SCALE_SWITCH = "Can not switch to logarithm scale when hide treshold option is enabled, because it contain zero values.";
    public static final String SETTINGS_DROP_DOWN_VALUE_SELECTION_FAILED = "Value selection failed. Please try again.";
    /**
     * The same pattern as SETTINGS_INPUT_VALUE_NOT_VALID plus a final period. For example,
     * getMessage(SETTINGS_SCALE_VALUE_NOT_VALID, "Gain", 0, 0.12345) gives "Entered Gain value is
     * not valid.\nPlease enter valid value in range of [0,0.123]." The default number format keeps
     * at most three fraction digits.
     */
    public static final String SETTINGS_SCALE_VALUE_NOT_VALID = "Entered {0} value is not valid.\n" + "Please enter valid value in range of [{1},{2}].";
    /**
     * Only {0}, the setting name, is used. Extra arguments passed to getMessage are ignored.
     */
    public static final String SETTINGS_MIN_MAX_VALUE_NOT_VALID = "Entered minimum or maximum value for {0} is not valid. " + "Please enter valid values.\n" + "Make sure that the maximum value is greater than the minimum value.";
    /**
     * Unlike the other range patterns, a space follows the comma, so [{1}, {2}] with 1 and 5 reads
     * "[1, 5]".
     */
    public static final String INPUT_VALUE_NOT_VALID = "Entered value for {0} is not valid. \n" + "Please enter value in range of [{1}, {2}]";
    /**
     * Contains no placeholders. The slash is plain text to MessageFormat.
     */
    public static final String DEVICE_MEMORY_BUFFER_OVERFLOW_WOULD_OCCUR = "Device memory buffer overflow would occur for this setup of Number of Chirps/Samples per Chirp";
    /**
     * Takes only the interval name as {0}. The bounds are not shown in the text.
     */
    public static final String INTERVAL_BOUNDARIES_NOT_VALID = "Entered values for {0} interval are not valid. \n" + "Minimum value must be smaller than maximum value.";
   
    /**
     * {0} is the found version and {1} the required one. String arguments are inserted as they
     * are, while numeric ones get locale grouping.
     */
    public static final String FW_VERSION_NOT_VALID	= "Device firmware version is {0}. Minimal required version is {1}.\n"
    		+ "Please update the Firmware from Distance2Go package within the Belvozo Toolbox.";
    
    //Signal error messages
    public static final String ERROR_CREATING_SIGNAL_DATA_SAMPLES_SIZE = "Error creating signal - xData sample size {0} and yData size {1}";
    /**
     * Fixed text with no placeholder, so the caller shows it as is.
     */
    public static final String ERROR_CREATING_SIGNAL_WITH_NULL_DATA = "Error creating signal - null parameter";
    public static final String ERROR_INVALID_SIGNAL_LENGTH = "Invalid signal length limit";
    /**
     * {0} is the current samples per chirp and {1} is the count calibration needs.
     */
    public static final String ERROR_CANNOT_PERFORM_CALIBRATION = "Calibration cannot be performed for number of samples per chirp "
    			+ "set to {0}.\nPlease change frame format settings and set number of samples per chirp to {1} "
    			+ "before performing calibration.";
    /**
     * {0} is the requested interval and {1} is the minimum, both in ms.
     */
    public static final String ERROR_FRAME_INTERVAL_TOO_LOW = "Cannot start automatic frame triggering with frame interval set to {0} ms.\n"
    						+ "Minimal frame interval is {1} ms.";
    /**
     * Plain text with no placeholders. It pairs with ERROR_SET_GUI_REFRESH_RATE_TO_FRAME_RATE
     * below.
     */
    public static final String ERROR_GUI_REFRESH_RATE_INVALID = "GUI refresh interval must be greater than zero.";
    /**
     * Prefix text. The interval value is appended after the colon and space, not passed as an
     * argument.
     */
    public static final String ERROR_SET_GUI_REFRESH_RATE_TO_FRAME_RATE = "Setting GUI refresh interval to frame interval: ";
    /**
     * A single sentence that names no file, so it needs no arguments.
     */
    public static final String ERROR_LOG_FILE_NOT_SELECTED = "Log file is not selected or logging is not started, please open log file for measurement.";
    
    /**
     * {0} is the previous chirp time and {1} is the previous samples per chirp.
     */
    public static final String CHIRP_TIME_AND_SAMPLES_PER_CHIRP_CAN_NOT_BE_CHANGED_SIMULTANEOUSLY = "Chirp Time and Samples per Chirp can not be changed simultaneously.\n\n"
    																+ "Please revert one of them.\n\n"
    																+ "Chirp Time value was {0}, Samples per Chirp value was {1}.";
    //Restrictions affection Presence Sensing
    public static final String RANGE_LIMITS_INVERSED ="Presence Sensing minimum range must be less than the maximum range";
    /**
     * A fixed text with no bounds inserted. The offending values must be shown separately if
     * needed.
     */
    public static final String MAXIMUM_RANGE_BROKEN ="Max Range of Presence Sensing is greater than the Maximum Range currently on device - specified by user under Range Configuration in the General Settings";
    
    //Save settings
    public static final String PLEASE_CHECK_PATH = "Please check default file path.";
    
    //UI Update interval
    public static final String DRAWING_LAG_WARNING = "GUI update interval less than 100 [ms] may introduce drawing lag on some PCs. "
    		+ "The lag occurs if drawing time exceeds the frame interval.\n\n Do you want to continue?";
    
    /**
     * Formats with MessageFormat. A single quote in a pattern starts a quoted section and is
     * dropped. A placeholder with no matching argument stays as literal "{n}". Numbers are
     * formatted for the default locale, so in an English locale 16384 becomes "16,384". A null
     * message throws NullPointerException.
     */
    public static String getMessage(String message, Object... inputVariables) {
        // Each call parses the pattern anew. A pattern with an unmatched "{" or a non-numeric
        // index throws IllegalArgumentException. Called with no arguments, inputVariables is an
        // empty array, so every placeholder stays as literal text, while quotes are still
        // processed.
        return MessageFormat.format(message, inputVariables);
    }

}
