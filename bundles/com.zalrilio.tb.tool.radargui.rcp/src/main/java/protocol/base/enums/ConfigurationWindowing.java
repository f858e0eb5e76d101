package protocol.base.enums;

/**
 * No code is stored; declaration order alone sets each constant's ordinal.
 */
public enum ConfigurationWindowing {
    CFG_WINDOW_OFF,  //!< Windowing OFF
    CFG_WINDOW_HAMMING  //!< Windowing ON
}
