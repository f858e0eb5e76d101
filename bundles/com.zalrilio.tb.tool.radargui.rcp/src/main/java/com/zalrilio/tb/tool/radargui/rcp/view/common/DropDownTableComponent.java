package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledDropDownTableLayout;

import java.util.ArrayList;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.soli.HpCutoff;
import protocol.base.soli.HpGain;
import protocol.base.soli.VgaGain;

/**
 * DropDownTableComponent
 * This class is a custom component from the LabeledDropDownTableLayout.
 */
public abstract class DropDownTableComponent extends LabeledDropDownTableLayout implements IComponent
{
  protected Device device;

  /**
   * Instantiates a new drop down table combo.
   *
   * @param parent the parent
   * @param titles the titles
   * @param tableRows the table rows
   * @param tableColumns the table columns
   * @param haveButton flag passed on to the layout
   */
  public DropDownTableComponent(Composite parent, String[] titles, int tableRows, int tableColumns, boolean haveButton)
  {
    super(parent, titles, tableRows, tableColumns, haveButton);
    // Each combo recolors on selection by comparing itself against its entry in deviceValues.
    for (CCombo c : combos)
    {
      c.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          updateBackgroundColor();
        }
      });
    }
    
  }

  @Override
  public void setDevice(Device device)
  {
    this.device = device;
    // loadValue always runs before onDeviceChange.
    loadValue();
    onDeviceChange();
  }

  @Override
  public void clear()
  {
    for (CCombo c : combos)
      c.deselectAll();
  }

  @Override
  public abstract void loadValue();
  
  @Override
  public void validate()
  {
    // drop down combo is always valid
  }

  @Override
  public String getTitle()
  {
    // descendant should override this to give this a title
    return "";
  }

  @Override
  public String getStringValue()
  {
    // descendant should override this to give the string value
    return "";
  }

  @Override
  public void setValueFromXmlString(String value)
  {
    // this panel does not need to store the value
  }

  @Override
  public abstract void onDeviceChange();

  @Override
  public abstract boolean isSupported();

  @Override
  public void submitForSending() throws NumberFormatException, OutOfRangeException
  {
    // nothing to do here
  }

  @Override
  public void loadDefaultValue()
  {
    // load the default value
    setCurrentValues(defaultValues);
    updateBackgroundColor();
  }
  
  /**
   * Sets the current value of the combos with reference to the device values
   * After getting the combos from the device
   * @param inputs The combo value from the device
   */
  public void setDeviceCurrentValues(ArrayList<Integer> inputs)
  {
    // Inputs beyond the combo count are ignored; fewer inputs than combos leaves everything
    // unchanged.
    if (combos.size() <= inputs.size())
    {
      // Only the first combo's disposal is checked, for the whole table.
      if (!combos.get(0).isDisposed())
      {
        for (int i = 0; i < combos.size(); i++)
        {
          // Inputs are used as item positions, and deviceValues keeps the same numbers for
          // comparison with getCurrentValue, which also returns positions.
          combos.get(i).select(inputs.get(i));
          deviceValues[i] = inputs.get(i);
          setCurrentValue(i, inputs.get(i));
        }
        updateBackgroundColor();
      }
    }
  }

  /**
   * Selects the given item index in the combo[comboIndex]
   * @param comboIndex the index of the combo to set
   * @param currentValue the value to set 
   */
  protected void setCurrentValue(int comboIndex, int currentValue)
  {
    // Selects by position.
    combos.get(comboIndex).select(currentValue);
  }

  protected void setCurrentValues(int[] currentValues)
  {
    int i=0;
    for (CCombo c : combos)
    {
      if (!c.isDisposed())
      {
        for (int index = 0; index < c.getItemCount(); index++)
        {
          // Matches item data, not position; currentValues needs one entry per combo, in combo
          // order, and a disposed combo still uses up its entry. With no match the selection
          // stays; with several, the last wins.
          if (((Integer) c.getData(c.getItem(index))).equals(currentValues[i]))
          {
            c.select(index);
          }
        }
      }
      i++;
    }
  }
  
  /**
   * Gets the selection index of the combo at the given index
   *
   * @param index the index of the combo
   * @return the selection index, or 0 if not available
   */
  public int getCurrentValue(int index)
  {
    try
    {
      CCombo c = combos.get(index);
      if (combos.get(index).isDisposed())
        return 0;
      // Returns the position: -1 when nothing is selected, 0 when the combo is disposed or the
      // index is out of range.
      return c.getSelectionIndex();
    }
    catch (Exception e)
    {
     return 0;
    }
  }

  public void loadDefaultComboValues()
  {
    if (!combos.isEmpty())
    {
      // Fills the combos only while the first combo is still empty, so repeated calls add nothing.
      if (combos.get(0).getItemCount()<=0)
      {
        // Combos form rows of tableColumns entries, and the first three columns get HpGain,
        // HpCutoff and VgaGain. With 2 rows of 3, combos 0 and 3 get HpGain, 1 and 4 HpCutoff, 2
        // and 5 VgaGain; combos after the last whole row stay empty.
        for (int i = 0; i < combos.size()/tableColumns; i++)
        {
          // setting combo for hp_gain
          for (int j = 0; j < HpGain.values().length; j++)
          {
           combos.get(i*tableColumns).add(HpGain.values()[j].toString());
           // Each item text maps to its enum value, looked up later by text.
           combos.get(i*tableColumns).setData(HpGain.values()[j].toString(), HpGain.values()[j].getValue());
          }
          combos.get(i*tableColumns).select(0);
          // setting combo for hp_cutoff
          for (int j = 0; j < HpCutoff.values().length; j++)
          {
           combos.get(i*tableColumns+1).add(HpCutoff.values()[j].toString());
           combos.get(i*tableColumns+1).setData(HpCutoff.values()[j].toString(), HpCutoff.values()[j].getValue());
          }
          combos.get(i*tableColumns+1).select(0);
          // setting combo for vga_gain
          for (int j = 0; j < VgaGain.values().length; j++)
          {
           combos.get(i*tableColumns+2).add(VgaGain.values()[j].toString());
           combos.get(i*tableColumns+2).setData(VgaGain.values()[j].toString(), VgaGain.values()[j].getValue());
          }
          combos.get(i*tableColumns+2).select(0);
        }
      }
    }
  }
  
  /**
   * Updates the background color based on the value
   */
  protected void updateBackgroundColor()
  {
    for (int i = 0; i < combos.size(); i++)
    {
      // deviceValues needs at least as many entries as there are combos.
      if (getCurrentValue(i) != deviceValues[i])
      {
        combos.get(i).setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
      }
      else
      {
        combos.get(i).setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
      }
    }
  }
}
