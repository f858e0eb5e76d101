/*
 * Holds the radar GUI's persisted user settings as one Serializable object: device mode, units,
 * plot ranges and axis bounds, chart style, section expansion states, saved network connections
 * and the update-check flag. Most getters and setters read and write fields directly. The velocity
 * plot bounds are the exception: they are always stored in km/h and converted on the way in and
 * out according to the current speed unit. Colors are kept as ints rather than Color objects.
 * SettingsSaver writes the whole object with Java serialization and reads it back, so every field
 * here is part of the stored session.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.StyleCustomizationSettings;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.RadarGUIDefaults;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

import protocol.Conversions;

public class SettingsData implements Serializable{

	/**
	 * Java serialization checks this value when reading a stored session. A stream written with a
	 * different value fails with InvalidClassException, an IOException, which
	 * SettingsSaver.loadFromFile handles like a missing file.
	 */
	private static final long serialVersionUID = 9185515459056483894L;
	
	protected boolean isFMCW = true;
	protected boolean isDistanceCm = false;
	protected boolean isSpeedKmPerHour = true;
	protected int timingPlotRepeatTimes = 1;
	protected boolean easyMode = false;
	protected int spectrumRange_cm = 1000;
	protected int polarRange_cm = 1000;
	protected int polarPlotAngle = 180;
	protected int sortSetting = 7;
	protected boolean fftMagnitudedB = false;
	protected double updateRate = 0.5;
	protected int timeRange = 30;
	/**
	 * Field initializers run in order and isSpeedKmPerHour is already true at this point, so the
	 * bounds start at 10 and -10; like every stored velocity bound they are held in km/h.
	 */
	protected double velocityPlotUpper = isSpeedKmPerHour ? 10 : Math.ceil(Conversions.convertToms(10));
	protected double velocityPlotLower = isSpeedKmPerHour ? -10 : Math.floor(Conversions.convertToms(-10));
	protected double timeDomainUpper = 1;
	protected double timeDomainLower = -1;
	protected double freqDomainUpper = 2000;
	protected double freqDomainLower = 0;
	protected boolean islogScaleEnable = false;
	protected boolean isSeriesTypeBar = true;
	protected boolean isSpectrumUnitRange = true;
	protected boolean showThresholdData = true;
	protected boolean showTargets = true;
	protected boolean autoFreqDomainAdjust = true;
	protected boolean autoTimeDomainAdjust = true;
	protected int frameInterval_ms = 150;
	protected int refreshRate_ms = 150;

	/**
	 * Holds the same array object as the defaults constant until setShapeDirection replaces it, so
	 * writing into the array returned by getShapeDirection also changes that constant.
	 */
	protected int[] shapeDirections = RadarGUIDefaults.SHAPE_DIRECTIONS_DEFAULT;

	/**
	 * Left null here and after deserializing a session that stored none; getExpandedStates creates
	 * the map on first read.
	 */
	protected Map<String, Boolean> expandedStates = null;

	/**
	 * Null until setStyleCustomization is first called, so getStyleCustomization returns null
	 * before then.
	 */
	protected StyleCustomizationSettings styleCustomization;

	public boolean getDeviceMode() {
		return this.isFMCW;
	}

	public void setDeviceMode(boolean isFMCW) {
		this.isFMCW = isFMCW;
	}

	public boolean getDistanceUnit() {
		return this.isDistanceCm;
	}

	public void setDistanceUnit(boolean isDistanceCm) {
		this.isDistanceCm = isDistanceCm;
	}

	public boolean getSpeedUnit() {
		return this.isSpeedKmPerHour;
	}

	public void setSpeedUnit(boolean isSpeedKmPerHour) {
		this.isSpeedKmPerHour = isSpeedKmPerHour;
	}

	public int getTimingPlotRepeatTimes() {
		return this.timingPlotRepeatTimes;
	}

	public void setTimingPlotRepeatTimes(int times) {
		this.timingPlotRepeatTimes = times;
	}

	public boolean getEasyMode() {
		return this.easyMode;
	}

	public void setEasyMode(boolean mode) {
		this.easyMode = mode;
	}

	public int getSpectrumRange() {
		return this.spectrumRange_cm;
	}

	public void setSpectrumRange(int range_cm) {
		this.spectrumRange_cm = range_cm;
	}

	public int getPolarRange() {
		return this.polarRange_cm;
	}

	public void setPolarRange(int range_cm) {
		this.polarRange_cm = range_cm;
	}

	public int getPolarAngle() {
		return this.polarPlotAngle;
	}

	public void setPolarAngle(int angle) {
		this.polarPlotAngle = angle;
	}

	public int getSortSetting() {
		return this.sortSetting;
	}

	public void setSortSetting(int setting) {
		this.sortSetting = setting;
	}
	
	public boolean getFreqDomainAutoAdjust() {
		return this.autoFreqDomainAdjust;
	}

	public void setFreqDomainAutoAdjust(boolean autoAdjust) {
		this.autoFreqDomainAdjust = autoAdjust;
	}
	
	public boolean getTimeDomainAutoAdjust() {
		return this.autoTimeDomainAdjust;
	}

	public void setTimeDomainAutoAdjust(boolean autoAdjust) {
		this.autoTimeDomainAdjust = autoAdjust;
	}

	public void setVelocityPlotUpdateRate(double updateRate) {
		this.updateRate = updateRate;
	}

	public void setVelocityPlotTimeRange(int timeRange) {
		this.timeRange = timeRange;
	}

	/**
	 * Converts the argument from the current speed unit to km/h, so setSpeedUnit must run first
	 * for a bound given in m/s to be stored right. Changing the unit afterwards leaves the stored
	 * value alone and only changes how the getter reports it.
	 */
	public void setVelocityPlotLower(double lower) {
		this.velocityPlotLower = isSpeedKmPerHour ? lower : Conversions.convertTokmh(lower);
	}

	public void setVelocityPlotUpper(double upper) {
		this.velocityPlotUpper = isSpeedKmPerHour ? upper : Conversions.convertTokmh(upper);
	}
	
	public void setTimeDomainUpper(double upper) {
		this.timeDomainUpper = upper;
	}
	
	public void setTimeDomainLower(double lower) {
		this.timeDomainLower = lower;
	}
	
	public void setFreqDomainUpper(double upper) {
		this.freqDomainUpper = upper;
	}
	
	public void setFreqDomainLower(double lower) {
		this.freqDomainLower = lower;
	}

	public void setFreqDomainIslogScaleEnable(boolean islogScaleEnable) {
		this.islogScaleEnable = islogScaleEnable;
	}
	
	public void setFreqDomainIsSeriesTypeBar(boolean isSeriesTypeBar) {
		this.isSeriesTypeBar = isSeriesTypeBar;
	}
	
	public void setFreqDomainIsSpectrumUnitRange(boolean isSpectrumUnitRange) {
		this.isSpectrumUnitRange = isSpectrumUnitRange;
	}
	
	public void setFreqDomainShowThresholdData(boolean showThresholdData) {
		this.showThresholdData = showThresholdData;
	}
	
	public void setFreqDomainShowTargets(boolean showTargets) {
		this.showTargets = showTargets;
	}
	
	public void setFFTMagnitudeUnit(boolean isdB) {
		this.fftMagnitudedB = isdB;
	}
	
	public double getTimeDomainUpper() {
		return this.timeDomainUpper;
	}
	
	public double getTimeDomainLower() {
		return this.timeDomainLower;
	}
	
	public double getFreqDomainUpper() {
		return this.freqDomainUpper;
	}
	
	public double getFreqDomainLower() {
		return this.freqDomainLower;
	}

	public boolean islogScaleEnable() {
		return this.islogScaleEnable;
	}
	
	public boolean isSeriesTypeBar() {
		return this.isSeriesTypeBar;
	}
	
	public boolean isSpectrumUnitRange() {
		return this.isSpectrumUnitRange;
	}
	
	public boolean showThresholdData() {
		return this.showThresholdData;
	}
	
	public boolean showTargets() {
		return this.showTargets;
	}

	/**
	 * With m/s selected, converts the stored km/h value and rounds it up, so a fractional result
	 * is reported as the next whole number; in km/h the stored value is returned as is.
	 */
	public double getVelocityPlotUpper() {
		return this.isSpeedKmPerHour ? this.velocityPlotUpper : Math.ceil(Conversions.convertToms(this.velocityPlotUpper));
	}

	/**
	 * Same as getVelocityPlotUpper but rounds down, so the lower bound never ends up above the
	 * converted value.
	 */
	public double getVelocityPlotLower() {
		return this.isSpeedKmPerHour ? this.velocityPlotLower : Math.floor(Conversions.convertToms(this.velocityPlotLower));
	}

	public double getVelocityPlotUpdateRate() {
		return this.updateRate;
	}

	public int getVelocityPlotTimeRange() {
		return this.timeRange;
	}

	public boolean getFFTMagnitudeUnit() {
		return this.fftMagnitudedB;
	}
	
	public StyleCustomizationSettings getStyleCustomization() {
		return styleCustomization;
	}

	/**
	 * Creates the style object on first use and then overwrites every field in it. Each Color is
	 * turned into an int through BelvozoColorScheme.getRgb, and chartLineColors gets a fresh array
	 * of the argument's length, so a shorter palette shrinks the stored one. A null
	 * chartLineColors throws NullPointerException before any style field changes.
	 */
	public void setStyleCustomization(Color[] chartLineColors, int chartLineWidth, String chartFont,
			int chartTitleFontSize, int chartAxisTitleFontSize, int chartAxisTickFontSize, int chartLegendFontSize,
			Color horizontalMarkerColor, Color targetMarkerColor, Color targetBarHighlightColor, int targetMarkerType,
			Color doaBeamColor, Color micBeamColor, Color targetColor, Color targetIDColor,
			int targetSize) {
		if(styleCustomization == null)
			styleCustomization = new StyleCustomizationSettings();
		
		styleCustomization.chartLineColors = new int[chartLineColors.length];
		
		for (int i = 0; i < chartLineColors.length; i++) {
			styleCustomization.chartLineColors[i] = BelvozoColorScheme.getRgb(chartLineColors[i]);
		}
		styleCustomization.chartLineWidth = chartLineWidth;
		
		styleCustomization.chartFont = chartFont;
		styleCustomization.chartTitleFontSize = chartTitleFontSize;
		styleCustomization.chartAxisTitleFontSize = chartAxisTitleFontSize;
		styleCustomization.chartAxisTickFontSize = chartAxisTickFontSize;
		styleCustomization.chartLegendFontSize = chartLegendFontSize;
		
		styleCustomization.horizontalMarkerColor = BelvozoColorScheme.getRgb(horizontalMarkerColor);
		styleCustomization.targetMarkerColor = BelvozoColorScheme.getRgb(targetMarkerColor);
		styleCustomization.targetBarHighlightColor = BelvozoColorScheme.getRgb(targetBarHighlightColor);
		styleCustomization.targetMarkerType = targetMarkerType;
		styleCustomization.doaBeamColor = BelvozoColorScheme.getRgb(doaBeamColor);
		styleCustomization.micBeamColor = BelvozoColorScheme.getRgb(micBeamColor);
		styleCustomization.targetColor = BelvozoColorScheme.getRgb(targetColor);
		styleCustomization.targetIDColor = BelvozoColorScheme.getRgb(targetIDColor);
		styleCustomization.targetSize = targetSize;
	}

	/**
	 * Returns the live map, so entries a caller puts in it become part of the next serialized
	 * session. After setExpandedStates(null), the next call creates a fresh empty map.
	 */
	public Map<String, Boolean> getExpandedStates() {
		if (expandedStates == null) {
			expandedStates = new HashMap<>();
		}
		return expandedStates;
	}

	public void setExpandedStates(Map<String, Boolean> expandedStates) {
		this.expandedStates = expandedStates;
	}

	public int getFrameInterval() {
		return frameInterval_ms;
	}

	public void setFrameInterval(int frameInterval) {
		this.frameInterval_ms = frameInterval;
	}
	
	public int getRefreshRate() {
		return refreshRate_ms;
	}

	public void setRefreshRate(int refreshRate) {
		this.refreshRate_ms = refreshRate;
	}

	/** Network devices the user saved ("udp://ip:port"); null until the first one is saved */
	protected java.util.ArrayList<String> ipConnections = null;
	/** Set when the user turned off the firmware update check on startup */
	protected boolean skipFirmwareUpdateCheck = false;

	public java.util.ArrayList<String> getIpConnections() {
		return ipConnections;
	}

	public void setIpConnections(java.util.ArrayList<String> ipConnections) {
		this.ipConnections = ipConnections;
	}

	/**
	 * Negates the stored flag. A session stream lacking skipFirmwareUpdateCheck deserializes it as
	 * false, which reads here as checking enabled.
	 */
	public boolean getCheckForUpdates() {
		return !skipFirmwareUpdateCheck;
	}

	public void setCheckForUpdates(boolean check) {
		this.skipFirmwareUpdateCheck = !check;
	}

	public void setShapeDirection(int[] shapeDirections) {
		this.shapeDirections = shapeDirections;
	}

	public int[] getShapeDirection() {
		return this.shapeDirections;
	}
	
}
