/*
 * Extends PowerDownConfiguration to copy its nine enable flags from any PowerDownConfiguration and
 * export them as C code that configures deep sleep. The copy constructor and loadValues assign the
 * same nine fields, and toCFileNode writes each into a power_down_config struct before a
 * radar_set_deep_sleep_configuration call.
 */
package protocol.base.BGT60TRxx;

import protocol.endpoint.ICFileExportable;

public class DeepSleepPowerDownConfiguration extends PowerDownConfiguration implements ICFileExportable {

	public DeepSleepPowerDownConfiguration() {
		
	}
	
	/**
	 * Takes the base type, so a plain PowerDownConfiguration can be turned into this deep-sleep
	 * variant.
	 */
	public DeepSleepPowerDownConfiguration(PowerDownConfiguration conf) {
		this.enable_pll = conf.enable_pll;
		this.enable_vco = conf.enable_vco;
		this.enable_fdiv = conf.enable_fdiv;
		this.enable_baseband = conf.enable_baseband;
		this.enable_rf = conf.enable_rf;
		this.enable_madc = conf.enable_madc;
		this.enable_madc_bandgap = conf.enable_madc_bandgap;
		this.enable_sadc = conf.enable_sadc;
		this.enable_sadc_bandgap = conf.enable_sadc_bandgap;
	}

	/**
	 * Overwrites all nine flags of this instance in place; a null argument throws
	 * NullPointerException.
	 */
	public void loadValues(PowerDownConfiguration conf) {
		this.enable_pll = conf.enable_pll;
		this.enable_vco = conf.enable_vco;
		this.enable_fdiv = conf.enable_fdiv;
		this.enable_baseband = conf.enable_baseband;
		this.enable_rf = conf.enable_rf;
		this.enable_madc = conf.enable_madc;
		this.enable_madc_bandgap = conf.enable_madc_bandgap;
		this.enable_sadc = conf.enable_sadc;
		this.enable_sadc_bandgap = conf.enable_sadc_bandgap;
	}		
	
	@Override
	public String toCFileNode(String section) {
		StringBuilder str = new StringBuilder();
		
		// Unlike the chirp timing block, no blank line is written first, so the caller controls
		// spacing before this block.
		str.append("    /* configure deep sleep mode */\r\n");		
		str.append("    power_down_config.enable_pll = " + enable_pll + ";\r\n");
		str.append("    power_down_config.enable_vco = " + enable_vco + ";\r\n");
		str.append("    power_down_config.enable_fdiv = " + enable_fdiv + ";\r\n");
		str.append("    power_down_config.enable_baseband = " + enable_baseband + ";\r\n");
		str.append("    power_down_config.enable_rf = " + enable_rf + ";\r\n");
		str.append("    power_down_config.enable_madc = " + enable_madc + ";\r\n");
		str.append("    power_down_config.enable_madc_bandgap = " + enable_madc_bandgap + ";\r\n");
		str.append("    power_down_config.enable_sadc = " + enable_sadc + ";\r\n");
		str.append("    power_down_config.enable_sadc_bandgap = " + enable_sadc_bandgap + ";\r\n");
		// Issued last so the struct carries every flag when its address is passed.
		str.append("    radar_set_deep_sleep_configuration(device_handle, &power_down_config);\r\n");		
		
		return str.toString();		
	}	
}
