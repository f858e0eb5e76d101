package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledInputValueLayout;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedDoubleListener;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedIntegerListener;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.logger.ApplicationLogger;

/**
 * Numeric text field tied to a device value. minInput, maxInput, defaultValue and deviceValue are
 * kept in the default unit. The text box shows the current unit, and convertToCurrentUnit and
 * convertToDefaultUnit map between the two. isDouble selects double or integer parsing, range
 * checks and display.
 */
public abstract class InputValueComponent extends LabeledInputValueLayout implements IComponent {
	protected Device device;
	protected String title;
	protected double minInput, maxInput, defaultValue;
	protected String valueChanged = "";
	protected double deviceValue;
	protected boolean isDouble = false;
	protected VerifyListener verifyListener;
	protected String tooltipText = "Load default value";

	/**
	 * Constructor.
	 * @param parent			The parent componet
	 * @param labelTitle		The title
	 * @param unitTitle			The unit text
	 * @param hasDefaultButton	Boolean indicating if default button is needed
	 */
	public InputValueComponent(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton) {
		// Uses the shared title width derived from the system font metrics, not a fixed width.
		this(parent, labelTitle, unitTitle, hasDefaultButton, ExpandableComponentUtils.titleLabelPixelLength,
			false, "Default", "Load default value"
		);
	}

	/**
	 * Constructor.
	 * @param parent				The parent componet
	 * @param labelTitle			The title
	 * @param unitTitle				The unit text
	 * @param hasDefaultButton		Boolean indicating if default button is needed
	 * @param titleLabelWidth		The title label width
	 * @param fixWidth				Boolean indicating if the width is fixed
	 * @param defaultButtonText		The default button text
	 * @param toolTip				The tool-tip of the default
	 */
	public InputValueComponent(
			Composite parent,
			String labelTitle,
			String unitTitle,
			boolean hasDefaultButton,
			int titleLabelWidth,
			boolean fixWidth,
			String defaultButtonText,
			String toolTip
	) {
		super(
				parent,
				labelTitle,
				unitTitle,
				hasDefaultButton,
				titleLabelWidth,
				fixWidth,
				defaultButtonText
		);

		title = labelTitle;
		tooltipText = toolTip;

		// The default button is wired only when requested; setDefaultButtonTooltip also tolerates
		// it being null.
		if (hasDefaultButton) {
			loadDefaultButton.addSelectionListener(selectionAdapter);
		}
		inputText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			// Recolours after each key release, so the changed marker follows the text as it is
			// typed.
			public void keyReleased(KeyEvent e) {
				updateBackgroundColor();
			}
		});
		// Makes Enter move focus to the next field, as Tab does.
		inputText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				simulateTabOnEnter(event);
			}
		});
	}

	/**
	 * Attach this through addKeyListener where unparsable or out-of-range input should show the
	 * invalid colour instead of the changed colour.
	 */
	protected KeyListener backgroundColorer = new KeyListener() {
		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			try {
				if (isDouble) {
					getDoubleValue();
				} else {
					getIntValue();
				}
				updateBackgroundColor();
			} catch (Exception e1) {
				invalidBackgroundColor();
			}
		}
	};

	protected void invalidBackgroundColor() {
		if (!inputText.isDisposed()) {
			inputText.setBackground(DefaultCustomizationScheme.INVALID_COLOR);
		}
	}

	protected TraverseListener tabSimulator = new TraverseListener() {
		public void keyTraversed(TraverseEvent event) {
			simulateTabOnEnter(event);

		}
	};

	/**
	 * Simulate TAB-ENTER traversal; tab key with ENTER is not traversal by default
	 *
	 * @param event The traverse event
	 */
	protected void simulateTabOnEnter(TraverseEvent event) {
		// Enter arrives as TRAVERSE_RETURN, which does not move focus. Posting a synthetic Tab
		// KeyDown lets the platform move focus instead.
		if (event.detail == SWT.TRAVERSE_RETURN) {
			Event tabEvent = new Event();
			tabEvent.keyCode = SWT.TAB;
			tabEvent.type = SWT.KeyDown;
			Display.getDefault().post(tabEvent);
		}
	}

	protected SelectionAdapter selectionAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			loadDefaultValue();
		}
	};

	@Override
	public void setDevice(Device device) {
		// The device is assigned before onDeviceChange so the subclass sees the new one. Unlike
		// the checkbox and radio components, the value is not reloaded here.
		this.device = device;
		onDeviceChange();
	}

	/**
	 * Initialize parameters of component.
	 *
	 * @param minValue     The minimum parameter value
	 * @param maxValue     The maximum parameter value
	 * @param defaultValue The default parameter value
	 */
	public void initialize(double minValue, double maxValue, double defaultValue) {
		// Limits and default are stored first; the verify listener and both tooltips below derive
		// from them.
		this.defaultValue = defaultValue;
		minInput = minValue;
		maxInput = maxValue;
		// Drops the previous verifier so repeated calls do not stack listeners with stale limits.
		// On the first call it is null and gets ignored.
		removeVerifyListener(verifyListener);
		if (isDouble) {
			verifyListener = new VerifySignedDoubleListener(convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput));
			if (!inputText.isDisposed()) {
				// The maximum is rounded to five decimals to hide conversion noise. For example,
				// 2.9999999999 becomes Math.round(299999.99999) / 100000.0 = 3.0.
				inputText.setToolTipText("[" + convertToCurrentUnit(minValue) + ", " + 
								Math.round(convertToCurrentUnit(maxValue) * 100000) / 100000.0 + "]");
			} else {
				ApplicationLogger.getInstance().warning("Disposed input field");
			}
	    } else {
	    	// Integer mode truncates limits toward zero, so 2.7 becomes 2.
	    	verifyListener = new VerifySignedIntegerListener((int) convertToCurrentUnit(minInput), (int) convertToCurrentUnit(maxInput));
		    if (!inputText.isDisposed()) {
		    	inputText.setToolTipText(
		    			"["
		    			+ (int) convertToCurrentUnit(minValue) 
    					+ ", " 
    					+ (int) convertToCurrentUnit(maxValue) 
    					+ "]"
    			);
		    } else {
		    	ApplicationLogger.getInstance().warning("Disposed input field");
		    }
	    }
	    addVerifyListener(verifyListener);
	    // The tooltip shows the default in the current unit, so it must be refreshed after
	    // defaultValue changes.
	    setDefaultButtonTooltip();
	}

	@Override
	public abstract void loadValue();

	@Override
	public void revert() {
		loadValue();
	}

	@Override
	public void validate() throws NumberFormatException, OutOfRangeException {
		// Parsing is the validation. Both parse and range errors propagate as
		// NumberFormatException carrying the pop-up text.
		if (isDouble) {
			getDoubleValue();
		} else {
			getIntValue();
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}

	@Override
	public abstract void onDeviceChange();

	/**
	 * Checks whether the component is supported by the devices actually set.
	 *
	 * @return True if this component is supported by all the devices actually set, otherwise false
	 */
	@Override
	public abstract boolean isSupported();

	@Override
	public String getStringValue() {
		return super.getStringValue();
	}

	@Override
	public void setValueFromXmlString(String value) {
		super.setValue(value);
		updateBackgroundColor();
	}

	/**
	 * Set the initial value of the default button's tooltip.
	 */
	protected void setDefaultButtonTooltip() {
		if (loadDefaultButton != null) {

			String tooltip = isDouble ? Double.toString(convertToCurrentUnit(defaultValue)) : Integer.toString((int) convertToCurrentUnit(defaultValue));
			if (!loadDefaultButton.isDisposed()) {
				loadDefaultButton.setToolTipText(tooltipText + ": " + tooltip);
			}
		}
	}

	/**
	 * Verify value within range.
	 *
	 * @param value The value to verify
	 * @throws OutOfRangeException The out-of-range exception
	 */
	private void verifyValue(double value) throws OutOfRangeException {
		// Bounds are widened by ROUNDING_THRESHOLD so values that differ from a limit only by
		// rounding pass. The exception still reports the unwidened limits.
		if (value < minInput - Constants.ROUNDING_THRESHOLD || value > maxInput + Constants.ROUNDING_THRESHOLD) {
			throw new OutOfRangeException(value, minInput, maxInput);
		}
	}

	/**
	 * Convert the input value to the default unit
	 *
	 * @param value The value to convert
	 * @return Converted value
	 */
	public double convertToDefaultUnit(double value) {
		// Identity here. Subclasses that display another unit override this together with
		// convertToCurrentUnit as its inverse.
		return value;
	}

	/**
	 * Convert default unit value to the current unit
	 *
	 * @param value The value to convert
	 * @return Converted value
	 */
	public double convertToCurrentUnit(double value) {
		return value;
	}

	@Override
	public void loadDefaultValue() {
		if (isDouble) {
			setValue(defaultValue);
		} else {
			// Integer mode truncates the default, so 2.9 loads as 2.
			setValue((int) defaultValue);
		}
		// Compares the loaded default against the device value to set the changed marker.
		updateBackgroundColor();
	}

	/**
	 * @param listener verify listener
	 */
	public void addVerifyListener(VerifyListener listener) {
		// A null listener or disposed field is ignored, so removing or adding before the first
		// initialize is harmless.
		if (!inputText.isDisposed() && listener != null ) {
			inputText.addVerifyListener(listener);
		}
	}

	/**
	 * @param listener listener to remove
	 */
	public void removeVerifyListener(VerifyListener listener) {
		if (!inputText.isDisposed() && listener != null) {
			inputText.removeVerifyListener(listener);
		}
	}

	/**
	 * Add key listener to this input value box
	 *
	 * @param keyListener the listener to add
	 */
	public void addKeyListener(KeyListener keyListener) {
		if (!inputText.isDisposed()) {
			inputText.addKeyListener(keyListener);
		}
	}

	/**
	 * Remove key listener from this input value box
	 *
	 * @param keyListener the listener to remove
	 */
	public void removeKeyListener(KeyListener keyListener) {
		if (!inputText.isDisposed()) {
			inputText.removeKeyListener(keyListener);
		}
	}

	/**
	 * Add listener to this input value box
	 *
	 * @param eventType type of the event to handle
	 * @param listener  the listener to add
	 */
	public void addListener(int eventType, Listener listener) {
		if (!inputText.isDisposed()) {
			inputText.addListener(eventType, listener);
		}
	}

	/**
	 * Remove listener from this input value box
	 *
	 * @param eventType type of the event handled
	 * @param listener  the listener to remove
	 */
	public void removeListener(int eventType, Listener listener) {
		if (!inputText.isDisposed()) {
			inputText.removeListener(eventType, listener);
		}
	}

	@Override
	public int getIntValue() throws NumberFormatException, OutOfRangeException {
		try {
			// Text is parsed in the current unit, converted to the default unit and truncated
			// before the range check. Both failure kinds are rethrown as NumberFormatException,
			// with limits shown in the current unit.
			int data = (int) convertToDefaultUnit(super.getIntValue());
			verifyValue(data);
			return data;
		} catch (NumberFormatException | OutOfRangeException e) {
			throw new NumberFormatException(
					PopupMessages.getMessage(
							"Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
							getTitle(),
							convertToCurrentUnit(minInput),
							convertToCurrentUnit(maxInput)
					)
			);
		}
	}

	/**
	 * Get the integer value of the input value box. Return zero when invalid.
	 *
	 * @return The integer value
	 */
	public int getIntValueSilent() {
		// Never throws; unparsable text yields 0.
		int data = 0;
		try {
			data = (int) convertToDefaultUnit(super.getIntValue());
			verifyValue(data);
			return data;
		} catch (NumberFormatException | OutOfRangeException e) {
			return 0;
		}
	}

	@Override
	public double getDoubleValue() throws NumberFormatException, OutOfRangeException {
		try {
			// Same rule as getIntValue without truncation: parse, convert to the default unit,
			// then check the range.
			double data = convertToDefaultUnit(super.getDoubleValue());
			verifyValue(data);
			return data;
		} catch (NumberFormatException | OutOfRangeException e) {
			throw new NumberFormatException(
					PopupMessages.getMessage(
							"Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
							getTitle(),
							convertToCurrentUnit(minInput),
							convertToCurrentUnit(maxInput)
					)
			);
		}
	}

	/**
	 * Get the double value of the input value box. Return zero when invalid.
	 *
	 * @return The value.
	 */
	public double getDoubleValueSilent() {
		// Never throws; unparsable text yields 0.
		double data = 0;
		try {
			data = convertToDefaultUnit(super.getDoubleValue());
			verifyValue(data);
			return data;
		} catch (NumberFormatException | OutOfRangeException e) {
			return 0;
		}
	}

	@Override
	public void setValue(int value) {
		// The value is converted to the current unit and then truncated.
		super.setValue((int) convertToCurrentUnit(value));
	}

	@Override
	public void setValue(double value) {
		if (isDouble) {
			super.setValue(convertToCurrentUnit(value));
		} else {
			// Integer fields truncate the converted value before display.
			super.setValue((int) convertToCurrentUnit(value));
		}
	}

	/**
	 * Set the value of the integer value box and remember it as the device value.
	 *
	 * @param value The value
	 */
	public void setDeviceValue(int value) {
		// Records the reference value for change marking, then clears the marker and report, so a
		// value loaded from the device never shows as edited.
		deviceValue = value;
		setValue(value);
		setChangedBackgroundColor(false);
		valueChanged = "";
	}

	/**
	 * Set the value of the float value box and remember it as the device value.
	 *
	 * @param value The value
	 */
	public void setDeviceValue(double value) {
		deviceValue = value;
		setValue(value);
		setChangedBackgroundColor(false);
		valueChanged = "";
	}

	/**
	 * Get the reference to title.
	 *
	 * @return The refernce to title
	 */
	public String getTitle() {
		return title;
	}

	protected void updateBackgroundColor() {
		double textBoxValue = 0;
		try {
			// Parses as double even in integer mode; integer fields are compared after rounding
			// below. Out-of-range text also lands in the catch, because getDoubleValue rethrows
			// range errors as NumberFormatException.
			textBoxValue = getDoubleValue();
		} catch (NumberFormatException e) {
			setChangedBackgroundColor(true);
			valueChanged = title + " number format exception occured" + "\n";
			return;
		}
		// Double fields must match exactly. Integer fields compare rounded values, so 3.4 against
		// 3 counts as unchanged.
		if ((isDouble && textBoxValue == deviceValue) || (!isDouble && Math.round(textBoxValue) == Math.round(deviceValue))) {
			setChangedBackgroundColor(false);
			valueChanged = "";
		} else {
			setChangedBackgroundColor(true);
			// This text is what getChangedText reports.
			valueChanged = title + " value changed from " + deviceValue + " to " + textBoxValue + "\n";
		}
	}

	/**
	 * Shows a value a processor computed: new limits and default re-initialize the field, the
	 * background marks a value that differs from the device, and the field is enabled as asked.
	 */
	public void setValueInGui(double value, double lowerLimit, double upperLimit, double defaultValue, boolean isChanged, boolean isEnabled) {
		if (inputText == null || inputText.isDisposed()) {
			return;
		}
		if (!inputText.getText().equals("" + value) || lowerLimit != minInput || upperLimit != maxInput) {
			initialize(lowerLimit, upperLimit, defaultValue);
			setDeviceValue(value);
		}
		setChangedBackgroundColor(isChanged);
		setEnable(isEnabled);
	}

	protected void setChangedBackgroundColor(boolean isChanged) {
		if (!inputText.isDisposed()) {
			if (isChanged) {
				inputText.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
			} else {
				inputText.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
			}
		}
	}

	@Override
	public void setTitle(String title) {
		// Keeps the field used by getTitle and error messages in step with the visible label.
		this.title = title;
		super.setTitle(title);
	}

	/**
	 * Same message as the parse errors, shown directly and also returned to the caller.
	 */
	protected String showInvalidNumberFormatDialogMessage() {
		String errorMessage = PopupMessages.getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
			getTitle(), convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput)
		);
		Utils.showErrorMessageDialog(errorMessage);
		return errorMessage;
	}

	@Override
	public String getInvalidText() {
		return "";
	}

	@Override
	public String getChangedText() {
		return valueChanged;
	}
}
