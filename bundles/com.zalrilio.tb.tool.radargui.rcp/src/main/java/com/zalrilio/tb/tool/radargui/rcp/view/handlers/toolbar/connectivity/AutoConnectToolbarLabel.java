/*
 * Toolbar label whose post-construct hook only delegates to ToolbarLabel, so it sets no text of
 * its own.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;

public class AutoConnectToolbarLabel extends ToolbarLabel
{
   @PostConstruct
   @Override
   public void createGui(Composite parent)
   {
      // Kept as an override so that @PostConstruct is declared on this class.
      super.createGui(parent);
   }
}
