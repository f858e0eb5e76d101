package com.zalrilio.tb.tool.radargui.rcp.view.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * DeviceInfoComponent
 * This class inherits from the DisplayValueComponent and has its custom layout to display the SW
 * or HW version information.
 */
public class DeviceInfoComponent extends DisplayValueComponent
{
  /**
   * Instantiates a new device info component.
   * @param parent the parent component
   * @param labelTitle label text title
   * @param unitTitle unit label text title
   */
  /** As below, with the value column widthOfText pixels wide */
  public DeviceInfoComponent(Composite parent, String labelTitle, String unitTitle, int widthOfText)
  {
    this(parent, labelTitle, unitTitle);
    ((GridData) displayLabel.getLayoutData()).widthHint = widthOfText;
  }

  public DeviceInfoComponent(Composite parent, String labelTitle, String unitTitle)
  {
    super(parent, labelTitle, unitTitle);
  }

  /**
   * hasDefaultButton is not consulted here; the default button is always created and then hidden.
   */
  @Override
  protected void createContext(String labelTitle, String unitTitle, boolean hasDefaultButton)
  {
    content = new Composite(parent, SWT.NONE);
    // Four columns, one for each widget created below: title, value, unit and default button.
    int gridSize = 4;
    GridLayout layout;
    layout = new GridLayout(gridSize, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    content.setLayout(layout);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    titleLabel = new Label(content, SWT.TRAIL);
    GridData gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
    gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
    titleLabel.setLayoutData(gd);
    titleLabel.setText(labelTitle + ":");

    displayLabel = new Label(content, SWT.NONE);
    gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
    // The value column is 10 pixels wider than the shared display label width.
    gd.widthHint = ExpandableComponentUtils.displayLabelPixelLength + 10;
    displayLabel.setLayoutData(gd);

    Label unitLabel = new Label(content, SWT.NONE);
    unitLabel.setText(unitTitle);
    gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
    gd.widthHint = ExpandableComponentUtils.unitLabelPixelLength;
    unitLabel.setLayoutData(gd);
    
    // hides the load default button
    Button defaultButton = new Button(content, SWT.PUSH | SWT.CENTER);
    defaultButton.setText("Default");
    gd = new GridData(7, GridData.CENTER, false, false);
    // Height is 1.2 times the average character height, e.g. 15 px gives 18 px.
    gd.heightHint = (int) (ExpandableComponentUtils.averageCharHeight * 1.2);
    defaultButton.setLayoutData(gd);
    // An invisible widget still takes its grid cell, so the row keeps all four columns.
    defaultButton.setVisible(false);
  }

  @Override
  public void loadValue()
  {
    // nothing to load, the information is only displayed
  }


}
