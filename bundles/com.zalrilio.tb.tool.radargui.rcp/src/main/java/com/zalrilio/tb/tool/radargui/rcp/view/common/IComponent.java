package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.apache.commons.math3.exception.OutOfRangeException;

/**
 * Custom component interface
 */
public interface IComponent
{
  /**
   * Sets the device.
   * @param device the new device
   */
  public void setDevice(Device device);

  /**
   * On device update event.
   */
  public void onDeviceChange();

  /**
   * Sets the enable property of the component
   * @param enable true to enable the component, false to disable
   */
  public void setEnable(boolean enable);

  /**
   * Sets the visible property of the component
   * @param visible true to make the component visible, false to make it invisible
   */
  public void setVisible(boolean visible);

  /**
   * Clears all values
   */
  public void clear();

  /**
   * Load the values from the device, if the device is null then implement this to support mock the default values
   */
  public void loadValue();

  /**
   * Load the default value of the drop down
   */
  public void loadDefaultValue();

  /**
   * validate function used by the panel to know validity of this
   * The parent panel will ask for all validity checking of its childs to proceed with submitting the GUI changes
   * @throws NumberFormatException if number is not within valid format
   * @throws OutOfRangeException if number is out of range from minimum to maximum values allowed
   */
  public void validate() throws NumberFormatException, OutOfRangeException;

  /**
   * Updates the local storage that contains the value
   * to send
   * @throws NumberFormatException if number is not within valid format
   * @throws OutOfRangeException if number is out of range from minimum to maximum values allowed
   */
  public void submitForSending() throws NumberFormatException, OutOfRangeException;

  /**
   * Determines whether the component is supported by the firmware
   * @return true, if supported
   */
  public boolean isSupported();

  /**
   * gets the title of the component
   * @return The title of the component
   */
  public String getTitle();

  /**
   *
   * @return the string value of this component
   */
  public String getStringValue();

  /**
   * Sets the string value of this component
   * @param value valueString to get from
   */
  public void setValueFromXmlString(String value);

  /**
   * Drops a pending input and shows the device value again.
   */
  public default void revert() {
    loadValue();
  }

  /**
   * @return text describing an invalid input, empty when the input is valid
   */
  public default String getInvalidText() {
    return "";
  }

  /**
   * @return text describing a changed input, empty when nothing changed
   */
  public default String getChangedText() {
    return "";
  }
}
