/*
 * Shows the text "Snapshot" in a toolbar label. The e4 container injects the radar StateMachine
 * field before it calls the post-construct hook.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.swt.widgets.Composite;

public class SnapshotToolbarLabel extends ToolbarLabel
{
   @Inject StateMachine radarStateMachine;
   
   @PostConstruct
   @Override
   public void createGui(Composite parent)
   {
      super.createGui(parent);
      // Set after super.createGui, on the lbl that the superclass exposes.
      lbl.setText("Snapshot");
   }  
}
