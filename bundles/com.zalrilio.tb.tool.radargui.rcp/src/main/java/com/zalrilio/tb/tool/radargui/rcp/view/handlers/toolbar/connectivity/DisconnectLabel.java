/*
 * Shows the text "Disconnect" in a toolbar label after ToolbarLabel has built its GUI in the
 * injected parent.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;

public class DisconnectLabel extends ToolbarLabel
{
   @PostConstruct
   @Override
   public void createGui(Composite parent)
   {
      super.createGui(parent);    
      // Text is set only after super.createGui, which runs against the same parent.
      lbl.setText("Disconnect");
   }
}
