/*
 * A frame rate field in Hz whose upper bound is the reciprocal of the total chirp time, which is
 * the number of chirps times the chirp-to-chirp time, capped at 30. Each accepted value is stored
 * in UserSettingsManager. updateEndpoint then turns it into two post delays in 100 ps units: tSed
 * after each chirp and tFed after the chirp group. Both are written into the device frame
 * definition. Changes to chirp-to-chirp time or number of samples rerun this path through
 * changeListener. The default button is rewired to load the maximum rate.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SpeedConfiguration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

public class FrameRepetitionRateUP extends InputValueComponent
{
	private static final String TITLE = "Frame Rate";
	/**
	 * Locale.ROOT gives a dot decimal separator, so formatted limits can be parsed back with
	 * Double.parseDouble.
	 */
	protected NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	private static final double SPEED_OF_LIGHT = 299792458; //m/s
	
	protected SpeedConfiguration speedConfiguration = null;
	
	/**
	 * Holds the current maximum frame rate in Hz as set by updateUpperLimit; 38.0 applies only
	 * before the first update.
	 */
	protected double proportionalMinimumFrameTime = 38.0;
	
	protected DecimalFormat decimalFormat = new DecimalFormat("#.##");
	
	public FrameRepetitionRateUP(SpeedConfiguration speedConfiguration, Composite parent)
	{
		super(parent, TITLE, "[Hz]", true, ExpandableComponentUtils.titleLabelPixelLength, true, "Max. Frame Rate", "Maximum frame rate possible");
		
		isDouble = true;

		this.speedConfiguration = speedConfiguration;
		
		// Replaces the inherited handler so the button loads the computed maximum instead of the
		// default.
		loadDefaultButton.removeSelectionListener(selectionAdapter);
		loadDefaultButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				loadMaximumValue();
			}
		});
		
		inputText.addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				try
				{
					// If getDoubleValue throws, the empty catch skips storing and processing, and
					// the previous value stays in effect.
					deviceValue = getDoubleValue();
					UserSettingsManager.getInstance().setFrameRate(deviceValue);
					processValue();
				}
				catch (Exception ex) {}
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{  
			}
		});		
		
		UserSettingsManager.getInstance().registerChirpToChirpTimeChangeListener(changeListener);
		UserSettingsManager.getInstance().registerNumberOfSamplesChangeListener(changeListener);
		
	}
	
	@Override
	public void onDeviceChange()
	{
		if (device == null)
		{
			setVisible(true);
		}
		else
		{
			setVisible(isSupported());
			
			// This range is narrowed straight away by loadDefaultValue and then by
			// updateUpperLimit, which also clamps the default just loaded.
			initialize(0.1, 100, UserSettingsManager.DEFAULT_FRAME_RATE);
			
			loadDefaultValue();
			loadDefaultButton.setToolTipText("Maximum frame rate possible");
			
			deviceValue = defaultValue;
			
			updateUpperLimit();
			UserSettingsManager.getInstance().setFrameRate(deviceValue);
		}
		
	}	
	
	@Override
	public void loadValue()
	{
		deviceValue = device.getBgt61trxxcEndpoint().getFrameRate();
		inputText.setText(Double.toString(deviceValue));

		processValue();
		
		this.updateUpperLimit();
		
		UserSettingsManager.getInstance().setFrameRate(deviceValue);
	}
	
	@Override
	public void loadDefaultValue()
	{
		initialize(0.1, proportionalMinimumFrameTime, UserSettingsManager.DEFAULT_FRAME_RATE);
		
		super.loadDefaultValue();
		
		deviceValue = defaultValue;
		
		UserSettingsManager.getInstance().setFrameRate(deviceValue);
		
		processValue();
	}
	
	public void loadMaximumValue()
	{
		
		// Rounds through formatter so the value matches the range limit; for example 22.3214
		// becomes 22.32.
		double frameRate = Double.parseDouble(formatter.format(proportionalMinimumFrameTime));
		setValue(frameRate);
		deviceValue = frameRate;
		
		UserSettingsManager.getInstance().setFrameRate(deviceValue);
		processValue();
	}
	
	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
		device.getBgt61trxxcEndpoint().getChirpTiming();
	}
	
	@Override
	public boolean isSupported()
	{
		if (device == null) return false;
		
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
	
	public void updateUpperLimit()
	{
		int nrChirps = speedConfiguration.getNumberOfChirps();
		double chirpToChirpTime = UserSettingsManager.getInstance().getChirpToChirpTime();
		
		// 64 chirps at 0.0007 s give 1/0.0448 = 22.32 Hz, and 16 chirps at 0.0005 s give 125 Hz,
		// which is capped to 30. A zero product gives positive infinity, which is also capped to
		// 30.
		proportionalMinimumFrameTime = 1 / (nrChirps * chirpToChirpTime);		
		if (proportionalMinimumFrameTime > 30) proportionalMinimumFrameTime = 30.0;
		
		// The entry is clamped into [minInput, maximum] before the range is reset, and each clamp
		// is mirrored to UserSettingsManager.
		if (getDoubleValueSilent() > proportionalMinimumFrameTime)
		{
			setDeviceValue(Double.parseDouble(formatter.format(proportionalMinimumFrameTime)));
			UserSettingsManager.getInstance().setFrameRate(deviceValue);
		}
		
		if (getDoubleValueSilent() < minInput)
		{
			setDeviceValue(minInput);
			UserSettingsManager.getInstance().setFrameRate(deviceValue);
		}
		
		// If the minimum exceeds the maximum, the range collapses to the single default frame
		// rate.
		if (minInput <= proportionalMinimumFrameTime)
		initialize(minInput, Double.parseDouble(formatter.format(proportionalMinimumFrameTime)), UserSettingsManager.DEFAULT_FRAME_RATE);
		else initialize(UserSettingsManager.DEFAULT_FRAME_RATE, UserSettingsManager.DEFAULT_FRAME_RATE, UserSettingsManager.DEFAULT_FRAME_RATE);
		updateBackgroundColor();
	}
	
	protected void processValue()
	{
		if (device != null)
		{
			updateEndpoint();
		}
		updateBackgroundColor();
		UserSettingsManager.getInstance().getPresenceSensing().setFrameRate(getIntValueSilent());
	}	
	
	protected void updateEndpoint()
	{
		// All three endpoints are needed: getCleanChirp reads the base and Bgt6x endpoints, and
		// the frame definition lives on the Bgt61trxxc endpoint.
		if ((device == null) || (device.getBaseEndpoint() == null) ||
		    (device.getBgt6xEndpoint() == null) || (device.getBgt61trxxcEndpoint() == null)) return;

		double chirpTime = getCleanChirp();

		UserSettingsManager.getInstance().setChirpTime(chirpTime);		
		
		speedConfiguration.updateMinimumFrameTime();
		
		speedConfiguration.adjustMaximumSpeedUpperLimit(chirpTime/10000000000.0);		
		
		// tSed is what remains of the chirp-to-chirp period after the chirp, in 100 ps units. For
		// example, 0.0005 s gives 5,000,000 - 2,058,375 = 2,941,625.
		double tSed = UserSettingsManager.getInstance().getChirpToChirpTime() * 10000000000.0 - getCleanChirp();
		
		// A negative tSed warns and returns before anything is written; an oversized one only
		// warns and processing continues.
		if (!isTSedInLimits(tSed, UserSettingsManager.getInstance().getChirpToChirpTime(), getCleanChirp())) return;
		
		double frameRepetitionRate = deviceValue;
		
		// tFed is the frame period minus the minimum frame time (in ms), in 100 ps units. For
		// example, 10 Hz with 20 ms gives 1e10 × (0.1 - 0.02) = 800,000,000.
		double tFed = 10000000000.0 * (1.0/frameRepetitionRate - speedConfiguration.getMinimumFrameTime()/1000.0);

		if (!isTFedInLimits(tFed)) return;
		
		FrameDefinition frameDef = device.getBgt61trxxcEndpoint().getFrameDefinition();
		
		// The definition is written and change listeners notified only when either delay differs;
		// the cast to long drops any fraction.
		if ((frameDef.shapes[0].post_delay_100ps != tSed) || (frameDef.shape_set.post_delay_100ps != tFed))
		{
			frameDef.shapes[0].post_delay_100ps = (long)(tSed);
			frameDef.shape_set.post_delay_100ps = (long)(tFed);
			
			System.out.println("   tSed to " + tSed + "  tFed to " + tFed);
			device.getBgt61trxxcEndpoint().notifyFrameDefinitionChange();
		}
		
		double dynamicFrameInterval = 1000 / deviceValue;
		
		UserSettingsManager.getInstance().setDynamicFrameInterval(dynamicFrameInterval);
	}
	
	protected double getCleanChirp()
	{
		// Sampling time in 100 ps units: 128 samples at 1 MHz give 1e10 × 128 / 1e6 = 1,280,000,
		// and adding 778375 returns 2,058,375.
		double numChirpSamples = 10000000000.0 * device.getBaseEndpoint().getFrameFormats()[0].numSamplesPerChirp / device.getBgt6xEndpoint().getAdcConfiguration().samplerateHz;

		return (778375 + numChirpSamples);
	}

	/**
	 * Returns false only for a negative delay. A delay at or above Long.MAX_VALUE warns but still
	 * returns true, and an in-range delay clears any warning.
	 */
	protected boolean isTFedInLimits(double tFed)
	{
		if (tFed < 0)
		{

			speedConfiguration.warnThroughChirpToChirpTime("TFED has negative value", "Negative shape group post delay since (1 / Frame Repetition Rate) is smaller than total chirps time.");

			return false;
		}
		else if (tFed >= Long.MAX_VALUE)
		{
			speedConfiguration.warnThroughChirpToChirpTime("TFED is too big", "Limited shape group post delay since (1 / Frame Repetition Rate - total chirps time) exceeds max long.");
		}
		else 	
		{
			speedConfiguration.clearChirpToChirpTimeWarning();
		}
		
		return true;
	}
	
	protected boolean isTSedInLimits(double tSed, double chirpToChirpTime, double cleanChirp)
	{
		if (tSed < 0)
		{
			// The suggested speed uses the relation from MaxSpeedUP.updateMaxLimit. For example, a
			// clean chirp of 2,058,375 (205.84 µs) at 60.65 GHz gives 299792458 / 60.65e9 / 4 /
			// 2.058375e-4, about 6.00 m/s.
			double centerFrequencyGHz = 60.65;
			double rangeRes = SliderComposition.getResultingBandwidth(UserSettingsManager.getInstance().getRangeResolution());
			
			if (rangeRes < 0.5)
			{
				centerFrequencyGHz =61.25;
			}
			
			double maximumSpeed = SPEED_OF_LIGHT / (centerFrequencyGHz * 1000000000.0) / 4 / (cleanChirp / 10000000000.0);

			String speedString = decimalFormat.format(maximumSpeed);
			String timeString = decimalFormat.format(cleanChirp / 10000.0) + " µs";
			
			speedConfiguration.warnThroughChirpToChirpTime("TSED time has negative value", "Maximum speed has to be reduced to " + speedString + " to increase Chirp to Chirp Time to " + timeString);
			
				
			return false;
		}
		else if (tSed >= Long.MAX_VALUE)
		{
			speedConfiguration.warnThroughChirpToChirpTime("TSED time is too big", "Decrease Chirp to Chirp Time or try to increase Number of Samples");
		}
		else 	
		{
			speedConfiguration.clearChirpToChirpTimeWarning();
		}
		
		return true;
	}
	
	@Override
	protected void setDefaultButtonTooltip()
	{
		if ((loadDefaultButton != null) && !loadDefaultButton.isDisposed())
		{
			// The tooltip reports the current maximum rate.
			loadDefaultButton.setToolTipText(tooltipText + ": " + decimalFormat.format(proportionalMinimumFrameTime));
		}
	}
	
	@Override
	protected void updateBackgroundColor()
	{
		double textBoxValue = 0;
		
		try
		{
			textBoxValue = getDoubleValue();
		}
		catch (NumberFormatException ex)
		{
			// An unparsable entry is marked as changed even when there is no device.
			setChangedBackgroundColor(true);
			return;
		}		
		
		if ((device == null) || (device.getBgt61trxxcEndpoint() == null)) return;
		
		setChangedBackgroundColor(textBoxValue != device.getBgt61trxxcEndpoint().getFrameRate());
	}	
	
	protected Listener changeListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			processValue();
		}	
	};
}
