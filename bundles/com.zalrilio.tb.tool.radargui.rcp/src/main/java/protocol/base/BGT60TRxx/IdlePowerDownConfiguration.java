/*
 * Idle-phase variant of PowerDownConfiguration that adds copy helpers and overrides toCFileNode to
 * emit C code filling power_down_config and applying it with radar_set_idle_configuration, while
 * XML handling and equals come unchanged from the base class.
 */
package protocol.base.BGT60TRxx;

/**
 * Idle power down configuration.
 * C structure is exactly matching
 */
public class IdlePowerDownConfiguration extends PowerDownConfiguration {

    public IdlePowerDownConfiguration() {
        super();
    }

    /**
     * Builds an idle configuration from any PowerDownConfiguration, including a plain base
     * instance, by copying all nine int enable flags, so the two objects share no state.
     */
    public IdlePowerDownConfiguration(PowerDownConfiguration m) {
        super();
        this.enable_pll          = m.enable_pll          ;
        this.enable_vco          = m.enable_vco          ;
        this.enable_fdiv         = m.enable_fdiv         ;
        this.enable_baseband     = m.enable_baseband     ;
        this.enable_rf           = m.enable_rf           ;
        this.enable_madc         = m.enable_madc         ;
        this.enable_madc_bandgap = m.enable_madc_bandgap ;
        this.enable_sadc         = m.enable_sadc         ;
        this.enable_sadc_bandgap = m.enable_sadc_bandgap ;
    }

    /**
     * Overwrites the nine flags of this existing object in place, so holders of this reference see
     * the new values without a new instance being created.
     */
    public void loadValues(PowerDownConfiguration m) {
        this.enable_pll          = m.enable_pll          ;
        this.enable_vco          = m.enable_vco          ;
        this.enable_fdiv         = m.enable_fdiv         ;
        this.enable_baseband     = m.enable_baseband     ;
        this.enable_rf           = m.enable_rf           ;
        this.enable_madc         = m.enable_madc         ;
        this.enable_madc_bandgap = m.enable_madc_bandgap ;
        this.enable_sadc         = m.enable_sadc         ;
        this.enable_sadc_bandgap = m.enable_sadc_bandgap ;
    }

    /**
     * Function transforms power down configuration into C code
     * @param section - not used
     * @return C code
     */
    @Override
    public String toCFileNode(String section) {
        // Each flag is written as its decimal int, so enable_pll = 1 yields the line
        // power_down_config.enable_pll = 1; with a CRLF ending; the section argument is not read.
        StringBuilder retstr = new StringBuilder();

        retstr.append("\r\n    /* configure idle mode */\r\n");

        retstr.append("    power_down_config.enable_pll = "           + enable_pll          + ";\r\n");
        retstr.append("    power_down_config.enable_vco = "           + enable_vco          + ";\r\n");
        retstr.append("    power_down_config.enable_fdiv = "          + enable_fdiv         + ";\r\n");
        retstr.append("    power_down_config.enable_baseband = "      + enable_baseband     + ";\r\n");
        retstr.append("    power_down_config.enable_rf = "            + enable_rf           + ";\r\n");
        retstr.append("    power_down_config.enable_madc = "          + enable_madc         + ";\r\n");
        retstr.append("    power_down_config.enable_madc_bandgap = "  + enable_madc_bandgap + ";\r\n");
        retstr.append("    power_down_config.enable_sadc = "          + enable_sadc         + ";\r\n");
        retstr.append("    power_down_config.enable_sadc_bandgap = "  + enable_sadc_bandgap + ";\r\n");
        // The apply call follows all nine assignments, so the struct is complete before it is
        // handed over.
        retstr.append("    radar_set_idle_configuration(device_handle, &power_down_config);\r\n");

        return retstr.toString();
    }

}
