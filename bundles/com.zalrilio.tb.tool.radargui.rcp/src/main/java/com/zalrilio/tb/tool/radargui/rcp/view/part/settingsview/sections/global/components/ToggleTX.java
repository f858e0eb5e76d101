/*
 * Drop-down with three TX toggle modes for BGT61TRxx devices; it only fills the list and neither
 * loads nor sends a value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

//class represents drop-down control for selecting the TX toggle mode
public class ToggleTX extends DropDownComponent  {
   
   public ToggleTX(Composite parent) {
       super(parent, "Toggle TX", "", false);
   }

   @Override
   public void loadValue() {
   }

   @Override
   public void submitForSending() throws NumberFormatException, OutOfRangeException {
      
   }

   @Override
   protected void initializeComboValues() {
       String[] values = {
           "Off",
           "Toggle TX_EN",
           "Toggle DAC Value"
       };
       
       // Loops over all three entries; each label is keyed to its position, so Off maps to 0 and
       // Toggle DAC Value to 2.
       for(int i = 0; i <= 2; i++) {
           String str = values[i];
           
           inputCombo.add(str);
           inputCombo.setData(str, i);
       }
       
       // The first entry, Off, is the default.
       defaultValueIndex = 0;
   }

   @Override
   public boolean isSupported() {
       return device.hasEndpoint(EndpointType.BGT61TRXX);
   }
}
