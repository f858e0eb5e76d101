package protocol.base.enums;

/**
 * No code is stored, so declaration order alone sets each constant's ordinal, starting at 0.
 */
public enum ConfigurationBeamSteeringControl {
    CFG_BEEMSTEERING_CTRL_MODEM,  //!< Modem providing the beam steering configuration
    CFG_BEEMSTEERING_CTRL_MANUAL_BEAM_ANGLE_STATIC,  //!< Manually static beam steering configuration (specify a beam angle - calculate applicable PA)
    CFG_BEEMSTEERING_CTRL_MANUAL_PHASE_AMPLITUDE  //!< Dynamically manually control of beam steering configuration (specify each applicable PA excluding taper weights)
}
