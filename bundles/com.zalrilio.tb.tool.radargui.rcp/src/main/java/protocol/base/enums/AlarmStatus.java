package protocol.base.enums;

/**
 * No code is stored, so declaration order alone sets each constant's ordinal.
 */
public enum AlarmStatus {
    ALARM_STATUS_NORMAL,  //!< Normal Mode
    ALARM_STATUS_ALARM  //!< Alarm / Calibration Mode
}
