/*
 * Contract for implementers to save all settings and load GUI settings.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

public interface ISaveable {
    
    public void saveAllSettings();
    
    public void loadGuiSettings();
}
