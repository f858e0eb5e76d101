/*
 * Wraps a single-line SWT Text in a margin-free one-column Composite and shows a register element
 * value in it, as "0x%04X" hex or plain decimal depending on hexadecimalView. A Verify listener
 * rejects edits that break the current number format. The flag is set by the constructor and
 * changed only by refreshView, which reads the value under the old format before redrawing it.
 * Values, colours, listeners and enabling all go to the inner Text, not the composite.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Preferences;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The TextField class is a text field used as a constituent element widget for the User Interface.
 */
public class ElementTextField extends Composite implements ElementEntry
{
	/**
	 * The inner widget that holds the text.
	 */
	protected Text textField;

	protected int baseBit;
	protected int fieldSize;
	/**
	 * Governs formatting, parsing and key filtering together; the text must match it or
	 * getFieldData misreads the value.
	 */
	protected boolean hexadecimalView;

	public ElementTextField(Composite parent, int minimumWidth, int fieldSize, int baseBit, boolean hexadecimal)
	{
		super(parent, SWT.NONE);

		// Setup layout
		GridLayout compositeGridLayout = new GridLayout(1, false);
		compositeGridLayout.marginHeight = 0;
		compositeGridLayout.marginWidth = 0;
		setLayout(compositeGridLayout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		// Create Text field
		textField = new Text(this, SWT.BORDER | SWT.SINGLE);

		// Set properties
		this.baseBit = baseBit;
		this.fieldSize = fieldSize;
		this.hexadecimalView = hexadecimal;
		// Runs after hexadecimalView is assigned because formatting depends on it, so the field
		// starts as "0x0000" or "0".
		changeElementValue(0L);

		// Set maximum layout width
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.widthHint = minimumWidth;
		textField.setLayoutData(gd);

		// Filter key entries
		textField.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				if (hexadecimalView)
				{
					String currentText = textField.getText();
					// Builds the text as it would be after the edit replaces e.start..e.end with
					// e.text, so pastes and deletions are judged in context.
					if (!Utils.isHexadecimalSequence((currentText.substring(0, e.start)) + e.text
							+ (currentText.substring(e.end))))
					{
						e.doit = false;
						return;
					}
				}
				else
				{
					// Only the inserted fragment is checked here, not the resulting text.
					if (!Utils.isDecimalSequence(e.text))
					{
						e.doit = false;
						return;
					}
				}

			}
		});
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
	public boolean isInputValid()
	{
		// Currently all input are valid
		return true;
	}

	@Override
	public void setInvalidColor(boolean invalid)
	{
		// Update to appropriate background and foreground color
		if (invalid)
		{
			textField.setBackground(Utils.PINK);
			textField.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		}
		else
		{
			textField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			textField.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		}
	}

	@Override
	public long getFieldData()
	{
		String text = textField.getText();
		if (hexadecimalView)
		{
			try
			{
				// The prefix makes Long.decode parse hex: "1F" becomes "0x1F", giving 31;
				// unparsable text yields 0.
				if ((!text.startsWith("0x")) && (!text.startsWith("0X")))
				{
					text = "0x" + text;
				}

				return Long.decode(text);
			}
			catch (Exception e)
			{
				return 0;
			}
		}
		else
		{
			// Long.valueOf throws NumberFormatException on empty text, so refreshView checks for
			// emptiness before calling this.
			return Long.valueOf(text);
		}
	}

	@Override
	public void changeElementValue(long newValue)
	{
		if (hexadecimalView)
		{
			// Pads to at least four hex digits; larger values simply widen, e.g. 0x1ABCD.
			textField.setText(String.format("0x%04X", newValue));
		}
		else
		{
			textField.setText(String.valueOf(newValue));
		}
	}

	@Override
	public void refreshView()
	{
		// An empty field has no value to convert
		long value = textField.getText().isEmpty() ? 0L : getFieldData();
		hexadecimalView = Preferences.isHexadecimalView();
		if (!textField.getText().isEmpty())
		{
			changeElementValue(value);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		textField.setEnabled(enabled);
	}

	@Override
	public void clearRegisterValue()
	{
		textField.setText("");
	}
	
	@Override
	public boolean isEmpty()
	{
		return textField.getText().isEmpty();
	}

	@Override
	public void addElementModifyListener(ModifyListener modifyListener)
	{
		textField.addModifyListener(modifyListener);
	}

	@Override
	public void addElementFocusListener(FocusListener focusListener)
	{
		textField.addFocusListener(focusListener);
	}
}
