/*
 * Gathers fixed strings and one number shared across the tool. These are the workbench element
 * ids, the documentation resource folder and file name, and the two enable/disable choice texts.
 * They also include image keys in normal and gray forms, a temperature floor and the N/A
 * placeholder.
 */
package com.zalrilio.tb.tool.fivegevb.utilities;

/**
 * Application level constants.
 */
public final class Constants
{
    // String constants
    public static final String LAUNCHER_PARTSTACK_ID = "com.zalrilio.tb.launcher.partstack.0";
    /**
     * Ids and keys are compared by their string value, so changing a value changes what is found,
     * while renaming a constant does not.
     */
    public static final String HELP_ELEMENT_ID = "com.zalrilio.tb.help.partdescriptor.View";
    /**
     * A bundle-relative folder path with a leading and a trailing slash.
     */
    public static final String DOCUMENTATION_RESOURCE_PREFIX_PATH = "/resources/documents/";
    public static final String DOCUMENTATION_RESOURCE_NAME = "BEAM28DI_Datasheet_Rev1.6.pdf";
    /**
     * Utils.getIntegerFromText matches these two texts exactly and maps them to 0 and 1. Any other
     * spelling falls through to number parsing.
     */
    public static final String ZERO_DISABLE = "0-disable";
    public static final String ONE_ENABLE = "1-enable";

    // Image resource constants
    public static final String IMAGE_BELVOZO_LOGO = "IMAGE_BELVOZO_LOGO";
    public static final String IMAGE_ANTENNA = "IMAGE_ANTENNA";
    public static final String IMAGE_CHECK_FALSE = "IMAGE_CHECK_FALSE";
    public static final String IMAGE_CHECK_TRUE = "IMAGE_CHECK_TRUE";
    public static final String IMAGE_DESELECT_ALL = "IMAGE_DESELECT_ALL";
    public static final String IMAGE_HELP = "IMAGE_HELP";
    /**
     * The value spells APPLICATION_NOTE even though the constant name is shortened, and only the
     * value is used as the key.
     */
    public static final String IMAGE_APP_NOTE = "IMAGE_APPLICATION_NOTE";
    public static final String IMAGE_OPEN = "IMAGE_OPEN";
    public static final String IMAGE_POWER = "IMAGE_POWER";
    public static final String IMAGE_READ = "IMAGE_READ";
    public static final String IMAGE_READ_ALL = "IMAGE_READ_ALL";
    public static final String IMAGE_REFRESH = "IMAGE_REFRESH";
    public static final String IMAGE_RESET = "IMAGE_RESET";
    public static final String IMAGE_SAVE = "IMAGE_SAVE";
    public static final String IMAGE_SELECT_ALL = "IMAGE_SELECT_ALL";
    public static final String IMAGE_SETTINGS = "IMAGE_SETTINGS";
    public static final String IMAGE_TEMPETATURE = "IMAGE_TEMPETATURE";
    public static final String IMAGE_WRITE = "IMAGE_WRITE";
    public static final String IMAGE_WRITE_ALL = "IMAGE_WRITE_ALL";

    /**
     * Each gray key has a normal key with the same suffix above. The first key above, a logo, has
     * no gray counterpart.
     */
    public static final String IMAGE_GRAY_ANTENNA = "IMAGE_GRAY_ANTENNA";
    public static final String IMAGE_GRAY_CHECK_FALSE = "IMAGE_GRAY_CHECK_FALSE";
    public static final String IMAGE_GRAY_CHECK_TRUE = "IMAGE_GRAY_CHECK_TRUE";
    public static final String IMAGE_GRAY_DESELECT_ALL = "IMAGE_GRAY_DESELECT_ALL";
    public static final String IMAGE_GRAY_HELP = "IMAGE_GRAY_HELP";
    public static final String IMAGE_GRAY_APP_NOTE = "IMAGE_GRAY_APPLICATION_NOTE";
    public static final String IMAGE_GRAY_OPEN = "IMAGE_GRAY_OPEN";
    public static final String IMAGE_GRAY_POWER = "IMAGE_GRAY_POWER";
    public static final String IMAGE_GRAY_READ = "IMAGE_GRAY_READ";
    public static final String IMAGE_GRAY_READ_ALL = "IMAGE_GRAY_READ_ALL";
    public static final String IMAGE_GRAY_REFRESH = "IMAGE_GRAY_REFRESH";
    public static final String IMAGE_GRAY_RESET = "IMAGE_GRAY_RESET";
    public static final String IMAGE_GRAY_SAVE = "IMAGE_GRAY_SAVE";
    public static final String IMAGE_GRAY_SELECT_ALL = "IMAGE_GRAY_SELECT_ALL";
    public static final String IMAGE_GRAY_SETTINGS = "IMAGE_GRAY_SETTINGS";
    public static final String IMAGE_GRAY_TEMPETATURE = "IMAGE_GRAY_TEMPETATURE";
    public static final String IMAGE_GRAY_WRITE = "IMAGE_GRAY_WRITE";
    public static final String IMAGE_GRAY_WRITE_ALL = "IMAGE_GRAY_WRITE_ALL";

    /**
     * -32768 is Short.MIN_VALUE, the lowest signed 16-bit number.
     */
    public static final int TEMPERATURE_MIN = -32768; //Minimal temperature that can be read from device

    /**
     * SramWeightsViewer writes this into each field before data arrives and whenever its values
     * are cleared.
     */
    public static final String NOT_AVAILABLE = "N/A";
}
