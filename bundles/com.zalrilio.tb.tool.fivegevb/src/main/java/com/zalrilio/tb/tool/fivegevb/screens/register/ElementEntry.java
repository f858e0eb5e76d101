package com.zalrilio.tb.tool.fivegevb.screens.register;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;

/**
 * This interface provides common methods to be implemented by all elements
 * entries (e.g. drop down list, text boxes)
 */
public interface ElementEntry {

    /**
     * Return the base bit for the element
     *
     * @return the base bit
     */
    public int getBaseBit();

    /**
     * Return the size for the element
     *
     * @return The size of the element
     */
    public int getFieldSize();

    /**
     * Change the data within the element entry
     *
     * @param newValue The new value for the element
     */
    public void changeElementValue(long newValue);

    /**
     * Return the data within the element entry
     *
     * @return The field data
     */
    public long getFieldData();

    /**
     * Check if the entered value is valid
     *
     * @return TRUE if the value is valid, otherwise FALSE
     */
    public boolean isInputValid();

    /**
     * Check if the element entry is empty
     *
     * @return TRUE if the entry is empty, otherwise FALSE
     */
    public boolean isEmpty();

    /**
     * Clear any data stored in the element
     */
    public void clearRegisterValue();

    /**
     * Refresh the view elements. This called when refresh happens e.g. when toggle between
     * decimal and hexadecimal view
     */
    public void refreshView();

    /**
     * Change the color of the element input text color based on the error status
     *
     * @param isInvalid TRUE to set color to red, otherwise set to black
     */
    public void setInvalidColor(boolean isInvalid);

    /**
     * Change the enable status of the element entry
     *
     * @param isEnabled TRUE to enable the entry otherwise FALSE
     */
    public void setEnabled(boolean isEnabled);

    /**
     * Add a modify listener to the element i.e. call callback function when new modification
     * happens to the element entry
     *
     * @param modifyListener An object implements the ModifyListener interface, it has callback function
     * which get executed on changes to the element
     */
    public void addElementModifyListener(ModifyListener modifyListener);

    /**
     * Add a focus listener to the element i.e. call callback function when the element gets the focus
     *
     * @param focusListener An object implements the FocusListener interface, it has callback function
     * which get executed on when the focus lost or gained
     */
    public void addElementFocusListener(FocusListener focusListener);
}
