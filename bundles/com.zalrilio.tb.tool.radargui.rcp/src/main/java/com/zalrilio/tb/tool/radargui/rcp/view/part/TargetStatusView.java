/*
 * Shows a target's motion state as coloured text in a simple tab, fed by the DistanceToGoL
 * processor. setValueInGui maps a status code to one of four setters. Each setter sets the label
 * colour, sets the text and re-lays out the label's parent. The view starts as N/A with the unit
 * label hidden, and it is supported only on Tjsf devices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.text.DecimalFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.base.TargetList;

public class TargetStatusView extends SimpleTabView
{
  protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");

  @Override
  @PostConstruct
  public void postConstruct(Composite parent)
  {
    super.postConstruct(parent);
    setValue(String.valueOf("     N/A     "));
    displayUnitLabel(false, "");
    UserSettingsManager.getDistanceToGoLProcessor().addTargetStatusViewGui(this);
  }

  @Override
  @PreDestroy
  public void preDestroy()
  {
    super.preDestroy();
    UserSettingsManager.getDistanceToGoLProcessor().removeTargetStatusViewGui(this);
  }

  public void setValueInGui(int value)
  {
    // Codes 1, 2 and 3 mean Static, Transit and Moving. Any other value, such as 0 or 4, shows Not
    // Detected.
    switch (value)
    {
      case 1:
        setStatic();
        break;
      case 2:
        setTransit();
        break;
      case 3:
        setMoving();
        break;
      default:
        setNotDetected();
        break;
    }
  }

  /**
   * Each setter skips a label that has not been created yet or is already disposed. The parent is
   * laid out again because the text width changes between states, for example "Static" versus "Not
   * Detected".
   */
  protected void setMoving()
  {
    if ((this.lblValue != null) && !this.lblValue.isDisposed())
    {
      this.lblValue.setForeground(BelvozoColorScheme.getColor(23977));
      setValue("Moving");
      this.lblValue.getParent().layout();
    }
  }

  protected void setTransit()
  {
    if ((this.lblValue != null) && !this.lblValue.isDisposed())
    {
      this.lblValue.setForeground(BelvozoColorScheme.getColor(11220858));
      setValue("Transit");
      this.lblValue.getParent().layout();
    }
  }

  protected void setStatic()
  {
    if ((this.lblValue != null) && !this.lblValue.isDisposed())
    {
      this.lblValue.setForeground(BelvozoColorScheme.getColor(15761212));
      setValue("Static");
      this.lblValue.getParent().layout();
    }
  }

  protected void setNotDetected()
  {
    if ((this.lblValue != null) && !this.lblValue.isDisposed())
    {
      this.lblValue.setForeground(BelvozoColorScheme.getColor(6573908));
      setValue("Not Detected");
      this.lblValue.getParent().layout();
    }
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
    return "com.zalrilio.tb.tool.radargui.rcp.part.targetstatus";
  }
}
