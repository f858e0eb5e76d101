/*
 * A dropdown of shapes labeled "Shape 1" up to the number of shapes reported by the expert-mode
 * processor. The chosen zero-based index is kept in the selection field, which the constructor
 * seeds and a selection listener updates. initializeComboValues refills the list through
 * populateDropdownChoices using that field, so a refill keeps the user's last choice when it is
 * still in range. loadValue and submitForSending do nothing, and the background stays the
 * clear-field color.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ShapeSelection extends DropDownComponent {
  private static final String TITLE = "Shape Selection";

  /**
   * Zero-based index into the combo items, so index 0 is "Shape 1".
   */
  protected int selection = 0;

  public ShapeSelection(Composite parent, Device device, int selection) {
    super(parent, TITLE, "", false, true, 120);
    inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);

    // Widens the combo on screens wider than 1920 pixels using integer division. For example, a
    // width of 3840 gives a factor of 2, doubling the hint before adding 20, while a width of 2500
    // gives a factor of 1, so only 20 is added.
    if (UserSettingsManager.getScreenWidth() > 1920) {
      ((GridData) inputCombo.getLayoutData()).widthHint *= (UserSettingsManager.getScreenWidth() / 1920);
      ((GridData) inputCombo.getLayoutData()).widthHint += 20;
    }

    // Assigned before initialize(), so initializeComboValues sees the requested index if
    // initialize fills the combo.
    this.selection = selection;
    setDevice(device);

    initialize();

    addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Keeps the field in step with the user's choice, so the next refill reselects it.
        ShapeSelection.this.selection = getSelectedIndex();
      }
    });
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void loadValue() {
  }

  @Override
  public void submitForSending() throws NumberFormatException, OutOfRangeException {
  }

  @Override
  protected void initializeComboValues() {
    populateDropdownChoices(selection);
  }

  /**
   * Method used to populate associated shape selection combo with values.
   * 
   * @param selectedShape the shape which will be selected
   */
  public void populateDropdownChoices(int selectedShape) {
    // Skips everything once the widget is gone, so a call after the dialog closes does nothing.
    if (inputCombo != null && !inputCombo.isDisposed()) {
      inputCombo.removeAll();
      // The item count depends on the processor's current number of shapes, so it can change
      // between refills.
      int maxValue = UserSettingsManager.getBgt60ExpertModeProcessor().getDeviceNumberOfShapes();
      for (int i = 1; i <= maxValue; i++) {
        inputCombo.add("Shape " + i);
        // Each label maps to its one-based shape number, while combo positions are zero-based.
        inputCombo.setData("Shape " + i, i);
      }

      // An index beyond the list falls back to the default shape. For example, with 4 shapes a
      // requested index of 4 or more selects UserSettingsManager.DEFAULT_SELECTED_SHAPE.
      if (selectedShape >= inputCombo.getItemCount()) {
        inputCombo.select(UserSettingsManager.DEFAULT_SELECTED_SHAPE);
      } else {
        inputCombo.select(selectedShape);
      }

      if (inputCombo.getItemCount() > 0) {
        // The tooltip shows the first and last labels, for example "[Shape 1, Shape 4]". It is
        // left unset when there are no shapes.
        inputCombo.setToolTipText("[" + inputCombo.getItem(0) + ", " + inputCombo.getItem(inputCombo.getItemCount() - 1) + "]");
      }
    }
  }

  @Override
  protected void updateBackgroundColor() {
    if (!inputCombo.isDisposed()) {
      // Resets to the clear-field color rather than any state-dependent color.
      inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
    }
  }
}
