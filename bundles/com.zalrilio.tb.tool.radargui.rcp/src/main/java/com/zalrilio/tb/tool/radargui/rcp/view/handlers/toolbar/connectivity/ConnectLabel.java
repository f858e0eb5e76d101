/*
 * Shows the text "Connect" in a toolbar label after ToolbarLabel has built its GUI in the injected
 * parent.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;

public class ConnectLabel extends ToolbarLabel
{
   @PostConstruct
   @Override
   public void createGui(Composite parent)
   {
      super.createGui(parent);    
      // The trailing spaces are part of the displayed text, so trimming them changes what the
      // label shows.
      lbl.setText("Connect    ");
   }
}
