package protocol.base.enums;

/**
 * No code is stored; declaration order alone sets each constant's ordinal.
 */
public enum ConfigurationPhaseAmplitude {
    CFG_PHASE_AMPLITUDE_TX,  //!< Tx Phase and Amplitude Control
    CFG_PHASE_AMPLITUDE_RX  //!< Rx Phase and Amplitude Control
}
