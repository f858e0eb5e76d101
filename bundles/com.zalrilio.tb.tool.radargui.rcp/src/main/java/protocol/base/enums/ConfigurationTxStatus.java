package protocol.base.enums;

/**
 * No code is stored; declaration order alone sets each constant's ordinal.
 */
public enum ConfigurationTxStatus {
    CFG_TX_STATUS_ON,  //!< TX in Tx antennas active
    CFG_TX_STATUS_MUTE  //!< TX in Tx antennas idle
}
