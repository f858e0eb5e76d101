/*
 * Keeps the StateMachine's auto-connect flag in line with a toggle tool item's selection state,
 * writing it whenever e4 evaluates or runs the handler.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public class AutoConnectHandler
{   
   @Inject StateMachine radarStateMachine;

   /**
    * e4 calls this to decide enablement, so the flag is re-synced on each evaluation as a side
    * effect. It always returns true, so the item stays enabled.
    */
   @CanExecute
   public boolean canExectute(MToolItem ti)
   {
      radarStateMachine.setAutoConnect(ti.isSelected());
      return true;
   }
   
   @Execute
   public void execute(MToolItem ti)
   {
      // Runs on click, pushing the toggled selection into the state machine.
      radarStateMachine.setAutoConnect(ti.isSelected());     
   }
}
