/*
 * Callback that implementers provide for connection phase status.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

public interface IGuiElementCallback {
    
    public void callbackConnectionPhaseStatus();
}
