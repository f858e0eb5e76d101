/*
 * Base for a labeled slider-plus-text numeric input tied to a Device. The text is kept in a
 * "current" unit, while range checks and returned values use a "default" unit; the two conversion
 * hooks that map between them are identities here. initialize sets the scaled range and default
 * and replaces the verify listener on the text field. setDevice stores the device and, when a
 * subclass reports support, calls onDeviceChange. deviceValue holds the last value taken from the
 * device: setDeviceValue writes it, updateSliderBoundaries re-shows and clamps it, and
 * updateBackgroundColor marks the field as changed whenever the text differs from it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledSliderInputValueLayout;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedDoubleListener;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedIntegerListener;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

import protocol.logger.ApplicationLogger;

public abstract class SliderInputValueComponent extends LabeledSliderInputValueLayout implements IComponent
{
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	protected Device device;
	/** Text describing a change the user made, shown before applying */
	protected String valueChanged = "";
	/** The default value is the middle of the slider range unless a subclass clears this */
	protected boolean setMiddleValue = true;

	@Override
	public String getChangedText()
	{
		return valueChanged;
	}

	/**
	 * Shows value within the given limits and unit and returns the value shown; a value outside
	 * them is replaced by the middle of the range (setMiddleValue) or by the nearest limit.
	 */
	public double setValueInGui(double value, double lowerLimit, double upperLimit, String unit)
	{
		// Clamps into [lowerLimit, upperLimit]; e.g. limits 0 and 10 with value 12 give 10, which
		// differs from 12, so with setMiddleValue the shown value becomes 5.
		double shown = Math.max(lowerLimit, Math.min(upperLimit, value));
		if (setMiddleValue && shown != value)
			shown = (lowerLimit + upperLimit) / 2;
		// Boundaries go first because updateSliderBoundaries re-shows deviceValue; calling
		// setValue afterwards keeps that from overwriting the value chosen here.
		updateSliderBoundaries(lowerLimit, upperLimit);
		setValue(shown);
		return shown;
	}
	protected String title;
	/**
	 * Lower bound in the default unit, already scaled and rounded to two decimals by initialize;
	 * verifyValue checks against it.
	 */
	protected double minInput;
	protected double maxInput;
	protected double defaultValue;
	/**
	 * Last value taken from the device, the reference updateBackgroundColor compares the text
	 * against.
	 */
	protected double deviceValue;
	protected boolean isDouble = false;
	protected DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	protected VerifyListener verifyListener;
	
	public SliderInputValueComponent(Composite parent, SliderCompositionData sliderCompositionData)
	{
		super(parent, sliderCompositionData);
		this.title = sliderCompositionData.labelTitle;
		// Every instance built through this constructor starts in double mode, so validate and the
		// getters parse decimals.
		this.isDouble = true;
	}
	
	public double lin2log(double z)
    {
		// Computes 50 * log10(z): z = 100 gives 50 * 2 = 100, z = 10 gives 50. Per Math.log10, z =
		// 0 gives negative infinity and a negative z gives NaN.
		double log = Math.log10(z);
		double res = 100 * log/2;
		return res;
    }
	
	@Override
	public void setDevice(Device device)
	{
		this.device = device;
		
		// The device is stored either way; only a supported component reloads from it.
		if (isSupported())
			onDeviceChange();
	}
	
	public void initialize(double minValue, double maxValue, double defaultValue, int sliderMultipleFactor, int sliderDivideFactor)
	{
		// Values are scaled by multiply / divide. The default is not rounded, while min and max
		// are rounded to two decimals: minValue 1.234 with factors 10 and 3 gives 12.34 / 3 =
		// 4.1133, stored as 4.11.
		this.defaultValue = Double.valueOf(defaultValue * sliderMultipleFactor / sliderDivideFactor);	
		this.minInput = roundDecimals(minValue * sliderMultipleFactor / sliderDivideFactor);	
		this.maxInput = roundDecimals(maxValue * sliderMultipleFactor / sliderDivideFactor);
		// Drops the listener from an earlier call so repeated initialize calls do not stack
		// verifiers. On the first call the field is null, and removeVerifyListener skips it.
		removeVerifyListener(verifyListener);
		
		if (isDouble) 
		{
			verifyListener = new VerifySignedDoubleListener(convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput));
			if(!inputText.isDisposed())
			{
				// The tooltip shows min and max divided only by the divide factor, with max
				// rounded to five decimals.
				inputText.setToolTipText("["+convertToCurrentUnit(minValue/sliderDivideFactor)+", "+Math.round(convertToCurrentUnit(maxValue/sliderDivideFactor)*100000)/100000.0+"]");
			}
			else
			{
				logger.warning("Disposed input field");
			}
		}
		else 
		{
			verifyListener = new VerifySignedIntegerListener((int)convertToCurrentUnit(minInput), (int)convertToCurrentUnit(maxInput));
			if(!inputText.isDisposed())
			{
				// In integer mode the tooltip shows the raw limits, each truncated to int.
				inputText.setToolTipText("["+(int)convertToCurrentUnit(minValue)+", "+(int)convertToCurrentUnit(maxValue)+"]");
			}
			else
			{
				logger.warning("Disposed input field");
			}
		}
		addVerifyListener(verifyListener);	
	}
	
	@Override
	abstract public void loadValue();
	
	@Override
	public void validate() throws NumberFormatException, OutOfRangeException
	{
		// Validation works by parsing; either getter throws NumberFormatException for unparsable
		// or out-of-range text.
		if (isDouble)
			getDoubleValue();
		else
			getIntValue();
	}

	@Override
	public void submitForSending() throws NumberFormatException,OutOfRangeException
	{
		
	}
	
	@Override
	abstract public void onDeviceChange();
	
	@Override
	abstract public boolean isSupported();
	
	@Override
	public String getStringValue() 
	{
		return super.getStringValue();
	}
	
	@Override
	public void setValueFromXmlString(String value) 
	{
		// Writes the string through the parent as-is, so no unit conversion applies, then recolors
		// against deviceValue.
		super.setValue(value);
		updateBackgroundColor();
	}
	
	protected void verifyValue(double value) throws OutOfRangeException 
	{
		// ROUNDING_THRESHOLD widens the range on both sides, so values a rounding step past a
		// limit still pass.
		if (value < minInput - Constants.ROUNDING_THRESHOLD || value > maxInput + Constants.ROUNDING_THRESHOLD) 
		{
			throw new OutOfRangeException(value, minInput, maxInput);
		}
	}
	
	public double convertToDefaultUnit(double value)	{ return value;}
	public double convertToCurrentUnit(double value){ return value;}
	
	@Override
	public void loadDefaultValue()
	{
		if(isDouble)
			setValue(defaultValue); 
		else
			setValue((int)defaultValue); 
		updateBackgroundColor();
	}
	
	public void addVerifyListener(VerifyListener listener)
	{
		// Null is skipped as well as a disposed field, which makes the first removal in initialize
		// harmless.
		if (!inputText.isDisposed() && listener != null)
		{
			inputText.addVerifyListener(listener);
		}
	}

	public void removeVerifyListener(VerifyListener listener)
	{
		if (!inputText.isDisposed() && listener != null)
		{
			inputText.removeVerifyListener(listener);
		}
	}
	
	public void addKeyListener(KeyListener keyListener)
	{
		if (!inputText.isDisposed()) 
			inputText.addKeyListener(keyListener);
	}
	
	public void removeKeyListener(KeyListener keyListener)
	{
		if (!inputText.isDisposed())
			inputText.removeKeyListener(keyListener);
	}
	
	public void addListener(int eventType, Listener listener)
	{
		if (!inputText.isDisposed()) 
			inputText.addListener(eventType, listener);
	}
	
	public void removeListener(int eventType, Listener listener)
	{
		if (!inputText.isDisposed()) 
			inputText.removeListener(eventType, listener);
	}
	
	@Override
	public int getIntValue() throws NumberFormatException, OutOfRangeException
	{
		try 
		{
            // Converts to the default unit and truncates to int before the range check. Both
            // failure kinds are rethrown as NumberFormatException with the range given in the
            // current unit, so callers catch only one type.
            int data = (int)convertToDefaultUnit(super.getIntValue());

            verifyValue(data);

            return data;

        } 
		catch (NumberFormatException | OutOfRangeException e) 
		{
            throw new NumberFormatException(PopupMessages
                    .getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            getTitle(), convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput)));
        }
	    
	}
	
	public int getIntValueSilent() 
	{
		// Stays 0 when parsing fails. An out-of-range value is assigned before verifyValue throws,
		// so that value is returned rather than 0.
		int data = 0;
		try 
		{
            data = (int)convertToDefaultUnit(super.getIntValue());
            verifyValue(data);

            return data;

        } 
		catch (NumberFormatException | OutOfRangeException e) 
		{
            return data;
        }
	}

	@Override
	public double getDoubleValue() throws NumberFormatException, OutOfRangeException 
	{
        try 
        {
            double data = convertToDefaultUnit(super.getDoubleValue());

            verifyValue(data);

            return data;

        } 
        catch (NumberFormatException | OutOfRangeException e) 
        {
            throw new NumberFormatException(PopupMessages
                    .getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            getTitle(), convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput)));
        }
    }
	
	public double getDoubleValueSilent() 
	{
		// As in getIntValueSilent: 0 on a parse failure, but the parsed value itself when it is
		// out of range.
		double data = 0;
		try 
		{
            data = convertToDefaultUnit(super.getDoubleValue());
            verifyValue(data);

            return data;

        } 
		catch (NumberFormatException | OutOfRangeException e) 
		{
            return data;
        }
	}

	@Override
	public void setValue(int value) 
	{
		// Converts into the current unit before display; a fractional result of conversion is
		// truncated.
		super.setValue((int)convertToCurrentUnit(value));
	}

	@Override
	public void setValue(double value)
	{
		if (isDouble)
			super.setValue(convertToCurrentUnit(value));
		else
			super.setValue((int)convertToCurrentUnit(value));
	}
	
	public void setDeviceValue(int value) 
	{
		this.deviceValue = value;
		this.setValue(value);
		// The shown text now equals deviceValue, so the changed marker is cleared directly without
		// re-parsing.
		this.setChangedBackgroundColor(false);
	}

	public void setDeviceValue(double value)
	{
		this.deviceValue = value;
		this.setValue(value);
		this.setChangedBackgroundColor(false);
	}
	
	@Override
	public void updateSliderBoundaries(double min, double max) 
	{
		// After the parent updates the bounds, deviceValue is shown again and pulled inside the
		// new slider range; a clamped value also replaces deviceValue.
		super.updateSliderBoundaries(min, max);
		setValue(deviceValue);
		fitValueToBoundaries();
	}
	
	protected void fitValueToBoundaries() 
	{
		// Limits are slider positions divided by sliderDivideFactor; a value above the max or
		// below the min is set to that limit.
		if (deviceValue > sliderMax/sliderDivideFactor) 
		{
			this.setValue(sliderMax/sliderDivideFactor);
			deviceValue = sliderMax/sliderDivideFactor;
		}
		else if (deviceValue < sliderMin/sliderDivideFactor) 
		{
			this.setValue(sliderMin/sliderDivideFactor);
			deviceValue = sliderMin/sliderDivideFactor;
		}
	}
	
	@Override
	public String getTitle() { return this.title; }
	
	protected void updateBackgroundColor() 
	{
		double textBoxValue = 0;
		// getDoubleValue reports range errors as NumberFormatException too, so unparsable and
		// out-of-range text both mark the field as changed.
		try { textBoxValue = getDoubleValue(); }
		catch(NumberFormatException e) 
		{
			setChangedBackgroundColor(true);
			return;
		}
		
		// Double mode needs an exact match. Integer mode compares rounded values, so text 3.4
		// against device 3 rounds to 3 for both and clears the marker.
		if ( (isDouble && textBoxValue == deviceValue) || (!isDouble && Math.round(textBoxValue) == Math.round(deviceValue)))
			setChangedBackgroundColor(false);
		else 
			setChangedBackgroundColor(true);
	}
	
	protected void setChangedBackgroundColor(boolean isChanged) 
	{
		if (!inputText.isDisposed())
		{
			if (isChanged)
				inputText.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
			else 
				inputText.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
		}
	}
	
	@Override
	public void setTitle(String title) 
	{
		this.title = title;
		super.setTitle(title);
	}
	
	protected String showInvalidNumberFormatDialogMessage() 
	{
		// Same text the throwing getters use, shown in an error dialog and also returned to the
		// caller.
		String errorMessage=PopupMessages.getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",this.getTitle(), convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput));

     	Utils.showErrorMessageDialog(errorMessage);

		return errorMessage;		
	}
	
	protected double roundDecimals(double value)
	{
		// Rounds half up to two decimals: 1.236 gives 123.6, rounded to 124, so 1.24.
		return Math.round(value * 100.0) / 100.0;
	}
}
