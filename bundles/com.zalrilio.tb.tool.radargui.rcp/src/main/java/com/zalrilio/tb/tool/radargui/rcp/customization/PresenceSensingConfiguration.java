/*
 * Holds the parameters for presence sensing, serialises them into a JSON-style string and hands
 * that string to the native radar SDK. Every setter stores its value and then redraws the presence
 * sensing section through UserSettingsManager, so the settings view follows each edit. create is
 * the step that uses the stored values: it first checks the detection window against the device's
 * current maximum range and the Rx antenna mask, showing an error dialog on the first failed
 * check. Only if both checks pass is the configuration string passed to RadarSdkJni.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Logger;

import protocol.RadarSdkJni;
import protocol.logger.ApplicationLogger;

public class PresenceSensingConfiguration
{
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

	/**
	 * Locale.ROOT fixes the decimal separator to a dot whatever the user's locale, which keeps the
	 * numbers valid in the JSON text; "#.##" keeps at most two fraction digits and drops trailing
	 * zeros, so 1.0 prints as "1" and 0.2 as "0.2".
	 */
	protected DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	/**
	 * Same dot separator, but up to eleven fraction digits, for the range and speed values that
	 * may carry long fractions.
	 */
	protected DecimalFormat bigFormat = new DecimalFormat("#.###########", DecimalFormatSymbols.getInstance(Locale.ROOT));

	protected double ifx_range_resolution_m = UserSettingsManager.DEFAULT_RANGE_RESOLUTION;
	protected double ifx_maximum_range_m = UserSettingsManager.DEFAULT_MAX_RANGE;
	protected double ifx_speed_resolution_m_s = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
	protected double ifx_maximum_speed_m_s = UserSettingsManager.DEFAULT_MAX_SPEED;
	/**
	 * The cast truncates any fractional part of the default frame rate, e.g. 9.7 would become 9.
	 */
	protected int 	 ifx_frame_rate_hz = (int)UserSettingsManager.DEFAULT_FRAME_RATE;
	protected int    ifx_bgt_tx_power = UserSettingsManager.DEFAULT_TX_POWER;
	protected int	 ifx_rx_antenna_number = 3;
	protected int	 ifx_if_gain_db = 33;
	
	protected double ifx_mti_weight = 1.0;
	/**
	 * Detection window in metres; checkLimits requires minimum < maximum and maximum no greater
	 * than the device's maximum range.
	 */
	protected double ifx_minimum_detection_range_m = 0.2;
	protected double ifx_maximum_detection_range_m = 2.0;
	protected int 	 ifx_range_hysteresis = 10;
	protected int 	 ifx_absence_confirm_count = 4;
	protected int 	 ifx_presence_confirm_count = 5;	

    // Setters refresh the GUI after each change
	public void setRangeResolution(double rangeResolution) { ifx_range_resolution_m = rangeResolution; updateGui(); }
	public void setMaximumRange(double maximumRange) { ifx_maximum_range_m = maximumRange; updateGui(); }
	public void setSpeedResolution(double speedResolution) { ifx_speed_resolution_m_s = speedResolution; updateGui(); }
	public void setMaximumSpeed(double maximumSpeed) { ifx_maximum_speed_m_s = maximumSpeed; updateGui(); }
	public void setFrameRate(int frameRate) { ifx_frame_rate_hz = frameRate; updateGui(); }
	public int getFrameRate() { return ifx_frame_rate_hz; }
	public void setBgtTxPower(int bgtTxPower) { ifx_bgt_tx_power = bgtTxPower; updateGui(); }
	public void setRxAntennaNumber(int rxAntennaNumber) { ifx_rx_antenna_number = rxAntennaNumber; updateGui(); }
	public void setIfGain(int ifGain) { ifx_if_gain_db = ifGain; updateGui(); }
	
	public void setMtiWeight(double value) {ifx_mti_weight = value; updateGui();}
	/**
	 * The value is stored unchanged in the metres field; no unit conversion happens here.
	 */
	public void setMinimumRangeCm(double value) {ifx_minimum_detection_range_m = value; updateGui();}
    public void setMaximumRangeCm(double value) {ifx_maximum_detection_range_m = value; updateGui();}
	public void setRangeHysteresis(int value) {ifx_range_hysteresis = value; updateGui();}    
	public void setAbsenceConfirmFlag(int value) {ifx_absence_confirm_count = value; updateGui();}    
	public void setPresenceConfirmFlag(int value) {ifx_presence_confirm_count = value; updateGui();}
	
	/**
	 * Keys appear in this fixed order, and numbers are written unquoted: doubles through one of
	 * the two formats, ints as plain decimal text. With the defaults, the detection part reads
	 * "IFX_MINIMUM_DETECTION_RANGE_M" : 0.2 and "IFX_MAXIMUM_DETECTION_RANGE_M" : 2.
	 */
	public String getConfigurationString() {
        String jsonForLog = new StringBuilder("{ \"IFX_RANGE_RESOLUTION_M\" : ").append(bigFormat.format(ifx_range_resolution_m))
        		.append(",\"IFX_MAXIMUM_RANGE_M\" : ").append(bigFormat.format(ifx_maximum_range_m))
        		.append(",\"IFX_SPEED_RESOLUTION_M_S\" : ").append(bigFormat.format(ifx_speed_resolution_m_s))
        		.append(",\"IFX_MAXIMUM_SPEED_M_S\" : ").append(bigFormat.format(ifx_maximum_speed_m_s))
        		.append(",\"IFX_FRAME_RATE_HZ\" : ").append(ifx_frame_rate_hz)
        		.append(",\"IFX_BGT_TX_POWER\" : ").append(ifx_bgt_tx_power)
        		.append(",\"IFX_RX_ANTENNA_NUMBER\" : ").append(ifx_rx_antenna_number)
        		.append(",\"IFX_IF_GAIN_DB\" : ").append(ifx_if_gain_db)
        		
        		.append(",\"IFX_MTI_WEIGHT\" : ").append(decimalFormat.format(ifx_mti_weight))
        		.append(",\"IFX_MINIMUM_DETECTION_RANGE_M\" : ").append(decimalFormat.format(ifx_minimum_detection_range_m))
        		.append(",\"IFX_MAXIMUM_DETECTION_RANGE_M\" : ").append(decimalFormat.format(ifx_maximum_detection_range_m))
        		.append(",\"IFX_RANGE_HYSTERESIS\" : ").append(ifx_range_hysteresis)
        		.append(",\"IFX_ABSENCE_CONFIRM_COUNT\" : ").append(ifx_absence_confirm_count)
        		.append(",\"IFX_PRESENCE_CONFIRM_COUNT\" : ").append(ifx_presence_confirm_count)
	        		.append(" }").toString();
	        return jsonForLog;
	}

	/**
	 * && short-circuits, so the antenna check runs only when the limits pass, and at most one
	 * error dialog appears. A non-zero result from the native create counts as failure.
	 */
	public boolean create(double maxRangeOnDevice, int rxAntennaMask) {
        if(checkLimits(maxRangeOnDevice) && checkAntennas(rxAntennaMask)) {
			if (RadarSdkJni.getInstance().create(getConfigurationString()) != 0){
				
			     System.out.println("RadarSdkJni create failed");
				 return false;
			}
			return true;
		}
		else {
			// Only the validation-failure path clears the running flag; the native-failure path
			// returns false without touching it.
			UserSettingsManager.getInstance().setPresenceSensingRunning(false);
			return false;
	    }    
	}
	
	// Refresh the presence sensing section of the settings
	protected void updateGui() {
		// Called after every setter, so a batch of n setter calls triggers n refreshes.
		UserSettingsManager.getInstance().updatePresenceSensingSection();
	}
	
	// Check defined limits
	protected boolean checkLimits(double maxRangeOnDevice) {
		
		// Check user defined minimum against maximum
		if (ifx_minimum_detection_range_m >= ifx_maximum_detection_range_m) {
			// Equal values are rejected too, e.g. minimum 2.0 with maximum 2.0.
			Utils.showErrorMessageDialog("Presence Sensing minimum range must be less than the maximum range ("+ifx_minimum_detection_range_m+" >= "+ifx_maximum_detection_range_m+").");
			return false;
		}
		// Check user defined maximum against device defined (current)
		else if (maxRangeOnDevice < ifx_maximum_detection_range_m) {
			// Equality with the device range is allowed; e.g. a device maximum of 1.5 m against a
			// detection maximum of 2.0 m fails here.
			Utils.showErrorMessageDialog("Max Range of Presence Sensing is greater than the Maximum Range currently on device - " +
					"specified by user under Range Configuration in the General Settings ("+ifx_maximum_detection_range_m+" > "+maxRangeOnDevice+").");
			return false;		
		}
		return true;
	}	
	
	// Presence sensing needs exactly one Rx antenna enabled in the mask
	protected boolean checkAntennas(int rxAntennaMask)
	{
			// Masks 1, 2 and 4 each enable exactly one of the lowest three antenna bits; 0,
			// combinations such as 3 (two antennas) and any higher bit such as 8 are rejected.
			if (rxAntennaMask!=1 && rxAntennaMask!=2 && rxAntennaMask!=4) {
			    Utils.showErrorMessageDialog("One Rx Antenna needed in order for Presence Sensing to work.");
			    return false;
			}
			return true;
	}
	
	
	
}
