/*
 * Three TDD switch settings: modem control, TX forced or RX forced.
 */
package protocol.base.enums;

public enum ConfigurationTddSwitch {
    CFG_TDD_SWITCH_MODEM_CTRL,
    CFG_TDD_SWITCH_TX_FORCED,
    CFG_TDD_SWITCH_RX_FORCED
}
