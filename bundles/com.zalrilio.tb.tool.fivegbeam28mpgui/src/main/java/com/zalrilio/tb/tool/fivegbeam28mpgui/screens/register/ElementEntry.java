/*
 * Common contract for the drop-down and text-field register element widgets: bit position and
 * width, value get and set, validation, colouring and view refresh.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;

public interface ElementEntry
{
	public int getBaseBit();

	public int getFieldSize();

	public void changeElementValue(long value);

	public long getFieldData();

	public boolean isInputValid();

	public boolean isEmpty();

	public void clearRegisterValue();

	public void refreshView();

	public void setInvalidColor(boolean invalid);
	
	/**
	 * ElementDropDown meets this through the setEnabled it inherits from its SWT Combo.
	 */
	public void setEnabled(boolean enabled);

	public void addElementModifyListener(ModifyListener modifyListener);

	public void addElementFocusListener(FocusListener focusListener);
	

}
