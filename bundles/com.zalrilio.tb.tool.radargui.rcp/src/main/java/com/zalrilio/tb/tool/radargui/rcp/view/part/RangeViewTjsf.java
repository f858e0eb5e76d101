/*
 * Shows one distance value, in metres, that the DistanceToGoL processor pushes into a simple tab.
 * The tab starts as N/A with the unit label hidden. Each setValueInGui call replaces the text with
 * the formatted number and shows the "[m]" unit. The view is supported only on Tjsf devices, and
 * it ignores target lists.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.text.DecimalFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.base.TargetList;

public class RangeViewTjsf extends SimpleTabView
{
  /**
   * This format shows up to two decimals and drops trailing zeros: 3.456 shows as "3.46" and 2.0
   * as "2".
   */
  protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");

  @Override
  @PostConstruct
  public void postConstruct(Composite parent)
  {
    super.postConstruct(parent);
    setValue(String.valueOf("     N/A     "));
    displayUnitLabel(false, "");
    // The view is added to the processor only after the placeholder is set, so the first pushed
    // value overwrites "N/A".
    UserSettingsManager.getDistanceToGoLProcessor().addRangeViewGui(this);
  }

  @Override
  @PreDestroy
  public void preDestroy()
  {
    super.preDestroy();
    UserSettingsManager.getDistanceToGoLProcessor().removeRangeViewGui(this);
  }

  public void setValueInGui(double value)
  {
    setValue(String.valueOf(decimalFormat2.format(value)));
    displayUnitLabel(true, "[m]");
  }

  @Override
  protected void displayTarget(TargetList targets)
  {
  }

  @Override
  protected boolean isSupported()
  {
    return this.device.isTjsf();
  }

  @Override
  protected String getPartID()
  {
    return "com.zalrilio.tb.tool.radargui.rcp.part.rangeviewtjsf";
  }
}
