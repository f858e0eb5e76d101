/*
 * Shows the fixed text "App. Note" in a toolbar label, building on ToolbarLabel's GUI once the e4
 * container has constructed the object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;

public class AppNoteToolbarLabel extends ToolbarLabel
{
   @PostConstruct
   @Override
   public void createGui(Composite parent)
   {
      super.createGui(parent);
      // The inherited lbl is only touched after the superclass has built its GUI in parent.
      lbl.setText("App. Note");
   }
}
