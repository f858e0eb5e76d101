package com.zalrilio.tb.tool.fivegevb.screens.register;

import com.zalrilio.tb.tool.fivegevb.utilities.Preferences;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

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
 * This class represents a text field where the element value is entered, it can be in hexadecimal or decimal base
 *
 */
public class ElementTextField extends Composite implements ElementEntry {

    protected Text textField;           // The text field holding the value
    protected int baseBit;              // The base bit of the element
    protected int fieldSize;            // The field size of the element
    protected boolean hexadecimalView;  // TRUE for hexadecimal otherwise FALSE

    /**
     * Inititalize the class member, initialize the view and add validation for key strokes
     *
     * @param parent Where to place the panel
     * @param fieldSize The size of the field in bits
     * @param hexadecimal TRUE for hexadecimal format otherwise decimal
     */
    public ElementTextField(Composite parent, int minimumWidth, final int fieldSize,
            int baseBit, final boolean hexadecimal) {
        super(parent, SWT.NONE);
        GridLayout compositeGridLayout = new GridLayout(1, false);
        // With zero margins the wrapped Text sits where a bare widget would, lined up with the
        // other entries.
        compositeGridLayout.marginHeight = 0;
        compositeGridLayout.marginWidth = 0;

        setLayout(compositeGridLayout);
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

        textField = new Text(this, SWT.SINGLE | SWT.BORDER);

        this.baseBit = baseBit;
        this.fieldSize = fieldSize;
        hexadecimalView = hexadecimal;
        // This needs textField and hexadecimalView set first. It shows "0x0000" or "0".
        changeElementValue(0);

        // By default, the text field is too small, so make it wider
        GridData controlGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        controlGridData.widthHint = minimumWidth;
        textField.setLayoutData(controlGridData);

        // Add verification to only allow hexadecimal in case of hexadecimal view
        // and decimal in case of decimal view
        textField.addListener(SWT.Verify, new Listener() {
            @Override
            public void handleEvent(Event e) {

                // Hexadecimal view checks the whole text as it would read after the edit. Decimal
                // view checks only the inserted characters.
                if (hexadecimalView) {
                    String text = textField.getText();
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

    @Override
    public int getBaseBit() {
        return this.baseBit;
    }

    @Override
    public int getFieldSize() {
        return this.fieldSize;
    }

    @Override
    public boolean isInputValid() {
        return true;
    }

    @Override
    public void setInvalidColor(boolean isInvalid) {
        if (isInvalid) {
            textField.setBackground(Utils.PINK);
            textField.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        } else {
            textField.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            textField.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        }
    }

    @Override
    public long getFieldData() {
        String text = textField.getText();

        if (hexadecimalView) {
            try {
                // Unprefixed input such as "1F" gets "0x" so that Long.decode reads it as hex,
                // giving 31.
                if (!text.startsWith("0x") && !text.startsWith("0X")) {
                    text = "0x" + text;
                }
                return Long.decode(text);
            } catch (Exception e) {
                // Text that cannot be parsed, including empty text, reads as 0.
                return 0;
            }
        } else {
            // This parse is not wrapped in try, so text that is not a decimal number throws
            // NumberFormatException to the caller.
            return Long.valueOf(text);
        }
    }

    @Override
    public void changeElementValue(long newValue) {
        // set the text to the new value according to the format of the view (decimal or hexadecimsl)
        if (hexadecimalView) {
            // Four zero-padded hex digits, e.g. 255 becomes "0x00FF".
            textField.setText(String.format("0x%04X", newValue));
        } else {
            textField.setText(String.valueOf(newValue));
        }
    }

    @Override
    public void refreshView() {
        // An empty field has no value to parse and is left empty
        long value = textField.getText().isEmpty() ? 0 : getFieldData();
        // The value must be parsed with the old view setting before switching. Otherwise decimal
        // "10" would be re-read as hex and become 16.
        hexadecimalView = Preferences.isHexadecimalView();
        if (!textField.getText().isEmpty()) {
            changeElementValue(value);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        textField.setEnabled(isEnabled);
    }

    @Override
    public void clearRegisterValue() {
        textField.setText("");
    }

    @Override
    public boolean isEmpty() {
        return textField.getText().isEmpty();
    }

    @Override
    public void addElementModifyListener(ModifyListener modifyListener) {
        textField.addModifyListener(modifyListener);
    }

    @Override
    public void addElementFocusListener(FocusListener focusListener) {
        textField.addFocusListener(focusListener);
    }

}
