/*
 * Labelled numeric entry box inside an SWT group, with an optional Apply button, whose range
 * checks and value conversion are shared by subclasses. A subclass constructor sets parent and
 * fills the title, label, range and flags, then calls createGroup, which builds the widgets from
 * those fields. setValue shows a stored value through valueToDisplayValue and records it in
 * deviceValue. applyChanges parses the text, checks it against the range and hands it to
 * actionPerformed. The enable flag gates the apply, discard and default helpers, and setUserMode
 * toggles it without undoing a disable made through setEnable.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.utils;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedDoubleListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class InputGroup {
    //Own variables
    protected String TITLE;
    protected String INPUT_LABEL_TEXT;
    protected String INPUT_UNIT = "";
    /**
     * Inclusive bounds used by the verify listener, the tooltip and applyChanges.
     * setMinMaxAndValue may replace them after createGroup.
     */
    protected double MIN_INPUT_RANGE;
    protected double MAX_INPUT_RANGE;
    //Inherited variables
    protected Composite parent;
    protected StateMachine radarStateMachine;
    protected boolean isDouble;
    //WidgetVariables
    protected Label inputTitle;
    protected Text inputValue;
    //Values
    protected double defaultValue;
    /**
     * Last value given to setValue, in device units and before conversion for display;
     * discardChanges restores it.
     */
    protected double deviceValue;
    protected double displayValue;

    
    
    //Group
    protected Group inputGroup;
    protected boolean isEnabled=false;
    protected boolean isExpertMode=false;
    protected boolean showApply = true;

    private VerifySignedDoubleListener verifyListener;
    /**
     * True only while setUserMode(false) is what disabled the group, so setUserMode(true)
     * re-enables only the groups it disabled itself.
     */
    private boolean userModeDisabled = false;

    protected void createGroup()
    {
        verifyListener = new VerifySignedDoubleListener(MIN_INPUT_RANGE, MAX_INPUT_RANGE);
        final GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        // Three columns hold the label, the text field and, when showApply is set, the Apply
        // button.
        inputGroup = Utils.makeGroup(parent, new GridLayout(3, false), gridData, TITLE, 4);

        //Look for validate input entry
        inputTitle = new Label(inputGroup, SWT.NONE);
        inputValue = new Text(inputGroup, SWT.BORDER);
        inputValue.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));


        inputValue.addVerifyListener(verifyListener);
        if(showApply)
        {
            final Button applyInput = new Button(inputGroup, SWT.NONE);
            applyInput.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
            applyInput.setText("Apply");
            final KeyAdapter enterAdapter = new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent e) {
                    // Enter in a non-empty field only moves focus to the Apply button; it does not
                    // call applyChanges itself.
                    if (e.keyCode == SWT.CR)
                    {
                        if(!inputValue.getText().equals("")){
                            applyInput.setFocus();
                        }
                    }
                }
            };
            final SelectionAdapter applySelectionAdapter = new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent event) {
                    // applyChanges rethrows NumberFormatException after its error dialog, so on
                    // bad input the focus call below is skipped.
                    applyChanges();
                    inputValue.setFocus();
                }
            };

            inputValue.addKeyListener(enterAdapter);
            applyInput.addSelectionListener(applySelectionAdapter);
        }
        // Make sure group is invisible by default
        setVisible(false);
        //Default value to be set
        setValue(0);
        // Runs after the widgets exist, because it writes into inputTitle and inputValue.
        loadInputUnitField();

    }

    protected void loadInputUnitField()
    {
        // With a unit the label reads, for example, "Speed m/s:"; without one it is the label
        // text, a colon and two spaces. The tooltip casts the bounds to int, so a range of 0.5 to
        // 2.5 shows as [0, 2].
        if(INPUT_UNIT.isEmpty()){
            inputTitle.setText(INPUT_LABEL_TEXT + ":  ");
        }
        else
        {
            inputTitle.setText(INPUT_LABEL_TEXT + " " + INPUT_UNIT + ":");
        }
        inputValue.setToolTipText(INPUT_LABEL_TEXT + "[" + ((int) MIN_INPUT_RANGE) + ", " + ((int) MAX_INPUT_RANGE)
                + "]");

    }

    public abstract void actionPerformed(double newValue);

    public void setValue(double input){

        // The verify listener is rebuilt from the current bounds, so limits changed by
        // setMinMaxAndValue apply to later typing.
        inputValue.removeVerifyListener(verifyListener);
        verifyListener = new VerifySignedDoubleListener(MIN_INPUT_RANGE, MAX_INPUT_RANGE);
        inputValue.addVerifyListener(verifyListener);
        if(!inputValue.isDisposed()){
            // Integer groups truncate the display value by casting, so 12.9 is shown as "12",
            // while deviceValue still keeps the unconverted input.
            if(isDouble)
            {
                inputValue.setText(Double.toString(valueToDisplayValue(input)));
            }
            else
            {
                String inputString = Integer.toString((int)valueToDisplayValue(input));
                inputValue.setText(inputString);
            }
        }
        deviceValue = input;
    }

    public abstract double valueToDisplayValue(double input);

    public abstract double displayValueToValue();

    public void setMinMaxAndValue(double min, double max, double value){

        // The bounds must be stored before setValue, because setValue builds the new verify
        // listener from them.
        MIN_INPUT_RANGE = min;
        MAX_INPUT_RANGE = max;
        setValue(value);
    }

    public double getValue(){
        // Parses the raw text, so an empty or non-numeric field throws NumberFormatException; a
        // disposed field yields 0.0.
        if(!inputValue.isDisposed()){
            return Double.parseDouble(inputValue.getText());
        }else{
            return 0.0;
        }
    }

    public void setVisible(boolean visible)
    {
        if(!inputGroup.isDisposed())
        {
            //update data
            final GridData data = (GridData) inputGroup.getLayoutData();
            // exclude takes the hidden group out of the grid so it uses no space, and
            // parent.layout then recomputes positions. The cast relies on the GridData given to
            // Utils.makeGroup in createGroup.
            data.exclude = !visible;
            inputGroup.setVisible(visible);
            // Make container visible in the layout tree and force relayout
            // with adjustment of exclude property
            parent.layout(false);
        }
    }

    public void setEnable(boolean enable)
    {
        for (final Control child : inputGroup.getChildren())
        {
            child.setEnabled(enable);
        }
        isEnabled = enable;
    }

    public boolean getEnable()
    {
        return isEnabled;
    }

    public void setUserMode(boolean usermode)
    {
        // Only a group that is currently enabled, or was disabled by user mode, has its children toggled.
        if(isEnabled==true || userModeDisabled){
            // Trace: an enabled group given setUserMode(false) is disabled and flagged, and a
            // later setUserMode(true) re-enables it and clears the flag. A group disabled through
            // setEnable(false) is left alone.
            setEnable(usermode);
            userModeDisabled = !usermode;
        }
    }

    public void applyChangesIfEnabled()
    {
        if(isEnabled==true){
            applyChanges();
        }
    }

    public void discardChangesIfEnabled()
    {
        if(isEnabled==true){
            discardChanges();
        }
    }

    public void setDefaultValueIfEnabled()
    {
        if(isEnabled==true){
            setDefaultValue();
        }
    }

    public void applyChanges(){
        try
        {
            final double input = Double.parseDouble(inputValue.getText());
            // Out-of-range input takes the same path as unparseable text, so both show the range
            // dialog.
            if(input > MAX_INPUT_RANGE || input < MIN_INPUT_RANGE)
                throw new NumberFormatException();
            actionPerformed(input);
            // The field is rewritten from deviceValue, so it shows whatever value actionPerformed
            // left there.
            setValue(deviceValue);
        }
        catch (final NumberFormatException e)
        {
            Utils.showErrorMessageDialog(PopupMessages.getMessage("Entered {0} value is not valid.\n"
                    + "Please enter valid value in range of [{1},{2}]",TITLE, MIN_INPUT_RANGE, MAX_INPUT_RANGE));
            // A fresh exception is thrown after the dialog, so callers such as the Apply handler
            // and applyChangesIfEnabled stop at this point.
            throw new NumberFormatException();
        }
    }

    public void discardChanges(){
        setValue(deviceValue);
    }

    public void setDefaultValue(){
        // The default is shown and passed to actionPerformed without the range check that
        // applyChanges makes.
        setValue(defaultValue);
        actionPerformed(defaultValue);

    }

}
