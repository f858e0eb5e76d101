/*
 * Registers a bundled legacy program with the launcher through IsdtApp by returning fixed
 * constants: feature id, executable path and comma-separated tags, with no entry part.
 */
package com.zalrilio.tb.legacy.OpenPower;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {
        
    @Override
    public String getFeatureId()
    {
        return "com.zalrilio.tb.legacy.OpenPower.feature.feature.jar";
    }

    @Override
    public String getEntryPartId()
    {
        return null;
    }

    @Override
    public String getExecuteable()
    {
        // An Eclipse platform:/plugin URI, pointing at the executable inside this bundle's
        // application folder.
        return "platform:/plugin/com.zalrilio.tb.legacy.OpenPower/application/OpenPower_GUI/OpenPower GUI.exe";
    }

    @Override
    public String getAppTag() {
        return "PMM,DCDC,GUI,OpenPower";
    }
        
}
