/*
 * Base for LTR dropdowns that colour the combo by comparing its selected index with a device value
 * supplied by the subclass. When the two differ, it also records a change message.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.widgets.Composite;

public abstract class LtrDropDownComponent extends DropDownComponent
{
	public LtrDropDownComponent(Composite parent, String labelTitle, String unitTitle,
			boolean showDefaultButton, boolean fixWidth, int comboSize) {
		super(parent, labelTitle, unitTitle, showDefaultButton, fixWidth, comboSize);
	}

	@Override
	protected void updateBackgroundColor()
	{
		if (inputCombo == null || inputCombo.isDisposed())
		{
			return;
		}

		// The int index is compared with a double. For example, index 1 against a device value of
		// 0.0 marks the field and builds a message from the title and the shown text.
		if (getSelectedIndex() != getCurrentValueOnDevice())
		{
			inputCombo.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
			valueChanged = getTitle() + " value changed to " + getStringValue() + "\n";
		}
		else
		{
			inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
			valueChanged = "";
		}
	}	
	
	protected double getCurrentValueOnDevice(){
		// Subclasses that do not override this are compared against index 0.
		return 0;
	}
}
