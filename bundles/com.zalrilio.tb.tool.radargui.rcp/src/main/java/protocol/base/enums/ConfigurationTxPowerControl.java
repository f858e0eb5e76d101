/*
 * Two TX power control modes, manual and CAL, in ordinal order.
 */
package protocol.base.enums;

public enum ConfigurationTxPowerControl {
    CFG_TX_PWR_CTRL_MANUAL,
    CFG_TX_PWR_CTRL_CAL
}
