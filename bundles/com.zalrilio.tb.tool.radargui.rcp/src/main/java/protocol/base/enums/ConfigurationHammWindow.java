/*
 * Two-state Hamming window setting: off has ordinal 0 and on has ordinal 1.
 */
package protocol.base.enums;

public enum ConfigurationHammWindow {
    CFG_HAMM_WINDOW_OFF,
    CFG_HAMM_WINDOW_ON
}
