package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Constants;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Preferences;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The drop down class is a drop down list combo specifically for registers.
 */
public class ElementDropDown extends Combo implements ElementEntry
{
	/** The bit size of the register element. */
	protected int fieldSize;

	/** The bit offset of the register element from the LSB. */
	protected int baseBit;

	/**
	 * If the register element field size is 1-bit, this attribute is used to determine what to display.
	 * If the field size is larger than 1-bit, this attribute is not used. The dropdown list has its own
	 * look according to the register element data.
	 */
	protected int binMode;

	/**
	 * The hexadecimal argument is not read; the option format comes from
	 * Preferences.isHexadecimalView() at construction time.
	 */
	public ElementDropDown(Composite parent, int minimumWidth, int fieldSize, int baseBit, int binMode,
			boolean hexadecimal)
	{
		super(parent, SWT.DROP_DOWN);
		this.fieldSize = fieldSize;
		this.baseBit = baseBit;
		this.binMode = binMode;

		// Fill the dropdown options
		populateValues(Preferences.isHexadecimalView(), 0);

		// Set the width of the combo
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = minimumWidth;
		setLayoutData(gd);

		// Set up listeners
		if ((fieldSize == 1) || ((fieldSize == 3) && (binMode == 3)))
		{
			// Prevent any typed change in the dropdown.
			// The options have a fixed format, so they cannot be edited.
			addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					// Keys that type a character are blocked, while keys with character 0 (such as
					// arrow keys) still pass, so the user can only pick from the fixed labels.
					if (e.character != 0)
					{
						e.doit = false;
					}
				}
			});
		}
		else
		{

			// Filter key entries
			addListener(SWT.Verify, new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{
					if (Preferences.isHexadecimalView())
					{
						String currentText = getText();
						// The check runs on the text as it would be after the edit: the span
						// e.start to e.end is replaced by e.text. For example, "0x1" plus a typed
						// "F" is checked as "0x1F".
						if (!Utils.isHexadecimalSequence((currentText.substring(0, e.start)) + e.text
								+ (currentText.substring(e.end))))
						{
							e.doit = false;
							return;
						}
					}
					else
					{
						// In decimal view only the inserted text is checked, not the resulting
						// text.
						if (!Utils.isDecimalSequence(e.text))
						{
							e.doit = false;
							return;
						}
					}
				}
			});
		}

	}

	protected void populateValues(boolean isHexadecimal, int selectedId)
	{
		// Create register element with 3-bit
		if ((fieldSize == 3) && (binMode == 3))
		{
			add(Constants.ZERO_ALL_PDS_OFF);
			add(Constants.ONE_IFIO_PORT);
			add(Constants.TWO_RFIO_PORT);
			add(Constants.THREE_RESERVED);
			add(Constants.FOUR_TX_MIXER);
			add(Constants.FIVE_RESERVED);
			add(Constants.SIX_RESERVED);
			add(Constants.SEVEN_RESERVED);
		}
		// Create register element with 2-bit and more
		else if (fieldSize > 1)
		{
			// There is one item per possible value. For example, fieldSize 4 gives max 15 and 16
			// items, so the list doubles in length with each added bit.
			int max = (1 << fieldSize) - 1;
			for (int index = 0; index <= max; index++)
			{
				if (isHexadecimal)
				{
					// changeElementValue looks up this exact format, so both places must change
					// together. For example, 10 gives "0x000A".
					add(String.format("0x%04X", index));
				}
				else
				{
					add(String.valueOf(index));
				}
			}
		}
		// This is register element with 1-bit
		else if (binMode == 0)
		{
			add(Constants.ZERO_DISABLE);
			add(Constants.ONE_ENABLE);
		}
		else if (binMode == 1)
		{
			add(Constants.ZERO_NO_ERROR);
			add(Constants.ONE_ERRORS);
		}
		else if (binMode == 2)
		{
			add(Constants.ZERO_CTAT);
			add(Constants.ONE_PTAT);
		}
		else if (binMode == 3)
		{
			add(Constants.ZERO_RX);
			add(Constants.ONE_TX);
		}
		else
		{
			add("0-Internal error");
			add("1-Internal error");
		}

		select(selectedId);
	}

	/**
	 * SWT throws when Combo is subclassed unless this check is overridden.
	 */
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	@Override
	public int getBaseBit()
	{
		return baseBit;
	}

	@Override
	public int getFieldSize()
	{
		return fieldSize;
	}

	@Override
	public void changeElementValue(long newLongValue)
	{
		int minValue = getIntegerFromDropDownIndex(0);
		int maxValue = getIntegerFromDropDownIndex(getItemCount() - 1);
		// The long is truncated to int before it is compared.
		int newValue = (int) newLongValue;

		if (newValue < minValue)
		{
			select(0);
		}
		// Check if value is larger than maximum value
		else if (newValue > maxValue)
		{
			select(getItemCount() - 1);
		}
		else
		{
			// Handle 1-bit register element
			if (getItem(0).equals(Constants.ZERO_DISABLE) || getItem(0).equals(Constants.ZERO_NO_ERROR)
					|| getItem(0).equals(Constants.ZERO_CTAT) || getItem(0).equals(Constants.ZERO_RX)
					|| getItem(0).equals(Constants.ZERO_ALL_PDS_OFF))
			{
				// Change the default selection to the appropriate value.
				// The dropdown list values are fixed.
				select(newValue);
			}
			// Handle register element that is 2-bit or more
			else if (Preferences.isHexadecimalView())
			{
				// If no item matches, indexOf returns -1, and SWT ignores an out-of-range select.
				select(indexOf(String.format("0x%04X", newValue)));
			}
			else
			{
				select(indexOf(Integer.toString(newValue)));
			}
		}
	}

	@Override
	public void setInvalidColor(boolean isInvalid)
	{
		if (isInvalid)
		{
			setBackground(Utils.PINK);
			setForeground(Utils.RED);
		}
		else
		{
			setBackground(Utils.WHITE);
			setForeground(Utils.BLACK);
		}
	}

	@Override
	public boolean isInputValid()
	{
		// Ensures not to perform check if widget has been disposed
		if (isDisposed())
		{
			return false;
		}

		try
		{
			int minValue = getIntegerFromDropDownIndex(0);
			int maxValue = getIntegerFromDropDownIndex(getItemCount() - 1);
			// Text that cannot be parsed throws, and the catch below treats it as invalid.
			int newValue = getIntegerFromDropDownText();

			if ((newValue < minValue) || (newValue > maxValue))
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	protected int getIntegerFromDropDownText()
	{
		return Utils.getIntegerFromText(getText(), Preferences.isHexadecimalView());
	}

	protected int getIntegerFromDropDownIndex(int index)
	{
		return Utils.getIntegerFromText(getItem(index), Preferences.isHexadecimalView());
	}

	@Override
	public long getFieldData()
	{
		return getIntegerFromDropDownText();
	}

	@Override
	public void refreshView()
	{
		// Remember the selected option index
		int selectedId = getSelectionIndex();

		// Delete all options and recreate options according to new preference
		removeAll();
		// Hex and decimal lists have the same order, so the saved index still points to the same
		// value.
		populateValues(Preferences.isHexadecimalView(), 0);

		// Restore selection
		if (selectedId >= 0)
		{
			select(selectedId);
		}
		else
		{
			clearRegisterValue();
		}
	}

	@Override
	public void clearRegisterValue()
	{
		// populateValues has just selected item 0, so deselecting it leaves the combo with no
		// selection.
		deselect(0);
	}

	@Override
	public boolean isEmpty()
	{
		return getText().isEmpty();
	}

	@Override
	public void addElementModifyListener(ModifyListener modifyListener)
	{
		addModifyListener(modifyListener);
	}

	@Override
	public void addElementFocusListener(FocusListener focusListener)
	{
		addFocusListener(focusListener);
	}
}
