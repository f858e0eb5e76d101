/*
 * Holds the power-down settings used for the radar's deep sleep mode and turns them into C source
 * text. Values come in through the copying constructor or through loadValues; both take the nine
 * enable_ flags from another PowerDownConfiguration. toCFileNode then writes one assignment per
 * flag into a C struct named power_down_config, followed by the call that passes that struct to
 * radar_set_deep_sleep_configuration.
 */
package protocol.base.BGT61TRxx;

import protocol.endpoint.ICFileExportable;

public class DeepSleepPowerDownConfiguration extends PowerDownConfiguration implements ICFileExportable {


	public DeepSleepPowerDownConfiguration() {
		super();
	}

	/**
	 * super() runs first, then each of the nine flags is overwritten from other; a null other
	 * throws NullPointerException at the first read.
	 */
	public DeepSleepPowerDownConfiguration(PowerDownConfiguration other) {
		super();
		this.enable_pll = other.enable_pll;
		this.enable_vco = other.enable_vco;
		this.enable_fdiv = other.enable_fdiv;
		this.enable_baseband = other.enable_baseband;
		this.enable_rf = other.enable_rf;
		this.enable_madc = other.enable_madc;
		this.enable_madc_bandgap = other.enable_madc_bandgap;
		this.enable_sadc = other.enable_sadc;
		this.enable_sadc_bandgap = other.enable_sadc_bandgap;
	}

	/**
	 * Performs the same nine-flag copy as the constructor but onto an existing object, so one
	 * instance can be refreshed from another configuration without being replaced.
	 */
	public void loadValues(PowerDownConfiguration power_down_config) {
		this.enable_pll = power_down_config.enable_pll;
		this.enable_vco = power_down_config.enable_vco;
		this.enable_fdiv = power_down_config.enable_fdiv;
		this.enable_baseband = power_down_config.enable_baseband;
		this.enable_rf = power_down_config.enable_rf;
		this.enable_madc = power_down_config.enable_madc;
		this.enable_madc_bandgap = power_down_config.enable_madc_bandgap;
		this.enable_sadc = power_down_config.enable_sadc;
		this.enable_sadc_bandgap = power_down_config.enable_sadc_bandgap;
	}

	/**
	 * Emits the C code that applies this configuration as deep sleep configuration.
	 */
	@Override
	public String toCFileNode(String sectionHead) {
		StringBuilder str = new StringBuilder();
		str.append("    /* configure deep sleep mode */" + "\r\n");
		// Each flag is appended in its Java string form; if enable_pll holds true, this line reads
		// "power_down_config.enable_pll = true;" followed by CRLF.
		str.append("    power_down_config.enable_pll = " + this.enable_pll + ";" + "\r\n");
		str.append("    power_down_config.enable_vco = " + this.enable_vco + ";" + "\r\n");
		str.append("    power_down_config.enable_fdiv = " + this.enable_fdiv + ";" + "\r\n");
		str.append("    power_down_config.enable_baseband = " + this.enable_baseband + ";" + "\r\n");
		str.append("    power_down_config.enable_rf = " + this.enable_rf + ";" + "\r\n");
		str.append("    power_down_config.enable_madc = " + this.enable_madc + ";" + "\r\n");
		str.append("    power_down_config.enable_madc_bandgap = " + this.enable_madc_bandgap + ";" + "\r\n");
		str.append("    power_down_config.enable_sadc = " + this.enable_sadc + ";" + "\r\n");
		str.append("    power_down_config.enable_sadc_bandgap = " + this.enable_sadc_bandgap + ";" + "\r\n");
		// The call must follow all nine assignments because it passes the struct's address, and
		// the emitted text expects device_handle and power_down_config to be declared in the
		// surrounding C code.
		str.append("    radar_set_deep_sleep_configuration(device_handle, &power_down_config);" + "\r\n");
		return str.toString();
	}

}
