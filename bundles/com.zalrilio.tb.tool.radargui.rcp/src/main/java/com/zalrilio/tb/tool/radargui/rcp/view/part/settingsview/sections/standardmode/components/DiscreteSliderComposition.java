/*
 * Presents a slider and a text field that accept only values from an ordered list of numeric
 * choices, with the slider position being an index into that list. Every setValueInGui overload
 * ends in the eight-argument form, which rebuilds the control through initializeValuesInGui and
 * populateChoices only when what is shown differs. The getters take the parent's parsed number,
 * convert it to the default unit and snap it to the nearest choice. The choices list and
 * selectedIndex are shared state, so populateChoices must run before anything indexes into
 * choices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import java.util.ArrayList;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.logger.ApplicationLogger;

public abstract class DiscreteSliderComposition extends SliderComposition {

	protected int selectedIndex = 0;
	/**
	 * Working copy of the allowed values. Its first and last entries become the slider minimum and
	 * maximum, so it is treated as ascending.
	 */
	protected ArrayList<Double> choices = new ArrayList<>();

	public DiscreteSliderComposition(Composite parent, String title, String unit, String label1,
			String label2, boolean isDouble) {
		super(parent, new SliderCompositionData(title, unit, "", "", "", false, "", label1, "", "", "", "",
				label2, "", "", 1.0, isDouble ? 100 : 1, 1, isDouble ? 1000 : 1), isDouble);
		setMiddleValue = false;
	}

	/**
	 * Empty choices or a negative index are logged and ignored. Otherwise the full rebuild runs
	 * only on a difference, while the changed colour and enabled state are applied on every call.
	 */
	public void setValueInGui(ArrayList<Double> newChoices, int newSelectedIndex, String label1Text, String label1Tooltip,
			String label2Text, String unit, boolean isChanged, boolean isEnabled) {
		if (inputText != null && !inputText.isDisposed()) {
			if (newChoices.size() < 1 || newSelectedIndex < 0) {
				ApplicationLogger.getInstance().severe("New choices size: " + newChoices.size() + ", index: " + newSelectedIndex);
				return;
			}
			// The range test comes first so the get() after it cannot throw. An out-of-range index
			// still forces a rebuild, and populateChoices then falls back to index 0. The text is
			// compared with the Double's string form, for example "32.0".
			if (newSelectedIndex >= newChoices.size()
					|| !inputText.getText().equals(newChoices.get(newSelectedIndex) + "")
					|| !newChoices.equals(choices)
					|| (label7 != null && (!label7.getText().equals(label1Text) || !label7.getToolTipText().equals(label1Tooltip)))
					|| (label12 != null && !label12.getText().equals(label1Text))) {
				initializeValuesInGui(newChoices, newSelectedIndex, unit);
				if (label12 != null) {
					label12.setText(label2Text);
				}
				if (label7 != null) {
					label7.setText(label1Text);
					label7.setToolTipText(label1Tooltip);
					label7.getParent().layout();
				}
			}
			setChangedBackgroundColor(isChanged);
			super.setEnable(isEnabled);
		}
	}

	public void setValueInGui(ArrayList<Double> newChoices, int newSelectedIndex, String label1Text,
			String unit, boolean isChanged, boolean isEnabled) {
		setValueInGui(newChoices, newSelectedIndex, label1Text, "", "", unit, isChanged, isEnabled);
	}

	public void setValueInGui(ArrayList<Double> newChoices, int newSelectedIndex,
			String unit, boolean isChanged, boolean isEnabled) {
		setValueInGui(newChoices, newSelectedIndex, "", "", "", unit, isChanged, isEnabled);
	}

	public void setValueInGui(ArrayList<Double> newChoices, int newSelectedIndex,
			boolean isChanged, boolean isEnabled) {
		setValueInGui(newChoices, newSelectedIndex, "", "", "", null, isChanged, isEnabled);
	}

	/**
	 * Order matters: selectedIndex is set before populateChoices, which only resets it when it is
	 * out of range. The sliderMin and sliderMax read at the end are the first and last choices
	 * that populateChoices has just stored.
	 */
	protected void initializeValuesInGui(ArrayList<Double> newChoices, int newSelectedIndex, String unit) {
		if (inputText != null && !inputText.isDisposed()) {
			if (unit != null) {
				unitLabel.setText(unit);
			}
			selectedIndex = newSelectedIndex;
			populateChoices(newChoices, newSelectedIndex);
			initialize(newChoices.get(0) * sliderDivideFactor,
					newChoices.get(newChoices.size() - 1) * sliderDivideFactor,
					defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
			inputText.setToolTipText(formTooltipText(newChoices, isDouble && sliderDivideFactor != 1));
			updateSliderBoundaries(sliderMin * sliderDivideFactor, sliderMax * sliderDivideFactor);
		}
	}

	/**
	 * Copies newChoices instead of keeping the caller's list. It never assigns newSelectedIndex
	 * and only resets selectedIndex to 0 for -1 or an index at or past the size, so callers set
	 * the field first. Example: choices [16, 32, 64] with index 1 give a slider range of 0..2,
	 * selection 1 and deviceValue 32.
	 */
	public void populateChoices(ArrayList<Double> newChoices, int newSelectedIndex) {
		if (inputText != null && !inputText.isDisposed()) {
			choices.clear();
			choices.addAll(newChoices);

			if (newSelectedIndex >= choices.size() || newSelectedIndex == -1) {
				selectedIndex = 0;
			}

			if (choices.size() > 0) {
				sliderMin = choices.get(0);
				sliderMax = choices.get(choices.size() - 1);
				deviceValue = choices.get(selectedIndex);
				if (choices.size() == 1) {
					slider.setMaximum(1);
				}
				slider.setMaximum(choices.size() - 1);
			} else {
				deviceValue = 0.0;
				slider.setMaximum(0);
			}
			slider.setMinimum(0);
			slider.setSelection(selectedIndex);
			inputText.setText(formatDecimals(deviceValue));
		}
	}

	@Override
	public int getIntValueSilent() {
		try {
			double value = convertToDefaultUnit(super.getDoubleValue());
			return (int) fitToClosestChoice(value, choices);

		} catch (NumberFormatException | OutOfRangeException e) {
			return 0;
		}
	}

	@Override
	public double getDoubleValue() throws java.lang.NumberFormatException {
		try {
			double value = convertToDefaultUnit(super.getDoubleValue());
			return fitToClosestChoice(value, choices);
		} catch (NumberFormatException | OutOfRangeException e) {
			throw new NumberFormatException(PopupMessages.getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
					getTitle(), convertToCurrentUnit(minInput), convertToCurrentUnit(maxInput)));
		}
	}

	@Override
	public double getDoubleValueSilent() {
		try {
			double value = convertToDefaultUnit(super.getDoubleValue());
			return fitToClosestChoice(value, choices);
		} catch (NumberFormatException | OutOfRangeException e) {
			return 0.0;
		}
	}

	@Override
	public void updateSliderSelection() {
	}

	/**
	 * Matches by exact value. No match returns 0, which cannot be told apart from a match on the
	 * first choice.
	 */
	public int getChoiceIndex(double value, ArrayList<Double> choices) {
		for (int i = 0; i < choices.size(); i++) {
			if (choices.get(i) == value) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Linear scan for the nearest choice, where >= sends ties to the later choice. Example:
	 * choices [16, 32, 64] and value 48 give 64, since 32 and 64 are both 16 away.
	 */
	public double fitToClosestChoice(double value, ArrayList<Double> choices) {
		if (choices == null || choices.isEmpty()) {
			throw new NumberFormatException(PopupMessages.getMessage("Choices are empty for {0}", getTitle()));
		}

		double closest = choices.get(0);
		for (double choice : choices) {
			if (Math.abs(value - closest) >= Math.abs(value - choice)) {
				closest = choice;
			}
		}
		return closest;
	}

	@Override
	protected void setSliderSelection(int value) {
		// The int is looked up as a choice value, not an index, and an unknown value moves the
		// slider to 0.
		slider.setSelection(getChoiceIndex(value, choices));
	}

	@Override
	protected void setInputText(int inValue) {
		try {
			inputText.setText((isDouble ? formatDecimals(choices.get(inValue)) : choices.get(inValue).intValue()) + "");
		} catch (IndexOutOfBoundsException e) {
			// index not among the current choices; keep the text as it is
		}
	}

	@Override
	public void onDeviceChange() {
	}

	/**
	 * Slider positions are choice indices, so min and max are ignored. A value missing from the
	 * list yields -1 from indexOf.
	 */
	@Override
	protected double calcSliderValue(double min, double max, double value) {
		return choices.indexOf(value);
	}

	@Override
	protected void fitValueToBoundaries() {
	}

	@Override
	protected void verifyValue(double value) {

	}

	/**
	 * Lists longer than 10 show the first 8 entries, an ellipsis and the last entry. Past 30
	 * characters, each separator becomes a line break. Example: integer choices 16, 32, 64 give
	 * "[16, 32, 64]", which stays on one line.
	 */
	protected String formTooltipText(ArrayList<Double> choices, boolean isDouble) {
		if (choices.size() <= 0) {
			return "No possible choices";
		}
		String tooltip = "[";
		if (choices.size() == 1) {
			return "Only one possible choice";
		} else if (choices.size() > 10) {
			for (int i = 0; i < 8; ++i) {
				tooltip += isDouble ? choices.get(i) : (int) choices.get(i).doubleValue() + "";
				tooltip += ", ";
			}
			tooltip += "... , ";
			tooltip += isDouble ? choices.get(choices.size() - 1) : (int) choices.get(choices.size() - 1).doubleValue() + "";
			tooltip += ", ";
		} else {
			for (double val : choices) {
				tooltip += isDouble ? val : (int) val + "";
				tooltip += ", ";
			}
		}
		tooltip = tooltip.substring(0, tooltip.length() - 2);
		tooltip += "]";
		if (tooltip.length() > 30) {
			tooltip = tooltip.replaceAll(", ", "\n ");
		}
		return tooltip;
	}
}
