package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledDisplayValueLayout;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

/**
 * DisplayValueComponent
 */
public abstract class DisplayValueComponent extends LabeledDisplayValueLayout implements IComponent
{
  /**
   * Kept for subclasses; setting it calls onDeviceChange, which does nothing here.
   */
  protected Device device;

  /**
   * Instantiates a new display value panel.
   * @param parent the parent
   * @param labelTitle the label title
   * @param unitTitle the label unit
   */
  public DisplayValueComponent(Composite parent, String labelTitle, String unitTitle)
  {
    // The trailing true is passed to the layout for every display component.
    super(parent, labelTitle, unitTitle, true);
  }

  @Override
  public void setDevice(Device device)
  {
    this.device = device;
    onDeviceChange();
  }

  @Override
  public abstract void loadValue();

  @Override
  public boolean isSupported()
  {
    // Reports support regardless of the device, so it never depends on the firmware.
    return true;
  }

  @Override
  public String getTitle()
  {
    return "";
  }

  /**
   * Empty, so a display-only component yields no stored value.
   */
  @Override
  public String getStringValue()
  {
    return "";
  }

  @Override
  public void setValueFromXmlString(String value)
  {
    // nothing to do, normally the device side values are obtained dynamically
  }

  @Override
  public void onDeviceChange()
  {
    // nothing to do
  }

  @Override
  public void validate()
  {
    // nothing to do
  }

  @Override
  public void loadDefaultValue()
  {
    // default values will be the values from the device
    // no need to implement this
  }

  @Override
  public void submitForSending() throws NumberFormatException, OutOfRangeException
  {
    // this is an information only panel not configurable thus the information is not to be send on demand
    // nothing to do here
  }

}
