package protocol.base.enums;

/**
 * No code is stored; declaration order alone sets each constant's ordinal.
 */
public enum ConfigurationRxGainControl {
    CFG_RX_GAIN_CTRL_MANUAL,  //!< VGA is set manually
    CFG_RX_GAIN_CTRL_AUTO  //!< VGA gain is adjusted automatically
}
