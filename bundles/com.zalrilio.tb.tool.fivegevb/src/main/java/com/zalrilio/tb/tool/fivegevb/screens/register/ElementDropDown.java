package com.zalrilio.tb.tool.fivegevb.screens.register;

import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Preferences;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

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
 * This class represents a drop down form. It is used for register elements
 * where the allowed values a limited
 */
public class ElementDropDown extends Combo implements ElementEntry {

    protected int fieldSize;            // The element/field size
    protected int baseBit;              // The element/field base bit in the register

    /**
     * Initialize class members
     *
     * @param parent Where to place the element
     * @param minimumWidth The minimum width of the drop down list box
     * @param fieldSize The size of the field in bits
     * @param baseBit The least significant bit of the field
     */
    public ElementDropDown(Composite parent, int minimumWidth, final int fieldSize,
            final int baseBit, final boolean hexadecimal) {
        // SWT.DROP_DOWN without SWT.READ_ONLY leaves the text editable, which is why typed input
        // is filtered further down.
        super(parent, SWT.DROP_DOWN);

        this.fieldSize = fieldSize;
        this.baseBit = baseBit;

        // Match the number of drop down items to the size of the element i.e. for 1 bit field
        // the drop down has only two values ("0-disable" / "1-enable"), for 8 bit fields, the drop down
        // has 256 values and so on
        populateValues(fieldSize, Preferences.isHexadecimalView(), 0);

        // By default, the combo box is too small, so make it wider
        GridData controlGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        controlGridData.widthHint = minimumWidth;
        setLayoutData(controlGridData);

        // Block typed characters for 1 bit fields, otherwise only accept
        // hexadecimal or decimal input depending on the view
        if (fieldSize == 1) {
            // Any key that produces a character is cancelled, so a 1-bit field changes only
            // through the list. Navigation keys report character 0 and still work.
            this.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.character != 0) {
                        e.doit = false;
                    }
                }
            });
        } else {
            this.addListener(SWT.Verify, new Listener() {
                @Override
                public void handleEvent(Event e) {
                    // Hexadecimal view checks the whole text as it would read after the edit: the
                    // part before e.start, then the inserted e.text, then the part after e.end.
                    // Decimal view checks only the inserted e.text.
                    if (Preferences.isHexadecimalView() == true) {
                        String text = getText();
                        if (!Utils.isHexadecimalSequence(text.substring(0, e.start)
                                + e.text + text.substring(e.end))) {
                            // Ignore the new entered character
                            e.doit = false;
                            return;
                        }
                    } else {
                        if (!Utils.isDecimalSequence(e.text)) {
                            // Ignore the new entered character
                            e.doit = false;
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Fill up the drop down list box based on the size of the element. for 1 bit fields, the list
     * has two values "0-disable" and "1-enable" and for other fields, the list has range from 0 up
     * to the max size allowed by the field size e.g. for a 8 bit field, the list is from 0 to 255
     *
     * @param  fieldSize The size of the field in bits
     * @param  isHexadecimal TRUE for values to be added in hexadecimal otherwise decimal
     * @param  selectedId The index of the selected value in the drop down list
     */
    protected void populateValues(final int fieldSize, final boolean isHexadecimal,
            final int selectedId) {

        if (fieldSize != 1) {
            // This is the largest value the field holds, e.g. 3 bits give 7. The list then has max
            // + 1 entries in ascending order, so an item's index equals its value.
            final int max = (1 << fieldSize) - 1;
            for (int index = 0; index <= max; index++) {
                if (isHexadecimal) {
                    // Four hex digits, zero padded: 10 becomes "0x000A", and values above 0xFFFF
                    // get more digits. changeElementValue searches with the same format.
                    this.add(String.format("0x%04X", index));
                } else {
                    this.add(String.valueOf(index));
                }
            }
        } else {
            this.add(Constants.ZERO_DISABLE);
            this.add(Constants.ONE_ENABLE);
        }

        select(selectedId);
    }

    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components since
        // this custom component extends a known SWT component "Combo"
    }

    @Override
    public int getBaseBit() {
        return this.baseBit;
    }

    @Override
    public int getFieldSize() {
        return this.fieldSize;
    }

    @Override
    public void changeElementValue(long newLongValue) {
        // The bounds come from the first and last items, parsed according to the current view.
        int minValue = getIntegerFromDropDownIndex(0);
        int maxValue = getIntegerFromDropDownIndex(getItemCount() - 1);
        // The cast keeps only the low 32 bits of the long.
        int newValue = (int) newLongValue;

        // Values outside the list clamp to the nearest end, e.g. 9 on a 3-bit field selects the
        // last item, 7. The 0 and 1 cases that follow select the labelled 1-bit items by position,
        // since their text is not a plain number.
        if (newValue < minValue) {
            select(0);
        } else if (newValue > maxValue) {
            select(getItemCount() - 1);
        } else if (newValue == 0 && this.getItem(0).equals(Constants.ZERO_DISABLE)) {
            select(0);
        } else if (newValue == 1 && this.getItem(1).equals(Constants.ONE_ENABLE)) {
            select(1);
        } else {
            // set the text to the new value according to the format of the view (decimal or hexadecimsl)
            if (Preferences.isHexadecimalView()) {
                // Other values are found by their text, so this format must match populateValues
                // exactly. indexOf returns -1 when no item matches.
                select(indexOf(String.format("0x%04X", newValue)));
            } else {
                select(indexOf(Integer.toString(newValue)));
            }
        }

    }

    @Override
    public void setInvalidColor(boolean isInvalid) {
        if (isInvalid) {
            this.setBackground(Utils.PINK);
            this.setForeground(Utils.RED);
        } else {
            this.setBackground(Utils.WHITE);
            this.setForeground(Utils.BLACK);
        }
    }

    @Override
    public boolean isInputValid() {

        // A disposed widget cannot be read, so it counts as invalid.
        if (isDisposed()) {
            return false;
        }

        // Any exception while parsing the typed text or the item text counts as invalid rather
        // than propagating.
        try {
            int minValue = getIntegerFromDropDownIndex(0);
            int maxValue = getIntegerFromDropDownIndex(getItemCount() - 1);
            int newValue = getIntegerFromDropDownText();

            if (newValue < minValue || newValue > maxValue) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Retrieve from the drop down form the current selected value and return it as integre
     *
     * @return The current value as integer
     */
    protected int getIntegerFromDropDownText() {
        return Utils.getIntegerFromText(this.getText(),
                Preferences.isHexadecimalView());
    }

    /**
     * Retrieve from the drop down form a value by its index and return it as integer
     *
     * @return The value at the given index as integer
     */
    protected int getIntegerFromDropDownIndex(int index) {
        return Utils.getIntegerFromText(this.getItem(index),
                Preferences.isHexadecimalView());
    }

    @Override
    public long getFieldData() {
        return getIntegerFromDropDownText();
    }

    @Override
    public void refreshView() {
        // The index is read before removeAll, which drops the selection. The list holds the same
        // values in the same order in both views, so the same index restores the same value in the
        // new format.
        final int selectedId = this.getSelectionIndex();
        removeAll();
        populateValues(fieldSize, Preferences.isHexadecimalView(), 0);
        if (selectedId >= 0) {
            this.select(selectedId);
        } else {
            // No item was selected, e.g. after typed text, so the default selection made by
            // populateValues is undone.
            clearRegisterValue();
        }
    }

    @Override
    public void clearRegisterValue() {
        // Removes the selection of the first item, which populateValues selects by default.
        this.deselect(0);
    }

    @Override
    public boolean isEmpty() {
        return this.getText().isEmpty();
    }

    @Override
    public void addElementModifyListener(ModifyListener modifyListener) {
        this.addModifyListener(modifyListener);
    }

    @Override
    public void addElementFocusListener(FocusListener focusListener) {
        this.addFocusListener(focusListener);
    }
}
