/*
 * A slider and text field for maximum speed in m/s, kept in step through sliderDivideFactor. Each
 * change derives the chirp-to-chirp time as wavelength / 4 / speed. The center frequency is 60.65
 * GHz, or 61.25 GHz when the resulting bandwidth is below 0.5. The time is shown in ms and stored
 * in UserSettingsManager together with the speed. updateMaxLimit applies the reverse relation,
 * turning a chirp time into the highest allowed speed, and range resolution changes rerun
 * processValue.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SpeedConfiguration;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MaxSpeedUP extends SliderComposition
{
	private static final double SPEED_OF_LIGHT = 299792458; //m/s
	
	protected SpeedConfiguration speedConfiguration = null;
	protected double chirpToChirpTime = 0.003441143916437098;
	protected SliderCompositionData maxSpeedUPData = null;
	
	/**
	 * Starts at 1.0 so that the first updateMaxLimit call with any other time does the work.
	 */
	protected double lastChirpToChirpTime = 1.0;
	
	public MaxSpeedUP(SpeedConfiguration speedConfiguration, Composite parent, SliderCompositionData maxSpeedUPData)
	{
		super(speedConfiguration, parent, maxSpeedUPData, true);
		
		this.maxSpeedUPData = maxSpeedUPData;
		
		this.speedConfiguration = speedConfiguration;
		
		slider.addSelectionListener(new SelectionAdapter()
		{

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				int sliderValue = slider.getSelection();
				
				// Slider positions are scaled integers; for example, a multiple factor of 1 and a
				// divide factor of 100 turn position 250 into 2.5.
				double value = (double)(sliderValue * maxSpeedUPData.sliderMultipleFactor) / maxSpeedUPData.sliderDivideFactor;
					
				inputText.setText(decimalFormat.format(value));
				
				deviceValue = getDoubleValue();
				
				UserSettingsManager.getInstance().setMaxSpeed(deviceValue);

				processValue();
			}
		});
		
		inputText.addKeyListener(new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				try
				{
					deviceValue = getDoubleValue();
					
					if (!inputText.getText().isEmpty())
					{
						double newValue = Double.parseDouble(inputText.getText());
						
						UserSettingsManager.getInstance().setMaxSpeed(newValue);
						
						// The reverse mapping truncates, so 2.567 with a factor of 100 moves the
						// slider to 256.
						double newSliderValue = newValue * sliderDivideFactor;
						slider.setSelection((int) newSliderValue);
					}
					else
					{
						// An empty field is reset to 0 instead of being left blank.
						slider.setSelection(0);
						inputText.setText("0");
					}
					
					processValue();
				}
				catch (Exception ex)
				{
					invalidBackgroundColor();
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
		});
		
		UserSettingsManager.getInstance().registerRangeResolutionChangeListener(rangeResolutionChangeListener);
	}
	
	public void updateMaxLimit(double chirpToChirpTime)
	{
		// Skips the recomputation, including processValue, when the chirp time has not changed.
		if (lastChirpToChirpTime == chirpToChirpTime) return;
		
		lastChirpToChirpTime = chirpToChirpTime;
		double centerFrequencyGHz = 60.65;
		
		double rangeRes = getResultingBandwidth(UserSettingsManager.getInstance().getRangeResolution());
		
		if (rangeRes < 0.5)
		{
			centerFrequencyGHz =61.25;
		}
		
		// For example, 2.058375e-4 s at 60.65 GHz gives 299792458 / 60.65e9 / 8.2335e-4, about
		// 6.00 m/s.
		double limit = SPEED_OF_LIGHT / (centerFrequencyGHz * 1000000000.0) / (4 * chirpToChirpTime);
		
		limit = roundDecimals(limit);
		
		// The default is lowered to fit the new limit but is never raised back here.
		if (limit < defaultValue)
		{
			defaultValue = limit;
		}
		
		// Range bounds are passed in slider units, that is, multiplied by sliderDivideFactor.
		this.initialize(minInput * sliderDivideFactor, limit * sliderDivideFactor, defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
		
		this.updateSliderBoundaries(sliderMin/sliderDivideFactor, limit);
		
		if (inputText != null && !inputText.isDisposed())
		{
			inputText.setToolTipText("[" + convertToCurrentUnit(minInput) + ", " + Math.round(convertToCurrentUnit(maxInput) * 100000)/100000.0 + "]");
		}
		
		processValue();
	}

	@Override
	public void loadValue()
	{
		if ((device != null) && (device.getBgt61trxxcEndpoint() != null))
		{
			deviceValue = device.getBgt61trxxcEndpoint().getMaxSpeed();
			inputText.setText(Double.toString(deviceValue));
			
			UserSettingsManager.getInstance().setMaxSpeed(deviceValue);
			
			double newValue = Double.parseDouble(inputText.getText());
			double newSliderValue = newValue * sliderDivideFactor;
			slider.setSelection((int) newSliderValue);

			processValue();
		}
	}
	
	@Override
	public void processValue()
	{
		updateResultingChirpToChirpTime();
		updateSpeedResolutionData();
		updateBackgroundColor();
		UserSettingsManager.getInstance().getPresenceSensing().setMaximumSpeed(getDoubleValueSilent());
		UserSettingsManager.getInstance().setMaxSpeed(deviceValue);
	}
	
	public void updateResultingChirpToChirpTime()
	{
		double centerFrequencyGHz = 60.65;
		
		double rangeRes = getResultingBandwidth(UserSettingsManager.getInstance().getRangeResolution());
		
		if (rangeRes < 0.5)
		{
			centerFrequencyGHz =61.25;
		}
		
		// For example, 2.5 m/s at 60.65 GHz gives 0.004943 / 4 / 2.5, about 4.94e-4 s, shown as
		// roughly 0.49 ms.
		chirpToChirpTime = SPEED_OF_LIGHT / ((centerFrequencyGHz * 1000000000.0)) / 4 / deviceValue;	
		
		if (!label7.isDisposed())
		{
			label7.setText(decimalFormat.format(1000 * chirpToChirpTime) + " [ms]");
			// Resets any warning color and tooltip, so a warning lasts only until the next
			// recomputation.
			label7.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR);
			label7.setToolTipText("");
			label7.getParent().layout();
		}
	}
	
	public void updateSpeedResolutionData()
	{
		// Only positive speeds reach processMaxSpeed; the chirp time is stored in every case.
		if (getDoubleValueSilent() > 0)
		{
			speedConfiguration.processMaxSpeed(getDoubleValueSilent());
		}
		UserSettingsManager.getInstance().setChirpToChirpTime(chirpToChirpTime);
	}
	
	protected Listener rangeResolutionChangeListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			processValue();
		}
	};

	public void limitChirpToChirpTime(double maximumTime)
	{
		
	}
	
	/**
	 * Shows a warning in the chirp time label as red text, with the details in its tooltip.
	 */
	public void warnThroughChirpToChirpTime(String message, String maxSpeedLimited)
	{
		if (!label7.isDisposed())
		{
			label7.setText(message);
			label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
			label7.setToolTipText(maxSpeedLimited);
			label7.getParent().layout();
		}
	}	
	
	@Override
	protected double getCurrentValueOnDevice()
	{
		if ((device != null) && (device.getBgt61trxxcEndpoint() != null))
		{
			return device.getBgt61trxxcEndpoint().getMaxSpeed();
		}
		else
		{
			// Without a device or endpoint, falls back to the default maximum speed from settings.
			return UserSettingsManager.getInstance().getDefaultMaxSpeed();
		}
	}
	
	@Override
	public void loadDefaultValue()
	{
		// Resets the range with the settings default speed as the default value before the
		// inherited load runs.
		initialize(minInput * sliderDivideFactor, maxInput * sliderDivideFactor, UserSettingsManager.DEFAULT_MAX_SPEED * sliderDivideFactor, 1, sliderDivideFactor);
		super.loadDefaultValue();
		
		UserSettingsManager.getInstance().setMaxSpeed(deviceValue);
	}
	
}
