/*
 * Provides the shared behaviour of a slider paired with a text box, in one of two modes chosen by
 * isDouble. Double values map logarithmically onto a 0 to 100 slider scale, while integer values
 * sit at their value times sliderDivideFactor. Dragging only rewrites the text. Releasing the
 * mouse, or leaving focus of either widget (Enter is turned into Tab), stores deviceValue and
 * calls announceNewInput, which subclasses override to hand the value on. Focus loss and default
 * loads then call processValue to rerun the shared Bgt60 processors, and setValueInGui takes new
 * values and limits, clamping to limits rounded inward to the display precision.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SliderInputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import protocol.endpoint.Endpoint;

/**
 * Base class for slider compositions
 * 
 * 
 */
public abstract class SliderComposition extends SliderInputValueComponent
{

    /**
     * speed of light in m/s
     */
    protected static final double SPEED_OF_LIGHT = 2.99792458e8;

    /**
     * Constructor
     * 
     * @param parent
     * @param sliderCompositionData
     * @param isdouble
     */
    public SliderComposition(Composite parent, SliderCompositionData sliderCompositionData, boolean isdouble)
    {
        // isDouble picks between the logarithmic double mode and the scaled integer mode that
        // every handler below branches on.
        super(parent, sliderCompositionData);
        isDouble = isdouble;
        slider.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Fires while the thumb moves, so the text follows it, but nothing is stored or
                // announced until the mouse is released.
                setInputText(slider.getSelection());
            }
        });

        slider.addMouseListener(new MouseAdapter()
        {
            public void mouseUp(MouseEvent e)
            {
                setInputText(slider.getSelection());
                // Both branches read the text that setInputText just wrote, through the silent
                // getters. For doubles the stored value is therefore the logarithmic mapping of
                // the thumb position.
                if (isDouble)
                {
                    deviceValue = getDoubleValueSilent();
                    announceNewInput();
                } else
                {
                    deviceValue = (double) getIntValueSilent();
                    announceNewInput();
                }
            }
        });

        // One listener serves both the slider and the text box, so leaving either one commits the
        // typed text.
        FocusListener focusLostPropagator = new FocusListener()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                try
                {
                    // An empty box is not treated as input: the last deviceValue is written back
                    // into it and nothing is announced.
                    if (!inputText.getText().isEmpty())
                    {
                        if (isDouble)
                        {
                            deviceValue = getDoubleValue();
                            // Formatting and then parsing again rounds the typed value to the
                            // displayed precision before it positions the slider and is rewritten
                            // in the box.
                            deviceValue = Double.valueOf(formatDecimals(deviceValue));
                            double outSliderValueLog = calcSliderValue(minInput, maxInput, deviceValue);
                            slider.setSelection((int) outSliderValueLog);

                            inputText.setText(new StringBuilder().append(deviceValue).toString());
                        } else
                        {
                            deviceValue = (double) getIntValue();
                            setSliderSelection(Integer.parseInt(inputText.getText()));
                        }
                        announceNewInput();
                    } else
                    {
                        inputText.setText(formatDecimals(deviceValue));
                    }
                } catch (Exception ex)
                {
                    // A parse failure skips announceNewInput and only turns the box invalid.
                    invalidBackgroundColor();
                }
                // Runs on every focus loss, whether the input was valid or not.
                processValue();
            }

            @Override
            public void focusGained(FocusEvent e)
            {
            }
        };
        inputText.addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                try
                {
                    // parsing only validates the input
                    if (isDouble)
                    {
                        getDoubleValue();
                    } else
                    {
                        getIntValue();
                    }
                    // Success only marks the box as changed; the value is committed later, when
                    // focus leaves.
                    setChangedBackgroundColor(true);
                } catch (Exception ex)
                {
                    invalidBackgroundColor();
                }

            }

            @Override
            public void keyPressed(KeyEvent e)
            {
            }
        });
        slider.addFocusListener(focusLostPropagator);
        inputText.addFocusListener(focusLostPropagator);

        TraverseListener tabSimulator = new TraverseListener()
        {
            @Override
            public void keyTraversed(TraverseEvent event)
            {
                // Enter on either widget is replaced by a posted Tab press.
                simulateTabOnEnter(event);
            }
        };
        slider.addTraverseListener(tabSimulator);
        inputText.addTraverseListener(tabSimulator);
    }

    /**
     * @see SliderInputValueComponent#setValueInGui(double, double, double, String)
     */
    @Override
    public double setValueInGui(double value, double lowerLimit, double upperLimit, String unit)
    {

        // Limits are pulled inward to the display precision, and the value is then clamped into
        // them. For example, with a sliderDivideFactor of 10 the range 2.57 to 9.84 becomes 2.6 to
        // 9.8.
        double sliderLowerLimit = ceilToFormattedValue(lowerLimit);
        double sliderUpperLimit = floorToFormattedValue(upperLimit);
        value = fitValueToLimits(value, sliderLowerLimit, sliderUpperLimit);
        // Without a unit or a live unit label, nothing on screen changes and only the clamped
        // value is returned.
        if (unit != null && unitLabel != null && !unitLabel.isDisposed())
        {
            unitLabel.setText(unit);
            // The range and default handed to initialize are multiplied by sliderDivideFactor to
            // put them in slider units.
            initialize(sliderLowerLimit * sliderDivideFactor, sliderUpperLimit * sliderDivideFactor,
                    defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
            updateSliderBoundaries(sliderLowerLimit, sliderUpperLimit);
            if (inputText != null && !inputText.isDisposed())
            {
                if (isDouble)
                {
                    // For doubles the thumb takes the logarithmic 0 to 100 position and the text
                    // shows the formatted value. Integers put the thumb at the value times
                    // sliderDivideFactor.
                    double outSliderValueLog = calcSliderValue(sliderLowerLimit, sliderUpperLimit, value);
                    slider.setSelection((int) outSliderValueLog);

                    inputText.setText(formatDecimals(value));
                } else
                {
                    setSliderSelection((int) value);
                    inputText.setText(new StringBuilder().append((int) value).toString());
                }
                // The tooltip shows the accepted range, with the maximum rounded to five decimals,
                // so 2.3456789 shows as 2.34568. With a factor of 1, both ends print as integers.
                if (sliderDivideFactor != 1)
                {
                    inputText.setToolTipText(
                            new StringBuilder("[").append(minInput).append(", ").append(Math.round(maxInput * 100000.0) / 100000.0).append("]")
                                    .toString());
                } else
                {
                    inputText.setToolTipText(
                            new StringBuilder("[").append((int) minInput).append(", ").append(((int) (Math.round(maxInput * 100000.0) / 100000.0)))
                                    .append("]").toString());
                }
            }
            return value;
        } else
        {
            return value;
        }
    }

    /**
     * Gets the current registered endpoint
     * 
     * @return - current currently registered endpoint
     */
    protected Endpoint getEndpoint()
    {
        return device.getBgt60trxxcEndpoint();

    }

    /**
     * Sets input text according to slider value
     * 
     * @param inValue
     */
    protected void setInputText(int inValue)
    {
        if (isDouble)
        {
            // Inverse of the logarithmic mapping: a position from 0 to 100 becomes a value from
            // minInput to maxInput.
            double outValueLog = calcValueFromSlider(minInput, maxInput, inValue);
            inputText.setText(formatDecimals(outValueLog));
        } else
        {
            // Integer division truncates: selection 25 with a multiple factor of 1 and a divide
            // factor of 10 shows 2.
            inputText.setText(Integer.toString(inValue * sliderMultipleFactor / sliderDivideFactor));
        }

    }

    /**
     * auto add simulateTabOnEnter listener
     * 
     * @param event
     */
    protected void simulateTabOnEnter(TraverseEvent event)
    {
        // Only Return is replaced. The posted Tab moves focus the way a key press would, so Enter
        // commits the value just as leaving the field does.
        if (event.detail == SWT.TRAVERSE_RETURN)
        {
            // Provides simulated tab behavior for the Enter key
            final Event tabEvent = new Event();
            tabEvent.keyCode = SWT.TAB;
            tabEvent.type = SWT.KeyDown;
            Display.getDefault().post(tabEvent);
        }
    }

    /**
     * Sets the state of this section on the device upon a device change including stop and start operations
     */
    @Override
    public void onDeviceChange()
    {
        // With a device, the slider is re-initialised from sliderMin and sliderMax, starting at
        // sliderMin. Defaults are then loaded and deviceValue reset, so the processors run once
        // inside loadDefaultValue and once more here.
        if (device == null)
        {
            this.setVisible(true);
        } else
        {
            setVisible(isSupported());
            initialize(sliderMin, sliderMax, sliderMin, sliderMultipleFactor, sliderDivideFactor);
            loadDefaultValue();
            deviceValue = defaultValue;
            processValue();
        }

    }

    /**
     * populates GUI components with the default values
     */
    @Override
    public void loadDefaultValue()
    {
        // The integer branch of updateSliderSelection parses the text box, so it is called after
        // the base default load rather than before it.
        updateSliderBoundaries(minInput, maxInput);
        super.loadDefaultValue();
        deviceValue = defaultValue;
        updateSliderSelection();
        processValue();
    }

    @Override
    public void loadValue()
    {
    }

    /**
     * Sets slider selection, but without processing value!
     * 
     * @param selection
     */
    protected void setSliderSelection(int selection)
    {
        // Multiplies by sliderDivideFactor to reach slider units. Unlike the text handlers, this
        // neither announces nor processes.
        super.updateSliderSelection(selection * sliderDivideFactor);
    }

    /**
     * updates slider selection to show the default value
     */
    public void updateSliderSelection()
    {
        // Doubles place the thumb from defaultValue. Integers place it from the number in the text
        // box, which must parse, or a NumberFormatException escapes.
        int sel = 0;
        if (isDouble)
        {
            sel = (int) calcSliderValue(minInput, maxInput, defaultValue);
        } else
        {
            sel = Integer.parseInt(inputText.getText()) * sliderDivideFactor;
        }
        super.updateSliderSelection(sel);
    }

    /**
     * process the new input
     */
    public void processValue()
    {
        // need to process everything due to system limits
        // Master config processor:
        UserSettingsManager.getBgt60Processor().process();
        // Change of any parameter may alter this;
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
        // The boolean result of this call is not used here.
        UserSettingsManager.isBgt60ExpertModeProcessorNeeded();
    }

    /**
     * announce new input to PlotManager or MainHandler
     */
    protected void announceNewInput()
    {

    }

    /**
     * Calculates bandwidth based on range resolution
     * 
     * @param rangeResolution - range resolution in centimeters
     * @return Bandwidth in GHz
     */
    public static double getResultingBandwidth(double rangeResolution)
    {
        // The factor 100 turns a resolution in centimetres into metres, and the bandwidth is c
        // over twice that resolution. For example, 15 cm gives about 0.999 GHz.
        return (SPEED_OF_LIGHT * 100) / (2 * rangeResolution) / 1e9;
    }

    /**
     * Sends the inputed data to be sent
     * 
     * @throws NumberFormatException
     * @throws OutOfRangeException
     */
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {

    }

    @Override
    protected void updateBackgroundColor()
    {
    }

    protected void invalidBackgroundColor()
    {
        // Disposed boxes are skipped, because SWT throws when a disposed widget is changed.
        if (!inputText.isDisposed())
        {
            inputText.setBackground(DefaultCustomizationScheme.INVALID_COLOR);
        }
    }

    protected double getCurrentValueOnDevice()
    {
        return 0;
    }

    @Override
    public boolean isSupported()
    {
        // Needs a device that reports Bgt60trxx; with no device the answer is false.
        if (device == null)
        {
            return false;
        }
        return device.isBgt60trxx();
    }

    /**
     * get invalid inputs
     * 
     * @return
     */
    @Override
    public String getInvalidText()
    {
        // Invalid state is not stored separately but read back from the background colour, so this
        // check must match invalidBackgroundColor. The result is the title, a colon, the text and
        // a newline, or an empty string so that results can be joined.
        if (!inputText.isDisposed() && inputText.getBackground().equals(DefaultCustomizationScheme.INVALID_COLOR))
        {
            return new StringBuilder(String.valueOf(title)).append(": ").append(inputText.getText()).append("\n").toString();
        }
        return "";
    }

    /**
     * get value changed text
     * 
     * @return
     */
    @Override
    public String getChangedText()
    {
        return valueChanged;
    }

    /**
     * Calculates the log slider value
     * 
     * @param minSlider
     * @param maxSlider
     * @param valueSlider
     * @return
     */
    protected double calcSliderValue(double minSlider, double maxSlider, double valueSlider)
    {
        // Values within 1e-9 of zero become 1e-9, which keeps the logarithm finite. The minimum
        // maps to 0 and the maximum to 100; with a range of 1 to 100, the value 10 gives 50.
        if (Math.abs(minSlider) < 1.0e-9)
        {
            minSlider = 1.0e-9;
        }
        if (Math.abs(valueSlider) < 1.0e-9)
        {
            valueSlider = 1.0e-9;
        }
        return (100 / Math.log(maxSlider / minSlider) * Math.log(valueSlider / minSlider));
    }

    /**
     * Inverse of calcSliderValue, with the same near-zero guard. With a range of 1 to 100,
     * position 50 gives 10, and position 0 becomes 1e-9 and so gives the minimum, up to rounding.
     */
    protected double calcValueFromSlider(double minSlider, double maxSlider, double valueSlider)
    {
        if (Math.abs(minSlider) < 1.0e-9)
        {
            minSlider = 1.0e-9;
        }
        if (Math.abs(valueSlider) < 1.0e-9)
        {
            valueSlider = 1.0e-9;
        }
        return Math.exp(valueSlider / 100 * (Math.log(maxSlider / minSlider)) + Math.log(minSlider));
    }

    /**
     * Gets the rounded down version of the value precision
     * 
     * @param value
     * @return
     */
    public double floorToFormattedValue(double value)
    {
        // Rounding down value to format
        return (double) (long) (value * sliderDivideFactor) / sliderDivideFactor;
    }

    /**
     * Gets the rounded up version of the value precision
     * 
     * @param value
     * @return
     */
    public double ceilToFormattedValue(double value)
    {
        // Rounding up value to format
        double ceiledToFormatValue = (double) (long) (value * sliderDivideFactor) / sliderDivideFactor;
        // The long cast already rounds a positive value down, so one step of 1/sliderDivideFactor
        // is added unless the value was exact. With a factor of 10, 2.57 becomes 2.5 plus 0.1,
        // giving 2.6, while 2.5 stays as it is.
        return (value == ceiledToFormatValue) ? ceiledToFormatValue : ceiledToFormatValue + (double) 1 / sliderDivideFactor;
    }

    /**
     * Clamps the value to the given limits
     * 
     * @param value
     * @param minLimit
     * @param maxLimit
     * @return
     */
    public static double fitValueToLimits(double value, double minLimit, double maxLimit)
    {
        // The lower limit is tested first, so if minLimit exceeds maxLimit, a value below minLimit
        // returns minLimit. For example, 12 in the range 0 to 10 gives 10.
        if (value < minLimit)
        {
            return minLimit;
        }
        else if (value > maxLimit)
        {
            return maxLimit;
        }
        else
        {
            return  value;
        }
    }
}
