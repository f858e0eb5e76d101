package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledInputComboLayout;

import java.util.logging.Logger;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

import protocol.logger.ApplicationLogger;

/**
 * DropDownComponent
 * This class is a custom component from the LabeledInputComboLayout with
 * added functionalities.
 */
public abstract class DropDownComponent extends LabeledInputComboLayout implements IComponent
{
  protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());
  protected Device device;
  /** Text describing a change the user made, shown before applying */
  protected String valueChanged = "";
  /**
   * Both hold the Integer data stored under each item's text, not combo positions;
   * currentValueIndex is the reference that edits are compared against.
   */
  protected int defaultValueIndex;
  protected int currentValueIndex;

  /**
   * Instantiates a new drop down combo panel.
   * @param parent the parent
   * @param labelTitle the label title
   * @param unitTitle the unit title
   * @param showDefaultButton true if the default button would be displayed
   * @param fixWidth the panel fixed width property
   */
  public DropDownComponent(Composite parent, String labelTitle, String unitTitle, boolean showDefaultButton, boolean fixWidth)
  {
    this(parent, labelTitle, unitTitle, showDefaultButton, fixWidth, 0);
  }

  /** As above, with the combo comboWidth pixels wide (0 keeps the width fixWidth gives) */
  public DropDownComponent(Composite parent, String labelTitle, String unitTitle, boolean showDefaultButton, boolean fixWidth, int comboWidth)
  {
    super(parent, labelTitle, unitTitle, showDefaultButton, fixWidth, comboWidth);
    // The listener is attached only when the layout was asked to show the button.
    if (showDefaultButton) loadDefaultButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent event)
      {
        loadDefaultValue();
      }
    });
    
    inputCombo.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Recolor on every user selection so that a change from currentValueIndex is marked.
        updateBackgroundColor();
      }
    });
  }

  /**
   * Instantiates a new drop down combo panel.
   * @param parent the parent
   * @param labelTitle the label title
   * @param unitTitle the unit title
   * @param showDefaultButton true if the default button would be displayed
   */
  @Override
  public String getChangedText()
  {
    return valueChanged;
  }

  public DropDownComponent(Composite parent, String labelTitle, String unitTitle, boolean showDefaultButton)
  {
    this(parent, labelTitle, unitTitle, showDefaultButton, false);
  }

  @Override
  public void setDevice(Device device)
  {
    this.device = device;
    onDeviceChange();
  }

  @Override
  public String getTitle()
  {
    // descendant should override this to give this a title
    return super.getTitle();
  }

  @Override
  public String getStringValue()
  {
    // descendant should override this to give the string value
    return super.getStringValue();
  }

  @Override
  public void setValueFromXmlString(String value)
  {
    logger.info("set value from xml node attr: " + getTitle() + " " + value + " currentValueIndex is " + currentValueIndex);
    // currentValueIndex is left unchanged, so a loaded value that differs from it shows as edited.
    selectByContentXml(value);
  }

  /**
   * selects the input combo by the given content, keeping the current value index
   * @param content the content to select on
   */
  public void selectByContentXml(String content)
  {
    // The result is ignored; unknown content leaves the selection as it was.
    getContentIndex(content);
    updateBackgroundColor();
  }
  
  @Override
  public void onDeviceChange()
  {
    // update the values based on the capabilities of the device
    if (device == null)
    {
      // With no device the combo is not repopulated and the component stays visible.
      setVisible(true);
    }
    else
    {
      // populate supported values of the device
      initialize();
      // Visibility follows the subclass's isSupported after the items are rebuilt.
      setVisible(isSupported());
    }
  }

  @Override
  public void clear()
  {
    if (!inputCombo.isDisposed()) inputCombo.deselectAll();
  }

  @Override
  public abstract void loadValue();

  /**
   * Initialize the combo box values
   */
  protected abstract void initializeComboValues();

  @Override
  public abstract boolean isSupported();

  @Override
  public void validate()
  {
    // nothing to validate as combo is always valid
  }

  @Override
  public abstract void submitForSending() throws NumberFormatException, OutOfRangeException;

  /**
   * Initialize the combo box with available selections.
   * Also sets the tool tip text message of the default button.
   */
  public void initialize()
  {
    if (!inputCombo.isDisposed())
    {
      // clear the old items
      inputCombo.removeAll();
  
      // set new values
      initializeComboValues();
    }
    
    // display the default value as the tool tip message for the default button
    if (loadDefaultButton != null)
    {
      // The tooltip names no value when no item carries defaultValueIndex.
      String tooltip = "";
      if (!inputCombo.isDisposed())
      {
        for (int index = 0; index < inputCombo.getItemCount(); index++)
        {
          // Every item must have Integer data stored under its text, or unboxing fails. If several
          // items match, the last one names the tooltip.
          if ((Integer) inputCombo.getData(inputCombo.getItem(index)) == defaultValueIndex)
          {
            tooltip = inputCombo.getItem(index);
          }
        }
      }
      loadDefaultButton.setToolTipText("Load default value: " + tooltip);
    }
  }

  private void setCurrentValue(int currentValue)
  {
    if (!inputCombo.isDisposed())
    {
      for (int index = 0; index < inputCombo.getItemCount(); index++)
      {
        // Matches item data, not position; the first match wins, and no match leaves the selection
        // unchanged.
        if (((Integer) inputCombo.getData(inputCombo.getItem(index))).equals(currentValue))
        {
          inputCombo.select(index);
          break;
        }
      }
    }
  }
  
  /**
   * selects the input combo by the given index
   * @param index the index to select on
   */
  public void selectByIndex(int index)
  {
    currentValueIndex = index;
    setCurrentValue(index);
    updateBackgroundColor();
  }
  
  private int getContentIndex(String content)
  {
    if (!inputCombo.isDisposed())
    {
      // The stored value is used as the position to select and is returned; -1 for unknown text or
      // a disposed combo.
      Object index = inputCombo.getData(content);
      if (index != null)
      {
        inputCombo.select((Integer) index);
        return (Integer) index;
      }
    }
    return -1;
  }
  
  /**
   * selects the input combo by the given content
   * @param content the content to select on
   */
  public void selectByContent(String content)
  {
    // Unlike selectByContentXml, this also sets the reference value; unknown content sets it to
    // -1.
    currentValueIndex = getContentIndex(content);
    updateBackgroundColor();
  }

  /**
   * Gets the selected index on the combo
   * @return the selected index
   */
  public int getSelectedIndex()
  {
    try
    {
      if (!inputCombo.isDisposed())
      {
        // No selection reports 0, as do a disposed combo and any exception.
        if (inputCombo.getSelectionIndex() == -1) return 0;
        String selected = inputCombo.getItem(inputCombo.getSelectionIndex());
        // Returns the item's stored value rather than its position.
        return (Integer) inputCombo.getData(selected);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  public void loadDefaultValue()
  {
    // load the default value
    setCurrentValue(defaultValueIndex);
    // currentValueIndex is not changed, so a default that differs from it is marked as edited.
    updateBackgroundColor();
  }

  /**
   * Updates the background color based on the value
   */
  protected void updateBackgroundColor()
  {
    if (!inputCombo.isDisposed())
    {
      // With no selection, 0 is compared against currentValueIndex.
      if (getSelectedIndex() != currentValueIndex)
      {
        inputCombo.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
      }
      else
      {
        inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
      }
    }
  }

  /**
   * Shows the choices and the selected index a processor computed; the background marks a value
   * that differs from the device, and the combo is enabled as asked.
   */
  public void setValueInGui(String[] values, int index, boolean isChanged, boolean isEnabled)
  {
    if (inputCombo.isDisposed())
    {
      return;
    }
    if (!java.util.Arrays.equals(values, inputCombo.getItems()))
    {
      inputCombo.removeAll();
      for (int i = 0; i < values.length; i++)
      {
        inputCombo.add(values[i]);
        inputCombo.setData(values[i], i);
      }
    }
    if (index >= 0 && index < values.length)
    {
      inputCombo.select(index);
    }
    inputCombo.setBackground(isChanged ? DefaultCustomizationScheme.EDIT_FIELD_MARKER : DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
    setEnable(isEnabled);
  }

  /**
   * Adds the selection listener.
   * @param selectionAdapter the selection adapter
   */
  public void addSelectionListener(SelectionListener selectionAdapter)
  {
    if (!inputCombo.isDisposed()) inputCombo.addSelectionListener(selectionAdapter);
  }
}
