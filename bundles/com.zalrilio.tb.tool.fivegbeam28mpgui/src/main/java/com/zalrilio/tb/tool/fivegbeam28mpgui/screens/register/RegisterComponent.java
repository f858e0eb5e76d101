/*
 * Shows one device register, made of one or more 16-bit words, as a Group: on the left a checkbox,
 * its offset and one text per word, and on the right editors for its bit fields. Either one wide
 * field gets step buttons, or each field gets its own small editor. values holds the words as
 * currently edited and valuesOnDevice the words last taken as the device's. A valid edit in a
 * field editor goes through setElementValue into values. Words read in go through updateRegister
 * into the editors. updateColor marks any difference between the two arrays, and getValues and
 * toXmlNode hand the result on.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Messages;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Preferences;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterException;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RegisterComponent
{

	protected int offset;
	protected String name;
	/**
	 * Words as currently edited, one int per 16-bit word with index 0 holding bits 0 to 15; only
	 * the low 16 bits of each entry are used.
	 */
	protected int[] values;
	/**
	 * Words last taken as the device's; updateColor shows the texts in blue while this differs
	 * from values.
	 */
	protected int[] valuesOnDevice;
	protected Button checkboxRegister;
	protected Text offsetText;
	protected Text valueTexts[];
	protected Group pane;
	protected SelectionAdapter incrementAdapterAdapter = null;
	protected SelectionAdapter decrementAdapterAdapter = null;
	/**
	 * Field editors in creation order; the step buttons use entry 0, which is the only entry in
	 * the single-field layout.
	 */
	protected ArrayList<ElementEntry> elementEntrys = new ArrayList<ElementEntry>();
	/**
	 * updateRegister does nothing while this is false; nothing shown here sets it to false.
	 */
	protected boolean registerEnabled = true;
	protected boolean deprecated = false;
	protected boolean disconnected = true;
	protected Register.ReadWrite readWriteType;
	/**
	 * Set only when the register has a field list, and it makes updateValue walk the widget tree
	 * for editors.
	 */
	protected boolean hasElements = false;
	protected Composite middleComposite = null;
	protected boolean splitToShort = false;
	/**
	 * A register with more fields than this wraps them onto further rows; 20 fields give 12
	 * columns and two rows of 12 and 8.
	 */
	private static final int MAXIMUM_ELEMENTS_IN_ROW = 12;
	
	private static final int BUTTON_HEIGHT = 18;
	protected static final int CHECK_BOX_HORIZONTAL_SPAN = 4;


	public RegisterComponent(Composite content, Register register)
	{
		pane = new Group(content, SWT.NONE);
		GridLayout paneGridLayout = new GridLayout(3, false);
		{
			paneGridLayout.verticalSpacing = 1;
			paneGridLayout.marginHeight = 1;
		}
		pane.setLayout(paneGridLayout);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// All three arrays have one slot per word, and the word texts are filled in by
		// createLeftSide.
		valueTexts = new Text[register.getWordWidth()];
		values = new int[register.getWordWidth()];
		valuesOnDevice = new int[register.getWordWidth()];
		// readWriteType and name must be set before the two sides are built. setCheckboxPart reads
		// name, and createIncrementDecrement and createElementEntry read readWriteType.
		readWriteType = register.getReadWriteStatus();
		name = register.getName();
		splitToShort = register.getSplitToShort();

		createLeftSide(pane, register.getName(), register.getDescription(), register.getAddressOffset(),
				register.getValues(), register.getWordWidth());

		createRightSide(pane, register.getName(), register.getElements());
	}

	protected void createLeftSide(Composite parentGroup, String name, String description, int regOffset, int[] regValue,
			int wordWidth)
	{
		Composite leftComposite = new Composite(parentGroup, SWT.NONE);
		// Four columns: the checkbox spans one full row, the next row holds the Offset label, the
		// offset text, the Value label and word 0. Each later word follows three empty labels, so
		// it lines up under word 0.
		GridLayout leftCompositeGridLayout = new GridLayout(4, false);
		{
			leftCompositeGridLayout.verticalSpacing = 1;
			leftCompositeGridLayout.marginHeight = 1;
			leftCompositeGridLayout.marginWidth = 1;
		}
		leftComposite.setLayout(leftCompositeGridLayout);
		leftComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		setCheckboxPart(leftComposite, wordWidth, description);

		createLabel(leftComposite, SWT.NONE, Messages.OFFSET);
		setOffset(regOffset);
		// Shown in hex with at least two digits, e.g. offset 10 shows as 0x0A; the number itself
		// is kept by setOffset.
		offsetText = createText(leftComposite, SWT.BORDER, String.format("0x%02X", regOffset), "");
		offsetText.setEditable(false);

		for (int i = 0; i < wordWidth; i++)
		{
			if (i != 0)
			{
				createLabel(leftComposite, SWT.NONE, "");
				createLabel(leftComposite, SWT.NONE, "");
				createLabel(leftComposite, SWT.NONE, "");
			}
			else
				createLabel(leftComposite, SWT.NONE, Messages.VALUE);
			// When there are several words, each tooltip gets the word index, e.g. CTRL_0 and
			// CTRL_1.
			valueTexts[i] = createText(leftComposite, SWT.BORDER, getStringValue(regValue[i]),
					name + ((wordWidth > 1) ? "_" + i : ""));
			valueTexts[i].setEditable(false);
		}
	}

	protected void setCheckboxPart(Composite parent, int wordWidth, String description)
	{
		checkboxRegister = new Button(parent, SWT.CHECK);
		
		FontData fontData = checkboxRegister.getFont().getFontData()[0]; 
		// A bold copy of the checkbox's current font; SWT fonts hold system resources, so it is
		// disposed together with the checkbox.
		final Font font = new Font(parent.getDisplay(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		checkboxRegister.setFont(font);
		checkboxRegister.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				font.dispose();
			}
		});
		
		
		// A register CTRL three words wide is labelled CTRL_0-CTRL_2.
		if (wordWidth > 1)
			checkboxRegister.setText(name + "_" + "0-" + name + "_" + (wordWidth - 1));
		else
			checkboxRegister.setText(name);
		checkboxRegister.setToolTipText(description);
		checkboxRegister.setSelection(true);
		GridData checkboxRegisterGridData = new GridData();
		checkboxRegisterGridData.horizontalAlignment = GridData.FILL;
		checkboxRegisterGridData.horizontalSpan = getCheckboxHorizontalSpan();
		checkboxRegister.setLayoutData(checkboxRegisterGridData);
	}

	
	/**
	 * Matches the four columns of the left grid, so the checkbox takes a full row.
	 */
	protected int getCheckboxHorizontalSpan() 
	{
		return CHECK_BOX_HORIZONTAL_SPAN;
	}
	
	
	/**
	 * Formats with the preference as it stands at the call, e.g. 255 gives 0x00FF in hex view and
	 * 255 otherwise; refreshView reformats after the preference changes.
	 */
	protected String getStringValue(int value)
	{
		if (Preferences.isHexadecimalView())
			return String.format("0x%04X", value);
		else
			return value+"";
	}
	

	/**
	 * A null field list builds no right side, and hasElements stays false. One field wider than 5
	 * bits gets step buttons plus a single entry; any other list gets one small editor per field.
	 */
	protected void createRightSide(Composite parentGroup, String name, ArrayList<RegisterElement> elements)
	{
		if (elements != null)
		{
			hasElements = true;
			if (elements.size() == 1 && elements.get(0).getFieldSize() > 5)
			{
				createIncrementDecrement(parentGroup,
						Utils.calculateMaxIncDecSteps(elements.get(0).getFieldSize()));
				createEntryField(parentGroup, elements.get(0));
			}
			else
				createRightSideWithMaskBits(parentGroup, elements);
		}
	}

	protected void createRightSideWithMaskBits(Composite parentGroup, ArrayList<RegisterElement> elements)
	{
		// Left empty here; it fills a cell of the three-column pane.
		middleComposite = new Composite(parentGroup, SWT.NONE);
		GridLayout middleGridLayout = new GridLayout(5, false);
		{
			middleGridLayout.verticalSpacing = 1;
			middleGridLayout.marginBottom = 1;
			middleGridLayout.marginWidth = 1;
		}
		middleComposite.setLayout(middleGridLayout);
		middleComposite.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));

		Composite mainComposite = new Composite(parentGroup, SWT.NONE);
		GridLayout mainGridLayout = new GridLayout(2, false);
		{
			mainGridLayout.verticalSpacing = 1;
			mainGridLayout.marginHeight = 1;
			mainGridLayout.marginWidth = 1;
		}
		mainComposite.setLayout(mainGridLayout);
		mainComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		createMaskBits(mainComposite, elements, Preferences.isHexadecimalView());
	}

	protected void createIncrementDecrement(Composite parentGroup, int numberOfSteps)
	{
		// A read-only register gets no buttons at all.
		if (!(readWriteType == Register.ReadWrite.R))
		{
			Composite mainComposite = new Composite(parentGroup, SWT.NONE);
			// One column per step, so the increment buttons fill the first row and the decrement
			// buttons the second.
			GridLayout mainCompositeGridLayout = new GridLayout(numberOfSteps, false);
			{
				mainCompositeGridLayout.verticalSpacing = 1;
				mainCompositeGridLayout.marginHeight = 1;
				mainCompositeGridLayout.marginWidth = 1;
			}
			mainComposite.setLayout(mainCompositeGridLayout);
			mainComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));

			// The missing breaks are needed: 4 steps add +1000 and then +100, and 3 steps add only
			// +100. Every other count skips both cases. So 4 steps give +1000, +100, +10 and +1,
			// and 2 steps give only +10 and +1.
			switch (numberOfSteps)
			{
			case 4:
				createIncrementButton(mainComposite, 45, 1000);
			case 3:
				createIncrementButton(mainComposite, 40, 100);
			}
			createIncrementButton(mainComposite, 35, 10);
			createIncrementButton(mainComposite, 30, 1);
			switch (numberOfSteps)
			{
			case 4:
				createDecrementButton(mainComposite, 45, 1000);
			case 3:
				createDecrementButton(mainComposite, 40, 100);
			}
			createDecrementButton(mainComposite, 35, 10);
			createDecrementButton(mainComposite, 30, 1);
		}
	}

	protected void createDecrementButton(Composite pane, int minimumWidth, final int step)
	{
		createButton(pane, Messages.MINUS + step, minimumWidth, createDecrementAdapter(step), Messages.DECREMENT_TOOL_TIP
				+ step);
	}

	protected void createIncrementButton(Composite pane, int minimumWidth, final int step)
	{
		createButton(pane, Messages.PLUS + step, minimumWidth, createIncrementAdapter(step), Messages.INCREMENT_TOOL_TIP + step);
	}

	/**
	 * This relies on the single-field layout, where entry 0 is the only entry. The new value is
	 * worked out from the current field value.
	 */
	protected SelectionAdapter createIncrementAdapter(final int step)
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ElementEntry entry = elementEntrys.get(0);
				entry.changeElementValue(getElementValue(entry.getBaseBit(), entry.getFieldSize(), values) + step);
			}
		};
	}

	protected SelectionAdapter createDecrementAdapter(final int step)
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ElementEntry entry = elementEntrys.get(0);
				entry.changeElementValue(getElementValue(entry.getBaseBit(), entry.getFieldSize(), values) - step);
			}
		};
	}

	protected void createEntryField(Composite parentGroup, RegisterElement element)
	{
		Composite mainComposite = new Composite(parentGroup, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, false);
		{
			mainCompositeGridLayout.verticalSpacing = 1;
			mainCompositeGridLayout.marginHeight = 1;
			mainCompositeGridLayout.marginWidth = 1;
		}
		mainComposite.setLayout(mainCompositeGridLayout);
		mainComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// Labelled with the register name and the field's bit range, e.g. CTRL [11-4].
		createLabel(mainComposite, SWT.NONE, name + " [" + element.getTopBit() + "-" + element.getBaseBit() + "]",
				element.getDescription());
		elementEntrys.add(createElementEntry(mainComposite, 76, element.getFieldSize(), element.getBaseBit(),
				element.getBinMode(), Preferences.isHexadecimalView()));
	}

	protected void createMaskBits(Composite parentGroup, ArrayList<RegisterElement> elements, boolean hexadecimal)
	{

		int elementsInRow = elements.size();
		if (elementsInRow > MAXIMUM_ELEMENTS_IN_ROW)
			elementsInRow = MAXIMUM_ELEMENTS_IN_ROW;

		// The stretch composite and the element composite share this layout object.
		GridLayout mainCompositeGridLayout = new GridLayout(elementsInRow, false);
		{
			mainCompositeGridLayout.verticalSpacing = 1;
			mainCompositeGridLayout.marginHeight = 1;
			mainCompositeGridLayout.marginWidth = 1;
		}

		// Stays empty; it grabs the spare width of its row.
		Composite emptyStretchComposite = new Composite(parentGroup, SWT.NONE);
		emptyStretchComposite.setLayout(mainCompositeGridLayout);
		emptyStretchComposite.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));

		Composite mainComposite = new Composite(parentGroup, SWT.NONE);
		mainComposite.setLayout(mainCompositeGridLayout);
		mainComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		GridLayout elementGridLayout = new GridLayout(1, false);
		{
			elementGridLayout.verticalSpacing = 1;
			elementGridLayout.marginHeight = 1;
			elementGridLayout.marginWidth = 1;
		}
		for (RegisterElement element : elements)
		{
			Composite elementComposite = new Composite(mainComposite, SWT.NONE);
			elementComposite.setLayout(elementGridLayout);
			elementComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			String bitPositionText;
			// One bit shows as [3], a wider field as [7-4].
			if (element.getFieldSize() == 1)
			{
				bitPositionText = " [" + element.getBaseBit() + "]";
			}
			else
			{
				bitPositionText = " [" + element.getTopBit() + "-" + element.getBaseBit() + "]";
			}
			createLabel(elementComposite, SWT.NONE, element.getName() + bitPositionText, element.getDescription());
			elementEntrys.add(createElementEntry(elementComposite, 60, element.getFieldSize(), element.getBaseBit(),
					element.getBinMode(), hexadecimal));
		}
	}

	protected Label createLabel(Composite parent, int style, String text)
	{
		Label lab = new Label(parent, style);
		lab.setText(text);
		return lab;
	}

	protected Label createLabel(Composite parent, int style, String text, String toolTip)
	{
		Label lab = createLabel(parent, style, text);
		lab.setToolTipText(toolTip);
		return lab;
	}

	protected Text createText(Composite parent, int style, String value, String toolTipText)
	{
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.widthHint = 50;
		Text t = new Text(parent, style);
		t.setLayoutData(gd);
		t.setText(value);
		t.setToolTipText(toolTipText);
		return t;
	}

	protected Button createButton(Composite pane, String text, int minimumWidth, SelectionListener listener,
			String toolTipText)
	{
		Button b = new Button(pane, SWT.NULL);
		b.setText(text);
		b.setToolTipText(toolTipText);
		b.addSelectionListener(listener);
		// SWT.DEFAULT gives the button's natural size. The width hint is set only when the
		// natural size is narrower than the minimum; the height is always fixed.
		Point bounds = b.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GridData gd = new GridData();
		if (bounds.x < minimumWidth)
			gd.widthHint = minimumWidth;
		gd.heightHint = BUTTON_HEIGHT;
		b.setLayoutData(gd);
		return b;
	}

	protected ElementEntry createElementEntry(Composite pane, int minimumWidth, int fieldSize, final int baseBit,
			int binMode, final boolean hexadecimal)
	{

		ElementEntry element;

		// Fields of up to 8 bits get a drop-down, and wider ones a text field.
		if (fieldSize <= 8)
			element = new ElementDropDown(pane, minimumWidth, fieldSize, baseBit, binMode, hexadecimal);
		else
			element = new ElementTextField(pane, minimumWidth, fieldSize, baseBit, hexadecimal);

		// Read-only entries are disabled and get no listeners, so they never write into values.
		if (readWriteType == Register.ReadWrite.R)
			element.setEnabled(false);
		else
		{

			element.addElementModifyListener(new ModifyListener()
			{
				@Override
				public void modifyText(ModifyEvent e)
				{
					// Only valid input reaches values; invalid text is only coloured, so values
					// keeps the last valid field value.
					if (element.isInputValid())
					{
						setElementValue(baseBit, fieldSize, element.getFieldData());
						element.setInvalidColor(false);
					}
					else
						element.setInvalidColor(true);
				}
			});

			element.addElementFocusListener(new FocusListener()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					// An emptied editor is set to 0.
					if (element.isEmpty())
						element.changeElementValue(0L);
					else
					{
						// On invalid input the user is told, then the editor reverts. Valid input
						// is also rewritten from values, which normalises its format.
						if (!element.isInputValid())
						{
							MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.INVALID_INPUT,
									Messages.VALUE_OUT_OF_RANGE_REVERT);
							element.setInvalidColor(false);
						}

						element.changeElementValue(getElementValue(baseBit, fieldSize, values));
					}

				}

				@Override
				public void focusGained(FocusEvent e)
				{
				}

			});

		}
		return element;
	}

	protected void setElementValue(int baseBit, int fieldSize, long data)
	{
		// The field's words are combined into one long, with the highest word first. fMask has all
		// bits set over those words and mMask covers the field. The field bits are cleared and
		// replaced by data shifted into place, and the words are then split back out. Example:
		// baseBit 4, fieldSize 3, word 0xFFFF, data 2. mMask is 0x70, clearing gives 0xFF8F, and
		// OR with 0x20 gives 0xFFAF.
		int rightWordIdx = baseBit / 16;
		int rightWordOff = baseBit % 16;
		int leftWordIdx = (baseBit + fieldSize - 1) / 16;
		long value = 0;
		long fMask = 0;
		for (int i = leftWordIdx; i >= rightWordIdx; i--)
		{
			value = (value << 16) + values[i];
			fMask = (fMask << 16) + 65535;
		}
		// (2 << n) - 1 followed by >> 1 leaves n low bits set, e.g. n = 3 gives 15 >> 1 = 7.
		long mMask = (2L << fieldSize) - 1;
		mMask = (mMask >> 1) << rightWordOff;
		mMask = mMask & fMask;
		value = value & ~mMask;
		value = value | (((data << rightWordOff) & fMask));
		for (int i = leftWordIdx; i >= rightWordIdx; i--)
		{
			values[i] = (int) ((value >> (16 * (i - rightWordIdx))) & 0xFFFF);
			valueTexts[i].setText(getStringValue(values[i]));
		}
		// The colour turns blue as soon as values differs from valuesOnDevice.
		updateColor();
	}

	public long getElementValue(int baseBit, int fieldSize, int[] newValues)
	{
		// Larger fields are refused with an error dialog and read as 0.
		if (fieldSize > 56)
		{
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.INTERNAL_ERROR,
					"Max. fieldSize (=56) exceeded");
			return 0;
		}
		// Example: baseBit 12, fieldSize 8. The field spans words 0 and 1, so value = word1 << 16
		// | word0. It is shifted right by 12 and masked to 255, which gives bits 12 to 19.
		int rightWordIdx = baseBit / 16;
		int rightWordOff = baseBit % 16;
		int leftWordIdx = (baseBit + fieldSize - 1) / 16;
		long value = 0;
		for (int i = leftWordIdx; i >= rightWordIdx; i--)
		{
			value = (value << 16) | newValues[i];
		}
		value = value >> rightWordOff;
		long myMask = 2; // mask of fieldSize low bits set
		myMask = ((myMask << fieldSize) - 1) >> 1;
		value = value & myMask;
		return value;
	}

	protected void updateColor()
	{
		// Later checks override earlier ones. An unsaved difference shows blue over a deprecated
		// violet, violet over a disconnected dark gray, and dark gray over black.
		Color color = Utils.BLACK;
		if (disconnected)
			color = Utils.DARK_GRAY;
		if (deprecated)
			color = Utils.VIOLET;
		if (!Arrays.equals(valuesOnDevice, values))
			color = Utils.BLUE;
		for (Text t : valueTexts)
		{
			t.setForeground(color);
		}
	}

	public void setDeprecated()
	{
		deprecated = true;
		disconnected = false;
		updateColor();
	}

	public void setDisconnected()
	{
		deprecated = false;
		disconnected = true;
		updateColor();
	}

	/**
	 * The current words become the device's, so the texts return to black.
	 */
	public void saveState()
	{
		deprecated = false;
		disconnected = false;
		System.arraycopy(values, 0, valuesOnDevice, 0, values.length);
		updateColor();
	}

	public void updateRegister(int[] newValue) throws RegisterException
	{
		if (registerEnabled)
		{
			// The words shown before the new read become the device baseline before the new words
			// are applied.
			System.arraycopy(values, 0, valuesOnDevice, 0, values.length);
			updateValue(pane, newValue);
		}
	}

	protected void updateValue(Composite composite, int[] newValues)
	{
		if (hasElements)
		{
			for (Control child : composite.getChildren())
			{
				// Editors can sit several composites deep, so the search recurses into every child
				// composite.
				if (child instanceof ElementEntry)
				{
					ElementEntry element = (ElementEntry) child;
					element.changeElementValue(getElementValue(element.getBaseBit(), element.getFieldSize(), newValues));
				}
				else if (child instanceof Composite)
					updateValue((Composite) child, newValues);
			}
		}
		// Read-only registers and registers without entries copy the raw words (and show them) here,
		// since no modify listener updates values for them. newValues must not be longer than the word width.
		if (readWriteType == Register.ReadWrite.R || elementEntrys.isEmpty())
		{
			for (int i = 0; i < newValues.length; i++)
			{
				values[i] = newValues[i];
				valueTexts[i].setText(getStringValue(values[i]));
			}
		}
	}

	public boolean isRegisterEnabled()
	{
		// A disposed checkbox counts as not selected.
		if (checkboxRegister.isDisposed() == false)
		{
			return checkboxRegister.getSelection();
		}
		else
		{
			return false;
		}
	}

	public void enableRegister(boolean enable)
	{
		if (checkboxRegister.isDisposed() == false)
		{
			checkboxRegister.setSelection(enable);
		}
	}

	public void clearRegisterValues()
	{
		if (!elementEntrys.isEmpty())
		{
			for (ElementEntry element : elementEntrys)
			{
				// The editors are cleared as well as the word texts; values itself keeps its
				// numbers.
				element.clearRegisterValue();
			}
		}
		for (Text t : valueTexts)
		{
			t.setText("");
		}
	}

	public void refreshView()
	{
		int i = 0;
		for (Text t : valueTexts)
		{
			// Texts left empty by clearRegisterValues stay empty; the others are reformatted from
			// values.
			if(!t.getText().isEmpty())
			{
				t.setText(getStringValue(values[i]));
			}
			i++;
		}
		
		if (!elementEntrys.isEmpty())
		{
			for (ElementEntry element : elementEntrys)
			{
				element.refreshView();
			}
		}
	}

	public Node toXmlNode(Document doc)
	{
		Element register = doc.createElement("register");
		{
			Element name = doc.createElement("name");
			{
				name.setTextContent(this.name);
			}
			register.appendChild(name);
			Element offset = doc.createElement("offset");
			{
				// The offset and words are written as their shown text, so they are in hex or
				// decimal as the view stands. Cleared words are written as empty text.
				offset.setTextContent(offsetText.getText());
			}
			register.appendChild(offset);
			for (Text t : valueTexts)
			{
				Element wordValue = doc.createElement("wordValue");
				{
					wordValue.setTextContent(t.getText());
				}
				register.appendChild(wordValue);
			}
		}
		return register;
	}

	public int[] getValues()
	{
		// The live array is returned, so a change made by the caller changes this register's
		// values.
		return this.values;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	public boolean getSplitToShort()
	{
		return splitToShort;
	}
}
