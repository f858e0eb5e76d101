package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SenseToGoLPulseInterconnectable;

import org.eclipse.swt.widgets.Composite;

/**
 * Class to use a non-common, but with a dynamic selection dropdown element
 * 
 */
public abstract class SenseToGoLPulseDropDown extends DropDownComponent implements SenseToGoLPulseInterconnectable {
	
	/**
	 * Initial choices; setValueInGui replaces the whole array.
	 */
	protected String[] choices = {"16", "32", "64", "128"};

	/**
	 * Constructor.
	 * 
	 * @param parent The parent composite
	 * @param labelTitle The title
	 * @param unitTitle The unit name
	 * @param showDefaultButton The boolean indicating if default button is needed
	 * @param fixWidth The fixed width
	 */
	public SenseToGoLPulseDropDown(Composite parent, String labelTitle, String unitTitle, boolean showDefaultButton, boolean fixWidth) {
		super(parent, labelTitle, unitTitle, showDefaultButton, fixWidth);
	}

	@Override
	public abstract void loadValue();

	@Override
	public abstract void submitForSending();
	
	/**
	 * index refers to the new choices array. The sequence is: replace choices, rebuild the combo,
	 * select, then recolour. Nothing happens when the combo is missing or disposed.
	 */
	public void setValueInGui(int index, String[] choices) {
		if(inputCombo!=null){
			if (!inputCombo.isDisposed()) {
				this.choices = choices;
				initializeComboValues();
				selectByIndex(index);
				updateBackgroundColor();
				}
			}
	}
	
	/** {@inheritDoc} **/
	@Override
	protected void initializeComboValues() {
		if (!inputCombo.isDisposed()) {
			inputCombo.removeAll();
		}
		for (int i = 0; i < choices.length; i++) {
			inputCombo.add(choices[i]);
			// Each choice text is keyed to its index, so the index can be looked up from the
			// displayed text.
			inputCombo.setData(choices[i], i);
		}
		// The first choice becomes the default after every rebuild.
		defaultValueIndex = 0;
	}
	
	/** {@inheritDoc} **/
	@Override
	public boolean isSupported() {
		// Supported whenever any device is set.
		if(this.device != null) {
			return true;
		} else {
			return false;
		}
	}
}
