/*
 * Abstract base for views that follow the currently selected radar device. It takes the starting
 * device from the state machine at construction time. On each DEVICE_CHANGED event it deregisters
 * listeners for the old device, stores the new one, registers listeners again and calls
 * onDeviceChange, all through hooks that subclasses implement. It also measures the system font
 * once into static fields to size labels, and converts range and speed values according to the
 * user's unit settings.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.ProtocolDevice;
import protocol.logger.ApplicationLogger;

public abstract class TabView
{
	protected static final Logger logger = Logger.getLogger (ApplicationLogger.getID());

	// Radar State machine
	@Inject
	protected StateMachine radarStateMachine;

	// The current selected device (controlled from state machine)
	protected Device device = null;

	// Parent composite of the view
	protected Composite parent;

	/**
	 * Static, so the first view to measure fills them for every view.
	 */
	protected static FontMetrics fontMetrics;
	protected static int fontAverageCharWidth = 0;
	/**
	 * Per instance and only set by initializeFontUnits. Because calculateLabelWidthHint skips
	 * measuring once the static width is non-zero, a later view must call initializeFontUnits
	 * itself to get a non-zero height.
	 */
	protected int fontHeight = 0;

	@PostConstruct
	public void postConstruct (Composite parent)
	{
		this.parent = parent;

		// Get current device
		device = radarStateMachine.getCurrentDevice();

		// Default background
		this.parent.setBackground (DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
	}

	protected abstract void registerEventListeners ();
	protected abstract void deregisterEventListeners ();
	protected abstract void onDeviceChange ();
	protected abstract void onGuiSettingsChanged ();

	/**
	 * Deregistration has to run while this.device still holds the old device, or the old listeners
	 * would never be removed. The new device may be null, so every hook has to handle null.
	 */
	@Inject
	@Optional
	protected synchronized void deviceChanged (@UIEventTopic("DEVICE_CHANGED") Device device)
	{
		this.deregisterEventListeners ();
		this.device = device;
		this.registerEventListeners ();
		this.onDeviceChange ();
	}

	@Inject
	@Optional
	protected void guiSettingsChanged (@UIEventTopic("CUSTOMIZATION_CHANGED") int value)
	{
		this.onGuiSettingsChanged ();
	}

	// apply the plot settings
	public void applyPlotSettings(Plot plot)
	{
		plot.applyPlotSettings();
	}

	public boolean validateDevice (ProtocolDevice device)
	{
		// Compares references, not equals, and a null argument always gives false.
		if (device != null && this.device == device)
			return true;

		return false;
	}

	@PreDestroy
	protected void preDestroy ()
	{
	    if (device != null)
			deregisterEventListeners ();
	}

	protected int calculateLabelWidthHint (int defaultWidth, int maximumStringLength)
	{
		// Measures lazily in case no font metrics exist yet; this requires parent to be set.
		if (fontAverageCharWidth == 0)
			initializeFontUnits ();

		// Example: at 7 px per char, a 30-char maximum gives 210 px, which beats a 200 px default.
		return Math.max(defaultWidth, fontAverageCharWidth * maximumStringLength);
	}

	protected void initializeFontUnits()
	{
		// Measures the display's system font, not the font that individual labels use.
		GC gc = new GC(parent.getDisplay());

		gc.setFont(parent.getDisplay().getSystemFont());

		fontMetrics = gc.getFontMetrics();

		fontAverageCharWidth = fontMetrics.getAverageCharWidth();
		fontHeight = fontMetrics.getHeight ();

		// A GC holds native resources and has to be disposed once the metrics are read.
		gc.dispose();
	}

	/**
	* Converts the radius to meters unless the user prefers centimeters
	* @param radius
	* @return - the radius in the selected unit
	*/
	public double getRadiusConverted(double radius)
	{
		RangeUnit unit = UserSettingsManager.getInstance().getRangeUnit();

		// Any unit other than CENTIMETER, including none, converts to meters.
		if(unit != RangeUnit.CENTIMETER)
			return Conversions.convertToMeter(radius);
		else
			return radius;
	}
	
	/**
	* Converts the radial speed to m/s unless the user prefers km/h
	* @param radialSpeed
	* @return - the radial speed in the selected unit
	*/
	public double getRadialSpeedConverted(double radialSpeed)
	{
		SpeedUnit unit = UserSettingsManager.getInstance().getSpeedUnit();

		// Any unit other than KILOMETER_PER_HOUR converts to m/s.
		if(unit != SpeedUnit.KILOMETER_PER_HOUR)
			return Conversions.convertToms(radialSpeed);
		else
			return radialSpeed;
	}
}
